package gui;

import data.DialogSegment;
import data.MonologueSnippet;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Modal editor for one MonologueSnippet. Only Save writes the edited text back into the snippet;
 * the segments are shown read-only.
 */
class MonologSnippetEditDialog extends JDialog implements ActionListener,
		PropertyChangeListener {

	private JTextArea snippetField;
	private JTextArea segmentDisplayArea;
	private SegmentsListModel segListModel;

	private JOptionPane optionPane;

	private String btnString1 = "Save";
	private String btnString2 = "Cancel";

	private MonologueSnippet monoSnip;

	/** Creates the reusable dialog. */
	public MonologSnippetEditDialog(Frame aFrame, MonologueSnippet mSnip) {
		super(aFrame, true);
		monoSnip = mSnip;
		setTitle("Snippet");

		snippetField = new JTextArea();
		snippetField.setLineWrap(true);
		snippetField.setWrapStyleWord(true);
		snippetField.setBorder(BorderFactory.createTitledBorder("Monologue snippet:"));
		snippetField.setText(monoSnip.getMonologueString());

		segmentDisplayArea = new JTextArea();
		segmentDisplayArea.setLineWrap(true);
		segmentDisplayArea.setWrapStyleWord(true);
		segmentDisplayArea.setBorder(BorderFactory.createTitledBorder("Segments:"));
		segmentDisplayArea.setEditable(false);

		ArrayList<DialogSegment> segs = monoSnip.getDialogueSegments();
		Iterator<DialogSegment> iter = segs.iterator();
		String segsText = new String();
		while(iter.hasNext()){
			DialogSegment seg = iter.next();
			// One segment per line, in the order getDialogueSegments returns.
			segsText += seg.toString()+"\n";
		}
		
		segmentDisplayArea.setText(segsText);
		// Create the components to be displayed and the dialog
		// buttons with their text.
		Object[] array = { segmentDisplayArea, snippetField };
		Object[] options = { btnString1, btnString2 };

		// Create the JOptionPane.
		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, options, options[0]);
		// Make this dialog display it.
		setContentPane(optionPane);

		// Handle window closing correctly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				// Instead of directly closing the window,
				// we're going to change the JOptionPane's
				// value property.
				optionPane.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
			}
		});

		// Ensure the text field always gets the first focus.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {
				snippetField.requestFocusInWindow();
			}
		});

		// Register an event handler that reacts to option pane state
		// changes.
		optionPane.addPropertyChangeListener(this);
	}

	/**
	 * Any ActionEvent counts as Save.
	 */
	public void actionPerformed(ActionEvent e) {
		optionPane.setValue(btnString1);
	}

	/** This method reacts to state changes in the option pane. */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		// The isVisible check skips events fired while the dialog is hidden, including the reset
		// below.
		if (isVisible() && e.getSource() == optionPane
				&& (JOptionPane.VALUE_PROPERTY.equals(prop) || "inputValue".equals(prop))) {
			Object value = optionPane.getValue();

			// This is the event from the reset at the next statement.
			if (value == JOptionPane.UNINITIALIZED_VALUE) {
				// ignore reset
				return;
			}

			// Reset the JOptionPane's value.
			// If you don't do this, then if the user
			// presses the same button next time, no
			// property change event will be fired.
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

			if (btnString1.equals(value)) {
				monoSnip.setMonologueString(snippetField.getText());
				clearAndHide();

			} else { // user closed dialog or clicked cancel
				clearAndHide();
			}
		}
	}

	/** This method clears the dialog and hides it. */
	public void clearAndHide() {
		// Clears only the text area; the snippet keeps whatever was saved.
		snippetField.setText(null);
		setVisible(false);
	}
}
