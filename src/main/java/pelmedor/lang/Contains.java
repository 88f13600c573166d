/*
 * Boolean function that reports whether the bytes of its second parameter occur anywhere in the
 * bytes of its first. link checks that both parameters are byte functions before params stores
 * them, and each getBoolean call evaluates both again.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class Contains extends Function implements BooleanFunction
{
	private BytesFunction sourceBytesFunc, containsBytesFunc;


	private FunctionType[][] allowed = new FunctionType[][]
		{
		// Source   Search
			{
				FunctionType.BYTES_FUNCTION ,   
				FunctionType.BYTES_FUNCTION
			} 
		};
		
	public FunctionType[][] strict(){ return allowed; }
	public void params(Function[] params) throws ParameterException
	{
		sourceBytesFunc = (BytesFunction)params[0];	
		containsBytesFunc = (BytesFunction)params[1];	
	}
	

	public boolean getBoolean() throws FunctionException
	{
		ByteArray sourceBytes = sourceBytesFunc.getBytes();
		ByteArray containsBytes = containsBytesFunc.getBytes();
		
		// indexOf gives a position of zero or more on a match and -1 otherwise, so a match at
		// position 0 still yields true.
		return (sourceBytes.indexOf(containsBytes) > -1);
	}
}
