package sclass;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** Checks of a local UDP port (the manager's SNMP trap port). */
public class LocalPortConfig {

	/** A UDP port number, 1-65535 (whether it can be had is testLocalPort's job). */
	public static boolean validLocalPort(int port) {
		return port >= 1 && port <= 65535;
	}

	/** True when a UDP socket can be bound to the port on 127.0.0.1 (it is closed again). */
	public static boolean testLocalPort(int port) {
		// Any failure, such as a port already bound or not permitted, gives false; the socket
		// closes at once, so the port is free for the real listener.
		try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
