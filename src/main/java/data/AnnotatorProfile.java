/*
 * Holds an annotator's personal details and current working file as strings, and saves or loads
 * them as an XML file whose root has one child element per field, each carrying its value in a
 * VALUE attribute. The filename constructor loads the file straight away through readProfile, and
 * writeProfile rebuilds the whole document from the current fields and overwrites that same file.
 * Both methods catch every exception and only print it, so a caller cannot tell a failed load or
 * save from a successful one.
 */
package data;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.StringWriter;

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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *	A class for keeping track of information about the annotator and the files they have worked on.
 *
 */
public class AnnotatorProfile {
	
	private static final long serialVersionUID = -4649699919100745865L;
	
	/**
	 * Used only as the root element name when writing; reading never checks the root's name and
	 * searches below whatever root the file has.
	 */
	private static final String ANNOTATOR = "ANNOTATOR";
	private static final String NAME = "NAME";
	private static final String MOTHER_TONGUE = "MOTHER_TONGUE";
	private static final String COUNTRY_ORIGIN = "COUNTRY_ORIGIN";
	private static final String COUNTRY_RESIDENCE = "COUNTRY_RESIDENCE";
	private static final String YEARS_RESIDENCE = "YEARS_RESIDENCE";
	private static final String PREVIOUS_EXPERIENCE = "PREVIOUS_EXPERIENCE";
	private static final String CURRENT_FILE = "CURRENT_FILE";
	/**
	 * Each field element keeps its content in this one attribute rather than as element text, so a
	 * file holds entries shaped like NAME with a VALUE attribute.
	 */
	private static final String VALUE = "VALUE";
	
	/**
	 * These initializers give every field an empty string, so the filename constructor, which
	 * never runs the no-argument constructor, starts from empty values rather than the defaults
	 * set there.
	 */
	private String name = new String();
	private String motherTongue = new String();
	private String countryOrigin = new String();
	private String countryResidence = new String();
	private String yearsResidence = new String();
	private String previousExperience = new String();
	private String currentFile = new String();
	/**
	 * The path used by both readProfile and writeProfile; the no-argument and six-argument
	 * constructors leave it empty, so setFilename must be called before writeProfile on those
	 * objects.
	 */
	private String filename = new String();

	/**
	 * Create a new AnnotatorProfile object with empty fields.
	 */
	public AnnotatorProfile() {
		name = "";
		motherTongue = "";
		countryOrigin = "";
		// Unlike the other fields, residence defaults to "UK" for a new blank profile.
		countryResidence = "UK";
		yearsResidence = "";
		previousExperience = "";
		currentFile = "";
	}
	
	/**
	 * Create a new AnnotatorProfile object with the specified attributes.
	 * 
	 * @param name
	 * @param motherTongue
	 * @param countryOrigin
	 * @param countryResidence
	 * @param yearsResidence
	 * @param previousExperience
	 */
	public AnnotatorProfile(String name, String motherTongue, String countryOrigin, String countryResidence, String yearsResidence, String previousExperience){
		// currentFile and filename are not set here and keep their empty initial values.
		this.name = name;
		this.motherTongue = motherTongue;
		this.countryOrigin = countryOrigin;
		this.countryResidence = countryResidence;
		this.yearsResidence = yearsResidence;
		this.previousExperience = previousExperience;
	}
	
	/**
	 * Create a new AnnotatorProfile object for the specified file.
	 * 
	 * @param filename
	 */
	public AnnotatorProfile(String filename){
		this.filename = filename;
		// Reading happens during construction, and because failures are only printed the object is
		// still created, holding whatever fields were read before the failure.
		readProfile();
	}
	
	/**
	 * Read the profile details from the specified XML file.
	 */
	private void readProfile(){
        System.out.println("Reading annotator profile from " + filename);
        try {
            DOMParser p = new DOMParser();
            // Reject DOCTYPE declarations so no external entities are resolved.
            p.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            
            // Read the XML file.
            try (FileInputStream filestr = new FileInputStream(this.filename)) {
                p.parse(new InputSource(filestr));
            }
            Document doc = p.getDocument();
            
            NodeList elements = null;
            // getElementsByTagName searches all descendants of the root and only the first match
            // is used, so any later duplicate of a tag is ignored.
            elements = doc.getDocumentElement().getElementsByTagName(NAME);
            if(elements.item(0) != null){
            	// If the element exists but has no VALUE attribute, getNamedItem returns null and
            	// this call throws, jumping to the catch below and leaving every later field
            	// unread.
            	this.setName(elements.item(0).getAttributes().getNamedItem(VALUE).getNodeValue());
            }
            else{
            	// An absent element yields an empty string rather than an error, so older or
            	// partial files still load.
            	this.setName("");
            }
            elements = doc.getDocumentElement().getElementsByTagName(MOTHER_TONGUE);
            if(elements.item(0) != null){
            	this.setMotherTongue(elements.item(0).getAttributes().getNamedItem(VALUE).getNodeValue());
            }
            else{
            	this.setMotherTongue("");
            }
            elements = doc.getDocumentElement().getElementsByTagName(COUNTRY_ORIGIN);
            if(elements.item(0) != null){
            	this.setCountryOrigin(elements.item(0).getAttributes().getNamedItem(VALUE).getNodeValue());
            }
            else{
            	this.setCountryOrigin("");
            }
            elements = doc.getDocumentElement().getElementsByTagName(COUNTRY_RESIDENCE);
            if(elements.item(0) != null){
            	this.setCountryResidence(elements.item(0).getAttributes().getNamedItem(VALUE).getNodeValue());
            }
            else{
            	this.setCountryResidence("");
            }
            elements = doc.getDocumentElement().getElementsByTagName(YEARS_RESIDENCE);
            if(elements.item(0) != null){
            	this.setYearsResidence(elements.item(0).getAttributes().getNamedItem(VALUE).getNodeValue());
            }
            else{
            	this.setYearsResidence("");
            }
            elements = doc.getDocumentElement().getElementsByTagName(PREVIOUS_EXPERIENCE);
            if(elements.item(0) != null){
            	this.setPreviousExperience(elements.item(0).getAttributes().getNamedItem(VALUE).getNodeValue());
            }
            else{
            	this.setPreviousExperience("");
            }
            elements = doc.getDocumentElement().getElementsByTagName(CURRENT_FILE);
            if(elements.item(0) != null){
            	this.setCurrentFile(elements.item(0).getAttributes().getNamedItem(VALUE).getNodeValue());
            }
            else{
            	// Only the current file has a non-empty fallback: without a CURRENT_FILE element
            	// it takes whatever Util.currentDialogInputFileName holds at the moment of
            	// reading.
            	this.setCurrentFile(Util.currentDialogInputFileName);
            }
        }
        catch (Exception e) {
            // Parse and I/O errors, including a missing file, end up here; with the filename
            // constructor the unread fields stay empty strings, and residence is empty too, not
            // "UK", because the no-argument constructor never ran.
            e.printStackTrace();
    	}
	}
	
