/*
 * Contract for a record source: call open, then call next until it returns null.
 */
package pelmedor.read;

import pelmedor.data.DataRecord;
import pelmedor.lang.FunctionException;

public interface Selector {
    public void open(int blockSize, String dir, DataRecord dataRecord, int startYYYYMMDD, int endYYYYMMDD) throws FunctionException ;
    public Record next() throws FunctionException;
}
