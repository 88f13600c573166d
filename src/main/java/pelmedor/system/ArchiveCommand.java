/*
 * Moves each file found directly in a storage index's load-queue directory into that index's
 * load-archive directory. Each file goes into year, month and day subdirectories cut from the
 * first eight characters of its name. The constructor takes exactly one argument after the command
 * word as the index. run builds both paths under Config.PELMEDOR_HOME, lists the queue through
 * FileHandler and hands the listing to moveFiles, which prints one line per file. run prints and
 * traces any exception to the logs directory.
 */
package pelmedor.system;

import pelmedor.file.FileHandler;
import pelmedor.file.FileStat;

import java.io.File;

public class ArchiveCommand implements Command {
	private boolean valid;
	private String index;

	/**
	 * args[0] is the command word itself, so a length of 2 means exactly one index argument; any
	 * other count leaves valid false and CommandRunner prints usage instead of running.
	 */
	public ArchiveCommand(String[] args) {

		if (args.length == 2) {
			index = args[1];
			valid = true;
		} else {
			valid = false;
		}

	}

	public boolean valid() {
		return valid;
	}

	public String usage() {
		return "archive [index]";
	}

	public void run(Config config) {
		try {
			String loadQueue = Config.PELMEDOR_HOME + File.separatorChar
					+ "storage" + File.separatorChar + index
					+ File.separatorChar + "load-queue";

			String loadArchive = Config.PELMEDOR_HOME + File.separatorChar
					+ "storage" + File.separatorChar + index
					+ File.separatorChar + "load-archive";

			File rootDir = new File(loadQueue);
			FileHandler fileHandler = new FileHandler();
			FileStat[] topLevelFiles = fileHandler.getFiles(rootDir, null,
					false);
			moveFiles(topLevelFiles, loadQueue, loadArchive);

		} catch (Exception e) {
			System.out.println("Error in archive command:");
			System.out.println(e.getMessage());
			Trace trace = new Trace();
			trace.trace(e, "list", config.getLogsHome());
		}
	}

	private void moveFiles(FileStat[] files, String inDir, String destDir) {
		System.out.println("Archiving files:");
		for (int i = 0; i < files.length; i++) {
			FileStat fstat = files[i];
			File file = fstat.file;

			// A name shorter than eight characters makes the substring calls below throw, which
			// stops the loop and is handled by run's catch.
			String path = file.getPath();
			// Removing the name leaves the parent path with its trailing separator, and swapping
			// inDir for destDir maps the queue directory onto the archive directory; both are
			// plain replacements of every occurrence in the string.
			path = path.replace(file.getName(), "");
			path = path.replace(inDir, destDir);

			// archive layout is YYYY/MM/DD taken from the file name
			File newPath = new File(path + file.getName().substring(0, 4)
					+ File.separatorChar + file.getName().substring(4, 6)
					+ File.separatorChar + file.getName().substring(6, 8));

			// renameTo does not create missing parent directories, so the date directories are
			// made first; the result of mkdirs is not checked, and a failure here shows up only as
			// a failed rename.
			newPath.mkdirs();
			File newFile = new File(newPath, file.getName());
			// renameTo returns false instead of throwing, so a failed move is reported and the
			// loop goes on to the next file.
			if (file.renameTo(newFile)) {
				System.out.println("Archived file:" + newFile.getName());
			} else {
				System.out.println("Archived failed file:" + newFile.getPath());
			}
		}
	}

	public boolean needsResources() {
		return false;
	}

	// end class
}
