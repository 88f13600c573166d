/*
 * Reads the system, language and macro settings from ini files under PELMEDOR_HOME/conf at
 * construction, then builds on parse whatever further configuration the given command needs. The
 * constructor sets the static PELMEDOR_HOME, loads system.ini into props and validates it, then
 * passes language.ini and macros.ini to the expression compiler. parse must follow the
 * constructor; until then getIndexConfig and getSummarizersConfig return null, and getResources
 * and getDictionaries throw. parse builds PelmedorConfig for every command, an IndexConfig for
 * load, read, summarize, stat and index dumps, and a SummarizersConfig for summarize. It registers
 * closing shutdown hooks when the command asks for them.
 */
package pelmedor.system;

import pelmedor.data.DataRecord;
import pelmedor.dictionary.Dictionary;
import pelmedor.lang.BooleanFunction;
import pelmedor.load.DelimitedRecord;
import pelmedor.resources.Resource;
import pelmedor.summary.FileTemplate;
import pelmedor.summary.SummaryThread;
import pelmedor.transaction.PropTemplate;
import pelmedor.transaction.TransactionTrackerTemplate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.TreeSet;

import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * Holds the system settings and the configuration needed by the running command.
 *
 */
public class Config extends DefaultHandler implements ErrorHandler {

	/**
	 * Set from the environment by the constructor; static so commands can build storage paths
	 * through Config.PELMEDOR_HOME.
	 */
	public static String PELMEDOR_HOME;
	/**
	 * All of these keys must be present in system.ini, checked by verifySystem; all but
	 * dictionaries-transactional and load-delim must also parse as integers.
	 */
	public static final String DICTIONARIES_COMMIT_EVERY = "dictionaries-commit-every";
	public static final String DICTIONARIES_TRANSACTIONAL = "dictionaries-transactional";
	public static final String LOG_LEVEL = "log-level";
	public static final String LOG_MODE = "log-mode";
	public static final String LOAD_DELIM = "load-delim";
	public static final String LOAD_EXCEPTIONS_MAX = "max-load-exceptions";
	public static final String LOAD_READ_BUFFER_SIZE = "load-read-buffer-size";
	public static final String MAX_LOAD_FIELDS = "max-load-fields";
	public static final String INDEX_BLOCK_SIZE = "index-block-size";
	public static final String MAX_EXPORT_FILE_SIZE = "export-file-size";
	

	/**
	 * Receives the language and macro properties in the constructor and is passed on to
	 * IndexConfig and SummarizersConfig.
	 */
	private pelmedor.lang.Compiler compiler = new pelmedor.lang.Compiler();

	// load specific

	private DelimitedRecord delimitedRecord;
	private DataRecord dataRecord;
	private List fields = new ArrayList();

	/**
	 * props holds system.ini, lang holds language.ini and macros holds macros.ini; loadProps fills
	 * each one once and rejects a name repeated within one file.
	 */
	private Properties props = new Properties();
	private Properties lang = new Properties();
	private Properties macros = new Properties();

	private Map<String, Integer> types = new HashMap<String, Integer>();

	private int logLevel;
	private String logsHome;
	private int logMode;
	private String pluginsHome;
	private boolean showLocation = true;

	// misc members

	private Map<String, Resource> resources = new HashMap<String, Resource>();

	// summary specific
	private SummaryThread currentSummaryThread;
	private List<SummaryThread> summaryThreads = new ArrayList<SummaryThread>();
	private List<PropTemplate> tprops = new ArrayList<PropTemplate>();
	private FileTemplate currentFileTemplate;
	private int fieldIndex = -1;
	private int reportIndex = 0;
	private Meter loadMeter;
	private Meter readMeter;

	// report specific

	private Stack stack = new Stack();
	private String reportName;
	private Map<String, List> reports = new HashMap<String, List>();
	private Map<String, List> alerts = new HashMap<String, List>();

	private Command command;

	// summary specific

