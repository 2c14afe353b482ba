package monitor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import upsshare.sutil;

/**
 * One monitor run against the simulated USB UPS, in an empty ups.home: start (auto-search),
 * a data-log record, the shutdown conditions, stop. The tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonitorRunTest {
	/**
	 * Shared by all tests: one monitor run spans the class, so each test starts from the state the
	 * previous one left.
	 */
	static File home;
	/**
	 * Set by stop(), so end() does not stop the monitor a second time after e_stop.
	 */
	static boolean stopped = false;

	@BeforeClass
	public static void start() throws Exception {
		home = TestStore.home();
		TestStore.sim("kind=usb\nmodel=SIM-3K\nserial=SIM0001\ninput.volts=230.0\ntemperature=25.0\nac=true\n");
		File script = new File(home, "shutdown.sh");
		// The command named in ups.shutdown only touches shutdown.done, so d_shutdownConditions
		// can see that it ran without the host going down.
		Files.write(script.toPath(), ("#!/bin/sh\ntouch " + new File(home, "shutdown.done") + "\n").getBytes());
		script.setExecutable(true);
		System.setProperty("ups.shutdown", script.getPath());
		Monitor1.myServerObject = null;
		Monitor1.startMonitor();
	}

	@AfterClass
	public static void end() {
		if (!stopped) {
			stop();
		}
		TestStore.stop();
	}

	// stopMonitor waits up to 10 s on the Monitor1 class; wake it
	static void stop() {
		// Notifies every 200 ms until interrupted, cutting each wait in stopMonitor to about 200
		// ms.
		Thread waker = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					synchronized (Monitor1.class) {
						Monitor1.class.notifyAll();
					}
					try {
						sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		waker.start();
		Monitor1.stopMonitor(true);
		// Interrupted only after stopMonitor returned; the InterruptedException from sleep ends
		// the loop.
		waker.interrupt();
		stopped = true;
	}

	@Test
	public void a_startFindsTheSimulatedUps() throws Exception {
		// Waits up to 10 s for the search to set 2203 at port index 4 to 1.
		for (int i = 0; i < 100 && util.cclgetDataInt(8, 2203, 4, 0) != 1; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, util.cclgetDataInt(8, 101, -1, 0));
		assertEquals(1, util.cclgetDataInt(8, 145, -1, 0));
		assertEquals(1, util.cclgetDataInt(8, 2201, -1, 0));
		// The UPS the search found sits on port index 4.
		assertEquals(4, util.cclgetDataInt(8, 2209, 0, 0));
		assertEquals(1, util.cclgetDataInt(8, 2203, 4, 0));
		// The commas around 18 keep the match to a whole field of the event line.
		assertTrue(read("UPSEVENT.CSV").stream().anyMatch(l -> l.contains(",18,")));
	}

	@Test
	public void b_dataLogRecordInTheReadersLayout() throws Exception {
		// Up to 30 s is allowed for UPSDATA.CSV to appear.
		util.cclsetData(8, 302, 1, "", -1, 0);
		File log = new File(home, "UPSDATA.CSV");
		for (int i = 0; i < 300 && !log.exists(); i++) {
			Thread.sleep(100);
		}
		String[] f = sutil.splitString(read("UPSDATA.CSV").get(0), ",");
		// 21 fields per record; fields 6, 7, 9 and 10 hold the S and T phase volts.
		assertEquals(21, f.length);
		assertEquals(1, sutil.getDateData(1, f[0]));
		assertEquals(1, sutil.getTimeData(f[1]));
		assertEquals(util.cclgetDataString(8, 2202, 0, 0), f[2]);
		assertEquals(sutil.formatModelString(util.cclgetUPSInfoString(8, 502, 4, 0, -1, 0),
				util.cclgetDataIntExt(8, 2204, 4, 0, 0), util.cclgetUPSInfoString(8, 2212, 4, 0, -1, 0)), f[3]);
		assertEquals(util.cclgetDataIntExt(8, 2205, 4, 0, 0), Integer.parseInt(f[4]));
		assertEquals(230.0f, Float.parseFloat(f[5]), 0.01f);
		assertEquals(25.0f, Float.parseFloat(f[14]), 0.01f);
		// the simulated UPS's defaults: output 230.0 V, battery 27.4 V, 50.0 Hz in and out, load 35 %
		assertEquals(230.0f, Float.parseFloat(f[8]), 0.01f);
		assertEquals(27.4f, Float.parseFloat(f[11]), 0.01f);
		assertEquals(50.0f, Float.parseFloat(f[12]), 0.01f);
		assertEquals(35, Integer.parseInt(f[13]));
		assertEquals(50.0f, Float.parseFloat(f[15]), 0.01f);
		// one phase: the S and T phase volts are missing (999)
		for (int i : new int[] { 6, 7, 9, 10 }) {
			assertEquals("999", f[i]);
		}
	}

	@Test
	public void c_remoteDownGroupAsksTheAgent() throws Exception {
		addTestUps();
		// this monitor is the agent: it takes requests from 127.0.0.1 and waits an hour
		util.cclsetData(8, 263, 1, "", -1, 0);
		util.cclsetData(8, 299, -1, "127.0.0.1 ", -1, 0);
		util.cclsetData(8, 210, 3600, "", -1, 0);
		// group 0: when UPS 3/0 has been on battery for 0 s, ask 127.0.0.1
		util.cclsetUPSInfoData(8, 220, -1, "0,1,0,0,0,127.0.0.1,TEST,M,S;", -1, 3, 0, -1, 0);
		util.cclsetData(8, 116, 7, "", -1, 0);
		// 32 is the on-battery bit that starts the group's 0 s wait.
		setInfo(701, 32);
		// Waits up to 5 s for event 25.
		for (int i = 0; i < 50 && !read("UPSEVENT.CSV").stream().anyMatch(l -> l.contains(",25,")); i++) {
			Thread.sleep(100);
		}
		assertTrue(read("UPSEVENT.CSV").stream().anyMatch(l -> l.contains(",25,")));
	}

	@Test
	public void d_shutdownConditions() throws Exception {
		// addTestUps returns early when c_ has already added the UPS, so the name order does not
		// add it twice.
		addTestUps();
		setInfo(815, 1);
		setInfo(809, 3600);
		setInfo(811, 1);
		File done = new File(home, "shutdown.done");

		// on battery, but not for an hour and the battery is not low
		setInfo(701, 32);
		// 3 s pass without shutdown.done: being on battery alone must not start the shutdown.
		Thread.sleep(3000);
		assertFalse(done.exists());

		// Bit 128 added to 32: the battery-low bit, which the conditions set above accept.
		setInfo(701, 32 | 128);
		for (int i = 0; i < 50 && !done.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.exists());
	}

	@Test
	public void e_stop() throws Exception {
		stop();
		// Stopping writes UPSPILOT.CFG and logs event 19.
		assertTrue(new File(home, "UPSPILOT.CFG").exists());
		assertTrue(read("UPSEVENT.CSV").stream().anyMatch(l -> l.contains(",19,")));
	}

	// a UPS on port index 3 whose status only these tests write; no shutdown condition set
	static void addTestUps() {
		// n is the UPS count; a last entry already on port index 3 means the test UPS exists.
		int n = util.cclgetDataInt(8, 2201, -1, 0);
		if (util.cclgetDataInt(8, 2209, n - 1, 0) == 3) {
			return;
		}
		// The new entry goes in at index n, and the count is raised only after it is filled.
		util.cclsetData(8, 2202, -1, "TEST", n, 0);
		util.cclsetData(8, 2209, 3, "", n, 0);
		util.cclsetData(8, 2203, 1, "", 3, 0);
		util.cclsetData(8, 262, 0, "", -1, 0);
		setInfo(812, 1);
		setInfo(825, 0);
		util.cclsetData(8, 2201, n + 1, "", -1, 0);
	}

	/**
	 * Writes the key for the UPS at port index 3, sub-index 0.
	 */
	static void setInfo(int key, int value) {
		util.cclsetUPSInfoData(8, key, value, "", -1, 3, 0, -1, 0);
	}

	static List<String> read(String name) throws Exception {
		return Files.readAllLines(new File(home, name).toPath(), Charset.defaultCharset());
	}
}
