/*
 * Echo variant whose ln hook prints a newline, so each echoed value ends its own line.
 */
package pelmedor.lang;

public class Echoln  extends Echo
{
	protected void ln() { System.out.println("");}
}
