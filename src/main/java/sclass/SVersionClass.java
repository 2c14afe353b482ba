package sclass;

/** Product name and version shown in titles and the About box. */
public class SVersionClass {

	public static String getProductName() {
		return "UPS Monitor";
	}

	/** Leading space: Dialog_About joins it straight to the product name. */
	public static String getVersionNumber() {
		return " 1.0";
	}

	public static String getReleaseDate() {
		// Fixed text in yyyy/MM/dd form, like toDateFormat's default style.
		return "2024/01/01";
	}
}
