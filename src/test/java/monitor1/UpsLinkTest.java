/*
 * Tests the monitor's UPS link against the simulated UPS. Reply strings are fed straight to
 * ThreadCom1.ReturnData and checked through the store. A USB search runs against a simulated USB
 * device, whose parameters are read back and changed by queued commands. A serial thread is opened
 * on one end of a socat pty pair whose other end the simulator serves. Link threads write the
 * store on their own, so results are polled with waitFor.
 */
package monitor1;

import static monitor1.TestStore.events;
import static monitor1.TestStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import monitor1.usb.USBDeviceUtil;
import sim.SimulatedUPS;

/** The UPS link: reply parsing, status events, the USB search and the serial thread on a pty. */
public class UpsLinkTest {
	File home;
	Process socat;
	/**
	 * Saved when JUnit creates the instance, before setUp overwrites Monitor1.osName, so tearDown
	 * can put it back.
	 */
	int osName = Monitor1.osName;

	@Before
	public void setUp() throws Exception {
		home = TestStore.start();
		Monitor1.osName = 8;
		// An empty simulation file; each test that needs a device writes its own kind and values.
		TestStore.sim("");
	}

	@After
	public void tearDown() throws Exception {
		TestStore.stopThreads();
		if (socat != null) {
			socat.destroy();
			socat.waitFor();
		}
		TestStore.stop();
		Monitor1.osName = osName;
	}

	/**
	 * Reads an int UPS value by key and port; the other arguments stay fixed as every call here
	 * uses them.
	 */
	static int info(int key, int port) {
		return util.cclgetUPSInfoInt(8, key, port, 0, -1, 0);
	}

	@Test
	public void repliesGoodAndBroken() {
		// The thread is never started, so ReturnData parses on the test thread and the store can
		// be read straight after.
		ThreadCom1 t = new ThreadCom1(0L, 1, 0, "none", 2400);
		// Reply type 2: the 50.0 field is kept in tenths, so 763 reads 500.
		assertEquals(1, t.ReturnData(0, 2, "#230.0 013 24.00 50.0\r"));
		assertEquals(230, info(504, 1));
		assertEquals(500, info(763, 1));
		// Reply type 1: 229.5, 230.0, 49.9, 27.4 and 25.0 are stored in tenths (2295, 2300, 499,
		// 274, 250), 035 as 35, and the bit string sets 712 to 1.
		assertEquals(1, t.ReturnData(0, 1, "(229.5 229.5 230.0 035 49.9 27.4 25.0 00001001\r"));
		assertEquals(2295, info(902, 1));
		assertEquals(2300, info(1003, 1));
		assertEquals(35, info(1004, 1));
		assertEquals(499, info(1002, 1));
		assertEquals(274, info(802, 1));
		assertEquals(250, info(803, 1));
		assertEquals(1, info(712, 1));
		// Fixed-width text: the model field is trimmed to "SIM-3K" before it is stored at 502.
		assertEquals(1, t.ReturnData(0, 19, "#SIMULATED       SIM-3K     1.00      "));
		assertEquals("SIM-3K", util.cclgetUPSInfoString(8, 502, 1, 0, -1, 0));

		// A missing field, a non-numeric field, a short bit string, an empty reply and a bare "#"
		// each give -1.
		assertEquals(-1, t.ReturnData(0, 1, "(229.5 229.5 230.0 035 49.9"));
		assertEquals(-1, t.ReturnData(0, 1, "(229.5 229.5 2x0.0 035 49.9 27.4 25.0 00001001"));
		assertEquals(-1, t.ReturnData(0, 1, "(229.5 229.5 230.0 035 49.9 27.4 25.0 0000100"));
		assertEquals(-1, t.ReturnData(0, 1, ""));
		assertEquals(-1, t.ReturnData(0, 2, "#230.0 013"));
		assertEquals(-1, t.ReturnData(0, 19, "#"));
		// Rejected replies leave the earlier value in place.
		assertEquals(2295, info(902, 1));
	}

