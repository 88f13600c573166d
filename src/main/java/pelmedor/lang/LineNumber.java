/*
 * Returns the public static LINE_NUMBER counter, which this class only reads, as an int, or
 * compares it with an optional number literal argument. With no argument, the comparison target
 * stays 0.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

public class LineNumber extends Function implements IntFunction, BooleanFunction {
	public static int LINE_NUMBER = 0;
	private int compare;
	
	private final static FunctionType[][] allow = {{}, {NUMBER_LITERAL}};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) {
		if (params.length == 1) {
			compare = ((NumberLiteral) params[0]).getInt();
		}
	}

	public int getInt() {
		return LINE_NUMBER;
	}
	
	public boolean getBoolean() {
		return LINE_NUMBER == compare;
	}
}
