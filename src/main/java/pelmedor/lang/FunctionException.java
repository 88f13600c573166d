/*
 * Wraps a failure inside a language function so that its message names the function, its call
 * trace, an optional context line and the cause's message. The constructors pass an empty string
 * to the superclass and keep the text in their own fields, so getMessage rebuilds the full report
 * on each call. log writes that report to a Logger after a timestamped header.
 */
package pelmedor.lang;

import pelmedor.system.Logger;
import pelmedor.system.SystemException;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FunctionException extends SystemException {     
	private Function thrower;
	private String message;
	private String context;
	
    public FunctionException(String message, Function thrower) {     	
        super("");
        this.message = message;
        this.thrower = thrower;
    }
    
    public FunctionException(String message, Function thrower, Exception e) {      	
        super("", e);
        this.message = message;
        this.thrower = thrower;
    } 
    
    public void setContext(String context) {
    	this.context = context;
    }
    
    public void log(int logLevel, Logger logger) {
    	logger.ln();
        logger.timestamp();
        logger.log("Function Exception");
        logger.ln();
        if (getMessage() != null)
        	logger.log(getMessage());
    }
    
    public String getMessage() {
    	try {
    		StringWriter st = new StringWriter();
            PrintWriter printer = new PrintWriter(st);
            // Context comes first when setContext has been called before the message is read; a
            // null context adds no line.
            if (context != null)
            	printer.println(context);
            printer.println("Exception in function: " + thrower.getCallName());
            printer.println(message);
            printer.println(thrower.getCallTrace());
            Throwable t = getCause();
            if (t != null) {
            	printer.println("");
            	printer.println("Cause:");
            	printer.println(t.getMessage());
            }
            return st.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
}
