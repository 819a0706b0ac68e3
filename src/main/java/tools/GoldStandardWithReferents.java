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
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This generator considers only those boundaries agreed upon by at least two different
 * annotators. In this case, however, mappings from segments to their referent(s) have
 * also been taken into consideration and preserved in the resulting gold standard.
 */
public class GoldStandardWithReferents {
	private final static int THRESHOLD = 2;
	private final static boolean favourCoverage = false;
	private static String[] dialoguenames = new String [] {
		"brodie-blair", "pym-osborne", "oreilly-hartman",
		"green-miliband", "paxman-osborne", "shaw-thatcher"
	};
	private static String[] annotators = new String[] {"Avery", "Blake", "Robin", "Sam"};
	private static Double[] labelFrequencies = new Double [] {1.0, 0.167661098, 0.214797136, 0.486873508, 0.041169451, 0.089498807};
	private static String inputFolder = "data/analysis/annotators/";
	private static String outputFolder = "data/gold-standard-referents/";
	private static String mismatchesFilename = outputFolder + "mismatches"
			+ ".Agreement" + ".THR" + THRESHOLD + ".txt";
	private static PrintWriter pwMismatches;
	private static String[] segmentDAFunctions;
	private static Map<String, Integer> mapDAFunctionToIntValue = new HashMap<String, Integer>();
	private String dialoguename;
	private String[] inputFilenames = new String [annotators.length];
	private String outputFilename;
	private static Map<Integer,String> mapStartBoundariesToAnnotators, mapEndBoundariesToAnnotators;
	private static SortedMap<Integer,Integer> keyMap;
	private static SortedMap<Integer,List<String>> mapStartBoundariesToReferents, mapEndBoundariesToReferents;
	private static Map<Integer,SortedMap<Integer,List<String>>> mapTurnsToStartReferentMappings, mapTurnsToEndReferentMappings;
	@SuppressWarnings("unchecked")
	private static Map<Integer,Integer>[] mapSegmentIDsToTurns;
	private SpokenDialog[] spokenDialogues;

	public GoldStandardWithReferents(String dialoguename) {
		this.dialoguename = dialoguename;

		spokenDialogues = new SpokenDialog [annotators.length];
		mapSegmentIDsToTurns = new HashMap[annotators.length];
		for (int i = 0; i < annotators.length; i++) {
			String inputFilename = inputFolder + annotators[i].toLowerCase() + "-data/data/" + dialoguename + "-annot.xml";
			inputFilenames[i] = inputFilename;
			// Read the dialogue from the current file
			spokenDialogues[i] = new SpokenDialog();
			spokenDialogues[i].readDialog(inputFilename);
		}

		String suffix = ".Agreement";
		outputFilename = outputFolder + dialoguename + "/" + dialoguename + suffix;
	}

	/**
	 * Writes the stripped dialogue to a file.
	 */
	private void generatePlain() {
		// Get an iterator over the turns of the first annotator's dialogue
		Iterator<Turn> turnIterator = spokenDialogues[0].iterator();

		try {
			// Open the output file
			PrintWriter pwPlain = new PrintWriter(new FileWriter(outputFilename + ".plain.txt"));
			// Write the dialogue's Turns, each on a new line, with speaker and speech of each Turn
			// separated by tabs; each line is identified by its turn ID (starting from 0)
			Turn turn;
			int count = 0;
			while (turnIterator.hasNext()) {
				turn = turnIterator.next();
				pwPlain.println(String.valueOf(count) + "\t" + turn.getSpeaker() + "\t" + turn.getSpeech() + "\n");
				count++;
			}
			pwPlain.close();
		} catch (Exception e) {
			// Print stack trace of thrown exception
			e.printStackTrace();
		}
	}

