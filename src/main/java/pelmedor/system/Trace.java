/*
 * Writes a throwable's stack trace to a file named after the context plus ".trace" in the given
 * directory.
 */
package pelmedor.system;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class Trace {

	public Trace() {}

	/**
	 * Any failure to create or write the file is printed rather than thrown; the writer is closed
	 * in finally.
	 */
	public void trace(Throwable t, String context, String dir) {
		PrintWriter out = null;

		try {
			out = new PrintWriter(new FileWriter(new File(new File(dir), context + ".trace")));
			t.printStackTrace(out);
			System.out.println(context + ".trace file created");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
