/*
 * Accepts two eight-character strings only when both parse as integers and the end is not less
 * than the start; any other length or a non-numeric value gives false. Equal start and end count
 * as a valid one-day range.
 */
package pelmedor.system;

public class DateRange {
	public static boolean valid(String startYYYYMMDD, String endYYYYMMDD){
		if(startYYYYMMDD.length()==8 && endYYYYMMDD.length()==8){
			try{
				int s = Integer.parseInt(startYYYYMMDD);
				int e = Integer.parseInt(endYYYYMMDD);
				if(e>=s){
					return true;
				}else{
					return false;
				}
				
			}catch(Exception e){
				return false;
			}
		}else{
			return false;
		}
	}
}
