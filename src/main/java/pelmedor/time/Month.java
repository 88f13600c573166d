/*
 * Holds one calendar month, set either from a number literal, as an offset from the current month,
 * or from a YYYY-MM string parsed by MonthSeries.validateAndFormat. getIncrement packs the month
 * as YYYYMM, and getTimeSeries wraps it in a one-month MonthSeries.
 */
package pelmedor.time;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.NumberLiteral;
import pelmedor.lang.ParameterException;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Month extends Function implements Increment {

	private Calendar cal = new GregorianCalendar();
	private int YYYY;
	private int MM;
	private MonthSeries monthSeries = new MonthSeries();
	private static final FunctionType[][] allow = new FunctionType[][] {
		{FunctionType.STRING_LITERAL}, 
		{FunctionType.NUMBER_LITERAL}};	
	
	public FunctionType[][] strict() {
		return allow;
	}

	
	/**
	 * 202403 becomes "03-2024", and the packed value needs six digits.
	 */
	public String output(int YYYYMM) {
		String s = Integer.toString(YYYYMM);
		return s.substring(4, 6) + "-" + s.substring(0, 4);
	}
	
	
	public void params(Function[] params) throws ParameterException {
		
		if (params[0] instanceof NumberLiteral) {
			
			int add = ((NumberLiteral)params[0]).getInt();
			long time = System.currentTimeMillis();
			cal.setTimeInMillis(time);
			// Only a positive offset moves the month; zero or a negative number keeps the current
			// month.
			if (add > 0) {
				cal.add(Calendar.MONTH, add);
			}				
			YYYY = cal.get(Calendar.YEAR);
			MM = cal.get(Calendar.MONTH) + 1;
			
		} else {
			
			try {
				String s = params[0].toString();
				int YYYYMM = MonthSeries.validateAndFormat(s);
				this.YYYY = YYYYMM / 100;
				// 202403 % 202400 leaves the month, 3.
				this.MM = YYYYMM % (this.YYYY * 100);
			} catch (Exception e) {
				throw new ParameterException(params[0], "Invalid month format (YYYY-MM): " + params[0].toString(), e);
			}
			
		}

	}

	public int getIncrement() {
		return (YYYY * 100) + MM;
	}

	public TimeSeries getTimeSeries() {
		return new MonthSeries(this);
	}

	public String toString() {
		// The month is zero-padded, so 202403 prints as "2024-03", as a month series reads it.
		return YYYY + "-" + (MM < 10 ? "0" : "") + MM;
	}

}
