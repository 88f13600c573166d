/*
 * Boolean function that is true when its first long argument is strictly less than its second,
 * reading both again on each getBoolean call.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

public class LessThen extends Function implements BooleanFunction {
	private LongFunction data;
	private LongFunction compare;
	
	private final static FunctionType[][] allow = {
		{LONG_FUNCTION, LONG_FUNCTION}};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) throws ParameterException {
		data = (LongFunction) params[0];
		compare = (LongFunction) params[1];
	}
	
	public boolean getBoolean() throws FunctionException {
		return data.getLong() < compare.getLong();
	}
}
