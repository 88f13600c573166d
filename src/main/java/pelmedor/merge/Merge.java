/*
 * Base for the two value-combining strategies, with one shared instance of each held in static
 * fields. getInstance hands out the MaxMerge instance for the exact string "Max" and the AddMerge
 * instance for any other string, so callers share both instances.
 */
package pelmedor.merge;

import java.math.BigDecimal;

public abstract class Merge {
    
    public static final String ADD_MERGE_TYPE = "Add";
    public static final String MAX_MERGE_TYPE = "Max";
    
    private static Merge addMerge = new AddMerge();
    private static Merge maxMerge = new MaxMerge();
    
    public static Merge getInstance(String mergeType) {
        // A null mergeType throws NullPointerException here, since equals is called on the
        // argument.
        if (mergeType.equals(MAX_MERGE_TYPE)) {
            return maxMerge;
        } else {
            return addMerge;
        }
    }
    
    public abstract BigDecimal merge(BigDecimal a, BigDecimal b);
}
