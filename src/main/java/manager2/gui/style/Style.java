/*
 * Supplies the application's look: table and border colors, icons from the manager2 images folder,
 * default window, chart and panel sizes, and methods that push backgrounds and fonts into
 * UIManager defaults. setDefaultUI sets the shared table header color and then the backgrounds,
 * taking the menu colors from the system look and feel; setFont applies fonts separately. Swing
 * components read UIManager defaults when they are built, so these setters matter mainly before
 * the interface is created. Subclasses change the look by overriding the getters.
 */
package manager2.gui.style;

import gui.common.GuiStyleConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;

import manager2.Manager2;

public class Style {

	public Color getTableRowOneBackgroundColor() {
		return Color.white;
	}

	public Color getTableRowTwoBackgroundColor() {
		return new Color(243, 243, 243);
	}

	public Color getTableGridColor() {
		return new Color(227, 227, 227);
	}

	public Color getTableHeaderBackgroundColor() {
		return new Color(220, 233, 244);
	}

	//disable 된 text 색상
	public Color getDisabledTextColor() {
		return new Color(153, 153, 153);
	}

	public Color getToolbarBackground() {
		// Depends on Manager2.dp already existing and copies that component's current background.
		return Manager2.dp.getBackground();
	}

	public Color getMenubarBackground() {
		// Reads the look-and-feel defaults rather than UIManager.put overrides, so the
		// Panel.background that setDefaultBackground puts does not mask the value.
		return UIManager.getLookAndFeelDefaults().getColor("Panel.background");
	}

	public Color getTreeBackground() {
		return Color.white;
	}

	public Color getBorderColor() {
		return new Color(241, 241, 241);
	}

	public Color getBorderOutlineColor() {
		return new Color(168, 187, 205);
	}

	public int getTableRowHeight() {
		return 23;
	}

	/**
	 * The header's minimum height matches the 23-pixel row height; the header color is not set
	 * here.
	 */
	public void setTableStyle(JTable table) {
		table.setGridColor(getTableGridColor());
		table.setRowHeight(getTableRowHeight());
		table.getTableHeader().setMinimumSize(new Dimension(10, 23));
	}

	public void setDefaultUI() {
		// The header color goes into a shared static first, so later readers of GuiStyleConstants
		// see this style's value.
		GuiStyleConstants.TABLE_HEADER_COLOR = getTableHeaderBackgroundColor();
		setDefaultBackground();
	}

	public void setDefaultBackground() {
		UIManager.put("ToolTip.background", GuiStyleConstants.GENERAL_BACKGROUND_COLOR);
		UIManager.put("OptionPane.background", GuiStyleConstants.GENERAL_BACKGROUND_COLOR);
		UIManager.put("Panel.background", GuiStyleConstants.GENERAL_BACKGROUND_COLOR);
		UIManager.put("CheckBox.background", GuiStyleConstants.GENERAL_BACKGROUND_COLOR);
		UIManager.put("Viewport.background", GuiStyleConstants.GENERAL_BACKGROUND_COLOR);
		UIManager.put("RadioButton.background", GuiStyleConstants.GENERAL_BACKGROUND_COLOR);

		// First set to the general color, then overwritten by setMenuBarBackground with the system
		// menu color.
		UIManager.put("MenuBar.background", GuiStyleConstants.GENERAL_BACKGROUND_COLOR);
		UIManager.put("ToolBar.background", GuiStyleConstants.GENERAL_BACKGROUND_COLOR);
		UIManager.put("Button.background", GuiStyleConstants.GENERAL_BACKGROUND_COLOR);
		setMenuBarBackground();
	}

