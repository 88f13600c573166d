/*
 * Returns the bytes that follow the first occurrence of a literal marker in a source byte
 * sequence, as a view on the source buffer. getInt and getLong parse that view.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class After extends Function implements BytesFunction, IntFunction, LongFunction {
	private ByteArray slice = new ByteArray();
	private BytesFunction sourceBytesFunc;

	private ByteArray startBytes;
	
	public static final FunctionType[][] allow = {
		{FunctionType.BYTES_FUNCTION,FunctionType.STRING_LITERAL}
	};
	public FunctionType[][] strict() { return allow; }
	
	@Override
	public void params(Function[] params) throws ParameterException {
		sourceBytesFunc = (BytesFunction)params[0];
		startBytes = new ByteArray(params[1].toString());
	}
	@Override
	public ByteArray getBytes() throws FunctionException {
		ByteArray sourceBytes = sourceBytesFunc.getBytes();
		
		int startIndex = sourceBytes.indexOf(startBytes);
		// When the marker is not found, an empty view positioned at the source's start is
		// returned.
		if (startIndex == -1)  {  
			slice.set(sourceBytes.getBuffer(), sourceBytes.getOffset(), 0);
			return slice;
		}
		
		// For example, source "key=42" with marker "=" gives index 3, so the view starts 4 bytes
		// in and has length 6 - 4 = 2, which is "42". The slice object is reused, so each call
		// replaces the previous result.
		int offset =  sourceBytes.offset + startIndex + startBytes.length;
		int length =  sourceBytes.length - (startIndex + startBytes.length);
		slice.set(sourceBytes.getBuffer(),offset , length);
		return slice;
	}
	@Override
	public int getInt() throws FunctionException {
		return  getBytes().parseInt();
	}
	@Override
	public long getLong() throws FunctionException {
		return  getBytes().parseLong();
	}

}
