package monitor1;

import java.nio.charset.StandardCharsets;

import com.fazecast.jSerialComm.SerialPort;

import monitor1.log.Debug;

import upsshare.sutil;

/**
 * The comm thread of one UPS on a serial port (started by util.openBBPort), and the base of the
 * USB (ThreadUSB) and HID (ThreadHID) threads. Each cycle it sends the commands queued for this
 * port/UPS (util.cclnextCommand, "index:text" in per-UPS key 190), polls the status with Q1, reads
 * the ratings with F every 5th cycle and after a command, the parameters with QPAR at the start
 * and after a command, asks the modules of a modular system, and parses the replies in ReturnData
 * into the per-UPS keys below. Status word 701 (bits: 1 UPS fault, 16 communication lost, 32 AC
 * fail, 64 bypass, 128 battery low, 256 boost/buck, 512 battery test, 1024 overload) is kept with
 * setStatus/clearStatus, and each change writes an event (util.cclwriteLastEvent).
 * Keys written here: 502 model, 504 rated volts (V), 601 test state (5 running, 1 done, 6 none
 * yet), 701 status, 712 line type, 750 buzzer, 763 rated frequency (0.1 Hz), 767 extended status,
 * 802 battery volts (0.1 V), 803 temperature (0.1 deg C), 901/1002 input/output frequency (0.1 Hz),
 * 902/1003 input/output volts (0.1 V), 911/1020 phases (1), 1004 load (%), 1022 output frequency
 * present (1), the values of PARAM_KEYS; search: 2203, 2204 (999), 2205 protocol. Modular
 * systems (pollModules): per module 701, 743 and the values of MODULE_KEYS; per port 726, 731,
 * 732, 776.
 */
public class ThreadCom1 extends Thread {
	// comm lost after this many failed polls in a row
	private static final int LOST_MAX = 3;

	int upsCounter;
	int cclportIndex;
	String debugInfo = "";
	int cclProtocol = 0;
	int foundUPS = 0;
	/** true: the UPS is already counted in 2203, a search does not count it again */
	public boolean autosearchAgain = false;
	boolean bClaireModelDetected = false;
	int moduleIndex = 0;
	int smartCounter = 0;
	int moduleCounter = 0;
	int cabinetCounter = 0;
	int delay;
	int readTime;
	int cclMode;
	String replyString = "";
	int portOpen = 0;
	String messageString = "";
	int cclIndex = -1;
	/** 1 while the ports are auto-searched: a failed link is then not marked lost */
	int autoSearch = 0;
	int old_ups_status = 0;

	private String portName;
	private int baudRate;
	private SerialPort comPort;
	private volatile boolean stopRequested = false;
	private String cmdText = "";
	private String modelName = "";
	private int ratedFrequency = -1; // 0.1 Hz, from F
	private int lostCount = 0;
	private int cycle = 0;
	private boolean readRating = true;
	private boolean testFailed = false;
	private int testResult = 6;
	// modules of a modular system that answered, by their UPS index on this port (1..128)
	private final boolean[] modulePresent = new boolean[129];
	// the keys of the values of a module reply (command 45), in their order
	static final int[] MODULE_KEYS = { 902, 909, 910, 901, 1003, 1002, 1004, 1009, 1015, 1012, 906, 907, 803 };
	// the keys of the values of a parameter reply (command 46), in their order: bypass window 713/714
	// (0.1 Hz), 715/716 (V); ECO windows 737-740 (%); auto bypass, auto restart, ECO, converter,
	// bypass forbidden (1/0); battery groups 813, test cycle 827 (days), automatic test 828 (1/0)
	static final int[] PARAM_KEYS = { 713, 714, 715, 716, 737, 738, 739, 740, 721, 722, 747, 749, 764, 813, 827, 828 };

	public ThreadCom1(long minPrime, int portIndex, int upsIndex, String portName, int baudRate) {
		this.cclportIndex = portIndex;
		this.upsCounter = upsIndex;
		this.portName = portName;
		this.baudRate = baudRate;
		this.debugInfo = getDeviceInfo();
		// port -1: probeSerial's thread, which is no UPS of the port table
		if (portIndex >= 0) {
			util.mInitUPSSettings(Monitor1.osName, portIndex, upsIndex);
		}
	}

