/*
 * Stores records column by column: each Field keeps the values of many records in its own buffer,
 * and a block is saved as a stats file holding the record count plus one raw-deflate file per
 * field named by its signature. Writing runs initWrite, then prepareRecord and writeRecord per
 * record, then writeBlock. Reading needs setActiveFields, setDir and initRead before readBlock,
 * after which readRecord advances every active field once per record. getData lets a second record
 * read the same block by pointing its active fields at another record's buffers without copying.
 */
package pelmedor.data;

import pelmedor.data.fields.Bytes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * <p>Description: Data record with a buffer of a certain size
 */
public class DataRecord
{
	public Exception e;

	private File dir;
	private Field[] fields, activeFields;
	/**
	 * Name lookup; with duplicate names the later field wins here while both stay in fields.
	 */
	private Map<String,Field> fieldMap = new HashMap<String,Field>();

	/**
	 * writeCount counts records since the last writeBlock; readCount counts records consumed from
	 * the loaded block, up to blockRecords.
	 */
	private int readCount, writeCount, maxLength, minLength, blockRecords;

	private byte[] readBytes;

	public DataRecord( List<Field> fieldList )
	{
		fields = new Field[ fieldList.size() ];

		for( int i = 0; i < fields.length; ++i )
		{
			Field field = fieldList.get( i );

			maxLength += field.maxLength();
			minLength += field.minLength();

			fields[ i ] = field;

			// Put the fields in a Map that can be looked up as needed
			fieldMap.put( field.getName(), field );
		}
	}

	public DataRecord(){}

	public void getData( DataRecord transfer )
	{
		this.dir = transfer.dir;
		this.blockRecords = transfer.blockRecords;
		this.readCount = 0;

		for( int i = 0; i < this.activeFields.length; ++i )
		{
			Field rfield = this.activeFields[ i ];
			Field tfield = transfer.getField( rfield.getName() );

			ByteArray tbytes = tfield.getBuffer();

			byte[] buffer = tbytes.getBuffer();

			ByteArray rbytes = rfield.getBuffer();

			// Shares the transfer field's array, so the transfer record needs a field with each
			// active field's name.
			rbytes.set( buffer, tbytes.getOffset(), tbytes.getLength() );
		}
	}

	public DataRecord cloneRecord()
	{
		List<Field> clonedFields = new ArrayList<Field>();

		for( int i = 0; i < fields.length; ++i )
		{
			Field cfield = fields[ i ].cloneField();

			clonedFields.add( cfield );
		}

		// The clone gets copies of the fields only; dir, active fields and counters start fresh.
		return new DataRecord( clonedFields );
	}

	public void setDir( File dir ){ this.dir = dir; }

	public File getDir(){ return this.dir; }

	public void writeBlock() throws IOException
	{
		// With no records written nothing is touched, so earlier files stay as they were.
		if( writeCount == 0 ) return;

		PrintWriter stats = null;

		try
		{
			File sfile = new File( dir, "stats" );

			stats = new PrintWriter( new FileWriter( sfile ) );

			stats.println( writeCount );

			writeCount = 0;
		}
		finally
		{
			if( stats != null )
				stats.close();
		}

		for( int i = 0; i < fields.length; ++i )
		{
			DeflaterOutputStream out = null;

			try
			{
				Field f = fields[ i ];

				ByteArray bytes = f.getBuffer();

				String name = f.signature();

				File file = new File( dir, name + ".dat" );

				Deflater deflater = null;

				// nowrap true writes raw deflate without a zlib header, matching the
				// Inflater(true) in readBlock; Bytes fields use level 1, others level 2.
				if( f instanceof Bytes )
					deflater = new Deflater( 1, true );
				else
					deflater = new Deflater( 2, true );

				out = new DeflaterOutputStream( new FileOutputStream( file ), deflater, Math.max( 1, bytes.getLength() / 2 ) );

				// Writes from index 0, relying on the field buffer starting at 0 as initWrite sets
				// it up.
				out.write( bytes.getBuffer(), 0, bytes.getLength() );

			}
			finally
			{
				out.close();
			}
		}
	}

