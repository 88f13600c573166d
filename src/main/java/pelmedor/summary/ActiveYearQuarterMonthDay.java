/*
 * Exposes one shared static key as a day dimension whose int value packs year, quarter, month and
 * day, and renders that value as a grain string.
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

public class ActiveYearQuarterMonthDay extends Function
	implements IntFunction, KeyFunction, Dimension, Grain {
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
	public int getInt() {
		return ACTIVE_KEY.intValue();
	}

	/**
	 * Splits the decimal digits as YYYY, Q, MM, DD; month and day go through parseInt to drop
	 * leading zeros, so 201420503 gives 2014::2::5::3. Fewer than eight digits makes substring
	 * throw.
	 */
	@Override
	public String getGrain() {
		String YYYYQMMDD = Integer.toString(getInt());
		StringBuilder buf = new StringBuilder();
		buf
		.append(YYYYQMMDD.substring(0,4))
		.append("::")
		.append(YYYYQMMDD.substring(4,5))
		.append("::")
		.append(Integer.parseInt(YYYYQMMDD.substring(5,7)))
		.append("::")
		.append(Integer.parseInt(YYYYQMMDD.substring(7)));
		return buf.toString();
	}

	@Override
	public Key getKey() {
		return ACTIVE_KEY;
	}
}
