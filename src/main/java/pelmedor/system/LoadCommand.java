package pelmedor.system;

import pelmedor.load.Loader;

/**
 * A Command to load data into an Pelmedor index.
 */
public class LoadCommand implements Command {
	
	/**
	 * Flag set to true if a load-archive will be executed.
	 */
	private boolean archive;
	private String index;
	/**
	 * Flag set to true if the command arguments are valid.
	 */
	private boolean valid;

	/**
	 * Creates a load command.
	 * 
	 * @param args The command line arguments.
	 */
	public LoadCommand(String []args) {
		// "load <index>" loads from load-queue and "load <index> archive" loads from load-archive.
		if (args.length == 2) {
			index = args[1];
			valid = true;
		}
		else if (args.length == 3) {
			// With any third word other than "archive", index is set but valid stays false.
			index = args[1];
			if (args[2].equals("archive")) {	
				valid = true;
				archive = true;
			}
		} else {
			valid = false;
		}
	}

	/**
	 * Is this a valid load command?
	 * 
	 * @return Returns true if the command arguments are valid;
	 */
	public boolean valid(){
		return valid;
	}
	
	
	/**
	 * Gets the index specified by this command.
	 * 
	 * @return The index name.
	 */
	public String getIndex() {
		return index;
	}
	
	/**
	 * Does this load command specify the archive flag?
	 * 
	 * @return Returns true if an archive load will be executed.
	 */
	public boolean archive() {
		// IndexConfig uses this flag to choose the load directory, and run() passes it to Loader.
		return archive;
	}
	
	/**
	 * Gets the usage for a load command.
	 * 
	 * @return load [index] < archive>
	 */
	public String usage(){
		return "load [index] < archive>";
	}
	
	public Selector getSelector() {
		return null;
	}
	
	/**
	 * Executes a load command.
	 */
	public void run(Config config) {
		 try{
			 Loader loader = new Loader(config, archive);
			 loader.load();
		 } catch (Exception e) {
			 // Failures are printed and traced under "loader" in the logs home, not rethrown.
			 System.out.println("Error in the loader:");
			 System.out.println(e.getMessage());
			 System.out.println("See loader.log for details.");
			 Trace trace = new Trace();
			 trace.trace(e, "loader", config.getLogsHome());
		 }
	 }
	
	 /**
	 * Does load require an open index. 
	 * 
	 * @return Returns true.
	 */
	public boolean needsResources() {
		return true;
	}
}
