/*
 * Builds and maintains the SNMP branch of the manager's device tree, the SNMP menu and its
 * right-click popups, and the modal dialogs for areas, devices, ports and events. Area and device
 * data comes from the configuration store through mautil: areas become children of an "SNMP" node,
 * and each device goes under its area or directly under SNMP. Each device is registered with
 * mautil.AddSNMPNodePath, and the parallel static arrays snmpNodePath, snmpNodeIP, snmpNodeWarn
 * and snmpIPBufIndex are then read by a shared index. initSnmpMenu must run before
 * updateSnmpMessages and createSnmpMenuBar, since both dereference the items it creates. Device
 * deletion and the warning refresh in updateTreeSNMPStatus keep out of each other's way through
 * the isDeling and deletOrNo flags.
 */
package manager2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import manager2.table.DeviceListPane;

import monitor1.snmpm.RmiTool;
import monitor1.snmpm.gui.ActionTool;

import sclass.Products;
import sclass.SVersionClass;

/**
 * Almost everything is static shared state; the single instance exists only so the instance method
 * updateSNMPNode can be called.
 */
public class ManagerSnmp
{
    /**
     * menuDelDevice sets this to 1 and resets it to 0 on each return; while it is nonzero,
     * updateTreeSNMPStatus skips its whole refresh.
     */
    public static int isDeling = 0; //是否正在删除设备 1:正在删除
    /**
     * Set to 1 by updateTreeSNMPStatus while it rewrites snmpNodeWarn; menuDelDevice shows an
     * error and refuses to run while it is 1.
     */
    public static int deletOrNo = 0;
    /**
     * Entry i of this and the next four arrays describes the same device. Paths have the form
     * "[SNMP,area,device]" or "[SNMP,device]", as built in addSNMPDeviceNode. The array starts
     * empty rather than null so early length reads succeed; createSNMPNode sets it to null, and
     * the readers guard for that case with try/catch.
     */
    public static String[] snmpNodePath = new String[0];
    /**
     * Data buffer index per device; updateTreeSNMPStatus skips entries equal to -1.
     */
    public static int[] snmpIPBufIndex;
    /**
     * addSNMPDeviceNode passes 1 for a device inside an area and 0 for one directly under SNMP.
     */
    public static int[] snmpNodeType;
    /**
     * 1 when the device's status maps to a nonzero colour index, otherwise 0; read back by the
     * isWarnIcon2 methods.
     */
    public static int[] snmpNodeWarn;
    /**
     * The menu actions find an index from a rebuilt path string and then read the device IP from
     * this array.
     */
    public static String[] snmpNodeIP = new String[0];

    static JMenuItem menuManualSetUPS = null;
    static JMenu menuSNMP = null;
    static JMenuItem menuAddArea = null;
    static JMenuItem menuModifyArea = null;
    static JMenuItem menuDelArea = null;
    static JMenuItem menuSnmpPortSetting = null;

    static JMenuItem menuModifyDevice = null;
    static JMenuItem menuDelDevice = null;
    static JMenuItem menuSNMPAlarm = null;
    static JMenuItem menuEventLog = null;
    static JMenuItem menuEventSetting = null;

    /**
     * There is one popup per node kind: the SNMP node, an area, and a device. snmpNodeRightClick
     * shows one and hides the other two.
     */
    public static JPopupMenu popupSNMPNode = null;
    public static JPopupMenu popupAreaNode = null;
    public static JPopupMenu popupDeviceNode = null;

    public static JMenuItem popupmenuAddArea = null;
    public static JMenuItem popupmenuModifyArea = null;
    public static JMenuItem popupmenuDelArea = null;
    public static JMenuItem popupmenuModifyDevice = null;
    public static JMenuItem popupmenuDelDevice = null;
    
    /**
     * Assigned outside this class; updateSnmpColumnNames dereferences it, so it must be set before
     * that call.
     */
    public static DeviceListPane deviceTable;
    public static int Language = 3;

    protected static JPanel tableSnmpPanel = new JPanel();
    protected static JScrollPane chartSnmpPanel = new JScrollPane();

    public static ManagerSnmp instance = new ManagerSnmp();

    /**
     * Creates every SNMP menu and popup item with no text and no listeners. updateSnmpMessages
     * supplies the text and createSnmpMenuBar adds listeners and builds the menus, so this must
     * run first. The two tool calls run before any item is created here.
     */
    protected static void initSnmpMenu() {
    	RmiTool.setMonitor(false);
        ActionTool.createSearchMenuBeforeLookAndFeel();

        menuSNMP = new JMenu();
        menuAddArea = new JMenuItem();
        menuModifyArea = new JMenuItem();
        menuDelArea = new JMenuItem();
        menuSnmpPortSetting = new JMenuItem();
        menuModifyDevice = new JMenuItem();
        menuDelDevice = new JMenuItem();
        menuSNMPAlarm = new JMenuItem();
        menuEventLog = new JMenuItem();
        menuEventSetting = new JMenuItem();

        popupSNMPNode = new JPopupMenu();
        popupAreaNode = new JPopupMenu();
        popupDeviceNode = new JPopupMenu();

        popupmenuAddArea = new JMenuItem();
        popupmenuModifyArea = new JMenuItem();
        popupmenuDelArea = new JMenuItem();
        popupmenuModifyDevice = new JMenuItem();
        popupmenuDelDevice = new JMenuItem();
    }
    
    /**
     * Rebuilds the SNMP branch under the top tree node. It does nothing when the product lacks
     * SNMP support, and it recreates the branch only when setting 101 reads 1, so a value of 0
     * leaves the branch removed.
     */
    protected void updateSNMPNode(){
    	if(!Products.supportSnmpDevice()){
    		return;
    	}
        // The SNMP branch is taken to be the third child. For example, a top node with children
        // [A, B, SNMP] loses SNMP here before it is rebuilt. With only two children nothing is
        // removed.
        if (TreeManager.instance.getTopNode().getChildCount() == 3){
            TreeManager.instance.getTopNode().remove(2);
        }
        if (mautil.magetDataInt(Manager2.osName, 101, -1, 0) == 1){
            createSNMPNode();
        }
    }

