package data;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The labels shared by all segments: type, primary move, the unique ID and the referent segment
 * to which a backward-looking act points.
 */
public class Segment {
	public static final String SEGMENT_TYPE = "SEGMENT_TYPE";
	public static final String SEGMENT_MOVE = "SEGMENT_MOVE";
	public static final String SEGMENT_ID = "SEGMENT_ID";
	public static final String SEGMENT_REFERENT_ID = "SEGMENT_REFERENT_ID";

	protected Turn parentTurn;
	protected Segment referentSegment;
	/**
	 * -1 until the segment is numbered.
	 */
	protected int uniqueSegmentID = -1;
	protected String type;
	protected String primaryMove;

	/**
	 * Reads the labels written by DialogSegment.getXMLElement. The referent ID is resolved
	 * through the turn's dialogue, which already holds the numbered turns read before this one;
	 * an ID that matches no segment there leaves the referent empty.
	 */
	public Segment(Turn parentturn, Node segNode) {
		parentTurn = parentturn;
		NamedNodeMap attributes = segNode.getAttributes();
		type = attributes.getNamedItem(SEGMENT_TYPE).getNodeValue();
		primaryMove = attributes.getNamedItem(SEGMENT_MOVE).getNodeValue();
		// SEGMENT_TYPE, SEGMENT_MOVE and SEGMENT_ID must all be present, and the ID must be an
		// integer; otherwise the constructor throws.
		uniqueSegmentID = Integer.parseInt(attributes.getNamedItem(SEGMENT_ID).getNodeValue());
		Node referentID = attributes.getNamedItem(SEGMENT_REFERENT_ID);
		// Without a turn or a dialogue the referent stays null even if an ID is given.
		if (referentID != null && parentturn != null && parentturn.getParentDialogue() != null) {
			referentSegment = parentturn.getParentDialogue().getSegmentWithID(Integer.valueOf(referentID.getNodeValue()));
		}
	}

	/**
	 * Copies the labels, keeping the ID and the referent.
	 */
	public Segment(Segment s) {
		// The parent turn is not copied, so the copy has none until it is set.
		this.type = s.type;
		this.primaryMove = s.primaryMove;
		this.uniqueSegmentID = s.uniqueSegmentID;
		this.referentSegment = s.referentSegment;
	}

	/**
	 * The ID stays -1 and there is no referent or parent turn.
	 */
	public Segment(String type, String move) {
		this.type = type;
		this.primaryMove = move;
	}

	/**
	 * The speaker is not kept here: a dialogue segment takes it from its parent turn.
	 */
	public Segment(String speaker, String type, String move) {
		this(type, move);
	}

	public int getUniqueSegmentID() {
		return uniqueSegmentID;
	}

	public void setUniqueSegmentID(int uniqueSegmentID) {
		this.uniqueSegmentID = uniqueSegmentID;
	}

	public Segment getReferentSegment() {
		return referentSegment;
	}

	public void setReferentSegment(Segment referentSegment) {
		this.referentSegment = referentSegment;
	}

	public String getPrimaryMove() {
		return primaryMove;
	}
}
