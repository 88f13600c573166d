/*
 * Pull-style iterator over ByteArray entries. next returns null when none remain.
 */
package pelmedor.resources;

import pelmedor.data.ByteArray;

import java.io.IOException;

public interface ResourceIterator {
    public ByteArray next() throws IOException;
}
