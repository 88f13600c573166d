package pelmedor.read;

import java.io.File;
import java.util.Comparator;

/**
 * Orders folders by their names read as ints, so block 10 comes after block 9.
 */
public class DirAsc implements Comparator {

	public int compare(Object o1, Object o2) {
		int n1 = Integer.parseInt(((File) o1).getName());
		int n2 = Integer.parseInt(((File) o2).getName());
		return n1 < n2 ? -1 : (n1 == n2 ? 0 : 1);
	}
}
