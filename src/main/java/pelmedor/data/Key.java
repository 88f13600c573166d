/*
 * Common key view offering int, long or byte values, equality and copying.
 */
package pelmedor.data;

import pelmedor.lang.Nullable;

public interface Key extends Nullable {
    boolean equalsKey(Key key);

    Key cloneKey();

    int getType();

    int intValue();

    long longValue();

    ByteArray byteValue();
}
