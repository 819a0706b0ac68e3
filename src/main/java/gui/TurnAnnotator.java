/*
 * A Swing panel for annotating one dialogue turn. The user marks character ranges of the turn's
 * text as segments, gives each a dialogue act function and, for some functions, a referent chosen
 * from earlier segments; in the second stage the user also picks content features from paired
 * radio buttons. setCurrentValues loads the text and an existing SegmentArray into
 * segmentModelList and colours the text. The inner listeners keep the selected list row, the combo
 * boxes and the radio groups in step, and write each change back through segmentModelList.set. On
 * Done the selected segment is validated, the close listener is notified, references marked lost
 * have their referent cleared, and the dialog is hidden. getSegmentsValue then hands back the
 * segments together with the comment.
 */
package gui;

import data.ContentFeature;
import data.DialogSegment;
import data.Segment;
import data.SegmentArray;
import data.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

/**
 * Provides a panel for annotating the segments of a single dialogue turn
 */
public class TurnAnnotator extends JPanel implements ListSelectionListener, TableCellEditor{

	private static final long serialVersionUID = 2620353650286205848L;
	/**
	 * Shows the segments held by segmentModelList and allows only a single selection; its
	 * selection drives highlighting, the choosers and whether the Remove button is enabled.
	 */
	private JList turnDisplayList;
	private ColouredTextPane turnTextDisplayField;
	private JButton removeButton;
	private JButton addButton;
	/**
	 * Dialog that Done and Cancel hide; it is null with the no-argument constructor, in which case
	 * those buttons do nothing.
	 */
	private JDialog parentDialog;
	/**
	 * Its selection is read when a segment is created, and it is set from the segment whenever a
	 * list row is selected.
	 */
	private JComboBox segmentTypeChooser;
	/**
	 * The index of the chosen item also indexes contentFeaturesButtonGroups, so both must be
	 * filled in the same order.
	 */
	private JComboBox primarySegmentMoveChooser;
	private JComboBox referentSegmentChooser;
	/**
	 * Holds the radio buttons of the current function in two columns; ghostContentFeaturesChooser
	 * is an empty panel of the same size that takes its grid cell when the second stage is off.
	 */
	private JPanel contentFeaturesChooser;
	private JPanel ghostContentFeaturesChooser;
	/**
	 * Entry i belongs to item i of primarySegmentMoveChooser and holds one two-button group per
	 * content feature pair of that function; the entry is empty when the function has no features.
	 */
	private ArrayList<ArrayList<ButtonGroup>> contentFeaturesButtonGroups;

	/**
	 * Called on Done only after checkAnnotation has passed, and before the lost references are
	 * cleared and the dialog is hidden.
	 */
	private ActionListener closeEventActionListener;
	JTextArea commentEntryTextArea;
	boolean b_save = false;
	SegmentsListModel segmentModelList;
	DefaultListModel contentFeaturesModel;

	/**
	 * Segments of earlier turns that are offered as referents; only the three-argument
	 * setCurrentValues sets this field.
	 */
	private SegmentArray previousSegments;

	/**
	 * Segments whose referent is a segment removed during this edit; their referents are set to
	 * null only when Done succeeds, so a Cancel leaves them untouched.
	 */
	private List<DialogSegment> lostReferences;
	
	/**
	 * These labels double as action commands, and SaveCancelListener tells Done and Cancel apart
	 * by comparing against them.
	 */
	private static final String addSegmentString = "Add Segment";
	private static final String removeSegmentString = "Remove";
	private static final String saveTurnEditString = "Done";
	private static final String cancelTurnEditString = "Cancel";
	

	private GridBagConstraints turnTextConstraint = new GridBagConstraints();
	private  GridBagConstraints addButtonConstraint = new GridBagConstraints();

	private GridBagConstraints removeButtonConstraints = new GridBagConstraints();

	private GridBagConstraints annotatedDisplayConstraint = new GridBagConstraints();

	private GridBagConstraints savecloseButtonsConstraints = new GridBagConstraints();

	private GridBagConstraints primarySegmentMoveChooserConstraint = new GridBagConstraints();
	private GridBagConstraints referentSegmentChooserConstraint = new GridBagConstraints();
	private GridBagConstraints contentFeaturesChooserConstraint = new GridBagConstraints();
	private GridBagConstraints commentEntryConstraint = new GridBagConstraints();
	
