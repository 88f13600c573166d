/*
 * Holds a compilation error together with the index of the token where it occurred. The compiler
 * attaches the statement and its token list after creating it. getMessage then renders the message
 * followed either by the rebuilt token line with a caret under the failing token or, when there
 * are no tokens, by the raw statement.
 */
package pelmedor.lang;

import pelmedor.system.SystemException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class CompilationException extends SystemException {
    private String statement;
    private String underline;
    private List<String> tokens;
    private int tokenIndex;
    private String message;
    
	public CompilationException(int tokenIndex, String message) {
		// The superclass message is left empty because getMessage builds the text.
		super("");
		this.tokenIndex = tokenIndex;
		this.message = message;
	}

	public CompilationException(int tokenIndex, String message,Exception cause) {
		super("", cause);
		this.message = message;
		this.tokenIndex = tokenIndex;
	}
    

	public CompilationException(int tokenIndex, Exception cause) {
		super("", cause);
		// No message is set, so getMessage prints only the prefix before the statement.
		this.tokenIndex = tokenIndex;
	}
    
    public void setTokens(List<String> tokens) {
        this.tokens = tokens;
    }
    public void setStatement(String statement) {
        this.statement = statement;
    }
    public void setFunctionUsage() {
        
    }
 
	public String getMessage() {
	    try {
	        StringWriter st = new StringWriter();
	        PrintWriter printer = new PrintWriter(st);
	        printer.print("-Compilation error: ");
	        if (message != null) printer.print(message);
	        
	        printer.println("");
	        if (tokens != null) {
	            // getErrorStatement has to run before underline is printed, because that call is
	            // what sets underline.
	            printer.println(getErrorStatement());
	            printer.println(underline);
	        }
	        else
	            printer.println(statement);
	        
	        return st.toString();
	    }
	    catch (Exception e) {
	        // Any formatting failure makes getMessage return null instead of throwing.
	        e.printStackTrace();
	        return null;
	    }
	}
 
	private String getErrorStatement() {
	    StringBuilder buf = new StringBuilder();
	    int index = 0;
	    for (int i = 0; i < tokens.size(); i++) {
	        // A space is inserted before the failing token, and the caret is placed at that space.
	        // For example, tokens "f", "(", "x" with index 2 give "f( x" and "--^".
	        if (i == tokenIndex) {
	        		index = buf.length();
	            buf.append(" "); // start error message here
	        }
	        buf.append(tokens.get(i));
	    }
	    StringBuilder ubuf = new StringBuilder();
	    for (int i=0; i < index; i++) {
	        ubuf.append("-");
	    }
	    ubuf.append("^");
	    underline = ubuf.toString();
	    
	    return buf.toString();
	}
}
