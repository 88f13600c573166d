/*
 * Two-byte integer column accepting 0 to 65,535, stored two bytes per record in a block buffer
 * sized by init.
 */
package pelmedor.data.fields;

import pelmedor.data.ByteArray;
import pelmedor.data.Field;
import pelmedor.data.FieldException;
import pelmedor.data.Key;
import pelmedor.lang.IntFunction;

public class Int2 extends Int {

    public Int2(int type, String name, int columnIndex, IntFunction loadFunc) {
        super(type, name, columnIndex, loadFunc);
    }

    /**
     * Copies the dictionary and the bytes source as well, so the clone loads values the same way.
     */
    public Field cloneField() {
        Int2 i2 = new Int2(this.type, this.name, this.columnIndex, this.loadFunc);
        i2.setDictionary(this.dictionary);
        i2.setLoadFunction(this.bytesFunc);
        return i2;
    }

    public int maxLength() {
        return 2;
    }

    public int minLength() {
        return 2;
    }

    @Override
    public int prepareWrite() throws FieldException {
        try {
            // A dictionary term id must also stay within 65,535, so a term id above it makes
            // prepareWrite throw a FieldException.
            if (dictionary != null) {
                ByteArray b = bytesFunc.getBytes();
                intValue = dictionary.putTerm(b);
            } else {
                intValue = loadFunc.getInt();
            }
            if (intValue > 65535 || intValue < 0) {
                throw new Exception("int2 must be between 0 and 65,535:" + intValue);
            }
        } catch (Exception e) {
            throw new FieldException(this.name, e);
        }
        // Needs pointer + 2 strictly below the array length, otherwise returns -1.
        if ((buffer.getPointer() + 2) < buffer.getBuffer().length) {
            return 2;
        } else {
            return -1;
        }
    }

    @Override
    public int writeField() {
        buffer.writeInt2(intValue);
        return 2;
    }

    public void init(int recordsPerBlock) {
        // Two bytes per record; the length stays 0 so an unwritten buffer reads as 0.
        byte[] buf = new byte[recordsPerBlock * 2];
        buffer.set(buf, 0, 0);
    }

    public Key getKey() {
        return this;
    }

    public void readField() {
        intValue = buffer.length > 0?buffer.readInt2():0;
    }

    /**
     * The value itself is the hash, so Int.cloneKey copies it unchanged.
     */
    public int hashCode() {
        return intValue;
    }
}
