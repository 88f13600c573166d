/*
 * Boolean function that is true when both long-valued parameters evaluate to the same number; both
 * are evaluated on every call, data first.
 */
package pelmedor.lang;

public class Equals extends Function implements BooleanFunction
{
	private LongFunction data, compare;

	private static final FunctionType[][] allow = new FunctionType[][]{{FunctionType.LONG_FUNCTION, FunctionType.LONG_FUNCTION}};
		
	public FunctionType[][] strict(){ return allow; }

	public void params(Function[] params) throws ParameterException
	{
		data = (LongFunction)params[0];	
		compare = (LongFunction)params[1];	
	}

	public boolean getBoolean() throws FunctionException {
		return (data.getLong() == compare.getLong());
	}

}