	private String combineSegments(Turn[] turns, int turnID) {
		mapStartBoundariesToAnnotators = new HashMap<Integer, String>();
		mapEndBoundariesToAnnotators = new HashMap<Integer, String>();
		mapTurnsToStartReferentMappings.put(turnID, new TreeMap<Integer, List<String>>());
		mapTurnsToEndReferentMappings.put(turnID, new TreeMap<Integer, List<String>>());
		mapStartBoundariesToReferents = mapTurnsToStartReferentMappings.get(turnID);
		mapEndBoundariesToReferents = mapTurnsToEndReferentMappings.get(turnID);
		keyMap = new TreeMap<Integer,Integer>();
		for (int i = 0; i < turns.length; i++) {
			// Get segments annotated by the current annotator
			SegmentArray segments = turns[i].getAnnotatedSegments();
			if (segments != null && !segments.isEmpty()) {
				// Iterate over the current annotator's segments
				for (DialogSegment segment : segments.values()) {
					mapSegmentIDsToTurns[i].put(segment.getUniqueSegmentID(), turnID);

					// A label is two characters: the annotator's initial and the one-digit
					// function index, e.g. "A3". Threshold checks rely on this, since a boundary
					// seen by n annotators has a label of length 2n.
					String label = String.valueOf(annotators[i].charAt(0)) + mapDAFunctionToIntValue.get(segment.getPrimaryMove()); 
					int start = segment.getIndexCharStart();
					if (start < 3)
						start = 0;
					// Each boundary within 3 characters of one already recorded is merged into
					// that earlier key (the first found scanning from start-3), so slightly offset
					// boundaries from different annotators count as one.
					for (int j = start-3; j < start+4; j++) {
						if (mapStartBoundariesToAnnotators.containsKey(j)) {
							start = j;
							break;
						}
					}
					String previousLabel = mapStartBoundariesToAnnotators.get(start); 
					if (previousLabel == null)
						previousLabel = "";
					mapStartBoundariesToAnnotators.put(start, previousLabel + label);
					// keyMap codes each boundary as 0 for start only, 1 for end only and 2 for a
					// position that is both an end and a start. A key first seen as one kind
					// becomes 2 when the other kind lands on it.
					if (keyMap.containsKey(start)) {
						if (keyMap.get(start) == 1)
							keyMap.put(start, 2);	//S
					} else
						keyMap.put(start, 0);	//START

					int end = segment.getIndexCharEnd();
					for (int j = end-3; j < end+4; j++) {
						if (mapEndBoundariesToAnnotators.containsKey(j)) {
							end = j;
							break;
						}
					}
					previousLabel = mapEndBoundariesToAnnotators.get(end); 
					if (previousLabel == null)
						previousLabel = "";
					mapEndBoundariesToAnnotators.put(end, previousLabel + label);
					if (keyMap.containsKey(end)) {
						if (keyMap.get(end) == 0)
							keyMap.put(end, 2);	//S
					} else
						keyMap.put(end, 1);	//END
					
					// Register the current segment's referent
					if (segment.getReferentSegment() != null) {
						DialogSegment referentSegment = (DialogSegment) segment.getReferentSegment();
						int referentStart = referentSegment.getIndexCharStart();
						// The referent's turn comes from segments already visited by this
						// annotator, so a referent must lie in the same or an earlier turn.
						// Otherwise the lookup yields null and unboxing it throws.
						int referentTurn = mapSegmentIDsToTurns[i].get(referentSegment.getUniqueSegmentID());
						List<String> previousMapping = mapStartBoundariesToReferents.get(start);
						if (previousMapping == null)
							previousMapping = new ArrayList<String>();
						// A referent is stored as "turn:charStart", under both the start and the
						// end boundary of the referring segment.
						previousMapping.add(String.valueOf(referentTurn) + ":" + String.valueOf(referentStart));
						mapStartBoundariesToReferents.put(start, previousMapping);
						
						previousMapping = mapEndBoundariesToReferents.get(end);
						if (previousMapping == null)
							previousMapping = new ArrayList<String>();
						previousMapping.add(String.valueOf(referentTurn) + ":" + String.valueOf(referentStart));
						mapEndBoundariesToReferents.put(end, previousMapping);
					}
				}
			}
		}
		
		String speech = turns[0].getSpeech();
		String label = "";
		int k = 0;
		for (int key : keyMap.keySet()) {
			if (keyMap.get(key) == 0) //START
				label = "[" + mapStartBoundariesToAnnotators.get(key);
			else if (keyMap.get(key) == 1) //END
				label = mapEndBoundariesToAnnotators.get(key) + "]";
			else {
				label = mapEndBoundariesToAnnotators.get(key) + "]";
				label += " [" + mapStartBoundariesToAnnotators.get(key);
			}
			// k is the number of characters already inserted, so key + k maps an original offset
			// into the growing string. This works only because keyMap is iterated in ascending key
			// order.
			int insertionPoint = key + k;
			if (insertionPoint > 0 && speech.charAt(insertionPoint-1) != ' ')
				label = " " + label;
			if (insertionPoint < speech.length() && speech.charAt(insertionPoint) != ' ')
				label += " ";
			speech = speech.substring(0, insertionPoint) + label + speech.substring(insertionPoint,speech.length());
			k += label.length();
		}
		
		return speech;
	}
	
