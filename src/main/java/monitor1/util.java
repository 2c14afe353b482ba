package monitor1;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.rmi.registry.LocateRegistry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import monitor1.log.Debug;

import sclass.SSettingsClass;
import sclass.SortEpID;

import upsshare.sutil;

import wprmi.RMIServer;
import wprmi.SimpleRMIInterface;

/**
 * The monitor's side of the data store (wprmi.RMIServer over RMI), the data server life cycle,
 * the configuration file UPSPILOT.CFG, the event log UPSEVENT.CSV and the UPS comm threads.
 * A missing int reads -1, a missing string "", also when the data server cannot be reached.
 */
public class util {
	public static util tool = new util();

	// every running UPS thread (serial, USB, HID); whoever starts one adds it here
	public static final List<ThreadCom1> comThreads = new CopyOnWriteArrayList<ThreadCom1>();

	// Keys chosen here (runtime only, never saved):
	// 131 tree action: 1 = the monitor changed its ports/UPS (setTreeAction); the manager rebuilds its tree and writes 0
	public static final int KEY_TREE_ACTION = 131;
	// 133 process id of the running monitor (checkMonitorRunning)
	public static final int KEY_MONITOR_PID = 133;
	// 139 / 140 per-UPS info, sub 0 newest and sub 1 the one before: last event ids / "date time text"
	// (monitor events with port -1 go to port -1, ups 0)
	public static final int KEY_LAST_EVENT_ID = 139;
	public static final int KEY_LAST_EVENT_TEXT = 140;
	// 190 per-UPS info string (sub -1): queued commands "index:text", one a line
	public static final int KEY_COMMANDS = 190;

	// keys saved in UPSPILOT.CFG: the settings a dialog or the monitor saves and the port table
	static final Set<Integer> CFG_KEYS = Set.of(202, 204, 205, 210, 211, 212, 220, 235, 236, 250, 251,
			261, 262, 263, 264, 298, 299, 302, 303, 304, 502, 510, 511, 807, 808, 809, 810, 811, 812, 815, 816,
			819, 820, 823, 824, 825, 1031, 1103, 1304, 4010, 4200, 4201,
			2201, 2202, 2203, 2204, 2205, 2209, 2212, 2229, 2230);
	// the saved keys that hold strings
	static final Set<Integer> STRING_KEYS = Set.of(220, 235, 264, 298, 299, 502, 511, 1304, 2202, 2212);

	// entries {key, index or "port/ups/sub", value} read by mReadCFG
	static List<String[]> cfgEntries = new ArrayList<String[]>();

	public util() {
	}

	// ---------------------------------------------------------------- store

	public static void cclsetData(int os, int key, int intValue, String strValue, int index, int buffer) {
		// Failures are swallowed, so a write to an unreachable server is lost without notice.
		try {
			Monitor1.myServerObject.setData(buffer, key, index, intValue, strValue);
		} catch (Exception e) {
		}
	}

	public static int cclgetDataInt(int os, int key, int index, int buffer) {
		try {
			return Monitor1.myServerObject.getDataInt(buffer, key, index);
		} catch (Exception e) {
			// -1 is returned both for a missing value and for an unreachable server; callers
			// cannot tell the two apart.
			return -1;
		}
	}

	public static String cclgetDataString(int os, int key, int index, int buffer) {
		try {
			return Monitor1.myServerObject.getDataString(buffer, key, index);
		} catch (Exception e) {
			return "";
		}
	}

	// per port and UPS; kept as UPS info with sub -1
	public static void cclsetDataIntExt(int os, int key, int port, int value, int ups, int buffer) {
		cclsetUPSInfoData(os, key, value, "", -1L, port, ups, -1, buffer);
	}

	// note: buffer before ups
	public static int cclgetDataIntExt(int os, int key, int port, int buffer, int ups) {
		return cclgetUPSInfoInt(os, key, port, ups, -1, buffer);
	}

