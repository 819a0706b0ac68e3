/*
 * Keeps a SegmentArray of dialogue segments alongside a ColorArray, and mirrors the segments into
 * the list model as their toString text. Each method that changes the segments (add, remove,
 * resetModel and the constructors that take segments) updates segList and colours, then calls
 * synchronize, which clears the displayed elements and refills them from segList.values(). get and
 * getColor both index by position in that order. add picks each new colour as the opposite of the
 * last one, so the colours alternate blue and red.
 */
package gui;

import data.DialogSegment;
import data.SegmentArray;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.DefaultListModel;

/**
 * A class representing a List of Segmentations.
 * 
 * In addition to a regular list model, keeps track of colours assigned to each
 * element, alternating between blue and red as segments are added.
 * 
 */
public class SegmentsListModel extends DefaultListModel
{
    private static final long serialVersionUID = -215842375779684188L;

    private SegmentArray segList;

    private ColorArray colours;

    public SegmentsListModel(SegmentArray segArray)
    {
        segList = new SegmentArray(segArray);

        colours = new ColorArray(segArray.size());
        
        synchronize();
    }

    public SegmentsListModel(ArrayList<DialogSegment> segArray)
    {
        segList = new SegmentArray(segArray);

        colours = new ColorArray(segArray.size());
        
        synchronize();
    }

    public void resetModel(SegmentArray segArray) {
        segList = new SegmentArray(segArray, true);

        colours = new ColorArray(segArray.size());

        synchronize();
    }

    public SegmentsListModel()
    {

        segList = new SegmentArray();

        colours = new ColorArray();
    }


    
    public Object remove(int key) {
        Object rmObj = segList.remove(Integer.valueOf(key));
        // Drops the last colour rather than the removed segment's colour, so the count stays equal
        // to the segments and the colours still alternate by position.
        colours.remove(colours.size()-1);
        synchronize();

        return rmObj;
    }

    public DialogSegment get(int index)
    {
        // Builds an array from values() on every call, so index means position in that
        // collection's iteration order.
        return (DialogSegment)segList.values().toArray()[index];
    }

    public Color getColor(int index)
    {
        return colours.get(index);
    }

    public void add(DialogSegment seg)
    {

        if (colours.isEmpty())
        {
            colours.add(Color.BLUE);
        }
        else
        {
            // Compares by reference: after Color.BLUE comes RED, after any other entry BLUE, so an
            // empty list yields BLUE, RED, BLUE.
            colours.add(colours.get(colours.size() - 1) == Color.BLUE ? Color.RED
                : Color.BLUE);
        }

        segList.add(seg);

        synchronize();

    }

    public void synchronize()
    {
        super.clear();
        if (segList != null)
        {
            for (DialogSegment segment : segList.values())
            {
                this.addElement(segment.toString());
            }
        }
    }

    /**
     * Empties the segments and colours as well as the displayed strings, so a later synchronize
     * does not bring old rows back.
     */
    @Override
    public void clear() {
        segList.clear();
        colours.clear();
        super.clear();
    }

    public SegmentArray getSegments() {
        return segList;
    }
}
