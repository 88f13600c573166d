/*
 * Wraps one day directory. getBlocks lists all of its entries, sorts them with the shared
 * comparator and wraps each one in a Block, in that order.
 */
package pelmedor.read;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DayDir {
    private File dir;
    private Comparator comp;
    
    public DayDir( File dir, Comparator comp) {
        this.dir = dir;
        this.comp = comp;
    }
    
    public List<Block> getBlocks() {
        File[] dirs = dir.listFiles();
        // listFiles returns null if dir is not a readable directory, and sorting that throws
        // NullPointerException.
        Arrays.sort(dirs, comp);
        List<Block> blocks = new ArrayList();
        for (int y = 0; y < dirs.length; y++) {
            Block block = new Block(dirs[y]);
            blocks.add(block);
        }
        return blocks;
    }
    
    public String toString() {
        return dir.getPath();
    }
}
