package monitor1;

import linux.UpdateUgen;

/**
 * Systems with the ugen USB driver (osName 9/28): while the monitor runs (key 101 = 1) it checks
 * every 10 s whether a USB UPS (port index 4) has lost its link (701 bit 16) and then binds the
 * USB UPS devices to ugen again, so the UPS thread can find its device once more.
 */
public class ChcekConquerLostThread extends Thread {

	public ChcekConquerLostThread() {
		setDaemon(true);
	}

	public void run() {
		int os = Monitor1.osName;
		// The loop runs only while key 101 is 1 and ends the thread once the monitor stops.
		while (util.cclgetDataInt(os, 101, -1, 0) == 1) {
			int upsNo = util.cclgetDataInt(os, 2203, 4, 0);
			for (int j = 0; j < upsNo; j++) {
				int status = util.cclgetUPSInfoInt(os, 701, 4, j, -1, 0);
				// -1 means no status was stored. One lost UPS is enough to rebind all USB UPS
				// devices, so the scan stops there.
				if (status != -1 && (status & 16) != 0) {
					UpdateUgen.bindMultiUSBUps();
					break;
				}
			}
			try {
				sleep(10000);
			} catch (InterruptedException e) {
			}
		}
	}
}
