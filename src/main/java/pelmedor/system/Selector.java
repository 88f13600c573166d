package pelmedor.system;

/**
 * Represents a class or id that applies to a column. This pattern follows
 * closely the CSS selector pattern.
 * 
 * 
 */

class Selector {

	private String[] selectors;

	/**
	 * Constructor
	 * 
	 * @param selector
	 */
	public Selector(String selector) {
		// Comma-separated list with each entry trimmed, e.g. ".a, #b" gives ".a" and "#b".
		String[] vals = selector.split(",");
		selectors = new String[vals.length];
		for (int i = 0; i < vals.length; i++) {
			selectors[i] = vals[i].trim();
		}
	}

	/**
	 * Checks to see if the selector is valid.
	 * 
	 * @return
	 */
	public boolean valid() {
		for (int i = 0; i < selectors.length; i++) {
			// Every entry must start with . or #. An empty entry, including an empty selector
			// string, fails.
			if (selectors[i].indexOf(".") == 0 || selectors[i].indexOf("#") == 0) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	public String usage() {
		return "Selector must start with . or #";
	}

	/**
	 * Return true if selector applies to column.
	 * 
	 * @param name
	 * @param cl
	 * @return
	 */
	public boolean matches(String name, String cl) {

		for (int i = 0; i < selectors.length; i++) {

			String selector = selectors[i];

			// An id must equal the column name exactly, case included.
			if (selector.indexOf("#") == 0) {
				// checks for id match
				selector = selector.substring(1);
				if (selector.equals(name)) {
					return true;
				}
			} else if (selector.indexOf(".") == 0) {
				// checks for class match
				selector = selector.substring(1);
				// cl is itself a comma-separated class list, and null means no class can match.
				// ".x" matches "y, x".
				if (cl != null) {
					String[] classes = cl.split(",");
					for (int j = 0; j < classes.length; j++) {
						String c = classes[j].trim();

						if (selector.equals(c)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

}
