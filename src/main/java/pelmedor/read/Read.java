package pelmedor.read;

import pelmedor.lang.FunctionException;

/**
 * A named value that is read from a function and can be
 * returned as a string or as a long.
 */
public interface Read {
    /**
     * Fills the value from the function. Getters called before this return what the constructor
     * set.
     */
    public void read() throws FunctionException;
    public String getName();
    public String getValue();
    public long getLong();
}
