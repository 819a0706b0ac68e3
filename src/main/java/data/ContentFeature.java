package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The content feature class represents the values assigned to dialogue segments based on the TWIST content model.
 * To simplify tag selection, content features are represented as simple strings.
 * 
 *
 */
public class ContentFeature implements XMLObject {

	// XML element and attribute names.
	public static final String CONTENT_FEATURE = "CONTENT_FEATURE";
	/**
	 * DialogSegment reads this same attribute name from CONTENT_FEATURE children, so both must
	 * stay in step.
	 */
	public static final String VALUE = "VALUE";

	// The value of the feature.
	protected String value;
	
	/**
	 * Create a new ContentFeature from an existing one
	 * 
	 * @param s The feature to copy.
	 */
	public ContentFeature(ContentFeature s) {
		// The copy holds the same String, which is immutable, so later setValue calls on either
		// object do not affect the other.
		this.value = s.value;
	}
	

	/**
	 * Create a new ContentFeature with the given identifier.
	 * 
	 * @param value The identifier for the new feature.
	 */
	public ContentFeature(String value) {
		this.value = value;
	}
	
	/**
	 * Return the value of the content feature (used for display in selection interfaces).
	 */
	public String toString(){
		// Selection lists display this text. A null value shows as null.
		return this.value;
	}

	
	/**
	 * Add an element to the XML document for this segment.
	 */
	public Element getXMLElement(Document doc) {
		Element featureEl = doc.createElement(CONTENT_FEATURE);

		featureEl.setAttribute(VALUE, value);
		return featureEl;
	}

	/**
	 * Get the value of this content feature. (Used for selection dialogues, etc.)
	 * 
	 * @return The value of this content feature.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Set the value of this content feature.
	 * 
	 * @param value The value for this content feature.
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
