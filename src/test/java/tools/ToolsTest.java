/*
 * Runs each analysis tool's main on small dialogues written from the shared fixture and checks the
 * files or console text it produces. Output names and inputs are steered through the tools' public
 * static fields, which stay set for any later test in the same JVM. Helpers write an annotator's
 * copy of a dialogue at the path the agreement tools read, with the IE turn re-split into given
 * segments if needed. A class-level teardown deletes the fixed folders that the tests wrote
 * outside the working directory.
 */
package tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import data.Fixtures;
import data.SpokenDialog;

/**
 * Each tool on small dialogues written here: in the working directory, or in the fixed folders
 * that the code names.
 */
public class ToolsTest {

	private static final String NAME = "Twain-part1_1";
	private static final String[] FIXED_NAMES = { NAME, "LewisHoles", "LewisHoles_part2" };
	/**
	 * Checked once, when the class loads, so that the teardown deletes this folder only if the
	 * tests created it.
	 */
	private static final boolean FIXED_FOLDER_EXISTED = new File("/home/user").exists();

	@Before
	public void setUp() throws Exception {
		Fixtures.initUtil();
		// Rewritten before every test, so that a test that altered the fixture leaves nothing
		// behind for the next one.
		Fixtures.write("data/interview-1.xml", Fixtures.DIALOGUE);
	}

	@AfterClass
	public static void removeFixedFolder() throws Exception {
		if (!FIXED_FOLDER_EXISTED) {
			Fixtures.delete("/home/user");
		}
		// The dialogue folders under the fixed folder are deleted in any case.
		for (String name : FIXED_NAMES) {
			Fixtures.delete(Fixtures.FIXED_FOLDER + name);
		}
	}

