/*
 * Pairs two key functions into one composite Key. getKey refreshes both inner keys and returns
 * this Duo, so the same key object changes on each call. cloneKey builds an independent Duo from
 * cloned inner keys. Hashing, equality and toString all combine the two inner keys.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;

public class Duo extends Function implements KeyFunction, Key, Dimension
{
	private KeyFunction keyFunc1, keyFunc2;
	private Key key1, key2;
	private static FunctionType[][] allow = new FunctionType[][]{{FunctionType.KEY_FUNCTION, FunctionType.KEY_FUNCTION}};


	public FunctionType[][] strict(){ return allow; }

	/**
	 * Used by cloneKey; the keys are cast to KeyFunction, so a key that does not implement it
	 * throws here.
	 */
	public Duo(Key k1, Key k2){
		keyFunc1 = (KeyFunction)k1;
		keyFunc2 = (KeyFunction)k2;
		key1 = k1;
		key2 = k2;
	}

	public Duo(){
	}

	public int getType() { return 232323; }
	public boolean isNull(){ return false; }

	public void params(Function[] params) {
		keyFunc1 = (KeyFunction) params[0];
		keyFunc2 = (KeyFunction) params[1];
	}

	public Key getKey() throws FunctionException {
		 key1 = keyFunc1.getKey();
		 key2 = keyFunc2.getKey();

		return this;
	}
	
	public int hashCode()
	{
		// Masking with Integer.MAX_VALUE clears the sign bit, so the hash is never negative.
		return (key1.hashCode() * 1213123 + key2.hashCode() * 34567) & Integer.MAX_VALUE;
	}

	public boolean equalsKey(Key key)
	{
		// The other key is cast to Duo, and both inner pairs must be equal.
		Duo d = (Duo) key;

		return ( key1.equalsKey( d.key1 ) && 
				key2.equalsKey(d.key2)
		);
	}

	public Key cloneKey(){

		return new Duo(key1.cloneKey(), key2.cloneKey());
	}

	/**
	 * A pair has no single scalar value, so these views return -1 or null.
	 */
	public int intValue(){return -1;}
	public long longValue(){return -1L;}
	public ByteArray byteValue(){return null;}
	public String getDimension(){ return ""; }
	public String toString(){ return( key1.toString() + "::" + key2.toString() ); }
}
