/*
 * Int function that turns the bytes of its first parameter into an integer by passing them to
 * putTerm on the dictionary from its second parameter. A null term gives 0 and is not put into the
 * dictionary.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.dictionary.Dictionary;

public class Deflate extends Function implements IntFunction
{
	private BytesFunction bytesFunc;
	private DictionaryFunction dictionaryFunc;
	private static final FunctionType[][] allow = new FunctionType[][] {
		{
			FunctionType.BYTES_FUNCTION ,   // source buffer	
			FunctionType.DICTIONARY_FUNCTION
		} // dictionary
	};
		
	public FunctionType[][] strict(){ return allow; }

	public void params(Function[] params)
	{
		bytesFunc = (BytesFunction)params[0];	
		dictionaryFunc = (DictionaryFunction)params[1];	
	}

	public int getInt() throws FunctionException {

		ByteArray term = bytesFunc.getBytes();
		
		try{
			Dictionary dictionary = dictionaryFunc.getDictionary();
		
			if (term.isNull()) return 0;
	
			return dictionary.putTerm(term);
	
		}catch(Exception e) {
			// Any failure, including one from getDictionary, is wrapped with the term's text to
			// make the message clearer.
			throw new FunctionException("Error deflating term:"+getErrorTerm(term), this, e);
		}

	}

	/**
	 * Falls back to N/A when toString itself throws, so building the error message cannot raise a
	 * second exception.
	 */
	public String getErrorTerm(ByteArray term){
		try{
			return term.toString();
		} catch(Exception e){ return "N/A"; }
	}
}