	/**
	 * Column 0 holds the turn text (rows 0-2) and the segment list (rows 4-6). Columns 1-3 hold
	 * the function and referent choosers, the features panel and the Add button. Row 5 puts Remove
	 * beside the comment area, and row 7 spans the Done/Cancel pane. Only the list and the comment
	 * carry weights, so they take up any extra space.
	 */
	private void setGridConstraints () {
		turnTextConstraint.gridx = 0;
		turnTextConstraint.gridy = 0;
		turnTextConstraint.gridwidth = 1;
		turnTextConstraint.gridheight = 3;
		turnTextConstraint.fill = GridBagConstraints.BOTH;

		annotatedDisplayConstraint.gridx = 0;
		annotatedDisplayConstraint.gridy = 4;
		annotatedDisplayConstraint.gridwidth = 1;
		annotatedDisplayConstraint.gridheight = 3;
		annotatedDisplayConstraint.fill = GridBagConstraints.BOTH;
		annotatedDisplayConstraint.weightx = 0.5;
		annotatedDisplayConstraint.weighty = 0.5;

		primarySegmentMoveChooserConstraint.gridx = 1;
		primarySegmentMoveChooserConstraint.gridy = 0;
		primarySegmentMoveChooserConstraint.gridwidth = 2;
		referentSegmentChooserConstraint.gridx = 3;
		referentSegmentChooserConstraint.gridy = 0;
		referentSegmentChooserConstraint.gridwidth = 1;
		referentSegmentChooserConstraint.anchor = GridBagConstraints.FIRST_LINE_START;
		contentFeaturesChooserConstraint.gridx = 1;
		contentFeaturesChooserConstraint.gridy = 1;
		contentFeaturesChooserConstraint.gridwidth = 3;
		contentFeaturesChooserConstraint.gridheight = 1;
		contentFeaturesChooserConstraint.anchor = GridBagConstraints.CENTER;

		addButtonConstraint.gridx = 1;
		addButtonConstraint.gridy = 2;
		addButtonConstraint.gridwidth = 2;
		addButtonConstraint.anchor = GridBagConstraints.FIRST_LINE_START;

		removeButtonConstraints.gridx = 1;
		removeButtonConstraints.gridy = 5;
		removeButtonConstraints.gridheight = 2;
		removeButtonConstraints.anchor = GridBagConstraints.LINE_START;

		commentEntryConstraint.gridx = 2;
		commentEntryConstraint.gridy = 5;
		commentEntryConstraint.gridheight = 1;
		commentEntryConstraint.gridwidth = 2;
		commentEntryConstraint.fill = GridBagConstraints.BOTH;
		commentEntryConstraint.weightx = 0.5;
		commentEntryConstraint.weighty = 0.5;

		savecloseButtonsConstraints.gridx = 0;
		savecloseButtonsConstraints.gridy = 7;
		savecloseButtonsConstraints.gridwidth = 5;
		savecloseButtonsConstraints.fill = GridBagConstraints.BOTH;
	}

	/**
	 * The TableCellEditor methods keep no state: listeners are not stored, editing is never
	 * allowed, and no editor value or component is returned.
	 */
	@Override
	public void addCellEditorListener(CellEditorListener l) {

	}

	@Override
	public void cancelCellEditing() {

	}

