/*
 * Reads an index's partition.xml with a validating SAX parser and turns it into the field layout,
 * load expressions, load filter and meter for the command being run. The constructor picks the
 * index and directories from the command's type, sets static disk dictionary settings, then parses
 * with this object as content and error handler. startElement builds fields from column elements
 * and attaches compiled load expressions; endElement completes the DataRecord when columns closes
 * and fixes active fields when loader and reader close. For read commands the select is compiled
 * after parsing and published through static fields of Reader and Col.
 */
package pelmedor.system;

import pelmedor.data.DataRecord;
import pelmedor.data.Field;
import pelmedor.data.fields.Bytes;
import pelmedor.data.fields.Int;
import pelmedor.data.fields.Int1;
import pelmedor.data.fields.Int2;
import pelmedor.data.fields.Int3;
import pelmedor.data.fields.Int4;
import pelmedor.data.fields.LongInt;
import pelmedor.data.fields.TimeInt;
import pelmedor.dictionary.Dictionary;
import pelmedor.dictionary.DictionaryFactory;
import pelmedor.dictionary.DiskDictionary;
import pelmedor.lang.BooleanFunction;
import pelmedor.lang.BytesFunction;
import pelmedor.lang.Col;
import pelmedor.lang.DataColumn;
import pelmedor.lang.DictionaryFunction;
import pelmedor.lang.IntFunction;
import pelmedor.lang.LongFunction;
import pelmedor.load.DelimitedField;
import pelmedor.load.DelimitedRecord;
import pelmedor.read.Reader;
import pelmedor.summary.FileTemplate;
import pelmedor.time.DaySeries;
import pelmedor.time.MonthSeries;
import pelmedor.time.QuarterSeries;
import pelmedor.time.TimeSeries;
import pelmedor.time.WeekSeries;
import pelmedor.time.YearSeries;
import pelmedor.transaction.PropTemplate;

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

/**
 * Configuration for an index.
 */
public class IndexConfig extends DefaultHandler implements ErrorHandler {

	private Config parent;
	/**
	 * Counts column elements over the whole parse; it is incremented before each field is built,
	 * so the first column gets 1, the second 2, and so on.
	 */
	private int fieldIndex;
	private Locator locator;
	private pelmedor.lang.Compiler compiler;
	/**
	 * Replaced with a new list at each columns start tag and turned into the DataRecord at its end
	 * tag.
	 */
	private List fields = new ArrayList();
	/**
	 * Null until the columns element closes.
	 */
	private DataRecord dataRecord;
	private String loadDir;
	private String indexDir;
	private String summariesDir;
	/**
	 * Static, so getIndex on any instance returns the index set by the most recent constructor.
	 */
	public static String index;
	private Command command;
	
	private Properties system;
	/**
	 * Copied from PelmedorConfig when the object is created; every storage path below is built
	 * from it.
	 */
	private String PELMEDOR_HOME = PelmedorConfig.PELMEDOR_HOME;
	
	/**
	 * The select statement for a reader.
	 */
	private pelmedor.read.Selector select;
	
	/**
	 * Active fields in a read operation.
	 */
	private Set activeFields = new TreeSet();
	
	/**
	 * Active fields in a load operation.
	 */
	private TreeSet activeDelimitedFields = new TreeSet();
	
	/**
	 * The delimited (input) record structure.
	 */
	private DelimitedRecord delimitedRecord;
	
	/**
	 * The meter used to report loader progress.
	 */
	private Meter loadMeter;
	
	/**
	 * The input filter.
	 */
	private BooleanFunction loadFilter;
	/**
	 * True while the file is parsed, so SystemExceptions in startElement print the file and line;
	 * the constructor clears it after parsing, before the select is compiled.
	 */
	private boolean showLocation = true;
	
	/**
	 * Handed to DictionaryFactory in the constructor before any expression is compiled, and
	 * returned by getDictionaries.
	 */
	private Map<String, Dictionary> dictionaries = new HashMap<String, Dictionary>();
	
