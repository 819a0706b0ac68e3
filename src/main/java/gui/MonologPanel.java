/*
 * Builds and runs a Swing window for turning a spoken dialogue into a written monologue: a
 * dialogue view sits beside a list of monologue snippets, and each snippet is linked to dialogue
 * segments by numeric IDs. The constructor must read spokenDialog before building DialogPanel and
 * reading writtenMonolog, because both take that dialogue. reloadMonologue must come only after
 * the list and removeButton exist. Menu actions load or save either file, regenerate segment IDs
 * or show help, and main builds the panel and then its menu bar on the event dispatch thread.
 */
package gui;

import data.Monologue;
import data.MonologueSnippet;
import data.DialogSegment;
import data.SpokenDialog;
import data.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Main panel of the converter. It holds the dialogue view in column 0 and, to its right, the
 * snippet entry, mapping index, add/remove buttons and the snippet list. Add and remove edit the
 * list model and writtenMonolog at the same index; reloadMonologue rebuilds the list from it.
 */
public class MonologPanel extends JPanel {

	/**
	 * Kept as a field because RemoveListener, the add listener and reloadMonologue all switch it
	 * on or off as the list gains or loses entries.
	 */
	private JButton removeButton;
	private JList monologueListDisplay;
	/**
	 * Holds display strings only; entry i stands for the i-th snippet of writtenMonolog, so every
	 * change here must be mirrored there at the same index.
	 */
	private DefaultListModel monologueListModel;
	private JTextArea snippetEntryField;
	private JTextField indexEntryField;

	/**
	 * Each string is both a label and an action command: JMenuItem and JButton report their text
	 * as the command when none is set, and MenuListener matches on these values.
	 */
	private final String addMonologueSnippetString = "add";
	private final String removeMonologueSnippetString = "remove";
	private final String RESET_SEGMENTS = "Reset Segments";
	private final String OPEN_DIALOG_FILE = "Open Dialogue";
	private final String SAVE_DIALOG_FILE = "Save Dialogue";
	private final String OPEN_MONOLOG_FILE = "Open Monologue";
	private final String SAVE_MONOLOG_FILE = "Save Monologue";
	private final String HELP_INSTRUCTIONS = "Instructions";
	private final String HELP_ABOUT = "About";

	/**
	 * Filled once by readInstructionsMessage; it stays empty if the instructions file cannot be
	 * read.
	 */
	private String instructionsMessage = new String();

	/**
	 * These are set by createGridConstraints, which the constructor calls before any add() uses
	 * them.
	 */
	GridBagConstraints dialogDisplayConstraint = new GridBagConstraints();
	GridBagConstraints indexEntryConstraint = new GridBagConstraints();
	GridBagConstraints snippetEntryConstraint = new GridBagConstraints();
	GridBagConstraints snippetsDisplayConstraint = new GridBagConstraints();
	GridBagConstraints buttonsConstraint = new GridBagConstraints();

	SpokenDialog spokenDialog;
	Monologue writtenMonolog;
	DialogPanel dialogPanel;
	JFrame frame;

	/**
	 * One chooser is shared by all open and save actions, so each dialog starts in the directory
	 * chosen last.
	 */
	JFileChooser fc;

	public JFrame getFrame() {
		return frame;
	}

