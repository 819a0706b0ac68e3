package data;

import java.util.ArrayList;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The segments of one turn, keyed and sorted by the character offset at which each starts, with
 * the annotator's comment on the turn.
 */
public class SegmentArray extends TreeMap<Integer, DialogSegment> implements XMLObject {

	private static final long serialVersionUID = 4118095328746352164L;
	private static final String SEGMENTS = "SEGMENTS";
	private static final String SEGMENT = "SEGMENT";
	private static final String COMMENT = "COMMENT";

	private String comment = "";

	public SegmentArray() {
		super();
	}

	/**
	 * Holds the same segment objects as the given array.
	 */
	public SegmentArray(SegmentArray segs) {
		this(segs, false);
	}

	/**
	 * With copySegments set, each segment is a copy, so edits leave the given array untouched.
	 */
	public SegmentArray(SegmentArray segs, boolean copySegments) {
		super();
		// The comment is carried over in both modes. Arrays built from a list start with an empty
		// comment.
		comment = segs.comment;
		for (DialogSegment seg : segs.values()) {
			// A copy is keyed again by its start offset, like any added segment.
			add(copySegments ? new DialogSegment(seg) : seg);
		}
	}

	public SegmentArray(ArrayList<DialogSegment> segs) {
		super();
		for (DialogSegment seg : segs) {
			add(seg);
		}
	}

	/**
	 * Reads the SEGMENT children of a SEGMENTS element.
	 */
	public SegmentArray(Turn turn, Node segmentsNode) {
		super();
		Node commentNode = segmentsNode.getAttributes().getNamedItem(COMMENT);
		if (commentNode != null) {
			comment = commentNode.getNodeValue();
		}
		NodeList children = segmentsNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Only SEGMENT children are read. Whitespace text and other nodes between them are
			// skipped.
			if (children.item(i).getNodeName().equals(SEGMENT)) {
				add(new DialogSegment(turn, children.item(i)));
			}
		}
	}

	/**
	 * Keys the segment by its start offset. Segments gathered from several turns may start at the
	 * same offset; such a segment takes the next free key, so none is lost.
	 */
	public void add(DialogSegment seg) {
		int key = seg.getIndexCharStart();
		while (containsKey(key)) {
			// Two segments starting at 0 get keys 0 and 1, and a third one starting at 1 then gets
			// key 2. So a key is not always the segment's start offset.
			key++;
		}
		put(key, seg);
	}

	public void add(SegmentArray segs) {
		if (segs == null) {
			return;
		}
		for (DialogSegment seg : segs.values()) {
			add(seg);
		}
	}

	public boolean remove(DialogSegment seg) {
		// Removing through the values view removes the map entry. Only the first equal segment
		// goes.
		return values().remove(seg);
	}

	/**
	 * @return the segment with the given unique ID, or null
	 */
	public DialogSegment getSegmentByUniqueID(int id) {
		// A linear scan, since the map is keyed by offset, not by ID.
		for (DialogSegment seg : values()) {
			if (seg.getUniqueSegmentID() == id) {
				return seg;
			}
		}
		return null;
	}

	/**
	 * Numbers the segments in offset order from currentID and returns the next free ID.
	 */
	public int generateUniqueSegmentIDs(int currentID) {
		for (DialogSegment seg : values()) {
			// IDs follow key order. Three segments numbered from 5 get 5, 6 and 7, and 8 is
			// returned.
			seg.setUniqueSegmentID(currentID++);
		}
		return currentID;
	}

	public void setParentTurn(Turn turn) {
		for (DialogSegment seg : values()) {
			seg.setParentTurn(turn);
		}
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public Element getXMLElement(Document doc) {
		Element el = doc.createElement(SEGMENTS);
		// A null or empty comment writes no COMMENT attribute, and reading such an element leaves
		// the comment "".
		if (comment != null && !comment.isEmpty()) {
			el.setAttribute(COMMENT, comment);
		}
		for (DialogSegment seg : values()) {
			el.appendChild(seg.getXMLElement(doc));
		}
		return el;
	}
}
