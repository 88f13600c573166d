/*
 * Parses fixed-position timestamps into seconds since the epoch. The constructor records where
 * YYYY, MM or Mon, DD, hh, mm and ss sit in a template string. getTime reads those positions from
 * each input through one reused slice. The date part becomes a midnight base through a Calendar,
 * and that base is cached so that consecutive inputs on the same day skip the Calendar work.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.util.MutableInteger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class DeflateTime
{
	private ByteArray slice = new ByteArray();
	/**
	 * Template offsets of each part, plus the packed date of the last call and its midnight base
	 * in seconds.
	 */
	private int YYYYStart, MMStart, DDStart, hhStart, mmStart, ssStart, currentDay, base;
	private boolean twoDigitMonth;
	private final Map<ByteArray, MutableInteger> months = new HashMap<ByteArray, MutableInteger>();
	private Calendar cal = new GregorianCalendar();

	private static final FunctionType[][] allow = new FunctionType[][] {{ FunctionType.STRING_LITERAL }};
	
	public FunctionType[][] strict(){ return allow; }

	public DeflateTime(String template) throws ParameterException {

		// Example: the template YYYY-MM-DD hh:mm:ss gives offsets 0, 5, 8, 11, 14 and 17 for year,
		// month, day, hour, minute and second.
		YYYYStart = template.indexOf("YYYY");

		if (YYYYStart < 0) throw new ParameterException(0, "Function template does not contain 'YYYY'");

		// indexOf is case-sensitive, so MM for the month and mm for minutes are found separately.
		MMStart = template.indexOf("MM");
		if (MMStart >= 0) {
			twoDigitMonth = true;
		} else {
			// Without MM, a three-letter month name is expected at the Mon position and looked up
			// in the months map.
			MMStart = template.indexOf("Mon");
			if (MMStart < 0) throw new ParameterException(0, "Unsupport month format");

			twoDigitMonth = false;
			// zero-based month numbers, as used by Calendar
			months.put(new ByteArray("jan"), new MutableInteger(0));
			months.put(new ByteArray("feb"), new MutableInteger(1));
			months.put(new ByteArray("mar"), new MutableInteger(2));
			months.put(new ByteArray("apr"), new MutableInteger(3));
			months.put(new ByteArray("may"), new MutableInteger(4));
			months.put(new ByteArray("jun"), new MutableInteger(5));
			months.put(new ByteArray("jul"), new MutableInteger(6));
			months.put(new ByteArray("aug"), new MutableInteger(7));
			months.put(new ByteArray("sep"), new MutableInteger(8));
			months.put(new ByteArray("oct"), new MutableInteger(9));
			months.put(new ByteArray("nov"), new MutableInteger(10));
			months.put(new ByteArray("dec"), new MutableInteger(11));
		}

		DDStart = template.indexOf("DD");
		if (DDStart < 0) throw new ParameterException(0, "Function template does not contain 'DD'");
		hhStart = template.indexOf("hh");
		if (hhStart < 0) throw new ParameterException(0, "Function template does not contain 'hh'");

		mmStart = template.indexOf("mm");
		if (mmStart < 0) throw new ParameterException(0, "Function template does not contain 'mm'");

		ssStart = template.indexOf("ss");
		if (ssStart < 0) throw new ParameterException(0, "Function template does not contain 'ss'");
	}

	public int getTime( ByteArray bytes ) throws FunctionException {

		byte[] buf    = bytes.getBuffer();
		int offset     = bytes.getOffset();

		// Each part is read at the input's offset plus the template offset, so inputs must put the
		// parts at the same positions as the template; other characters are ignored.
		slice.set(buf, offset + YYYYStart, 4);
		int year    = slice.parseInt();
		int month = 0;

		if (twoDigitMonth ) {

			slice.set(buf, offset + MMStart, 2);
			// Numeric months are one-based in the input, so subtracting one gives Calendar's
			// zero-based month; for example, 03 becomes 2.
			month    = slice.parseInt() - 1;
	
		} else {
			slice.set(buf, offset + MMStart, 3);
			// Lowercasing lets Jan, JAN and jan all match the lowercase map keys.
			slice.toLowerCase();
			month    = months.get( slice ).getInt();
		}

		slice.set(buf, offset + DDStart, 2);
		int day    = slice.parseInt();
		slice.set(buf, offset + hhStart, 2);
		int hour    = slice.parseInt();
		slice.set(buf, offset + mmStart, 2);
		int minute    = slice.parseInt();
		slice.set(buf, offset + ssStart, 2);
		int second = slice.parseInt();

 		// The midnight base is recomputed only when the date differs from the previous call's
 		// date. Otherwise the cached base is reused.
 		int date = (year * 10000) + (month * 100) + day;
 		// Because currentDay starts at 0, the first call computes the base, except for a date that
 		// packs to 0.
 		if (date != currentDay){
			// Clearing first zeroes the milliseconds and other fields, so the base is exactly
			// midnight in the Calendar's time zone.
			cal.clear();
			cal.set(year, month, day, 0, 0, 0);
			base = (int) (cal.getTimeInMillis() / 1000);
			currentDay = date;
		}

		// Example: hh 01, mm 02 and ss 03 add 3600 + 120 + 3 = 3723 seconds to the midnight base.
		return base + (hour *  3600 ) + ( minute * 60 ) + (second);
	}
}
