/*
 * A list of AWT colours; the sized constructor fills it with that many entries alternating blue,
 * red, blue, and so on.
 */
package gui;

import java.awt.Color;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class ColorArray extends ArrayList<Color> {
	public ColorArray () {
		super ();
	}

	public ColorArray (int size) {
		super ();

		boolean blue = true;

		for (int i = 0; i < size; i++) {
			Color colour = blue ? Color.BLUE : Color.red;
			add (colour);
			blue = !blue;
		}
	}
}
