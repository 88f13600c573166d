/*
 * Chains onto an inner selector. open is passed straight through, and next keeps pulling records
 * from the inner selector, skipping each one the filter rejects. null from the inner selector ends
 * the stream.
 */
package pelmedor.read;

import pelmedor.data.DataRecord;
import pelmedor.lang.BooleanFunction;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.lang.FunctionType;

/**
 * Passes on only those records of the wrapped selector
 * for which the boolean filter holds.
 */
public class Where extends Function implements Selector {
    private  Selector selector;
    private  BooleanFunction filter;

    /**
     * Exactly two parameters are allowed: a selector first, then a boolean function. params
     * depends on this order when it casts them.
     */
    private static final FunctionType[][] allow = {
        {FunctionType.SELECTOR, FunctionType.BOOLEAN_FUNCTION}
    };
    public FunctionType[][] strict() {
        return allow;
    }

    public void params(Function[] params) {
        selector = (Selector)params[0];
        filter = (BooleanFunction) params[1];        
    }

    public void open(int blockSize, String dir, DataRecord dataRecord,
            int startYYYYMMDD, int endYYYYMMDD) throws FunctionException {

        selector.open(blockSize, dir, dataRecord, startYYYYMMDD, endYYYYMMDD);
    }

    public Record next() throws FunctionException {
        Record rec=null;
        for (;;) {
            rec = selector.next();
            if ( rec==null ) {
                return null; // no more records
            }

            // getBoolean takes no argument, so it judges whatever state the inner next just left
            // behind. Evaluating it before that call would test the previous record.
            if ( filter.getBoolean() ) {
                return rec;
            }
        }
    }
}
