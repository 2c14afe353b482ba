/*
 * Checks the warning popup. mPopupWarn shows its text in one always-on-top dialog, reuses that
 * dialog for later warnings and clears key 154 through the server object. A proxy stands in for
 * the server and records setData writes of 154. The test is skipped without a display.
 */
package trayicon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

import wprmi.SimpleRMIInterface;

/** The warning window (needs a display: run under Xvfb). */
public class TrayIcon2Test {
	// key 154 of an in-memory store
	Map<Integer, String> store = new HashMap<Integer, String>();

	@After
	public void tearDown() {
		// The dialog is static, so it is disposed and nulled to make the next test build a new
		// one.
		if (TrayIcon2.warnDialog != null) {
			TrayIcon2.warnDialog.dispose();
			TrayIcon2.warnDialog = null;
		}
	}

	@Test
	public void popupShowsTheTextOnceAndClearsKey154() throws Exception {
		Assume.assumeTrue(System.getenv("DISPLAY") != null && !GraphicsEnvironment.isHeadless());
		TrayIcon2.myServerObject = (SimpleRMIInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {SimpleRMIInterface.class}, (proxy, m, a) -> {
					// Argument 1 is the key and argument 4 the text.
					if (m.getName().equals("setData") && (Integer) a[1] == 154) {
						store.put(154, (String) a[4]);
					}
					return null;
				});
		store.put(154, "Utility AC fail");

		TrayIcon2.mPopupWarn("Utility AC fail", false);
		TrayIcon2.frontWarnDialog();
		JDialog first = TrayIcon2.warnDialog;
		assertTrue(first.isVisible());
		assertTrue(first.isAlwaysOnTop());
		assertEquals("Utility AC fail", TrayIcon2.warnText.getText());
		// Showing the popup wrote "" to 154.
		assertEquals("", store.get(154));

		TrayIcon2.mPopupWarn("Battery low", false);
		// A later warning keeps the same dialog and only changes its text.
		assertSame(first, TrayIcon2.warnDialog);
		assertEquals("Battery low", TrayIcon2.warnText.getText());
	}
}
