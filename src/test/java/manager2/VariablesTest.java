/*
 * Checks that Variables.refresh fills the view's static values from the UPS that Manager2's
 * selection points to in view buffer 1, written straight into mautil's memory with no data server.
 * Each test stores a UPS state and event entries, calls refresh, then reads Variables and a new
 * LayoutBase, whose flow and alarm flags follow the refreshed values.
 */
package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The refresh of the view values from a LAN-agent buffer (mautil's memory, no server needed). */
public class VariablesTest {
	/**
	 * Data is written into view buffer 1 at port 3, UPS 1; select() points Manager2 at the same
	 * place before every test.
	 */
	static final int BUF = 1, PORT = 3, UPS = 1;

	@Before
	public void select() {
		Manager2.ViewBuffer = BUF;
		Manager2.selPortIndex = PORT;
		Manager2.selUPSIndex = UPS;
		Manager2.Protocol = 1;
	}

	static void put(int key, int value) {
		mautil.masetUPSInfoData(Manager2.osName, key, value, "", -1L, PORT, UPS, -1, BUF);
	}

	static void putEvent(int sub, int id, String text) {
		// The event id goes in key 139 and its text in key 140 at the same sub-index; sub 0 comes
		// back as LastEvent1_1 and sub 1 as LastEvent2_1.
		mautil.masetUPSInfoData(Manager2.osName, 139, id, "", -1L, PORT, UPS, sub, BUF);
		mautil.masetUPSInfoData(Manager2.osName, 140, -1, text, -1L, PORT, UPS, sub, BUF);
	}

	// a UPS as the monitor stores it: tenths of V/Hz, load and capacity in %
	static void ups(int status, int inVolts, int inFreq, int capacity) {
		mautil.masetUPSInfoData(Manager2.osName, 502, -1, "SIM-3K", -1L, PORT, UPS, -1, BUF);
		// The status bits decide the state: 0 is normal, 32|128 reads as AC fail plus battery low,
		// and 16|32 shows only communication lost.
		put(701, status);
		put(902, inVolts);
		put(901, inFreq);
		put(1003, 2300);
		put(1002, 500);
		put(1004, 35);
		put(806, capacity);
		put(802, 274);
		put(803, 250);
	}

	@Test
	public void upsOnAC() {
		ups(0, 2301, 500, 100);
		putEvent(0, 18, "2024/01/02 10:00:00 Monitor started");
		Variables.refresh();

		assertEquals(3, Variables.InputStatusData);
		assertEquals(0, Variables.OutputStatusData);
		assertEquals(0, Variables.UPSStatusData);
		assertEquals(0, Variables.batteryStatusData);
		assertEquals(35, Variables.OutputLoadData);
		assertEquals(100, Variables.BatteryCapacityPData);
		// 2301 tenths come out as "230.1" and 274 as "27.4".
		assertEquals("230.1", Variables.InputVoltStringR);
		assertEquals("50.0", Variables.OutputFreqString);
		assertEquals("27.4", Variables.BatteryVString);
		assertEquals("SIM-3K", Variables.IdentModelData);
		assertEquals(mautil.magetResourceMsg("Dialog_Status_Normal"), Variables.UpsStatusData);
		assertEquals(0, Variables.UPSStatusColor);
		assertEquals(18, Variables.LastEvent1_1Data);
		assertEquals("2024/01/02 10:00:00 Monitor started", Variables.LastEvent1_1String);

		LayoutBase view = new LayoutBase();
		assertTrue(view.hasACFlow());
		assertTrue(view.hasInverterOutFlow());
		assertFalse(view.hasDischargeFlow());
	}

	@Test
	public void upsOnBattery() {
		ups(32 | 128, 0, 0, 18);
		putEvent(1, 18, "2024/01/02 10:00:00 Monitor started");
		putEvent(0, 16, "2024/01/02 10:05:00 AC (utility) power failure");
		Variables.refresh();

		assertEquals(4, Variables.InputStatusData);
		assertEquals(6, Variables.batteryStatusData);
		assertEquals(35, Variables.OutputLoadData);
		assertEquals(18, Variables.BatteryCapacityPData);
		// The two status texts keep their order and are joined with a comma in UpsStatusData.
		assertEquals(2, Variables.upsStatusCount);
		assertEquals(mautil.magetResourceMsg("Dialog_Status_ACFail") + "," + mautil.magetResourceMsg("Dialog_Status_BatLow"),
				Variables.UpsStatusData);
		assertNotEquals(0, Variables.UPSStatusColor);
		assertEquals(16, Variables.LastEvent1_1Data);
		assertEquals(18, Variables.LastEvent2_1Data);

		LayoutBase view = new LayoutBase();
		assertFalse(view.hasACFlow());
		assertTrue(view.hasDischargeFlow());
		assertTrue(view.isACFail());
		assertTrue(view.isBatteryLow());
	}

	@Test
	public void commLostShowsNoStatus() {
		ups(16 | 32, 0, 0, 50);
		Variables.refresh();

		// Bit 16 takes over from bit 32: only the communication-lost text is listed, and the view
		// draws no power flow.
		assertEquals(2, Variables.InputStatusData);
		assertEquals(1, Variables.upsStatusCount);
		assertEquals(mautil.magetResourceMsg("EVENT_SYSTEM_COMMUNICATION_LOST"), Variables.upsStatusArray[0]);
		assertFalse(new LayoutBase().hasFlow());
	}
}
