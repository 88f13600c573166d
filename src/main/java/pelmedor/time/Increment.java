/*
 * A value that packs itself as an integer and builds its time series.
 */
package pelmedor.time;

public interface Increment {

	TimeSeries getTimeSeries();
	int getIncrement();

}
