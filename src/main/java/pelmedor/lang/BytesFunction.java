package pelmedor.lang;

import pelmedor.data.ByteArray;

/** Implemented by functions that can return a series of bytes.
 * This is used to indicate that the parameter is a series of bytes or a function that returns a series of bytes. 
 * 
 */
public interface BytesFunction {
	/**
	 * Implementations such as After and Before return the same reused slice on every call.
	 */
	public ByteArray getBytes() throws FunctionException;
}
