package santak.tool;

/** String helpers. */
public class Strtool {

	/** The rightmost n characters of s (all of s when it is shorter). */
	public static String right(String s, int n) {
		// Example: right("COM12", 2) gives "12"; right("ab", 5) gives "ab".
		if (s.length() <= n)
			return s;
		return s.substring(s.length() - n);
	}
}
