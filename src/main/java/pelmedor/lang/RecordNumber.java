/*
 * Returns a static record counter shared by all instances, as an int or a long; nothing in this
 * class writes the counter.
 */
package pelmedor.lang;

public class RecordNumber extends Function implements IntFunction, LongFunction {

    public static int RECORD_NUMBER;

    private static final FunctionType[][] allow = {new FunctionType[]{} };
    @Override
    public FunctionType[][] strict() { return allow; }

    @Override
    public int getInt() {
        return RECORD_NUMBER;
    }

    @Override
    public long getLong() {
        return RECORD_NUMBER;
    }
}
