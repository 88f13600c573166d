/*
 * Walks the terms of each dictionary in array order and moves to the next one when the current
 * iterator is exhausted.
 */
package pelmedor.dictionary;

import pelmedor.data.ByteArray;
import pelmedor.resources.ResourceIterator;

import java.io.IOException;

/**
 * An iterator over a collection of Dictionaries.
 *
 */
public class SegmentsIterator implements ResourceIterator
{
private Dictionary[] segments;
private int segmentIndex;
private ResourceIterator iterator;

/**
 * Constructor.
 * @param segments
 * @throws IOException
 */
public SegmentsIterator(Dictionary[] segments) throws IOException
{
	this.segments = segments;
	// Needs at least one segment.
	iterator = segments[0].terms();
}
/**
 * @see pelmedor.resources.ResourceIterator#next()
 */
public ByteArray next() throws IOException
{
	ByteArray bytes = null;
	if((bytes = iterator.next()) != null)
		return bytes;
	// The recursive call skips empty segments, and null comes back only after the last segment
	// runs out.
	if(segmentIndex < segments.length - 1)
	{
		iterator = segments[++segmentIndex].terms();
		return next();
	}
	return null;
}
}
