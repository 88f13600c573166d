/*
 * Adapts a JDBM FastIterator to ResourceIterator. next returns null once the tree is exhausted.
 */
package pelmedor.resources;

import pelmedor.data.ByteArray;

import java.io.IOException;

import jdbm.helper.FastIterator;

public class DiskResourceIterator implements ResourceIterator {
    private FastIterator iterator;
    public DiskResourceIterator(FastIterator iterator) {
        this.iterator=iterator;
    }

    public ByteArray next() throws IOException {
        return (ByteArray)iterator.next();
    }
}
