/*
 * Summary function that counts rows: it takes no parameters, and each operate call adds one to the
 * count of the point it is given.
 */
package pelmedor.lang;

import pelmedor.summary.Point;
import pelmedor.summary.SummaryFunction;

public class Count extends SummaryFunction
{

	private static final FunctionType[][] allow = new FunctionType[][]{};
		
	public FunctionType[][] strict(){ return allow; }

	public void operate(Point point) throws FunctionException
	{
		point.count += 1;
	}


}
