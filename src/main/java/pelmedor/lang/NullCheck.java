/*
 * Returns true when its single Nullable operand is not null, inverting the operand's isNull
 * answer.
 */
package pelmedor.lang;

public class NullCheck extends Function implements BooleanFunction {

    private Nullable nullable;

    private static final FunctionType[][] allow = { { FunctionType.NULLABLE } };
    @Override
    public FunctionType[][] strict() { return allow; }

    @Override
    public void params(Function[] params) {
        // The cast requires the first parameter to implement Nullable.
        nullable = (Nullable) params[0];
    }

    @Override
    public boolean getBoolean() {
        return !nullable.isNull();
    }
}
