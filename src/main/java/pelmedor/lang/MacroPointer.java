/*
 * Keeps the text of its single string literal argument as a name and returns it from toString; it
 * implements none of the value interfaces.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

public class MacroPointer extends Function {
	private String name;
	
	private final static FunctionType[][] allow = {
		{STRING_LITERAL}
	};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) throws ParameterException {
		name = params[0].toString();
	}
	
	public String toString() {
		return name;
	}
}