	private void checkThreshold(Map <Integer,String> mapAnnot, Map mapRef, int key, int threshold) {
		// Two characters per annotator, so with a threshold of 2 a label needs at least 4
		// characters, meaning two annotators marked this boundary.
		if (mapAnnot.get(key).length() < 2*threshold) {
			keyMap.remove(key);
			mapAnnot.remove(key);
			if (mapRef.containsKey(key))
				mapRef.remove(key);
		}
	}
	
	private String filterTag(String label, int threshold, String speech) {
		SortedMap <String,Integer> tagCounts = new TreeMap<String,Integer>();
		SortedMap <String,Integer> annotatorCounts = new TreeMap<String,Integer>();

		// Odd positions hold tag digits and even positions annotator initials. A label that no
		// longer starts with a letter has already been filtered, so it yields no counts and comes
		// back empty.
		if (Character.isLetter(label.charAt(0)))
			for  (int i = 1; i < label.length(); i+=2) {
				String tag = String.valueOf(label.charAt(i));
				if (tagCounts.containsKey(tag))
					tagCounts.put(tag, tagCounts.get(tag)+1);
				else
					tagCounts.put(tag, 1);

				String annotator = String.valueOf(label.charAt(i-1));
				// The same annotator appearing twice means two of their boundaries were merged
				// into one key. This is logged, and the duplicate still counts towards the tag.
				if (annotatorCounts.containsKey(annotator)) {
					annotatorCounts.put(annotator, annotatorCounts.get(annotator)+1);
					System.err.println("**Caught boudary** Label: " + label + " - Annotator: " + annotator + "\n" + speech);
					pwMismatches.println("**Caught boudary** Label: " + label + " - Annotator: " + annotator);
					pwMismatches.println(speech + "\n");
				} else
					annotatorCounts.put(annotator, 1);
			}

		label = "";
		for (String key : tagCounts.keySet()) {
			// Only tags chosen by at least threshold annotators survive. Several may survive, and
			// the result is their digits in sorted order, e.g. "35".
			if (tagCounts.get(key) >= threshold)
				label += key;
		}

		return label;
	}

	private String resolveAmbiguity(String startTag, String endTag) {
		String resolved = "";

		// Keep the start tags which also appear among the end tags
		if (!startTag.isEmpty())
			for (int i = 0; i < startTag.length(); i++)
				if (endTag.indexOf(startTag.charAt(i)) != -1)
					resolved += startTag.charAt(i);
		// No start tags, or none among the end tags: fall back on the end tags
		if (resolved.isEmpty()) {
			resolved = endTag;
		}
		
		// If still ambiguous, pick the most frequent
		if (resolved.length() > 1) {
			// Each character is read as one digit, so this relies on there being at most ten
			// functions. labelFrequencies must have an entry for every index that can appear.
			int moreFrequentTag = Integer.valueOf(resolved.substring(0,1));
			for (int i = 1; i < resolved.length(); i++) {
				int tag = Integer.valueOf(resolved.substring(i,i+1));
				// Ties keep the earlier digit. For example, with resolved = "23", index 3 wins because
				// 0.486873508 > 0.214797136.
				if (GoldStandardWithReferents.labelFrequencies[tag] > GoldStandardWithReferents.labelFrequencies[moreFrequentTag])
					moreFrequentTag = tag; 
			}
			System.err.println("**Tag ambiguity!** [" + resolved + "] - Favoured: " + moreFrequentTag + ": " + segmentDAFunctions[moreFrequentTag] + "\n");
			pwMismatches.println("**Tag ambiguity!** [" + resolved + "] - Favoured: " + moreFrequentTag + ": " + segmentDAFunctions[moreFrequentTag] + "\n");
			resolved = String.valueOf(moreFrequentTag);
		}

		return resolved;
	}
	
