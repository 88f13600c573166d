/*
 * Integer function giving the position of the second argument's bytes within the first argument's
 * bytes, as computed by ByteArray.indexOf. Both byte arrays are fetched anew on each call.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

import pelmedor.data.ByteArray;

public class IndexOf extends Function implements IntFunction {
	private BytesFunction sourceBytesFunc;
	private BytesFunction findBytesFunc;
	
	private final static FunctionType[][] allow = {{BYTES_FUNCTION,BYTES_FUNCTION}};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) throws ParameterException {
		sourceBytesFunc = (BytesFunction) params[0];
		findBytesFunc = (BytesFunction) params[1];
	}

	public int getInt() throws FunctionException {
		ByteArray sourceBytes = sourceBytesFunc.getBytes();
		ByteArray findBytes = findBytesFunc.getBytes();
		return sourceBytes.indexOf(findBytes);
	}	
}
