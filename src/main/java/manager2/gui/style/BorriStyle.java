/*
 * Style variant with fixed, larger window, chart and panel sizes, such as 900 wide instead of 792;
 * everything else is inherited.
 */
package manager2.gui.style;

public class BorriStyle extends Style {

	public int getDefaultWidth() {
		return 900;
	}

	public int getDefaultHeight() {
		return 587;
	}

	public double getDefaultChartWidth() {
		return 730.0;
	}

	public double getDefaultChartHeight() {
		return 390.0;
	}

	public int getDefaultPanelWidth() {
		return 730;
	}

	public int getDefaultPanelHeight() {
		return 488;
	}

}
