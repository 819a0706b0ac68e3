package gui;

import data.SegmentArray;
import data.Turn;

import javax.swing.table.AbstractTableModel;

/**
 * A row per turn of the dialogue: turn number, speaker, speech and the turn's segments. Only the
 * segments can be edited; a stored edit rebuilds the view.
 */
@SuppressWarnings("serial")
public class DialogDisplayTableModel extends AbstractTableModel {

	private static final String[] COLUMN_NAMES = { "Turn", "Speaker", "Speech", "Segments" };
	private static final Class<?>[] COLUMN_CLASSES = { Integer.class, String.class, String.class, SegmentArray.class };

	private SpokenDialogAccessInterface dialogAccess;

	public DialogDisplayTableModel(SpokenDialogAccessInterface dialogAccess) {
		this.dialogAccess = dialogAccess;
	}

	@Override
	public int getRowCount() {
		// Read from the dialogue on every call, so the model follows whichever dialogue the access
		// object holds now.
		return dialogAccess.getSpokenDialog().size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return COLUMN_CLASSES[column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Column 3 holds the segments.
		return column == 3;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Turn turn = dialogAccess.getSpokenDialog().getTurnNumber(row);
		switch (column) {
		case 0:
			// The turn number shown is the zero-based row index.
			return row;
		case 1:
			return turn.getSpeaker();
		case 2:
			return turn.getSpeech();
		// Every column after the speech gives the turn's segments.
		default:
			return turn.getAnnotatedSegments();
		}
	}

	/**
	 * Stores the edited segments in the dialogue, which renumbers all segment IDs, and rebuilds
	 * the view from it.
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		// The editor must return a SegmentArray. The column is not checked, since only column 3 is
		// editable.
		dialogAccess.getSpokenDialog().setSegmentsForTurn(row, (SegmentArray) value);
		dialogAccess.resetCurrentContent();
	}
}
