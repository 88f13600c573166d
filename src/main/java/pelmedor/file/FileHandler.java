/*
 * Collects files and subdirectories under a root directory into sorted arrays. getFiles walks the
 * tree through descend, which keeps only entries the given FileFilter accepts and turns each file
 * into a FileStat by parsing its dot-separated numeric name. The result is sorted by name, then
 * part number. getDirs lists only the root's immediate subdirectories and sorts them by their
 * names read as integers.
 */
package pelmedor.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/** 
 * FileHandler encapsulates logic around collecting files and directories from a given path. 
 * It also allows for file name filters and recursive descent of directories.
 * Files matching a given filter are sorted by numeric "name" then "part number".
 * Directories are sorted by numeric value of the directory name.
 * 
 */

public class FileHandler {
	
	protected Comparator fileStatSorter =  new FileStatSorter();
	protected Comparator dirSorter = new DirSorter();
	
	/**
	 * root must be a directory that can be listed, because File.listFiles returns null otherwise.
	 * The filter is applied to directories too, so a filter that rejects a subdirectory also stops
	 * the descent into it.
	 */
	public FileStat[] getFiles(File root, FileFilter fileFilter, boolean recurse) {
		ArrayList<FileStat> allFiles = new ArrayList<FileStat>();
		descend(root, allFiles, fileFilter, recurse);
		FileStat[] stats =  allFiles.toArray(new FileStat[allFiles.size()]);
		Arrays.sort(stats, fileStatSorter);
		return stats;
	}
	
	public File[] getDirs(File root) {
		ArrayList<File> dirs = new ArrayList<File>();
		
		File[] files = root.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				dirs.add(files[i]);
			}
		}
		
		File[] fs =   dirs.toArray(new File[dirs.size()]);
		Arrays.sort(fs, dirSorter);
		return fs;
	}
	
	private void descend(File file, ArrayList<FileStat> allFiles, FileFilter fileFilter, boolean recurse) {
		File[] files = file.listFiles(fileFilter);
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory() && recurse) {
				descend(f, allFiles, fileFilter, recurse);
				continue;
			}
			
			if (f.isFile()) {
				FileStat fstat = new FileStat();
				// This is the index within the current directory's filtered listing, so it
				// restarts at zero in each subdirectory.
				fstat.fileNumber = i;
				fstat.fileLength = (int) f.length();
				
				String fname = f.getName();
				fstat.path = f.getParentFile().getAbsolutePath();
				fstat.fullName = fname;
				// Names are read as name[.part][.cols.recLength.time].extension. For example,
				// "12.dat" gives name 12 and part 1, "12.3.dat" gives part 3, and
				// "12.3.5.80.7.dat" also sets numCols 5, recLength 80 and time 7. A non-numeric
				// first segment throws NumberFormatException.
				String[] nameParts = fname.split("\\.");
				
				int counter = 0;
				fstat.name = Integer.parseInt(nameParts[counter++]);
				if (nameParts.length > 2)
					fstat.partNumber = Integer.parseInt(nameParts[counter++]);
				else
					fstat.partNumber = 1;
				if (nameParts.length > 3) {
					fstat.numCols  = Integer.parseInt(nameParts[counter++]);
					fstat.recLength  = Integer.parseInt(nameParts[counter++]);
					fstat.time = Integer.parseInt(nameParts[counter++]);
				}
				fstat.extension = nameParts[counter];
				fstat.file = f;
				allFiles.add(fstat);
			}
		}
	}
	
	class FileStatSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			FileStat f1 = (FileStat) o1;
			FileStat f2 = (FileStat) o2;
			
				int i1 = f1.name;
				int i2 = f2.name;
				if (i1 == i2) {
					if (f1.partNumber < f2.partNumber)
						return -1;
					else if (f1.partNumber > f2.partNumber)
						return 1;
					else
						return 0;
				}
				else if (i1 < i2)
					return -1;
				else
					return 1;
		}
	}
	
	class DirSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			File dir1 = (File) o1;
			File dir2 = (File) o2;
			
			// Each directory name must be an integer, or the sort throws NumberFormatException.
			int num1 = Integer.parseInt(dir1.getName());
			int num2 = Integer.parseInt(dir2.getName());
			
			if (num1 < num2)
				return -1;
			else if (num1 > num2)
				return 1;
			else
				return 0;
		}
	}
}
