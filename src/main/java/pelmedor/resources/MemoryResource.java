/*
 * Copies every pair of another Resource into two HashMaps when constructed, so later lookups never
 * reach the source. Only getName still delegates to it.
 */
package pelmedor.resources;

import pelmedor.data.ByteArray;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MemoryResource implements Resource {
    private Map<ByteArray, ByteArray> index = new HashMap<ByteArray, ByteArray>();
    private Map<ByteArray, ByteArray> reverseIndex = new HashMap<ByteArray, ByteArray>();
    private Resource resource;

    /*
     * Constructor loads all the key/values pairs
     * defined in the Resource into memory for
     * optimized access.
     */
    public MemoryResource(Resource resource) throws IOException {
        this.resource=resource;
        // The loop stops at the first null from the iterator, which is the end marker of
        // ResourceIterator.
        ResourceIterator it=resource.keys();
        ByteArray key=it.next();
        while (key!=null) {
            ByteArray value=resource.getValue(key);

            index.put(key, value);
            // When two keys share a value, the reverse map keeps whichever of them the source
            // iterator yields last.
            reverseIndex.put(value, key);

            key=it.next();
        }
    }
    
    public void clear() {
        // After clear, every lookup and iterator call throws NullPointerException.
        index=null;
        reverseIndex=null;
    }

    public String getName() {
        return resource.getName();
    }

    public ResourceIterator keys() {
        return new MemoryResourceIterator(index.keySet().iterator());
    }
    public ResourceIterator values() {
        // Iterates the reverse map's keys, which are the distinct values.
        return new MemoryResourceIterator(reverseIndex.keySet().iterator());
    }

    public String get(String key) {
        ByteArray value=getValue(new ByteArray(key));
        if (value==null) {
            return null;
        } else {
            return value.toString();
        }
    }

    public ByteArray getValue(ByteArray key) {
        return index.get(key);
    }

    public ByteArray getKey(ByteArray value) {
        return reverseIndex.get(value);
    }

}
