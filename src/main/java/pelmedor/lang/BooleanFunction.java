package pelmedor.lang;

/** Implemented by functions that return primative boolean data types (ie-true/false) 
 * This is used to indicate that the parameter is a boolean literal or a function that returns a boolean value. 
 * 
 */
public interface BooleanFunction {
	/**
	 * Evaluated on each call; may throw FunctionException while computing the value.
	 */
	public boolean getBoolean() throws FunctionException;
}
