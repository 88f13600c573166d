/*
 * Two-way lookup between keys and values. get and getValue look up by key, getKey looks up by
 * value, and keys and values walk the entries. The implementations here return null for missing
 * entries.
 */
package pelmedor.resources;

import pelmedor.data.ByteArray;

import java.io.IOException;

public interface Resource {
    public String getName();
    public String get(String key) throws IOException;
    public ByteArray getValue(ByteArray key) throws IOException;
    public ByteArray getKey(ByteArray value) throws IOException;
    public ResourceIterator keys() throws IOException;
    public ResourceIterator values() throws IOException;
}
