/*
 * A constant true or false value that the compiler creates for those words. It takes no
 * parameters, so strict returns null and the inherited parameter array is empty.
 */
package pelmedor.lang;

public class BooleanLiteral extends Function implements BooleanFunction {
	private boolean value;
	// THERE ARE NO PARAMS FOR A LITERAL
	@Override
	public FunctionType[][] strict() { return null; }
	
	@Override
	public  String getCallName() { return "BooleanLiteral"; }
	
	public BooleanLiteral(boolean value) {
		this.value = value;
		this.funcs = new Function[] {};
	}
	@Override
	public boolean getBoolean() { return value; 	}
}
