/*
 * Looks up a bytes key in a resource and returns the mapped value, or the optional third operand's
 * bytes when the resource returns null.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.resources.Resource;

public class ResourceMap extends Function implements BytesFunction {

    private BytesFunction bytesFunc, defaultFunc;
    private ResourceFunction resourceFunc;

    private static final FunctionType[][] allow = { { FunctionType.RESOURCE_FUNCTION, FunctionType.BYTES_FUNCTION },
                                                    {FunctionType.RESOURCE_FUNCTION, FunctionType.BYTES_FUNCTION,
                                                          FunctionType.BYTES_FUNCTION}};
    @Override
    public FunctionType[][] strict() { return allow; }

    @Override
    public void params(Function[] params) {
        resourceFunc = (ResourceFunction) params[0];
        bytesFunc = (BytesFunction) params[1];
        if (params.length == 3)
            defaultFunc = (BytesFunction) params[2];
    }

    @Override
    public ByteArray getBytes() throws FunctionException {
        try {
            Resource resource = resourceFunc.getResource();
            ByteArray bytes = bytesFunc.getBytes();
            ByteArray value = resource.getValue(bytes);
            if (value != null)
                return value;
            // In the two-parameter form defaultFunc is null here, so a value that is not found
            // ends in the catch below and comes out as a FunctionException.
            return defaultFunc.getBytes();
        } catch (Exception e) {
            // Every exception, including failures from the operands, is wrapped with this function
            // as context.
            throw new FunctionException("Resource map error.", this, e);
        }
    }

}
