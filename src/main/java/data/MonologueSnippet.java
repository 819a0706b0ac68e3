package data;

import java.util.ArrayList;

/**
 * A piece of written monologue and the dialogue segments it was made from.
 */
public class MonologueSnippet {

	private String monologueString;
	private ArrayList<DialogSegment> dialogueSegments;

	public MonologueSnippet() {
		// Empty text and no segments, so getSegmentIDs gives "".
		this("", new ArrayList<DialogSegment>());
	}

	public MonologueSnippet(String monologueString, ArrayList<DialogSegment> dialogueSegments) {
		this.monologueString = monologueString;
		// The list is kept, not copied. getDialogueSegments hands out this same list.
		this.dialogueSegments = dialogueSegments;
	}

	public String getMonologueString() {
		return monologueString;
	}

	public void setMonologueString(String monologueString) {
		this.monologueString = monologueString;
	}

	public ArrayList<DialogSegment> getDialogueSegments() {
		return dialogueSegments;
	}

	/**
	 * The segment IDs separated by single spaces, as they are typed in the converter.
	 */
	String getSegmentIDs() {
		String ids = "";
		for (DialogSegment seg : dialogueSegments) {
			// Segments with IDs 3 and 7 give "3 7", with no leading or trailing space.
			ids += (ids.isEmpty() ? "" : " ") + seg.getUniqueSegmentID();
		}
		return ids;
	}

	/**
	 * For example "3 7: Hello", the form in which the converter lists a new snippet.
	 */
	@Override
	public String toString() {
		return getSegmentIDs() + ": " + monologueString;
	}
}
