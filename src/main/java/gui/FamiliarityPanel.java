/*
 * A form that asks four Yes, No or Not Sure questions about how familiar the annotator is with a
 * dialogue, shown below the dialogue's context text. init builds the layout from the fields set by
 * a constructor and preselects each answer from the AnnotatorFamiliarity object it was given. On
 * OK, ButtonListener checks every question in order, writes all four answers into that same object
 * and closes the enclosing window. Cancel closes the window without writing anything, so the
 * caller reads the result from the object it passed in.
 */
package gui;

import data.AnnotatorFamiliarity;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class FamiliarityPanel extends JPanel {

	private static final long serialVersionUID = -35462100630696373L;

	/**
	 * Shared with the caller and changed in place when OK succeeds.
	 */
	private AnnotatorFamiliarity familiarity;
	private String context;
	/**
	 * Chooses between welcomeMessage (true) and promptMessage (false) as the heading.
	 */
	private boolean loading;

	private static final String welcomeMessage = "<html>" +
												"You have not worked on this file before. Please read the information<br>" +
												"given in Context and answer the questions below." +
												"<p><br></p>" +
												"</html>";
	private static final String promptMessage = "<html>" +
												"Please read the information " +
												"given in Context and answer the questions below." +
												"<p><br></p>" +
												"</html>";

	private JLabel welcomeLabel;

	private JLabel dialogueLabel;
	private JLabel contextLabel;
	private JLabel speaker1Label;
	private JLabel speaker2Label;

	private ButtonGroup dialogueButtons;
	private JPanel dialogueButtonsPanel;

	private ButtonGroup contextButtons;
	private JPanel contextButtonsPanel;

	private ButtonGroup speaker1Buttons;
	private JPanel speaker1ButtonsPanel;

	private ButtonGroup speaker2Buttons;
	private JPanel speaker2ButtonsPanel;

	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Relies on familiarity and context being set already; both constructors call it last.
	 */
	protected void init () {
		setLayout (new GridLayout2 (0, 1));

		welcomeLabel = new JLabel (loading ? welcomeMessage : promptMessage);
		add (welcomeLabel);

		// Wraps at word boundaries inside a fixed 400 by 140 preferred area, so long context
		// scrolls instead of stretching the form.
		JTextArea contextTextArea = new JTextArea (context);
		contextTextArea.setLineWrap (true);
		contextTextArea.setWrapStyleWord (true);
		JScrollPane contextTextAreaScrollPane = new JScrollPane (contextTextArea);
		contextTextAreaScrollPane.setBorder (BorderFactory.createTitledBorder ("Context"));
		contextTextAreaScrollPane.setBackground (getBackground ());
		contextTextAreaScrollPane.setPreferredSize (new Dimension (400, 140));
		add (contextTextAreaScrollPane);

		// An empty HTML paragraph used as vertical space.
		add (new JLabel ("<html><p><br></p></html>"));

		// Each question label is added just before its button panel, so label and answers sit side
		// by side.
		JPanel form = new JPanel (new GridLayout2 (0,2));

		dialogueLabel = new JLabel ("1. Have you watched or read this interview before?");
		form.add (dialogueLabel);
		dialogueButtons = new ButtonGroup ();
		dialogueButtonsPanel = addButtons (dialogueButtons, familiarity.getSeenDialogue ());
		form.add (dialogueButtonsPanel);

		contextLabel = new JLabel ("2. Are you familiar with the political/historical context?");
		form.add (contextLabel);
		contextButtons = new ButtonGroup ();
		contextButtonsPanel = addButtons (contextButtons, familiarity.getFamiliarContext ());
		form.add (contextButtonsPanel);

		speaker1Label = new JLabel ("3. Have you heard of the interviewer?");
		form.add (speaker1Label);
		speaker1Buttons = new ButtonGroup ();
		speaker1ButtonsPanel = addButtons (speaker1Buttons, familiarity.getFamiliarSpeaker1 ());
		form.add (speaker1ButtonsPanel);

		speaker2Label = new JLabel ("4. Have you heard of the interviewee?");
		form.add (speaker2Label);
		speaker2Buttons = new ButtonGroup ();
		speaker2ButtonsPanel = addButtons (speaker2Buttons, familiarity.getFamiliarSpeaker2 ());	
		form.add (speaker2ButtonsPanel);

		ButtonListener buttonListener = new ButtonListener ();

		JPanel buttonsPanel = new JPanel (new GridLayout2 (0,4));

		// Two blank labels fill the row ahead of OK and Cancel.
		buttonsPanel.add (new JLabel ("                "));
		buttonsPanel.add (new JLabel ("                "));
		okButton = new JButton ("OK");
		okButton.addActionListener (buttonListener);		
		buttonsPanel.add (okButton);
		cancelButton = new JButton ("Cancel");
		cancelButton.addActionListener (buttonListener);		
		buttonsPanel.add (cancelButton);

		okButton.setPreferredSize (new Dimension (80, 30));
		cancelButton.setPreferredSize (new Dimension (80, 30));
		add (form);
		add (new JLabel (" "));
		add (buttonsPanel);
	}

	/**
	 * Builds one mutually exclusive Yes, No or Not Sure group and preselects from the stored
	 * answer. "Yes" and "No" select their own button, any other non-empty text such as "Not Sure"
	 * selects the third, and empty selects nothing. A null oldValue throws on equals.
	 */
	private JPanel addButtons (ButtonGroup group, String oldValue) {
		String buttonLabel1 = "Yes";
		String buttonLabel2 = "No";
		String buttonLabel3 = "Not Sure";

		JRadioButton button1 = new JRadioButton (buttonLabel1);
		JRadioButton button2 = new JRadioButton (buttonLabel2);
		JRadioButton button3 = new JRadioButton (buttonLabel3);

		if      (oldValue.equals (buttonLabel1)) button1.setSelected (true);
		else if (oldValue.equals (buttonLabel2)) button2.setSelected (true);
		else if (!oldValue.isEmpty ())					button3.setSelected (true);

		// The group makes the three buttons exclusive, and the panel only lays them out.
		group.add (button1);
		group.add (button2);
		group.add (button3);
		JPanel buttonsPanel = new JPanel ();
		buttonsPanel.add (button1);
		buttonsPanel.add (button2);
		buttonsPanel.add (button3);
		return buttonsPanel;
	}

	public FamiliarityPanel (AnnotatorFamiliarity familiarity, String context, boolean loading) {
		super ();
		this.familiarity = familiarity;
		this.context = context;
		this.loading = loading;
		init ();
	}

	/**
	 * Starts with a fresh record, empty context and the first-time welcome text.
	 */
	public FamiliarityPanel () {
		super ();
		familiarity = new AnnotatorFamiliarity ();
		context = "";
		loading = true;
		init ();
	}

	private class ButtonListener implements ActionListener {

		/**
		 * Returns the text of the selected button, or null (after showing a
		 * message) when no button of the group is selected.
		 */
		private String checkButtonGroup (ButtonGroup buttonGroup, String question) {
			// No selection means the question is unanswered; the user is told which one and null
			// is returned.
			if (buttonGroup.getSelection () == null) {
				JOptionPane.showMessageDialog (null, "Please answer question " + question, "Error", JOptionPane.INFORMATION_MESSAGE);
				return null;
			}

			// The group holds only a button model, so the buttons are walked to find the selected
			// one's label.
			Enumeration<AbstractButton> buttons = buttonGroup.getElements ();
			while (buttons.hasMoreElements ()) {
				JRadioButton button = (JRadioButton) buttons.nextElement ();
				if (button.isSelected ()) return button.getText ();
			}
			return "";
		}

		@Override
		public void actionPerformed (ActionEvent e) {
			Object source = e.getSource ();
			// Stops at the first unanswered question, so later questions are not checked and the
			// record is not touched.
			if (source == okButton) {
				String dialogue = checkButtonGroup (dialogueButtons, "1.");
				if (dialogue == null) return;

				String context = checkButtonGroup (contextButtons, "2.");
				if (context == null) return;

				String speaker1 = checkButtonGroup (speaker1Buttons, "3.");
				if (speaker1 == null) return;

				String speaker2 = checkButtonGroup (speaker2Buttons, "4.");
				if (speaker2 == null) return;

				// Written only after all four checks pass, so a partly answered form never changes
				// the record.
				familiarity.setSeenDialogue (dialogue);
				familiarity.setFamiliarContext (context);
				familiarity.setFamiliarSpeaker1 (speaker1);
				familiarity.setFamiliarSpeaker2 (speaker2);

				// Closing the window that holds the button lets the caller's blocking dialog call
				// return.
				SwingUtilities.getWindowAncestor ((Component) e.getSource ()).dispose ();
				return;
			}
			// Any other source, here Cancel, closes the window without saving.
			SwingUtilities.getWindowAncestor ((Component) e.getSource ()).dispose ();
		}


	}
}
