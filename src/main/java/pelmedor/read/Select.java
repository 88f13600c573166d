/*
 * Streams records from a dated directory tree in the order year, month, day, block. open lists the
 * year directories that the date range allows and pushes them onto a stack. Each call to next
 * reads records from the current block through the DataRecord. When that block runs out,
 * readNextBlock pops the stack and expands each directory into its children until it reaches a
 * Block to load. Every record returned carries the date number of the block it came from. The
 * static LineNumber and RecordNumber counters are updated on the way.
 */
package pelmedor.read;

import pelmedor.data.ByteArray;
import pelmedor.data.DataRecord;
import pelmedor.file.FileHandler;
import pelmedor.file.FileStat;
import pelmedor.lang.BooleanFunction;
import pelmedor.lang.BooleanLiteral;
import pelmedor.lang.Col;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.lang.FunctionType;
import pelmedor.lang.LineNumber;
import pelmedor.lang.RecordNumber;
import pelmedor.summary.Range;
import pelmedor.summary.RangeFilter;
import pelmedor.time.TimeSeries;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class Select extends Function implements Selector {
    private Read[] reads;
    /**
     * The literal true lets every record through the check in next.
     */
    private BooleanFunction booleanFunc = new BooleanLiteral(true);
    private FileHandler fileHandler;
    private RangeFilter filter;
    /**
     * Holds YearDir, MonthDir, DayDir and Block objects together. Because pushes and pops both use
     * the tail, the last entry of each sorted child list is taken first.
     */
    private LinkedList stack=new LinkedList();
    private FileStat ready;
    private int readyIndex;
    private int readySize;
    private int recLength;
    private ByteArray bytes=new ByteArray();
    private DataRecord dataRecord;
    private TimeSeries timeSeries;
    private int recordsPerBlock;
    private int startYYYYMMDD;
    private int endYYYYMMDD;
    /**
     * Date number of the block now being read, set by parseDay and copied onto each Record.
     */
    private int exportNum=0;
    private Col[] fields;
    private String[] names;

    public FunctionType[][] strict() {
        return null;
    }

    /**
     * Each parameter is cast to Col, so any other kind of function throws ClassCastException here.
     */
    public void params(Function[] params) {
        fields=new Col[params.length];
        for (int i=0; i<params.length; i++) {
            fields[i]=(Col)params[i];
        }
    }
    public void open(int blockSize, String dir, DataRecord dataRecord,
            int startYYYYMMDD, int endYYYYMMDD) throws FunctionException {

        this.dataRecord=dataRecord;
        // Readies the record reader before any block is handed to it. readNextBlock later points
        // it at each block with setDir.
        dataRecord.initRead(blockSize);

        fileHandler=new FileHandler();

        int min=startYYYYMMDD;
        int max=endYYYYMMDD;
        // The whole read is limited to one inclusive range of YYYYMMDD numbers, which YearDir
        // narrows level by level.
        Range range=new Range(min,max);
        filter=new RangeFilter();
        filter.addRange(range);

        File rootDir=new File(dir);
        List<YearDir> years=YearDir.getYears(rootDir, filter, new DirDesc());
        for (int y=0; y<years.size(); y++) {
            stack.addLast(years.get(y));
        }
    }

    /**
     * Expands directories in place until a Block is popped, then loads that block and returns its
     * readBlock result. It returns -1 only once the stack is empty.
     */
    private int readNextBlock() throws IOException {
        while (  stack.size()!=0 ) {
            Object o=stack.removeLast();
            if ( o instanceof YearDir  ) {
                YearDir yearDir=(YearDir)o;
                List<MonthDir> months=yearDir.getMonths();
                for (int i=0; i<months.size(); i++) {
                    stack.addLast(months.get(i));
                }
            } else if ( o instanceof MonthDir  ) {
                MonthDir monthDir=(MonthDir)o;
                List<DayDir> days=monthDir.getDays();
                for (int i=0; i<days.size(); i++) {
                    stack.addLast(days.get(i));
                }
            } else if ( o instanceof DayDir  ) {
                DayDir dayDir=(DayDir)o;
                List<Block> blocks=dayDir.getBlocks();
                for (int i=0; i<blocks.size(); i++) {
                    stack.addLast(blocks.get(i));
                }
            } else if ( o instanceof Block  ) {
                Block block=(Block)o;
                // The date number must be set before the block is read, so that records from this
                // block carry its date.
                exportNum=parseDay(block.getDir());
                dataRecord.setDir(block.getDir());
                return dataRecord.readBlock();
            }
        }
        return -1;
    }

    /**
     * The counters are never reset. num counts every record read and rnum counts only the accepted
     * ones, across the whole life of this object.
     */
    int num=0;
    int rnum=0;
    public Record next() throws FunctionException {
        try {
            for (;;) {
                // A false result means the current block is used up, so the loop moves on to the
                // next block. A -1 result there ends the stream with null.
                if ( ! dataRecord.readRecord()  ) {
                    if ( readNextBlock()==-1) {
                        return null;
                    }
                } else {
                    num++;
                    LineNumber.LINE_NUMBER=num;
                    if ( booleanFunc.getBoolean()) {
                        rnum++;
                        RecordNumber.RECORD_NUMBER=rnum;
                        break;
                    }
                }
            }
            Record rec=new Record(this, fields);
            rec.setExport(Integer.toString(exportNum));
            return rec;
        } catch (FunctionException fe) {
            throw fe;
        } catch (Exception e) {
            throw new FunctionException("Error in read", this, e);
        }
    }

    /**
     * Builds yyyy*10000+mm*100+dd from the names of the block's parent, grandparent and
     * great-grandparent directories. For example, year "7", month "11" and day "3" give 71103. A
     * name that is not numeric throws NumberFormatException.
     */
    private int parseDay(File block) {
        File day=block.getParentFile();
        int dd=Integer.parseInt(day.getName());

        File month=day.getParentFile();
        int mm=Integer.parseInt(month.getName());

        File year=month.getParentFile();
        int yyyy=Integer.parseInt(year.getName());

        return (yyyy*10000)+(mm*100)+dd;
    }

}
