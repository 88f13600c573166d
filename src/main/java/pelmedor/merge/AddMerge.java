/*
 * Merge strategy that combines two values by summing them with BigDecimal.add; toString reports
 * "Add".
 */
package pelmedor.merge;

import java.math.BigDecimal;

public class AddMerge extends Merge {
    
    public String toString() {
        return ADD_MERGE_TYPE;
    }
    
    public BigDecimal merge(BigDecimal a, BigDecimal b) {
        return a.add(b);
    }
}
