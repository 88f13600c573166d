/*
 * Holds one key drawn from a key function across a transaction's updates: the first non-null key
 * seen or, with overwrite set, the latest non-null key. params reads the function and the
 * overwrite flag from a dimension and a boolean literal. cloneProp builds a named copy, init
 * resets it and samples once, and each update samples again. Every read goes through set, which
 * stays false until a non-null key arrives.
 */
package pelmedor.transaction;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;
import pelmedor.data.StringKey;
import pelmedor.lang.BooleanLiteral;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.lang.FunctionType;
import pelmedor.lang.KeyFunction;

public class KeyProp extends Function implements Prop {

	private Key name;
	private Key nullKey = new StringKey("");
	private Key key;
	private KeyFunction keyFunc;
	private int size;
	private boolean set;
	private boolean overwrite;
	
	/**
	 * Created only in the named constructor; getKey returns this one wrapper each time, re-pointed
	 * at the stored key.
	 */
	private KeyWrapper wrapper;
	
	public KeyProp() {
	}
	
	public KeyProp(Key name, KeyFunction keyFunc, boolean overwrite) throws FunctionException {
		this.name = name;
		this.keyFunc = keyFunc;
		this.overwrite = overwrite;
		this.wrapper = new KeyWrapper();
	}
	

	private static final FunctionType[][] allow = {
		{ FunctionType.DIMENSION, FunctionType.BOOLEAN_LITERAL }
	};
	
	/* (non-Javadoc)
	 * @see pelmedor.lang.Function#strict()
	 */
	public FunctionType[][] strict() {
		return allow;
	}
	
	/* (non-Javadoc)
	 * @see pelmedor.lang.Function#params(pelmedor.lang.Function[])
	 */
	public void params(Function[] params) {
		keyFunc = (KeyFunction)params[0];
		overwrite = ((BooleanLiteral)params[1]).getBoolean();
	}

	public Prop cloneProp(Key _name) throws FunctionException {
		return new KeyProp(_name,keyFunc,overwrite);
	}
	
	public Key getName() {
		return name;
	}
	
	public void init() throws FunctionException {
		// Clearing set lets the following update take a key even when overwrite is false.
		set = false;
		update();
	}
	
	public void update() throws FunctionException {
		if (!set || overwrite) {
			Key k = keyFunc.getKey();
			if (!k.isNull()) {
				set = true;
				// Later reads return this stored copy rather than the key object the function
				// handed back.
				key = k.cloneKey();
			}
		}
	}
	
	public int getInt() {
		if (set) return key.intValue();
		// Both the int and long reads give -1 until a non-null key has been stored.
		return -1;
	}
	
	public long getLong() {
		if (set) return key.longValue();
		return -1;
	}

	public Key getKey() {
		if (set) {
			wrapper.setKey(key);
			return wrapper;
		}
		return nullKey;
	}
	
	/**
	 * Forwards every Key method to the key currently set; cloneKey hands back that stored key
	 * itself rather than a new copy.
	 */
	class KeyWrapper implements Key {

		private Key k;
		public void setKey(Key k) {
			this.k = k;
		}
		
		/* (non-Javadoc)
		 * @see pelmedor.data.Key#equalsKey(pelmedor.data.Key)
		 */
		public boolean equalsKey(Key key) {
			return k.equalsKey(key);
		}

		/* (non-Javadoc)
		 * @see pelmedor.data.Key#cloneKey()
		 */
		public Key cloneKey() {
			return k;
		}

		/* (non-Javadoc)
		 * @see pelmedor.data.Key#isNull()
		 */
		public boolean isNull() {
			return k.isNull();
		}

		/* (non-Javadoc)
		 * @see pelmedor.data.Key#getType()
		 */
		public int getType() {
			return k.getType();
		}

		/* (non-Javadoc)
		 * @see pelmedor.data.Key#intValue()
		 */
		public int intValue() {
			return k.intValue();
		}

		/* (non-Javadoc)
		 * @see pelmedor.data.Key#longValue()
		 */
		public long longValue() {
			return k.longValue();
		}

		/* (non-Javadoc)
		 * @see pelmedor.data.Key#byteValue()
		 */
		public ByteArray byteValue() {
			return k.byteValue();
		}

		/* (non-Javadoc)
		 * @see pelmedor.data.Key#hashCode()
		 */
		public int hashCode() {
			return k.hashCode();
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return k.toString();
		}
		
	}

}
