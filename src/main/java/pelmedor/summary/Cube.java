/*
 * Aggregates records into per-key Points held in a chained hash table, then writes them out as a
 * tab-separated file. Each update call reads the current key, finds or creates its Point and lets
 * the SummaryFunction fold the current record into it; the table grows once it passes 65% load.
 * finish records the time grain, and output, called after it, uses that grain to choose the
 * directory and the prefix of every row.
 */
package pelmedor.summary;

import pelmedor.data.Key;
import pelmedor.lang.BooleanFunction;
import pelmedor.lang.BytesFunction;
import pelmedor.lang.FunctionException;
import pelmedor.lang.KeyFunction;
import pelmedor.system.SummarizeCommand;
import pelmedor.util.Primes;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class Cube implements FileNode {
	private String name;
	private KeyFunction keyFunc;
	private Point[] points;
	private int view;
	/**
	 * Upper bound on distinct keys; once count reaches it, unseen keys are ignored while existing
	 * Points still update.
	 */
	private int maxSize;
	private int buckets;
	/**
	 * Point count above which resize runs: 65% of the table length, 73 for the initial 113 slots.
	 */
	private int resize;
	private int count;
	private long median;
	private int acount;
	private SummaryFunction operator;
	private Comparator pc = new PointComp();
	private int increment;
	private BooleanFunction filter;
	private BytesFunction bytesFunc;
	/**
	 * Set by finish; values above Integer.MAX_VALUE pack a day and an hour.
	 */
	private long grain;
	
	public Cube(String name, int maxSize, SummaryFunction operator,
		KeyFunction keyFunc, BytesFunction bytesFunc,
		BooleanFunction filter) {
		this.name = name;
		this.keyFunc = keyFunc;
		this.maxSize = maxSize;
		this.operator = operator;
		this.bytesFunc = bytesFunc;
		this.filter = filter;
		points = new Point[113];
		resize = (int)(points.length * 0.65);
	}
	
	public void output()
		throws Exception {
		PrintWriter out = null;
		try {
		String fullPath = Summarizer.outDir.toString();
		String grainDim = null;
		// grains above the int range carry the day in the high and the hour in the low 32 bits
		if (grain > Integer.MAX_VALUE) {
			// For grain (20140503L << 32) | 7 this yields day 20140503 and hour 7, so rows start
			// 2014::2::05::03::7 and the file lands in outDir/20140503/7.
			int dayGrain = (int)(grain >>> 32);
			int hourGrain = (int)grain;
			grainDim = formatDayGrain(dayGrain) + "::" + hourGrain;
			fullPath =
				fullPath +
				File.separatorChar +
				dayGrain +
				File.separatorChar +
				hourGrain;
		} else {
			int dayGrain = (int)grain;
			grainDim = formatDayGrain(dayGrain);
			fullPath =
				fullPath +
				File.separatorChar +
				dayGrain;
		}
		File odir = new File(fullPath);
		odir.mkdirs();
		// The file name is the cube name, SummarizeCommand.index and the PELMEDOR_NODE value. If
		// that variable is unset, the name contains the text "null".
		File outFile =
			new File(odir,
				name + "." + 
				SummarizeCommand.index + 
				"." + 
				System.getenv("PELMEDOR_NODE") +
				".tsv"
				);
		out = new PrintWriter(new FileWriter(outFile));
		
		LinkedList<Point> ll = getPoints();
		// PointComp orders rows by descending key text.
		Collections.sort(ll, pc);
		
		// The operator's value count decides how many of count, count2 and count3 each row
		// carries.
		int values = operator.getValues();
		while (ll.size() > 0) {
			Point point = ll.removeFirst();
			String s = point.key.toString();
			out.print(grainDim + "::" + s);
			out.print("\t");
			out.print(point.count);
			if (values > 1) {
				out.print("\t");
				out.print(point.count2);
			}
			if (values > 2) {
				out.print("\t");
				out.print(point.count3);
			}
			out.println("");
		}
		} catch(Exception e) {
			// The writer reports the failure.
			throw e;
		} finally {
		if (out != null)
			out.close();
		}
	}

    /**
     * Eight digits are read as YYYYMMDD and seven as YYYYWWD; any other length is returned
     * unchanged.
     */
    public String formatDayGrain(int dayGrain) {
		String s = Integer.toString(dayGrain);
		if (s.length() == 8)
			s = formatYYYYMMDD(s);
		else if (s.length() == 7)
			s = formatYYYYWWD(s);
		return s;
	}
	
	/**
	 * Puts :: between parts; an empty array yields an empty string.
	 */
	public String join(String[] parts) {
		String r = "";
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				r = r + "::";
			r = r + parts[i];
		}
		return r;
	}
	
	public String formatYYYYWWD(String YYYYWWD) {
		StringBuilder buf = new StringBuilder();
		buf
		.append(YYYYWWD.substring(0,4))
		.append("::")
		.append(YYYYWWD.substring(4,6))
		.append("::")
		.append(YYYYWWD.substring(6));
		return buf.toString();
	}
	
	/**
	 * Inserts the quarter after the year and keeps month and day zero-padded, so 20140503 becomes
	 * 2014::2::05::03.
	 */
	public String formatYYYYMMDD(String YYYYMMDD) {
		StringBuilder buf = new StringBuilder();
		buf
		.append(YYYYMMDD.substring(0,4))
		.append("::")
		.append(quarter(YYYYMMDD.substring(4,6)))
		.append("::")
		.append(YYYYMMDD.substring(4,6))
		.append("::")
		.append(YYYYMMDD.substring(6));
		return buf.toString();
	}
	
	/**
	 * Months outside 1 to 12 map to quarter 0; a non-numeric string makes parseInt throw.
	 */
	public String quarter(String MM) {
		int m = Integer.parseInt(MM);
		switch (m) {
		case 1:
			return "1";
		case 2:
			return "1";
		case 3:
			return "1";
		case 4:
			return "2";
		case 5:
			return "2";
		case 6:
			return "2";
		case 7:
			return "3";
		case 8:
			return "3";
		case 9:
			return "3";
		case 10:
			return "4";
		case 11:
			return "4";
		case 12:
			return "4";
		default:
			return "0";
		}
	}

	public String getName() {
		return name;
	}

	public void finish(long grain) {
		this.grain = grain;
	}
	
	private void push(Point point)
		throws FunctionException {
		operator.operate(point);
		count++;
		if (count > resize)
			resize();
	}
	
	private void resize() {
		LinkedList<Point> ll = getPoints();
		
		// Grows to about 1.75 times the length, e.g. 113 to 197 before Primes picks the new size,
		// and resets the threshold to 65% of it.
		int s = (int)(points.length * 1.75);

		s = Primes.selectPrimeCandidate(s);
		
		resize = (int)(s * 0.65);
		points = new Point[s];

		// Every Point is rehashed into the new array; addToHash clears its old link first so
		// chains from the old table are not carried over.
		while (ll.size() > 0)
			addToHash(ll.removeLast());
	}
	
	private void addToHash(Point point) {
		point.link = null;
		Key key = point.key;
		// Masking the sign bit keeps the index non-negative for negative hash codes.
		int index = (key.hashCode() & 0x7fffffff) % points.length;
		Point p = points[index];
		if (p == null)
			points[index] = point;
		else {
			while(p.link != null)
				p = p.link;
			p.link = point;
		}
	}
	
	private LinkedList<Point> getPoints() {
		LinkedList pointList = new LinkedList<>();
		for (int i = 0; i < points.length; i++) {
			Point point = points[i];
			while (point != null) {
				pointList.addLast(point);
				point = point.link;
			}
		}
		return pointList;
	}

	/**
	 * Compares key strings with the arguments reversed, giving descending order.
	 */
	class PointComp implements Comparator {
		public int compare(Object o1, Object o2) {
			Point p1 = (Point)o1;
			Point p2 = (Point)o2;
			return p2.key.toString().compareTo(p1.key.toString());
		}
	}

	public void update()
		throws FunctionException {
		// Records rejected by the filter leave the cube unchanged.
		if (!filter.getBoolean())
			return;
		Key key = keyFunc.getKey();
		int index = (key.hashCode() & 0x7fffffff) % points.length;
		Point p = null;
		Point lastPoint = null;
		for (p = points[index]; p != null; p = p.link) {
			if (key.equalsKey(p.key)) {
				operator.operate(p);
				return;
			}
			lastPoint = p;
		}
		if (count == maxSize)
			return;
		p = new Point();
		// The new Point is folded before its key is set; the key is cloned so later changes to the
		// key function's key do not alter the stored one.
		operator.operate(p);
		p.key = key.cloneKey();
		if (lastPoint != null)
			lastPoint.link = p;
		else
			points[index] = p;
		count++;
		if (count > resize)
			resize();
	}
}