	public int readBlock() throws IOException
	{
		BufferedReader reader = null;

		try
		{
			File f = new File( dir, "stats" );

			// Without a stats file the block counts as having no records.
			if( f.exists() )
			{
				reader =
					new BufferedReader( new FileReader( f ) );

				String l = reader.readLine();

				blockRecords = Integer.parseInt( l );
			}
			else
				blockRecords = 0;
		}
		finally
		{
			if( reader != null )
				reader.close();
		}

		int offset = 0;

		for( int i = 0; i < activeFields.length; ++i )
		{
			InflaterInputStream in = null;

			try
			{
				Field f = activeFields[ i ];

				String name = f.signature();

				File file = new File( dir, name + ".dat" );

				// A missing field file leaves that field with an empty buffer.
				if( file.exists() )
				{
					int read = 0;

					in = new InflaterInputStream
							 ( new FileInputStream( file ), new Inflater( true ), (int)file.length() );

					// Active fields are inflated one after another into the shared readBytes.
					// initRead must run first, with room for all of them; reading stops once it is full.
					int bytesToRead = readBytes.length - offset;

					int totalBytes = 0;

					final int initialOffset = offset;

					while( bytesToRead > 0 && ( read = in.read( readBytes, offset, bytesToRead ) ) != -1 )
					{
						offset += read;
						totalBytes += read;

						bytesToRead = readBytes.length - offset;
					}

					// The field sees only its own slice: from where the previous field ended, for
					// as many bytes as were inflated.
					f.initBuffer( readBytes, initialOffset, totalBytes );
				}
				else
					f.initBuffer( readBytes, 0, 0 );
			}
			finally
			{
				if( in != null )
					in.close();
			}
		}

		readCount = 0;

		return blockRecords;
	}

	public int initWrite( int blockSize )
	{
		int recordsPerBlock = 0;

		// Fixed-size records fit blockSize/maxLength per block; variable ones assume records
		// average half their maximum, e.g. blockSize 1000 and maxLength 50 give 20 or 40.
		if( maxLength == minLength )
			recordsPerBlock = blockSize / maxLength;
		else
			recordsPerBlock = blockSize * 2 / maxLength;

		for( int i = 0; i < fields.length; ++i )
		{
			int m = fields[ i ].maxLength();

			// Each field gets room for its maximum length times the number of records per block.
			byte[] bs = new byte[ m * recordsPerBlock ];

			fields[ i ].initBuffer( bs, 0, 0 );
		}

		return recordsPerBlock;
	}

	public void initRead( int blockSize )
	{
		readBytes = new byte[ blockSize ];
	}

	public byte[] getReadBytes(){ return readBytes; }

	public void reset()
	{
		for( int i = 0; i < fields.length; ++i )
			fields[ i ].reset();
	}

	public Field[] getActiveFields(){ return activeFields; }

	public Field[] getFields(){ return fields; }

	public Field getField( String name )
	{
		return fieldMap.get( name );
	}

	public Field getField( int index ){ return fields[ index ]; }

	public int maxLength(){ return maxLength; }

	public int minLength(){ return minLength; }

	public int fieldCount(){ return fields.length; }

   /**
	 * move the field offsets
	 */
	public boolean readRecord()
	{
		if( readCount < blockRecords )
		{
			for( int i = 0; i < activeFields.length; ++i )
				activeFields[ i ].readField();

			readCount++;

			return true;
		}

		return false;
	}

	/**
	 * Returns the prepared length of the record, or -1 if a field has no room or it is below minLength
	 */
	public int prepareRecord() throws Exception
	{
		int c = 0;
		boolean full = false;

		for( int i = 0; i < fields.length; ++i )
		{
			Field field = fields[ i ];

			int p = field.prepareWrite();

			if( p < 0 ) full = true;

			c += p;
		}

		// Any field reporting no room forces -1, even if the summed length would pass.
		if( full || c < minLength ) return -1;

		return c;
	}

	public int writeRecord() throws Exception
	{
		int c = 0;

		for( int i = 0; i < fields.length; ++i )
		{
			Field field = fields[ i ];

			c += field.writeField();
		}

		// writeCount becomes the record count that writeBlock stores in stats.
		writeCount++;

		return c;
	}

	public void setActiveFields( Field[] activeFields )
	{ this.activeFields = activeFields; }
}
