/*
 * Turns a fixed-layout date-time literal into seconds since the Unix epoch, once, in params. The
 * calendar uses the default time zone, and getTime and getInt return the stored value.
 */
package pelmedor.lang;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class UnixTime extends Function implements IntFunction, TimeFunction {
   private int      time;

   private Calendar cal             = new GregorianCalendar();

   private static final FunctionType[][] allow = { {FunctionType.STRING_LITERAL} };

   public FunctionType[][] strict() {
      return allow;
   }

   public void params(Function[] params) throws ParameterException {
      // The literal must follow the layout below, MM/DD/YYYY hh:mm:ss; a short or non-numeric
      // string throws an unchecked exception out of params.
      String s = params[0].toString();
      //  12/24/2004 12:22:11 
      //  01234567890123456789
      int YYYY = Integer.parseInt(s.substring(6, 10));
      int MM = Integer.parseInt(s.substring(0, 2));
      int DD = Integer.parseInt(s.substring(3, 5));
      int hh = Integer.parseInt(s.substring(11, 13));
      int mm = Integer.parseInt(s.substring(14, 16));
      int ss = Integer.parseInt(s.substring(17, 19));
      // Calendar months start at zero, so the parsed month is reduced by one.
      cal.set(YYYY, MM - 1, DD, hh, mm, ss);

      // Dividing the milliseconds by 1000 drops any fraction of a second before the value is
      // narrowed to int.
      time = (int) (cal.getTimeInMillis() / 1000);
   }

   public int getTime() throws FunctionException {
      return time;
   }

   public int getInt() throws FunctionException {
      return time;
   }
}
