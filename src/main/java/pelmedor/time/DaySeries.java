/*
 * Holds an inclusive range of days as packed YYYYMMDD integers in the start and end fields it
 * inherits from TimeSeries. The range is built from two date parameters, from one Day, or from
 * explicit bounds. Packed dates order like the dates themselves, so range checks are plain integer
 * comparisons. Conversions unpack the value with division and remainder, and the date lookups
 * share the inherited calendar, setting its date before each read.
 */
package pelmedor.time;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.ParameterException;

import java.util.ArrayList;
import java.util.Calendar;

public class DaySeries extends TimeSeries {

	private static final FunctionType[][] allow = new FunctionType[][] {
		{FunctionType.STRING_LITERAL, FunctionType.STRING_LITERAL}, 
		{FunctionType.DAY, FunctionType.DAY}, 
		{FunctionType.STRING_LITERAL, FunctionType.DAY}, 
		{FunctionType.DAY, FunctionType.STRING_LITERAL}};
	
	public FunctionType[][] strict() {
		return allow;
	}
	
	public String output(String YYYYMMDD) {
		// Rewrites a packed string as MM-DD-YYYY, so "20240315" becomes "03-15-2024". The string
		// needs at least eight characters.
		return YYYYMMDD.substring(4, 6) + "-" + YYYYMMDD.substring(6, 8) + "-" + YYYYMMDD.substring(0, 4);		
	}

	/**
	 * Builds a single-day range, with start and end both taking the increment's packed value.
	 */
	public DaySeries(Increment increment) {
		this.increment = increment;
		this.start = increment.getIncrement();
		this.end = increment.getIncrement();
	}

	public DaySeries() {
	}

	public int granularity() {
		return 1;
	}


	/**
	 * Builds a new day series over the given packed bounds without validating them.
	 */
	public TimeSeries getTimeSeries(int start, int end) {
		DaySeries daySeries = new DaySeries();
		daySeries.start = start;
		daySeries.end = end;
		return daySeries;
	}

	/**
	 * Each parameter is parsed as YYYY-MM-DD, and a failure is rethrown naming that parameter.
	 * Equal bounds give a one-day range.
	 */
	public void params(Function[] params) throws ParameterException {		

		try {
			start = validateAndFormat(params[0].toString());
		} catch (Exception e) {
			throw new ParameterException(params[0], "Invalid day format (YYYY-MM-DD): " + params[0].toString(), e);
		}
	
		try {
			end = validateAndFormat(params[1].toString());
		} catch (Exception e) {
			throw new ParameterException(params[1], "Invalid day format (YYYY-MM-DD): " + params[1].toString(), e);
		}
	
		if (start > end) {
			throw new ParameterException(params[0], "Start day must be less then or equal to end day");
		}
		
	}

	/**
	 * Splits on hyphens and requires exactly three parts, each checked by the inherited
	 * validators, then packs them, so "2024-03-15" gives 20240315.
	 */
	public static int validateAndFormat(String time) throws Exception {

		String[] parts = time.split("-");
		if (parts.length != 3) {
			throw new Exception("Day must include three sections");
		}
		int YYYY = validateAndFormatYear(parts[0]);
		int MM = validateAndFormatMonth(parts[1]);
		int DD = validateAndFormatDay(parts[2]);

		return (YYYY * 10000) + (MM * 100) + DD;
	}

	public String toString() {
		return "days";
	}


	/**
	 * Asks the other series to express convertValue, given in that series' unit, in days, which is
	 * this series' unit.
	 */
	public int convertTo(TimeSeries convertSeries, int convertValue) {
		return convertSeries.convertToDays(convertValue);
	}


	public int convertToDays(int YYYYMMDD) {
		return YYYYMMDD;
	}


	public int convertToMonths(int YYYYMMDD) {
		int YYYY = YYYYMMDD / 10000;
		// 20240315 % 20240000 leaves 315, so the month is 3 and the result is 202403.
		int MM = (YYYYMMDD % (YYYY * 10000)) / 100;
		return (YYYY * 100) + MM;
	}

	public int getTime(int YYYYMMDD) {
		int YYYY = YYYYMMDD / 10000;
		int MM = (YYYYMMDD % (YYYY * 10000)) / 100;
		int DD = YYYYMMDD % ((YYYY * 10000) + (MM * 100));
		// Clearing drops leftover fields such as milliseconds, so the result is the seconds at
		// 15:00:00 of that day in the calendar's time zone.
		cal.clear();
		cal.set(YYYY, MM-1, DD, 15, 0, 0);
		return (int) (cal.getTimeInMillis() / 1000);
	}

