package monitor1;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import monitor1.action.Shutdown;
import monitor1.log.Debug;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import upsshare.sutil;

/**
 * The monitor's SNMP agent: answers managers on other hosts, takes their writes and commands,
 * announces this host by traps and takes shutdown requests of other monitors.
 *
 * Wire format (manager2.masnmputil / replySNMPMgr / trapSNMPMgr are written from it)
 * - SNMPv2c over UDP, community "public". The agent listens on <ups.localhost>:2198
 *   (SNMPMgr.SNMPPort); traps go to port 2199 (SNMPMgr.SNMPUsePort).
 * - Every OID is under P = 1.3.6.1.4.1.99999.2198; the arguments of a request are the sub-ids after
 *   the operation number. Every value is an OctetString of UTF-8 text.
 * - Store entries travel as text lines (value last, so it may hold commas):
 *     gi,<key>,<index>,<int>                 global int     (util.cclgetDataInt / cclsetData)
 *     gs,<key>,<index>,<text>                global string  (util.cclgetDataString / cclsetData)
 *     ui,<key>,<port>,<ups>,<sub>,<int>      per-UPS int    (cclgetUPSInfoInt / cclsetUPSInfoData)
 *     us,<key>,<port>,<ups>,<sub>,<text>     per-UPS string (cclgetUPSInfoString / cclsetUPSInfoData)
 *     xi,<key>,<port>,<ups>,<int>            port+UPS int   (cclgetDataIntExt / cclsetDataIntExt)
 *   Index -1 = scalar, sub -1 = no sub-index. A missing int is -1, a missing string is empty.
 * - Answers: one varbind per entry, OID = request OID + "." + n (n = 1, 2, ...), in order.
 *   Refused writes answer error status noAccess (6), unknown requests genErr (5).
 *
 * GET P.1.<port>.<ups>            group read (any group: SNMPMgr.GROUP_*_ARRAY or 2, 3, 7, 29 ...):
 *                                 the global keys (GLOBAL_INT, GLOBAL_STRING), the port table
 *                                 (2201, 2202[i], 2209[i], and 2203, 726, 732, 776 per port 0-4),
 *                                 for every UPS of every port its tree entries (2204, 2205, 502,
 *                                 2212, 511, 510, 701, 765, 767, 743; modules of protocols 6/8/17:
 *                                 731 per cabinet, 701 per module number), then every key of
 *                                 UPS_INT, UPS_STRING and SUB_KEYS for the asked port/UPS.
 * GET P.2.<log>                   record count of a log (log 1 = data log UPSDATA.CSV, key 102;
 *                                 2 = event log UPSEVENT.CSV, key 103): one entry "<count>"
 *                                 (group 13 → key 310 on the manager side).
 * GET P.2.<log>.<offset>.<count>  a page of records (group 44): the raw CSV lines offset ..
 *                                 offset+count-1 (0-based, file order, newest last); fewer at the
 *                                 end. A page of up to 200 records fits one answer.
 * SET P.3.<n> = entry             writes (masetRemoteGroupData, masetRemoteOutputVoltRating (ui 504),
 *                                 setremoteGroupDataModelSantak (us 502, ui 807, ui 808) ...): each
 *                                 varbind holds one entry line as above, stored in buffer 0; a
 *                                 write of key 261 is saved at once (util.tool.mWriteCFG).
 *                                 Only while key 261 == 1.
 * SET P.4.<port>.<ups> = command  long command ("CF50", "V230", "T" ...), queued with
 *                                 util.cclqueueCommand for the UPS thread; the command index is the
 *                                 longest UpsProt.command text the command starts with (-1: none).
 *                                 Only while key 261 == 1.
 * SET P.5 = ""                    save the settings (masetsusWriteCFG): key 116 := 7 (re-apply, as
 *                                 the local settings dialog does) and util.tool.mWriteCFG.
 *                                 Only while key 261 == 1.
 * SET P.6 = <sender address>      shutdown request of another monitor (sendShutdownRequest).
 *                                 Taken only when key 263 == 1 and the UDP sender address is in
 *                                 key 299 (space-separated); handed to Shutdown.remoteShutdown.
 * TRAP (v2c) to <1927[i]>:2199    presence, every TRAP_SECONDS while key 101 == 1, for each of the
 *                                 1926 broadcast entries, sent from the agent socket:
 *                                 sysUpTime, snmpTrapOID = P.7, P.7.1 = host name, P.7.2 = address.
 */
