package gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import data.DialogSegment;
import data.Fixtures;
import data.SegmentArray;
import data.SpokenDialog;

/**
 * The turn editor of the annotation tool's table, and the converter's table and snippets.
 */
public class TurnEditingTest {

	@Before
	public void setUp() throws Exception {
		Fixtures.initUtil();
		Fixtures.write("data/interview-1.xml", Fixtures.DIALOGUE);
	}

	/** The first component of the given type below the container, with the given text if any. */
	static <T extends Component> T find(Container container, Class<T> type, String text, boolean deep) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (deep && c instanceof Container) {
				T found = find((Container) c, type, text, true);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the turn editor on the IE turn, changes the Answer and drops the Statement. */
	private DialogDisplayPanel editSecondTurn(String button) {
		TWISTAnnotationTool tool = new TWISTAnnotationTool(new JFrame());
		DialogDisplayPanel panel = find(tool, DialogDisplayPanel.class, null, false);
		TurnAnnotatorEditor editor = (TurnAnnotatorEditor) panel.table.getDefaultEditor(SegmentArray.class);
		assertTrue(panel.table.editCellAt(1, 3));
		SegmentArray copies = editor.dialog.getSegmentsValue();
		assertNotSame(panel.getSpokenDialog().getSegmentWithID(1), copies.getSegmentByUniqueID(1));
		copies.getSegmentByUniqueID(1).setPrimaryMove("Acknowledge");
		copies.remove(copies.getSegmentByUniqueID(2));
		editor.dialog.tannoPane.commentEntryTextArea.setText("checked");
		find(editor.dialog.tannoPane, AbstractButton.class, button, true).doClick();
		// what the editor does once the modal dialog has closed
		editor.stopCellEditing();
		return panel;
	}

	@Test
	public void doneWritesTheEditsBackToTheTurn() {
		DialogDisplayPanel panel = editSecondTurn("Done");
		SpokenDialog sd = panel.getSpokenDialog();
		DialogSegment answer = sd.getSegmentWithID(1);
		assertEquals("Acknowledge", answer.getPrimaryMove());
		assertSame(sd.getSegmentWithID(0), answer.getReferentSegment());
		assertSame(sd.get(1), answer.getParentTurn());
		assertEquals(1, sd.get(1).getAnnotatedSegments().size());
		assertEquals("checked", sd.get(1).getAnnotatedSegments().getComment());
		assertEquals(sd.get(1).getAnnotatedSegments(), panel.table.getValueAt(1, 3));
	}

	@Test
	public void cancelLeavesTheTurnAsItWas() {
		SpokenDialog sd = editSecondTurn("Cancel").getSpokenDialog();
		assertEquals("Answer", sd.getSegmentWithID(1).getPrimaryMove());
		assertEquals(2, sd.get(1).getAnnotatedSegments().size());
		assertEquals("", sd.get(1).getAnnotatedSegments().getComment());
	}

	@Test
	public void converterShowsTheOpenedDialogueAndStoresEdits() throws Exception {
		MonologPanel converter = new MonologPanel(new JFrame());
		converter.spokenDialog.readDialog("data/interview-1.xml");
		converter.dialogPanel.resetContent(converter.spokenDialog);
		JTable table = converter.dialogPanel.table;
		assertEquals(2, table.getRowCount());
		assertEquals("I did not. It was fine.", table.getValueAt(1, 2));

		table.getModel().setValueAt(new SegmentArray(), 0, 3);
		assertEquals("Answer", converter.spokenDialog.getSegmentWithID(0).getPrimaryMove());
		assertNotSame(table, converter.dialogPanel.table);
	}

	@Test
	public void converterKeepsSnippetsInTheListedOrder() throws Exception {
		MonologPanel converter = new MonologPanel(new JFrame());
		converter.spokenDialog.readDialog("data/interview-1.xml");
		JTextArea snippet = find(converter, JTextArea.class, null, false);
		JTextField index = find(converter, JTextField.class, null, false);
		AbstractButton add = find(converter, AbstractButton.class, "add", true);
		JList<?> list = find(converter, JList.class, null, true);

		snippet.setText("First.");
		index.setText("0");
		add.doClick();
		snippet.setText("Second.");
		index.setText("1 2");
		add.doClick();
		list.setSelectedIndex(0);
		snippet.setText("Between.");
		index.setText("2");
		add.doClick();
		list.setSelectedIndex(0);
		find(converter, AbstractButton.class, "remove", true).doClick();

		assertEquals(2, converter.writtenMonolog.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(list.getModel().getElementAt(i), converter.writtenMonolog.get(i).toString());
		}
		assertEquals("2: Between.", converter.writtenMonolog.get(0).toString());
		assertSame(converter.spokenDialog.getSegmentWithID(2), converter.writtenMonolog.get(1).getDialogueSegments().get(1));
	}
}
