/*
 * Unit checks on byte keys: copies of a ByteArray, its hash after lowercasing, reading it back
 * from a stream, and equality of BytesKey, Bytes and CompoundKey.
 */
package pelmedor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import pelmedor.data.fields.Bytes;

public class KeysTest {

	@Test
	public void copiesTakeTheWholeView() throws Exception {
		ByteArray b = new ByteArray("abcdef");
		// cloneBytes must copy the whole array, not only the part after the two skipped bytes.
		b.skip(2);
		assertEquals("abcdef", b.cloneBytes().toString());

		ByteArray target = new ByteArray(3);
		// writeBytes with a count of 3 must take the source's first three bytes, abc.
		target.writeBytes(new ByteArray("abcdef"), 3);
		assertEquals("abc", target.toString());
	}

	@Test
	public void lowerCaseRehashes() {
		ByteArray b = new ByteArray("ABC");
		// The hash is computed first, so toLowerCase must leave it matching a freshly built abc.
		b.hashCode();
		b.toLowerCase();
		assertEquals(new ByteArray("abc").hashCode(), b.hashCode());
	}

	@Test
	public void readExternalTakesShortReads() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		new ByteArray("abcdef").writeExternal(out);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				// Hands back at most two bytes per read, so readExternal must keep reading until
				// all six arrive.
				return super.read(b, off, Math.min(len, 2));
			}
		});
		ByteArray read = new ByteArray();
		read.readExternal(in);
		assertEquals("abcdef", read.toString());
	}

	@Test(timeout = 10000)
	public void clonedBytesKeyEqualsItsSource() {
		BytesKey key = new BytesKey(new ByteArray("ab"));
		assertEquals(true, key.cloneKey().equalsKey(key));
	}

	@Test
	public void bytesCompareEveryByte() {
		// "xAa" and "xBB" have the same length and hash and differ after the first byte.
		assertFalse(read("xAa").equalsKey(read("xBB")));
	}

	private Bytes read(String value) {
		Bytes f = new Bytes(2, "name", 0, 10, 1, false, null);
		// The buffer holds the value plus a trailing zero byte, hence length + 1.
		f.initBuffer((value + "\0").getBytes(), 0, value.length() + 1);
		f.readField();
		return f;
	}

	@Test
	public void compoundKeyAgainstAnotherKind() {
		CompoundKey key = new CompoundKey(new pelmedor.lang.KeyFunction[] { new IntKey(1) });
		// A CompoundKey wrapping one IntKey must still not equal a bare IntKey of the same value.
		assertFalse(key.equalsKey(new IntKey(1)));
	}
}