	public int convertToQuarters(int YYYYMMDD) {
		int YYYY = YYYYMMDD / 10000;
		int MM = (YYYYMMDD % (YYYY * 10000)) / 100;
		// 20240815 gives 20243, and a month outside 1 to 12 falls through to -1.
		switch (MM) {
			case 1: return YYYY * 10 + 1;
			case 2: return YYYY * 10 + 1;
			case 3: return YYYY * 10 + 1;
			case 4: return YYYY * 10 + 2;
			case 5: return YYYY * 10 + 2;
			case 6: return YYYY * 10 + 2;
			case 7: return YYYY * 10 + 3;
			case 8: return YYYY * 10 + 3;
			case 9: return YYYY * 10 + 3;
			case 10: return YYYY * 10 + 4;
			case 11: return YYYY * 10 + 4;
			case 12: return YYYY * 10 + 4;
		}
		return -1;
	}

	public int getQuarter(int MM) {
		switch (MM) {
			case 1: return 1;
			case 2: return 1;
			case 3: return 1;
			case 4: return 2;
			case 5: return 2;
			case 6: return 2;
			case 7: return 3;
			case 8: return 3;
			case 9: return 3;
			case 10: return 4;
			case 11: return 4;
			case 12: return 4;
		}
		return -1;
	}

	public int getWeek(int YYYYMMDD) {
		int YYYY = YYYYMMDD / 10000;
		int MM = (YYYYMMDD % (YYYY * 10000)) / 100;
		int DD = YYYYMMDD % ((YYYY * 10000) + (MM * 100));
		// Only the date is set, so the week number follows the calendar's first-day-of-week and
		// minimal-days settings.
		cal.set(YYYY, MM - 1, DD);
		return cal.get(Calendar.WEEK_OF_YEAR);
	}
	
	public int getDayOfWeek(int YYYYMMDD) {
		int YYYY = YYYYMMDD / 10000;
		int MM = (YYYYMMDD % (YYYY * 10000)) / 100;
		int DD = YYYYMMDD % ((YYYY * 10000) + (MM * 100));
		cal.set(YYYY, MM - 1, DD);
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * Packs the week's year times 100 plus week, so week 11 of 2024 gives 202411 and 30 December
	 * 2024, in week 1, gives 202501.
	 */
	public int convertToWeeks(int YYYYMMDD) {
		int YYYY = YYYYMMDD / 10000;
		int MM = (YYYYMMDD % (YYYY * 10000)) / 100;
		int DD = YYYYMMDD % ((YYYY * 10000) + (MM * 100));
		cal.set(YYYY, MM - 1, DD);
		int WW = cal.get(Calendar.WEEK_OF_YEAR);
		return (cal.getWeekYear() * 100) + WW;
	}

	public int currentTime() {
		cal.setTimeInMillis(System.currentTimeMillis());
		int YYYY = cal.get(Calendar.YEAR);
		int MM = cal.get(Calendar.MONTH) + 1;
		int DD = cal.get(Calendar.DATE);
		return (YYYY * 10000) + (MM * 100) + DD;
	}

	/**
	 * Drops the month and the day, so 20240315 gives 2024.
	 */
	public int convertToYears(int YYYYMMDD) {
		return YYYYMMDD / 10000;
	}

	/**
	 * Days are the finest unit here, so packed dates pass through unchanged, just as start and end
	 * do in the min and max getters.
	 */
	public int convertYYYYMMDD(int YYYYMMDD) {
		return YYYYMMDD;
	}

	public int getMaxYYYYMMDD() {
		return end;
	}

	public int getMinYYYYMMDD() {
		return start;
	}
	
	/**
	 * With true, end moves to today's date. With false, the range stays as it was.
	 */
	public void setRolling(boolean rolling) {
		if (rolling) {
			cal.setTimeInMillis(System.currentTimeMillis());
			int YYYY = cal.get(Calendar.YEAR);
			int MM = cal.get(Calendar.MONTH);
			int DD = cal.get(Calendar.DATE);
			end = (YYYY * 10000) + ((MM + 1) * 100) + DD;	
		}
	}

	/**
	 * Lists every day from min to max inclusive by stepping the calendar one day at a time, so
	 * month and year ends roll over. For example, 20240228 to 20240301 gives 20240228, 20240229
	 * and 20240301. If min is after max, the first check ends the loop and the array is empty.
	 */
	public int[] getCols(int minYYYYMMDD, int maxYYYYMMDD) {		

		int minYYYY = minYYYYMMDD / 10000;
		int minMM = (minYYYYMMDD % (minYYYY * 10000)) / 100;
		int minDD = minYYYYMMDD % ((minYYYY * 10000) + (minMM * 100));

		ArrayList<Integer> days = new ArrayList<Integer>();
		
		cal.set(minYYYY, minMM - 1, minDD);
		
		while (true) {
			int testYYYY = cal.get(Calendar.YEAR);
			int testMM = cal.get(Calendar.MONTH);
			int testDD = cal.get(Calendar.DAY_OF_MONTH); 
			int testYYYYMMDD = (testYYYY * 10000) + ((testMM + 1) * 100) + testDD;
			if (testYYYYMMDD > maxYYYYMMDD) {
				break;
			}
			days.add(new Integer(testYYYYMMDD));
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		int[] d = new int[days.size()];
		for (int i=0; i < d.length; i++) {
			d[i] = days.get(i);
		}
		
		return d; 
	
	}
		
}
