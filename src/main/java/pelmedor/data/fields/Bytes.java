/*
 * Variable-length byte column: each value is stored as its bytes followed by a zero terminator,
 * and the field doubles as the key for the value last read. prepareWrite pulls bytes from the load
 * function and sizes them. writeField truncates them to maxLength and appends the terminator.
 * readField scans to the next zero byte and exposes the value as a view into the buffer, together
 * with a hash. Because getKey returns this object, the key changes on every readField; cloneKey
 * makes a stable BytesKey copy.
 */
package pelmedor.data.fields;

import pelmedor.data.ByteArray;
import pelmedor.data.BytesKey;
import pelmedor.data.Field;
import pelmedor.data.FieldException;
import pelmedor.data.Key;
import pelmedor.lang.BytesFunction;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;

public class Bytes extends Field implements Key {
    private int maxLength;
    /**
     * Step used by equalsKey: only every strength-th byte is compared.
     */
    private int strength;
    private int length;
    private int hashCode;
    private ByteArray writeBytes = new ByteArray();
    private ByteArray readBytes = new ByteArray();
    private BytesFunction loadFunc;
    private byte[] fill = new byte[16];
    private boolean positioned;
    private boolean saveHash;


    public Bytes(int type, String name, int columnIndex, int maxLength, int strength, boolean saveHash, BytesFunction loadFunc) {
        super(type, name, columnIndex);
        this.saveHash = saveHash;
        this.maxLength = maxLength;
        this.strength = strength;
        this.loadFunc = loadFunc;
    }

    @Override
    public void clear() {

    }

    /**
     * Checks the hash first, then the length, then the bytes at 0, strength, 2·strength and so on.
     * With strength 2 and length 6, the bytes at 0, 2 and 4 are checked, j reaches 6, and the keys
     * match. A mismatching byte breaks out with j below max, so the result is false.
     */
    public boolean equalsKey(Key k) {
        if (hashCode == k.hashCode()) {
            ByteArray compare = k.byteValue();
            int compareLength = compare.length;
            if (this.readBytes.length == compareLength) {
                byte[] compBuf = compare.getBuffer();
                int j = compare.offset;
                int max = j + compareLength;
                byte[] buf = this.readBytes.getBuffer();
                for (int s = strength, i = this.readBytes.offset; j < max; i+=s, j+=s) {
                    if (buf[i] == compBuf[j]) {
                        continue;
                    } else {
                        break;
                    }

                }
                if (j >= max) {
                    return true;
                }
            }

        }
        return false;
    }

    public void setLoadFunction(BytesFunction loadFunc) {
        this.loadFunc = loadFunc;
    }

    public Field cloneField() {
        return new Bytes(this.type, this.name, this.columnIndex, this.maxLength, this.strength, this.saveHash, this.loadFunc);
    }

    public boolean copyKey(Key key) {
        return false;
    }

    public Key getKey() {
        return this;
    }

    public int getType() {
        return this.type;
    }

    public int intValue() {
        return 0;
    }

    public long longValue() {
        return 0L;
    }

    public Key cloneKey() {
        BytesKey klone = new BytesKey(this.maxLength);
        klone.setType(this.type);
        klone.setStrength(this.strength);
        klone.copyKey(this);
        return klone;
    }

    public boolean isNull() {
        return this.readBytes.length == 0;
    }

    public ByteArray byteValue() {
        return this.readBytes;
    }

    public ByteArray getBytes(Function caller) {
        return readBytes;
    }

    public int getTime(Function caller) throws FunctionException {
        throw new FunctionException("Time not supported for bytes type.", caller);
    }

    public int getInt(Function caller) throws FunctionException {
        return this.readBytes.getLength();
    }

    public long getLong(Function caller) {
        return this.readBytes.getLength();
    }

    /**
     * Room for the largest value plus its zero terminator.
     */
    public int maxLength() {
        return 1 + maxLength;
    }

    public int minLength() {
        return 1;
    }

    @Override
    public int prepareWrite() throws FieldException {
        try {
            ByteArray rawBytes = loadFunc.getBytes();
            writeBytes.set(rawBytes.getBuffer(), rawBytes.getOffset(), rawBytes.getLength());
        } catch (Exception e) {
            throw new FieldException(this.name, e);
        }
        // Size estimate: 4 extra bytes when the hash is saved, plus one byte of length allowance,
        // or two above 127 bytes. For example, 200 bytes with saveHash gives 4 + 2 + 200 = 206.
        int fl = (this.saveHash)?4:0;
        if (writeBytes.length > 127) {
            fl += 2 + writeBytes.length;
        } else {
            fl += 1 + writeBytes.length;
        }
        // The value fits only when the estimate ends strictly before the end of the backing array.
        if ((buffer.getPointer() + fl) < buffer.getBuffer().length) {

            return fl;
        } else {
            return -1;
        }
    }

    /**
     * Allocates maxLength() bytes per record and, unlike the int fields, exposes the whole array
     * as the buffer length.
     */
    public void init(int recordsPerBlock) {
        byte[] buf = new byte[this.maxLength() * recordsPerBlock];
        buffer.set(buf, 0, buf.length);
    }

    @Override
    public int writeField() {
        if (writeBytes.length > maxLength) {
            writeBytes.length = maxLength;
        }
        buffer.writeBytes(writeBytes, maxLength);
        buffer.writeInt1(0);
        // Returns the bytes written, including the terminator.
        return writeBytes.length + 1;
    }

    @Override
    public void readField() {
        int h = 0;
        int l = 0;

        // An empty buffer yields an empty value with hash 0.
        if (buffer.length == 0) {
            readBytes.set(buffer.getBuffer(), 0, 0);
            readBytes.setHash(0);
            return;
        }
        int pointer = buffer.getPointer();
        byte[] raw = buffer.getBuffer();
        // Each non-zero byte extends the length and the base-31 hash over signed byte values. At
        // the terminator, the view starts at the old pointer and the pointer moves past the
        // terminator.
        while (true) {
            int b = raw[pointer++];
            if (b == 0) {
                readBytes.set(buffer.getBuffer(), buffer.getPointer(), l);
                this.hashCode = h & 0x7FFFFFFF;
                readBytes.setHash(this.hashCode);
                buffer.seek(pointer);
                break;
            } else {
                l++;
                h = 31 * h + b;
            }
        }

    }

    public int hashCode() {
        return hashCode;
    }

    /**
     * Appends .hash when the hash is saved, so the two layouts get different signatures.
     */
    public String signature() {
        if (this.saveHash) {
            return this.name + ".hash";
        } else {
            return this.name;
        }
    }

    public String toString() {
        return readBytes.toString();
    }

}
