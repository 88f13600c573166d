/*
 * Exposes one property of the current transaction as a key, boolean, int, long or dimension. The
 * transaction tracker is kept in a static field by setTracker, and params copies it into the
 * instance, so setTracker must be called before params. params also checks that the tracker
 * defines the named property. Each getter looks the property up again in the tracker's transaction
 * on every call, so it reflects the transaction current at that moment.
 */
package pelmedor.lang;

import pelmedor.data.Key;
import pelmedor.data.StringKey;
import pelmedor.transaction.Prop;
import pelmedor.transaction.Transaction;
import pelmedor.transaction.TransactionTrackerTemplate;

/**
* Supports Transaction mapping.
* <p>
* As a condition it is true if the named transaction property has been defined.
* As a value it yields the value of the named transaction property.
*/
public class TransactionFunction extends Function implements KeyFunction, BooleanFunction, IntFunction, LongFunction, Dimension {
   private Key      name;
   private Key      nullKey = new StringKey("");
   /**
    * Shared by all instances and read only in params.
    */
   private static TransactionTrackerTemplate currentTracker;
   private TransactionTrackerTemplate transactionTrackerTemplate;

   public static void setTracker(TransactionTrackerTemplate tracker) {
      currentTracker = tracker;
   }

   /**
    * Two accepted forms: no arguments, or one string literal that names the property.
    */
   private static final FunctionType[][] allow = { {}, {FunctionType.STRING_LITERAL} };

   public FunctionType[][] strict() {
      return allow;
   }

   public String getDimension() {
      return name.toString();
   }

   public void params(Function[] params) throws ParameterException {
      if (currentTracker == null) {
         throw new ParameterException(this, "Transaction function must be called within a transaction.");
      }
      // Holding the tracker here keeps this instance bound to it even if setTracker is later
      // called with another tracker.
      transactionTrackerTemplate = currentTracker;
      // With no arguments name is left unset and the property check is skipped.
      if (params.length == 1) {
         name = ((StringLiteral) params[0]).getKey();
         if (!currentTracker.hasProp(name.toString())) {
            throw new ParameterException(params[0], "Undefined transaction property: " + name);
         }
      }
   }

   public Key getKey() {
      Prop prop = transactionTrackerTemplate.transaction.getProp(name);
      // If the property is defined for the tracker but absent from this transaction, nullKey is
      // returned; getInt and getLong return 0 in the same case, and toString returns null.
      if (prop == null) return nullKey;
      return prop.getKey();
   }

   public int getInt() {
      Prop prop = transactionTrackerTemplate.transaction.getProp(name);
      if (prop == null) return 0;
      return prop.getInt();
   }

   public long getLong() {
      Prop prop = transactionTrackerTemplate.transaction.getProp(name);
      if (prop == null) return 0;
      return prop.getLong();
   }

   public Transaction getTransaction() {
      return transactionTrackerTemplate.transaction;
   }

   public String toString() {
      Prop prop = transactionTrackerTemplate.transaction.getProp(name);
      if (prop == null) return null;
      return prop.getKey().toString();
   }

   public boolean getBoolean() {
      Prop value = transactionTrackerTemplate.transaction.getProp(name);
      if (value == null) return false;
      return true;
   }
}
