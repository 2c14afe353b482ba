package linux;

import upsshare.sutil;

/**
 * Systems with the generic "ugen" USB driver (osName 9/28): binds the USB UPS devices (vendor
 * and product ids of the UPS family) to ugen, so the USB library can open them. Does nothing on
 * other systems.
 */
public class UpdateUgen {
	// "usb<vid>,<pid>" in hex, as the driver alias takes it
	private static final String[] UPS_IDS = {"usb665,5161", "usb6da,3"};

	public static void bindMultiUSBUps() {
		int os = sutil.getosName();
		// For any other osName the method returns before any process is started.
		if (os != 9 && os != 28) {
			return;
		}
		for (int i = 0; i < UPS_IDS.length; i++) {
			try {
				// waitFor blocks until update_drv exits, so the ids are bound one after another.
				// The exit code is not looked at.
				Runtime.getRuntime().exec(new String[] {"update_drv", "-a", "-i", "\"" + UPS_IDS[i] + "\"", "ugen"}).waitFor();
			} catch (Exception e) {
				// A failure for one id is only logged, and the next id is still tried.
				monitor1.log.Debug.errorLog("ugen binding failed: " + e);
			}
		}
	}
}
