/*
 * Converts between centimetres, inches and dots for a given dpi, truncating to int and raising
 * non-X results below 1 to 1.
 */
package units;

public abstract class Units {
	public static float cmToInches(float centimeters) {
		return centimeters / 2.54f;
	}
	
	public static int truncateMinOne(float value, boolean isX) {
		return (!isX && value < 1) ? 1 : (int)value;
	}
	
	public static int scaleToPixels(int dpi, float inches, boolean isX) {
		int dots = (int)(inches * cmToInches(dpi));
		return (isX || dots >= 1) ? dots : 1;
	}
	
	public static float dotsToInches(int dpi, int dots) {
	    return dots / cmToInches(dpi);
	}
	
	public static int cmToPixels(int dpi, float cm, boolean isX) {
		// Multiplies the cm by 2.54 here while scaleToPixels divides the dpi by 2.54, so the
		// result is about cm times dpi, truncated.
		return scaleToPixels(dpi, (float)(cm * 2.54), isX);
	}

	public static float dotsToCentimeters(int dpi, int dots) {
		return dotsToInches(dpi, dots) / 2.54f;
	}
}
