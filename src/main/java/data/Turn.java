package data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One speaker's utterance plus its annotated segments and an index from each segment's unique ID
 * to the segment.
 */
public class Turn implements XMLObject {
	
	int index;
	int rowHeight = 70;  
	protected String speech;
	protected String speaker;
	protected SegmentArray annotatedSegments;
	protected SpokenDialog parentDialogue; //the dialogue of which this is a turn
	protected HashMap<Integer,DialogSegment> mapUniqueIDtoSegment = new HashMap<Integer,DialogSegment>();
	protected static final String SPEAKER = "SPEAKER";
	protected static final String SPEECH = "SPEECH";
	protected static final String TURN = "TURN";
	
	public Turn(String speaker, String speech) {
		this.speech = speech;
		this.speaker = speaker;
	}

	public Turn(SpokenDialog dialogue, Node node) {
		NamedNodeMap attrs = node.getAttributes();
		speech = attrs.getNamedItem(SPEECH).getNodeValue();
		speaker = attrs.getNamedItem(SPEAKER).getNodeValue();
		parentDialogue = dialogue;
		//read the SEGMENTS child, if any
		NodeList allSegmentsNode = node.getChildNodes();
		// If there is no SEGMENTS child, the segments stay null rather than empty; when several
		// exist, the last one is used.
		if (allSegmentsNode != null) {
			for (int i = 0; i < allSegmentsNode.getLength(); i++) {
				String name = allSegmentsNode.item(i).getNodeName();
				if (name.equals("SEGMENTS")) {
					annotatedSegments = new SegmentArray(this, allSegmentsNode.item(i));
				}
			}  
		} else {
			annotatedSegments = new SegmentArray();
		}
	}
	