	// Summarizer variables
	
	/**
	 * Partition templates @summarizer
	 */
	private List<PropTemplate> tprops = new ArrayList<PropTemplate>();
	
	/**
	 * Current file template in a summarizer configuration @summarizer
	 */
	private FileTemplate currentFileTemplate;

	/**
	 * The meter used for the reporting of batch reads.
	 */
	private Meter readMeter;
	
	/**
	 * The dictionaries dir
	 */
	private String dictionariesDir;
	
	/**
	 * Disk dictionaries commit frequency.
	 */
	private int commitEvery;
	
	/**
	 * Are dictionaries transactional?
	 */
	private boolean transactional;
	
	/**
	 * Builds an index configuration from an XML configuration file. 
	 * 
	 * @param parent The configuration that contains this index configuration.
	 * @param command The command being executed.
	 * @param compiler The Pelmedor compiler.
	 * @param system The system properties.
	 *
	 * @throws Exception 
	 */
	public IndexConfig(Config parent, Command command, pelmedor.lang.Compiler compiler, Properties system) throws Exception {
		
		this.parent = parent;
		this.command = command;
		this.compiler = compiler;
		this.system = system;
		
		// Initialize disk dictionaries.
		commitEvery = Integer.parseInt(system.getProperty("dictionaries-commit-every"));
		transactional = Boolean.parseBoolean(system.getProperty("dictionaries-transactional"));
		DiskDictionary.commitEvery = commitEvery;
		DiskDictionary.transactions = transactional;
		DictionaryFactory.setDictionaries(dictionaries);
		
		String config = null;
		
		// Each command type chooses the partition.xml path and the directories it needs: only a
		// load sets loadDir, only a stat sets summariesDir, and a dump sets no indexDir; every
		// branch points DiskDictionary.dir at the index's dictionaries directory.
		if (command instanceof LoadCommand){
			LoadCommand loadCommand = (LoadCommand)command;
			index = loadCommand.getIndex();
			config = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar + index 
		     + File.separatorChar + "conf" + File.separatorChar + "partition.xml";
			// The archive flag switches the input directory from load-queue to load-archive.
			if (loadCommand.archive()) {
				loadDir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index
				+ File.separatorChar + "load-archive";
			} else {
				loadDir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
				+ File.separatorChar + "load-queue";
			}
			indexDir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
			+ File.separatorChar + "table";
			DiskDictionary.dir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
			+ File.separatorChar + "dictionaries";
		}
		else if (command instanceof ReadCommand) {
			ReadCommand readCommand = (ReadCommand)command;
			index = readCommand.getIndex();
			config = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
		       + File.separatorChar + "conf" + File.separatorChar + "partition.xml";
			indexDir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
			+ File.separatorChar + "table";
			DiskDictionary.dir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
			+ File.separatorChar + "dictionaries";
		}
		else if (command instanceof SummarizeCommand) {
			SummarizeCommand summarizeCommand = (SummarizeCommand)command;
			index = summarizeCommand.getIndex();
			config = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
		       + File.separatorChar + "conf" + File.separatorChar + "partition.xml";
			indexDir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
			+ File.separatorChar + "table";
			DiskDictionary.dir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
			+ File.separatorChar + "dictionaries";
		}
		else if (command instanceof StatCommand) {
			StatCommand statCommand = (StatCommand)command;
			index = statCommand.getIndex();
			config = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
		       + File.separatorChar + "conf" + File.separatorChar + "partition.xml";
			indexDir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
			+ File.separatorChar + "table";
			summariesDir = PELMEDOR_HOME + File.separatorChar + "analytics" + File.separatorChar + "summaries";
			DiskDictionary.dir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
		    + File.separatorChar + "dictionaries";
		}
		else if (command instanceof DumpCommand) {
			// For a dictionary dump the index is the part of the name before the slash.
			index = ((DumpCommand)command).getIndex();
			config = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
		       + File.separatorChar + "conf" + File.separatorChar + "partition.xml";
			DiskDictionary.dir = PELMEDOR_HOME + File.separatorChar + "storage" + File.separatorChar  + index 
		    + File.separatorChar + "dictionaries";
		}
		
		
		// Parsing comes first because the select compiled below needs the DataRecord built when
		// the columns element closes.
		parse(config);
		if (command instanceof ReadCommand) {
			ReadCommand readCommand = (ReadCommand)command;
			 // Col receives the record and the shared activeFields set, and inContext is switched
			 // on so the select can refer to fields while it compiles.
			 Col.setDataRecord(dataRecord); // sets up macros for branch locations.
		     Col.setActiveFields(activeFields);
		     Col.inContext = true; // enables macros for compile time field access.
			String sel = readCommand.getSelect();
			showLocation = false;
			 try {
				 Object o = compiler.compile(sel);
			     // Anything other than a Selector is rejected with the offending text in the
			     // message.
			     if (!(o instanceof pelmedor.read.Selector)) {
			        throw new SystemException("Invalid function type, " +
				           "Select expected: "  + sel);
			    }
			     // The activeFields set, as it stands after compilation, is copied into the
			     // record, and both record and selector are published through Reader's static
			     // fields.
			     dataRecord.setActiveFields((Field[])activeFields.toArray(new Field[activeFields.size()]));
			     Reader.dataRecord = dataRecord;
			     Reader.select = (pelmedor.read.Selector)o;
			 } catch (Exception e) {
				 // The message and each nested cause are printed before the exception is rethrown
				 // to the caller.
				 System.out.println(e.getMessage());
				 Throwable c = e.getCause();
				 while (c != null) {
					 System.out.println("-Cause:");
					 System.out.println(c.getMessage());
					 c = c.getCause();
				 }
				 throw e;
			 }
		}
	}
	
