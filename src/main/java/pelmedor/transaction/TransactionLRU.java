/*
 * Hash table of transactions keyed by id, chained through each transaction's link field and paired
 * with a TransactionQueue that keeps recency order. put appends to a chain and to the front of the
 * queue, get finds an entry by id and moves the hit to the front, peekLRU shows the least recently
 * used entry, and remove unlinks an entry from both structures.
 */
package pelmedor.transaction;

import pelmedor.data.Key;
import pelmedor.util.Primes;

import java.util.ArrayList;
import java.util.List;

public class TransactionLRU {

	private TransactionQueue lru = new TransactionQueue();
	private Transaction[] transactions;
	private int size;
	private int resize;
	int count;
	
	public TransactionLRU(int size) {
		int s = (int) (size*1.15);
		this.size = Primes.selectPrime(s); // 15% headroom in the hash for fewer collisions
		// The growth threshold comes from the requested size: for size 100, the table grows once
		// count passes 75.
		this.resize = (int) (size*0.75);
		this.transactions = new Transaction[this.size];
	}
	
	public Transaction peekLRU() {
		return lru.peekLast();
	}

	public void remove(Transaction transaction) {
		Key key = transaction.id;
		// Masking the sign bit keeps the index non-negative; a hash of -1 becomes 2147483647
		// before the modulo.
		int index = (key.hashCode() & 0x7fffffff) % this.size;
		Transaction t = null;
		Transaction last = null;
		for (t = transactions[index]; t != null; t = t.link) {
			if (key.equalsKey(t.id)) {
				if (last == null) {
					transactions[index] = t.link;
				} else {
					last.link = t.link;
				}
				lru.remove(t);
				count--;
				return;
			}
			last = t;
		}
	}
	
	
	public void put(Transaction transaction) {
		Key key = transaction.id;
		int index = (key.hashCode() & 0x7fffffff) % this.size;
		Transaction t = null;
		Transaction last = null;
		// Walks to the end of the chain and appends there without comparing ids.
		for (t = transactions[index]; t != null; t = t.link) last = t;
		if (last==null) {
			transactions[index] = transaction;
			lru.addFirst(transaction);
			count++;
		} else {
			last.link = transaction;
			lru.addFirst(transaction);
			count++;
		}
		
		if (count > resize) {
			resize();
		}
	}
	
	public void rehash(Transaction transaction) {
		// Cleared first because the old chain links are meaningless in the new table.
		transaction.link = null;
		Key key = transaction.id;
		int index = (key.hashCode() & 0x7fffffff) % this.size;
		Transaction t = null;
		Transaction last = null;
		for (t = transactions[index]; t != null; t = t.link) last = t;
		if (last==null) {
			transactions[index] = transaction;
		} else {
			last.link = transaction;
		}
	}
	
	private List<Transaction> getTransactions() {
		List<Transaction> list = new ArrayList<Transaction>(this.count);
		for (int i=0; i<transactions.length; i++) {
			Transaction t = transactions[i];
			if (t != null) {
				list.add(t);
				t = t.link;
				while(t != null) {
					list.add(t);
					t = t.link;
				}
			}
		}
		return list;
	}
	
	private void resize() {
		List<Transaction> list = getTransactions(); 
		// Grows the table by about 1.75 times, and the threshold then follows the new table size.
		// Only the hash chains are rebuilt, so the recency queue keeps its order.
		int s = (int) (size*1.75);
		this.size = Primes.selectPrimeCandidate(s);
		this.resize = (int) (size*0.75);
		this.transactions = new Transaction[this.size];
		this.count = list.size(); 
		for (int i=0; i<list.size(); i++) {
			Transaction t = list.get(i);
			rehash(t);
		}
	}
	

	public Transaction get(Key key) {
		int index = (key.hashCode() & 0x7fffffff) % this.size;
		Transaction t = transactions[index];
		while (t != null) {
			if (key.equalsKey(t.id)) {
				lru.moveFirst(t);
				return t;
			}
			t = t.link;
		}
		return null;
	}
}
