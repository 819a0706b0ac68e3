package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Class to specify details of the annotator related to their familiarity with the data
 * 
 *
 */
public class AnnotatorFamiliarity implements XMLObject {

	/**
	 * These attribute names are used both for writing and for reading, so renaming one stops
	 * previously saved files from loading.
	 */
	private static final String DIALOGUE = "DIALOGUE";
	private static final String CONTEXT = "CONTEXT";
	private static final String SPEAKER1 = "INTERVIEWER";
	private static final String SPEAKER2 = "INTERVIEWEE";
	
	public static final String ANNOTATOR_FAMILIARITY = "ANNOTATOR_FAMILIARITY";
	
	private String seenDialogue;
	private String familiarContext;
	private String familiarSpeaker1;
	private String familiarSpeaker2;
	
	/**
	 * Fields start as empty strings so that isEmpty and getXMLElement can use them without null
	 * checks.
	 */
	public AnnotatorFamiliarity(){
		setSeenDialogue("");
		setFamiliarContext("");
		setFamiliarSpeaker1("");
		setFamiliarSpeaker2("");
	}
	
	public AnnotatorFamiliarity(String dialogue, String context, String speaker1, String speaker2){
		setSeenDialogue(dialogue);
		setFamiliarContext(context);
		setFamiliarSpeaker1(speaker1);
		setFamiliarSpeaker2(speaker2);
	}
	
	/**
	 * Add an element corresponding to the current annotator familiarity to the document.
	 * @param doc The document to which the annotator familiarity information should be added.
	 */
	public Element getXMLElement(Document doc) {
		Element segmentEl = doc.createElement(ANNOTATOR_FAMILIARITY);
		
		segmentEl.setAttribute(DIALOGUE, this.seenDialogue);
		segmentEl.setAttribute(CONTEXT, this.familiarContext);
		segmentEl.setAttribute(SPEAKER1, this.familiarSpeaker1);
		segmentEl.setAttribute(SPEAKER2, this.familiarSpeaker2);
		return segmentEl;
	}
	
	/**
	 * Expects all four attributes, which getXMLElement always writes. If one is missing,
	 * getNamedItem returns null and this constructor throws.
	 */
	public AnnotatorFamiliarity(Node segmentNode){
		NamedNodeMap attributes = segmentNode.getAttributes();
		
		setSeenDialogue(attributes.getNamedItem(DIALOGUE).getNodeValue());
		setFamiliarContext(attributes.getNamedItem(CONTEXT).getNodeValue());
		setFamiliarSpeaker1(attributes.getNamedItem(SPEAKER1).getNodeValue());
		setFamiliarSpeaker2(attributes.getNamedItem(SPEAKER2).getNodeValue());
	}

	/**
	 * Return true if the annotator familiarity fields are all empty.
	 * 
	 * @return Return true if the annotator familiarity fields are all empty.
	 */
	public boolean isEmpty() {
		// A default-constructed object counts as empty. Any non-empty field, even whitespace,
		// makes it non-empty.
		if(seenDialogue.isEmpty() && familiarContext.isEmpty() && familiarSpeaker1.isEmpty() && familiarSpeaker2.isEmpty()){
			return true;
		}
		return false;
	}

	public String getSeenDialogue() {
		return seenDialogue;
	}

	public void setSeenDialogue(String seenDialogue) {
		this.seenDialogue = seenDialogue;
	}

	public String getFamiliarContext() {
		return familiarContext;
	}

	public void setFamiliarContext(String familiarContext) {
		this.familiarContext = familiarContext;
	}

	public String getFamiliarSpeaker1() {
		return familiarSpeaker1;
	}

	public void setFamiliarSpeaker1(String familiarSpeaker1) {
		this.familiarSpeaker1 = familiarSpeaker1;
	}

	public String getFamiliarSpeaker2() {
		return familiarSpeaker2;
	}

	public void setFamiliarSpeaker2(String familiarSpeaker2) {
		this.familiarSpeaker2 = familiarSpeaker2;
	}

}
