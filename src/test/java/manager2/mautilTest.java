package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class mautilTest {

	@Test
	public void statusColourNormalWithoutAlarmBits() {
		assertEquals(0, mautil.getStatusColor(1, 0, 0, 3));
		// missing status, AVR and battery test running are no alarms
		assertEquals(0, mautil.getStatusColor(1, -1, -1, -1));
		assertEquals(0, mautil.getStatusColor(1, 256 | 512, 0, 3));
		assertFalse(mautil.checkWarnIcon(0));
		assertFalse(mautil.checkWarnIcon(256));
	}

	@Test
	public void statusColourWarnsOnAlarmBits() {
		for (int bit : new int[] { 1, 16, 32, 64, 128, 1024 }) {
			assertNotEquals("bit " + bit, 0, mautil.getStatusColor(1, bit | 256, 0, 3));
			assertTrue("bit " + bit, mautil.checkWarnIcon(bit));
		}
		// fault mode and extended status bits
		assertNotEquals(0, mautil.getStatusColor(1, 0, 0, 6));
		assertNotEquals(0, mautil.getStatusColor(1, 0, 32, 3));
		assertNotEquals(0, mautil.magetExtendColorIndex(0, 2048L));
	}

	@Test
	public void agentBuffersKeptApartFromLocalStore() {
		Manager2.myServerObject = null;
		mautil.masetData(8, 302, 30, "", -1L, 1);
		mautil.masetUPSInfoData(8, 502, -1, "C1000", -1L, 1, 0, -1, 2);

		assertEquals(30, mautil.magetDataInt(8, 302, -1, 1));
		assertEquals(-1, mautil.magetDataInt(8, 302, -1, 2));
		assertEquals(-1, mautil.magetDataInt(8, 302, -1, 0));
		assertEquals("C1000", mautil.magetUPSInfoString(8, 502, 1, 0, -1, 2));
		assertEquals("", mautil.magetUPSInfoString(8, 502, 1, 0, -1, 1));
		assertEquals("", mautil.magetUPSInfoString(8, 502, 1, 0, -1, 0));
		// writing -1 removes the entry
		mautil.masetData(8, 302, -1, "", -1L, 1);
		assertEquals(-1, mautil.magetDataInt(8, 302, -1, 1));
	}
}
