/*
 * Shows a SpokenDialog as a four-column JTable in a scroll pane and rebuilds the whole table
 * whenever its content changes. The constructor reads the dialogue file only if it exists, while
 * resetContent always reads a new file, rebuilds the table and may ask for the annotator's
 * familiarity. Each rebuild saves the visible rectangle first and scrolls back to it at the end.
 * When the same dialogue object is still shown, the old table's row heights are copied over so
 * that rectangle covers the same turns.
 */
package gui;

import data.AnnotatorFamiliarity;
import data.SegmentArray;
import data.SegmentIDInterface;
import data.SpokenDialog;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DialogDisplayPanel extends JPanel
implements ActionListener, ChangeListener, PropertyChangeListener, SpokenDialogAccessInterface, ResetableContentsInterface {

	private static final long serialVersionUID = -1671777766506968542L;

	SpokenDialog spokenDialog;
	TWISTAnnotationTool parentPanel;
	JScrollPane tableScrollPane;
	JTable table;
	ResetableContentsInterface monologDisplayObject;
	/**
	 * Starts as an empty rectangle, so the first build scrolls to the top.
	 */
	private Rectangle lastSavedScrollPosition = new Rectangle ();
	// The dialogue that the table was last built for
	private SpokenDialog shownDialog;
	/**
	 * Set once a dialogue has been read from a file; until then no familiarity prompt is shown.
	 */
	private boolean inputFile = false;

	public DialogDisplayPanel (TWISTAnnotationTool parent, String filename) {
		super ();

		parentPanel = parent;
		spokenDialog = new SpokenDialog ();

		// A missing file leaves an empty dialogue and inputFile false.
		if ((new File (filename)).exists ()) {
			spokenDialog.readDialog (filename);
			inputFile = true;
		}
		resetCurrentContent ();
	}

	@Override
	public void resetCurrentContent () {
		// Must run before table is replaced; on the first call there is no scroll pane yet, so
		// nothing is saved.
		saveLastSavedScrollPosition ();
		JTable oldTable = table;

		DialogDisplayTableModel tableModel = new DialogDisplayTableModel (this);

		table = new JTable (tableModel);

		TextAreaTableCellRenderer renderer = new TextAreaTableCellRenderer ();

		table.setDefaultRenderer (String.class, renderer);
		table.setDefaultRenderer (SegmentArray.class, new TurnAnnotatorRenderer ());
		// The editor gets the parent's frame so its dialogs have an owner.
		table.setDefaultEditor (SegmentArray.class, new TurnAnnotatorEditor (parentPanel.getFrame ()));

		tableScrollPane = new JScrollPane (table);
		// Drops the previous scroll pane so only the new table is shown.
		removeAll ();

		tableScrollPane.setMinimumSize (new Dimension (500, 300));
		tableScrollPane.setMaximumSize (new Dimension (5000, 5000));
		tableScrollPane.setPreferredSize (new Dimension (1000, 600));

		add (tableScrollPane);

		updateUI ();

		// Columns 0 and 1 stay narrow and columns 2 and 3 take the width; the model must have at
		// least four columns.
		table.getColumnModel ().getColumn (0).setPreferredWidth (35);
		table.getColumnModel ().getColumn (0).setMinWidth (20);
		table.getColumnModel ().getColumn (0).setMaxWidth (40);
		table.getColumnModel ().getColumn (1).setPreferredWidth (50);
		table.getColumnModel ().getColumn (1).setMinWidth (20);
		table.getColumnModel ().getColumn (1).setMaxWidth (50);
		table.getColumnModel ().getColumn (2).setPreferredWidth (380);
		table.getColumnModel ().getColumn (2).setMinWidth (100);
		table.getColumnModel ().getColumn (2).setMaxWidth (3000);
		table.getColumnModel ().getColumn (3).setPreferredWidth (380);
		table.getColumnModel ().getColumn (3).setMinWidth (100);
		table.getColumnModel ().getColumn (3).setMaxWidth (3000);

		// While the same dialogue is shown, the rows take the heights that the old table's rows grew
		// to when painted, so that the position saved above shows the same turns; a newly read
		// dialogue's rows grow to their own text.
		if (oldTable != null && shownDialog == spokenDialog) {
			for (int row = 0; row < table.getRowCount (); row++) table.setRowHeight (row, oldTable.getRowHeight (row));
		}
		// Compared by identity on the next rebuild, so a freshly read dialogue (a new object) is
		// never given the old row heights.
		shownDialog = spokenDialog;

		// Scrolls back to the position saved above, so the view stays where it was.
		setLastSavedScrollPosition ();
	}

	/**
	 * Replaces the dialogue without checking that the file exists, then asks for familiarity in
	 * loading mode.
	 */
	public void resetContent (String filename) {
		spokenDialog = new SpokenDialog ();
		spokenDialog.readDialog (filename);

		inputFile = true;

		resetCurrentContent ();

		checkAnnotatorFamiliarity (true);
	}

	/**
	 * With loading true the form appears only when the dialogue has no familiarity recorded yet;
	 * with loading false it always appears, but only after a file was read. For example, a
	 * just-loaded file with saved answers shows nothing.
	 */
	public void checkAnnotatorFamiliarity (boolean loading) {
		if (!inputFile) return;

		if (!loading || spokenDialog.getFamiliarity ().isEmpty ()) {
			AnnotatorFamiliarity familiarity;
			// An empty record is replaced by a fresh object, while an existing one is edited in
			// place by the form.
			if (spokenDialog.getFamiliarity ().isEmpty ())	familiarity = new AnnotatorFamiliarity ();
			else									familiarity = spokenDialog.getFamiliarity ();

			FamiliarityPanel panel = new FamiliarityPanel (familiarity, spokenDialog.getContext (), loading);
			// The empty options array gives the option pane no buttons of its own, so only the
			// panel's OK and Cancel close it; the call blocks until then.
			JOptionPane.showOptionDialog (parentPanel, panel, "Annotator Familiarity",
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					new Object[] {}, null);
			// Runs after either button; after Cancel the object is stored without the panel's
			// answers.
			spokenDialog.setFamiliarity (familiarity);
		}
	}

	// Assigns all segment IDs and rebuilds the table

	@Override
	public void actionPerformed (ActionEvent e) {
		spokenDialog.generateUniqueSegmentIDs ();
		resetCurrentContent ();
	}

	protected void setLastSavedScrollPosition () {
		table.scrollRectToVisible (lastSavedScrollPosition);
	}

	protected void saveLastSavedScrollPosition () {
		// Checked against the scroll pane because on the first rebuild neither it nor table exists
		// yet.
		if (tableScrollPane != null) lastSavedScrollPosition = table.getVisibleRect ();
	}

	@Override
	public void propertyChange (PropertyChangeEvent evt) { // We don't catch any property changes for the moment

	}

	@Override
	public void stateChanged (ChangeEvent e) { // We don't catch any state changes for the moment

	}

	/**
	 * Unlike actionPerformed, this does not rebuild the table.
	 */
	public void generateUniqueSegmentIDs () {
		spokenDialog.generateUniqueSegmentIDs ();
	}

	public void write (String filename) {
		spokenDialog.writeDialog (filename);
	}

	/**
	 * The dialogue itself serves as the lookup from segment ID to segment.
	 */
	public SegmentIDInterface getSegmentIDInterface () {
		return spokenDialog;
	}

	@Override
	public SpokenDialog getSpokenDialog () {
		return spokenDialog;
	}

	public ResetableContentsInterface getMonologDisplayObject () {
		return monologDisplayObject;
	}

	public void setMonologDisplayObject (ResetableContentsInterface monologDisplayObject) {
		this.monologDisplayObject = monologDisplayObject;
	}
}
