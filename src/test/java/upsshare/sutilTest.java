package upsshare;

import static org.junit.Assert.*;

import org.junit.Test;

public class sutilTest {

	@Test
	public void dataLogDateAndTime() {
		assertEquals(1, sutil.getDateData(1, "2024/02/29"));
		assertEquals(2024, sutil.sutilYear);
		assertEquals(2, sutil.sutilMonth);
		assertEquals(29, sutil.sutilDay);
		assertEquals("2024/02/29", sutil.toDateFormat(1, sutil.sutilYear, sutil.sutilMonth, sutil.sutilDay));
		assertEquals(-1, sutil.getDateData(1, "2023/02/29"));
		assertEquals(-1, sutil.getDateData(1, "2024/13/01"));
		assertEquals(-1, sutil.getDateData(1, "2024-01-01"));
		assertEquals(-1, sutil.getDateData(1, ""));
		assertEquals(2024, sutil.sutilYear); // a bad date leaves the fields alone

		assertEquals(1, sutil.getTimeData("23:59:07"));
		assertEquals(23, sutil.sutilHour);
		assertEquals(59, sutil.sutilMin);
		assertEquals(7, sutil.sutilSec);
		assertEquals(-1, sutil.getTimeData("24:00:00"));
		assertEquals(-1, sutil.getTimeData("12:60:00"));
		assertEquals(-1, sutil.getTimeData("12:00"));
		assertEquals(-1, sutil.getTimeData("ab:cd:ef"));
	}

	@Test
	public void dataLogRecordSplits() {
		String[] f = sutil.splitString("2024/01/02,10:00:00,COM1,ABC_S1(0),1", ",");
		assertEquals(5, f.length);
		assertEquals("ABC_S1(0)", f[3]);
		// agent lists are joined with a trailing space
		assertArrayEquals(new String[] { "10.0.0.1", "host" }, sutil.splitString("10.0.0.1 host ", " "));
	}

	// Dialog_AddShutdownAgent splits the row name at the first "_" and joins it again with the
	// 2-argument form; the result must equal the name the tree and the data log compare.
	private static void roundTrip(String model, int addr, String serial) {
		String name = sutil.formatModelString(model, addr, serial);
		int i = name.indexOf("_");
		String again = i == -1 ? sutil.formatModelString(name, "")
				: sutil.formatModelString(name.substring(0, i), name.substring(i + 1));
		assertEquals(name, again);
		// TreeManager reads the address between the first '(' and the next ')'
		int a = name.indexOf('(');
		assertEquals(String.valueOf(addr), name.substring(a + 1, name.indexOf(')', a + 1)));
	}

	@Test
	public void modelNameRoundTrip() {
		assertEquals("ABC_S123(2)", sutil.formatModelString("ABC", 2, "S123"));
		assertEquals("ABC(0)", sutil.formatModelString("ABC", 0, ""));
		roundTrip("ABC", 2, "S123");
		roundTrip("ABC", 0, "");
		roundTrip("ABC", 1, "12_3");
	}

	@Test
	public void manualAgentAddressChecks() {
		assertTrue(sutil.isIPv4Address("127.0.0.1"));
		assertFalse(sutil.isIPv4Address("256.0.0.1"));
		assertFalse(sutil.isIPv4Address("1.2.3"));
		assertTrue(sutil.isIPV6AddressEqual("::1", "0:0:0:0:0:0:0:1"));
		assertFalse(sutil.isIPV6AddressEqual("::1", "::2"));
		assertFalse(sutil.isIPV6AddressEqual("host", "host"));

		assertTrue(sutil.validHostName("127.0.0.1"));
		assertTrue(sutil.validHostName("ups-host.example"));
		assertTrue(sutil.validHostName("fe80::1"));
		assertFalse(sutil.validHostName(""));
		assertFalse(sutil.validHostName("300.1.1.1"));
		assertFalse(sutil.validHostName("bad host"));
		assertFalse(sutil.validHostName("-bad.example"));
		assertFalse(sutil.validHostName("1::2::3"));
		assertNotNull(sutil.getInetAddressByName("127.0.0.1"));
		assertNull(sutil.getInetAddressByName("1::2::3"));
	}
}
