/*
 * Three-byte integer column accepting 0 to 16,777,215, stored three bytes per record in a block
 * buffer sized by init.
 */
package pelmedor.data.fields;

import pelmedor.data.ByteArray;
import pelmedor.data.Field;
import pelmedor.data.FieldException;
import pelmedor.data.Key;
import pelmedor.lang.IntFunction;

public class Int3 extends Int {

    public Int3(int type, String name, int columnIndex, IntFunction loadFunc) {
        super(type, name, columnIndex, loadFunc);
    }

    /**
     * Copies the dictionary and the bytes source as well, so the clone loads values the same way.
     */
    public Field cloneField() {
        Int3 i3 = new Int3(this.type, this.name, this.columnIndex, this.loadFunc);
        i3.setDictionary(this.dictionary);
        i3.setLoadFunction(this.bytesFunc);
        return i3;
    }

    public int maxLength() {
        return 3;
    }

    public int minLength() {
        return 3;
    }

    @Override
    public int prepareWrite() throws FieldException {
        try {
            // A dictionary term id must also stay within 16,777,215, so a term id above it makes
            // prepareWrite throw a FieldException.
            if (dictionary != null) {
                ByteArray b = bytesFunc.getBytes();
                intValue = dictionary.putTerm(b);
            } else {
                intValue = loadFunc.getInt();
            }
            if (intValue > 16777215 || intValue < 0) {
                throw new Exception("int3 must be between 0 and 16,777,215:" + intValue);
            }
        } catch (Exception e) {
            throw new FieldException(this.name, e);
        }
        // Needs pointer + 3 strictly below the array length, otherwise returns -1.
        if ((buffer.getPointer() + 3) < buffer.getBuffer().length) {
            return 3;
        } else {
            return -1;
        }
    }

    public Key getKey() {
        return this;
    }

    @Override
    public int writeField() {
        buffer.writeInt3(intValue);
        return 3;
    }

    public void init(int recordsPerBlock) {
        // Three bytes per record; the length stays 0 so an unwritten buffer reads as 0.
        byte[] buf = new byte[recordsPerBlock * 3];
        buffer.set(buf, 0, 0);
    }

    @Override
    public void readField() {
        intValue = buffer.length > 0?buffer.readInt3():0;
    }

    /**
     * The value itself is the hash, so Int.cloneKey copies it unchanged.
     */
    public int hashCode() {
        return intValue;
    }
}
