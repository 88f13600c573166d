/*
 * Turns an int function into a condition: the result is true only when the int is strictly greater
 * than zero, so zero and negative values are false.
 */
package pelmedor.lang;

public class Test extends Function implements BooleanFunction {
   private IntFunction intFunc;

   private static final FunctionType[][] allowed = { {FunctionType.INT_FUNCTION} };

   public FunctionType[][] strict() {
      return allowed;
   }

   public void params(Function[] params) throws ParameterException {
      intFunc = (IntFunction) params[0];
   }

   public boolean getBoolean() throws FunctionException {
      return intFunc.getInt() > 0;
   }
}
