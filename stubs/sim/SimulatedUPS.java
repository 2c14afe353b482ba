/*
 * Stand-in for a real UPS device (serial, USB or USB-HID). It keeps the state of one simulated UPS
 * and answers the text protocol of monitor1.UpsProt (after the public Megatec protocol). The USB stand-ins (monitor1.WindowsUSB,
 * monitor1.LinuxUsbEsx) and the HID stand-in (santak.hid.HidApiWrapper) talk to it in-process;
 * main(args) serves it on a serial line (a pseudo-terminal made by socat).
 */
package sim;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Properties;

/**
 * One simulated UPS. Its state comes from the properties file named by the system property
 * ups.sim. Unset or missing file: no device. The file is read again whenever its modification
 * time (or length) changes, so a run can change the input or "pull the plug" while the monitor
 * runs. Only the properties present in the file are applied; values changed by commands stay
 * until the file sets them again. When ups.sim names another file, the device starts afresh from
 * the defaults.
 *
 * Properties (all optional, defaults in brackets):
 * <pre>
 * kind=usb|hid|serial        device kind [usb]; serial lines are served by main(args) whatever the kind
 * model=SIM-3K               model name (I reply) [SIM-3K]
 * company=SIMULATED          company name (I reply)
 * version=1.00               firmware version (I reply)
 * serial=SIM0001             serial number (USB/HID)
 * vid=0x0665  pid=0x5161     USB vendor/product id (decimal or 0x hex)
 * input.volts=230.0          input voltage, V (reads 0 while ac=false)
 * input.frequency=50.0       input frequency, Hz (reads 0 while ac=false)
 * output.volts=230.0         output voltage, V (0 while the output is off)
 * output.frequency=50.0      output frequency, Hz
 * load=35                    load, % (0 while the output is off)
 * battery=100                battery capacity, %
 * battery.volts=27.4         battery voltage, V
 * temperature=25.0           temperature, deg C
 * ac=true                    AC (utility) present; false = on battery (Q1 bit b7), the battery drains
 * fail=false                 UPS fault (b4)
 * bypass=false               on bypass (b5 of an online UPS)
 * avr=false                  boost/buck active (b5 of a line-interactive UPS)
 * online=true                false = line-interactive (b3)
 * rated.volts=230            rated output voltage, V (F reply; command V)
 * rated.frequency=50         rated frequency, Hz (F reply; CF50/CF60)
 * rated.current=13           rated current, A (F reply)
 * rated.battery.volts=24.0   rated battery voltage, V (F reply)
 * buzzer=true                audible alarm enabled (b0; commands Q, P..EA/DA)
 * battery.low=20             battery low (b6) at or below this %
 * drain.seconds=30           seconds per 1 % of battery while on battery
 * test.seconds=4             length of a quick test (T); a deep test (TL) takes 3 times as long
 * test.fail=false            a finished test reports failure
 * bypass.freq.low=46.0  bypass.freq.high=54.0    bypass frequency window, Hz (P S/G)
 * bypass.volts.low=184  bypass.volts.high=264    bypass voltage window, V (P L/H)
 * eco.volts.high=5  eco.volts.low=5  eco.freq.high=5  eco.freq.low=5   ECO windows, % (EV/EF)
 * protocol=6                 a modular system answering QPI with this protocol number: 6 modular UPS,
 *                            8/17 cabinets of modules, 14/25 inverter system; unset or 0: a plain UPS [0]
 * modules=3                  modules of the system, per cabinet for 8/17 [3]
 * cabinets=1                 cabinets of a protocol 8/17 system [1]
 * module.fail=2              faulty modules, by their number in QMD (comma separated) [none]
 * </pre>
 *
 * Protocol (commands end with CR; replies of Q1/F/I end with CR on the line, answer() returns them
 * without it): Q1 status "(MMM.M NNN.N PPP.P QQQ RR.R S.SS TT.T b7..b0", F ratings
 * "#VVV.V CCC BB.BB FF.F", I identity "#company(15) model(10) version(10)", QPAR the settings
 * that the commands below keep (monitor1.UpsProt); a modular system
 * (protocol set) also answers QPI "(PInn" and QMDnnn, the state of module nnn (monitor1.UpsProt):
 * the system's input and output, its load shared unevenly (module j of n carries 2j/(n+1) of it),
 * active power 0.9 of the apparent, DC bus at the battery voltage; a faulty module carries no load and has no output. No reply (empty) to
 * T, TL, CT, S&lt;min&gt;[R&lt;min&gt;], C, Q and the setting commands P.., V.., CF50/CF60, EF.., EV..,
 * FUNCD/FUNCE .., BZ0/1, EBnn, TDnn, BB0/1 and the load segment commands LS1N/LS1F/LS1S/LS1R,
 * LS2N/LS2F/LS2S/LS2R + 5 digit seconds (N on now, F off now, S shutdown delay, R startup delay,
 * 99999 = none). Unknown commands and a missing device get no reply.
 *
 * Test states (getTestState, HID style): 6 none yet, 5 running, 1 passed, 3 failed, 4 cancelled.
 */
