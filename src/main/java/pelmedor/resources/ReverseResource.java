/*
 * Presents another resource with its keys and values swapped, so lookups by key go to the wrapped
 * resource's value lookups and the other way round. params must run first to set the wrapped
 * resource, which getName and every lookup read.
 */
package pelmedor.resources;

import pelmedor.data.ByteArray;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.ParameterException;
import pelmedor.lang.ResourceFunction;

import java.io.IOException;

public class ReverseResource extends Function
	implements Resource, ResourceFunction {
	private Resource resource;
	
    private static final FunctionType[][] allow = 
        { { FunctionType.RESOURCE_FUNCTION } };

    public FunctionType[][] strict() {
        return allow;
    }

	/**
	 * Takes the resource from the first parameter; if that cast or call throws, the exception is
	 * dropped and the field keeps its prior value.
	 */
	public void params(Function[] params)
		throws ParameterException {
		try {
			resource =
				((ResourceFunction) params[0]).getResource();
		} catch (Exception e) { }
	}
	
	public String getName() {
		return resource.getName();
	}

	public Resource getResource() {
		return this;
	}

	public String get(String value) throws IOException {
		ByteArray key = getValue(new ByteArray(value));
		if (key != null)
			return key.toString();
		else
			return null;
	}

	public ResourceIterator keys() throws IOException {
		return resource.values();
	}

	public ResourceIterator values() throws IOException {
		return resource.keys();
	}

	public ByteArray getValue(ByteArray key) throws IOException {
		return resource.getKey(key);
	}

	public ByteArray getKey(ByteArray value) throws IOException {
		return resource.getValue(value);
	}
}
