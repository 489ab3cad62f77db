package timing;

public abstract class TickValue {
	/**
	 * The packed value is already the tick value, so it comes back unchanged.
	 */
	public static final long of(long rawValue) {
		return rawValue;
	}
}
