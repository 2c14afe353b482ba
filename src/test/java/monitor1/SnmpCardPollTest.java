package monitor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import javax.swing.JTable;

import manager2.Dialog_SNMPEventLog;
import manager2.Manager2;
import monitor1.snmpm.RmiTool;
import monitor1.snmpm.ThreadSnmpCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sim.SimulatedUPS;
import sim.SnmpCard;

/** The SNMP card poller against the card stand-in, both on 127.0.0.1, and a data server in this JVM. */
public class SnmpCardPollTest {
	File events;
	int cardPort;

	// a poller left by an earlier monitor run in this JVM would hold its own trap port
	static void stopPoller() {
		// Runs before and after each test, so no two tests share a poller held in the static
		// SnmpUtil.snmpThread.
		if (SnmpUtil.snmpThread != null) {
			SnmpUtil.snmpThread.stopThread();
			SnmpUtil.snmpThread = null;
		}
	}

	@Before
	public void setUp() throws Exception {
		stopPoller();
		File home = TestStore.start();
		// A free UDP port for the card, passed to the poller through the ups.snmp.cardport
		// property.
		cardPort = TestStore.udpPort("127.0.0.1");
		System.setProperty("ups.snmp.cardport", String.valueOf(cardPort));
		TestStore.sim("fail=false\n");
		RmiTool.setMonitor(true);
		events = new File(home, "SNMPEVENT.CSV");
		// Key 147 names the event file the poller writes.
		util.cclsetData(8, 147, -1, events.getPath(), -1, 0);
		// one card, 127.0.0.1, at buffer index 0
		util.cclsetData(8, 4004, 1, "", -1, 0);
		util.cclsetData(8, 4005, -1, "card", 0, 0);
		util.cclsetData(8, 4006, -1, "127.0.0.1", 0, 0);
		util.cclsetData(8, 4101, 0, "", 0, 0);
	}

	@After
	public void tearDown() {
		stopPoller();
		TestStore.stop();
	}

	// the event lines, decoded
	List<String> eventLines() throws Exception {
		List<String> lines = Files.readAllLines(events.toPath());
		// Each line is Base64 text that decodes as UTF-8.
		lines.replaceAll(l -> new String(Base64.getDecoder().decode(l), StandardCharsets.UTF_8));
		return lines;
	}

	@Test
	public void pollFillsValuesAndMarksSilentCardLost() throws Exception {
		// The card starts out reporting a failure and load 40; the second port it is given is one
		// no poller listens on here.
		TestStore.sim("fail=true\nload=40\n");
		SnmpCard card = SnmpCard.start(cardPort, TestStore.udpPort("127.0.0.1"));
		try {
			ThreadSnmpCard.pollCard(0);
		} finally {
			card.close();
		}
		// the fault comes from the card's alarm table
		assertEquals(1, util.cclgetDataInt(8, 4116, 0, 0));
		// Key 4315 is read as a long straight from the server stub and must be 0.
		assertEquals(0L, Monitor1.myServerObject.getDataLong(0, 4315, 0));
		assertEquals("SIM-3K", util.cclgetDataString(8, 502, 0, 0));
		assertEquals("SIM0001", util.cclgetDataString(8, 2212, 0, 0));
		assertEquals(40, util.cclgetDataInt(8, 1004, 0, 0));
		assertEquals(2300, util.cclgetDataInt(8, 902, 0, 0));
		assertEquals(500, util.cclgetDataInt(8, 901, 0, 0));
		assertEquals(3, util.cclgetDataInt(8, 743, 0, 0));

		// the card stopped answering: lost, values kept
		ThreadSnmpCard.pollCard(0);
		assertEquals(17, util.cclgetDataInt(8, 4116, 0, 0));
		assertEquals(40, util.cclgetDataInt(8, 1004, 0, 0));
		List<String> lines = eventLines();
		assertEquals(2, lines.size());
		// The limit of 6 keeps any commas of the event text inside the last field; fields 2 to 4
		// are the card address, the model and the event id, with 3 logged by the first poll and 5
		// by the lost one.
		String[] f = lines.get(1).split(",", 6);
		assertEquals("127.0.0.1", f[2]);
		assertEquals("SIM-3K", f[3]);
		assertEquals("5", f[4]);
		assertEquals("3", lines.get(0).split(",")[4]);
	}

	@Test
	public void trapOfAcFailIsLoggedEncodedAndPopsUp() throws Exception {
		int trapPort = TestStore.udpPort("127.0.0.1");
		// The poller's trap port goes in the RmiTool key, and key 4200 is set to 1 at index 16,
		// the number of the event checked below.
		util.cclsetData(8, RmiTool.KEY_TRAP_PORT, trapPort, "", -1, 0);
		util.cclsetData(8, 4200, 1, "", 16, 0);
		SnmpCard card = SnmpCard.start(cardPort, trapPort);
		try {
			SnmpUtil.initSNMPDataBufIndex();
			// Waits up to 6 s for the first poll to clear 4116 before the AC is cut.
			assertTrue(TestStore.waitFor(() -> util.cclgetDataInt(8, 4116, 0, 0) == 0, 6000));
			// the next regular poll is 10 s away: only the card's trap brings this in
			SimulatedUPS.getInstance().setAc(false);
			assertTrue(TestStore.waitFor(() -> events.exists(), 6000));
		} finally {
			card.close();
		}
		// The trap sets bit 32 in 4116; the event log and key 154 get event 16's text, and in key
		// 154 it is prefixed with the card address.
		assertEquals(32, util.cclgetDataInt(8, 4116, 0, 0) & 32);
		String text = util.getEventText(16);
		String[] f = eventLines().get(0).split(",", 6);
		assertEquals("16", f[4]);
		assertEquals(text, f[5]);
		assertEquals("127.0.0.1: " + text, util.cclgetDataString(8, 154, -1, 0));

		// the manager's SNMP event log shows it
		if (!GraphicsEnvironment.isHeadless()) {
			Manager2.myServerObject = Monitor1.myServerObject;
			Dialog_SNMPEventLog dlg = new Dialog_SNMPEventLog(null);
			JTable table = findTable(dlg.getContentPane());
			assertEquals("127.0.0.1", table.getValueAt(0, 3));
			assertEquals(text, table.getValueAt(0, 5));
			dlg.dispose();
		}
	}

	/**
	 * Searches the component tree depth-first and returns the first JTable found, or null if there
	 * is none.
	 */
	static JTable findTable(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTable)
				return (JTable) child;
			if (child instanceof Container && findTable((Container) child) != null)
				return findTable((Container) child);
		}
		return null;
	}
}