	@Override
	public Object getCellEditorValue() {

		return null;
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {

		return false;
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {

	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {

		return false;
	}

	@Override
	public boolean stopCellEditing() {

		return false;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		return null;
	}

	/**
	 * Loads the turn text and, if given, its segments and comment into the model and recolours
	 * every segment. For a null array the text stays, while the list and the comment are emptied;
	 * previousSegments and the enabled state of the controls are left unchanged.
	 */
	public void setCurrentValues(String turnStr, SegmentArray arr) {
		this.turnTextDisplayField.setText(turnStr);
		if (arr!=null) {
			segmentModelList.resetModel(arr);
			repaintTurn();
			commentEntryTextArea.setText(arr.getComment());
		}
		else {
			//keep text, empty the list and the comment
			segmentModelList.clear();
			commentEntryTextArea.setText("");
		}
		// references marked lost in an earlier edit are not carried into this one
		lostReferences.clear();
	}
	
	/**
	 * previousSegments is stored before the segments are loaded because the selection and function
	 * listeners read it when they rebuild the referent chooser. The stage flags then decide the
	 * mode: the first stage allows structural edits (add, remove, function, referent), and the
	 * second stage shows the content feature buttons instead of the empty ghost panel.
	 */
	public void setCurrentValues(String turnStr, SegmentArray turnAnnotation,
			SegmentArray previousSegments) {
		
		this.previousSegments = previousSegments;
		
		setCurrentValues(turnStr, turnAnnotation);
		boolean firstStage = Util.getFirstStage();
		boolean secondStage = Util.getSecondStage();
		primarySegmentMoveChooser.setEnabled(firstStage);
		referentSegmentChooser.setEnabled(firstStage);
		// Remove also needs a selected row, matching the rule kept by valueChanged.
		removeButton.setEnabled(firstStage && turnDisplayList.getSelectedIndex() != -1);
		addButton.setEnabled(firstStage);
		contentFeaturesChooser.setVisible(secondStage);
		ghostContentFeaturesChooser.setVisible(!secondStage);
	}
	
	private void repaintTurn() { repaintTurn(0); }
	
	// recolour the segments starting at or after the given character index
	private void repaintTurn(int start) {
    	SegmentArray segments = segmentModelList.getSegments();
    	turnTextDisplayField.setBackground(Color.WHITE);
    	int index = segments.size()-1;
		for (Integer key : segments.descendingKeySet()) {
    		if (key < start || index < 0)
    			return;
    		DialogSegment segment = segments.get(key);
    		turnTextDisplayField.setForegroundColour(
    				segmentModelList.getColor(index--), 
    				segment.getIndexCharStart(), segment.getIndexCharEnd());
    	}
	}

//	checks if a segment has a referent and/or content features set
	private boolean checkAnnotation(int selectedItem) {
		// Validates against the current chooser state, which mirrors the selected segment. A
		// referent is required whenever the referent chooser is enabled but still on item 0, and
		// in the second stage every radio group of the current function needs a choice. An index
		// of -1 (nothing selected) passes.
		if (selectedItem>=0  && selectedItem <= segmentModelList.size()) {
			if (referentSegmentChooser.isEnabled() && referentSegmentChooser.getSelectedIndex() == 0) {
				JOptionPane.showMessageDialog(parentDialog, "Please choose a value for the referent segment.", "Error", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			if (Util.getSecondStage()) {
				Iterator<ButtonGroup> buttongroups = contentFeaturesButtonGroups.get(
						primarySegmentMoveChooser.getSelectedIndex()
						).iterator();
				while (buttongroups.hasNext()) {
					ButtonGroup group = buttongroups.next();
					if (group.getSelection() == null) {
						JOptionPane.showMessageDialog(parentDialog, "Please choose a value for each row in the content features.", "Error", JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Builds every component, wires the listeners and lays them out. The function combo's listener
	 * runs while its items are still being added, so the order of the steps below matters.
	 */
	protected void init() {
		//use grid bag layout for this gui
		setLayout(new GridBagLayout());
		turnTextDisplayField = new ColouredTextPane();
		turnTextDisplayField.setEditable(false);
		JScrollPane turnTextDisplayFieldScrollPane = new JScrollPane(turnTextDisplayField);
		turnTextDisplayFieldScrollPane.setMinimumSize(new Dimension(380,150));
		turnTextDisplayFieldScrollPane.setPreferredSize(new Dimension(380,150));
		turnTextDisplayFieldScrollPane.setBorder(BorderFactory.createTitledBorder("Turn"));

		//create the add button and listener
		addButton = new JButton(addSegmentString);
		AddTurnSegmentListener addListener = new AddTurnSegmentListener(addButton);
		addButton.setActionCommand(addSegmentString);
		addButton.addActionListener(addListener);
		addButton.setEnabled(true);

		// setSelectedIndex(0) needs Util.segmentTypes to be non-empty; JComboBox throws
		// IllegalArgumentException for an index outside the items.
		segmentTypeChooser = new JComboBox<String>();
		segmentTypeChooser.setBorder(BorderFactory.createTitledBorder("Segment Type"));
		for (int i=0; i < Util.segmentTypes.size(); i++) {
			segmentTypeChooser.addItem(Util.segmentTypes.get(i));
		}
		segmentTypeChooser.setSelectedIndex(0);

		primarySegmentMoveChooser = new JComboBox();
		primarySegmentMoveChooser.setBorder(BorderFactory.createTitledBorder("Dialogue Act Function"));
		// The listener is attached before any item exists. Adding the first item selects it and
		// fires the listener with index 0, which takes the branch that only disables the referent
		// chooser; that branch needs neither the button group list nor turnDisplayList, neither of
		// which is ready yet.
		primarySegmentMoveChooser.addActionListener(new PrimaryMoveListener());
		
		// Zero rows and two columns, so the two buttons of each feature pair sit side by side on
		// one row.
		contentFeaturesChooser = new JPanel(new GridLayout(0,2));
		contentFeaturesChooser.setPreferredSize(new Dimension(300,150));
		contentFeaturesChooser.setMinimumSize(new Dimension(300,150));
		contentFeaturesChooser.setMaximumSize(new Dimension(800,500));

		contentFeaturesChooser.setBorder(BorderFactory.createTitledBorder("Content Features"));
		ghostContentFeaturesChooser = new JPanel();
		ghostContentFeaturesChooser.setPreferredSize(new Dimension(300,150));
		ghostContentFeaturesChooser.setMinimumSize(new Dimension(300,150));
		ghostContentFeaturesChooser.setMaximumSize(new Dimension(800,500));
		ghostContentFeaturesChooser.setVisible(false);

		contentFeaturesButtonGroups = new ArrayList<ArrayList<ButtonGroup>>();

		referentSegmentChooser = new JComboBox();
		referentSegmentChooser.setBorder(BorderFactory.createTitledBorder("Referent Segment"));
		referentSegmentChooser.setPreferredSize(new Dimension(210,60));
		referentSegmentChooser.setMinimumSize(new Dimension(210,60));
		referentSegmentChooser.setMaximumSize(new Dimension(800,60));
		// keep the item text black, also when the chooser is disabled
		referentSegmentChooser.setRenderer(new DefaultListCellRenderer() {
			@Override
			public void paint(Graphics g) {
				setForeground(Color.BLACK);
				super.paint(g);
			}
		});
		referentSegmentChooser.addActionListener(new ReferentSegmentListener());

		ArrayList<String> moves = Util.getPrimarySegmentMoves();
		ContentFeaturesListener contentFeaturesListener = new ContentFeaturesListener();
		// Each function adds one combo item and one list of button groups, which keeps the two
		// indexes aligned. Each pair becomes a ButtonGroup of two radio buttons, so at most one of
		// the pair is selected. All buttons share one listener.
		for (int i=0; i < moves.size(); i++) {
			String move = moves.get(i);
			primarySegmentMoveChooser.addItem(move);
			ArrayList<Util.Pair<String,String>> contentFeatures = Util.getContentFeatures(move);
			ArrayList<ButtonGroup> buttongroups = new ArrayList<ButtonGroup>();
			if (contentFeatures != null && !contentFeatures.isEmpty()) {
				for (int j=0; j < contentFeatures.size(); j++) {
					JRadioButton firstButton = new JRadioButton(contentFeatures.get(j).getLeft());
					JRadioButton secondButton = new JRadioButton(contentFeatures.get(j).getRight());
					ButtonGroup buttons = new ButtonGroup();
					buttons.add(firstButton);
					buttons.add(secondButton);
					firstButton.addActionListener(contentFeaturesListener);
					secondButton.addActionListener(contentFeaturesListener);
					buttongroups.add(buttons);
				}
			}
			contentFeaturesButtonGroups.add(buttongroups);
		}
		primarySegmentMoveChooser.setSelectedIndex(0);

		primarySegmentMoveChooser.setPreferredSize(new Dimension(210,60));
		primarySegmentMoveChooser.setMinimumSize(new Dimension(210,60));
		primarySegmentMoveChooser.setMaximumSize(new Dimension(800,60));
		// keep the item text black, also when the chooser is disabled
		primarySegmentMoveChooser.setRenderer(new DefaultListCellRenderer() {
			@Override
			public void paint(Graphics g) {
				setForeground(Color.BLACK);
				super.paint(g);
			}
		});

		//create the remove button and listener
		removeButton = new JButton(removeSegmentString);
		removeButton.setActionCommand(removeSegmentString);
		RemoveListener removeListener = new RemoveListener();
		removeButton.addActionListener(removeListener);

		//create the list model object
		segmentModelList = new SegmentsListModel();
		//create our chosen list based on the model
		turnDisplayList = new JList(segmentModelList);
		turnDisplayList.setCellRenderer(new MultiLineListRenderer());
		
		turnDisplayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Two selection listeners run here: this panel's valueChanged enables Remove, and
		// SegmentListSelectionListener handles highlighting, validation and loading the segment
		// into the choosers.
		turnDisplayList.addListSelectionListener(this);
		turnDisplayList.addListSelectionListener(new SegmentListSelectionListener());

		JScrollPane annotatedDisplayScrollPane = new JScrollPane(turnDisplayList);
		annotatedDisplayScrollPane.setBorder(BorderFactory.createTitledBorder("Segments"));
		annotatedDisplayScrollPane.setMinimumSize(new Dimension(380,150));
		annotatedDisplayScrollPane.setPreferredSize(new Dimension(380,150));

  	commentEntryTextArea = new JTextArea("");
    commentEntryTextArea.setLineWrap(true);
    commentEntryTextArea.setWrapStyleWord(true);
  	commentEntryTextArea.setBorder(BorderFactory.createTitledBorder("Comment (optional)"));

		// TODO make text area scrollable

		//create the save and cancel buttons
		JPanel savecloseButtonsPane = new JPanel();
		JButton saveButton = new JButton(saveTurnEditString);
		saveButton.setActionCommand(saveTurnEditString);
		saveButton.addActionListener(new SaveCancelListener());
		savecloseButtonsPane.add(saveButton);
		JButton cancelButton = new JButton(cancelTurnEditString);
		cancelButton.setActionCommand(cancelTurnEditString);
		cancelButton.addActionListener(new SaveCancelListener());
		savecloseButtonsPane.add(cancelButton);

		//lay out the elements using grid bag constraints
		setGridConstraints();

		//turn info window
		add(turnTextDisplayFieldScrollPane, turnTextConstraint);

		add(addButton, addButtonConstraint);
		
		add(primarySegmentMoveChooser, primarySegmentMoveChooserConstraint);
		add(referentSegmentChooser, referentSegmentChooserConstraint);
		
		// Both panels use the same constraints and so the same cell; setCurrentValues makes
		// exactly one of them visible.
		add(contentFeaturesChooser, contentFeaturesChooserConstraint);
		add(ghostContentFeaturesChooser, contentFeaturesChooserConstraint);
		
		//turn annotations window
		add(removeButton, removeButtonConstraints);
		add(annotatedDisplayScrollPane, annotatedDisplayConstraint);
    add(commentEntryTextArea, commentEntryConstraint);
		add(savecloseButtonsPane, savecloseButtonsConstraints);

		setPreferredSize(new Dimension(790,500));
	}


	/**
	 * The BorderLayout passed to super is replaced by the GridBagLayout set in init.
	 * lostReferences is created here rather than in init.
	 */
	public TurnAnnotator(JDialog parent, ActionListener closeEventListener) {
		super(new BorderLayout());
		parentDialog = parent;
		//initialise the set of references to be lost
		lostReferences = new ArrayList<DialogSegment>();
	
		this.closeEventActionListener = closeEventListener;
		init();
	}

	/**
	 * With no parent dialog and no close listener, Done and Cancel have no effect.
	 */
	public TurnAnnotator() {
		super(new BorderLayout());
		parentDialog = null;
		//initialise the set of references to be lost
		lostReferences = new ArrayList<DialogSegment>();
	
		init();
	}

	// Listens to any changes in segments 
	class SegmentListSelectionListener implements ListSelectionListener {
		
		
		/**
		 * Index of the last selection that was accepted; it is used to validate the segment the
		 * user is leaving.
		 */
		private int lastSelection = -1;
		@Override
		public void valueChanged(ListSelectionEvent selectionEvent) {
			JList list = (JList) selectionEvent.getSource();
			int selectedIndex = -1;
			int listSize = TurnAnnotator.this.segmentModelList.size();
			// An emptied selection only restores the normal colours of the rows in the event's
			// range, clipped to the list size and skipping -1.
			if (list.isSelectionEmpty()) {
				for (int i = selectionEvent.getFirstIndex(); i < Math.min(listSize, selectionEvent.getLastIndex() + 1); i++){
					if (i > -1) {
						DialogSegment seg = TurnAnnotator.this.segmentModelList.get(i);
						turnTextDisplayField.setForegroundColour(
								TurnAnnotator.this.segmentModelList.getColor(i), 
								seg.getIndexCharStart(), seg.getIndexCharEnd());
						turnTextDisplayField.setBackgroundColour(Color.WHITE, 
								seg.getIndexCharStart(), seg.getIndexCharEnd());
					}
				}
				return;
			}
			selectedIndex = list.getSelectedIndex();
			
			//check if the currently selected segment has a referent if a new
			//segment is selected
			if (lastSelection>=0 && lastSelection != selectedIndex && 
					!checkAnnotation(lastSelection)) {
				list.setSelectedIndex(lastSelection);
				return;
			}
			lastSelection = selectedIndex;
				
			if (selectedIndex < listSize) {
				DialogSegment selectedSegment = TurnAnnotator.this.segmentModelList.get(selectedIndex);
				
				//make sure others are not highlighted
				for (int i = selectionEvent.getFirstIndex(); i < Math.min(listSize, selectionEvent.getLastIndex() + 1); i++){
					if (i != selectedIndex) {
						DialogSegment seg = TurnAnnotator.this.segmentModelList.get(i);
						turnTextDisplayField.setForegroundColour(
								TurnAnnotator.this.segmentModelList.getColor(i), 
								seg.getIndexCharStart(), seg.getIndexCharEnd());
						turnTextDisplayField.setBackgroundColour(Color.WHITE, 
								seg.getIndexCharStart(), seg.getIndexCharEnd());
					}
				}
				// highlight the text of the selected segment
				turnTextDisplayField.setForegroundColour(list.getSelectionForeground(), selectedSegment.getIndexCharStart(), 
						selectedSegment.getIndexCharEnd());
				turnTextDisplayField.setBackgroundColour(list.getSelectionBackground(), selectedSegment.getIndexCharStart(), 
						selectedSegment.getIndexCharEnd());
				
				// update values of dropdowns to the values of the selected segment
				segmentTypeChooser.setSelectedIndex(Util.getIndexOfSegmentType(selectedSegment.getType()));
				primarySegmentMoveChooser.setSelectedIndex((Util.getIndexOfPrimaryDAct(selectedSegment.getPrimaryMove())));
				ArrayList<ContentFeature> features = selectedSegment.getContentFeatures();
				boolean hasFeatures = features != null && !features.isEmpty();
				Iterator<ButtonGroup> buttongroups = contentFeaturesButtonGroups.get(
						primarySegmentMoveChooser.getSelectedIndex()
						).iterator();
				// Features are restored by position: group i is matched against feature i, using
				// the feature value as a regular expression against each button's text. Example:
				// features [A, C] with groups {A,B} and {C,D} select A, then C. setSelected fires
				// no action event, so ContentFeaturesListener does not rewrite the segment here.
				int i=0;
				while (buttongroups.hasNext()) {
					ButtonGroup group = buttongroups.next();
					if (!hasFeatures) {
						group.clearSelection();
					}
					else {
						Enumeration<AbstractButton> buttons = group.getElements();
						while (buttons.hasMoreElements()) {
							if (i>=features.size()) {
								break;
							}
							JRadioButton button = (JRadioButton) buttons.nextElement();
							if (button.getText().matches(features.get(i).getValue()))
									button.setSelected(true);
						}
					}
					i++;
				}
				
				// The referent is looked up in previousSegments by unique ID, so the chooser is
				// given the instance it actually holds; that selection fires
				// ReferentSegmentListener, which writes it back to the segment.
				if (selectedSegment.getReferentSegment() != null) {
					referentSegmentChooser.setSelectedItem(previousSegments.getSegmentByUniqueID(
							selectedSegment.getReferentSegment().getUniqueSegmentID()));
				}
			}
		}
	}
	
	
	/**
	 * Removes the selected segment; the Remove button is enabled only while a row is selected.
	 */
	class RemoveListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			//remove the segment selected in the JList from our UI

			int index = turnDisplayList.getSelectedIndex();
			DialogSegment segment = segmentModelList.get(index);
			
			// check if this segment is the referent of some other segment
			if (segment.getUniqueSegmentID() != -1) {
				List<DialogSegment> references = segment.getParentTurn().getParentDialogue().getSegmentListWithReferent(segment);
				if (!references.isEmpty()) {
					String referencesString = "";
					for (DialogSegment reference: references) {
						referencesString += reference.toString() + "\n\n";
					}
					JPanel messagePanel = new JPanel(new GridLayout2(0,1));
					messagePanel.add(new JLabel("<html>The following reference(s) to this segment will be lost:" +
							"<p><br></p></html>"));
					

					JTextArea referencesTextArea = new JTextArea(referencesString);

					referencesTextArea.setLineWrap(true);
					referencesTextArea.setWrapStyleWord(true);

					JScrollPane referencesTextAreaScrollPane = new JScrollPane(referencesTextArea);
					referencesTextAreaScrollPane.setPreferredSize(new Dimension(400,100));
					messagePanel.add(referencesTextAreaScrollPane);
					
					
					messagePanel.add(new JLabel("<html><p><br></p>Do you want to proceed?</html>"));
					
					int option = JOptionPane.showConfirmDialog(parentDialog,
							messagePanel,
							"",
							JOptionPane.YES_NO_OPTION);
					if (option != JOptionPane.YES_OPTION) {
						return;
					}
					//if the user agreed, lose the references
					lostReferences.addAll(references);
				}
			}
			
			// Its text goes back to black on white before it is removed. Segments after it are
			// then recoloured, since each one's colour index drops by one. Example: removing 10
			// from starts 0, 10 and 25 gives 25 colour 1.
			turnTextDisplayField.setForegroundColour(
					Color.BLACK, segment.getIndexCharStart(), 
					segment.getIndexCharEnd());
			turnTextDisplayField.setBackgroundColour(
					Color.WHITE, segment.getIndexCharStart(), 
					segment.getIndexCharEnd());
			segmentModelList.remove(segment.getIndexCharStart());
			repaintTurn(segment.getIndexCharStart());
			// Resetting to item 0 sends PrimaryMoveListener into its start-up branch, which
			// disables the referent chooser.
			primarySegmentMoveChooser.setSelectedIndex(0);
		}
	}
	
	/**
	 * Reacts to a new function. It shows that function's radio buttons with their selections
	 * cleared, and rebuilds the referent chooser when the function's act type is backward. If a
	 * row is selected, it writes the function back to the segment. Item 0 is handled as the
	 * start-up case.
	 */
	class PrimaryMoveListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String primMove = (String) primarySegmentMoveChooser.getSelectedItem();
			int primMoveIndex = primarySegmentMoveChooser.getSelectedIndex();
			// populate displayed button panel
			contentFeaturesChooser.removeAll();
			contentFeaturesChooser.repaint();
			if (primMoveIndex > 0) {
				ArrayList<ButtonGroup> buttongroups = contentFeaturesButtonGroups.get(primMoveIndex);
				if (!buttongroups.isEmpty()) {
					for (int i=0; i< buttongroups.size(); i++) {
						Enumeration<AbstractButton> buttons = buttongroups.get(i).getElements();
						buttongroups.get(i).clearSelection();
						while (buttons.hasMoreElements()) {
							contentFeaturesChooser.add(buttons.nextElement());
						}
					}
					contentFeaturesChooser.validate();
					contentFeaturesChooser.repaint();
				}
				// The referent is saved before the chooser is rebuilt. Emptying the chooser and
				// adding "none" can fire ReferentSegmentListener, which sets the segment's
				// referent to null; the referent is restored further down.
				DialogSegment selSeg = null;
				Segment refSeg = null;
				if (turnDisplayList != null) {
					int selectedItem = turnDisplayList.getSelectedIndex();
					if (selectedItem >= 0 && selectedItem <= segmentModelList.size()) {
						selSeg = segmentModelList.get(selectedItem);
						refSeg = selSeg.getReferentSegment();
					}
				}
				//also update referent, allowed to be empty
				referentSegmentChooser.removeAllItems();
					String type = Util.getDialogueActType(primMove);
					if(type != null) {
						// Backward acts list "none" at index 0 and then the previous segments in
						// reverse order of the map's values. Other act types disable the chooser
						// and drop the saved referent, so it is not restored. If the type is null,
						// the chooser stays empty with its enabled state unchanged.
						if (type.matches("backward")) {
							referentSegmentChooser.setEnabled(true);
							DialogSegment[] segments =  previousSegments.values().toArray(new DialogSegment[] {});
							referentSegmentChooser.addItem("none");
							for (int i=segments.length-1; i>=0; i--)
								referentSegmentChooser.addItem(segments[i]);
						}
						else {
							referentSegmentChooser.setEnabled(false);
							refSeg = null;
						}
					}
				if (turnDisplayList != null) {
					int selectedItem = turnDisplayList.getSelectedIndex();
					if (selectedItem <0 || selectedItem > segmentModelList.size()) {
						return; //nothing is selected, just quit
					}
					if (refSeg != null)
						selSeg.setReferentSegment(refSeg);
					String newPrimaryMove = (String) primarySegmentMoveChooser.getSelectedItem(); 
					// Only a real change of function resets the segment's type to the function
					// name and empties its content features. The comparison is a
					// regular-expression match.
					if (!selSeg.getPrimaryMove().matches(newPrimaryMove)) {
						selSeg.setType(newPrimaryMove); //TODO discuss
						selSeg.setPrimaryMove(newPrimaryMove);
						selSeg.setContentFeatures(new ArrayList<ContentFeature>());
					}
					segmentModelList.set(selectedItem, selSeg);
				}
			}
			else {
				referentSegmentChooser.setEnabled(false); // startup
			}
		}
	}
	
	/**
	 * Item 0 ("none") or an empty chooser clears the selected segment's referent; any other item
	 * becomes the segment's referent.
	 */
	class ReferentSegmentListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selectedItem = turnDisplayList.getSelectedIndex();
			if (selectedItem <0 || selectedItem > segmentModelList.size()) {
				return; //nothing is selected, just quit
			}
			DialogSegment selSeg = segmentModelList.get(selectedItem);
			if (referentSegmentChooser.getSelectedItem() != null
					&& referentSegmentChooser.getSelectedIndex() != 0) {
				selSeg.setReferentSegment((DialogSegment) referentSegmentChooser.getSelectedItem());
			}
			else {
				selSeg.setReferentSegment(null);
			}
			segmentModelList.set(selectedItem, selSeg);
		}
	}
	
	
	/**
	 * Rebuilds the selected segment's features from scratch, in group order, skipping groups that
	 * have no choice. Outside the second stage an empty list is stored. Because checkAnnotation
	 * demands a choice in every group before the user leaves a segment, the positions line up with
	 * the restore step in the selection listener.
	 */
	class ContentFeaturesListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selectedItem = turnDisplayList.getSelectedIndex();
			if (selectedItem <0 || selectedItem > segmentModelList.size()) {
				return; //nothing is selected, just quit
			}
			DialogSegment selSeg = segmentModelList.get(selectedItem);
			ArrayList<ContentFeature> features = new ArrayList<ContentFeature>();
			if (Util.getSecondStage()) {
				Iterator<ButtonGroup> buttongroups = contentFeaturesButtonGroups.get(
						primarySegmentMoveChooser.getSelectedIndex()
						).iterator();
				while (buttongroups.hasNext()) {
					ButtonGroup group = buttongroups.next();
					if (group.getSelection() != null) {
						
						Enumeration<AbstractButton> buttons = group.getElements();
						while (buttons.hasMoreElements()) {
							JRadioButton button = (JRadioButton) buttons.nextElement();
							if (button.isSelected())
								features.add(new ContentFeature(button.getText()));
						}
					}
				}
			}
			selSeg.setContentFeatures(features);
			segmentModelList.set(selectedItem, selSeg);
		}
	}
	
	/**
	 * Done proceeds only after checkAnnotation passes for the selected row. The close listener is
	 * called before the lost references lose their referent and before the dialog is hidden.
	 */
	class SaveCancelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!(parentDialog == null)) {
				if (e.getActionCommand().equals(saveTurnEditString)) {
					// check the selected segment has referent and features
					if (!checkAnnotation(turnDisplayList.getSelectedIndex()))
						return;
					// the editor takes the values only once they have passed the check
					closeEventActionListener.actionPerformed(e);
					// remove the lost references
					for (DialogSegment reference : lostReferences) {
						reference.setReferentSegment(null);
					}
					parentDialog.setVisible(false);
				}
				else if (e.getActionCommand().equals(cancelTurnEditString)) {
					//if the 'cancel' button was pressed
					parentDialog.setVisible(false);
				}
			}
		}
	}

