/*
 * Doubly linked recency list between two empty Transaction sentinels: following back from head
 * reaches the newest entry first, and following forward from tail reaches the oldest. addFirst and
 * moveFirst place an entry just after head, and peekLast reads the entry just before tail.
 */
package pelmedor.transaction;

public class TransactionQueue {

	private Transaction head = new Transaction();
	private Transaction tail = new Transaction();
	
	public TransactionQueue() {
		head.back = tail;
		tail.forward = head;
	}
	
	public void remove(Transaction t) {
		unlink(t);
	}
	
	public Transaction pop() {
		if (head.back != tail) {
			Transaction t = head.back;
			unlink(t);
			return t;
		}
		return null;
	}

	public Transaction peekLast() {
		if (tail.forward != head) return tail.forward;
		return null;
	}
	
	public void addFirst(Transaction t) {
		t.forward = head;
		t.back = head.back;
		head.back.forward = t;
		head.back = t;
	}
	
	public void moveFirst(Transaction t) {
		t.back.forward = t.forward;
		t.forward.back = t.back;
		t.forward = head;
		t.back = head.back;
		head.back.forward = t;
		head.back = t;
	}
	
	private void unlink(Transaction t) {
		t.back.forward = t.forward;
		t.forward.back = t.back;
		// Nulling both links marks the entry as detached.
		t.back = null;
		t.forward = null;
	}
}