	@SuppressWarnings("rawtypes")
	private void unifyReferents(Map<Integer,List<String>> map) {
		// For each source segment
		for (int key : map.keySet()) {
			Map<String,Integer> referentCount = new HashMap<String,Integer>();
			for (String ref : map.get(key)) {
				if (!referentCount.containsKey(ref)) {
					String[] pair = ref.split(":");
					String turn = pair[0];
					int index = Integer.valueOf(pair[1]);
					// ..check whether there is another referent within the neighborhood (distance <= 3)
					for (int i = Math.max(0, index - 3); i < index + 4; i++) {
						if (referentCount.containsKey(turn + ":" + String.valueOf(i))) {
							index = i;
							break;
						}
					}
					ref = turn + ":" + String.valueOf(index);
				}
				Integer previousCount = referentCount.get(ref);
				if (previousCount == null)
					previousCount = 0;
				referentCount.put(ref, previousCount + 1);					
			}
			// With an empty list, "0:0" would be the result. On equal counts, the later referent
			// (higher turn, then higher index) wins.
			String maxRef = "0:0";
			int maxCount = 0;
			for (String ref : referentCount.keySet()) {
				int count = referentCount.get(ref);
				if (count > maxCount) {
					maxCount = count;
					maxRef = ref;
				} else if (count == maxCount) {
					String[] pair = ref.split(":");
					int turn = Integer.valueOf(pair[0]);
					int index = Integer.valueOf(pair[1]);
					pair = maxRef.split(":");
					int maxTurn = Integer.valueOf(pair[0]);
					int maxIndex = Integer.valueOf(pair[1]);
					if (turn > maxTurn || (turn == maxTurn && index > maxIndex)) {
						maxCount = count;
						maxRef = ref;
					}
				}
				
			}
			List<String> newRef = new ArrayList<String>();
			newRef.add(maxRef);
			// Every list is left with exactly one entry, and the gold standard lookup reads only
			// get(0).
			map.put(key, newRef);
		}
	}

