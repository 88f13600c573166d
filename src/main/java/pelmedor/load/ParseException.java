/*
 * Wraps a record parsing failure. Its message names only the delimiter index reached, and the
 * cause stays attached.
 */
package pelmedor.load;

public class ParseException extends Exception{
	private int markerIndex;
	
	public ParseException(int markerIndex, Exception cause){
		super(cause);
		this.markerIndex = markerIndex;
	}
	
	public String getMessage(){
		return "Parse exception at delimiter:"+this.markerIndex;
	}
    
}
