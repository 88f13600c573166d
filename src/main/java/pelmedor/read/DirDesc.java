/*
 * Sorts numbered folders highest first by handing DirAsc its arguments swapped.
 */
package pelmedor.read;

import java.util.Comparator;

/**
 * The reverse of DirAsc.
 */
public class DirDesc implements Comparator {
	private DirAsc asc = new DirAsc();

	public int compare(Object o1, Object o2) {
		return asc.compare(o2, o1);
	}
}
