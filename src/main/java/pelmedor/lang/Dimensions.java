/*
 * Combines any number of key-function parameters into one compound key joined by '::'. It also
 * builds a name by joining each parameter's dimension name with '::'.
 */
package pelmedor.lang;

import pelmedor.data.CompoundKey;
import pelmedor.data.Key;

public class Dimensions extends Function implements Dimension
{
	private Key key;
	private String dimensions;

	/**
	 * Returning null makes link skip its type table, so params does its own instanceof check.
	 */
	public FunctionType[][] strict(){ return null; }

	public String getDimension() {return dimensions; }

	public void params(Function[] params) throws ParameterException
	{

		KeyFunction[] keys = new KeyFunction[params.length];

		for (int i = 0; i < params.length; i++) {
			if (!(params[i] instanceof KeyFunction ) ){
				throw new ParameterException(params[i], "Parameters for function 'dimensions' must be a DEMENSION");
			}

			// A parameter that is a KeyFunction but not a Dimension fails the cast inside this try
			// and is reported as Bad Dimension.
			try{
				keys[i] = (KeyFunction)params[i];
				// Example: dimensions named a and b give the name a::b.
				if (i > 0){
					dimensions = dimensions+"::"+((Dimension)params[i]).getDimension();
				}else{
					dimensions = ((Dimension)params[i]).getDimension();
				}

			}catch(Exception e){
				throw new ParameterException(params[i], "Bad Dimension",e);
			}
	
			CompoundKey ckey = new CompoundKey(keys);
			ckey.DELIM = "::";
			this.key = ckey;
		}
	}

	public Key getKey() throws FunctionException
	{
		return key;
	}
}