	void setPortName(String name) {
		portName = name;
	}

	public void stopThread() {
		stopRequested = true;
		interrupt();
	}

	public void run() {
		openBBPort(baudRate);
		// Only stopThread ends the loop. An interrupt alone only cuts the sleep short.
		while (!stopRequested) {
			try {
				// A port that failed to open counts as a failed poll, and opening is retried every
				// interval.
				if (isOutputStreamNull()) {
					countLost();
					openBBPort(baudRate);
				} else if (foundUPS == 0) {
					if (AutoSearchComPort() == 1) {
						autosearchAgain = true;
						// After a search, the first cycle reads the ratings and parameters.
						readRating = true;
					} else {
						countLost();
					}
				} else {
					reDraw();
				}
				sleep(getRedrawInterval());
			} catch (InterruptedException e) {
			} catch (Exception e) {
				Debug.out(debugInfo + " run: " + e);
			}
		}
		// closeUSB runs after the serial close so USB and HID subclasses can release their device.
		closeBBPort();
		closeUSB();
	}

	/** One cycle: queued commands, status poll, ratings every 5th cycle or after a command. */
	void reDraw() {
		// While the link is lost, queued commands wait. Only the Q1 poll is tried.
		if (!isCommLost()) {
			cclIndex = getImmediateCommand();
			// All queued commands are sent in one cycle before the status poll.
			while (cclIndex != -1) {
				messageString = getCmdString();
				replyString = sendCommand(messageString + UpsProt.commandEnd, cclIndex);
				try {
					ReturnData(cclProtocol, cclIndex, replyString);
				} catch (RuntimeException e) {
				}
				readRating = true;
				cclIndex = getImmediateCommand();
			}
		}
		// Any valid Q1 reply resets the failure count and clears a lost link.
		if (OrderUPS(1, "") == 1) {
			lostCount = 0;
			// the search left 999 (UPS not built yet): the first good poll builds it at its address
			if (util.cclgetDataIntExt(Monitor1.osName, 2204, cclportIndex, 0, upsCounter) == 999) {
				util.cclsetDataIntExt(Monitor1.osName, 2204, cclportIndex, upsCounter, upsCounter, 0);
			}
			restoreComm(upsCounter);
			// F is sent on cycles 0, 5, 10 and so on, and on the cycle after a command or search.
			if (readRating || cycle % 5 == 0) {
				// the parameters at the start and after a command
				if (readRating) {
					OrderUPS(46, "");
				}
				readRating = false;
				OrderUPS(2, "");
			}
			// a UPS found by its protocol id (command 39) has not told its model yet
			if (!bClaireModelDetected) {
				bClaireModelDetected = OrderUPS(19, "") == 1;
			}
			if (isModular()) {
				pollModules();
			}
			cycle++;
		} else {
			countLost();
		}
	}

	private void countLost() {
		lostCount++;
		// Bit 16 is set once, after the third failure in a row, and never during an auto-search.
		// At a 1 s interval this takes about 3 s.
		if (lostCount >= LOST_MAX && !isCommLost() && autoSearch != 1) {
			util.setUPSStatusInfo(16, cclProtocol, cclportIndex, upsCounter);
		}
	}

	// ---------------------------------------------------------------- serial port

