/*
 * Rewrites each "::"-separated part of ActiveKey.ACTIVE_KEY with its own function, then rejoins
 * the parts with "::". Before calling the function at position i, it sets ACTIVE_KEY to part i, so
 * that function can read the part through ActiveKey.
 */
package pelmedor.report;

import pelmedor.data.ByteArray;
import pelmedor.lang.BytesFunction;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.lang.FunctionType;

public class IndexFormatter extends Function implements BytesFunction {
    private String delim;
    private int index;
    private BytesFunction[] bytesFuncs;

    public FunctionType[][] strict() {
        return null;
    }

    public void params(Function[] params) {
        delim="::";
        bytesFuncs=new BytesFunction[params.length];
        for (int i=0; i<params.length; i++) {
            bytesFuncs[i]=(BytesFunction)params[i];
        }
    }

    public ByteArray getBytes() throws FunctionException {
        String key=ActiveKey.ACTIVE_KEY;
        // For example, "a::b" with two functions becomes f0 applied to "a", then "::", then f1
        // applied to "b". A key with more parts than functions throws
        // ArrayIndexOutOfBoundsException.
        String[] parts=key.split(delim);
        for (int i=0; i<parts.length; i++) {
            // The global is overwritten and not restored, so after the call it holds the last part
            // rather than the original key.
            ActiveKey.ACTIVE_KEY=parts[i];
            ByteArray bytes=bytesFuncs[i].getBytes();
            parts[i]=bytes.toString();
        }
        String joined=join(parts);
        return new ByteArray(joined);
    }
    private String join(String[] values) {
        StringBuilder buf=new StringBuilder();
        for (int i=0; i<values.length; i++) {
            if (i>0) buf.append(delim);
            buf.append(values[i]);
        }
        return buf.toString();
    }
}
