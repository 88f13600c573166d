package pelmedor.system;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Logs system messages
 * 
 */
public class Logger {

	private PrintWriter out;
	private Calendar cal = new GregorianCalendar();
	/**
	 * This is static and set once when the class loads, so every logger archived in one process
	 * gets the same suffix, e.g. archive/<name>.<run>.log.
	 */
	private static long run = System.currentTimeMillis();

	/**
	 * Create a new logger.
	 * 
	 * @param outDir
	 * @param name
	 * @param mode
	 *            0=append, 1=overwrite, 2=archive
	 * @throws SystemException
	 */
	public Logger(String outDir, String name, int mode) throws SystemException {
		// Only modes 0, 1 and 2 open a file. Any other value leaves out null, so every later call
		// only prints a stack trace.
		try {
			if(mode ==0 ){		
				// The append flag keeps earlier content. With the 1024-character buffer, text
				// reaches disk only when the buffer fills or close() runs.
				out = new PrintWriter(new BufferedWriter(new FileWriter(outDir + File.separatorChar + name + ".log",true), 1024));
			}else if(mode ==1 ){
				out = new PrintWriter(new BufferedWriter(new FileWriter(outDir + File.separatorChar + name + ".log"), 1024));
			}else if(mode ==2 ){
				// check to see if logfile exists first
				
				File logFile = new File(outDir + File.separatorChar + name + ".log");
				boolean append = false;
				if(logFile.exists()) {
					// The archive directory is not created here and must already exist under
					// outDir.
					File renamed = new File(outDir + File.separatorChar + "archive" +File.separatorChar+ name + "." + Long.toString(Logger.run) + ".log");
					append = !logFile.renameTo(renamed);
				}
				// If the rename did not happen the existing log is appended to, not truncated.
				out = new PrintWriter(new BufferedWriter(new FileWriter(outDir + File.separatorChar + name + ".log", append), 1024));
			}
		} catch (Exception e) {
			// The path is included so the caller can see which file failed.
			e.printStackTrace();
			throw new SystemException("Exception opening logger:" + outDir
					+ File.separatorChar + name + ".log", e);
		}
	}

	/**
	 * Close the logger.
	 */
	public void close() {
		try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log a time stamp.
	 */
	public void timestamp() {

		try {
			cal.setTimeInMillis(System.currentTimeMillis());
			String year = this.str(cal.get(Calendar.YEAR), 4);
			String month = this.str(cal.get(Calendar.MONTH) + 1, 2);
			String day = this.str(cal.get(Calendar.DAY_OF_MONTH), 2);
			String hour = this.str(cal.get(Calendar.HOUR_OF_DAY), 2);
			String minute = this.str(cal.get(Calendar.MINUTE), 2);
			String second = this.str(cal.get(Calendar.SECOND), 2);
		    
			// Writes MM-DD-YYYY:HH:MM:SS and a space with no newline, so a following log() call
			// completes the line.
			out.print(month);
			out.print("-");
			out.print(day);
			out.print("-");
			out.print(year);
			out.print(":");
			out.print(hour);
			out.print(":");
			out.print(minute);
			out.print(":");
			out.print(second);
			out.print(" ");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left-pads with zeros up to stringSize. Longer values come back unchanged, e.g. str(7,2) is
	 * "07" and str(123,2) is "123".
	 */
	private String str(int num, int stringSize) {

		String s = Integer.toString(num);

		while (s.length() < stringSize) {
			s = "0" + s;
		}

		return s;

	}

	/**
	 * Log a new line.
	 */
	public void ln() {
		try {
			out.println("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write message to logger followed by a new line.
	 * 
	 * @param message
	 */
	public void log(String message) {
		try {
			out.println(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write the stack trace of an exception to the logger.
	 * 
	 * @param e
	 */
	public void log(Throwable e) {
		try {
			// The trace goes to the log file, not to standard error.
			e.printStackTrace(out);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