	private String filterSegments(String speech, int threshold) {
		// Get rid of segments detected by less than THRESHOLD annotators
		for (int key : keyMap.keySet().toArray(new Integer[0])) {
			if (keyMap.get(key) == 0) // START
				checkThreshold(mapStartBoundariesToAnnotators, mapStartBoundariesToReferents, key, threshold);
			else if (keyMap.get(key) == 1) // END
				checkThreshold(mapEndBoundariesToAnnotators, mapEndBoundariesToReferents, key, threshold);
			else {	//Segment (adjacent END and START, with same key/label): the threshold applies to both  
				// For a shared position the start and end halves are checked separately. A failing
				// half is dropped and the key becomes the other kind.
				if (mapStartBoundariesToAnnotators.get(key).length() < 2*threshold) {
					keyMap.put(key, 1);
					mapStartBoundariesToAnnotators.remove(key);
					// The threshold also applies to the referents
					if (mapStartBoundariesToReferents.containsKey(key)) 
						mapStartBoundariesToReferents.remove(key);
					// The threshold applies to the END part only
					checkThreshold(mapEndBoundariesToAnnotators, mapEndBoundariesToReferents, key, threshold);
				} else
					// The threshold applies to the START part only
					if (mapEndBoundariesToAnnotators.get(key).length() < 2*threshold) {
						keyMap.put(key, 0);
						mapEndBoundariesToAnnotators.remove(key);
						// The threshold also applies to the referents
						if (mapEndBoundariesToReferents.containsKey(key)) 
							mapEndBoundariesToReferents.remove(key);
					}
			}
		}
		
		boolean startEmpty = false, startAmbiguous = false;
		int previousKey = 0;
		String startLabel = "";
		for (int key : keyMap.keySet()) {
			if (keyMap.get(key) == 1 || keyMap.get(key) == 2) {
				String tag = filterTag(mapEndBoundariesToAnnotators.get(key), threshold, speech);
				// If the current segment cannot reach the threshold, ..try by removing complexity at the previous segment
				if (tag.isEmpty()) {
					int relaxedThreshold = threshold;
					String startTag = mapStartBoundariesToAnnotators.get(previousKey);
					if (startTag == null) {
						// its start was dropped by the threshold: the end's own votes stand in
						startTag = filterTag(mapEndBoundariesToAnnotators.get(key), 1, speech);
						startAmbiguous = startTag.length() > 1;
					}
					// startEmpty is true only when the preceding start could not reach the
					// threshold on its own. In that case both sides are retried with a decreasing
					// threshold until the end tag becomes non-empty.
					while (tag.isEmpty() && startEmpty) {
						relaxedThreshold--;
						startTag = filterTag(startLabel, relaxedThreshold, speech);
						startEmpty = startTag.isEmpty();
						startAmbiguous = startTag.length() > 1;
						tag = filterTag(mapEndBoundariesToAnnotators.get(key), relaxedThreshold, speech);						
					}
					mapStartBoundariesToAnnotators.put(previousKey, startTag);
					if (tag.isEmpty())
						tag = startTag;
				}
	
				if (tag.length() > 1) {
					String startTag = mapStartBoundariesToAnnotators.get(previousKey);
					// A tag that is unambiguous on the start side decides an ambiguous end;
					// otherwise the two sets are intersected.
					if (!startEmpty && !startAmbiguous)
						tag = startTag;
					else
						tag = resolveAmbiguity(startTag, tag);
				}
				
				mapEndBoundariesToAnnotators.put(key, tag);
				if (startEmpty || startAmbiguous) {
					// A start left unresolved is fixed to the tag chosen for its matching end, so
					// both ends of the segment agree.
					mapStartBoundariesToAnnotators.put(previousKey, tag);
					startEmpty = startAmbiguous = false;
				}
			}
			
			if (keyMap.get(key) == 0 || keyMap.get(key) == 2) {	//if START or "S" (in this case we've already dealt with the segment part)
				// First check the potential END which is in a ambiguous-relation with the current START (if any)
				if (startAmbiguous) {
					String lastTag = mapStartBoundariesToAnnotators.get(previousKey);
					if (lastTag.length() > 1)
						mapStartBoundariesToAnnotators.put(previousKey, resolveAmbiguity(lastTag, lastTag));
				}
	
				previousKey = key;
				startLabel = mapStartBoundariesToAnnotators.get(key);
				String tag = filterTag(startLabel, threshold, speech);
				if (!tag.isEmpty()) {
					startEmpty = tag.isEmpty();
					startAmbiguous = tag.length() > 1;
					mapStartBoundariesToAnnotators.put(key, tag);
				} else {
					// A start that no single tag reaches at the threshold is kept with every tag
					// seen once, and is marked empty so that the next end can resolve it.
					tag = filterTag(mapStartBoundariesToAnnotators.get(key), 1, speech);
					startEmpty = true;
					startAmbiguous = tag.length() > 1;
					mapStartBoundariesToAnnotators.put(key, tag);
				}
			}
				
		}
		// Last boundary is a START
		if (!keyMap.isEmpty() && keyMap.lastKey() == previousKey) {
			String lastTag = mapStartBoundariesToAnnotators.get(previousKey);
			if (lastTag.length() > 1)
				mapStartBoundariesToAnnotators.put(previousKey, resolveAmbiguity(lastTag, lastTag));
		}

		// This runs after threshold filtering, so only referents of surviving boundaries are
		// reduced to a single one.
		unifyReferents(mapStartBoundariesToReferents);
		unifyReferents(mapEndBoundariesToReferents);
		
		String label = "";
		int k = 0;
		for (int key : keyMap.keySet()) {
			if (keyMap.get(key) == 0) {//START
				label = "[" + mapStartBoundariesToAnnotators.get(key);
			} else if (keyMap.get(key) == 1) { //END
				label = mapEndBoundariesToAnnotators.get(key) + "]";
			} else {
				label = mapEndBoundariesToAnnotators.get(key) + "]";
				label += " [" + mapStartBoundariesToAnnotators.get(key);
			}
				
			int insertionPoint = key + k;
			if (insertionPoint > 0 && speech.charAt(insertionPoint-1) != ' ')
				label = " " + label;
			if (insertionPoint < speech.length() && speech.charAt(insertionPoint) != ' ')
				label += " ";
			speech = speech.substring(0, insertionPoint) + label + speech.substring(insertionPoint, speech.length());
			k += label.length();
		}
		
		return speech;
	}

