package monitor1;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Assume;

import manager2.Manager2;
import wprmi.RMIServer;

/** The tests' common set-up: a temp ups.home, a data server in this JVM on a free 127.0.0.1 port; stop() undoes it. */
public class TestStore {
	public static RMIServer server;
	static File home;
	static Properties saved;

	/**
	 * Port 0 lets the OS pick. The socket is closed before returning, so the port is only likely
	 * to be free when used.
	 */
	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	/**
	 * The UDP counterpart of freePort, bound to the given address.
	 */
	public static int udpPort(String ip) throws Exception {
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName(ip))) {
			return s.getLocalPort();
		}
	}

	// saves the system properties; ups.home a new temp folder, ups.localhost 127.0.0.1, ups.rmi.port a free port
	public static File home() throws Exception {
		// The clone is taken before any property is set, so stop() puts back exactly the earlier
		// properties.
		saved = (Properties) System.getProperties().clone();
		home = Files.createTempDirectory("ups").toFile();
		System.setProperty("ups.home", home.getPath());
		System.setProperty("ups.localhost", "127.0.0.1");
		System.setProperty("ups.rmi.port", String.valueOf(freePort()));
		return home;
	}

	// home() and a data server on that port
	public static File start() throws Exception {
		home();
		newServer();
		return home;
	}

	// a new empty store on the port of ups.rmi.port, looked up the way the monitor does
	public static void newServer() throws Exception {
		server = RMIServer.start();
		// Cleared first so startRMIClient1 looks up the new server instead of keeping an old stub.
		Monitor1.myServerObject = null;
		util.startRMIClient1();
	}

	// start() for the manager's dialogs: the same store is the manager's buffer 0, OS 8
	public static File manager() throws Exception {
		// Skips the test, rather than failing it, on a headless JVM.
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		start();
		Manager2.myServerObject = Monitor1.myServerObject;
		Manager2.osName = 8;
		Manager2.ViewBuffer = 0;
		return home;
	}

	// stops and forgets the UPS threads that a search or openBBPort started
	public static void stopThreads() throws Exception {
		for (ThreadCom1 t : util.comThreads) {
			t.stopThread();
			// Waits at most 5 s for each thread.
			t.join(5000);
		}
		util.comThreads.clear();
	}

	// stops the server, drops both stubs, puts the properties back, deletes the folder
	public static void stop() {
		// Each step checks for null, so stop() can run twice or after a failed start.
		if (server != null)
			server.stop();
		server = null;
		Monitor1.myServerObject = null;
		Manager2.myServerObject = null;
		if (saved != null) {
			System.setProperties(saved);
			// The folder is deleted only when home() ran and saved the properties.
			delete(home);
		}
		saved = null;
	}

	static void delete(File f) {
		// listFiles gives null for a plain file, which ends the recursion.
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}

	// writes the simulated UPS's state to <home>/sim.properties and names it in ups.sim
	public static File sim(String text) throws Exception {
		File f = new File(home, "sim.properties");
		// Rewriting this file changes the simulated UPS while it runs, as the HID and serial tests
		// do.
		Files.write(f.toPath(), text.getBytes());
		System.setProperty("ups.sim", f.getPath());
		return f;
	}

	public static boolean waitFor(BooleanSupplier ok, long ms) throws Exception {
		// The condition is checked at least once, even when ms is 0, then every 100 ms until the
		// deadline.
		long end = System.currentTimeMillis() + ms;
		while (!ok.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(100);
		}
		return true;
	}

	// lines of <home>/UPSEVENT.CSV with that event id
	public static int events(int id) {
		int n = 0;
		try {
			for (String line : Files.readAllLines(new File(home, "UPSEVENT.CSV").toPath())) {
				// Field 4 is the event id. A short line or a missing file ends the count with what
				// was found so far.
				if (line.split(",")[4].equals(String.valueOf(id)))
					n++;
			}
		} catch (Exception e) {
		}
		return n;
	}
}
