/*
 * Places records into block directories laid out as outDir/year/month/day/part. A later date key
 * opens a fresh directory, and a record that would overflow maxBlockSize moves writing to the next
 * part of the same day. The DataRecord itself prepares, writes and writes out the blocks; this
 * class only picks its directory and block boundaries.
 */
package pelmedor.load;

import pelmedor.data.DataRecord;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DataRecordWriter {
	private int maxBlockSize;
	private int maxRecordSize;
	private int fileNumber;
	private int partNumber;
	private int blockSize;
	private String outDir;
	private String relativePath;
	private int currentYYYYMMDD;
	private Calendar calendar = new GregorianCalendar();
	
	public DataRecordWriter(int maxBlockSize, int maxRecordSize, String outDir) throws Exception{
		this.maxBlockSize = maxBlockSize;
		this.maxRecordSize = maxRecordSize;
		this.outDir = outDir;
	}
	
	private void open(int YYYY, int MM, int DD, int partNumber, DataRecord dataRecord) throws IOException{
		int YYYYMMDD = this.getYYYYMMDD(YYYY, MM, DD);
		this.currentYYYYMMDD = YYYYMMDD;
		this.partNumber  = partNumber;
		File dir = new File(this.outDir+File.separatorChar+Integer.toString(YYYY)+File.separatorChar+this.pad(MM)+File.separatorChar+this.pad(DD)+File.separatorChar+partNumber);
		dir.mkdirs();
		dataRecord.setDir(dir);
		dataRecord.reset();
		this.blockSize = 0;
	}
	
	/**
	 * Adding int 0 to a string concatenates, so 7 becomes "07" and 12 stays "12".
	 */
	private String pad(int i){
		String s = Integer.toString(i);
		if (s.length() == 1){
			return 0+s;
		} else{
			return s;
		}
	}
	
	public void writeData(int YYYY, int MM, int DD, int part, DataRecord record) throws Exception{	
		int recYYYYMMDD = getYYYYMMDD(YYYY, MM, DD);
		// currentYYYYMMDD starts at zero, so the first record only opens a directory without
		// closing one. A date not later than the current one keeps the open directory.
		if (recYYYYMMDD > currentYYYYMMDD){
			if (currentYYYYMMDD > 0){
			 this.close(record);
			}
			this.open(YYYY, MM, DD, part, record);
		} 
		this.currentYYYYMMDD = recYYYYMMDD;
		int readyToLoad = record.prepareRecord();
		// A negative size from prepareRecord also forces the rollover to the next part.
		if (readyToLoad < 0 || blockSize+readyToLoad > this.maxBlockSize){
			this.close(record);
			this.open(YYYY, MM, DD, ++this.partNumber, record);
		}
		blockSize += record.writeRecord();
	}
	
	/**
	 * Packs the date into one ordered int: 1, 2, 3 gives 10203.
	 */
	private int getYYYYMMDD(int YYYY, int MM, int DD){
		return (YYYY*10000)+(MM*100)+(DD);
	}
	
	public void close(DataRecord  record) throws IOException{
	  record.writeBlock();
	}
}
