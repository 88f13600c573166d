/*
 * A named long value that is either fixed at construction or taken from a LongFunction each time
 * read() runs. getValue gives the current number as decimal text, and getLong returns it as it is.
 */
package pelmedor.read;

import pelmedor.lang.FunctionException;
import pelmedor.lang.LongFunction;

public class ReadLong implements Read {
    
    private LongFunction func;
    private String name;
    private String value;
    private long number;
    
    public ReadLong(String name, long number) {
        this.name = name;
        this.number = number;
    }
    
    public ReadLong(String name, LongFunction func) {
        this.name = name;
        this.func = func;
    }
    
    /**
     * Needs the LongFunction constructor, since func is null otherwise; each call replaces the
     * number.
     */
    public void read() throws FunctionException {
        number = func.getLong();
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Before any read() on a function-built instance this gives "0", the default long value.
     */
    public String getValue() {
        return Long.toString(number);
    }
    
    public long getLong() {
        return number;
    }
}
