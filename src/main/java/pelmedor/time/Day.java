/*
 * Holds one calendar day from a single parameter: a number literal is an offset in days from
 * today's date (negative counts back), and a string is parsed as YYYY-MM-DD by
 * DaySeries.validateAndFormat. params must run first, because until then all three parts are zero.
 * getIncrement packs the day as YYYYMMDD, toString prints it back, and getTimeSeries wraps it in a
 * one-day DaySeries.
 */
package pelmedor.time;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.NumberLiteral;
import pelmedor.lang.ParameterException;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Day extends Function implements Increment {

	private Calendar cal = new GregorianCalendar();
	private int YYYY;
	private int MM;
	private int DD;
	private DaySeries daySeries = new DaySeries();

	private static final FunctionType[][] allow = new FunctionType[][] {
		{FunctionType.STRING_LITERAL}, 
		{FunctionType.NUMBER_LITERAL}};
	
	public FunctionType[][] strict() {
		return allow;
	}
		
	public void params(Function[] params) throws ParameterException {

		if (params[0] instanceof NumberLiteral) {
			
			int add = ((NumberLiteral)params[0]).getInt();
			long time = System.currentTimeMillis();
			cal.setTimeInMillis(time);
			cal.add(Calendar.DATE, add);
			
			YYYY = cal.get(Calendar.YEAR);
			MM = cal.get(Calendar.MONTH) + 1;
			DD = cal.get(Calendar.DATE);
			
		} else {
			
			try {
				String s = params[0].toString();
				int YYYYMMDD = DaySeries.validateAndFormat(s);
				YYYY = YYYYMMDD / 10000;
				// Removing the year leaves MMDD: 20240315 % 20240000 is 315, and 315 / 100 gives
				// month 3. The next line's 20240315 % 20240300 then gives day 15.
				MM = (YYYYMMDD % (YYYY * 10000)) / 100;
				DD = YYYYMMDD % ((YYYY * 10000) + (MM * 100));
			} catch (Exception e) {
				throw new ParameterException(params[0], "Invalid day format (YYYY-MM-DD): " + params[0].toString(), e);
			}
			
		}

	}

	public TimeSeries getTimeSeries() {
		return new DaySeries(this);
	}

	public int getIncrement() {
		return (YYYY * 10000) + (MM * 100) + DD;
	}

	public String toString() {
		return YYYY + "-" + pad(MM) + "-" +  pad(DD);
	}

	private String pad(int i) {
		String s = Integer.toString(i);
		if (s.length() == 1) {
			// Adding the int 0 to a string concatenates, so 7 becomes "07".
			return 0 + s;
		} else {
			return s;
		}
	}
	
}
