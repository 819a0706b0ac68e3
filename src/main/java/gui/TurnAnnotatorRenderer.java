package gui;

import data.SegmentArray;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell's segments as a multi-line list.
 */
public class TurnAnnotatorRenderer extends JList implements
        TableCellRenderer {
	
    protected TextAreaListCellRenderer multiLineRenderer = new TextAreaListCellRenderer();

    public TurnAnnotatorRenderer() {
        super();
        this.setCellRenderer(multiLineRenderer);
    }

    public Component getTableCellRendererComponent(JTable table,
            Object annotations, boolean isSelected, boolean arg3, int row, int col) {
    	SegmentArray segArr = (SegmentArray) annotations;
    	if (segArr != null && segArr.size() > 0) {
    		this.setListData(((SegmentArray) annotations).values().toArray()); 
    	}
    	else {
    		// An empty or null array shows as an empty list, not the previously rendered row's
    		// data.
    		removeAll();
			SegmentArray sarr = new SegmentArray();
			setListData(sarr.values().toArray());        				
    	}
      	System.err.println("in getTableCellRendererComponent row="+row+"col="+col+" seg arr "+segArr);		
        return this;
    }
}
