package gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows text cells wrapped at word boundaries, and makes a row tall enough for its text, so
 * that a whole turn can be read.
 */
@SuppressWarnings("serial")
public class TextAreaTableCellRenderer extends JTextArea implements TableCellRenderer {

	public TextAreaTableCellRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A null value shows as an empty cell.
		setText(value == null ? "" : value.toString());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		// The width must be set first, so that the preferred height counts the wrapped lines; it is
		// the width the cell is painted at, without the grid line.
		setSize(table.getCellRect(row, column, false).width, Short.MAX_VALUE);
		int height = getPreferredSize().height;
		// Rows only grow here. Each column's cell is rendered in turn, so shrinking would let a
		// short cell undo the height that a long cell in the same row needs.
		if (table.getRowHeight(row) < height) {
			table.setRowHeight(row, height);
		}
		return this;
	}
}
