package pelmedor.file;

import java.io.File;
import java.io.FileFilter;

/** 
 * RegexFilter is a utility class for filtering file name based upon a regular expression.
 * 
 */
public class RegexFilter implements FileFilter {
	private String matches;
	
	public RegexFilter(String matches) {
		this.matches = matches;
	}
	
	/**
	 * String.matches needs the whole name to match the pattern, not just part of it.
	 */
	public boolean accept(File file) {
		String name = file.getName();
		if (name.matches(matches))
			return true;
		else
			return false;
	}

}
