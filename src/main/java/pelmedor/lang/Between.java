/*
 * Tests whether an integer value lies strictly between two integer bounds.
 */
package pelmedor.lang;

public class Between extends Function implements BooleanFunction {
	private IntFunction data;
	private IntFunction lower;
	private IntFunction upper;
	
	private static final FunctionType[][] allow = {{FunctionType.INT_FUNCTION,FunctionType.INT_FUNCTION, FunctionType.INT_FUNCTION }};
	
	public FunctionType[][] strict() { return allow; }
	
	@Override
	public void params(Function[] params) throws ParameterException {
		data = (IntFunction)params[0];
		lower = (IntFunction)params[1];
		upper = (IntFunction)params[2];
	}
	
	@Override
	public boolean getBoolean() throws FunctionException {
		// Both ends are exclusive, so data 5 with lower 5 gives false. The data parameter is
		// evaluated twice.
		return data.getInt() > lower.getInt() && data.getInt() < upper.getInt() ;
	}

}
