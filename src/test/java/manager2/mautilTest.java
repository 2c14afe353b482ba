/*
 * Checks which status inputs mautil.getStatusColor and checkWarnIcon treat as alarms; a colour of
 * 0 means no warning.
 */
package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class mautilTest {

	@Test
	public void statusColourWarnsOnlyOnAlarmBits() {
		assertEquals(0, mautil.getStatusColor(1, 0, 0, 3));
		// missing status, AVR and battery test running are no alarms
		assertEquals(0, mautil.getStatusColor(1, -1, -1, -1));
		assertEquals(0, mautil.getStatusColor(1, 256 | 512, 0, 3));
		assertFalse(mautil.checkWarnIcon(0));
		assertFalse(mautil.checkWarnIcon(256));
		// Each alarm bit must still warn when combined with 256, which gives no warning on its
		// own.
		for (int bit : new int[] { 1, 16, 32, 64, 128, 1024 }) {
			assertNotEquals("bit " + bit, 0, mautil.getStatusColor(1, bit | 256, 0, 3));
			assertTrue("bit " + bit, mautil.checkWarnIcon(bit));
		}
		// fault mode and extended status bits
		assertNotEquals(0, mautil.getStatusColor(1, 0, 0, 6));
		assertNotEquals(0, mautil.getStatusColor(1, 0, 32, 3));
		assertNotEquals(0, mautil.magetExtendColorIndex(0, 2048L));
	}
}
