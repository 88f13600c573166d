/*
 * Tests whether the first bytes operand begins with the second, evaluating both operands on each
 * call.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class StartsWith extends Function implements BooleanFunction {

    private BytesFunction sourceBytesFunc, findBytesFunc;

    private static final FunctionType[][] allow = { { FunctionType.BYTES_FUNCTION, FunctionType.BYTES_FUNCTION } };
    @Override
    public FunctionType[][] strict() { return allow; }

    @Override
    public void params(Function[] params) throws ParameterException {
        sourceBytesFunc = (BytesFunction) params[0];
        findBytesFunc = (BytesFunction) params[1];
    }

    @Override
    public boolean getBoolean() throws FunctionException {

        ByteArray sourceBytes = sourceBytesFunc.getBytes();
        ByteArray findBytes = findBytesFunc.getBytes();
        // True only when the first match that indexOf reports is at position zero of the source.
        return sourceBytes.indexOf(findBytes) == 0;
    }
}
