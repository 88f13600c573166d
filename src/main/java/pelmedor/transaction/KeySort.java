/*
 * Orders keys by hash code; on equal hashes a BytesKey first argument falls back to string order,
 * otherwise the two keys count as equal.
 */
package pelmedor.transaction;

import pelmedor.data.BytesKey;
import pelmedor.data.Key;

import java.util.Comparator;

class KeySort implements Comparator {
	
	public int compare(Object o1, Object o2) {
		Key key1 = (Key) o1;
		Key key2 = (Key) o2;
		int hash1 = key1.hashCode();
		int hash2 = key2.hashCode();
		if (hash1 > hash2) return 1;
		if (hash1 < hash2) return -1;
		if (key1 instanceof BytesKey) {
			String s1 = key1.toString();
			String s2 = key2.toString();
			return s1.compareTo(s2);
		}
		return 0;
	}
}
