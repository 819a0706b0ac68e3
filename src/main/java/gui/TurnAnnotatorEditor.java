/*
 * Edits a table cell that holds a SegmentArray of turn annotations by showing a borderless button
 * that opens a modal TurnAnnotatorDialog. getTableCellEditorComponent captures the cell value, the
 * turn text from column 2 and the segments of earlier turns from column 3, passes them to the
 * dialog and returns the button. The "edit" command shows the dialog; this editor is also passed
 * to the dialog as its close listener, and any other action command merges the dialog's segments
 * back into currentTurnAnnotation. getCellEditorValue returns that array to the table.
 */
package gui;

import data.DialogSegment;
import data.SegmentArray;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A cell editor for turn annotations in a JTable that opens a dialog to edit them.
 */
public class TurnAnnotatorEditor extends AbstractCellEditor implements
    TableCellEditor, ActionListener
{

    private static final long serialVersionUID = 7316622540388198450L;

    protected JButton button;

    protected TurnAnnotatorDialog dialog;

    protected static final String EDIT = "edit";

    protected String theReturnValue;

    protected Frame frame;

    protected String theInitialTurnString;

    protected SegmentArray currentTurnAnnotation = null;
    
    public TurnAnnotatorEditor(Frame f) {
        this.frame = f;
        button = new JButton();
        button.setActionCommand(EDIT);
        button.addActionListener(this);
        button.setBorderPainted(false);
        dialog = new TurnAnnotatorDialog(frame, "test", this);
    }

    public void actionPerformed(ActionEvent e){
        if (EDIT.equals(e.getActionCommand()))
        { // open the dialog
            dialog.pack();
            dialog.setLocationRelativeTo(frame);
            // The dialog is created modal, so this call blocks until the dialog is hidden.
            dialog.setVisible(true);
            dialog.setCurrentValue(theInitialTurnString, currentTurnAnnotation);

            // Make the renderer reappear.
            fireEditingStopped();

        } // done editing
        else
        {
            // Segments that already existed (they have a unique ID) are written back
            // to their original instances, which then replace the dialog's copies.
            SegmentArray previousInstances = new SegmentArray();
            SegmentArray copiesToRemove = new SegmentArray();
            for (DialogSegment seg : dialog.getSegmentsValue().values())
            {
                int segID = seg.getUniqueSegmentID();
                // An ID of -1 marks a segment created in the dialog; any other ID must exist in
                // currentTurnAnnotation, or previousInstance is null.
                if (segID != -1)
                {
                    DialogSegment previousInstance = currentTurnAnnotation.getSegmentByUniqueID(segID);
                    previousInstance.setPrimaryMove(seg.getPrimaryMove());
                    previousInstance.setReferentSegment(seg.getReferentSegment());
                    previousInstance.setContentFeatures(seg.getContentFeatures());
                    copiesToRemove.add(seg);
                    previousInstances.add(previousInstance);
                }
            }
            // Removal runs in a separate loop so the first loop does not change the collection it
            // is iterating over.
            for(DialogSegment seg : copiesToRemove.values()) {
                dialog.getSegmentsValue().remove(seg);
            }
            dialog.getSegmentsValue().add(previousInstances);
            
             
            // Copies the dialog's array, so later edits in the dialog do not change the value the
            // table receives.
            currentTurnAnnotation = new SegmentArray(dialog.getSegmentsValue());

        }
    }

    public Object getCellEditorValue()
    {
        return this.currentTurnAnnotation;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column)
    {

        this.currentTurnAnnotation = (SegmentArray) value;
        this.theInitialTurnString = (String) table.getValueAt(row, 2);// turn text column

        SegmentArray previousSegments = new SegmentArray();
        
        // Steps back two rows at a time from the row above, so for row 5 it collects rows 4, 2 and
        // 0, most recent first.
        for (int i = row-1; i >= 0; i -= 2) {
            previousSegments.add((SegmentArray)table.getValueAt(i, 3));
        }
        
        dialog.setCurrentValue(theInitialTurnString, currentTurnAnnotation, previousSegments);

        // A click on this button fires the "edit" command, which opens the dialog.
        return button;
    }

}
