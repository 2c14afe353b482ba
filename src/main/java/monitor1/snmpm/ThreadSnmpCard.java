package monitor1.snmpm;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import monitor1.Monitor1;
import monitor1.SnmpUtil;
import monitor1.ThreadCom1;
import monitor1.util;
import monitor1.log.Debug;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import upsshare.sutil;

/**
 * Polls the SNMP UPS cards of the SNMP device list (keys 4004-4007, data-buffer index 4101) and
 * takes their traps. Each card is read with SNMP v2c GET (community "public", port 161) for the
 * RFC 1628 UPS-MIB values below; the alarm table is walked when upsAlarmsPresent > 0.
 * The values go to buffer 0 at the card's buffer index b, under the numbers of the per-UPS keys
 * (as the manager's view 3 reads them): 4116 status (701 bits: 1 UPS fail, 16 comm lost, 32 AC
 * fail, 64 bypass, 128 battery low, 256 AVR, 1024 overload; the same word in 701), 4315 extended
 * status (long: bit 1<<n for well-known alarm n of upsWellKnownAlarms that 4116 has no bit for;
 * the same as int in 767), 743 mode (3 line, 4 battery, 2 bypass, 9 output off), 502 model,
 * 2212 serial number (upsIdentName), 902 input volts, 901 input frequency, 911 input lines,
 * 1003 output volts, 1002 output frequency, 1020 output lines, 1004 load %, 806 battery %,
 * 802 battery volts, 803 battery temperature (tenths: V, Hz, deg C), 805 remaining seconds.
 * A card that does not answer keeps its values and gets bit 16. A change of a status bit is
 * logged as an SNMP event (SnmpUtil.cclwriteSnmpEvent).
 * Every card is read every POLL_SECONDS, at once when the SNMP list changed (key 146), when
 * the manager opens its view (4120/4121 = 1, cleared here) and when it sends a trap.
 * Traps are taken on ups.localhost at RmiTool.getSnmpTrapPort(), reopened on isReopenSnmp().
 */
public class ThreadSnmpCard extends Thread implements CommandResponder {
	static final int POLL_SECONDS = 10;
	static final int TIMEOUT = 1000;
	static final String UPS = "1.3.6.1.2.1.33.1.";
	// the GET of one poll, in this order
	static final OID[] VALUES = {
		new OID(UPS + "1.2.0"),		// 0 upsIdentModel
		new OID(UPS + "1.5.0"),		// 1 upsIdentName
		new OID(UPS + "2.1.0"),		// 2 upsBatteryStatus: 2 normal, 3 low, 4 depleted
		new OID(UPS + "2.3.0"),		// 3 upsEstimatedMinutesRemaining
		new OID(UPS + "2.4.0"),		// 4 upsEstimatedChargeRemaining %
		new OID(UPS + "2.5.0"),		// 5 upsBatteryVoltage 0.1 V
		new OID(UPS + "2.7.0"),		// 6 upsBatteryTemperature deg C
		new OID(UPS + "3.2.0"),		// 7 upsInputNumLines
		new OID(UPS + "3.3.1.2.1"),	// 8 upsInputFrequency 0.1 Hz, line 1
		new OID(UPS + "3.3.1.3.1"),	// 9 upsInputVoltage V, line 1
		new OID(UPS + "4.1.0"),		// 10 upsOutputSource: 2 none, 3 normal, 4 bypass, 5 battery, 6 booster, 7 reducer
		new OID(UPS + "4.2.0"),		// 11 upsOutputFrequency 0.1 Hz
		new OID(UPS + "4.3.0"),		// 12 upsOutputNumLines
		new OID(UPS + "4.4.1.2.1"),	// 13 upsOutputVoltage V, line 1
		new OID(UPS + "4.4.1.5.1"),	// 14 upsOutputPercentLoad, line 1
		new OID(UPS + "6.1.0"),		// 15 upsAlarmsPresent
	};
	static final OID ALARM_DESCR = new OID(UPS + "6.2.1.2");
	static final OID WELL_KNOWN = new OID(UPS + "6.3");
	// well-known alarm -> status bit: general fault, on battery, input bad, on bypass, low and depleted battery, overload, communications lost
	static final int[][] ALARM_BITS = { {18, 1}, {2, 32}, {6, 32}, {9, 64}, {3, 128}, {4, 128}, {8, 1024}, {20, 16} };
	// upsAlarmDiagnosticTestFailed (extended status) -> battery test failed
	static final int ALARM_TEST_FAILED = 19;

