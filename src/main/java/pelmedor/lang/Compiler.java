/*
 * Compiles a statement string into a tree of Function objects, using properties that map call
 * names to class names and macro names to statement text. compile pushes each function, literal or
 * "(" marker onto a stack. Each ")" makes reduce pop the arguments back to the marker and link
 * them to the function just below it, so calls are written as name(arg, arg). setLang must be
 * called before named functions are compiled, and setMacros before any macro is used.
 */
package pelmedor.lang;

import pelmedor.system.Logger;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Stack;

public class Compiler {
    private Properties macros;
    private Properties lang;
    private Logger logger;
    private int logLevel;
    
    
    public void setMacros(Properties macros) {
        this.macros = macros;
    }
    
    public void setLang(Properties lang) {
        this.lang = lang;
    }
    public void setLogger(int logLevel, Logger logger) {
        this.logLevel = logLevel;
        this.logger = logger;
    }
    
    /**
     * Letters, digits, underscore and the prefixes $, # and @ are word characters, so "$price" or
     * "#3" arrives as one word. Apostrophes delimit string literals, and the comma is returned as
     * its own token.
     */
    private StreamTokenizer getTokenizer(String statement) {        
        StreamTokenizer tokens = new StreamTokenizer(new StringReader(statement));
        
        tokens.wordChars('A', 'Z');
        tokens.wordChars('a', 'z');
        tokens.wordChars('0', '9');
        tokens.wordChars('+','+');
        tokens.wordChars('-','-');
        tokens.wordChars('#', '#');
        tokens.wordChars('@', '@');
        tokens.wordChars('$', '$'); // used in column var names
        tokens.wordChars('_', '_'); // underscore is not normally a word character, but we want it that way
       
        tokens.quoteChar('\'');
        tokens.ordinaryChars(28,29);
        tokens.ordinaryChars(44,44);
        
        tokens.whitespaceChars(' ',' ');
        
        return tokens;
    }
    
    /**
     * Rebuilds the statement as display strings for error messages, with one entry per token that
     * compile counts. Quoted text keeps its apostrophes, numbers appear as doubles (3 becomes
     * "3.0") and commas appear as ", ".
     */
    private List<String> tokenList(String statement) throws Exception {
        List<String> tokenList = new ArrayList<String>();
        int parens = 0;
        StreamTokenizer tokens = getTokenizer(statement);
        int type = -1;
        while((type = tokens.nextToken()) != StreamTokenizer.TT_EOF) {
         
            if (type == StreamTokenizer.TT_WORD) {
                tokenList.add(tokens.sval);
           }
           else if (type == '\'') {
               tokenList.add("'"+tokens.sval+"'");
           }
           
           else if (type == StreamTokenizer.TT_NUMBER) {
               tokenList.add(Double.toString(tokens.nval));
           }
           else if (type == '(') {
               parens++;
               tokenList.add("(");
           }
           else if (type == ')') {
               parens--;
               tokenList.add(")");
           }
           else if (type == ',') {
               tokenList.add(", ");
           }   
           else {
           	   // Any other ordinary character is rejected, and the message includes both the
           	   // character and its code.
           	   byte[] b = {(byte)type};
               throw new Exception("Invalid token:" + new String(b) + " : " + type);
           }
        }
        // parens is the number of "(" minus the number of ")". A nonzero value, such as 1 for
        // "f(x", is reported through UnbalancedParensException.
        if (parens != 0)
            throw new UnbalancedParensException(parens);
        
        return tokenList;
    }
    
    /**
     * Only apostrophes are counted here, and an odd count is rejected before any tokenizing.
     */
    private void checkQuotes(String statement) throws Exception {
        int quotes = 0;
        for (int i=0; i < statement.length(); i++) {
            if (statement.charAt(i) == '\'')
                quotes++;
        }
        
        if ((quotes % 2) != 0)
            throw new Exception("Unbalanced quotes");
    }
   
