/*
 * Builds a gold-standard dialogue-act segmentation for each listed dialogue from the XML
 * annotations of four annotators. For each turn, combineSegments pools every annotator's segment
 * start and end offsets. It snaps boundaries that lie within THRESHOLD characters of one another
 * and records which annotator gave which DA code at each one. filterSegments then drops boundaries
 * marked by fewer than THRESHOLD annotators and settles on one code per boundary, relaxing the
 * vote or using labelFrequencies when needed. generateFilteredSegments turns the surviving
 * boundaries into segments that replace annotator 0's, written out as XML. The boundary maps and
 * keyMap are shared instance state, rebuilt for each turn by combineSegments and then changed by
 * the other two methods, so the three must run in that order for every turn.
 */
package tools;

import data.ContentFeature;
import data.DialogSegment;
import data.SegmentArray;
import data.SpokenDialog;
import data.Turn;
import data.Util;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Combine annotations performed by 4 annotators according to threshold value
 */
public class GoldStandard {
	/**
	 * Minimum number of annotators, out of four, who must agree on a boundary or a code;
	 * combineSegments also uses it as the snapping radius, so boundaries up to three characters
	 * apart are merged.
	 */
	private static final int THRESHOLD = 3;

	private static String[] dialoguenames = { "brodie-blair", "pym-osborne",
			"oreilly-hartman", "green-miliband", "paxman-osborne",
			"shaw-thatcher" };

	// The first letter of each name is used as the annotator code in labels
	private static String[] annotators = { "Avery", "Blake", "Casey", "Dana" };

	/**
	 * Indexed by DA code; resolveAmbiguity keeps the candidate with the smallest value, so code 0
	 * (1.0) loses to every other code.
	 */
	private static Double[] labelFrequencies = { 1.0, 0.167661098, 0.214797136,
			0.486873508, 0.041169451, 0.089498807 };

	private static String inputFolder = "data/analysis/annotators/";
	private static String outputFolder = "data/gold-standard/";
	private static String[] segmentDAFunctions;
	/**
	 * Filled in main with each DA function name mapped to its position in segmentDAFunctions; that
	 * position is the one-character code written after each annotator letter, and filterTag reads
	 * codes one character at a time.
	 */
	private static Map<String, Integer> mapDAFunctionToIntValue = new HashMap<String, Integer>();

	private String dialoguename;
	private String[] inputFilenames = new String[annotators.length];
	private String outputFilename;

	/**
	 * For the current turn, maps a character offset to the concatenated two-character votes
	 * (annotator letter plus code), e.g. "A2C2D3" for three votes; filterSegments later overwrites
	 * each value with the resolved code(s).
	 */
	Map<Integer, String> mapStartBoundariesToAnnotators;
	Map<Integer, String> mapEndBoundariesToAnnotators;
	/**
	 * Maps each offset, in ascending order, to its boundary kind: 0 is start only, 1 is end only,
	 * 2 is an end and a start at the same offset.
	 */
	SortedMap<Integer, Integer> keyMap;

	private SpokenDialog[] spokenDialogues;

	public GoldStandard(String dialoguename) {
		this.dialoguename = dialoguename;
		spokenDialogues = new SpokenDialog[annotators.length];
		for (int i = 0; i < annotators.length; i++) {
			// Each annotator's file sits in a folder named after the lower-cased annotator, e.g.
			// inputFolder + "avery-data/data/brodie-blair-annot.xml".
			String inputFilename = inputFolder + annotators[i].toLowerCase()
					+ "-data/data/" + dialoguename + "-annot.xml";
			inputFilenames[i] = inputFilename;
			spokenDialogues[i] = new SpokenDialog();
			spokenDialogues[i].readDialog(inputFilename);
		}
		// Base path with no extension; the per-dialogue directory must already exist, otherwise
		// the FileWriter calls throw and only a stack trace is printed.
		outputFilename = outputFolder + dialoguename + "/" + dialoguename;
	}

