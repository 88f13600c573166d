/*
 * Base for the day, week, month, quarter and year series: it holds the start and end bounds in
 * each subclass's own integer encoding, an optional increment, and one GregorianCalendar kept as
 * static state for every instance. Subclasses supply parsing, date bounds, column lists and
 * conversions, and getCols() ties two of these together by passing the series' own first and last
 * YYYYMMDD dates to getCols(int, int). The static validators check the digit count of a date part,
 * then its range, and throw with a message naming that part.
 */
package pelmedor.time;

import pelmedor.lang.Function;

import java.util.GregorianCalendar;

public abstract class TimeSeries extends Function {
	// variables
	protected Increment increment;
	protected String name;
	protected int start;
	protected int end;
	/**
	 * Static, so every series and every call work on one calendar; a value left in it by one
	 * method is overwritten by the next one that sets it.
	 */
	protected static GregorianCalendar cal = new GregorianCalendar();
	
	// get instance
	public static TimeSeries getInstance(String name) {
		// Maps names such as "quarters" and "weeks", the strings the series' toString methods
		// return, to new instances with no bounds set; any other name gives null.
		if(name.equals("days"))
			return new DaySeries();
		if(name.equals("weeks"))
			return new WeekSeries();
		if(name.equals("months"))
			return new MonthSeries();
		if(name.equals("quarters"))
			return new QuarterSeries();
		if(name.equals("years"))
			return new YearSeries();
		return null;
	}
	
	// setters
	public void setStart(int start) {
		this.start = start;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	public void setName(String name) {
		this.name = name;
	}

	// getters
	public Increment getIncrement() {
		return increment;
	}
	public int[] getCols() {
		return getCols(getMinYYYYMMDD(),getMaxYYYYMMDD());
	}
	
	// abstract methods
	public abstract int granularity();
	public abstract TimeSeries getTimeSeries(int start, int end);
	public abstract int getMaxYYYYMMDD();
	public abstract int getMinYYYYMMDD();
	public abstract int convertYYYYMMDD(int YYYYMMDD);
	public abstract int currentTime();
	public abstract int getTime(int time);
	
	// incremental
	public boolean incremental() {
		// True only for a series built from an Increment; the params and getTimeSeries methods of
		// the week and quarter series leave it null.
		return increment != null;
	}
	
	// isolated converters
	public abstract int convertTo(TimeSeries convertSeries, int convertValue);
	/**
	 * Each convertToX takes a value in this series' unit and returns it in unit X, and the -1
	 * default stands for a pair a subclass does not override. For example, a week series'
	 * convertTo(quarterSeries, v) calls quarterSeries.convertToWeeks(v), which QuarterSeries
	 * leaves at -1.
	 */
	public int convertToDays(int value) {
		return -1;
	}
	public int convertToMonths(int value) {
		return -1;
	}
	public int convertToQuarters(int value) {
		return -1;
	}
	public int convertToWeeks(int value) {
		return -1;
	}
	public int convertToYears(int value) {
		return -1;
	}
	
	// translate
	public abstract String output(String value);
	
	// get cols
	public abstract int[] getCols(int minYYYYMMDD, int maxYYYYMMDD);
	
	// validate and format year
	protected static int validateAndFormatYear(String year) throws Exception {
		if(year.length() != 4)
			throw new Exception("The year must contain 4 digits: "+year);
		// Only the length is checked before parsing, so text such as "20a3" fails in
		// Integer.parseInt with a NumberFormatException, which still reaches callers as an
		// Exception.
		return Integer.parseInt(year);
	}
	
	// validate and format month
	protected static int validateAndFormatMonth(String month) throws Exception {
		if(month.length() != 2)
			throw new Exception("The month must contain 2 digits: "+month);
		int MM = Integer.parseInt(month);
		if(MM >= 1 && MM <= 12)
			return MM;
		throw new Exception("The month must be between the values of 1 and 12: "+month);
	}
	
	// validate and format quarter
	protected static int validateAndFormatQuarter(String quarter) throws Exception {
		if(quarter.length() != 1)
			throw new Exception("The quarter must contain 1 digit: "+quarter);
		int Q = Integer.parseInt(quarter);
		if(Q >= 1 && Q <= 4)
			return Q;
		throw new Exception("The quarter must be between the values of 1 and 4: "+quarter);
	}
	
	// validate and format week
	protected static int validateAndFormatWeek(String week) throws Exception {
		if(week.length() != 2)
			throw new Exception("The week must contain 2 digits: "+week);
		int WW = Integer.parseInt(week);
		// Weeks run from 1 to 52 here, so a week 53 string is rejected.
		if(WW >= 1 && WW <= 52)
			return WW;
		throw new Exception("The week must be between the values of 1 and 52:"+week);
	}
	
	// validate and format day
	protected static int validateAndFormatDay(String day) throws Exception {
		if(day.length() != 2)
			throw new Exception("The day must contain 2 digits: "+day);
		int DD = Integer.parseInt(day);
		if(DD >= 1 && DD <= 31)
			return DD;
		throw new Exception("The day must be between the values of 1 and 31:"+day);
	}
}
