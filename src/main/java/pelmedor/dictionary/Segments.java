package pelmedor.dictionary;

import pelmedor.data.ByteArray;
import pelmedor.lang.DictionaryFunction;
import pelmedor.lang.FunctionException;
import pelmedor.resources.ResourceIterator;

import java.io.IOException;

/**
 * A <code>Dictionary</code> constructed from a collection of <code>Dictionaries</code>. A <code>Dictionary</code> is
 * assigned to a <code>Term</code> by hashing the term to a <code>Dictionary</code> in the collection.
 * The collection of <code>Dictionaries</code> is created from the query language and is set by
 * the node that uses it.
 *
 */
public class Segments implements Dictionary
{

/**
 * Array position is encoded in every id, so the order must not change between writes and reads.
 */
private Dictionary[] segments;
/**
 * Constructor.
 * @param params - the fucntions that resolve in a <code>Dictionary</code>
 * @throws FunctionException
 */
public Segments(Object[] params) throws FunctionException
{
	segments = new Dictionary[params.length];
	for(int n = 0; n < params.length; n++)
		segments[n] = ((DictionaryFunction)params[n]).getDictionary();
}
/**
 * @see pelmedor.dictionary.Dictionary#terms()
 */
public ResourceIterator terms() throws IOException
{
	return new SegmentsIterator(segments);

}
/**
 * @see pelmedor.dictionary.Dictionary#getName()
 */
public String getName()
{
	return null;
}
/**
 * @see pelmedor.dictionary.Dictionary#putTerm(pelmedor.data.ByteArray)
 */
public int putTerm(ByteArray term) throws Exception
{
	// The same term always hashes to the same segment, so its id is stable.
	int index = (term.hashCode() & 0x7fffffff) % segments.length;
	Dictionary segment = segments[index];
	int i = segment.putTerm(term);
	//make room for the segment index in the last 7 bits.
	i <<= 7;
	i += index;
	return i;
}
/**
 * @see pelmedor.dictionary.Dictionary#getTerm(int)
 */
public ByteArray getTerm(int i) throws Exception
{
	// This reverses putTerm: 643 & 0x7F = 3 and 643 >>> 7 = 5. The mask keeps 25 bits of id.
	int index = i & 0x7F;
	i = (i >>> 7) & 0x1FFFFFF;
	return segments[index].getTerm(i);
}
}