	public static void cclsetUPSInfoData(int os, int key, int intValue, String strValue, long longValue,
			int port, int ups, int sub, int buffer) {
		try {
			Monitor1.myServerObject.setUPSInfoData(buffer, key, port, ups, sub, intValue, strValue, longValue);
		} catch (Exception e) {
		}
	}

	public static int cclgetUPSInfoInt(int os, int key, int port, int ups, int sub, int buffer) {
		try {
			return Monitor1.myServerObject.getUPSInfoInt(buffer, key, port, ups, sub);
		} catch (Exception e) {
			return -1;
		}
	}

	public static String cclgetUPSInfoString(int os, int key, int port, int ups, int sub, int buffer) {
		try {
			return Monitor1.myServerObject.getUPSInfoString(buffer, key, port, ups, sub);
		} catch (Exception e) {
			return "";
		}
	}

	// sets a bit of status word 701; comm lost (16) also writes event 5
	public static void setUPSStatusInfo(int bit, int protocol, int port, int ups) {
		int status = cclgetUPSInfoInt(Monitor1.osName, 701, port, ups, -1, 0);
		// A missing status reads -1, which has every bit set. Without this reset, every bit would
		// look set and nothing would ever be written.
		if (status < 0) {
			status = 0;
		}
		// An already set bit writes nothing, so event 5 is logged only on the change to comm lost.
		if ((status & bit) != 0) {
			return;
		}
		cclsetUPSInfoData(Monitor1.osName, 701, status | bit, "", -1L, port, ups, -1, 0);
		if (bit == 16) {
			cclwriteLastEvent(5, port, ups);
		}
	}

	// drops the per-UPS data of a previous run; the saved settings stay unless all is true
	public static void cclInitUPSData(boolean all) {
		HashMap<String, Object> entries;
		try {
			entries = Monitor1.myServerObject.getEntries(0);
		} catch (Exception e) {
			return;
		}
		for (String address : entries.keySet()) {
			int comma = address.indexOf(',');
			String index = address.substring(comma + 1);
			int key = Integer.parseInt(address.substring(0, comma));
			// Entries with a plain index are always kept. Per-UPS entries ("port/ups/sub") of
			// saved keys are kept unless all is true.
			if (index.indexOf('/') < 0 || (!all && CFG_KEYS.contains(key))) {
				continue;
			}
			String[] a = index.split("/");
			// The data is reset to -1 / "" rather than removed.
			cclsetUPSInfoData(Monitor1.osName, key, -1, "", -1L, Integer.parseInt(a[0]), Integer.parseInt(a[1]),
					Integer.parseInt(a[2]), 0);
		}
	}

	// the manager polls key 131
	public static void setTreeAction(int action) {
		cclsetData(Monitor1.osName, KEY_TREE_ACTION, action, "", -1, 0);
	}

	// ---------------------------------------------------------------- command queue (key 190)

	public static synchronized void cclqueueCommand(int port, int ups, int cmdIndex, String text) {
		// This read-modify-write of key 190 is synchronized with cclnextCommand. Without it, a
		// command queued while another is taken could be lost within this process.
		String queue = cclgetUPSInfoString(Monitor1.osName, KEY_COMMANDS, port, ups, -1, 0);
		String entry = cmdIndex + ":" + text;
		queue = "".equals(queue) ? entry : queue + "\n" + entry;
		cclsetUPSInfoData(Monitor1.osName, KEY_COMMANDS, -1, queue, -1L, port, ups, -1, 0);
	}

	// the oldest queued command as "index:text", or null
	public static synchronized String cclnextCommand(int port, int ups) {
		String queue = cclgetUPSInfoString(Monitor1.osName, KEY_COMMANDS, port, ups, -1, 0);
		if ("".equals(queue)) {
			return null;
		}
		int nl = queue.indexOf('\n');
		// Taking the last entry leaves "" behind, which reads as an empty queue.
		String rest = nl < 0 ? "" : queue.substring(nl + 1);
		cclsetUPSInfoData(Monitor1.osName, KEY_COMMANDS, -1, rest, -1L, port, ups, -1, 0);
		return nl < 0 ? queue : queue.substring(0, nl);
	}

