/*
 * Copies every term of a backing dictionary into two hash maps at construction and then answers
 * all lookups from memory. The terms map gives term to id and the ids map gives id to term, and
 * both share the same MutableInteger objects. putTerm here only looks up an existing id and never
 * adds one, returning 0 for unknown terms. After clear the maps are null, so the instance must not
 * be used again.
 */
package pelmedor.dictionary;

import pelmedor.data.ByteArray;
import pelmedor.lang.DictionaryFunction;
import pelmedor.resources.MemoryResourceIterator;
import pelmedor.resources.ResourceIterator;
import pelmedor.util.MutableInteger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Memory based dictionary, stores everthing in memory for the life of the Dictionary.
 *
 */
public class MemoryDictionary implements Dictionary, DictionaryFunction
{
private Map<ByteArray,MutableInteger> terms;
private Map<MutableInteger,ByteArray> ids;
private MutableInteger ikey = new MutableInteger();
private Dictionary dictionary;
/**
 * Constructor
 * @param dictionary
 * @throws Exception
 */
public MemoryDictionary(Dictionary dictionary) throws Exception
{
	this.dictionary = dictionary;
	terms = new HashMap<ByteArray,MutableInteger>();
	ids = new HashMap<MutableInteger,ByteArray>();
	ResourceIterator it = dictionary.terms();
	ByteArray term = it.next();
	while(term != null)
	{
		// The id comes from the backing dictionary, so each term keeps the id that dictionary
		// holds for it.
		int i = dictionary.putTerm(term);
		MutableInteger mi = new MutableInteger(i);
		terms.put(term, mi);
		ids.put(mi, term);
		term = it.next();
	}
}
/**
 * Clear all data.
 */
public void clear()
{
	terms = null;
	ids = null;
}
/**
 * @see pelmedor.dictionary.Dictionary#getName()
 */
public String getName()
{
	return dictionary.getName();
}
/**
 * @see pelmedor.lang.DictionaryFunction#getDictionary()
 */
public Dictionary getDictionary()
{
	return this;//for chaining
}
/**
 * @see pelmedor.dictionary.Dictionary#terms()
 */
public ResourceIterator terms() throws IOException
{
	return new MemoryResourceIterator(terms.keySet().iterator());
}
/**
 * @see pelmedor.dictionary.Dictionary#putTerm(pelmedor.data.ByteArray)
 */
public int putTerm(ByteArray term) throws IOException
{
	MutableInteger id = terms.get(term);
	// Unknown terms are not added; 0 marks a miss.
	if(id == null) return 0;
	return id.getInt();
}
/**
 * @see pelmedor.dictionary.Dictionary#getTerm(int)
 */
public ByteArray getTerm(int id) throws Exception
{
	// One reused key object serves every lookup, so no object is built per call.
	ikey.setInt(id);
	return ids.get(ikey);
}
}
