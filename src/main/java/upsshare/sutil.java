package upsshare;

import java.io.File;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;

import sclass.SVersionClass;

/**
 * Shared static helpers of the monitor and the manager: settings (the ups.* system properties),
 * the log date and time fields, UPS display names and address checks.
 */
public class sutil {

	// Results of the last successful getDateData / getTimeData.
	public static int sutilYear;
	public static int sutilMonth;
	public static int sutilDay;
	public static int sutilHour;
	public static int sutilMin;
	public static int sutilSec;

	/** Data folder: system property ups.home, default the current folder; ends with a separator. */
	public static String getPath() {
		String path = System.getProperty("ups.home", System.getProperty("user.dir"));
		// The separator is added so callers can append a file name directly.
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		return path;
	}

	/** OS code: Linux 8, Windows 29, macOS 6, anything else 0. */
	public static int getosName() {
		String os = System.getProperty("os.name", "");
		if (os.startsWith("Linux"))
			return 8;
		if (os.startsWith("Windows"))
			return 29;
		if (os.startsWith("Mac"))
			return 6;
		return 0;
	}

	/**
	 * osVersion is the Linux kernel version as major*100+minor (206 = 2.6), 0 when not known
	 * (counted as supported); USB needs 2.6 or newer.
	 */
	public static boolean isSupportUsbOnLinux(int osVersion) {
		// Example: kernel 3.10 is 310 and passes; 2.4 is 204 and fails.
		return osVersion == 0 || osVersion >= 206;
	}

