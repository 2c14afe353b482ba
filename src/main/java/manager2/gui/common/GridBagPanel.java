package manager2.gui.common;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Form panel filled row by row: addObject puts a component in the next cell of the current row,
 * addObjectNewRow starts a new row with it, addObjectNoInsert adds it without the gap around it
 * (a field and its spinner bar then sit side by side).
 */
public class GridBagPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Gap around each cell, in pixels. */
	static final int GAP = 5;

	private int gridx = 0;
	private int gridy = 0;

	public GridBagPanel() {
		super(new GridBagLayout());
	}

	public void addObject(Component c) {
		addCell(c, new Insets(GAP, GAP, GAP, GAP));
	}

	public void addObjectNewRow(Component c) {
		// The first component already starts row 0.
		if (gridx > 0) {
			// Every later call ends the current row, even when only one cell has been filled so
			// far.
			gridy++;
			gridx = 0;
		}
		addObject(c);
	}

	public void addObjectNoInsert(Component c) {
		addCell(c, new Insets(0, 0, 0, 0));
	}

	private void addCell(Component c, Insets insets) {
		GridBagConstraints gc = new GridBagConstraints();
		// The post-increment moves the next component one cell to the right, with or without
		// insets.
		gc.gridx = gridx++;
		gc.gridy = gridy;
		// GridBagConstraints centres by default; WEST keeps labels and fields left-aligned.
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = insets;
		add(c, gc);
	}
}
