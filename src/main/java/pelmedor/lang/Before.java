/*
 * Returns the bytes that precede the first occurrence of a literal marker in a source byte
 * sequence, as a view on the source buffer. An optional third boolean literal decides what a
 * missing marker yields.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class Before extends Function implements BytesFunction, IntFunction, LongFunction {
	private ByteArray slice = new ByteArray();
	private BytesFunction sourceBytesFunc;
	
	private ByteArray startBytes;
	
	private boolean takeAll = false;
	
	public static final FunctionType[][] allow = {
		{FunctionType.BYTES_FUNCTION,FunctionType.STRING_LITERAL},
		{FunctionType.BYTES_FUNCTION,FunctionType.STRING_LITERAL,FunctionType.BOOLEAN_LITERAL} 
	};
	public FunctionType[][] strict() { return allow; }
	
	@Override
	public void params(Function[] params) throws ParameterException {
		sourceBytesFunc = (BytesFunction)params[0];
		startBytes = new ByteArray(params[1].toString());
		if (params.length == 3) {
		    takeAll = ((BooleanLiteral) params[2]).getBoolean();
		} else { 
		    takeAll = false;
		}
	}
	@Override
	public ByteArray getBytes() throws FunctionException {
		ByteArray sourceBytes = sourceBytesFunc.getBytes();
		
		int startIndex = sourceBytes.indexOf(startBytes);
		int length = 0;
		// When the marker is missing and takeAll is set, the source object itself is returned
		// whole. Otherwise length stays 0 and an empty view results.
		if (startIndex == -1) { 
		    if (takeAll) { 
		        return sourceBytes; 
		    }
		} else { 
		    // For example, "key=42" with marker "=" gives index 3, so the view holds the first 3
		    // bytes, "key".
		    length = startIndex;
		}
		slice.set(sourceBytes.getBuffer(), sourceBytes.getOffset(), length);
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
