package monitor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** The agent on 127.0.0.1 against an in-process data server, asked by a separate snmp4j client. */
public class SNMPAgentTest {
	static SNMPAgent agent;
	static Snmp client;
	static int os = Monitor1.osName;

	@BeforeClass
	public static void start() throws Exception {
		TestStore.start();
		util.cclsetUPSInfoData(os, 902, 2300, "", -1L, 0, 0, -1, 0);
		// Binding the agent's port and closing it at once tests whether the port is free; if the
		// bind fails, the agent is moved to another port before it is built.
		try (DatagramSocket s = new DatagramSocket(SNMPAgent.agentPort, InetAddress.getByName("127.0.0.1"))) {
		} catch (SocketException e) {
			SNMPAgent.agentPort = TestStore.udpPort("127.0.0.1");
		}
		agent = new SNMPAgent();
		client = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName("127.0.0.1"), 0)));
		client.listen();
	}

	@AfterClass
	public static void end() throws Exception {
		client.close();
		agent.stop();
		TestStore.stop();
	}

	static PDU send(int type, String oid, String value) throws Exception {
		PDU pdu = new PDU();
		pdu.setType(type);
		// A null value sends the OID alone, as a GET needs; otherwise the value is encoded with
		// SNMPAgent.text.
		pdu.add(value == null ? new VariableBinding(new OID(SNMPAgent.PREFIX + oid))
				: new VariableBinding(new OID(SNMPAgent.PREFIX + oid), SNMPAgent.text(value)));
		return client.send(pdu, SNMPAgent.target("127.0.0.1", SNMPAgent.agentPort)).getResponse();
	}

	@Test
	public void groupReadAnswersTheUPSMeasurements() throws Exception {
		PDU r = send(PDU.GET, ".1.0.0", null);
		assertEquals(PDU.noError, r.getErrorStatus());
		List<String> entries = new ArrayList<>();
		for (VariableBinding vb : r.getVariableBindings()) {
			entries.add(SNMPAgent.text(vb));
		}
		// The 2300 stored at key 902 for port 0, UPS 0 comes back as one of the group's entries.
		assertTrue(entries.contains("ui,902,0,0,-1,2300"));
	}

	@Test
	public void writesAndCommandsOnlyWithRemoteControl() throws Exception {
		// With 261 at 0, both the write and the command are refused with noAccess and change
		// nothing; with 1, they store 120 and queue "8:T" for port 0, UPS 0.
		util.cclsetData(os, 261, 0, "", -1, 0);
		assertEquals(PDU.noAccess, send(PDU.SET, ".3.1", "gi,302,-1,120").getErrorStatus());
		assertEquals(PDU.noAccess, send(PDU.SET, ".4.0.0", "T").getErrorStatus());
		assertEquals(-1, util.cclgetDataInt(os, 302, -1, 0));
		assertNull(util.cclnextCommand(0, 0));

		util.cclsetData(os, 261, 1, "", -1, 0);
		assertEquals(PDU.noError, send(PDU.SET, ".3.1", "gi,302,-1,120").getErrorStatus());
		assertEquals(PDU.noError, send(PDU.SET, ".4.0.0", "T").getErrorStatus());
		assertEquals(120, util.cclgetDataInt(os, 302, -1, 0));
		assertEquals("8:T", util.cclnextCommand(0, 0));
	}

	@Test
	public void shutdownRequestFromAnUnlistedAddressIsRefused() throws Exception {
		util.cclsetData(os, 263, 1, "", -1, 0);
		util.cclsetData(os, 299, -1, "127.0.0.2 ", -1, 0);
		assertEquals(PDU.noAccess, send(PDU.SET, ".6", "127.0.0.1").getErrorStatus());
		assertFalse(SNMPAgent.sendShutdownRequest("127.0.0.1"));
	}
}
