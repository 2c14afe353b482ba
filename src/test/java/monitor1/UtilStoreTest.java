/*
 * Tests the store that a data server in this JVM keeps, through util's static calls. It covers
 * reads after the server has shut down, and writing UPSPILOT.CFG and reading it into a fresh empty
 * store. It also covers appending events to the CSV log with trimming, and spotting another
 * monitor by its process id.
 */
package monitor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The store, configuration and event log rules, against a data server started in this JVM. */
public class UtilStoreTest {
	File home;

	@Before
	public void setUp() throws Exception {
		home = TestStore.start();
	}

	@After
	public void tearDown() {
		TestStore.stop();
	}

	@Test
	public void serverDownReadsMinusOne() throws Exception {
		// 115 is set to 0 first, so the later -1 must come from the stopped server and not from an
		// unset key.
		util.cclsetData(8, 115, 0, "", -1, 0);
		assertEquals(0, util.cclgetDataInt(8, 115, -1, 0));
		// The sleep gives the server time to shut down before it is read.
		util.exitRMIServer(8);
		Thread.sleep(1000);
		assertEquals(-1, util.cclgetDataInt(8, 115, -1, 0));
		assertEquals("", util.cclgetDataString(8, 104, -1, 0));
		// Neither this write nor reconnecting the client brings a value back: 115 still reads -1.
		util.cclsetData(8, 115, 2, "", -1, 0);
		util.startRMIClient1();
		assertEquals(-1, util.cclgetDataInt(8, 115, -1, 0));
	}

	@Test
	public void configurationRoundTrip() throws Exception {
		// On the fresh home this returns 0; after mWriteCFG the same call returns 1.
		assertEquals(0, new util().mReadCFG(8));
		util.mInitMemoryWithoutCFG(8);
		util.cclsetData(8, 302, 30, "", -1, 0);
		util.cclsetData(8, 2201, 1, "", -1, 0);
		util.cclsetData(8, 2202, -1, "COM1", 0, 0);
		util.cclsetUPSInfoData(8, 809, 120, "", -1L, 0, 0, -1, 0);
		// A comma, a backslash and a newline in the value check that the line still splits at its
		// commas and reads back equal.
		util.cclsetUPSInfoData(8, 220, -1, "g1,a\\b\nx", -1L, 0, 0, -1, 0);
		// runtime flags and UPS data
		util.cclsetData(8, 101, 1, "", -1, 0);
		util.cclsetData(8, 145, 1, "", -1, 0);
		util.cclsetData(8, 154, -1, "warn", -1, 0);
		util.cclsetUPSInfoData(8, 701, 16, "", -1L, 0, 0, -1, 0);
		util.mWriteCFG(8);

		// Lines are key, sub-index, value: 302 with sub-index -1 becomes "302,-1,30".
		List<String> lines = Files.readAllLines(new File(home, "UPSPILOT.CFG").toPath());
		assertTrue(lines.contains("302,-1,30"));
		for (String line : lines) {
			// The key is the text before the first comma; runtime keys 101, 145, 154 and 701 must
			// not appear.
			int key = Integer.parseInt(line.substring(0, line.indexOf(',')));
			assertTrue(line, key != 101 && key != 145 && key != 154 && key != 701);
		}

		// a broken per-UPS line (sub-index missing) is skipped
		Files.write(new File(home, "UPSPILOT.CFG").toPath(), List.of("809,4/0,60"), StandardOpenOption.APPEND);

		// a new empty store on a free port
		TestStore.server.stop();
		// A fresh port gives an empty store, so 302 reads -1 until the file is loaded.
		System.setProperty("ups.rmi.port", String.valueOf(TestStore.freePort()));
		TestStore.newServer();
		assertEquals(-1, util.cclgetDataInt(8, 302, -1, 0));
		assertEquals(1, new util().mReadCFG(8));
		util.mInitMemoryWithCFG(8);
		assertEquals(30, util.cclgetDataInt(8, 302, -1, 0));
		// 304 was never written, so 600 comes from mInitMemoryWithCFG.
		assertEquals(600, util.cclgetDataInt(8, 304, -1, 0));
		assertEquals("COM1", util.cclgetDataString(8, 2202, 0, 0));
		// The broken appended line "809,4/0,60" does not replace the stored 120.
		assertEquals(120, util.cclgetUPSInfoInt(8, 809, 0, 0, -1, 0));
		assertEquals("g1,a\\b\nx", util.cclgetUPSInfoString(8, 220, 0, 0, -1, 0));
		assertEquals(-1, util.cclgetDataInt(8, 101, -1, 0));
		assertEquals(-1, util.cclgetUPSInfoInt(8, 701, 0, 0, -1, 0));
	}

