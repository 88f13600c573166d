package pelmedor.summary;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Accepts a file whose name, read as an int, lies in one of its ranges. A name that is not a
 * number is refused.
 */
public class RangeFilter implements FileFilter {
	private Set ranges = new LinkedHashSet();

	public void addRange(Range range) {
		ranges.add(range);
	}

	public Set getRanges() {
		return ranges;
	}

	public boolean accept(File file) {
		return inRange(file.getName());
	}

	protected boolean inRange(String name) {
		int n;
		try {
			n = Integer.parseInt(name);
		} catch (NumberFormatException e) {
			return false;
		}
		for (Object o : ranges) {
			Range range = (Range) o;
			if (n >= range.getBegin() && n <= range.getEnd()) {
				return true;
			}
		}
		return false;
	}
}
