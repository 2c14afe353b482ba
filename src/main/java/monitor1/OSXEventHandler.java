package monitor1;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;

/**
 * macOS application events: a quit request from the system asks the monitor to stop (key 115 = 2),
 * and the monitor then ends itself. Does nothing on other systems.
 */
public class OSXEventHandler {
	private static OSXEventHandler handler;

	public static synchronized OSXEventHandler instance() {
		if (handler == null) {
			handler = new OSXEventHandler();
		}
		return handler;
	}

	public void registerForMacOSXEvents() {
		// Desktop calls throw when the system is headless or has no desktop support, so those
		// cases are ruled out before any call.
		if (!System.getProperty("os.name", "").startsWith("Mac") || GraphicsEnvironment.isHeadless()
				|| !Desktop.isDesktopSupported()
				|| !Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
			return;
		}
		Desktop.getDesktop().setQuitHandler((e, response) -> {
			util.cclsetData(Monitor1.osName, 115, 2, "", -1, 0);
			// The system quit is cancelled so that the monitor ends the process itself once it
			// sees key 115 = 2.
			response.cancelQuit();
		});
	}
}