    /**
     * Clears the parallel arrays, adds a fresh "SNMP" node, then appends one node per stored area
     * in stored order, and finally adds each stored device through addSNMPDeviceNode. Areas must
     * exist before devices, because devices locate their area by name among the SNMP node's
     * children.
     */
    private void createSNMPNode() {
        // 创建snmp节点
        snmpNodePath = null;
        snmpNodeType = null;
        snmpNodeWarn = null;
        snmpNodeIP = null;
        snmpIPBufIndex = null;
        // n always equals i in the loop below, so area nodes keep their stored order.
        int n = 0;
        String areaName = "";

        DefaultMutableTreeNode nodeSNMP = null;
        DefaultMutableTreeNode[] nodeArea = null;
        DefaultMutableTreeNode[] nodeSNMPAgent = null;

        int iEntry = mautil.magetDataInt(Manager2.osName, 4004, -1, 0);
        // The text "SNMP" matters: isSNMPNode, isSNMPRoot and isAloneSNMPNode identify the branch
        // by comparing node text with it.
        treeNode nodeObj = new treeNode("SNMP", "", "", treeNode.TYPE_SNMP);
        nodeSNMP = new DefaultMutableTreeNode(nodeObj);
        // The node is attached before any device is added, because addSNMPDeviceNode fetches the
        // SNMP node from TreeManager rather than receiving it as a parameter.
        TreeManager.instance.getTopNode().add(nodeSNMP);

        int areaNo = mautil.magetDataInt(Manager2.osName, 4001, -1, 0);
        // A count of -1 is treated as zero entries. This keeps the array sizes below non-negative
        // and leaves the loops empty.
        if (iEntry == -1){
            iEntry = 0;
        }
        if (areaNo == -1){
            areaNo = 0;
        }

        nodeArea = new DefaultMutableTreeNode[areaNo];

        // 创建area子节点
        nodeSNMPAgent = new DefaultMutableTreeNode[iEntry];
        // Area slot i in storage becomes child i of the SNMP node. The numbering matters because
        // devices refer to areas by stored position plus one.
        for (int i = 0; i < areaNo; i++) {
            areaName = mautil.magetDataString(Manager2.osName, 4002, i, 0);
            nodeArea[n] = new DefaultMutableTreeNode(new treeNode(areaName, "", "", treeNode.TYPE_AREA));
            nodeSNMP.add(nodeArea[n]);
            n++;
        }

        //添加设备节点
        for (int i = 0; i < iEntry; i++) {
            // The device IP is the key; addSNMPDeviceNode maps it back to the device's stored
            // index.
            String sIP = mautil.magetDataString(Manager2.osName, 4006, i, 0);
            addSNMPDeviceNode(sIP);
        }
    }

    /**
     * Adds one device node for the given IP and registers its path, IP, type, warning flag and
     * buffer index with mautil. The area reference read under 4007 is 0 for no area, and k for the
     * area stored at index k-1. For example, a device "UPS1" with reference 2, where stored area 1
     * is "Room", goes under the "Room" node with path "[SNMP,Room,UPS1]". A device with reference
     * 0 goes directly under SNMP with path "[SNMP,UPS1]".
     */
    public static void addSNMPDeviceNode(String ip) {
        int i = 0;
        String areaName = "";
        int index = mautil.magetSNMPDeviceIndex(ip);

        DefaultMutableTreeNode nodeSNMP = TreeManager.instance.getSNMPNode();
        int inAreaIndex = mautil.magetDataInt(4007, index, 0);
        String deviceName = mautil.magetDataString(Manager2.osName, 4005, index, 0);
        DefaultMutableTreeNode nodeDevice = new DefaultMutableTreeNode(new treeNode(deviceName, ip, "", treeNode.TYPE_SNMPDEVICE));
        int type = 0;
        String path = "[SNMP,";
        // If no child matches the area name, the device node is not added to the tree, the path
        // gets no area segment, and type stays 1.
        if (inAreaIndex != 0) {
            type = 1;
            areaName = mautil.magetDataString(4002, inAreaIndex - 1, 0);
            for (i = 0; i < nodeSNMP.getChildCount(); i++) {
                DefaultMutableTreeNode nodeArea = (DefaultMutableTreeNode) nodeSNMP.getChildAt(i);
                // The type check keeps a device node that shares the area's name from being chosen
                // as the parent.
                if (areaName.equals(nodeArea.toString()) && ((treeNode) nodeArea.getUserObject()).getType() == treeNode.TYPE_AREA) {
                    nodeArea.add(nodeDevice);
                    path = path + areaName + ",";
                    break;
                }
            }
        } else {
            nodeSNMP.add(nodeDevice);
        }
        path = path + deviceName + "]";
        int isWarn = 0;
        // The warning flag comes from the device's buffer: its status and extended status must map
        // to colour index 0 for the device to count as normal.
        int bufIndex = mautil.magetDataInt(Manager2.osName, 4101, index, 0);
        int status = mautil.magetDataInt(Manager2.osName, 4116, bufIndex, 0);
        long extendStatus = RmiTool.getDataLong(4315, bufIndex);
        if ( mautil.magetExtendColorIndex(status, extendStatus) != 0) {
            isWarn = 1;
        }
        mautil.AddSNMPNodePath(path, ip, type, isWarn,bufIndex);

    }


