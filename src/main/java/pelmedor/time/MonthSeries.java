/*
 * Holds an inclusive range of months as packed YYYYMM integers in the inherited start and end
 * fields, built from two month parameters, from one Month, or from explicit bounds. Packed months
 * order like the months themselves. getMinYYYYMMDD and getMaxYYYYMMDD widen the range to its first
 * and last days. getCols goes the other way, from day bounds to the months they touch.
 */
package pelmedor.time;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionType;
import pelmedor.lang.ParameterException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MonthSeries extends TimeSeries {
	
	/**
	 * Set to true by params only when the end parameter is a Month function; the constructors
	 * leave it false.
	 */
	private boolean incremental;
	
	/**
	 * The last day of each month in a non-leap year, indexed by month minus one.
	 */
	private static final int[] lastDayOfMonth = new int[] {31,28,31,30,31,30,31,31,30,31,30,31};
	
	private static final FunctionType[][] allow = new FunctionType[][] {
		{FunctionType.STRING_LITERAL, FunctionType.STRING_LITERAL}, 
		{FunctionType.MONTH, FunctionType.MONTH}, 
		{FunctionType.STRING_LITERAL, FunctionType.MONTH}, 
		{FunctionType.MONTH, FunctionType.STRING_LITERAL}};	
	
	public FunctionType[][] strict() {
		return allow;
	}

	public boolean incremental() {
		return incremental;
	}

	public MonthSeries() {
	}
	
	/**
	 * Rewrites "202403" as "03-2024".
	 */
	public String output(String YYYYMM) {
		return YYYYMM.substring(4, 6) + "-" + YYYYMM.substring(0, 4);		
	}

	public int granularity() {
		return 3;
	}
	
	public TimeSeries getTimeSeries(int start, int end) {
		MonthSeries monthSeries = new MonthSeries();
		monthSeries.start = start;
		monthSeries.end = end;
		return monthSeries;
	}
	
	public MonthSeries(Month month) {
		this.increment = month;
		// Builds a one-month range at the Month's packed value.
		this.start = this.end = month.getIncrement();
	}

	/**
	 * Both parameters must parse as YYYY-MM, and the start may not come after the end. Equal
	 * bounds give one month.
	 */
	public void params(Function[] params) throws ParameterException {
		
		try {
			start = validateAndFormat(params[0].toString());
		} catch (Exception e) {
			throw new ParameterException(params[0], "Invalid month format (YYYY-MM): " + params[0].toString(), e);
		}
		
		try {
			end = validateAndFormat(params[1].toString());
		} catch (Exception e) {
			throw new ParameterException(params[1], "Invalid month format (YYYY-MM): " + params[1].toString(), e);
		}

		if (start > end) {
			throw new ParameterException(params[0], "Start month must be less then or equal to end month");
		}
		
		if (params[1] instanceof Month) {
			incremental = true;
		}

	}

	/**
	 * Requires exactly two hyphen-separated parts, so "2024-03" gives 202403 and "2024-03-15" is
	 * rejected.
	 */
	public static int validateAndFormat(String time) throws Exception {

		String[] parts = time.split("-");
		if (parts.length != 2) {
			throw new Exception("Month must include two sections");
		}
		
		int YYYY = validateAndFormatYear(parts[0]);
		int MM = validateAndFormatMonth(parts[1]);

		return (YYYY * 100) + MM;
	}

	public String toString() {
		return "months";
	}

	/**
	 * Drops the day, so 20240315 gives 202403.
	 */
	public int convertYYYYMMDD(int YYYYMMDD) {
		return YYYYMMDD / 100;
	}

	public int convertTo(TimeSeries convertSeries, int convertValue) {
		return convertSeries.convertToMonths(convertValue);
	}

	public int convertToMonths(int YYYYMM) {
		return YYYYMM;
	}

	public int getTime(int YYYYMM) {
		int YYYY = YYYYMM / 100;
		int MM = YYYYMM % (YYYY * 100);
		int DD = 15;
		// Uses the 15th at 15:00:00 as the month's instant. Clearing first keeps leftover fields
		// from shifting the seconds.
		cal.clear();
		cal.set(YYYY, MM-1, DD, 15, 0, 0);
		return (int) (cal.getTimeInMillis() / 1000);
	}

	public int convertToYears(int YYYYMM) {
		return YYYYMM / 100;
	}

	/**
	 * 202408 gives 20243, and a month outside 1 to 12 gives -1.
	 */
	public int convertToQuarters(int YYYYMM) {
		int YYYY = YYYYMM / 100;
		int MM = YYYYMM % (YYYY * 100);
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
	
	/**
	 * With true, end becomes the current month. With false, it stays as it was.
	 */
	public void setRolling(boolean rolling) {
		if (rolling) {
			cal.setTimeInMillis(System.currentTimeMillis());
			int YYYY = cal.get(Calendar.YEAR);
			int MM = cal.get(Calendar.MONTH);
			end = (YYYY * 100) + (MM + 1);	
		}
	}

	/**
	 * Steps day by day from the min day to the max day and collects each month it touches once in
	 * a set. The months are then sorted, because a HashSet has no order. For example, 20240130 to
	 * 20240302 gives 202401, 202402 and 202403, and min after max gives an empty array.
	 */
	public int[] getCols(int minYYYYMMDD, int maxYYYYMMDD) {		

		int minYYYY = minYYYYMMDD / 10000;
		int minMM = (minYYYYMMDD % (minYYYY * 10000)) / 100;
		int minDD = minYYYYMMDD % ((minYYYY * 10000) + (minMM * 100));

		Set<Integer> months = new HashSet<Integer>();
		
		cal.set(minYYYY, minMM - 1, minDD);
		
		while (true) {
			int testYYYY = cal.get(Calendar.YEAR);
			int testMM = cal.get(Calendar.MONTH);
			int testDD = cal.get(Calendar.DAY_OF_MONTH); 
			int testYYYYMMDD = (testYYYY * 10000) + ((testMM + 1) * 100) + testDD;
			if (testYYYYMMDD > maxYYYYMMDD) {
				break;
			}
			months.add(new Integer((testYYYY * 100) + (testMM + 1)));
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		int[] m = new int[months.size()];
		Iterator<Integer> it = months.iterator();
		
		int i = -1;
		while (it.hasNext()) {
			i++;
			m[i] = it.next();
		}
		
		Arrays.sort(m);
		
		return m; 
	
	}

	public int currentTime() {
		cal.setTimeInMillis(System.currentTimeMillis());
		int YYYY = cal.get(Calendar.YEAR);
		int MM = cal.get(Calendar.MONTH) + 1;
		return (YYYY * 100) + MM;
	}

	public int getMinYYYYMMDD() {
		// 202403 gives 20240301.
		return (start * 100) + 1;
	}

	public int getMaxYYYYMMDD() {
		int YYYY = end / 100;
		int MM = end % (YYYY * 100);
		// Takes the last day from the fixed table, so 202404 gives 20240430, and 202402 of a leap
		// year gives 20240229.
		return (end  * 100) + (MM == 2 && cal.isLeapYear(YYYY) ? 29 : lastDayOfMonth[MM - 1]);
	}
}