	/**
	 * Write out the annotator profile details in an XML format to the associated filename.
	 */
	public void writeProfile(){
    	// A fresh document is built on every call, so the saved file reflects only the current
    	// field values and nothing left from the file that was read.
    	try {
            DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            
            // Start with a root element.
        	Element root = doc.createElement(ANNOTATOR);
        	doc.appendChild(root);
        	
        	// Add a comment to ensure the user knows not to hand edit the file.
        	Comment comment = doc.createComment("Automatically generated by the TWIST Annotation Tool - DO NOT AUTHOR BY HAND");
        	// The comment is the root's first child, placed ahead of the field elements.
        	root.appendChild(comment);
        	
        	// The annotator name.
        	Element contextElement = doc.createElement(NAME);
        	// The value is stored as given; the transformer escapes characters such as & and
        	// quotes in attribute values, so they survive a save and reload.
        	contextElement.setAttribute(VALUE, this.name);
        	root.appendChild(contextElement);
        	
        	// The annotator's mother tongue.
        	contextElement = doc.createElement(MOTHER_TONGUE);
        	contextElement.setAttribute(VALUE, this.motherTongue);
        	root.appendChild(contextElement);
        	
        	// The country from which the annotator originates.
        	contextElement = doc.createElement(COUNTRY_ORIGIN);
        	contextElement.setAttribute(VALUE, this.countryOrigin);
        	root.appendChild(contextElement);
        	
        	// The country in which the annotator is currently resident.
        	contextElement = doc.createElement(COUNTRY_RESIDENCE);
        	contextElement.setAttribute(VALUE, this.countryResidence);
        	root.appendChild(contextElement);
        	
        	// Number of years resident in the country of residence.
        	contextElement = doc.createElement(YEARS_RESIDENCE);
        	contextElement.setAttribute(VALUE, this.yearsResidence);
        	root.appendChild(contextElement);
        	
        	// The annotator's previous experience with dialogue annotation.
        	contextElement = doc.createElement(PREVIOUS_EXPERIENCE);
        	contextElement.setAttribute(VALUE, this.previousExperience);
        	root.appendChild(contextElement);
        	
        	// The file on which the annotator is currently working.
        	contextElement = doc.createElement(CURRENT_FILE);
        	// The element order matches readProfile's lookups, but reading does not depend on
        	// order since each element is found by tag name.
        	contextElement.setAttribute(VALUE, this.currentFile);
        	root.appendChild(contextElement);
        	
        	// Setup our XML serializer.
        	TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();
            // The output is indented and has no XML declaration line.
            trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);
            trans.transform(source, result);
            // The XML is serialized into memory first, so the file is only opened after the
            // transform succeeds and a transform failure leaves any existing file untouched.
            String xmlString = sw.toString();
            
            // Write out our XML document.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(filename))) {
                // FileWriter truncates and replaces any file already at this path.
                out.write(xmlString);
            }
            System.out.println("Wrote annotator profile to " + this.filename);

   	    }
    	catch (Exception e) {
       	    // Failures are printed to standard output and not rethrown, so callers get no sign
       	    // that the save failed.
       	    System.out.println(e);
   	    }
    }

	public String getFilename() {
		return filename;
	}

	/**
	 * Changing the path only affects later saves; the profile is not re-read from the new file.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMotherTongue() {
		return motherTongue;
	}

	public void setMotherTongue(String motherTongue) {
		this.motherTongue = motherTongue;
	}

	public String getCountryOrigin() {
		return countryOrigin;
	}

	public void setCountryOrigin(String countryOrigin) {
		this.countryOrigin = countryOrigin;
	}

	public String getCountryResidence() {
		return countryResidence;
	}

	public void setCountryResidence(String countryResidence) {
		this.countryResidence = countryResidence;
	}

	public String getYearsResidence() {
		return yearsResidence;
	}

	public void setYearsResidence(String yearsResidence) {
		this.yearsResidence = yearsResidence;
	}

	public String getPreviousExperience() {
		return previousExperience;
	}

	public void setPreviousExperience(String previousExperience) {
		this.previousExperience = previousExperience;
	}

	public String getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(String currentFile) {
		this.currentFile = currentFile;
	}

}
