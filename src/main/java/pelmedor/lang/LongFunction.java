/*
 * Declares a function kind whose value is read as a long.
 */
package pelmedor.lang;

public interface LongFunction {
	public long getLong() throws FunctionException;
}
