package gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * This class provides support for multi-line elements in JList objects.
 */
public class MultiLineListRenderer extends DefaultListCellRenderer {

	protected int numLines;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		String text = "<html>";
		int i = 0;
		// at least one character per line, so narrow lists still terminate
		final int width = Math.max(1, list.getWidth() / 10);
		System.err.println("in MultiLineListRenderer width="+width);
		final String strval = value.toString();
		// Reset on every call, so it reflects the cell rendered most recently.
		numLines = 0;
		while (i < strval.length()) {
			text += strval.substring(i, strval.length() < i + width ? strval.length()
					: i + width);
			text += "<br>";
			i += width;
			numLines++;
		}
		text += "</html>";
		lbl.setText(text);
		
        return lbl;	
	}
	

    // only valid after a JList being rendered
    public int getNumLines(){
    	return numLines;
    }
}
