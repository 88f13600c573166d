package pelmedor.lang;

public class Between extends Function implements BooleanFunction {
	private IntFunction data;
	private IntFunction compare;
	private IntFunction compare1;
	
	private static final FunctionType[][] allow = {{FunctionType.INT_FUNCTION,FunctionType.INT_FUNCTION, FunctionType.INT_FUNCTION }};
	
	public FunctionType[][] strict() { return allow; }
	
	@Override
	public void params(Function[] params) throws ParameterException {
		data = (IntFunction)params[0];
		compare = (IntFunction)params[1];
		compare1 = (IntFunction)params[2];
	}
	
	@Override
	public boolean getBoolean() throws FunctionException {
		// Both bounds are exclusive, so with 1 and 5 only 2 to 4 pass; data is evaluated twice.
		return data.getInt() > compare.getInt() && data.getInt() < compare1.getInt() ;
	}

}
