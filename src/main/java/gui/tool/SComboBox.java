package gui.tool;

import javax.swing.JComboBox;

/**
 * Combo box of the shared GUI kit. The number given is how many rows its list shows before it
 * scrolls; the width follows the items, so long item texts are not cut.
 */
public class SComboBox<E> extends JComboBox<E> {
	private static final long serialVersionUID = 1L;

	public SComboBox(int rows) {
		super();
		// Only the visible row count is set; the list starts empty with nothing selected.
		setMaximumRowCount(rows);
	}
}
