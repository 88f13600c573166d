/*
 * Long-valued key whose hash folds the high and low 32-bit halves together and clears the sign
 * bit. isNull treats zero as null. The no-argument constructor leaves type and value at zero until
 * the setters run.
 */
package pelmedor.data;

import pelmedor.lang.KeyFunction;

public class LongKey implements Key, KeyFunction {
    protected int type;
    protected long longValue;
    protected int hashCode;

    public LongKey() {

    }

    public LongKey(long l) {
        this.type = -1;
        this.longValue = l;
        // Because & binds looser than +, the two halves are summed first and then masked:
        // 0x100000005 gives 1 + 5 = 6.
        hashCode = (int) (longValue >>> 32) + (int) longValue & 0x7FFFFFFF;
    }

    public boolean equalsKey(Key key) {
        if (this.longValue == key.longValue()) {
            return true;
        } else {
            return false;
        }
    }

    public Key cloneKey() {
        LongKey klone = new LongKey();
        klone.setType(this.type);
        klone.setLongValue(this.longValue);
        klone.setHashCode(this.hashCode);
        return klone;
    }

    public boolean isNull() {
        return longValue == 0;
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
        return (int) longValue;
    }

    public long longValue() {
        return longValue;
    }

    /**
     * Recomputes the hash with the same formula as the constructor, so setting the value keeps
     * hash and value in step.
     */
    public void setLongValue(long longValue) {
        this.longValue = longValue;
        this.hashCode = (int) (this.longValue >>> 32) + (int) this.longValue & 0x7FFFFFFF;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public ByteArray byteValue() {
        return null;
    }

    public String toString() {
        return Long.toString(this.longValue);
    }

    public int hashCode() {
        return hashCode;
    }
}
