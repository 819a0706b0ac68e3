/*
 * Builds and runs a Swing window for annotating dialogues. main queues createAndShowGUI on the
 * event thread, which loads a stored annotator profile if its file exists, builds this panel and
 * its menu bar, and afterwards asks for a profile and for familiarity. The panel stacks a
 * read-only context pane, a DialogDisplayPanel and a status bar in one GridBag column. Every menu
 * item routes to one MenuListener, which branches on the item's action command to open, save, step
 * to the next data file, convert text files, submit data or show help. Util holds the state these
 * steps share: current directory, current file name, annotator profile and stage flags.
 */
package gui;

import data.AnnotatorProfile;
import data.SegmentIDInterface;
import data.SpokenDialog;
import data.Util;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/** Main class for the tool: GUI creation and event handling. 
 *  For descriptions of different parts of the GUI and their 
 *  usage look in the components classes description and/or 
 *  the user manual.
 */
public class TWISTAnnotationTool extends JPanel {
	private static final long serialVersionUID = 8291768306006760840L;
	private static final String APPLICATION_NAME = "TWIST Dialogue Annotation Tool";

	// Menu names:
	private static final String FILE = "File";
	
	/**
	 * Each label below is also the action command of its menu item, because a JMenuItem with no
	 * command set reports its text; MenuListener compares commands against these constants, so
	 * each must stay distinct from the others.
	 */
	private static final String FILE_OPEN_NEXT = "Open Next Dialogue";
	private static final String FILE_OPEN_DIALOGUE = "Open Dialogue...";
	private static final String FILE_AUTOSAVE_DIALOGUE = "Save Dialogue";
	private static final String FILE_SAVE_DIALOGUE = "Save Dialogue As...";
	private static final String FILE_EXIT = "Exit";
	
	private static final String DIALOGUE_CONVERT = "Convert to XML...";
	private static final String DIALOGUE_FAMILIARITY = "Annotator Familiarity...";
	private static final String DIALOGUE_RESET_SEGMENTS = "Reset Segments";
	
	private static final String ANNOTATION = "Annotation";
	
	private static final String ANNOTATION_SUBMIT_DATA = "Submit Data...";
	
	private static final String ANNOTATION_FIRST_STAGE = "First Stage";
	private static final String ANNOTATION_SECOND_STAGE = "Second Stage";
	private static final String ANNOTATION_ANNOTATOR = "Annotator Profile...";
	
	private static final String HELP = "Help";
	private static final String HELP_INSTRUCTIONS = "Instructions";
	private static final String HELP_USER_MANUAL = "User Guide";
	private static final String HELP_ANNOTATION_GUIDELINES = "Annotation Guidelines";
	private static final String HELP_ABOUT = "About";

	// Accessible and other description strings:
	private static final String FILE_ACCESSIBLE = "Open and save files or exit application";
	/**
	 * Passed to setAccessibleDescription in createMenuBar for assistive technology; they play no
	 * part in dispatching actions.
	 */
	private static final String OPEN_NEXT_ACCESSIBLE = "Open next dialogue file in the data folder";
	private static final String OPEN_ACCESSIBLE = "Open dialogue file";
	private static final String AUTOSAVE_ACCESSIBLE = "Save dialogue file";
	private static final String SAVE_ACCESSIBLE = "Save dialogue file with a different name";
	private static final String EXIT_ACCESSIBLE = "Exit application";
	private static final String CONVERT_ACCESSIBLE = "Convert text dialogue to XML";
	private static final String FAMILIARITY_ACCESSIBLE = "Edit familiarity of annotator with dialogue";
	private static final String ANNOTATION_ACCESSIBLE = "Dialogue Annotation actions";
	private static final String SUBMIT_DATA_ACCESSIBLE = "Submit annotation data";
	private static final String FIRST_STAGE_ACCESSIBLE = "Segmentation and annotation of dialogue acts";
	private static final String SECOND_STAGE_ACCESSIBLE = "Annotation of content features";
	private static final String ANNOTATOR_ACCESSIBLE = "Profile of the annotator";
	private static final String HELP_ACCESSIBLE = "Help and about";
	private static final String INSTRUCTIONS_ACCESSIBLE = "Instructions for usage";
	private static final String MANUAL_ACCESSIBLE = "Open user manual document";
	private static final String GUIDELINES_ACCESSIBLE = "Open annotation guidelines document";
	private static final String ABOUT_ACCESSIBLE = "Application description";

