/*
 * Stores an 8-byte long column value and serves it both as a record field and as its own hash key.
 * On write, prepareWrite pulls the value from the load function and checks buffer room before
 * writeField appends it. On read, readField loads the next long and clears the cached-hash flag so
 * that getKey recomputes the hash. getKey returns this same object, so a caller that keeps a key
 * must take cloneKey. Of the typed getters only getLong succeeds.
 */
package pelmedor.data.fields;

import pelmedor.data.ByteArray;
import pelmedor.data.Field;
import pelmedor.data.FieldException;
import pelmedor.data.Key;
import pelmedor.data.LongKey;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.lang.LongFunction;

/**
 * Long Integer Field type.
 *
 */
public class LongInt extends Field implements Key
{

/**
 * Cached by getKey and reused until readField resets the hash flag.
 */
protected int hashCode;
protected long longValue;

private LongFunction loadFunc;

public LongInt(int type, String name, int index, LongFunction loadFunc)
{
	super(type, name, index);
	this.loadFunc = loadFunc;
}
public void clear()
{
	hashCode = 0;
	longValue = 0;
}
public void setLoadFunction(LongFunction f)
{
	loadFunc = f;
}
/* (non-Javadoc)
 * @see pelmedor.data.Field#cloneField()
 */
@Override
public Field cloneField()
{
	return new LongInt(type, name, columnIndex, loadFunc);
}
/* (non-Javadoc)
 * @see pelmedor.data.Key#equalsKey(pelmedor.data.Key)
 */
public boolean equalsKey(Key k)
{
	// Compares only type and value; the cached hash code plays no part.
	if((type == k.getType()) && (longValue == k.longValue()))
	{
		return true;
	}
	return false;
}
/* (non-Javadoc)
 * @see pelmedor.data.Key#cloneKey()
 */
public Key cloneKey()
{
	// A separate LongKey keeps its value when this field is reread.
	LongKey klone = new LongKey();
	klone.setType(type);
	klone.setLongValue(longValue);
	klone.setHashCode(hashCode);
	return klone;
}
public boolean isNull(){return false;}
public int hashCode()
{
	return hashCode;
}
public int getType(){return type;}
public int intValue()
{
	// Keeps the low 32 bits, e.g. 0x100000005 becomes 5.
	return (int)longValue;
}
public void setLongValue(long longValue)
{
	this.longValue = longValue;
}
public long longValue()
{
	return longValue;
}
public ByteArray byteValue(){return null;}
public int maxLength()
{
	return 8;
}
public int minLength()
{
	return 8;
}
@Override
public int prepareWrite() throws FieldException
{
	try
	{
		longValue = loadFunc.getLong();
	}
	catch(Exception e)
	{
		// Any failure of the load function is wrapped with this field's name.
		throw new FieldException(name, e);
	}
	// Returns 8 only when pointer + 8 is below the buffer length; otherwise it returns -1.
	if((buffer.getPointer() + 8) < buffer.getBuffer().length)
		return 8;
	return -1;
}
public int writeField()
{
	buffer.writeLong(longValue);
	return 8;
}
public void readField()
{
	hash = false;
	// An empty buffer yields 0 instead of a read.
	longValue = (buffer.length > 0 ? buffer.readLong() : 0);
}
public void init(int recordsPerBlock)
{
	// Sized at 8 bytes per record.
	byte[] buf = new byte[recordsPerBlock * 8];
	buffer.set(buf, 0, 0);
}
public Key getKey()
{
	if(!hash)
	{
		// Adds the high and low halves, then clears the sign bit, e.g. -1L gives -1 + -1 = -2,
		// masked to 0x7FFFFFFE.
		hashCode = (((int)(longValue >>> 32)) + ((int) longValue)) & 0x7FFFFFFF;
		hash = true;
	}
	return this;
}
public long getLong(Function caller)
{
	return longValue;
}
public int getTime(Function caller) throws FunctionException
{
	throw new FunctionException("Time not supported for long type.", caller);
}
public ByteArray getBytes(Function caller) throws FunctionException
{
	throw new FunctionException("Bytes not supported for long type.", caller);
}
public int getInt(Function caller) throws FunctionException
{
	throw new FunctionException("int not supported for long type.", caller);
}
public String signature()
{
	return name + "." + maxLength();
}
public String toString()
{
	return Long.toString(longValue);
}
}
