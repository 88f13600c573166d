/*
 * Checked exception for configuration and system failures; it carries an optional warning flag and
 * can write itself, together with its chain of causes, to a Logger.
 */
package pelmedor.system;

public class SystemException extends Exception {

	private boolean warning = false;

	public SystemException(String msg, Exception cause) {
		super(msg, cause);
	}

	public SystemException(String msg) {
		super(msg);
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public boolean getWarning() {
		return warning;
	}

	/**
	 * Writes a timestamped header, then the message if present, then each cause's message in order
	 * down the chain.
	 */
	public void log(int logLevel, Logger logger) {

		logger.ln();
		logger.timestamp();

		logger.log("System Exception");
		logger.ln();

		if (getMessage() != null) {
			logger.log(getMessage());
		}

		Throwable c = getCause();
		while (c != null) {
			logger.ln();
			logger.log("Cause:");
			logger.log(c.getMessage());
			logger.ln();
			c = c.getCause();
		}
	}

	/**
	 * Gives four spaces per level, so indent(2) returns eight spaces; zero or a negative value
	 * returns an empty string.
	 */
	public String indent(int indent) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < indent; i++) {
			buf.append("    ");
		}
		return buf.toString();
	}
}
