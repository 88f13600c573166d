/*
 * Boolean function that tests whether the bytes of the first parameter end with the bytes of the
 * second.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class EndsWith extends Function implements BooleanFunction
{
	private BytesFunction sourceBytesFunc, findBytesFunc;

	private static final FunctionType[][] allow = new FunctionType[][]{{FunctionType.BYTES_FUNCTION, FunctionType.BYTES_FUNCTION} };
		
	public FunctionType[][] strict(){ return allow; }

	public void params(Function[] params) throws ParameterException
	{
		sourceBytesFunc = (BytesFunction)params[0];	
		findBytesFunc = (BytesFunction)params[1];	
	}

	public boolean getBoolean() throws FunctionException {

		ByteArray sourceBytes = sourceBytesFunc.getBytes();
		ByteArray findBytes = findBytesFunc.getBytes();
		
		// search only where a match would end exactly at the end of the source
		int start = sourceBytes.length - findBytes.length;
		// Example: source abcde and find de give start 3, and a match at 3 returns true. A find
		// longer than the source makes start negative, so the result is false without a search.
		return (start >= 0 && sourceBytes.indexOf(findBytes, start) == start);
	}
}
