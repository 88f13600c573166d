/*
 * Combines three keys into one composite key. As a function it evaluates its three key functions,
 * stores their results and returns itself. The key methods then hash, compare, clone and print
 * those stored keys.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;

public class Trio extends Function implements KeyFunction, Key, Dimension {
   private KeyFunction keyFunc1, keyFunc2, keyFunc3;
   private Key key1, key2, key3;
   private static FunctionType[][] allow = { {FunctionType.KEY_FUNCTION, FunctionType.KEY_FUNCTION, FunctionType.KEY_FUNCTION} };

   public FunctionType[][] strict() {
      return allow;
   }

   /**
    * Each key passed here must also be a KeyFunction, or the cast throws ClassCastException.
    */
   public Trio(Key k1, Key k2, Key k3) {
      keyFunc1 = (KeyFunction) k1;
      keyFunc2 = (KeyFunction) k2;
      keyFunc3 = (KeyFunction) k3;

      key1 = k1;
      key2 = k2;
      key3 = k3;
   }

   public Trio() {

   }

   public int getType() {
      return 232323;
   }

   public boolean isNull() {
      return false;
   }

   public void params(Function[] params) {
      keyFunc1 = (KeyFunction) params[0];
      keyFunc2 = (KeyFunction) params[1];
      keyFunc3 = (KeyFunction) params[2];
   }

   public Key getKey() throws FunctionException {
      key1 = keyFunc1.getKey();
      key2 = keyFunc2.getKey();
      key3 = keyFunc3.getKey();
      // Returns this same object, so the next call overwrites the stored keys; use cloneKey to
      // keep a stable copy.
      return this;
   }

   public int hashCode() {
      // Weights each part differently so that swapped parts usually hash apart, and clears the
      // sign bit so the hash is never negative.
      return (key1.hashCode() * 1213123 + key2.hashCode() * 34567 + key3.hashCode() * 777777) & 0x7FFFFFFF;
   }

   public boolean equalsKey(Key key) {
      // The argument must be a Trio; the keys are equal only when all three parts match in order.
      Trio d = (Trio) key;
      return key1.equalsKey(d.key1)
            && key2.equalsKey(d.key2)
            && key3.equalsKey(d.key3);
   }

   public Key cloneKey() {
      return new Trio(key1.cloneKey(), key2.cloneKey(), key3.cloneKey());
   }

   /**
    * A composite key has no single number, so intValue and longValue give -1, and byteValue gives
    * null.
    */
   public int intValue() {
      return -1;
   }

   public long longValue() {
      return -1;
   }

   public ByteArray byteValue() {
      return null;
   }

   public String getDimension() {
      return "";
   }

   public String toString() {
      // Joins the parts with "::", so parts a, b and c print as a::b::c.
      return key1.toString() + "::" + key2.toString() + "::" + key3.toString();
   }
}
