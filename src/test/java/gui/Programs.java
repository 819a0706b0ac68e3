package gui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/**
 * Test helper: runs a test on the event dispatch thread, starts a program through its main, clicks
 * its menu items, and answers the modal windows it shows, in order, from a Swing timer.
 */
public class Programs {

	private static Timer timer;

	/** Runs each test, with its set-up, on the event dispatch thread, where Swing code belongs. */
	static TestRule onEventDispatchThread() {
		// A failure inside invokeAndWait is caught and rethrown from the test thread, so JUnit
		// reports it as the test's own.
		return (test, description) -> new Statement() {
			@Override
			public void evaluate() throws Throwable {
				Throwable[] thrown = { null };
				SwingUtilities.invokeAndWait(() -> {
					try {
						test.evaluate();
					} catch (Throwable t) {
						thrown[0] = t;
					}
				});
				if (thrown[0] != null) {
					throw thrown[0];
				}
			}
		};
	}

	/**
	 * Runs the main, lets the events it queued run, and returns its showing frame whose title
	 * starts with the given text.
	 */
	static JFrame start(Runnable main, String title) {
		// Windows left by earlier tests are disposed, so the title search below finds only this
		// program's frame.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		main.run();
		// Frames the main shows through invokeLater are showing only after the queued events run.
		settle();
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && frame.getTitle().startsWith(title)) {
				return (JFrame) frame;
			}
		}
		throw new AssertionError("no window " + title);
	}

	/** Lets the events queued so far run, as the program's own would once a handler returns. */
	static void settle() {
		// The secondary loop keeps dispatching while this call waits; the exit is queued behind
		// the events already waiting, so it returns once they have run.
		SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		SwingUtilities.invokeLater(loop::exit);
		loop.enter();
	}

	/** The first component of the given type below the container, with the given text if any. */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			// Matching by text casts to AbstractButton, so a text is given only when looking for
			// buttons.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			// A menu's items live in its popup menu, not among its components.
			Container inner = c instanceof JMenu ? ((JMenu) c).getPopupMenu() : c instanceof Container ? (Container) c : null;
			T found = inner == null ? null : find(inner, type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses a turn's Segments cell, which opens the turn editor. */
	static void edit(JTable table, int row) {
		// Column 3 is the Segments cell; editCellAt returns false if that cell cannot be edited.
		assertTrue(table.editCellAt(row, 3));
		((AbstractButton) table.getEditorComponent()).doClick();
	}

	static void click(JFrame frame, String menuItem) {
		find(frame.getJMenuBar(), AbstractButton.class, menuItem).doClick();
	}

	static Consumer<Container> press(String button) {
		return window -> find(window, AbstractButton.class, button).doClick();
	}

	static Consumer<Container> choose(File... files) {
		return window -> {
			JFileChooser chooser = find(window, JFileChooser.class, null);
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		};
	}

	/**
	 * Answers the next modal windows that show, one answer each, and returns the messages of
	 * those that are option panes.
	 */
	@SafeVarargs
	static List<Object> answer(Consumer<Container>... answers) {
		LinkedList<Consumer<Container>> left = new LinkedList<Consumer<Container>>(Arrays.asList(answers));
		List<Object> messages = new ArrayList<Object>();
		Window[] last = { null };
		// A new call drops any answers still pending from an earlier one.
		if (timer != null) {
			timer.stop();
		}
		// The timer fires on the event dispatch thread, and a modal dialog's own event loop keeps
		// dispatching it while the dialog blocks.
		timer = new Timer(50, null);
		timer.addActionListener(e -> {
			// A dialog already answered is skipped while it stays showing; once hidden it is
			// forgotten, so a reused window can be answered again.
			if (last[0] != null && !last[0].isShowing()) {
				last[0] = null;
			}
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && window != last[0] && !left.isEmpty()) {
					last[0] = window;
					JOptionPane pane = find(window, JOptionPane.class, null);
					// Other dialogs add null, so message i still belongs to answer i.
					messages.add(pane == null ? null : pane.getMessage());
					Consumer<Container> next = left.remove();
					// later, so that a window the answer opens gets its own turn of the timer
					SwingUtilities.invokeLater(() -> next.accept(window));
					// At most one dialog is answered per tick.
					return;
				}
			}
		});
		timer.start();
		// The list fills only as dialogs are answered, after this call returns.
		return messages;
	}
}
