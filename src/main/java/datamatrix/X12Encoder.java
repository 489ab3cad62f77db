/*
 * Encodes a byte range in X12 mode. Each byte maps to one value (CR 0, '*' 1, '>' 2, space 3,
 * digits 4-13, A-Z 14-39, anything else 0), and every three values pack into two codewords as
 * 1600a + 40b + c + 1. Element 0 of the result holds the codeword count.
 */
package datamatrix;

abstract class X12Encoder {

	private static int x12Value(int c) {
		if (c == 13) return 0;
		if (c == '*') return 1;
		if (c == '>') return 2;
		if (c ==  ' ') return 3;
		if (c >= '0' && c <= '9') return c - 44;
		if (c >= 'A' && c <= 'Z') return c - 51;
		return 0;
	}
	
	public static int[] encodeX12(int[] dataBytes, int startIndex, int length) {
		int[] codeValues = new int[length * 3];
		int codedCount = 0;
			
		for (int i = 0; i < length; i++) {
			codeValues[codedCount++] = x12Value(dataBytes[i + startIndex]);
		}
		
		// Element 0 holds the number of codewords that follow
		int[] codewords = new int[codedCount + 4];
		int codewordIndex = 0;
				
		for (int currentCodeValue = 0; currentCodeValue < codedCount / 3; currentCodeValue++) {					
			int codewordValue = codeValues[currentCodeValue * 3] * 1600 +
					            codeValues[currentCodeValue * 3 + 1] * 40 +
					            codeValues[currentCodeValue * 3 + 2] + 1;
			
			codewords[++codewordIndex] = codewordValue / 256;
			codewords[++codewordIndex] = codewordValue % 256;
		}
		
		
		
		// One or two leftover bytes follow a 254 codeword as (byte % 128) + 1 each, so a final '7'
		// (55) becomes 56; a count that is an exact multiple of three just ends with 254.
		if (codedCount % 3 == 1) {
			codewords[++codewordIndex] = 254;
			codewords[++codewordIndex] = dataBytes[startIndex + length - 1] % 128 + 1;
		}
		else if (codedCount % 3 == 2) {
			codewords[++codewordIndex] = 254;
			codewords[++codewordIndex] = dataBytes[startIndex + length - 2] % 128 + 1;
			codewords[++codewordIndex] = dataBytes[startIndex + length - 1] % 128 + 1;
		} else {
			codewords[++codewordIndex] = 254;
		}
		
		codewords[0] = codewordIndex;			
		return codewords;
	
	}

}
