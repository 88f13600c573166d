package pelmedor.data.fields;

import pelmedor.data.ByteArray;
import pelmedor.data.Field;
import pelmedor.data.FieldException;
import pelmedor.lang.DeflateTime;
import pelmedor.lang.Function;
import pelmedor.lang.InflateTime;
import pelmedor.lang.IntFunction;

/**
 * An integer field that uses a constant time representation.
 *
 */
public class TimeInt extends Int4
{
/**
 * Every TimeInt passes this same type code to Int4.
 */
private static int timeType = 435345355;
private DeflateTime deflateTime;
private InflateTime inflateTime;

/**
 * Constructor.
 * @param name -  Field Name
 * @param index - Column
 * @param loadFunc  - Function that loads the field when writing.
 */
public TimeInt(String name, int index, IntFunction loadFunc)
{
	super(timeType, name, index, loadFunc);
}
public int prepareWrite() throws FieldException
{
	try
	{
		ByteArray b = bytesFunc.getBytes();
		// The input is read through bytesFunc, not the IntFunction given to the constructor, and
		// deflateTime exists only after setTemplate.
		intValue = deflateTime.getTime(b);
	}
	catch(Exception e)
	{
		throw new FieldException(name, e);
	}
	if((buffer.getPointer() + 4) < buffer.getBuffer().length)
		return 4;
	return -1;
}
/**
 * Set the pattern to match when deflating the input value.
 * @param template
 * @throws Exception
 */
public void setTemplate(String template) throws Exception
{
	deflateTime = new DeflateTime(template);
	inflateTime = new InflateTime(template);
}
/* (non-Javadoc)
 * @see pelmedor.data.Field#cloneField()
 */
@Override
public Field cloneField()
{
	// The template is not carried over, so setTemplate must be called again on the clone.
	TimeInt clone = new TimeInt(name, columnIndex, loadFunc);
	clone.setLoadFunction(bytesFunc);
	return clone;
}
public int getTime(Function caller)
{
	return getInt(caller);
}
public String toString()
{
	try
	{
		// Any failure, including a missing template, is printed and turns into a null result.
		return inflateTime.getBytes(intValue).toString();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	return null;
}
}
