package pelmedor.system;

/**
 * Log progress of processing operations.
 * 
 */
public class Meter {

	private int report;
	private long count;
	private long begin;

	/**
	 * Create new report metering.
	 * 
	 * @param report
	 */
	public Meter(int report) {
		this.report = report;
		begin = System.nanoTime();
	}

	/**
	 * Return the count;
	 * 
	 * @return
	 */
	public long getCount() {
		return count;
	}

	/**
	 * Increment the meter.
	 * 
	 */
	public void update() {
		count++;
		// report must not be zero, or the first update throws ArithmeticException. With 1000 it
		// prints 1000, 2000 and so on.
		if (count % report == 0) {
			System.out.println(count);
		}

	}

}
