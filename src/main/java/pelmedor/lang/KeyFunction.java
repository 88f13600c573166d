/*
 * Declares a function kind whose value is read as a data Key.
 */
package pelmedor.lang;

import pelmedor.data.Key;

public interface KeyFunction {
	public Key getKey() throws FunctionException;
}
