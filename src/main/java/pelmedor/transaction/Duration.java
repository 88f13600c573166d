/*
 * Int function giving a transaction's duration: params stores the transaction function, and each
 * getInt call asks it for the current transaction and returns that transaction's last touched time
 * minus its begin time.
 */
package pelmedor.transaction;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.lang.FunctionType;
import pelmedor.lang.IntFunction;
import pelmedor.lang.TransactionFunction;

public class Duration extends Function implements IntFunction {
	
	private TransactionFunction transactionFunc;
	
	private static final FunctionType[][] allow = {
		{ FunctionType.TRANSACTION_FUNCTION }
	};
	
	/* (non-Javadoc)
	 * @see pelmedor.lang.Function#strict()
	 */
	public FunctionType[][] strict() {
		return allow;
	}
	
	/* (non-Javadoc)
	 * @see pelmedor.lang.Function#params(pelmedor.lang.Function[])
	 */
	public void params(Function[] params) {
		transactionFunc = (TransactionFunction)params[0];
	}

	/* (non-Javadoc)
	 * @see pelmedor.lang.IntFunction#getInt()
	 */
	public int getInt() throws FunctionException {
		Transaction t = transactionFunc.getTransaction();
		return t.getDuration();
	}

}
