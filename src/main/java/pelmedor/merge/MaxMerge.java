/*
 * Merge strategy that keeps the larger of two values and returns the first argument when they
 * compare equal.
 */
package pelmedor.merge;

import java.math.BigDecimal;

public class MaxMerge extends Merge {
    
    public String toString() {
        return MAX_MERGE_TYPE;
    }
    
    public BigDecimal merge(BigDecimal a, BigDecimal b) {
        int compare = a.compareTo(b);
        // BigDecimal.compareTo yields -1, 0 or 1, so the default branch is reached only when a is
        // smaller.
        switch (compare) {
        case 0 : return a;
        case 1 : return a;
        default : return b;
        }
    }
}