public class SimulatedUPS {
	private static SimulatedUPS instance;

	private String fileName;
	private long fileTime = -1;
	private long fileLength = -1;
	private boolean present = false;

	private String kind;
	private String model;
	private String company;
	private String version;
	private String serial;
	private int vid;
	private int pid;
	private double inputVolts;
	private double inputFrequency;
	private double outputVolts;
	private double outputFrequency;
	private int load;
	private double battery;
	private double batteryVolts;
	private double temperature;
	private boolean ac;
	private boolean fail;
	private boolean bypass;
	private boolean avr;
	private boolean online;
	private int ratedVolts;
	private int ratedFrequency;
	private int ratedCurrent;
	private double ratedBatteryVolts;
	private boolean buzzer;
	private int batteryLow;
	private int drainSeconds;
	private int testSeconds;
	private boolean testFail;
	private int protocol;
	private int modules;
	private int cabinets;
	private String moduleFail;

	// settings kept from commands
	private int bypassFreqLow; // 0.1 Hz
	private int bypassFreqHigh;
	private int bypassVoltsLow; // V
	private int bypassVoltsHigh;
	private boolean autoBypass;
	private boolean autoRestart;
	private boolean functionB;
	private int ecoVoltsHigh; // %
	private int ecoVoltsLow;
	private int ecoFreqHigh;
	private int ecoFreqLow;
	private boolean eco;
	private boolean converter;
	private boolean bypassForbidden;
	private int sensitivity; // G 2, W 1, N 0
	private int batteryGroups;
	private int testDays;
	private boolean autoTest;
	private boolean[] outletOn;
	private long[] outletOffAt;
	private long[] outletOnAt;
	private int[] outletShutdownDelay; // s, -1 none
	private int[] outletStartupDelay;

	// running state
	private int testState;
	private long testEnd;
	private long shutdownAt;
	private long restartAt;
	private boolean outputOn;
	private long lastTick;

	/** The one simulated UPS of this process. */
	public static synchronized SimulatedUPS getInstance() {
		if (instance == null)
			instance = new SimulatedUPS();
		return instance;
	}

	private SimulatedUPS() {
		defaults();
	}

	// a new device: every value back to its default
	private void defaults() {
		kind = "usb";
		model = "SIM-3K";
		company = "SIMULATED";
		version = "1.00";
		serial = "SIM0001";
		vid = 0x0665;
		pid = 0x5161;
		inputVolts = 230.0;
		inputFrequency = 50.0;
		outputVolts = 230.0;
		outputFrequency = 50.0;
		load = 35;
		battery = 100;
		batteryVolts = 27.4;
		temperature = 25.0;
		ac = true;
		fail = false;
		bypass = false;
		avr = false;
		online = true;
		ratedVolts = 230;
		ratedFrequency = 50;
		ratedCurrent = 13;
		ratedBatteryVolts = 24.0;
		buzzer = true;
		batteryLow = 20;
		drainSeconds = 30;
		testSeconds = 4;
		testFail = false;
		protocol = 0;
		modules = 3;
		cabinets = 1;
		moduleFail = "";
		bypassFreqLow = 460;
		bypassFreqHigh = 540;
		bypassVoltsLow = 184;
		bypassVoltsHigh = 264;
		autoBypass = true;
		autoRestart = true;
		functionB = false;
		ecoVoltsHigh = 5;
		ecoVoltsLow = 5;
		ecoFreqHigh = 5;
		ecoFreqLow = 5;
		eco = false;
		converter = false;
		bypassForbidden = false;
		sensitivity = 2;
		batteryGroups = 1;
		testDays = 30;
		autoTest = false;
		outletOn = new boolean[] { true, true };
		outletOffAt = new long[] { -1, -1 };
		outletOnAt = new long[] { -1, -1 };
		outletShutdownDelay = new int[] { -1, -1 };
		outletStartupDelay = new int[] { -1, -1 };
		testState = 6;
		testEnd = -1;
		shutdownAt = -1;
		restartAt = -1;
		outputOn = true;
		lastTick = System.currentTimeMillis();
	}

