/*
 * One aggregated entry: key, three counters, a hash-chain link and queue links.
 */
package pelmedor.summary;

import pelmedor.data.Key;

public class Point {
	Point forward;
	Point back;
	Point link;
	public long count;
	public long count2;
	public long count3;
	Key key;
}
