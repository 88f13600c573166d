/*
 * Accepts only the bare command word with no further arguments, then builds a Merger from the
 * supplied Config and runs its merge, printing any exception's stack trace instead of passing it
 * to the caller.
 */
package pelmedor.system;

import pelmedor.merge.Merger;

/**
 * Runs the merge command.
 * 
 */
public class MergeCommand implements Command {

	private boolean valid;

	public MergeCommand(String[] args) {
		if (args.length == 1) {
			valid = true;
		} else {
			valid = false;
		}
	}

	public boolean valid() {
		return valid;
	}

	public String usage() {

		return "-merge";
	}

	public Selector getSelector() {
		return null;
	}

	public void run(Config config) {

		try {
			Merger m = new Merger(config);
			m.merge();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	}
	public boolean needsResources() {
		return false;
	}
}
