package gui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * One line of status text at the bottom of the main window.
 */
@SuppressWarnings("serial")
public class StatusBar extends JLabel {

	public StatusBar() {
		// A single space rather than "" keeps the label one line tall while no status is shown.
		super(" ");
		setBorder(BorderFactory.createLoweredBevelBorder());
	}
}
