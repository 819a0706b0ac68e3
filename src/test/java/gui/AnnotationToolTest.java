/*
 * Drives the annotation tool through its main, with the menus clicked by their labels. Each test
 * answers, before it clicks, the dialogs that the click will open. The working directory is reset
 * for every test, and each test writes its dialogue files under data. Each test also writes a
 * profile that names the dialogue the tool opens first. Assertions read the table model, the
 * tool's dialogue, or the files that it writes.
 */
package gui;

import static gui.Programs.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import data.AnnotatorProfile;
import data.DialogSegment;
import data.Fixtures;
import data.SpokenDialog;
import data.Util;

/**
 * The annotation tool, started through its main: its menus, its table and the turn editor.
 */
public class AnnotationToolTest {

	/**
	 * Swing components are created and driven from the event dispatch thread through this rule.
	 */
	@Rule
	public TestRule onEventDispatchThread = Programs.onEventDispatchThread();

	/**
	 * The main window of the running tool; menu items are clicked inside it.
	 */
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		// initUtil sets the current directory to data and the input file to interview-1.xml, so
		// this file is the default dialogue.
		Fixtures.initUtil();
		Fixtures.write("data/interview-1.xml", Fixtures.DIALOGUE);
		profile("interview-1.xml");
	}

	private static void profile(String currentFile) {
		// A filled profile, so the tool can start without asking for one.
		AnnotatorProfile profile = new AnnotatorProfile("Ann", "English", "British", "UK", "3", "No");
		profile.setCurrentFile(currentFile);
		// The profile goes to the file the tool reads at start, and a test can overwrite it before
		// start.
		profile.setFilename(Util.annotatorProfileFilename);
		profile.writeProfile();
	}

	private DialogDisplayPanel start() throws Exception {
		// Runs the tool's main and returns its frame; the dialogue panel is then looked up inside
		// that frame.
		frame = Programs.start(() -> TWISTAnnotationTool.main(new String[] {}), "TWIST");
		return find(frame, DialogDisplayPanel.class, null);
	}

	private static String other() {
		// Differs from the fixture only in the second turn's speech, so cell (1, 2) shows which
		// file was loaded.
		return Fixtures.DIALOGUE.replace("It was fine.", "It was good.");
	}

	@Test
	public void startOpensTheProfilesCurrentDialogueWithoutAskingForAProfile() throws Exception {
		Fixtures.write("data/interview-2.xml", other());
		profile("interview-2.xml");
		DialogDisplayPanel panel = start();
		assertEquals("I did not. It was good.", panel.table.getValueAt(1, 2));
		// No dialog was left showing at start, such as one asking for a profile.
		assertTrue(Arrays.stream(JDialog.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()));
	}

	@Test
	public void saveWritesAnAnnotatedDialogueInPlace() throws Exception {
		Fixtures.write("data/interview-1-annot.xml", Fixtures.DIALOGUE);
		profile("interview-1-annot.xml");
		start();
		// The file is emptied after the tool has read it, so the saved content must come from the
		// tool's memory.
		Fixtures.write("data/interview-1-annot.xml", "<DIALOGUE/>");
		click(frame, "Save Dialogue");
		assertEquals("Statement", Fixtures.readDialogue("data/interview-1-annot.xml").getSegmentWithID(2).getPrimaryMove());
	}

	@Test
	public void saveAsTakesTheSuggestedNameAsItIs() throws Exception {
		Fixtures.write("data/talk[1.xml", Fixtures.DIALOGUE);
		profile("talk[1.xml");
		start();
		// The bracket in the name checks that the name in the chooser is used unchanged.
		File saved = new File("data/talk[1-ann-annot.xml").getAbsoluteFile();
		answer(choose(saved));
		click(frame, "Save Dialogue As...");
		assertEquals(2, Fixtures.readDialogue(saved.getPath()).size());
	}

	@Test
	public void openDialogueReadsTheChosenFileWithRowsThatFitItsText() throws Exception {
		// Repeating the speech 80 times makes row 1 tall once painted.
		Fixtures.write("data/interview-1.xml", Fixtures.DIALOGUE.replace("It was fine.", "It was fine.".repeat(80)));
		DialogDisplayPanel panel = start();
		paint(panel.table);
		int longRow = panel.table.getRowHeight(1);
		answer(choose(new File(Fixtures.write("data/other.xml", other())).getAbsoluteFile()));
		click(frame, "Open Dialogue...");
		assertEquals("I did not. It was good.", panel.table.getValueAt(1, 2));
		paint(panel.table);
		// The renderer only ever grows a row, so the smaller height shows that the opened dialogue
		// got freshly sized rows.
		assertTrue(panel.table.getRowHeight(1) < longRow);
	}

	@Test
	public void openNextLoadsTheNextDataFilesAnnotatedCopy() throws Exception {
		Fixtures.write("data/interview-1-annot.xml", Fixtures.DIALOGUE);
		Fixtures.write("data/interview-2.xml", Fixtures.DIALOGUE);
		// interview-2 has an annotated copy with different speech, and the table must show that
		// copy.
		Fixtures.write("data/interview-2-annot.xml", other());
		profile("interview-1-annot.xml");
		DialogDisplayPanel panel = start();
		answer(press("Yes"));
		click(frame, "Open Next Dialogue");
		assertEquals("I did not. It was good.", panel.table.getValueAt(1, 2));
		// The profile now records the annotated copy as the current file.
		assertEquals("interview-2-annot.xml", new AnnotatorProfile(Util.annotatorProfileFilename).getCurrentFile());
	}

	@Test
	public void openNextStaysWhenTheSaveIsCancelled() throws Exception {
		Fixtures.write("data/interview-2.xml", other());
		DialogDisplayPanel panel = start();
		// Yes answers the first question and Cancel the save that follows, so the tool keeps the
		// current dialogue.
		answer(press("Yes"), press("Cancel"));
		click(frame, "Open Next Dialogue");
		assertEquals("I did not. It was fine.", panel.table.getValueAt(1, 2));
	}

	@Test
	public void openNextFollowsTheWholeDataFileName() throws Exception {
		Fixtures.write("data/interview-10-annot.xml", Fixtures.DIALOGUE);
		Fixtures.write("data/interview-11.xml", other());
		profile("interview-10-annot.xml");
		DialogDisplayPanel panel = start();
		List<String> dataFiles = Util.dataFiles;
		// interview-1 is a prefix of interview-10. The next file after interview-10 must therefore
		// be interview-11, not interview-2.
		Util.dataFiles = Arrays.asList("interview-1", "interview-2", "interview-10", "interview-11");
		try {
			answer(press("Yes"));
			click(frame, "Open Next Dialogue");
			assertEquals("I did not. It was good.", panel.table.getValueAt(1, 2));
		} finally {
			// The list is static and shared, so it is restored even when the test fails.
			Util.dataFiles = dataFiles;
		}
	}

	@Test
	public void convertWritesAnXmlOfExactlyItsTurnsBesideEachText() throws Exception {
		start();
		// The IE turn spans two lines, so three turns are expected, with the two lines joined by a
		// space.
		File first = new File(Fixtures.write("data/first.txt", "IR Why?\nIE Because\nit was cheap.\nIR Really?\n")).getAbsoluteFile();
		// A text with no extension still gets a .xml file beside it, and the text itself is left
		// unchanged.
		File second = new File(Fixtures.write("data/second", "IR Who?\nIE Me.\n")).getAbsoluteFile();
		answer(choose(first, second));
		click(frame, "Convert to XML...");
		SpokenDialog sd = Fixtures.readDialogue("data/first.xml");
		assertEquals(3, sd.size());
		assertEquals("IR", sd.get(0).getSpeaker());
		assertEquals("Because it was cheap.", sd.get(1).getSpeech());
		assertEquals("Me.", Fixtures.readDialogue("data/second.xml").get(1).getSpeech());
		assertEquals("IR Who?\nIE Me.\n", Fixtures.read("data/second"));
	}

	@Test
	public void familiarityStoresTheAnswersInTheDialogue() throws Exception {
		DialogDisplayPanel panel = start();
		answer(window -> {
			// Only this answer changes, so the context answer keeps the No from the fixture.
			find(window, JRadioButton.class, "Not Sure").doClick();
			press("OK").accept(window);
		});
		click(frame, "Annotator Familiarity...");
		assertEquals("Not Sure", panel.getSpokenDialog().getFamiliarity().getSeenDialogue());
		assertEquals("No", panel.getSpokenDialog().getFamiliarity().getFamiliarContext());
	}

	@Test
	public void exitAsksAndThenClosesTheWindow() throws Exception {
		start();
		List<Object> asked = answer(press("Yes"));
		click(frame, "Exit");
		assertEquals("Are you sure you want to close the application?", asked.get(0));
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void submitDataMailsTheZippedDialoguesAndProfile() throws Exception {
		// A local SMTPS server with authentication turned off. The system properties below send
		// the tool's mail to it.
		GreenMail server = new GreenMail(new ServerSetup(3465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		server.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtps.port", "3465");
		System.setProperty("mail.smtps.ssl.trust", "127.0.0.1");
		try {
			start();
			// One answer for each of the three dialogs of the submit path, in the order they
			// appear.
			answer(press("Yes"), press("Continue"), press("OK"));
			click(frame, "Submit Data...");
			assertTrue(server.waitForIncomingEmail(5000, 1));
			assertEquals(1, server.getReceivedMessages().length);
			Multipart parts = (Multipart) server.getReceivedMessages()[0].getContent();
			List<String> names = new ArrayList<String>();
			// Body part 1 is the attachment. Its zip names entries under the folder's own name,
			// hence data/interview-1.xml.
			try (ZipInputStream zip = new ZipInputStream(parts.getBodyPart(1).getInputStream())) {
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
					names.add(entry.getName());
				}
			}
			assertTrue(names.toString(), names.contains("data/interview-1.xml") && names.contains("annotator.xml"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void untickingFirstStageDisablesAddingSegments() throws Exception {
		DialogDisplayPanel panel = start();
		click(frame, "First Stage");
		// Column 3 is the only editable column, and editing it opens the turn editor.
		assertTrue(panel.table.editCellAt(1, 3));
		TurnAnnotatorEditor editor = (TurnAnnotatorEditor) panel.table.getCellEditor();
		assertFalse(find(editor.dialog, AbstractButton.class, "Add Segment").isEnabled());
	}

	@Test
	public void removeIsOfferedOnlyOnceASegmentIsSelected() throws Exception {
		DialogDisplayPanel panel = start();
		assertTrue(panel.table.editCellAt(1, 3));
		TurnAnnotatorEditor editor = (TurnAnnotatorEditor) panel.table.getCellEditor();
		// Nothing is selected when the editor opens, so Remove starts disabled.
		assertFalse(find(editor.dialog, AbstractButton.class, "Remove").isEnabled());
	}

	@Test
	public void profileChangesAreWrittenToTheProfileFile() throws Exception {
		start();
		answer(window -> {
			// The first text field in the profile dialog holds the name, as the check on getName
			// shows.
			find(window, JTextField.class, null).setText("Bea");
			press("OK").accept(window);
		});
		click(frame, "Annotator Profile...");
		assertEquals("Bea", new AnnotatorProfile(Util.annotatorProfileFilename).getName());
	}

	@Test
	public void instructionsShowTheInstructionsDocument() throws Exception {
		start();
		List<Object> shown = answer(press("OK"));
		click(frame, "Instructions");
		// The lines are joined with no separator, and the shown message must contain the result.
		String text = String.join("", Files.readAllLines(Paths.get(Util.instructionsFilename)));
		assertTrue(shown.get(0).toString().contains(text));
	}

	/** The second of the turn editor's combo boxes, that of the referent. */
	private static JComboBox<?> referent(TurnAnnotator pane) {
		// skip(1) passes over the first combo box, which holds the move.
		return (JComboBox<?>) Arrays.stream(pane.getComponents()).filter(c -> c instanceof JComboBox).skip(1).findFirst().get();
	}

	@Test
	public void doneWritesTheEditsBackToTheTurn() throws Exception {
		DialogDisplayPanel panel = start();
		answer(window -> {
			TurnAnnotator pane = ((TurnAnnotatorDialog) window).tannoPane;
			JList<?> segments = find(pane, JList.class, null);
			// Index 0 is the Answer segment (ID 1). It becomes Acknowledge, and referent index 1
			// points it at the Query. Index 0 of the referent box means no choice.
			segments.setSelectedIndex(0);
			((JComboBox<?>) find(pane, JComboBox.class, null)).setSelectedItem("Acknowledge");
			referent(pane).setSelectedIndex(1);
			segments.setSelectedIndex(1);
			// Removes the Statement segment, so after renumbering no ID 2 remains.
			press("Remove").accept(pane);
			pane.commentEntryTextArea.setText("checked");
			press("Done").accept(window);
		});
		// Edits row 1, and the handler above drives the editor window that opens.
		edit(panel.table, 1);
		SpokenDialog sd = panel.getSpokenDialog();
		DialogSegment acknowledge = sd.getSegmentWithID(1);
		assertEquals("Acknowledge", acknowledge.getPrimaryMove());
		assertSame(sd.getSegmentWithID(0), acknowledge.getReferentSegment());
		// The stored segments are linked to the turn held in the dialogue.
		assertSame(sd.get(1), acknowledge.getParentTurn());
		assertNull(sd.getSegmentWithID(2));
		assertEquals("checked", sd.get(1).getAnnotatedSegments().getComment());
		// The table shows the array now stored in the dialogue.
		assertEquals(sd.get(1).getAnnotatedSegments(), panel.table.getValueAt(1, 3));
	}

	@Test
	public void cancelAfterARefusedDoneLeavesTheTurnAsItWas() throws Exception {
		DialogDisplayPanel panel = start();
		List<Object> shown = answer(window -> {
			TurnAnnotator pane = ((TurnAnnotatorDialog) window).tannoPane;
			find(pane, JList.class, null).setSelectedIndex(0);
			referent(pane).setSelectedIndex(0);
			press("Done").accept(window);
		}, press("OK"), press("Cancel"));
		edit(panel.table, 1);
		// Entry 0 is the editor window, and entry 1 is the message that refused Done.
		assertEquals("Please choose a value for the referent segment.", shown.get(1));
		SpokenDialog sd = panel.getSpokenDialog();
		assertSame(sd.getSegmentWithID(0), sd.getSegmentWithID(1).getReferentSegment());
		assertEquals(2, sd.get(1).getAnnotatedSegments().size());
	}

	@Test
	public void theTableKeepsItsPlaceAfterAnEdit() throws Exception {
		StringBuilder turns = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			String speech = "Turn " + i + ".";
			// Every third turn is long, so row heights vary and the scroll position depends on
			// painted heights.
			turns.append("<TURN SPEAKER=\"IR\" SPEECH=\"" + (i % 3 == 0 ? speech.repeat(60) : speech) + "\"/>");
		}
		Fixtures.write("data/interview-1.xml", Fixtures.DIALOGUE.replace("</DIALOGUE>", turns + "</DIALOGUE>"));
		DialogDisplayPanel panel = start();
		JTable table = panel.table;
		paint(table);
		// Scrolls down to row 60, so the top visible row is past the start.
		table.scrollRectToVisible(table.getCellRect(60, 0, true));
		paint(table);
		int top = top(table);
		assertTrue(top > 0);
		answer(press("Done"));
		edit(panel.table, top);
		// A stored edit rebuilds the view, which puts a new table in place of the old one.
		assertNotSame(table, panel.table);
		paint(panel.table);
		// The new table shows the same top row as before the edit.
		assertEquals(top, top(panel.table));
	}

	/** Paints the rows in view, as the screen does, which grows them to their text. */
	private static void paint(JTable table) {
		// Painting runs the renderer, which sets each visible row's height to fit its text.
		table.paintImmediately(table.getVisibleRect());
		settle();
	}

	/** The row at the top of the table's visible area. */
	private static int top(JTable table) {
		// Takes the row under the top-left corner of the visible area.
		return table.rowAtPoint(table.getVisibleRect().getLocation());
	}
}
