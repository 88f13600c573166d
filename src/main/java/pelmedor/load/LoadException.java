/*
 * A load failure tied to a file name and record number, which replace the base message in
 * getMessage, for example "*Load error in file:a.txt, record number:7".
 */
package pelmedor.load;

import pelmedor.system.Logger;
import pelmedor.system.SystemException;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LoadException extends SystemException {
	private int recordNumber;
	private String fileName;
	public LoadException(int recordNumber, String fileName, Exception cause){
		super("Exception during load:", cause);
		this.recordNumber = recordNumber;
		this.fileName = fileName;
	}
	
	public LoadException(int recordNumber, String fileName){
		super("Exception during load:");
		this.recordNumber = recordNumber;
		this.fileName = fileName;
	}

	/**
	 * Logs this message and then each cause's message down the chain. Above level 1 it also logs
	 * this exception as a trace between rule lines.
	 */
	public void log(int logLevel, Logger logger){
		logger.ln();
	    logger.log(this.getMessage());
		Throwable c = getCause();
		while (c != null){
			logger.log("-Cause:");
			logger.log(c.getMessage());
			c = c.getCause();
		}
		if (logLevel > 1){
	       logger.ln();
	       logger.log("=========================================");
		   logger.log("Trace:"); 
		   logger.log(this);
		   logger.log("=========================================");
		}
		logger.ln();
	}
		  
	@Override
	public String getMessage(){
		try{
		StringWriter st = new StringWriter();
		PrintWriter printer = new PrintWriter(st);
		printer.print("*Load error in file:"+this.fileName+", ");
		printer.print("record number:"+this.recordNumber);
		return st.toString();
	} catch (Exception e){
		e.printStackTrace();
		return null;
	}
}
}
