package pelmedor.file;

import java.io.File;

/** 
 * FileStat is a container for information about a physical file including byte data when the file is read in.
 *  
 */
public class FileStat {
	/**
	 * Filled by FileHandler from the dotted file name: name, partNumber, numCols, recLength and
	 * time are its numeric segments.
	 */
	public File file;
	public String root;
	public int name;
	public int time;
	public int partNumber;
	public int warehouseNumber = 1;
	public String extension;
	public String fullName;
	public String path;
	public int fileLength;
	public int fileNumber;
	public byte[] bytes;
	public int numCols;
	public int recLength;
}
