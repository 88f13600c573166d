/*
 * Reads an aggregator XML configuration with a validating SAX parser and turns each aggregator
 * element into a SummaryThread. The constructor builds paths under PELMEDOR_HOME and parses the
 * config file at once, so the threads are ready when construction returns. startElement compiles
 * attribute expressions into typed functions and collects cube templates, either at top level or
 * inside the open transaction. endElement closes transactions and, at the end of an aggregator,
 * packages the collected templates and active fields into a thread. Both callbacks share state
 * through instance fields and through static settings on Col and TransactionFunction, so they
 * depend on the order in which elements open and close.
 */
package pelmedor.system;

import pelmedor.data.DataRecord;
import pelmedor.data.Field;
import pelmedor.lang.BooleanFunction;
import pelmedor.lang.Col;
import pelmedor.lang.KeyFunction;
import pelmedor.lang.LongFunction;
import pelmedor.lang.StringLiteral;
import pelmedor.lang.TimeFunction;
import pelmedor.lang.TransactionFunction;
import pelmedor.summary.CubeTemplate;
import pelmedor.summary.FileTemplate;
import pelmedor.summary.SummaryFunction;
import pelmedor.summary.SummaryThread;
import pelmedor.transaction.Prop;
import pelmedor.transaction.PropTemplate;
import pelmedor.transaction.TransactionTrackerTemplate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SummarizersConfig extends DefaultHandler implements ErrorHandler {

	private Config parent;
	private String summariesDir;
	private String indexDir;
	/**
	 * Static, so the index name set by the latest constructor is seen by every instance.
	 */
	public static String index;
	private Command command;
	private Properties system;
	private String PELMEDOR_HOME = PelmedorConfig.PELMEDOR_HOME;
	private pelmedor.read.Selector select;

	/**
	 * Handed to Col at each aggregator start and later written into that aggregator's record as
	 * its active fields; a fresh set is made per aggregator.
	 */
	private Set activeFields = new TreeSet();
	private boolean showLocation = true;

	private SummaryThread currentSummaryThread;
	private List<SummaryThread> summaryThreads = new ArrayList<SummaryThread>();
	/**
	 * For the current aggregator: cubes outside any transaction, plus each transaction that ended
	 * holding at least one cube.
	 */
	private List<FileTemplate> topFiles = new ArrayList<FileTemplate>();
	/**
	 * Property templates gathered from property elements until a properties element ends; cleared
	 * when a transaction ends.
	 */
	private List<PropTemplate> tprops = new ArrayList<PropTemplate>();

	private FileTemplate currentFileTemplate;
	/**
	 * Non-null only between a transaction's start and end tags; decides where a cube template is
	 * placed.
	 */
	private TransactionTrackerTemplate currentTransaction;

	private Meter readMeter;
	private BooleanFunction threadFilter;

	private Map<String, String> summaries = new HashMap<String, String>();

	private int threadNum;
	private pelmedor.lang.Compiler compiler;

	/**
	 * Starts as the index config's record; each aggregator start replaces it with cloneRecord() of
	 * whatever record is current.
	 */
	private DataRecord dataRecord; // per aggregator record

	/**
	 * Set by the parser before parsing; used only to print the file and line on errors.
	 */
	private Locator locator;

	/**
	 * Compiled from the aggregator's grain attribute and passed to the thread built when that
	 * aggregator ends.
	 */
	private LongFunction grain;

	/**
	 * Paths are built before parse runs because the callbacks need the record and compiler. For
	 * example, index "web" and config "a.xml" give HOME/storage/web/index and
	 * HOME/aggregates/conf/a.xml.
	 */
	public SummarizersConfig(Config parent, SummarizeCommand command, pelmedor.lang.Compiler compiler,
			Properties system)
			throws Exception {
		this.parent = parent;
		this.command = command;
		this.compiler = compiler;
		this.system = system;
		this.dataRecord = parent.getIndexConfig().getDataRecord();
		this.index = command.getIndex();
		String configFile = command.getConfig();

		indexDir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar + index
				+ File.separatorChar + "index";

		String config = PELMEDOR_HOME + File.separatorChar + "aggregates" + File.separatorChar
				+ "conf" + File.separatorChar + configFile;
		summariesDir = PELMEDOR_HOME + File.separatorChar + "aggregates" + File.separatorChar
				+ "in";
		parse(config);
	}

	public String getIndex() {
		return index;
	}

	public String getIndexDir() {
		return indexDir;
	}

	public String getSummariesDir() {
		return summariesDir;
	}

	/**
	 * Returns a new array, so callers cannot add to the internal list.
	 */
	public SummaryThread[] getSummaryThreads() {
		return summaryThreads.toArray(new SummaryThread[summaryThreads.size()]);
	}

	/**
	 * Xerces is loaded by class name and DTD validation is turned on, so grammar violations reach
	 * error(), which throws.
	 */
	public void parse(String path) throws Exception {
		XMLReader parser = (XMLReader) Class.forName("org.apache.xerces.parsers.SAXParser")
				.newInstance();
		parser.setFeature("http://xml.org/sax/features/validation", true);
		parser.setContentHandler(this);
		parser.setErrorHandler(this);
		parser.parse(path);
	}

	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	public DataRecord getDataRecord() {
		return dataRecord;
	}

	/**
	 * The method declares no checked exceptions, so every failure is printed with its location and
	 * rethrown as an Error, which aborts the parse.
	 */
	public void startElement(String uri, String local, String raw, Attributes attrs) {
		try {

			if (raw.equals("aggregators")) {
				Col.inContext = true;

			} else if (raw.equals("aggregator")) {
				// Col is pointed at this aggregator's record and at a fresh field set before any
				// of its expressions are compiled.
				dataRecord = dataRecord.cloneRecord();
				activeFields = new TreeSet();
				topFiles = new ArrayList<FileTemplate>();
				Col.setDataRecord(dataRecord);
				Col.setActiveFields(activeFields);

				// The grain must compile to a LongFunction; any other result stops the
				// configuration.
				String src = attrs.getValue("grain");
				Object o = compiler.compile(src);
				if (!(o instanceof LongFunction)) {
					throw new SystemException("Invalid function type, LONG_FUNCTION expected: "
							+ src);
				}
				grain = (LongFunction) o;

			} else if (raw.equals("cube")) {
				String name = attrs.getValue("name");
				summaries.put(name, name);
				// A missing or non-numeric maxSize throws NumberFormatException, handled by the
				// generic Throwable branch below.
				int maxSize = Integer.parseInt(attrs.getValue("maxSize"));

				// The aggregate, where and groupby attributes must compile to a SummaryFunction, a
				// BooleanFunction and a KeyFunction respectively.
				String src = attrs.getValue("aggregate");
				Object result = compiler.compile(src);

				if (!(result instanceof SummaryFunction)) {
					throw new SystemException(
							"Invalid function type, SUMMARY_FUNCTION expected: " + src);
				}
				SummaryFunction func = (SummaryFunction) result;

				CubeTemplate cubeTemplate = new CubeTemplate(name, maxSize);

				src = attrs.getValue("where");
				result = compiler.compile(src);
				if (!(result instanceof BooleanFunction)) {
					throw new SystemException(
							"Invalid function type, BOOLEAN_FUNCTION expected: " + src);
				}
				BooleanFunction filter = (BooleanFunction) result;

				src = attrs.getValue("groupby");
				result = compiler.compile(src);
				if (!(result instanceof KeyFunction)) {
					throw new SystemException("Invalid function type, KEY_FUNCTION expected: "
							+ src);
				}

				KeyFunction keyFunc = (KeyFunction) result;
				cubeTemplate.setOperator(func);
				cubeTemplate.setFilter(filter);
				cubeTemplate.setKeyFunction(keyFunc);

				// Cubes inside a transaction belong to its tracker; all others go straight to the
				// aggregator's top-level list.
				if (currentTransaction == null) {
					topFiles.add(cubeTemplate);
				} else {
					currentTransaction.addFileTemplate(cubeTemplate);
				}

			} else if (raw.equals("transaction")) {
				Object o = compiler.compile(attrs.getValue("key"));
				KeyFunction id = null;
				if (o instanceof KeyFunction)
					id = (KeyFunction) o;
				else
					throw new SystemException(
							"Transaction key must be a KEY_FUNCTION:" + attrs.getValue("key"));

				o = compiler.compile(attrs.getValue("time"));
				TimeFunction time = null;
				if (o instanceof TimeFunction)
					time = (TimeFunction) o;
				else
					throw new SystemException("Transaction time must be an TIME_FUNCTION:"
							+ attrs.getValue("time"));

				// timeout and size default to -1 when the attribute is absent; a non-numeric value
				// raises a SystemException.
				int expires = parseInt(attrs.getValue("timeout"), -1);
				int size = parseInt(attrs.getValue("size"), -1);
				TransactionTrackerTemplate transactionTrackerTemplate = new TransactionTrackerTemplate(
						id, time, expires,
						size);

				currentTransaction = transactionTrackerTemplate;
				// Registered statically until the transaction's end tag clears it.
				TransactionFunction.setTracker(currentTransaction);

				// Stays false for the transaction's contents, so cubes inside it are compiled with
				// inContext off until endElement sets it back to true.
				Col.inContext = false;

			} else if (raw.equals("property")) {
				// inContext is on only while the property's value is compiled, then turned off
				// again for the rest of the transaction.
				Col.inContext = true;

				String name = attrs.getValue("name");
				String funcString = attrs.getValue("value");
				Object o = compiler.compile(funcString);
				Prop prop = null;
				if (o instanceof Prop)
					prop = (Prop) o;
				else
					throw new SystemException(
							"Transaction prop must be a PROP_FUNCTION:" + funcString);
				// The property name is stored as the key of a string literal, not as the raw
				// attribute text.
				PropTemplate p = new PropTemplate(new StringLiteral(name).getKey(), prop);
				tprops.add(p);
				Col.inContext = false;

			}

		} catch (SystemException se) {
			// Prints the location, the message and every cause's message down the chain, then
			// aborts with an Error.
			if (showLocation) {
				System.out.println("Configuration error:");
				logLocation();
			}
			System.out.println(se.getMessage());
			Throwable c = se.getCause();
			while (c != null) {
				System.out.println("-Cause:");
				System.out.println(c.getMessage());
				c = c.getCause();
			}
			throw new Error(se.getMessage(), se);

		} catch (Throwable e) {
			System.out.println("Configuration error:");
			logLocation();
			System.out.println("");
			System.out.println(e.getMessage());
			throw new Error("Error during configuration.", e);
		}
	}

	private void logLocation() {
		if (locator != null) {
			System.out.println(locator.getSystemId());
			System.out.println("Line number:" + locator.getLineNumber());
		}
	}

	public void endElement(String uri, String local, String raw) {
		if (raw.equals("transaction")) {
			// A transaction that holds only properties and no cubes adds nothing to the
			// aggregator.
			if (currentTransaction.fileTemplateCount() > 0) {
				topFiles.add(currentTransaction);
			}
			// Cleared so the next transaction starts with no properties.
			tprops.clear();

			currentTransaction = null;
			TransactionFunction.setTracker(null);
			Col.inContext = true;

		} else if (raw.equals("properties")) {
			// Snapshots the properties collected so far onto the open transaction.
			PropTemplate[] tp = tprops.toArray(new PropTemplate[tprops.size()]);
			currentTransaction.setProps(tp);

		} else if (raw.equals("aggregator")) {
			FileTemplate[] topTemplates = topFiles
					.toArray(new FileTemplate[topFiles.size()]);
			// The set is copied into an array before being cleared, so the record keeps its own
			// field list.
			dataRecord.setActiveFields((Field[]) activeFields.toArray(new Field[activeFields
					.size()]));
			SummaryThread summaryThread = new SummaryThread(parent, dataRecord, topTemplates);
			summaryThread.setGrain(grain);
			summaryThreads.add(summaryThread);
			activeFields.clear();
			threadNum++;

		} else if (raw.equals("aggregators")) {
			Col.inContext = false;
		}
	}

	/**
	 * Throws, so any validation error stops parsing immediately.
	 */
	public void error(SAXParseException e) {
		System.out.println("SAX Parsing Error");
		System.out.println(e.getMessage());
		if (locator != null) {
			System.out.println(locator.getSystemId());
			System.out.println("Line number:" + locator.getLineNumber());
		}
		throw new Error("SAX Eception", e);
	}

	/**
	 * Prints the message and location without throwing.
	 */
	public void fatalError(SAXParseException e) {
		System.out.println("SAX Parsing Error");
		System.out.println(e.getMessage());
		if (locator != null) {
			System.out.println(locator.getSystemId());
			System.out.println("Line number:" + locator.getLineNumber());
		}
	}

	/**
	 * Null gives the default, so an absent timeout yields -1; text such as "abc" raises a
	 * SystemException instead.
	 */
	private int parseInt(String i, int def) throws SystemException {
		if (i == null)
			return def;
		try {
			return Integer.parseInt(i);
		} catch (Exception e) {
			throw new SystemException("Error parsing int:" + i);
		}
	}

	/**
	 * Returns -1 for every name.
	 */
	public int getTypeValue(String typeName) throws IOException {
		return -1;
	}
}
