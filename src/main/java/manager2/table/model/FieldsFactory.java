/*
 * Builds the column layout for a device table. The field list comes from the comma-separated
 * FIELDS entry in FieldsConfig, with a fixed set of columns forced in and others stripped out.
 * That list is then turned into a GuiBasicTablePolicy by looking up each id in a map of column
 * specs. The map is built at class load and rebuilt by updateColumnSpecs, which reads captions and
 * widths as they stand at that moment. getFieldCaption uses the same map to report a column's
 * current caption.
 */
package manager2.table.model;

import gui.common.table.GuiBasicTablePolicy;
import gui.common.table.GuiColumnSpec;
import gui.common.table.GuiCompositeDataAccessor;
import gui.common.types.BasicStringPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import manager2.mautil;

public class FieldsFactory
{
    public static final String FIELD_LOCUS = "Locus";
    public static final String FIELD_IP = "IPAddress";
    public static final String FIELD_ALIAS = "Alias";
    public static final String FIELD_MODEL = "Model";
    public static final String FIELD_STATUS = "Status";
    public static final String FIELD_LOAD = "Load";
    public static final String FIELD_LINK = "Link";
    public static final String FIELD_VENDOR = "Vendor";
    public static final String FIELD_VERSION = "Version";
    public static final String FIELD_TYPE = "Type";
    public static final String FIELD_SERIALNO = "SerialNo";
    public static final String FIELD_UPSBUYTIME = "UpsBuyTime";
    public static final String FIELD_BATBUYTIME = "BatBuyTime";

    public static final String FIELDS = "FIELDS";

    /**
     * Column specs keyed by field id, replaced wholesale by updateColumnSpecs. The declaration
     * must stay above the static block, or updateColumnSpecs would run against a null map.
     */
    private static Map columnSpecs = new HashMap();
    static
    {
        updateColumnSpecs();
    }

    /**
     * Returns getGeneralFields unchanged, so createTablePolicy always gets the configured list
     * with its forced additions and removals.
     */
    public static Object[] getFields()
    {
        //init the general fields
        return getGeneralFields();
    }

    /**
     * Splits the FIELDS value on commas. StringTokenizer drops empty tokens, so "Alias,,Load"
     * yields two names. Tokens are not trimmed, so a name with spaces around it matches no field
     * constant. A missing entry gives an empty list rather than null.
     */
    private static ArrayList readFieldFromFile()
    {
        ArrayList list = new ArrayList();
        String line = FieldsConfig.instance.get(FIELDS);
        if(line == null)
            return list;

        StringTokenizer st = new StringTokenizer(line, ",");
        while(st.hasMoreTokens())
            list.add(st.nextToken());
        return list;
    }
    /**
     * Appends only when absent, so a field the configuration already lists keeps its saved
     * position.
     */
    private static void addField(ArrayList list,String field)
    {
        if(list.contains(field) == false)
            list.add(field);
    }
    private static void removeField(ArrayList list,String field)
    {
        // every copy goes, also of a name saved twice in the configuration
        while(list.contains(field) == true)
            list.remove(field);
    }
    /**
     * Example: the setting "Alias,Vendor,IPAddress" reads as Alias, Vendor, IPAddress. Locus,
     * Model, Status, Load and Link are appended, Vendor is removed and SerialNo appended, giving
     * Alias, IPAddress, Locus, Model, Status, Load, Link, SerialNo. Saved names keep their order
     * ahead of the appended ones. A kept name listed twice in the setting stays twice, because
     * addField never removes.
     */
    public static  Object[] getGeneralFields()
    {
        ArrayList list = readFieldFromFile();
        addField(list,FIELD_LOCUS);
        addField(list,FIELD_IP);
        addField(list,FIELD_ALIAS);
        addField(list,FIELD_MODEL);
        addField(list,FIELD_STATUS);
        addField(list,FIELD_LOAD);
        addField(list,FIELD_LINK);
        removeField(list,FIELD_UPSBUYTIME);
        removeField(list,FIELD_BATBUYTIME);
        removeField(list,FIELD_VENDOR);
        removeField(list,FIELD_VERSION);
        removeField(list,FIELD_TYPE);
        addField(list,FIELD_SERIALNO);
        return list.toArray();
    }

    /**
     * Builds one column per field id, in list order. An id with no entry in columnSpecs leaves a
     * null slot in the array. The specs used are the ones cached at the last updateColumnSpecs
     * call.
     */
    public static GuiBasicTablePolicy createTablePolicy()
    {
        Object[] fields = getFields();
        if(fields == null)
            return null;

        GuiColumnSpec[] columns = new GuiColumnSpec[fields.length];
        for(int i=0;i<fields.length;i++)
            columns[i] = (GuiColumnSpec)columnSpecs.get(fields[i]);

        return new GuiBasicTablePolicy(columns,new GuiCompositeDataAccessor());
    }

