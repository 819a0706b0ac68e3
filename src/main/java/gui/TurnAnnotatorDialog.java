package gui;

import data.SegmentArray;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;

/**
 * 
 * A Dialog to allow editing of a turn annotation
 * 
 */

class TurnAnnotatorDialog extends JDialog implements ActionListener, PropertyChangeListener
{

    private static final long serialVersionUID = 3741347258562731554L;

    /**
     * The pane that represents this dialog
     */
    TurnAnnotator tannoPane;

    /**
     * Not used, but required by the interface
     */
    public void propertyChange(PropertyChangeEvent evt) {

    }


    public TurnAnnotatorDialog(Frame aFrame, String aWord, ActionListener closeDialogActions) {
        super(aFrame, "Turn Annotator", true);


        tannoPane = new TurnAnnotator(this, closeDialogActions);
        tannoPane.setOpaque(true); //content panes must be opaque
        this.setContentPane(tannoPane);
        // With the empty windowClosing below, the window button only hides the dialog; closing
        // goes through the pane's own actions.
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // Override closing.
        this.addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosing(WindowEvent we) {
            }
        });
    }

    public SegmentArray getSegmentsValue() {
        return tannoPane.getSegmentsValue();
    }

    /**
     * Not used, but required by the interface
     */
    public void actionPerformed(ActionEvent e) {

    }


    public void setCurrentValue(String turnStr, SegmentArray annotations) {
        tannoPane.setCurrentValues(turnStr, annotations);
    }

    public void setCurrentValue(String turnStr, SegmentArray annotations, SegmentArray previousSegments) {
        tannoPane.setCurrentValues(turnStr, annotations, previousSegments);
    }
}
