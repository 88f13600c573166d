/*
 * Contract for functions that give a time as an int.
 */
package pelmedor.lang;

public interface TimeFunction {
   public int getTime() throws FunctionException;
}