	// ---------------------------------------------------------------- event log

	/**
	 * Appends "date,time,port,model,event id,text" to UPSEVENT.CSV (key 103), keeps the last key-304
	 * lines, keeps the two last events of the UPS (keys 139/140) and puts the text of a warning into
	 * key 154 for the popup, unless the user turned that event's popup off (key 4201).
	 */
	public static synchronized void cclwriteLastEvent(int eventId, int port, int ups) {
		int os = Monitor1.osName;
		Date now = new Date();
		String date = new SimpleDateFormat("yyyy/MM/dd").format(now);
		String time = new SimpleDateFormat("HH:mm:ss").format(now);
		String text = getEventText(eventId);
		String portName = "";
		String model = "";
		// A monitor event (port < 0) logs an empty port name and model.
		if (port >= 0) {
			portName = getPortName(port);
			model = getModelString(os, port, ups);
		}
		String line = date + "," + time + "," + portName + "," + model + "," + eventId + "," + text;

		cclappendEventLine(os, 103, "UPSEVENT.CSV", line);

		// Monitor events are kept at port -1, ups 0, whatever ups was passed.
		int storePort = port >= 0 ? port : -1;
		int storeUps = port >= 0 ? ups : 0;
		// The newest entry must move to sub 1 before sub 0 is overwritten; the reverse order would
		// lose it.
		cclsetUPSInfoData(os, KEY_LAST_EVENT_ID, cclgetUPSInfoInt(os, KEY_LAST_EVENT_ID, storePort, storeUps, 0, 0),
				"", -1L, storePort, storeUps, 1, 0);
		cclsetUPSInfoData(os, KEY_LAST_EVENT_TEXT, -1,
				cclgetUPSInfoString(os, KEY_LAST_EVENT_TEXT, storePort, storeUps, 0, 0), -1L, storePort, storeUps, 1, 0);
		cclsetUPSInfoData(os, KEY_LAST_EVENT_ID, eventId, "", -1L, storePort, storeUps, 0, 0);
		cclsetUPSInfoData(os, KEY_LAST_EVENT_TEXT, -1, date + " " + time + " " + text, -1L, storePort, storeUps, 0, 0);

		// key 4201 at the event id = 0: the user turned its popup off (Dialog_EventSetting1)
		if (SortEpID.getLastEventLevelFromID(eventId) > 0 && cclgetDataInt(os, 4201, eventId, 0) != 0) {
			cclsetData(os, 154, -1, text, -1, 0);
		}
	}

