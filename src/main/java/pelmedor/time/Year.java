/*
 * Holds one calendar year, given either as a "YYYY" string or as a number of years counted forward
 * from the current year. It returns that year as its increment and builds a single-year YearSeries
 * from itself.
 */
package pelmedor.time;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.NumberLiteral;
import pelmedor.lang.ParameterException;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Year extends Function implements Increment {
	// variables
	private Calendar cal = new GregorianCalendar();
	private int YYYY;
	private static final FunctionType[][] allow = {{FunctionType.STRING_LITERAL},{FunctionType.NUMBER_LITERAL}};
	// strict
	public FunctionType[][] strict() {
		return allow;
	}
	
	// params
	public void params(Function[] params) throws ParameterException {
		// A positive number adds that many years to today's year, so 2 during 2023 gives 2025;
		// zero or a negative number keeps the current year.
		if(params[0] instanceof NumberLiteral) {
			// get add
			int add = ((NumberLiteral)params[0]).getInt();
			// get current time
			long time = System.currentTimeMillis();
			cal.setTimeInMillis(time);
			// alter year if necessary
			if(add > 0)
				cal.add(cal.YEAR,add);
			// set variables
			YYYY = cal.get(cal.YEAR);
		} else {		
			try {
				String s = params[0].toString();
				YYYY = YearSeries.validateAndFormat(s);
			} catch(Exception e) {
				throw new ParameterException(params[0],"Invalid year format (YYYY): "+params[0].toString(),e);
			}
		}
	}

	// get increment
	public int getIncrement() {
		return YYYY;
	}

	// get time series
	public TimeSeries getTimeSeries() {
		return new YearSeries(this);
	}
	
	// get name
	public String toString() {
		return Integer.toString(YYYY);
	}
}
