package pelmedor.read;

import pelmedor.lang.Col;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes records as delimited lines into files under outDir, one series
 * of files per export name, starting a new file once maxSize characters
 * would be exceeded.
 */
public class Exporter implements Printer {
    
    private String delim;
    private String outDir;
    private String lastName;
    private PrintWriter out = null;
    private int serialNumber;
    private int maxSize;
    private int currentSize;
    private Map serials = new HashMap();
        
    public Exporter(int maxSize, String delim, String outDir) {
        this.maxSize = maxSize;
        this.outDir = outDir;
        this.delim = delim;
    }
    
    public void open() {
        System.out.println("Exporting to directory:" + outDir);
    }
    
    /**
     * Only the file that is currently open needs closing. Earlier files were closed when the
     * series or the name changed.
     */
    public void close() throws Exception {
        if (out != null) {
            out.close();
        }
        System.out.println("Export complete");
    }
    
    /**
     * Records must carry an export name: a null one throws here.
     */
    public void print(Record record) throws Exception {
        
        String export = record.getExport();
        // lastName starts null, so the first record always opens a file. A new name starts at
        // serial 1, and a name that shows up again goes on with its next serial.
        if (!export.equals(lastName)) {
            if (out != null) {
                out.close();
                serials.put(lastName, new Integer(serialNumber));
            }
            lastName = export;
            serialNumber = serials.containsKey(export) ? ((Integer)serials.get(export)).intValue() + 1 : 1;
            currentSize = 0;
            File file = getOutFile(export, serialNumber);
            out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
        }
        
        StringBuilder buf = new StringBuilder();
        Col[] reads = record.getFields();
        for (int i = 0; i < reads.length; i++) {
            if (i > 0) {
                buf.append(delim);
            }
            Col read = reads[i];
            String value = read.toString();
            buf.append(value);
        }
        String line = buf.toString();
        
        // The size counts characters without line separators. When this line would push the file
        // past maxSize, it starts a new file with the next serial number, unless this file is empty.
        if (currentSize > 0 && line.length() + currentSize > maxSize) {
            if (out != null) {
                out.close();
            }
            File file = getOutFile(export, ++serialNumber);
            currentSize = 0;
            out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
        }
        
        currentSize += line.length();
        out.println(line);
    }
    
    /**
     * Files are named export.serial.txt, for example "orders.2.txt". outDir is created when
     * missing.
     */
    private File getOutFile(String export, int serial) {
        File p = new File(outDir);
        p.mkdirs();
        return new File(p, export + "." + serial + ".txt");
    }
}