	private Map<String, String> summaries = new HashMap<String, String>();
	private TreeSet activeDelimitedFields = new TreeSet();
	private TreeSet activeFields;
	private Locator locator;
	private boolean summarizeInc;
	private boolean files;
	private int threadNum;
	private boolean transactions;
	private pelmedor.read.Selector select;
	private Map<String, Dictionary> dictionaries = new HashMap<String, Dictionary>();
	private String dictionaryDir;
	private String mode;
	private int commitEvery;
	private BooleanFunction loadFilter;
	private BooleanFunction threadFilter;
	private TransactionTrackerTemplate currentTransaction;

	public SummarizersConfig getSummarizersConfig() {
		return summarizersConfig;
	}

	/**
	 * SAX calls this before parse events so positions can be reported; here the locator is only
	 * stored.
	 */
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;

	}

	public int getLogLevel() {
		return logLevel;
	}

	public String getLogsHome() {
		return logsHome;
	}

	public int getLogMode() {
		return logMode;
	}

	/**
	 * Builds a new array from the list on each call, so changing the returned array does not
	 * change the list.
	 */
	public SummaryThread[] getSummaryThreads() {

		return summaryThreads
				.toArray(new SummaryThread[summaryThreads.size()]);
	}

	public BooleanFunction getLoadFilter() {
		return loadFilter;
	}

	public Meter getLoadMeter() {
		return loadMeter;
	}

	public DelimitedRecord getDelimitedRecord() {
		return delimitedRecord;
	}

	public DataRecord getDataRecord() {
		return dataRecord;
	}

	public IndexConfig getIndexConfig() {
		return indexConfig;
	}

	/**
	 * 
	 * @return the dictionaries configured for this deployment
	 */
	public Map<String, Dictionary> getDictionaries() {
		// indexConfig is created only by parse, and only for load, read, summarize, stat and
		// dictionary dump commands. For other commands, or before parse, this throws
		// NullPointerException.
		return indexConfig.getDictionaries();
	}

	/**
	 * 
	 * @return the user resources configured for this deployment
	 */
	public Map<String, Resource> getResources() {
		// pelmedorConfig is set only by parse, so this call needs parse to have run.
		return pelmedorConfig.getResources();
	}

	/**
	 * 
	 * @param key
	 *            the name of the property
	 * @return the value that is associated with the property, null if not
	 *         assigned
	 */
	public String getProperty(String key) throws IOException {

		// props is filled only from system.ini, so keys from language.ini or macros.ini are not
		// found here.
		return props.getProperty(key);
	}

	/**
	 * Reads the system and language settings from the conf directory under
	 * PELMEDOR_HOME and checks the log settings.
	 * @throws Exception 
	 */
	public Config() throws Exception {
		// find the root directory

		PELMEDOR_HOME = System.getenv("PELMEDOR_HOME");

		// If the environment variable is unset, PELMEDOR_HOME is null and string concatenation
		// yields a path starting with "null", so reading system.ini fails.
		File confDir = new File(PELMEDOR_HOME + File.separatorChar + "conf");

		File sysini = new File(confDir, "system.ini");
		loadProps(sysini, props);
		// Runs straight after system.ini is read, so a missing or non-numeric key ends
		// construction before the other files are loaded.
		verifySystem();
		

		File langini = new File(confDir, "language.ini");
		loadProps(langini, lang);
		compiler.setLang(lang);

		// Macros are "name: expression" lines, expanded by macropointer('name').
		File macrosini = new File(confDir, "macros.ini");
		loadProps(macrosini, macros);
		compiler.setMacros(macros);

		logsHome = PELMEDOR_HOME + File.separatorChar + "logs";
		// verifySystem has already checked that both keys exist and parse as integers, so these
		// two calls cannot throw.
		logLevel = Integer.parseInt(props.getProperty(Config.LOG_LEVEL));
		logMode = Integer.parseInt(props.getProperty(Config.LOG_MODE));

		// Out-of-range values exit the JVM with status 1 instead of throwing, so CommandRunner's
		// catch and trace are not reached in this case.
		if (logLevel < 1 || logLevel > 3) {
			System.out.println("-Log level must either be 1, 2 or 3");
			System.exit(1);
		}

		if (logMode < 1 || logMode > 3) {
			System.out.println("-Log mode must either be 1, 2 or 3");
			System.exit(1);
		}

	}
	
	private PelmedorConfig pelmedorConfig;
	private IndexConfig indexConfig;
	private SummarizersConfig summarizersConfig;

	/**
	 * Lines are trimmed and kept only if they contain a colon and do not start with '#'. The name
	 * is the text before the first colon and the value the text after it, both trimmed, so "a: b:
	 * c" gives name "a" and value "b: c". A name already in p throws, and lines without a colon
	 * are skipped. The finally block closes the reader even when that exception is thrown.
	 */
	private void loadProps(File f, Properties p) throws Exception {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(f));
			String line = in.readLine();
			while (line != null) {
				line = line.trim();
				if (line.indexOf(":") > -1 && line.indexOf("#") != 0) {
					int delimIndex = line.indexOf(":");
					String name = line.substring(0, delimIndex).trim();
					String value = line.substring(delimIndex + 1).trim();
					if (p.containsKey(name)) {
						throw new Exception("Duplicate property:" + name);
					} else {
						p.put(name, value);
					}
				}
				line = in.readLine();
			}

		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Returns true only when directory d directly contains entries named conf, lib, warehouse and
	 * logs. d must name a readable directory, because listFiles returns null for anything else.
	 */
	private boolean validWorkingDir(String d) {

		File dir = new File(d);

		File[] files = dir.listFiles();

		boolean warehouse = false;
		boolean conf = false;
		boolean logs = false;
		boolean lib = false;

		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (name.equals("conf")) {
				conf = true;
			} else if (name.equals("lib")) {
				lib = true;
			} else if (name.equals("warehouse")) {
				warehouse = true;
			} else if (name.equals("logs")) {
				logs = true;
			}
		}

		if (warehouse && conf && logs && lib) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * @param command the command being run; decides which configuration is loaded
	 */
	public void parse(Command command) throws Exception {
		// The resources hook is registered before PelmedorConfig loads any resource, so it is in
		// place even if a later step throws.
		Runtime runtime = Runtime.getRuntime();
		if (command.needsResources()) {
			runtime.addShutdownHook(new CloseResources(this));
		}
		
		// Built for every command; its constructor loads each resource file immediately.
		pelmedorConfig = new PelmedorConfig(command, props, lang);
		
		// A dump gets index configuration only when it names an index, that is, when getIndex is
		// non-null.
		if (command instanceof LoadCommand || command instanceof ReadCommand
				|| command instanceof SummarizeCommand
				|| command instanceof StatCommand
				|| (command instanceof DumpCommand && ((DumpCommand)command).getIndex() != null)) {
			indexConfig = new IndexConfig(this, command, compiler, props);
			
			if (command.needsResources()) {
				// The dictionary hook is registered only here, after an IndexConfig exists,
				// because getDictionaries reads through it.
				runtime.addShutdownHook(new CloseDictionaries(this));
			}

			if(command instanceof SummarizeCommand){
				summarizersConfig = new SummarizersConfig(this, (SummarizeCommand)command, compiler, props);
			}
		}
	}

	
	/**
	 * Checks to make sure all required system settings are set.
	 * @throws Exception 
	 */
	public void verifySystem() throws Exception{
		// These two keys only need to be present; their values are not checked.
		String[] checkStrings = new String[]{
				DICTIONARIES_TRANSACTIONAL, 
				LOAD_DELIM};
		for(int i=0; i<checkStrings.length; i++){
			String s  = props.getProperty(checkStrings[i]);
			if(s == null){
				throw new Exception("The system setting '"+checkStrings[i]+"' is undefined");
			}
		}
		
		// These keys must be present and parse as int; a value such as "x" makes parseInt throw
		// NumberFormatException, which propagates out of the constructor.
		String[] checkInts = new String[]{
				DICTIONARIES_COMMIT_EVERY, 
				LOAD_READ_BUFFER_SIZE, 
				LOAD_EXCEPTIONS_MAX, 
				MAX_LOAD_FIELDS,
				INDEX_BLOCK_SIZE,
				MAX_EXPORT_FILE_SIZE,
				LOG_LEVEL,
				LOG_MODE};
		
		for(int i=0; i<checkInts.length; i++){
			String s  = props.getProperty(checkInts[i]);
			if(s == null){
				throw new Exception("The system setting '"+checkInts[i]+"' is undefined");
			}else{
				Integer.parseInt(s);
			}
		}
		
	}
	

}
