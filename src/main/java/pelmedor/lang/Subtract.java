/*
 * Subtracts the second int operand from the first each time it is evaluated, with ordinary int
 * wraparound on overflow.
 */
package pelmedor.lang;

public class Subtract extends Function implements IntFunction {

    private IntFunction intFunc1, intFunc2;

    private static final FunctionType[][] allowed = { { FunctionType.INT_FUNCTION, FunctionType.INT_FUNCTION } };

    @Override
    public FunctionType[][] strict() { return allowed; }

    @Override
    public void params(Function[] params) throws ParameterException {
        intFunc1 = (IntFunction) params[0];
        intFunc2 = (IntFunction) params[1];
    }

    @Override
    public int getInt() throws FunctionException {
        // The first operand is evaluated before the second.
        return intFunc1.getInt() - intFunc2.getInt();
    }
}
