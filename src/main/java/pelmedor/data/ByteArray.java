/*
 * Wraps a byte[] with a window given by offset and length, plus a separate pointer that sequential
 * reads and writes advance. Writes store big-endian integers or raw bytes at the pointer and grow
 * length, while reads decode at the pointer or first reposition it relative to offset. Hash, long
 * and int results are cached behind flags that set and clear drop, so one view can be re-aimed at
 * new bytes and reused. Equality, hashing, trimming and searching look only at the window, never
 * at bytes outside it.
 */
package pelmedor.data;

import pelmedor.lang.BytesFunction;
import pelmedor.lang.Nullable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * <p>Description: a view on a byte[] buffer with an offset, a length and a read/write pointer<p>
 */
public class ByteArray implements Externalizable, BytesFunction, Nullable
{
	/**
	 * cloneBytes sets this on the copies it makes.
	 */
	public boolean clone;
	private byte[] buffer;
	/**
	 * Cached hashCode result, valid only while hashComputed is true; longValue and intValue follow
	 * the same rule with their own flags.
	 */
	private int hash;
	private long longValue;
	private int intValue;
	private boolean hashComputed;
	private boolean longComputed;
	private boolean intComputed;
	/**
	 * offset marks where the window starts in buffer and length how many bytes it spans; both are
	 * public, and changing them directly skips the cache reset that set and clear perform.
	 */
	public int offset, length;
	/**
	 * Absolute index into buffer for the next sequential read or write; it is not bounded by
	 * length.
	 */
	private int pointer;

	public ByteArray() {}

	/**
	 * Allocates capacity but leaves length at 0, so the view starts empty and write calls grow it.
	 */
	public ByteArray( int length )
	{
		buffer = new byte[ length ];
	}

	public ByteArray( String string )
	{
		// Uses the platform default charset, so the same string can give different bytes on
		// different systems.
		buffer = string.getBytes();
		length = buffer.length;
	}

	public ByteArray( byte[] buffer )
	{
		this.buffer = buffer;
		length = buffer.length;
	}

	public ByteArray getBytes() { return this; }

	public void setHash( int hash )
	{
		this.hash = hash;
		hashComputed = true;
	}

	/**
	 * An empty window counts as null, whatever the buffer holds.
	 */
	public boolean isNull() { return length == 0; }

	/**
	 * Re-aims the view at a slice of another array without copying, puts the pointer at the slice
	 * start and drops all cached values so hash and parse results are recomputed.
	 */
	public void set( byte[] buffer, int offset, int length )
	{

		this.buffer = buffer;
		this.pointer = this.offset = offset;
		this.length = length;

		hash = 0;
		longComputed = false;
		intComputed = false;
		hashComputed = false;
	}

	/**
	 * Shares the other view's array and copies its pointer as well, so reading continues where the
	 * source left off.
	 */
	public void set( ByteArray bytes )
	{

		this.buffer = bytes.buffer;
		this.offset = bytes.offset;
		this.pointer = bytes.pointer;
		this.length = bytes.length;

		hash = 0;
		longComputed = false;
		intComputed = false;
		hashComputed = false;
	}

	public int getOffset() { return offset; }

	public int getPointer() { return pointer; }

	/**
	 * Takes an absolute index and moves both offset and pointer there; length is unchanged, so the
	 * window end moves too.
	 */
	public void seek( int x ) { pointer = offset = x; }

	/**
	 * Slides the window start by x and parks the pointer there; e.g. offset 4 and move(3) give
	 * offset and pointer 7 and return 7.
	 */
	public int move( int x ) { return pointer = offset += x; }

	/**
	 * Sets the pointer
	 */
	public void point( int x ) { pointer = offset + x; }

	/**
	 * Relative to the current pointer, unlike point, which is relative to offset.
	 */
	public void skip( int x ) { pointer += x; }

	public int getLength() { return length; }

	public byte[] getBuffer() { return buffer; }

	/**
	 * Copies only the window, so the result has exactly length bytes even when buffer is larger.
	 */
	public byte[] toByteArray()
	{
		byte[] b = new byte[ length ];
		System.arraycopy( buffer, offset, b, 0, length );
		return b;
	}

	public void reset() { pointer = offset; }

	public void clear()
	{
		hash = 0;
		length=0;
		offset=0;
		pointer=0;
		longComputed = false;
		intComputed = false;
		hashComputed = false;
	}

	public void setLength( int length ) { this.length = length; }

	public void setBuffer( byte[] buffer ) { this.buffer = buffer; }

	public int indexOf( ByteArray findBytes )
	{
		return indexOf( findBytes, 0 );
	}