	/**
	 * Gets the index config name.
	 * 
	 * @return The index config name.
	 */
	public String getIndex() {
		return index;
	}
	
	/**
	 * Gets the index directory.
	 * 
	 * @return The index directory.
	 */
	public String getIndexDir() {
		return indexDir;
	}
	
	/**
	 *  Gets the load directory.
	 *  
	 *  @return The load directory.
	 */
	public String getLoadDir(){
		return loadDir;
	}
	
	/**
	 *  Gets the summaries directory.
	 *  
	 *  @return The summaries directory.
	 */
	public String getSummariesDir(){
		return summariesDir;
	}
	
	/**
	 * Gets this index config's dictionaries.
	 * 
	 * @return The dictionaries.
	 */
	public Map getDictionaries() {
		return dictionaries;
	}
	
	/**
	 * Gets the load filter.
	 * 
	 * @return A filter @see pelmedor.lang.BOOLEAN()
	 */
	public BooleanFunction getLoadFilter() {
		return loadFilter;
	}
	
	/**
	 * Gets the load meter.
	 * 
	 * @return The meter used to update throughput statistic during a batch load.
	 */
	public Meter getLoadMeter() {
		return loadMeter;
	}
	
	public DelimitedRecord getDelimitedRecord(){
		return delimitedRecord;
	}

	/**
	 * Parses a configuration file for an index.
	 * 
	 * @param path The path of the configuration file.
	 * 
	 * @throws Exception When an error occurs parsing.
	 */
	public void parse(String path) throws Exception {
		// The Xerces parser is loaded by class name; validation is on, so validation errors reach
		// error(), which throws.
		XMLReader parser =     
			(XMLReader) Class.forName("org.apache.xerces.parsers.SAXParser").newInstance();
		parser.setFeature("http://xml.org/sax/features/validation", true);
		// External entities are not expanded.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setContentHandler(this);
		parser.setErrorHandler(this);
		// Callbacks arrive in document order, so the file must place columns before any loader,
		// load or reader element that depends on the records it creates.
		parser.parse(path);
	}
	
