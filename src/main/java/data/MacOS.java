/*
 * Fits the Swing application into the macOS screen menu bar and system look and feel, and
 * registers About and Quit handlers through the com.apple.eawt Application API. All the work is
 * done in the constructor, which has to run before any Swing window is created for the properties
 * and look and feel to take effect.
 */
package data;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The MacOS class is used to integrate the annotator into the Mac OS X menu bar and
 * to handle the application's About and Quit events.
 * 
 *
 */
public class MacOS {
	
	private static final String ABOUT_MESSAGE = "TWIST Dialogue Annotation Tool\n\n"
		+ "Alex Doe\n" + "alex.doe@mail.example\n" + "The Open University (UK)\n" + "July 2012 ";
	private static final String CONFIRM_EXIT = "Are you sure you want to close the application?";
	private static final String HELP_ABOUT = "About";
	private static final String FILE_EXIT = "Exit";
	
	public MacOS(){
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", "TWIST Annotator");
		try {
			// A failure to set the look and feel is only printed, and the handlers below are still
			// registered.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

		//We currently handle the About and Exit events.
		Application app = Application.getApplication();
		app.setAboutHandler(new AboutHandler(){
			public void handleAbout(AppEvent.AboutEvent e) {
                // A null parent centres the dialog on the screen.
                JOptionPane.showMessageDialog(null, ABOUT_MESSAGE, HELP_ABOUT, JOptionPane.INFORMATION_MESSAGE);
			}
        });
		app.setQuitHandler(new QuitHandler(){
            public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response) {
            	int confirmed = JOptionPane.showConfirmDialog (null, CONFIRM_EXIT, FILE_EXIT, JOptionPane.YES_NO_OPTION);
    		    // Only an explicit Yes quits; choosing No or closing the dialog returns another
    		    // value and cancels the quit.
    		    if (confirmed == JOptionPane.YES_OPTION) {
                	response.performQuit();
                }
                else{
                	response.cancelQuit();
                }
            }
        });
	}
}
