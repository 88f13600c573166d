/*
 * Walks the cubes tree and the merged tree in step, one directory level at a time. In each
 * directory it skips a group whose merged output is at least as new as all of its inputs. Each
 * stale group is merged in two passes. First, a multi-way merge repeatedly writes the pending row
 * with the greatest first tab column into a .temp file. Then adjacent rows with equal keys are
 * summed into one row in groupKey.tsv, with "::" in the row turned into tabs, and the .temp file
 * is deleted. When each input is sorted descending by its first column, equal keys end up adjacent
 * for the second pass.
 */
package pelmedor.merge;

import pelmedor.system.Config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Merges the summary files under aggregates/cubes into aggregates/merged,
 * mirroring the directory tree. Files in a directory are grouped by the
 * part of their name before the first '.', and each group is merged into
 * one groupKey.tsv when any of its files is newer than that output.
 */
public class Merger {
    
    /**
     * Only PELMEDOR_HOME is read from it, to build the input and output roots.
     */
    private Config config;
    
    public Merger(Config config) {
        this.config = config;
    }
    
    public void merge() throws Exception {
        // Both roots sit side by side under PELMEDOR_HOME/aggregates, so each directory below
        // cubes maps to the same relative path below merged.
        String s = config.PELMEDOR_HOME + File.separatorChar + "aggregates" + File.separatorChar + "cubes";
        String p = config.PELMEDOR_HOME + File.separatorChar + "aggregates" + File.separatorChar + "merged";
        File in = new File(s);
        File out = new File(p);
        walk(in, out);
    }
    
    /**
     * Files are grouped by the text before the first dot, so "clicks.a.b.tsv" and "clicks.c.tsv"
     * both land in group "clicks". Only .tsv files are considered.
     */
    private void walk(File in, File out) throws Exception {
        File[] summaries = getFiles(in);
        File[] dirs = getDirs(in);
        Map groups = new HashMap();
        for (int i = 0; i < summaries.length; i++) {
            String groupKey = summaries[i].getName().split("\\.")[0];
            if (groups.containsKey(groupKey)) {
                List group = (List)groups.get(groupKey);
                group.add(summaries[i]);
            } else {
                List group = new ArrayList();
                group.add(summaries[i]);
                groups.put(groupKey, group);
            }
        }
        // merge here
        Iterator it = groups.keySet().iterator();
        while (it.hasNext()) {
            String groupKey = (String)it.next();
            List group = (List)groups.get(groupKey);
            // If this output does not exist yet, lastModified returns 0, so any existing input
            // makes the group stale.
            File f = new File(out.getPath() + File.separatorChar + groupKey + ".tsv");
            boolean mod = false;
            for (int i = 0; i < group.size(); i++) {
                File summary = (File)group.get(i);
                // One input newer than the output is enough to rebuild the whole group; the loop
                // stops at the first such file.
                if (f.lastModified() < summary.lastModified()) {
                    mod = true;
                    break;
                }
            }
            if (mod) {
                merge(group, groupKey, out);
            }
        }
        // recurse here
        for (int i = 0; i < dirs.length; i++) {
            // The output directory for a child need not exist yet; merge creates it with mkdirs
            // only when a group there is written.
            walk(dirs[i], new File(out, dirs[i].getName()));
        }
    }
    
    /**
     * Every file in the group stays open until the first pass ends, and rows holds at most one
     * pending line per file.
     */
    private void merge(List files, String groupKey, File outDir) throws Exception {
        String[] rows = new String[files.size()];
        BufferedReader[] ins = new BufferedReader[files.size()];
        for (int i = 0; i < files.size(); i++) {
            File f = (File)files.get(i);
            ins[i] = new BufferedReader(new FileReader(f));
        }
        // Needed because walk passes output paths that may not exist yet.
        outDir.mkdirs();
        File ofile = new File(outDir, groupKey + ".temp");
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(ofile)));
        LinkedList stack = new LinkedList();
        while (true) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] == null) {
                    // Only a slot emptied by the last pick is refilled. At end of file readLine
                    // keeps returning null, so that slot stays empty.
                    rows[i] = ins[i].readLine();
                }
            }
            String current = null;
            String greatest = null;
            int greatestIndex = 0;
            // Of the pending rows, this picks the one whose first tab column compares greatest.
            // That is, comp(greatest, current) < 0 replaces the pick. On ties the earliest file
            // wins.
            for (int i = 0; i < rows.length; i++) {
                current = rows[i];
                // The first non-null row becomes the starting pick, because greatest remains null
                // while the rows before it are null.
                if (greatest == null) {
                    greatest = current;
                    greatestIndex = i;
                } else if (current != null){
                    int comp = comp(greatest, current);
                    if (comp < 0) {
                        greatest = current;
                        greatestIndex=i;
                    }
                }
            }
            // Every slot is null only when all inputs are exhausted.
            if (greatest == null) {
                break;
            } else {
                out.println(greatest);
                // Clearing the slot makes the next round read the following line from that same
                // file.
                rows[greatestIndex] = null;
            }
        }
        for (int i = 0; i < ins.length; i++) {
            ins[i].close();
        }
        while (stack.size() > 0) {
            String sout = (String)stack.removeLast();
            out.println(sout);
        }
        out.close();
        // second pass: combine adjacent rows with the same key
        BufferedReader fin = new BufferedReader(new FileReader(ofile));
        File tfile = new File(outDir, groupKey + ".tsv");
        PrintWriter fout = new PrintWriter(new FileWriter(tfile));
        String current = null;
        String last = null;
        while ((current = fin.readLine()) != null) {
            if (last != null) {
                if (comp(last, current) == 0) {
                    // The summed row becomes last, so a run of three equal keys folds into one
                    // row.
                    current = merge(last, current);
                } else {
                    // Each finished row has every "::" replaced by a tab before it is written.
                    fout.println(last.replace("::", "\t"));
                }
            }
            last = current;
        }
        // The final row is still held in last after the loop and is written here; an empty .temp
        // produces an empty .tsv.
        if (last != null) {
            fout.println(last.replace("::", "\t"));
        }
        fin.close();
        fout.close();
        // The .temp file is deleted only after the .tsv is fully written.
        ofile.delete();
    }
    
    /* sums the numeric columns of two rows that share the same key column */
    private String merge(String s1, String s2) {
        // Columns after the first are parsed as long and added in place of s1's, so "k\t3\t4" and
        // "k\t5\t1" give "k\t8\t5". A non-numeric column throws NumberFormatException, and an s2
        // with fewer columns than s1 throws ArrayIndexOutOfBoundsException.
        String[] parts1 = s1.split("\t");
        String[] parts2 = s2.split("\t");
        for (int i = 1; i < parts1.length; i++) {
            long l1 = Long.parseLong(parts1[i]);
            long l2 = Long.parseLong(parts2[i]);
            parts1[i] = Long.toString(l1+l2);
        }
        return join(parts1);
    }
    
    private String join(String[] parts) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                buf.append("\t");
            }
            buf.append(parts[i]);
        }
        return buf.toString();
    }
    
    /**
     * Compares only the text before the first tab, using String.compareTo, so "10" sorts before
     * "9".
     */
    private int comp(String s1, String s2) {
        String[] parts1 = s1.split("\t");
        String[] parts2 = s2.split("\t");
        return parts1[0].compareTo(parts2[0]);
    }
    
    /**
     * listFiles returns null for a path that is not a readable directory, which makes the loop
     * throw NullPointerException.
     */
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
     * Keeps entries whose name ends in ".tsv", without checking that they are regular files.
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
