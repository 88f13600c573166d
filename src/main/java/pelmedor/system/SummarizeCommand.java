/*
 * Parses an aggregate request with a table, a config name, start and end dates and an optional
 * starting block. It passes the dates and block to a Summarizer built from the runtime Config,
 * printing failures rather than rethrowing them.
 */
package pelmedor.system;

import pelmedor.summary.Summarizer;

/**
 * Processes the initial aggregation command.
 * 
 */
public class SummarizeCommand implements Command {

	private String config;
	/**
	 * Static, so each successfully parsed command overwrites the single table name shared by all
	 * instances.
	 */
	public static String index;
	private int startYYYYMMDD;
	private int endYYYYMMDD;
	private int startBlock;
	private boolean valid;

	public SummarizeCommand(String[] args) {

		if (args.length == 5 || args.length == 6) {
			if (DateRange.valid(args[3], args[4])) {
				valid = true;
			} else {
				System.out.println("Invalid date range.");
				valid = false;
				return;
			}
		} else {
			valid = false;
			return;
		}

		index = args[1];
		config = args[2];
		startYYYYMMDD = Integer.parseInt(args[3]);
		endYYYYMMDD = Integer.parseInt(args[4]);
		// A sixth argument sets the block to start from; for example "aggregate t c 20100101
		// 20100131 3" starts at block 3, and without it startBlock is 0.
		if (args.length == 6) {
			startBlock = Integer.parseInt(args[5]);
		} else {
			startBlock = 0;
		}

	}

	public boolean valid() {
		return valid;
	}

	public String usage() {

		return "aggregate [table] [config] [startYYYYMMDD] [endYYYYMMDD] <startBlock>";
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

	public void run(Config config) {

		try {
			Summarizer summarizer = new Summarizer(config, this.startYYYYMMDD,
					this.endYYYYMMDD, this.startBlock);
			summarizer.summarize();
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("Error in the summarizer see the summarizer.log for details.");
			System.out.println(e.getMessage());
		}

	}

	public boolean needsResources() {
		return true;
	}
}
