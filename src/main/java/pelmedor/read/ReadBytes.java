/*
 * A named string value that is either fixed at construction or filled from a BytesFunction. read()
 * takes the function's bytes and stores their toString text, and getLong always returns 0.
 */
package pelmedor.read;

import pelmedor.data.ByteArray;
import pelmedor.lang.BytesFunction;
import pelmedor.lang.FunctionException;

public class ReadBytes implements Read {
    
    private BytesFunction func;
    private String name;
    private String value;
    
    public ReadBytes(String name, String value) {
        this.name = name;
        this.value = value;
    }
    
    public ReadBytes(String name, BytesFunction func) {
        this.name = name;
        this.func = func;
    }
    
    /**
     * Only an instance built with a BytesFunction can call this; with the string constructor func
     * is null and this throws NullPointerException.
     */
    public void read() throws FunctionException {
        ByteArray bytes = func.getBytes();
        value = bytes.toString();
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * For a function-built instance this is null until read() has run.
     */
    public String getValue() {
        return value;
    }
    
    public long getLong() {
        return 0;
    }
}
