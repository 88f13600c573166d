/*
 * Combines two integer arguments into one 64-bit value, with the first in the high 32 bits and the
 * second added below it. The result is served as a long or as a key under the dimension name
 * "fuse".
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

import pelmedor.data.Key;
import pelmedor.data.LongKey;
import pelmedor.data.StringKey;

public class Fuse extends Function implements KeyFunction, Dimension, LongFunction {
	/**
	 * One LongKey is reused, so each getKey call overwrites the value an earlier caller received.
	 */
	private LongKey key = new LongKey();
	private IntFunction intFunc1;
	private IntFunction intFunc2;
	private int shift;
	
	private final static FunctionType[][] allow = {
		{INT_FUNCTION, INT_FUNCTION}};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) throws ParameterException {
		intFunc1 = (IntFunction) params[0];
		intFunc2 = (IntFunction) params[1];
	}
	
	public String getDimension() {
		return "fuse";
	}
	
	public Key getKey() {
		try {
			// The second int is sign-extended before the add: 2 and 3 give 8589934595, while 1 and
			// -1 give 4294967295.
			long l = ((long) intFunc1.getInt() << 32) + intFunc2.getInt();
			key.setLongValue(l);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the stack trace is printed and an empty StringKey is returned instead of
			// the shared key.
			return new StringKey("");
		}
		return key;
	}
	
	public long getLong() {
		try {
			return ((long) intFunc1.getInt() << 32) + intFunc2.getInt();
		} catch (Exception e) {
			e.printStackTrace();
			return 0L;
		}
	}
}
