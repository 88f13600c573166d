/*
 * Cuts a window out of a bytes operand using an offset and a count, both evaluated on each call,
 * and can parse that window as an int or a long.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class Slice extends Function implements BytesFunction, IntFunction, LongFunction {

    private ByteArray slice = new ByteArray();
    private BytesFunction func;
    private IntFunction offsetFunc, numFunc;

    private static final FunctionType[][] allow = { { FunctionType.BYTES_FUNCTION, FunctionType.INT_FUNCTION, FunctionType.INT_FUNCTION } };
    @Override
    public FunctionType[][] strict() { return allow; }

    @Override
    public void params(Function[] params) throws ParameterException {
        func = (BytesFunction) params[0];
        offsetFunc = (IntFunction) params[1];
        numFunc = (IntFunction) params[2];
    }

    @Override
    public ByteArray getBytes() throws FunctionException {
        ByteArray bytes = func.getBytes();
        int offset = offsetFunc.getInt();
        int num = numFunc.getInt();

        // An offset past the end or below zero becomes the length, which gives an empty window
        // when the count is positive.
        if (offset > bytes.length || offset < 0)
            offset = bytes.length;

        int max = bytes.length - offset;
        // The count is clipped to what remains: with length 10, offset 7 and count 5 the window is
        // 3 bytes.
        if (num > max)
            num = max;
        
        // The same slice object is refilled on every call, so earlier results change.
        slice.set(bytes.getBuffer(), bytes.offset + offset, num);
        return slice;
    }

    @Override
    public int getInt() throws FunctionException {
        return getBytes().parseInt();
    }

    @Override
    public long getLong() throws FunctionException {
        return getBytes().parseLong();
    }
}