public class SNMPAgent implements CommandResponder {
	static final String PREFIX = "1.3.6.1.4.1.99999.2198";
	static final OID PREFIX_OID = new OID(PREFIX);
	static final OctetString COMMUNITY = new OctetString("public");
	// SNMPMgr.SNMPPort / SNMPUsePort; tests move the agent port when 2198 is taken
	static int agentPort = 2198;
	static final int MANAGER_PORT = 2199;
	static final int TRAP_SECONDS = 5;

	static final int[] GLOBAL_INT = {101, 107, 204, 205, 210, 211, 212, 236, 261, 262, 263,
			302, 303, 304, 1103};
	static final int[] GLOBAL_STRING = {124, 235, 264, 299, 1304};
	static final int[] PORT_KEYS = {2203, 726, 732, 776};
	static final int[] UPS_INT = {501, 504, 508, 510, 601, 701, 712, 713, 714, 715, 716, 720,
			721, 722, 728, 729, 737, 738, 739, 740, 743, 747, 749, 750, 754, 763, 764, 765, 767,
			801, 802, 803, 805, 806, 807, 808, 809, 810, 811, 812, 813, 815, 816, 819, 820, 823,
			824, 825, 826, 827, 828, 829, 830, 901, 902, 906, 907, 909, 910, 911, 912, 1002, 1003,
			1004, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014, 1015, 1016, 1017, 1020, 1022,
			1031};
	static final int[] UPS_STRING = {220, 502, 509, 511, 2212};
	// per-UPS int keys with sub-indexes 0 .. n-1: {key, n}
	static final int[][] SUB_KEYS = {{1024, 2}, {1025, 2}, {1026, 2}, {1027, 3}};

	// the running agent; a new one (osName 29 restarts the monitor in-process) ends it first
	static SNMPAgent running;

	Snmp snmp;
	Thread trapThread;
	long startTime = System.currentTimeMillis();

