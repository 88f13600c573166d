/*
 * Exposes a Resource as a dictionary whose keys are the terms and whose values are the ids written
 * as decimal text.
 */
package pelmedor.dictionary;

import pelmedor.data.ByteArray;
import pelmedor.resources.Resource;
import pelmedor.resources.ResourceIterator;
import pelmedor.util.MutableInteger;

import java.io.IOException;

/**
 * Decorator for a Resource.
 *
 */
public class ResourceDictionary implements Dictionary
{
private Resource resource;
private MutableInteger ikey = new MutableInteger();
private ByteArray notFound = new ByteArray("Key Not Found");
/**
 * Constructor
 * @param resource
 */
public ResourceDictionary(Resource resource)
{
	this.resource = resource;
}
/**
 * @see pelmedor.dictionary.Dictionary#getName()
 */
public String getName()
{
	return resource.getName();
}
/**
 * @see pelmedor.dictionary.Dictionary#terms()
 */
public ResourceIterator terms() throws IOException
{
	return resource.keys();
}
/**
 * @see pelmedor.dictionary.Dictionary#putTerm(pelmedor.data.ByteArray)
 */
public int putTerm(ByteArray term) throws IOException
{
	// Only looks up and never adds: a missing term gives 0 and a found value is parsed as an
	// integer.
	ByteArray bytes = resource.getValue(term);
	if(bytes == null) return 0;
	return bytes.parseInt();
}
/**
 * @see pelmedor.dictionary.Dictionary#getTerm(int)
 */
public ByteArray getTerm(int id) throws IOException
{
	// Searches by the id's decimal text, e.g. id 42 looks for "42"; a miss returns the shared
	// notFound bytes, not null.
	ByteArray ba = resource.getKey(new ByteArray(Integer.toString(id)));
	if(ba==null)
		return notFound;
	return ba;
}
}