	/**
	 * Step order matters here: the constraints come first, then the widgets, then the dialogue,
	 * then the monologue read against that dialogue, and only then the list is filled and the
	 * components are added.
	 */
	public MonologPanel(JFrame f) {

		super();
		setLayout(new GridBagLayout());
		createGridConstraints();
		frame = f;

		readInstructionsMessage();

		// Create a file chooser
		fc = new JFileChooser();

		// Create the "add" button.
		JButton addButton = new JButton(addMonologueSnippetString);
		// The same listener object also watches the snippet text document (see the
		// addDocumentListener call below), so typing enables this button.
		AddMonologueSnippetListener addListener = new AddMonologueSnippetListener(
				addButton);
		addButton.setActionCommand(addMonologueSnippetString);
		addButton.addActionListener(addListener);
		// The button starts disabled; the first insertion into the snippet text enables it.
		addButton.setEnabled(false);

		// Create the "remove" button.
		removeButton = new JButton(removeMonologueSnippetString);
		removeButton.setActionCommand(removeMonologueSnippetString);
		removeButton.addActionListener(new RemoveListener());

		// Create snippet entry text area
		snippetEntryField = new JTextArea("Enter mlonologue here");
		snippetEntryField.setLineWrap(true);
		snippetEntryField.setWrapStyleWord(true);
		snippetEntryField.setBorder(BorderFactory
				.createTitledBorder("Enter monologue snippet:"));
		snippetEntryField.getDocument().addDocumentListener(addListener);

		// Create index label text field
		indexEntryField = new JTextField("");
		indexEntryField.setColumns(10);
		indexEntryField.setBorder(BorderFactory.createTitledBorder("Mapping index:"));

		// Create a panel that uses BoxLayout.
		JPanel buttonsPane = new JPanel();
		buttonsPane.setLayout(new BoxLayout(buttonsPane, BoxLayout.X_AXIS));
		buttonsPane.add(new JSeparator(SwingConstants.VERTICAL));
		buttonsPane.add(addButton);
		buttonsPane.add(removeButton);

		// Create snippets display list
		monologueListModel = new DefaultListModel();

		monologueListDisplay = new JList(monologueListModel);
		monologueListDisplay.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		monologueListDisplay.setSelectedIndex(0);
		// HORIZONTAL_WRAP fills rows left to right before wrapping, instead of a single column.
		monologueListDisplay.setLayoutOrientation(JList.HORIZONTAL_WRAP);

		JScrollPane snippetsDisplayScrollPane = new JScrollPane(monologueListDisplay);

		spokenDialog = new SpokenDialog();
		// A fixed dialogue file is read before DialogPanel is built, so the view has content at
		// startup.
		spokenDialog.readDialog("/home/user/projects/CODA/CORPORA/T2DOutput/What-is-man-annotated3.xml");
		dialogPanel = new DialogPanel(this, spokenDialog);

		snippetsDisplayScrollPane.setBorder(BorderFactory
				.createTitledBorder("Monologue Snippets Display"));

		writtenMonolog = new Monologue();
		// The relative name is resolved against the working directory; spokenDialog is passed so
		// that snippets can be tied to its segments.
		writtenMonolog.read("mono.xml", spokenDialog);
		reloadMonologue();

		add(dialogPanel,dialogDisplayConstraint);
		add(snippetEntryField, snippetEntryConstraint);
		add(indexEntryField, indexEntryConstraint);
		add(snippetsDisplayScrollPane,snippetsDisplayConstraint);
		add(buttonsPane,buttonsConstraint);
	}

	/**
	 * Grid layout: the dialogue fills column 0 across rows 0 to 2; the snippet entry spans columns
	 * 1 and 2 in row 0; the index field (column 1) and the buttons (column 2) share row 1; the
	 * snippet list spans columns 1 and 2 in row 2. Only the dialogue has nonzero weights, so it
	 * alone absorbs extra window space.
	 */
	private void createGridConstraints() {
		dialogDisplayConstraint.gridx = 0;
		dialogDisplayConstraint.gridy = 0;
		dialogDisplayConstraint.fill = GridBagConstraints.BOTH;
		dialogDisplayConstraint.weightx = 0.5;
		dialogDisplayConstraint.weighty = 0.5;
		dialogDisplayConstraint.gridheight = 3;
		dialogDisplayConstraint.anchor = GridBagConstraints.PAGE_START;
		
		indexEntryConstraint.gridx = 1;
		indexEntryConstraint.gridy = 1;
		indexEntryConstraint.fill = GridBagConstraints.HORIZONTAL;
		indexEntryConstraint.anchor = GridBagConstraints.PAGE_START;

		snippetEntryConstraint.gridx = 1;
		snippetEntryConstraint.gridy = 0;
		snippetEntryConstraint.ipady = 40;
		snippetEntryConstraint.fill = GridBagConstraints.BOTH;
		snippetEntryConstraint.gridwidth = 2;

		buttonsConstraint.gridx = 2;
		buttonsConstraint.gridy = 1;

		snippetsDisplayConstraint.gridx = 1;
		snippetsDisplayConstraint.gridy = 2;
		snippetsDisplayConstraint.gridwidth = 2;

		// This later assignment replaces the 40 set above, so the entry area gets 100 as internal
		// vertical padding.
		snippetEntryConstraint.ipady = 100;
		snippetsDisplayConstraint.fill = GridBagConstraints.BOTH;
	}

