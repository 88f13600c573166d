package pelmedor.lang;

/**
 * Implemented by functions that evaluate to an int; failures surface as FunctionException.
 */
public interface IntFunction {
    public int getInt() throws FunctionException;
}
