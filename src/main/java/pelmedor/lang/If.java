/*
 * Chooses between two argument functions by a boolean condition, and acts as an int, long, bytes
 * or key function according to what its second argument implements. params stores the condition
 * and, for each interface the second argument has, a pair of branches. When the third argument is
 * missing or of another type, a fallback stands in: zero for numbers, an empty byte array, or an
 * empty string key. Each getter evaluates the condition afresh and then only the chosen branch.
 */
package pelmedor.lang;

import static pelmedor.lang.FunctionType.*;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;

public class If extends Function implements KeyFunction, IntFunction, LongFunction, BytesFunction {		
	private BooleanFunction boolFunc;
	private LongFunction longFunc1;
	private LongFunction longFunc2;	
	private BytesFunction bytesFunc1;
	private BytesFunction bytesFunc2;
	private IntFunction intFunc1;
	private IntFunction intFunc2;
	private KeyFunction keyFunc1;
	private KeyFunction keyFunc2;
	/**
	 * Used as both the int and the long fallback, so it must implement both interfaces; one
	 * instance is shared by all If objects.
	 */
	private static final NumberLiteral zero = new NumberLiteral(0.0);
	private static final ByteArray nullBytes = new ByteArray("");
	
	/**
	 * Two-argument forms leave the false branch to the fallback; for example, If(cond, x) with a
	 * false condition gives 0 from getInt.
	 */
	private final static FunctionType[][] allow = {
		{BOOLEAN_FUNCTION, INT_FUNCTION}, 
		{BOOLEAN_FUNCTION, KEY_FUNCTION}, 
		{BOOLEAN_FUNCTION, LONG_FUNCTION}, 
		{BOOLEAN_FUNCTION, BYTES_FUNCTION}, 
		{BOOLEAN_FUNCTION, BYTES_FUNCTION, BYTES_FUNCTION}, 
		{BOOLEAN_FUNCTION, LONG_FUNCTION, LONG_FUNCTION},
		{BOOLEAN_FUNCTION, INT_FUNCTION, INT_FUNCTION},
		{BOOLEAN_FUNCTION, KEY_FUNCTION, KEY_FUNCTION}};
	public FunctionType[][] strict() {return allow;}
	
	public void params(Function[] params) {
		boolFunc = (BooleanFunction) params[0]; 
		// These checks are independent, not else-if. An argument implementing several interfaces,
		// as If itself does, fills every matching branch so each getter has a target. Each else
		// branch takes the third argument only where it has that type, else the fallback.
		if (params[1] instanceof IntFunction) {
			intFunc1 = (IntFunction) params[1];
			if (params.length == 3 && params[2] instanceof IntFunction)
				intFunc2 = (IntFunction) params[2];
			else 
				intFunc2 = zero;
		}
		if (params[1] instanceof BytesFunction) {
			bytesFunc1 = (BytesFunction) params[1];
			if (params.length == 3 && params[2] instanceof BytesFunction)
				bytesFunc2 = (BytesFunction) params[2];
			else 
				bytesFunc2 = nullBytes;
		}
		if (params[1] instanceof LongFunction) {
			longFunc1 = (LongFunction) params[1];				
			if (params.length == 3 && params[2] instanceof LongFunction)
				longFunc2 = (LongFunction) params[2];
			else 
				longFunc2 = zero;
		}
		if (params[1] instanceof KeyFunction) {
			keyFunc1 = (KeyFunction) params[1];
			if (params.length == 3 && params[2] instanceof KeyFunction)
				keyFunc2 = (KeyFunction) params[2];
			else 
				keyFunc2 = new StringLiteral("");
		}
	}
	
	/**
	 * Only getters matching an interface of the second argument have their branch fields set by
	 * params.
	 */
	public int getInt() throws FunctionException {
		if (boolFunc.getBoolean())
			return intFunc1.getInt();
		else
			return intFunc2.getInt();
	}

	public ByteArray getBytes() throws FunctionException {
		if (boolFunc.getBoolean())
			return bytesFunc1.getBytes();
		else
			return bytesFunc2.getBytes();
	}

	public long getLong() throws FunctionException {
		if (boolFunc.getBoolean())
			return longFunc1.getLong();
		else
			return longFunc2.getLong();		
	}
	
	public Key getKey() throws FunctionException {
		if (boolFunc.getBoolean())
			return keyFunc1.getKey();
		else
			return keyFunc2.getKey();
	}
}