	/**
	 * Texts for the confirmation and option dialogs in MenuListener; ALL_DONE starts with <html>,
	 * so JOptionPane renders its tags as markup.
	 */
	private static final String CONFIRM_NEXT = "This option will save the current file and open\n" +
			"the next dialogue for annotation.\n\nAre you ready to proceed?";
	private static final String ALL_DONE = "<html>That was the last dialogue " +
			"in the dataset!<br><br>" +
			"If your computer is connected to the internet, please submit<br>" +
			"annotations by clicking on <b>'Submit Data Now'</b> below.<br>" +
			"Otherwise, you can do it later by using the <b>'Submit Data...'</b><br>" +
			"option in the <b>'Annotation'</b> menu.<br><br><b>Thank you!</b>";
	private static final String CONFIRM_EXIT = "Are you sure you want to close the application?";
	private static final String CONFIRM_SUBMIT_DATA = "This operation will pack and submit your annotated data.\n" +
			"Please make sure your computer is connected to the internet.\n\nAre you ready to proceed?";
	private static final String ABOUT_MESSAGE = "TWIST Dialogue Annotation Tool\n\nJane Doe\n" +
			"jane.doe@example.com\nSample Institute\nJuly 2012 ";

	/** Main window of the application */
	private JFrame frame;
	
	/** Main content panel of the application */
	private DialogDisplayPanel dialogPanel;
	
	/** Status bar of the application */
	private StatusBar statusBar;
	

	/**
	 * Read-only, word-wrapped view of the loaded dialogue's context; it holds a copy of the text,
	 * so updateContext must refresh it after another dialogue loads.
	 */
	private JTextArea contextTextArea;
	
	/** Constraints for the layout */
	GridBagConstraints contextDisplayConstraint = new GridBagConstraints();
	GridBagConstraints dialogDisplayConstraint = new GridBagConstraints();
	GridBagConstraints statusBarConstraint = new GridBagConstraints();
	/**
	 * One chooser serves open, save and convert, so the folder last browsed carries over between
	 * these dialogs.
	 */
	JFileChooser fc; // File chooser for open and save dialog boxes

	/** Makes the constraints for the TWISTAnnotationTool layout */
	private void createGridConstraints() {
		// Row 0 holds the context pane with weighty 0, so it keeps its 80-pixel preferred height
		// when the window grows taller.
		contextDisplayConstraint.gridx = 0;
		contextDisplayConstraint.gridy = 0;
		contextDisplayConstraint.gridwidth = 1;
		contextDisplayConstraint.weightx = 0.5;
		contextDisplayConstraint.weighty = 0.0;
		contextDisplayConstraint.anchor = GridBagConstraints.FIRST_LINE_START;
		contextDisplayConstraint.fill = GridBagConstraints.BOTH;
		
		// Row 1 holds the dialogue panel; its weighty of 1.0 is the only nonzero vertical weight,
		// so all extra height goes to it.
		dialogDisplayConstraint.gridx = 0;
		dialogDisplayConstraint.gridy = 1;
		dialogDisplayConstraint.gridwidth = 1;
		dialogDisplayConstraint.gridheight = 1;
		dialogDisplayConstraint.weightx = 0.5;
		dialogDisplayConstraint.weighty = 1.0;
		dialogDisplayConstraint.fill = GridBagConstraints.BOTH;
		dialogDisplayConstraint.anchor = GridBagConstraints.FIRST_LINE_START;
		
		// GridBagLayout gives rows with no components zero height, so gridy 6 still places the
		// status bar directly under row 1.
		statusBarConstraint.gridx = 0;
		statusBarConstraint.gridy = 6;
		statusBarConstraint.gridwidth = 1;
		statusBarConstraint.fill = GridBagConstraints.BOTH;
	}

	public JFrame getFrame() {
		return frame;
	}
	
