package reedsolomon;

import com.google.zxing.common.reedsolomon.GenericGF;

import java.util.Arrays;

public abstract class ReedSolomonEncoder {

	/**
	 * Writes ecLength error correction codewords into buf after its first dataLength codewords, with zxing's encoder.
	 * The field has fieldSize elements and is built from the given primitive polynomial; the generator polynomial has
	 * the roots a^1 .. a^ecLength.
	 */
	public static void encode(int[] buf, int dataLength, int ecLength, int fieldSize, int primitive) {
		int[] block = Arrays.copyOf(buf, dataLength + ecLength);
		new com.google.zxing.common.reedsolomon.ReedSolomonEncoder(new GenericGF(primitive, fieldSize, 1)).encode(block, ecLength);
		System.arraycopy(block, dataLength, buf, dataLength, ecLength);
	}
}