	/**
	 * Dispatches menu clicks by comparing the item's action command with the label constants.
	 */
	class MenuListener implements ActionListener {
		JPanel parent;

		public void actionPerformed(ActionEvent e) {
			JMenuItem source = (JMenuItem) (e.getSource());
			System.err.println("Action event detected."
					+ "    Event source: " + source.getText() + " command: "
					+ source.getActionCommand());

			// After the IDs are regenerated, both the snippet list and the dialogue view are
			// rebuilt from the changed data.
			if (source.getActionCommand().equals(RESET_SEGMENTS)) {
				spokenDialog.generateUniqueSegmentIDs();
				reloadMonologue();
				dialogPanel.resetCurrentContent();
			} else if (source.getActionCommand().equals(OPEN_DIALOG_FILE)) {

				int returnVal = fc.showOpenDialog(MonologPanel.this.getParent());

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					// The new file is read into the existing SpokenDialog object, which is then
					// handed back to dialogPanel to redraw.
					spokenDialog.readDialog(file.getAbsolutePath());
					dialogPanel.resetContent(spokenDialog);
				} else {
					System.out.println("Open command cancelled by user.");
				}

			} else if (source.getActionCommand().equals(OPEN_MONOLOG_FILE)) {
				int returnVal = fc.showOpenDialog(MonologPanel.this.getParent());

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					// The monologue is read against whatever dialogue is loaded at that moment.
					writtenMonolog.read(file.getAbsolutePath(), spokenDialog);
					reloadMonologue();
				} else {
					System.out.println("Open command cancelled by user.");
				}

			} else if (source.getActionCommand().equals(SAVE_DIALOG_FILE)) {
				int returnVal = fc.showSaveDialog(MonologPanel.this.getParent());

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					spokenDialog.writeDialog(file.getAbsolutePath());
				} else {
					System.out.println("Save command cancelled by user.");
				}
			} else if (source.getActionCommand().equals(SAVE_MONOLOG_FILE)) {
				int returnVal = fc.showSaveDialog(MonologPanel.this.getParent());

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					writtenMonolog.write(file.getAbsolutePath());
				} else {
					System.out.println("Save command cancelled by user.");
				}
			} else if (source.getActionCommand().equals(HELP_INSTRUCTIONS)) {

				// Shows the text read at construction, which is empty if the file was missing.
				JOptionPane.showMessageDialog(frame, instructionsMessage,
						"Instructions", JOptionPane.INFORMATION_MESSAGE);

			} else if (source.getActionCommand().equals(HELP_ABOUT)) {

				JOptionPane.showMessageDialog(frame,
						"D2M Translation tool\nAuthor: Jane Doe",
						"Instructions", JOptionPane.INFORMATION_MESSAGE);
			}

		}
	}

	/**
	 * Reads instructions.html from the working directory and joins its lines with no separator, so
	 * line breaks must come from markup in the file. On an IOException the stack trace is printed
	 * and any text already read is kept. Each call appends to the existing message.
	 */
	public void readInstructionsMessage() {
		try (BufferedReader in = new BufferedReader(new FileReader(
				"instructions.html"))) {
			String line;

			while ((line = in.readLine()) != null) {
				this.instructionsMessage += line;
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a snippet from the entry fields and, as a document listener, ties the add button's
	 * enabled state to whether the snippet text is empty.
	 */
	class AddMonologueSnippetListener implements ActionListener, DocumentListener {

		/**
		 * Set false whenever the document becomes empty; enableButton changes the button only
		 * while this is false.
		 */
		private boolean alreadyEnabled = false;
		private JButton button;

		public AddMonologueSnippetListener(JButton button) {
			this.button = button;
		}

		// Required by ActionListener.
		public void actionPerformed(ActionEvent e) {
			
			String monologueSnippet = snippetEntryField.getText();
			String mappingString = indexEntryField.getText();
			// Example: a mapping of "3 7" and the text "Hello" display as "3 7: Hello"; the
			// mapping is shown untrimmed.
			String toInsert = mappingString+": "+monologueSnippet;
			
			// If we didn't find any text, or the mappings are not segment IDs separated by spaces,
			// disallow this operation.
			if (monologueSnippet.equals("") || !mappingString.trim().matches("\\d+(\\s+\\d+)*")) {
				// On rejection, the code beeps and selects the snippet text so it can be retyped;
				// the list and writtenMonolog are left unchanged. For example, "3 7" passes the
				// check, while "3,7" or a blank field fails it.
				Toolkit.getDefaultToolkit().beep();
				snippetEntryField.requestFocusInWindow();
				snippetEntryField.selectAll();
				return;
			}

			// Example: with item 2 selected, the new entry goes to index 3; with nothing selected,
			// it goes to index 0.
			int index = monologueListDisplay.getSelectedIndex(); // get selected
																	// index
			if (index == -1) { // no selection, so insert at beginning
				index = 0;
			} else { // add after the selected item
				index++;
			}

			{
				// The list insert here and writtenMonolog.add below use the same index, which
				// keeps the two parallel.
				monologueListModel.insertElementAt(toInsert, index);
				removeButton.setEnabled(true);

				// Reset the text field.
				snippetEntryField.requestFocusInWindow();
				// Clearing the text fires removeUpdate on an empty document, which disables the
				// add button again.
				snippetEntryField.setText("");

				// Select the new item and make it visible.
				monologueListDisplay.setSelectedIndex(index);
				monologueListDisplay.ensureIndexIsVisible(index);
				
				ArrayList<DialogSegment> segArray = new ArrayList<DialogSegment>();
				// The mapping field holds integers separated by spaces, as checked above.
				String[] indeces = mappingString.trim().split("\\s+");
				for(int i=0;i < indeces.length;i++){
					// The regex check above guarantees that each token is a run of digits.
					Integer intIndex = Integer.valueOf(indeces[i]);
					DialogSegment seg = spokenDialog.getSegmentWithID(intIndex);
					// IDs with no matching segment are dropped silently. For example, "3 99" with
					// no segment 99 yields a snippet with one segment.
					if(seg != null){
						segArray.add(seg);
					}
				}
				
				MonologueSnippet newSnippet = new MonologueSnippet(monologueSnippet, segArray);
				
				writtenMonolog.add(index, newSnippet);
			}
		}

		// This method tests for string equality.
		protected boolean alreadyInList(String name) {
			// Compares by equals against the stored display strings, which include the "mapping: "
			// prefix.
			return monologueListModel.contains(name);
		}

		// Required by DocumentListener.
		public void insertUpdate(DocumentEvent e) {
			// Any insertion enables the button, even if only whitespace is typed.
			enableButton();
		}

		// Required by DocumentListener.
		public void removeUpdate(DocumentEvent e) {
			// Disables the button only when the removal leaves the document empty.
			handleEmptyTextField(e);
		}

		// Required by DocumentListener.
		public void changedUpdate(DocumentEvent e) {
			// Attribute changes enable the button only when the document still has text.
			if (!handleEmptyTextField(e)) {
				enableButton();
			}
		}

		private void enableButton() {
			if (!alreadyEnabled) {
				button.setEnabled(true);
			}
		}

		/**
		 * Returns true when the document is empty, so that callers skip enabling the button.
		 */
		private boolean handleEmptyTextField(DocumentEvent e) {
			if (e.getDocument().getLength() <= 0) {
				button.setEnabled(false);
				alreadyEnabled = false;
				return true;
			}
			return false;
		}
	}

	/**
	 * Removes the selected entry from both the list and writtenMonolog, then selects the entry
	 * that moved into its place. Example: with 3 entries, removing index 2 leaves size 2, so index
	 * equals size and selection moves to 1; removing index 0 selects the former second entry.
	 */
	class RemoveListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Remove whatever's selected.
			int index = monologueListDisplay.getSelectedIndex();
			monologueListModel.remove(index);
			writtenMonolog.remove(index);

			int size = monologueListModel.getSize();

			// The add listener enables this button again after the next insertion.
			if (size == 0) { // Nobody's left, disable firing.
				removeButton.setEnabled(false);

			} else { // Select an index.
				if (index == monologueListModel.getSize()) {
					// removed item in last position
					index--;
				}

				monologueListDisplay.setSelectedIndex(index);
				monologueListDisplay.ensureIndexIsVisible(index);
			}
		}
	}

	/**
	 * Rebuilds the display list from writtenMonolog in iteration order, using each snippet's
	 * toString. Any entry typed earlier is replaced by that text.
	 */
	protected void reloadMonologue() {
		monologueListModel.removeAllElements();
		Iterator<MonologueSnippet> iter = writtenMonolog.iterator();
		int index =0;
		while(iter.hasNext()){
			MonologueSnippet snip = iter.next();
			monologueListModel.insertElementAt(snip.toString(), index++);
		}
		
		// Select the last entry; with an empty list this is index -1.
		monologueListDisplay.setSelectedIndex(index - 1);
		monologueListDisplay.ensureIndexIsVisible(index - 1);
		// Remove is enabled exactly when at least one entry was loaded.
		removeButton.setEnabled(index > 0);
	}
	
	/**
	 * Must be called on a constructed panel, because the shared MenuListener reads its fields.
	 * Each item's text doubles as its command, so the constants must match MenuListener's
	 * comparisons.
	 */
	public JMenuBar createMenuBar() {

		MenuListener menuListener = new MenuListener();

		JMenuBar menuBar;
		JMenu menu;
		JMenuItem menuItem;

		// Create the menu bar.
		menuBar = new JMenuBar();

		// Build the first menu.
		menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menu.getAccessibleContext().setAccessibleDescription("Open and save files");
		menuBar.add(menu);

		menuItem = new JMenuItem(OPEN_DIALOG_FILE, KeyEvent.VK_D);
		menuItem.getAccessibleContext().setAccessibleDescription("Open input");
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		menuItem = new JMenuItem(OPEN_MONOLOG_FILE, KeyEvent.VK_M);
		menuItem.getAccessibleContext().setAccessibleDescription("Open input");
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		menuItem = new JMenuItem(SAVE_DIALOG_FILE, KeyEvent.VK_S);
		menuItem.getAccessibleContext().setAccessibleDescription("Save input");
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		menuItem = new JMenuItem(SAVE_MONOLOG_FILE, KeyEvent.VK_S);
		menuItem.getAccessibleContext().setAccessibleDescription("Save input");
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		menu = new JMenu("Dialogue");
		menu.setMnemonic(KeyEvent.VK_D);
		menu.getAccessibleContext().setAccessibleDescription("Dialogue actions");
		menuBar.add(menu);

		menuItem = new JMenuItem(RESET_SEGMENTS, KeyEvent.VK_R);
		menuItem.getAccessibleContext().setAccessibleDescription(
				"Reset unique IDs of segments");
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		menu = new JMenu("Help");
		menu.setMnemonic(KeyEvent.VK_H);
		menu.getAccessibleContext().setAccessibleDescription("Dialogue actions");
		menuBar.add(menu);

		menuItem = new JMenuItem(HELP_INSTRUCTIONS, KeyEvent.VK_I);
		menuItem.getAccessibleContext().setAccessibleDescription("Show instructions");
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		menuItem = new JMenuItem(HELP_ABOUT, KeyEvent.VK_A);
		menuItem.getAccessibleContext().setAccessibleDescription("Show description");
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		return menuBar;
	}

	/**
	 * Create the GUI and show it. For thread safety, this method should be
	 * invoked from the event dispatch thread.
	 */
	private static void createAndShowGUI() {

		// Create and set up the window.
		JFrame frame = new JFrame("Dialog to Monologue Converter");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Create and set up the content pane.
		MonologPanel newContentPane = new MonologPanel(frame);
		// The panel is built before the menu bar, since createMenuBar is an instance method of it.
		newContentPane.setOpaque(true); // content panes must be opaque
		frame.setContentPane(newContentPane);

		// Create the menu bar
		JMenuBar menuBar = newContentPane.createMenuBar();
		frame.setJMenuBar(menuBar);

		// Display the window.
		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		// Schedule a job for the event dispatch thread:
		// creating and showing this application's GUI.
		new Util();
		// invokeLater queues window creation on the event dispatch thread, where Swing components
		// must be built.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}
}
