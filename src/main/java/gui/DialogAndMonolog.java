package gui;

import data.SpokenDialog;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Holds a dialog and a frame as fields but adds no behaviour of its own.
 */
@SuppressWarnings("serial") 
public class DialogAndMonolog extends JPanel {

	@SuppressWarnings("unused")
	private boolean DEBUG = false; // This is a debugging flag which we don't use

	SpokenDialog spokenDialog;
	JFrame frame;

}
