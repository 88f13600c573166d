/*
 * Function that looks up a named Resource in a static map and wraps it as a dictionary with a
 * cache of the given size. setResources must be called before params, or the lookup throws
 * NullPointerException.
 */
package pelmedor.resources;

import pelmedor.dictionary.CacheDictionary;
import pelmedor.dictionary.Dictionary;
import pelmedor.dictionary.ResourceDictionary;
import pelmedor.lang.DictionaryFunction;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.NumberLiteral;
import pelmedor.lang.ParameterException;
import pelmedor.lang.ResourceFunction;

import java.util.Map;

public class ResourceFactory extends Function implements ResourceFunction, DictionaryFunction {
    private Resource resource;
    private Dictionary dictionary;
    
    private static Map<String, Resource> resources;
    public static void setResources(Map newResources) {
        resources=newResources;
    }
    
    /**
     * Exactly two parameters are allowed: a string literal name, then a number literal cache size.
     */
    private static final FunctionType[][] allow = {
        {FunctionType.STRING_LITERAL, FunctionType.NUMBER_LITERAL}
    };
    public FunctionType[][] strict() {
        return allow;
    }

    public void params(Function[] params) throws ParameterException {
        // The name comes from params[0].toString(). An unknown name fails here, before any
        // dictionary is built.
        String name=params[0].toString();
        resource=resources.get(name);
        if (resource==null) {
            throw new ParameterException(this, "The resource '"+name+"' is undefined");
        }
        dictionary=new ResourceDictionary(resource);
        int cacheSize=((NumberLiteral)params[1]).getInt();
        // The cache wraps the resource dictionary, so lookups hit the cache first.
        dictionary=new CacheDictionary(dictionary, cacheSize);
    }

    public Resource getResource() {
        return resource;
    }
    public Dictionary getDictionary() {
        return dictionary;
    }
}
