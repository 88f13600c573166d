/*
 * Returns the bytes between the first occurrence of a start string and the next end string after
 * it. The result is a view into the source buffer through one reused slice, not a copy. The int
 * and long forms parse that same slice.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class Extract extends Function implements BytesFunction, IntFunction, LongFunction
{
	private ByteArray slice = new ByteArray();
	private BytesFunction sourceBytesFunc;
	private ByteArray startBytes, endBytes;

	private static final FunctionType[][] allow = new FunctionType[][]
		{ { FunctionType.BYTES_FUNCTION, 
				FunctionType.STRING_LITERAL,
				FunctionType.STRING_LITERAL} 
		};
		
	public FunctionType[][] strict(){ return allow; }

	public void params(Function[] params) throws ParameterException
	{
		sourceBytesFunc = (BytesFunction)params[0];	
		startBytes = new ByteArray( params[1].toString() );
		endBytes = new ByteArray( params[2].toString() );
	}

	public ByteArray getBytes() throws FunctionException {

		ByteArray sourceBytes = sourceBytesFunc.getBytes();

		int startIndex = sourceBytes.indexOf(startBytes);


		// When either delimiter is missing, the slice has zero length at the source's offset, so
		// callers get an empty result instead of an error.
		if (startIndex == -1) {
			slice.set(sourceBytes.getBuffer(), sourceBytes.getOffset(), 0);
			return slice;
		}

		// The end search starts after the whole start delimiter, so the end cannot overlap it.
		int endIndex = sourceBytes.indexOf(endBytes, startIndex + startBytes.length);

		if (endIndex == -1) {

			slice.set(sourceBytes.getBuffer(), sourceBytes.getOffset(), 0);
			return slice;
		}

		// Point the slice at the bytes between the delimiters
		int offset = sourceBytes.offset + startIndex + startBytes.length;
		int length = endIndex - (startIndex + startBytes.length);

		slice.set(sourceBytes.getBuffer(), offset, length);

		return slice;
	}

	/**
	 * The slice points into the source buffer, so the number is parsed straight from the source
	 * bytes.
	 */
	public int getInt() throws FunctionException {
		 return getBytes().parseInt();
	}

	public long getLong() throws FunctionException {
		 return getBytes().parseLong();
	}
}
