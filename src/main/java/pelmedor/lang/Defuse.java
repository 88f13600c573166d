/*
 * Byte function that parses its parameter's bytes as a long and returns text made of its high and
 * low 32-bit halves, each as a signed int, joined by '::'.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class Defuse extends Function implements BytesFunction
{
	private BytesFunction bytesFunc;
	
	private static final FunctionType[][] allow = new FunctionType[][] {{ FunctionType.BYTES_FUNCTION }};
		
	public FunctionType[][] strict(){ return allow; }

	public void params(Function[] params) throws ParameterException
	{
		bytesFunc = (BytesFunction)params[0];	
	}

	public ByteArray getBytes() throws FunctionException {
		long packed = bytesFunc.getBytes().parseLong();
		// Example: 4294967297 (2^32 + 1) gives high 1 and low 1, so the result is 1::1.
		int low = (int)packed;
		int high = (int)(packed >>> 32);

		String bytes = high+"::"+low;

		return new ByteArray(bytes);
	}
}