	void openBBPort(int baud) {
		try {
			comPort = SerialPort.getCommPort(portName);
			comPort.setComPortParameters(baud, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
			// Semi-blocking reads return as soon as one byte arrives, or after 100 ms with none.
			comPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
			if (comPort.openPort()) {
				portOpen = 1;
			} else {
				comPort = null;
			}
		} catch (Exception e) {
			comPort = null;
		}
		if (comPort == null) {
			Debug.out(debugInfo + " cannot open " + portName);
		}
	}

	void closeBBPort() {
		if (comPort != null) {
			comPort.closePort();
			comPort = null;
		}
		portOpen = 0;
	}

	protected boolean isOutputStreamNull() {
		return comPort == null;
	}

	public void closeUSB() {
	}

	/**
	 * Sends the full command text (ended by commandEnd) and returns the reply up to its CR, or ""
	 * (no reply, or a command without reply: commandMode 1).
	 */
	protected String sendCommand(String commandString, int commandIndex) {
		if (comPort == null || commandString == null || commandIndex == -1) {
			return "";
		}
		byte[] buf = new byte[256];
		// Bytes left from an earlier reply are dropped, so they are not read as the answer to this
		// command.
		while (comPort.bytesAvailable() > 0) {
			comPort.readBytes(buf, Math.min(buf.length, comPort.bytesAvailable()));
		}
		byte[] out = commandString.getBytes(StandardCharsets.US_ASCII);
		if (comPort.writeBytes(out, out.length) != out.length) {
			return "";
		}
		String reply = "";
		// Commands in mode 1 get no reply. The thread only waits readDelay before the next send.
		if (UpsProt.commandMode[commandIndex] == 1) {
			try {
				sleep(UpsProt.readDelay);
			} catch (InterruptedException e) {
			}
		} else {
			StringBuilder sb = new StringBuilder();
			long end = System.currentTimeMillis() + UpsProt.readTime[commandIndex];
			// Reading stops at the first CR or after readTime ms. A reply without a CR is returned
			// as far as it got.
			while (System.currentTimeMillis() < end && sb.indexOf("\r") < 0) {
				int n = comPort.readBytes(buf, buf.length);
				if (n < 0) {
					break;
				}
				sb.append(new String(buf, 0, n, StandardCharsets.US_ASCII));
			}
			int cr = sb.indexOf("\r");
			reply = cr < 0 ? sb.toString() : sb.substring(0, cr);
		}
		checkCommunicationLost(commandIndex, reply);
		if (Monitor1.debugOutput) {
			Debug.out(debugInfo + " sendCommand " + commandString.trim() + " reply:" + reply);
		}
		return reply;
	}

	/** The serial thread counts failed polls in reDraw; USB overrides this. */
	public void checkCommunicationLost(int commandIndex, String reply) {
	}

	/** Sends command[index] + sPara + commandEnd and parses the reply; 1 when valid. */
	int OrderUPS(int indexCommand, String sPara) {
		// The range check guards the lookups in command, readTime and commandMode.
		if (indexCommand < 0 || indexCommand >= UpsProt.COMMAND_COUNT) {
			return -1;
		}
		String sCommand = UpsProt.command[indexCommand] + sPara + UpsProt.commandEnd;
		delay = UpsProt.readDelay;
		readTime = UpsProt.readTime[indexCommand];
		cclMode = UpsProt.commandMode[indexCommand];
		replyString = sendCommand(sCommand, indexCommand);
		int ret = -1;
		try {
			ret = ReturnData(cclProtocol, indexCommand, replyString);
		} catch (RuntimeException e) {
		}
		replyString = "";
		return ret;
	}

	/**
	 * Finds the UPS on this port: a reply to command 39 (QPI) gives the protocol at once; else the
	 * WH family, then command 19 (I) answers = a UPS is there; 30 answers = protocol 12, else 2 (F)
	 * answers = protocol 1, else protocol 4. Returns 1 when found, -1 otherwise.
	 */
	int AutoSearchComPort() {
		foundUPS = 0;
		// QPI is asked twice, so a single missed reply does not skip it.
		if (OrderUPS(39, "") == 1 || OrderUPS(39, "") == 1) {
			foundUPS = 1;
			setUpsNo();
			// 999 marks the UPS as found but not yet built. The first good Q1 in reDraw replaces
			// it with upsCounter.
			util.cclsetDataIntExt(Monitor1.osName, 2204, cclportIndex, 999, upsCounter, 0);
			bClaireModelDetected = false;
			moduleCounter = 0;
			cabinetCounter = 0;
			return 1;
		}
		// WH variants are tried in the order 8, 6, 5, and the variant that answers becomes the
		// protocol.
		if (searchWH(8) || searchWH(6) || searchWH(5)) {
			return 1;
		}
		if (OrderUPS(19, "") != 1 && OrderUPS(19, "") != 1) {
			cclProtocol = 0;
			return -1;
		}
		foundUPS = 1;
		// The protocol follows from which command answers: 30 gives 12, F gives 1, otherwise 4.
		if (OrderUPS(30, "") == 1) {
			cclProtocol = 12;
		} else if (OrderUPS(2, "") == 1) {
			cclProtocol = 1;
		} else {
			cclProtocol = 4;
		}
		util.cclsetDataIntExt(Monitor1.osName, 2205, cclportIndex, cclProtocol, upsCounter, 0);
		util.cclsetUPSInfoData(Monitor1.osName, 502, -1, getModelName(1), -1L, cclportIndex, upsCounter, -1, 0);
		setUpsNo();
		util.cclsetDataIntExt(Monitor1.osName, 2204, cclportIndex, 999, upsCounter, 0);
		return 1;
	}

	/**
	 * Probes the WH family, variant n ("QWH<n>", answered "(WH<n> <model>"). No UPS of this family
	 * is simulated here.
	 */
	boolean searchWH(int variant) {
		String reply = sendCommand(UpsProt.command[40] + variant + UpsProt.commandEnd, 40);
		searchCmdDelay();
		if (reply == null || !reply.startsWith("(WH" + variant)) {
			return false;
		}
		foundUPS = 1;
		cclProtocol = variant;
		// For example, "(WH8 Model" gives "Model": the "(WH" and the variant digits are cut off.
		modelName = reply.substring(3 + String.valueOf(variant).length()).trim();
		util.cclsetDataIntExt(Monitor1.osName, 2205, cclportIndex, cclProtocol, upsCounter, 0);
		util.cclsetUPSInfoData(Monitor1.osName, 502, -1, getModelName(1), -1L, cclportIndex, upsCounter, -1, 0);
		setUpsNo();
		util.cclsetDataIntExt(Monitor1.osName, 2204, cclportIndex, 999, upsCounter, 0);
		return true;
	}

	protected void searchCmdDelay() {
		try {
			sleep(100);
		} catch (InterruptedException e) {
		}
	}

	/** A serial port carries UPS 0..upsCounter: 2203 is at least upsCounter+1. */
	protected void setUpsNo() {
		int no = util.cclgetDataInt(Monitor1.osName, 2203, cclportIndex, 0);
		// 2203 is only raised, never lowered, so another UPS counted on the same port is kept.
		if (no < upsCounter + 1) {
			util.cclsetData(Monitor1.osName, 2203, upsCounter + 1, "", cclportIndex, 0);
		}
	}

	public int getRedrawInterval() {
		return 1000;
	}

	protected String getDeviceInfo() {
		return "COM " + portName + " port:" + cclportIndex + " ups:" + upsCounter;
	}

	/** 1 when the reply of a set command does not say NAK. */
	int checkSetSuccess(String sentCommand, int protocol, int cmdIndex, String reply) {
		return reply != null && !reply.startsWith("(NAK") ? 1 : 0;
	}

	/** The model name from the I reply, else the stored one, else a name for the line type. */
	String getModelName(int lineType) {
		if (!modelName.equals("")) {
			return modelName;
		}
		String s = util.cclgetUPSInfoString(Monitor1.osName, 502, cclportIndex, upsCounter, -1, 0);
		if (s != null && !s.equals("")) {
			return s;
		}
		return lineType == 1 ? "Line-interactive UPS" : "Online UPS";
	}

	// ---------------------------------------------------------------- replies

	/**
	 * Parses the reply of command cmdIndex into the store: 1 (Q1) status, 2 (F) ratings,
	 * 19 (I) identity, 39 (QPI) protocol, 45 (QMD) the module at moduleIndex, 46 (QPAR) parameters.
	 * Other inquiries only say whether a UPS answered. Returns 1 when valid,
	 * -1 otherwise.
	 */
	int ReturnData(int protocol, int cmdIndex, String reply) {
		if (reply == null) {
			return -1;
		}
		reply = reply.trim();
		switch (cmdIndex) {
		case 1:
			return setQ1(reply);
		case 2:
			return setRating(reply);
		case 19:
			return setIdentity(reply);
		case 39:
			return setProtocolId(reply);
		case 45:
			return setModule(reply);
		case 46:
			return setParameters(reply);
		default:
			// Commands in mode 1 never count as answered. Mode 0 counts any reply that starts with
			// "(" or "#".
			if (UpsProt.commandMode[cmdIndex] == 0 && (reply.startsWith("(") || reply.startsWith("#"))) {
				return 1;
			}
			return -1;
		}
	}

	/** The fields of a Q1 reply "(MMM.M NNN.N PPP.P QQQ RR.R S.SS TT.T b7..b0", or null. */
	static double[] q1Fields(String reply) {
		if (reply == null || !reply.startsWith("(")) {
			return null;
		}
		String[] f = reply.substring(1).trim().split(" +");
		// The reply must have exactly eight fields, the last being eight binary digits. Anything
		// else is no valid Q1 reply.
		if (f.length != 8 || !f[7].matches("[01]{8}")) {
			return null;
		}
		double[] v = new double[7];
		try {
			for (int i = 0; i < 7; i++) {
				v[i] = Double.parseDouble(f[i]);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return v;
	}

	private int setQ1(String reply) {
		double[] v = q1Fields(reply);
		if (v == null) {
			return -1;
		}
		// The status bits are the last eight characters. q1Fields has already checked them and
		// ReturnData has trimmed the reply.
		String bits = reply.substring(reply.length() - 8);
		// Character 0 is b7, so acFail is b7 and buzzer is b0.
		boolean acFail = bits.charAt(0) == '1';
		boolean batteryLow = bits.charAt(1) == '1';
		boolean bypassOrAvr = bits.charAt(2) == '1';
		boolean upsFail = bits.charAt(3) == '1';
		boolean lineInteractive = bits.charAt(4) == '1';
		boolean testing = bits.charAt(5) == '1';
		boolean buzzer = bits.charAt(7) == '1';
		// Values are kept in tenths: 49.96 Hz gives 500, and 230.4 V gives 2304.
		int freq = tenth(v[4]);

		setInfo(902, tenth(v[0]));
		setInfo(911, 1);
		setInfo(901, freq);
		setInfo(1003, tenth(v[2]));
		setInfo(1020, 1);
		// The load is truncated: 45.9 % gives 45.
		setInfo(1004, (int) v[3]);
		// on battery there is no input frequency: the output runs at the rated one
		setInfo(1002, acFail && ratedFrequency > 0 ? ratedFrequency : freq);
		setInfo(1022, 1);
		setInfo(802, tenth(v[5]));
		setInfo(803, tenth(v[6]));
		setInfo(712, lineInteractive ? 1 : 0);
		setInfo(750, buzzer ? 1 : 0);
		setInfo(743, workingMode(bits));

		if (acFail)
			setStatus(32);
		else
			clearStatus(32, true);
		if (batteryLow)
			setStatus(128);
		else
			clearStatus(128, true);
		// b5: boost/buck on a line-interactive UPS, bypass on an online one
		int b5 = lineInteractive ? 256 : 64;
		if (bypassOrAvr)
			setStatus(b5);
		else
			clearStatus(b5, true);
		// The other meaning of b5 is cleared, so a change of line type leaves no stale bypass or
		// boost bit.
		clearStatus(lineInteractive ? 64 : 256, true);
		if (upsFail)
			setStatus(1);
		else
			clearStatus(1, true);
		// A load above 100 % sets overload.
		if (v[3] > 100)
			setStatus(1024);
		else
			clearStatus(1024, true);
		if (testing) {
			setTesting();
		} else {
			// If bit 512 is still set, a test was running and has now ended. From then on later
			// polls report 1, and before any test 6.
			if (isStatus(512))
				testResult = 1;
			clearTesting(testResult);
		}
		return 1;
	}

	// working mode (743) of status bits b7..b0, as ThreadHID keeps it: 6 fault, 2 bypass, 5 test, 4 battery, 3 line
	static int workingMode(String bits) {
		// The order matters: fault comes before bypass (online only), then test, battery and line.
		if (bits.charAt(3) == '1')
			return 6;
		if (bits.charAt(2) == '1' && bits.charAt(4) == '0')
			return 2;
		return bits.charAt(5) == '1' ? 5 : bits.charAt(0) == '1' ? 4 : 3;
	}

	// F: "#VVV.V CCC BB.BB FF.F"
	private int setRating(String reply) {
		if (!reply.startsWith("#")) {
			return -1;
		}
		String[] f = reply.substring(1).trim().split(" +");
		if (f.length != 4) {
			return -1;
		}
		int volts;
		int freq;
		try {
			// The rated voltage is rounded to whole volts, so 230.0 gives 230. The frequency is
			// kept in tenths, so 50.0 gives 500.
			volts = (int) Math.round(Double.parseDouble(f[0]));
			freq = tenth(Double.parseDouble(f[3]));
		} catch (NumberFormatException e) {
			return -1;
		}
		// Kept for setQ1, which uses the rated frequency as the output frequency while on battery.
		ratedFrequency = freq;
		setInfo(504, volts);
		setInfo(763, freq);
		return 1;
	}

	// I: "#" company(15) " " model(10) " " version(10)
	private int setIdentity(String reply) {
		// The model starts after "#", 15 characters of company and a space, which is index 17. It
		// is at most 10 characters long.
		if (!reply.startsWith("#") || reply.length() < 18) {
			return -1;
		}
		String model = reply.substring(17, Math.min(27, reply.length())).trim();
		if (model.equals("")) {
			return -1;
		}
		modelName = model;
		util.cclsetUPSInfoData(Monitor1.osName, 502, -1, model, -1L, cclportIndex, upsCounter, -1, 0);
		return 1;
	}

	// QPI: "(PInn", the protocol number nn (2205)
	private int setProtocolId(String reply) {
		// Exactly two digits are needed: "(PI30" gives protocol 30.
		if (!reply.matches("\\(PI\\d\\d")) {
			return -1;
		}
		cclProtocol = Integer.parseInt(reply.substring(3));
		util.cclsetDataIntExt(Monitor1.osName, 2205, cclportIndex, cclProtocol, upsCounter, 0);
		return 1;
	}

	// the n whole numbers of s, or null
	private static int[] numbers(String s, int n) {
		String[] f = s.trim().split(" +");
		if (f.length != n) {
			return null;
		}
		int[] v = new int[n];
		try {
			for (int i = 0; i < n; i++) {
				v[i] = Integer.parseInt(f[i]);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return v;
	}

	// QPAR: "(" and the values of PARAM_KEYS
	private int setParameters(String reply) {
		int[] v = reply.startsWith("(") ? numbers(reply.substring(1), PARAM_KEYS.length) : null;
		if (v == null) {
			return -1;
		}
		for (int i = 0; i < v.length; i++) {
			setInfo(PARAM_KEYS[i], v[i]);
		}
		return 1;
	}

	// QMD: "(b7..b0" and the values of MODULE_KEYS, into UPS moduleIndex of this port; "(NAK": no module
	private int setModule(String reply) {
		// "(", eight bits and a space take 10 characters, so the values begin at index 10.
		int[] v = reply.matches("\\([01]{8} .*") ? numbers(reply.substring(10), MODULE_KEYS.length) : null;
		if (v == null) {
			return -1;
		}
		String bits = reply.substring(1, 9);
		// The first four bits map to 32, 128, 64 and 1 of 701. A module load above 100 % adds
		// 1024.
		int status = (bits.charAt(0) == '1' ? 32 : 0) | (bits.charAt(1) == '1' ? 128 : 0)
				| (bits.charAt(2) == '1' ? 64 : 0) | (bits.charAt(3) == '1' ? 1 : 0) | (v[6] > 100 ? 1024 : 0);
		setModuleInfo(701, status);
		setModuleInfo(743, workingMode(bits));
		for (int i = 0; i < v.length; i++) {
			setModuleInfo(MODULE_KEYS[i], v[i]);
		}
		return 1;
	}

	private void setModuleInfo(int key, int value) {
		util.cclsetUPSInfoData(Monitor1.osName, key, value, "", -1L, cclportIndex, moduleIndex, -1, 0);
	}

	private static int tenth(double v) {
		return (int) Math.round(v * 10);
	}

	private void setInfo(int key, int value) {
		util.cclsetUPSInfoData(Monitor1.osName, key, value, "", -1L, cclportIndex, upsCounter, -1, 0);
	}

	// ---------------------------------------------------------------- modular systems

	/** Protocols 6 (up to 6 modules), 8/17 (8 cabinets of 16 modules), 14/25 (24 inverter modules). */
	boolean isModular() {
		return cclProtocol == 6 || cclProtocol == 8 || cclProtocol == 17 || cclProtocol == 14 || cclProtocol == 25;
	}

	/**
	 * Asks each module that answered before and one more slot in turn (moduleCounter, and
	 * cabinetCounter for protocols 8/17), so that new modules are found and silent ones drop out;
	 * then writes the masks: protocols 6, 14/25: 726 bit k-1 for module k, and for 6 the highest
	 * module number seen in 776; protocols 8/17: 731 of cabinet p bit q for module q+1 in it
	 * (UPS index p*16+q+1), 726 bit p for a cabinet with modules, 732 = 1 (cabinets shown) when
	 * there are more than one.
	 */
	void pollModules() {
		boolean cabinets = cclProtocol == 8 || cclProtocol == 17;
		// Each group holds 16 modules for a cabinet, 6 for protocol 6 and 24 for protocols 14 and
		// 25.
		int perCabinet = cabinets ? 16 : cclProtocol == 6 ? 6 : 24;
		// Example: cabinet 1, module counter 2 gives slot 1*16+2+1 = 19.
		int next = cabinetCounter * 16 + moduleCounter + 1;
		for (int k = 1; k < modulePresent.length; k++) {
			if (modulePresent[k] || k == next) {
				moduleIndex = k;
				// The module number is sent as three digits, so 7 gives "007".
				modulePresent[k] = OrderUPS(45, String.format("%03d", k)) == 1;
			}
		}
		if (++moduleCounter == perCabinet) {
			moduleCounter = 0;
			// Without cabinets the counter stays 0, so the extra slot runs only through the first
			// group.
			cabinetCounter = cabinets ? (cabinetCounter + 1) % 8 : 0;
		}
		int mask = cabinets ? 0 : moduleMask(0, perCabinet);
		for (int p = 0; cabinets && p < 8; p++) {
			int modules = moduleMask(p, 16);
			util.cclsetUPSInfoData(Monitor1.osName, 731, modules, "", -1L, cclportIndex, p, -1, 0);
			mask |= modules != 0 ? 1 << p : 0;
		}
		util.cclsetData(Monitor1.osName, 726, mask, "", cclportIndex, 0);
		if (cabinets) {
			util.cclsetData(Monitor1.osName, 732, Integer.bitCount(mask) > 1 ? 1 : 0, "", cclportIndex, 0);
		} else if (cclProtocol == 6) {
			// 32 minus the leading zeros is the highest module set: mask 0b101 gives 3. The stored
			// maximum never decreases.
			int max = Math.max(util.cclgetDataInt(Monitor1.osName, 776, cclportIndex, 0), 32 - Integer.numberOfLeadingZeros(mask));
			util.cclsetData(Monitor1.osName, 776, max, "", cclportIndex, 0);
		}
	}

	// bit q for each present module q+1 of the first n of cabinet p (UPS index p*16+q+1)
	private int moduleMask(int p, int n) {
		int modules = 0;
		for (int q = 0; q < n; q++) {
			modules |= modulePresent[p * 16 + q + 1] ? 1 << q : 0;
		}
		return modules;
	}

	// ---------------------------------------------------------------- immediate commands

	/** Takes the next queued command of this port/UPS; its index, or -1 when none. */
	int getImmediateCommand() {
		String s = util.cclnextCommand(cclportIndex, upsCounter);
		if (s == null) {
			return -1;
		}
		int c = s.indexOf(':');
		try {
			// An entry without ':' throws, and -1 ends this cycle's command loop.
			int index = Integer.parseInt(s.substring(0, c));
			cmdText = s.substring(c + 1);
			return index;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The full text of the command taken by getImmediateCommand, e.g. "V230". */
	String getCmdString() {
		return cmdText;
	}

	// ---------------------------------------------------------------- status word 701 / 767

	private int statusWord(int key, int ups) {
		int s = util.cclgetUPSInfoInt(Monitor1.osName, key, cclportIndex, ups, -1, 0);
		// A missing word (below 0) counts as 0.
		return s < 0 ? 0 : s;
	}

	private boolean isStatus(int bit) {
		return (statusWord(701, upsCounter) & bit) != 0;
	}

	boolean isCommLost() {
		return sutil.sCheckUPSStatus(statusWord(701, upsCounter), 16) != 0;
	}

	// event written when a bit of 701 is set / cleared, 0 none
	public static int setEventId(int bit) {
		switch (bit) {
		case 1: return 3;
		case 16: return 5;
		case 32: return 16;
		case 64: return 7;
		case 128: return 1;
		case 512: return 1095;
		case 1024: return 4;
		}
		return 0;
	}

	public static int clearEventId(int bit) {
		switch (bit) {
		case 1: return 9;
		case 16: return 6;
		case 32: return 17;
		case 64: return 21;
		case 128: return 2;
		case 512: return 20;
		case 1024: return 22;
		}
		return 0;
	}

	/** Sets a bit of 701; a new bit writes its event. */
	void setStatus(int bit) {
		int s = statusWord(701, upsCounter);
		// A bit that is already set writes no second event.
		if ((s & bit) == bit) {
			return;
		}
		setInfo(701, s | bit);
		if (setEventId(bit) != 0) {
			util.cclwriteLastEvent(setEventId(bit), cclportIndex, upsCounter);
		}
	}

	void clearStatus(int bit) {
		clearStatus(bit, false);
	}

	/**
	 * Clears a bit of 701 (a missing word becomes 0); with raiseEvent a bit that was set writes
	 * its restore event.
	 */
	void clearStatus(int bit, boolean raiseEvent) {
		int s = util.cclgetUPSInfoInt(Monitor1.osName, 701, cclportIndex, upsCounter, -1, 0);
		// A missing word is started at 0 without an event.
		if (s < 0) {
			setInfo(701, 0);
			return;
		}
		if ((s & bit) == 0) {
			return;
		}
		setInfo(701, s & ~bit);
		if (raiseEvent && clearEventId(bit) != 0) {
			util.cclwriteLastEvent(clearEventId(bit), cclportIndex, upsCounter);
		}
	}

	void setExtendStatus(int bit) {
		int s = statusWord(767, upsCounter);
		if ((s & bit) != bit) {
			setInfo(767, s | bit);
		}
	}

	void clearExtendStatus(int bit, boolean raiseEvent) {
		int s = util.cclgetUPSInfoInt(Monitor1.osName, 767, cclportIndex, upsCounter, -1, 0);
		if (s < 0) {
			setInfo(767, 0);
		} else if ((s & bit) != 0) {
			setInfo(767, s & ~bit);
		}
	}

	/** Communication is back: clears bit 16 of UPS upsIndex with event 6. */
	void restoreComm(int upsIndex) {
		int s = statusWord(701, upsIndex);
		if ((s & 16) != 0) {
			// The UPS index is written directly because upsIndex may differ from upsCounter.
			util.cclsetUPSInfoData(Monitor1.osName, 701, s & ~16, "", -1L, cclportIndex, upsIndex, -1, 0);
			util.cclwriteLastEvent(6, cclportIndex, upsIndex);
		}
	}

	/** Battery test running: 601 = 5, bit 512 (event 1095). */
	void setTesting() {
		setInfo(601, 5);
		setStatus(512);
	}

	/** No test running: 601 = result, bit 512 cleared (event 20 when a test ended). */
	void clearTesting(int result) {
		setInfo(601, result);
		clearStatus(512, true);
	}

	/** The test failed: event 45 once. */
	void setTestFail() {
		// Event 45 is written once, until clearTestFail resets it.
		if (!testFailed) {
			testFailed = true;
			util.cclwriteLastEvent(45, cclportIndex, upsCounter);
		}
	}

	void clearTestFail() {
		testFailed = false;
	}

	// ---------------------------------------------------------------- port probe

	/** true when a UPS answers Q1 on that serial port at 2400 baud. */
	public static boolean probeSerial(String portName) {
		// Port index -1 skips the settings setup, so the probe leaves the port table untouched.
		ThreadCom1 t = new ThreadCom1(0L, -1, 0, portName, 2400);
		t.openBBPort(2400);
		if (t.isOutputStreamNull()) {
			return false;
		}
		String reply = t.sendCommand(UpsProt.command[1] + UpsProt.commandEnd, 1);
		t.closeBBPort();
		return q1Fields(reply.trim()) != null;
	}
}
