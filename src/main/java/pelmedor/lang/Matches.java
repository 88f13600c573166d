/*
 * Boolean function that turns its bytes argument into a String and tests it against a regular
 * expression given as a string literal. String.matches requires the whole text to match, not just
 * part of it.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

import pelmedor.data.ByteArray;

public class Matches extends Function implements BooleanFunction {
	private String regex;
	private BytesFunction bytesFunc;
	
	private final static FunctionType[][] allow = {
		{BYTES_FUNCTION, STRING_LITERAL}};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) {
		bytesFunc = (BytesFunction) params[0];
		regex = params[1].toString();
	}
	
	public boolean getBoolean() throws FunctionException {
		ByteArray bytes = bytesFunc.getBytes();
		String s = bytes.toString();
		return s.matches(regex);
	}
}
