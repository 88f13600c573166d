/*
 * Factory contract yielding a named FileNode plus a selector class name.
 */
package pelmedor.summary;

public interface FileTemplate {
	public FileNode getFileNode();
	public String getName();
	public String getSelectorClass();
}