	protected void setMenuBarBackground() {
		// Switches to the system look and feel only long enough to read its panel color, then
		// restores the previous one by class name.
		String oldLookAndFeel = UIManager.getLookAndFeel().getClass().getName();

		try {
			// Failures are swallowed. If the switch fails, the color comes from the current look
			// and feel; if the restore fails, the system look and feel stays active.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

		Color color = getMenubarBackground();

		try {
			UIManager.setLookAndFeel(oldLookAndFeel);
		} catch (Exception e) {
		}
		
		UIManager.put("MenuBar.background", color);
		UIManager.put("Menu.background", color);
		UIManager.put("MenuItem.background", color);
		UIManager.put("RadioButtonMenuItem.background", color);
		UIManager.put("CheckBoxMenuItem.background", color);
	}

	public ImageIcon getErrorIcon() {
		// Every icon path resolves relative to the manager2 package.
		return new ImageIcon(Manager2.class.getResource("images/icon1.gif"));
	}

	public ImageIcon getWarnIcon() {
		return new ImageIcon(Manager2.class.getResource("images/icon2.gif"));
	}	

	public ImageIcon getInfoIcon() {
		return new ImageIcon(Manager2.class.getResource("images/icon3.gif"));
	}

	public ImageIcon getHelpIcon() {
		return new ImageIcon(Manager2.class.getResource("images/Image7.gif"));
	}
	public ImageIcon getCalendarIcon() {
		return new ImageIcon(Manager2.class.getResource("images/Image2.gif"));
	}
	
	public ImageIcon getCalendarDisableIcon() {
		// Returns the same image as getCalendarIcon, building a new icon on every call.
		return new ImageIcon(Manager2.class.getResource("images/Image2.gif"));
	}
	
	public ImageIcon getCloseParaIcon() {
		return new ImageIcon(Manager2.class.getResource("images/Image1.gif"));
	}
	public ImageIcon getEventActIcon() {
		return new ImageIcon(Manager2.class.getResource("images/Image3.gif"));
	}
	public ImageIcon getEventLogIcon() {
		return new ImageIcon(Manager2.class.getResource("images/Image4.gif"));
	}
	public ImageIcon getDataLogIcon() {
		return new ImageIcon(Manager2.class.getResource("images/Image5.gif"));
	}
	
	public ImageIcon getDataLogDisableIcon() {
		// Same image as getDataLogIcon.
		return new ImageIcon(Manager2.class.getResource("images/Image5.gif"));
	}
	
	public ImageIcon getSearchIcon() {
		return new ImageIcon(Manager2.class.getResource("images/searchport.gif"));
	}
	
	public void setFont(Font font) {
		Font font12;
		
		// Menus, toolbar and tooltips keep the given font, while other components get font12,
		// capped at 12 points. For example, a 14-point font becomes 12 and a 10-point font stays
		// 10.
		if (font.getSize() <= 12) {
			font12 = font;
		} else {
			font12 = font.deriveFont(12f);
		}

		UIManager.put("MenuBar.font", font);
		UIManager.put("MenuItem.font", font);
		UIManager.put("MenuItem.acceleratorFont", font);
		UIManager.put("Menu.font", font);
		UIManager.put("PopupMenu.font", font);
		
		UIManager.put("ToolBar.font", font);
		UIManager.put("ToolTip.font", font);

		UIManager.put("RadioButtonMenuItem.font", font);
		UIManager.put("CheckBoxMenuItem.font", font);
		
		UIManager.put("TabbedPane.font", font12);
		UIManager.put("Label.font", font12);
		UIManager.put("List.font", font12);
		UIManager.put("ComboBox.font", font12);
		UIManager.put("Button.font", font12);
		UIManager.put("Table.font", font12);
		UIManager.put("TableHeader.font", font12);
		UIManager.put("Tree.font", font12);
		UIManager.put("TextField.font", font12);
		UIManager.put("TextArea.font", font12);
		UIManager.put("TitledBorder.font", font12);
		UIManager.put("OptionPane.font", font12);
		UIManager.put("RadioButton.font", font12);
		UIManager.put("CheckBox.font", font12);
		UIManager.put("ToggleButton.font", font12);
		UIManager.put("Dialog.font", font12);
		UIManager.put("Panel.font", font12);
		UIManager.put("OptionPane.font", font12);
	
	}

	/**
	 * 기본 Panel(메뉴와 탭)의  너비
	 * @return 792
	 */
	public int getDefaultWidth() {
		return 792;
	}

	// 기본 Panel(탭)의 높이
	public int getDefaultHeight() {
		// The starting 470 is always replaced: osName 13 gives 480, 17 or 6 gives 456, 20 gives
		// 472, and any other value gives 468.
		int ret=470;
		int osName = Manager2.osName;
		if (osName == 13) {
			ret=480;
		} else if (osName == 17 || osName == 6) {
			ret=456;
		} else if (osName == 20) {
			ret=472;
		} else {
			ret=468;
		}
		return ret;
	}

	// 상태모니터링 chart의 너비
	public double getDefaultChartWidth()  {
		// Chart and panel share the 666 width, and the panel is 73 pixels taller than the chart
		// (387 against 314).
		return 666.0;
	}

	// 상태모니터링 chart의 높이
	public double getDefaultChartHeight() {
		return 314.0;
	}

	// 상태모니터링 panel의 너비
	public int getDefaultPanelWidth() {
		return 666;
	}

	// 상태모니터링 panel의 높이
	public int getDefaultPanelHeight() {
		return 387;
	}
}
