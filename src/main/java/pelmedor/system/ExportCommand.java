/*
 * Runs a read over a date range of one index and writes the results to export files under that
 * index's storage directory. As a ReadCommand it supplies the index and select expression that the
 * index configuration compiles before run is called. run then installs an Exporter as the Reader's
 * static printer and reads from the start date to the end date.
 */
package pelmedor.system;

import pelmedor.read.Exporter;
import pelmedor.read.Reader;

import java.io.File;

public class ExportCommand extends ReadCommand{

	private String select;
	private String index;
	private int startYYYYMMDD;
	private int endYYYYMMDD;
	private boolean valid;
	private String []args;
	
	/**
	 * Leaves every field at its default, so valid returns false.
	 */
	public ExportCommand(){
		
	}

	public ExportCommand(String []args){
		this.args = args;
		// Exactly five arguments are accepted, with index, select, start date and end date after
		// the command word; any other count, or a range DateRange rejects, leaves valid false.
		if (args.length == 5) {
			if (!DateRange.valid(args[3], args[4])) {
				System.out.println("Invalid date range.");
				valid = false;
			} else {
				valid = true;
				index = args[1];
				select = args[2];
				startYYYYMMDD = Integer.parseInt(args[3]);
				endYYYYMMDD = Integer.parseInt(args[4]);
			}
			
		} else {
			valid = false;
		}
	}
	@Override
	public String getSelect(){
		return select;
	}
	
	@Override
	public String [] getArgs() {
		return args;
	}
	
	@Override
	public boolean valid(){
		return valid;
	}
	
	/**
	 * Returns the index on which a command is operating.
	 */
	@Override
	public String getIndex() {
		return index;
	}
	
	@Override   
	public String usage(){
		return "export [index ] [select] [startYYYYMMDD] [endYYYYMMDD]";
	}
	
	@Override
	public void run(Config config) {
		try{
			// The printer must be set before the Reader is built and read; substring(1, 2) keeps
			// the single character at position 1 of the load delimiter property.
			Reader.printer = new Exporter(Integer.parseInt(config.getProperty(Config.MAX_EXPORT_FILE_SIZE)),
					config.getProperty(Config.LOAD_DELIM).substring(1, 2), Config.PELMEDOR_HOME + File.separatorChar
					+ "storage" + File.separatorChar + index + File.separatorChar + "export");
			Reader reader = new Reader(config);
			reader.read(startYYYYMMDD, endYYYYMMDD);
		} catch (Exception e) {
			 System.out.println("Error in the reader:");
			 System.out.println(e.getMessage());
			 Trace trace = new Trace();
			 trace.trace(e, "reader", config.getLogsHome());
		}
	}
	 
	@Override
	public boolean needsResources() {
		return true;
	}
	
}
