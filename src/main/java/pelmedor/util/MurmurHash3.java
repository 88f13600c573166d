package pelmedor.util;

/**
 * MurmurHash3 x64 variants, handed on to commons-codec. The values are stored, so they must not
 * change.
 */
public class MurmurHash3 {

	/**
	 * The first half of the 128-bit x64 MurmurHash3.
	 */
	public static long MurmurHash3_x64_64(byte[] key, int seed) {
		return org.apache.commons.codec.digest.MurmurHash3.hash128x64(key, 0, key.length, seed)[0];
	}

	/**
	 * The low 32 bits of MurmurHash3_x64_64.
	 */
	public static int MurmurHash3_x64_32(byte[] key, int seed) {
		return (int) MurmurHash3_x64_64(key, seed);
	}
}
