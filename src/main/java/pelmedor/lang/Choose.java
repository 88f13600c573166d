package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.data.Key;

/** The Choose function imitates the switch statement. It is used to find
 * 	a matching value given a set of parameters.<br>
 * 	The params are evaluated in sequence until the first passing test
 * 	is found. The value of that node is returned.
 *	<pre>
 *	; c takes the value of the first branch whose test passes
 *	(c (choose [color='boss'] 'white'
 *			   [color='tm'] 'lorreal'
 *			   yellow))
 *	</pre>
 */
public class Choose extends Function implements KeyFunction, IntFunction, LongFunction, BytesFunction {
    
	/**
	 * Each branch is a When; the first whose test passes supplies the result.
	 */
	private When[] ifs;
    private static final NumberLiteral zero = new NumberLiteral(0.0);
    private static final ByteArray nullBytes = new ByteArray("");
    private int numTests;
    // it is allowable to pass in any return type, which makes allowed and strict null
    public FunctionType[][] strict() { return null; }
    

    public void params(Function[] params) {
        numTests = params.length;
        ifs = new When[numTests];
        // Every parameter must be a When, or the cast throws ClassCastException.
        for (int i = 0; i < params.length; i++) {    
                ifs[i] = (When)params[i];  
             }  
    }
    
    /**
     * Function: getKey
     * Returns Key of the first test that is true if it returns a key otherwise returns zero
     */  
    public Key getKey() throws FunctionException  {
        // Tests run in order on every call, and those after the first passing one are not
        // evaluated.
        for (int i = 0; i < numTests; i++) {
            When test = ifs[i];
            if (test.pass()) {
            	    return test.getKey();
            }
        }
        
        // No test passed: the key of a shared zero literal.
        return zero.getKey();
    }
    /**
	 * Function: getInt
	 * Returns Int of the first test that is true if it returns an Int otherwise returns zero
	 */	
    public int getInt() throws FunctionException  {
        for (int i = 0; i < numTests; i++) {
            When test = ifs[i];
            if (test.pass()) {
                return test.getInt();
            }
        }
        
        // No test passed, so 0; a passing branch that returns 0 looks the same.
        return 0;
    }
    /**
	 * Function: getLong
	 * Returns long of the first test that is true if it returns a long otherwise returns zero
	 */	
    public long getLong() throws FunctionException  {
        for (int i = 0; i < numTests; i++) {
            When test = ifs[i];
            if (test.pass()) {
                return test.getLong();
            }
        }
        
        return 0;
    }
    /**
	 * Function: getBytes
	 * Returns bytes of the first test that is true or an empty byte array if it fails.
	 */	
    public ByteArray getBytes() throws FunctionException  {
        for (int i = 0; i < numTests; i++) {
            When test = ifs[i];
            if (test.pass()) {
                return test.getBytes();
            }
        }
        
        // No test passed: one shared empty ByteArray is returned to every caller.
        return nullBytes;
    }

}