    /**
     * Sets localized text and mnemonic letters on every SNMP menu and popup item. Each popup item
     * uses the same resource key and letter as its menu counterpart, so both show identical
     * labels. The items must already exist (see initSnmpMenu).
     */
    public static void updateSnmpMessages() {
        ActionTool.updateLanguage();
        menuSNMP.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMP"), 'S'));
        menuAddArea.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPAddArea"), 'A'));
        menuModifyArea.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPModifyArea"), 'M'));
        menuDelArea.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPDelArea"), 'E'));
        // This item's mnemonic letter is appended to the label here, unlike the others, which pass
        // the resource text unchanged.
        menuSnmpPortSetting.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("snmp_port_setting")+"(P)", 'P'));
        menuModifyDevice.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPModifyDevice"), 'O'));
        menuDelDevice.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPDelDevice"), 'D'));
        menuEventLog.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPEventLog"), 'V'));
        menuEventSetting.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPEventSetting"), 'L'));

        popupmenuAddArea.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPAddArea"), 'A'));
        popupmenuModifyArea.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPModifyArea"), 'M'));
        popupmenuDelArea.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPDelArea"), 'E'));
        popupmenuModifyDevice.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPModifyDevice"), 'O'));
        popupmenuDelDevice.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPDelDevice"), 'D'));

    }

    /**
     * Attaches listeners and assembles the SNMP menu and the three popups. Each popup item calls
     * the same handler as its menu item, so both routes behave the same. The order of the add
     * calls fixes the menu order: search, modify device, delete device, add area, modify area,
     * delete area, port setting, event log, event setting.
     */
    public static void createSnmpMenuBar() {
        mautil.formatMenuItem(menuSNMP, 'S');
        // Enablement is recomputed each time the SNMP menu gains focus, so it reflects the current
        // selection and agent state.
        menuSNMP.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) {
                menuSNMP_focusGained(e);
            }
        });
        mautil.formatMenuItem(menuAddArea, 'A');
        menuAddArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuAddArea_actionPerformed(e);
            }
        });
        mautil.formatMenuItem(menuModifyArea, 'M');
        menuModifyArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuModifyArea_actionPerformed(e);
            }
        });
        mautil.formatMenuItem(menuDelArea, 'E');
        menuDelArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuDelArea_actionPerformed(e);
            }
        });
        
        mautil.formatMenuItem(menuSnmpPortSetting, 'P');
        menuSnmpPortSetting.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                menuSnmpPortSetting_actionPerformed(e);
            }
        });
        
        mautil.formatMenuItem(menuModifyDevice, 'O');
        menuModifyDevice.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                menuModifyDevice_actionPerformed(e);
            }
        });
        mautil.formatMenuItem(menuDelDevice, 'D');
        menuDelDevice.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                menuDelDevice_actionPerformed(e);
            }
        });
        mautil.formatMenuItem(menuEventLog, 'V');
        menuEventLog.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                menuEventLog_actionPerformed(e);
            }
        });
        
        mautil.formatMenuItem(menuEventSetting, 'L');
        menuEventSetting.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                menuEventSetting_actionPerformed(e);
            }
        });
        // The search item comes from ActionTool and carries its own action; only its formatting is
        // applied here.
        JMenuItem menuSearchSnmp = ActionTool.getSearchMenuItem("search");
        mautil.formatMenuItem(menuSearchSnmp);
        menuSNMP.add(menuSearchSnmp);
        menuSNMP.add(menuModifyDevice);
        menuSNMP.add(menuDelDevice);
        menuSNMP.add(menuAddArea);
        menuSNMP.add(menuModifyArea);
        menuSNMP.add(menuDelArea);
        menuSNMP.add(menuSnmpPortSetting);
        menuSNMP.add(menuEventLog);
        menuSNMP.add(menuEventSetting);

        mautil.formatMenuItem(popupmenuAddArea, 'A');
        popupmenuAddArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuAddArea_actionPerformed(e);
            }
        });
        mautil.formatMenuItem(popupmenuModifyArea, 'M');
        popupmenuModifyArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuModifyArea_actionPerformed(e);
            }
        });
        mautil.formatMenuItem(popupmenuDelArea, 'E');
        popupmenuDelArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuDelArea_actionPerformed(e);
            }
        });
        mautil.formatMenuItem(popupmenuModifyDevice, 'O');
        popupmenuModifyDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuModifyDevice_actionPerformed(e);
            }
        });
        mautil.formatMenuItem(popupmenuDelDevice, 'D');
        popupmenuDelDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuDelDevice_actionPerformed(e);
            }
        });

        // Popup contents: the SNMP node offers add area and search; an area offers modify, delete
        // and search; a device offers modify and delete.
        popupSNMPNode.add(popupmenuAddArea);
        JMenuItem searchSnmpItem = ActionTool.getSearchMenuItem("popsnmp");
        mautil.formatMenuItem(searchSnmpItem);
        popupSNMPNode.add(searchSnmpItem);

        popupAreaNode.add(popupmenuModifyArea);
        popupAreaNode.add(popupmenuDelArea);
        JMenuItem searchAreaItem = ActionTool.getSearchMenuItem("poparea");
        mautil.formatMenuItem(searchAreaItem);
        popupAreaNode.add(searchAreaItem);
        popupDeviceNode.add(popupmenuModifyDevice);
        popupDeviceNode.add(popupmenuDelDevice);
    }

    private static void menuSNMP_focusGained(FocusEvent e) {
        updateSNMPMenu();
    }

    /**
     * First applies updateSNMPMenu. Then, outside the SNMP view (3, the value updateSNMPUPS sets
     * when it shows a device) and with a selection outside the SNMP branch, it enables the log and
     * schedule menus and disables all SNMP items. In any other case it disables the UPS-specific
     * menus instead, such as COM port, logs, immediate control, calendar and remote control.
     */
    protected static void updateSnmpMenuItem() {
        DefaultMutableTreeNode node = TreeManager.instance.getSelectionTreeNode();
        updateSNMPMenu();
        if (Manager2.ViewBuffer != 3 && !isSNMPNode(node)) {
            mautil.enableMenuItem(Manager2.menuLogsEvent, true);
            mautil.enableMenuItem(Manager2.menuLogsData, true);
            mautil.enableMenuItem(Manager2.menuSetupRecords, true);

            mautil.enableMenuItem(Manager2.menuControlCalendar, true);
            mautil.enableMenuItem(Manager2.menuScheduleTest, true);
            mautil.enableMenuItem(Manager2.menuScheduleShutdown, true);

            mautil.enableMenuItem(menuAddArea, false);
            mautil.enableMenuItem(menuModifyArea, false);
            ActionTool.updateAdminAction(false);
            mautil.enableMenuItem(menuDelArea, false);
            mautil.enableMenuItem(menuSnmpPortSetting, false);
            mautil.enableMenuItem(menuModifyDevice, false);
            mautil.enableMenuItem(menuDelDevice, false);
            mautil.enableMenuItem(menuSNMPAlarm, false);
            mautil.enableMenuItem(menuEventLog, false);
            mautil.enableMenuItem(menuEventSetting, false);
        } else {
            mautil.enableMenuItem(Manager2.menuAutoSearchUPS, false);
            mautil.enableMenuItem(Manager2.menuCOMPortSetting, false);
            
            mautil.enableMenuItem(Manager2.menuLogsEvent, false);
            mautil.enableMenuItem(Manager2.menuLogsData, false);
            mautil.enableMenuItem(Manager2.menuSetupRecords, false);
            mautil.enableMenuItem(Manager2.menuControlImmediately, false);
            mautil.enableMenuItem(Manager2.menuControlCancelTest, false);
            mautil.enableMenuItem(Manager2.menuControlUPSCtlPara, false);
            mautil.enableMenuItem(Manager2.menuSetupModel, false);

            mautil.enableMenuItem(Manager2.menuControlCalendar, false);
            mautil.enableMenuItem(Manager2.menuScheduleTest, false);
            mautil.enableMenuItem(Manager2.menuScheduleShutdown, false);
            mautil.enableMenuItem(Manager2.menuSystemRemoteCtl, false);
        }
    }

    /**
     * Decides SNMP menu enablement. Example: view 3, an area selected, an administrator, and the
     * local agent running enables add area, port setting, alarm, modify area and delete area;
     * device items stay disabled and the admin action is enabled. Outside view 3, bEnable stays
     * false, so the else branch disables everything except the event items, which it disables only
     * when the root is selected.
     */
    protected static void updateSNMPMenu() {
        boolean bEnable = false;
    	int nodeType = 0;
        DefaultMutableTreeNode node = TreeManager.instance.getSelectionTreeNode();
        // With no selection nodeType stays 0, so neither the area branch nor the device branch
        // applies.
        if(node != null) {
            treeNode obj1 = (treeNode)node.getUserObject();
            nodeType = obj1.getType();
        }
        // The event log and event setting items depend only on the local agent running, not on
        // administrator rights.
        if (Manager2.ViewBuffer == 3 && !isRootNode()) {
        	if(mautil.isLocalAgentRunning()){
        		mautil.enableMenuItem(menuEventLog, true);
        		mautil.enableMenuItem(menuEventSetting, true);
        	}
        	else{
        		mautil.enableMenuItem(menuEventLog, false);
        		mautil.enableMenuItem(menuEventSetting, false);
        	}
            bEnable = Manager2.administrator;
        }
        // Editing requires all of these: the SNMP view, a non-root selection, administrator
        // rights, and a running local agent.
        if (bEnable && mautil.isLocalAgentRunning()) {
        	mautil.enableMenuItem(menuAddArea, true);
        	mautil.enableMenuItem(menuSnmpPortSetting, true);
        	mautil.enableMenuItem(menuSNMPAlarm, true);
            if(nodeType == treeNode.TYPE_AREA){
            	mautil.enableMenuItem(menuModifyArea, true);
            	mautil.enableMenuItem(menuDelArea, true);
            }
            else{
            	mautil.enableMenuItem(menuModifyArea, false);
            	mautil.enableMenuItem(menuDelArea, false);
            }
            // With a device selected, the admin action from ActionTool is turned off while the
            // device items are turned on. Otherwise the admin action follows bEnable.
            if(nodeType == treeNode.TYPE_SNMPDEVICE){
            	ActionTool.updateAdminAction(false);
            	mautil.enableMenuItem(menuModifyDevice, true);
            	mautil.enableMenuItem(menuDelDevice, true);
            }

            else{
            	ActionTool.updateAdminAction(bEnable);
            	mautil.enableMenuItem(menuModifyDevice, false);
            	mautil.enableMenuItem(menuDelDevice, false);
            }
        }
        else{
        	// The event items are left alone here unless the root is selected, so they keep the
        	// state set by the view-3 check above.
        	mautil.enableMenuItem(menuAddArea, false);
        	mautil.enableMenuItem(menuSnmpPortSetting, false);
            mautil.enableMenuItem(menuModifyArea, false);
            ActionTool.updateAdminAction(false);
            mautil.enableMenuItem(menuDelArea, false);
            mautil.enableMenuItem(menuModifyDevice, false);
            mautil.enableMenuItem(menuDelDevice, false);
            mautil.enableMenuItem(menuSNMPAlarm, false);
            if(isRootNode()){
            	mautil.enableMenuItem(menuEventLog, false);
            	mautil.enableMenuItem(menuEventSetting, false);
            }
        }
    }

    /**
     * Sets enablement for the popup items, which is called before any popup is shown. Unlike
     * updateSNMPMenu, it checks only the view (0 or 3) and administrator rights, not the agent or
     * the node type.
     */
    protected static void updateSNMPMenuStatus(){
    	boolean bEnable = false;
        if (Manager2.ViewBuffer == 0 || Manager2.ViewBuffer == 3) {
        	bEnable = Manager2.administrator;
        }
        ActionTool.updateAdminAction(bEnable);
        mautil.enableMenuItem(popupmenuAddArea, bEnable);
        mautil.enableMenuItem(popupmenuModifyArea, bEnable);
        mautil.enableMenuItem(popupmenuDelArea, bEnable);
        mautil.enableMenuItem(popupmenuModifyDevice, bEnable);
        mautil.enableMenuItem(popupmenuDelDevice, bEnable);
    }
    
    /**
     * Each public handler defers its work with invokeLater, so the modal dialog opens after the
     * current event has finished dispatching.
     */
    public static void menuEventLog_actionPerformed(ActionEvent e){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                menuEventLog_actionPerformed();
            }
        });
    }
	
	/**
	 * Centers the dialog over the main frame. For example, a frame of 800x600 at (100,50) and a
	 * dialog of 400x300 give the location (300,200). Because it is modal, show() blocks until the
	 * dialog closes.
	 */
	private static void menuEventLog_actionPerformed(){
		Dialog_SNMPEventLog dlg = new Dialog_SNMPEventLog(Manager2.f);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = Manager2.f.getSize();
		Point loc = Manager2.f.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.show();
	}
	public static void menuEventSetting_actionPerformed(ActionEvent e){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                menuEventSetting_actionPerformed();
            }
        });
    }
	
	private static void menuEventSetting_actionPerformed(){
		Dialog_SNMPEventSetting dlg = new Dialog_SNMPEventSetting(Manager2.f);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = Manager2.f.getSize();
		Point loc = Manager2.f.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.show();
	}

    /**
     * True only for a level-1 node whose text is "SNMP".
     */
    private static boolean isSNMPRoot(DefaultMutableTreeNode node) {
        if (node == null) {
            return false;
        }
        if (node.getLevel() == 1 && node.toString().equals("SNMP")) {
            return true;
        }
        return false;
    }

    /**
     * True for the level-1 "SNMP" node, its direct children at level 2, and their children at
     * level 3, checked by the ancestor's text. Example: in Root>SNMP>Room>UPS1, UPS1 is at level 3
     * and its grandparent is "SNMP", so the result is true. A level-2 node under any other parent
     * gives false, and so does a null node.
     */
    static boolean isSNMPNode(DefaultMutableTreeNode node) {
        boolean isSnmp = false;
        if (node == null) {
            return false;
        }
        if (node.getLevel() == 1 && node.toString().equals("SNMP")) {
            isSnmp = true;
        } else if (node.getLevel() == 2 && node.getParent() != null &&
                   node.getParent().toString().equals("SNMP")) {
            isSnmp = true;
        } else if (node.getLevel() == 3 && node.getParent() != null &&
                   node.getParent().getParent() != null &&
                   node.getParent().getParent().toString().equals("SNMP")) {
            isSnmp = true;
        }
        return isSnmp;
    }

    
    /**
     * Runs the same three checks as isSNMPNode, so it returns the same result for every input.
     */
    static boolean isAloneSNMPNode(DefaultMutableTreeNode node) {
        boolean isSnmp = false;
        if (node == null) {
            return false;
        }
        if (node.getLevel() == 1 && node.toString().equals("SNMP")) {
            isSnmp = true;
        } else if (node.getLevel() == 2 && node.getParent() != null &&
                   node.getParent().toString().equals("SNMP")) {
            isSnmp = true;
        } else if (node.getLevel() == 3 && node.getParent() != null &&
                   node.getParent().getParent() != null &&
                   node.getParent().getParent().toString().equals("SNMP")) {
            isSnmp = true;
        }
        return isSnmp;
    }


    public static void menuAddArea_actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                menuAddArea_actionPerformed();
            }
        });
    }

    /**
     * Opens the area dialog in add mode, passing 0 and 0 where menuModifyArea passes 1 and the
     * area's stored index, together with the current selection path.
     */
    private static void menuAddArea_actionPerformed() {
             Dialog_AddArea dlg = new Dialog_AddArea(Manager2.f,0,0,TreeManager.instance.getSelectTreePath());
             Dimension dlgSize = dlg.getPreferredSize();
             Dimension frmSize = Manager2.f.getSize();
             Point loc = Manager2.f.getLocation();
             dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                             (frmSize.height - dlgSize.height) / 2 + loc.y);
             dlg.setModal(true);
             dlg.show();
    }

    public static void menuModifyArea_actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                menuModifyArea_actionPerformed();
            }
        });
    }

    /**
     * Nothing happens unless the selected node's text equals a stored area name.
     */
    private static void menuModifyArea_actionPerformed() {
        int areaIndex = getAreaEditItem();
        if (areaIndex == -1) {
            return;
        }
        Dialog_AddArea dlg = new Dialog_AddArea(Manager2.f,1,areaIndex,TreeManager.instance.getSelectTreePath());
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = Manager2.f.getSize();
        Point loc = Manager2.f.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                        (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.show();
    }

    /**
     * Returns the stored index of the area whose name equals the selected node's text, or -1 if
     * none matches. With duplicate names, the first stored match wins. Any selected node with
     * matching text qualifies, whatever its type.
     */
    static int getAreaEditItem() {
    	int iEditItem = -1;
        String selectedName = "", areaName = "";
        int areaNo = mautil.magetDataInt(Manager2.osName, 4001, -1, 0);
        Object[] nodes = TreeManager.instance.getSelectTreePath().getPath();
        if(nodes == null) {
            return -1;
        }

        // The last element of the path is the selected node itself.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes[nodes.length - 1];
        selectedName = node.toString();

        for (int i = 0; i < areaNo; i++) {
        	areaName = mautil.magetDataString(Manager2.osName, 4002, i, 0);
            if (areaName.equals(selectedName)) {
                iEditItem = i;
                break;
            }
        }
        return iEditItem;
    }

    public static void menuDelArea_actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                menuDelArea_actionPerformed();
            }
        });
    }
    /**
     * Deletes the selected area from the tree and from storage, but only when it has no child
     * nodes. Example: with areas [A,B,C], deleting B (index 1) copies C's name and 4003 value into
     * slot 1, sets the count to 2, changes device references of 3 to 2 and references of 2 to 0,
     * and then writes the configuration.
     */
    private static void menuDelArea_actionPerformed() {
        int areaIndex = getAreaEditItem();
        if (areaIndex == -1) {
            return;
        }

        Object[] nodes = TreeManager.instance.getSelectTreePath().getPath();
        if(nodes == null) {
            return;
        }
        String tmpString = "";
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes[nodes.length - 1];
        // 如果Area是非空，提示
        if (node.getChildCount() > 0) {
            String s1 = mautil.magetResourceMsg("Dialog_SNMPDelNotEmptyArea");
            JOptionPane.showMessageDialog(Manager2.f, s1,
                                          SVersionClass.getProductName(),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The tree is updated first and the selection moves to the parent path, so the removed
        // node is no longer selected.
        node.removeFromParent();
        TreeManager.instance.nodeStructureChanged(TreeManager.instance.getSNMPNode());
        int i = 0;
        // The parent path is the selected path without its last element.
        Object[] nodes2 = new Object[nodes.length - 1];
        for (i = 0; i < nodes.length - 1; i++) {
            nodes2[i] = nodes[i];
        }
        final TreePath selPath = new TreePath(nodes2);
        TreeManager.instance.setSelectionPath(selPath);

        int areaNo = mautil.magetDataInt(Manager2.osName, 4001, -1, 0);

        // Each later area shifts down one slot, which overwrites the deleted one; the final slot
        // is left as is, and the reduced count excludes it.
        for (i = areaIndex; i < areaNo - 1; i++) {
            tmpString = mautil.magetDataString(Manager2.osName, 4002, i + 1, 0);
            mautil.masetData(Manager2.osName, 4002, -1, tmpString, i, 0);
            tmpString = mautil.magetDataString(Manager2.osName, 4003, i + 1, 0);
            mautil.masetData(Manager2.osName, 4003, -1, tmpString, i, 0);
        }
        // The area count is stored as areaNo-1; the guard keeps a zero count from being written as
        // -1.
        if (areaNo - 1 >= 0) {
            mautil.masetData(Manager2.osName, 4001, areaNo - 1, "", -1L, 0);
        }

        // 重设num项的值，如果此项为area的顺序号节点，则更新
        int deviceNo = mautil.magetDataInt(Manager2.osName, 4004, -1, 0);
        // References are 1-based. For deleted index 1, its own reference (2) becomes 0, meaning no
        // area, and higher references drop by one so they still point to the same area after the
        // shift.
        for (i = 0; i < deviceNo; i++) {
            int tmpInt = mautil.magetDataInt(Manager2.osName, 4007, i, 0);
            if (tmpInt > areaIndex + 1) {
                mautil.masetData(Manager2.osName, 4007, tmpInt - 1, "", i, 0);
            }
            else if (tmpInt == areaIndex + 1) {
            	mautil.masetData(Manager2.osName, 4007, 0, "", i, 0);
            }
        }
        // The configuration is persisted once, after all in-memory changes are made.
        mautil.writeSNMPCFG(Manager2.osName);
    }

    public static void menuModifyDevice_actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
            	menuModifyDevice_actionPerformed();
            }
        });
    }
    /**
     * Maps the selected device node to its stored index and opens the device dialog in edit mode.
     * The key is rebuilt in the same format addSNMPDeviceNode registers: "[SNMP,UPS1]" at level 2,
     * or "[SNMP,Room,UPS1]" when the parent is an area. The key gives an index into the parallel
     * arrays, that index gives the IP, and the IP gives the stored device index.
     */
    private static void menuModifyDevice_actionPerformed() {
    	TreePath tempSelectionPath = TreeManager.instance.getSelectionTreePath();
        if (tempSelectionPath == null) {
            return;
        }

        DefaultMutableTreeNode node = TreeManager.instance.getSelectionTreeNode();
        String tmpStr = "";
        String deviceIP = "";

        // Level 2 means the device sits directly under SNMP; any deeper node is treated as being
        // inside its parent area.
        if (node.getLevel() == 2) {
            tmpStr = "[SNMP," + node.toString();
            tmpStr = tmpStr + "]";
        }
        else {
            tmpStr = "[SNMP," + node.getParent().toString();
            tmpStr = tmpStr + ",";
            tmpStr = tmpStr + node.toString();
            tmpStr = tmpStr + "]";
        }
        int nodeIndex = mautil.getSnmpNodeIndex(tmpStr);
        if(nodeIndex == -1) {
            return;
        }
        // nodeIndex refers to the parallel arrays, not to storage; the stored device index is
        // looked up separately from the IP.
        deviceIP = snmpNodeIP[nodeIndex];
        int iEditItem = mautil.magetSNMPDeviceIndex(deviceIP);

    	
        Dialog_AddDevice dlg = new Dialog_AddDevice(Manager2.f, true,iEditItem, TreeManager.instance.getSelectionTreePath());
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = Manager2.f.getSize();
        Point loc = Manager2.f.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                        (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.show();
    }
    
    public static void menuDelDevice_actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                menuDelDevice_actionPerformed();
            }
        });
    }
    /**
     * Deletes the selected device via mautil.maDelSNMPDeviceNode and writes the configuration. It
     * refuses while updateTreeSNMPStatus is rewriting warning flags (deletOrNo is 1). It sets
     * isDeling so the refresh stays out during the delete, and clears it on each early return.
     */
    private static void menuDelDevice_actionPerformed() {
        if(deletOrNo == 1)
        {
            JOptionPane.showMessageDialog(Manager2.f,
                                          mautil.magetResourceMsg("TreeIsUpDateWarning"),
                                          SVersionClass.getProductName(),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        // From here on, updateTreeSNMPStatus returns without work until isDeling is reset.
        isDeling = 1;
        TreePath tempSelectionPath = TreeManager.instance.getSelectionTreePath();
        if (tempSelectionPath == null) {
            isDeling = 0;
            return;
        }

        DefaultMutableTreeNode node = TreeManager.instance.getSelectionTreeNode();
        String tmpStr = "";
        String deviceIP = "";
        if (node.getLevel() == 2) {
            tmpStr = "[SNMP," + node.toString();
            tmpStr = tmpStr + "]";
        }
        else {
            tmpStr = "[SNMP," + node.getParent().toString();
            tmpStr = tmpStr + ",";
            tmpStr = tmpStr + node.toString();
            tmpStr = tmpStr + "]";
        }
        int nodeIndex = mautil.getSnmpNodeIndex(tmpStr);
        if(nodeIndex == -1) {
            isDeling = 0;
            return;
        }
        deviceIP = snmpNodeIP[nodeIndex];
        mautil.maDelSNMPDeviceNode(tempSelectionPath, deviceIP);
        // The configuration is saved right after the in-memory removal, so the deletion survives a
        // restart.
        mautil.writeSNMPCFG(Manager2.osName);
        isDeling = 0;
    }

    /**
     * Returns the name of the selected node's user object, whatever its type, or null when nothing
     * is selected.
     */
    public static String getSelectedSnmpArea() {
        DefaultMutableTreeNode node = TreeManager.instance.getSelectionTreeNode();
        if (node != null) {
            treeNode uo = (treeNode) node.getUserObject();
            return uo.getName();
        }
        return null;
    }

    /**
     * Recomputes each device's warning flag from its buffer status, repaints the tree so icons
     * follow, and in the SNMP view refreshes the right-hand view. It returns early if the path
     * array is null or empty, or if a device delete is running.
     */
    public static void updateTreeSNMPStatus() {
        int len = 0;
        int index = -1;
        int status = 0;

        // snmpNodePath is null between createSNMPNode's reset and the first registration; the
        // exception from reading its length ends the refresh.
        try {
            len = snmpNodePath.length;
        }
        catch (Exception e) {
            return;
        }
        if (isDeling == 0) {
            if (len < 1) {
                return;
            }
            // While this flag is 1, menuDelDevice refuses to start, which keeps the arrays stable
            // during the loop.
            deletOrNo = 1;
            for (int i = 0; i < len; i++) {
                index = snmpIPBufIndex[i];
                // An index of -1 means the device has no buffer, and its previous flag is kept.
                if (index != -1) {
                	long extendStatus;
                    status = mautil.magetDataInt(Manager2.osName, 4116, index, 0);
                    extendStatus = RmiTool.getDataLong(4315, index);
                    if (mautil.magetExtendColorIndex(status, extendStatus) != 0) {
                        snmpNodeWarn[i] = 1;
                    }
                    else {
                        snmpNodeWarn[i] = 0;
                    }
                }
            }
            deletOrNo = 0;
            try {
                TreeManager.instance.getTree().repaint();
            }
            catch (Exception e) {
                System.out.println("Manager2.jTree1.repaint() ERR:" + e.toString());
            }

            // In the SNMP view, a selected device is redrawn through updateSNMPUPS. Any other
            // selection refreshes the view buffer and the table. Any exception raised here is
            // ignored.
            if (Manager2.ViewBuffer == 3) {
                try {
                	Object[] nodes = TreeManager.instance.getSelectionTreePath().getPath();
                    if(nodes == null) {
                        return;
                    }
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes[nodes.length - 1];
                    
                    // A four-element path is Root, SNMP, area, device; if its last node has no
                    // parent, it has been detached from the tree, so nothing is refreshed.
                    if (nodes.length == 4 && node.getParent() == null) {
                        return;
                    }
                    treeNode obj1 = (treeNode)node.getUserObject();
                    if(obj1.getType() == treeNode.TYPE_SNMPDEVICE) {
                    	updateSNMPUPS(node);
                    	return;
                    }
                    
                    TreeManager.instance.updateViewBuffer(node);
                    Manager2.instance.showTable();
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * Switches the main view to the device behind the given node. It rebuilds the path key, takes
     * the node index and IP, scans the stored IPs for the device index, then reads the buffer
     * index. Both lookups return silently on failure. On success it sets view 3, the title
     * "SNMP->Room->UPS1" (or "SNMP->UPS1"), and the IP, then shows the chart.
     */
    protected static void updateSNMPUPS(DefaultMutableTreeNode node) {
        int i = 0;
        int deviceIndex = -1;
        String tmpStr = "";
        if (node.getLevel() == 2) {
            tmpStr = "[SNMP," + node.toString();
            tmpStr = tmpStr + "]";
        }
        else {
            tmpStr = "[SNMP," + node.getParent().toString();
            tmpStr = tmpStr + ",";
            tmpStr = tmpStr + node.toString();
            tmpStr = tmpStr + "]";
        }
        int nodeIndex = mautil.getSnmpNodeIndex(tmpStr);
        if(nodeIndex == -1) {
            return;
        }

        // Coming from a view other than 0 or 3, administrator rights are cleared.
        if ((Manager2.ViewBuffer != 0) && (Manager2.ViewBuffer != 3)){
            Manager2.administrator = false;
        }

        // The stored device index is found by matching the IP, because node order in the tree need
        // not match storage order.
        int deviceNo = mautil.magetDataInt(Manager2.osName, 4004, -1, 0);
        for (i = 0; i < deviceNo; i++) {
            String ip = mautil.magetDataString(Manager2.osName, 4006, i, 0);
            if (snmpNodeIP[nodeIndex].equals(ip)) {
                deviceIndex = i;
                break;
            }
        }
        if (deviceIndex == -1) {
            return;
        }

        int bufIndex =  mautil.magetDataInt(Manager2.osName, 4101, deviceIndex, 0);

        // The title uses "->" separators, while the lookup key uses commas inside brackets.
        if (node.getLevel() == 2) {
            tmpStr = "SNMP->" + node.toString();
        }
        else {
            tmpStr = "SNMP->" + node.getParent().toString();
            tmpStr = tmpStr + "->";
            tmpStr = tmpStr + node.toString();
        }
        // The view fields and the window title are rewritten only when the device or the view
        // actually changes.
        if (!Manager2.ViewBufferName.equals(tmpStr) || (Manager2.ViewBuffer != 3)) {
            Manager2.ViewBuffer = 3;
            Manager2.ViewBufferName = tmpStr;
            Manager2.ViewBufferIP = snmpNodeIP[nodeIndex];
            mautil.maSetTitle(Manager2.ViewBufferName);

        }
         // Port, UPS and cabinet selections reset to 0, and Protocol is set to 99 before the chart
         // is drawn.
         Manager2.selPortIndex = 0;
        Manager2.selUPSIndex = 0;
        Manager2.selCabinetSelect = 0;
        Manager2.Protocol = 99;
        Manager2.instance.showChart();
        // After the chart is shown, the value 1 is written under keys 4120 and 4121 for this
        // device's buffer.
        mautil.masetData(Manager2.osName, 4120, 1, "", bufIndex, 0);
        mautil.masetData(Manager2.osName, 4121, 1, "", bufIndex, 0);
    }

    /**
     * Selects the bottom-image radio item that matches BottomImage 0 to 5; any other value leaves
     * the selection unchanged.
     */
    public static void updateMenuBottomImage() {
        switch (Manager2.BottomImage) {
        case 0:
            Manager2.menuBottomImage1.setSelected(true);
            break;
        case 1:
            Manager2.menuBottomImage2.setSelected(true);
            break;
        case 2:
            Manager2.menuBottomImage3.setSelected(true);
            break;
        case 3:
            Manager2.menuBottomImage4.setSelected(true);
            break;
        case 4:
            Manager2.menuBottomImage5.setSelected(true);
            break;
        case 5:
            Manager2.menuBottomImage6.setSelected(true);
            break;
        }
    }
    
    /**
     * Ignores a null node or one whose user object is not a treeNode. Otherwise it updates the
     * view buffer first, then shows either the device view or the table.
     */
    protected static void updateSnmpList(DefaultMutableTreeNode node){
        if (node == null) {
            return;
        }
        Object object = node.getUserObject();
        if(object instanceof treeNode){
        	TreeManager.instance.updateViewBuffer(node);
        	if(((treeNode)object).getType() == treeNode.TYPE_SNMPDEVICE){
        		updateSNMPUPS(node);
        	}
        	else{
        		Manager2.instance.showTable();
        	}
        }
    }

    /**
     * Returns the warning flag of the first registered path that contains sPath, or 0 when none
     * does or the arrays are null. Because the match is by substring, "[SNMP,Room" matches
     * "[SNMP,Room,UPS1]".
     */
    protected static int isWarnIcon2ForUPS(String sPath) {
        int len = 0;
        // A null path array throws here, leaving len at 0 so the method returns 0.
        try {
            len = snmpNodePath.length;
        }
        catch (Exception e) {
        }
        for (int i = 0; i < len; i++) {
            if (snmpNodePath[i].indexOf(sPath, 0) != -1) {
                return snmpNodeWarn[i];
            }
        }
        return 0;
    }

    /**
     * True when any registered path containing sPath has its flag set. For example, the partial
     * path "[SNMP,Room" is true if any device path containing it is in warning.
     */
    protected static boolean isWarnIcon2(String sPath) {
        int len = 0;
        try {
            len = snmpNodePath.length;
        }
        catch (Exception e) {
        }
        for (int i = 0; i < len; i++) {
            if (snmpNodePath[i].indexOf(sPath, 0) != -1 &&
                snmpNodeWarn[i] == 1) {
                return true;
            }
        }
        return false;
    }

    //判断是否能记录数据记录
    protected static boolean isDataLogBEnable() {
        if(Manager2.ViewBuffer == 3){
            return false;
        }
        return true;
    }

    /**
     * Sets the remote-control menu item. In the SNMP view it is simply disabled. Otherwise it is
     * enabled only for administrators, and checked when setting 261 for the current view reads 1.
     */
    protected static void updateMonitorMenu(){
        if (Manager2.ViewBuffer == 3) {
            mautil.enableMenuItem(Manager2.menuSystemRemoteCtl, false);
            return;
        }
        boolean bEnable = !Manager2.administrator;
        // The setting is read per view, with ViewBuffer passed as the last argument.
        int remoteControl = mautil.magetDataInt(Manager2.osName, 261, -1, Manager2.ViewBuffer);
        if (Manager2.ViewBuffer == 0 || remoteControl == 1) {
            bEnable = !Manager2.administrator;
        }
        else {
            bEnable = false;
        }
        if(Manager2.administrator){
        	mautil.enableMenuItem(Manager2.menuSystemRemoteCtl, true);
        }
        else{
        	mautil.enableMenuItem(Manager2.menuSystemRemoteCtl, false);
        }
        if (remoteControl == 1) {
        	Manager2.menuSystemRemoteCtl.setSelected(true);
        }
        else {
        	Manager2.menuSystemRemoteCtl.setSelected(false);
        }
    }

    /**
     * The event log, data log and record setup menus are disabled in the SNMP view (3) and enabled
     * in every other view.
     */
    protected static void updateLogsMenu(){
        if (Manager2.ViewBuffer == 3) {
            mautil.enableMenuItem(Manager2.menuLogsEvent, false);
            mautil.enableMenuItem(Manager2.menuLogsData, false);
            mautil.enableMenuItem(Manager2.menuSetupRecords, false);
        }
        else {
            mautil.enableMenuItem(Manager2.menuLogsEvent, true);
            mautil.enableMenuItem(Manager2.menuLogsData, true);
            mautil.enableMenuItem(Manager2.menuSetupRecords, true);
        }
    }

    /**
     * Opens the same centered modal event-log dialog as menuEventLog, but directly on the caller's
     * thread instead of through invokeLater.
     */
    protected static void showSnmpLogs(){
    	 Dialog_SNMPEventLog dlg = new Dialog_SNMPEventLog(Manager2.f);
         Dimension dlgSize = dlg.getPreferredSize();
         Dimension frmSize = Manager2.f.getSize();
         Point loc = Manager2.f.getLocation();
         dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                         (frmSize.height - dlgSize.height) / 2 + loc.y);
         dlg.setModal(true);
         dlg.show();
    }

    /**
     * Picks the popup for the clicked node. Level 1 gets the SNMP popup; level 2 gets the area or
     * device popup by node type; level 3 always gets the device popup. A level-2 node of any other
     * type shows nothing. Clicks outside the SNMP branch hide all three. Popup enablement is
     * refreshed before any popup is shown.
     */
    protected static void snmpNodeRightClick(MouseEvent e,DefaultMutableTreeNode node){
    	if(isSNMPNode(node)) {
    		updateSNMPMenuStatus();
    		if(node.getLevel() == 1) {
    			popupSNMPNode.setVisible(true);
    			popupSNMPNode.show(TreeManager.instance.getTree(),e.getX(),e.getY());
    			popupAreaNode.setVisible(false);
    			popupDeviceNode.setVisible(false);
    		} else if(node.getLevel() == 2) {
    			treeNode obj1 = (treeNode)node.getUserObject();
    			if(obj1.getType() == treeNode.TYPE_AREA) {
    				popupAreaNode.setVisible(true);
    				popupAreaNode.show(TreeManager.instance.getTree(),e.getX(),e.getY());
    				popupSNMPNode.setVisible(false);
    				popupDeviceNode.setVisible(false);
    			} else if(obj1.getType() == treeNode.TYPE_SNMPDEVICE) {
    				popupDeviceNode.setVisible(true);
    				popupDeviceNode.show(TreeManager.instance.getTree(),e.getX(),e.getY());
    				popupSNMPNode.setVisible(false);
    				popupAreaNode.setVisible(false);
    			}
    		}
    		else{
				popupDeviceNode.setVisible(true);
				popupDeviceNode.show(TreeManager.instance.getTree(),e.getX(),e.getY());
				popupSNMPNode.setVisible(false);
				popupAreaNode.setVisible(false);
			}
    	} else {
    		popupSNMPNode.setVisible(false);
    		popupAreaNode.setVisible(false);
    		popupDeviceNode.setVisible(false);
    	}
    }

    /**
     * Counts device nodes directly under the given node plus those one level down inside area
     * nodes, and returns the count as text. Example: a device D1 and an area A holding D2 and D3
     * give "3". A null argument returns the empty string.
     */
    protected static String calculateSnmpDevices(DefaultMutableTreeNode snmpNode){
        String result = "";
        int count = 0;
        if(snmpNode != null){
            int i = 0,j = 0;
            j = snmpNode.getChildCount();
            for(i = 0;i < j;i ++){
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)snmpNode.getChildAt(i);
                treeNode nodeObj = (treeNode)node.getUserObject();
                if(node != null){
                    if(nodeObj.getType() == treeNode.TYPE_SNMPDEVICE){
                        count ++;
                    }
                    if(nodeObj.getType() == treeNode.TYPE_AREA){
                        int x = 0,y = 0;
                        y = node.getChildCount();
                        for(x = 0;x < y;x ++){
                            DefaultMutableTreeNode node1 = (DefaultMutableTreeNode)node.getChildAt(x);
                            if(node1 != null){
                                treeNode childObj = (treeNode)node1.getUserObject();
                                if(childObj.getType() == treeNode.TYPE_SNMPDEVICE){
                                    count ++;
                                }
                            }
                        }
                    }
                }
            }
            result = count + "";
        }
        return result;
    }

    /**
     * Relabels the device table's columns, then updates the table so the new names appear.
     */
    protected static void updateSnmpColumnNames(){
        deviceTable.updateColumnName();
        deviceTable.update();
    }

    /**
     * False only in the SNMP view (3), like isDataLogBEnable.
     */
    protected static boolean isCalendarBEnable() {
        if (Manager2.ViewBuffer == 3) {
            return false;
        }
        return true;
    }
    
    public static void menuSnmpPortSetting_actionPerformed(ActionEvent e){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                menuSnmpPortSetting_actionPerformed();
            }
        });
    }
    
    /**
     * Opens the SNMP port setting dialog centered over the main frame and blocks until it closes,
     * as the other dialog handlers do.
     */
    private static void menuSnmpPortSetting_actionPerformed(){
    	Dialog_SnmpPortSetting dlg = new Dialog_SnmpPortSetting(Manager2.f);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = Manager2.f.getSize();
        Point loc = Manager2.f.getLocation();
        dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.show();
    }
    /**
     * True only when the selected node is the tree root and its user object's text equals "Root",
     * ignoring case.
     */
    private static boolean isRootNode(){
    	boolean isRoot = false;
    	DefaultMutableTreeNode node = TreeManager.instance.getSelectionTreeNode();
    	if(node != null && node.isRoot() && node.getUserObject().toString().equalsIgnoreCase("Root")){
    		isRoot = true;
    	}
    	return isRoot;
    }

}
