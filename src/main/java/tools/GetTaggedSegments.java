/*
 * Dumps the segments of a fixed list of dialogs into one file, one segment per line prefixed by
 * the dialog name and a tab. Each dialog is loaded after pointing Util's shared current directory
 * and input file name at name/Annotator/name.xml under the project root. The segments fetched with
 * an empty tag are then written in list order.
 */
package tools;

import data.DialogSegment;
import data.SpokenDialog;
import data.Util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class GetTaggedSegments {
	
	public static final String USAGE_STRING = "GetTaggedSegments <INPUTFILENAME>  <MOVE>";

	/**
	 * This is the same path that GenerateTagStat.computeStat writes to, so running either tool
	 * overwrites the other's output.
	 */
	protected static String outputFileName =
		"/home/user/projects/CODA/D2MToolTranslation/analysis/dialogtagstat/qg-workshop/Segments_all.txt";

	public GetTaggedSegments() {
	}	
	
	
	public static void main(String[] args) {

		       
		String[] AllDialogNames={"Twain-part1_1","Twain-part2-SecuringAproval-1","Twain-part2-SecuringAproval-2",
				"Twain-part4-admonition","Twain-part5-more-about-machine","Twain-part6-DifficultQuestion",
				"Twain-part6-FreeWill","Twain-part6-InstinctAndThought","Twain-part6-MasterPassion",
				"MathDialog_part1","MathDialog_part2-3","MathDialog_part4_1",
				"LewisHoles","LewisHoles_part2",
				"Berkeley_Phil_Hyl_dialog1_part1","Berkeley_Phil_Hyl_dialog1_part2","Berkeley_Phil_Hyl_dialog1_part3","Berkeley_Phil_Hyl_dialog1_part4"};

		
		new Util();
		
		try (BufferedWriter bwriter = new BufferedWriter(new FileWriter(outputFileName))) {
			for (String fname : AllDialogNames) {
				
				Util.setCurrentDirectory("/home/user/projects/CODA/D2MToolTranslation/" +fname+"/Annotator");
				Util.setCurrentDialogInputFileName(fname+".xml");
				
				
				System.out.println("GetTagStat: input file " + Util.getCurrentDialogInputFileName()); 
				SpokenDialog sd = new SpokenDialog();
				
				sd.readDialog(Util.getCurrentDialogInputFileName());

				//get all segments
				List<DialogSegment> matchingSegs = sd.getSegmentListWithTag("", SpokenDialog.SegmenttypeMatch.FirstTagOnly);
				
				
				Iterator<DialogSegment> iter = matchingSegs.iterator();
				while (iter.hasNext()) {
					DialogSegment seg = iter.next();
					bwriter.write(fname + "\t" + seg.toString() + "\n");
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	
	}
	
}
