/*
 * Combines an ordered list of part keys into one key: index marks the last filled slot, -1 when
 * empty, and append fills the next one. Hashing, equality, cloning and toString each walk parts
 * 0..index and unwrap them with getKey. Exceptions raised during these walks are printed and
 * swallowed, leaving a partial hash, false or a partial string.
 */
package pelmedor.data;

import pelmedor.lang.KeyFunction;

/**
 * <p>Description: Compound data type with helper functions
 * for evaluations.
 */
public class CompoundKey implements Key, KeyFunction
{
	public boolean clone = true;

	public String DELIM = "::";

	private int type = 5555;

	protected KeyFunction[] keys;

	private int index = -1, size;

	/**
	 * One multiplier per part position, so swapping two parts changes the hash; e.g. part hashes 1
	 * and 2 give 1*100129 + 2*100313 = 300755.
	 */
	private static int[] multipliers = { 100129, 100313, 100213, 100151,
							   100153, 100169, 100183, 100189,
							   100193, 100207, 100213, 100237,
							   100267, 100271, 100279, 100291,
							   100297, 100333, 100343 };

	public CompoundKey() { }

	public CompoundKey( int size )
	{
		this.size = size;
		keys = new KeyFunction[ size ];
	}

	public CompoundKey( KeyFunction[] keys )
	{
		this.keys = keys;
		// Treats every slot of the given array as filled.
		this.size = this.index = keys.length-1;
	}

	public void setIndex( int i ) { index = i; }

	public void reset() { index = -1; }

	public int keyCount() { return index+1; }

	public void append( KeyFunction key ) { keys[++index] = key; }

	public int hashCode()
	{
		int h = 0;

		try
		{
			for( int i = 0; i <= index; ++i )
				h += keys[ i ].getKey().hashCode()*multipliers[i];
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		// Masking the sign bit keeps the sum non-negative after overflow.
		return h & 0x7FFFFFFF;
	}

	public boolean isNull() { return index == -1; }

	public boolean equalsKey( Key key )
	{
		try
		{
			// A key that is not a CompoundKey throws here and the method returns false.
			CompoundKey ckey = (CompoundKey)key;

			if( ckey.index == index )
			{
				KeyFunction[] ckeys = ckey.keys;

				for( int i = 0; i <= index; ++i )
				{
					Key key1 = keys[ i ].getKey();
					Key key2 = ckeys[ i ].getKey();

					if( !key1.equalsKey( key2 ) )
						return false;
				}

				return true;
			}
			else
				return false;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return false;
	}

	public Key cloneKey()
	{
		// With clone false the same instance is shared instead of copied; otherwise each part is
		// cloned, and size is not carried over.
		if( !clone ) return this;

		CompoundKey clone = new CompoundKey();

		try
		{
			KeyFunction[] klones = new KeyFunction[ index + 1 ];

			for( int i = 0; i <= index; ++i )
				klones[ i ] = (KeyFunction)keys[ i ].getKey().cloneKey();

			clone.keys = klones;
			clone.index = this.index;
			clone.DELIM = this.DELIM;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return clone;
	}

	public ByteArray byteValue() { return null; }

	public Key getKey() { return this; }

	public KeyFunction[] getKeys() { return keys; }

	public int getType() { return type; }

	public int intValue() { return index+1; }

	public long longValue() { return -1; }

	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		try
		{
			for( int i = 0; i <= index; ++i )
			{
				if( i > 0 )
					builder.append( DELIM );

				builder.append( keys[ i ].getKey().toString() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return builder.toString();
	}
}
