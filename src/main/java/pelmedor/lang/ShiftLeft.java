/*
 * Shifts an int operand left by a constant distance fixed at parameter time and also offers the
 * result as a reusable key.
 */
package pelmedor.lang;

import pelmedor.data.IntKey;
import pelmedor.data.Key;

public class ShiftLeft extends Function implements IntFunction, KeyFunction {

    private IntKey key = new IntKey();
    private IntFunction intFunc;
    private int shift;

    private static final FunctionType[][] allow = { { FunctionType.INT_FUNCTION, FunctionType.NUMBER_LITERAL } };
    @Override
    public FunctionType[][] strict() { return allow; }

    @Override
    public void params(Function[] params) throws ParameterException {
        intFunc = (IntFunction) params[0];
        shift = ((NumberLiteral) params[1]).getInt();
    }

    @Override
    public int getInt() throws FunctionException {
        int data = intFunc.getInt();
        // Java uses only the low five bits of the distance, so a shift of 33 acts as a shift of 1.
        return data << shift;
    }

    @Override
    public Key getKey() throws FunctionException {
        // Refills one shared key on each call.
        key.setInt(getInt());
        return key;
    }

}
