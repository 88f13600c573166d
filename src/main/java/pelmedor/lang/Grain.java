/*
 * Declares a single accessor returning a grain name as a string.
 */
package pelmedor.lang;

public interface Grain {
	public String getGrain();
}
