/*
 * Loads the dialog named by Util's current input file name, scans the segments fetched with an
 * empty tag, and prints every segment whose primary move is not a key in Util's segment-move map.
 */
package tools;

import data.DialogSegment;
import data.SpokenDialog;
import data.Util;

import java.util.Iterator;
import java.util.List;

public class BadTagSegments {

	
	
	
	public static void main(String[] args) {

		new Util();
		
		System.out.println("GetTagStat: input file " + Util.getCurrentDialogInputFileName()); 
		SpokenDialog sd = new SpokenDialog();
	
		sd.readDialog(Util.getCurrentDialogInputFileName());
		
		//get all segments
		List<DialogSegment> matchingSegs = sd.getSegmentListWithTag("", SpokenDialog.SegmenttypeMatch.FirstTagOnly);
		
		Iterator<DialogSegment> segIter = matchingSegs.iterator();
		while (segIter.hasNext()) {
			DialogSegment seg = segIter.next();
			// Only key membership is tested; the map's values are not read here.
			if (!Util.getSegmentMoves().containsKey(seg.getPrimaryMove()))
				System.out.println("Bad primary move : " + seg.toString());
		}
		
	}
}
