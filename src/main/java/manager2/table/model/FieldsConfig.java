package manager2.table.model;

/**
 * Column settings of the SNMP device table: the column order (entry FIELDS, comma-separated
 * field ids) and the width of each column. Nothing is saved: the order is FieldsFactory's
 * default and the widths are the defaults below.
 */
public class FieldsConfig
{
    public static FieldsConfig instance = new FieldsConfig();

    /** The saved value of an entry; none is saved, so null (FieldsFactory then uses its default order). */
    public String get(String key)
    {
        // Always null, so the column order is always FieldsFactory's default.
        return null;
    }

    /** Width in pixels of a column. */
    public int getFieldWidth(String fieldId)
    {
        // Load and link get 60 px, status 150 px, every other column 100 px.
        if (FieldsFactory.FIELD_LOAD.equals(fieldId) || FieldsFactory.FIELD_LINK.equals(fieldId))
            return 60;
        if (FieldsFactory.FIELD_STATUS.equals(fieldId))
            return 150;
        return 100;
    }
}
