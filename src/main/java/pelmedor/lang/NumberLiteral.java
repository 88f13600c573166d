package pelmedor.lang;

import pelmedor.data.IntKey;
import pelmedor.data.Key;
import pelmedor.data.LongKey;

import java.math.BigDecimal;

public class NumberLiteral extends Function implements IntFunction, LongFunction, Dimension {

    private Key numKey;
    private long l;
    private int i;
    private double d;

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

    /**
     * Fractional parts are truncated toward zero by both casts, e.g. 7.9 gives 7 for the int and
     * long values.
     */
    public NumberLiteral(double d) {
        this.d = d;
        l = (long) d;
        i = (int) d;
        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
            numKey = new IntKey(i);
        else
            numKey = new LongKey(l);
        // A literal has no parameters.
        funcs = new Function[ 0 ];
    }

    @Override
    public Key getKey() throws FunctionException {
        return numKey;
    }

    @Override
    public int getInt() {
        return i;
    }

    @Override
    public long getLong() {
        return l;
    }

    public double getDouble() {
        return d;
    }

    public int getValve() {
        return i;
    }

    public BigDecimal getBigDecimal() {
        // Goes through the shortest decimal text of the double, so 0.1 becomes exactly 0.1 rather
        // than its binary expansion.
        BigDecimal db = new BigDecimal(Double.toString(d));

        return db;
    }
}
