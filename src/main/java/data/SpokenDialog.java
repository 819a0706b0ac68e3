package data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds the turns of one dialogue in reading order and hands out segment IDs that are unique
 * across all turns, numbering them turn by turn from 0.
 */
public class SpokenDialog extends ArrayList<Turn> implements SegmentIDInterface {
	
	public enum SegmenttypeMatch { FirstTagOnly, EitherTag };
	
	private static final long serialVersionUID = -4649699919100745865L;
	private static final String DIALOGUE = "DIALOGUE";
	private static final String CONTEXT = "CONTEXT";
	private static final String CONTEXT_CONTENT = "DESCRIPTION";
	private String context = new String(); //context is sometimes not present and thus always exists as empty string
	private AnnotatorFamiliarity familiarity;
	
	public String getContext() {
		return context;
	}

	public SpokenDialog() {
		super();
	}
	
	/**
	 * This function reads in a dialog from an XML file. A dialog XML
	 * file has a particular structure (it IS the DTD) to satisfy the requirements
	 * of TWIST. This is heavy constraint which the annotation tool must follow.
	 * @param filename
	 */
	public void readDialog(String filename) {
		this.clear();
		System.out.println("Reading XML Dialogue from " + filename);
		try { 
		    DOMParser p = new DOMParser();  
		    //do not resolve external entities or DTDs
		    p.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    try (FileInputStream filestr = new FileInputStream(filename)) {
		    	p.parse(new InputSource(filestr));
		    }
		    Document doc = p.getDocument();
		    //basics first
		    NodeList contexts = doc.getDocumentElement().getElementsByTagName(CONTEXT);
		    if (contexts.item(0) != null) {
			    // A CONTEXT element without a DESCRIPTION attribute throws here, and the catch
			    // below then leaves the dialogue with no turns.
			    context = contexts.item(0).getAttributes().getNamedItem(CONTEXT_CONTENT).getNodeValue();
		    } else {
		    	context = "";
		    }
		    //now read familiarity
		    NodeList elements = doc.getDocumentElement().getElementsByTagName(AnnotatorFamiliarity.ANNOTATOR_FAMILIARITY);
		    if (elements.item(0) != null) {
		    	// The first ANNOTATOR_FAMILIARITY element wins; when none exists a default one is
		    	// set, so familiarity is never null after a parse gets this far.
		    	setFamiliarity(new AnnotatorFamiliarity(elements.item(0)));
		    } else {
		    	setFamiliarity(new AnnotatorFamiliarity());
		    }
	    	//now read the turns
	    	NodeList turns = doc.getDocumentElement().getElementsByTagName(Turn.TURN);
	    	// IDs carry over from turn to turn: if the first turn uses IDs 0 to 2 and returns 3,
	    	// the second turn starts at 3.
	    	int currentSegment = 0;
	    	for (int index = 0; index < turns.getLength(); index++) {
	    		Node node = turns.item(index);
	    		Turn turn = new Turn(this, node);
	    		currentSegment = turn.generateUniqueSegmentIDs(currentSegment);
	    		// Any exception partway through is only printed, so the list may hold the turns
	    		// added before the failure.
	    		add(turn);
	    	}
	    	System.out.println("Read turns: " + size());
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Drops every turn's segments but keeps the turns, and leaves each turn's ID index as it was
	 * until IDs are regenerated.
	 */
	public void removeAnnotations() {
    	Iterator<Turn> iter = iterator();
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		turn.setAnnotatedSegments(null);
	 	}
	}

	@Override
	public int generateUniqueSegmentIDs() {
    	Iterator<Turn> iter = iterator();
    	int currentSegment = 0;
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		currentSegment = turn.generateUniqueSegmentIDs(currentSegment);
	 	}
		return currentSegment;
	}
	