	/** The address used as "this host": system property ups.localhost, default the machine's own. */
	public static String getLocalHostAddressUpdated() {
		String addr = System.getProperty("ups.localhost");
		if (addr != null && !addr.equals(""))
			return addr;
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return "127.0.0.1";
		}
	}

	/** Name of this host. */
	public static String getLocalHostNameUpdated(int os) {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}

	/** 1 when the bit is set in status, 0 when it is clear. */
	public static int sCheckUPSStatus(int status, int bit) {
		// Any bit of a multi-bit mask counts: status 6 with bit 2 gives 1, with bit 1 gives 0.
		return (status & bit) != 0 ? 1 : 0;
	}

	public static boolean isBitSet(int value, int mask) {
		return (value & mask) != 0;
	}

	/** Splits s at every sep; empty pieces are dropped, so "" and a trailing sep give no entry. */
	public static String[] splitString(String s, String sep) {
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		int i;
		// Example: "a,,b," split at "," gives a and b.
		while ((i = s.indexOf(sep, start)) != -1) {
			if (i > start)
				list.add(s.substring(start, i));
			start = i + sep.length();
		}
		if (start < s.length())
			list.add(s.substring(start));
		return list.toArray(new String[0]);
	}

	/**
	 * UPS display name: model, "_" and serial (when there is one), then the address in
	 * parentheses. Tree, data log records and the dialogs all compare this string; splitting it at
	 * the first "_" and joining again with the 2-argument form gives the same string.
	 */
	public static String formatModelString(String model, int cmcAddr, String serial) {
		// Example: ("C1000", 0, "S0") gives "C1000_S0(0)"; with serial "" it is "C1000(0)".
		return formatModelString(model, serial) + "(" + cmcAddr + ")";
	}

	/** Model and serial joined by "_"; the model alone when the serial is empty. */
	public static String formatModelString(String model, String serial) {
		if (serial == null || serial.equals(""))
			return model;
		return model + "_" + serial;
	}

	/** Replaces the placeholder %PRODUCT% in a resource text by the product name. */
	public static String replaceProductName(String text) {
		return text.replace("%PRODUCT%", SVersionClass.getProductName());
	}

	/** Date stamp for file names: yyyyMMdd. */
	public static String getDateString(long millis) {
		// Uses the default time zone. A new formatter per call, as SimpleDateFormat instances are
		// not thread-safe.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
	}

	/** Date in the display style: 2 MM/dd/yyyy, 3 dd/MM/yyyy, any other yyyy/MM/dd. */
	public static String toDateFormat(int style, int y, int m, int d) {
		switch (style) {
		case 2:
			// Example: style 2 with y 12, m 3, d 4 gives "03/04/0012".
			return String.format("%02d/%02d/%04d", m, d, y);
		case 3:
			return String.format("%02d/%02d/%04d", d, m, y);
		default:
			return String.format("%04d/%02d/%02d", y, m, d);
		}
	}

	/**
	 * Parses a date written in style fmt (as toDateFormat; the logs use 1 = yyyy/MM/dd) into
	 * sutilYear/Month/Day. Returns 1 when it is a real date, -1 otherwise (fields unchanged).
	 */
	public static int getDateData(int fmt, String date) {
		int[] v = splitNumbers(date, "/");
		if (v == null)
			return -1;
		// Any style other than 2 or 3 is read as year/month/day.
		int y = v[0], m = v[1], d = v[2];
		if (fmt == 2) {
			m = v[0]; d = v[1]; y = v[2];
		} else if (fmt == 3) {
			d = v[0]; m = v[1]; y = v[2];
		}
		try {
			// Checks month lengths and leap years: day 30 of month 2 gives -1, and day 29 passes
			// only in leap years.
			LocalDate.of(y, m, d);
		} catch (DateTimeException e) {
			return -1;
		}
		sutilYear = y;
		sutilMonth = m;
		sutilDay = d;
		return 1;
	}

	/** Parses HH:mm:ss into sutilHour/Min/Sec. Returns 1 when valid, -1 otherwise (fields unchanged). */
	public static int getTimeData(String time) {
		int[] v = splitNumbers(time, ":");
		// Digits only, so no value is negative; 24:00:00 is rejected.
		if (v == null || v[0] > 23 || v[1] > 59 || v[2] > 59)
			return -1;
		sutilHour = v[0];
		sutilMin = v[1];
		sutilSec = v[2];
		return 1;
	}

	// Exactly three unsigned decimal numbers separated by sep, or null.
	private static int[] splitNumbers(String s, String sep) {
		if (s == null)
			return null;
		// Limit -1 keeps trailing empty pieces, so "1/2/" gives three parts and fails the digit
		// check. Only the ends of the whole string are trimmed.
		String[] p = s.trim().split(java.util.regex.Pattern.quote(sep), -1);
		if (p.length != 3)
			return null;
		int[] v = new int[3];
		for (int i = 0; i < 3; i++) {
			// At most four digits keeps parseInt in range and the year at 9999 or below.
			if (!p[i].matches("[0-9]{1,4}"))
				return null;
			v[i] = Integer.parseInt(p[i]);
		}
		return v;
	}

	/** Dotted-quad IPv4 literal, each part 0-255. */
	public static boolean isIPv4Address(String s) {
		if (s == null)
			return false;
		// Limit -1 keeps a trailing empty part, so "1.2.3.4." has five parts and fails. Leading
		// zeros, as in "010", pass.
		String[] p = s.split("\\.", -1);
		if (p.length != 4)
			return false;
		for (int i = 0; i < 4; i++) {
			if (!p[i].matches("[0-9]{1,3}") || Integer.parseInt(p[i]) > 255)
				return false;
		}
		return true;
	}

	/** True when both are IPv6 literals of the same address ("::1" equals "0:0:0:0:0:0:0:1"). */
	public static boolean isIPV6AddressEqual(String a, String b) {
		InetAddress ia = ipv6Literal(a);
		InetAddress ib = ipv6Literal(b);
		return ia != null && ib != null && ia.equals(ib);
	}

	// Parses an IPv6 literal (hex digits, ':' and '.', optional %zone); never a name lookup.
	private static InetAddress ipv6Literal(String s) {
		// Requiring a ':' also turns away IPv4 literals, which getByName would accept.
		if (s == null || s.indexOf(':') == -1 || !s.matches("[0-9A-Fa-f:.]+(%[A-Za-z0-9]+)?"))
			return null;
		try {
			return InetAddress.getByName(s);
		} catch (Exception e) {
			return null;
		}
	}

	/** Syntactic check of an agent entry: IPv4 or IPv6 literal, or an RFC 1123 host name. */
	public static boolean validHostName(String s) {
		// 253 is the longest host name DNS allows.
		if (s == null || s.equals("") || s.length() > 253)
			return false;
		if (s.indexOf(':') != -1)
			return ipv6Literal(s) != null;
		// all digits and dots: must be a dotted quad
		if (s.matches("[0-9.]+"))
			return isIPv4Address(s);
		// Labels of 1-63 letters, digits or '-', not starting or ending with '-', joined by single
		// dots. "1.2.3" never gets here, since an all-digit name must be a dotted quad.
		return s.matches("([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");
	}

	/** Address of a literal or host name, or null when it cannot be resolved. */
	public static InetAddress getInetAddressByName(String name) {
		try {
			// Host names are resolved, so this can block on a DNS lookup.
			return InetAddress.getByName(name);
		} catch (Exception e) {
			return null;
		}
	}
}
