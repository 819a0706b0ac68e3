package data;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class encapsulating a segment of a dialogue.
 *
 */
public class DialogSegment extends Segment implements XMLObject {
	public static final String SEGMENT_START = "SEGMENT_START";
	public static final String SEGMENT_END = "SEGMENT_END";
	
	/**
	 * The start index for the segment in the original dialog file.
	 */
	int indexCharStart;
	
	/**
	 * The end index for the segment in the original dialog file.
	 */
	int indexCharEnd;
	
	/**
	 * The text of the segment.
	 */
	String text;
	
	ArrayList<ContentFeature> contentFeatures;
	
	public static enum BoundaryMatchEnum {
		EXACT, SUPER, PART, NONE;
	}
	/**
	 * Both stay NONE until a boundary comparison sets them.
	 */
	BoundaryMatchEnum startEndBoundaryMatch = BoundaryMatchEnum.NONE;
	BoundaryMatchEnum endBoundaryMatch = BoundaryMatchEnum.NONE;
	
	/**
	 * The referent segment which this segment super-sumes (or whose boundaries it most closely matches).
	 */
	private int superSegment = -1;
	
	/**
	 * Construct a new dialogue segment object from the supplied XML representation.
	 * 
	 * @param parentturn The parent turn of this segment.
	 * @param segNode The XML segment node defining the details of the segment.
	 */
	public DialogSegment(Turn parentturn, Node segNode) {
		super(parentturn, segNode);
		NamedNodeMap attributes = segNode.getAttributes();
		
		// Boundaries must be decimal integers. A non-numeric or missing attribute throws.
		indexCharStart = Integer.parseInt(attributes.getNamedItem(SEGMENT_START).getNodeValue());
		indexCharEnd = Integer.parseInt(attributes.getNamedItem(SEGMENT_END).getNodeValue());
		
		NodeList contentFeatureNodes;
		
		// Children include the segment text written by getXMLElement. Only CONTENT_FEATURE
		// elements are kept, so the text node is skipped.
		contentFeatureNodes = segNode.getChildNodes();
		contentFeatures = new ArrayList<ContentFeature>();
		
		if(contentFeatureNodes != null){
			for (int i=0; i < contentFeatureNodes.getLength(); i++) {
				String name = contentFeatureNodes.item(i).getNodeName();
				
				if(name.equals(ContentFeature.CONTENT_FEATURE)){
					String value = contentFeatureNodes.item(i).getAttributes().getNamedItem(ContentFeature.VALUE).getNodeValue();
					ContentFeature contentFeature = new ContentFeature(value);
					contentFeatures.add(contentFeature);
				}
			}
		}
	}
	
	/**
	 * Construct a new dialog segment as a copy of an existing one.
	 * 
	 * @param s The segment to copy.
	 */
	public DialogSegment(DialogSegment s){
		super(s);
		this.parentTurn = s.parentTurn;
		this.text = s.text;
		this.indexCharStart = s.indexCharStart;
        this.indexCharEnd = s.indexCharEnd;
        
		// A new list holding the same ContentFeature objects. Changing one feature's value shows
		// in both segments.
		this.contentFeatures = new ArrayList<ContentFeature>(s.contentFeatures);
		
	}
	
	/**
	 * Construct a new dialogue segment from the specified boundaries, labels, features and text.
	 * 
	 * @param cStart
	 * @param cEnd
	 * @param type
	 * @param move
	 * @param features
	 * @param text
	 */
	public DialogSegment(int cStart, int cEnd, String type, String move, ArrayList<ContentFeature> features, String text){
		super(type, move);
		this.text = text;
		indexCharStart = cStart;
		indexCharEnd = cEnd;
		// The list is stored by reference, so later changes by the caller show up here.
		contentFeatures = features;
	}

	/**
	 * Constructor for a new dialogue segment within the given turn.
	 */
	public DialogSegment(Turn pTurn, int cStart, int cEnd, String type, String move, ArrayList<ContentFeature> features){
		super(pTurn.getSpeaker(), type, move);
		indexCharStart = cStart;
		indexCharEnd = cEnd;
        parentTurn = pTurn;
		contentFeatures = features;
	}

	/**
	 * Return the (potentially modified) text associated with the segment.
	 * 
	 * @return The (potentially modified) text associated with the segment.
	 */
	public String getText(){
		// With no parent turn, the stored text is returned. Otherwise the text comes from the
		// turn's character range, so edits to the turn show here.
		if(parentTurn == null){
			return text;
		}
		return parentTurn.getCharSubstring(indexCharStart, indexCharEnd);
	}
	
	/**
	 * Return a discriptive string (suitable for display) for this segment.
	 */
	public String toString(){
		String referent = "";
		if(referentSegment != null){
			referent = "@" + Integer.toString(referentSegment.getUniqueSegmentID()) + " :: ";
		}
		else{
			String type = Util.getDialogueActType(primaryMove);
			// matches needs the whole string to equal "backward". Such acts with no referent are
			// shown with the "@??" placeholder.
			if(type != null && type.matches("backward")){
				referent = "@?? :: ";
			}
		}
		
		String features = "";
		if(contentFeatures != null && !contentFeatures.isEmpty()){
			for(int i=0; i<this.contentFeatures.size(); i++){
				features += this.contentFeatures.get(i).getValue() + " :: ";
			}
		}
		// Example: "12 :: move :: f1 :: @7 :: " followed by a newline and the text.
		return uniqueSegmentID + " :: " + primaryMove + " :: " + features + referent + "\n" + getText();
	}
	
