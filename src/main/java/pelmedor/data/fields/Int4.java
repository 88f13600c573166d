/*
 * Four-byte integer column taking any int value without a range check. Its key hash is computed
 * lazily by getKey and cached until the next readField.
 */
package pelmedor.data.fields;

import pelmedor.data.ByteArray;
import pelmedor.data.Field;
import pelmedor.data.FieldException;
import pelmedor.data.Key;
import pelmedor.lang.IntFunction;

public class Int4 extends Int  {

    public Int4(int type, String name, int columnIndex, IntFunction loadFunc) {
        super(type, name, columnIndex, loadFunc);
    }

    public Field cloneField() {
        Int4 i4 = new Int4(this.type, this.name, this.columnIndex, this.loadFunc);
        i4.setDictionary(this.dictionary);
        i4.setLoadFunction(this.bytesFunc);
        return i4;
    }

    public int maxLength() {
        return 4;
    }

    @Override
    public int minLength() {
        return 4;
    }

    @Override
    public int prepareWrite() throws FieldException {
        try {
            // Dictionary columns store the term id; any int value is accepted.
            if (dictionary != null) {
                ByteArray b = bytesFunc.getBytes();
                intValue = dictionary.putTerm(b);
            } else {
                intValue = loadFunc.getInt();
            }
        } catch (Exception e) {
            throw new FieldException(this.name, e);
        }
        if ((buffer.getPointer() + 4) < buffer.getBuffer().length) {
            return 4;
        } else {
            return -1;
        }
    }

    @Override
    public Key getKey() {
        // Computes the masked hash once per read, so -1 becomes 2147483647; readField clears the
        // flag, so the cache follows the current value.
        if (!hash) {
            this.hashCode =  intValue & 0x7FFFFFFF;
            this.hash = true;
        }
        return this;
    }

    public int writeField() {
        buffer.writeInt(intValue);
        return 4;
    }

    public void init(int recordsPerBlock) {
        // Four bytes per record; the length starts at 0 until data is written.
        byte[] buf = new byte[recordsPerBlock * 4];
        buffer.set(buf, 0, 0);
    }

    @Override
    public void readField() {
        intValue = buffer.length > 0 ? buffer.readInt() : 0;
        // Marks the cached hash stale for the newly read value.
        hash = false;
    }

    /**
     * Returns the cached hash, which only getKey refreshes, so call getKey after readField before
     * relying on hashCode or cloneKey.
     */
    public int hashCode() {
        return this.hashCode;
    }
}
