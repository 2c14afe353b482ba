package gui.common.table;

/**
 * What a table shows: its columns in order and the accessor that reads a row's cells. A column
 * may be null when its id had no spec (FieldsFactory.createTablePolicy).
 */
public class GuiBasicTablePolicy {
	private GuiColumnSpec[] columns;
	private GuiCompositeDataAccessor dataAccessor;

	/**
	 * The array is kept as given and not copied. Its entries may be null, so readers of getColumns
	 * must check each one.
	 */
	public GuiBasicTablePolicy(GuiColumnSpec[] columns, GuiCompositeDataAccessor dataAccessor) {
		this.columns = columns;
		this.dataAccessor = dataAccessor;
	}

	public GuiColumnSpec[] getColumns() {
		return columns;
	}

	public GuiCompositeDataAccessor getDataAccessor() {
		return dataAccessor;
	}
}
