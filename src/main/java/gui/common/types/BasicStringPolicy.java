package gui.common.types;

import javax.swing.SwingConstants;

/**
 * How a text column is shown: its caption, its width in characters and the alignment of its
 * cells (a SwingConstants value, 0 = CENTER).
 */
public class BasicStringPolicy {
	private String caption;
	/**
	 * This is in characters, unlike the pixel width in GuiColumnSpec.
	 */
	private int width;
	private int alignment;

	public BasicStringPolicy(String caption, int width, int alignment) {
		this.caption = caption;
		this.width = width;
		// The value is stored as given and is not checked against the SwingConstants values.
		this.alignment = alignment;
	}

	/** Cells are left aligned when no alignment is given. */
	public BasicStringPolicy(String caption, int width) {
		this(caption, width, SwingConstants.LEFT);
	}

	public String getCaption() {
		return caption;
	}

	public int getWidth() {
		return width;
	}

	public int getAlignment() {
		return alignment;
	}
}