	/**
	 * Shared by every poll and created on first use in getPollSnmp; traps have their own trapSnmp.
	 */
	static Snmp pollSnmp;

	Snmp trapSnmp;
	/**
	 * Cleared by stopThread from another thread.
	 */
	volatile boolean running = true;
	// addresses of the cards that sent a trap
	final LinkedBlockingQueue<String> traps = new LinkedBlockingQueue<String>();
	// buffer indexes read so far
	final Set<Integer> polled = new HashSet<Integer>();

	public ThreadSnmpCard() {
		super("SNMP cards");
		setDaemon(true);
	}

	/** The port the cards answer on: 161, or system property ups.snmp.cardport (tests, stand-ins). */
	static int getCardPort() {
		return Integer.getInteger("ups.snmp.cardport", 161);
	}

	public void run() {
		openTrap();
		// 0 makes the first round read every card.
		long nextPoll = 0;
		while (running) {
			int os = Monitor1.osName;
			try {
				// The flag is cleared before reopening, so a request made while the port is
				// reopened is seen next round.
				if (Monitor1.myServerObject.isReopenSnmp()) {
					Monitor1.myServerObject.setReopenSnmp(false);
					openTrap();
				}
			} catch (Exception e) {
			}
			if (util.cclgetDataInt(os, 146, -1, 0) == 1) {
				util.cclsetData(os, 146, 0, "", -1, 0);
				// A changed list is read in full this round.
				nextPoll = 0;
			}
			boolean all = System.currentTimeMillis() >= nextPoll;
			if (all) {
				nextPoll = System.currentTimeMillis() + POLL_SECONDS * 1000L;
			}
			Set<String> trapped = new HashSet<String>();
			// Drained into a set, so several traps from one card in a round give one read.
			traps.drainTo(trapped);
			Set<Integer> listed = new HashSet<Integer>();
			int n = util.cclgetDataInt(os, 4004, -1, 0);
			for (int i = 0; i < n && running; i++) {
				int b = util.cclgetDataInt(os, 4101, i, 0);
				listed.add(b);
				boolean viewed = util.cclgetDataInt(os, 4120, b, 0) == 1 || util.cclgetDataInt(os, 4121, b, 0) == 1;
				if (viewed) {
					// Cleared here, so opening the view gives one read, not one per round.
					util.cclsetData(os, 4120, 0, "", b, 0);
					util.cclsetData(os, 4121, 0, "", b, 0);
				}
				// A trap matches only when key 4006 holds the card's address in the same text form
				// as the trap's sender.
				if (all || viewed || trapped.contains(util.cclgetDataString(os, 4006, i, 0))) {
					pollCard(i);
				}
			}
			// a deleted card leaves nothing behind for the next card at its index
			for (Integer b : new HashSet<Integer>(polled)) {
				if (!listed.contains(b)) {
					clearCard(b);
					polled.remove(b);
				}
			}
			polled.addAll(listed);
			// a second, or less when a trap comes (it stays queued for the next round)
			try {
				String ip = traps.poll(1, TimeUnit.SECONDS);
				if (ip != null) {
					traps.add(ip);
				}
			} catch (InterruptedException e) {
				// stopThread interrupts this wait, which ends the thread at once.
				return;
			}
		}
	}

	public void stopThread() {
		running = false;
		interrupt();
		closeTrap();
	}

