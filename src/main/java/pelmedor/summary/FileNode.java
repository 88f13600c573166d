/*
 * Node contract: update per record, finish with the grain, then output.
 */
package pelmedor.summary;

import pelmedor.lang.FunctionException;

public interface FileNode {
	void output() throws Exception;
	String getName();
	void update() throws FunctionException;
	void finish(long grain) throws FunctionException;
}
