/*
 * Stand-in for an SNMP UPS network card: serves the RFC 1628 UPS-MIB values of the simulated UPS
 * (SimulatedUPS, state from the file of ups.sim) over snmp4j on 127.0.0.1 and sends a v2c trap
 * to 127.0.0.1 when an alarm of the UPS comes or goes.
 */
package sim;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * One SNMP UPS card on 127.0.0.1:port (command line: [port [trap port]], default 161 and 162).
 * Answers SNMP v2c GET and GETNEXT, community "public", for:
 * <pre>
 * upsIdentManufacturer .1.1.0, upsIdentModel .1.2.0, upsIdentUPSSoftwareVersion .1.3.0,
 * upsIdentAgentSoftwareVersion .1.4.0, upsIdentName .1.5.0 (the UPS serial number: the MIB has none)
 * upsBatteryStatus .2.1.0 (2 normal, 3 low, 4 depleted), upsSecondsOnBattery .2.2.0,
 * upsEstimatedMinutesRemaining .2.3.0, upsEstimatedChargeRemaining .2.4.0 (%),
 * upsBatteryVoltage .2.5.0 (0.1 V), upsBatteryTemperature .2.7.0 (deg C)
 * upsInputNumLines .3.2.0 (1), line 1: upsInputFrequency .3.3.1.2.1 (0.1 Hz), upsInputVoltage .3.3.1.3.1 (V)
 * upsOutputSource .4.1.0 (2 none, 3 normal, 4 bypass, 5 battery, 6 booster), upsOutputFrequency .4.2.0
 * (0.1 Hz), upsOutputNumLines .4.3.0 (1), line 1: upsOutputVoltage .4.4.1.2.1 (V), upsOutputPercentLoad .4.4.1.5.1
 * upsAlarmsPresent .6.1.0 and upsAlarmTable .6.2.1 (id, descr = well-known alarm .6.3.n, time)
 * </pre>
 * (all under 1.3.6.1.2.1.33.1). Well-known alarms: 2 on battery and 6 input bad (AC absent),
 * 3 low battery, 4 depleted battery, 8 overload (load over 100 %), 9 on bypass, 14 output off,
 * 18 general fault, 19 battery test failed, 24 test in progress. No UPS (ups.sim unset or its
 * file missing): no answer. A change of the alarms, checked every second, sends one trap per
 * alarm: upsTrapAlarmEntryAdded (1.3.6.1.2.1.33.2.3) or upsTrapAlarmEntryRemoved (.2.4) with
 * upsAlarmId and upsAlarmDescr.
 */
public class SnmpCard implements CommandResponder {
	static final String MIB = "1.3.6.1.2.1.33.";
	static final OID ALARM_ADDED = new OID(MIB + "2.3");
	static final OID ALARM_REMOVED = new OID(MIB + "2.4");

	final Snmp snmp;
	final int trapPort;
	final long started = System.currentTimeMillis();
	long acLostAt = -1;
	List<Integer> lastAlarms;
	volatile boolean running = true;

	SnmpCard(int port, int trapPort) throws IOException {
		this.trapPort = trapPort;
		snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
		snmp.addCommandResponder(this);
		snmp.listen();
	}

