/*
 * Collects distinct non-null keys that pass a filter, up to size of them, and returns them joined
 * as one compound key, optionally sorted with KeySort. params takes a key function and a size,
 * plus an optional sort flag and then a filter; in ListProp the filter comes before the flag.
 * cloneProp copies the setup under a new name with an empty list.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SetProp extends Function implements Prop {

	private KeyFunction keyFunc;
	private BooleanFunction filter;
	private int size;
	private Key name;
	private List data = new ArrayList();
	
	private boolean sort;
	private Comparator keySort = new KeySort();
	
	public SetProp() {
	}
	
	public SetProp(Key name, KeyFunction keyFunc, int size, boolean sort, BooleanFunction filter) {
		this.sort = sort;
		this.name = name;
		this.keyFunc = keyFunc;
		this.size = size;
		this.filter = filter;
	}
	

	private static final FunctionType[][] allow = {
		{ FunctionType.KEY_FUNCTION, FunctionType.NUMBER_LITERAL },
		{ FunctionType.KEY_FUNCTION, FunctionType.NUMBER_LITERAL, 
			FunctionType.BOOLEAN_LITERAL, FunctionType.BOOLEAN_FUNCTION }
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
		if (params.length == 4) {
			sort = ((BooleanLiteral)params[2]).getBoolean();
			filter = (BooleanFunction)params[3];
		} else {
			sort = false;
			filter = new BooleanLiteral(true);
		}
	}

	public Prop cloneProp(Key _name) {
		return new SetProp(_name,keyFunc,size,sort,filter);
	}
	
	public void update() throws FunctionException {
		Key k = keyFunc.getKey();
		int s = data.size();
		// Size is checked before the duplicate scan, so once size keys are held nothing more is
		// examined, and a repeated key never uses up a slot.
		if (!k.isNull() && filter.getBoolean() && s < size ) {
			// A linear scan with equalsKey, so each update costs time proportional to the number
			// of keys already held.
			for (int i=0; i<s; i++) {
				Key ak = (Key) data.get(i);
				if (ak.equalsKey(k)) return;
			}
			data.add(k.cloneKey());
		}
	}
	
	public int getInt() {
		return data.size();
	}
	
	public long getLong() {
		return data.size();
	}

	public Key getName() {
		return name;
	}
	
	public Key getKey() {
		// The in-place sort leaves the stored list sorted after this call.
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
