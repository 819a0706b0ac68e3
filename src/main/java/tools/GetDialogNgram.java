/*
 * Writes one line per dialog to a fixed ngrams file, each line being the string
 * SpokenDialog.getDaNgram returns for that dialog. Each dialog is found by setting Util's shared
 * current directory and input file name, and both setters must run before readDialog.
 */
package tools;

import data.SpokenDialog;
import data.Util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DecimalFormat;

public class GetDialogNgram {
	
	boolean writeProportion=false;
	DecimalFormat df = new DecimalFormat("#.##");
    
	protected static String outputStatFileName =
		"/home/user/projects/CODA/D2MToolTranslation/analysis/dialogstat/ngrams.txt";

	public GetDialogNgram() {
	}	
	
	public void printNgram(String[] dialognames) {
 	
		try (BufferedWriter outputBuffer = new BufferedWriter(new FileWriter(outputStatFileName))) {
		
			for (String fname : dialognames) {
			
				Util.setCurrentDirectory("/home/user/projects/CODA/D2MToolTranslation/" +fname+"/Annotator");
				Util.setCurrentDialogInputFileName(fname+".xml");
			
			
				System.out.println("GetTagStat: input file " + Util.getCurrentDialogInputFileName()); 
			
				SpokenDialog sd = new SpokenDialog();
			
				sd.readDialog(Util.getCurrentDialogInputFileName());

				String ngram = sd.getDaNgram();
			
				outputBuffer.write(ngram + "\n");
			}
			
			System.out.println("Wrote output to " + outputStatFileName);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
	}
	
	public static void main(String[] args) {

		       
		String[] TwainDialogNames={"Twain-part1_1","Twain-part2-SecuringAproval-1","Twain-part2-SecuringAproval-2",
									"Twain-part4-admonition","Twain-part5-more-about-machine",
									"Twain-part6-DifficultQuestion",
									"Twain-part6-FreeWill",
									"Twain-part6-InstinctAndThought",
									"Twain-part6-MasterPassion"
								};
		
		String[] MathDialogNames={"MathDialog_part1","MathDialog_part2-3","MathDialog_part4_1"};
		
		String[] LewisDialogNames={"LewisHoles","LewisHoles_part2"};
		
		String[] BerkeleyDialogNames={"Berkeley_Phil_Hyl_dialog1_part1","Berkeley_Phil_Hyl_dialog1_part2",
										"Berkeley_Phil_Hyl_dialog1_part3",
										"Berkeley_Phil_Hyl_dialog1_part4"};

		new Util();
		
		GetDialogNgram ngram = new GetDialogNgram();
		
		
		// Only LewisDialogNames is passed, so the file gets two lines.
		ngram.printNgram(LewisDialogNames);

		
	}

		
	
}
