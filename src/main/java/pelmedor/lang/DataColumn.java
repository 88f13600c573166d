/*
 * Binds to one field of the current delimited record, chosen by a number literal, and reads that
 * field as an int, a long or bytes. The record and the active-field set are static and shared by
 * every instance, so setDelimitedRecord and setActiveDelimitedFields must be called before params
 * runs.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.load.DelimitedField;
import pelmedor.load.DelimitedRecord;

import java.util.Set;

public class DataColumn extends Function implements IntFunction, LongFunction, BytesFunction
{
	private static DelimitedRecord delimitedRecord;
	private static Set activeDelimitedFields;
	private DelimitedField delimitedField;

	private static final FunctionType[][] allow = new FunctionType[][]{{ FunctionType.NUMBER_LITERAL }};
		
	public FunctionType[][] strict(){ return allow; }

	public static void setDelimitedRecord( DelimitedRecord _delimitedRecord ){delimitedRecord = _delimitedRecord;}
	public static void setActiveDelimitedFields( Set _activeDelimitedFields ){activeDelimitedFields = _activeDelimitedFields;}


	public void params(Function[] params) throws ParameterException
	{
		int column = ((NumberLiteral)params[0]).getInt();
		// A null here means the record has no field at that column, which is reported as a
		// parameter error when the function is linked, not when it is read.
		Object fieldObject = delimitedRecord.getField(column);

		if (fieldObject == null){
			throw new ParameterException(params[0], "Data field " +column +" is undefined.");
		}

		this.delimitedField = (DelimitedField)fieldObject;

		// The set is static, so every field bound by any DataColumn instance ends up in this one
		// shared collection.
		activeDelimitedFields.add(delimitedField);
	}

	public int getInt() throws FunctionException { return this.delimitedField.getInt(); }
	public long getLong() throws FunctionException { return this.delimitedField.getLong(); }
	public ByteArray getBytes() throws FunctionException { return this.delimitedField.getBytes(); }
}
