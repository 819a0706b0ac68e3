/*
 * Keeps a monologue as an ordered list of snippets and moves it to and from an XML file. read
 * parses the file with a Xerces DOM parser and looks each listed segment ID up in a dialogue, so
 * that dialogue must already be read and numbered. write builds a fresh DOM, serialises it to a
 * string and then writes that string out. Both print any exception instead of throwing it.
 */
package data;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A written monologue: its snippets in order. In the file each SNIPPET element holds the text
 * and, in SEGMENT_IDS, the unique IDs of its dialogue segments separated by spaces.
 */
public class Monologue extends ArrayList<MonologueSnippet> {

	private static final long serialVersionUID = -2675411944337360112L;
	private static final String MONOLOGUE = "MONOLOGUE";
	private static final String SNIPPET = "SNIPPET";
	private static final String SEGMENT_IDS = "SEGMENT_IDS";

	/**
	 * Replaces the snippets with those in the file, resolving the segment IDs against the given
	 * dialogue; IDs that match no segment are dropped. A missing file leaves the monologue empty.
	 */
	public void read(String filename, SegmentIDInterface dialogue) {
		// Clearing comes before the existence check, so a missing file leaves an empty monologue
		// and not the previous snippets.
		clear();
		if (!new File(filename).exists()) {
			System.out.println("No monologue file " + filename);
			return;
		}
		try {
			DOMParser p = new DOMParser();
			try (FileInputStream filestr = new FileInputStream(filename)) {
				p.parse(new InputSource(filestr));
			}
			// getElementsByTagName finds the snippets in document order, so the list keeps the
			// order of the file.
			NodeList snippets = p.getDocument().getDocumentElement().getElementsByTagName(SNIPPET);
			for (int i = 0; i < snippets.getLength(); i++) {
				Node node = snippets.item(i);
				ArrayList<DialogSegment> segs = new ArrayList<DialogSegment>();
				String ids = node.getAttributes().getNamedItem(SEGMENT_IDS).getNodeValue();
				// write stores an empty attribute for a snippet with no segments, so such a
				// snippet reads back with an empty segment list.
				if (!ids.isEmpty()) {
					for (Integer id : Util.splitIndecesString(ids)) {
						DialogSegment seg = dialogue.getSegmentWithID(id);
						if (seg != null) {
							segs.add(seg);
						}
					}
				}
				// getTextContent returns the text with no trimming, so surrounding whitespace in
				// the file is kept.
				add(new MonologueSnippet(node.getTextContent(), segs));
			}
			System.out.println("Read monologue snippets: " + size());
		} catch (Exception e) {
			// Any failure is only printed, so the list keeps the snippets added before it.
			e.printStackTrace();
		}
	}

	public void write(String filename) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(MONOLOGUE);
			doc.appendChild(root);
			for (MonologueSnippet snippet : this) {
				Element el = doc.createElement(SNIPPET);
				// A snippet made from segments 3 and 7 gets SEGMENT_IDS="3 7", which read splits
				// back into IDs.
				el.setAttribute(SEGMENT_IDS, snippet.getSegmentIDs());
				el.setTextContent(snippet.getMonologueString());
				root.appendChild(el);
			}
			Transformer trans = TransformerFactory.newInstance().newTransformer();
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			trans.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter sw = new StringWriter();
			trans.transform(new DOMSource(doc), new StreamResult(sw));
			// The file is opened only after the transform succeeds, so a failed transform leaves
			// an existing file unchanged.
			try (BufferedWriter out = new BufferedWriter(new FileWriter(filename))) {
				out.write(sw.toString());
			}
			System.out.println("Wrote monologue to " + filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
