/*
 * Presents one column of the shared DelimitedRecord buffer as bytes, an int or a long. setBytes
 * re-reads the column's bounds from the record and has to run after each record is read.
 */
package pelmedor.load;

import pelmedor.data.ByteArray;
import pelmedor.lang.BytesFunction;
import pelmedor.lang.IntFunction;
import pelmedor.lang.LongFunction;
import pelmedor.lang.Nullable;

public class DelimitedField implements BytesFunction, IntFunction, LongFunction, Nullable, Comparable{
	private int column;
	private DelimitedRecord delimitedRecord;
	private ByteArray bytes = new ByteArray();
	private boolean isNull;
	
	public DelimitedField(int column, DelimitedRecord delimitedRecord){
		this.column = column;
		this.delimitedRecord = delimitedRecord; 
	}
	
	public boolean isNull(){
		return this.isNull;
	}
	
	/**
	 * Equality and ordering use the column index alone, so column 2 compared with column 5 gives
	 * -1.
	 */
	@Override
	public boolean equals(Object o){
		DelimitedField f = (DelimitedField)o;
		if (f.column == this.column){
			return true;
		} else{
			return false;
		}
	}
	
	@Override
	public int compareTo(Object o) {
		DelimitedField f = (DelimitedField)o;
		if (f.column == this.column){
			return 0;
		} else if (f.column < this.column){
			return 1;
		}  else {
			return -1;
		}	
	}
	
	public void setBytes(){
		int start = delimitedRecord.getFieldStartIndex(column);
		int end = delimitedRecord.getFieldEndIndex(column);
		// Empty fields read as null with zero length. So do columns beyond the last delimiter of a
		// short line, where both indexes come back as -1.
		if (start == end){
			this.bytes.set(delimitedRecord.getBuffer(), 0, 0);	
			this.isNull = true;
		} else{
			// For start 4 and end 9 this spans five bytes.
			this.bytes.set(delimitedRecord.getBuffer(), start, end - start);
			this.isNull = false;
		}
			
	}
	
	@Override
	public ByteArray getBytes() {
		return this.bytes;
	}

	@Override
	public int getInt() {
		return this.bytes.parseInt();
	}

	@Override
	public long getLong() {
		return this.bytes.parseLong();
	}
	
}
