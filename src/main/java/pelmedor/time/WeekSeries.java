/*
 * Represents a span of weeks encoded as year*100+week, where week is the calendar's WEEK_OF_YEAR,
 * so week 7 of 2023 is 202307; when a date is converted, the year is the week year. Bounds come
 * from one Week increment or from two "YYYY-WW" parameters. Most conversions start at 1 January of
 * the encoded year and step the shared calendar forward until WEEK_OF_YEAR matches, so the dates
 * found follow the calendar's locale rules for weeks. getMinYYYYMMDD and getMaxYYYYMMDD turn the
 * bounds into the first matching day and the Saturday of the end week, and getCols walks those
 * dates day by day.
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

public class WeekSeries extends TimeSeries {
	// variables
	private boolean incremental;
	// allow
	private static final FunctionType[][] allow = {{FunctionType.STRING_LITERAL,FunctionType.STRING_LITERAL},{FunctionType.WEEK,FunctionType.WEEK},{FunctionType.STRING_LITERAL,FunctionType.WEEK},{FunctionType.WEEK,FunctionType.STRING_LITERAL}}; 
	// strict
	public FunctionType[][] strict() {
		// Accepted parameter pairs: two strings, two weeks, or one of each in either order.
		return allow;
	}
	
	// constructors
	public WeekSeries(Week week) {
		increment = week;
		// A single week gives a series that starts and ends on that week and keeps it as its
		// increment.
		start = end = week.getIncrement();
	}
	public WeekSeries() {
	}
	
	// translate
	public String output(String YYYYWW) {
		// Example: "202307" becomes "07-2023".
		return YYYYWW.substring(4,6)+"-"+YYYYWW.substring(0,4);
	}

	// granularity
	public int granularity() {
		return 2;
	}

	// get time series
	public TimeSeries getTimeSeries(int start, int end) {
		WeekSeries weekSeries = new WeekSeries();
		weekSeries.start = start;
		weekSeries.end = end;
		return weekSeries;
	}
	
	// params
	public void params(Function[] params) throws ParameterException {
		try {
			start = validateAndFormat(params[0].toString());
		} catch(Exception e) {
			throw new ParameterException(params[0],"Invalid week format (YYYY-WW): "+params[0].toString(),e);
		}
		try {
			end = validateAndFormat(params[1].toString());
		} catch(Exception e) {
			throw new ParameterException(params[1],"Invalid week format (YYYY-WW): "+params[1].toString(),e);
		}
		// Year-first encoding makes integer order match week order across years: 202252 < 202301.
		if(start > end)
			throw new ParameterException(params[0],"Start week must be less then or equal to end week");
		// Only a Week given as the end parameter sets the flag.
		if(params[1] instanceof Week)
			incremental =  true;
	}
	
	// validate and format
	public static int validateAndFormat(String time) throws Exception {
		// get parts of time
		String[] parts = time.split("-");
		// Example: "2023-07" gives 202307; "2023-7" fails the two-digit check and "2023-53" fails
		// the range check.
		if(parts.length != 2)
			throw new Exception("Week must include two sections");
		int YYYY = validateAndFormatYear(parts[0]);
		int WW = validateAndFormatWeek(parts[1]);
		return (YYYY*100)+WW;
	}
	
	// get name
	public String toString() {
		return "weeks";
	}
		
	// converters
	public int convertTo(TimeSeries convertSeries, int convertValue) {
		return convertSeries.convertToWeeks(convertValue);
	}
	public int convertToYears(int YYYYWW) {
		return YYYYWW / 100;
	}
	/**
	 * Scans day by day from 1 January until WEEK_OF_YEAR matches, so the week must occur in that
	 * year or the loop never ends. January gives YYYY01.
	 */
	public int convertToMonths(int YYYYWW) {
		int YYYY = YYYYWW / 100;
		// Taking the remainder by the year drops the year part: 202307 % 2023 is 7, because 202307
		// = 2023*100 + 7.
		int WW = YYYYWW % YYYY;
		cal.set(YYYY,0,1);
		int testWW = -1;
		while(true) {
			testWW = cal.get(cal.WEEK_OF_YEAR);
			if(WW == testWW) {
				int MM = cal.get(cal.MONTH) + 1;
				return (YYYY*100)+MM;
			}
			cal.add(cal.DAY_OF_MONTH,1);
		}		
	}
	/**
	 * Same scan as convertToMonths; the month of the first day in the wanted week picks the
	 * quarter, and the year comes from the input rather than from the day found.
	 */
	public int convertToQuarters(int YYYYWW) {
		int YYYY = YYYYWW / 100;
		int WW = YYYYWW % YYYY;
		cal.set(YYYY,0,1);
		int testWW = -1;
		while(true) {
			testWW = cal.get(cal.WEEK_OF_YEAR);
			if(WW == testWW) {
				int MM = cal.get(cal.MONTH);
				MM++; // do this so January is month 1 instead of month 0
				switch(MM) {
					case 1:
						return (YYYY*10)+1;
					case 2:
						return (YYYY*10)+1;
					case 3:
						return (YYYY*10)+1;
					case 4:
						return (YYYY*10)+2;
					case 5:
						return (YYYY*10)+2;
					case 6:
						return (YYYY*10)+2;
					case 7:
						return (YYYY*10)+3;
					case 8:
						return (YYYY*10)+3;
					case 9:
						return (YYYY*10)+3;
					case 10:
						return (YYYY*10)+4;
					case 11:
						return (YYYY*10)+4;
					case 12:
						return (YYYY*10)+4;
				}
			}
			cal.add(cal.DAY_OF_MONTH,1);
		}		
	}
	/**
	 * The year comes from the week, so a late-December day in week 1 gives week 1 of the next year.
	 */
	public int convertYYYYMMDD(int YYYYMMDD) {
		// Example: 20230815 gives month (20230815 % 20230000) / 100 = 8 and day 20230815 %
		// 20230800 = 15.
		int YYYY = YYYYMMDD / 10000;
		int MM = (YYYYMMDD % (YYYY*10000)) / 100;
		int DD = YYYYMMDD % ((YYYY*10000)+(MM*100));
		cal.set(YYYY,MM-1,DD);
		int WW = cal.get(cal.WEEK_OF_YEAR);
		return (cal.getWeekYear()*100)+WW;
	}
	
	// get current time
	public int currentTime() {
		cal.setTimeInMillis(System.currentTimeMillis());
		// Week year and week are read from the same moment, so an early January day in the last
		// week of the previous year is coded with that previous year.
		int year = cal.getWeekYear();
		int week = cal.get(cal.WEEK_OF_YEAR);
		return (year*100)+week;
	}
	
	// get time
	public int getTime(int YYYYWW) {
		int YYYY = YYYYWW / 100;
		// Starts at 15:00 on 1 January and jumps seven days at a time, so the moment returned, in
		// epoch seconds, is on 1 January's weekday within the wanted week.
		int WW = YYYYWW % (YYYY*100);
		cal.clear();
		cal.set(YYYY,0,1,15,0,0);
		int week = cal.get(cal.WEEK_OF_YEAR);
		while(week != WW) {
			cal.add(cal.DAY_OF_MONTH,7);
			week = cal.get(cal.WEEK_OF_YEAR);
		}
		return (int)(cal.getTimeInMillis()/1000);
	}
	
	// get min time
	public int getMinYYYYMMDD() {
		// Returns the first day from 1 January whose week matches, which is 1 January itself when
		// the calendar puts that day in the wanted week.
		int year = start / 100;
		int week = start % (year*100);
		cal.set(year,0,1);
		int testWeek = -1;
		while(true) {
			testWeek = cal.get(cal.WEEK_OF_YEAR);
			if(testWeek == week) {
				int YYYY = cal.get(cal.YEAR);
				int MM = cal.get(cal.MONTH);
				int DD = cal.get(cal.DAY_OF_MONTH);
				return (YYYY*10000)+((MM+1)*100)+DD;
			}
			cal.add(Calendar.DAY_OF_MONTH,1);
		}
	}
	public int getMaxYYYYMMDD() {
		int year = end / 100;
		int week = end % (year*100);
		// Walks from 1 January to the Saturday of the end week. If a day in the next year still
		// has the wanted week number, the walk steps back one day and returns that earlier day
		// instead.
		cal.set(year,0,1);
		int testWeek = -1;
		while(true) {
			testWeek = cal.get(cal.WEEK_OF_YEAR);
			int testDay = cal.get(cal.DAY_OF_WEEK);
			int testYear = cal.get(cal.YEAR);
			// Saturday is taken as the last day of the week.
			if(testWeek == week && testDay == Calendar.SATURDAY) {
				int YYYY = cal.get(cal.YEAR);
				int MM = cal.get(cal.MONTH);
				int DD = cal.get(cal.DAY_OF_MONTH);
				return (YYYY*10000)+((MM+1)*100)+DD;
			} else if(testWeek == week && testYear > year) {
				cal.add(Calendar.DAY_OF_MONTH,-1);
				int YYYY = cal.get(cal.YEAR);
				int MM = cal.get(cal.MONTH);
				int DD = cal.get(cal.DAY_OF_MONTH);
				return (YYYY*10000)+((MM+1)*100)+DD;
			}
			cal.add(Calendar.DAY_OF_MONTH,1);
		}
	}
	
	// get cols
	public int[] getCols(int minYYYYMMDD, int maxYYYYMMDD) {
		// Steps one day at a time from the minimum date and adds each day's week until the maximum
		// is passed; the set removes repeats and the sort restores order. A minimum after the
		// maximum gives an empty array.
		int minYYYY = minYYYYMMDD / 10000;
		int minMM = (minYYYYMMDD % (minYYYY*10000)) / 100;
		int minDD = minYYYYMMDD % ((minYYYY*10000)+(minMM*100));
		Set<Integer> weeks = new HashSet<Integer>();
		cal.set(minYYYY,minMM-1,minDD);
		while(true) {
			int testWeek = cal.get(cal.WEEK_OF_YEAR);
			int testYYYY = cal.get(cal.YEAR);
			int testMM = cal.get(cal.MONTH);
			int testDD = cal.get(cal.DAY_OF_MONTH);
			int testYYYYMMDD = (testYYYY*10000)+((testMM+1)*100)+testDD;
			if(testYYYYMMDD > maxYYYYMMDD)
				break;
			// A day is counted in the year its week belongs to. For example, 31 December 2024 in
			// week 1 is stored as 202501.
			weeks.add(new Integer((cal.getWeekYear()*100)+testWeek));
			cal.add(Calendar.DAY_OF_MONTH,1);
		}
		int[] y = new int[weeks.size()];
		Iterator<Integer> it = weeks.iterator();
		int i = -1;
		while(it.hasNext()) {
			i++;
			y[i] = it.next().intValue();
		}
		Arrays.sort(y);
		return y;
	}
}