	private SegmentArray generateFilteredSegments(String speech) {
		SegmentArray segments = new SegmentArray();
		int startIndex = -1, endIndex = -1, startTag = 0, endTag = 0, lastEndIndex = 0;
		String fragment = "";
		for (int key : keyMap.keySet()) {
			if (keyMap.get(key) == 1 || keyMap.get(key) == 2) {	//if END or "S"
				endIndex = key;
				// By this point every surviving label should be a single digit; a longer or empty
				// string fails Integer.valueOf here.
				endTag = Integer.valueOf(mapEndBoundariesToAnnotators.get(key));
				// If an end has no open start, the segment begins where the previous one ended, or
				// just after a leading "(...)" at the start of the turn.
				if (startIndex == -1) {//START not set => compare to the last END
					startIndex = lastEndIndex;
					// If the speech starts with '(', let the start index be the first char after the closing ')'
					if (startIndex == 0 && speech.charAt(0) == '(')
						startIndex = speech.indexOf(')') + 1;
					startTag = endTag;
					fragment = speech.substring(startIndex, endIndex);
					System.err.println("**Missing start boundary** [" + startIndex + ":" + startTag + ", " + endIndex + ":" + endTag + "]" + "\n" + fragment);
					pwMismatches.println("**Missing start boundary** [" + startIndex + ":" + startTag + ", " + endIndex + ":" + endTag + "]");
					pwMismatches.println(fragment + "\n");
				}
				
				fragment = speech.substring(startIndex, endIndex);
				if (startTag != endTag) {
					System.err.println("**Tag mismatch!** [" + startIndex + ":" + startTag + ", " + endIndex + ":" + endTag + "]" + "\n" + fragment);
					pwMismatches.println("**Tag mismatch!** [" + startIndex + ":" + startTag + ", " + endIndex + ":" + endTag + "]");
					pwMismatches.println(fragment + "\n");
					String combinedTags = String.valueOf(startTag) + String.valueOf(endTag);
					startTag = Integer.valueOf(resolveAmbiguity(combinedTags, combinedTags));
				}
				
				// Generate the corresponding segment
				ArrayList<ContentFeature> features = new ArrayList<ContentFeature>();
				DialogSegment segment = new DialogSegment(startIndex, endIndex, "key", segmentDAFunctions[startTag], features, fragment);
				segments.add(segment);
				
				lastEndIndex = endIndex;
				startIndex = endIndex = -1;
				startTag = endTag = 0;
			}
			if (keyMap.get(key) == 0 || keyMap.get(key) == 2) {	//if START or "S" (in this case we've already dealt with the segment part)
				// The START boundary is missing its corresponding END boundary (or vice versa)
				if (startIndex >= lastEndIndex) {
					endIndex = key;
					endTag = startTag;
					fragment = speech.substring(startIndex, endIndex);
					System.err.println("**Missing end boundary** [" + startIndex + ":" + startTag + ", " + endIndex + ":" + endTag + "]" + "\n" + fragment);
					pwMismatches.println("**Missing end boundary** [" + startIndex + ":" + startTag + ", " + endIndex + ":" + endTag + "]");
					pwMismatches.println(fragment + "\n");
					
					ArrayList<ContentFeature> features = new ArrayList<ContentFeature>();
					DialogSegment segment = new DialogSegment(startIndex, endIndex, "key", segmentDAFunctions[startTag], features, fragment);
					segments.add(segment);
				}
				startIndex = key;
				startTag = Integer.valueOf(mapStartBoundariesToAnnotators.get(key));
			}
		}
		// Check if the last END boundary in the last segment should be added
		if (startIndex >= lastEndIndex) {
			endIndex = speech.length();
			endTag = startTag;
			fragment = speech.substring(startIndex, endIndex);
			System.err.println("**Missing end boundary** [" + startIndex + ":" + startTag + ", " + endIndex + ":" + endTag + "]" + "\n" + fragment);
			pwMismatches.println("**Missing end boundary** [" + startIndex + ":" + startTag + ", " + endIndex + ":" + endTag + "]");
			pwMismatches.println(fragment + "\n");
			
			ArrayList<ContentFeature> features = new ArrayList<ContentFeature>();
			DialogSegment segment = new DialogSegment(startIndex, endIndex, "key", segmentDAFunctions[startTag], features, fragment);
			segments.add(segment);
		}

		return segments;
	}