	/**
	 * Appends a line to the event log file of path key pathKey (default name in the data folder),
	 * keeping the last key-304 lines.
	 */
	static synchronized void cclappendEventLine(int os, int pathKey, String defaultName, String line) {
		String path = cclgetDataString(os, pathKey, -1, 0);
		if ("".equals(path)) {
			path = sutil.getPath() + defaultName;
		}
		// A zero, negative or missing key 304 falls back to 600 lines.
		int max = cclgetDataInt(os, 304, -1, 0);
		if (max <= 0) {
			max = 600;
		}
		try {
			// Each call reads and rewrites the whole file.
			appendLines(Paths.get(path), Collections.singletonList(line), max, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Debug.errorLog("cannot write event log " + path + ": " + e);
		}
	}

	/** Appends lines to a log file and keeps its last max lines. */
	static void appendLines(Path file, List<String> add, int max, Charset cs) throws IOException {
		List<String> lines = new ArrayList<String>();
		if (Files.exists(file)) {
			lines.addAll(Files.readAllLines(file, cs));
		}
		lines.addAll(add);
		// With max 600, a file of 600 lines plus one new line drops the oldest line.
		if (lines.size() > max) {
			lines = lines.subList(lines.size() - max, lines.size());
		}
		Files.write(file, lines, cs);
	}

	/** The UPS name of the logs: sutil.formatModelString of model 502, address 2204, serial 2212. */
	static String getModelString(int os, int port, int ups) {
		return sutil.formatModelString(cclgetUPSInfoString(os, 502, port, ups, -1, 0),
				cclgetDataIntExt(os, 2204, port, 0, ups), cclgetUPSInfoString(os, 2212, port, ups, -1, 0));
	}

	// message bundle text EVENT_<id>
	static String getEventText(int eventId) {
		try {
			// A missing bundle or key gives "".
			return ResourceBundle.getBundle("messages").getString("EVENT_" + eventId);
		} catch (Exception e) {
			return "";
		}
	}

	// name of the configured port whose port index (2209) is port
	static String getPortName(int port) {
		// A missing 2201 reads -1, so the loop is skipped and "" is returned.
		int n = cclgetDataInt(Monitor1.osName, 2201, -1, 0);
		for (int i = 0; i < n; i++) {
			if (cclgetDataInt(Monitor1.osName, 2209, i, 0) == port) {
				return cclgetDataString(Monitor1.osName, 2202, i, 0);
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- data server life cycle

	static SimpleRMIInterface lookup() throws Exception {
		return (SimpleRMIInterface) LocateRegistry.getRegistry("127.0.0.1", RMIServer.getPort()).lookup(RMIServer.NAME);
	}

	// a single quick lookup, silent when no server runs
	public static void startRMIClient1() {
		try {
			Monitor1.myServerObject = lookup();
		} catch (Exception e) {
		}
	}

	public static void startRMIClient() {
		try {
			Monitor1.myServerObject = lookup();
		} catch (Exception e) {
			Debug.out("data server lookup failed: " + e);
		}
	}

	// starts the data server as a child JVM
	public void startRMIServer(int os) {
		launch("wprmi.RMIServer");
	}

	// starts a new monitor process
	public static void startMonitor(int os) {
		launch("monitor1.Monitor1");
	}

	// same java, same class path, the ups.* settings passed on
	static void launch(String mainClass) {
		List<String> cmd = new ArrayList<String>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("ups.")) {
				cmd.add("-D" + name + "=" + System.getProperty(name));
			}
		}
		cmd.add(mainClass);
		try {
			// The child's output is discarded and it is not waited for; only a failure to start is
			// logged.
			new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			Debug.errorLog("cannot start " + mainClass + ": " + e);
		}
	}

	// ends the data server process
	public static void exitRMIServer(int os) {
		try {
			Monitor1.myServerObject.exitServer();
		} catch (Exception e) {
		}
	}

	// stop for a restart: the data server keeps running with its memory (key 121) for the next start
	public static void stopRMIServer(int os) {
	}

	/**
	 * 1 when another monitor is running: key 101 is 1 and the process of key 133 is alive.
	 * Otherwise records this process in key 133 and returns 0 (a crashed monitor leaves a dead id).
	 */
	public static int checkMonitorRunning() {
		// The store is read and written as long because a process id may exceed the int range.
		long self = ProcessHandle.current().pid();
		try {
			long pid = Monitor1.myServerObject.getDataLong(0, KEY_MONITOR_PID, -1);
			if (cclgetDataInt(Monitor1.osName, 101, -1, 0) == 1 && pid > 0 && pid != self
					&& ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false)) {
				return 1;
			}
			// This process is recorded only when no other live monitor was found. If the store
			// fails, the method returns 0.
			Monitor1.myServerObject.setDataLong(0, KEY_MONITOR_PID, -1, self);
		} catch (Exception e) {
		}
		return 0;
	}

	public static Date currentAddSeconds(int seconds) {
		// 1000L keeps the product in long. An int product would overflow above 2,147,483 seconds.
		return new Date(System.currentTimeMillis() + seconds * 1000L);
	}

	// ---------------------------------------------------------------- configuration UPSPILOT.CFG

	static Path cfgPath() {
		String path = cclgetDataString(Monitor1.osName, 104, -1, 0);
		return Paths.get("".equals(path) ? sutil.getPath() + "UPSPILOT.CFG" : path);
	}

	// reads the "key,index,value" lines; 1 when read
	public int mReadCFG(int os) {
		List<String[]> list = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(cfgPath())) {
				// The limit of 3 lets a value contain commas. Lines with fewer than three fields
				// are skipped.
				String[] f = line.split(",", 3);
				if (f.length == 3) {
					list.add(f);
				}
			}
		} catch (IOException e) {
			// If the file is missing or unreadable, 0 is returned and the previous cfgEntries
			// stay.
			return 0;
		}
		cfgEntries = list;
		return 1;
	}

	// defaults first, then the saved entries
	public static void mInitMemoryWithCFG(int os) {
		mInitMemoryWithoutCFG(os);
		for (String[] f : cfgEntries) {
			try {
				int key = Integer.parseInt(f[0]);
				if (!CFG_KEYS.contains(key)) {
					continue;
				}
				boolean isString = STRING_KEYS.contains(key);
				String value = unescape(f[2]);
				// A non-number value for an int key throws NumberFormatException and that entry is
				// skipped.
				int intValue = isString ? -1 : Integer.parseInt(value);
				String strValue = isString ? value : "";
				// An index containing '/' is a per-UPS "port/ups/sub" address.
				if (f[1].indexOf('/') >= 0) {
					String[] a = f[1].split("/");
					cclsetUPSInfoData(os, key, intValue, strValue, -1L, Integer.parseInt(a[0]), Integer.parseInt(a[1]),
							Integer.parseInt(a[2]), 0);
				} else {
					cclsetData(os, key, intValue, strValue, Integer.parseInt(f[1]), 0);
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			}
		}
	}

	// the values of a first start
	public static void mInitMemoryWithoutCFG(int os) {
		// -1 in 202 selects WindowsUSB in USBDeviceUtil.
		cclsetData(os, 202, -1, "", -1, 0);
		cclsetData(os, 204, 0, "", -1, 0);
		cclsetData(os, 205, 120, "", -1, 0);
		cclsetData(os, 210, 60, "", -1, 0);
		cclsetData(os, 211, 300, "", -1, 0);
		cclsetData(os, 212, 60, "", -1, 0);
		cclsetData(os, 236, 300, "", -1, 0);
		cclsetData(os, 261, 0, "", -1, 0);
		cclsetData(os, 262, 0, "", -1, 0);
		cclsetData(os, 263, 0, "", -1, 0);
		cclsetData(os, 302, 60, "", -1, 0);
		cclsetData(os, 303, 10000, "", -1, 0);
		cclsetData(os, 304, 600, "", -1, 0);
		cclsetData(os, 1103, 0, "", -1, 0);
		cclsetData(os, 1304, -1, SSettingsClass.getDefaultPassword(), -1, 0);
		cclsetData(os, 2201, 0, "", -1, 0);
		// UPS counts for port indexes 0 to 4; 4 is the USB port.
		for (int i = 0; i < 5; i++) {
			cclsetData(os, 2203, 0, "", i, 0);
		}
	}

	/**
	 * The shutdown settings a UPS starts with, as Dialog_Settings falls back to them: backup time
	 * 10 min (809, s), UPS off delay 2 min (810, s), remaining time 2 min (820), and this computer
	 * shut down by this UPS (812); a saved value stays.
	 */
	public static void mInitUPSSettings(int os, int port, int ups) {
		int[][] defaults = { { 809, 600 }, { 810, 120 }, { 812, 1 }, { 820, 2 } };
		for (int[] d : defaults) {
			// Only a missing value (-1) gets the default. With an unreachable server the read is
			// -1 too, and the write is then lost.
			if (cclgetUPSInfoInt(os, d[0], port, ups, -1, 0) == -1) {
				cclsetUPSInfoData(os, d[0], d[1], "", -1L, port, ups, -1, 0);
			}
		}
	}

	// saves the settings and the port table of buffer 0; nothing is written when the server is gone
	public static void mWriteCFG(int os) {
		HashMap<String, Object> entries;
		try {
			entries = Monitor1.myServerObject.getEntries(0);
		} catch (Exception e) {
			return;
		}
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, Object> e : entries.entrySet()) {
			// The key is the part before the first comma. The "key,index,value" line matches the
			// three-way split in mReadCFG.
			int key = Integer.parseInt(e.getKey().substring(0, e.getKey().indexOf(',')));
			if (CFG_KEYS.contains(key)) {
				lines.add(e.getKey() + "," + escape(e.getValue().toString()));
			}
		}
		// Sorted, so the file content does not depend on the map order.
		Collections.sort(lines);
		// This is the same lock as the static synchronized methods, so the file write does not
		// overlap the event log or the command queue.
		synchronized (util.class) {
			try {
				Files.write(cfgPath(), lines, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
						StandardOpenOption.WRITE);
			} catch (IOException e) {
				Debug.errorLog("cannot write configuration: " + e);
			}
		}
	}

	// a value stays on one line: backslash and line ends are escaped
	static String escape(String s) {
		// The backslash must be replaced first, or the backslashes added for line ends would be
		// doubled. A newline becomes the two characters backslash n.
		return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A trailing lone backslash is kept. Any other escaped character stands for itself:
			// "\x" gives "x".
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- ports and comm threads

	// the port table starts idle: action mailbox 116 at -1
	public static void InitComPort(int os) {
		cclsetData(os, 116, -1, "", -1, 0);
	}

	public static boolean isComThreadNull(int port) {
		for (ThreadCom1 t : comThreads) {
			// A port counts as open while any thread in the list has that port index.
			if (t.cclportIndex == port) {
				return false;
			}
		}
		return true;
	}

	public static void openBBPort(int baud, String name, int portIndex) {
		ThreadCom1 t = new ThreadCom1(0L, portIndex, 0, name, baud);
		comThreads.add(t);
		t.start();
	}

	public static void closeAllPorts() {
		for (ThreadCom1 t : comThreads) {
			t.stopThread();
		}
		comThreads.clear();
	}

	// ---------------------------------------------------------------- network

	public static String getBcastIP(String ip, String mask) {
		String[] a = ip.split("\\.");
		String[] m = mask.split("\\.");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			int b = (Integer.parseInt(a[i]) | ~Integer.parseInt(m[i])) & 0xff;
			sb.append(i == 0 ? "" : ".").append(b);
		}
		return sb.toString();
	}

	// broadcast entry 0: this host's address (setting ups.localhost) and its /24 broadcast address
	public static void cclsetNetInfo() {
		String ip = sutil.getLocalHostAddressUpdated();
		cclsetData(Monitor1.osName, 1925, -1, ip, 0, 0);
		cclsetData(Monitor1.osName, 1927, -1, getBcastIP(ip, "255.255.255.0"), 0, 0);
		cclsetData(Monitor1.osName, 1926, 1, "", -1, 0);
	}

	// the broadcast discovery of other systems: the plain form
	public void cclsetAIXBCastIP() {
		cclsetNetInfo();
	}

	public void cclsetHpUxBCastIP() {
		cclsetNetInfo();
	}

	public void cclsetTRU64BCastIP() {
		cclsetNetInfo();
	}

	public void cclsetNetWareBCastIP() {
		cclsetNetInfo();
	}

	// the VMware ESX service console
	public static boolean isESX() {
		return new File("/proc/vmware").exists();
	}

	// a remaining time (key 805) the UPS really reports
	public static boolean isSupportRemainingTime(int time) {
		// Negative values (also a missing -1) and values of 99999 or more count as not reported.
		return time >= 0 && time < 99999;
	}
}
