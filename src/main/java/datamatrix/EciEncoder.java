/*
 * Turns an ECI number into a 241 lead codeword plus one, two or three value codewords, using the
 * wider forms as the number grows; 200 gives 241, 128, 74.
 */
package datamatrix;

abstract class EciEncoder {

	
	public static int[] encodeEci(int i){
		int[] eci;
		
		if (i < 127){
			eci = new int[2];
			eci[0] = 241;
			eci[1] = i + 1;
		} else if (i < 16383){
			eci = new int[3];
			eci[0] = 241;
			eci[1] = ((i - 127) / 254) + 128;
			eci[2] = ((i - 127) % 254) + 1;
		} else {
			eci = new int[4];
			eci[0] = 241;
			eci[1] = ((i - 16383) / (254 * 254)) + 192;
			eci[2] = (((i - 16383) / 254) % 254) + 1;
			eci[3] = ((i - 16383) % 254) + 1;
		}
		return eci;
	}
}
