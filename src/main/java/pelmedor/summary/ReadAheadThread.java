/*
 * Reads data blocks on a background thread ahead of the consumer, using a fixed pool of two
 * DataRecords that circulate between two queues. run takes a free record from finishedFiles, reads
 * the next block into it and puts it on readyFiles; the consumer takes it with getReadyRecord and
 * hands it back through putFinishedRecord. A record without read bytes marks the end, so
 * getReadyRecord returns null for it. setLogInfo has to be called before start, since run opens
 * its logger from those values.
 */
package pelmedor.summary;

import pelmedor.data.DataRecord;
import pelmedor.data.Field;
import pelmedor.read.DirAsc;
import pelmedor.system.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ReadAheadThread extends Thread {
	private String rootDir;
	private BlockingQueue<DataRecord> readyFiles;
	private BlockingQueue<DataRecord> finishedFiles;
	/**
	 * Pool size, bounding how many blocks are read before the consumer returns one.
	 */
	private int readAhead = 2;
	private int logLevel;
	private int logMode;
	private String logsHome;
	private int startYYYYMMDD;
	private int endYYYYMMDD;
	private int startBlock;
	
	public ReadAheadThread(String rootDir, int startYYYYMMDD, int endYYYYMMDD, int startBlock,
		int blockSize, DataRecord dataRecord, List<Field> activeFields) {
		this.rootDir = rootDir;
		this.startYYYYMMDD = startYYYYMMDD;
		this.endYYYYMMDD = endYYYYMMDD;
		this.startBlock = startBlock;
		// Capacity readAhead + 1 leaves room for both pooled records plus the end marker, as add
		// throws on a full queue.
		readyFiles = new ArrayBlockingQueue<>(readAhead + 1);
		finishedFiles = new ArrayBlockingQueue<>(readAhead + 1);
		for (int i = 0; i < readAhead; i++) {
			// Each clone keeps only the fields that are in activeFields and gets a read buffer
			// sized by blockSize.
			DataRecord clone = dataRecord.cloneRecord();
			List<Field> activeClones = new ArrayList<>();
			Field[] allClones = clone.getFields();
			for (int c = 0; c < allClones.length; c++)
				if (activeFields.contains(allClones[c]))
					activeClones.add(allClones[c]);
			clone.initRead(blockSize);
			clone.setActiveFields(
				activeClones.toArray(
					new Field[activeClones.size()]
					)
				);
			finishedFiles.add(clone);
		}
	}
	
	public void setLogInfo(String logsHome, int logMode, int logLevel) {
		this.logsHome = logsHome;
		this.logMode = logMode;
		this.logLevel = logLevel;
	}

	/**
	 * Blocks until a record is ready; returns null for the end marker.
	 */
	public DataRecord getReadyRecord()
		throws Exception {
		DataRecord r = readyFiles.take();
		if (r.getReadBytes() != null)
			return r;
		else
			return null;
	}

	/**
	 * Returns a record to the pool; a record whose read bytes are null makes run stop after
	 * passing it on.
	 */
	public void putFinishedRecord(DataRecord r) {
		finishedFiles.add(r);
	}

	public void run() {
		Logger logger = null;
		try {
			long begin = 0;
			long end = 0;
			logger = new Logger(logsHome, "read_ahead", logMode);
			logger.log("Read ahead thread starting");
			File root = new File(rootDir);
			File[] years = root.listFiles();
			Comparator comp = new DirAsc();
			// Directories are walked year, month, day, block in DirAsc order; each year, month and
			// day name must parse as an int, else the exception ends the run with the end marker.
			Arrays.sort(years, comp);
			for (int y = 0; y < years.length; y++) {
				int year = Integer.parseInt(years[y].getName());
				File[] months = years[y].listFiles();
				Arrays.sort(months, comp);
				for (int m = 0; m < months.length; m++) {
					int month = Integer.parseInt(months[m].getName());
					File[] days = months[m].listFiles();
					Arrays.sort(days, comp);
					for (int d = 0; d < days.length; d++) {
						int day = Integer.parseInt(days[d].getName());
						// Year 2014, month 5, day 3 gives 20140503, compared against the inclusive
						// start and end dates.
						int YYYYMMDD = year * 10000 + month * 100 + day;
						if (YYYYMMDD >= startYYYYMMDD && YYYYMMDD <= endYYYYMMDD) {
							File[] blocks = days[d].listFiles();
							Arrays.sort(blocks, comp);
							int s = 0;
							// Only on the start date: a positive startBlock skips that many
							// blocks, a negative one keeps the last ones, e.g. 10 blocks and -3
							// start at index 7; zero reads all.
							if (YYYYMMDD == startYYYYMMDD) {
								if (startBlock > 0)
									s = startBlock;
								else if (startBlock < 0)
									s = blocks.length + startBlock;
							}
							for (int i = s; i < blocks.length; i++) {
								//take a free record from the finished queue
								DataRecord readyRecord = finishedFiles.take();
								//no read buffer: end marker, pass it on and stop
								if (readyRecord.getReadBytes() == null) {
									readyFiles.add(readyRecord);
									return;
								}
								File block = blocks[i];
								logger.ln();
								logger.log("Reading block:" + block.getPath());
								begin = System.nanoTime();
								readyRecord.setDir(block);
								readyRecord.readBlock();
								readyFiles.add(readyRecord);
								end = System.nanoTime();
							    // Logs the block's read time in milliseconds.
							    logger.log(
							    	"Time: " +
									Double.toString((end - begin)/1000000.0d)
									);
							}
						}
					}
				}
			}
			// All blocks read: send the end marker.
			readyFiles.add(new DataRecord());
		} catch(Exception e) {
			e.printStackTrace();
			// The end marker is sent here too, or the summarizer waits for it forever.
			readyFiles.add(new DataRecord());
		} finally {
			if (logger != null)
				logger.close();
		}
	}
}
