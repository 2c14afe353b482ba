package manager2;

import gui.tool.SButton;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import manager2.gui.common.GridBagPanel;

import sclass.SVersionClass;

import upsshare.sutil;

/**
 * Adds (modify false) or modifies (modify true, device editIndex) an SNMP UPS card. Device i is
 * kept in buffer 0: name 4005[i], IPv4 address 4006[i], area number 4007[i] (1-based, 0 = directly
 * under the SNMP node), data-buffer index 4101[i]; the count is 4004. The list is saved in
 * SNMPCFG.CSV and key 146 = 1 tells the monitor that it changed. IP addresses are unique, and so
 * are the names inside an area (the tree finds a device by "[SNMP,area,name]").
 */
public class Dialog_AddDevice extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	JButton jButtonOK = new SButton();
	JButton jButtonCancel = new SButton();
	JLabel jLabelIP = new JLabel();
	JLabel jLabelName = new JLabel();
	JLabel jLabelArea = new JLabel();
	JTextField jTextFieldIP = new JTextField();
	JTextField jTextFieldName = new JTextField();
	// item 0 = no area, item i = area i (4002[i-1])
	JComboBox<String> jComboBoxArea = new JComboBox<String>();
	boolean modify;
	int nEditItem;
	// the device node being modified
	TreePath selectionPath;

	/**
	 * editIndex and path are used only when modify is true.
	 */
	public Dialog_AddDevice(Frame parent, boolean modify, int editIndex, TreePath path)
	{
		super(parent);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// These fields are set after jbInit, which does not read them.
		this.modify = modify;
		nEditItem = editIndex;
		selectionPath = path;
		int os = Manager2.osName;
		// Item 0 stands for the SNMP node itself, so the combo index equals the 1-based area
		// number stored in key 4007.
		jComboBoxArea.addItem("SNMP");
		// A count of 0 or less from key 4001 adds no areas.
		int areaNo = mautil.magetDataInt(os, 4001, -1, 0);
		for (int i = 0; i < areaNo; i++)
			jComboBoxArea.addItem(mautil.magetDataString(os, 4002, i, 0));
		if (modify)
		{
			setTitle(mautil.magetResourceMsg("Dialog_SNMPModifyDevice"));
			new Helper().enableHelpKey(this.getRootPane(), "Modifydevice_htm");
			jTextFieldIP.setText(mautil.magetDataString(os, 4006, editIndex, 0));
			jTextFieldName.setText(mautil.magetDataString(os, 4005, editIndex, 0));
			// A negative stored area shows as item 0.
			jComboBoxArea.setSelectedIndex(Math.max(0, mautil.magetDataInt(os, 4007, editIndex, 0)));
		}
		else
		{
			setTitle(mautil.magetResourceMsg("Dialog_SNMPAddDevice"));
			new Helper().enableHelpKey(this.getRootPane(), "Adddevice_htm");
			jComboBoxArea.setSelectedIndex(getSelectedArea());
		}
		jButtonOK.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogOK"), 'O'));
		jButtonCancel.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogCancel"), 'C'));
		jLabelIP.setText(mautil.magetResourceMsg("Dialog_ManualIP"));
		jLabelName.setText(mautil.magetResourceMsg("SNMP_DeviceName"));
		jLabelArea.setText(mautil.magetResourceMsg("SNMP_Area"));
		pack();
		setResizable(false);
	}

	private void jbInit()
	{
		jButtonOK.setMnemonic('O');
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.addActionListener(new Dialog_AddDevice_jButtonOK_actionAdapter(this));
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
		jButtonCancel.setMnemonic('C');
		jButtonCancel.addActionListener(this);
		jTextFieldIP.setPreferredSize(new Dimension(150, 22));
		jTextFieldName.setPreferredSize(new Dimension(150, 22));
		jComboBoxArea.setPreferredSize(new Dimension(150, 22));

		GridBagPanel jPanelDetail = new GridBagPanel();
		jPanelDetail.addObject(jLabelIP);
		jPanelDetail.addObject(jTextFieldIP);
		jPanelDetail.addObjectNewRow(jLabelName);
		jPanelDetail.addObject(jTextFieldName);
		jPanelDetail.addObjectNewRow(jLabelArea);
		jPanelDetail.addObject(jComboBoxArea);
		JPanel jPanelButton = new JPanel();
		jPanelButton.add(jButtonOK, null);
		jPanelButton.add(jButtonCancel, null);
		JPanel jPanelMain = new JPanel();
		jPanelMain.setLayout(new BorderLayout(5, 5));
		jPanelMain.add(jPanelDetail, BorderLayout.CENTER);
		jPanelMain.add(jPanelButton, BorderLayout.SOUTH);
		this.getContentPane().add(jPanelMain, null);
	}

	public Dimension getPreferredSize()
	{
		// The size is fixed whatever the content, and pack uses this 335 x 180.
		return new Dimension(335, 180);
	}

	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			cancel();
		super.processWindowEvent(e);
	}

	void cancel()
	{
		dispose();
	}

	/** Cancel */
	public void actionPerformed(ActionEvent e)
	{
		cancel();
	}

	/** Checks the entries (the dialog stays open with a warning), then saves and closes. */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		String ip = jTextFieldIP.getText().trim();
		String name = jTextFieldName.getText().trim();
		int area = jComboBoxArea.getSelectedIndex();
		// This is -1 when no device has this address.
		int sameIP = mautil.magetSNMPDeviceIndex(ip);
		String msg = null;
		// The checks run in this order and only the first failure is shown. For example, a bad
		// address hides a blank name.
		if (!sutil.isIPv4Address(ip))
			msg = "Warning_IPInvalid";
		else if (name.equals(""))
			msg = "Dialog_SNMPDeviceNameBlank";
		else if (sameIP != -1 && !(modify && sameIP == nEditItem))
			msg = "Dialog_SNMPDeviceExist";
		else if (isNameUsed(name, area, modify ? nEditItem : -1))
			msg = "Dialog_SNMPDeviceNameExist";
		if (msg != null)
		{
			JOptionPane.showMessageDialog(this, mautil.magetResourceMsg(msg), SVersionClass.getProductName(),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (modify)
			modifyDevice(ip, name, area);
		else
			addDevice(ip, name, area);
		cancel();
	}

	/**
	 * Appends a device, saves the list and queues its tree node (tree action "1,3,ip", which runs
	 * ManagerSnmp.addSNMPDeviceNode). Also used by the SNMP search.
	 */
	public static void addDevice(String ip, String name, int area)
	{
		int os = Manager2.osName;
		// A negative count is read as 0.
		int n = Math.max(0, mautil.magetDataInt(os, 4004, -1, 0));
		// the smallest data-buffer index no device uses
		Set<Integer> used = new HashSet<Integer>();
		for (int i = 0; i < n; i++)
			used.add(mautil.magetDataInt(os, 4101, i, 0));
		int bufIndex = 0;
		// For example, indexes 0, 1 and 3 in use give 2; when none is in use the result is 0.
		while (used.contains(bufIndex))
			bufIndex++;
		// The new entry is written at position n, one past the last device.
		mautil.masetData(os, 4005, -1, name, n, 0);
		mautil.masetData(os, 4006, -1, ip, n, 0);
		mautil.masetData(os, 4007, area, "", n, 0);
		mautil.masetData(os, 4101, bufIndex, "", n, 0);
		// The count is raised only after every field of the new device has been written.
		mautil.masetData(os, 4004, n + 1, "", -1, 0);
		// This flags the change for the monitor; it is set before the file is written.
		mautil.masetData(os, 146, 1, "", -1, 0);
		mautil.writeSNMPCFG(os);
		// The tree node is queued after saving and is keyed by address, which the OK checks keep
		// unique.
		mautil.setTreeAction(1, 3, ip);
	}

	/** Saves the new values, then renames (and when the area changed, moves) the tree node and its path entry. */
	void modifyDevice(String ip, String name, int area)
	{
		int os = Manager2.osName;
		// The old address and area are read before being overwritten, because both are needed to
		// find and move the tree node.
		String oldIP = mautil.magetDataString(os, 4006, nEditItem, 0);
		int oldArea = mautil.magetDataInt(os, 4007, nEditItem, 0);
		mautil.masetData(os, 4005, -1, name, nEditItem, 0);
		mautil.masetData(os, 4006, -1, ip, nEditItem, 0);
		mautil.masetData(os, 4007, area, "", nEditItem, 0);
		mautil.masetData(os, 146, 1, "", -1, 0);
		mautil.writeSNMPCFG(os);

		// Area numbers are 1-based, so area i's name is 4002[i-1]; area 0 has no name.
		String areaName = area == 0 ? "" : mautil.magetDataString(os, 4002, area - 1, 0);
		// a failure in the tree leaves the saved list as it is
		try
		{
			for (int i = 0; i < ManagerSnmp.snmpNodeIP.length; i++)
			{
				if (ManagerSnmp.snmpNodeIP[i].equals(oldIP))
				{
					// For example, area 2 named B and device UPS1 give "[SNMP,B,UPS1]", while area
					// 0 gives "[SNMP,UPS1]".
					ManagerSnmp.snmpNodePath[i] = "[SNMP," + (area == 0 ? "" : areaName + ",") + name + "]";
					ManagerSnmp.snmpNodeIP[i] = ip;
					// Type 1 marks a device inside an area and type 0 a device directly under
					// SNMP.
					ManagerSnmp.snmpNodeType[i] = area == 0 ? 0 : 1;
					break;
				}
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
			// This keeps the view on the device when its address changes.
			if (Manager2.ViewBufferIP.equals(oldIP))
				Manager2.ViewBufferIP = ip;
			node.setUserObject(new treeNode(name, ip, "", treeNode.TYPE_SNMPDEVICE));
			if (area != oldArea)
			{
				DefaultMutableTreeNode nodeSNMP = TreeManager.instance.getSNMPNode();
				DefaultMutableTreeNode parent = nodeSNMP;
				// The search starts from the SNMP node, so area 0 lands directly under it. When
				// several area children match, the last one wins.
				for (int i = 0; i < nodeSNMP.getChildCount(); i++)
				{
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) nodeSNMP.getChildAt(i);
					if (area != 0 && ((treeNode) child.getUserObject()).getType() == treeNode.TYPE_AREA && areaName.equals(child.toString()))
						parent = child;
				}
				node.removeFromParent();
				parent.add(node);
				// A move changes two parents, so the whole SNMP subtree is refreshed.
				TreeManager.instance.nodeStructureChanged(nodeSNMP);
			}
			else
			{
				TreeManager.instance.nodeStructureChanged((DefaultMutableTreeNode) node.getParent());
			}
			// Reselecting the node makes the selection follow it to its new place.
			TreeManager.instance.setSelectionPath(new TreePath(node.getPath()));
		}
		catch (Exception er)
		{
		}
	}

	/** true when another device (not except) of that area has that name. */
	public static boolean isNameUsed(String name, int area, int except)
	{
		int os = Manager2.osName;
		int n = mautil.magetDataInt(os, 4004, -1, 0);
		// A count of 0 or less means no name is in use.
		for (int i = 0; i < n; i++)
		{
			if (i != except && mautil.magetDataInt(os, 4007, i, 0) == area
					&& name.equals(mautil.magetDataString(os, 4005, i, 0)))
				return true;
		}
		return false;
	}

	/** Area number (1-based) of the selected tree node when it is an area, else 0. */
	public static int getSelectedArea()
	{
		DefaultMutableTreeNode node = TreeManager.instance.getSelectionTreeNode();
		// With no selection, or a selection that is not an area, a new device goes directly under
		// SNMP.
		if (node == null || !(node.getUserObject() instanceof treeNode) || ((treeNode) node.getUserObject()).getType() != treeNode.TYPE_AREA)
			return 0;
		// The + 1 turns ManagerSnmp's area position into the 1-based area number the combo uses.
		return ManagerSnmp.getAreaEditItem() + 1;
	}

	/**
	 * This routes OK to jButtonOK_actionPerformed; Cancel goes through the dialog's own
	 * actionPerformed.
	 */
	class Dialog_AddDevice_jButtonOK_actionAdapter implements ActionListener
	{
		Dialog_AddDevice adaptee;

		Dialog_AddDevice_jButtonOK_actionAdapter(Dialog_AddDevice adaptee)
		{
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e)
		{
			adaptee.jButtonOK_actionPerformed(e);
		}
	}
}
