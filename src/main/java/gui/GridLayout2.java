package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Arrays;

/**
 * Lays out like GridLayout, but each row is as tall as its tallest cell and each column as wide
 * as its widest, instead of all cells taking the size of the largest one.
 */
@SuppressWarnings("serial")
public class GridLayout2 extends GridLayout {

	public GridLayout2(int rows, int cols) {
		super(rows, cols);
	}

	/**
	 * Fills widths and heights with the size of each column and row, as the given sizes of the
	 * cells require.
	 */
	private void measure(Container parent, int cols, int[] widths, int[] heights, boolean minimum) {
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			Dimension d = minimum ? comp.getMinimumSize() : comp.getPreferredSize();
			// Cells fill row by row. With 3 columns, component 4 sits in row 1, column 1.
			int row = i / cols;
			int col = i % cols;
			widths[col] = Math.max(widths[col], d.width);
			heights[row] = Math.max(heights[row], d.height);
		}
	}

	private int rowCount(Container parent) {
		int n = parent.getComponentCount();
		// A row count that is set wins, as in GridLayout. Otherwise rows are rounded up: 7
		// components in 3 columns give 3 rows.
		return getRows() > 0 ? getRows() : (n + getColumns() - 1) / getColumns();
	}

	private int columnCount(Container parent) {
		int n = parent.getComponentCount();
		// With rows fixed, columns are derived, rounded up: 7 components in 2 rows give 4 columns.
		return getRows() > 0 ? (n + getRows() - 1) / getRows() : getColumns();
	}

	private Dimension layoutSize(Container parent, boolean minimum) {
		synchronized (parent.getTreeLock()) {
			int rows = rowCount(parent);
			// An empty container can give 0 columns. At least 1 keeps the arrays non-empty and the
			// division in measure valid.
			int cols = Math.max(1, columnCount(parent));
			int[] widths = new int[cols];
			int[] heights = new int[Math.max(rows, 1)];
			measure(parent, cols, widths, heights, minimum);
			Insets insets = parent.getInsets();
			int width = insets.left + insets.right + (cols - 1) * getHgap();
			int height = insets.top + insets.bottom + (rows - 1) * getVgap();
			return new Dimension(width + Arrays.stream(widths).sum(), height + Arrays.stream(heights).sum());
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	/**
	 * Each cell gets its column's width and its row's height, scaled to the space available.
	 */
	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			// With no components there is nothing to place, and the column count could be 0, which
			// measure divides by.
			if (parent.getComponentCount() == 0) {
				return;
			}
			int rows = rowCount(parent);
			int cols = columnCount(parent);
			int[] widths = new int[cols];
			int[] heights = new int[rows];
			measure(parent, cols, widths, heights, false);
			Insets insets = parent.getInsets();
			// Free space is shared in proportion to the preferred sizes. Columns of 100 and 50 in
			// 300 free pixels get 200 and 100. The max avoids dividing by zero when all sizes are
			// 0.
			double scaleX = (double) (parent.getWidth() - insets.left - insets.right - (cols - 1) * getHgap())
					/ Math.max(1, Arrays.stream(widths).sum());
			double scaleY = (double) (parent.getHeight() - insets.top - insets.bottom - (rows - 1) * getVgap())
					/ Math.max(1, Arrays.stream(heights).sum());
			int y = insets.top;
			for (int row = 0; row < rows; row++) {
				// Truncation can leave up to a pixel per row or column unused at the far edge.
				int height = (int) (heights[row] * scaleY);
				int x = insets.left;
				for (int col = 0; col < cols; col++) {
					int width = (int) (widths[col] * scaleX);
					int i = row * cols + col;
					// A short last row leaves its trailing cells empty, but x still advances.
					if (i < parent.getComponentCount()) {
						parent.getComponent(i).setBounds(x, y, width, height);
					}
					x += width + getHgap();
				}
				y += height + getVgap();
			}
		}
	}
}
