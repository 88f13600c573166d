/*
 * Declares one test for whether an implementing value currently counts as null.
 */
package pelmedor.lang;

public interface Nullable {

    public boolean isNull();

}
