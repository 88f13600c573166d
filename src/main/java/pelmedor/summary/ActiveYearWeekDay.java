/*
 * Exposes one shared static key as a day dimension whose int value packs year, week and weekday,
 * readable as a key, int, long or grain string.
 */
package pelmedor.summary;

import pelmedor.data.IntKey;
import pelmedor.data.Key;
import pelmedor.lang.Dimension;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.Grain;
import pelmedor.lang.IntFunction;
import pelmedor.lang.KeyFunction;
import pelmedor.lang.LongFunction;

public class ActiveYearWeekDay extends Function
implements IntFunction, KeyFunction, Dimension, Grain, LongFunction {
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

	/**
	 * Splits the digits as YYYY, WW and the rest, keeping leading zeros, so 2014053 gives
	 * 2014::05::3; fewer than six digits makes substring throw.
	 */
	@Override
	public String getGrain() {
		String YYYYWWD = Integer.toString(getInt());
		StringBuilder buf = new StringBuilder();
		buf
		.append(YYYYWWD.substring(0,4))
		.append("::")
		.append(YYYYWWD.substring(4,6))
		.append("::")
		.append(YYYYWWD.substring(6));
		return buf.toString();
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
