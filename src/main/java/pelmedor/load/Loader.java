/*
 * Loads delimited files from a queue directory into the index directory. load first handles the
 * files at the queue root, then those in the year/month/day subdirectories. Each set goes through
 * sweep, which picks the starting part number, and then through writeFiles, which reads records,
 * applies the configured filter and hands matches to one shared DataRecordWriter. The static go
 * flag is checked between days, files and records so another thread can halt the load, and running
 * reports whether writeFiles is active.
 */
package pelmedor.load;

import pelmedor.data.DataRecord;
import pelmedor.file.FileHandler;
import pelmedor.file.FileStat;
import pelmedor.lang.BooleanFunction;
import pelmedor.lang.LineNumber;
import pelmedor.system.Config;
import pelmedor.system.IndexConfig;
import pelmedor.system.Logger;
import pelmedor.system.Meter;

import java.io.File;
import java.io.FileFilter;

public class Loader {
	private Config config;
	private IndexConfig indexConfig;
	private String indexDir;
	private String loadQueue;
	private FileHandler fileHandler = new FileHandler();
	private byte delimiter;
	private DelimitedRecord delimitedRecord;
	private int maxFileSize;
	private Logger logger;
	private int logLevel;
	private int exceptions;
	private int totalLoaded = 0;
	private int maxExceptions;
	/**
	 * Cleared from outside to stop the load at the next check. It is volatile so the change is
	 * seen across threads.
	 */
	public static volatile boolean go = true;
	public static volatile boolean running;
	
	public Loader(Config config, boolean archive) throws Exception{
		this.logLevel = config.getLogLevel();
		int logMode = config.getLogMode();
		String logsHome = config.getLogsHome();
		this.logger = new Logger(logsHome, "loader", logMode); 
		logger.timestamp();
	    logger.log("Loader startup");
		this.config = config;
		try{
		// Takes the second character of the load-delim property as the delimiter byte.
		this.delimiter = (byte)config.getProperty("load-delim").charAt(1);
		// index-block-size is passed to DataRecord.initWrite and is also used as the writer's
		// block limit.
		this.maxFileSize = Integer.parseInt(config.getProperty("index-block-size"));
		this.maxExceptions = Integer.parseInt(config.getProperty("max-load-exceptions"));
		this.indexConfig = config.getIndexConfig();
		delimitedRecord = this.indexConfig.getDelimitedRecord();
		this.loadQueue = this.indexConfig.getLoadDir();
		this.indexDir =this.indexConfig.getIndexDir();
		logger.ln();
		logger.log("Loader settings");
		logger.log("-load-delim: "+config.getProperty("load-delim"));
		logger.log("-index-block-size: "+this.maxFileSize);
		logger.log("-Load Dir: "+this.loadQueue);
		logger.log("-Index Dir: "+this.indexDir);
	} catch (Exception e){
		logger.log("The following error occured while initializing the loader:");
		logger.log(e);
		throw e;
	}
	}
	
	private String pad(int i){
		String s = Integer.toString(i);
		if (s.length() == 1){
			return 0+s;
		} else{
			return s;
		}
	}
	
	public void load() throws Exception{
		DataRecordWriter dataRecordWriter =  null;
		logger.ln();
		logger.timestamp();
		logger.log("Starting load");
		logger.ln();
	    DataRecord dataRecord = this.indexConfig.getDataRecord();
		try{
			dataRecord.initWrite(this.maxFileSize);
			// One writer spans every file, so the open block and part number carry over between
			// files and days.
			dataRecordWriter = new DataRecordWriter(this.maxFileSize, dataRecord.maxLength(), this.indexDir);
	    	File rootDir = new File(this.loadQueue);
	    	FileStat[] topLevelFiles = fileHandler.getFiles(rootDir, null, false);
	    	if (topLevelFiles.length > 0){
		    	sweep(topLevelFiles,this.indexDir);
		    	this.writeFiles(topLevelFiles, dataRecord, dataRecordWriter);
	    	}
	    	File[] years =  fileHandler.getDirs(rootDir);
	    	for (int y = 0; y < years.length; y++){
	    		File[] months = fileHandler.getDirs(years[y]);
	    	    for (int m = 0; m < months.length; m++){
	    	    	File[] days = fileHandler.getDirs(months[m]);
	    	        for (int d = 0; d < days.length; d++){
	    	     	    if (go == true){
	    	        	 FileStat[] lfiles = fileHandler.getFiles(days[d], null, false);
	    	    	     sweep(lfiles, this.indexDir);
	    	    	     this.writeFiles(lfiles, dataRecord, dataRecordWriter);
	    	        	}
	    	        }
	    	     }
	    	}
	    logger.ln();
	    logger.log("Total records loaded: "+totalLoaded);
		logger.log("Total errors: "+exceptions);
		logger.ln();
		logger.timestamp();
		logger.log("Finished load");
		System.out.println("");
		System.out.println("Total records loaded: "+totalLoaded);
		System.out.println("Total errors: "+exceptions);
		} catch (LoadException se){
			se.log(logLevel, logger);
			logger.ln();
			logger.log("Load aborted due to error(s)");
			throw se;
    	} catch (Exception e){
    		logger.log("Exception during load.");
    		logger.log("Load aborted due to error(s)");
    		logger.log(e);
    		throw e;
    	} finally{
			try{				
			dataRecordWriter.close(dataRecord);
	    	}catch(Exception e){}
	    	logger.close();
	    }
    }
	
