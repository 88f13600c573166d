/*
 * Key backed by a ByteArray whose hash is not computed from the bytes but copied from another key
 * in copyKey, and is 0 until then. equalsKey checks that hash first, then the length, then every
 * strength-th byte of the two windows.
 */
package pelmedor.data;

import pelmedor.lang.KeyFunction;

public class BytesKey implements Key, KeyFunction
{
	private ByteArray byteValue = new ByteArray();
	private int hashCode;
	private int type;
	/**
	 * A strength of 1 compares every byte; 2 compares bytes 0, 2, 4 and so on.
	 */
	private int strength = 1;

	public BytesKey( ByteArray byteValue )
	{
		this.byteValue = byteValue;
	}

	public BytesKey( int size )
	{
		byteValue = new ByteArray( size );
	}

	public void setType( int type ) { this.type = type; }

	public int getType() { return type; }

	public void setStrength( int strength ) { this.strength = strength;	}

	/**
	 * The copy gets a buffer of the same capacity and the same type, while its strength starts
	 * again at 1.
	 */
	public Key cloneKey()
	{
		BytesKey klone = new BytesKey( byteValue.getBuffer().length );

		klone.setType( type );

		klone.copyKey( this );

		return klone;
	}

	public Key getKey(){ return this; }

	public boolean copyKey( Key key )
	{
		if( this.type == key.getType() )
		{
			hashCode = key.hashCode();

			ByteArray keyBytes = key.byteValue();

			byte[] keyBuffer = keyBytes.getBuffer();

			// Reuses this buffer when the key's array fits within the current length; otherwise a
			// fresh array the size of the source window is used, and copying starts from the
			// source's pointer.
			if( keyBuffer.length <= byteValue.length )
				byteValue.writeBytes( keyBytes );
			else
			{
				byte[] buffer = new byte[ keyBytes.length ];

				byteValue.set( buffer, 0, 0 );

				byteValue.writeBytes( keyBytes );
			}

			byteValue.reset();

			return true;
		}

		return false;
	}

	public boolean equalsKey( Key k )
	{
		if( this.hashCode == k.hashCode() )
		{
			ByteArray compare = k.byteValue();

			final int compareLength = compare.length;

			if( byteValue.length == compareLength )
			{
				byte[] compBuf = compare.getBuffer();

				int j = compare.offset;

				final int max = j + compareLength;

				byte[] buf = byteValue.getBuffer();

				// Compares every strength-th byte
				for( int i = byteValue.offset, s = strength; j < max; i+=s, j+=s )
				{
					if( buf[ i ] != compBuf[ j ] ) return false;
				}

				return true;
			}

			return false;
		}

		return false;

	}

	public boolean isNull() { return false; }

	public int hashCode() { return hashCode; }

	public int intValue() { return 0; }

	public long longValue() { return 0; }

	public void setByteValue( ByteArray byteValue )	{ this.byteValue = byteValue; }

	public ByteArray byteValue() { return byteValue; }

	public String toString() { return byteValue.toString(); }
}
