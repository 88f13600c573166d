/*
 * Abstract column of a record block: each subclass encodes one value per record into its ByteArray
 * buffer and decodes it back. Writing takes two steps. prepareWrite loads the next value and
 * returns the bytes it needs, or -1 when the buffer lacks room; writeField then appends it.
 * readField decodes the value at the buffer's pointer. Fields match and sort by column index
 * alone, so two fields with different names but the same index are equal.
 */
package pelmedor.data;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;

public abstract class Field implements Comparable {
    /**
     * Subclasses use this to cache a key hash: Int4 clears it on each readField and sets it once
     * getKey has computed the hash.
     */
    protected boolean hash;
    protected String name;
    protected int fieldOffset;
    protected int columnIndex;
    protected int type;
    protected ByteArray buffer = new ByteArray();

    public Field(int type, String name, int columnIndex) {
        this.name = name;
        this.type = type;
        this.columnIndex = columnIndex;
    }

    public ByteArray getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteArray buffer) {
        this.buffer = buffer;
    }

    public void reset() {
        buffer.clear();
    }

    public abstract Field cloneField();

    public abstract  void clear();

    public abstract int maxLength();

    public abstract int minLength();

    public abstract int prepareWrite()  throws FieldException;

    public abstract int writeField();

    public abstract void readField();

    public void setHash(boolean hash) {
        this.hash = hash;
    }

    public boolean equals(Object o) {
        Field f = (Field) o;
        if (f.columnIndex == this.columnIndex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Orders by ascending column index: a field at index 3 compared with one at index 5 returns
     * -1, and equal indexes return 0.
     */
    public int compareTo(Object o) {
        Field f = (Field) o;
        if (f.columnIndex == this.columnIndex) {
            return 0;
        } else if  (f.columnIndex < this.columnIndex) {
            return 1;
        } else
        {
            return -1;
        }
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public String getName() {
        return this.name;
    }

    public void initBuffer(byte[] bytes, int offset, int length) {
        buffer.set(bytes, offset, length);
    }

    abstract public int getInt(Function caller) throws FunctionException;
    abstract public long getLong(Function caller) throws FunctionException;
    abstract public ByteArray getBytes(Function caller) throws FunctionException;
    abstract public int getTime(Function caller) throws FunctionException;
    abstract public Key getKey();
    abstract public String signature();
}
