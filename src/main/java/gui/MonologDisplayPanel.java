/*
 * A single-selection JList of a written Monologue's snippets, each listed as its position, a colon
 * and its text in a shared DefaultListModel. The Monologue holds the data, and resetCurrentContent
 * rebuilds the whole model from it after every read, insert and removal, then selects the last
 * entry. Insert and remove then select the entry they changed instead. Failures return false and
 * leave a text for getErrorMessage.
 */
package gui;

import data.DialogSegment;
import data.Monologue;
import data.MonologueSnippet;
import data.SegmentIDInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Manages a written Monologue. The snippets of the Monologue stored in the
 * member variable writtenMonolog are displayed in this JList.
 * 
 */

@SuppressWarnings("serial") 
public class MonologDisplayPanel extends JList
implements ResetableContentsInterface {

	Monologue writtenMonolog;
	TWISTAnnotationTool parentPanel;
	DefaultListModel monologueListModel;
	private String errorMessage;

	public MonologDisplayPanel (TWISTAnnotationTool parent, String monoFilename,
			DefaultListModel monologueListModel) {
		super (monologueListModel);
		// Starts empty, so getErrorMessage never returns null.
		errorMessage = new String ();
		parentPanel = parent;
		this.monologueListModel = monologueListModel;
		writtenMonolog = new Monologue ();
		setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		setSelectedIndex (0);
		setVisibleRowCount (10);
		// Replaces the Monologue created above before anything is read into it.
		writtenMonolog = new Monologue ();
		writtenMonolog.read (monoFilename, parent.getSegmentIDInterface ());
		resetCurrentContent (); 
	}

	public void read (String filename, SegmentIDInterface segID) {
		writtenMonolog.read (filename, segID);
		resetCurrentContent ();
	}

	public void write (String filename) {
		writtenMonolog.write (filename);
	} 

	/**
	 * Resolves every segment ID first; the first unknown one, for example 7, sets "InvalidSegment
	 * 7" and returns false with nothing inserted.
	 */
	boolean insertElement (String monologueSnippet, List<Integer> mappingList, SegmentIDInterface spokenDialog) {
		ArrayList<DialogSegment> segArray = new ArrayList<DialogSegment> ();
		Iterator<Integer> iter = mappingList.iterator ();
		while (iter.hasNext ()) {
			Integer intIndex = iter.next ();
			DialogSegment seg = spokenDialog.getSegmentWithID (intIndex);
			if (seg == null) {
				errorMessage = "InvalidSegment " + intIndex.toString ();
				return false;
			}
			segArray.add (seg);
		}
		MonologueSnippet newSnippet = new MonologueSnippet (monologueSnippet, segArray);
		// Read before resetCurrentContent moves the selection to the end. With entry 2 selected
		// the snippet goes to position 3, and with no selection to position 0.
		int index = getSelectedIndex (); // get selected index
		if (index == -1) { // no selection, so insert at beginning
			index = 0;
		} else {           // add after the selected item
			index++;
		}
		writtenMonolog.add (index, newSnippet);
		resetCurrentContent ();  
		setSelectedIndex (index);
		ensureIndexIsVisible (index);
		System.out.println ("Added monolog Snippet " + monologueSnippet.toString ());
		return true;
	}

	protected boolean alreadyInList (String name) {
		// each entry starts with its position, as resetCurrentContent lists it
		for (int i = 0; i < monologueListModel.size (); i++) {
			// Entry 2 holding "abc" matches only as "2:abc", so the same name at another position
			// does not match.
			if (monologueListModel.get (i).equals ("" + i + ":" + name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void resetCurrentContent () {
		monologueListModel.removeAllElements ();
		Iterator<MonologueSnippet> iter = writtenMonolog.iterator ();
		int index = 0;
		while (iter.hasNext ()) {
			MonologueSnippet snip = iter.next ();
			// The position prefix is what alreadyInList expects.
			monologueListModel.addElement ("" + (index++) + ":" + snip.toString ());
		}
		setSelectedIndex (monologueListModel.size () - 1);
		ensureIndexIsVisible (monologueListModel.size () - 1);
	}

	public boolean removeSelectedElement () {
		int index =  getSelectedIndex (); // get selected index
		//Remove the snippet currently belonging to this index 
		try {
			writtenMonolog.remove (index);
		} catch (ArrayIndexOutOfBoundsException ex) {
			errorMessage = "Select one of the snippets to remove";
			return false;
		}
		resetCurrentContent (); 
		// After removing the last of three entries, index 2 equals the new size 2, so entry 1 is
		// selected instead; removing the only entry leaves index -1.
		if (index == monologueListModel.getSize ()) {
			//removed item in last position
			index--;
		}
		//Select an index
		setSelectedIndex (index);
		ensureIndexIsVisible (index);
		return true;
	}


	public MonologueSnippet getSelectedSnippet () {
		int index = getSelectedIndex ();
		return writtenMonolog.get (index);
	}

	public String getErrorMessage () {
		return errorMessage;
	}
}
