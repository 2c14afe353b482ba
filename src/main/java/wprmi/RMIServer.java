package wprmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The data server: holds the store of this host in memory and serves it over RMI on 127.0.0.1
 * at the port of setting ups.rmi.port (default 1099). Started as a child JVM by util.tool.startRMIServer,
 * ended by util.exitRMIServer. Not exported, an instance is a plain in-memory store (the manager keeps
 * the buffers of remote agents in one).
 */
public class RMIServer implements SimpleRMIInterface {
	public static final String NAME = "UPSData";

	// buffer -> (address -> Integer, Long or String)
	private final Map<Integer, Map<String, Object>> buffers = new ConcurrentHashMap<>();
	/**
	 * Volatile: set and read by different RMI call threads.
	 */
	private volatile boolean reopenSnmp = false;
	private Registry registry;
	final CountDownLatch ended = new CountDownLatch(1);

	// accepts connections on 127.0.0.1 only
	static class LocalSocketFactory implements RMIServerSocketFactory {
		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		}
	}

	public RMIServer() {
	}

	public static int getPort() {
		return Integer.getInteger("ups.rmi.port", 1099);
	}

	/** Creates the registry, binds a new store and returns it (used by main and by tests in-process). */
	public static RMIServer start() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		LocalSocketFactory ssf = new LocalSocketFactory();
		RMIServer server = new RMIServer();
		UnicastRemoteObject.exportObject(server, 0, null, ssf);
		server.registry = LocateRegistry.createRegistry(getPort(), null, ssf);
		// rebind replaces any earlier binding of the name in this registry.
		server.registry.rebind(NAME, server);
		return server;
	}

	public static void main(String[] args) throws Exception {
		RMIServer server = start();
		server.ended.await();
		// Reached once stop has counted the latch down.
		System.exit(0);
	}

	static String addr(int key, int index) {
		// Example: addr(154, -1) is "154,-1". Only the per-UPS form has '/', so the two forms
		// never collide.
		return key + "," + index;
	}

	static String addr(int key, int port, int ups, int sub) {
		// Example: addr(511, 4, 0, -1) is "511,4/0/-1".
		return key + "," + port + "/" + ups + "/" + sub;
	}

	private Map<String, Object> buf(int buffer) {
		// Reads create an empty buffer too, so an unknown buffer just reads as empty.
		return buffers.computeIfAbsent(buffer, b -> new ConcurrentHashMap<>());
	}

	private void put(int buffer, String address, Object value) {
		// Integer -1 and Long -1 are unequal objects, so both are tested. Removing keeps a missing
		// entry and a stored -1 alike.
		if (value.equals(-1) || value.equals(-1L) || "".equals(value)) {
			buf(buffer).remove(address);
		} else {
			buf(buffer).put(address, value);
		}
	}

	private long getNumber(int buffer, String address) {
		Object o = buf(buffer).get(address);
		// A String entry reads -1 here.
		return o instanceof Number ? ((Number) o).longValue() : -1;
	}

	private String getString(int buffer, String address) {
		Object o = buf(buffer).get(address);
		return o instanceof String ? (String) o : "";
	}

	private static Object value(int value, String str, long longValue) {
		if (str != null && !"".equals(str)) {
			return str;
		}
		if (longValue != -1) {
			return longValue;
		}
		return value;
	}

	public int getDataInt(int buffer, int key, int index) {
		// A Long beyond int range keeps only its low 32 bits.
		return (int) getNumber(buffer, addr(key, index));
	}

	public long getDataLong(int buffer, int key, int index) {
		return getNumber(buffer, addr(key, index));
	}

	public String getDataString(int buffer, int key, int index) {
		return getString(buffer, addr(key, index));
	}

	public void setData(int buffer, int key, int index, int value, String str) {
		put(buffer, addr(key, index), value(value, str, -1));
	}

	public void setDataLong(int buffer, int key, int index, long value) {
		put(buffer, addr(key, index), value);
	}

	public int getUPSInfoInt(int buffer, int key, int port, int ups, int sub) {
		return (int) getNumber(buffer, addr(key, port, ups, sub));
	}

	public String getUPSInfoString(int buffer, int key, int port, int ups, int sub) {
		return getString(buffer, addr(key, port, ups, sub));
	}

	public void setUPSInfoData(int buffer, int key, int port, int ups, int sub, int value, String str, long longValue) {
		put(buffer, addr(key, port, ups, sub), value(value, str, longValue));
	}

	public HashMap<String, Object> getEntries(int buffer) {
		// A copy: a snapshot that serialises back to the caller and does not follow later writes.
		return new HashMap<>(buf(buffer));
	}

	public void clear(int buffer) {
		buf(buffer).clear();
	}

	public void setReopenSnmp(boolean reopen) {
		reopenSnmp = reopen;
	}

	public boolean isReopenSnmp() {
		return reopenSnmp;
	}

	public void exitServer() {
		// unexport after this call has returned to the caller
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			stop();
		}).start();
	}

	/** Unbinds and unexports the store and the registry; main then ends the process. */
	public void stop() {
		// Each step has its own try, so a failed unbind still unexports. Force true drops calls in
		// progress.
		try {
			registry.unbind(NAME);
		} catch (Exception e) {
		}
		try {
			UnicastRemoteObject.unexportObject(this, true);
			UnicastRemoteObject.unexportObject(registry, true);
		} catch (Exception e) {
		}
		// Always reached, even for a store that start never exported, so main can end.
		ended.countDown();
	}
}
