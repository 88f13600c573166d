/*
 * Coordinates one aggregation run over the stored blocks between two dates. It keeps the summary
 * threads that have file templates, counts the blocks, then starts a writer thread, a read-ahead
 * thread and the summary threads. Each block the read-ahead thread delivers goes to all summary
 * threads at once, and the next block is fetched only after every thread hands it back, so the
 * threads share one record per step. Before each block is handed out, the day, quarter and week
 * keys are set from the block's directory path. A normal end advances the day key, flushes each
 * thread's last nodes, then queues a non-node object that stops the writer.
 */
package pelmedor.summary;

import pelmedor.data.DataRecord;
import pelmedor.data.Field;
import pelmedor.read.Blocks;
import pelmedor.system.Config;
import pelmedor.system.IndexConfig;
import pelmedor.system.Logger;
import pelmedor.system.SummarizersConfig;
import pelmedor.system.SystemException;
import pelmedor.time.DaySeries;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class Summarizer {
  private Config config;

  private RangeFilter rangeFilter;

  private int maxFileSize;

  private SummaryThread[] summaryThreads;

  private int logLevel;

  private Logger logger;

  private String summariesHome;
  private String dataWarehouseHome;

  private int startYYYYMMDD;
  private int endYYYYMMDD;
  private int startBlock;
  private String runFile;
  /**
   * Static, so each constructed Summarizer overwrites the value seen through the class.
   */
  public static String outDir;

  /**
   * Reused by advanceDay to roll the active date forward by one day.
   */
  public Calendar cal = new GregorianCalendar();

  public Summarizer(Config config, int startYYYYMMDD, int endYYYYMMDD, int startBlock) {
    this.startYYYYMMDD = startYYYYMMDD;
    this.endYYYYMMDD = endYYYYMMDD;
    this.startBlock = startBlock;
    this.config = config;
    outDir = Config.PELMEDOR_HOME + File.separatorChar +"aggregates" + 
    File.separatorChar + "cubes"; 
    
  }

  public void summarize() throws Exception {
    try {
      //set up logging and tracing
      logLevel = Integer.parseInt(config.getProperty("log-level"));
      int logMode = Integer.parseInt(config.getProperty("log-mode"));

      IndexConfig indexConfig = config.getIndexConfig();
      SummarizersConfig summarizersConfig = config.getSummarizersConfig();

      dataWarehouseHome = indexConfig.getIndexDir();

      DataRecord dataRecord = indexConfig.getDataRecord();

      String logsHome = config.getLogsHome();
      logger = new Logger(logsHome, "aggregator", logMode);
      logger.timestamp();
      logger.log("Aggregator startup");

      //summary threads
      summaryThreads = summarizersConfig.getSummaryThreads();
      // Threads without file templates are dropped here, before field selection, numbering and
      // start.
      summaryThreads = selectThreads(summaryThreads);

      //get active fields
      List<Field> activeFields = selectActiveFields(summaryThreads);

      ///////////////Partition settings//////////////////////////
      maxFileSize = Integer.parseInt(config.getProperty("index-block-size"));

      logger.ln();
      logger.log("Aggregator settings");

      logger.log("-index-block-size: " + maxFileSize);
      logger.log("-Partition: " + dataWarehouseHome);

      ////////////Count the number of blocks to be processed/////////////
      Blocks blocks = new Blocks();
      int blockCount =
          blocks.count(dataWarehouseHome, startYYYYMMDD, endYYYYMMDD, startBlock);

      // With no blocks the run returns before any thread starts; the finally block still closes
      // the logger, and no stop object is queued because the writer thread was never started.
      if (blockCount == 0) {
        System.out.println("0 records found.");
        return;
      }

      System.out.println("Scanning " + blockCount + " blocks");
      ///////////////Create the read ahead thread////////////////
      ReadAheadThread readAheadThread =
          new ReadAheadThread(dataWarehouseHome, startYYYYMMDD, endYYYYMMDD, startBlock,
              maxFileSize, dataRecord, activeFields);

      //////////////Write thread////////////////////////
      WriterThread writerThread = new WriterThread();
      // Started before the summary threads, so nodes they queue are taken as they arrive rather
      // than filling the 30000-slot queue.
      writerThread.start();

      //start the read ahead thread
      readAheadThread.setLogInfo(logsHome, logMode, logLevel);
      readAheadThread.start();
      ///////start the summary threads/////////////////////////////////
      logger.ln();

      for (int i = 0; i < summaryThreads.length; i++) {
        logger.log("Initailizing thread: " + i);
        // Must be set before start because run uses it to name the thread's log file,
        // "aggregator_thread." plus this number.
        summaryThreads[i].setThreadNumber(i);
        summaryThreads[i].start();
      }

      ///////////////Loop over the read ahead thread///////////////////////////////
      ///////////////The read ahead loop is the outermost loop////////////////////
      if (summarizeFiles(readAheadThread, blockCount)) {
        // Runs only after a complete pass and moves the year-month-day key one day past the last
        // block's day before the final flush.
        advanceDay();

        for (int i = 0; i < summaryThreads.length; i++) {
          // Each flush queues nodes onto the writer queue ahead of the stop object below.
          summaryThreads[i].finish();
        }
      }

      // Any object that is not a FileNode ends the writer loop; the queue is first in, first out,
      // so the writer reaches this only after all nodes queued by the finish calls are written.
      WriterThread.put(new String(""));

    } catch (SystemException se) {
      se.printStackTrace();
      // Stops the writer on failure too, so its thread does not stay blocked on take.
      WriterThread.put(new String(""));
      if (logger != null) {
        logger.log("Exception occurred during aggregation:");
        se.log(logLevel, logger);
      }
      throw se;
    } finally {
      if (logger != null) {
        logger.ln();
        logger.timestamp();
        logger.log("Aggregator shutdown");
        logger.close();
      }
    }

  }

  /**
   * Reads the active year, month and day set by parseDay and writes the next calendar day to the
   * year-month-day key only; the separate year, month, day, quarter and week keys keep their
   * values. Example: 2023-12-31 gives 20240101, and 2024-02-28 gives 20240229.
   */
  private void advanceDay(){
    int yyyy = ActiveYear.ACTIVE_YEAR.intValue();
    int mm = ActiveMonth.ACTIVE_MONTH.intValue();
    int dd = ActiveDay.ACTIVE_DAY.intValue();

    //set up a date object and advance by one day
    // date objects in java start months at zero
    this.cal.set(yyyy, mm - 1, dd, 0, 0 ,0); 
    this.cal.add(GregorianCalendar.DAY_OF_MONTH, 1);

    yyyy = this.cal.get(GregorianCalendar.YEAR);
    // Adding 1 turns the zero-based month back into 1 to 12.
    mm = this.cal.get(GregorianCalendar.MONTH)+1;
    dd = this.cal.get(GregorianCalendar.DAY_OF_MONTH);
    
    // map date fields to active variables
    ActiveYearMonthDay.ACTIVE_KEY.setInt((yyyy * 10000) + (mm * 100) + (dd));
  }

  /**
   * Keeps threads with at least one file template, in their original order; the result may be
   * empty, in which case blocks are still read but no summary thread runs.
   */
  private SummaryThread[] selectThreads(SummaryThread[] threads) {
    List<SummaryThread> list = new ArrayList<SummaryThread>();

    for (int i = 0; i < threads.length; i++) {
      if (threads[i].getFileTemplates().length > 0) {
        list.add(threads[i]);
      }
    }

    return list.toArray(new SummaryThread[list.size()]);
  }

  /**
   * Builds the union of the kept threads' active fields in first-seen order, with duplicates
   * judged by Field.equals through contains; the list is then handed to the read-ahead thread.
   */
  private List<Field> selectActiveFields(SummaryThread[] threads) {
    List<Field> list = new ArrayList<Field>();

    for (int i = 0; i < threads.length; i++) {
      DataRecord record = threads[i].record;
      Field[] fields = record.getActiveFields();

      for (int f = 0; f < fields.length; f++) {
        if (!list.contains(fields[f])) {
          list.add(fields[f]);
        }
      }
    }

    return list;
  }

  /**
   * Pads a percentage of up to three digits to exactly five characters: 7 gives "7%   " and 100
   * gives "100% ". Five matches the five backspaces in summarizeFiles and the initial "0%   ".
   */
  private String pad(int i) {
    String s = Integer.toString(i);
    s = s + "%";

    while (s.length() < 5) {
      s = s + " ";
    }

    return s;
  }

  /**
   * Returns true when getReadyRecord yields null and every thread has been sent a stop record.
   * Returns false as soon as a summary thread reports an exception, and the caller then skips the
   * day advance and final flush.
   */
  private boolean summarizeFiles(ReadAheadThread readAheadThread, int numBlocks)
      throws Exception {
    long begin = 0;
    long end = 0;
    System.out.print("Completion status: 0%" + "   ");
    int blockCount = 0;

    for (DataRecord currentRecord = readAheadThread.getReadyRecord(); currentRecord != null;
        currentRecord = readAheadThread.getReadyRecord()) {
    
      ++blockCount;
      logger.ln();
      logger.log("Summarizing block: " + currentRecord.getDir().getPath());
      begin = System.nanoTime();

      // Keys are set while all summary threads are idle, since the previous block was collected
      // from each of them before this point.
      this.parseDay(currentRecord.getDir());
      //Load the shared card
      for (int i = 0; i < summaryThreads.length; i++) {
        // Every thread gets the same record object; each queue holds one item, and the thread
        // already took its previous record, so put does not wait.
        summaryThreads[i].putDataRecord(currentRecord);
      }

      //imprison the for loop until the summary thread finishes
      //release the shared card once the summary thread is idle
      for (int i = 0; i < summaryThreads.length; i++) {
        // take blocks until this thread has processed the whole block or failed, so the loop ends
        // only when all threads are done with the shared record.
        DataRecord finishedRecord = summaryThreads[i].getDataRecord();

        if (finishedRecord.e != null) {
          finishedRecord.e.printStackTrace();
          System.out.println("");

          System.out.println("");
          System.out.println("Exception in summary thread " + i);
          System.out.println("");
          System.out.println(finishedRecord.e.getMessage());
          System.out.println("Summarization aborted. See thread log for details.");

          logger.log("Exception in summary thread " + i);
          readAheadThread.putFinishedRecord(finishedRecord);

          for (int j = 0; j < summaryThreads.length; j++) {
            System.out.println("Signaling shutdown to thread: " + j);
            logger.log("Signaling shutdown to thread: " + j);
            // The failure record is sent to every thread as its next input, including the thread
            // that raised the exception.
            summaryThreads[j].putDataRecord(finishedRecord);
          }

          return false;
        }
      }

      // Returned to the read-ahead thread only after all threads have finished with it, so it is
      // not refilled while still being read.
      readAheadThread.putFinishedRecord(currentRecord);

      end = System.nanoTime();

      // Example: 3 of 8 blocks gives 37.5, truncated to 37.
      int percentComplete = (int) (((double) blockCount / (double) numBlocks) * 100);
      // Erases the five characters written by the previous status, or by the initial "0%   ".
      System.out.print("\b\b\b\b\b");
      System.out.print(pad(percentComplete));
      // Nanoseconds divided by 1E06 give the block's time in milliseconds.
      logger.log("Time: " + Double.toString((end - begin) / 1E06));
    }

    logger.ln();
    System.out.println("");

    for (int i = 0; i < summaryThreads.length; i++) {
      logger.log("Signaling shutdown to thread: " + i);
      // A fresh DataRecord serves as the stop signal; SummaryThread.run returns on a record whose
      // getReadBytes() is null.
      summaryThreads[i].putDataRecord(new DataRecord());
    }

    return true;
  }

  /**
   * Date of the last parsed block as YYYYMMDD; it starts at 0, so the first block always sets the
   * keys.
   */
  private int currentDay;
  private DaySeries daySeries = new DaySeries();
  
  /**
   * Expects each block directory to sit under year, month and day directories and reads the three
   * numbers from their names; a non-numeric name throws NumberFormatException. Keys are recomputed
   * only when the day differs from the previous block's.
   */
  private void parseDay(File block) throws Exception{
    File day = block.getParentFile();
    int dd = Integer.parseInt(day.getName());
    File month = day.getParentFile();
    int mm = Integer.parseInt(month.getName());
    File year = month.getParentFile();
    int yyyy = Integer.parseInt(year.getName());
    // Example: year 2024, month 5, day 17 gives 20240517.
    int YYYYMMDD = (yyyy*10000) + (mm*100) + dd;
    
    if(YYYYMMDD != currentDay){
      currentDay = YYYYMMDD;
      
      ActiveMonth.ACTIVE_MONTH.setInt(mm);
      ActiveDay.ACTIVE_DAY.setInt(dd);
      ActiveYear.ACTIVE_YEAR.setInt(yyyy); 
      ActiveYearMonthDay.ACTIVE_KEY.setInt(YYYYMMDD);
      
      //quarters and weeks
      int q = daySeries.getQuarter(mm);
      int ww = daySeries.getWeek(YYYYMMDD);
      int weekYear = yyyy;
      
      // A week number above 6 in January belongs to the previous year's last week, so the week key
      // uses the prior year; a week number below 6 in December belongs to the next year's first.
      if(mm==1 && ww > 6){
        weekYear--;
      }
      if(mm==12 && ww < 6){
        weekYear++;
      }
      
      int dayOfWeek = daySeries.getDayOfWeek(YYYYMMDD);
      
      // Example: 2024-05-17 with quarter 2 gives 202400000 + 20000 + 500 + 17 = 202420517.
      int YYYYQQMMDD = (yyyy*100000) +(q*10000) + (mm*100) + dd;
      // Example: week year 2024, week 20, day of week 5 gives 2024000 + 200 + 5 = 2024205.
      int YYYYWWD = (weekYear*1000) + (ww*10) + dayOfWeek;
      //set date keys
      ActiveYearQuarterMonthDay.ACTIVE_KEY.setInt(YYYYQQMMDD);
      ActiveYearWeekDay.ACTIVE_KEY.setInt(YYYYWWD);
    }
  }

}
