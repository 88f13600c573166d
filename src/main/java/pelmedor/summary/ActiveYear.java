/*
 * Supplies one shared static key as a year-level dimension; getKey hands out the same ACTIVE_YEAR
 * object, so whatever sets its value is seen by every instance.
 */
package pelmedor.summary;

import pelmedor.data.IntKey;
import pelmedor.data.Key;
import pelmedor.lang.Dimension;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.KeyFunction;

public class ActiveYear extends Function implements KeyFunction, Dimension {
	public static IntKey ACTIVE_YEAR = new IntKey();
	private static final FunctionType[][] allow = new FunctionType[0][];

	@Override
	public FunctionType[][] strict() {
		return allow;
	}

	@Override
	public String getDimension() {
		return "year";
	}

	@Override
	public Key getKey() {
		return ACTIVE_YEAR;
	}
}
