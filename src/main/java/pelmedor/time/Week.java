package pelmedor.time;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.NumberLiteral;
import pelmedor.lang.ParameterException;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One week, coded as year*100+week, e.g. 202307.
 */
public class Week extends Function implements Increment {
	// variables
	private Calendar cal = new GregorianCalendar();
	private int YYYY;
	private int WW;
	private WeekSeries weekSeries = new WeekSeries();
	// allow
	private static final FunctionType[][] allow = {{FunctionType.STRING_LITERAL},{FunctionType.NUMBER_LITERAL}}; 
	// strict
	public FunctionType[][] strict() {
		return allow;
	}
	
	// params
	public void params(Function[] params) throws ParameterException {
		// A number is an offset in weeks from today, and zero or a negative number keeps the
		// current week. Anything else is parsed as "YYYY-WW".
		if(params[0] instanceof NumberLiteral) {
			// get add
			int add = ((NumberLiteral)params[0]).getInt();
			// get current time
			long time = System.currentTimeMillis();
			cal.setTimeInMillis(time);
			// alter week if necessary
			if(add > 0)
				cal.add(cal.WEEK_OF_YEAR,add);
			// set variables
			// Near the end of December, WEEK_OF_YEAR can already be 1 of the next year.
			YYYY = cal.getWeekYear();
			WW = cal.get(cal.WEEK_OF_YEAR);
		} else {
			try {
				String s = params[0].toString();
				int YYYYWW = WeekSeries.validateAndFormat(s);
				YYYY = YYYYWW / 100;
				// 202307 % 2023 leaves 7, because year*100 is a multiple of the year.
				WW = YYYYWW % YYYY;
			} catch(Exception e) {
				throw new ParameterException(params[0],"Invalid week format (YYYY-WW): "+params[0].toString(),e);
			}
		}
	}

	// get time series
	public TimeSeries getTimeSeries() {
		return new WeekSeries(this);
	}
	
	// get increments
	public int getIncrement() {
		return (YYYY*100)+WW;
	}
	
	// get name
	public String toString() {
		// The week is zero-padded, so week 7 prints as "2023-07", as a week series reads it.
		return YYYY+"-"+(WW < 10 ? "0" : "")+WW;
	}
}