	// sets the warehouse number of each file from the blocks already stored for its day
	private void sweep(FileStat[] files, String dataWarehouse) throws Exception{
		for ( int i = 0; i < files.length; i++){
			FileStat f = files[i];
			// The file name is a packed date number: 10203 gives yyyy 1, mm 203 / 100 = 2 and dd
			// 10203 % 10200 = 3.
			int yyyy = f.name / 10000;
			int mm = f.name%(yyyy*10000) / 100;
			int dd = f.name%((yyyy*10000) +(mm*100));
			File d = new File(dataWarehouse+File.separatorChar+yyyy+File.separatorChar+this.pad(mm)+File.separatorChar+this.pad(dd));
			if (d.exists()){
				File[] blocks = d.listFiles();
				// With two entries already in the day directory, the file's part number becomes 3,
				// so new blocks go after the stored ones. An empty or missing directory leaves the
				// number as FileStat set it.
				if (blocks.length > 0){
					f.warehouseNumber = blocks.length + 1;
				}
			} 
		}
	logger.ln();
	}

	/**
	 * Accepts a file when the text before its first dot parses to the given number. A non-numeric
	 * name throws NumberFormatException.
	 */
	class NameFilter implements FileFilter{
		private int name;
		public NameFilter(int name){
			this.name = name;
		}
		public boolean accept(File file) {
			String[] parts = file.getName().split("\\.");
			int n = Integer.parseInt(parts[0]);
			if (this.name == n){
				return true;
			} else{
				return false;
			}
		}
	}
	
	public void writeFiles(FileStat[] files, DataRecord dataRecord, DataRecordWriter writer) throws Exception{
		DelimitedRecordReader inFile = new DelimitedRecordReader(this.delimiter, delimitedRecord);
		// The filter decides for each record, after readRecord has refreshed the active fields,
		// whether it is written. Rejected records are read but neither written nor counted.
		BooleanFunction filter = config.getIndexConfig().getLoadFilter();
		Meter meter = config.getIndexConfig().getLoadMeter();
		long begin = 0;
		long end = 0;
		Loader.running = true;
		for(int f = 0; f < files.length && go == true; f++){
			FileStat fileStat = files[f];
			logger.log("Loading file: "+fileStat.fullName);
			logger.log("File size: "+fileStat.fileLength);
			int fileExceptions = 0;
			int recordNum = 0;
			int loaded = 0;
			try{
				begin = System.nanoTime();
				inFile.open(fileStat.file);
				int YYYY = fileStat.name / 10000;
				int MM = fileStat.name%(YYYY*10000) / 100;
				int DD = fileStat.name%((YYYY*10000) +(MM*100));
				while (inFile.readRecord() && go == true){
					recordNum++;
					// Publishes the current record number through the static LineNumber field.
					LineNumber.LINE_NUMBER =  recordNum;
					if (filter.getBoolean()){
						try{
						meter.update();
						writer.writeData(YYYY, MM, DD, fileStat.warehouseNumber, dataRecord);
						 loaded++;
						} catch (Exception e){
							this.exceptions++;
							fileExceptions++;
							// exceptions counts across all files of this load. With maxExceptions
							// 10, the tenth write error is rethrown and ends the load, while
							// earlier ones are logged and skipped.
							if (this.exceptions < this.maxExceptions){
								System.out.println("Error in file:"+fileStat.fullName);
								System.out.println("Record number:"+recordNum);
								LoadException le =  new LoadException(recordNum, fileStat.fullName, e);
								le.log(logLevel, logger);
								continue;
							} else{
								throw e;
							}
						}	
					}
				}
				
			this.totalLoaded += loaded;
			end = System.nanoTime();
			// The nanoTime difference divided by 1,000,000 gives milliseconds.
			logger.log("File loaded in: "+Double.toString((end - begin)/1000000.0));
			logger.log("Records loaded: "+ loaded);
			logger.log("Errors: "+fileExceptions);
			logger.ln();
			
			} catch(Exception e){
				Loader.running =false;
				throw new LoadException(recordNum, fileStat.fullName, e);
			} finally{
				inFile.close();
			}
		}
		Loader.running =false;
	}
	
}
