/*
 * Renders a table cell's SegmentArray as a JList whose items are drawn by a MultiLineListRenderer.
 * The single list instance is refilled for each cell, fitted to the column width and used to grow
 * the row's height so all segments show.
 */
package gui;

import data.SegmentArray;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TurnAnnotatorRenderer extends JList implements
        TableCellRenderer {
	
    protected MultiLineListRenderer multiLineRenderer = new MultiLineListRenderer();

    public TurnAnnotatorRenderer() {
        super();
        this.setCellRenderer(multiLineRenderer);
    }

    public Component getTableCellRendererComponent(JTable table,
            Object annotations, boolean isSelected, boolean hasFocus, int row, int col) {
    	SegmentArray segArr = (SegmentArray) annotations;
    	// The list wraps its lines at its width, so it takes the column's width first.
    	setSize(table.getColumnModel().getColumn(col).getWidth(), Short.MAX_VALUE);
    	// An empty or null value sets an empty list, so the segments of a previously rendered cell
    	// do not carry over.
    	if (segArr != null && segArr.size() > 0) {
    		this.setListData(segArr.values().toArray()); 
    	}
    	else {
    		removeAll();
			setListData(new SegmentArray().values().toArray());        				
    	}
      	// Writes a line to standard error on every render call.
      	System.err.println("in getTableCellRendererComponent row="+row+"col="+col+" seg arr "+segArr);		
      	// The row grows to show all the segments.
      	int height = getPreferredSize().height;
      	// The row only grows here, so it keeps the height of the tallest content it has shown.
      	if (table.getRowHeight(row) < height) {
      		table.setRowHeight(row, height);
      	}
        return this;
    }
}
