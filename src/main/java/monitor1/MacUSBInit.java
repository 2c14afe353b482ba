package monitor1;

/**
 * macOS: loads the native USB library and enumerates the USB devices once, before the monitor
 * opens its USB ports (Monitor1 waits 5 s after starting this thread).
 */
public class MacUSBInit extends Thread {

	public MacUSBInit() {
		setDaemon(true);
	}

	public void run() {
		// Holding ThreadUSB.object keeps the enumeration from overlapping any code that locks the
		// same object.
		synchronized (ThreadUSB.object) {
			new WindowsUSB().findAllUSB();
		}
	}
}
