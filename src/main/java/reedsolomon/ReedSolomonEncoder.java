package reedsolomon;

public abstract class ReedSolomonEncoder {

	/**
	 * Writes ecLength error correction codewords into buf after its first dataLength codewords.
	 * The field has fieldSize elements and is built from the given primitive polynomial; the
	 * generator polynomial has the roots a^1 .. a^ecLength.
	 */
	public static void encode(int[] buf, int dataLength, int ecLength, int fieldSize, int primitive) {
		int[] exp = new int[fieldSize];
		int[] log = new int[fieldSize];
		int x = 1;
		for (int i = 0; i < fieldSize - 1; i++) {
			exp[i] = x;
			log[x] = i;
			x <<= 1;
			if (x >= fieldSize) {
				x ^= primitive;
			}
		}
		
		// gen[i] is the coefficient of x^i.
		int[] gen = new int[ecLength + 1];
		gen[0] = 1;
		for (int root = 1; root <= ecLength; root++) {
			for (int i = root; i >= 0; i--) {
				int term = multiply(gen[i], exp[root % (fieldSize - 1)], exp, log, fieldSize);
				gen[i] = (i > 0 ? gen[i - 1] : 0) ^ term;
			}
		}
		
		int[] ec = new int[ecLength];
		for (int i = 0; i < dataLength; i++) {
			int feedback = buf[i] ^ ec[ecLength - 1];
			for (int k = ecLength - 1; k > 0; k--) {
				ec[k] = ec[k - 1] ^ multiply(feedback, gen[k], exp, log, fieldSize);
			}
			ec[0] = multiply(feedback, gen[0], exp, log, fieldSize);
		}
		for (int i = 0; i < ecLength; i++) {
			buf[dataLength + i] = ec[ecLength - 1 - i];
		}
	}
	
	private static int multiply(int a, int b, int[] exp, int[] log, int fieldSize) {
		if (a == 0 || b == 0) {
			return 0;
		}
		return exp[(log[a] + log[b]) % (fieldSize - 1)];
	}
}
