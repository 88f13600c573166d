/*
 * Removes a whole storage table directory or, when a third argument is given, deletes one column's
 * files in every day block of the table. run picks the mode from the argument count. drop recurses
 * depth first, deleting files and then each emptied directory. dropCol walks the year, month, day
 * and block levels under the table directory.
 */
package pelmedor.system;

import java.io.File;

public class DropCommand implements Command {

	private String[] args;

	public DropCommand(String[] args) {
		this.args = args;
	}

	public boolean valid() {
		// Accepts a table name alone, or a table name plus a column.
		if (args.length == 2 || args.length == 3) {
		} else {
			return false;
		}
		return true;
	}

	public String usage() {
		return "drop [table] <column>";
	}

	public Selector getSelector() {
		return null;
	}

	public boolean needsResources() {
		return false;
	}

	public void run(Config config) {
		try {
			String dir = Config.PELMEDOR_HOME + File.separatorChar
					+ "storage" + File.separatorChar + args[1];
			if (args.length == 2) {
				drop(new File(dir));
			} else {
				dropCol(new File(dir, "table"), args[2]);
			}

		} catch (Exception e) {
			System.out.println("Error in list command:");
			System.out.println(e.getMessage());
			Trace trace = new Trace();
			trace.trace(e, "list", config.getLogsHome());
		}
	}

	public void drop(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				files[i].delete();
			} else {
				// Children go first because File.delete does not remove a non-empty directory.
				drop(files[i]);
			}
		}
		dir.delete();
	}

	public void dropCol(File dir, String col) {
		File[] years = dir.listFiles();
		for (int y = 0; y < years.length; y++) {
			File[] months = years[y].listFiles();
			for (int m = 0; m < months.length; m++) {
				File[] days = months[m].listFiles();
				for (int d = 0; d < days.length; d++) {
					File[] blocks = days[d].listFiles();
					for (int b = 0; b < blocks.length; b++) {
						File[] cols = blocks[b].listFiles();
						for (int c = 0; c < cols.length; c++) {
							// The column is the file name up to its first dot, so column "price"
							// matches "price.dat" and "price.idx" but not "prices.dat".
							String name = cols[c].getName().split("\\.")[0];

							if (name.equals(col)) {
								cols[c].delete();
							}
						}
					}
				}
			}
		}
	}

}
