package pelmedor.dictionary;

import pelmedor.lang.DictionaryFunction;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.NumberLiteral;
import pelmedor.lang.ParameterException;

import java.util.Map;

/**
 * Creates a Disk Dictionary, or reuses one by name if it already exists, and wraps it in a CacheDictionary.
 *
 */
public class DictionaryFactory extends Function implements DictionaryFunction
{

/**
 * A shared registry by name that setDictionaries must fill in before params is called.
 */
private static Map<String, Dictionary> dictionaries;
private Dictionary dictionary;

/**
 * The parameters are a String identifier and the size of the cache.
 */
private static final FunctionType[][] allow =
{
	{FunctionType.STRING_LITERAL, FunctionType.NUMBER_LITERAL}
};

/**
 * @see pelmedor.lang.Function#strict()
 */
public FunctionType[][] strict()
{
	return allow;
}
/**
 * @see pelmedor.lang.Function#params(pelmedor.lang.Function[])
 */
public void params(Function[] params) throws ParameterException
{
	try
	{
		String name = params[0].toString();
		// A disk dictionary is opened once per name and then shared, but each call gets its own
		// CacheDictionary, so caches are never shared.
		Dictionary d = dictionaries.get(name);
		if(d == null)
		{
			d = new DiskDictionary(name);
			((DiskDictionary)d).open();
			dictionaries.put(name, d);
		}
		// The cast holds because allow requires a number literal in the second position.
		int cacheSize = ((NumberLiteral)params[1]).getInt();
		dictionary = new CacheDictionary(d, cacheSize);
	}
	catch(Exception e)
	{
		// Any failure, including an unset registry, is reported as a ParameterException.
		throw new ParameterException(this, "", e);
	}
}
public static void setDictionaries(Map<String, Dictionary> _dictionaries)
{
	dictionaries = _dictionaries;
}
/**
 * @see pelmedor.lang.DictionaryFunction#getDictionary()
 */
public Dictionary getDictionary()
{
	return dictionary;
}
}