	public SpokenDialog getParentDialogue() {
		return parentDialogue;
	}

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getSpeech() {
		return speech;
	}
	public void setSpeech(String speech) {
		this.speech = speech;
	}
	public String getSpeaker() {
		return speaker;
	}
	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}
	
	public SegmentArray getAnnotatedSegments() {
		return annotatedSegments;
	}

	/**
	 * Stores a copy, but the parent turn is set on the given array, not on the copy. The ID index
	 * is not rebuilt here.
	 */
	public void setAnnotatedSegments(SegmentArray annotatedSegments) {
		if (annotatedSegments != null) {
			this.annotatedSegments = new SegmentArray(annotatedSegments);
			annotatedSegments.setParentTurn(this);
		} else {
			this.annotatedSegments = null;
		}
	}

	/**
	 * Return a substring of the speech, counting in characters
	 * @param chStart
	 * @param chEnd
	 * @return
	 */
	public String getCharSubstring(int chStart, int chEnd) {
		// Throws if the offsets fall outside the speech or if chStart is greater than chEnd.
		return speech.substring(chStart,  chEnd);
	}
	
	public String getSegmentsString() {
		if (annotatedSegments == null) {
			return "nothing";
		} else {
		String retStr = new String();
		for (int i = 0; i < annotatedSegments.size(); i++) {
			retStr = retStr.concat(annotatedSegments.get(i).toString());
			retStr = retStr.concat("\n");
			}
		return retStr;
		}
	}
	
	/**
	 * Only finds segments indexed by the last generateUniqueSegmentIDs call.
	 */
	public DialogSegment getSegmentWithID(Integer index) {
		DialogSegment seg = mapUniqueIDtoSegment.get(index);
		if (seg != null) {
			return seg;
		}
		return null;
	}
	
	public List<DialogSegment> getSegmentListWithReferent(DialogSegment referent) {	
		List<DialogSegment> retList = new ArrayList<DialogSegment>();
		if (annotatedSegments != null) {
			Iterator<DialogSegment> segiter = annotatedSegments.values().iterator(); 		
			while (segiter.hasNext()) {
				DialogSegment seg = segiter.next();
				//check if null or is the referent
				if ((seg != null) && (seg.getReferentSegment() != null) && (referent.getUniqueSegmentID() == seg.getReferentSegment().getUniqueSegmentID())) {
					retList.add(seg);
				}
			}
			return retList;
		} else {
			return retList; //(empty)
		}
		
	}
	
	/**
	 * This function returns a list of key segments whose primary move contains the provided tag.
	 * Sometimes we wish to specify that we need only the first tag to match, e.g. the tag stored within 
	 * primaryMove may be TAGNAME-SPARRING, i.e. SPARRING is a command modifier. Thus it's not 
	 * enough to simply do a contains(tag): FirstTagOnly looks in the part before the first "-" only,
	 * EitherTag in the whole move. An empty tag matches every segment that has a move.
	 * @param tag
	 * @return a list of segments which match the tag
	 */
	public List<DialogSegment> getSegmentListWithTag(String tag, SpokenDialog.SegmenttypeMatch typeMatch) {	
		List<DialogSegment> retList = new ArrayList<DialogSegment>();
		if (annotatedSegments != null) {
			Iterator<DialogSegment> segiter = annotatedSegments.values().iterator(); 		
			while (segiter.hasNext()) {
				DialogSegment seg = segiter.next();
				//check if the tag is included in the primary move
				if (((seg != null)&&(seg.getPrimaryMove() != null)) && (tag.equals("")
						|| (typeMatch == SpokenDialog.SegmenttypeMatch.FirstTagOnly ? seg.getPrimaryMove().split("-")[0] : seg.getPrimaryMove()).toLowerCase().contains(tag.toLowerCase()))) {
					//now that we've found we have a dialog segment, check for the key criteria
					if (seg.getType().toLowerCase().contains("key"))
						retList.add(seg);
				}
			}
			return retList;
		} else {
			return retList; //(empty)
		}
		
	}
	
	/**
	 * This function returns a list of segments whose type contains the provided type.
	 * An empty type matches all segments.
	 * @param type
	 * @return a list of segments which match the type
	 */
	public List<DialogSegment> getSegmentListWithType(String type) {	
		List<DialogSegment> retList = new ArrayList<DialogSegment>();
		if (annotatedSegments != null) {
			Iterator<DialogSegment> segiter = annotatedSegments.values().iterator(); 		
			while (segiter.hasNext()) {
				DialogSegment seg = segiter.next();
				//check if null, whether we compare with all segments, then check
				//if type is included in the segment type
				if (type.equals("") || ((seg != null) && (seg.getType() != null) && (seg.getType().toLowerCase().contains(type.toLowerCase())))) {
					retList.add(seg);
				}
			}
			return retList;
		} else {
			return retList; //(empty)
		}
		
	}
	
	@Override
	public Element getXMLElement(Document doc) {
		Element el = doc.createElement(TURN);
		el.setAttribute(SPEAKER, speaker);
		el.setAttribute(SPEECH, speech);
		if (annotatedSegments != null) {
			Element segEl = annotatedSegments.getXMLElement(doc);
			el.appendChild(segEl);
		}
		return el;
	}
	
	/**
	 * Numbers this turn's segments from currentID, rebuilds the ID index and returns the next free
	 * ID. A turn with no segments returns currentID unchanged and ends with an empty index.
	 */
	public int generateUniqueSegmentIDs(int currentID) {
		mapUniqueIDtoSegment.clear();
		if (annotatedSegments != null) {
			currentID = annotatedSegments.generateUniqueSegmentIDs(currentID);
			//build index
			Iterator<DialogSegment> iter = annotatedSegments.values().iterator(); 
			while (iter.hasNext()) {
				DialogSegment seg = iter.next();
				mapUniqueIDtoSegment.put(seg.getUniqueSegmentID(), seg);
			}
			return currentID;
		} else {
			return currentID;
		}
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	/**
	 * Counts indexed IDs, so the number is stale until IDs are regenerated.
	 */
	public int getNumSegments() {
		return mapUniqueIDtoSegment.size();
	}

}
