/*
 * Negates one boolean operand, or combines two int operands with bitwise exclusive-or and also
 * offers that int result as a reusable key. The operands that params wires in decide which form
 * can be used, since each getter reads only its own fields.
 */
package pelmedor.lang;

import pelmedor.data.IntKey;
import pelmedor.data.Key;

public class Not extends Function implements BooleanFunction, IntFunction, KeyFunction {

    private BooleanFunction booleanFunc;
    private IntFunction intFunc1, intFunc2;

    /**
     * One key object is refilled by every getKey call, so a caller that holds the returned key
     * sees it change on the next call.
     */
    private IntKey ikey = new IntKey();

    private static final FunctionType[][] allowed = { { FunctionType.BOOLEAN_FUNCTION }, {FunctionType.INT_FUNCTION, FunctionType.INT_FUNCTION } };
    @Override
    public FunctionType[][] strict() { return allowed; }

    @Override
    public void params(Function[] params) throws ParameterException {
        // The int form is set only when there are two operands.
        if (params[0] instanceof BooleanFunction)
            booleanFunc = (BooleanFunction) params[0];
        if (params.length == 2 && params[0] instanceof IntFunction) {
            intFunc1 = (IntFunction) params[0];
            intFunc2 = (IntFunction) params[1];
        }
    }

    @Override
    public boolean getBoolean() throws FunctionException {
        return !booleanFunc.getBoolean();
    }

    @Override
    public int getInt() throws FunctionException {
        return intFunc1.getInt() ^ intFunc2.getInt();
    }

    @Override
    public Key getKey() throws FunctionException {
        ikey.setInt(intFunc1.getInt() ^ intFunc2.getInt());
        return ikey;
    }
}
