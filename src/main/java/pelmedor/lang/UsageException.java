/*
 * Builds an error message for a misused function. It keeps the caller's text and appends every
 * signature the function accepts, taken from strict().
 */
package pelmedor.lang;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UsageException extends Exception {
   private Function call;
   private String   message;

   public UsageException(String message, Function call) {
      this.call = call;
      this.message = message;
   }

   public String getMessage() {
      try {
         StringWriter st = new StringWriter();
         PrintWriter printer = new PrintWriter(st);
         printer.println(message);
         printer.println("Function usage:");
         FunctionType[][] allowed = call.strict();
         // Prints one line per accepted signature as the call name followed by its types,
         // comma-separated, in parentheses; an empty signature prints just name().
         for (int i = 0; i < allowed.length; i++) {
            printer.print(call.getCallName() + "(");
            FunctionType[] types = allowed[i];
            for (int t = 0; t < types.length; t++) {
               if (t > 0) {
                  printer.print(", ");
               }
               printer.print(types[t]);
            }
            printer.println(")");
         }
         return st.toString();
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
