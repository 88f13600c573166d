/*
 * Shifts an int operand right by a constant distance and returns the result as an int, a time
 * value or a reusable key; all three compute the same value.
 */
package pelmedor.lang;

import pelmedor.data.IntKey;
import pelmedor.data.Key;

public class ShiftRight extends Function implements IntFunction, KeyFunction, TimeFunction {

    private IntFunction intFunc;
    private IntKey ikey = new IntKey();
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
        // The unsigned shift fills with zeros, so -16 >>> 2 gives 1073741820 rather than -4; the
        // distance uses only its low five bits.
        return data >>> shift;
    }

    @Override
    public int getTime() throws FunctionException {
        int data = intFunc.getInt();
        return (data >>> shift);
    }

    @Override
    public Key getKey() throws FunctionException {
        // Refills the one shared key object on each call.
        ikey.setInt(intFunc.getInt() >>> shift);
        return ikey;
    }
}
