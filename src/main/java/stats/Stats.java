package stats;

public abstract class Stats {
	/**
	 * Zero unless tracing is on; PairList counts the keys it cuts short here.
	 */
	public static int counter = 0;
}
