/*
 * Composite key built from four key operands. getKey evaluates all four, stores their keys in this
 * object and returns the object itself, which then hashes, compares, clones and prints by its four
 * parts. Each call returns the same instance, so a caller that keeps a key across getKey calls
 * must clone it.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;

public class Quad extends Function implements KeyFunction, Key, Dimension {

    private KeyFunction keyFunc1, keyFunc2, keyFunc3, keyFunc4;
    private Key key1, key2, key3, key4;

    private static FunctionType[][] allow = { { FunctionType.KEY_FUNCTION, FunctionType.KEY_FUNCTION,
                                                FunctionType.KEY_FUNCTION, FunctionType.KEY_FUNCTION } };
    @Override
    public FunctionType[][] strict() { return allow; }

    /**
     * Builds a fixed quad from keys, as cloneKey does; each key must also implement KeyFunction or
     * the casts throw ClassCastException.
     */
    public Quad(Key k1, Key k2, Key k3, Key k4) {
        keyFunc1 = (KeyFunction) k1;
        keyFunc2 = (KeyFunction) k2;
        keyFunc3 = (KeyFunction) k3;
        keyFunc4 = (KeyFunction) k4;
        key1 = k1;
        key2 = k2;
        key3 = k3;
        key4 = k4;
    }

    public Quad() {
    }

    @Override
    public int getType() {
        return 232323;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public void params(Function[] params) {
        keyFunc1 = (KeyFunction) params[0];
        keyFunc2 = (KeyFunction) params[1];
        keyFunc3 = (KeyFunction) params[2];
        keyFunc4 = (KeyFunction) params[3];
    }

    @Override
    public Key getKey() throws FunctionException {
        key1 = keyFunc1.getKey();
        key2 = keyFunc2.getKey();
        key3 = keyFunc3.getKey();
        key4 = keyFunc4.getKey();
        return this;
    }

    @Override
    public int hashCode() {
        // Masking with 0x7fffffff clears the sign bit, so the hash is never negative.
        return (key1.hashCode() * 1213123 + key2.hashCode() * 34567 + key3.hashCode() * 777777 + key4.hashCode() * 7111197) & 0x7fffffff;
    }

    @Override
    public boolean equalsKey(Key key) {
        // Requires the other key to be a Quad as well; any other key type throws
        // ClassCastException.
        Quad d = (Quad) key;
        return key1.equalsKey(d.key1) && key2.equalsKey(d.key2) && key3.equalsKey(d.key3) && key4.equalsKey(d.key4);
    }

    @Override
    public Key cloneKey() {
        // Cloning each part gives a copy that later getKey calls do not change, even though they
        // overwrite the parts of this object.
        return new Quad(key1.cloneKey(), key2.cloneKey(), key3.cloneKey(), key4.cloneKey());
    }

    @Override
    public int intValue() {
        return -1;
    }

    @Override
    public long longValue() {
        return -1;
    }

    @Override
    public ByteArray byteValue() {
        return null;
    }

    public String getDimension() {
        return "";
    }

    @Override
    public String toString() {
        return key1.toString()+ "::" + key2.toString() + "::" + key3.toString() + "::" + key4.toString();
    }
}
