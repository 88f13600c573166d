/*
 * Drives one read pass. It opens the printer, then opens the static selector with the block size,
 * the index directory and the date bounds. It prints every record until next returns null and
 * closes the printer. The selector, data record and printer are static, so they are shared by
 * every Reader and must be set before read is called.
 */
package pelmedor.read;

import pelmedor.data.DataRecord;
import pelmedor.system.Config;

public class Reader {
    
    private Config config;
    /**
     * Must be set before read, or select.open throws NullPointerException.
     */
    public static Selector select;
    public static DataRecord dataRecord;
    public static Printer printer = new DefaultPrinter();
    private int count;
    private int recNum = 0;
    
    public Reader(Config config) throws Exception {
        this.config = config;
    }
    
    public void read(int startYYYYMMDD, int endYYYYMMDD) throws Exception {
        printer.open();
        // parseInt throws NumberFormatException when the "index-block-size" property is missing or
        // not an integer.
        int maxFileSize = Integer.parseInt(config.getProperty("index-block-size"));
        String indexDir = config.getIndexConfig().getIndexDir();
        select.open(maxFileSize, indexDir, dataRecord, startYYYYMMDD, endYYYYMMDD);
        Record record = null;
        while ((record = select.next()) != null) {
            printer.print(record);
        }
        printer.close();
    }
}