	/** (Re)binds the trap receiver to ups.localhost at the trap port (key 4010). */
	synchronized void openTrap() {
		// Closed first so the port is free again before it is bound.
		closeTrap();
		int port = RmiTool.getSnmpTrapPort();
		try {
			InetAddress local = InetAddress.getByName(sutil.getLocalHostAddressUpdated());
			trapSnmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(local, port)));
			trapSnmp.addCommandResponder(this);
			trapSnmp.listen();
		} catch (Exception e) {
			// Without a receiver the cards are still read every POLL_SECONDS.
			trapSnmp = null;
			Debug.errorLog("SNMP trap port " + port + " not opened: " + e);
		}
	}

	synchronized void closeTrap() {
		if (trapSnmp != null) {
			try {
				trapSnmp.close();
			} catch (Exception e) {
			}
			trapSnmp = null;
		}
	}

	/** A trap (v1 or v2c) from a card: that card is read at once. */
	public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
		PDU pdu = e.getPDU();
		if (pdu != null && (pdu.getType() == PDU.TRAP || pdu.getType() == PDU.V1TRAP)
				&& e.getPeerAddress() instanceof IpAddress) {
			// Queueing the address also ends the one-second wait in run().
			traps.add(((IpAddress) e.getPeerAddress()).getInetAddress().getHostAddress());
			e.setProcessed(true);
		}
	}

	/** Reads card i of the SNMP list into the store at its buffer index and logs the changes. */
	public static synchronized void pollCard(int device) {
		int os = Monitor1.osName;
		String ip = util.cclgetDataString(os, 4006, device, 0);
		int b = util.cclgetDataInt(os, 4101, device, 0);
		if (b < 0 || "".equals(ip)) {
			return;
		}
		// A missing value (-1) counts as no bits; -1 has every bit set and would log each bit as
		// changed.
		int oldStatus = Math.max(0, util.cclgetDataInt(os, 4116, b, 0));
		long oldExt = Math.max(0, getLong(4315, b));
		int status;
		long ext;
		PDU r = request(ip, PDU.GET, VALUES);
		if (r == null) {
			// No answer: the old bits plus 16; every other value stays as it was.
			status = oldStatus | 16;
			ext = oldExt;
		} else {
			Variable[] v = new Variable[VALUES.length];
			for (int i = 0; i < v.length; i++) {
				// request() returns only replies with one binding per OID, so all 16 indexes
				// exist.
				v[i] = r.get(i).getVariable();
			}
			status = 0;
			ext = 0;
			// A missing count (-1) skips the alarm walk.
			if (num(v[15]) > 0) {
				for (int alarm : alarms(ip)) {
					int bit = 0;
					for (int[] a : ALARM_BITS) {
						if (a[0] == alarm) {
							bit = a[1];
						}
					}
					if (bit != 0) {
						status |= bit;
					} else if (alarm < 64) {
						ext |= 1L << alarm;
					}
				}
			}
			int source = num(v[10]);
			// Any other source, or a missing one, stores mode -1.
			int mode = -1;
			if (source == 2) {
				mode = 9;
			} else if (source == 3 || source == 6 || source == 7) {
				mode = 3;
			} else if (source == 4) {
				mode = 2;
				status |= 64;
			} else if (source == 5) {
				mode = 4;
				status |= 32;
			}
			// Booster and reducer run on line, with the AVR bit.
			if (source == 6 || source == 7) {
				status |= 256;
			}
			if (num(v[2]) == 3 || num(v[2]) == 4) {
				status |= 128;
			}
			util.cclsetData(os, 502, -1, text(v[0]), b, 0);
			util.cclsetData(os, 2212, -1, text(v[1]), b, 0);
			util.cclsetData(os, 743, mode, "", b, 0);
			// Minutes to seconds, e.g. 12 -> 720; a missing value stays -1.
			util.cclsetData(os, 805, times(num(v[3]), 60), "", b, 0);
			util.cclsetData(os, 806, num(v[4]), "", b, 0);
			util.cclsetData(os, 802, num(v[5]), "", b, 0);
			util.cclsetData(os, 803, times(num(v[6]), 10), "", b, 0);
			util.cclsetData(os, 911, num(v[7]), "", b, 0);
			// Already tenths of a hertz, e.g. 500 for 50.0 Hz.
			util.cclsetData(os, 901, num(v[8]), "", b, 0);
			// Volts to tenths, e.g. 230 -> 2300.
			util.cclsetData(os, 902, times(num(v[9]), 10), "", b, 0);
			util.cclsetData(os, 1002, num(v[11]), "", b, 0);
			util.cclsetData(os, 1020, num(v[12]), "", b, 0);
			util.cclsetData(os, 1003, times(num(v[13]), 10), "", b, 0);
			util.cclsetData(os, 1004, num(v[14]), "", b, 0);
		}
		// Written on both branches, so a silent card shows bit 16 in 4116 and 701.
		util.cclsetData(os, 4116, status, "", b, 0);
		util.cclsetData(os, 701, status, "", b, 0);
		setLong(4315, b, ext);
		// The cast keeps only the low 32 bits; alarms 32 to 63 are in 4315 only.
		util.cclsetData(os, 767, (int) ext, "", b, 0);

		// Read after the store, so it is the model just read, or the last one known when the card
		// is silent.
		String model = util.cclgetDataString(os, 502, b, 0);
		// a changed status bit writes the event a UPS thread writes for it
		for (int bit = 1; bit <= 1024; bit <<= 1) {
			if (((oldStatus ^ status) & bit) != 0) {
				// An id of 0 writes no event.
				int id = (status & bit) != 0 ? ThreadCom1.setEventId(bit) : ThreadCom1.clearEventId(bit);
				if (id != 0) {
					SnmpUtil.cclwriteSnmpEvent(id, ip, model);
				}
			}
		}
		long testFailed = 1L << ALARM_TEST_FAILED;
		// Logged only when the bit turns on; clearing it logs nothing.
		if ((ext & testFailed) != 0 && (oldExt & testFailed) == 0) {
			SnmpUtil.cclwriteSnmpEvent(45, ip, model);
		}
	}

	// the well-known alarms of the card's alarm table (upsAlarmDescr column)
	static Set<Integer> alarms(String ip) {
		Set<Integer> found = new HashSet<Integer>();
		OID oid = ALARM_DESCR;
		// At most 64 steps, which bounds the walk when a card never leaves the column.
		for (int i = 0; i < 64; i++) {
			PDU r = request(ip, PDU.GETNEXT, new OID[] { oid });
			if (r == null) {
				break;
			}
			VariableBinding vb = r.get(0);
			// Ends at the first row outside upsAlarmDescr, and at a value that is no OID, such as
			// an SNMP exception value.
			if (!vb.getOid().startsWith(ALARM_DESCR) || !(vb.getVariable() instanceof OID)) {
				break;
			}
			OID descr = (OID) vb.getVariable();
			if (descr.startsWith(WELL_KNOWN) && descr.size() > WELL_KNOWN.size()) {
				// The number right after upsWellKnownAlarms, e.g. ...33.1.6.3.8 gives 8.
				found.add(descr.get(WELL_KNOWN.size()));
			}
			oid = vb.getOid();
		}
		return found;
	}

	// one v2c request to the card; null when it does not answer
	static PDU request(String ip, int type, OID[] oids) {
		try {
			CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
					new UdpAddress(InetAddress.getByName(ip), getCardPort()), new OctetString("public"));
			target.setVersion(SnmpConstants.version2c);
			target.setTimeout(TIMEOUT);
			// With one retry, a card that does not answer holds the caller about 2 x TIMEOUT per
			// request.
			target.setRetries(1);
			PDU pdu = new PDU();
			pdu.setType(type);
			for (OID oid : oids) {
				pdu.add(new VariableBinding(oid));
			}
			PDU r = getPollSnmp().send(pdu, target).getResponse();
			// An error status or a short reply counts as no answer; single missing values come
			// back as exception values and are left to num() and text().
			if (r == null || r.getErrorStatus() != 0 || r.size() != oids.length) {
				return null;
			}
			return r;
		} catch (Exception e) {
			Debug.out("SNMP card " + ip + ": " + e);
			return null;
		}
	}

	static synchronized Snmp getPollSnmp() throws Exception {
		if (pollSnmp == null) {
			InetAddress local = InetAddress.getByName(sutil.getLocalHostAddressUpdated());
			// Port 0 lets the system choose; bound to the local host address like the trap
			// receiver.
			pollSnmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(local, 0)));
			pollSnmp.listen();
		}
		return pollSnmp;
	}

	// the values of a card no longer listed
	static void clearCard(int b) {
		int os = Monitor1.osName;
		for (int key : new int[] { 4116, 701, 767, 743, 805, 806, 802, 803, 911, 901, 902, 1002, 1020, 1003, 1004 }) {
			// -1 marks each value missing, as num() does for a card.
			util.cclsetData(os, key, -1, "", b, 0);
		}
		util.cclsetData(os, 502, -1, "", b, 0);
		util.cclsetData(os, 2212, -1, "", b, 0);
		setLong(4315, b, -1);
	}

	// a number, -1 for a missing one (noSuchObject, noSuchInstance)
	static int num(Variable v) {
		if (v == null || v.isException()) {
			return -1;
		}
		try {
			return v.toInt();
		} catch (Exception e) {
			return -1;
		}
	}

	static String text(Variable v) {
		return v == null || v.isException() ? "" : v.toString().trim();
	}

	static int times(int value, int factor) {
		// E.g. times(23, 10) = 230; -1 stays -1.
		return value < 0 ? -1 : value * factor;
	}

	static long getLong(int key, int index) {
		try {
			return Monitor1.myServerObject.getDataLong(0, key, index);
		} catch (Exception e) {
			// Any failure, including no server, reads as -1, which pollCard treats as no bits.
			return -1;
		}
	}

	static void setLong(int key, int index, long value) {
		try {
			Monitor1.myServerObject.setDataLong(0, key, index, value);
		} catch (Exception e) {
		}
	}
}
