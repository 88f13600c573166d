package pelmedor.time;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.ParameterException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A time series where time is measured in 4 digit years. A
 * year series is parameterized with a start and an end year (years(start,end)).
 * 
 * Time stored in a YearSeries is stored as an integer (yyyy).
 */
public class YearSeries extends TimeSeries {
	private boolean incremental;
	/**
	 * Accepted parameter pairs: start and end may each be a quoted literal or a year function, in
	 * any mix.
	 */
	private static final FunctionType[][] allow = {
		{ FunctionType.STRING_LITERAL, FunctionType.STRING_LITERAL },
		{ FunctionType.YEAR, FunctionType.YEAR },
		{ FunctionType.STRING_LITERAL, FunctionType.YEAR },
		{ FunctionType.YEAR, FunctionType.STRING_LITERAL }
	};

	/* (non-Javadoc)
	 * @see pelmedor.lang.Function#strict()
	 */
	public FunctionType[][] strict() {
		return allow;
	}

	public YearSeries() { 
	}
	
	public String output(String year) {
		return year;
	}

	/**
	 * Start and end both take the increment of the given year, so the series spans a single value.
	 */
	public YearSeries(Year year) { 
		increment = year;
		start = end = year.getIncrement(); 
	}

	/**
	 * @return Returns the granularity.
	 */
	public int granularity() {
		return 5;
	}

	/* (non-Javadoc)
	 * @see pelmedor.time.TimeSeries#getTimeSeries(int, int)
	 */
	public TimeSeries getTimeSeries(int start, int end) {
		// Only the bounds carry over; the new series is not incremental.
		YearSeries yearSeries = new YearSeries();
		yearSeries.start = start;
		yearSeries.end = end;
		return yearSeries;
	}
	
	/* (non-Javadoc)
	 * @see pelmedor.lang.Function#params(pelmedor.lang.Function[])
	 */
	public void params(Function[] params) throws ParameterException {
		// Each bound is parsed separately, so a bad format is reported against the parameter that
		// caused it.
		try {
			start = validateAndFormat(params[0].toString());	
		} catch(Exception e) {
			throw new ParameterException(params[0],"Invalid year format (YYYY): " + params[0].toString(),e);
		}
		
		try {
			this.end = validateAndFormat(params[1].toString());
		} catch(Exception e) {
			throw new ParameterException(params[1],"Invalid year format (YYYY): " + params[1].toString(),e);
		}
		
		// Equal years are allowed and give a one-year series.
		if (start > end) {
			throw new ParameterException(params[0],"Start year must be less then or equal to end year");
		}

		// Only a Year function as the end bound marks the series incremental; a Year start does
		// not.
		if (params[1] instanceof Year) {
			incremental = true;
		}	
	}
    
	/* (non-Javadoc)
	 * @see pelmedor.time.TimeSeries#getTime(int)
	 */
	public int getTime(int year) {
		int month = 1;
		int day = 15;
		cal.clear();
		cal.set(year,month-1,day,15,0,0);
		return (int) (cal.getTimeInMillis()/1000);
	}

	/**
	 * Validates a year formatted value.
	 * @param time The year to be validated and formatted.
	 * @return The parsed year as an Integer.
	 * @throws Exception Exception thrown if the time can't be validated.
	 */
	public static int validateAndFormat(String time) throws Exception  {
		return validateAndFormatYear(time);
	}

	/**
	 * @return The time series name.
	 */
	public String toString() {
		return "years";
	}

	/**
	 * @see pelmedor.time.TimeSeries#convertYYYYMMDD(int)
	 */
	public int convertYYYYMMDD(int date) {
		// Drops month and day, e.g. 20240315 / 10000 = 2024.
		return date / 10000;
	}

	/**
	 * @see pelmedor.time.TimeSeries#convertTo(pelmedor.time.TimeSeries, int)
	 */
	public int convertTo(TimeSeries convertSeries, int convertValue) {
		return convertSeries.convertToYears(convertValue);
	}
	
	
	/**
	 * @see pelmedor.time.TimeSeries#convertToYears(int)
	 */
	public int convertToYears(int year) {
		return year;
	}

	
	/**
	 * With rolling on, the end moves to the current year in the calendar's zone; false leaves the
	 * end untouched.
	 */
	public void setRolling(boolean rolling) {
		if (rolling)
		{
			cal.setTimeInMillis(System.currentTimeMillis());
			this.end = cal.get(Calendar.YEAR);
		}	
	}
	/**
	 * @param minDate the minimum time in YYYYMMDD form
	 * @param maxDate the maximum time in YYYYMMDD form
	 * @return all the distinct data table column names between min and max dates
	 */
	public int[] getCols(int minDate, int maxDate) 
	{
		// Splits YYYYMMDD using the year as divisor, e.g. 20240315 gives year 2024, month 315 /
		// 100 = 3 and day 20240315 % 20240300 = 15. A zero year would divide by zero.
		int minYear  = minDate / 10000;
		int minMonth = (minDate % (minYear * 10000)) / 100;
		int minDay   = minDate % (minYear * 10000 + minMonth * 100);

		Set<Integer> years = new HashSet<Integer>();
		cal.set(minYear, minMonth-1, minDay);
		// Walks one day at a time, so cost grows with the span in days. A minDate after maxDate
		// gives an empty array.
		while(true)
		{

			int testYear  = cal.get(Calendar.YEAR);
			int testMonth = cal.get(Calendar.MONTH);
			int testDay   = cal.get(Calendar.DAY_OF_MONTH); 
			int testDate = testYear * 10000 + (testMonth + 1) * 100 + testDay;
			if (testDate > maxDate) break;
	
			Integer col = new Integer(testYear);
			years.add(col);
			cal.add(Calendar.DATE,1);
		}
		int[] y = new int[years.size()];
		Iterator<Integer> it = years.iterator();
		int i = -1;
		while(it.hasNext())
		{
			i++; 
			y[i] = it.next().intValue();
		}
		// HashSet order is arbitrary, so sort to return the years ascending.
		Arrays.sort(y);
		return y;
	}

	/**
	 * @see pelmedor.time.TimeSeries#currentTime()
	 */
	public int currentTime() {
		cal.setTimeInMillis(System.currentTimeMillis());
		return cal.get(Calendar.YEAR);
	}

	public int getMaxYYYYMMDD()
	{
		// e.g. end 2024 gives 20241231, the last day of the end year.
		return end*10000+1231;
	}

	public int getMinYYYYMMDD()
	{
		// e.g. start 2020 gives 20200101, the first day of the start year.
		return start*10000+101;
	}
	
}
