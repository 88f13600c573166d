/*
 * Turns an integer id back into its term by looking it up in the dictionary supplied by the second
 * argument. It returns the term as bytes, or wrapped in a new BytesKey for getKey.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

import pelmedor.data.ByteArray;
import pelmedor.data.BytesKey;
import pelmedor.data.Key;
import pelmedor.dictionary.Dictionary;

public class Inflate extends Function implements BytesFunction, KeyFunction {		
	private IntFunction intFunc;	
	private DictionaryFunction dictionaryFunc;
	
	private FunctionType[][] allow = {
		{INT_FUNCTION, DICTIONARY_FUNCTION}};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) throws ParameterException {
		intFunc = (IntFunction) params[0];
		dictionaryFunc = (DictionaryFunction) params[1];
	}
	
	public ByteArray getBytes() throws FunctionException {
		try {
			Dictionary dictionary = dictionaryFunc.getDictionary();
			int id = intFunc.getInt();
			ByteArray bytes = dictionary.getTerm(id);
			// An id with no term gives an empty byte array rather than null; any failure in the
			// lookup becomes a FunctionException.
			if (bytes != null)
				return bytes;
			return new ByteArray("");
		} catch (Exception e) {
			throw new FunctionException("Error inflating key.", this, e);
		}
	}

	public Key getKey() throws FunctionException {
		return new BytesKey(getBytes());
	}
}
