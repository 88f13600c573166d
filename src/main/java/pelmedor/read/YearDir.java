/*
 * Lists the year and month directories of the date tree that fall inside a RangeFilter of YYYYMMDD
 * ranges. getYears cuts each range down to years, and getMonths cuts it down to year-month
 * numbers. Each level sorts its children with the caller's comparator. Each level also hands the
 * original full-date filter down, so deeper levels can narrow further.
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

public class YearDir {
    private RangeFilter filter;
    private Comparator comp;
    private File dir;

    public static List<YearDir> getYears(File root, RangeFilter filter, Comparator comp) {
        Set ranges=filter.getRanges();
        Iterator i=ranges.iterator();
        RangeFilter yearFilter=new RangeFilter();
        while (i.hasNext()) {
            Range range=(Range)i.next();

            int beginYYYYMMDD=range.getBegin();
            // Integer division drops month and day. For example, the range 71103..90215 becomes
            // years 7..9.
            int beginYYYY=beginYYYYMMDD/10000;

            int endYYYYMMDD=range.getEnd();
            int endYYYY=endYYYYMMDD/10000;

            yearFilter.addRange(new Range(beginYYYY, endYYYY));
        }
        // If root is not a readable directory, listFiles returns null and the sort below throws
        // NullPointerException.
        File[] dirs = root.listFiles(yearFilter);
        Arrays.sort(dirs, comp);

        List<YearDir> years=new ArrayList<YearDir>();
        for (int y=0; y<dirs.length; y++) {
            YearDir yearDir=new YearDir(dirs[y], filter, comp);
            years.add(yearDir);
        }

        return years;
    }

    public YearDir(File dir, RangeFilter filter, Comparator comp) {
        this.dir=dir;
        this.filter=filter;
        this.comp=comp;
    }

    public List<MonthDir> getMonths() {
        Set ranges=filter.getRanges();
        Iterator i=ranges.iterator();
        DirFilter monthFilter=new DirFilter(dir.getName());
        while (i.hasNext()) {
            Range range=(Range)i.next();

            int beginYYYYMMDD=range.getBegin();
            // Dividing by 100 keeps year and month. For example, 71103..90215 becomes 711..902, so
            // the filter also receives the year directory's name.
            int beginRange=beginYYYYMMDD/100;

            int endYYYYMMDD=range.getEnd();
            int endRange=endYYYYMMDD/100;

            monthFilter.addRange(new Range(beginRange, endRange));
        }
        File[] dirs = dir.listFiles(monthFilter);
        Arrays.sort(dirs, comp);

        List<MonthDir> months=new ArrayList<MonthDir>();
        for (int y=0; y<dirs.length; y++) {
            MonthDir monthDir=new MonthDir(dirs[y], filter, comp);
            months.add(monthDir);
        }

        return months;

    }

    public String toString() {
        return dir.getPath();
    }
}