	/**
	 * Captures everything printed to System.out while run executes. The finally block restores the
	 * real stream even if run throws, so later output is not lost into the buffer.
	 */
	private static String output(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	/** The annotated dialogue of the given annotators, where the agreement tools read it. */
	private static void writeAnnotators(String dialogue, String... annotators) throws Exception {
		for (String annotator : annotators) {
			Fixtures.write("data/analysis/annotators/" + annotator + "-data/data/" + dialogue + "-annot.xml", Fixtures.DIALOGUE);
		}
	}

	/**
	 * The annotator's file of the dialogue, with the IE turn split as given: "start end move" a
	 * segment, joined by commas.
	 */
	private static void writeSegmented(String dialogue, String annotator, String segmentation) throws Exception {
		String segments = "";
		int id = 1;
		// Example: "0 10 Answer, 11 23 Statement" gives two SEGMENT elements with ids 1 and 2,
		// spans 0–10 and 11–23, and moves Answer and Statement.
		for (String segment : segmentation.split(", ")) {
			String[] field = segment.split(" ");
			segments += "<SEGMENT SEGMENT_START=\"" + field[0] + "\" SEGMENT_END=\"" + field[1]
					+ "\" SEGMENT_TYPE=\"key\" SEGMENT_MOVE=\"" + field[2] + "\" SEGMENT_ID=\"" + id++ + "\"/>";
		}
		// The pattern is greedy, but since the dot does not match line breaks, the match stops at
		// the last closing SEGMENTS tag on the line where it starts.
		Fixtures.write("data/analysis/annotators/" + annotator + "-data/data/" + dialogue + "-annot.xml",
				Fixtures.DIALOGUE.replaceFirst("<SEGMENTS><SEGMENT .*</SEGMENTS>", "<SEGMENTS>" + segments + "</SEGMENTS>"));
	}

	/** Each of GoldStandard's four annotators splits the IE turn of the dialogue as given. */
	private static void writeGoldAnnotators(String dialogue, String... segmentations) throws Exception {
		// Fixed order: segmentations[i] goes to annotators[i], so at least four segmentations must
		// be passed.
		String[] annotators = { "avery", "blake", "casey", "dana" };
		for (int i = 0; i < annotators.length; i++) {
			writeSegmented(dialogue, annotators[i], segmentations[i]);
		}
		new File("data/gold-standard/" + dialogue).mkdirs();
	}

	@Test
	public void removeAnnotationsWritesTheTurnsWithoutSegments() throws Exception {
		// With no arguments, the tool reads the fixture and writes a .clearanno.xml copy beside
		// it. The IE turn must lose its segments, and no SEGMENT text may remain.
		RemoveAnnotationsFromXMLDialog.main(new String[] {});
		SpokenDialog sd = Fixtures.readDialogue("data/interview-1.xml.clearanno.xml");
		assertEquals(2, sd.size());
		assertNull(sd.get(1).getAnnotatedSegments());
		assertFalse(Fixtures.read("data/interview-1.xml.clearanno.xml").contains("SEGMENT"));
	}

	@Test
	public void badTagSegmentsListsMovesOutsideTheScheme() throws Exception {
		// Only the Statement move is renamed, so the report must name segment 2 and must not flag
		// the valid Query.
		Fixtures.write("data/interview-1.xml", Fixtures.DIALOGUE.replace("\"Statement\"", "\"Bogus\""));
		String out = output(() -> BadTagSegments.main(new String[] {}));
		assertTrue(out, out.contains("Bad primary move : 2 :: Bogus"));
		assertFalse(out, out.contains(":: Query"));
	}

	@Test
	public void getTaggedSegmentsListsEverySegmentOfItsDialogues() throws Exception {
		Fixtures.writeFixedDialogue(NAME, Fixtures.DIALOGUE);
		Fixtures.writeFixedDialogue("LewisHoles_part2", Fixtures.DIALOGUE);
		// The output file name is a public static field, pointed here at the working directory.
		GetTaggedSegments.outputFileName = "tagged.txt";
		GetTaggedSegments.main(new String[] {});
		String tagged = Fixtures.read("tagged.txt");
		// Each entry is the dialogue name, a tab, the segment's id, move and referent, and then
		// its text on the next line.
		assertTrue(tagged, tagged.startsWith(NAME + "\t0 :: Query :: Open :: \nWhy did you do it?\n"));
		assertTrue(tagged, tagged.contains(NAME + "\t1 :: Answer :: @0 :: \nI did not."));
		assertTrue(tagged, tagged.contains("LewisHoles_part2\t1 :: Answer :: @0 :: \nI did not."));
	}

	@Test
	public void getDialogNgramWritesOneLinePerDialogue() throws Exception {
		Fixtures.writeFixedDialogue("LewisHoles", Fixtures.DIALOGUE);
		Fixtures.writeFixedDialogue("LewisHoles_part2", Fixtures.DIALOGUE.replace("\"Answer\"", "\"Explain\""));
		GetDialogNgram.outputStatFileName = "ngrams.txt";
		GetDialogNgram.main(new String[] {});
		// One line per dialogue, with speaker and moves joined by underscores. The second
		// dialogue's Answer was renamed Explain, so its line differs.
		assertEquals("IR_Query IE_Answer_Statement\nIR_Query IE_Explain_Statement\n", Fixtures.read("ngrams.txt"));
	}

	@Test
	public void generateTagStatWritesTheSegmentsAndTheirCounts() throws Exception {
		// the tool counts the tags of its evaluation type that a segment's move contains
		Fixtures.writeFixedDialogue(NAME, Fixtures.DIALOGUE.replace("\"Answer\"", "\"Resp\""));
		// An empty directory name makes the output files land in the working directory.
		GenerateTagStat.outputStatDirName = "";
		GenerateTagStat.main(new String[] {});
		assertEquals("1 :: Resp :: @0 :: \nI did not.\n", Fixtures.read("Segments_all.txt"));
		String table = Fixtures.read("TagStat_MergeInitResp.txt");
		// In this LaTeX-style table, & separates columns and each row ends with a tab, a line
		// break and hline. Resp counts 1 both in the dialogue's column and in TOTAL, while Init
		// counts 0.
		assertTrue(table, table.startsWith("tag&" + NAME + "&TOTAL\n&3&3\t\\\\\\hline\n"));
		assertTrue(table, table.contains("\nResp&1&1\t"));
		assertTrue(table, table.contains("\nInit&0&0\t"));
	}

	/** Blake labels the IE turn's statement Explain; everyone else agrees. */
	private static void writeBrodieBlair() throws Exception {
		// Six annotators get the unchanged fixture; only Blake's copy differs.
		writeAnnotators("brodie-blair", "alex", "avery", "casey", "dana", "robin", "sam");
		Fixtures.write("data/analysis/annotators/blake-data/data/brodie-blair-annot.xml",
				Fixtures.DIALOGUE.replace("\"Statement\"", "\"Explain\""));
		for (String folder : new String[] { "analysis/results", "gold-standard", "gold-standard-referents" }) {
			new File("data/" + folder + "/brodie-blair").mkdirs();
		}
	}

	@Test
	public void evalAgreementTabulatesTwoAnnotatorsLabels() throws Exception {
		writeBrodieBlair();
		// The tool is limited to one dialogue and two annotators. Capitalised names are given, and
		// the result paths below use them in lower case.
		EvalAgreement.dialognames = new String[] { "brodie-blair" };
		EvalAgreement.annotators = new String[] { "Alex", "Blake" };
		EvalAgreement.main(new String[] {});
		String table = Fixtures.read("data/analysis/results/brodie-blair/alex-blake-Overall.tagAgreement.strict.tbl");
		// Of the three segments, only the statement differs, because Blake calls it Explain, so
		// two agree.
		assertTrue(table, table.contains("#num agree\t2\n"));
		assertTrue(table, table.contains("Statement\t0\t0\t0\t0\t0\t1\t"));
		assertTrue(Fixtures.read("data/analysis/results/Overall-summary-abrs.csv").contains("Alex-Blake,1.0,1.0,0.5714285714285714"));
	}

	@Test
	public void evalAgreementLeavesUnknownMovesOutAndFindsEverySuperSegment() throws Exception {
		// Blake's Query is Unknown, Alex's a move outside the scheme, and Blake's statement covers
		// Alex's second and third segments
		writeSegmented("pym-osborne", "alex", "0 10 Answer, 11 16 Statement, 17 23 Statement");
		writeSegmented("pym-osborne", "blake", "0 10 Answer, 11 23 Statement");
		for (String[] query : new String[][] { { "alex", "Bogus" }, { "blake", "Unknown" } }) {
			String file = "data/analysis/annotators/" + query[0] + "-data/data/pym-osborne-annot.xml";
			// The Query move is rewritten in each file: to Bogus for Alex and to Unknown for
			// Blake.
			Fixtures.write(file, Fixtures.read(file).replace("\"Query\"", "\"" + query[1] + "\""));
		}
		new File("data/analysis/results/pym-osborne").mkdirs();
		EvalAgreement.dialognames = new String[] { "pym-osborne" };
		EvalAgreement.annotators = new String[] { "Alex", "Blake" };
		EvalAgreement.main(new String[] {});
		String summary = Fixtures.read("data/analysis/results/Overall-summary-abrs.txt");
		assertTrue(summary, summary.contains("countMatch=4 countMismatches=0 countSuper=1 countPart=2\n"));
		String table = Fixtures.read("data/analysis/results/pym-osborne/alex-blake-Overall.tagAgreement.lenient.tbl");
		assertTrue(table, table.contains("#num agree\t3\n"));
	}

	@Test
	public void goldStandardKeepsWhatThreeAnnotatorsAgreeOn() throws Exception {
		writeBrodieBlair();
		GoldStandard.main(new String[] {});
		String combined = Fixtures.read("data/gold-standard/brodie-blair/brodie-blair.combined.txt");
		assertTrue(combined, combined.contains("[A2B5C2D2 It was fine. A2B5C2D2]"));
		SpokenDialog gold = Fixtures.readDialogue("data/gold-standard/brodie-blair/brodie-blair.goldTHR3.xml");
		// Three of the four gold annotators keep Statement, so Blake's Explain is outvoted.
		assertEquals("IR_Query IE_Answer_Statement", gold.getDaNgram());
	}

	@Test
	public void goldStandardKeepsALastSegmentWhoseStartAloneWasAgreed() throws Exception {
		// All four agree on start 0 but end at 6, 12, 18 and 23, so no end gets three votes. The
		// kept segment still runs to the end of the turn.
		writeGoldAnnotators("pym-osborne", "0 6 Statement", "0 12 Statement", "0 18 Statement", "0 23 Statement");
		GoldStandard.main(new String[] {});
		SpokenDialog gold = Fixtures.readDialogue("data/gold-standard/pym-osborne/pym-osborne.goldTHR3.xml");
		assertEquals("IR_Query IE_Statement", gold.getDaNgram());
		assertEquals("I did not. It was fine.", gold.getSegmentWithID(1).getText());
	}

	private static String goldNgram(String dialogue) {
		return Fixtures.readDialogue("data/gold-standard/" + dialogue + "/" + dialogue + ".goldTHR3.xml").getDaNgram();
	}

	@Test
	public void goldStandardSettlesBoundariesThatLostTheirPartner() throws Exception {
		// the agreed start at 0 loses its end, and the next start closes it
		writeGoldAnnotators("oreilly-hartman", "0 4 Answer, 11 23 Statement", "0 4 Answer, 11 23 Statement",
				"0 10 Answer, 11 23 Statement", "0 10 Answer, 11 23 Statement");
		// as above, but the start at 0 is unagreed: it takes the rarest of its codes, Explain
		writeGoldAnnotators("green-miliband", "0 4 Answer, 11 23 Statement", "0 4 Answer, 11 23 Statement",
				"0 10 Statement, 11 23 Statement", "0 10 Explain, 11 23 Statement");
		// start (Statement or Answer) and end (Acknowledge or Explain) share no code: the end's rarest
		writeGoldAnnotators("paxman-osborne", "0 4 Statement, 6 23 Acknowledge", "0 4 Statement, 6 23 Acknowledge",
				"0 14 Answer, 16 23 Explain", "0 14 Answer, 16 23 Explain");
		// no start is kept and the end is unagreed: the rarest of the end's codes
		writeGoldAnnotators("shaw-thatcher", "0 23 Statement", "0 23 Statement", "6 23 Answer", "6 23 Answer");
		// One run settles all four dialogues, and each is then checked by its n-gram.
		GoldStandard.main(new String[] {});
		assertEquals("IR_Query IE_Answer_Statement", goldNgram("oreilly-hartman"));
		assertEquals("IR_Query IE_Explain_Statement", goldNgram("green-miliband"));
		assertEquals("IR_Query IE_Acknowledge", goldNgram("paxman-osborne"));
		assertEquals("IR_Query IE_Statement", goldNgram("shaw-thatcher"));
	}

	@Test
	public void goldStandardWithReferentsKeepsTheAgreedReferents() throws Exception {
		writeBrodieBlair();
		GoldStandardWithReferents.main(new String[] {});
		SpokenDialog gold = Fixtures.readDialogue("data/gold-standard-referents/brodie-blair/brodie-blair.Agreement.goldTHR2.xml");
		// With a threshold of two, the statement keeps Statement despite Blake's Explain, and
		// segment 1 refers to the very object that is segment 0.
		assertEquals("Statement", gold.getSegmentWithID(2).getPrimaryMove());
		assertSame(gold.getSegmentWithID(0), gold.getSegmentWithID(1).getReferentSegment());
	}

	@Test
	public void goldStandardWithReferentsSettlesAnEndWhoseStartWasDropped() throws Exception {
		// each start has one vote, and no code has two at the end: the end's most frequent code
		String[] annotators = { "avery", "blake", "robin", "sam" };
		String[] segmentations = { "0 23 Statement", "6 23 Answer", "12 23 Acknowledge", "17 23 Explain" };
		for (int i = 0; i < annotators.length; i++) {
			writeSegmented("shaw-thatcher", annotators[i], segmentations[i]);
		}
		new File("data/gold-standard-referents/shaw-thatcher").mkdirs();
		GoldStandardWithReferents.main(new String[] {});
		SpokenDialog gold = Fixtures.readDialogue("data/gold-standard-referents/shaw-thatcher/shaw-thatcher.Agreement.goldTHR2.xml");
		assertEquals("IR_Query IE_Answer", gold.getDaNgram());
	}

	@Test
	public void kappaTablesOfSeveralDialoguesAreSummed() throws Exception {
		// Each count is summed cell by cell across the two identical tables. For example, the
		// Query row's none column goes from 2 to 4, and the diagonal 0+1+3 doubles to 8
		// agreements.
		String table = "#kappa\t0.5\n\tnone\tQuery\tAnswer\nnone\t0\t0\t0\nQuery\t2\t1\t0\nAnswer\t0\t1\t3\n";
		for (String name : new String[] { "d1", "d2" }) {
			Fixtures.write("kappa/" + name + "/InitVsRespVsExplain_" + name + ".tagAgreement.strict.tbl", table);
		}
		// Points the tool at the folder that holds the per-dialogue tables. The summed table is
		// written there too.
		ComputeKappaCombineTables.evalDialogInputDir = "kappa/";
		ComputeKappaCombineTables.main(new String[] { "d1", "d2" });
		String sum = Fixtures.read("kappa/eval_InitVsRespVsExplain.tagAgreement.strict.tbl");
		assertTrue(sum, sum.startsWith("0\t0\t0\t\n4\t2\t0\t\n0\t2\t6\t\n"));
		assertTrue(sum, sum.contains("#N\t10\n#num agree\t8\n"));
		String summary = Fixtures.read("summary.txt");
		assertTrue(summary, summary.contains("N=10\nnumAgree=8\n"));
	}
}
