/*
 * Counts the block entries under a three-level directory tree whose levels are a year, a month and
 * a day, all as numeric names. Only days inside the inclusive start to end range are counted. On
 * the start day alone, startBlock skips that many leading entries when positive, or keeps only the
 * last -startBlock entries when negative.
 */
package pelmedor.read;

import java.io.File;

public class Blocks {

    public Blocks() { }
    
    public int count(String rootDir, int startYYYYMMDD, int endYYYYMMDD, int startBlock) {
        int num = 0;
        File root = new File(rootDir);
        File[] years = root.listFiles();
        for (int y = 0; y < years.length; y++) {
            // Every entry at each level must have an integer name and be a directory. Otherwise
            // parseInt throws NumberFormatException, or listFiles returns null and the next loop
            // throws.
            int year = Integer.parseInt(years[y].getName());
            File[] months = years[y].listFiles();
            for (int m = 0; m < months.length; m++) {
                int month = Integer.parseInt(months[m].getName());
                File[] days = months[m].listFiles();
                for (int d = 0; d < days.length; d++) {
                    int day = Integer.parseInt(days[d].getName());
                    // Packs the path into one comparable integer. For example, year 12, month 3,
                    // day 7 gives 120000 + 300 + 7 = 120307.
                    int YYYYMMDD = (year*10000) + (month*100) + day;
                    if ((YYYYMMDD >= startYYYYMMDD) && (YYYYMMDD <= endYYYYMMDD)) {
                        File[] blocks = days[d].listFiles();
                        int s = 0;
                        if (YYYYMMDD == startYYYYMMDD) {
                            if (startBlock > 0) {
                                s = startBlock;
                            } else if (startBlock < 0) {
                                // For example, with 5 blocks and startBlock -2, s is 3 and 2
                                // blocks are counted; startBlock -9 clamps s to 0 and counts all
                                // 5.
                                s = Math.max(0, blocks.length + startBlock);
                            }
                        }
                        // Adds blocks.length - s, or nothing when s is not below the number of
                        // entries.
                        for (int i = s; i < blocks.length; i++) {
                            num++;
                        }
                    }
                }
            }
        }
        return num;
    }
}
