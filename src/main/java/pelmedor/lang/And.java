/*
 * Computes a logical or bitwise AND of two parameters. params decides from the parameter types
 * which pair of fields to fill, and getBoolean, getInt and getKey each read the matching pair.
 */
package pelmedor.lang;

import pelmedor.data.IntKey;
import pelmedor.data.Key;

public class And extends Function implements BooleanFunction, IntFunction, KeyFunction {
	private BooleanFunction booleanFunc1, booleanFunc2;
	private IntFunction intFunc1, intFunc2;
	private IntKey ikey = new IntKey();
	private static final FunctionType[][] allowed = {
		{FunctionType.BOOLEAN_FUNCTION,FunctionType.BOOLEAN_FUNCTION},
		{FunctionType.INT_FUNCTION,FunctionType.INT_FUNCTION}
	};
		
		
	public FunctionType[][] strict() { return allowed; }

    public void params(Function[] params) throws ParameterException {
        // The two checks are independent. Parameters implementing both interfaces fill both pairs,
        // while a pair that does not match stays null, so only the getter matching the parameter
        // types can be used.
        if (params[0] instanceof BooleanFunction && params[1] instanceof BooleanFunction) {
        		booleanFunc1 = (BooleanFunction)params[0];
        		booleanFunc2 = (BooleanFunction)params[1];
        }
        if (params[0] instanceof IntFunction && params[1] instanceof IntFunction) {
        		intFunc1 = (IntFunction)params[0];
        		intFunc2 = (IntFunction)params[1];
        }
    }

    /**
     * Returns the AND of left && right boolean parameters
     */
    public boolean getBoolean() throws FunctionException {
        // This short-circuits: the second operand is not evaluated when the first is false.
        return booleanFunc1.getBoolean() && booleanFunc2.getBoolean();
    }
	/**
	 * returns the result of the left & the right parameter values 
	 */
    public int getInt() throws FunctionException {
        // This is bitwise, not logical: 6 & 3 gives 2.
        return intFunc1.getInt() & intFunc2.getInt();
    }
	/**
	 * returns the IntKey result of the left & the right parameter values 
	 */
    public Key getKey() throws FunctionException {
    		// One IntKey is reused, so each call overwrites the value returned by the previous
    		// call.
    		ikey.setInt(intFunc1.getInt() & intFunc2.getInt());
            return ikey;
    }
}
