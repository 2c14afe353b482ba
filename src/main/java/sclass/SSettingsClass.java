package sclass;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Product default settings. */
public class SSettingsClass {

	/** Selectable rated output voltages; below 200 for low-voltage units, 200 and up for high. */
	public static final List<Integer> RATINGV = Collections.unmodifiableList(
			Arrays.asList(100, 110, 115, 120, 127, 200, 208, 220, 230, 240));

	/** Default administrator password; "" means none, and no password hint is shown. */
	public static String getDefaultPassword() {
		return "";
	}
}
