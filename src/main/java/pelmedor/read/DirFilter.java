package pelmedor.read;

import pelmedor.summary.RangeFilter;

import java.io.File;

/**
 * A RangeFilter on the prefix joined with the file's name: with prefix 2024, the month folder 03
 * is tested as 202403.
 */
public class DirFilter extends RangeFilter {
	private String prefix;

	public DirFilter(String prefix) {
		this.prefix = prefix;
	}

	public boolean accept(File file) {
		return inRange(prefix + file.getName());
	}
}
