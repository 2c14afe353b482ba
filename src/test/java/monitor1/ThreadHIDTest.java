package monitor1;

import static monitor1.TestStore.events;
import static monitor1.TestStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sim.SimulatedUPS;

/** The HID link: a simulated HID UPS read into the store, lost communication, commands to the device. */
public class ThreadHIDTest {
	// ThreadHID always works on port index 4
	static final int PORT = 4;

	File simFile;
	ThreadHID hid;

	@Before
	public void setUp() throws Exception {
		TestStore.start();
		// The info reads below use OS 8, so the monitor's OS code is set to match.
		Monitor1.osName = 8;
		simFile = TestStore.sim("kind=hid\nserial=HID0001\ninput.volts=229.0\nbattery=100\nload=20\n");
		hid = new ThreadHID(0, "HID0001", 0);
		hid.start();
		// Setup waits until the first read has landed: 229.0 V is stored as 2290 and the rated 230
		// V as 230 in 504.
		assertTrue(waitFor(() -> info(902) == 2290 && info(504) == 230, 10000));
	}

	@After
	public void tearDown() throws Exception {
		hid.stopThread();
		hid.join(5000);
		TestStore.stop();
	}

	static int info(int key) {
		return util.cclgetUPSInfoInt(8, key, PORT, 0, -1, 0);
	}

	@Test
	public void readsHidUpsAndCountsLostCommunication() throws Exception {
		assertEquals(20, info(1004));
		assertEquals(100, info(806));
		assertEquals(0, info(712));
		assertEquals(1, info(750));
		// a single-phase UPS does not support the second input phase
		assertEquals(-1, info(909));
		assertEquals(1, info(911));

		TestStore.sim("kind=hid\nac=false\n");
		// the bit is set first, its event written after it
		assertTrue(waitFor(() -> events(16) == 1, 5000));
		assertEquals(32, info(701) & 32);
		// battery low gives the bit the shutdown condition reads, with its event
		TestStore.sim("kind=hid\nac=false\nbattery=10\n");
		assertTrue(waitFor(() -> events(1) == 1, 5000));
		assertEquals(128, info(701) & 128);

		// pull the plug: 5 failed passes only reopen the device, the 6th marks communication lost
		hid.stopThread();
		hid.join(5000);
		// With the file gone every pass fails. reDraw then runs single passes on this thread, so
		// the count of failures is exact.
		assertTrue(simFile.delete());
		for (int i = 0; i < 5; i++)
			hid.reDraw();
		assertEquals(0, info(701) & 16);
		hid.reDraw();
		assertEquals(16, info(701) & 16);
		// One more pass writes event 5, and only once.
		hid.reDraw();
		assertEquals(1, events(5));
	}

	@Test
	public void commandsChangeTheDeviceAndReadBack() throws Exception {
		// Both commands go to port index 4, sub-index 0; 504 reading 220 shows that the device
		// took them.
		util.cclqueueCommand(PORT, 0, 12, "S.5R0001");
		util.cclqueueCommand(PORT, 0, 95, "V220");
		assertTrue(waitFor(() -> info(504) == 220, 10000));
		SimulatedUPS ups = SimulatedUPS.getInstance();
		assertEquals(220, ups.getRatedVolts());
		// half a minute to shutdown, back on a minute after that
		int off = ups.getShutdownDelay();
		int on = ups.getRestartDelay();
		// The bounds allow for time passing between the command and the read.
		assertTrue("off " + off, off > 20 && off <= 30);
		assertTrue("on " + on, on - off >= 59 && on - off <= 61);
	}
}