	/**
	 * Parses the first command-line argument as a long and prints it.
	 */
	public static void main( String[] args )
	{
		ByteArray b = new ByteArray( args[ 0 ] );

		System.out.println( "test:" + new Long( b.parseLong() ).toString() );
	}

	public void trim()
	{
		ltrim();
		rtrim();
	}

	public void ltrim()
	{
		// Bytes up to and including space count as blank; bytes are signed, so any byte of 0x80 or
		// above is negative and is trimmed as well.
		final int count = offset + length;

		for( int i = offset; i < count && buffer[ i ] <= ' '; ++i )
		{
			offset++;
			length--;
		}

		// The pointer follows the new start so the next read begins at the first non-blank byte.
		pointer = offset;
	}

	public void rtrim()
	{
		final int count = offset;

		for( int i = offset + length - 1; i >= count && buffer[ i ] <= ' '; --i )
			length--;
	}

	/**
	 * Searches this array for findBytes, starting fromIndex bytes after the offset.
	 * @param findBytes the ByteArray to find
	 * @param fromIndex the index, relative to the offset, where the search begins
	 * @return the index, relative to the offset, of the first occurrence
	 * of findBytes or -1
	 */
	public int indexOf( ByteArray findBytes, int fromIndex )
	{
		int start = fromIndex + offset;

		byte[] findBuffer = findBytes.getBuffer();

		int findOffset = findBytes.getOffset();
		final int findLength = findBytes.getLength();

		// This is the first character of the find string
		final byte firstByte = findBuffer[ findOffset ];

		// The number of positions left over for the search
		final int dif = length - fromIndex - findLength;

		if( dif < 0 )
			return -1; // The searched for string is longer than the string searched.

		// With length 10, fromIndex 2 and findLength 3, dif is 5, so candidate starts run from
		// start to start+5 inclusive and the last one still has room for all three bytes.
		final int max = start + dif;

		boolean match = true;

		findOffset += 1; // Start at the second character

		final int findStart = findOffset;
		// findEnd excludes the first byte, already matched, so the inner loop checks the remaining
		// findLength-1 bytes.
		final int findEnd = findStart + findLength - 1;

		// Find occurrance of first byte
		for( int i = start; i <= max; ++i )
		{
			if( buffer[ i ] == firstByte )
			{
				// byte found, match next byte, return if at the end
				int c = i + 1;

				match = true;

				for( int j = findStart; j < findEnd; ++j )
					if( buffer[ c++ ] != findBuffer[ j ] )
					{ match = false; break; }

				// Converts the absolute index back to one relative to offset.
				if( match ) return i - offset;
			}
		}

		return -1;
	}

	public void writeExternal( ObjectOutput out )
		throws IOException
	{
		// Format is a 4-byte length followed by the window bytes, the layout readExternal reads
		// back.
		out.writeInt( length );

		out.write( buffer, offset, length );
	}

	public void readExternal( ObjectInput in )
		throws IOException, ClassNotFoundException
	{
		length = in.readInt();

		// Reads into a fresh array starting at index 0, replacing the old buffer.
		buffer = new byte[ length ];

		in.readFully( buffer, 0, length );
	}

	/**
	 * Walks the window from last byte to first with h = 31*h + byte on signed values; e.g. bytes
	 * {1, 2} give 2, then 31*2+1 = 63. The result is cached until set, clear, toLowerCase or
	 * setHash changes the flag.
	 */
	public int hashCode()
	{
		if( hashComputed ) return hash;

		int h = 0;

		for( int i = offset + length; i > offset; )
			h = 31 * h + buffer[ --i ];

		hash = h;
		hashComputed = true;

		return h;
	}

