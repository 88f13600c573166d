/*
 * Scans two directory levels under aggregates/cubes: each directory there is treated as a day, and
 * each directory inside a day as an hour. Every .tsv file in an hour is rewritten into its day
 * directory, with the hour directory's name added to the file name. In each line, one
 * "::"-separated part of the first tab column is removed. The part removed depends only on the
 * length of the day directory's name, and the other columns are copied unchanged. The rewritten
 * files then sit in the day directory, where Merger groups them with other files by the text
 * before the first dot.
 */
package pelmedor.merge;

import pelmedor.system.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Rolls hour cubes up into their day directory by rewriting each
 * summary file without its hour key column.
 * 
 * /cubes/<day>/<hour>/name.X.tsv
 */
public class Rollup {
    
    private Config config;
    
    public Rollup(Config config) {
        this.config = config;
    }
    
    public void rollup() throws Exception {
        String s = config.PELMEDOR_HOME + File.separatorChar + "aggregates" + File.separatorChar + "cubes";
        File in = new File(s);
        walkDays(in);
    }
    
    /**
     * Plain files at the top level are ignored; only directories are handed to walkHours.
     */
    public void walkDays(File in) throws Exception {
        File[] files = in.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                walkHours(files[i]);
            }
        }
    }
    
    /** for each cube labeled hh, roll up that cube into
        a bigger cube labeled dd 
    **/
    public void walkHours(File in) throws Exception {
        File[] files = in.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                rollup(files[i], in);
            }
        }
    }
    
    /**
     * A day directory name of exactly 8 characters drops key part 4; any other length drops key
     * part 3.
     */
    private void rollup(File hour, File day) throws Exception {
        File[] summaries = getFiles(hour);
        String dayName = day.getName();
        int hourCol = 0;
        if (dayName.length() == 8) {
            hourCol = 4;
        } else {
            hourCol = 3;
        }
        for (int i = 0; i < summaries.length; i++) {
            BufferedReader in = new BufferedReader(new FileReader(summaries[i]));
            String name = summaries[i].getName();
            String[] parts = name.split("\\.");
            // Uses the first three dot-separated parts of the name. For example, "a.b.c.tsv" under
            // hour "07" becomes "a.b.c.07.tsv", and a name with fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            String newName = parts[0] + "." + parts[1] + "." + parts[2] + "." + hour.getName() + ".tsv";
            // FileWriter truncates any existing file of that name, so rerunning the rollup
            // replaces earlier output rather than appending to it.
            PrintWriter out = new PrintWriter( new FileWriter(new File (day, newName)));
            String line = null;
            while ((line = in.readLine()) != null) {
                String[] lparts = line.split("\t");
                // The key loses its hour part, and every value column after it is kept.
                out.println(dropJoin(lparts[0].split("::"), hourCol) + line.substring(lparts[0].length()));
            }
            in.close();
            out.close();
        }
    }
    
    /**
     * Joins parts with "::", leaving out index drop. For example, [a,b,c,d,e] with drop 4 gives
     * "a::b::c::d". A key with no more than drop parts comes back with nothing removed.
     */
    private String dropJoin(String[] parts, int drop) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i != drop) {
                if (i > 0) {
                    buf.append("::");
                }
                buf.append(parts[i]);
            }
        }
        return buf.toString();
    }
    
    private File[] getDirs(File root) {
        ArrayList dirs = new ArrayList();
        File[] files = root.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                dirs.add(files[i]);
            }
        }
        return (File[])dirs.toArray(new File[dirs.size()]);
    }
    
    /**
     * Matches only on the ".tsv" ending; subdirectories are not searched.
     */
    private File[] getFiles(File root) {
        ArrayList summaries = new ArrayList();
        File[] files = root.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(".tsv")) {
                summaries.add(files[i]);
            }
        }
        return (File[])summaries.toArray(new File[summaries.size()]);
    }
}
