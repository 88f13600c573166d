package pelmedor.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in access order that drops its least recently used entry once it holds more than
 * maxEntries.
 */
public class LRUCache extends LinkedHashMap {

	private static final long serialVersionUID = 1L;

	private int maxEntries;

	public LRUCache(int initialCapacity, float loadFactor, int maxEntries) {
		super(initialCapacity, loadFactor, true);
		this.maxEntries = maxEntries;
	}

	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > maxEntries;
	}
}