	public boolean equals( Object o )
	{
		// Any ByteArray with the same window bytes matches, whatever its buffer, offset or
		// pointer; bytes are compared from the end toward the start.
		if( !( o instanceof ByteArray ) ) return false;

		ByteArray compareBytes = (ByteArray)o;

		if( length == compareBytes.length )
		{
			for( int i = offset + length, c = compareBytes.offset + compareBytes.length;
				                           i > offset;)
			{
				if( buffer[ --i ] != compareBytes.buffer[ --c ] ) return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Writes the length of the bytes read from data
	 * which is expected to be the same as dataLength
	 */
	public void writeBytes( ByteArray data )
	{
		// Copies from the source's pointer, not its offset, and advances only this view's pointer;
		// the count stops at the smaller of the source length and this buffer's total size.
		final byte[] dataBuffer = data.buffer;

		int dataPointer = data.pointer;

		final int dataLength = data.length;

		int i = 0;

		for( i = 0; i < dataLength && i < buffer.length; ++i )
			buffer[ pointer++ ] = dataBuffer[ dataPointer++ ];

		length += i;
	}

	/**
	 * Same as writeBytes(data) but capped by maxLength instead of the buffer size.
	 */
	public void writeBytes( ByteArray data, int maxLength )
	{
		final byte[] dataBuffer = data.buffer;

		int dataPointer = data.pointer;

		final int dataLength = data.length;

		int i = 0;

		for( i = 0; i < dataLength && i < maxLength; ++i )
			buffer[ pointer++ ] = dataBuffer[ dataPointer++ ];

		length += i;
	}

	/**
	 * The parameters shadow the fields of the same name, so this.length is the window length that
	 * grows by the full count.
	 */
	public void write( byte[] data, int offset, int length )
	{
		for( int i = 0; i < length; ++i )
			buffer[ pointer++ ] = data[ offset++ ];

		this.length += length;
	}

	/**
	 * Writes zeros at the pointer without changing length.
	 */
	public void pad( int num )
	{
		for( int i = 0; i < num; ++i )
			buffer[ pointer++ ] = 0;
	}

	/********************************************
	* Reads the internal byte[] buffer
	* at the pointer interpretting the bytes
	* to be a 4 byte integer
	* @return an int read
	****************************/
	public int readInt()
	{
		// Big-endian, first byte most significant; masking with 0xff stops sign extension, e.g.
		// bytes 00 00 01 FF give 511.
		return ( ( buffer[ pointer++ ] & 0xff )<<24 ) +
			   ( ( buffer[ pointer++ ] & 0xff )<<16 ) +
			   ( ( buffer[ pointer++ ] & 0xff )<< 8 ) +
			   ( ( buffer[ pointer++ ] & 0xff )     );
	}

	public int readInt( int point )
	{
		// Positions relative to offset; afterwards the pointer rests on the last byte read, not
		// past it as readInt() leaves it.
		pointer = offset + point;

		return ( ( buffer[ pointer++ ] & 0xff )<<24 ) +
			   ( ( buffer[ pointer++ ] & 0xff )<<16 ) +
			   ( ( buffer[ pointer++ ] & 0xff )<< 8 ) +
			   ( ( buffer[ pointer   ] & 0xff )     );
	}

	public void writeInt( int i )
	{
		buffer[ pointer++ ] = (byte)( ( i >>> 24 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( i >>> 16 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( i >>>  8 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( i >>>  0 ) & 0xFF );

		// Each writeIntN adds N to length, so length matches the bytes written as long as writing
		// started at offset.
		length += 4;
	}

	/**
	 * Stores only the low 24 bits of i, and readInt3 returns them as an unsigned value from 0 to
	 * 16777215.
	 */
	public void writeInt3( int i )
	{
		buffer[ pointer++ ] = (byte)( ( i >>> 16 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( i >>>  8 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( i >>>  0 ) & 0xFF );

		length += 3;
	}

	public int readInt3( int point )
	{
		// Like readInt(int), the pointer ends on the last byte read.
		pointer = offset + point;

		return ( ( buffer[ pointer++ ] & 0xff )<<16 ) +
			   ( ( buffer[ pointer++ ] & 0xff )<< 8 ) +
			   ( ( buffer[ pointer   ] & 0xff )     );
	}

	public int readInt3()
	{
		return ( ( buffer[ pointer++ ] & 0xff )<<16 ) +
			   ( ( buffer[ pointer++ ] & 0xff )<< 8 ) +
			   ( ( buffer[ pointer++ ] & 0xff )     );
	}

	public void writeInt2( int i )
	{
		buffer[ pointer++ ] = (byte)( ( i >>>  8 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( i >>>  0 ) & 0xFF );

		length += 2;
	}

	public int readInt2( int point )
	{
		pointer = offset + point;

		return ( ( buffer[ pointer++ ] & 0xff )<< 8 ) +
			   ( ( buffer[ pointer   ] & 0xff )     );
	}

	public int readInt2()
	{
		return ( ( buffer[ pointer++ ] & 0xff )<< 8 ) +
			   ( ( buffer[ pointer++ ] & 0xff )     );
	}

	public void writeInt1( int i )
	{
		buffer[ pointer++ ] = (byte)( ( i >>>  0 ) & 0xFF );

		length += 1;
	}

	/**
	 * The pointer stays on the byte read rather than after it.
	 */
	public int readInt1( int point )
	{
		pointer = offset + point;

		return ( ( buffer[ pointer   ] & 0xff )     );
	}

	public int readInt1()
	{
		return ( ( buffer[ pointer++ ] & 0xff )     );
	}

	/**
	 * Consumes the first window byte by moving offset and pointer forward one; length is
	 * unchanged, so the window end also moves one further.
	 */
	public int shift1()
	{
		int shift = ( ( buffer[ offset++ ] & 0xff )     );

		pointer++;

		return shift;
	}

	/**
	 * Returns the signed byte, -128 to 127, whereas readInt1 masks to 0..255.
	 */
	public int read()
	{
		return buffer[ pointer++ ];
	}

	public void writeByte( byte b )
	{
		buffer[ pointer++ ] = b;

		length += 1;
	}

	public void writeLong( long l )
	{
		buffer[ pointer++ ] = (byte)( ( l >>> 56 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( l >>> 48 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( l >>> 40 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( l >>> 32 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( l >>> 24 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( l >>> 16 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( l >>>  8 ) & 0xFF );
		buffer[ pointer++ ] = (byte)( ( l >>>  0 ) & 0xFF );

		length += 8;
	}

	public long readLong( int point )
	{
		pointer = offset + point;

		// The first byte is not masked, so its sign extends into the top bits and the result is
		// the signed 64-bit value.
		return ( (long)buffer[  pointer++ ] << 56 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 48 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 40 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 32 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 24 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 16 ) +
	 		   ( (long)( buffer[  pointer++  ] & 0xff ) <<  8 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) <<  0 );
	}

	public long readLong()
	{
		return ( (long)buffer[  pointer++ ] << 56 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 48 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 40 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 32 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 24 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) << 16 ) +
	 		   ( (long)( buffer[  pointer++  ] & 0xff ) <<  8 ) +
			   ( (long)( buffer[  pointer++  ] & 0xff ) <<  0 );
	}

	/**
	 * Parses the bytes as a long; digits after a '.' are dropped,
	 * any byte other than [0-9], '-' or '.' throws
	 */
	public long parseLong() throws NumberFormatException
	{
		// Cached until set or clear resets longComputed.
		if( longComputed ) return longValue;

		long power = 1, num = 0;

		boolean negative = false;

		// Scans right to left so each digit's place value is the running power; a '.' discards the
		// digits gathered so far, e.g. "12.5" gives 5, then reset, then 12. A '-' at any position
		// makes the result negative.
		for( int i = offset + length - 1; i >= offset; --i )
		{
			int b = buffer[ i ];

			if( b > '/' && b < ':'  )
				num += ( b - '0' ) * power;
			else if( b == '-' ) negative = true;
			else if( b == '.' ) { power = 1; num = 0; continue; }
			else
			{
				byte[] bad = { (byte)b };
				// The message carries the offending byte as a character.
				throw new NumberFormatException( "NumberFormatException:" + new String( bad ) );
			}

			power *= 10;
		}

		if( negative ) num = -num;

		longValue = num;
		longComputed = true;

		return num;
	}

	/**
	 * Same right-to-left scan as parseLong but without '.' handling, so a '.' throws; values
	 * beyond int range wrap around.
	 */
	public int parseInt() throws NumberFormatException
	{
		if( intComputed ) return intValue;

		int power = 1, num = 0;

		boolean negative = false;

		for( int i = offset + length - 1; i >= offset; --i )
		{
			int b = buffer[ i ];

			if( b > '/' && b < ':' )
				num += ( b - '0' ) * power;
			else if( b == '-' ) negative = true;
			else
			{
				byte[] bad = { (byte)b };
				throw new NumberFormatException( "NumberFormatException:" + new String( bad ) );
			}

			power *= 10;
		}

		if( negative ) num = -num;

		intValue = num;
		intComputed = true;

		return num;
	}

	/**
	 * Turn ascii to lower case
	 */
	public void toLowerCase()
	{
		int add = 'a' - 'A';

		for( int c = 0, i = offset; c < length; ++c, ++i )
		{
			byte b = buffer[ i ];

			// 65 to 90 are 'A' to 'Z'; every other byte, including non-ASCII, is left as is.
			if( b > 64 && b < 91 )
			{
				buffer[ i ] = (byte)( b + add );
			}
		}

		// Only the hash cache is cleared; cached parse results are kept.
		hashComputed = false;
	}

	/**
	 * Copies the window into a new array sized exactly to length, so the clone starts at offset 0
	 * with its pointer reset there, and carries over the cached hash.
	 */
	public ByteArray cloneBytes()
	{
		ByteArray clone = new ByteArray( length );

		clone.write( buffer, offset, length );

		clone.reset();

		clone.hashComputed = this.hashComputed;
		clone.hash = this.hash;

		clone.clone = true;

		return clone;
	}

	public String toString()
	{
		// Decodes the window with the platform default charset.
		return new String( buffer, offset, length );
	}
}
