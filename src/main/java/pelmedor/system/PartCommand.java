/*
 * Creates a new storage partition under PELMEDOR_HOME/storage/<name>. It builds the partition
 * directory and fills its conf subdirectory by recursively copying either conf/templates or an
 * existing partition's conf. It then adds empty table, load-queue, load-archive, dictionaries and
 * export directories, and does nothing if the partition directory already exists.
 */
package pelmedor.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Configures the directories required for running the engine.
 * 
 */
public class PartCommand implements Command {

	private String clone;
	private String name;
	private boolean valid;

	public PartCommand(String[] args) {
		// args[0] is the command word, so two elements give just a name and three add a partition
		// to clone; any other count leaves valid false and name null.
		if (args.length == 2 || args.length == 3) {
			valid = true;
			name = args[1];
			if(args.length==3){
				// cloning existing partition
				clone = args[2];
			}
		} else {
			valid = false;
		}
	}

	public boolean valid() {
		return valid;
	}

	public String usage() {

		return "part [name] <clone>";
	}

	public void run(Config config) {

		try {
			System.out.println("Adding new storage partition:"+name);
			
			String indexDir = Config.PELMEDOR_HOME+File.separatorChar+"storage";

		    String templateDir=null;
		    if(clone!=null){
		    	// A clone copies storage/<clone>/conf. Otherwise the conf/templates directory
		    	// under PELMEDOR_HOME is used.
		    	templateDir = indexDir+File.separatorChar+clone+File.separatorChar+"conf";		    
		    }else{
		    	templateDir = Config.PELMEDOR_HOME+File.separatorChar+"conf"+File.separatorChar+"templates";
		    }
		    String newPart = indexDir+File.separatorChar+name;
		    String newConf = newPart+File.separatorChar+"conf";
		    String newIndex =newPart+File.separatorChar+"table";
		    String newLoadQueue =newPart+File.separatorChar+"load-queue";
		    String newLoadArchive =newPart+File.separatorChar+"load-archive";
		    String newExport =newPart+File.separatorChar+"export";
		    String newDic =newPart+File.separatorChar+"dictionaries";
			
			
			File partDir = new File(newPart);
			
			// An existing partition directory stops the command before anything is created or
			// copied, so a rerun cannot overwrite that partition's conf files.
			if(partDir.exists()){
				System.out.println("Partition exists, exiting.");
				return;
			}else{
				partDir.mkdirs();
			}

			// copy the config files
			File confDir = new File(newConf);
			confDir.mkdirs();
			// If the template directory is missing, it is not a directory, so copyDirectory tries
			// to open it as a file and throws; the catch below then leaves a partition holding
			// only an empty conf directory.
			copyDirectory(new File(templateDir), confDir);
						
			File iDir = new File(newIndex);
			iDir.mkdirs();
			
			File lqDir = new File(newLoadQueue);
			lqDir.mkdirs();
			
			File laDir = new File(newLoadArchive);
			laDir.mkdirs();
			
			File dicDir = new File(newDic);
			dicDir.mkdirs();
	
			File eDir = new File(newExport);
			eDir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in the summarizer see the summarizer.log for details.");
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Recurses through sourceLocation, creating each missing target directory and copying each
	 * file in 1 KB chunks; an existing target file is overwritten.
	 */
	public  void copyDirectory(File sourceLocation, File targetLocation) throws IOException {

	    if (sourceLocation.isDirectory()) {
	        if (!targetLocation.exists()) {
	            targetLocation.mkdir();
	        }

	        String[] children = sourceLocation.list();
	        for (int i = 0; i < children.length; i++) {
	            copyDirectory(new File(sourceLocation, children[i]),
	                    new File(targetLocation, children[i]));
	        }
	    } else {

	        InputStream in = new FileInputStream(sourceLocation);
	        OutputStream out = new FileOutputStream(targetLocation);

	        // Copy the bits from input stream to output stream
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        in.close();
	        out.close();
	    }
	}

	public boolean needsResources() {
		return false;
	}
}
