/*
 * Maps an integer to a key through a table loaded from a resource. params reads every entry of the
 * resource, parses each entry key as an int, turns each value into a Key, and then spreads these
 * pairs over an array of chained buckets. getKey evaluates the int function on each call and looks
 * the number up in that table, falling back to nullKey. params must run before getKey, and destroy
 * drops the table.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;
import pelmedor.data.StringKey;
import pelmedor.resources.Resource;
import pelmedor.resources.ResourceIterator;
import pelmedor.util.Primes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Switch extends Function implements KeyFunction {
   private IntFunction intFunc;
   private ResourceFunction resourceFunc;
   /**
    * Bucket heads: a number goes to the bucket at floorMod(number, size), and numbers that collide
    * are chained through SwitchKey.link.
    */
   private SwitchKey[] skeys;
   private int        size;
   private Key        nullKey = new StringKey("");

   private final FunctionType[][] allow = { {FunctionType.INT_FUNCTION, FunctionType.RESOURCE_FUNCTION} };

   public FunctionType[][] strict() {
      return allow;
   }

   public void params(Function[] params) throws ParameterException {
      intFunc = (IntFunction) params[0];
      resourceFunc = (ResourceFunction) params[1];

      try {
         Resource resource = resourceFunc.getResource();
         ResourceIterator it = resource.keys();
         ByteArray key = null;
         // Keyed by the number, so numbers that share a value each keep it.
         Map temp = new HashMap();
         while ((key = it.next()) != null) {
            ByteArray value = resource.getValue(key);
            int k = key.parseInt();
            Key v = new StringLiteral(value.toString()).getKey();
            temp.put(new Integer(k), v);
         }
         // The bucket count comes from Primes.selectPrime for 1.25 times the entry count; for 8
         // entries that is selectPrime(10).
         skeys = new SwitchKey[Primes.selectPrime((int) (temp.size() * 1.25))];
         // size has to be set before any load call, because load uses it to pick buckets.
         size = skeys.length;
         Iterator it2 = temp.keySet().iterator();
         while (it2.hasNext()) {
            Integer i = (Integer) it2.next();
            Key k = (Key) temp.get(i);
            load(i, k);
         }
      } catch (Exception e) {
         // Any failure while reading or parsing, such as a resource key that is not a number,
         // reaches the caller as a ParameterException.
         throw new ParameterException(this, "Error loading switch", e);
      }
   }

   private void load(Integer i, Key key) throws Exception {
      SwitchKey sk = new SwitchKey();
      sk.key = key;
      sk.num = i.intValue();

      int index = sk.num;
      // floorMod keeps the index in 0..size-1 for negative numbers too; for -7 with size 11 the
      // index is 4, where the % operator would give -7.
      index = Math.floorMod(index, size);

      SwitchKey sk1 = null;
      SwitchKey lsk = null;
      // Walks to the last node of the chain so that the new entry is appended at its end.
      for (sk1 = skeys[index]; sk1 != null; sk1 = sk1.link) {
         lsk = sk1;
      }                          

      if (lsk == null) {
         skeys[index] = sk;
      } else {
         lsk.link = sk;
      }
   }

   public Key getKey() throws FunctionException {
      int val = intFunc.getInt();

      // This has to pick the bucket the same way load does, or stored numbers would not be found.
      int index = Math.floorMod(val, size);

      for (SwitchKey sk = skeys[index]; sk != null; sk = sk.link) {
         if (sk.num == val) return sk.key;
      }

      return nullKey;
   }

   private class SwitchKey {
      public Key key;
      public int num;
      public SwitchKey link;
   }

   public void destroy() throws FunctionException {
      // getKey must not be called after this, since it reads skeys.
      skeys = null;
   }
}
