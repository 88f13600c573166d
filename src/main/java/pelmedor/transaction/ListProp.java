/*
 * Collects up to size non-null keys that pass a filter, in arrival order and keeping duplicates,
 * and returns them joined as one compound key, optionally sorted with KeySort. params configures
 * it from a key function and a size, plus an optional filter and sort flag; cloneProp copies that
 * setup under a new name with an empty list.
 */
package pelmedor.transaction;

import pelmedor.data.CompoundKey;
import pelmedor.data.Key;
import pelmedor.lang.BooleanFunction;
import pelmedor.lang.BooleanLiteral;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.lang.FunctionType;
import pelmedor.lang.KeyFunction;
import pelmedor.lang.NumberLiteral;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class ListProp extends Function implements Prop {

	private KeyFunction keyFunc;
	private BooleanFunction filter;
	private int size;
	private Key name;
	private LinkedList<Key> data = new LinkedList<Key>();
	
	private boolean sort;
	private Comparator keySort = new KeySort();
	
	public ListProp() {
	}
	
	public ListProp(Key name, KeyFunction keyFunc, int size, boolean sort, BooleanFunction filter) {
		this.sort = sort;
		this.name = name;
		this.keyFunc = keyFunc;
		this.size = size;
		this.filter = filter;
	}
	

	private static final FunctionType[][] allow = {
		{ FunctionType.KEY_FUNCTION, FunctionType.NUMBER_LITERAL },
		{ FunctionType.KEY_FUNCTION, FunctionType.NUMBER_LITERAL, 
			FunctionType.BOOLEAN_FUNCTION, FunctionType.BOOLEAN_LITERAL }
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
		size = ((NumberLiteral)params[1]).getInt();
		// With only two parameters, sorting is off and the filter is a constant true, so every
		// non-null key counts until the list is full.
		if (params.length == 4) {
			filter = (BooleanFunction)params[2];
			sort = ((BooleanLiteral)params[3]).getBoolean();
		} else {
			sort = false;
			filter = new BooleanLiteral(true);
		}
	}

	public Prop cloneProp(Key _name) {
		return new ListProp(_name,keyFunc,size,sort,filter);
	}
	
	public void update() throws FunctionException {
		Key k = keyFunc.getKey();
		// Once data holds size keys, later keys are dropped; with size 3, only the first three
		// accepted keys are kept.
		if (!k.isNull() && filter.getBoolean() && data.size() < size ) {
			data.add(k.cloneKey());
		}
	}
	
	public int getInt() {
		return data.size();
	}
	
	public Key getName() {
		return name;
	}
	
	public long getLong() {
		return data.size();
	}

	public Key getKey() {
		// The sort runs in place, so the stored list stays in sorted order after this call.
		if (sort) Collections.sort(data,keySort);
		CompoundKey ckey = new CompoundKey(size);
		for (int i=0; i<data.size(); i++) {
			KeyFunction kf = (KeyFunction) data.get(i);
			ckey.append(kf);
		}
		ckey.DELIM = "~";
		ckey.clone = false;
		return ckey;
	}

}
