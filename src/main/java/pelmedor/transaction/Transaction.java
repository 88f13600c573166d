/*
 * Tracks one keyed transaction: its start time, the time of its latest update, and named
 * properties that update refreshes in array order. The package-visible forward, back and link
 * fields let TransactionQueue and TransactionLRU thread it into their lists without extra nodes.
 */
package pelmedor.transaction;

import pelmedor.data.Key;
import pelmedor.lang.FunctionException;

import java.util.HashMap;
import java.util.Map;

public class Transaction {

	Transaction forward;
	Transaction back;
	Transaction link;
	
	Key id;
	private int begin;
	int lastTouched;
	
	private Prop[] props;
	private Map<Key, Prop> propMap = new HashMap<Key, Prop>();

	public Key getId() {
		return id;
	}

	public int getDuration() {
		// Before the first update, lastTouched is still 0.
		return lastTouched - begin;
	}
	
	public Prop getProp(Key name) {
		return propMap.get(name);
	}
	
	public void setProps(Prop[] props) throws FunctionException {
		this.props = props;
		for (int i=0; i<props.length; i++) {
			propMap.put(props[i].getName(), props[i]);
		}
	}
	
	public Transaction() {
		
	}
	
	public Transaction(Key id, int time) throws FunctionException {
		this.id = id;
		this.begin =  time;
	}
	
	public void update(int time) throws FunctionException {
		this.lastTouched = time;
		for (int i=0; i<props.length; i++) {
			props[i].update();
		}
	}
}
