/*
 * Gives the bytes of another function after ByteArray.ltrim, and reads them as an int or a long.
 * The result is written into one ByteArray that every call reuses.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

public class TrimLeft extends Function implements BytesFunction, IntFunction, LongFunction {
   private BytesFunction sourceBytesFunc;
   private ByteArray trimmed = new ByteArray();

   private static final FunctionType[][] allow = { {FunctionType.BYTES_FUNCTION} };

   public FunctionType[][] strict() {
      return allow;
   }

   public void params(Function[] params) throws ParameterException {
      sourceBytesFunc = (BytesFunction) params[0];
   }

   public ByteArray getBytes() throws FunctionException {
      ByteArray sourceBytes = sourceBytesFunc.getBytes();
      // trimmed is pointed at the source's buffer, offset and length before ltrim, and the same
      // object is returned on every call, so a held result changes when getBytes runs again.
      trimmed.set(sourceBytes.getBuffer(), sourceBytes.getOffset(), sourceBytes.getLength());
      trimmed.ltrim();
      return trimmed;
   }

   public int getInt() throws FunctionException {
      // Parses the ltrim result rather than the raw source bytes, so what ltrim drops never
      // reaches parseInt; getLong does the same with parseLong.
      return getBytes().parseInt();
   }

   public long getLong() throws FunctionException {
      return getBytes().parseLong();
   }
}
