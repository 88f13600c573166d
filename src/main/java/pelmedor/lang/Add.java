/*
 * Adds two integer-producing parameters. params stores both operands, and getInt or getKey
 * evaluates them again on every call.
 */
package pelmedor.lang;

import pelmedor.data.IntKey;
import pelmedor.data.Key;

public class Add extends Function implements IntFunction, KeyFunction {
    
	IntKey ikey = new IntKey();
	private IntFunction intFunc1, intFunc2;
	private static final FunctionType[][] allowed = {
		{FunctionType.INT_FUNCTION,FunctionType.INT_FUNCTION},
	};
	
	public FunctionType[][] strict() { 
		return allowed; 
	}
	
	public void params(Function[] params) throws ParameterException {
		intFunc1 = (IntFunction)params[0];
		intFunc2 = (IntFunction)params[1];
	}
	

    /**
     * Returns the left + right  parameter values
     */
    public int getInt() throws FunctionException {

    		// Only the first operand is checked here, since params assigns both operands together.
    		if (intFunc1 == null)
    			throw new FunctionException("INT_FUNCTIONS are not set", this);

        return intFunc1.getInt() + intFunc2.getInt();
    }
	
    /**
     * Returns the IntKey of the left + right  parameter values
     */
    public Key getKey() throws FunctionException {

    		// The same IntKey instance is overwritten and returned on every call, so a caller
    		// holding an earlier key sees its value change.
    		ikey.setInt(intFunc1.getInt() + intFunc2.getInt());
    		return ikey;
    }
}
