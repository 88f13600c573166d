/*
 * Entry point that maps the first argument to a Command, checks its arguments, builds Config, has
 * Config.parse load what that command needs, and then runs it. Each stage returns early on
 * failure, either printing usage or tracing the error, so run is reached only with a valid command
 * and a parsed configuration. Also holds helpers that open all resources or dictionaries and close
 * the ones already opened when one fails.
 */
package pelmedor.system;

import pelmedor.dictionary.Dictionary;
import pelmedor.dictionary.DiskDictionary;
import pelmedor.resources.DiskResource;
import pelmedor.resources.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * A constructor to a start a command. Parse the options and then revert to the necessary command class
 *
 */
public class CommandRunner {

	public  static void main(String[] args) throws Exception {
		System.out.println("");
		new CommandRunner(args);
	}
	
	public CommandRunner(String[] args) {
		
		Command com = getCommand(args);
		
		if (com == null) {
			printUsage();
			return;
		}
		
		if (! com.valid()) {
			System.out.println(com.usage());
			return;
		}
		
		// An unknown or invalid command line has already returned at this point, so no ini file is
		// read for it.
		Config config = null;
		try {
			config = new Config();
		} catch (Throwable e) {
			System.out.println("Initialization error:");
			System.out.println(e.getMessage());
			Trace trace = new Trace();
			// The constructor sets the static PELMEDOR_HOME before reading any ini file, so a
			// failure while reading them can still be logged under its logs directory.
			trace.trace(e, "system", Config.PELMEDOR_HOME + File.separatorChar + "logs");
			return;
		}
		

		try {
			// Failures in parse are traced to the logs directory but not printed to the console,
			// unlike construction failures above.
			config.parse(com);
		} catch (Throwable e) {
			Trace trace = new Trace();
			trace.trace(e, "system", config.getLogsHome());
			return;
		}

		com.run(config);
	}
	
	/**
	 * Matching is exact and case-sensitive on args[0]; empty args or an unknown word yields null,
	 * which the constructor turns into the general usage text. The whole array, command word
	 * included, goes to the command, so each command reads its own parameters from index 1.
	 */
	private Command getCommand(String[] args){
		if (args.length == 0) {
			return null;
		}
		String c = args[0];
		if (c.equals("-summarize")) {
			return new SummarizeCommand(args);
		}else if (c.equals("-load")) {
			return new LoadCommand(args);
		} else if (c.equals("-read")) {
			return new ReadCommand(args);
		} else if (c.equals("-delete")) {
			return new DeleteCommand(args);
		} else if (c.equals("-dump")) {
			return new DumpCommand(args);
		} else if (c.equals("-export")) {
			return new ExportCommand(args);
		}else if (c.equals("-trunc")) {
			return new TruncCommand(args);
		}else if (c.equals("-part")) {
			return new PartCommand(args);
		}else if (c.equals("-merge")) {
			return new MergeCommand(args);
		}else if (c.equals("-rollup")) {
			return new RollupCommand(args);
		} else if (c.equals("-archive")) {
			return new ArchiveCommand(args);
		} else if (c.equals("-stat")) {
			return new StatCommand(args);
		}  else if (c.equals("-drop")) {
			return new DropCommand(args);
		} else {
			return null;
		}
	}

	/**
	 * Calls load on each resource in map order. If one throws, the resources already loaded in
	 * this call are closed, errors from those closes are ignored, and the original exception is
	 * rethrown. With three resources where the second fails, only the first is closed and the
	 * third is never touched.
	 */
	private static void openResources(Config config) throws Exception {
		// open resources
		Map<String, Resource> resources = config.getResources();
		Iterator<Resource> it = resources.values().iterator();
		List<DiskResource> opened = new ArrayList<DiskResource>();
		while (it.hasNext()) {
			DiskResource dr = (DiskResource) it.next();
			try {
				dr.load();
				opened.add(dr);
			} catch (Exception e) {
				for (int i = 0; i < opened.size(); i++) {
					try {
						opened.get(i).close();
					} catch (Exception e1) {

					}
				}
				throw e;
			}
		}
	}

	/**
	 * Same unwinding as openResources, using open and close on each DiskDictionary.
	 */
	private static void openDictionaries(Config config) throws Exception {
		// open dictionaries
		Map<String, Dictionary> dicts = config.getDictionaries();
		Iterator it = dicts.values().iterator();
		List<DiskDictionary> opened = new ArrayList<DiskDictionary>();
		while (it.hasNext()) {
			DiskDictionary dd = (DiskDictionary) it.next();
			try {
				dd.open();
				opened.add(dd);
			} catch (Exception e) {
				for (int i = 0; i < opened.size(); i++) {
					try {
						opened.get(i).close();
					} catch (Exception e1) {

					}
				}
				throw e;
			}
		}
	}

	/**
	 * Printed when args is empty or its first word matches no command.
	 */
	private static void printUsage() {
		System.out.println("Usage:");
		System.out.println("stone [-options]");
		System.out.println("options include:");
		System.out.println("-delete <fields|summaries|reports> [regex]   Drops matching objects");
		System.out.println("-clean  Drops all data");
		System.out.println("-list <summaries|reports> <regex>   Lists matching objects");
		System.out.println("-dump <dictionary|resource> <name> [key]   Drops matching objects");
		System.out.println("-load        Runs the loader");
		System.out.println("-archive     Archives load files");
		System.out.println("-read        Runs the reader");
		System.out.println("-extract     Runs the reader in extract mode");
		System.out.println("-summarize   Runs the summarizer");
		System.out.println("-accumulate  Runs the accumulator");
		System.out.println("-consolidate  Runs the consolidator");
		System.out.println("-alert       Runs the alerter");
	}

}
