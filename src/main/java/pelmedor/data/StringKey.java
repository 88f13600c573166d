/*
 * Text key that keeps the string, its ByteArray form and a non-negative hash from String.hashCode;
 * an empty string counts as null.
 */
package pelmedor.data;

import pelmedor.lang.KeyFunction;

public class StringKey implements Key, KeyFunction {
    private int hashCode;
    public String value;
    private ByteArray bytes;
    private boolean nullCheck;

    public StringKey() {

    }

    public StringKey(String value) {
        this.hashCode = value.hashCode() & 0x7FFFFFFF;
        this.value = value;
        this.bytes = new ByteArray(value);
        if (value.length() == 0) {
            nullCheck = true;
        }
    }

    public boolean isNull() {
        return nullCheck;
    }

    /**
     * Returns this same instance rather than a copy.
     */
    public Key cloneKey() {
        return this;
    }

    public Key getKey() {
        return this;
    }

    /**
     * Matches by reference only, so two keys built from equal text do not match.
     */
    public boolean equalsKey(Key k) {
        return this == k;
    }

    public ByteArray getBytes() {
        return bytes;
    }

    public String toString() {
        return value;
    }

    public int getType() {
        return -1;
    }

    /**
     * The numeric views are fixed at -1.
     */
    public int intValue() {
        return -1;
    }

    public long longValue() {
        return -1;
    }

    public ByteArray byteValue() {
        return bytes;
    }

    public int hashCode() {
        return hashCode;
    }


}
