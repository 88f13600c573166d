/*
 * Reads one named field of the current data record. The record, the active-field set and the
 * inContext flag are static and shared by every Col, so all three must be set before the compiler
 * meets a $name token. params resolves the field once and registers it as active, and each getter
 * then delegates to that field, passing this Col.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.data.DataRecord;
import pelmedor.data.Field;
import pelmedor.data.Key;

import java.util.Set;

public class Col extends Function implements IntFunction, LongFunction, Dimension, BytesFunction, TimeFunction, Nullable  {
    private static DataRecord dataRecord;
    private static Set activeFields;
    // global flag; Col functions can only be compiled while it is set
    public static boolean inContext = false; 
    
    public static void setDataRecord(DataRecord _dataRecord) {
        dataRecord = _dataRecord;
    }
     
	public static void setActiveFields(Set _activeFields) { 
	    	activeFields = _activeFields;
	}
	public static Set getActiveFields() { return activeFields; }
    
    private String dimension;
    private Nullable nullable;
    private Field field;
    private String name; 
    private static final FunctionType[][] allow =  { new FunctionType[]{FunctionType.STRING_LITERAL} };

    
    public FunctionType[][] strict() {  return allow; }
    public String getDimension() { return dimension; }
    public String getName() { return name; }
    
    public void params(Function[] params) throws ParameterException {
    		// This check comes first, so no field is looked up or registered outside a compilation
    		// context.
    		if (!inContext)
    			throw new ParameterException(params[0], "Field is not in context.");

        String fieldName = params[0].toString();
        dimension = fieldName;
        name = fieldName;
		// The returned object is cast to both Field and Nullable, so it must implement both.
		Object o = dataRecord.getField(fieldName);
		if (o == null)
			throw new ParameterException(params[0], "The field '" +fieldName + "' is undefined.");

		field = (Field)o;
		nullable = (Nullable)o;
		// Every field referenced by a compiled statement is recorded in the shared set.
		activeFields.add(field);
    }
    
    public int getInt() throws FunctionException {
        return field.getInt(this);
        
    }
    public long getLong() throws FunctionException {
        return field.getLong(this);
        
    }
    public Key getKey() {
        return field.getKey();
    }
    public ByteArray getBytes() throws FunctionException {
        return field.getBytes(this);
    }
    public int getTime() throws FunctionException {
        return field.getTime(this);
    }
    public boolean isNull() {
        return nullable.isNull(); 
    }
    /**
     * This works only after params has resolved the field.
     */
    public String toString() { return field.toString();};
}
