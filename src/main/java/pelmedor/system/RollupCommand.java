/*
 * Checks that the command came with no extra arguments, then constructs a Rollup from the Config
 * and runs it; failures are printed as stack traces and not passed to the caller.
 */
package pelmedor.system;

import pelmedor.merge.Rollup;

/**
 * Runs the rollup command.
 * 
 */
public class RollupCommand implements Command {

	private boolean valid;

	public RollupCommand(String[] args) {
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

		return "rollup";
	}

	public Selector getSelector() {
		return null;
	}

	public void run(Config config) {

			try {
				Rollup r = new Rollup(config);
				r.rollup();
			} catch (Exception e) {
				e.printStackTrace();
			}
	
	
	}
	public boolean needsResources() {
		return false;
	}
}