	/** Reads the file again if changed, then advances tests, count-downs and battery drain. */
	private void tick() {
		String name = System.getProperty("ups.sim");
		if (name == null || name.equals("")) {
			present = false;
			fileName = null;
		} else {
			File f = new File(name);
			if (!f.exists()) {
				present = false;
				fileTime = -1;
			} else if (!name.equals(fileName) || f.lastModified() != fileTime
					|| f.length() != fileLength) {
				if (!name.equals(fileName))
					defaults();
				fileName = name;
				fileTime = f.lastModified();
				fileLength = f.length();
				load(f);
				present = true;
			}
		}
		long now = System.currentTimeMillis();
		if (!ac && drainSeconds > 0) {
			battery -= (now - lastTick) / 1000.0 / drainSeconds;
			if (battery <= 0) {
				battery = 0;
				outputOn = false;
			}
		}
		lastTick = now;
		if (testState == 5 && now >= testEnd) {
			testState = testFail ? 3 : 1;
			testEnd = -1;
		}
		if (shutdownAt != -1 && now >= shutdownAt) {
			shutdownAt = -1;
			outputOn = false;
		}
		if (restartAt != -1 && now >= restartAt) {
			restartAt = -1;
			if (shutdownAt == -1)
				outputOn = true;
		}
		for (int i = 0; i < 2; i++) {
			if (outletOffAt[i] != -1 && now >= outletOffAt[i]) {
				outletOffAt[i] = -1;
				outletOn[i] = false;
			}
			if (outletOnAt[i] != -1 && now >= outletOnAt[i]) {
				outletOnAt[i] = -1;
				outletOn[i] = true;
			}
		}
	}

