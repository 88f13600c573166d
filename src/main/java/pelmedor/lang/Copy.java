/*
 * Byte function that copies its source function's bytes into a buffer whose size is set by a
 * number literal when params runs. The same buffer is cleared, refilled and returned on every
 * getBytes call, so its contents change on the next call.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class Copy extends Function implements BytesFunction
{
	private BytesFunction sourceBytesFunc;
	private ByteArray copy;

	public Copy(){}
	public static void main(String[] args){


	}

	private FunctionType[][] allow = new FunctionType[][]{{ FunctionType.BYTES_FUNCTION , FunctionType.NUMBER_LITERAL }};
		
	public FunctionType[][] strict(){ return allow; }
	public void params(Function[] params) throws ParameterException
	{
		sourceBytesFunc = (BytesFunction)params[0];
		
		copy = new ByteArray(((NumberLiteral)params[1]).getInt());
	}

	public ByteArray getBytes() throws FunctionException {
		
		ByteArray sourceBytes = sourceBytesFunc.getBytes();

		// Clearing first keeps bytes left from the previous call out of the result.
		copy.clear();
		copy.writeBytes(sourceBytes); 
		return copy;
	}

}
