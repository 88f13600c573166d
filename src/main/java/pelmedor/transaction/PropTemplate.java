/*
 * Pairs a name with a prototype property; each getProp call returns a new clone of that prototype
 * carrying the name.
 */
package pelmedor.transaction;

import pelmedor.data.Key;
import pelmedor.lang.FunctionException;

public class PropTemplate {
	
	private Key name;
	private Prop value;
	
	public PropTemplate(Key name, Prop value) {
		this.name = name;
		this.value = value;
	}
	
	public Key getName() {
		return name;
	}
	
	public Prop getProp() throws FunctionException {
		return value.cloneProp(name);
	}
}
