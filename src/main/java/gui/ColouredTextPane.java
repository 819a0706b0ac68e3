/*
 * A JTextPane that colours the background or foreground of the character range from indexStart up
 * to, but not including, indexEnd. Each method briefly selects that range, applies the colour to
 * the selection, then puts the previous selection back.
 */
package gui;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

@SuppressWarnings("serial")
public class ColouredTextPane extends JTextPane {

	public void setBackgroundColour (Color colour, int indexStart, int indexEnd) {
		// An empty or reversed range leaves the text unchanged.
		if (indexStart < indexEnd) {
			StyleContext sc = StyleContext.getDefaultStyleContext ();
			AttributeSet aset = sc.addAttribute 
					(SimpleAttributeSet.EMPTY, StyleConstants.Background,
							colour);

			// setCharacterAttributes works on the current selection, so the user's selection is
			// saved first and restored afterwards; false merges the colour with the existing
			// attributes instead of replacing them.
			int selStart = getSelectionStart ();
			int selEnd = getSelectionEnd ();
			setSelectionStart (indexStart);
			setSelectionEnd (indexEnd);
			setCharacterAttributes (aset, false);
			setSelectionStart (selStart);
			setSelectionEnd (selEnd);
		}
	}

	public void setForegroundColour (Color colour, int indexStart, int indexEnd) {
		if (indexStart < indexEnd) {
			StyleContext sc = StyleContext.getDefaultStyleContext ();
			AttributeSet aset = sc.addAttribute 
					(SimpleAttributeSet.EMPTY, StyleConstants.Foreground,
							colour);

						int selStart = getSelectionStart ();
						int selEnd = getSelectionEnd ();

			setSelectionStart (indexStart);
			setSelectionEnd (indexEnd);
			setCharacterAttributes (aset, false);

			setSelectionStart (selStart);
			setSelectionEnd (selEnd);
		}
	}
}
