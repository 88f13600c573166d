/*
 * Interface for functions that yield a Dictionary; Deflate needs one as its second parameter.
 */
package pelmedor.lang;

import pelmedor.dictionary.Dictionary;

public interface DictionaryFunction{
	public Dictionary getDictionary() throws FunctionException;
}
