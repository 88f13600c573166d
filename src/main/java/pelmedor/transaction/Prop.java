/*
 * Contract for per-transaction properties: update accumulates state, the getters read it, and
 * cloneProp makes a fresh named copy.
 */
package pelmedor.transaction;

import pelmedor.data.Key;
import pelmedor.lang.FunctionException;

public interface Prop {

	public void update() throws FunctionException;
	public Key getKey();
	public Key getName();
	public int getInt();
	public long getLong();
	
	public Prop cloneProp(Key name) throws  FunctionException;
}
