package trayicon2;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import sclass.SVersionClass;

import wprmi.SimpleRMIInterface;

/**
 * The desktop warning popup of LinuxWarnMonitor: one small always-on-top window whose text is
 * replaced by each new warning.
 */
public class TrayIcon2 {
	public static int osName;
	public static SimpleRMIInterface myServerObject;
	static JDialog warnDialog;
	static JTextArea warnText;

	/**
	 * Shows text in the warning window (beep: also sound the bell) and clears the warning text of
	 * the store (key 154), so the same warning is not shown again.
	 */
	public static void mPopupWarn(final String text, boolean beep) {
		// Must not be called on the event dispatch thread: invokeAndWait throws an Error there,
		// which this catch does not take.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Created once on the event thread and reused for every later warning.
					if (warnDialog == null) {
						createWarnDialog();
					}
					warnText.setText(text);
					// Packing again sizes the window to the new text; it is centred on screen each
					// time.
					warnDialog.pack();
					warnDialog.setLocationRelativeTo(null);
					warnDialog.setVisible(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The bell sounds after the window is up, or after a failed attempt to show it.
		if (beep) {
			Toolkit.getDefaultToolkit().beep();
		}
		try {
			// -1 with "" removes the entry, so key 154 reads "" afterwards; this runs even when
			// showing failed.
			myServerObject.setData(0, 154, -1, -1, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Brings the warning window to the front. */
	public static void frontWarnDialog() {
		// May be called from any thread; does nothing until the first warning has created the
		// window.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (warnDialog != null) {
					warnDialog.toFront();
				}
			}
		});
	}

	private static void createWarnDialog() {
		warnDialog = new JDialog((java.awt.Frame) null, SVersionClass.getProductName());
		warnDialog.setAlwaysOnTop(true);
		// Closing only hides the window, so the next mPopupWarn shows the same one again.
		warnDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		warnText = new JTextArea(3, 30);
		warnText.setEditable(false);
		warnText.setLineWrap(true);
		warnText.setWrapStyleWord(true);
		warnText.setOpaque(false);
		warnText.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The messages bundle must hold DialogOK, or a MissingResourceException ends the creation.
		JButton ok = new JButton(ResourceBundle.getBundle("messages").getString("DialogOK"));
		ok.addActionListener(e -> warnDialog.setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		warnDialog.getContentPane().add(warnText, BorderLayout.CENTER);
		warnDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
	}
}
