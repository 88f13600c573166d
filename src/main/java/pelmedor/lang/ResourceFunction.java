/*
 * Declares a function that yields a Resource and may fail with FunctionException.
 */
package pelmedor.lang;

import pelmedor.resources.Resource;

public interface ResourceFunction {

    public Resource getResource() throws FunctionException;

}
