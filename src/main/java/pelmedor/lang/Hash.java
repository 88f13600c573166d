/*
 * Hashes the bytes produced by its single bytes argument with MurmurHash3 and a fixed seed.
 * getLong gives the 64-bit result and getInt the 32-bit one.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

import pelmedor.data.ByteArray;
import pelmedor.util.MurmurHash3;

public class Hash extends Function implements IntFunction, LongFunction {
	private BytesFunction input;
	private ByteArray byteArray = new ByteArray();
	private byte[] hash = new byte[16];
	
	private FunctionType[][] allow = {
		{BYTES_FUNCTION}};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) throws ParameterException {
		input = (BytesFunction) params[0];
	}
	
	public long getLong() throws FunctionException {
		try {
			return getLong(input.getBytes());
		} catch (Exception e) {
			// Any failure in reading the input or hashing is wrapped in a FunctionException that
			// names this function.
			throw new FunctionException("Error creating hash.", this, e);
		}
	}
	
	public int getInt() throws FunctionException {
		try {
			return getInt(input.getBytes());
		} catch (Exception e) {
			throw new FunctionException("Error creating hash.", this, e);
		}
	}
	
	public long getLong(ByteArray bytes) {
		// Every call and instance uses the same seed, so results can be compared across them.
		return MurmurHash3.MurmurHash3_x64_64(bytes.toByteArray(), 1234123423);
	}
	
	public int getInt(ByteArray bytes) {
		return MurmurHash3.MurmurHash3_x64_32(bytes.toByteArray(), 1234123423);
	}
}
