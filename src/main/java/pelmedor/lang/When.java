/*
 * Pairs a condition with a value function. pass evaluates the condition, and the typed getters
 * return the value without checking it, so callers must call pass first. params stores the second
 * argument in every typed field whose interface it implements, so one argument may fill several
 * fields.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;

public class When extends Function {
   private BooleanFunction boolFunc;
   private KeyFunction     keyFunc;
   private IntFunction     intFunc;
   private LongFunction    longFunc;
   private BytesFunction   bytesFunc;

   private static final FunctionType[][] allow = {
         { FunctionType.BOOLEAN_FUNCTION, FunctionType.INT_FUNCTION },
         { FunctionType.BOOLEAN_FUNCTION, FunctionType.KEY_FUNCTION },
         { FunctionType.BOOLEAN_FUNCTION, FunctionType.LONG_FUNCTION },
         { FunctionType.BOOLEAN_FUNCTION, FunctionType.BYTES_FUNCTION } };

   public FunctionType[][] strict() {
      return allow;
   }

   public void params(Function[] params) {
      boolFunc = (BooleanFunction) params[0];
      // These checks are independent rather than else-if, so an argument that is both an
      // IntFunction and a LongFunction sets both fields.
      if (params[1] instanceof KeyFunction) {
         keyFunc = (KeyFunction) params[1];
      }
      if (params[1] instanceof IntFunction) {
         intFunc = (IntFunction) params[1];
      }
      if (params[1] instanceof LongFunction) {
         longFunc = (LongFunction) params[1];
      }
      if (params[1] instanceof BytesFunction) {
         bytesFunc = (BytesFunction) params[1];
      }
   }

   public boolean pass() throws FunctionException {
      return boolFunc.getBoolean();
   }

   public Key getKey() throws FunctionException {
      // Each getter works only if the second argument implements the matching interface; otherwise
      // its field is null and the call fails.
      return keyFunc.getKey();
   }

   public int getInt() throws FunctionException {
      return intFunc.getInt();
   }

   public long getLong() throws FunctionException {
      return longFunc.getLong();
   }

   public ByteArray getBytes() throws FunctionException {
      return bytesFunc.getBytes();
   }
}
