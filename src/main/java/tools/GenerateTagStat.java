/*
 * Counts tagged dialog segments per move across a set of dialogs and writes the counts as a
 * LaTeX-style table. computeStat loads each dialog, records the speaker's total segments,
 * decorative segments and per-move matches, and writes every matched segment to Segments_all.txt.
 * printStat then renders the counts as &-separated columns, one per dialog plus a TOTAL column.
 * Each row ends with a LaTeX line break and \hline.
 */
package tools;

import data.DialogSegment;
import data.SpokenDialog;
import data.Util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GenerateTagStat {
	
	/**
	 * When true, printStat writes each count as a fraction of that dialog's TOTALMOVES, formatted
	 * by df to at most two decimals.
	 */
	boolean writeProportion=false;
	DecimalFormat df = new DecimalFormat("#.##");
    
	protected static String outputStatDirName =
		"/home/user/projects/CODA/D2MToolTranslation/analysis/dialogtagstat/qg-workshop/";

	public GenerateTagStat() {
	}	
	
	public void computeStat(String[] dialognames,
							String evalTagsType,
							SpokenDialog.SegmenttypeMatch segMatchType,
							String speaker) throws IOException {

		HashMap<String, HashMap<String, Integer>> statSummary 
			= new HashMap<String,HashMap<String,Integer>>();


		try (BufferedWriter bwriter = new BufferedWriter(new FileWriter(outputStatDirName + "Segments_all.txt"))) {
		
			for (String fname : dialognames) {
			
				// Util keeps the current directory and file name as shared static state, so both
				// must be set before readDialog for each dialog.
				Util.setCurrentDirectory("/home/user/projects/CODA/D2MToolTranslation/" +fname+"/Annotator");
				Util.setCurrentDialogInputFileName(fname+".xml");
			
			
				System.out.println("GetTagStat: input file " + Util.getCurrentDialogInputFileName()); 
				HashMap<String, Integer> fileStat = new HashMap<String, Integer>();
			
				String[] primarySegmentMoves = Util.getArrayOfEvalMapPrimarySegmentMoves(evalTagsType);
			
				SpokenDialog sd = new SpokenDialog();
			
				sd.readDialog(Util.getCurrentDialogInputFileName());

				// TOTALMOVES and decorative sit in the same map as the move counts, so printStat
				// also prints them as rows.
				fileStat.put("TOTALMOVES", sd.getNumSegments(speaker));
			
				List<DialogSegment> decorativeSegs = sd.getSegmentListWithType("decorative", speaker);
				fileStat.put("decorative", decorativeSegs.size());
			
				for (String move: primarySegmentMoves) {

					List<DialogSegment> matchingSegs;
				
					// A null speaker selects the overload without a speaker argument.
					if (speaker == null) {
						matchingSegs = sd.getSegmentListWithTag(move, segMatchType);
					}
					else
						matchingSegs = sd.getSegmentListWithTag(move, segMatchType, speaker);
				
					System.out.println(move + ", " + matchingSegs.size());

					// A move name listed twice overwrites its earlier count, and its segments are
					// written twice.
					fileStat.put(move, matchingSegs.size());
				
					Iterator<DialogSegment> iter = matchingSegs.iterator();
					while (iter.hasNext()) {
						DialogSegment seg = iter.next();
						bwriter.write( seg.toString() + "\n");
					}
				
				}
			
				statSummary.put(fname, fileStat);
			}
		}
		
		// This runs only after the segment writer is closed; the output file name embeds the eval
		// tags type.
		printStat(dialognames, statSummary, evalTagsType, outputStatDirName + "TagStat_" + evalTagsType + ".txt");
	}
	
	public void printStat(String[] dialognames,
			HashMap<String, HashMap<String, Integer>> statSummary,
			String evalType,
			String outputStatFileName)  {

		
// Write stat to the file
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(outputStatFileName))) {

			//write headers first;
			bw.write("tag");
			for (String fname : dialognames) {
				bw.write("&" + fname);	
			}
			
			bw.write("&TOTAL\n");
			int total=0;
			for (String fname : dialognames) {
				// The header row's numbers are each dialog's TOTALMOVES; total is their sum and is
				// the denominator for the last column's proportions.
				bw.write("&" + statSummary.get(fname).get("TOTALMOVES"));

				total+= statSummary.get(fname).get("TOTALMOVES").intValue();
			}
			// The Java literal emits three backslashes followed by hline: a LaTeX row end, then
			// \hline.
			bw.write("&"+ total + "\t\\\\\\hline\n");
			
			
			
			// Rows follow the HashMap key order of the first dialog's map. Every other dialog's
			// map must hold each of those keys, or get(move).intValue() throws
			// NullPointerException.
			Iterator<String> movetypeIter = statSummary.get(dialognames[0]).keySet().iterator();

			while (movetypeIter.hasNext()) {
		
				String move = movetypeIter.next();

		
				bw.write(move);
				
				int sum =0;
				for (String fname : dialognames) {
					
					int num = statSummary.get(fname).get(move).intValue();
					sum += num;

					// Example: with writeProportion set, 10 matches out of 30 TOTALMOVES prints
					// 0.33.
					if (writeProportion)
						bw.write("&" + df.format((double)num / statSummary.get(fname).get("TOTALMOVES").intValue()));
					else 
						bw.write("&" + num);
						
					
					
				}
				
				if (writeProportion)
					bw.write("&" + df.format((double)sum / total) + "\t\\\\\\hline\n");	
				else 
					bw.write("&" + sum + "\t\\\\\\hline\n");	
				
			}
			

			System.out.println("Wrote output to " + outputStatFileName);
		}
		
		catch (IOException ex) {
			ex.printStackTrace();
		}
		
	}

	
	public static void main(String[] args) {

		       
		String[] TwainDialogNames={"Twain-part5-more-about-machine",
								   "Twain-part6-DifficultQuestion",
								   "Twain-part6-FreeWill",
								   "Twain-part6-InstinctAndThought"};
		
		String[] AllDialogNames={"Twain-part1_1"};

		
		String[] MathDialogNames={"MathDialog_part1","MathDialog_part2-3","MathDialog_part4_1"};
		
		new Util();
		
		GenerateTagStat tagstat = new GenerateTagStat();



		try {
			// Only AllDialogNames is processed, with the MergeInitResp tag set, first-tag matching
			// and no speaker filter.
			tagstat.computeStat(AllDialogNames, "MergeInitResp", SpokenDialog.SegmenttypeMatch.FirstTagOnly,null);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		
	}

		
	
}
