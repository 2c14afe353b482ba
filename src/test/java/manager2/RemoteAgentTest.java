/*
 * Tests the manager's SNMP side against a real SNMPAgent and SNMPMgr on free UDP ports, sharing
 * one data store started once for the class. The agent's private static port is set by reflection
 * before the agent is built, and the manager reads that same value, so the two reach each other.
 * end() stops both, sets the agent port back to 2198, and clears the static view fields and tree
 * actions the tests change. Values are written into buffer 0 (os) on the agent's side; remote
 * reads are stored in the buffer chosen by Manager2.ViewBuffer.
 */
package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import beans.AgentManager;
import monitor1.Monitor1;
import monitor1.SNMPAgent;
import monitor1.TestStore;
import monitor1.util;

/** The manager's side against a real SNMPAgent on 127.0.0.1 (free ports) and a data server. */
public class RemoteAgentTest {
	static SNMPAgent agent;
	static SNMPMgr mgr;
	static Field agentPort;
	static int os = 0;

	@BeforeClass
	public static void start() throws Exception {
		TestStore.start();
		// The manager uses the monitor's own server object, so both sides read and write the same
		// store.
		Manager2.myServerObject = Monitor1.myServerObject;
		util.cclsetUPSInfoData(os, 902, 2300, "", -1L, 0, 0, -1, 0);
		agentPort = SNMPAgent.class.getDeclaredField("agentPort");
		agentPort.setAccessible(true);
		// Set before new SNMPAgent() so the agent binds this port.
		agentPort.setInt(null, TestStore.udpPort("127.0.0.1"));
		agent = new SNMPAgent();
		SNMPMgr.SNMPPort = agentPort.getInt(null);
		SNMPMgr.SNMPUsePort = TestStore.udpPort("127.0.0.255");
		mgr = new SNMPMgr();
	}

	@AfterClass
	public static void end() throws Exception {
		mgr.apiStop();
		Method stop = SNMPAgent.class.getDeclaredMethod("stop");
		stop.setAccessible(true);
		stop.invoke(agent);
		agentPort.setInt(null, 2198);
		TestStore.stop();
		Manager2.ViewBuffer = 0;
		Manager2.ViewBufferIP = "";
		mautil.treeActions.clear();
	}

	@Test
	public void groupReadLandsInTheWanBuffer() {
		Manager2.ViewBuffer = 2;
		Manager2.ViewBufferIP = "127.0.0.1";
		// With ViewBuffer 2, the agent's value for UPS 0 on port 0 is stored in buffer 2; buffer 1
		// stays unset and reads -1.
		masnmputil.magetRemoteGroupData(2, 0, 0);
		assertEquals(2300, mautil.magetUPSInfoInt(os, 902, 0, 0, -1, 2));
		assertEquals(-1, mautil.magetUPSInfoInt(os, 902, 0, 0, -1, 1));
	}

	@Test
	public void longCommandOnlyWithRemoteControl() {
		Manager2.ViewBufferIP = "127.0.0.1";
		// Key 261 at 0 makes the long command return false and queue nothing. At 1 the command is
		// queued, ending in ":CF50".
		util.cclsetData(os, 261, 0, "", -1, 0);
		assertFalse(masnmputil.masetRemoteLongCommand("CF50", 0, 0));
		assertNull(util.cclnextCommand(0, 0));
		util.cclsetData(os, 261, 1, "", -1, 0);
		assertTrue(masnmputil.masetRemoteLongCommand("CF50", 0, 0));
		assertTrue(util.cclnextCommand(0, 0).endsWith(":CF50"));
		// Reset so later tests see key 261 at 0 again.
		util.cclsetData(os, 261, 0, "", -1, 0);
	}

