package pelmedor.dictionary;

import java.io.Serializable;

/**
 * Utility class.
 *
 */
public class Sequence implements Serializable
{
private int value;
/**
 * @return - The number of items.
 */
public int getValue()
{
	return value;
}
public int nextId()
{
	// Pre-increment makes the first id 1, so value always equals the number of ids issued.
	return ++value;
}
}
