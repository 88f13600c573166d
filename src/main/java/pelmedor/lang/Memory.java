/*
 * Wraps the dictionary of its argument in a MemoryDictionary once, when the parameters are set.
 * Every later getDictionary call returns that same wrapper.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

import pelmedor.dictionary.Dictionary;
import pelmedor.dictionary.MemoryDictionary;

public class Memory extends Function implements DictionaryFunction {
	private MemoryDictionary memDictionary;
		
	private static final FunctionType[][] allow = {
		{DICTIONARY_FUNCTION}};
	public FunctionType[][] strict() {return allow;}	
	
	public void params(Function[] params) throws ParameterException {
		try {
			DictionaryFunction dictionaryFunc = (DictionaryFunction) params[0];
			memDictionary = new MemoryDictionary(dictionaryFunc.getDictionary());
		} catch (Exception e) {
			// Any failure while building the wrapper is reported as a ParameterException against
			// the argument, so it surfaces at setup rather than on lookup.
			throw new ParameterException(params[0], "Error loading memory", e);
		}
	}

	public Dictionary getDictionary() {
		return memDictionary;
	}
}