	class AddTurnSegmentListener implements ActionListener {
		//we need to know which button called the listener
		private JButton button;

		public AddTurnSegmentListener(JButton button) {
			this.button = button;
		}

		/**
		 * Builds a segment from the text selection and the current choosers. It refuses while
		 * "none" is the chosen function, when nothing is selected, when the range overlaps an
		 * existing segment, and when the referent or feature rules fail.
		 */
		public void actionPerformed(ActionEvent e){
			if ("none".matches((String) primarySegmentMoveChooser.getSelectedItem())) {
				JOptionPane.showMessageDialog(parentDialog, "Please choose a value for the function of this segment.", "Error", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Spaces are trimmed from both ends. Example: in "ok so then", the selection 2..6 ("
			// so ") becomes 3..5 ("so").
			int beginSegIndex = turnTextDisplayField.getSelectionStart();
			int endSegIndex = turnTextDisplayField.getSelectionEnd();
			if ((beginSegIndex < endSegIndex)) {
				// trim spaces from both ends of the selection
				while (beginSegIndex < endSegIndex && 
						turnTextDisplayField.getText().charAt(beginSegIndex)==' ')
					beginSegIndex++;
				while (beginSegIndex < endSegIndex && 
						turnTextDisplayField.getText().charAt(endSegIndex-1)==' ')
					endSegIndex--;
				//make sure it is not overlapping with any other segment
				String overlaps = "";
				// Ranges are half-open. Overlap means the new start lies inside an existing
				// segment, or an existing start lies inside the new range. Example: with an
				// existing range 5..10, the range 8..12 or 2..6 overlaps, while 10..12 does not.
				for (DialogSegment existingSegment : segmentModelList.getSegments().values()) {
					if (existingSegment.getIndexCharStart() <= beginSegIndex && 
							beginSegIndex < existingSegment.getIndexCharEnd() ||
							beginSegIndex <= existingSegment.getIndexCharStart() && 
							existingSegment.getIndexCharStart() < endSegIndex) {
						overlaps+= existingSegment.toString() + "\n\n";
					}
				}
				// An empty string means no overlaps were found.
				if (overlaps.matches("")) {
					if (referentSegmentChooser.isEnabled() && referentSegmentChooser.getSelectedIndex() == 0) {
						JOptionPane.showMessageDialog(parentDialog, "Please choose a value for the referent segment.", "Error", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					ArrayList<ContentFeature> features = new ArrayList<ContentFeature>();
					// Unlike checkAnnotation, this both requires and collects the choices: any
					// group without a choice aborts, and each selected button's text becomes a
					// ContentFeature in group order.
					if (Util.getSecondStage()) {
						Iterator<ButtonGroup> buttongroups = contentFeaturesButtonGroups.get(
								primarySegmentMoveChooser.getSelectedIndex()
								).iterator();
						while (buttongroups.hasNext()) {
							ButtonGroup group = buttongroups.next();
							if (group.getSelection() == null) {
								JOptionPane.showMessageDialog(parentDialog, "Please choose a value for each row in the content features.", "Error", JOptionPane.INFORMATION_MESSAGE);
								return;
							}

							Enumeration<AbstractButton> buttons = group.getElements();
							while (buttons.hasMoreElements()) {
								JRadioButton button = (JRadioButton) buttons.nextElement();
								if (button.isSelected())
									features.add(new ContentFeature(button.getText()));
							}
						}
					}
					//create new segment
					DialogSegment seg = new DialogSegment(beginSegIndex, endSegIndex, 
							(String) segmentTypeChooser.getSelectedItem(), 
							(String) primarySegmentMoveChooser.getSelectedItem(),
							features,
							turnTextDisplayField.getText().substring(beginSegIndex, endSegIndex)
							);
					if (referentSegmentChooser.getSelectedItem() != null && referentSegmentChooser.getSelectedIndex() != 0) {
						seg.setReferentSegment((DialogSegment) referentSegmentChooser.getSelectedItem());
					}
					else {
						seg.setReferentSegment(null);
					}
					//always clear current selection
					turnDisplayList.setSelectedIndex(-1); 
					turnTextDisplayField.setSelectionStart(0);
					turnTextDisplayField.setSelectionEnd(0);
					segmentModelList.add(seg);
					repaintTurn(beginSegIndex);
				}
				else {
					JTextArea textArea = new JTextArea(
							"The selection overlaps with the following segment(s): \n\n" + 
							overlaps);
					textArea.setLineWrap(true);
					textArea.setWrapStyleWord(true);
					textArea.setMargin(new Insets(5, 5, 5, 5));

					JScrollPane scrollPane = new JScrollPane();
					scrollPane.setPreferredSize(new Dimension(400,100));
					scrollPane.getViewport().setView(textArea);

					JOptionPane.showMessageDialog(parentDialog, scrollPane, "Error", JOptionPane.INFORMATION_MESSAGE);
				}
					
			}
				else {
					JOptionPane.showMessageDialog(parentDialog, "Please select part of the turn to add a new segment.", "Error", JOptionPane.INFORMATION_MESSAGE);
				}
		}

		protected boolean alreadyInList(String name) {
			return segmentModelList.contains(name);
		}
	}
	
	/**
	 * The comment text is stored on the array the model returns, and that same array is returned.
	 */
	public SegmentArray getSegmentsValue() {
		SegmentArray segmentArray = segmentModelList.getSegments();
		segmentArray.setComment(commentEntryTextArea.getText());
		return segmentArray;
	}

	/**
	 * Adjusting events are ignored. Remove is enabled only in the first stage while a row is
	 * selected.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			if(Util.getFirstStage() && turnDisplayList.getSelectedIndex() != -1) {
				removeButton.setEnabled(true);
			}
			else {
				removeButton.setEnabled(false);
			}
		}
	}
}
