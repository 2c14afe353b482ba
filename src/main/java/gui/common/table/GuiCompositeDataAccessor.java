package gui.common.table;

import java.util.Map;

/**
 * Reads the cell of a column from a row. A row is a Map from column id to value; anything else
 * has no cells and reads null.
 */
public class GuiCompositeDataAccessor {

	public GuiCompositeDataAccessor() {
	}

	public Object getValue(Object row, String columnId) {
		if (row instanceof Map)
			return ((Map<?, ?>) row).get(columnId);
		return null;
	}
}
