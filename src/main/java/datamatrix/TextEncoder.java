/*
 * Encodes a byte range into Text mode codewords. Each byte becomes one or two code values, a shift
 * set and then a value; bytes 128-255 first get the pair 1, 30 and lose 128, and bytes with no
 * mapping are dropped. Every three values pack into two codewords as 1600a + 40b + c + 1, with ECI
 * codewords from segmentSource placed ahead of a triple, and a 254 codeword ends the run.
 */
package datamatrix;

import segment.Segment;
import segment.SegmentSource;

abstract class TextEncoder {
		
	// Maps a character to its Text mode value, preceded by a shift set where one is needed.
	private static int[] charToValues(int c) {
		int[] result;
		
		// The basic set needs no shift: space is 3, digits are 4-13 ('0' is 48 - 44) and lowercase
		// letters are 14-39 ('a' is 97 - 83).
		if (c == ' ') {
			result = new int[] {3};
		} else if (c >= '0' && c <= '9') {
			result = new int[1];
			result[0] = c - 44;
		} else if (c >= 'a' && c <= 'z') {
			result = new int[1];
			result[0] = c - 83;				
		} else if (c >= 0x00 && c <= 0x1f) {
			result = new int[2];
			result[0] = 0;
			result[1] = c;
		} else if (c >= 0x21 && c <= 0x2f) {
			result = new int[2];
			result[0] = 1;
			result[1] = c - 0x21;
		} else if (c >= 0x3a && c <= 0x40) {
			result = new int[2];
			result[0] = 1;
			result[1] = c - 0x3a + 0x0F;
		} else if (c >= 0x5b && c <= 0x5f) {
			result = new int[2];
			result[0] = 1;
			result[1] = c - 0x5b + 22;
		} else if (c >= 0x1a0102 && c <= 0x1a0107) {
			result = new int[2];
			result[0] = 1;
			result[1] = 27;
		} else if (c == 0x60) {
			result = new int[2];
			result[0] = 2;
			result[1] = 0x00;
		} else if (c >= 0x41 && c <= 0x5a) {
			result = new int[2];
			result[0] = 2;
			result[1] = c - 0x41 + 0x01;
		} else if (c >= 0x7b && c <= 0x7f) {
			result = new int[2];
			result[0] = 2;
			result[1] = c - 0x7b + 27;
		} else {
			// An unmapped character gives null, which encodeText skips without emitting anything.
			result = null;
		}
		
		return result;
	}

		
	public static int[] encodeText(int[] dataBytes, int startIndex, int length, SegmentSource segmentSource) {
		
		// Each byte yields at most four values (the 1, 30 prefix plus a shifted pair), so length*4
		// always fits.
		int[] codeValues = new int[length * 4 + 10];
		int codedCount = 0;
		
		for (int i = 0; i < length; i++) {
			int c = dataBytes[i + startIndex];
			
			// Extended characters are prefixed with Shift 2 / Upper Shift
			if (c >= 128 && c <= 255) {
				codeValues[codedCount++] = 1;
				codeValues[codedCount++] = 30;
				c -= 128;
				
			}
			int[] result = charToValues(c);
			
			if (result == null) {
				continue;
			}
			if (result.length == 1) {
				codeValues[codedCount++] = result[0];
			} else {
				codeValues[codedCount++] = result[0];
				codeValues[codedCount++] = result[1];
			}
		}
		
		// Element 0 holds the number of codewords that follow
		int[] codewords = new int[codedCount + 2];
		int codewordIndex = 0;
				
		
		
		// For example, "abc" gives the values 14, 15, 16, which pack to 22400 + 600 + 16 + 1 =
		// 23017 and are written as 89 and 233.
		for (int currentCodeValue = 0; currentCodeValue < codedCount / 3; currentCodeValue++) {
		
			
			// A segment found at startIndex + 3×triple has its ECI codewords written just before
			// that triple's two codewords.
			Segment segment = segmentSource.segmentAt(startIndex + currentCodeValue * 3);
			
			
			if (segment != null) {
				int[] result = EciEncoder.encodeEci(segment.getData());
				System.arraycopy(result, 0, codewords, codewordIndex + 1, result.length);
				codewordIndex += result.length;
			}

			
			int codewordValue = codeValues[currentCodeValue * 3] * 1600 +
					            codeValues[currentCodeValue * 3 + 1] * 40 +
					            codeValues[currentCodeValue * 3 + 2] + 1;
			
			codewords[++codewordIndex] = codewordValue / 256;
			codewords[++codewordIndex] = codewordValue % 256;
		}
		// With one value left, the 254 is followed by the last byte written directly as (byte %
		// 128) + 1, prefixed by 235 when the byte is 128 or more; 'A' gives 66.
		if (codedCount % 3 == 1) {
			codewords[++codewordIndex] = 254;
			if (dataBytes[startIndex + length - 1] >= 128) {
				codewords[++codewordIndex] = 235;
			}
			codewords[++codewordIndex] = dataBytes[startIndex + length - 1] % 128 + 1;
		}
		else if (codedCount % 3 == 2) {
			// With two values left, the missing third is taken as 0 before the closing 254.
			int codewordValue = codeValues[codedCount - 2] * 1600 + codeValues[codedCount - 1] * 40 + 1;
			codewords[++codewordIndex] = codewordValue / 256;
			codewords[++codewordIndex] = codewordValue % 256;
			codewords[++codewordIndex] = 254;
		
		} else {
			codewords[++codewordIndex] = 254;
		}
		
		// Writes use ++codewordIndex starting from 0, so the final index equals the number of
		// codewords stored after element 0.
		codewords[0] = codewordIndex;			
		return codewords;
	
	}

}