    /**
     * This tokenizer is separate from the one inside tokenList, so the statement is read twice.
     * tokenCount must advance exactly as tokenList adds entries, or error carets will not line up.
     */
    public Object compile(String statement) throws CompilationException {
        int tokenCount = 0;
        List<String> tokenList = null;
        Stack stack = new Stack();
        try {
            StreamTokenizer tokens = getTokenizer(statement);
            int type = -1;
            // process the statement
            checkQuotes(statement);
            tokenList = tokenList(statement);
            while((type = tokens.nextToken()) != StreamTokenizer.TT_EOF) {
                if (type == StreamTokenizer.TT_WORD) {
               		// The words true and false become boolean literals. Every other word is a
               		// column reference ($), a data column (#), a transaction reference (@) or a
               		// named function.
               		if (!tokens.sval.equals("true") && !tokens.sval.equals("false")) {
               	        if (tokens.sval.startsWith("$")) {
	               	         Col col = new Col();
	               	         // The $ prefix is dropped. Col.params resolves the field immediately,
	               	         // so Col's static context must already be set.
	               	         StringLiteral s = new StringLiteral(tokens.sval.substring(1));
	             			 s.setTokenIndex(tokenCount);
	             				    				
	               	         Function[] f = {s};
	               	         col.params(f);
               	             stack.push(col);
               	        }
               	        else if (tokens.sval.startsWith("#")) {
                            DataColumn col = new DataColumn();
                            System.out.println(tokens.sval.substring(1));
                            // The digits after # must form an integer, or Integer.parseInt throws
                            // and compilation fails at this token.
                            NumberLiteral s = new NumberLiteral(Integer.parseInt(tokens.sval.substring(1)));
                            Function[] f = {s};
                            col.params(f);
                            stack.push(col);
                        }

                        else if (tokens.sval.startsWith("@")) {
                           TransactionFunction col = new TransactionFunction();
                           StringLiteral s = new StringLiteral(tokens.sval.substring(1));
                           Function[] f = {s};
                           col.params(f);
                           stack.push(col);
                        }
	               	    else { 
	               	        // Unknown names fail here. Known names are instantiated by reflection,
	               	        // so the named class must be a Function with a no-argument
	               	        // constructor.
	               	        String className = lang.getProperty(tokens.sval);
	               	        
	               	        if (className == null)
	               	            throw new Exception("The function '" + tokens.sval + "' is undefined.");
	               	        
	               	        Function function = (Function)Class.forName(className).newInstance();  
	               	        function.setCallName(tokens.sval);
	               	        function.setTokenIndex(tokenCount);
	               	        // The function is pushed without parameters, which are linked later
	               	        // when its closing parenthesis is reduced.
	               	        stack.push(function);
	               	    }
               		}
               		else {
	               	    BooleanLiteral bool = new BooleanLiteral(Boolean.parseBoolean(tokens.sval));
	               	    stack.push(bool);
	               	}
               		tokenCount++;
               	}
               	else if (type == '\'') {
               	        StringLiteral strlit = new StringLiteral(tokens.sval);
             			strlit.setTokenIndex(tokenCount);
             			tokenCount++;
               	        stack.push(strlit);
               	}
               	else if (type == StreamTokenizer.TT_NUMBER) {
	               	    NumberLiteral num = new NumberLiteral(tokens.nval);
	               	    num.setTokenIndex(tokenCount);
	               	    tokenCount++;
	               	    stack.push(num);
             	}
             	else if (type == '(') {
             	        tokenCount++;
             	        stack.push("(");
             	}
             	else if (type == ')') {      
             	        reduce(stack);
             	        tokenCount++;
             	}
             	else if (type == ',') {
             	    // Commas only advance the count, because the stack itself separates the
             	    // arguments.
             	    tokenCount++;
             	}
            }
            
       }
        catch (CompilationException ce) {
            ce.setStatement(statement);
            ce.setTokens(tokenList);
            throw ce;
        }
       catch (Exception e) {
           // Any other failure is wrapped at the current tokenCount, so the caret points at the
           // token that was being processed.
           CompilationException c = new CompilationException(tokenCount,e);
           c.setTokens(tokenList);
           c.setStatement(statement);
           throw c;
       }
       // The top of the stack is the result, which is the last top-level expression. An empty
       // statement leaves the stack empty, so this pop throws EmptyStackException rather than a
       // CompilationException.
       return stack.pop();
    }
   
   
    /**
     * Pops values until the "(" marker, prepending each one so parameters keep source order. For
     * f(1, 2) the pops return 2 and then 1, which gives parameters 1, 2. The function below the
     * marker stays on the stack as the value of the call.
     */
    public void reduce(Stack stack) throws Exception{
        LinkedList parameters = new LinkedList();
        Function c;
       
        do {
            Object o = stack.pop();
            if (o instanceof String && o.equals("(")) {
                c = (Function)stack.peek();
                c.link(parameters.toArray());
                // if macro, exec the macro and replace the function on the stack
                if (c instanceof MacroPointer) {
                    // A macro pointer is popped and replaced on the stack by the compiled text of
                    // the macro named by its toString.
                    stack.pop();
                    String macroName = c.toString();
                    String macro = macros.getProperty(macroName);
                   
                   
                    // Adding 2 moves from the macro's call name past its "(" to the token after
                    // it.
                    if (macro == null)
                        throw new CompilationException(c.getTokenIndex() +2,"The macro '" + macroName + "' is undefined.");
                    
                    
            		// The nested compile uses the same lang and macros. Its errors, including
            		// CompilationExceptions, are wrapped in a plain Exception and reported by the
            		// outer compile at the outer token count.
            		try { stack.push(compile(macro));
            		}
            		catch (Exception e) {
            		    throw new Exception("Compilation error in macro '" + macroName + "'",e);
            		}
                    
                }    
                break;
            }
            else 
            parameters.addFirst(o);
        } 
 while (true);
        
    }

}
