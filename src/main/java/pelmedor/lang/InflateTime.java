/*
 * Formats a time given in whole seconds by filling a template. YYYY, MM, DD, hh, mm and ss are
 * replaced by the year and the zero-padded month, day, hour, minute and second, read from a
 * GregorianCalendar in the default time zone. When the template contains Mon, a three-letter month
 * name is used in place of MM.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class InflateTime {		
	private IntFunction intFunc;
	private String template;	
	private static Map<String, String> months =  new HashMap<String, String>();
	/**
	 * Reused by every getBytes call on this instance, and cleared first so no field from an
	 * earlier time survives.
	 */
	private Calendar cal = new GregorianCalendar();
	
	static {
		months.put("01", "Jan");
		months.put("02", "Feb");
		months.put("03", "Mar");
		months.put("04", "Apr");
		months.put("05", "May");
		months.put("06", "Jun");
		months.put("07", "Jul");
		months.put("08", "Aug");
		months.put("09", "Sep");
		months.put("10", "Oct");
		months.put("11", "Nov");
		months.put("12", "Dec");
	}
		
	public InflateTime(String template) throws ParameterException {
		this.template = template;
	}
	
	public ByteArray getBytes(int time) throws FunctionException {	
		// Widening to long before multiplying avoids int overflow: 3000000 seconds times 1000
		// already exceeds the int range.
		long ltime = time;
		ltime = ltime * 1000L;
		cal.clear();
		cal.setTimeInMillis(ltime);
		String YYYY = Integer.toString(cal.get(Calendar.YEAR));
		// Calendar months are zero-based, so one is added; pad then turns 3 into "03", which is
		// also the key into the months map.
		String MM = pad(Integer.toString(cal.get(Calendar.MONTH) + 1));
		String DD = pad(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
		String hh = pad(Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
		String mm = pad(Integer.toString(cal.get(Calendar.MINUTE)));
		String ss = pad(Integer.toString(cal.get(Calendar.SECOND)));		
		String temp = template.replace("YYYY", YYYY);
		if (temp.indexOf("Mon") > -1)
			temp = temp.replace("Mon", months.get(MM));
		else
			temp = temp.replace("MM", MM);
		temp = temp.replace("DD", DD);		
		temp = temp.replace("hh", hh);		
		temp = temp.replace("mm", mm);
		temp = temp.replace("ss", ss);
		return new ByteArray(temp);
	}
	
	private String pad(String s) {
		if (s.length() == 1)
			return "0" + s;
		return s;		
	}
}
