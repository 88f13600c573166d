/*
 * Rebuilds a home folder from home/ and runs commands on it, each in a separate JVM. Tests call
 * fresh first so nothing from an earlier test remains. stone then starts
 * pelmedor.system.CommandRunner with this JVM's class path and PELMEDOR_HOME set to DIR. file,
 * write and read work on paths under DIR.
 */
package pelmedor;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A fresh copy of home/ at PELMEDOR_HOME, and the program run on it as ./stone runs it: each
 * command in a JVM of its own, through CommandRunner.
 */
public class Home {

	/**
	 * Read once when the class loads; if PELMEDOR_HOME is unset, new File(null) throws and no test
	 * can run.
	 */
	public static final File DIR = new File(System.getenv("PELMEDOR_HOME"));

	public static void fresh() throws Exception {
		// Files.copy refuses an existing target, so the old tree is removed before copying.
		delete(DIR);
		copy(new File("home"), DIR);
	}

	/** Runs one command and returns all that it printed. */
	public static String stone(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("pelmedor.system.CommandRunner");
		cmd.addAll(Arrays.asList(args));
		File log = File.createTempFile("stone", ".out");
		// stdout and stderr go to one temp file, so the child never waits on a full pipe.
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log);
		pb.environment().put("PELMEDOR_HOME", DIR.getPath());
		Process p = pb.start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// Kills a process still running after 60 seconds; the output is read before throwing, so
		// the error shows it.
		p.destroyForcibly();
		String out = new String(Files.readAllBytes(log.toPath()));
		log.delete();
		if (!ended) {
			throw new AssertionError("no end: " + cmd + "\n" + out);
		}
		return out;
	}

	public static File file(String path) {
		return new File(DIR, path);
	}

	public static void write(String path, String text) throws Exception {
		File f = file(path);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	public static String read(String path) throws Exception {
		return new String(Files.readAllBytes(file(path).toPath()));
	}

	private static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			for (String name : from.list()) {
				copy(new File(from, name), new File(to, name));
			}
		} else {
			Files.copy(from.toPath(), to.toPath());
		}
	}

	public static void delete(File f) {
		// listFiles gives null for a plain or missing file; children go first because a folder
		// must be empty before it can be deleted.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
