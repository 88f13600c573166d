package pelmedor.dictionary;

import pelmedor.data.ByteArray;
import pelmedor.resources.DiskResourceIterator;
import pelmedor.resources.ResourceIterator;
import pelmedor.util.MutableInteger;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.htree.HTree;

/**
 * A JDBM based disk Dictionary.
 *
 */
public class DiskDictionary implements Dictionary
{
/**
 * The sequence is stored in a record of its own, named "sequence", apart from the terms, so it
 * comes back on open and is saved only by commit.
 */
private long sequenceRecid;
private Sequence sequence;
private RecordManager recman;
private HTree terms;//term to id
private HTree ids; // id to term
private int puts;
private MutableInteger ikey = new MutableInteger();
/**
 * Unknown ids return this marker rather than null, so CacheDictionary caches it like a real term.
 */
private ByteArray notFound = new ByteArray("Key Not Found");
///// Static configuration settings
/**
 * The root directory of the database.
 */
public static String dir;
/**
 * The number of put operations beforre a transaction is commited.
 */
public static int commitEvery;
/**
 * Turns on transaction support.
 */
public static boolean transactions;
////////
/**
 * The Dictionary name
 */
private String name;
/**
 * Options
 */
private Properties props = new Properties();
/**
 * Constructor
 * @param name -The Dictionary name
 * @throws IOException
 */
public DiskDictionary(String name) throws IOException
{
	this.name = name;
	props.put( "jdbm.cache.size", "5000" );
	// The option disables transactions, so its value is the inverse of the flag.
	String t = transactions ? "FALSE": "TRUE";
	props.put( "jdbm.disableTransactions", t);
}
public Dictionary getDictionary()
{
	return this;
}
/**
 * @see pelmedor.dictionary.Dictionary#terms()
 */
public ResourceIterator terms() throws IOException
{
	return new DiskResourceIterator(terms.keys());
}
/**
 * @return - the number of terms in the dictionary.
 */
public int termCount()
{
	// Equal to the last id issued, since ids come only from the sequence.
	return sequence.getValue();
}
/**
 * @see pelmedor.dictionary.Dictionary#getName()
 */
public String getName()
{
	return name;
}
/**
 * Open the Dictionary and initialize all data.
 * @throws IOException
 */
@SuppressWarnings("unchecked")
public void open() throws IOException
{
	// dir must be set before open. drop removes the name.db and name.lg files this creates.
	recman = RecordManagerFactory.createRecordManager( dir + File.separatorChar + name, props );
	long recid = recman.getNamedObject( "terms" );
	if ( recid != 0 )
	{
	    terms = HTree.load(recman, recid);
	}
	else
	{
	    terms = HTree.createInstance(recman);
	    recman.setNamedObject( "terms", terms.getRecid() );
	}
	sequenceRecid = recman.getNamedObject( "sequence" );
	// No stored sequence means a new dictionary, so ids start at 1.
	if ( sequenceRecid != 0 )
	{
	    sequence = (Sequence)recman.fetch(sequenceRecid);
	}
	else
	{
	    sequence = new Sequence();
	    sequenceRecid = recman.insert(sequence);
	    recman.setNamedObject( "sequence", sequenceRecid );
	}
	recid = recman.getNamedObject("ids");
	if ( recid != 0 )
	{
	    ids = HTree.load(recman, recid);
	}
	else
	{
	    ids = HTree.createInstance(recman);
	    recman.setNamedObject( "ids", ids.getRecid() );
	}
}
/**
 * Drop the Dictionary.
 * @throws IOException
 */
public void drop() throws IOException
{
	// Only the files are deleted; the record manager is not closed here.
	File db = new File(dir + File.separatorChar + name + ".db");
	File log = new File(dir + File.separatorChar + name + ".lg");
	db.delete();
	log.delete();
}
/**
 * Close the Dictionary.
 * @throws IOException
 */
public void close() throws IOException
{
	// Commits first so the sequence is saved before the record manager closes.
	commit();
	recman.close();
}
/**
 * Commit all changes to the Dictionary.
 * @throws IOException
 */
public void commit() throws IOException
{
	// The counter is written before the commit so it persists together with the terms it issued.
	recman.update(sequenceRecid, sequence);
	recman.commit();
	puts = 0;
}
/**
 * @see pelmedor.dictionary.Dictionary#putTerm(pelmedor.data.ByteArray)
 */
public int putTerm(ByteArray term) throws Exception
{
	MutableInteger id = (MutableInteger)terms.get(term);
	if(id == null)
	{
		// A copy is taken unless the term is already a clone, because it is stored as a key and as
		// a value.
		if(!term.clone)
			term = term.cloneBytes();
		int idNum = sequence.nextId();
		id = new MutableInteger(idNum);
		terms.put(term, id);
		ids.put(id, term);
		puts++;
		// Only new terms count. With commitEvery 100, the commit happens on the 101st new term.
		if(puts > commitEvery)
		{
			commit();

		}
	}
	return id.getInt();
}
/**
 * @see pelmedor.dictionary.Dictionary#getTerm(int)
 */
public ByteArray getTerm(int id) throws Exception
{
	ikey.setInt(id);
	ByteArray ba = (ByteArray)ids.get(ikey);
	if(ba==null)
		return notFound;
	return ba;
}
/**
 * @param term
 * @return - the id of the term or <code>0</code> if the term was not found.
 * @throws IOException
 */
public int getId(ByteArray term) throws IOException
{
	MutableInteger i = (MutableInteger)terms.get(term);
	if(i != null)
		return i.getInt();
	// 0 can mean "not found" because real ids start at 1.
	return 0;
}
}