	@Test
	public void eventAppendedAndTrimmed() throws Exception {
		File log = new File(home, "UPSEVENT.CSV");
		// 103 holds the log path and 304 the line limit. Four events of 18 and one of 5 are
		// written, which leaves 3 lines.
		util.cclsetData(8, 103, -1, log.getPath(), -1, 0);
		util.cclsetData(8, 304, 3, "", -1, 0);
		util.cclsetData(8, 2201, 1, "", -1, 0);
		util.cclsetData(8, 2202, -1, "USB", 0, 0);
		util.cclsetData(8, 2209, 4, "", 0, 0);
		util.cclsetUPSInfoData(8, 502, -1, "C1000", -1L, 4, 0, -1, 0);
		util.cclsetUPSInfoData(8, 701, 32, "", -1L, 4, 0, -1, 0);
		for (int i = 0; i < 4; i++) {
			util.cclwriteLastEvent(18, -1, -1);
		}
		// comm lost: bit 16 joins the status word, event 5 is logged and offered to the popup
		util.setUPSStatusInfo(16, 1, 4, 0);
		// 48 is 32 | 16: the old bit stays and the new one is added.
		assertEquals(48, util.cclgetUPSInfoInt(8, 701, 4, 0, -1, 0));

		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(3, lines.size());
		// Fields are date, time, the port name from 2202, the model from 502, then the event id.
		String[] f = lines.get(2).split(",");
		assertTrue(f[0].matches("\\d{4}/\\d{2}/\\d{2}"));
		assertTrue(f[1].matches("\\d{2}:\\d{2}:\\d{2}"));
		assertEquals("USB", f[2]);
		assertTrue(f[3].startsWith("C1000"));
		assertEquals("5", f[4]);
		assertFalse(util.cclgetDataString(8, 154, -1, 0).isEmpty());
		// The last event id is kept per port: port 4 holds 5, port -1 holds the last global event
		// 18.
		assertEquals(5, util.cclgetUPSInfoInt(8, util.KEY_LAST_EVENT_ID, 4, 0, 0, 0));
		assertEquals(18, util.cclgetUPSInfoInt(8, util.KEY_LAST_EVENT_ID, -1, 0, 0, 0));
	}

	@Test
	public void monitorRunningOnlyWhileItsProcessLives() throws Exception {
		assertEquals(0, util.checkMonitorRunning());
		util.cclsetData(8, 101, 1, "", -1, 0);
		// this process recorded itself: not another monitor
		assertEquals(0, util.checkMonitorRunning());
		// A live process id that is not this one.
		Process other = new ProcessBuilder("sleep", "30").start();
		try {
			Monitor1.myServerObject.setDataLong(0, util.KEY_MONITOR_PID, -1, other.pid());
			assertEquals(1, util.checkMonitorRunning());
		} finally {
			// After destroy and waitFor the recorded pid is dead.
			other.destroy();
			other.waitFor();
		}
		// a crashed monitor leaves 101 = 1 and a dead process id
		assertEquals(0, util.checkMonitorRunning());
	}
}
