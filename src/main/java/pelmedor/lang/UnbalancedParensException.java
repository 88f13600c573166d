/*
 * Reports an unbalanced parenthesis count; the expected character in the message follows the
 * count's sign.
 */
package pelmedor.lang;

public class UnbalancedParensException extends Exception {
   private int parens;

   public UnbalancedParensException(int parens) {
      this.parens = parens;
   }

   public String getMessage() {
      String s = "Ubalanced parenthesis expected:";
      // A positive count means a ')' is expected; zero or a negative count means a '(' is
      // expected.
      if (parens > 0) s += "')'";
      else s += "'('";
      return s;
   }
}
