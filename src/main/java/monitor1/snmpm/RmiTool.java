package monitor1.snmpm;

import manager2.Manager2;
import manager2.mautil;

import monitor1.Monitor1;
import monitor1.util;

import wprmi.SimpleRMIInterface;

/**
 * Data-server access of the SNMP card code, shared by the monitor (setMonitor(true), the default)
 * and the manager (setMonitor(false)): the connection is Monitor1.myServerObject or
 * Manager2.myServerObject, read at each call, so a reconnect of its owner is followed.
 * The SNMP trap port is key 4010 of buffer 0 (default 162), saved in UPSPILOT.CFG.
 */
public class RmiTool {
	public static final int KEY_TRAP_PORT = 4010;
	public static final int DEFAULT_TRAP_PORT = 162;

	private static boolean monitor = true;

	public static void setMonitor(boolean isMonitor) {
		monitor = isMonitor;
	}

	// Manager2 is only touched in the manager
	private static SimpleRMIInterface getServer() {
		return monitor ? Monitor1.myServerObject : Manager2.myServerObject;
	}

	/** A long of buffer 0 (e.g. 4315 at a card's data-buffer index); -1 when missing or the server is gone. */
	public static long getDataLong(int key, int bufIndex) {
		try {
			// Any failure, including a missing connection, gives -1, the same as a stored -1.
			return getServer().getDataLong(0, key, bufIndex);
		} catch (Exception e) {
			return -1;
		}
	}

	public static int getSnmpTrapPort() {
		int port = -1;
		try {
			port = getServer().getDataInt(0, KEY_TRAP_PORT, -1);
		} catch (Exception e) {
		}
		// A failed read, a missing key or a port of 0 or less all give 162.
		return port > 0 ? port : DEFAULT_TRAP_PORT;
	}

	/** Stores the trap port and saves the configuration. */
	public static void setSnmpTrapPort(int port) {
		try {
			getServer().setData(0, KEY_TRAP_PORT, -1, port, "");
		} catch (Exception e) {
		}
		// The configuration is written even when the store failed; each side saves through its own
		// writer.
		if (monitor) {
			util.mWriteCFG(Monitor1.osName);
		} else {
			mautil.maWriteCFG(Manager2.osName);
		}
	}
}
