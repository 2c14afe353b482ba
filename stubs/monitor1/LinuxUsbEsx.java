/*
 * Stand-in for the JNI wrapper of the ESX/libusb USB library (Linux). Same device as WindowsUSB:
 * the simulated UPS (sim.SimulatedUPS) when the device kind in its file is "usb".
 */
package monitor1;

import java.util.List;

public class LinuxUsbEsx {
	// device slot -> handle (0 = none)
	private static final long[] slots = new long[16];

	public LinuxUsbEsx() {
	}

	/** the USB UPS devices plugged in (elements WindowsUSB.Device) */
	public List<WindowsUSB.Device> findAllUSB() {
		return WindowsUSB.allDevices();
	}

	public int findUSBDevices(String serial, int pid, int vid, int slot) {
		return WindowsUSB.find(slots, serial, pid, vid, slot);
	}

	public long getHandleByIndex(int slot) {
		return slots[slot];
	}

	public String OrderUPS(String cmd, int cmdLen, int maxReplyLen, long dev) {
		return WindowsUSB.order(cmd, maxReplyLen, dev);
	}
}
