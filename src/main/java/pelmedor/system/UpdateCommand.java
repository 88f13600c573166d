/*
 * Command that takes the table, config and date range of an update request from its arguments; its
 * run does nothing, so callers read these values through the getters.
 */
package pelmedor.system;

public class UpdateCommand implements Command {
	private String config;
	/**
	 * Static, so the table name of the latest valid command is seen by every instance.
	 */
	public static String index;
	private int startYYYYMMDD;
	private int endYYYYMMDD;
	private int startBlock;
	private boolean valid;

	public UpdateCommand(String[] args) {
		// Needs five arguments, and DateRange checks the dates before they are parsed as yyyymmdd
		// ints; a bad range leaves valid false and the other fields unset.
		if (args.length == 5) {
			if (!DateRange.valid(args[3], args[4])) {
				System.out.println("Invalid date range.");
				valid = false;
				return;
			}
			valid = true;
			index = args[1];
			config = args[2];
			startYYYYMMDD = Integer.parseInt(args[3]);
			endYYYYMMDD = Integer.parseInt(args[4]);
		} else
			valid = false;
	}

	public boolean valid() {
		return valid;
	}

	public String usage() {
		return "update [table] [config] [startYYYYMMDD] [endYYYYMMDD]";
	}

	public String getConfig() {
		return config;
	}

	public String getIndex() {
		return index;
	}

	public int getStartBlock() {
		return startBlock;
	}

	public int getStartYYYYMMDD() {
		return startYYYYMMDD;
	}
	
	public int getEndYYYYMMDD() {
		return endYYYYMMDD;
	}

	public void run(Config config) {}

	public boolean needsResources() {
		return true;
	}
}
