package gui;

import data.SegmentArray;
import data.SpokenDialog;
import data.Turn;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a specialisation of JPanel, which displays a SpokenDialog in a
 * JTable inside a JScrollPane.
 *
 */

@SuppressWarnings("serial")
public class DialogPanel extends JPanel
implements ActionListener, ChangeListener, PropertyChangeListener, SpokenDialogAccessInterface {

	SpokenDialog spokenDialog;
	MonologPanel parentPanel;
	JScrollPane tableScrollPane;
	JTable table;

	/**
	 * parent must provide the frame used by the turn editor, and sd must not be null because it is
	 * iterated on rebuild.
	 */
	public DialogPanel (MonologPanel parent, SpokenDialog sd) {
		super ();

		parentPanel = parent;
		resetContent (sd);
	}

	public void resetCurrentContent () {
		table = new JTable (new DialogDisplayTableModel (this));
		table.setPreferredScrollableViewportSize (new Dimension (700, 600));
		table.setFillsViewportHeight (true);

		Iterator <Turn> iter = spokenDialog.iterator ();

		while (iter.hasNext ()) {
			Turn turn = iter.next ();
			// Each turn's index is used as its row number, so indices must be valid rows of the
			// table.
			table.setRowHeight (turn.getIndex (), turn.getRowHeight ());
		}
		// This sets a uniform height for every row, overriding the per-turn heights set just
		// above.
		table.setRowHeight (40);
		TextAreaTableCellRenderer renderer = new TextAreaTableCellRenderer ();
		table.setDefaultRenderer (String.class, renderer);
		table.setDefaultRenderer (SegmentArray.class, new TurnAnnotatorRenderer ());
		table.setDefaultEditor (SegmentArray.class, new TurnAnnotatorEditor (parentPanel.getFrame ()));
		tableScrollPane = new JScrollPane (table);
		removeAll ();
		add (tableScrollPane);
		updateUI ();
	}

	@Override
	public SpokenDialog getSpokenDialog () {
		return spokenDialog;
	}

	public void resetContent (SpokenDialog sd) {
		spokenDialog = sd;
		resetCurrentContent ();
	}

	@Override
	public void actionPerformed (ActionEvent e) { // We don't catch any action events for the moment

	}

	@Override
	public void propertyChange (PropertyChangeEvent evt) { // We don't catch any property changes for the moment

	}

	@Override
	public void stateChanged (ChangeEvent e) { // We don't catch any state changes for the moment
	}
}