	@Test
	public void usbSearchFindsProtocol1() throws Exception {
		TestStore.sim("kind=usb\nmodel=SIM-3K\ninput.volts=230.0\nload=35\nbattery.volts=27.4\n");
		// One device is found and put on port 4 (2209 reads 4), with 1 at 2203.
		assertEquals(1, USBDeviceUtil.searchUSB());
		assertEquals(4, util.cclgetDataInt(8, 2209, 0, 0));
		assertEquals(1, util.cclgetDataInt(8, 2203, 4, 0));
		// The search starts polling in the background, so this waits up to 30 s for both values.
		assertTrue(waitFor(() -> util.cclgetDataIntExt(8, 2205, 4, 0, 0) == 1 && info(902, 4) == 2300, 30000));
		assertEquals("SIM-3K", util.cclgetUPSInfoString(8, 502, 4, 0, -1, 0));
		assertEquals(2300, info(1003, 4));
		assertEquals(35, info(1004, 4));
		assertEquals(500, info(1002, 4));
		assertEquals(274, info(802, 4));
	}

	@Test
	public void usbParametersReadBackAndFollowSetCommand() throws Exception {
		TestStore.sim("kind=usb\nbypass.volts.low=184\nbypass.freq.high=54.0\n");
		assertEquals(1, USBDeviceUtil.searchUSB());
		assertTrue(waitFor(() -> info(715, 4) == 184, 30000));
		// bypass.freq.high=54.0 reads back in tenths as 540.
		assertEquals(540, info(714, 4));
		assertEquals(1, info(722, 4));
		assertEquals(1, info(813, 4));
		assertEquals(30, info(827, 4));

		// Only 715, 813 and 722 change; 714 stays at 540. The simulator's own value is then
		// checked, so the command reached the device and not only the store.
		util.cclqueueCommand(4, 0, 6, "PL176DR");
		util.cclqueueCommand(4, 0, 36, "EB02");
		assertTrue(waitFor(() -> info(715, 4) == 176 && info(813, 4) == 2, 10000));
		assertEquals(0, info(722, 4));
		assertEquals(540, info(714, 4));
		assertEquals(176, SimulatedUPS.getInstance().getBypassVoltsLow());
	}

	@Test
	public void serialThreadOnPty() throws Exception {
		TestStore.sim("kind=serial\nmodel=SIM-3K\ninput.volts=230.0\nload=35\nbattery.volts=27.4\ntest.seconds=30\n");
		String a = home + "/ptyA";
		String b = home + "/ptyB";
		try {
			// raw and echo=0 let bytes pass unchanged, with no echo of the commands.
			socat = new ProcessBuilder("socat", "pty,link=" + a + ",raw,echo=0", "pty,link=" + b + ",raw,echo=0").start();
		} catch (IOException e) {
			// Skips the test, rather than failing it, where socat cannot be started.
			Assume.assumeNoException("socat is missing", e);
		}
		// socat creates its links after it starts, so the test waits for both.
		assertTrue(waitFor(() -> new File(a).exists() && new File(b).exists(), 5000));
		Thread sim = new Thread(() -> {
			try {
				SimulatedUPS.main(new String[] { a });
			} catch (Exception e) {
			}
		});
		// A daemon thread does not keep the JVM alive after the test.
		sim.setDaemon(true);
		sim.start();

		// The monitor opens end b at 2400 baud as port 0.
		util.openBBPort(2400, b, 0);
		assertTrue(waitFor(() -> info(902, 0) == 2300, 20000));
		assertEquals("SIM-3K", util.cclgetUPSInfoString(8, 502, 0, 0, -1, 0));
		assertEquals(1, util.cclgetDataIntExt(8, 2205, 0, 0, 0));
		assertEquals(35, info(1004, 0));

		util.cclqueueCommand(0, 0, 8, "T");
		assertTrue(waitFor(() -> info(601, 0) == 5 && events(1095) == 1, 5000));

		// Mains loss sets bit 32 of 701 and logs event 16.
		TestStore.sim("kind=serial\nac=false\n");
		assertTrue(waitFor(() -> (info(701, 0) & 32) != 0 && events(16) == 1, 5000));
	}
}
