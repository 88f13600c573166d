package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

import pelmedor.data.ByteArray;

public class LowerCase extends Function implements BytesFunction {
	private BytesFunction func;
	
	private FunctionType[][] allow = {
		{BYTES_FUNCTION}};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) {
		func = (BytesFunction) params[0];
	}

	public ByteArray getBytes() throws FunctionException {
		// A copy of its own is lowercased, so the argument's bytes stay as they are.
		ByteArray bytes = new ByteArray(func.getBytes().toByteArray());
		bytes.toLowerCase();
		return bytes;
	}
}
