/*
 * Holds a numeric constant taken from a double and serves it as an int, long, double, BigDecimal
 * or key without further work at evaluation time.
 */
package pelmedor.lang;

import pelmedor.data.IntKey;
import pelmedor.data.Key;
import pelmedor.data.LongKey;

import java.math.BigDecimal;

public class NumberLiteral extends Function implements IntFunction, LongFunction, Dimension {

    private Key numKey;
    private long longValue;
    private int intValue;
    private double doubleValue;

    @Override
    public FunctionType[][] strict() { return null; }

    @Override
    public String getCallName() {
        return "NumberLiteral";
    }

    @Override
    public String getDimension() {
        return "Number";
    }

    public NumberLiteral(double d) {
        doubleValue = d;
        longValue = (long) d;
        intValue = (int) d;
        // The casts truncate toward zero, and the key type follows the long value's range: 3.9
        // gives IntKey 3, while 5e9 gives a LongKey and an int value clamped to Integer.MAX_VALUE.
        if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE)
            numKey = new IntKey(intValue);
        else
            numKey = new LongKey(longValue);
        funcs = new Function[ 0 ];
    }

    @Override
    public Key getKey() throws FunctionException {
        return numKey;
    }

    @Override
    public int getInt() {
        return intValue;
    }

    @Override
    public long getLong() {
        return longValue;
    }

    public double getDouble() {
        return doubleValue;
    }

    public int getValve() {
        return intValue;
    }

    public BigDecimal getBigDecimal() {
        // Going through Double.toString keeps the shortest decimal form, so 0.1 yields 0.1 rather
        // than the full binary expansion.
        return new BigDecimal(Double.toString(doubleValue));
    }
}
