/*
 * Stand-in for the JNI wrapper of the default native USB library (used on every OS). It finds and
 * talks to the simulated UPS (sim.SimulatedUPS) when the device kind in its file is "usb".
 */
package monitor1;

import java.util.ArrayList;
import java.util.List;

import sim.SimulatedUPS;

public class WindowsUSB {
	/** one USB UPS found by findAllUSB */
	public static class Device {
		public final int vid;
		public final int pid;
		public final String serial;

		public Device(int vid, int pid, String serial) {
			this.vid = vid;
			this.pid = pid;
			this.serial = serial;
		}
	}

	// device slot -> handle (0 = none), shared like the native library's table
	private static final long[] slots = new long[16];

	public WindowsUSB() {
	}

	/** the USB UPS devices plugged in */
	public List<Device> findAllUSB() {
		return allDevices();
	}

	/** Looks the device up and keeps its handle in slot; nonzero when found. */
	public int findUSBDevices(String serial, int pid, int vid, int slot) {
		return find(slots, serial, pid, vid, slot);
	}

	public long getHandleByIndex(int slot) {
		return slots[slot];
	}

	/** handle of the device, 0 when not found */
	public long findDevice(int pid, int vid, String serial) {
		return matches(serial, pid, vid) ? 1 : 0;
	}

	/** sends cmd, returns the reply (at most maxReplyLen chars) or null when no device answers */
	public String OrderUPS(String cmd, int cmdLen, int maxReplyLen, long dev) {
		return order(cmd, maxReplyLen, dev);
	}

	public String OrderUPS(String cmd, int maxReplyLen, long dev) {
		return order(cmd, maxReplyLen, dev);
	}

	public void closeUSB(long dev) {
	}

	static List<Device> allDevices() {
		List<Device> list = new ArrayList<Device>();
		SimulatedUPS ups = SimulatedUPS.getInstance();
		if (ups.isPresent() && ups.getKind().equals("usb")) {
			list.add(new Device(ups.getVid(), ups.getPid(), ups.getSerial()));
		}
		return list;
	}

	// serial "" and ids <= 0 match any
	static boolean matches(String serial, int pid, int vid) {
		return SimulatedUPS.getInstance().isDevice("usb", vid, pid, serial);
	}

	static int find(long[] table, String serial, int pid, int vid, int slot) {
		table[slot] = matches(serial, pid, vid) ? 0x100 + slot : 0;
		return table[slot] != 0 ? 1 : 0;
	}

	static String order(String cmd, int maxReplyLen, long dev) {
		if (dev == 0 || !matches("", 0, 0)) {
			return null;
		}
		String reply = SimulatedUPS.getInstance().answer(cmd.trim());
		if (!reply.equals("")) {
			reply += "\r";
		}
		return reply.length() > maxReplyLen ? reply.substring(0, maxReplyLen) : reply;
	}
}
