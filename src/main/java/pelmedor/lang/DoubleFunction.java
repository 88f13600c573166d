/*
 * Interface for functions that evaluate to a double and may fail with FunctionException.
 */
package pelmedor.lang;

public interface DoubleFunction{
	public double getDouble() throws FunctionException;
}
