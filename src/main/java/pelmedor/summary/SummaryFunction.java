/*
 * Abstract base for aggregate functions that act on a Point through operate. By default they share
 * one additive merge, report no long operation, and return themselves from cloneOp rather than a
 * copy, so callers share one instance.
 */
package pelmedor.summary;

import pelmedor.lang.Function;
import pelmedor.lang.FunctionException;
import pelmedor.merge.AddMerge;
import pelmedor.merge.Merge;

/************************************************************************
 * SummaryFunction
 * Constructs aggregate values. Implements the merge operator.
 ************************************************************************/
public abstract class SummaryFunction extends Function {
  private static Merge defaultMerge = new AddMerge();
  
  protected int values;
  
  public boolean longOp() {
    return false;
  }

  public SummaryFunction cloneOp() {
    return this;
  }
  
  public abstract void operate(Point p) throws FunctionException;
  
  public int getValues() {
    return values;
  }
  
  public Merge getMerge() {
    return defaultMerge;
  }

}
