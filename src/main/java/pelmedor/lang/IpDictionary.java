/*
 * Maps between dotted IPv4 address text and a 32-bit int by computation rather than storage.
 * putTerm parses the text into an int with one byte per octet, and getTerm formats an int back as
 * four decimal segments. The class takes no parameters, returns itself as its dictionary, and its
 * terms method returns null.
 */
package pelmedor.lang;

import pelmedor.data.ByteArray;
import pelmedor.dictionary.Dictionary;
import pelmedor.resources.ResourceIterator;

import java.io.IOException;

public class IpDictionary extends Function implements DictionaryFunction, Dictionary {
    
	private final static FunctionType[][] allow = {};
    public FunctionType[][] strict() {return allow;}

    public String getName() { 
        return "IP";
    }
    
    public Dictionary getDictionary() {
        return this;
    }
    
    public ResourceIterator terms() throws IOException {
    	return null;    	
    }

    public ByteArray getTerm(int i) {
    	StringBuilder buf = new StringBuilder();
    	buf.append(getFirstSegment(i)).append(".");
    	buf.append(getSecondSegment(i)).append(".");
    	buf.append(getThirdSegment(i)).append(".");
    	buf.append(getFourthSegment(i));
        return new ByteArray(buf.toString());
    }

    public int putTerm(ByteArray bytes) throws Exception {
        // A null byte array maps to 0.
        if (bytes.isNull())
            return 0;
        byte[] buffer = bytes.getBuffer();       
        int offset = bytes.getOffset();
        int numBytes = bytes.getLength();
        int segment1 = 0;
        int segment2 = 0;
        int segment3 = 0;
        int segment4 = 0;
        int segmentNumber = 4;
        int num = 0;  
        int power = 1;
        // Parse the dotted address from its last byte backwards
        for (int i=offset+numBytes-1; i>=offset; i--) {
        	byte b = buffer[i];        		
        	if (b > 47 && b < 58) {            		
        		num += (b - 48) * power;
        		power *= 10;           		
        	} else if (b == 46) {
        		if (segmentNumber == 4)
        			segment4 = num;
        		else if (segmentNumber == 3)
        			segment3 = num;
        		else
        			segment2 = num;
        		num = 0;
        		segmentNumber--;
        		power = 1;
        	} else {
        		// Any byte other than a digit or a dot stops the parse with an exception.
        		throw new Exception("Malformed IP address, bad byte:" + (char) b);
        	}
        	segment1 = num;        	
        }    
        return (segment1 << 24) + (segment2 << 16) + (segment3 << 8) + segment4;
    }
    
    private int getFirstSegment(int value) {
    	// The unsigned shift plus mask keeps the top octet in the range 0 to 255 even when the int
    	// is negative, as it is when the first segment is 128 or more.
    	return (value & 0xff000000) >>> 24 & 0xff;
    }
    
    private int getSecondSegment(int value) {
    	return (value & 0x00ff0000) >>> 16 & 0xff;
    }
    
    private int getThirdSegment(int value) {
    	return (value & 0x0000ff00) >>> 8 & 0xff;    	
    }
    
    private int getFourthSegment(int value) {
    	return value & 0x000000ff;
    }
}
