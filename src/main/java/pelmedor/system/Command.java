/*
 * Contract for each command-line command: an argument check, usage text, execution with a parsed
 * Config, and whether Config.parse should register shutdown hooks that close resources.
 */
package pelmedor.system;

public interface Command {

	boolean valid();
	
	String usage();
	
	void run(Config config);
	
	boolean needsResources();
	
}
