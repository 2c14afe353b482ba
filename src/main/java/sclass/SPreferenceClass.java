package sclass;

/** Preferences per UI language (index Manager2.Language). */
public class SPreferenceClass {

	/** Charset of exported files: 0 English, 1 Traditional Chinese, 2 other, 3 Simplified Chinese. */
	public static String[] charset = { "UTF-8", "Big5", "UTF-8", "GBK" };
}
