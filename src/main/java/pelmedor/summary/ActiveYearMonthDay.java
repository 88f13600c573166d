/*
 * Exposes one shared static key as a day dimension and reads it as a key, a long or an int. All
 * instances return the same ACTIVE_KEY, so a value set on it anywhere is what getKey, getLong and
 * getInt report.
 */
package pelmedor.summary;

import pelmedor.data.IntKey;
import pelmedor.data.Key;
import pelmedor.lang.Dimension;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.IntFunction;
import pelmedor.lang.KeyFunction;
import pelmedor.lang.LongFunction;

public class ActiveYearMonthDay extends Function
implements KeyFunction, Dimension, LongFunction, IntFunction {
	public static IntKey ACTIVE_KEY = new IntKey();
	
	private static final FunctionType[][] allow = new FunctionType[0][];

	@Override
	public FunctionType[][] strict() {
		return allow;
	}

	@Override
	public String getDimension() {
		return "day";
	}

	@Override
	public Key getKey() {
		return ACTIVE_KEY;
	}

	@Override
	public long getLong() {
		return ACTIVE_KEY.longValue();
	}

	@Override
	public int getInt() {
		return ACTIVE_KEY.intValue();
	}
}
