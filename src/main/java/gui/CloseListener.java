package gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Asks for confirmation when the window is closed. Yes disposes the frame, as File > Exit does;
 * No keeps it open.
 */
public class CloseListener extends WindowAdapter {

	private String message;
	private String title;

	public CloseListener(String message, String title) {
		this.message = message;
		this.title = title;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Assumes the listener is added only to a JFrame; any other window fails the cast.
		JFrame frame = (JFrame) e.getWindow();
		// The frame's own close operation runs after this listener, so it must not hide the frame.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		int confirmed = JOptionPane.showConfirmDialog(frame, message, title, JOptionPane.YES_NO_OPTION);
		// Closing the question without answering counts as No and keeps the window.
		if (confirmed == JOptionPane.YES_OPTION) {
			frame.dispose();
		}
	}
}
