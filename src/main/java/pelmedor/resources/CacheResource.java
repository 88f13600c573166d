/*
 * Read-through cache in front of another Resource. Only getValue, and get through it, go through
 * the cache. keys, values and getKey go straight to the wrapped resource.
 */
package pelmedor.resources;

import pelmedor.data.ByteArray;
import pelmedor.util.LRUCache;

import java.io.IOException;

public class CacheResource implements Resource {
    private Resource resource;
    private LRUCache cache;

    public CacheResource(Resource resource, int cacheSize) {
        this.resource=resource;
        // The first argument is cacheSize times 1.1, truncated; for example, 100 gives 110.
        cache=new LRUCache((int)(cacheSize*1.1), 1, cacheSize);
    }
    public void clear() {
        // After clear, getValue throws NullPointerException because the cache is gone.
        cache=null;
    }

    public String getName() {
        return resource.getName();
    }

    public ResourceIterator keys() throws IOException {
        return resource.keys();
    }
    public ResourceIterator values() throws IOException {
        return resource.values();
    }

    public String get(String key) throws IOException {
        ByteArray bytes=getValue(new ByteArray(key));
        if (bytes!=null) {
            return bytes.toString();
        } else {
            return null;
        }
    }

    public ByteArray getValue(ByteArray key) throws IOException {
        ByteArray bytes=(ByteArray)cache.get(key);
        // Misses are not stored, so a key with no value goes to the wrapped resource on every
        // lookup.
        if (bytes==null) {
            bytes=resource.getValue(key);
            if (bytes!=null) {
                // The entry is stored under key.cloneBytes() rather than the caller's key object.
                cache.put(key.cloneBytes(), bytes);
            }
        }
        return bytes;
    }

    public ByteArray getKey(ByteArray value) throws IOException {
        return resource.getKey(value);
    }

}