	public SNMPAgent() {
		// The old agent still holds the same UDP port, so it is closed before this one binds.
		if (running != null) {
			running.stop();
		}
		running = this;
		try {
			InetAddress local = InetAddress.getByName(sutil.getLocalHostAddressUpdated());
			snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(local, agentPort)));
			snmp.addCommandResponder(this);
			snmp.listen();
		} catch (IOException e) {
			Debug.errorLog("SNMPAgent not started: " + e);
			// With snmp null, no trap thread is started and stop() has no socket to close.
			snmp = null;
			return;
		}
		// Traps are sent from the listening socket, so managers see the agent address and port as
		// the sender.
		trapThread = new Thread(this::sendTraps, "SNMPAgent traps");
		trapThread.setDaemon(true);
		trapThread.start();
	}

	/** Closes the socket and ends the trap thread. */
	void stop() {
		if (trapThread != null) {
			trapThread.interrupt();
		}
		try {
			if (snmp != null) {
				snmp.close();
			}
		} catch (IOException e) {
		}
		if (running == this) {
			running = null;
		}
	}

	public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		// Only GET and SET PDUs from IP peers are answered. Anything else is left unmarked for
		// other responders.
		if (request == null || request.size() == 0 || !(event.getPeerAddress() instanceof IpAddress)
				|| request.getType() != PDU.GET && request.getType() != PDU.SET) {
			return;
		}
		// The event is marked before answering, so a request that then fails is still not passed
		// on to another responder.
		event.setProcessed(true);
		String from = ((IpAddress) event.getPeerAddress()).getInetAddress().getHostAddress();
		PDU reply = new PDU();
		reply.setType(PDU.RESPONSE);
		reply.setRequestID(request.getRequestID());
		int status;
		try {
			status = answer(request, from, reply);
		} catch (RuntimeException e) {
			Debug.errorLog("SNMPAgent: " + e);
			status = PDU.genErr;
		}
		// An error response carries the request bindings with error index 1, not a partial answer.
		if (status != PDU.noError) {
			reply.clear();
			reply.setRequestID(request.getRequestID());
			reply.addAll(request.getVariableBindings());
			reply.setErrorStatus(status);
			reply.setErrorIndex(1);
		} else if (reply.getBERLength() > event.getMaxSizeResponsePDU()) {
			reply.clear();
			reply.setRequestID(request.getRequestID());
			reply.setErrorStatus(PDU.tooBig);
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
					reply, event.getMaxSizeResponsePDU(), event.getStateReference(),
					new StatusInformation());
		} catch (Exception e) {
			Debug.errorLog("SNMPAgent reply: " + e);
		}
	}

	/** Carries out one request; fills reply and returns its error status. */
	private int answer(PDU request, String from, PDU reply) {
		OID oid = request.get(0).getOid();
		// The OID must be longer than the prefix so that it can carry an operation number.
		if (!oid.startsWith(PREFIX_OID) || oid.size() <= PREFIX_OID.size()) {
			return PDU.genErr;
		}
		int op = oid.get(PREFIX_OID.size());
		// Example: P.2.1.0.50 gives op 2 and arg {1, 0, 50}, a page of 50 data-log records
		// starting at record 0.
		int[] arg = new int[oid.size() - PREFIX_OID.size() - 1];
		for (int i = 0; i < arg.length; i++) {
			arg[i] = oid.get(PREFIX_OID.size() + 1 + i);
		}
		boolean set = request.getType() == PDU.SET;
		int os = Monitor1.osName;
		List<String> out = new ArrayList<>();
		if (!set && op == 1 && arg.length == 2) {
			readGroup(arg[0], arg[1], out);
		} else if (!set && op == 2 && (arg.length == 1 || arg.length == 3)) {
			List<String> lines = readLog(arg[0]);
			if (arg.length == 1) {
				out.add(String.valueOf(lines.size()));
			} else {
				// The page stops at the end of the log. A negative offset throws, and processPdu
				// then answers genErr.
				for (int i = arg[1]; i < lines.size() && i < arg[1] + arg[2]; i++) {
					out.add(lines.get(i));
				}
			}
		} else if (set && op == 6) {
			// Spaces are added at both ends so an address matches only a whole entry of the list,
			// never part of a longer address.
			String allowed = " " + util.cclgetDataString(os, 299, -1, 0).trim() + " ";
			// The check uses the UDP sender address. The text in the varbind plays no part in it.
			if (util.cclgetDataInt(os, 263, -1, 0) != 1 || !allowed.contains(" " + from + " ")) {
				Debug.out("SNMPAgent: shutdown request from " + from + " refused");
				return PDU.noAccess;
			}
			Shutdown.instance.remoteShutdown(from);
		} else if (set && (op == 3 || op == 4 || op == 5)) {
			// Key 261 is read only once, so a batch that writes 261 = 0 still applies its later
			// entries.
			if (util.cclgetDataInt(os, 261, -1, 0) != 1) {
				return PDU.noAccess;
			}
			if (op == 3) {
				// Entries are stored one by one. A bad line throws after the earlier ones are
				// already stored, and the reply is then genErr.
				for (VariableBinding vb : request.getVariableBindings()) {
					String entry = text(vb);
					writeEntry(entry);
					if (entry.startsWith("gi,261,")) {
						util.tool.mWriteCFG(os);
					}
				}
			} else if (op == 4 && arg.length == 2) {
				String command = text(request.get(0));
				// arg[0] is the port and arg[1] the UPS. An unknown command is still queued, with
				// index -1.
				util.cclqueueCommand(arg[0], arg[1], commandIndex(command), command);
			} else if (op == 5) {
				util.cclsetData(os, 116, 7, "", -1, 0);
				util.tool.mWriteCFG(os);
			} else {
				return PDU.genErr;
			}
		} else {
			return PDU.genErr;
		}
		if (set) {
			// A successful SET answers with the bindings it received.
			reply.addAll(request.getVariableBindings());
		}
		for (int i = 0; i < out.size(); i++) {
			// Entry n answers at the request OID + .n, for example P.1.0.0.1, P.1.0.0.2 and so on.
			reply.add(new VariableBinding(new OID(oid).append(i + 1), text(out.get(i))));
		}
		return PDU.noError;
	}

	/** The entries of a group read for port/UPS (see the wire format above). */
	static void readGroup(int port, int ups, List<String> out) {
		int os = Monitor1.osName;
		for (int key : GLOBAL_INT) {
			out.add("gi," + key + ",-1," + util.cclgetDataInt(os, key, -1, 0));
		}
		for (int key : GLOBAL_STRING) {
			out.add("gs," + key + ",-1," + util.cclgetDataString(os, key, -1, 0));
		}
		// A port count of -1 or 0 adds only this line.
		int ports = util.cclgetDataInt(os, 2201, -1, 0);
		out.add("gi,2201,-1," + ports);
		for (int i = 0; i < ports; i++) {
			out.add("gs,2202," + i + "," + util.cclgetDataString(os, 2202, i, 0));
			out.add("gi,2209," + i + "," + util.cclgetDataInt(os, 2209, i, 0));
		}
		// All five port slots are always reported, whether or not 2201 counts them.
		for (int p = 0; p < 5; p++) {
			for (int key : PORT_KEYS) {
				out.add("gi," + key + "," + p + "," + util.cclgetDataInt(os, key, p, 0));
			}
			int count = util.cclgetDataInt(os, 2203, p, 0);
			for (int j = 0; j < count; j++) {
				readTree(p, j, out);
			}
		}
		for (int key : UPS_INT) {
			out.add(upsInt(key, port, ups, -1));
		}
		for (int key : UPS_STRING) {
			out.add(upsString(key, port, ups, -1));
		}
		for (int[] k : SUB_KEYS) {
			for (int sub = 0; sub < k[1]; sub++) {
				out.add(upsInt(k[0], port, ups, sub));
			}
		}
		// the last two events of the UPS (util.cclwriteLastEvent), drawn by the views
		for (int sub = 0; sub < 2; sub++) {
			out.add(upsInt(util.KEY_LAST_EVENT_ID, port, ups, sub));
			out.add(upsString(util.KEY_LAST_EVENT_TEXT, port, ups, sub));
		}
	}

	/** What the manager's tree shows of UPS j on port p: name parts, status and modules. */
	private static void readTree(int p, int j, List<String> out) {
		int os = Monitor1.osName;
		int protocol = util.cclgetDataIntExt(os, 2205, p, 0, j);
		out.add("xi,2204," + p + "," + j + "," + util.cclgetDataIntExt(os, 2204, p, 0, j));
		out.add("xi,2205," + p + "," + j + "," + protocol);
		for (int key : new int[] {502, 2212, 511}) {
			out.add(upsString(key, p, j, -1));
		}
		for (int key : new int[] {510, 701, 765, 767, 743}) {
			out.add(upsInt(key, p, j, -1));
		}
		int present = util.cclgetDataInt(os, 726, p, 0);
		// A mask of -1 means there are no module data, so only the fixed tree entries are sent.
		if (present == -1) {
			return;
		}
		if (protocol == 6) {
			// 726 = module-present mask, module q at UPS argument q+1
			for (int q = 0; q < 6; q++) {
				if ((present & (1 << q)) != 0) {
					// Bit 0 of the mask is module 1, so module q is read at UPS index q+1.
					out.add(upsInt(701, p, q + 1, -1));
				}
			}
		} else if (protocol == 8 || protocol == 17) {
			// 726 = cabinet-present mask, 731 = module mask of a cabinet, module at cab*16+mod+1
			for (int c = 0; c < 8; c++) {
				if ((present & (1 << c)) != 0) {
					int modules = util.cclgetUPSInfoInt(os, 731, p, c, -1, 0);
					out.add("ui,731," + p + "," + c + ",-1," + modules);
					for (int q = 0; q < 16 && modules != -1; q++) {
						if ((modules & (1 << q)) != 0) {
							// Example: cabinet 2, mask bit 3 gives UPS index 2*16+3+1 = 36.
							out.add(upsInt(701, p, c * 16 + q + 1, -1));
						}
					}
				}
			}
		}
	}

	private static String upsInt(int key, int port, int ups, int sub) {
		return "ui," + key + "," + port + "," + ups + "," + sub + ","
				+ util.cclgetUPSInfoInt(Monitor1.osName, key, port, ups, sub, 0);
	}

	private static String upsString(int key, int port, int ups, int sub) {
		return "us," + key + "," + port + "," + ups + "," + sub + ","
				+ util.cclgetUPSInfoString(Monitor1.osName, key, port, ups, sub, 0);
	}

	/** Stores one entry line of a write into buffer 0. */
	static void writeEntry(String entry) {
		int os = Monitor1.osName;
		// The split limit keeps commas in the value. "us,502,0,0,-1,A,B" gives six fields, the
		// last being "A,B".
		String[] f = entry.split(",", entry.startsWith("u") ? 6 : entry.startsWith("x") ? 5 : 4);
		int key = Integer.parseInt(f[1]);
		switch (f[0]) {
		case "gi":
			util.cclsetData(os, key, Integer.parseInt(f[3]), "", Integer.parseInt(f[2]), 0);
			break;
		case "gs":
			util.cclsetData(os, key, -1, f[3], Integer.parseInt(f[2]), 0);
			break;
		case "ui":
			// Line order is port, ups, sub, value. The call takes the value first.
			util.cclsetUPSInfoData(os, key, Integer.parseInt(f[5]), "", -1L, Integer.parseInt(f[2]),
					Integer.parseInt(f[3]), Integer.parseInt(f[4]), 0);
			break;
		case "us":
			util.cclsetUPSInfoData(os, key, -1, f[5], -1L, Integer.parseInt(f[2]),
					Integer.parseInt(f[3]), Integer.parseInt(f[4]), 0);
			break;
		case "xi":
			// cclsetDataIntExt takes key, port, value, ups, so f[4] (the value) comes before f[3]
			// (the UPS).
			util.cclsetDataIntExt(os, key, Integer.parseInt(f[2]), Integer.parseInt(f[4]),
					Integer.parseInt(f[3]), 0);
			break;
		default:
			// An unknown tag, like a bad number, throws. processPdu turns this into genErr.
			throw new IllegalArgumentException("bad entry " + entry);
		}
	}

	/** Index of the longest UpsProt.command text that the command starts with, or -1. */
	static int commandIndex(String command) {
		int found = -1;
		for (int i = 0; i < UpsProt.command.length; i++) {
			String c = UpsProt.command[i];
			// The longest match wins, so a command text that is a prefix of another does not take
			// that other command's index.
			if (c != null && c.length() > 0 && command.startsWith(c)
					&& (found == -1 || c.length() > UpsProt.command[found].length())) {
				found = i;
			}
		}
		return found;
	}

	/** The non-empty lines of the data log (1) or event log (2). */
	private static List<String> readLog(int log) {
		List<String> lines = new ArrayList<>();
		String path = util.cclgetDataString(Monitor1.osName, log == 1 ? 102 : 103, -1, 0);
		// A log number other than 1 or 2, or an empty path, gives an empty log with count 0.
		if (log != 1 && log != 2 || path.equals("")) {
			return lines;
		}
		try {
			// the data log is written in the platform charset (ThreadTimer), the event log in UTF-8 (util)
			String all = new String(Files.readAllBytes(Paths.get(path)), log == 1 ? Charset.defaultCharset() : StandardCharsets.UTF_8);
			// Both CRLF and LF line ends are accepted. Empty lines are dropped, so counts and
			// offsets skip them.
			for (String line : all.split("\r?\n")) {
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
		}
		return lines;
	}

	/** Every TRAP_SECONDS a presence trap to each broadcast address while the monitor runs. */
	private void sendTraps() {
		// stop() interrupts the thread. An interrupt during the sleep returns at once.
		while (!Thread.currentThread().isInterrupted()) {
			int os = Monitor1.osName;
			if (util.cclgetDataInt(os, 101, -1, 0) == 1) {
				PDU trap = new PDU();
				trap.setType(PDU.NOTIFICATION);
				trap.add(new VariableBinding(SnmpConstants.sysUpTime,
						new TimeTicks((System.currentTimeMillis() - startTime) / 10)));
				trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(PREFIX + ".7")));
				trap.add(new VariableBinding(new OID(PREFIX + ".7.1"), text(sutil.getLocalHostNameUpdated(os))));
				trap.add(new VariableBinding(new OID(PREFIX + ".7.2"), text(sutil.getLocalHostAddressUpdated())));
				// Key 1926 holds the number of broadcast entries, and key 1927 holds one address
				// per index.
				int count = util.cclgetDataInt(os, 1926, -1, 0);
				for (int i = 0; i < count; i++) {
					try {
						// A failed send is logged, and the remaining addresses are still tried.
						snmp.notify(trap, target(util.cclgetDataString(os, 1927, i, 0), MANAGER_PORT));
					} catch (IOException e) {
						Debug.out("SNMPAgent trap: " + e);
					}
				}
			}
			try {
				Thread.sleep(TRAP_SECONDS * 1000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Asks the monitor at ip to shut its host down (SET P.6 from this host's address).
	 * True when that agent took the request.
	 */
	public static boolean sendShutdownRequest(String ip) {
		Snmp client = null;
		try {
			String local = sutil.getLocalHostAddressUpdated();
			// Port 0 lets the system pick a free port. Binding to the local address makes the
			// sender match the address the remote host lists in its key 299.
			client = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(local), 0)));
			client.listen();
			PDU pdu = new PDU();
			pdu.setType(PDU.SET);
			pdu.add(new VariableBinding(new OID(PREFIX + ".6"), text(local)));
			ResponseEvent<UdpAddress> r = client.send(pdu, target(ip, agentPort));
			// A null response means no answer within the timeout and retry of target().
			return r != null && r.getResponse() != null && r.getResponse().getErrorStatus() == PDU.noError;
		} catch (IOException e) {
			Debug.out("SNMPAgent shutdown request to " + ip + ": " + e);
			return false;
		} finally {
			try {
				if (client != null) {
					client.close();
				}
			} catch (IOException e) {
			}
		}
	}

	static CommunityTarget<UdpAddress> target(String ip, int port) throws IOException {
		CommunityTarget<UdpAddress> t = new CommunityTarget<>(new UdpAddress(InetAddress.getByName(ip), port), COMMUNITY);
		t.setVersion(SnmpConstants.version2c);
		// A 3 s timeout with one retry waits about 6 s at most before giving up.
		t.setTimeout(3000);
		t.setRetries(1);
		return t;
	}

	static OctetString text(String s) {
		return new OctetString(s.getBytes(StandardCharsets.UTF_8));
	}

	static String text(VariableBinding vb) {
		// A value that is not an OctetString throws ClassCastException, which is answered as
		// genErr.
		return new String(((OctetString) vb.getVariable()).getValue(), StandardCharsets.UTF_8);
	}
}
