/*
 * Wraps one month directory whose parent is the year directory, and keeps the comparator used to
 * order the directories below it. getDays copies every range from the RangeFilter into a DirFilter
 * keyed by the year and month prefix. It lists the month's entries that the filter accepts, sorts
 * them, and wraps each in a DayDir that carries the same comparator.
 */
package pelmedor.read;

import pelmedor.summary.Range;
import pelmedor.summary.RangeFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MonthDir {
    private RangeFilter filter;
    private Comparator comp;
    private File dir;
    private String prefix;
    
    public MonthDir(File dir , RangeFilter filter, Comparator comp) {
        File p = dir.getParentFile();
        // The prefix is the parent's name followed by this directory's name, for example "12" and
        // "03" give "1203".
        prefix = p.getName() + dir.getName();
        this.dir = dir;
        this.filter = filter;
        this.comp = comp;
    }
    
    public List<DayDir> getDays() {
        Set ranges = filter.getRanges();
        Iterator i = ranges.iterator();
        DirFilter dayFilter = new DirFilter(prefix);
        while(i.hasNext()) {
            Range range = (Range)i.next();
            int beginYYYYMMDD = range.getBegin();
            int endYYYYMMDD = range.getEnd();
            // A fresh DirFilter is built on every call, so ranges added to the RangeFilter later
            // take effect on the next getDays.
            dayFilter.addRange(new Range(beginYYYYMMDD, endYYYYMMDD));
        }
        File[] dirs = dir.listFiles(dayFilter);
        
        // If listFiles returned null because dir is not a readable directory, this sort throws
        // NullPointerException.
        Arrays.sort(dirs, comp);
        List days = new ArrayList();
        for (int y = 0; y < dirs.length; y++) {
            DayDir dayDir = new DayDir(dirs[y], comp);
            days.add(dayDir);
        }
        return days;
    }
    
    public String toString() {
        return dir.getPath();
    }
}
