package monitor1;

import java.util.Locale;
import java.util.ResourceBundle;

import com.fazecast.jSerialComm.SerialPort;

import monitor1.action.Shutdown;
import monitor1.log.Debug;
import monitor1.usb.USBDeviceUtil;

/**
 * The action thread of the monitor. Key 116 is its mailbox (-1 = idle): 0 starts the port
 * search, 1, 3 and 5 (monitor start) and 7 (settings saved) read the shutdown settings again;
 * each is reset to -1 after acting. Key 113 = 1 also asks for the port search (then 0).
 * About once a second it runs the shutdown checks.
 */
public class ThreadMonitorAction extends Thread {

	public ThreadMonitorAction(long minPrime) {
		// the monitor waits for these before it starts the timer
		Monitor1.currentLocale = Locale.getDefault();
		Monitor1.resMonitor = ResourceBundle.getBundle("messages", Monitor1.currentLocale);
		setDaemon(true);
	}

	public void run() {
		int os = Monitor1.osName;
		for (;;) {
			try {
				int action = util.cclgetDataInt(os, 116, -1, 0);
				// Key 113 is read whatever 116 holds, so a search request wins over a settings
				// reload; the agents are read again here anyway.
				if (action == 0 || util.cclgetDataInt(os, 113, -1, 0) == 1) {
					searchPorts(os);
					util.cclsetData(os, 113, 0, "", -1, 0);
					// 116 is cleared only while it still asks for the search, so a request written
					// during the search is kept for the next pass.
					if (util.cclgetDataInt(os, 116, -1, 0) == 0) {
						util.cclsetData(os, 116, -1, "", -1, 0);
					}
					Shutdown.instance.updateRemoteDownAgents();
				} else if (action != -1) {
					Shutdown.instance.updateRemoteDownAgents();
					util.cclsetData(os, 116, -1, "", -1, 0);
				}
				Shutdown.instance.check();
			} catch (Exception e) {
				// the shutdown checks must go on
				Debug.errorLog("action thread: " + e);
			}
			try {
				sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Closes the open ports and fills the port table anew: slots for the serial ports of the
	 * system where a UPS answers (port index = slot, 0-3), then the USB/HID UPS (port index 4).
	 */
	static void searchPorts(int os) {
		util.closeAllPorts();
		// All five port indexes lose their UPS count first, USB index 4 too, so no stale entry
		// stays while the ports reopen.
		for (int i = 0; i < 5; i++) {
			util.cclsetData(os, 2203, 0, "", i, 0);
		}
		int slot = 0;
		SerialPort[] ports = SerialPort.getCommPorts();
		// At most four serial slots; index 4 belongs to USB.
		for (int i = 0; i < ports.length && slot < 4; i++) {
			String name = os == 29 ? ports[i].getSystemPortName() : ports[i].getSystemPortPath();
			if (ThreadCom1.probeSerial(name)) {
				util.cclsetData(os, 2202, -1, name, slot, 0);
				util.cclsetData(os, 2209, slot, "", slot, 0);
				util.cclsetData(os, 2203, 1, "", slot, 0);
				util.openBBPort(2400, name, slot);
				slot++;
			}
		}
		// The port count covers the serial slots only.
		util.cclsetData(os, 2201, slot, "", -1, 0);
		// the USB slot (port index 4) after them
		USBDeviceUtil.searchUSB();
	}
}
