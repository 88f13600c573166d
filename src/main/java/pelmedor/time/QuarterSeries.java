/*
 * Represents a span of calendar quarters, each encoded as year*10+quarter, so the third quarter of
 * 2023 is 20233. A span comes either from one Quarter increment or from two "YYYY-Q" parameters
 * parsed by params. getMinYYYYMMDD and getMaxYYYYMMDD turn the bounds into YYYYMMDD dates, and
 * getCols in TimeSeries hands those dates to getCols here, which walks them day by day to list the
 * quarters covered. Other series are converted into quarters through convertTo, which returns the
 * other series' convertToQuarters result. Date work goes through the calendar shared by every
 * series, and each method here sets it before reading it.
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

public class QuarterSeries extends TimeSeries {
	// variables
	private boolean incremental;
	// allow
	private static final FunctionType[][] allow = {{FunctionType.STRING_LITERAL,FunctionType.STRING_LITERAL},{FunctionType.QUARTER,FunctionType.QUARTER},{FunctionType.STRING_LITERAL,FunctionType.QUARTER},{FunctionType.QUARTER,FunctionType.STRING_LITERAL}}; 
	// strict
	public FunctionType[][] strict() {
		// Each row is one accepted pair of parameter types for params: two strings, two quarters,
		// or one of each in either order.
		return allow;
	}
	
	// constructors
	public QuarterSeries(Quarter quarter) {
		// Built from one quarter, the series starts and ends on it and keeps the quarter as its
		// increment, so incremental() in TimeSeries is true.
		increment = quarter;
		start = end = quarter.getIncrement();
	}
	public QuarterSeries() {
	}
	
	// translate
	public String output(String YYYYQQ) {
		return YYYYQQ.substring(5,7)+"-"+YYYYQQ.substring(0,4);
	}
	
	// granularity
	public int granularity() {
		return 4;
	}
	
	// get time series
	public TimeSeries getTimeSeries(int start, int end) {
		// The new series carries only the bounds; it has no increment and its own incremental flag
		// stays false.
		QuarterSeries quarterSeries = new QuarterSeries();
		quarterSeries.start = start;
		quarterSeries.end = end;
		return quarterSeries;
	}
	
	// params
	public void params(Function[] params) throws ParameterException {
		try {
			// Each bound is parsed from its parameter's toString text, so a Quarter parameter is
			// read the same way as a string literal.
			start = validateAndFormat(params[0].toString());
		} catch(Exception e) {
			throw new ParameterException(params[0],"Invalid quarter format (YYYY-Q): "+params[0].toString(),e);
		}
		try {
			end = validateAndFormat(params[1].toString());
		} catch(Exception e) {
			throw new ParameterException(params[1],"Invalid quarter format (YYYY-Q): "+params[1].toString(),e);
		}
		// Because the year comes before the quarter digit, integer order is time order, even
		// across years: 20224 < 20231.
		if(start > end)
			throw new ParameterException(params[0],"Start quarter must be less then or equal to end quarter");
		// Only the end parameter decides the flag; a Quarter as the start alone leaves it false.
		if(params[1] instanceof Quarter)
			incremental =  true;
	}
	
	// validate and format
	public static int validateAndFormat(String time) throws Exception {
		// get parts of time
		String[] parts = time.split("-");
		// Example: "2023-3" splits into "2023" and "3" and returns 20233; "2023-03" is rejected
		// because the quarter part must be exactly one digit.
		if(parts.length != 2)
			throw new Exception("Quarter must include two sections");
		int YYYY = validateAndFormatYear(parts[0]);
		int Q = validateAndFormatQuarter(parts[1]);
		return (YYYY*10)+Q;
	}
	
	// get name
	public String toString() {
		return "quarters";
	}
	
	// set rolling
	public void setRolling(boolean rolling) {
		if(rolling) {
			// Only a true argument moves the end to the quarter containing today; the start stays
			// as it was, and false changes nothing.
			cal.setTimeInMillis(System.currentTimeMillis());
			int YYYY = cal.get(cal.YEAR);
			int MM = cal.get(cal.MONTH);
			// Calendar months count from 0, so one is added before mapping to a quarter.
			MM++;
			end = getQuarterFromMonth(YYYY,MM);
		}
	}
	
	// get time
	public int getTime(int YYYYQQ) {
		// Reads a year*10+quarter value. 20233 gives year 2023 and quarter 3, which starts in
		// zero-based month 6, so the result is 15 July 2023 15:00:00 local time in epoch seconds.
		int YYYY = YYYYQQ / 10;
		int QQ = YYYYQQ % (YYYY*10);
		int MM = month(QQ);
		cal.clear();
		cal.set(YYYY,MM,15,15,0,0);
		return (int)(cal.getTimeInMillis()/1000);
	}
	
	// converters
	public int convertTo(TimeSeries convertSeries, int convertValue) {
		return convertSeries.convertToQuarters(convertValue);
	}
	public int convertToQuarters(int YYYYQ) {
		return YYYYQ;
	}
	public int convertToYears(int YYYYQ) {
		return YYYYQ / 10;
	}
	public int convertYYYYMMDD(int YYYYMMDD) {
		// Example: 20230815 gives year 2023, month (20230815 % 20230000) / 100 = 8, and so quarter
		// 20233.
		int YYYY = YYYYMMDD / 10000;
		int MM = (YYYYMMDD % (YYYY*10000)) / 100;
		return getQuarterFromMonth(YYYY,MM);
	}
	
	// get current time
	public int currentTime() {
		cal.setTimeInMillis(System.currentTimeMillis());
		int year = cal.get(cal.YEAR);
		int month = cal.get(cal.MONTH);
		month++;
		return getQuarterFromMonth(year,month);
	}
	/**
	 * Months come in groups of three per quarter; a month outside 1 to 12 leaves q at -1, so the
	 * result is year*10-1.
	 */
	public static int getQuarterFromMonth(int year, int month) {
		int q = -1;
		switch(month) {
			case 1:
				q = 1;
				break;
			case 2:
				q = 1;
				break;
			case 3:
				q = 1;
				break;
			case 4:
				q = 2;
				break;
			case 5:
				q = 2;
				break;
			case 6:
				q = 2;
				break;
			case 7:
				q = 3;
				break;
			case 8:
				q = 3;
				break;
			case 9:
				q = 3;
				break;
			case 10:
				q = 4;
				break;
			case 11:
				q = 4;
				break;
			case 12:
				q = 4;
				break;
		}
		return (year*10)+q;
	}
	
	// get min time
	public int getMinYYYYMMDD() {
		// First day of the start quarter: start 20232 gives 20230401. A quarter digit outside 1 to
		// 4 gives -1.
		int year = start / 10;
		int quarter = start % (year*10);
		switch(quarter) {
			case 1:
				return (year*10000)+101;
			case 2:
				return (year*10000)+401;
			case 3:
				return (year*10000)+701;
			case 4:
				return (year*10000)+1001;
		}
		return -1;
	}
	public int getMaxYYYYMMDD() {
		// Last day of the end quarter: end 20234 gives 20231231.
		int year = end / 10;
		int quarter = end % (year*10);
		switch(quarter) {
			case 1:
				return (year*10000)+331;
			case 2:
				return (year*10000)+630;
			case 3:
				return (year*10000)+930;
			case 4:
				return (year*10000)+1231;
		}
		return -1;
	}
	
	// get month
	private int month(int quarter) {
		int month = -1;
		switch(quarter) {
			case 1:
				return 0;
			case 2:
				return 3;
			case 3:
				return 6;
			case 4:
				return 9;
		}
		return month;
	}
	
	// get cols
	public int[] getCols(int minYYYYMMDD, int maxYYYYMMDD) {
		// The bounds are split by division and remainder, then the calendar steps one day at a
		// time from the minimum date, adding each day's quarter until the date passes the maximum.
		// A minimum after the maximum gives an empty array.
		int minYYYY = minYYYYMMDD / 10000;
		int minMM = (minYYYYMMDD % (minYYYY*10000)) / 100;
		int minDD = minYYYYMMDD % ((minYYYY*10000)+(minMM*100));
		Set<Integer> quarters = new HashSet<Integer>();
		cal.set(minYYYY,minMM-1,minDD);
		while(true) {
			int testYYYY = cal.get(cal.YEAR);
			int testMM = cal.get(cal.MONTH);
			int testDD = cal.get(cal.DAY_OF_MONTH);
			int testYYYYMMDD = (testYYYY*10000)+((testMM+1)*100)+testDD;
			if(testYYYYMMDD > maxYYYYMMDD)
				break;
			quarters.add(new Integer(getQuarterFromMonth(testYYYY,testMM+1)));
			cal.add(Calendar.DAY_OF_MONTH,1);
		}
		int[] q = new int[quarters.size()];
		Iterator<Integer> it = quarters.iterator();
		int i = -1;
		while(it.hasNext()) {
			i++;
			q[i] = it.next().intValue();
		}
		// The set drops repeats from days in the same quarter, but its iteration order is
		// unspecified, hence the sort. Example: 20230315 to 20230402 gives {20231, 20232}.
		Arrays.sort(q);
		return q;
	}
}
