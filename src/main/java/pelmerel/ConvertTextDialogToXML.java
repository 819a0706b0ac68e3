/*
 * Reads a plain-text dialog between two named speakers into a SpokenDialog and writes it to the
 * given output file.
 */
package pelmerel;

import data.SpokenDialog;

public class ConvertTextDialogToXML {
	
	public static final String USAGE_STRING = "ConvertTextDialogToXML <INPUTFILENAME> <OUTPUTFILENAME> <SPEAKER1> <SPEAKER2>";
	
	public static void main(String[] args) {
		
		// Exactly four arguments are required, in the order input file, output file, first
		// speaker, second speaker; any other count prints the usage string to stderr and exits.
		if (args.length != 4) {
			 System.err.println(USAGE_STRING);
			 return;
		}
		System.out.println("ConvertTextDialogToXML: input file " + args[0] + "speaker1: " + args[2] + "speaker2: " + args[3]);
		SpokenDialog sd = new SpokenDialog();		 
		sd.readDialogText(args[0], args[2], args[3]);
		sd.writeDialog(args[1]);
	}
	
}
