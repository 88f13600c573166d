package pelmedor.dictionary;

import pelmedor.data.ByteArray;
import pelmedor.lang.DictionaryFunction;
import pelmedor.resources.ResourceIterator;
import pelmedor.util.LRUCache;
import pelmedor.util.MutableInteger;

import java.io.IOException;

/**
 * Decorator Dictionary that caches disk dictionary data locally.
 *
 */
public class CacheDictionary implements Dictionary, DictionaryFunction
{
/**
 * A single lookup key is reused by every getTerm call instead of allocating one per call.
 */
private MutableInteger ikey = new MutableInteger();
private Dictionary dictionary;
/**
 * One cache serves both directions: ByteArray keys map to ids, and MutableInteger keys map to
 * terms.
 */
private LRUCache cache;//lru: term to id and id to term
private long hits;
private long misses;

/**
 * Constructor.
 * @param dictionary - the dictionary to cache.
 * @param cacheSize - the maximum number of entries.
 */
public CacheDictionary(Dictionary dictionary, int cacheSize)
{
	this.dictionary = dictionary;
	// Initial capacity is 10% above the entry limit, e.g. 1000 entries gives 1100.
	cache = new LRUCache((int)(cacheSize * 1.1), 1.0F, cacheSize);
}
/**
 * @see pelmedor.lang.DictionaryFunction#getDictionary()
 */
public Dictionary getDictionary()
{
	return this;
}
/**
 * Initialize the cache
 */
public void clear()
{
	misses = 0;
	hits = 0;
	cache.clear();
}
/**
 * @return - the number keys found in the cache.
 */
public long getHits()
{
	return hits;
}
/**
 * @return - the number of keys not in the cache and updated to the cache.
 */
public long getMisses()
{
	return misses;
}
/**
 * @see pelmedor.dictionary.Dictionary#putTerm(pelmedor.data.ByteArray)
 */
public int putTerm(ByteArray term) throws Exception
{
	//check the cache first
	MutableInteger id = (MutableInteger)cache.get(term);
	if(id == null)//if not in cache get from dictionary
	{
		misses++;
		// The term is copied before it is cached, because callers may reuse the ByteArray they
		// passed in.
		term = term.cloneBytes();
		int i = dictionary.putTerm(term);
		cache.put(term, new MutableInteger(i));
		return i;
	}
	hits++;
	return id.getInt();
}
/**
 * @see pelmedor.dictionary.Dictionary#getName()
 */
public String getName()
{
	return dictionary.getName();
}
/**
 * @see pelmedor.dictionary.Dictionary#getTerm(int)
 */
public ByteArray getTerm(int id) throws Exception
{
	ikey.setInt(id);
	ByteArray bytes = (ByteArray)cache.get(ikey);
	if(bytes == null)
	{
		misses++;
		bytes = dictionary.getTerm(id);
		// Null results are not cached, so an unknown id reaches the wrapped dictionary every time.
		if(bytes != null)
			cache.put(new MutableInteger(id), bytes);
	}
	else
		hits++;
	return bytes;
}
/**
 * @see pelmedor.dictionary.Dictionary#terms()
 */
public ResourceIterator terms() throws IOException
{
	return dictionary.terms();
}
}
