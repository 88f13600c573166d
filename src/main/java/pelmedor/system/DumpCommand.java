/*
 * Prints the contents of one named disk resource or dictionary to standard output, either every
 * entry or the single key given as the last argument. valid checks the arguments, getIndex exposes
 * a dictionary's partition for the index configuration, and run looks the object up in the maps of
 * the Config it receives. Resources print as key:value lines and dictionaries as term:id lines.
 */
package pelmedor.system;

import pelmedor.data.ByteArray;
import pelmedor.dictionary.DiskDictionary;
import pelmedor.resources.DiskResource;
import pelmedor.resources.ResourceIterator;

import java.util.Map;

public class DumpCommand implements Command {

	private Config config;
	private String []args;
	
	
	
	public DumpCommand(String []args) {
		this.args = args;	
	}

	@Override
	public boolean valid(){
		// The length check comes first so the args[1] and args[2] reads below stay in range; a
		// fourth argument is the optional key.
		if (args.length != 3 && args.length != 4)
			return false;
		if (!args[1].equals("resource") && !args[1].equals("dictionary") ) {
			return false;
		}
		// A dictionary is named with its partition.
		if (args[1].equals("dictionary") && getIndex() == null) {
			return false;
		}
		return true;
	}
	
	@Override
	public String usage() {
		return "-dump resource <name> [key] | -dump dictionary <index>/<name> [key]";
	}

	/**
	 * The partition of a dictionary named <index>/<name>; null for a resource.
	 */
	public String getIndex() {
		// The slash must follow at least one character: "sales/regions" gives "sales", while
		// "/regions" or "regions" give null and so fail valid.
		if (args[1].equals("dictionary") && args[2].indexOf('/') > 0) {
			return args[2].substring(0, args[2].indexOf('/'));
		}
		return null;
	}

	public Selector getSelector() {
		return null;
	}	
	
	@Override
	public boolean needsResources() {
		return true;
	}
	@Override
	public void run(Config config) {
		this.config = config;
		try {
			String type = args[1];
			String name = args[2];
			String key = null;
			if (args.length == 4) {
				key = args[3];
			}
			if (type.equals("dictionary")) {
				// Only the part after the first slash names the dictionary in the map, so
				// "sales/regions" looks up "regions".
				dumpDictionary(name.substring(name.indexOf('/') + 1), key);
			} else if (type.equals("resource")) {
				dumpResource(name, key);
			}
		} catch (Exception e) {
			System.out.println("Error in dump command:");
			System.out.println(e.getMessage());
		}
	}
	
	public void dumpDictionary(String name, String key) throws Exception {
		Map dicts = config.getDictionaries();
		DiskDictionary dict = (DiskDictionary)dicts.get(name);
		if (key == null) {
			// With no key the iterator is drained until next returns null, printing each term with
			// its id.
			ResourceIterator ri = dict.terms();
			ByteArray term = null;
			while ((term = ri.next()) != null) {
				int id = dict.getId(term);
				System.out.println(term.toString() + ":"  + id);
			}	
		} else {
			int id = dict.getId(new ByteArray(key));
			System.out.println(key + ":"  + id);
		}
	}
	
	public void dumpResource(String name, String key) throws Exception {
		Map resources = config.getResources();
		DiskResource resource = (DiskResource)resources.get(name);
		if (key == null) {
			ResourceIterator ri = resource.keys();
			ByteArray k = null;
			while ((k = ri.next()) != null) {
				ByteArray value = resource.getValue(k);
				System.out.println(k.toString() + ":"  + value.toString());
			}
		} else {
			ByteArray value = resource.getValue(new ByteArray(key));
			System.out.println(key + ":"  + value.toString());	
		}
	}
}
