/*
 * Combines two operands with logical or, or with bitwise or when they are ints, and offers the int
 * result as a reusable key.
 */
package pelmedor.lang;

import pelmedor.data.IntKey;
import pelmedor.data.Key;

public class Or extends Function implements BooleanFunction, IntFunction, KeyFunction {

    private BooleanFunction booleanFunc1, booleanFunc2;
    private IntFunction intFunc1, intFunc2;

    private IntKey ikey = new IntKey();

    private static final FunctionType[][] allowed = { { FunctionType.BOOLEAN_FUNCTION, FunctionType.BOOLEAN_FUNCTION },
                                                         {FunctionType.INT_FUNCTION, FunctionType.INT_FUNCTION } };
    @Override
    public FunctionType[][] strict() { return allowed; }

    @Override
    public void params(Function[] params) throws ParameterException {
        if (params[0] instanceof BooleanFunction && params[1] instanceof BooleanFunction) {
            booleanFunc1 = (BooleanFunction) params[0];
            booleanFunc2 = (BooleanFunction) params[1];
        }
        // This is not an else, so operands that implement both interfaces set both forms and
        // either getter then works on them.
        if (params[0] instanceof IntFunction && params[1] instanceof IntFunction) {
            intFunc1 = (IntFunction) params[0];
            intFunc2 = (IntFunction) params[1];
        }
    }

    @Override
    public boolean getBoolean() throws FunctionException {
        // The second operand is not evaluated when the first is true.
        return booleanFunc1.getBoolean() || booleanFunc2.getBoolean();
    }

    @Override
    public int getInt() throws FunctionException {
        return intFunc1.getInt() | intFunc2.getInt();
    }

    @Override
    public Key getKey() throws FunctionException {
        // Refills the one shared key object, so a key returned earlier changes as well.
        ikey.setInt(intFunc1.getInt() | intFunc2.getInt());
        return ikey;
    }
}
