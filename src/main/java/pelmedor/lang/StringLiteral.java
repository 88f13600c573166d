/*
 * Wraps a constant string in a StringKey that is shared with every other literal of the same text,
 * and serves it as a key or as bytes.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;
import pelmedor.data.StringKey;

import java.util.HashMap;
import java.util.Map;

public class StringLiteral extends Function implements Dimension, BytesFunction {

    /**
     * Cache keyed by text and static, so all instances share it; the constructor adds entries and
     * nothing in this class removes them.
     */
    private static Map<String, StringKey> literals = new HashMap<String, StringKey>();

    @Override
    public FunctionType[][] strict() { return null; }

    private StringKey literal;

    public StringLiteral(String string) {

        if (literals.containsKey(string))
            literal = literals.get(string);
        else {
            literal = new StringKey(string);
            literals.put(string, literal);
        }
        funcs = new Function[ 0 ];
    }

    @Override
    public String getCallName() {
        return "StringLiteral";
    }

    @Override
    public Key getKey() {
        return literal;
    }

    @Override
    public String getDimension() {
        return "";
    }

    @Override
    public ByteArray getBytes() throws FunctionException {
        return literal.getBytes();
    }

    @Override
    public String toString() {
        return literal.toString();
    }
}
