/*
 * Reads the static ACTIVE_KEY, either whole or as one "::"-separated part, as bytes or as an int.
 * The value comes from whichever code last assigned ACTIVE_KEY, such as IndexFormatter.
 */
package pelmedor.report;

import pelmedor.data.ByteArray;
import pelmedor.lang.BytesFunction;
import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.IntFunction;
import pelmedor.lang.NumberLiteral;

public class ActiveKey extends Function implements BytesFunction, IntFunction {
    public static String ACTIVE_KEY;
    /**
     * -1 means no index was given, so the whole key is used.
     */
    private int index=-1;

    private static final FunctionType[][] allow = {
        {},
        {FunctionType.NUMBER_LITERAL}
    };

    public FunctionType[][] strict() {
        return allow;
    }

    public void params(Function[] params) {
        if ( params.length==1 ) {
            NumberLiteral num=(NumberLiteral)params[0];
            index=num.getInt();
        }
    }
    public ByteArray getBytes() {
        if (index==-1) {
            return new ByteArray(ACTIVE_KEY);
        } else {
            // For example, "a::b::c" with index 1 gives "b". An index past the last part throws
            // ArrayIndexOutOfBoundsException.
            String[] parts=ACTIVE_KEY.split("::");
            return new ByteArray(parts[index]);
        }
    }
    public int getInt() {
        if (index==-1) {
            // A non-numeric key or part throws NumberFormatException.
            return Integer.parseInt(ACTIVE_KEY);
        } else {
            String[] parts=ACTIVE_KEY.split("::");
            return Integer.parseInt(parts[index]);
        }
    }
}
