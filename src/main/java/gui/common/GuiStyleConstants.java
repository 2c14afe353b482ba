package gui.common;

import java.awt.Color;

/**
 * Colours shared by the GUI kit. They are plain static fields, so a style (manager2.gui.style.Style)
 * can replace them before the windows are built.
 */
public class GuiStyleConstants {
	/** Background of table headers; Style.setDefaultUI sets it. */
	public static Color TABLE_HEADER_COLOR = new Color(220, 233, 244);

	/** Background of panels, option panes, tool tips, buttons and the tool bar (Style.setDefaultBackground). */
	public static Color GENERAL_BACKGROUND_COLOR = new Color(238, 238, 238);
}