    /**
     * Clears the map and then refills it, reading captions through mautil and widths from
     * FieldsConfig at this moment. Later changes to either reach new tables only after this method
     * runs again. Vendor, Version, Type and the two purchase-time fields get specs here even
     * though getGeneralFields strips them from the field list.
     */
    public static void updateColumnSpecs()
    {
        columnSpecs.clear();

        columnSpecs.put(FIELD_LOCUS,new GuiColumnSpec(FIELD_LOCUS,
            new BasicStringPolicy(mautil.getResourceMsg("RootTable_ColumnName1"),10,0),
            FieldsConfig.instance.getFieldWidth(FIELD_LOCUS),false));

        columnSpecs.put(FIELD_IP,new GuiColumnSpec(FIELD_IP,
            new BasicStringPolicy(mautil.getResourceMsg("Dialog_ManualIP"),8,0),
            FieldsConfig.instance.getFieldWidth(FIELD_IP),false));

        columnSpecs.put(FIELD_ALIAS,new GuiColumnSpec(FIELD_ALIAS,
            new BasicStringPolicy(mautil.getResourceMsg("ColumnNameRename"),8,0),
            FieldsConfig.instance.getFieldWidth(FIELD_ALIAS),false));

        columnSpecs.put(FIELD_MODEL,new GuiColumnSpec(FIELD_MODEL,
            new BasicStringPolicy(mautil.getResourceMsg("MainLayout5Model"),8,0),
            FieldsConfig.instance.getFieldWidth(FIELD_MODEL),false));

        columnSpecs.put(FIELD_STATUS,new GuiColumnSpec(FIELD_STATUS,
            new BasicStringPolicy(mautil.getResourceMsg("Dialog_AutoSearch_Status"),10),
            FieldsConfig.instance.getFieldWidth(FIELD_STATUS),false));

        columnSpecs.put(FIELD_LOAD,new GuiColumnSpec(FIELD_LOAD,
            new BasicStringPolicy(mautil.getResourceMsg("MainLayout5Load"),5,0),
            FieldsConfig.instance.getFieldWidth(FIELD_LOAD),false));

        columnSpecs.put(FIELD_LINK,new GuiColumnSpec(FIELD_LINK,
           new BasicStringPolicy(mautil.getResourceMsg("Link"),5),
           FieldsConfig.instance.getFieldWidth(FIELD_LINK),false));

       columnSpecs.put(FIELD_VENDOR,new GuiColumnSpec(FIELD_VENDOR,
          new BasicStringPolicy(mautil.getResourceMsg("Vendor"),8,0),
          FieldsConfig.instance.getFieldWidth(FIELD_VENDOR),false));

       columnSpecs.put(FIELD_VERSION,new GuiColumnSpec(FIELD_VERSION,
          new BasicStringPolicy(mautil.getResourceMsg("Version"),8,0),
          FieldsConfig.instance.getFieldWidth(FIELD_VERSION),false));

       columnSpecs.put(FIELD_TYPE,new GuiColumnSpec(FIELD_TYPE,
          new BasicStringPolicy(mautil.getResourceMsg("DialogCalendar2_Freq"),8,0),
          FieldsConfig.instance.getFieldWidth(FIELD_TYPE),false));

      columnSpecs.put(FIELD_SERIALNO,new GuiColumnSpec(FIELD_SERIALNO,
         new BasicStringPolicy(mautil.getResourceMsg("SerialNumber"),8,0),
         FieldsConfig.instance.getFieldWidth(FIELD_SERIALNO),false));

      columnSpecs.put(FIELD_UPSBUYTIME,new GuiColumnSpec(FIELD_UPSBUYTIME,
         new BasicStringPolicy(mautil.getResourceMsg("MainLayoutUPSSetupTime"),20,0),
         FieldsConfig.instance.getFieldWidth(FIELD_UPSBUYTIME),false));

      columnSpecs.put(FIELD_BATBUYTIME,new GuiColumnSpec(FIELD_BATBUYTIME,
         new BasicStringPolicy(mautil.getResourceMsg("MainLayoutBatterySetupTime"),20,0),
         FieldsConfig.instance.getFieldWidth(FIELD_BATBUYTIME),false));
    }

    /**
     * Looks up the old column's id in the current map and returns that spec's caption. A column
     * built before the last rebuild therefore reports the refreshed caption, and an id with no
     * spec yields the empty string.
     */
    public static String getFieldCaption(GuiColumnSpec oldColumn)
    {
        String result = "";
        GuiColumnSpec newColumn = (GuiColumnSpec)columnSpecs.get(oldColumn.getId());
        if(newColumn != null)
            result = newColumn.getDataPolicy().getCaption();
        return result;
    }
}
