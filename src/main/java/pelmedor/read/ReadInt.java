/*
 * A named int value that is either fixed at construction or taken from an IntFunction each time
 * read() runs. getValue and getLong both report the current number, as decimal text or widened to
 * long.
 */
package pelmedor.read;

import pelmedor.lang.FunctionException;
import pelmedor.lang.IntFunction;

public class ReadInt implements Read {
    
    private IntFunction func;
    private String name;
    private String value;
    private int number;
    
    public ReadInt(String name, int number) {
        this.name = name;
        this.number = number;
    }
    
    public ReadInt(String name, IntFunction func) {
        this.name = name;
        this.func = func;
    }
    
    /**
     * Needs the IntFunction constructor, since func is null otherwise; each call replaces the
     * number.
     */
    public void read() throws FunctionException {
        number = func.getInt();
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Before any read() on a function-built instance this gives "0", the default int value.
     */
    public String getValue() {
        return Integer.toString(number);
    }
    
    public long getLong() {
        return number;
    }
}
