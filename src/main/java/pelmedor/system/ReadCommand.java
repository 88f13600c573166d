/*
 * Parses a read request with an index, a selector and start and end dates, and checks the date
 * range. It then runs a Reader built from Config over those dates, printing any failure and
 * recording it through Trace in the logs directory.
 */
package pelmedor.system;

import pelmedor.read.Reader;

public class ReadCommand implements Command {

	private String select;
	private String index;
	private int startYYYYMMDD;
	private int endYYYYMMDD;
	private boolean valid;
	private String[] args;

	public ReadCommand() {

	}

	public ReadCommand(String[] args) {

		this.args = args;

		// Exactly five arguments are accepted; when the count or date range is rejected the fields
		// stay unset, so callers must check valid() before run.
		if (args.length == 5) {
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
		select = args[2];
		startYYYYMMDD = Integer.parseInt(args[3]);
		endYYYYMMDD = Integer.parseInt(args[4]);

	}

	public String getSelect() {
		return select;
	}

	public String[] getArgs() {
		return args;
	}

	public boolean valid() {
		return valid;
	}

	public String getIndex() {
		return index;
	}

	public String usage() {
		return "read [index ] [select] [startYYYYMMDD] [endYYYYMMDD]";
	}

	public void run(Config config) {
		try {

			Reader reader = new Reader(config);
			// Only the date bounds reach the Reader; index and select are available to other code
			// through the getters.
			reader.read(startYYYYMMDD, endYYYYMMDD);

		} catch (Exception e) {
			System.out.println("Error in the reader:");
			System.out.println(e.getMessage());
			Trace trace = new Trace();
			trace.trace(e, "reader", config.getLogsHome());

		}
	}
	public boolean needsResources() {
		return true;
	}
}
