/*
 * Packs a millisecond count with a one-bit tag and passes the result to TickValue.of. Also
 * converts seconds to microseconds.
 */
package timing;

public abstract class Ticks {
	public static final long tagWith(long millis, int tag) {
		return packWith(millis, tag);
	}
	
	public static final long tagOne(long millis) {
		return packOne(millis);
	}
	
	public static final long toMicros(long sec) {
		return secondsToMicros(sec);
	}
	
	private static final long packWith(long millis, int tag) {
		// For 5 ms, tag 1 gives 11 and tag 0 gives 10; tag 2 gives 12, which spills into the count
		// bits.
		millis = (millis << 1) + tag;
		return TickValue.of(millis);
	}
	
	private static final long packOne(long millis) {
		millis = (millis << 1) + 1;
		return TickValue.of(millis);
	}
	
	private static final long secondsToMicros(long sec) {
		return sec * 1000000;
	}
}
