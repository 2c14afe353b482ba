package manager2.table;

import gui.common.table.GuiBasicTablePolicy;
import gui.common.table.GuiColumnSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import manager2.Manager2;
import manager2.TreeManager;
import manager2.mautil;
import manager2.treeNode;
import manager2.table.model.FieldsFactory;

/**
 * The SNMP device table, shown for the SNMP node (every device) and for an area (its devices):
 * one row per device of keys 4004-4007, the columns of FieldsFactory.createTablePolicy().
 * The card's values sit in buffer 0 at its data-buffer index b (key 4101), under the numbers of
 * the per-UPS keys (as mautil's view 3 reads them): status 4116 (the bits of status word 701;
 * -1 = not read yet), model 502, serial number 2212, output load % 1004.
 */
public class DeviceListPane extends JScrollPane
{
    private static final long serialVersionUID = 1L;
    // status bit -> event id of its text (EVENT_<id>)
    static final int[][] STATUS_TEXT = { {1, 3}, {16, 5}, {32, 16}, {64, 7}, {128, 1}, {1024, 4} };

    GuiBasicTablePolicy policy = FieldsFactory.createTablePolicy();
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    AbstractTableModel model = new AbstractTableModel() {
        private static final long serialVersionUID = 1L;

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return policy.getColumns().length;
        }

        public String getColumnName(int col) {
            return policy.getColumns()[col].getDataPolicy().getCaption();
        }

        public Object getValueAt(int row, int col) {
            return policy.getDataAccessor().getValue(rows.get(row), policy.getColumns()[col].getId());
        }
    };
    JTable table = new JTable(model);

    public DeviceListPane()
    {
        Manager2.style.setTableStyle(table);
        // setColumns addresses view columns by position. Reordering would separate a position from
        // its policy column.
        table.getTableHeader().setReorderingAllowed(false);
        setViewportView(table);
        setColumns();
    }

    // widths and alignments of the policy's columns
    private void setColumns()
    {
        GuiColumnSpec[] columns = policy.getColumns();
        for (int i = 0; i < columns.length; i++) {
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(columns[i].getDataPolicy().getAlignment());
            table.getColumnModel().getColumn(i).setCellRenderer(renderer);
            table.getColumnModel().getColumn(i).setPreferredWidth(columns[i].getWidth());
        }
    }

    /** Takes the captions again (after FieldsFactory.updateColumnSpecs, e.g. a language change). */
    public void updateColumnName()
    {
        policy = FieldsFactory.createTablePolicy();
        // Rebuilding the structure recreates the table columns and drops their renderers and
        // widths, so they are set again.
        model.fireTableStructureChanged();
        setColumns();
    }

    /** Reads the rows again: every device, or only those of the selected area. */
    public void update()
    {
        int os = Manager2.osName;
        String area = null;
        DefaultMutableTreeNode node = TreeManager.instance.getSelectionTreeNode();
        // Rows are filtered only when an area node is selected. The area is matched by the node's
        // text.
        if (node != null && node.getUserObject() instanceof treeNode && ((treeNode) node.getUserObject()).getType() == treeNode.TYPE_AREA)
            area = node.toString();
        rows.clear();
        // 4004 at index -1 holds the device count.
        int n = mautil.magetDataInt(os, 4004, -1, 0);
        for (int i = 0; i < n; i++) {
            int areaNo = mautil.magetDataInt(os, 4007, i, 0);
            // Area numbers are 1-based into the 4002 names. Zero or below puts the device under
            // "SNMP".
            String locus = areaNo > 0 ? mautil.magetDataString(os, 4002, areaNo - 1, 0) : "SNMP";
            if (area != null && !area.equals(locus))
                continue;
            // The card's values are looked up at b, not at its row index i.
            int b = mautil.magetDataInt(os, 4101, i, 0);
            int status = mautil.magetDataInt(os, 4116, b, 0);
            int load = mautil.magetDataInt(os, 1004, b, 0);
            Map<String, Object> row = new HashMap<String, Object>();
            row.put(FieldsFactory.FIELD_LOCUS, locus);
            row.put(FieldsFactory.FIELD_IP, mautil.magetDataString(os, 4006, i, 0));
            row.put(FieldsFactory.FIELD_ALIAS, mautil.magetDataString(os, 4005, i, 0));
            row.put(FieldsFactory.FIELD_MODEL, mautil.magetDataString(os, 502, b, 0));
            row.put(FieldsFactory.FIELD_STATUS, getStatusText(status));
            // A load of 42 shows "42%". -1 (not read) shows "--".
            row.put(FieldsFactory.FIELD_LOAD, load < 0 ? "--" : load + "%");
            row.put(FieldsFactory.FIELD_LINK, status < 0 ? "--"
                    : mautil.getResourceMsg((status & 16) != 0 ? "SNMP_LinkLost" : "SNMP_LinkOK"));
            row.put(FieldsFactory.FIELD_SERIALNO, mautil.magetDataString(os, 2212, b, 0));
            rows.add(row);
        }
        model.fireTableDataChanged();
    }

    // the texts of the alarm bits set, or "Normal"; "--" before the first read
    static String getStatusText(int status)
    {
        if (status < 0)
            return "--";
        String text = "";
        for (int[] s : STATUS_TEXT) {
            if ((status & s[0]) != 0)
                text = text + (text.equals("") ? "" : ", ") + mautil.getResourceMsg("EVENT_" + s[1]);
        }
        return text.equals("") ? mautil.getResourceMsg("SNMP_StatusNormal") : text;
    }
}
