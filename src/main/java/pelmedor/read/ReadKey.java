/*
 * Wraps any object under a name. getValue calls the object's toString on every call, so it
 * reflects the object's current state. getLong parses that text as a long.
 */
package pelmedor.read;

import pelmedor.data.Key;
import pelmedor.lang.FunctionException;

public class ReadKey implements Read {
    private Object object;
    private String name;
    private String value;
    private Key key;
    
    public ReadKey(String name, Object object) {
        this.name = name;
        this.object = object;
    }
    
    public void read() throws FunctionException {
        value = object.toString();
    }
    
    public String getName() {
        return name;
    }
    
    public String getValue() {
        return object.toString();
    }
    
    /**
     * Throws NumberFormatException when the object's text is not a plain long, and
     * NullPointerException when the object is null.
     */
    public long getLong() {
        return Long.parseLong(getValue());
    }
}
