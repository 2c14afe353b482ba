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
		// 2023 is not a leap year, so February 29 is rejected.
		assertEquals(-1, sutil.getDateData(1, "2023/02/29"));
		assertEquals(-1, sutil.getDateData(1, "2024/13/01"));
		// Only "/" separates the fields.
		assertEquals(-1, sutil.getDateData(1, "2024-01-01"));
		assertEquals(-1, sutil.getDateData(1, ""));
		assertEquals(2024, sutil.sutilYear); // a bad date leaves the fields alone

		assertEquals(1, sutil.getTimeData("23:59:07"));
		assertEquals(23, sutil.sutilHour);
		assertEquals(59, sutil.sutilMin);
		assertEquals(7, sutil.sutilSec);
		// Hours run 0-23 and minutes 0-59, and all three fields are required.
		assertEquals(-1, sutil.getTimeData("24:00:00"));
		assertEquals(-1, sutil.getTimeData("12:60:00"));
		assertEquals(-1, sutil.getTimeData("12:00"));
		assertEquals(-1, sutil.getTimeData("ab:cd:ef"));
	}

	// Dialog_AddShutdownAgent splits the row name at the first "_" and joins it again with the
	// 2-argument form; the result must equal the name the tree and the data log compare.
	private static void roundTrip(String model, int addr, String serial) {
		String name = sutil.formatModelString(model, addr, serial);
		int i = name.indexOf("_");
		// A name without "_", such as "ABC(0)", must come back unchanged from the 2-argument form
		// with an empty second part.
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
		// Here the serial holds a "_". "ABC_12_3(1)" splits at the first one into "ABC" and
		// "12_3(1)", which must join back to the same name.
		roundTrip("ABC", 1, "12_3");
	}
}
