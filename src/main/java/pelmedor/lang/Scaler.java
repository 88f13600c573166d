/*
 * Parses decimal text from a bytes operand into a whole number scaled by a fixed count of decimal
 * places, so "12.345" at scale 2 becomes 1235. Digits are read right to left from a cut point and
 * the decimal point is skipped. The result is then rounded up by one or padded with zeros to reach
 * the scale. getInt and getLong run the same steps in int and long arithmetic.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class Scaler extends Function implements IntFunction, LongFunction {

    private BytesFunction bytesFunc;
    private int scale;
    private boolean round;

    private static final FunctionType[][] allow = { { FunctionType.BYTES_FUNCTION, FunctionType.NUMBER_LITERAL },
                                                    {FunctionType.BYTES_FUNCTION, FunctionType.NUMBER_LITERAL,
                                                                FunctionType.BOOLEAN_LITERAL}};
    @Override
    public FunctionType[][] strict() { return allow; }

    @Override
    public void params(Function[] params) throws ParameterException {
        bytesFunc = (BytesFunction) params[0];
        scale = ((NumberLiteral) params[1]).getInt();
        // Rounding is on unless a third boolean literal turns it off.
        if (params.length == 3) {
            round = ((BooleanLiteral) params[2]).getBoolean();
        }
        else
            round = true;
    }

    public int getScale() {
        return scale;
    }

    @Override
    public int getInt() throws FunctionException {

        ByteArray bytes = bytesFunc.getBytes();
        int offset = bytes.getOffset();
        int bytesLength = bytes.getLength();
        byte[] buffer = bytes.getBuffer();
        int num = 0;
        byte b;
        boolean negative = false, roundUp = false;

        int power = 1;
        // When the text has no point, pointPosition stays at the last byte, so the fraction length
        // is zero and the whole text is read as an integer.
        int pointPosition = offset + bytesLength - 1;
        int startPoint = pointPosition;

        //scan for decimal point
        for(int i = startPoint; i >= offset; --i) {
            b = buffer[i];
            if ( b == (byte) '.' ) {
                pointPosition = i;
                break;
            }
        }

        //calculate difference between decimal point position and scale
        int dif = (startPoint - pointPosition) - scale;

        //if difference is positive we need to scale number
        //to the right of the decimal point
        if (dif > 0) {
            // dif is the count of fraction digits beyond the scale; for "12.345" at scale 2 it is
            // (5-2)-2 = 1, so the cut moves left to the '4' and the dropped '5' sets roundUp. Only
            // the first dropped digit is examined.
            startPoint -= dif;
            //could be a rounding to be done
            if (buffer[startPoint + 1 ] > '4')
                roundUp = true;
        }

        for(int i = startPoint; i >= offset; --i) {

            b = buffer[i];
            if ( b > 47 && b < 58 ) {
                // power grows for digits and the sign but not for the point, so "12.34" adds 4,
                // 30, 200 and 1000 to make 1234.
                num += (b - 48) * power;
            } else if (b == '-') {
                negative = true;
            }
            else if (b == '.')
                continue;
            else {
                byte[] bad = { b };
                // Any other byte, such as a space or '+', stops parsing with a
                // NumberFormatException.
                throw new NumberFormatException("NumberFormatException:" + new String(bad));
            }
            power *= 10;
        }

        if (dif > 0) {
            // Rounding adds one to the magnitude before the sign is applied, so "-1.25" at scale 1
            // gives -13.
            if (roundUp && round)
                ++num;
        }
        else if (dif < 0) {
            // Missing fraction digits are made up with powers of ten: "1.5" at scale 2 reads 15
            // with dif -1, giving 150.
            int multiplyBy = 1;

            for (int i = dif; i < 0; ++i)
                multiplyBy *= 10;

            num *= multiplyBy;
        }

        if (negative)
            return -num;

        return num;
    }

    @Override
    public long getLong() throws FunctionException {
        // Same steps as getInt with long accumulators, so values beyond the int range do not wrap
        // at int width.
        ByteArray bytes = bytesFunc.getBytes();
        int offset = bytes.getOffset();
        int bytesLength = bytes.getLength();
        byte[] buffer = bytes.getBuffer();
        long num = 0;
        byte b;
        boolean negative = false, roundUp = false;

        long power = 1;
        int pointPosition = offset + bytesLength - 1;
        int startPoint = pointPosition;

        //scan for decimal point
        for(int i = startPoint; i >= offset; --i) {
            b = buffer[i];
            if ( b == (byte) '.' ) {
                pointPosition = i;
                break;
            }
        }

        //calculate difference between decimal point position and scale
        int dif = (startPoint - pointPosition) - scale;

        //if difference is positive we need to scale number
        //to the right of the decimal point
        if (dif > 0) {
            startPoint -= dif;
            //could be a rounding to be done
            if (buffer[startPoint + 1 ] > '4')
                roundUp = true;
        }

        for(int i = startPoint; i >= offset; --i) {

            b = buffer[i];
            if ( b > 47 && b < 58 ) {
                num += (b - 48) * power;
            } else if (b == '-') {
                negative = true;
            }
            else if (b == '.')
                continue;
            else {
                byte[] bad = { b };
                throw new NumberFormatException("NumberFormatException:" + new String(bad));
            }
            power *= 10;
        }

        if (dif > 0) {
            if (roundUp && round)
                ++num;
        }
        else if (dif < 0) {
            long multiplyBy = 1;

            for (int i = dif; i < 0; ++i)
                multiplyBy *= 10;

            num *= multiplyBy;
        }

        if (negative)
            return -num;

        return num;
    }
}
