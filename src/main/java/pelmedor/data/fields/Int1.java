/*
 * One-byte integer column accepting 0 to 255, written one byte per record into a block buffer
 * sized by init.
 */
package pelmedor.data.fields;

import pelmedor.data.ByteArray;
import pelmedor.data.Field;
import pelmedor.data.FieldException;
import pelmedor.data.Key;
import pelmedor.lang.IntFunction;

public class Int1 extends Int {

    public Int1(int type, String name, int columnIndex, IntFunction loadFunc) {
        super(type, name, columnIndex, loadFunc);
    }

    /**
     * Copies the dictionary and the bytes source as well, so the clone loads values the same way.
     */
    public Field cloneField() {
        Int1 i1 = new Int1(this.type, this.name, this.columnIndex, this.loadFunc);
        i1.setDictionary(this.dictionary);
        i1.setLoadFunction(this.bytesFunc);
        return i1;
    }

    public int maxLength() {
        return 1;
    }

    public int minLength() {
        return 1;
    }

    @Override
    public int prepareWrite() throws FieldException {
        try {
            // Dictionary columns store the term id instead of a loaded int; either way, a value
            // outside 0 to 255 is wrapped in a FieldException.
            if (dictionary != null) {
                ByteArray b = bytesFunc.getBytes();
                intValue = dictionary.putTerm(b);
            } else {
                intValue = loadFunc.getInt();
            }
            if (intValue > 255 || intValue < 0) {
                throw new Exception("int1 must be between 0 and 255:" + intValue);
            }
        } catch (Exception e) {
            throw new FieldException(this.name, e);
        }
        // Reports -1 unless the next byte ends strictly before the end of the array.
        if ((buffer.getPointer() + 1) < buffer.getBuffer().length) {
            return 1;
        } else {
            return -1;
        }
    }

    public void init(int recordsPerBlock) {
        byte[] buf = new byte[recordsPerBlock];
        // Capacity is one byte per record, but the length starts at 0 until data is written.
        buffer.set(buf, 0, 0);
    }

    @Override
    public int writeField() {
        buffer.writeInt1(intValue);
        return 1;
    }

    public Key getKey() {
        return this;
    }

    @Override
    public void readField() {
        // An empty buffer reads as 0.
        intValue = buffer.length > 0?buffer.readInt1():0;
    }

    public int hashCode() {
        return intValue;
    }
}
