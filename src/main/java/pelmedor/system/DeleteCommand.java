/*
 * Deletes the day directories of a storage table whose year, month and day path falls within an
 * inclusive numeric range. valid requires a table name and two eight-digit bounds in order. run
 * parses the bounds and walks storage/<table>/table, parsing each directory name at the year,
 * month and day levels as a number. It removes each matching day together with its block
 * directories and the files in them.
 */
package pelmedor.system;

import java.io.File;

public class DeleteCommand implements Command {
	private Config config;
	private String[] args;

	public DeleteCommand(String[] args){
		this.args = args;
	}

	public boolean valid(){
		if(args.length==4){
			if(DateRange.valid(args[2], args[3])){
				return true;
			}else{
				System.out.println("Invalid date range.");
				return false;
			}
		}else{
			return false;
		}
	}
	
	public String usage(){
		return "delete [table] [startYYYYMMDD] [endYYYYMMDD]";
	}

	public Selector getSelector(){
		return null;
	}
	
	public boolean needsResources(){
		return false;
	}

	
	public void run(Config config){
		try{
			String table = args[1];
			int startYYYYMMDD = Integer.parseInt(args[2]);
			int endYYYYMMDD = Integer.parseInt(args[3]);
			
			delete(table, startYYYYMMDD, endYYYYMMDD);
			
		}catch(Exception e){
			System.out.println("Error in delete command:");
			System.out.println(e.getMessage());
			Trace trace = new Trace();
			trace.trace(e, "delete", config.getLogsHome());
		}
	}
	
	private void delete(String table, int startYYYYMMDD, int endYYYYMMDD){
		
		String root = Config.PELMEDOR_HOME+File.separatorChar+"storage"+File.separatorChar+table+File.separatorChar+"table";
		
		File dir = new File(root);
		if(!dir.exists()){
			System.out.println("Table does not exist: "+table);
			return;
		}
		
		File[] years = dir.listFiles();
		for(int y=0; y<years.length; y++){
			// Each entry at the year, month and day levels must have a numeric name; any other
			// name throws NumberFormatException, which ends the walk and is traced by run.
			int YYYY = Integer.parseInt(years[y].getName());
			File[] months = years[y].listFiles();
			for(int m=0; m<months.length; m++){
				int MM = Integer.parseInt(months[m].getName());
				File[] days = months[m].listFiles();
				for(int d=0; d<days.length; d++){
					int DD = Integer.parseInt(days[d].getName());
					
					// Folding the three numbers into one integer lets the test compare directly
					// with the eight-digit bounds; directories 12, 3 and 4 give 120304.
					int YYYYMMDD = YYYY*10000+MM*100+DD;
					if(YYYYMMDD>=startYYYYMMDD&&YYYYMMDD<=endYYYYMMDD){
						delete(days[d]);
					}
					
				}
			}
		}
	}
	
	/**
	 * Removes only two levels below the day: the files inside each block, then the block, then the
	 * day. File.delete returns false instead of throwing on a non-empty directory, so deeper
	 * content leaves the block and the day in place with no error.
	 */
	private void delete(File day){
		System.out.println("Deleting:"+day.getPath());
		File[] blocks = day.listFiles();
		for(int b=0; b<blocks.length; b++){
			File[] data = blocks[b].listFiles();
			for(int i=0; i<data.length; i++){
				data[i].delete();
			}
			blocks[b].delete();
		}
		day.delete();
	}
	// end class
}
