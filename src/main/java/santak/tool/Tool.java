package santak.tool;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Small shared helpers. */
public class Tool {

	/** Sleeps ms milliseconds; an interrupt ends the sleep early and is kept set. */
	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Modal: returns only after the user closes the box; a null parent centres it on screen.
	 */
	public static void showWarningMessage(Component parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}
}
