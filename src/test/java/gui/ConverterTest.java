/*
 * Drives the dialogue-to-monologue converter end to end on the event dispatch thread. Each test
 * starts the program through its main and opens a dialogue file through the File menu, then adds
 * and removes monologue snippets by typing into the text area and id field and clicking buttons.
 * Assertions check that the snippet list, the converter's monologue and its dialogue's segments
 * stay in step, including after segment renumbering and a save-then-open round trip. Modal windows
 * are answered from a timer, so each answer call here comes before the click that opens its
 * window.
 */
package gui;

import static gui.Programs.*;
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

import data.Fixtures;

/**
 * The dialogue-to-monologue converter, started through its main, with a dialogue opened through
 * its File menu.
 */
public class ConverterTest {

	/**
	 * Runs setUp and each test together inside one invokeAndWait, so Swing components are touched
	 * only on the event dispatch thread, and a failure thrown there is rethrown to JUnit.
	 */
	@Rule
	public TestRule onEventDispatchThread = Programs.onEventDispatchThread();

	private JFrame frame;
	/**
	 * The frame's content pane, cast so that tests can read its monologue, dialogue panel and
	 * spoken dialogue directly.
	 */
	private MonologPanel converter;
	/**
	 * The first JList found under the converter, which the tests treat as the snippet list.
	 */
	private JList<?> list;

	@Before
	public void setUp() throws Exception {
		Fixtures.initUtil();
		// Disposes any windows left from an earlier test, runs main, lets its queued events run,
		// and returns the showing frame with this title, failing if there is none.
		frame = Programs.start(() -> MonologPanel.main(new String[] {}), "Dialog to Monologue");
		converter = (MonologPanel) frame.getContentPane();
		list = find(converter, JList.class, null);
		// The chooser answer is queued before the menu click, because the click opens a modal
		// chooser that blocks until the timer's answer picks the written fixture.
		answer(choose(new File(Fixtures.write("data/interview-1.xml", Fixtures.DIALOGUE)).getAbsoluteFile()));
		click(frame, "Open Dialogue");
	}

	/**
	 * The snippet text goes into the first text area, and its space-separated segment ids go into
	 * the first text field, before add is clicked.
	 */
	private void add(String snippet, String ids) {
		find(converter, JTextArea.class, null).setText(snippet);
		find(converter, JTextField.class, null).setText(ids);
		find(converter, AbstractButton.class, "add").doClick();
	}

	private AbstractButton remove() {
		return find(converter, AbstractButton.class, "remove");
	}

	/** The list shows the monologue's snippets, in the same order. */
	private void assertListShowsTheMonologue(int size) {
		assertEquals(size, converter.writtenMonolog.size());
		assertEquals(size, list.getModel().getSize());
		for (int i = 0; i < size; i++) {
			// Each entry must equal the toString of the snippet at the same index. For example,
			// text First. mapped to id 0 shows as "0: First.".
			assertEquals(list.getModel().getElementAt(i), converter.writtenMonolog.get(i).toString());
		}
	}

	@Test
	public void opensADialogueInItsTable() throws Exception {
		JTable table = converter.dialogPanel.table;
		// The fixture dialogue has two turns, and column 2 of row 1 holds the second turn's
		// speech.
		assertEquals(2, table.getRowCount());
		assertEquals("I did not. It was fine.", table.getValueAt(1, 2));
	}

	@Test
	public void snippetsGoAfterTheSelectionAndRemoveTakesTheSelectedOne() throws Exception {
		add("First.", "0");
		add("Second.", "1 2");
		// Trace: First and Second give [First, Second]. With index 0 selected, Between goes after
		// it, giving [First, Between, Second]. Selecting index 0 and removing then drops First,
		// leaving [Between, Second].
		list.setSelectedIndex(0);
		add("Between.", "2");
		list.setSelectedIndex(0);
		remove().doClick();

		assertListShowsTheMonologue(2);
		assertEquals("2: Between.", converter.writtenMonolog.get(0).toString());
		// The second snippet's second segment must be the same object that the dialogue holds for
		// id 2.
		assertSame(converter.spokenDialog.getSegmentWithID(2), converter.writtenMonolog.get(1).getDialogueSegments().get(1));
	}

	@Test
	public void resetSegmentsRenumbersTheSnippetsAndANewOneGoesLast() throws Exception {
		add("First.", "1");
		add("Second.", "2");
		// removing the first turn's segment in the turn editor renumbers the others
		answer(window -> {
			find(window, JList.class, null).setSelectedIndex(0);
			press("Remove").accept(window);
			press("Done").accept(window);
		}, press("Yes"));
		// the table opened in setUp is laid out, as it is before anyone can press a cell
		settle();
		edit(converter.dialogPanel.table, 0);
		// After the removal, id 0 belongs to the segment that was id 1, whose move is Answer.
		assertEquals("Answer", converter.spokenDialog.getSegmentWithID(0).getPrimaryMove());
		click(frame, "Reset Segments");
		// Second was mapped to id 2 and now shows id 1. The new snippet lands at index 2, after
		// both.
		assertEquals("1: Second.", list.getModel().getElementAt(1));
		add("Third.", "0");
		assertEquals("0: Third.", list.getModel().getElementAt(2));
		remove().doClick();
		assertListShowsTheMonologue(2);
	}

	@Test
	public void removeWorksAgainOnceTheEmptiedListIsRefilled() throws Exception {
		add("First.", "0");
		remove().doClick();
		// Once the list is empty, remove is disabled, and adding a snippet must enable it again.
		assertFalse(remove().isEnabled());
		add("Again.", "1");
		assertTrue(remove().isEnabled());
		remove().doClick();
		assertListShowsTheMonologue(0);
	}

	@Test
	public void mappingsAreTakenOnlyAsSegmentIds() throws Exception {
		// Extra spaces around and between ids still give two segments, while a non-numeric id list
		// adds no snippet at all.
		add("First.", "0  2 ");
		add("Wrong.", "two");
		assertEquals(1, list.getModel().getSize());
		assertEquals(1, converter.writtenMonolog.size());
		assertEquals(2, converter.writtenMonolog.get(0).getDialogueSegments().size());
	}

	@Test
	public void savedMonologueOpensWithItsSnippetsInOrder() throws Exception {
		add("He was asked.", "0");
		// The ampersand and angle brackets check that the snippet text survives being written to
		// XML and read back.
		add("He denied it & said <no>.", "1 2");
		File saved = new File("saved-mono.xml").getAbsoluteFile();
		answer(choose(saved));
		click(frame, "Save Monologue");
		// Removing a snippet before reopening shows that the list is rebuilt from the saved file.
		remove().doClick();
		answer(choose(saved));
		click(frame, "Open Monologue");

		assertListShowsTheMonologue(2);
		assertEquals("0: He was asked.", list.getModel().getElementAt(0));
		assertEquals("1 2: He denied it & said <no>.", list.getModel().getElementAt(1));
		assertSame(converter.spokenDialog.getSegmentWithID(2), converter.writtenMonolog.get(1).getDialogueSegments().get(1));
	}
}