	/**
	 * Return a discriptive HTML string (suitable for display on an HTML label) for this segment.
	 */
	public String toHTML(){
		String referent = "";
		if(referentSegment != null){
			referent = "@" + Integer.toString(referentSegment.getUniqueSegmentID()) + " :: ";
		}
		
		String features = "";
		if(contentFeatures != null && !contentFeatures.isEmpty()){
			for(int i=0; i<this.contentFeatures.size(); i++){
				features += this.contentFeatures.get(i).getValue() + " :: ";
			}
		}
		return "<html><font color=\"#eeff00\">" + uniqueSegmentID + "::" +
				type + "::" + primaryMove + "::" + features + referent + "</font>" + getText() + "</html>";
	}

	/**
	 * Return the parent turn of this segment.
	 * 
	 * @return The parent turn of this segment.
	 */
	public Turn getParentTurn() {
		return parentTurn;
	}

	/**
	 * Set the parent turn of this segment.
	 * 
	 * @param parentTurn The new parent turn of this segment.
	 */
	public void setParentTurn(Turn parentTurn) {
		this.parentTurn = parentTurn;
	}

	/**
	 * Get an XML element for the current segment, ready to be added to an output document.
	 * 
	 * @param doc The document for which the segment element should be created.
	 * 
	 * @return An XML 'segment' element for the current segment.
	 */
	public Element getXMLElement(Document doc) {
		Element segmentEl = doc.createElement("SEGMENT");
		// Saves the current derived text together with the indices it came from.
		segmentEl.setTextContent(getText());
		segmentEl.setAttribute(DialogSegment.SEGMENT_START, Integer.toString(indexCharStart));
		segmentEl.setAttribute(DialogSegment.SEGMENT_END, Integer.toString(indexCharEnd));
		segmentEl.setAttribute(SEGMENT_TYPE, type);
		segmentEl.setAttribute(SEGMENT_MOVE, primaryMove);
		if(this.referentSegment != null){
			segmentEl.setAttribute(SEGMENT_REFERENT_ID, Integer.toString(referentSegment.getUniqueSegmentID()));
		}	
		segmentEl.setAttribute(SEGMENT_ID, Integer.toString(uniqueSegmentID));
		
		// Segments without features are written with no feature children.
		if(contentFeatures == null || contentFeatures.isEmpty()){
			return segmentEl;
		}
		for (int i=0; i<contentFeatures.size(); i++){
			Element featureEl = contentFeatures.get(i).getXMLElement(doc);
			segmentEl.appendChild(featureEl);
		}
		return segmentEl;
	}

	/**
	 * Return the end (character) index of this segment.
	 * 
	 * @return The end (character) index of this segment.
	 */
	public int getIndexCharEnd() {
		return indexCharEnd;
	}

	/**
	 * @return the indexCharStart
	 */
	public int getIndexCharStart() {
		return indexCharStart;
	}

	/**
	 * @return the primaryMove
	 */
	public String getPrimaryMove() {
		return primaryMove;
	}

	/**
	 * @return the contentFeatures
	 */
	public ArrayList<ContentFeature> getContentFeatures() {
		return contentFeatures;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param primaryMove the primaryMove to set
	 */
	public void setPrimaryMove(String primaryMove) {
		this.primaryMove = primaryMove;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param contentFeatures the contentFeatures to set
	 */
	public void setContentFeatures(ArrayList<ContentFeature> contentFeatures) {
		this.contentFeatures = contentFeatures;
	}
	
	/**
	 * Get the speaker of the turn to which this segment belongs.
	 * 
	 * @return The speaker of the turn to which this segment belongs.
	 */
	public String getSpeaker(){
		if(parentTurn == null){
			return "?";
		}
		return parentTurn.getSpeaker();
	}

	/**
	 * Both differences must be strictly below dist, so dist 0 never matches. With dist 3, starts
	 * 10 and 12 match but 10 and 13 do not.
	 */
	public boolean matchStartEndWithin(DialogSegment seg, int dist){
		if(Math.abs(indexCharStart - seg.getIndexCharStart()) < dist &&
			Math.abs(indexCharEnd - seg.getIndexCharEnd()) < dist){
			return true;
		}
		return false;
	}
	
	public boolean matchEndWithin(DialogSegment seg, int dist){
		if(Math.abs(indexCharEnd - seg.getIndexCharEnd()) < dist){
			return true;
		}
		return false;
	}
	
	/**
	 * Start is compared with seg1 and end with seg2. True when this segment runs from about seg1's
	 * start to about seg2's end.
	 */
	public boolean subsumeWithin(DialogSegment seg1, DialogSegment seg2, int dist){
		if(Math.abs(indexCharStart - seg1.getIndexCharStart()) < dist &&
			Math.abs(indexCharEnd - seg2.getIndexCharEnd()) < dist){
			return true;
		}
		return false;
	}

	public BoundaryMatchEnum getStartEndBoundaryMatch() {
		return startEndBoundaryMatch;
	}

	public void setStartEndBoundaryMatch(BoundaryMatchEnum boundaryMatch) {
		this.startEndBoundaryMatch = boundaryMatch;
	}

	public BoundaryMatchEnum getEndBoundaryMatch() {
		return endBoundaryMatch;
	}

	public void setEndBoundaryMatch(BoundaryMatchEnum boundaryMatch) {
		this.endBoundaryMatch = boundaryMatch;
	}


	/**
	 * -1 means no segment has been assigned.
	 */
	public int getSuperSegment() {
		return superSegment;
	}


	public void setSuperSegment(int superSegment) {
		this.superSegment = superSegment;
	}
	
}
