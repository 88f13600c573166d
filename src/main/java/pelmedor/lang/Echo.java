/*
 * Wraps one function and passes its value through unchanged while printing it to standard output,
 * with an optional message before it. params stores the wrapped parameter under every function
 * interface it implements. The getter for the type a caller asks for reads the value, prints it
 * and returns it. Echo adds no line break after each value, and Echoln overrides the ln hook to
 * add one.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;

public class Echo extends Function implements KeyFunction, IntFunction, LongFunction, BytesFunction, TimeFunction
{
	private KeyFunction keyFunc;
	private IntFunction intFunc;
	private LongFunction longFunc;
	private BytesFunction bytesFunc;
	private TimeFunction timeFunc;

	protected String message;

	/**
	 * The call is either a single function or a string literal message followed by a function;
	 * link accepts the first row that matches.
	 */
	private static final FunctionType[][] allow = new FunctionType[][]{
		{FunctionType.KEY_FUNCTION},
		{FunctionType.INT_FUNCTION},
		{FunctionType.LONG_FUNCTION},
		{FunctionType.BYTES_FUNCTION},
		{FunctionType.TIME_FUNCTION},
		{FunctionType.STRING_LITERAL,	FunctionType.KEY_FUNCTION},
		{FunctionType.STRING_LITERAL,	FunctionType.DATE_FUNCTION},
		{FunctionType.STRING_LITERAL,	FunctionType.TIME_FUNCTION},
		{FunctionType.STRING_LITERAL,	FunctionType.INT_FUNCTION},
		{FunctionType.STRING_LITERAL,	FunctionType.LONG_FUNCTION},
		{FunctionType.STRING_LITERAL,	FunctionType.BYTES_FUNCTION},
		{FunctionType.STRING_LITERAL,	FunctionType.CELL_FUNCTION}};
	
	public FunctionType[][] strict(){ return allow; }
	public void params(Function[] params)
	{
		int funcIndex = 0;
		// With two parameters, the first supplies the message through its toString, and the
		// function moves to index 1.
		if (params.length == 2){
			message = params[0].toString();
			funcIndex = 1;
		}

		// These checks are separate rather than else-if, so a parameter that implements several
		// interfaces fills several fields and can be read through any of them.
		if ( params[funcIndex] instanceof KeyFunction     ) this.keyFunc = (KeyFunction)params[funcIndex];
		if ( params[funcIndex] instanceof IntFunction     ) this.intFunc = (IntFunction)params[funcIndex];
		if ( params[funcIndex] instanceof LongFunction    ) this.longFunc = (LongFunction)params[funcIndex];
		if ( params[funcIndex] instanceof BytesFunction   ) this.bytesFunc = (BytesFunction)params[funcIndex];
		if ( params[funcIndex] instanceof TimeFunction   ) this.timeFunc = (TimeFunction)params[funcIndex];
	}
	
	/**
	 * Each getter uses its matching field, which stays null unless the wrapped parameter
	 * implements that interface.
	 */
	public Key getKey() throws FunctionException {
		 Key key = keyFunc.getKey();
		 echo(key.toString());
		 return key;
	}
	
	public int getInt() throws FunctionException {
		 int value = intFunc.getInt();
		 echo(Integer.toString(value));
		 return value;
	}
	public int getTime() throws FunctionException {
		 int value = timeFunc.getTime();
		 echo(Integer.toString(value));
		 return value;
	}	
	public long getLong() throws FunctionException {
		 long value = longFunc.getLong();
		 echo(Long.toString(value));
		 return value;
	}
	
	public ByteArray getBytes() throws FunctionException {
		 ByteArray bytes = bytesFunc.getBytes();
		 echo(bytes.toString());
		 return bytes;
	}
	protected void echo(String s){
		if (message != null){
			// Printed as two spaces, the message and a colon, then the value in single quotes,
			// followed by whatever ln adds.
			System.out.print("  " +message + ":");
		}
		System.out.print("'"+s+"'");
		ln();
	}
	/**
	 * Empty here, so consecutive echoes stay on one line.
	 */
	protected void ln(){}
}
