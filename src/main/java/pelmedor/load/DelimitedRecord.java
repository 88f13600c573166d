/*
 * Holds the line buffer and delimiter offsets that DelimitedRecordReader fills, and turns them
 * into per-column byte bounds for its DelimitedField objects.
 */
package pelmedor.load;

public class DelimitedRecord{
	/**
	 * Index of the last marker set for the current line, or -1 when the line has no delimiter.
	 */
	private int endMarker;
	private DelimitedField[] delimitedFields;
	private DelimitedField[] activeDelimitedFields;
	byte[] buffer;
	/**
	 * Delimiter positions measured from beginIndex, so they stay valid when the reader shifts the
	 * line to the buffer start.
	 */
	int[] markers;	
	private int beginIndex;
	private int endIndex;
	
	public DelimitedRecord(int bufferSize, int numFields){
		markers = new int[numFields];
		buffer = new byte[bufferSize];
		delimitedFields = new DelimitedField[markers.length];
		for (int i = 0; i < delimitedFields.length; i++){
			delimitedFields[i] = new DelimitedField(i, this);
		}
	}
	
	public int[] getMarkers() {
		return markers;
	}

	public byte[] getBuffer() {
		return buffer;
	}
	
	public DelimitedField getField(int column){
		if (column < this.delimitedFields.length){
			return delimitedFields[column];
		} else {
			return null;
		}
	}
	
	public void setEndMarker(int endMarker){
		this.endMarker = endMarker;
	}
	
	public int getEndMarker(){
		return this.endMarker;
	}
	
	public int getEndIndex() {
		return endIndex;
	}

	public int getBeginIndex() {
		return beginIndex;
	}

	public void setEndIndex(int i) {
		this.endIndex = i;
	}

	public void setBeginIndex(int i) {
		this.beginIndex = i;
		
	}
	
	/**
	 * For line "ab,c,def" at beginIndex 10 with markers 2 and 4, field 1 starts at 2+10+1 = 13 and
	 * ends at 4+10 = 14, giving "c". The last field ends at endIndex.
	 */
	public int getFieldStartIndex(int field){
		if (field > this.endMarker+1){
			return -1;
		} else if (field == 0){
			return beginIndex;
		} else {
			int fieldOffset = markers[field-1];
			return fieldOffset+beginIndex+1;
		}
	}
	
	public int getFieldEndIndex(int field){
		if(field > this.endMarker+1){
			return -1;
		} else if (field == this.endMarker+1){
			return this.endIndex;
		} else {
			int fieldOffset = markers[field];
			return (fieldOffset+beginIndex);
		}
	}
	
	public void setActiveFields(DelimitedField[] activeDelimitedFields){
		this.activeDelimitedFields = activeDelimitedFields;
	}
	
	/**
	 * Only the fields given to setActiveFields are refreshed, and that call has to come first.
	 */
	public void setBytes(){
		for (int i = 0; i < activeDelimitedFields.length; i++){
			activeDelimitedFields[i].setBytes();
		}
	}
	
}