	/**
	 * Generate plain text version
	 */
	private void generatePlain() {
		// Only annotator 0's turns are read; speaker and speech are treated as the same for every
		// annotator.
		Iterator<Turn> turnIterator = spokenDialogues[0].iterator();
		try {
			PrintWriter pwPlain = new PrintWriter(new FileWriter(outputFilename
					+ ".plain.txt"));
			int count = 0;
			while (turnIterator.hasNext()) {
				Turn turn = turnIterator.next();
				// println together with the explicit "\n" leaves a blank line after each turn.
				pwPlain.println(String.valueOf(count) + "\t" + turn.getSpeaker()
						+ "\t" + turn.getSpeech() + "\n");
				count++;
			}
			pwPlain.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Combine the DA tags for the same turn of each annotator
	 */
	private String combineSegments(Turn[] turns) {
		mapStartBoundariesToAnnotators = new HashMap<Integer, String>();
		mapEndBoundariesToAnnotators = new HashMap<Integer, String>();
		keyMap = new TreeMap<Integer, Integer>();
		for (int i = 0; i < turns.length; i++) {
			SegmentArray segments = turns[i].getAnnotatedSegments();
			if (segments == null || segments.isEmpty()) {
				continue; // no segments from this annotator for the turn
			}
			for (DialogSegment segment : segments.values()) {
				// Each vote is exactly two characters, so later code counts votes as length / 2.
				String label = annotators[i].charAt(0)
						+ String.valueOf(mapDAFunctionToIntValue.get(segment
								.getPrimaryMove()));
				// Start boundary
				int start = segment.getIndexCharStart(); // start of segment
				// Check if segment is close enough to beginning of text
				if (start < 3) {
					// If so, use zero instead
					start = 0;
				}
				// Check if other start boundary exists within span
				for (int j = start - GoldStandard.THRESHOLD; j < (start + GoldStandard.THRESHOLD + 1); j++) {
					if (mapStartBoundariesToAnnotators.containsKey(j)) {
						start = j;
						break;
					}
				}
				String previousLabel = mapStartBoundariesToAnnotators.get(start);
				if (previousLabel == null) {
					previousLabel = "";
				}
				mapStartBoundariesToAnnotators.put(start, previousLabel + label);

				// An offset already known as an end becomes 2; an existing start or an existing 2
				// stays unchanged.
				if (keyMap.containsKey(start)) {
					if (keyMap.get(start) == 1) {
						keyMap.put(start, 2);
					}
				}
				else {
					keyMap.put(start, 0);
				}

				// End boundary
				int end = segment.getIndexCharEnd(); // end of segment
				// Check if other end boundary exists within span
				for (int j = end - GoldStandard.THRESHOLD; j < (end + GoldStandard.THRESHOLD + 1); j++) {
					if (mapEndBoundariesToAnnotators.containsKey(j)) {
						end = j;
						break;
					}
				}
				previousLabel = mapEndBoundariesToAnnotators.get(end);
				if (previousLabel == null) {
					previousLabel = "";
				}
				mapEndBoundariesToAnnotators.put(end, previousLabel + label);

				if (keyMap.containsKey(end)) {
					if (keyMap.get(end) == 0) {
						keyMap.put(end, 2);
					}
				}
				else {
					keyMap.put(end, 1);
				}

			}
		}
		// Keys are visited in ascending order, and offset counts the characters inserted so far,
		// so key + offset maps an original position into the growing string.
		String speech = turns[0].getSpeech();
		int offset = 0;
		for (int key : keyMap.keySet()) {
			String label;
			if (keyMap.get(key) == 0) {
				label = "[" + mapStartBoundariesToAnnotators.get(key);
			}
			else if (keyMap.get(key) == 1) {
				label = mapEndBoundariesToAnnotators.get(key) + "]";
			}
			else {
				// At a shared offset the end closes before the next start opens, e.g. "A2B2]
				// [C3D3".
				label = mapEndBoundariesToAnnotators.get(key) + "]";
				label += " [" + mapStartBoundariesToAnnotators.get(key);
			}
			int insertionPoint = key + offset;
			// A space is added on a side only where the neighbouring character is not already a
			// space.
			if (insertionPoint > 0 && speech.charAt(insertionPoint - 1) != ' ') {
				label = " " + label;
			}
			if (insertionPoint < speech.length()
					&& speech.charAt(insertionPoint) != ' ') {
				label = label + " ";
			}
			speech = speech.substring(0, insertionPoint) + label
					+ speech.substring(insertionPoint, speech.length());
			offset += label.length();
		}
		return speech;
	}

	/**
	 * Removes the boundary from keyMap and from the given map when it has fewer than threshold
	 * votes; with THRESHOLD 3, "A2B2" (length 4 < 6) is removed.
	 */
	private void checkThreshold(Map<Integer, String> map, int key,
			int threshold) {
		// Check if minimum threshold is not met
		if (map.get(key).length() < (2 * threshold)) {
			// Remove boundary as it (probably) was a boundary error
			keyMap.remove(key);
			map.remove(key);
		}
	}

	/**
	 * Reads a raw vote string as letter/code pairs and returns, in ascending code order, every
	 * code with at least threshold votes; e.g. "A2B2C3D2" gives "2" with threshold 3 and "23" with
	 * threshold 1. A string that does not start with a letter, such as an already resolved code,
	 * gives an empty result. A repeated annotator letter is reported on stderr but still counted.
	 */
	private String filterTag(String label, int threshold, String speech) {
		SortedMap<String, Integer> tagCounts = new TreeMap<String, Integer>();
		SortedMap<String, Integer> annotatorCounts = new TreeMap<String, Integer>();
		if (Character.isLetter(label.charAt(0))) {
			for (int i = 1; i < label.length(); i += 2) {
				String tag = String.valueOf(label.charAt(i));
				if (tagCounts.containsKey(tag)) {
					tagCounts.put(tag, tagCounts.get(tag) + 1);
				}
				else {
					tagCounts.put(tag, 1);
				}
				String annotator = String.valueOf(label.charAt(i - 1));
				if (annotatorCounts.containsKey(annotator)) {
					annotatorCounts.put(annotator, annotatorCounts.get(annotator) + 1);
					System.err.println("**Caught boudary** Label: " + label + " - Annotator: " + annotator + "\n" + speech);
				}
				else {
					annotatorCounts.put(annotator, 1);
				}
			}
		}
		label = "";
		for (String key : tagCounts.keySet()) {
			if (tagCounts.get(key) >= threshold) {
				label += key;
			}
		}
		return label;
	}

	/**
	 * This keeps the codes present in both tags, or takes endTag whole if startTag is empty or
	 * the tags share nothing. If several remain, it returns the one with the lowest
	 * labelFrequencies value.
	 */
	private String resolveAmbiguity(String startTag, String endTag) {
		String resolved = "";
		if (!startTag.isEmpty()) {
			for (int i = 0; i < startTag.length(); i++) {
				if (endTag.indexOf(startTag.charAt(i)) != -1) {
					resolved += startTag.charAt(i);
				}
			}
		}
		if (resolved.isEmpty()) {
			resolved = endTag;
		}
		if (resolved.length() > 1) {
			// Each character is read as one code, and ties keep the earlier code because the
			// comparison is strict; e.g. "23": 0.214797136 < 0.486873508, so the result is "2".
			int lessFrequentTag = Integer.valueOf(resolved.substring(0, 1));
			for (int i = 1; i < resolved.length(); i++) {
				int tag = Integer.valueOf(resolved.substring(i, i + 1));
				if (labelFrequencies[tag] < labelFrequencies[lessFrequentTag]) {
					lessFrequentTag = tag;
				}
			}
			resolved = String.valueOf(lessFrequentTag);
		}
		return resolved;
	}

	/**
	 * Settles on one code per surviving boundary of the current turn and renders the turn with
	 * those codes, changing the shared maps that generateFilteredSegments then reads.
	 */
	private String filterSegments(String speech, int threshold) {
		// Iterates over a copy because checkThreshold removes keys from keyMap.
		for (int key : keyMap.keySet().toArray(new Integer[0])) {
			if (keyMap.get(key) == 0) {
				checkThreshold(mapStartBoundariesToAnnotators, key, threshold);
			}
			else if (keyMap.get(key) == 1) {
				checkThreshold(mapEndBoundariesToAnnotators, key, threshold);
			}
			else {
				// A weak start at a shared offset turns the key into a plain end, which then gets
				// its own check, so if both sides are weak the key disappears; if only the end is
				// weak the key becomes a plain start.
				if (mapStartBoundariesToAnnotators.get(key).length() < (2 * threshold)) {
					keyMap.put(key, 1);
					mapStartBoundariesToAnnotators.remove(key);
					checkThreshold(mapEndBoundariesToAnnotators, key, threshold);
				}
				else if (mapEndBoundariesToAnnotators.get(key).length() < (2 * threshold)) {
					keyMap.put(key, 0);
					mapEndBoundariesToAnnotators.remove(key);
				}
			}
		}
		int previousKey = 0;
		String startLabel = "";
		boolean startEmpty = false;
		boolean startAmbiguous = false;
		// Single pass in offset order. previousKey, startLabel (its votes), startEmpty and
		// startAmbiguous carry the most recent start so that the following end can be reconciled
		// with it.
		for (int key : keyMap.keySet()) {
			if (keyMap.get(key) == 1 || keyMap.get(key) == 2) {
				String tag = filterTag(mapEndBoundariesToAnnotators.get(key), threshold, speech);
				// No end code reached the threshold, so the preceding start is used as a fallback.
				if (tag.isEmpty()) {
					int relaxedThreshold = threshold;
					String startTag = mapStartBoundariesToAnnotators.get(previousKey);
					if (startTag == null) {
						// its start was dropped by the threshold: the end's own votes stand in
						startTag = filterTag(mapEndBoundariesToAnnotators.get(key), 1, speech);
						startAmbiguous = startTag.length() > 1;
					}
					// Only while the preceding start also lacked a majority, both raw vote strings
					// are re-read with the threshold lowered one step at a time (3, then 2, then
					// 1) until either side yields a code.
					while (tag.isEmpty() && startEmpty) {
						relaxedThreshold--;
						startTag = filterTag(startLabel, relaxedThreshold, speech);
						startEmpty = startTag.isEmpty();
						startAmbiguous = startTag.length() > 1;
						tag = filterTag(mapEndBoundariesToAnnotators.get(key), relaxedThreshold, speech);
					}
					// The preceding start is overwritten with whatever startTag the fallback
					// produced.
					mapStartBoundariesToAnnotators.put(previousKey, startTag);
					if (tag.isEmpty()) {
						tag = startTag;
					}
				}
				// Several codes passed: a start with its own single code dictates the end's code,
				// otherwise resolveAmbiguity chooses.
				if (tag.length() > 1) {
					String startTag = mapStartBoundariesToAnnotators.get(previousKey);
					if (startEmpty || startAmbiguous) {
						tag = resolveAmbiguity(startTag, tag);
					}
					else {
						tag = startTag;
					}
				}
				mapEndBoundariesToAnnotators.put(key, tag);
				// An unresolved start takes the end's final code so the pair agrees, and the flags
				// are cleared for the next segment.
				if (startEmpty || startAmbiguous) {
					mapStartBoundariesToAnnotators.put(previousKey, tag);
					startEmpty = false;
					startAmbiguous = false;
				}
			}
			if (keyMap.get(key) == 0 || keyMap.get(key) == 2) {
				// A start still unresolved here lost its end to the threshold. Like a trailing
				// start below, it is resolved against itself.
				if (startEmpty || startAmbiguous) {
					// Resolving a tag against itself narrows several codes to the one with the
					// lowest labelFrequencies value.
					String lastTag = mapStartBoundariesToAnnotators.get(previousKey);
					mapStartBoundariesToAnnotators.put(previousKey, resolveAmbiguity(lastTag, lastTag));
				}
				previousKey = key;
				// startLabel keeps the raw votes, before they are overwritten, for a relaxed
				// re-read in the end branch.
				startLabel = mapStartBoundariesToAnnotators.get(key);
				String tag = filterTag(startLabel, threshold, speech);
				startEmpty = tag.isEmpty();
				startAmbiguous = tag.length() > 1;
				if (!startEmpty) {
					mapStartBoundariesToAnnotators.put(key, tag);
				}
				else {
					// Without a majority, every code anyone voted for is kept (threshold 1), and
					// startEmpty stays true so the next end resolves it.
					tag = filterTag(mapStartBoundariesToAnnotators.get(key), 1, speech);
					mapStartBoundariesToAnnotators.put(key, tag);
				}
			}
		}
		// A start that is the last boundary has no end to reconcile with, so several codes are
		// narrowed by frequency alone.
		if (!keyMap.isEmpty() && keyMap.lastKey() == previousKey) {
			String lastTag = mapStartBoundariesToAnnotators.get(previousKey);
			if (lastTag.length() > 1) {
				mapStartBoundariesToAnnotators.put(previousKey, resolveAmbiguity(lastTag, lastTag));
			}
		}

		// Same rendering as in combineSegments, but with the resolved codes.
		int offset = 0;
		for (int key : keyMap.keySet()) {
			String label;
			if (keyMap.get(key) == 0) {
				label = "[" + mapStartBoundariesToAnnotators.get(key);
			}
			else if (keyMap.get(key) == 1) {
				label = mapEndBoundariesToAnnotators.get(key) + "]";
			}
			else {
				label = mapEndBoundariesToAnnotators.get(key) + "]";
				label += " [" + mapStartBoundariesToAnnotators.get(key);
			}
			int insertionPoint = key + offset;
			if (insertionPoint > 0 && speech.charAt(insertionPoint - 1) != ' ') {
				label = " " + label;
			}
			if (insertionPoint < speech.length()
					&& speech.charAt(insertionPoint) != ' ') {
				label = label + " ";
			}
			speech = speech.substring(0, insertionPoint) + label
					+ speech.substring(insertionPoint, speech.length());
			offset += label.length();
		}
		return speech;
	}

	/**
	 * Turns the resolved boundaries into DialogSegments over the unlabelled speech, pairing each
	 * start with the next end; Integer.valueOf relies on each remaining label holding a single
	 * code.
	 */
	private SegmentArray generateFilteredSegments(String speech) {
		SegmentArray segments = new SegmentArray();
		// startIndex of -1 means no start is open.
		int startIndex = -1;
		int endIndex = -1;
		int startTag = 0;
		int endTag = 0;
		int lastEndIndex = 0;
		String fragment = "";
		for (int key : keyMap.keySet()) {
			if (keyMap.get(key) == 1 || keyMap.get(key) == 2) {
				endIndex = key;
				endTag = Integer.valueOf(mapEndBoundariesToAnnotators.get(key));
				// An end without an open start begins where the previous segment ended; at offset
				// 0 a leading parenthesised part is skipped, e.g. "(laughs) Yes" starts at index
				// 8.
				if (startIndex == -1) {
					startIndex = lastEndIndex;
					if (startIndex == 0 && speech.charAt(0) == '(') {
						startIndex = speech.indexOf(')') + 1; // skip parenthesised prefix
					}
					startTag = endTag;
					fragment = speech.substring(startIndex, endIndex);
					System.err.println("**Missing start boundary** [" + startIndex + ":"
							+ startTag + ", " + endIndex + ":" + endTag + "]\n"
							+ fragment);
				}
				// Spaces are trimmed on both sides so that the stored offsets and the fragment
				// cover only text.
				while (speech.charAt(startIndex) == ' ' && startIndex < endIndex) {
					startIndex++;
				}
				while (speech.charAt(endIndex - 1) == ' ' && startIndex < endIndex) {
					endIndex--;
				}
				fragment = speech.substring(startIndex, endIndex);
				if (startTag != endTag) {
					System.err.println("**Tag mismatch!** [" + startIndex + ":"
							+ startTag + ", " + endIndex + ":" + endTag + "]\n"
							+ fragment);
				}
				ArrayList<ContentFeature> features = new ArrayList<ContentFeature>();
				// The segment's DA function comes from the start's code, even when the end's code
				// differs.
				DialogSegment segment = new DialogSegment(startIndex, endIndex,
						"key", segmentDAFunctions[startTag], features, fragment);
				segments.add(segment);
				lastEndIndex = endIndex;
				startIndex = -1;
				endIndex = -1;
				startTag = 0;
				endTag = 0;
			}
			if (keyMap.get(key) == 0 || keyMap.get(key) == 2) {
				// True only while a start is still open, since startIndex is reset to -1 after
				// each end; that open segment is closed at this new start, without trimming.
				if (startIndex >= lastEndIndex) { // means that end boundary was
													// missing
					endIndex = key;
					endTag = startTag;
					fragment = speech.substring(startIndex, endIndex);
					System.err.println("**Missing end boundary** [" + startIndex + ":"
							+ startTag + ", " + endIndex + ":" + endTag + "]\n"
							+ fragment);
					ArrayList<ContentFeature> features = new ArrayList<ContentFeature>();
					DialogSegment segment = new DialogSegment(startIndex, endIndex,
							"key", segmentDAFunctions[startTag], features, fragment);
					segments.add(segment);
				}
				startIndex = key;
				startTag = Integer.valueOf(mapStartBoundariesToAnnotators.get(key));
			}
		}
		// A start still open after the last boundary runs to the end of the speech; with no
		// boundaries at all, startIndex is -1 and nothing is added.
		if (startIndex >= lastEndIndex) { // means that last end boundary was missing
			endIndex = speech.length();
			endTag = startTag;
			fragment = speech.substring(startIndex, endIndex);
			System.err.println("**Missing end boundary** [" + startIndex + ":"
					+ startTag + ", " + endIndex + ":" + endTag + "]\n" + fragment);
			ArrayList<ContentFeature> features = new ArrayList<ContentFeature>();
			DialogSegment segment = new DialogSegment(startIndex, endIndex, "key",
					segmentDAFunctions[startTag], features, fragment);
			segments.add(segment);
		}
		return segments;
	}

	/**
	 * Generate output with changes combined segments, matching existing DA
	 * tags of each
	 */
	@SuppressWarnings("unchecked")
	private void generateCombinedSegments() {
		// Both text files are closed by try-with-resources; any exception is only printed.
		try (PrintWriter pwCombinedSegments = new PrintWriter(new FileWriter(
					outputFilename + ".combined.txt"));
				PrintWriter pwGoldStandard = new PrintWriter(new FileWriter(
					outputFilename + ".goldTHR" + String.valueOf(THRESHOLD)
							+ ".txt"))) {

			// Writes a legend of annotator letters and numeric DA codes before the turns.
			for (String annotator : annotators) {
				pwCombinedSegments.println(annotator.charAt(0) + " " + annotator);
			}
			pwCombinedSegments.println("");
			for (String label : segmentDAFunctions) {
				pwCombinedSegments.println(mapDAFunctionToIntValue.get(label) + " " + label);
				pwGoldStandard.println(mapDAFunctionToIntValue.get(label) + " " + label);
			}
			pwCombinedSegments.println("\n=========================================================================\n");
			pwGoldStandard.println("\n=========================================================================\n");

			int annotatorCount = spokenDialogues.length;
			Iterator<Turn>[] turnIterators = new Iterator[annotatorCount];
			for (int i = 0; i < annotatorCount; i++) {
				turnIterators[i] = spokenDialogues[i].iterator();
			}

			int count = 0;
			Turn[] turns = new Turn[annotatorCount];
			// Annotator 0's iterator drives the loop and the others advance in lockstep, so turns
			// are matched by position only and each annotator's file needs at least as many turns.
			while (turnIterators[0].hasNext()) {
				for (int i = 0; i < annotatorCount; i++) {
					turns[i] = turnIterators[i].next();
				}
				// Must precede filterSegments, because it rebuilds the shared maps that
				// filterSegments and generateFilteredSegments then read and change.
				String combinedSegments = combineSegments(turns);

				// The combined line shows the raw votes, written before filtering changes them.
				pwCombinedSegments.println(String.valueOf(count) + "\t"
						+ turns[0].getSpeaker() + "\t" + combinedSegments
						+ "\n");

				String speech = turns[0].getSpeech();
				String goldStandardTurn = filterSegments(speech, THRESHOLD);
				pwGoldStandard.println(String.valueOf(count) + "\t"
						+ turns[0].getSpeaker() + "\t" + goldStandardTurn
						+ "\n");
				// Annotator 0's dialogue becomes the gold-standard container, with this turn's
				// segments replaced.
				turns[0].setAnnotatedSegments(generateFilteredSegments(speech));
				count++;
			}

			// IDs are regenerated once all turns have been replaced, and the XML gets the same
			// goldTHR suffix as the text output.
			spokenDialogues[0].generateUniqueSegmentIDs();
			spokenDialogues[0].writeDialog(outputFilename + ".goldTHR"
					+ String.valueOf(THRESHOLD) + ".xml");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new Util();
		// Codes are array positions and are fixed here before any dialogue is processed, since
		// every GoldStandard instance reads these static fields.
		segmentDAFunctions = Util.getArrayOfPrimarySegmentMoves();
		for (int i = 0; i < segmentDAFunctions.length; i++) {
			mapDAFunctionToIntValue.put(segmentDAFunctions[i], i);
		}
		for (String dialoguename : dialoguenames) {
			GoldStandard generator = new GoldStandard(dialoguename);
			generator.generatePlain();
			generator.generateCombinedSegments();
		}
	}

}
