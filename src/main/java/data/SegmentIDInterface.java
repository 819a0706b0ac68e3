package data;

/**
 * Implemented by holders of segments that hand out IDs unique across a whole dialogue.
 */
public interface SegmentIDInterface {

	/**
	 * Numbers all segments from 0 and returns the next free ID.
	 */
	public int generateUniqueSegmentIDs();

	/**
	 * @return the segment with the given unique ID, or null if there is none
	 */
	public DialogSegment getSegmentWithID(Integer index);
}