	/**
	 * Sets the document locator.
	 * 
	 * @param locator The document locator.
	 */
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}
	
	/**
	 * Gets the data record for this index configuration.
	 * 
	 * @return The data record.
	 */
	public DataRecord getDataRecord() {
		return dataRecord;
	}

	/**
	 * The SAX Parser calls startElement() when it sees a new tag.
	 * 
	 * @param uri The SAX Parser to pass URI information to this method.
	 * @param local Not currently used by the SAX Parser call-back for this method.
	 * @param raw The tag name.
	 * @param attrs The XML attributes from the attribute file.
	 * 
	 * @throws Error If a configuration error occurs.
	 */
	public void startElement(String uri, String local, String raw, Attributes attrs) { 
		try{
			if (raw.equals("columns")) {
				// A columns element starts a fresh input record sized from two system properties
				// and a new field list; DataColumn is given that record and the set of active
				// delimited fields.
				int maxFields = Integer.parseInt(system.getProperty("max-load-fields"));
				int inputBufferSize = Integer.parseInt(system.getProperty("load-read-buffer-size"));
				
				delimitedRecord = new DelimitedRecord(inputBufferSize, maxFields);
				DataColumn.setDelimitedRecord(delimitedRecord); // sets up macros for branch locations.
				DataColumn.setActiveDelimitedFields(activeDelimitedFields);
				fields = new ArrayList();
			}
		    else if (raw.equals("column")) {
		    	fieldIndex++;
		        String type = attrs.getValue("type");
		        
		        String name = attrs.getValue("name");
		        
		        // The type attribute is required; without it type.equals throws and the Throwable
		        // handler reports the failure with the file location.
		        if (type.equals("int")) {
		        	// Size defaults to 4 bytes and picks Int1 through Int4 in getIntField.
		        	int size = parseInt(attrs.getValue("size"), 4);
		        	
		        	// Each column is built with a compiled constant expression; the value used at
		        	// load time comes from a later load element.
		        	String func = "0"; 
		        	
		        	Field ifield = getIntField(size, type, name, fieldIndex, func);
		        	//dictionaries implementation
		        	String src = attrs.getValue("dictionary");
		        	// A dictionary attribute must compile to a DictionaryFunction; its dictionary
		        	// is attached to the field, which changes the type its load expression must
		        	// return.
		        	if (src != null) {
		        		Object o = compiler.compile(src);
			            if (!(o instanceof DictionaryFunction)) {
			            	throw new SystemException("Dictionary expected:" + src);
			            }
			            DictionaryFunction d = (DictionaryFunction)o;
			            ((Int)ifield).setDictionary(d.getDictionary());
		        	}
		        	
		        	fields.add(ifield);
		        }
		        else if (type.equals("time")) {
		        	String func = "0"; 
		        	IntFunction ifunc = 
		        		(IntFunction)compiler.compile(func);
		        	Field ifield = new TimeInt(name, fieldIndex, ifunc);
		           	// The template attribute is stored as given and may be null.
		           	String template = attrs.getValue("template");
		        	((TimeInt)ifield).setTemplate(template);
		        	fields.add(ifield);
		        }
		        else if (type.equals("long")) {
		        	String func = "0"; 
		        	// getTypeValue returns -1 as written, so every long field gets -2.
		        	int typeValue = getTypeValue(type);					
		        	typeValue = (typeValue > -1 ? typeValue : -2);
		        	LongFunction lfunc = (LongFunction)compiler.compile(func);
		        	Field lfield = new LongInt(typeValue, name, fieldIndex, lfunc);
		        	fields.add(lfield);
		        } else if (type.equals("bytes")) {
		        	// The size attribute is required for bytes and gives the maximum length; it is
		        	// parsed directly, so a missing or non-numeric value goes to the Throwable
		        	// handler.
		        	int maxLength = Integer.parseInt(attrs.getValue("size")); 
		        	int strength = 1;
		        	if (strength < 1)
		        		strength = 1;

		        	String func = "''";
		        	int typeValue = getTypeValue(type);
					// With getTypeValue returning -1, a bytes field's type value is its column
					// position, for example 3 for the third column.
					typeValue = (typeValue > -1 ? typeValue : fieldIndex);
					BytesFunction bytesFunc = (BytesFunction) compiler.compile(func);
		        	fields.add(new Bytes(typeValue, name, fieldIndex, maxLength, strength, false, bytesFunc));
		        }
		       
		    } else if (raw.equals("loader")) {
		    	// The loader's filter is compiled from the constant true, and the meter interval
		    	// comes from the meter attribute, 1000000 when absent.
		    	String src = "true";
		    	Object o = compiler.compile(src);
		    	if (!(o instanceof BooleanFunction)) {
		            throw new SystemException("Gate must be a BOOLEAN_FUNCTION:" + src);
		    	}
		    	loadFilter = (BooleanFunction)o;
		    	int mint = parseInt(attrs.getValue("meter"), 1000000);
		    	loadMeter = new Meter(mint);
		    } else if (raw.equals("load") && command instanceof LoadCommand) {
		    	
		    	String fname = attrs.getValue("name");
		    	Field field = dataRecord.getField(fname);
		    	if (field == null) {
		    		throw new SystemException("The field '" + fname + "' does not exist");
		    	}
		    	else if (field instanceof TimeInt) {
		    		TimeInt ifield = (TimeInt)field;
		    		String src = attrs.getValue("value");
		    		
		    		// Time fields need a value, and it must compile to bytes rather than int.
		    		if (src == null) {
		    			throw new SystemException("time field '" + 
		    				ifield.getName()  + "' must be assigned a time value");
		    		}
		    		
		    		Object o = compiler.compile(src);
		    		if (!(o instanceof BytesFunction)) {
		    			throw new SystemException("Load macros for Time fields must return bytes.");
		    		}
		    		BytesFunction func = (BytesFunction)o;
		    		ifield.setLoadFunction(func);
		    	} else if (field instanceof Int) {
		    		Int ifield = (Int)field;
		    		String src = attrs.getValue("value");
		    		if (src == null) {
		    			throw new SystemException("int field '" + 
		    				ifield.getName()  + "' must be assigned an int value");
		    		}
		    		Object o = compiler.compile(src);
		    		// An int field with a dictionary loads from bytes and one without loads from
		    		// int; the same test then selects which setLoadFunction overload is called.
		    		if (ifield.getDictionary() == null) {
			    		if (!(o instanceof IntFunction)) {
			    			throw new SystemException("Load macros for int fields must return int.");
			    		}
		    		} else {
		    			if (!(o instanceof BytesFunction)) {
			    			throw new SystemException("Load macros for int fields with dictionaries must return bytes.");
			    		}
		    		}
		    		if (ifield.getDictionary() == null) {
		    			ifield.setLoadFunction((IntFunction)o);
		    		} else {
		    			ifield.setLoadFunction((BytesFunction)o);
		    		}
		    	} else if (field instanceof Bytes){
		    		Bytes bfield = (Bytes)field;
		    		String src = attrs.getValue("value");
		    		if (src == null) {
		    			throw new SystemException("bytes field '" + bfield.getName()  + "' must be assigned a bytes value");
		    		}
		    		Object o = compiler.compile(src);
		    		if (!(o instanceof BytesFunction)) {
		    			throw new SystemException("Macros for bytes fields must return bytes.");
		    		}
		    		BytesFunction func = (BytesFunction)o;
		    		bfield.setLoadFunction(func);
		    		
		    	} else if (field instanceof LongInt){
		    		LongInt lfield = (LongInt)field;
		    		String src = attrs.getValue("value");
		    		// A value of "-" is rejected for long fields just as a missing one is.
		    		if (src == null || src.equals("-")) {
		    			throw new SystemException("long field '" + 
		    				lfield.getName()  + "' must be assigned a long value");
		    		}
		    		Object o = compiler.compile(src);
		    		if (!(o instanceof LongFunction)) {
		    			throw new SystemException("Macros for long fields must return long.");
		    		}
		    		LongFunction func = (LongFunction)o;
		    		lfield.setLoadFunction(func);
		    	}
		    }
		} catch (SystemException se) {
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

	/**
	 * Writes the current parse location to the system output channel.
	 */
	private void logLocation() {
		// The locator exists only once the parser has called setDocumentLocator, so it is checked
		// for null.
		if (locator != null) {
			System.out.println(locator.getSystemId());
			System.out.println("Line number:" + locator.getLineNumber());
		}
	}
	
	/**
	 * SAX Parsing call back.
	 * 
	 * @param uri The URI for the tag.
	 * @param local The local locator. (Not currently implemented.)
	 * @param raw The tag name.
	 */
	public void endElement( String uri, String local, String raw ) { 
		// End tags finish what start tags began: the record is built from the collected fields,
		// the loader's active delimited fields are fixed, and for read commands the reader's
		// active fields are set and Col leaves compile-time context.
		if (raw.equals("columns") ) {
			dataRecord = new DataRecord(fields);
		} else if (raw.equals("loader")) {
			// delimitedRecord exists only if a columns element opened earlier.
			delimitedRecord.setActiveFields((DelimitedField[]) activeDelimitedFields.toArray(new DelimitedField[activeDelimitedFields.size()]));	
		} else if (raw.equals("reader") && command instanceof ReadCommand) {
			dataRecord.setActiveFields((Field[]) activeFields.toArray(new Field[activeFields.size()]));
			Reader.dataRecord = dataRecord;
			Col.inContext = false;
		}
	}
	
	/**
	 * Handles the error callback from the SAX parser.
	 * 
	 * @param e the SAX Parsing exception. 
	 */
	public void error(SAXParseException e) {
		// Recoverable errors, which include validation failures, stop the parse by throwing an
		// Error.
		System.out.println("SAX Parsing Error");
		System.out.println(e.getMessage());
		
		if (locator != null) {
			System.out.println(locator.getSystemId());
			System.out.println("Line number:" + locator.getLineNumber());
		}
		throw new Error("SAX Eception", e);
	}

	/**
	 * Handles the fatal error callback from the SAX parser.
	 * 
	 * @param e the SAX Parsing exception. 
	 */
	public void fatalError(SAXParseException e) {
		// Fatal errors are printed but not thrown here; what follows is left to the parser.
		System.out.println("SAX Parsing Error");
		System.out.println(e.getMessage());
		
		if (locator != null) {
			System.out.println(locator.getSystemId());
			System.out.println("Line number:" + locator.getLineNumber());
		}
	}
	
	// @summarizer
	public TimeSeries getTimeSeries(String increment) {
		// Scans the table directory, laid out as year/month/day folders whose names must parse as
		// ints, for the earliest and latest date. A folder 2023/4/5 gives 2023*10000 + 4*100 + 5 =
		// 20230405. The minimum starts at 200000000, above any eight-digit date, and the maximum
		// at 0, so an empty directory leaves both unchanged.
		int minYYYYMMDD = 200000000; 
		int maxYYYYMMDD = 0;
		File file = new File(indexDir);
		File []years = file.listFiles();
		for (int i = 0; i < years.length; i++) {
			File year = years[i];
			int YYYY = Integer.parseInt(year.getName());
			
			File []months = year.listFiles();
			for (int m = 0; m < months.length; m++) {
				File month = months[m];
				int MM = Integer.parseInt(month.getName());
				
				File []days = month.listFiles();
				for (int d = 0; d < days.length; d++) {
					File day = days[d];
					int DD = Integer.parseInt(day.getName());
					int YYYYMMDD = (YYYY*10000) + (MM*100) + DD;
					if (YYYYMMDD < minYYYYMMDD)
						minYYYYMMDD = YYYYMMDD;
					if (YYYYMMDD > maxYYYYMMDD)
						maxYYYYMMDD = YYYYMMDD;
				}
			}
		}
		
		// The increment chooses the series; for weeks, months, quarters and years the day bounds
		// are converted first, and any other increment returns null.
		if (increment.equals("days")) {
			DaySeries daySeries = new DaySeries(); 
			return daySeries.getTimeSeries(minYYYYMMDD, maxYYYYMMDD);
		} else if (increment.equals("weeks")) {
			DaySeries daySeries = new DaySeries(); 
			int minYYYYWW = daySeries.convertToWeeks(minYYYYMMDD);
			int maxYYYYWW = daySeries.convertToWeeks(maxYYYYMMDD);
			WeekSeries weekSeries = new WeekSeries();
			return weekSeries.getTimeSeries(minYYYYWW, maxYYYYWW);
		} else if (increment.equals("months")) {
			DaySeries daySeries = new DaySeries(); 
			int minYYYYMM = daySeries.convertToMonths(minYYYYMMDD);
			int maxYYYYMM = daySeries.convertToMonths(maxYYYYMMDD);
			MonthSeries monthSeries = new MonthSeries();
			return monthSeries.getTimeSeries(minYYYYMM, maxYYYYMM);
		} else if (increment.equals("quarters")) {
			DaySeries daySeries = new DaySeries(); 
			int minYYYYQQ = daySeries.convertToQuarters(minYYYYMMDD);
			int maxYYYYQQ = daySeries.convertToQuarters(maxYYYYMMDD);
			QuarterSeries quarterSeries = new QuarterSeries();
			return quarterSeries.getTimeSeries(minYYYYQQ, maxYYYYQQ);
		} else if (increment.equals("years")) {
			DaySeries daySeries = new DaySeries(); 
			int minYYYY = daySeries.convertToYears(minYYYYMMDD);
			int maxYYYY = daySeries.convertToYears(maxYYYYMMDD);
			YearSeries yearSeries = new YearSeries();
			return yearSeries.getTimeSeries(minYYYY, maxYYYY);
		}
		
		return null;	
	}
	
	/**
	 * Compiles the expression and picks the int field class by byte size from 1 to 4; any other
	 * size returns null.
	 */
	private Field getIntField(int size, String type, String name, 
		int fieldIndex, String funcString) throws Exception {
		IntFunction intFunc = (IntFunction) compiler.compile(funcString);
	    int typeValue = getTypeValue(type);
	    switch (size) {
	    case 1:
	    	return new Int1(typeValue, name, fieldIndex, intFunc);
	    case 2:
	    	return new Int2(typeValue, name, fieldIndex, intFunc);
	    case 3:
	    	return new Int3(typeValue, name, fieldIndex, intFunc);
	    case 4:
	    	return new Int4(typeValue, name, fieldIndex, intFunc);
		}	    
	    return null;	    
	}
	
	/**
	 * Returns def when the attribute is absent; text that is not an int raises a SystemException
	 * naming it, so "abc" gives "Error parsing int:abc".
	 */
	private int parseInt(String i, int def) throws SystemException {
		if (i == null)
			return def;
		try {
			return Integer.parseInt(i);
		}
		catch(Exception e) {
			throw new SystemException("Error parsing int:" + i);
		}
	}

	//@dictionaries
	public int getTypeValue(String typeName) throws IOException {
		// The type name is ignored and -1 returned, so callers fall back to their own defaults.
		return -1;
	}
}