	/** Starts a card on 127.0.0.1:port that sends its traps to 127.0.0.1:trapPort. */
	public static SnmpCard start(int port, int trapPort) throws IOException {
		final SnmpCard card = new SnmpCard(port, trapPort);
		Thread watch = new Thread("SnmpCard alarms") {
			public void run() {
				while (card.running) {
					card.checkAlarms();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		watch.setDaemon(true);
		watch.start();
		return card;
	}

	public void close() {
		running = false;
		try {
			snmp.close();
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 161;
		int trapPort = args.length > 1 ? Integer.parseInt(args[1]) : 162;
		start(port, trapPort);
		System.out.println("SNMP UPS card on 127.0.0.1:" + port + ", traps to 127.0.0.1:" + trapPort);
		Thread.sleep(Long.MAX_VALUE);
	}

	// the well-known alarms of the UPS now, or null when there is no UPS
	synchronized List<Integer> alarms() {
		SimulatedUPS ups = SimulatedUPS.getInstance();
		if (!ups.isPresent())
			return null;
		List<Integer> a = new ArrayList<Integer>();
		if (!ups.isAc()) {
			a.add(2);
			a.add(6);
		}
		if (ups.isBatteryLow())
			a.add(3);
		if (ups.getBattery() <= 0)
			a.add(4);
		if (ups.getLoad() > 100)
			a.add(8);
		if (ups.isOnline() && ups.isBypass())
			a.add(9);
		if (!ups.isOutputOn())
			a.add(14);
		if (ups.isFail())
			a.add(18);
		if (ups.getTestState() == 3)
			a.add(19);
		if (ups.getTestState() == 5)
			a.add(24);
		if (ups.isAc())
			acLostAt = -1;
		else if (acLostAt == -1)
			acLostAt = System.currentTimeMillis();
		return a;
	}

	// the MIB of the card now, or null when there is no UPS
	synchronized TreeMap<OID, Variable> values() {
		List<Integer> alarms = alarms();
		if (alarms == null)
			return null;
		SimulatedUPS ups = SimulatedUPS.getInstance();
		// "#company(15) model(10) version(10)"
		String ident = ups.answer("I");
		TreeMap<OID, Variable> m = new TreeMap<OID, Variable>();
		String u = MIB + "1.";
		m.put(new OID(u + "1.1.0"), new OctetString(ident.length() >= 16 ? ident.substring(1, 16).trim() : ""));
		m.put(new OID(u + "1.2.0"), new OctetString(ups.getModel()));
		m.put(new OID(u + "1.3.0"), new OctetString(ident.length() > 28 ? ident.substring(28).trim() : ""));
		m.put(new OID(u + "1.4.0"), new OctetString("SnmpCard stand-in"));
		m.put(new OID(u + "1.5.0"), new OctetString(ups.getSerial()));
		m.put(new OID(u + "2.1.0"), new Integer32(ups.getBattery() <= 0 ? 4 : ups.isBatteryLow() ? 3 : 2));
		m.put(new OID(u + "2.2.0"), new Integer32(acLostAt == -1 ? 0 : (int) ((System.currentTimeMillis() - acLostAt) / 1000)));
		m.put(new OID(u + "2.3.0"), new Integer32(ups.getRuntime() / 60));
		m.put(new OID(u + "2.4.0"), new Integer32(ups.getBattery()));
		m.put(new OID(u + "2.5.0"), new Integer32((int) Math.round(ups.getBatteryVolts() * 10)));
		m.put(new OID(u + "2.7.0"), new Integer32((int) Math.round(ups.getTemperature())));
		m.put(new OID(u + "3.2.0"), new Integer32(1));
		m.put(new OID(u + "3.3.1.1.1"), new Integer32(1));
		m.put(new OID(u + "3.3.1.2.1"), new Integer32((int) Math.round(ups.getInputFrequency() * 10)));
		m.put(new OID(u + "3.3.1.3.1"), new Integer32((int) Math.round(ups.getInputVolts())));
		int source = !ups.isOutputOn() ? 2 : ups.isOnline() && ups.isBypass() ? 4 : !ups.isAc() ? 5
				: !ups.isOnline() && ups.isAvr() ? 6 : 3;
		m.put(new OID(u + "4.1.0"), new Integer32(source));
		m.put(new OID(u + "4.2.0"), new Integer32((int) Math.round(ups.getOutputFrequency() * 10)));
		m.put(new OID(u + "4.3.0"), new Integer32(1));
		m.put(new OID(u + "4.4.1.1.1"), new Integer32(1));
		m.put(new OID(u + "4.4.1.2.1"), new Integer32((int) Math.round(ups.getOutputVolts())));
		m.put(new OID(u + "4.4.1.5.1"), new Integer32(ups.getLoad()));
		m.put(new OID(u + "6.1.0"), new Integer32(alarms.size()));
		for (int i = 0; i < alarms.size(); i++) {
			// Here upsAlarmId is the alarm's place in the current list, so an alarm's id shifts
			// when an earlier one clears; RFC 1628 keeps an alarm's id constant while the alarm
			// lasts.
			m.put(new OID(u + "6.2.1.1." + (i + 1)), new Integer32(i + 1));
			m.put(new OID(u + "6.2.1.2." + (i + 1)), new OID(u + "6.3." + alarms.get(i)));
			// Here upsAlarmTime is always 0, whereas RFC 1628 gives the sysUpTime at which the
			// alarm was detected.
			m.put(new OID(u + "6.2.1.3." + (i + 1)), new TimeTicks(0));
		}
		return m;
	}

	/** GET and GETNEXT of community "public"; nothing while there is no UPS. */
	public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
		PDU pdu = e.getPDU();
		// Only GET and GETNEXT get a reply here; a GETBULK request, which an SNMP v2c agent is
		// expected to serve, is dropped without an answer.
		if (pdu == null || (pdu.getType() != PDU.GET && pdu.getType() != PDU.GETNEXT)
				|| !"public".equals(new String(e.getSecurityName())))
			return;
		TreeMap<OID, Variable> m = values();
		if (m == null)
			return;
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(pdu.getRequestID());
		for (VariableBinding vb : pdu.getVariableBindings()) {
			if (pdu.getType() == PDU.GET) {
				Variable v = m.get(vb.getOid());
				response.add(new VariableBinding(vb.getOid(), v != null ? v : Null.noSuchObject));
			} else {
				Map.Entry<OID, Variable> next = m.higherEntry(vb.getOid());
				response.add(next != null ? new VariableBinding(next.getKey(), next.getValue())
						: new VariableBinding(vb.getOid(), Null.endOfMibView));
			}
		}
		try {
			e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
					e.getSecurityName(), e.getSecurityLevel(), response, e.getMaxSizeResponsePDU(),
					e.getStateReference(), new StatusInformation());
			e.setProcessed(true);
		} catch (Exception ex) {
		}
	}

	// sends a trap for every alarm that came or went since the last check
	void checkAlarms() {
		List<Integer> now = alarms();
		if (now == null)
			now = new ArrayList<Integer>();
		if (lastAlarms != null) {
			for (int a : now)
				if (!lastAlarms.contains(a))
					trap(ALARM_ADDED, now.indexOf(a) + 1, a);
			for (int a : lastAlarms)
				if (!now.contains(a))
					trap(ALARM_REMOVED, lastAlarms.indexOf(a) + 1, a);
		}
		lastAlarms = now;
	}

	void trap(OID trapOid, int id, int alarm) {
		PDU pdu = new PDU();
		pdu.setType(PDU.TRAP);
		pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks((System.currentTimeMillis() - started) / 10)));
		pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, trapOid));
		pdu.add(new VariableBinding(new OID(MIB + "1.6.2.1.1." + id), new Integer32(id)));
		pdu.add(new VariableBinding(new OID(MIB + "1.6.2.1.2." + id), new OID(MIB + "1.6.3." + alarm)));
		CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress("127.0.0.1/" + trapPort),
				new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		try {
			snmp.send(pdu, target);
		} catch (IOException e) {
		}
	}
}
