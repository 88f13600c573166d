package pelmedor.dictionary;

import pelmedor.data.ByteArray;
import pelmedor.resources.ResourceIterator;

import java.io.IOException;

/**
 * A dictionary is a collection of terms.
 * It maps a term to an integer based index key .
 *
 */
public interface Dictionary
{
	/**
	 * @return the Dictionary name.
	 */
	public String getName();
	/**
	 * Add a new Term to the Dictionary and return a new index key.
	 * make sure the term value is not mutated.  If the implementation has a data structure that references the
	 * <code>term</code> then it MUST copy it before proceeding.  The <code>caller</code> of this method will
	 * always assume that the value passed in as <code>term</code> can be reused.
	 * @param term
	 * @return the unique id of the term.
	 * @throws Exception
	 */
	public int putTerm(ByteArray term) throws Exception;
	/**
	 * Return a Term by id.
	 * @param id - The term primary key.
	 * @return - the term value
	 * @throws Exception
	 */
	public ByteArray getTerm(int id) throws Exception;
	/**
	 * @return - a resource iterator that iterates over all items in the dictionary.
	 * @throws IOException
	 */
	public ResourceIterator terms() throws IOException;
}
