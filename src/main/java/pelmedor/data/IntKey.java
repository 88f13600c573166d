/*
 * Standalone int-valued key, built by Int.cloneKey as a detached copy of an int column's current
 * value. Its hash is the int value itself. When a dictionary is attached, toString shows the
 * dictionary term for the value instead of the number.
 */
package pelmedor.data;

import pelmedor.dictionary.Dictionary;
import pelmedor.lang.KeyFunction;

public class IntKey implements Key, KeyFunction {
    protected int type;
    protected int intValue;
    protected int hashCode;
    protected Dictionary dictionary;

    /**
     * Leaves type at 0; cloneKey fills every field through the setters instead.
     */
    public IntKey() {

    }

    public void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Type is fixed at -1 and the hash is the raw value, so a negative value gives a negative
     * hash.
     */
    public IntKey(int intValue) {
        this.type = -1;
        this.intValue = intValue;
        this.hashCode = intValue;
    }

    public void setInt(int i) {
        this.intValue = i;
        this.hashCode = i;
    }

    /**
     * Matches any Key whose intValue equals this value, whatever its type, so a LongKey with the
     * same low 32 bits also matches.
     */
    public boolean equalsKey(Key key) {
        return intValue == key.intValue();
    }

    public Key cloneKey() {
        IntKey klone = new IntKey();
        klone.setType(this.type);
        klone.setIntValue(this.intValue);
        klone.setHashCode(this.hashCode);
        klone.setDictionary(this.dictionary);
        return klone;
    }

    public boolean isNull() {
        return false;
    }

    public Key getKey() {
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int intValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public long longValue() {
        return intValue;
    }

    public ByteArray byteValue() {
        return null;
    }

    public int hashCode() {
        return hashCode;
    }

    /**
     * With a dictionary, the value is looked up as a term id; a failed lookup prints the stack
     * trace and yields null.
     */
    public String toString() {
        if (dictionary == null) {
            return Integer.toString(this.intValue);
        } else {
            try {
                ByteArray b = dictionary.getTerm(intValue);
                return b.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
