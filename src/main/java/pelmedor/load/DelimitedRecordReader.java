/*
 * Splits a file into records using the buffer and marker arrays shared with a DelimitedRecord.
 * readRecord scans bytes and notes delimiter offsets until a line break, then publishes the bounds
 * and refreshes the active fields. fill moves any unfinished record to the buffer start and reads
 * more. open must precede readRecord, and close resets the positions for reuse.
 */
package pelmedor.load;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DelimitedRecordReader {
	private InputStream in;
	private int fieldDelim;
	private int lastIndex;
	private int index;
	private int begin;
	private byte[] buffer;
	private int[] markers;
	private DelimitedRecord delimitedRecord;
	public DelimitedRecordReader(byte fieldDelim, DelimitedRecord delimitedRecord) {
		this.fieldDelim = fieldDelim;
		this.delimitedRecord = delimitedRecord;
		this.buffer = delimitedRecord.getBuffer();
		this.markers = delimitedRecord.getMarkers();
	}
	
	public void open(File f) throws IOException{
		this.in = new FileInputStream(f);
		this.fill(0);
	}
	
	public void close() throws Exception{
		begin = 0;
		lastIndex = 0;
		index = 0;
		this.in.close();
	}
	
	public boolean readRecord() throws ParseException {
		begin = index;
		int markerIndex = -1;
		delimitedRecord.setBeginIndex(this.begin);
		try{
		 int data = 0;
		 while(index <= lastIndex || this.fill(begin) > -1){
		 data = buffer[index];
		 if (data == fieldDelim){
			 markers[++markerIndex] = index - begin;
			 index++;
		 } else if (data > 13){
			index++; 
		 }else if (data > 9){
			 // a line break at the record start is skipped, otherwise it ends the record
			 if (index == begin){
				 index++;
				 begin = index;
				 delimitedRecord.setBeginIndex(this.begin);
				 continue;
			 } else{
				 delimitedRecord.setEndIndex(index);
				 delimitedRecord.setEndMarker(markerIndex);
				 delimitedRecord.setBytes();
				 index++;
				 return true;
			 }
		 } else{
			 index++;
		 }	 
		 }
		 // The last line of a file may end without a line break.
		 if (index > begin){
			 delimitedRecord.setEndIndex(index);
			 delimitedRecord.setEndMarker(markerIndex);
			 delimitedRecord.setBytes();
			 return true;
		 }
		 return false;
		} catch (Exception e){
			throw new ParseException(markerIndex, e);
		}
	}
	
	private int fill(int begin) throws IOException{	
		int copyBytes = index - begin;
			if (copyBytes > 0){
		    System.arraycopy(buffer, begin, buffer, 0, copyBytes);
		    index = copyBytes;
		} else{
			index = 0;
		}
		// The record now starts at 0, so begin resets, while the offsets stored in markers are
		// unaffected.
		this.begin = 0;
		delimitedRecord.setBeginIndex(0);
		int bytesFilled = in.read(buffer, index, buffer.length-1-index);
		// lastIndex is the last valid byte. At end of file read returns -1, and that ends the scan
		// loop.
		lastIndex = bytesFilled + index - 1;
		return bytesFilled;
	}
	
}