	/**
	 * Builds turns from plain text in which each turn starts with a speaker prefix. Lines that
	 * match no prefix continue the current turn, or the context while the context is still open.
	 */
	public void readDialogText(String inFile, String speaker1, String speaker2) {
		try (BufferedReader in = new BufferedReader(new FileReader(inFile))) {
			//check for context line
			String str;
			String currentTurn = new String();
			String currentSpeaker = new String();
			// While the context is open, the next speaker line closes it without emitting a turn.
			// Without a context, the first speaker line emits none either, as no turn has started.
			Boolean contextPending = false;
			int linecounter = 0;
			while ((str = in.readLine()) != null) {
				linecounter++;
				// Empty lines are skipped, so they never split a turn or end the context.
				if (str.equals("")) continue;
				if (str.startsWith(CONTEXT)) {
					contextPending = true;
	    			this.context = str.substring(CONTEXT.length()).trim();
	    		} else if (str.startsWith(speaker1)) {
	    			if (!contextPending && !currentSpeaker.isEmpty()) {
	    				// A speaker line flushes the previous turn, once a turn has started.
	    				Turn t = new Turn(currentSpeaker, currentTurn);
	    				this.add(t);
		    		} else {
		    			contextPending = false;
		    		}
	    			// Two turns in a row by the same speaker are only reported; both turns are
	    			// still kept.
	    			if (currentSpeaker.equals(speaker1)) {
	    				System.err.println("no alternation line " + linecounter + "\nthis turn: " + str + "\nprev turn: " + currentTurn);
	    			}
	    			currentTurn = str.substring(speaker1.length()).trim();
	    			currentSpeaker = speaker1;
	    		} else if (str.startsWith(speaker2)) {
	    			if (!contextPending && !currentSpeaker.isEmpty()) {
			    		Turn t = new Turn(currentSpeaker, currentTurn);
	    				this.add(t);
		    		} else {
		    			contextPending = false;
		    		}
	    			if (currentSpeaker.equals(speaker2)) {
	    				System.err.println("no alternation line " + linecounter + "\nthis turn: " + str + "\nprev turn: " + currentTurn);
	    			}
	    			currentTurn = str.substring(speaker2.length()).trim();
	    			currentSpeaker = speaker2;
	    		} else {
	    			//just keep appending
	    			if (contextPending) {
	    				this.context = this.context + " " + str.trim();
	    			} else {
	    				// Continuation lines are joined with one space and are not trimmed, unlike
	    				// context lines.
	    				currentTurn = currentTurn + " " + str;
	    			}
	    		}
			}
    		// Flushes the last turn. An empty file still yields one turn with empty speaker and
    		// speech.
    		Turn t = new Turn(currentSpeaker, currentTurn);
    		this.add(t);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes a DIALOGUE root with a comment, a CONTEXT element (always written, possibly with an
	 * empty description), familiarity when set, then one TURN per turn in list order.
	 */
	public void writeDialog(String filename) {
		try {
		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;
			docBuilder = dbfac.newDocumentBuilder();
    	
    	//Create document
    	Document doc = docBuilder.newDocument();
    	//The document must have a root element
    	Element root = doc.createElement(DIALOGUE);
    	doc.appendChild(root);
    	
    	//create the comment
    	Comment comment = doc.createComment("automatically generated by the TWIST Annotation Tool");
    	root.appendChild(comment);
    	
    	//create the context element
    	Element contextElement = doc.createElement(CONTEXT);
    	contextElement.setAttribute(CONTEXT_CONTENT, context);
    	root.appendChild(contextElement);
    	
    	//write the annotator details if present
    	if (familiarity != null) {
    		Element familiarityElement = familiarity.getXMLElement(doc);
    		root.appendChild(familiarityElement);
    	}
    	
    	//now for each turn write an xml element
    	Iterator<Turn> iter = iterator();
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		Element turnElement = turn.getXMLElement(doc);
	 		root.appendChild(turnElement);
	 	}
	 	
	 	//Use a transformer to write the XML out to a file
	 	TransformerFactory transfac = TransformerFactory.newInstance();
	 	Transformer trans = transfac.newTransformer();
	 	// No XML declaration is written, so the file uses FileWriter's default charset, which a
	 	// later parse has to read the same way.
	 	trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	 	trans.setOutputProperty(OutputKeys.INDENT, "yes");
	 	StringWriter sw = new StringWriter();
	 	StreamResult result = new StreamResult(sw);
	 	DOMSource source = new DOMSource(doc);
	 	trans.transform(source, result);
	 	String xmlString = sw.toString();
	 	
	 	//write the xmlstring to filename
	 	try (BufferedWriter out = new BufferedWriter(new FileWriter(filename))) {
	 		out.write(xmlString);
	 	}
	 	System.out.println("Wrote output to " + filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Turn getTurnNumber(int index) {
		return get(index);
	}
	
	/**
	 * Note that in Swing, when a new SegmentArray is updated in the parent, all outstanding listeners are unsubscribed, because
	 * the row model is completely recreated.
	 * @param index
	 * @param segs
	 */
	public void setSegmentsForTurn(int index, SegmentArray segs) {
		get(index).setAnnotatedSegments(segs);
		// Replacing one turn's segments shifts the IDs of every later turn, so all IDs are
		// renumbered at once.
		generateUniqueSegmentIDs();
	}

	@Override
	public DialogSegment getSegmentWithID(Integer index) {
		Iterator<Turn> iter = iterator();
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		DialogSegment matchingSegment = turn.getSegmentWithID(index);
	 		if (matchingSegment != null) {
	 			return matchingSegment;
	 		}
	 	}
		return null;
	}
	
	
	
	/**
	 * This function returns a list of segments which match the provided tag.
	 * Sometimes we wish to specify that we need only the first tag to match, e.g. the tag stored within 
	 * primaryMove may be TAGNAME-SPARRING, i.e. SPARRING is a command modifier. Thus it's not 
	 * enough to simply do a contains(tag).
	 * @param tag
	 * @return a list of segments which match the tag
	 */
	public List<DialogSegment> getSegmentListWithTag(String tag, SegmenttypeMatch typematch) {
		Iterator<Turn> iter = iterator();
		List<DialogSegment> retList = new ArrayList<DialogSegment>();
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		retList.addAll(turn.getSegmentListWithTag(tag, typematch));
	 	}
		return retList;
	}
	
	/**
	 * Like the two-argument form, but only turns whose speaker equals the given one. A null
	 * speaker throws here, unlike in getSegmentListWithType.
	 */
	public List<DialogSegment> getSegmentListWithTag(String tag, SegmenttypeMatch typematch, String speaker) {
		Iterator<Turn> iter = iterator();
		List<DialogSegment> retList = new ArrayList<DialogSegment>();
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		if (turn.getSpeaker().equals(speaker)) {
	 			retList.addAll(turn.getSegmentListWithTag(tag, typematch));
	 		}
	 	}
		return retList;
	}
	
	public List<DialogSegment> getSegmentListWithReferent(DialogSegment referent) {
		Iterator<Turn> iter = iterator();
		List<DialogSegment> retList = new ArrayList<DialogSegment>();
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		retList.addAll(turn.getSegmentListWithReferent(referent));
	 	}
		return retList;
	}
	
