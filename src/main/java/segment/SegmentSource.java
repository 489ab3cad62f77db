package segment;

public interface SegmentSource {
	/**
	 * The segment that starts at the given byte index, or null if none starts there.
	 */
	Segment segmentAt(int index);
}
