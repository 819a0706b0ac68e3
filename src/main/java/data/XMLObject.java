package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implemented by objects that can write themselves into an XML document.
 */
public interface XMLObject {
	
	/**
     *
     * The purpose of this method is to enable the property to represent 
     * itself as an XML node. 
     * @return returns the XML node representing this property
    */
	public Element getXMLElement(Document doc);
}
