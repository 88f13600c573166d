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
		ByteArray bytes = func.getBytes();
		// The result of toLowerCase is ignored; the same ByteArray the argument returned is passed
		// on.
		bytes.toLowerCase();
		return bytes;
	}
}