	private void generateCombinedSegments() {
			mapTurnsToStartReferentMappings = new HashMap<Integer,SortedMap<Integer,List<String>>>();
			mapTurnsToEndReferentMappings = new HashMap<Integer,SortedMap<Integer,List<String>>>();
			// Open the output files
			try (PrintWriter pwCombinedSegments = new PrintWriter(new FileWriter(outputFilename + ".combined.txt"));
					PrintWriter pwGoldStandard = new PrintWriter(new FileWriter(outputFilename + ".goldTHR" + THRESHOLD + ".txt"))) {
				// Write the dialogue's Turns, each on a new line, with speaker and speech of each Turn
				// separated by tabs; each line is identified by its turn ID (starting from 0)
				for (String annotator : annotators)
					pwCombinedSegments.println(String.valueOf(annotator.charAt(0)) + " " + annotator);
				pwCombinedSegments.println("");
				for (String label : segmentDAFunctions) {
					pwCombinedSegments.println(mapDAFunctionToIntValue.get(label) + " " + label);
					pwGoldStandard.println(mapDAFunctionToIntValue.get(label) + " " + label);
				}
				pwCombinedSegments.println("\n=========================================================================\n");
				pwGoldStandard.println("\n=========================================================================\n");
				
				// Get iterators on all the four annotators to iterate over turns for the current dialogue
				int annotatorCount = spokenDialogues.length;
				Iterator<Turn>[] turnIterators = (Iterator<Turn>[]) new Iterator[annotatorCount];
				for (int i = 0; i < annotatorCount; i++) {
					turnIterators[i] = spokenDialogues[i].iterator();
					mapSegmentIDsToTurns[i] = new HashMap<Integer,Integer>();
				}
				Turn[] turns;
				int count = 0;
				turns = new Turn[annotatorCount];
				// Turns are read in lockstep, driven by the first annotator, so every annotator's
				// file must have at least as many turns as the first one.
				while (turnIterators[0].hasNext()) {
					for (int i = 0; i < annotatorCount; i++)
						turns[i] = turnIterators[i].next();
					String combinedSegments = combineSegments(turns, count);
					// Write the Turn, identified by its turn ID (starting from 0), along with speaker and speech
					// of each Turn separated by tabs
					pwCombinedSegments.println(String.valueOf(count) + "\t" + turns[0].getSpeaker() + "\t" + combinedSegments + "\n");

					String speech = turns[0].getSpeech();
					String goldStandardTurn = filterSegments(speech, THRESHOLD);
					pwGoldStandard.println(String.valueOf(count) + "\t" + turns[0].getSpeaker() + "\t" + goldStandardTurn);
					pwGoldStandard.println("\n");

					// The gold segments replace the first annotator's segments in place; that
					// dialogue is what gets written out as the XML gold standard.
					turns[0].setAnnotatedSegments(generateFilteredSegments(speech));
					count++;
				}
				// Attach the referents to the gold standard segments
				spokenDialogues[0].generateUniqueSegmentIDs();
				Iterator<Turn> turnIterator = spokenDialogues[0].iterator();
				Turn turn;
				int turnID = 0;
				while (turnIterator.hasNext()) {
					turn = turnIterator.next();
					SegmentArray segments = turn.getAnnotatedSegments();
					if (segments != null && !segments.isEmpty()) {
						// Iterate over the current turn's segments
						for (DialogSegment segment : segments.values()) {
							int startIndex = segment.getIndexCharStart();
							int endIndex = segment.getIndexCharEnd();
							String tag = segment.getPrimaryMove();
							// In order to simplify the search, let's assume that X markables (i.e., those without referents)
							// are encoded as integers smaller or equal than 2
							if (mapDAFunctionToIntValue.get(tag) > 2) {
								int referentTurnID = -1, referentIndex = -1;
								String label = "";
				                // The referent is looked up first by the start offset, then by the
				                // end offset.
				                if (mapTurnsToStartReferentMappings.get(turnID).containsKey(startIndex))
				                	label = mapTurnsToStartReferentMappings.get(turnID).get(startIndex).get(0);
				                else if (mapTurnsToEndReferentMappings.get(turnID).containsKey(endIndex))
				                	label = mapTurnsToEndReferentMappings.get(turnID).get(endIndex).get(0);
				                if (!label.isEmpty()) {
									String[] pair = label.split(":");
					                referentTurnID = Integer.valueOf(pair[0]);
					                referentIndex = Integer.valueOf(pair[1]);
					                Turn referentTurn = spokenDialogues[0].get(referentTurnID);
									// Get the segment start at this index if any
					                DialogSegment referentSegment = referentTurn.getAnnotatedSegments().get(referentIndex);
									if (referentSegment == null) {
										// Check if there is a segment starting within [start index - 2, start index + 3)
										for (int i = Math.max(0, referentIndex - 2); i < referentIndex + 3; i++) {
											referentSegment = referentTurn.getAnnotatedSegments().get(i);
											if (referentSegment != null)
												break;
										}
										if (referentSegment == null) {
											// Check if there is a span containing this index
											for (DialogSegment seg : referentTurn.getAnnotatedSegments().values())
												if (seg.getIndexCharStart() < referentIndex && referentIndex < seg.getIndexCharEnd()) {
													referentSegment = seg;
													break;
												}
											if (referentSegment == null) {
												System.err.println("**Referent segment doesn't exist** Turn: " + turnID + " - Referent label: " + label + "\n" + segment.toString() + "\n");
												pwMismatches.println("**Referent segment doesn't exist** Turn: " + turnID + " - Referent label: " + label + "\n" + segment.toString());
												pwMismatches.println("=> Referent Turn ["+ referentTurnID + "]: " + referentTurn.getSpeech().substring(0,referentIndex) + "[**]" + referentTurn.getSpeech().substring(referentIndex) + "\n");
												// Assign the last segment in the referent turn
												referentSegment = referentTurn.getAnnotatedSegments().lastEntry().getValue();
											}
										}
									}
									segment.setReferentSegment(referentSegment);
				                } else {
				    				System.err.println("**Missing referent Mapping** Turn: " + turnID + " - Start: " + startIndex + " - End: " + endIndex + "\n"
				    						+ segment.toString() + "\n");
				    				pwMismatches.println("**Missing referent Mapping** Turn: " + turnID + " - Start: " + startIndex + " - End: " + endIndex + "\n"
				    						+ segment.toString() + "\n");
				                } 
							}
						}
					}
					turnID++;
				}
				spokenDialogues[0].writeDialog(outputFilename + ".goldTHR" + THRESHOLD + ".xml");
			} catch (Exception e) {
				// Print stack trace of thrown exception
				e.printStackTrace();
			}
	}

	public static void main(String[] args) {
		// Get the array of primary segment moves
		Util util = new Util();
		segmentDAFunctions = util.getArrayOfPrimarySegmentMoves();
		
		// A function's integer value is its position in the array, and this order also sets the
		// labelFrequencies indexes.
		for (int i = 0; i < segmentDAFunctions.length; i++)
			mapDAFunctionToIntValue.put(segmentDAFunctions[i], i);

		try {
			// One mismatch log is shared by all dialogues, each section headed by the dialogue
			// name.
			pwMismatches = new PrintWriter(new FileWriter(mismatchesFilename));
			for (String dialoguename : dialoguenames) {
				// Get the conversation from the pointer of the current dialogue and..
				GoldStandardWithReferents generator = new GoldStandardWithReferents(dialoguename);
				pwMismatches.println("===============");
				pwMismatches.println(dialoguename + "\n");
				// ..generate the stripped dialogue for the current conversation
				generator.generatePlain();
				// ..generate the combined segmentation for the current conversation
				generator.generateCombinedSegments();
			}
			pwMismatches.close();
		} catch (Exception e) {
			// Print stack trace of thrown exception
			e.printStackTrace();
		}
	}
}