	private void load(File f) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (Exception e) {
			return;
		}
		kind = p.getProperty("kind", kind).trim();
		model = p.getProperty("model", model).trim();
		company = p.getProperty("company", company).trim();
		version = p.getProperty("version", version).trim();
		serial = p.getProperty("serial", serial).trim();
		vid = Integer.decode(p.getProperty("vid", "" + vid).trim());
		pid = Integer.decode(p.getProperty("pid", "" + pid).trim());
		inputVolts = dbl(p, "input.volts", inputVolts);
		inputFrequency = dbl(p, "input.frequency", inputFrequency);
		outputVolts = dbl(p, "output.volts", outputVolts);
		outputFrequency = dbl(p, "output.frequency", outputFrequency);
		load = (int) dbl(p, "load", load);
		battery = dbl(p, "battery", battery);
		batteryVolts = dbl(p, "battery.volts", batteryVolts);
		temperature = dbl(p, "temperature", temperature);
		boolean newAc = bool(p, "ac", ac);
		if (newAc && !ac && battery > 0 && shutdownAt == -1 && restartAt == -1)
			outputOn = true;
		ac = newAc;
		fail = bool(p, "fail", fail);
		bypass = bool(p, "bypass", bypass);
		avr = bool(p, "avr", avr);
		online = bool(p, "online", online);
		ratedVolts = (int) dbl(p, "rated.volts", ratedVolts);
		ratedFrequency = (int) dbl(p, "rated.frequency", ratedFrequency);
		ratedCurrent = (int) dbl(p, "rated.current", ratedCurrent);
		ratedBatteryVolts = dbl(p, "rated.battery.volts", ratedBatteryVolts);
		buzzer = bool(p, "buzzer", buzzer);
		batteryLow = (int) dbl(p, "battery.low", batteryLow);
		drainSeconds = (int) dbl(p, "drain.seconds", drainSeconds);
		testSeconds = (int) dbl(p, "test.seconds", testSeconds);
		testFail = bool(p, "test.fail", testFail);
		bypassFreqLow = (int) Math.round(dbl(p, "bypass.freq.low", bypassFreqLow / 10.0) * 10);
		bypassFreqHigh = (int) Math.round(dbl(p, "bypass.freq.high", bypassFreqHigh / 10.0) * 10);
		bypassVoltsLow = (int) dbl(p, "bypass.volts.low", bypassVoltsLow);
		bypassVoltsHigh = (int) dbl(p, "bypass.volts.high", bypassVoltsHigh);
		ecoVoltsHigh = (int) dbl(p, "eco.volts.high", ecoVoltsHigh);
		ecoVoltsLow = (int) dbl(p, "eco.volts.low", ecoVoltsLow);
		ecoFreqHigh = (int) dbl(p, "eco.freq.high", ecoFreqHigh);
		ecoFreqLow = (int) dbl(p, "eco.freq.low", ecoFreqLow);
		protocol = (int) dbl(p, "protocol", protocol);
		modules = (int) dbl(p, "modules", modules);
		cabinets = (int) dbl(p, "cabinets", cabinets);
		moduleFail = p.getProperty("module.fail", moduleFail).replace(" ", "");
	}

	private static double dbl(Properties p, String key, double def) {
		String s = p.getProperty(key);
		if (s == null)
			return def;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean bool(Properties p, String key, boolean def) {
		String s = p.getProperty(key);
		if (s == null)
			return def;
		return Boolean.parseBoolean(s.trim());
	}

	/**
	 * Answers one command (without its CR) as the UPS would, or "" for no reply. Commands that
	 * change something take effect at once.
	 */
	public synchronized String answer(String cmd) {
		tick();
		if (!present || cmd == null)
			return "";
		cmd = cmd.trim();
		try {
			if (cmd.equals("Q1"))
				return statusLine();
			if (cmd.equals("F"))
				return String.format(Locale.US, "#%05.1f %03d %05.2f %04.1f", (double) ratedVolts,
						ratedCurrent, ratedBatteryVolts, (double) ratedFrequency);
			if (cmd.equals("I"))
				return "#" + pad(company, 15) + " " + pad(model, 10) + " " + pad(version, 10);
			if (cmd.equals("QPAR"))
				return "(" + bypassFreqLow + " " + bypassFreqHigh + " " + bypassVoltsLow + " " + bypassVoltsHigh + " "
						+ ecoVoltsHigh + " " + ecoVoltsLow + " " + ecoFreqHigh + " " + ecoFreqLow + " " + b(autoBypass)
						+ " " + b(autoRestart) + " " + b(eco) + " " + b(converter) + " " + b(bypassForbidden) + " "
						+ batteryGroups + " " + testDays + " " + b(autoTest);
			if (cmd.equals("QPI"))
				return protocol > 0 ? String.format("(PI%02d", protocol) : "";
			if (cmd.startsWith("QMD"))
				return protocol > 0 ? moduleLine(Integer.parseInt(cmd.substring(3).trim())) : "";
			if (cmd.equals("T"))
				startTest(1);
			else if (cmd.equals("TL"))
				startTest(2);
			else if (cmd.equals("CT"))
				startTest(3);
			else if (cmd.equals("C")) {
				shutdownAt = -1;
				restartAt = -1;
				outputOn = true;
			} else if (cmd.equals("Q"))
				buzzer = !buzzer;
			else if (cmd.startsWith("S"))
				shutdownCommand(cmd.substring(1));
			else if (cmd.startsWith("P"))
				parameterCommand(cmd);
			else if (cmd.startsWith("V"))
				ratedVolts = Integer.parseInt(cmd.substring(1).trim());
			else if (cmd.equals("CF50"))
				ratedFrequency = 50;
			else if (cmd.equals("CF60"))
				ratedFrequency = 60;
			else if (cmd.startsWith("EF")) {
				int[] r = range(cmd.substring(2));
				ecoFreqHigh = r[0];
				ecoFreqLow = r[1];
			} else if (cmd.startsWith("EV")) {
				int[] r = range(cmd.substring(2));
				ecoVoltsHigh = r[0];
				ecoVoltsLow = r[1];
			} else if (cmd.startsWith("FUNCD ") || cmd.startsWith("FUNCE ")) {
				int mask = Integer.parseInt(cmd.substring(6).trim(), 16);
				boolean on = cmd.startsWith("FUNCE");
				if ((mask & 1) != 0)
					eco = on;
				if ((mask & 2) != 0)
					converter = on;
				if ((mask & 0x200) != 0)
					bypassForbidden = on;
			} else if (cmd.startsWith("BZ"))
				buzzer = cmd.substring(2).trim().equals("1");
			else if (cmd.startsWith("EB"))
				batteryGroups = Integer.parseInt(cmd.substring(2).trim());
			else if (cmd.startsWith("TD"))
				testDays = Integer.parseInt(cmd.substring(2).trim());
			else if (cmd.startsWith("BB"))
				autoTest = cmd.substring(2).trim().equals("1");
			else if (cmd.startsWith("LS") && cmd.length() > 4)
				outletCommand(cmd.charAt(2) - '1', cmd.charAt(3),
						Integer.parseInt(cmd.substring(4).trim()));
		} catch (RuntimeException e) {
			// a malformed setting is ignored, as a UPS would
		}
		return "";
	}

	private String statusLine() {
		boolean testing = testState == 5;
		double in = ac ? inputVolts : 0.0;
		double out = outputOn ? outputVolts : 0.0;
		String bv = batteryVolts < 10 ? String.format(Locale.US, "%4.2f", batteryVolts)
				: String.format(Locale.US, "%04.1f", batteryVolts);
		String bits = "" + b(!ac) + b(battery <= batteryLow) + b(online ? bypass : avr) + b(fail)
				+ b(!online) + b(testing) + b(shutdownAt != -1) + b(buzzer);
		return String.format(Locale.US, "(%05.1f %05.1f %05.1f %03d %04.1f %s %04.1f %s", in, in, out,
				outputOn ? load : 0, ac ? inputFrequency : 0.0, bv, temperature, bits);
	}

	// module k: its number, or cabinet*16 + number for protocols 8/17
	private String moduleLine(int k) {
		boolean cab = protocol == 8 || protocol == 17;
		int c = cab ? (k - 1) / 16 : 0;
		int q = cab ? (k - 1) % 16 : k - 1;
		if (k < 1 || q >= modules || c >= (cab ? cabinets : 1))
			return "(NAK";
		int n = modules * (cab ? cabinets : 1);
		boolean bad = ("," + moduleFail + ",").contains("," + k + ",");
		int share = bad || !outputOn ? 0 : load * 2 * (c * modules + q + 1) / (n + 1);
		int in = ac ? (int) Math.round(inputVolts * 10) : 0;
		int va = ratedVolts * ratedCurrent * share / 100;
		String bits = "" + b(!ac) + b(battery <= batteryLow) + b(bypass) + b(fail || bad) + "0"
				+ b(testState == 5) + b(shutdownAt != -1) + b(buzzer);
		int[] v = { in, in, in, ac ? (int) Math.round(inputFrequency * 10) : 0,
				bad || !outputOn ? 0 : (int) Math.round(outputVolts * 10),
				outputOn ? (int) Math.round(outputFrequency * 10) : 0, share, ratedCurrent * share / 10, va,
				va * 9 / 10, (int) Math.round(batteryVolts * 10), (int) -Math.round(batteryVolts * 10),
				(int) Math.round(temperature * 10) + share };
		StringBuilder sb = new StringBuilder("(" + bits);
		for (int x : v)
			sb.append(' ').append(x);
		return sb.toString();
	}

	private static String b(boolean v) {
		return v ? "1" : "0";
	}

	private static String pad(String s, int n) {
		StringBuilder sb = new StringBuilder(s.length() > n ? s.substring(0, n) : s);
		while (sb.length() < n)
			sb.append(' ');
		return sb.toString();
	}

	private static int[] range(String s) {
		String[] a = s.trim().split(" +");
		return new int[] { Integer.parseInt(a[0]), Integer.parseInt(a[1]) };
	}

	// S<min> or S<min>R<min>; minutes may be fractional (".5" = 30 s)
	private void shutdownCommand(String s) {
		long now = System.currentTimeMillis();
		int r = s.indexOf('R');
		double off = Double.parseDouble(r == -1 ? s : s.substring(0, r));
		shutdownAt = now + Math.round(off * 60000);
		restartAt = -1;
		if (r != -1) {
			double on = Double.parseDouble(s.substring(r + 1));
			restartAt = shutdownAt + Math.round(on * 60000);
		}
	}

	// P[Sdd.d][Gdd.d][Lddd][Hddd][E<letters>][D<letters>]
	private void parameterCommand(String s) {
		int e = s.indexOf('E', 1);
		int d = s.indexOf('D', 1);
		int end = e != -1 ? e : (d != -1 ? d : s.length());
		String data = s.substring(1, end);
		int i;
		if ((i = data.indexOf('S')) != -1)
			bypassFreqLow = (int) Math.round(Double.parseDouble(data.substring(i + 1, i + 5)) * 10);
		if ((i = data.indexOf('G')) != -1)
			bypassFreqHigh = (int) Math.round(Double.parseDouble(data.substring(i + 1, i + 5)) * 10);
		if ((i = data.indexOf('L')) != -1)
			bypassVoltsLow = Integer.parseInt(data.substring(i + 1, i + 4));
		if ((i = data.indexOf('H')) != -1)
			bypassVoltsHigh = Integer.parseInt(data.substring(i + 1, i + 4));
		if (e != -1)
			letters(s.substring(e + 1, d > e ? d : s.length()), true);
		if (d != -1)
			letters(s.substring(d + 1, e > d ? e : s.length()), false);
	}

	private void letters(String s, boolean on) {
		for (char c : s.toCharArray()) {
			if (c == 'A')
				buzzer = on;
			else if (c == 'B')
				functionB = on;
			else if (c == 'O')
				autoBypass = on;
			else if (c == 'R')
				autoRestart = on;
		}
	}

	// outlet n (0/1): N on in sec, F off in sec, S shutdown delay, R startup delay (99999 none)
	private void outletCommand(int n, char what, int sec) {
		long now = System.currentTimeMillis();
		if (what == 'N')
			outletOnAt[n] = now + sec * 1000L;
		else if (what == 'F')
			outletOffAt[n] = now + sec * 1000L;
		else if (what == 'S')
			outletShutdownDelay[n] = sec == 99999 ? -1 : sec;
		else if (what == 'R')
			outletStartupDelay[n] = sec == 99999 ? -1 : sec;
	}

	/** 1 quick test, 2 deep test, 3 cancel (the HID test values). A test needs AC present. */
	public synchronized void startTest(int type) {
		tick();
		if (type == 3) {
			if (testState == 5)
				testState = 4;
			testEnd = -1;
		} else if ((type == 1 || type == 2) && ac && testState != 5) {
			testState = 5;
			testEnd = System.currentTimeMillis() + testSeconds * 1000L * (type == 2 ? 3 : 1);
		}
	}

	// ---- state for the USB and HID stand-ins and for tests ----

	/** true when ups.sim names an existing file (a device is plugged in) */
	public synchronized boolean isPresent() { tick(); return present; }
	public synchronized String getKind() { tick(); return kind; }
	public synchronized String getModel() { tick(); return model; }
	public synchronized String getSerial() { tick(); return serial; }
	public synchronized int getVid() { tick(); return vid; }
	public synchronized int getPid() { tick(); return pid; }

	/** V; 0 while AC is absent */
	public synchronized double getInputVolts() { tick(); return ac ? inputVolts : 0.0; }
	/** Hz; 0 while AC is absent */
	public synchronized double getInputFrequency() { tick(); return ac ? inputFrequency : 0.0; }
	/** V; 0 while the output is off */
	public synchronized double getOutputVolts() { tick(); return outputOn ? outputVolts : 0.0; }
	public synchronized double getOutputFrequency() { tick(); return outputOn ? outputFrequency : 0.0; }
	/** % ; 0 while the output is off */
	public synchronized int getLoad() { tick(); return outputOn ? load : 0; }
	/** battery capacity % */
	public synchronized int getBattery() { tick(); return (int) Math.ceil(battery); }
	public synchronized double getBatteryVolts() { tick(); return batteryVolts; }
	/** remaining runtime in seconds at the present drain rate */
	public synchronized int getRuntime() { tick(); return (int) (battery * drainSeconds); }
	/** The device is present, of that kind, vid/pid (0 or less: any) and serial (null or "": any). */
	public synchronized boolean isDevice(String kind, int vid, int pid, String serial) {
		tick();
		return present && kind.equals(this.kind) && (vid <= 0 || vid == this.vid) && (pid <= 0 || pid == this.pid)
				&& (serial == null || serial.equals("") || serial.equals(this.serial));
	}

	public synchronized boolean isBatteryLow() { tick(); return battery <= batteryLow; }
	/** deg C */
	public synchronized double getTemperature() { tick(); return temperature; }
	public synchronized boolean isAc() { tick(); return ac; }
	public synchronized void setAc(boolean v) { tick(); ac = v; }
	public synchronized boolean isFail() { tick(); return fail; }
	public synchronized boolean isBypass() { tick(); return bypass; }
	public synchronized boolean isAvr() { tick(); return avr; }
	/** false = line-interactive */
	public synchronized boolean isOnline() { tick(); return online; }
	public synchronized boolean isOutputOn() { tick(); return outputOn; }

	/** 6 none yet, 5 running, 1 passed, 3 failed, 4 cancelled */
	public synchronized int getTestState() { tick(); return testState; }

	public synchronized boolean isBuzzer() { tick(); return buzzer; }
	public synchronized void setBuzzer(boolean v) { tick(); buzzer = v; }

	/** bypass frequency window in 0.1 Hz */
	public synchronized int getBypassFreqLow() { tick(); return bypassFreqLow; }
	public synchronized void setBypassFreqLow(int v) { tick(); bypassFreqLow = v; }
	public synchronized int getBypassFreqHigh() { tick(); return bypassFreqHigh; }
	public synchronized void setBypassFreqHigh(int v) { tick(); bypassFreqHigh = v; }
	/** bypass voltage window in V */
	public synchronized int getBypassVoltsLow() { tick(); return bypassVoltsLow; }
	public synchronized void setBypassVoltsLow(int v) { tick(); bypassVoltsLow = v; }
	public synchronized int getBypassVoltsHigh() { tick(); return bypassVoltsHigh; }
	public synchronized void setBypassVoltsHigh(int v) { tick(); bypassVoltsHigh = v; }
	public synchronized boolean isAutoBypass() { tick(); return autoBypass; }
	public synchronized void setAutoBypass(boolean v) { tick(); autoBypass = v; }
	public synchronized boolean isAutoRestart() { tick(); return autoRestart; }
	public synchronized void setAutoRestart(boolean v) { tick(); autoRestart = v; }
	/** the "B" letter of the P command */
	public synchronized boolean isFunctionB() { tick(); return functionB; }
	public synchronized void setFunctionB(boolean v) { tick(); functionB = v; }

	/** rated output voltage in V */
	public synchronized int getRatedVolts() { tick(); return ratedVolts; }
	public synchronized void setRatedVolts(int v) { tick(); ratedVolts = v; }
	/** rated frequency in Hz (50/60) */
	public synchronized int getRatedFrequency() { tick(); return ratedFrequency; }
	public synchronized void setRatedFrequency(int v) { tick(); ratedFrequency = v; }
	public synchronized int getRatedCurrent() { tick(); return ratedCurrent; }

	/** ECO windows in % */
	public synchronized int getEcoVoltsHigh() { tick(); return ecoVoltsHigh; }
	public synchronized void setEcoVoltsHigh(int v) { tick(); ecoVoltsHigh = v; }
	public synchronized int getEcoVoltsLow() { tick(); return ecoVoltsLow; }
	public synchronized void setEcoVoltsLow(int v) { tick(); ecoVoltsLow = v; }
	public synchronized int getEcoFreqHigh() { tick(); return ecoFreqHigh; }
	public synchronized void setEcoFreqHigh(int v) { tick(); ecoFreqHigh = v; }
	public synchronized int getEcoFreqLow() { tick(); return ecoFreqLow; }
	public synchronized void setEcoFreqLow(int v) { tick(); ecoFreqLow = v; }
	public synchronized boolean isEco() { tick(); return eco; }
	public synchronized void setEco(boolean v) { tick(); eco = v; }
	public synchronized boolean isConverter() { tick(); return converter; }
	public synchronized void setConverter(boolean v) { tick(); converter = v; }
	public synchronized boolean isBypassForbidden() { tick(); return bypassForbidden; }
	public synchronized void setBypassForbidden(boolean v) { tick(); bypassForbidden = v; }
	/** input sensitivity G 2, W 1, N 0 */
	public synchronized int getSensitivity() { tick(); return sensitivity; }
	public synchronized void setSensitivity(int v) { tick(); sensitivity = v; }

	public synchronized int getBatteryGroups() { tick(); return batteryGroups; }
	public synchronized int getTestDays() { tick(); return testDays; }
	public synchronized boolean isAutoTest() { tick(); return autoTest; }

	/** seconds until the UPS output goes off, -1 none */
	public synchronized int getShutdownDelay() { tick(); return left(shutdownAt); }
	/** seconds from now; negative cancels */
	public synchronized void setShutdownDelay(int sec) {
		tick();
		shutdownAt = sec < 0 ? -1 : System.currentTimeMillis() + sec * 1000L;
	}
	/** seconds until the UPS output comes back on, -1 none */
	public synchronized int getRestartDelay() { tick(); return left(restartAt); }
	/** seconds from now; negative cancels */
	public synchronized void setRestartDelay(int sec) {
		tick();
		restartAt = sec < 0 ? -1 : System.currentTimeMillis() + sec * 1000L;
	}

	/** load segments (outlets) n = 0 or 1 */
	public synchronized boolean isOutletOn(int n) { tick(); return outletOn[n] && outputOn; }
	/** seconds until outlet n switches off, -1 none */
	public synchronized int getOutletOffCountdown(int n) { tick(); return left(outletOffAt[n]); }
	public synchronized void setOutletOffCountdown(int n, int sec) {
		tick();
		outletOffAt[n] = sec < 0 ? -1 : System.currentTimeMillis() + sec * 1000L;
	}
	/** seconds until outlet n switches on, -1 none */
	public synchronized int getOutletOnCountdown(int n) { tick(); return left(outletOnAt[n]); }
	public synchronized void setOutletOnCountdown(int n, int sec) {
		tick();
		outletOnAt[n] = sec < 0 ? -1 : System.currentTimeMillis() + sec * 1000L;
	}
	/** configured shutdown delay of outlet n in s, -1 none */
	public synchronized int getOutletShutdownDelay(int n) { tick(); return outletShutdownDelay[n]; }
	public synchronized void setOutletShutdownDelay(int n, int sec) { tick(); outletShutdownDelay[n] = sec; }
	/** configured startup delay of outlet n in s, -1 none */
	public synchronized int getOutletStartupDelay(int n) { tick(); return outletStartupDelay[n]; }
	public synchronized void setOutletStartupDelay(int n, int sec) { tick(); outletStartupDelay[n] = sec; }

	private static int left(long at) {
		if (at == -1)
			return -1;
		return (int) Math.max(0, (at - System.currentTimeMillis() + 999) / 1000);
	}

	/**
	 * Serves the simulated UPS on the serial line args[0] (a pty path, e.g. one end of
	 * socat pty,link=A,raw,echo=0 pty,link=B,raw,echo=0): reads commands ended by CR and writes
	 * each non-empty answer followed by CR. Returns when the line closes.
	 */
	public static void main(String[] args) throws Exception {
		SimulatedUPS ups = getInstance();
		try (RandomAccessFile line = new RandomAccessFile(args[0], "rw")) {
			StringBuilder cmd = new StringBuilder();
			int c;
			while ((c = line.read()) != -1) {
				if (c == '\r') {
					String reply = ups.answer(cmd.toString());
					cmd.setLength(0);
					if (!reply.equals(""))
						line.write((reply + "\r").getBytes("US-ASCII"));
				} else if (c != '\n') {
					cmd.append((char) c);
				}
			}
		}
	}
}
