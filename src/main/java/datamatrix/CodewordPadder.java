/*
 * Pads a data codeword sequence up to a required length and appends Reed-Solomon check codewords,
 * splitting the data into interleaved blocks when the symbol needs more than one.
 * interleaveCodewords hands each block to ReedSolomonEncoder.encode and then merges the blocks
 * back column by column into one array of data plus check codewords. The 10-block branch is fixed
 * to exactly 1558 data codewords, the amount maxDataCodewords names.
 */
package datamatrix;

import reedsolomon.ReedSolomonEncoder;

abstract class CodewordPadder {
	/**
	 * 1558 = 8×156 + 2×155, the data total that the 10-block branch of interleaveCodewords spreads
	 * over its blocks.
	 */
	protected static int maxDataCodewords = 1558;
	protected static int latchC40 = 230;
	protected static int latchBase256 = 231;
	protected static int fnc1 = 232;
	protected static int structuredAppend = 233;
	protected static int readerProgramming = 234;
	protected static int macro05 = 236;
	protected static int macro06 = 237;
	protected static int latchX12 = 238;
	protected static int latchText = 239;
	protected static int latchEdifact = 240;
	
	
	/**
	 * Copies src, then fills the slots up to requiredLength with 129 first and then a value taken
	 * from each slot's 1-based position. For example, src of length 3 with requiredLength 5 gives
	 * 129 at index 3; at index 4, position 5 gives 149×5 % 253 + 130 = 369, minus 254 = 115.
	 */
	public static int[] padCodewords(int[] src, int requiredLength) {
		int[] result = new int[requiredLength];
		
		for (int i = 0; i < src.length; i++) {
			result[i] = src[i];
		}
		
		for (int i = src.length; i < requiredLength; i++) {
			
			
			// First pad is 129, the rest are randomized by position
			if (i == src.length) {
				result[i] = 129;
			} else {
				int previousCodeword = i + 1;
				int randomCodeword = ((149 * previousCodeword) % 253) + 130;
				// The sum can reach 252 + 130 = 382, so values above 254 wrap down to keep each
				// pad within 1..254.
				if (randomCodeword > 254) {
					randomCodeword -= 254;
				}
				result[i] = randomCodeword;
			}
		}		
		return result;
	}
	
	/**
	 * Returns the data followed by its check codewords. With a count of 1, the encoder works on a
	 * copy one slot longer than needed, and the copy is then trimmed to data plus
	 * requiredEcLength.
	 */
	public static int[] interleaveCodewords(int[] dataCodewords, int requiredEcLength, int interleaveCount) {
		
		if (interleaveCount == 1) {
			int[] temp = new int[dataCodewords.length + requiredEcLength + 1];
			System.arraycopy(dataCodewords, 0, temp, 0, dataCodewords.length);
			ReedSolomonEncoder.encode(temp, dataCodewords.length, requiredEcLength, 256, 301);
			int[] result = new int[dataCodewords.length + requiredEcLength];
			System.arraycopy(temp, 0, result, 0, result.length);
			return result;
		} else if (interleaveCount == 10) {
			// Blocks 0-7 carry 156 data codewords, blocks 8-9 carry 155
			int[][] temp = new int[10][219];
			
			for (int t = 0; t < dataCodewords.length; t++) {
				
				// Codeword t goes to block t % 10 at position t / 10, so t = 1557 lands in block
				// 7, column 155, and blocks 8 and 9 stop at column 154.
				int interleavedRow = t % interleaveCount;
				int interleavedCol = t / interleaveCount;
				
				temp[interleavedRow][interleavedCol] = dataCodewords[t];
			}
			
			for (int iterleavedRow = 0; iterleavedRow < interleaveCount; iterleavedRow++) {
				if (iterleavedRow < 8) {
					ReedSolomonEncoder.encode(temp[iterleavedRow], 156, 62, 256, 301);
				} else {
					ReedSolomonEncoder.encode(temp[iterleavedRow], 155, 62, 256, 301);
				}
			}
			int[] interleavedCodewords = new int[dataCodewords.length + requiredEcLength];
			
			int resultIndex = 0;
			// Reads column by column across the blocks. The 218 columns cover 156 + 62 for blocks
			// 0-7, and the skip drops column 217 for blocks 8 and 9, whose 155 + 62 end at 216.
			// That gives 8×218 + 2×217 = 2178 codewords.
			for (int interleavedCol = 0; interleavedCol < 218; interleavedCol++) {
				for (int interleavedRow = 0; interleavedRow < interleaveCount; interleavedRow++) {
					if (interleavedRow >= 8 && interleavedCol == 217) {
						continue;
					}
					interleavedCodewords[resultIndex++] = temp[interleavedRow][interleavedCol];
				}
			}
			return interleavedCodewords;
			
			
		} else {
			// The divisions are integer divisions, so every output slot is filled only when both
			// lengths divide evenly. For example, 280 data and 112 check codewords over 2 blocks
			// give 140 + 56 = 196 columns and 392 codewords.
			int cwPerInterleave = dataCodewords.length / interleaveCount;
			int ecPerInterleave = requiredEcLength / interleaveCount;
			int maxLength = cwPerInterleave + ecPerInterleave;
			
			int[][] temp = new int[interleaveCount][maxLength + 1];
			
			for (int t = 0; t < dataCodewords.length; t++) {
				
				int interleavedRow = t % interleaveCount;
				int interleavedCol = t / interleaveCount;
								
				temp[interleavedRow][interleavedCol] = dataCodewords[t];
			}
			
			for (int iterleavedRow = 0; iterleavedRow < interleaveCount; iterleavedRow++) {
				ReedSolomonEncoder.encode(temp[iterleavedRow], cwPerInterleave, ecPerInterleave, 256, 301 );
			}
			int[] interleavedCodewords = new int[dataCodewords.length + requiredEcLength];
			
			int resultIndex = 0;
			for (int interleavedCol = 0; interleavedCol < maxLength; interleavedCol++) {
				for (int interleavedRow = 0; interleavedRow < interleaveCount; interleavedRow++) {
					interleavedCodewords[resultIndex++] = temp[interleavedRow][interleavedCol];
				}
			}
			return interleavedCodewords;
		}
		
	}
}
