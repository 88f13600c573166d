/*
 * Base for fixed-width integer columns that also serve as the key for the value last read. Values
 * come from an IntFunction. When a dictionary is set, they come instead from a BytesFunction whose
 * bytes the subclasses turn into a term id with putTerm; toString reverses that with getTerm.
 * Subclasses supply the width, range check and encoding, while this class holds the current value
 * and the key and accessor methods built on it.
 */
package pelmedor.data.fields;

import pelmedor.data.ByteArray;
import pelmedor.data.Field;
import pelmedor.data.IntKey;
import pelmedor.data.Key;
import pelmedor.dictionary.Dictionary;
import pelmedor.lang.BytesFunction;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.lang.IntFunction;
import pelmedor.lang.KeyFunction;

public abstract class Int extends Field implements Key, KeyFunction {

    protected IntFunction loadFunc;
    protected BytesFunction bytesFunc;
    protected int intValue;
    protected int hashCode;
    protected Dictionary dictionary;

    public Int(int type, String name, int columnIndex, IntFunction loadFunc) {
        super(type, name, columnIndex);
        this.loadFunc = loadFunc;
    }

    public void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    @Override
    public void clear() {
        hashCode = 0;
        intValue = 0;
    }

    /**
     * If the int source can also supply bytes, it is kept as the bytes source too, so one function
     * serves a dictionary column.
     */
    public void setLoadFunction(IntFunction loadFunc) {
        this.loadFunc = loadFunc;
        if (loadFunc instanceof BytesFunction) {
            bytesFunc = (BytesFunction) loadFunc;
        }
    }

    /**
     * For a time or dictionary column, whose value is read as bytes.
     */
    public void setLoadFunction(BytesFunction bytesFunc) {
        this.bytesFunc = bytesFunc;
    }

    /**
     * Compares int values only, so any key type with the same intValue matches.
     */
    public boolean equalsKey(Key k) {
        return this.intValue == k.intValue();
    }

    public boolean copyKey(Key key) {
        return false;
    }

    /**
     * Uses hashCode(), which subclasses override: Int1 to Int3 return the value, and Int4 returns
     * its cached masked hash.
     */
    public Key cloneKey() {
        IntKey klone = new IntKey();
        klone.setType(this.type);
        klone.setIntValue(this.intValue);
        klone.setHashCode(this.hashCode());
        klone.setDictionary(this.dictionary);
        return klone;
    }

    public int getType() {
        return type;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public int intValue() {
        return intValue;
    }

    public long longValue() {
        return intValue;
    }

    public ByteArray byteValue() {
        return null;
    }

    public boolean isNull() {
        return false;
    }

    public abstract Key getKey();

    public int getInt(Function caller) {
        return intValue;
    }

    public long getLong(Function caller) {
        return this.intValue;
    }

    public int getTime(Function caller) throws FunctionException {
        throw new FunctionException("Time not supported for int type.", caller);
    }

    public ByteArray getBytes(Function caller) throws FunctionException {
        throw new FunctionException("Bytes not supported for int type.", caller);
    }

    /**
     * The width goes into the signature, so an Int2 column named age gives age.2.
     */
    public String signature() {
        return name + "." + maxLength();
    }

    public String toString() {
        if (dictionary == null) {
            return Integer.toString(this.intValue);
        } else {
            // A failed dictionary lookup prints the value and the stack trace and returns null.
            try {
                ByteArray b = dictionary.getTerm(intValue);
                return b.toString();
            } catch (Exception e) {
                System.out.println("Error:" + intValue);
                e.printStackTrace();
                return null;
            }
        }
    }
}