	/**
	 * A null speaker matches every turn.
	 */
	public List<DialogSegment> getSegmentListWithType(String type, String speaker) {
		Iterator<Turn> iter = iterator();
		List<DialogSegment> retList = new ArrayList<DialogSegment>();
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		if (speaker == null || turn.getSpeaker().equals(speaker)) {
	 			retList.addAll(turn.getSegmentListWithType(type));
	 		}
	 	}
		return retList;
	}
	
	public int getNumSegments(String speaker) {
    	Iterator<Turn> iter = iterator();
    	int total = 0;
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		if (speaker == null || turn.getSpeaker().equals(speaker)) {
	 			total += turn.getNumSegments();
	 		}
	 	}
		return total;
	}

	/**
	 * Example: two turns by A and B with moves X,Y and Z give "A_X_Y B_Z". A turn with no segments
	 * adds just "A_".
	 */
	public String getDaNgram() {
		String str = new String();
    	Iterator<Turn> iter = iterator();
	 	while (iter.hasNext()) {
	 		Turn turn = iter.next();
	 		String speaker = turn.getSpeaker();
	 		str = str.concat(speaker + "_");
			// An empty type matches every segment of the turn, including ones with no type.
			List<DialogSegment> segs = turn.getSegmentListWithType("");
	    	Iterator<DialogSegment> segiter = segs.iterator(); 		
	    	while (segiter.hasNext()) {
	    		Segment seg = segiter.next();
	    		str = str.concat(seg.getPrimaryMove());
	    		if (segiter.hasNext()) 
	    			str = str.concat("_");
	    	}
	    	if (iter.hasNext())
	    		str = str.concat(" ");
	 	}
	 	return str;
	}

	public AnnotatorFamiliarity getFamiliarity() {
		return familiarity;
	}

	public void setFamiliarity(AnnotatorFamiliarity familiarity) {
		this.familiarity = familiarity;
	}

}
