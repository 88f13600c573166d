/*
 * Sums a long-valued function into a running count each time update is called and its boolean
 * filter is true, and exposes that count as an int, a long or a key. A configured instance serves
 * as a prototype: cloneProp copies the function and filter under a new name, and the copy starts
 * with a count of zero.
 */
package pelmedor.transaction;

import pelmedor.data.Key;
import pelmedor.data.LongKey;
import pelmedor.lang.BooleanFunction;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.lang.FunctionType;
import pelmedor.lang.LongFunction;

public class CounterProp extends Function implements Prop {

	private Key name;
	/**
	 * A single reusable key; getKey overwrites this same instance and returns it on every call.
	 */
	private LongKey lkey = new LongKey();
	private long count;
	private LongFunction longFunc;
	
	private BooleanFunction filter;
	
	
	public CounterProp() {
	}
	
	public CounterProp(Key name, LongFunction longFunc, BooleanFunction filter) {
		this.name = name;
		this.longFunc = longFunc;
		this.filter = filter;
	}
	

	private static final FunctionType[][] allow = {
		{ FunctionType.LONG_FUNCTION, FunctionType.BOOLEAN_FUNCTION }
	};
	
	/* (non-Javadoc)
	 * @see pelmedor.lang.Function#strict()
	 */
	public FunctionType[][] strict() {
		return allow;
	}
	
	/* (non-Javadoc)
	 * @see pelmedor.lang.Function#params(pelmedor.lang.Function[])
	 */
	public void params(Function[] params) {
		longFunc = (LongFunction)params[0];
		filter = (BooleanFunction) params[1];
	}

	public void update() throws FunctionException {
		if (filter.getBoolean()) {
			count += longFunc.getLong();
		}
	}

	public Prop cloneProp(Key _name) {
		return new CounterProp(_name,longFunc,filter);
	}
	
	public Key getName() {
		return name;
	}
	
	public int getInt() {
		// The narrowing cast keeps only the low 32 bits once the count passes the int range.
		return (int)count;
	}
	
	public long getLong() {
		return count;
	}

	public Key getKey() {
		lkey.setLongValue(count);
		return lkey;
	}

}
