package manager2;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import upsshare.sutil;

/**
 * F1 help of the manager's windows. A topic is the page <ups.home>/help/<topic>.html;
 * when that page is not there, F1 does nothing.
 */
public class Helper {

	public Helper() {
	}

	// binds F1 in the window of rootPane to the page of topic
	public void enableHelpKey(JRootPane rootPane, final String topic) {
		// Bound for the whole focused window, so F1 works whichever component has focus; a second
		// call on the same root pane replaces the topic.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
		rootPane.getActionMap().put("help", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				showHelp(topic);
			}
		});
	}

	static File getHelpFile(String topic) {
		// sutil.getPath() is joined to "help" directly, so it has to end with a separator.
		return new File(sutil.getPath() + "help" + File.separator + topic + ".html");
	}

	// opens the page in the desktop's browser
	static void showHelp(String topic) {
		File page = getHelpFile(topic);
		if (!page.isFile()) {
			return;
		}
		try {
			// Without a desktop browser, or when browsing fails, F1 does nothing.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(page.toURI());
			}
		} catch (Exception e) {
		}
	}
}
