/*
 * Checks the disk dictionary and the dictionaries built over it: ids after reopening, a cache
 * cleared between puts, segments given a high-bit byte, and a cloned Int4 column that looks up its
 * dictionary. Each test opens a new city dictionary in its own temp folder.
 */
package pelmedor.dictionary;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import pelmedor.data.ByteArray;
import pelmedor.data.fields.Int4;
import pelmedor.lang.StringLiteral;
import pelmedor.resources.ResourceIterator;

public class DictionaryTest {

	private DiskDictionary disk;

	@Before
	public void open() throws Exception {
		// dir and commitEvery are static, so each test points them at a new temp folder before
		// opening.
		DiskDictionary.dir = Files.createTempDirectory("dict").toString();
		DiskDictionary.commitEvery = 1000;
		disk = new DiskDictionary("city");
		disk.open();
	}

	private List<String> terms(Dictionary d) throws Exception {
		List<String> terms = new ArrayList<String>();
		ResourceIterator it = d.terms();
		// The iterator signals its end with null.
		for (ByteArray t = it.next(); t != null; t = it.next()) {
			terms.add(t.toString());
		}
		return terms;
	}

	@Test
	public void sequenceIsNoTerm() throws Exception {
		disk.putTerm(new ByteArray("Paris"));
		disk.close();
		disk = new DiskDictionary("city");
		disk.open();
		// After reopening, _SEQ is stored as an ordinary term with the next id, 2, and is listed
		// beside Paris.
		assertEquals(2, disk.putTerm(new ByteArray("_SEQ")));
		disk.commit();
		assertEquals(2, terms(disk).size());
		assertEquals(2, new MemoryDictionary(disk).putTerm(new ByteArray("_SEQ")));
	}

	@Test
	public void cacheWorksAfterClear() throws Exception {
		CacheDictionary cache = new CacheDictionary(disk, 10);
		assertEquals(1, cache.putTerm(new ByteArray("Paris")));
		// After clear, the cache must still return id 1 for Paris and map 1 back to it.
		cache.clear();
		assertEquals(1, cache.putTerm(new ByteArray("Paris")));
		assertEquals("Paris", cache.getTerm(1).toString());
	}

	@Test
	public void segmentsTakeNegativeHashes() throws Exception {
		DiskDictionary other = new DiskDictionary("other");
		other.open();
		Segments segments = new Segments(new Object[] { new CacheDictionary(disk, 10), new CacheDictionary(other, 10) });
		// 0xE9 has its top bit set, so the byte is negative in Java.
		ByteArray term = new ByteArray(new byte[] { (byte) 0xE9 });
		int id = segments.putTerm(term);
		assertEquals(term, segments.getTerm(id));
	}

	@Test
	public void clonedDictionaryColumnWrites() throws Exception {
		Int4 city = new Int4(0, "city", 1, null);
		city.setDictionary(disk);
		city.setLoadFunction(new StringLiteral("Lyon"));
		Int4 clone = (Int4) city.cloneField();
		clone.initBuffer(new byte[16], 0, 0);
		// The clone writes into its own 16-byte buffer; Lyon, the first term of the new
		// dictionary, gets id 1.
		assertEquals(4, clone.prepareWrite());
		assertEquals(1, clone.intValue());
	}
}
