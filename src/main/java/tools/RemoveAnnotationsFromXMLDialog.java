/*
 * Reads the current dialogue input file that Util names, removes its annotations, and writes the
 * result beside it with a ".clearanno.xml" suffix.
 */
package tools;

import data.SpokenDialog;
import data.Util;

public class RemoveAnnotationsFromXMLDialog {
	
	public static final String USAGE_STRING = "tools.RemoveAnnotationsFromXMLDialog";

	public static void main(String[] args) {
		new Util();
		SpokenDialog sd = new SpokenDialog();
		sd.readDialog(Util.getCurrentDialogInputFileName());
		sd.removeAnnotations();
		sd.writeDialog(Util.getCurrentDialogInputFileName() + ".clearanno.xml");
	}

}