	@Test
	public void wanViewShowsTheAgentsEventLog() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		util.cclsetData(os, 103, -1, new File(System.getProperty("ups.home"), "UPSEVENT.CSV").getPath(), -1, 0);
		// Events 16 then 17 are logged on the agent's side, and the dialog lists the newer one,
		// 17, first.
		util.cclwriteLastEvent(16, -1, 0);
		util.cclwriteLastEvent(17, -1, 0);
		Manager2.ViewBuffer = 2;
		Manager2.ViewBufferIP = "127.0.0.1";
		Manager2.administrator = true;
		// the manager's own store is out of reach: the lines can only come from the agent
		wprmi.SimpleRMIInterface own = Manager2.myServerObject;
		Manager2.myServerObject = null;
		Frame frame = new Frame();
		try {
			Dialog_EventLog dlg = new Dialog_EventLog(frame);
			assertEquals(2, dlg.records.size());
			assertEquals("17", dlg.records.get(0)[4]);
			// Delete stays disabled for this log even in administrator mode.
			assertFalse(dlg.jButtonDelete.isEnabled());
		} finally {
			frame.dispose();
			// Restored in finally so a failed assertion does not leave later tests without the
			// store.
			Manager2.myServerObject = own;
			Manager2.administrator = false;
		}
	}

	@Test
	public void presenceTrapAddsALanAgent() throws Exception {
		trapSNMPMgr trap = new trapSNMPMgr();
		trap.start();
		Snmp client = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName("127.0.0.1"), 0)));
		try {
			// this host's own trap is left out, another host's makes a LAN agent
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
					&& AgentManager.getLanAgents().getAgentByIp("127.0.0.2") == null;) {
				sendTrap(client, "self", "127.0.0.1");
				sendTrap(client, "hostB", "127.0.0.2");
				Thread.sleep(200);
			}
			// An empty invokeAndWait lets event-thread work already queued by the trap finish
			// before the checks.
			SwingUtilities.invokeAndWait(() -> { });
			assertNotNull(AgentManager.getLanAgents().getAgentByIp("127.0.0.2"));
			assertEquals("hostB", AgentManager.getLanAgents().getAgentByIp("127.0.0.2").getHostName());
			assertNull(AgentManager.getLanAgents().getAgentByIp("127.0.0.1"));
			assertTrue(mautil.treeActions.contains("1,1,127.0.0.2"));
		} finally {
			client.close();
			// The agent is removed on the event thread so the shared LAN list does not carry it
			// into other tests.
			SwingUtilities.invokeAndWait(() -> {
				int i = mautil.getEntryIndex(AgentManager.getLanAgents(), "127.0.0.2");
				if (i >= 0)
					AgentManager.getLanAgents().removeAgent(i);
			});
		}
	}

	static void sendTrap(Snmp client, String host, String ip) throws Exception {
		PDU trap = new PDU();
		trap.setType(PDU.NOTIFICATION);
		trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(1)));
		// The trap OID is PREFIX.7, and the bindings under PREFIX.7.1 and PREFIX.7.2 carry the
		// host name and IP address.
		trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(replySNMPMgr.PREFIX + ".7")));
		trap.add(new VariableBinding(new OID(replySNMPMgr.PREFIX + ".7.1"), new OctetString(host)));
		trap.add(new VariableBinding(new OID(replySNMPMgr.PREFIX + ".7.2"), new OctetString(ip)));
		org.snmp4j.CommunityTarget<UdpAddress> t = new org.snmp4j.CommunityTarget<>(
				new UdpAddress(InetAddress.getByName("127.0.0.255"), SNMPMgr.SNMPUsePort), new OctetString("public"));
		// Sent as SNMPv2c with community "public" to the port the trap listener uses.
		t.setVersion(SnmpConstants.version2c);
		client.notify(trap, t);
	}

	@Test
	public void manualAgentRefusesInvalidAndLocalAddresses() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		Frame frame = new Frame();
		try {
			Dialog_ManualAgent dlg = new Dialog_ManualAgent(frame);
			// A three-part address and this host's own address are each refused with their own
			// message, and no WAN agent is added.
			assertEquals(mautil.magetResourceMsg("Warning_IPInvalid"), refusal(dlg, "1.2.3"));
			assertEquals(mautil.magetResourceMsg("Warning_IPLocal"), refusal(dlg, "127.0.0.1"));
			assertEquals(0, AgentManager.getWanAgents().getAgentNo());
		} finally {
			frame.dispose();
		}
	}

	// presses OK with the text and closes the message box that comes up; its message
	static Object refusal(Dialog_ManualAgent dlg, String text) throws Exception {
		dlg.jTextFieldIP.setText(text);
		// doClick is queued on the event thread so this thread stays free to find and close the
		// modal box. The loop polls for up to 5 s and returns null if no box appears.
		SwingUtilities.invokeLater(() -> dlg.jButtonOK.doClick());
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					SwingUtilities.invokeAndWait(() -> w.dispose());
					return message;
				}
			}
		}
		return null;
	}
}
