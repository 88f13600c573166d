/*
 * Doubly linked queue of Points between two sentinel nodes, using each Point's forward and back
 * fields. forward points toward head and back toward tail, so the first element is head.back and
 * the last is tail.forward; an empty queue has the two sentinels linked to each other.
 */
package pelmedor.summary;

public class PointQueue {
	private Point head = new Point();
	private Point tail = new Point();
		
	public PointQueue() {
		head.back = tail;
		tail.forward = head;
	}
	
	/**
	 * Only relinks the sentinels; removed Points keep their old links.
	 */
	public void clear() {
		head.back = tail;
		tail.forward = head;
	}
	
	public void remove(Point point) {
		unlink(point);
	}
	
	public Point removeLast() {
		if (tail.forward != head) {
			Point point = tail.forward;
			unlink(point);
			return point;
		}
		return null;
	}
	
	public Point removeFirst() {
		if (head.back != tail) {
			Point point = head.back;
			unlink(point);
			return point;
		}
		return null;
	}
	
	private void addBefore(Point point, Point before) {
		point.forward = before;
		point.back = before.back;
		before.back.forward = point;
		before.back = point;
	}
	
	private void addAfter(Point point, Point after) {
		point.back = after;
		point.forward = after.forward;
		after.forward.back = point;
		after.forward = point;
	}
	
	public void addFirst(Point point) {
		addBefore(point, head);
	}
	
	public void addLast(Point point) {
		addAfter(point, tail);
	}
	
	/**
	 * The point must already be in this queue; it is detached in place and reinserted next to
	 * head.
	 */
	public void moveFirst(Point point) {
		point.back.forward = point.forward;
		point.forward.back = point.back;
		addFirst(point);
	}
	
	public void moveLast(Point point) {
		point.back.forward = point.forward;
		point.forward.back = point.back;
		addLast(point);
	}
	
	public void unlink(Point point) {
		point.back.forward = point.forward;
		point.forward.back = point.back;
		point.forward = null;
		point.back = null;
	}
}
