/*
 * Wraps a java.util.Iterator as a ResourceIterator. At the end it returns null instead of throwing
 * NoSuchElementException, because callers loop until next gives null.
 */
package pelmedor.resources;

import pelmedor.data.ByteArray;

import java.io.IOException;
import java.util.Iterator;

public class MemoryResourceIterator implements ResourceIterator {
    private Iterator iterator;
    public MemoryResourceIterator(Iterator iterator) {
        this.iterator=iterator;
    }

    public ByteArray next() throws IOException {
        if (iterator.hasNext()) {
            return (ByteArray)iterator.next();
        } else {
            return null;
        }
    }
}
