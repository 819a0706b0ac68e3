/*
 * Builds a Swing form that asks an annotator five questions, prefills it from an AnnotatorProfile,
 * and writes the answers back to that profile when OK passes validation. The constructors store
 * the profile and the firstTime flag, then call init, which lays out the questions and uses
 * addButtons for each two-choice question. addButtons registers each radio button in
 * firstButtonFields or otherButtonFields, mapped to its free-text field, and FormListener later
 * uses those maps to clear and show or hide that field. ButtonListener checks the answers in
 * question order and stops at the first missing one. Only when every check passes does it call the
 * profile setters and close the window; Cancel closes it without touching the profile.
 */
package gui;

import data.AnnotatorProfile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ProfilePanel extends JPanel  {
	
	private static final long serialVersionUID = -46439701443974588L;
	private AnnotatorProfile profile;
	private boolean firstTime;
		
	private static final String welcomeMessage = "<html><b>Welcome!</b><br>As this is the first time you use the annotation tool, we would like to " +
			"collect some information.<br>";
	private static final String promptMessage = "Please answer the questions below:<p> <br></p></html>";
	
	private JLabel welcomeLabel;
	private JLabel nameLabel;
	private JLabel motherTongueLabel;
	private JLabel countryOriginLabel;
	private JLabel yearsResidenceLabel;
	private JLabel previousExperienceLabel;
	
	private JTextField nameField;
	private ButtonGroup motherTongueButtons;
	private JPanel motherTongueButtonsPanel;
	private JTextField motherTongueOtherField;
	private ButtonGroup countryOriginButtons;
	private JPanel countryOriginButtonsPanel;
	private JTextField countryOriginOtherField;
	private JComboBox yearsResidenceChooser;
	private ButtonGroup previousExperienceButtons;
	private JPanel previousExperienceButtonsPanel;
	
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * Both maps are filled by addButtons: the first button of a pair is a key here and the second
	 * in otherButtonFields, and both keys lead to the same text field.
	 */
	Map<JRadioButton, JTextField> firstButtonFields = new HashMap<JRadioButton, JTextField>();
	Map<JRadioButton, JTextField> otherButtonFields = new HashMap<JRadioButton, JTextField>();
	
	/**
	 * Reads profile and firstTime, so both must be assigned before this runs; it also replaces the
	 * BorderLayout passed to super with a one-column grid.
	 */
	protected void init() {
		
		// Create overall form layout
		setLayout(new GridLayout2(0, 1));
		
		// Welcome message, if first time
		String message = firstTime? welcomeMessage + promptMessage : "<html>" + promptMessage;
		// promptMessage closes the html tag that welcomeMessage opens; when firstTime is false,
		// only an opening html tag is prepended, so the label renders as HTML either way.
		welcomeLabel = new JLabel(message);
		add(welcomeLabel);
		
		// Contains all questions
		JPanel form = new JPanel(new GridLayout(0, 2));
				
		// 1. What is your name?
		nameLabel = new JLabel("1. What is your name?");
		form.add(nameLabel);
		nameField = new JTextField(profile.getName());
		// A three-column grid with two empty labels keeps the text field to the first third of its
		// cell; the same padding is used for the years chooser.
		JPanel namePanel = new JPanel(new GridLayout(0,3));
		namePanel.add(nameField);
		namePanel.add(new JLabel());
		namePanel.add(new JLabel());
		form.add(namePanel);
		
		// 2. What is your first language?
		motherTongueLabel = new JLabel("2. What is your first language?");
		form.add(motherTongueLabel);
		// The field starts with the stored answer because addButtons reads its text to choose the
		// preselected button: a stored "English" selects English and hides the field, "French"
		// selects Other and shows it, and an empty value selects nothing and leaves the field
		// visible.
		motherTongueOtherField = new JTextField(profile.getMotherTongue());
		motherTongueButtons = new ButtonGroup();
		motherTongueButtonsPanel = addButtons(motherTongueButtons, "English", "Other", motherTongueOtherField);
		form.add(motherTongueButtonsPanel);
		
		// 3. What is your nationality?
		countryOriginLabel = new JLabel("3. What is your nationality?");
		form.add(countryOriginLabel);
		countryOriginOtherField = new JTextField(profile.getCountryOrigin());
		countryOriginButtons = new ButtonGroup();
		countryOriginButtonsPanel = addButtons(countryOriginButtons, "British", "Other", countryOriginOtherField);
		form.add(countryOriginButtonsPanel);
		
		// 4. How many years have you lived in the UK?
		yearsResidenceLabel = new JLabel("4. How many years have you lived in the UK?");
		form.add(yearsResidenceLabel);
		// Items are "0" to "9" plus "10+", eleven in all; the first item added becomes the
		// selection, so question 4 always has an answer and is not validated on OK.
		yearsResidenceChooser = new JComboBox();
		for (int i = 0; i < 10; i++)
			yearsResidenceChooser.addItem(Integer.toString(i));
		yearsResidenceChooser.addItem("10+");	
		String oldValue = profile.getYearsResidence();
		// getYearsResidence must not return null here; a stored value that is not one of the
		// eleven items leaves the selection unchanged, because the combo box is not editable.
		if (!oldValue.isEmpty())
			yearsResidenceChooser.setSelectedItem(oldValue);
		JPanel yearsPanel = new JPanel(new GridLayout(0,3));
		yearsPanel.add(yearsResidenceChooser);
		yearsPanel.add(new JLabel());
		yearsPanel.add(new JLabel());
		form.add(yearsPanel);
		
		// 5. Do you have previous experience in dialogue annotation?
		previousExperienceLabel = new JLabel("5. Previous experience in dialogue annotation?");
		form.add(previousExperienceLabel);		
		// The stored "Yes" or "No" goes into a field only so that addButtons preselects the
		// matching button: "Yes" matches the first label, and "No" takes the non-empty branch and
		// selects the second button. The field is then hidden, and its text is never read when
		// saving.
		JTextField experience = new JTextField(profile.getPreviousExperience());
		previousExperienceButtons = new ButtonGroup();	
		previousExperienceButtonsPanel = addButtons(previousExperienceButtons, "Yes", "No", experience);
		experience.setVisible(false);
		form.add(previousExperienceButtonsPanel);

		// Create Ok/Cancel buttons
		ButtonListener buttonListener = new ButtonListener();
		
		// Two empty labels in a four-column grid push OK and Cancel into the right half of the
		// row.
		JPanel buttonsPanel = new JPanel(new GridLayout(0,4));
		buttonsPanel.add(new JLabel());
		buttonsPanel.add(new JLabel());
		okButton = new JButton("OK");
		okButton.addActionListener(buttonListener);
		buttonsPanel.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(buttonListener);
		buttonsPanel.add(cancelButton);
		
		// Add everything to form 
		add(form);
		add(new JLabel(" ")); // dummy label to create extra space
		add(buttonsPanel);
		
	}
	
	// Helper function to generate all radio buttons
	private JPanel addButtons(ButtonGroup group, String buttonLabel1, String buttonLabel2, JTextField otherField) {
		// Each button gets its own FormListener; that listener finds the text field through the
		// maps rather than holding a reference to it.
		JRadioButton button1 = new JRadioButton(buttonLabel1);
		JRadioButton other = new JRadioButton(buttonLabel2);

		button1.addActionListener(new FormListener());
		other.addActionListener(new FormListener());

		firstButtonFields.put(button1, otherField);
		otherButtonFields.put(other, otherField);

		// Works only if the caller has already put the stored answer into otherField.
		String oldValue = otherField.getText();
		if (oldValue.equals(buttonLabel1)) {
			button1.setSelected(true);
			otherField.setVisible(false);
		}
		else {
			otherField.setVisible(true);
			if (!oldValue.isEmpty())
				other.setSelected(true);
		}
		
		group.add(button1);
		group.add(other);

		// Lays out one row as first button, second button, text field.
		JPanel buttonsPanel = new JPanel(new GridLayout(0,3));
		buttonsPanel.add(button1);
		buttonsPanel.add(other);
		buttonsPanel.add(otherField);

		return buttonsPanel;
	}
	
	/**
	 * Assigns profile and firstTime before init, because init reads both.
	 */
	public ProfilePanel(AnnotatorProfile profile, boolean firstTime) {
		super(new BorderLayout());
		this.profile = profile;
		this.firstTime = firstTime;
		init();
	}
	
	/**
	 * Uses a fresh AnnotatorProfile and always shows the welcome text.
	 */
	public ProfilePanel() {
		super(new BorderLayout());
		profile = new AnnotatorProfile();
		firstTime = true;
		init();
	}
	
	/**
	 * Selecting the first button of a pair empties and hides its text field; selecting the second
	 * empties the field and shows it only when the button reads "Other". Each click clears what
	 * was typed, even when the button was already selected.
	 */
	private class FormListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			Object source = actionEvent.getSource();
			if (source instanceof JRadioButton) {
				JRadioButton aButton = (JRadioButton) source;
				if (firstButtonFields.containsKey(aButton)) {
					JTextField otherField = firstButtonFields.get(aButton);
					otherField.setText("");
					otherField.setVisible(false);
				}
				else if (otherButtonFields.containsKey(aButton)) {
					JTextField otherField = otherButtonFields.get(aButton);
					otherField.setText("");
					// only an "Other" answer is typed in; the experience field stays hidden
					otherField.setVisible(aButton.getText().equals("Other"));
				}
			}
		}
	}
	
	/**
	 * One instance serves both OK and Cancel and tells them apart by comparing the event source
	 * with okButton.
	 */
	private class ButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == okButton) {
				
				// Get name 
				if (nameField.getText().isEmpty()) {
					JOptionPane.showMessageDialog(null, "Please enter your name.", "Error", JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Get mother tongue
				String motherTongue;
				// A group with no selection means the question was skipped; otherwise the answer
				// defaults to "English" and is replaced by the typed text only when the selected
				// button is "Other".
				if (motherTongueButtons.getSelection() != null) {			
					motherTongue = "English";
					Enumeration<AbstractButton> buttons = motherTongueButtons.getElements();
					while (buttons.hasMoreElements()) {
						JRadioButton button = (JRadioButton) buttons.nextElement();
						if (button.isSelected() && button.getText().matches("Other")) {
							// The typed text is found through otherButtonFields, because the
							// "Other" button is the second one in its pair.
							motherTongue = otherButtonFields.get(button).getText();
							if (motherTongue.isEmpty()) {
								JOptionPane.showMessageDialog(null, "Please enter your first language.", "Error", JOptionPane.INFORMATION_MESSAGE);
								return;
							}
						}
					}
				}
				else {
					JOptionPane.showMessageDialog(null, "Please answer question 2.", "Error", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
					
				// Get country of origin
				String countryOrigin;
				// Same rule as question 2, with "British" as the answer for the first button.
				if (countryOriginButtons.getSelection() != null) {
					countryOrigin = "British";
					Enumeration<AbstractButton> buttons = countryOriginButtons.getElements();
					while (buttons.hasMoreElements()) {
						JRadioButton button = (JRadioButton) buttons.nextElement();
						if (button.isSelected() && button.getText().matches("Other")) {
							countryOrigin = otherButtonFields.get(button).getText();
							if (countryOrigin.isEmpty()) {
								JOptionPane.showMessageDialog(null, "Please enter your country of origin.", "Error", JOptionPane.INFORMATION_MESSAGE);
								return;
							}
						}
					}				
				}
				else {
					JOptionPane.showMessageDialog(null, "Please answer question 3.", "Error", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
					
				// Get previous experience
				String previousExperience;
				// The answer is the selected button's own label, "Yes" or "No".
				if (previousExperienceButtons.getSelection() != null) {
					previousExperience = "";
					Enumeration<AbstractButton> buttons = previousExperienceButtons.getElements();
					while (buttons.hasMoreElements()) {
						JRadioButton button = (JRadioButton) buttons.nextElement();
						if (button.isSelected())
							previousExperience = button.getText();
					}
				}
				else {
					JOptionPane.showMessageDialog(null, "Please answer question 5.", "Error", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				// Save data from form
				profile.setName(nameField.getText());
				profile.setMotherTongue(motherTongue);
				profile.setCountryOrigin(countryOrigin);
				profile.setYearsResidence(yearsResidenceChooser.getSelectedItem().toString());
				profile.setPreviousExperience(previousExperience);
				
				// Quit
				SwingUtilities.getWindowAncestor((Component) e.getSource()).dispose();
			}
			else { // Cancel
				SwingUtilities.getWindowAncestor((Component) e.getSource()).dispose();
			}
		}
	}
	
}
