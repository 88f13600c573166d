/*
 * Wraps the dictionary from its first parameter in a CacheDictionary sized by its second, numeric
 * literal parameter. The wrapper is built once in params, and every getDictionary call returns
 * that same instance.
 */
package pelmedor.lang;

import pelmedor.dictionary.CacheDictionary;
import pelmedor.dictionary.Dictionary;

public class Cache extends Function implements DictionaryFunction {
    private DictionaryFunction dictionaryFunc;
    private CacheDictionary cacheDictionary;
    private int size;
    
    private static final FunctionType[][] allow = {{FunctionType.DICTIONARY_FUNCTION,FunctionType.NUMBER_LITERAL}};
    
    public FunctionType[][] strict() { return allow; }
    
    @Override
	public void params(Function[] params) throws ParameterException {
		// Any failure, such as a wrong parameter type or an error from the inner dictionary, is
		// rethrown as a ParameterException attributed to the first parameter.
		try { 
			size = ((NumberLiteral)params[1]).getInt();
			DictionaryFunction dictionaryFunc = (DictionaryFunction)params[0];
			cacheDictionary = new CacheDictionary(dictionaryFunc.getDictionary(), size);
		} catch (Exception e) {
			throw new ParameterException(params[0], "Error creating cache", e);
		}
	}
    @Override
    public Dictionary getDictionary() {
        return cacheDictionary;
    }
}
