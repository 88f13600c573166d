package pelmedor.read;

import java.io.File;

/**
 * One block folder of a day.
 */
public class Block {
	private File dir;

	public Block(File dir) {
		this.dir = dir;
	}

	public File getDir() {
		return dir;
	}
}
