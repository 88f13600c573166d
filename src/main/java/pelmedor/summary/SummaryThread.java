/*
 * Runs one summarization worker that aggregates each block handed to it into file nodes built from
 * its templates. Summarizer puts a block on readyFile and waits on finishedFile. run copies the
 * block into its own record and reads it record by record; whenever the grain value changes, it
 * finishes the current nodes with the old grain, queues them to WriterThread and starts fresh
 * ones. Nodes and the current grain persist across blocks, so a grain spanning two blocks
 * accumulates in one set of nodes, and finish flushes the last grain after the final block.
 * Failures are passed back as a DataRecord carrying the exception.
 */
package pelmedor.summary;

import pelmedor.data.DataRecord;
import pelmedor.data.Field;
import pelmedor.lang.BooleanFunction;
import pelmedor.lang.FunctionException;
import pelmedor.lang.LongFunction;
import pelmedor.system.Config;
import pelmedor.system.Logger;
import pelmedor.system.Meter;
import pelmedor.system.SystemException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class SummaryThread extends Thread{

  private Config config;

  /**
   * Thread-private record that each block's data is copied into and read from; Summarizer also
   * gathers its active fields.
   */
  DataRecord record;

  private FileTemplate[] fileTemplates;

  private FileNode[] fileNodes;

  private BlockingQueue<DataRecord> readyFile;

  private BlockingQueue<DataRecord> finishedFile;

  private int threadNumber;

  private Meter meter;
  private BooleanFunction threadFilter;
  /**
   * Must be set before start, because run calls getLong on it for every record.
   */
  private LongFunction grain;

  private long currentGrain = 0;

  public SummaryThread(Config config,
      DataRecord record,
      FileTemplate[] fileTemplates) {
    super();
    this.fileTemplates = fileTemplates;
    this.record = record;
    this.config = config;

    // Capacity one on both queues makes each block a strict handoff: at most one block waits to be
    // processed and one result waits to be collected.
    this.readyFile = new ArrayBlockingQueue<DataRecord>(1);
    this.finishedFile = new ArrayBlockingQueue<DataRecord>(1);
  }

  public void setGrain(LongFunction grain) {
    this.grain = grain;
  }

  public void setThreadNumber(int threadNumber) {
    this.threadNumber = threadNumber;
  }

  public FileTemplate[] getFileTemplates() {
    return this.fileTemplates;
  }

  public void setMeter(Meter meter) {
    this.meter = meter;
  }

  public void setFilter(BooleanFunction threadFilter) {
    this.threadFilter = threadFilter;
  }

  public void putDataRecord(DataRecord newRecord) throws Exception {
    readyFile.put(newRecord);
  }

  public DataRecord getDataRecord() throws Exception {
    return finishedFile.take();
  }

  public void run() {
    Logger logger = null;
    long begin = 0;
    long end = 0;
    int logLevel = 0;

    try {
      logLevel = Integer.parseInt(config.getProperty("log-level"));
      int logMode = Integer.parseInt(config.getProperty("log-mode"));
      String logsHome = config.getLogsHome();

      logger = new Logger(logsHome, "aggregator_thread." + threadNumber, logMode);

      logger.timestamp();
      logger.log("Thread number: " + threadNumber + "  startup");

      //get active fields for the record
      Field[] activeFields = record.getActiveFields();
      logger.ln();
      logger.log("Active fields");

      for (int i = 0; i < activeFields.length; i++) {
        logger.log("-Field: " + activeFields[i].getName());
      }

      int loop = fileTemplates.length;

      
      while (true) {
        DataRecord newRecord = readyFile.take();
        // A record with null read bytes is the stop signal sent by Summarizer.
        if (newRecord.getReadBytes() == null) {
          return;
        }


        record.getData(newRecord);

        logger.ln();
        logger.log("Aggregating block: " + newRecord.getDir().getPath());

        begin = System.nanoTime();

        //process a single input file record by record
        while (record.readRecord()) {

          //Output records once a grain has been traversed
          long testGrain = grain.getLong();

          // Example: with a per-day grain, the first record of the next day changes testGrain, so
          // the nodes holding the previous day are finished with that day's value and queued for
          // writing.
          if (currentGrain != testGrain) {
            
            if (fileNodes != null) {
              for (int i = 0; i < fileTemplates.length; i++) {
                fileNodes[i].finish(currentGrain);
                WriterThread.put(fileNodes[i]);
                fileNodes[i] = fileTemplates[i].getFileNode();
              }
              
            }else{
              fileNodes = new FileNode[fileTemplates.length];

              for (int i = 0; i < fileTemplates.length; i++) {
                fileNodes[i] = fileTemplates[i].getFileNode();
              }
            }
            currentGrain = testGrain;
          }
          
          for (int i = 0; i < loop; i++) {
            fileNodes[i].update();
          }
        }
      
        // Hands the block back only after every record is aggregated; Summarizer waits on this
        // before reusing the block.
        this.finishedFile.put(newRecord);
        end = System.nanoTime();
        logger.log("Time: " + Double.toString((end - begin) / 1E06));
      }
    } catch (SystemException se) {
      se.log(logLevel, logger);

      try {
        // The exception travels back as a record with its e field set, which Summarizer checks
        // after take.
        DataRecord dr = new DataRecord();
        dr.e = se;
        this.finishedFile.put(dr);
        return;
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
    } catch (Exception e) {
      logger.log(e);

      try {
        DataRecord dr = new DataRecord();
        dr.e = e;
        this.finishedFile.put(dr);
        return;
      } catch (Exception ex) {
        ex.printStackTrace();
        return;
      }
    } finally{
      logger.ln();
      logger.timestamp();
      logger.log("Thread number: " + threadNumber + "  shutdown");
      logger.close();
    }
  }

  /**
   * Called by Summarizer after the last block, while run waits on an empty queue, to output the
   * final grain that no grain change inside run flushed.
   */
  public void finish() throws FunctionException {
    // A thread that read no record has no nodes to flush.
    if (fileNodes == null) {
      return;
    }
    for (int i = 0; i < fileNodes.length; i++) {
      fileNodes[i].finish(currentGrain);
      WriterThread.put(fileNodes[i]);
    }
  }
}