	/**
	 * Delegates to the dialogue panel, so it works only once the constructor has created
	 * dialogPanel.
	 */
	public SegmentIDInterface getSegmentIDInterface() {
		return dialogPanel.getSegmentIDInterface();
	}

	/** Creates the GUI layout. 
	 * 
	 * @param f - the frame
	 */
	public TWISTAnnotationTool(JFrame f) {
		setLayout(new GridBagLayout());
		// GridBagLayout copies the constraints when a component is added, so their fields must be
		// filled before the add calls below.
		createGridConstraints();

		// frame must be set before updateFrameName, which writes the title through it.
		frame = f;
		this.updateFrameName();
		
		fc = new JFileChooser();
		fc.setCurrentDirectory(new File(Util.getCurrentDirectory()));
		
		// The dialogue panel is built before the context pane, because that pane takes its first
		// text from the panel's spokenDialog.
		dialogPanel = new DialogDisplayPanel(this, Util.getCurrentDialogInputFileName());
		add(dialogPanel, dialogDisplayConstraint);
		
		contextTextArea = new JTextArea(dialogPanel.spokenDialog.getContext());
		contextTextArea.setLineWrap(true);
		contextTextArea.setWrapStyleWord(true);
		contextTextArea.setEditable(false);		
		JScrollPane contextScrollPane = new JScrollPane(contextTextArea);
		contextScrollPane.setVerticalScrollBarPolicy(
		                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		contextScrollPane.setPreferredSize(new Dimension(500, 80));
		contextScrollPane.setMinimumSize(new Dimension(500, 80));
		contextScrollPane.setBorder(BorderFactory.createTitledBorder("Context"));
		add(contextScrollPane, contextDisplayConstraint);
		
		statusBar = new StatusBar();
		add(statusBar, statusBarConstraint);
	}

	/** Update the frame name to change when loading a new dialogue */
	protected void updateFrameName() {
		// With an empty annotator name the title is "application - file"; otherwise the name sits
		// between them, as in "application - name - file".
		String annotator = Util.getAnnotatorName();
		if (annotator.isEmpty()) {
			frame.setTitle(APPLICATION_NAME + " - " + Util.getCurrentDialogInputFileName(true));
		} else {
			frame.setTitle(APPLICATION_NAME + " - " + annotator + " - " +
					Util.getCurrentDialogInputFileName(true));
		}
	}

	protected void updateStatusBar(String status) {
		statusBar.setText(status); 
	}
	
	protected void updateContext() {
		contextTextArea.setText(dialogPanel.spokenDialog.getContext());
	}
	
	/** Implements the action methods for the menu items */
	class MenuListener implements ActionListener {
		JPanel parent;

		/**
		 * Shows the shared chooser in save mode with filename preselected and returns true only if
		 * the dialogue was written. After the write, the chosen folder and name become Util's
		 * current file and are stored in the profile, which createAndShowGUI reads at the next
		 * start to reopen that file. Cancelling, or declining the overwrite prompt, returns false
		 * and changes no state.
		 */
		private boolean saveAs(String filename) {
			fc.setDialogTitle(FILE_SAVE_DIALOGUE);
			fc.setSelectedFile(new File(filename));
			// MenuListener is not a component, so getParent resolves to the enclosing panel's
			// parent, over which the chooser is shown.
			int returnVal = fc.showSaveDialog(getParent());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				int confirmed = JOptionPane.OK_OPTION;
				// The overwrite prompt is skipped when the chosen path is the suggested name
				// itself, because that is the expected target. It also appears only when the file
				// already exists.
				if (!file.getAbsolutePath().equals(filename) && file.exists()) {
					confirmed = JOptionPane.showConfirmDialog(frame,
						"Overwrite existing file '" + file.getName() + "'?",
						"Save",	JOptionPane.YES_NO_OPTION);
				}
				if (confirmed == JOptionPane.OK_OPTION) {
					dialogPanel.write(file.getAbsolutePath());
					Util.setCurrentDirectory(file.getParentFile()
							.getPath());
					Util.setCurrentDialogInputFileName(
							file.getName());
					Util.getAnnotatorProfile()
							.setCurrentFile(file.getName());
					Util.getAnnotatorProfile().writeProfile();
					updateStatusBar("Saved dialogue to " + file.getAbsolutePath());
					updateFrameName();
					return true;
				}
			}
			return false;
		}
		
		/**
		 * @return whether the dialogue was written
		 */
		private boolean save() {
			// A name already containing "-annot" is rewritten in place with no dialog; the profile
			// and title stay as they are, since the name does not change.
			String filename = Util.getCurrentDialogInputFileName();
			if (filename.contains("-annot")) {
				File file = new File(filename);
				dialogPanel.write(file.getAbsolutePath());
				updateStatusBar("Saved dialogue to " + file.getAbsolutePath());
				return true;
			} else {
				String suffix = "-annot.xml";
                // For "d1.xml" this gives "d1-annot.xml"; replace changes every ".xml" in the
                // string, and a name without one goes to the Save As dialog unchanged.
                filename = filename.replace(".xml", suffix);
				return saveAs(filename);
			}			
		}

		/**
		 * Branches on the action command, which is the menu label. JOptionPane's OK_OPTION and
		 * YES_OPTION are both 0, so the comparisons with OK_OPTION below accept the Yes button of
		 * the YES_NO confirmation dialogs.
		 */
		public void actionPerformed(ActionEvent e) {
			JMenuItem source = (JMenuItem) (e.getSource());
			if (source.getActionCommand().equals(FILE_OPEN_DIALOGUE)) {
				fc.setDialogTitle(FILE_OPEN_DIALOGUE);
				int returnVal = fc.showOpenDialog(getParent());
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					// Directory, name and profile are set before resetContent, so the panel loads
					// the chosen file and the profile remembers it for the next start.
					Util.setCurrentDirectory(file.getParentFile().getAbsolutePath());
					Util.setCurrentDialogInputFileName(file.getName());
					Util.getAnnotatorProfile().
							setCurrentFile(file.getName());
					Util.getAnnotatorProfile().writeProfile();
					dialogPanel.resetContent(Util.getCurrentDialogInputFileName());
					updateContext();
					updateStatusBar("Loaded dialogue from " + Util.getCurrentDialogInputFileName());
					updateFrameName();
				}
			} else if (source.getActionCommand().equals(FILE_OPEN_NEXT)) {
                int confirmed = JOptionPane.showConfirmDialog(frame,
                        CONFIRM_NEXT, FILE_OPEN_NEXT, JOptionPane.YES_NO_OPTION);
                if (confirmed == JOptionPane.OK_OPTION) { // confirm save
                    // The current dialogue is saved before the next one is chosen. If it has no
                    // "-annot" name yet, this opens the Save As dialog, and the search below then
                    // uses whatever name that leaves current. Nothing is loaded if it was not saved.
                    if (!save()) {
                    	return;
                    }
                	// find next file from the list of data files
                	String currentFilename = Util.getCurrentDialogInputFileName(true);
                	String nextFilename = "";
                	Iterator<String> iter = Util.dataFiles.iterator();
                	while (iter.hasNext()) {
                		String dataFile = iter.next();
                		// The entry followed by "." or "-" matches, so an annotated name such as
                		// "d1-annot.xml" matches the data file entry "d1", but "d10.xml" does not.
                		// The first entry that matches decides the successor.
                		if (currentFilename.startsWith(dataFile + ".") || currentFilename.startsWith(dataFile + "-")) {
                			if (iter.hasNext()) {
                				// With dataFiles [d1, d2, d3] and current name d1-annot.xml, the
                				// loop matches d1 and takes d2; a match on d3 has no successor and
                				// leads to the All Done dialog instead.
                				nextFilename = iter.next();
                			} else {
                				// All files done - offer to submit data now or later
                				Object[] options = {"Submit Data Now", "Cancel (Submit Later)"};
                				int option = JOptionPane.showOptionDialog(frame,
                							ALL_DONE,
                							"All Done!",
                							JOptionPane.YES_NO_OPTION,
                							JOptionPane.INFORMATION_MESSAGE,
                							null,
                							options,
                							options[0]);
                				// The first button, "Submit Data Now", returns index 0, which
                				// equals OK_OPTION; the second button or closing the dialog skips
                				// the submission.
                				if (option == JOptionPane.OK_OPTION) {
                					updateStatusBar("Sending annotated data. This can take a moment...");	
    								Util.submitData(frame);
    								updateStatusBar("Annotated data sent succesfully!");					
                				}
                				// Both choices return here, so nothing is loaded after the last
                				// dialogue in the list.
                				return;
                			}
	                		break;
	                	}
                	}
                	if (nextFilename.isEmpty()) {
                		// no match or new files in directory, choose first
                		Util.setCurrentDirectory("data");
                		// Taken from the list itself, so the fallback is always its first entry.
                		nextFilename =  Util.dataFiles.get(0);
                	}
                	// An annotated copy is preferred: for d2 the code first tries d2-annot.xml and
                	// only then d2.xml.
                	Util.setCurrentDialogInputFileName(nextFilename + "-annot.xml");
                	File file = new File(Util.getCurrentDialogInputFileName());
                    if (!file.exists()) {
                			Util.setCurrentDialogInputFileName(nextFilename + ".xml");
                			file = new File(Util.getCurrentDialogInputFileName());
                    }
                		// Only when one of the two candidates exists are the directory and profile
                		// updated and the panel reloaded.
                		if (file.exists()) {
                			Util.setCurrentDirectory(file.getParentFile().getAbsolutePath());
                			Util.getAnnotatorProfile().
                					setCurrentFile(file.getName());
                			Util.getAnnotatorProfile().writeProfile();
                			dialogPanel.resetContent(Util.getCurrentDialogInputFileName());
                			updateContext();
                			updateStatusBar("Loaded dialogue from " + Util.getCurrentDialogInputFileName());
                			updateFrameName();
                		} else {
                    		// Neither candidate exists, so the previous name is restored and the
                    		// dialogue already shown stays the current one.
                    		Util.setCurrentDialogInputFileName(currentFilename);        			
                		}
                }
            } else if (source.getActionCommand().equals(FILE_AUTOSAVE_DIALOGUE)) {
                // May open the Save As dialog, when the current name has no "-annot" yet.
                save();
			} else if (source.getActionCommand().equals(FILE_SAVE_DIALOGUE)) {
				String filename = Util.getCurrentDialogInputFileName();
				
				// Save As also adds the lower-cased annotator name: with annotator "A1", "d1.xml"
				// is offered as "d1-a1-annot.xml"; names already containing "-annot" are offered
				// unchanged.
				if (!filename.contains("-annot")) {
					String suffix = "-annot.xml";
					if (!Util.getAnnotatorName().isEmpty()) {
						suffix = "-" + Util.getAnnotatorName().toLowerCase() + suffix;
					}
                    filename = filename.replace(".xml", suffix);
				}
				saveAs(filename);
			} else if (source.getActionCommand().equals(FILE_EXIT)) {
				int confirmed = JOptionPane.showConfirmDialog(frame,
					CONFIRM_EXIT, FILE_EXIT,
					JOptionPane.YES_NO_OPTION);
				if (confirmed == JOptionPane.OK_OPTION) {
					// Only this menu path confirms here; the window's own close button goes
					// through the CloseListener added in createAndShowGUI.
					frame.dispose();
				}
			} else if (source.getActionCommand().equals(DIALOGUE_FAMILIARITY)) {
				// Passes false, where the startup call at the end of createAndShowGUI passes true.
				dialogPanel.checkAnnotatorFamiliarity(false);
			} else if (source.getActionCommand().equals(DIALOGUE_CONVERT)) {
				fc.setDialogTitle(DIALOGUE_CONVERT);
				// Multi-selection is on only for conversion. It is turned off again below, so the
				// shared chooser opens single files elsewhere.
				fc.setMultiSelectionEnabled(true);
				int returnVal = fc.showOpenDialog(getParent());
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File[] files = fc.getSelectedFiles();
					for (int i = 0; i < files.length; i++) {
						SpokenDialog sd = new SpokenDialog();
						sd.readDialogText(files[i].getAbsolutePath(), "IR", "IE");
						// Each output is written next to its input, with a closing ".txt" replaced
						// by ".xml"; a name without it gets ".xml" added.
						sd.writeDialog(files[i].getAbsolutePath().replaceAll("\\.txt$", "") + ".xml");
					}
					if (files.length == 1) {
						updateStatusBar("Converted " + files[0].getAbsolutePath()
								+ " to xml.");
					} else {
						// For a single file the status names its path; otherwise it reports only
						// the count.
						updateStatusBar("Converted " + String.valueOf(files.length)
								+ " files to xml.");
					}
				}
				fc.setMultiSelectionEnabled(false);
			} else if (source.getActionCommand().equals(ANNOTATION_SUBMIT_DATA)) {
				int confirmed = JOptionPane.showConfirmDialog(frame,
						CONFIRM_SUBMIT_DATA, "Submit Data",
						JOptionPane.YES_NO_OPTION);
				if (confirmed == JOptionPane.OK_OPTION) {
					updateStatusBar("Sending annotated data. This can take a moment...");
					// Same submission call as in the All Done dialog of the next-dialogue branch.
					Util.submitData(frame);
					updateStatusBar("Annotated data sent succesfully!");					
				}
			} else if (source.getActionCommand().equals(ANNOTATION_FIRST_STAGE)) {	
				// A JCheckBoxMenuItem has already toggled when its action fires, so isSelected
				// yields the new state to store.
				Util.setFirstStage(source.isSelected());
			} else if (source.getActionCommand().equals(ANNOTATION_SECOND_STAGE)) {	
				Util.setSecondStage(source.isSelected());
			} else if (source.getActionCommand().equals(ANNOTATION_ANNOTATOR)) {
				// false edits the profile Util already holds instead of starting a new one.
				getAnnotatorProfile(frame, false);
			} else if (source.getActionCommand().equals(DIALOGUE_RESET_SEGMENTS)) {
				dialogPanel.resetCurrentContent();
			} else if (source.getActionCommand().equals(HELP_INSTRUCTIONS)) {
				Object[] options = {"OK", "Open User Guide", "Open Annotation Guidelines"};
				int option = JOptionPane.showOptionDialog(frame, 
							Util.instructionsMessage,
							HELP_INSTRUCTIONS,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE,
							null,
							options,
							options[0]);
				// The return value is the index of the pressed button: 1 opens the user guide, 2
				// the guidelines; OK (0) or closing the dialog (-1) opens nothing.
				if (option == 1) {
					openPDF(Util.userManualFilename);
				} else if (option == 2) {
					// Each enabled stage opens its own guidelines, so with both stages on two
					// documents open and with neither none.
					if (Util.getFirstStage()) {
						openPDF(Util.annotationGuidelinesStage1Filename);
					}
					if (Util.getSecondStage()) {	
						openPDF(Util.annotationGuidelinesStage2Filename);
					}
				}
			} else if (source.getActionCommand().equals(HELP_USER_MANUAL)) {
				openPDF(Util.userManualFilename);
			} else if (source.getActionCommand().equals(HELP_ANNOTATION_GUIDELINES)) {
				if (Util.getFirstStage()) {
					openPDF(Util.annotationGuidelinesStage1Filename);
				}
				if (Util.getSecondStage()) {	
					openPDF(Util.annotationGuidelinesStage2Filename);
				}
			} else if (source.getActionCommand().equals(HELP_ABOUT)) {
				JOptionPane.showMessageDialog(frame, ABOUT_MESSAGE,
						HELP_ABOUT, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
	
	/**
	 * Opens the file with the desktop's default application if the file exists. A missing file, an
	 * unsupported desktop and any exception are only reported on the console, so a failed open
	 * never interrupts the menu action that called it.
	 */
	private void openPDF(String file) {
		try {
		    File userManualFile = new File(file);
		    if (userManualFile.exists()) {
		        if (Desktop.isDesktopSupported()) {
		           // Windows, OSX, and some Unix desktops can open natively.
		           Desktop.getDesktop().open(new File(file));
		        } else {
		           System.out.println("Embedded PDF opening not "
		                      + "supported for your Operating System!");
		        }
		     } else {
		        System.out.println("PDF document not found!");
		     }
		  } catch (Exception ex) {
		      ex.printStackTrace();
		  }
	}

	
	/** Creates the menu bar */
	private JMenuBar createMenuBar() {
		// A single listener instance serves every item in all three menus.
		MenuListener menuListener = new MenuListener();

		JMenuBar menuBar = new JMenuBar();

		// Build the FILE menu.
		JMenu menu = new JMenu(FILE);
		menu.setMnemonic(KeyEvent.VK_F);
		menu.getAccessibleContext().setAccessibleDescription(FILE_ACCESSIBLE);
		menuBar.add(menu);

		JMenuItem menuItem = new JMenuItem(FILE_OPEN_NEXT);
		// The menu shortcut mask is the platform's own modifier, Ctrl on most systems and Command
		// on macOS.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menuItem.getAccessibleContext().setAccessibleDescription(OPEN_NEXT_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		
		menu.addSeparator();		
		
		menuItem = new JMenuItem(FILE_OPEN_DIALOGUE);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menuItem.getAccessibleContext().setAccessibleDescription(OPEN_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		
		menuItem = new JMenuItem(FILE_AUTOSAVE_DIALOGUE);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menuItem.getAccessibleContext().setAccessibleDescription(AUTOSAVE_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);		
		
		menuItem = new JMenuItem(FILE_SAVE_DIALOGUE);
		menuItem.getAccessibleContext().setAccessibleDescription(SAVE_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		
		menu.addSeparator();

		menuItem = new JMenuItem(DIALOGUE_CONVERT);
		menuItem.getAccessibleContext().setAccessibleDescription(CONVERT_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		// The second constructor argument sets the item's mnemonic, used while the menu is open.
		menuItem = new JMenuItem(DIALOGUE_FAMILIARITY, KeyEvent.VK_F);
		menuItem.getAccessibleContext().setAccessibleDescription(FAMILIARITY_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		menuItem = new JMenuItem(DIALOGUE_RESET_SEGMENTS);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		
		menu.addSeparator();
		
		menuItem = new JMenuItem(FILE_EXIT);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menuItem.getAccessibleContext().setAccessibleDescription(EXIT_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		// Build the ANNOTATION menu.
		menu = new JMenu(ANNOTATION);
		menu.setMnemonic(KeyEvent.VK_A);
		menu.getAccessibleContext().setAccessibleDescription(ANNOTATION_ACCESSIBLE);
		menuBar.add(menu);

		menuItem = new JMenuItem(ANNOTATION_SUBMIT_DATA);
		menuItem.getAccessibleContext().setAccessibleDescription(SUBMIT_DATA_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		
		menu.addSeparator();		
		
		// Both check items start from Util's stored stage flags, so the menu matches the stages in
		// effect.
		menuItem = new JCheckBoxMenuItem(ANNOTATION_FIRST_STAGE);
		menuItem.getAccessibleContext().setAccessibleDescription(FIRST_STAGE_ACCESSIBLE);
		menuItem.setSelected(Util.getFirstStage());
		menuItem.addActionListener(menuListener);
		
		menu.add(menuItem);
		menuItem = new JCheckBoxMenuItem(ANNOTATION_SECOND_STAGE);
		menuItem.getAccessibleContext().setAccessibleDescription(SECOND_STAGE_ACCESSIBLE);
		menuItem.setSelected(Util.getSecondStage());
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		
		menu.addSeparator();		
		
		menuItem = new JMenuItem(ANNOTATION_ANNOTATOR);
		menuItem.getAccessibleContext().setAccessibleDescription(ANNOTATOR_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		
		// Build the HELP menu.
		menu = new JMenu(HELP);
		menu.setMnemonic(KeyEvent.VK_H);
		menu.getAccessibleContext().setAccessibleDescription(HELP_ACCESSIBLE);
		menuBar.add(menu);

		menuItem = new JMenuItem(HELP_INSTRUCTIONS, KeyEvent.VK_I);
		menuItem.getAccessibleContext().setAccessibleDescription(INSTRUCTIONS_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		menuItem = new JMenuItem(HELP_USER_MANUAL, KeyEvent.VK_M);
		menuItem.getAccessibleContext().setAccessibleDescription(MANUAL_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);
		
		menuItem = new JMenuItem(HELP_ANNOTATION_GUIDELINES, KeyEvent.VK_M);
		menuItem.getAccessibleContext().setAccessibleDescription(GUIDELINES_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		menu.addSeparator();

		menuItem = new JMenuItem(HELP_ABOUT, KeyEvent.VK_A);
		menuItem.getAccessibleContext().setAccessibleDescription(ABOUT_ACCESSIBLE);
		menuItem.addActionListener(menuListener);
		menu.add(menuItem);

		return menuBar;
	}

	/** Gets the annotator profile values 
	 * 
	 * @param frame
	 */
	private void getAnnotatorProfile(JFrame frame) {
		// Startup form: true makes the dialog start from a new, empty profile.
		getAnnotatorProfile(frame, true);
	}
	
	/** Get the annotator profile
	 * 
	 * @param frame is the containing frame
	 * @param firstTime indicates if it's the first time called
	 */
	private void getAnnotatorProfile(JFrame frame, boolean firstTime) {
		final String ANNOTATOR_PROFILE = "Annotator Profile";
		AnnotatorProfile profile;
		// firstTime starts from a new AnnotatorProfile; otherwise ProfilePanel edits the profile
		// Util already holds.
		if (firstTime) {
			profile = new AnnotatorProfile();
		} else {
			profile = Util.getAnnotatorProfile();
		}
		
		ProfilePanel panel = new ProfilePanel(profile, firstTime);
		
		// The empty options array gives the dialog no buttons of its own, and the return value is
		// ignored; the profile is stored below however the dialog closes.
		JOptionPane.showOptionDialog(frame,
				panel,
				ANNOTATOR_PROFILE,
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null, new Object[] {}, null);
		Util.setAnnotatorProfile(profile);
		// The title shows the annotator name, which the profile dialog may have changed.
		updateFrameName();
	}
	
	/** Create the GUI and show it on the top-level event-dispatching thread. */
	private static void createAndShowGUI() {
		// Create and set up the window.
		JFrame frame = new JFrame(APPLICATION_NAME);
		
		// Closing from the title bar uses the same confirmation text as the Exit menu item.
		frame.addWindowListener(new CloseListener(CONFIRM_EXIT, FILE_EXIT));

		// check if file exists and read it
		boolean annotatorProfileExists = (new File(Util.annotatorProfileFilename)).exists();
		// The profile is read before the panel is built, so its stored current file becomes the
		// name the constructor loads; an empty stored name keeps Util's existing one.
		if (annotatorProfileExists) {
			Util.readAnnotatorProfile();
			if (!Util.getAnnotatorProfile().getCurrentFile().isEmpty()) {
				Util.setCurrentDialogInputFileName(Util.getAnnotatorProfile().getCurrentFile());
			}
		}
		
		// Create and set up the content pane.
		TWISTAnnotationTool contentPane = new TWISTAnnotationTool(frame);
		contentPane.setOpaque(true); // content panes must be opaque
		frame.setContentPane(contentPane);
		frame.setJMenuBar(contentPane.createMenuBar());

		// Display the window.
		frame.pack();
		// The window is shown before the profile and familiarity dialogs below, so they open over
		// a visible owner.
		frame.setVisible(true);	
		
		// get annotator profile information
		if (!annotatorProfileExists) {
			// Only without a saved profile: ask for one, then record the file already loaded as
			// its current file.
			contentPane.getAnnotatorProfile(frame);
			Util.getAnnotatorProfile().setCurrentFile(Util.getCurrentDialogInputFileName(true));
		}
		
    	// Refreshed here because the profile may have been read or entered after the constructor
    	// set the first title.
    	contentPane.updateFrameName();
		
		// Runs last, once the window, the profile and the loaded dialogue are all in place.
		contentPane.dialogPanel.checkAnnotatorFamiliarity(true);
	}

	public static void main(String[] args) {
		// Schedule a job for the event-dispatching thread:
		// creating and showing this application's GUI.
		new Util();
		// Util is constructed on the main thread before this job is queued, so it exists before
		// createAndShowGUI runs; all Swing components are then built on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}
}
