package gui.common.table;

import gui.common.types.BasicStringPolicy;

/**
 * One column of a table: its id (the field name), how its text is shown, its width in pixels
 * and whether its cells can be edited.
 */
public class GuiColumnSpec {
	private String id;
	private BasicStringPolicy dataPolicy;
	private int width;
	private boolean editable;

	/**
	 * width here is in pixels, unlike the width in BasicStringPolicy, which is in characters.
	 */
	public GuiColumnSpec(String id, BasicStringPolicy dataPolicy, int width, boolean editable) {
		this.id = id;
		this.dataPolicy = dataPolicy;
		this.width = width;
		this.editable = editable;
	}

	/**
	 * The id is also the key GuiCompositeDataAccessor looks up in a row Map.
	 */
	public String getId() {
		return id;
	}

	public BasicStringPolicy getDataPolicy() {
		return dataPolicy;
	}

	public int getWidth() {
		return width;
	}
}
