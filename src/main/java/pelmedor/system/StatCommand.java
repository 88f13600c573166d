/*
 * Walks every year, month, day and block directory under the configured index directory, totalling
 * records, blocks and .dat file bytes. It prints overall totals and a per-column breakdown in
 * megabytes. Each block's stats file supplies that block's record count, and any error is printed
 * and passed to Trace under "stat".
 */
package pelmedor.system;

import pelmedor.read.Block;
import pelmedor.read.DayDir;
import pelmedor.read.DirAsc;
import pelmedor.read.MonthDir;
import pelmedor.read.YearDir;
import pelmedor.summary.Range;
import pelmedor.summary.RangeFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Displays aggregate statistics about a table.
 * 
 */
public class StatCommand implements Command {

	private boolean valid;
	private String index;

	public StatCommand(String[] args) {
		// Accepts exactly the command word plus a table name; the name is stored, but run takes
		// the directory from Config rather than from this field.
		if (args.length == 2) {
			index = args[1];
			valid = true;
		} else {
			valid = false;
		}
	}

	public boolean valid() {
		return valid;
	}
	public String getIndex(){
		return index;
	}

	public String usage() {

		return "-stat [index]";
	}

	public void run(Config config) {

		try {
			
			RangeFilter fileFilter = new RangeFilter();
			// The range spans years 1000 through 3000 in YYYYMMDD form, covering every date
			// directory whose year falls in that span.
			Range range = new Range(10000101, 30001231);
			fileFilter.addRange(range);
			
			String dataWarehouse = config.getIndexConfig().getIndexDir();
			long records = 0;
			long bytes = 0;
			int blockCount = 0;
			Map<String, Long> columns = new HashMap<String, Long>();

			List<YearDir> years = YearDir.getYears(new File(dataWarehouse),fileFilter, new DirAsc());

			for (int y = 0; y < years.size(); y++) {
				List<MonthDir> months = years.get(y).getMonths();
				for (int m = 0; m < months.size(); m++) {
					List<DayDir> days = months.get(m).getDays();
					for (int d = 0; d < days.size(); d++) {
						List<Block> blocks = days.get(d).getBlocks();
						for (int i = 0; i < blocks.size(); i++) {
							Block block = blocks.get(i);

							File dir = block.getDir();
							File stats = new File(dir, "stats");
							BufferedReader in = new BufferedReader(new FileReader(stats));
							// Only the first line of stats is read and parsed as an int; a missing
							// file or non-numeric line throws and ends the whole walk in the catch
							// below.
							records += Integer.parseInt(in.readLine());
							in.close();
							blockCount++;

							File[] cols = dir.listFiles();

							for (int c = 0; c < cols.length; c++) {
								File col = cols[c];
								if(col.getName().endsWith(".dat")){
									// The column name is the text before the first dot, so
									// "price.dat" counts under "price", and its bytes accumulate
									// across all blocks.
									String colName = col.getName().split("\\.")[0];
									bytes = bytes + col.length();
									if (columns.containsKey(colName)) {
										Long colBytes = columns.get(colName);
										long cb = colBytes.longValue();
										cb = cb + col.length();
										columns.put(colName, new Long(cb));
									} else {
										Long colBytes = new Long(col.length());
										columns.put(colName, colBytes);
									}	
								}
								
								
							}

						}
					}
				}
			}

			System.out.println("Total records:" + records);
			System.out.println("Total blocks:" + blockCount);
			// Integer division by 1,000,000 rounds down, so 1,999,999 bytes prints as 1 and
			// anything under 1,000,000 prints as 0.
			System.out.println("Total MB:" + bytes / 1000000);

			Iterator it = columns.keySet().iterator();
			System.out.println("Column MB:");
			while (it.hasNext()) {
				String colName = (String) it.next();
				Long b = columns.get(colName);
				System.out.println("    " + colName + ":" + b.longValue()
						/ 1000000);
			}

		} catch (Exception e) {
			System.out.println("Error in stat command:");
			System.out.println(e.getMessage());
			Trace trace = new Trace();
			trace.trace(e, "stat", config.getLogsHome());

		}
	}
	public boolean needsResources() {
		return true;
	}
}
