/*
 * Holds one quarter as a packed year-and-quarter value. It is set from a number literal, as an
 * offset in quarters from the current date, or from a YYYY-Q string through
 * QuarterSeries.validateAndFormat. The type table returned by strict lists only the number-literal
 * form. getTimeSeries wraps the value in a one-quarter QuarterSeries.
 */
package pelmedor.time;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.NumberLiteral;
import pelmedor.lang.ParameterException;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Quarter extends Function implements Increment {

	private Calendar cal = new GregorianCalendar();
	private int YYYYQQ;
	private QuarterSeries quarterSeries = new QuarterSeries();
	
	private static final FunctionType[][] allow = new FunctionType[][] {
		{FunctionType.NUMBER_LITERAL}};
	
	public FunctionType[][] strict() {
		return allow;
	}

	public void params(Function[] params) throws ParameterException {
		
		if (params[0] instanceof NumberLiteral) {
			
			int add = ((NumberLiteral)params[0]).getInt();
			long time = System.currentTimeMillis();
			cal.setTimeInMillis(time);
			// An offset of n moves 3n months, and only a positive offset is applied; zero or a
			// negative one keeps the current quarter.
			if (add > 0) {
				cal.add(Calendar.MONTH, add * 3);
			}				
			int YYYY = cal.get(Calendar.YEAR);
			// Calendar months are zero-based, so one is added before the month is mapped to its
			// quarter.
			int MM = cal.get(Calendar.MONTH) + 1;
			YYYYQQ = QuarterSeries.getQuarterFromMonth(YYYY, MM);
			
		} else {
			
			try {
				String s = params[0].toString();
				this.YYYYQQ = QuarterSeries.validateAndFormat(s);
			} catch (Exception e) {
				throw new ParameterException(params[0], "Invalid quarter format (YYYY-Q): " + params[0].toString(), e);
			}
			
		}

	}

	public int getIncrement() {
		return YYYYQQ;
	}

	public TimeSeries getTimeSeries() {
		return new QuarterSeries(this);
	}

	public String toString() {
		// YYYYQQ is year times 10 plus quarter, so 20243 splits into 2024 and 3.
		int YYYY = YYYYQQ / 10;
		int QQ = YYYYQQ % (YYYY * 10);
		return YYYY + "-" + QQ;
	}
	
}
