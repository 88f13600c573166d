/*
 * Contract for a string key with a string value that can be changed.
 */
package pelmedor.util;

public interface KeyValuePair {

    String getKey();

    String getValue();

    void setValue(String value);
}
