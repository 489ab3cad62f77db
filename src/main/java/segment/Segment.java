package segment;

public interface Segment {
	/**
	 * The ECI number that applies from this segment's first byte on.
	 */
	int getData();
}
