/*
 * Summary function that adds up to three long operands into a Point's three running totals each
 * time it operates.
 */
package pelmedor.lang;

import pelmedor.read.Record;
import pelmedor.read.Selector;
import pelmedor.summary.Point;
import pelmedor.summary.SummaryFunction;

public class Sum extends SummaryFunction {

    private LongFunction longFunc, longFunc2, longFunc3;
    private Selector selector;
    private Record record;

    private static final FunctionType[][] allow = { { FunctionType.LONG_FUNCTION },
            {FunctionType.LONG_FUNCTION, FunctionType.LONG_FUNCTION}, {FunctionType.LONG_FUNCTION, FunctionType.LONG_FUNCTION, FunctionType.LONG_FUNCTION} };
    @Override
    public FunctionType[][] strict() { return allow; }

    @Override
    public void params(Function[] params) throws ParameterException {
        longFunc = (LongFunction) params[0];
        // values records how many operands were supplied.
        values = params.length;
        // Missing operands become a zero literal, so operate always adds three values without null
        // checks; Sum(x) adds x to count and 0 to count2 and count3.
        if (params.length > 1)
            longFunc2 = (LongFunction) params[1];
        else
            longFunc2 = new NumberLiteral(0);
        if (params.length > 2)
            longFunc3 = (LongFunction) params[2];
        else
            longFunc3 = new NumberLiteral(0);
    }

    @Override
    public void operate(Point point) throws FunctionException {
        point.count += longFunc.getLong();
        point.count2 += longFunc2.getLong();
        point.count3 += longFunc3.getLong();
    }
}
