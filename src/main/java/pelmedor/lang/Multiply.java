/*
 * Integer function returning the product of its two integer arguments, evaluated on each call; the
 * product wraps around on int overflow, as Java arithmetic does.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

public class Multiply extends Function implements IntFunction {	
	private IntFunction intFunc1;
	private IntFunction intFunc2;
	
	private final static FunctionType[][] allowed = {{INT_FUNCTION,INT_FUNCTION}};
	public FunctionType[][] strict() {return allowed;}
	
	public void params(Function[] params) throws ParameterException {		
		intFunc1 = (IntFunction) params[0];
		intFunc2 = (IntFunction) params[1];
	}

	public int getInt() throws FunctionException {
		return intFunc1.getInt() * intFunc2.getInt();
	}
}
