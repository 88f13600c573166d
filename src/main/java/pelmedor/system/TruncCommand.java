/*
 * Command that empties a table's storage by deleting every file and directory in the year, month,
 * day and block tree under PELMEDOR_HOME, leaving the table directory itself in place.
 */
package pelmedor.system;

import java.io.File;

public class TruncCommand implements Command {

	private Config config;
	private String[] args;

	public TruncCommand(String[] args) {
		this.args = args;
	}

	/**
	 * Exactly two arguments: the command word and the table name, which run reads from args[1].
	 */
	public boolean valid() {
		if (args.length == 2)
			return true;
		else
			return false;
	}

	public String usage() {
		return "trunc [table]";
	}

	public Selector getSelector() {
		return null;
	}

	public boolean needsResources() {
		return false;
	}

	/**
	 * Errors are printed, and their stack trace is written as delete.trace in the logs directory.
	 */
	public void run(Config config) {
		try {
			String table = args[1];
			delete(table);

		} catch (Exception e) {
			System.out.println("Error in delete trunc:");
			System.out.println(e.getMessage());
			Trace trace = new Trace();
			trace.trace(e, "delete", config.getLogsHome());
		}
	}

	/**
	 * Deletion runs bottom-up because File.delete removes a directory only when it is empty; a
	 * missing table only prints a message.
	 */
	private void delete(String table) {
		String root = Config.PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar
				+ table + File.separatorChar + "table";
		File dir = new File(root);

		if (!dir.exists()) {
			System.out.println("Table does not exist: " + table);
			return;
		}

		// Assumes exactly four directory levels above the data files; each level's children are
		// deleted before the level itself.
		File[] years = dir.listFiles(); // Year
		for (int y = 0; y < years.length; y++) {
			File[] months = years[y].listFiles(); // Month
			for (int m = 0; m < months.length; m++) {
				File[] days = months[m].listFiles(); // Day
				for (int d = 0; d < days.length; d++) {
					File[] blocks = days[d].listFiles(); // Block#
					for (int b = 0; b < blocks.length; b++) {
						File[] data = blocks[b].listFiles();
						for (int i = 0; i < data.length; i++) {
							data[i].delete();
						}
						blocks[b].delete();
					}
					days[d].delete();
				}
				months[m].delete();
			}
			years[y].delete();
		}
	}
}
