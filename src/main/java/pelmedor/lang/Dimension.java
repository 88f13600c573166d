/*
 * Key function that also supplies a dimension name, which Dimensions joins with '::'.
 */
package pelmedor.lang;

public interface Dimension extends KeyFunction{
	public String getDimension();
}
