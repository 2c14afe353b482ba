/*
 * Builds and maintains the Swing tree of monitored hosts. The root holds a LAN group and a WAN
 * group and, when present, an SNMP group as its third child; each host holds port nodes, each port
 * holds its UPS nodes, and some UPS nodes hold inverter, STS, rectifier, cabinet or module
 * children. Host subtrees are built by createAgentNode from RemoteAgent objects or by
 * CreateLocalNode from mautil's local data lookups, and UpdateAgentNode later reconciles them in
 * place when updateTreeView receives an "action,position,ip" message. A warning found on a UPS,
 * cabinet or module sets icon status 1 on that node and on each ancestor up to the host, and
 * MyRenderer picks alarm icons from that flag. Selection events are deferred with invokeLater, and
 * the handler moves Manager2's static view-buffer fields to the chosen node before asking Manager2
 * or ManagerSnmp to draw it; the singleton needs init first, then updateTreeBar(1), with
 * createPopupMenu and updateMessages preparing the WAN delete menu.
 */
package manager2;

import beans.AgentManager;
import beans.Device;
import beans.Port;
import beans.RemoteAgent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import sclass.Products;

import upsshare.sutil;

/**
 * All tree state lives in instance fields of one eagerly created singleton. The Swing objects stay
 * null until init runs, so calling any other method first fails.
 */
public class TreeManager {
    /**
     * Root of the model. Code throughout reaches its children by position: child 0 is the LAN
     * group and child 1 the WAN group, in the order createNodes adds them, and child 2, when
     * present, is read as the SNMP group.
     */
    private DefaultMutableTreeNode top;
    private DefaultTreeModel treeModel;
    JTree jTree1;
    /**
     * Component that callers place in their layout. With the tree logo enabled it is a
     * GraphicScrollPane, and the tree is put into its viewport by updateTreeBar(1) rather than
     * when the pane is constructed.
     */
    private JScrollPane treeView;

    /**
     * Last selection recorded by the deferred selection handler. updateTreeBar and updateTreeUI
     * parse its TreePath.toString() text again through updateTreeList, which finds the same place
     * by node labels after the nodes have been rebuilt or re-themed.
     */
    private TreePath selectionPath = null;
    /**
     * User object of the last selection that was visible when it was handled. It is null until
     * then, so getSelectNodeType can only be used after a selection has been handled.
     */
    private treeNode selectNode;
    /**
     * Holds 1 while updateTreeBar is rebuilding the nodes and 0 otherwise. updateTreeView polls it
     * before touching the tree, so it does not edit groups that are being removed and re-added.
     */
    private int iTreeIniting = 0;

    // popup menu
    JPopupMenu popupDelete = null;
    /**
     * Only item of popupDelete. Its label comes from updateMessages and its action from
     * createPopupMenu, and both need init to have created it first.
     */
    private JMenuItem menuDelAgent = null;

    /**
     * Created when the class loads. The private constructor sets nothing, so init must be called
     * on this instance before any other use.
     */
    public static TreeManager instance = new TreeManager();

    private TreeManager() {
    }

    /**
     * Creates the model, the tree, the scroll pane and the popup objects but wires no renderer and
     * no listeners; updateTreeBar(1) completes that setup. No group or host nodes exist until
     * createNodes runs.
     */
    public void init() {
        treeView = new JScrollPane();
        top = new DefaultMutableTreeNode(new treeNode("Root", "", "", treeNode.TYPE_ROOT));
        treeModel = new DefaultTreeModel(top);
        jTree1 = new JTree(treeModel);
        // With the logo the pane is created empty. updateTreeBar(1) later adds the tree to the
        // pane's viewport after making both non-opaque, so the pane's own painting shows behind
        // the tree.
        if (Products.showTreeLogo()) {
            treeView = new GraphicScrollPane();
        } else {
            treeView = new JScrollPane(jTree1);
        }

        popupDelete = new JPopupMenu();
        menuDelAgent = new JMenuItem();
    }

    /**
     * Sets the delete item's text from the resource message table; init must have run first, or
     * the item is still null.
     */
    public void updateMessages() {
        menuDelAgent.setText(mautil.magetResourceMsg("DialogEventLogDelete"));
    }

    /**
     * Formats the delete item, registers its action listener and adds it to popupDelete. The mouse
     * listener installed by updateTreeBar(1) is what shows the popup.
     */
    public void createPopupMenu() {
        mautil.formatMenuItem(menuDelAgent, 'M');
        menuDelAgent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuDelAgent_actionPerformed(e);
            }
        });
        popupDelete.setFont(mautil.cclSetFont(1, 0, 12));
        popupDelete.add(menuDelAgent);
    }
    /**
     * Listener entry point. The deletion is posted with invokeLater, so it runs after the current
     * event, including the popup's own handling, has finished.
     */
    public void menuDelAgent_actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                menuDelAgent_actionPerformed();
            }
        });
    }
    /**
     * Deletes the WAN agent behind the selected node. It acts only for a level-2 node whose parent
     * is labelled "WAN", the same test the mouse listener makes before showing the popup. The
     * node's position among its siblings is passed as the agent index, which relies on the WAN
     * children following the agent list order, as createNodes builds them. This method does not
     * itself remove the tree node.
     */
    private void menuDelAgent_actionPerformed() {
        DefaultMutableTreeNode node = this.getSelectionTreeNode();
        // level check
        if (node == null) {
            return;
        }
        // Level 2 is a host: the root is level 0 and the LAN and WAN groups are level 1.
        if (node.getLevel() != 2) {
            return;
        }
        // location check
        if (!node.getParent().toString().equals("WAN")) {
            return;
        }
        // delete RemoteAgent in memory
        int i;
        // Example: selecting the third host under WAN gives i = 2, so agent 2 is deleted and the
        // configuration is written afterwards.
        i = node.getParent().getIndex(node);
        mautil.deleteWanAgent(i);

        // update configuration file
        mautil.maWriteCFG(Manager2.osName);
    }

    /**
     * Rebuilds the host nodes and refreshes the view. With index 0 it first removes every child of
     * the root. With index 1 it skips the removal and configures the tree once: renderer, single
     * selection, selection and mouse listeners, border and size. Any other value rebuilds without
     * either step. Exceptions raised after createNodes are swallowed, and the rebuild flag is
     * cleared at the end in every case.
     */
    public void updateTreeBar(int index) {
        // Set before any change so that updateTreeView waits instead of editing a half-built tree.
        // The outer catch swallows every exception, so the reset at the end always runs.
        iTreeIniting = 1;
        if (index == 0) {
            try {
                top.removeAllChildren();
            } catch (Exception ee) {
            }
        }
        this.createNodes();
        try {
            if (index == 1) {
                // The renderer picks icons from node levels and from each treeNode's type and icon
                // status.
                jTree1.setCellRenderer(new MyRenderer(this));
                jTree1.setEditable(false);
                // One node at a time. The handlers read getLastSelectedPathComponent and expect a
                // single selection.
                jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                jTree1.setExpandsSelectedPaths(true);
                jTree1.setShowsRootHandles(true);
                if (Products.showTreeLogo()) {
                    jTree1.setOpaque(false);
                }
                // Selection changes go to jTree1_valueChanged(TreeSelectionEvent), which defers
                // the real work with invokeLater.
                jTree1.addTreeSelectionListener(new TreeSelectionListener() {
                    public void valueChanged(TreeSelectionEvent e) {
                        jTree1_valueChanged(e);
                    }
                });
                jTree1.addMouseListener(new java.awt.event.MouseAdapter() {

                    // True when the event's modifiers include BUTTON3_MASK, the secondary mouse
                    // button.
                    private boolean isRightButton(MouseEvent anEvent) {
                        if ((anEvent.getModifiers() & InputEvent.BUTTON3_MASK)
                                == InputEvent.BUTTON3_MASK) {
                            return (true);
                        } else {
                            return (false);
                        }
                    }

                    // On release of the secondary button, the node under the pointer is selected
                    // first, so the popup refers to it. The delete popup is then shown only for a
                    // host under WAN, mirroring the checks in menuDelAgent_actionPerformed. A
                    // release over empty space gives a null path, which clears the selection; the
                    // null-node check then returns without a popup.
                    public void mouseReleased(MouseEvent e) {
                        TreePath path = null;
                        if (isRightButton(e)) {
                            if (e.getComponent() instanceof JTree == true) {
                                path = jTree1.getPathForLocation(e.getX(), e.getY());
                                jTree1.setSelectionPath(path);
                                // level check
                                DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();
                                if (node == null) {
                                    return;
                                }
                                if (node.getLevel() != 2) {
                                    return;
                                }
                                // location check
                                if (!node.getParent().toString().equals("WAN")) {
                                    return;
                                }
                                popupDelete.show((JTree) e.getComponent(), e.getX(), e.getY());
                            }
                        }
                    }
                });
                treeView.setViewportBorder(BorderFactory.createEtchedBorder());
                // osName values 8 and 24 get a preferred width of 150 pixels and every other value
                // gets 160. The height is 460 in both cases.
                if (Manager2.osName == 8 || Manager2.osName == 24) {
                    treeView.setPreferredSize(new Dimension(150, 460));
                } else {
                    treeView.setPreferredSize(new Dimension(160, 460));
                }
                if (Products.showTreeLogo()) {
                    // In logo mode the viewport is also made non-opaque and given the tree here,
                    // completing the layout begun in init.
                    treeView.getViewport().setOpaque(false);
                    treeView.getViewport().add(jTree1);
                }
            }
            // Nodes were added straight to DefaultMutableTreeNode objects, which fires no model
            // events. The whole model is therefore reloaded from the root so the JTree sees them.
            treeModel.reload();
            // A previous selection is looked up again by its label path. Without one, row 1 is
            // selected: the first group under the visible root.
            if (selectionPath != null) {
                updateTreeList(selectionPath.toString());
            } else {
                jTree1.setSelectionPath(jTree1.getPathForRow(1));
            }

            // delay 0.5 second
            try {
                Thread.sleep(500);
            } catch (Exception ee) {
            }
            // Row 1 is the first group under the root, normally LAN, and expanding it shows its
            // hosts.
            jTree1.expandPath(jTree1.getPathForRow(1));
        } catch (Exception e) {
        }
        iTreeIniting = 0;
    }

    /**
     * Adds the LAN and WAN group nodes to the root and fills them with host subtrees. LAN gets the
     * local host first when configuration value 101 equals 1, followed by one node per LAN agent;
     * WAN gets one node per WAN agent, in index order. An exception while building is printed, and
     * the rest of the build is skipped. The method does not clear the root; updateTreeBar(0) does
     * that before calling it.
     */
    public void createNodes() {
        AgentManager lanAgents = null;
        AgentManager wanAgents = null;
        int localPCNo = 0;
        int netPCNo = 0;
        int i;

        try {
            DefaultMutableTreeNode nodeLocal = null;
            DefaultMutableTreeNode nodeInternet = null;
            int agentIndex = 0;

            // The labels "LAN" and "WAN" are the exact strings compared by the popup check, the
            // delete check and the renderer.
            nodeLocal = new DefaultMutableTreeNode(new treeNode("LAN", "", "", treeNode.TYPE_LAN));
            top.add(nodeLocal);
            nodeInternet = new DefaultMutableTreeNode(new treeNode("WAN", "", "", treeNode.TYPE_WAN, 0, treeNode.LOCATION_WAN));
            top.add(nodeInternet);

            lanAgents = AgentManager.getLanAgents();
            wanAgents = AgentManager.getWanAgents();
            localPCNo = lanAgents.getAgentNo();
            netPCNo = wanAgents.getAgentNo();

            // One slot more than the LAN agent count when the local host is shown. Example: 3 LAN
            // agents with value 101 equal to 1 give length 4, with the local node in slot 0 and
            // the agents in slots 1 to 3.
            DefaultMutableTreeNode[] nodePC = new DefaultMutableTreeNode[(mautil.magetDataInt(Manager2.osName, 101, -1, 0) == 1) ? localPCNo + 1 : localPCNo];
            DefaultMutableTreeNode[] nodeInternetPC = new DefaultMutableTreeNode[netPCNo];

            // create nodes of local host
            if (mautil.magetDataInt(Manager2.osName, 101, -1, 0) == 1) {
                nodePC[agentIndex] = CreateLocalNode();
                nodeLocal.add(nodePC[agentIndex]);
                agentIndex++;
            }
            // create nodes of other LAN host
            for (i = 0; i < localPCNo; i++) {
                // Find sub-tree
                nodePC[agentIndex] = createAgentNode(lanAgents.getAgent(i), 0);
                // A null agent yields no node. agentIndex still advances, so each slot stays
                // aligned with the agent index plus the local offset.
                if (nodePC[agentIndex] != null) {
                    nodeLocal.add(nodePC[agentIndex]);
                }
                agentIndex++;
            }

            // create nodes of internet host
            agentIndex = 0;
            for (i = 0; i < netPCNo; i++) {
                // Find sub-tree
                nodeInternetPC[agentIndex] = createAgentNode(wanAgents.getAgent(i), 1);
                nodeInternet.add(nodeInternetPC[agentIndex]);
                agentIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try block, so the SNMP update happens whenever the product supports
        // SNMP devices, even when building the LAN or WAN hosts failed.
        if (Products.supportSnmpDevice()) {
            new ManagerSnmp().updateSNMPNode();
        }
    }

    /**
     * Builds one host subtree from a RemoteAgent, storing location 0 for LAN or 1 for WAN in every
     * treeNode it creates. Ports come in the agent's configuration order with their devices
     * beneath them, and a port with exactly one device may also get module or cabinet children.
     * Warnings only ever set icon status 1, on the node and on each ancestor up to the host; since
     * every node is new, nothing is reset. Returns null for a null agent.
     */
    private DefaultMutableTreeNode createAgentNode(RemoteAgent agent, int location) {
        String sNodeIP;
        DefaultMutableTreeNode nodePC;
        treeNode nodeAgentObj;
        // Sized for at most 5 ports and 129 devices per port, indexed by the agent's port and
        // device positions. Larger counts would index past these arrays.
        DefaultMutableTreeNode[] nodePort = new DefaultMutableTreeNode[5];
        DefaultMutableTreeNode[][] nodeUPS = new DefaultMutableTreeNode[5][129];
        Port port;
        Device device;

        if (null == agent) {
            return null;
        }

        // The label falls back from the host name to the IP address, and then to "Unknown Host"
        // when both are null or empty.
        String hostName = agent.getHostName();
        if (hostName == null || hostName.equals("")) {
            hostName = agent.getIpAddress();
        }
        if (hostName == null || hostName.equals("")) {
            hostName = "Unknown Host";
        }
        sNodeIP = agent.getIpAddress();
        // create node of agent hostName
        nodeAgentObj = new treeNode(hostName, sNodeIP, "", treeNode.TYPE_AGENT, 0, location);
        nodePC = new DefaultMutableTreeNode(nodeAgentObj);

        // RemoteAgent network is lost
        if (agent.isRemoteAgentNetworkLost()) {
            // With the agent's network lost, only the host node is returned, flagged so the alarm
            // icon is drawn; no port or device nodes are built.
            nodeAgentObj.setIconStatus(1);
            return nodePC;
        }

        int iPortNo = agent.getPortNo();
        for (int portCfgIndex = 0; portCfgIndex < iPortNo; portCfgIndex++) {
            port = agent.getPort(portCfgIndex);
            // Null port slots are skipped. The arrays are still indexed by portCfgIndex, so they
            // stay aligned with the agent's port positions.
            if (port == null) {
                continue;
            }
            // get port name
            String sPortName = port.getPortName();
            // A null or empty port name becomes "Unknown Port". UpdateAgentNode applies the same
            // rule and matches port nodes by this label, so the two must stay in step.
            if (sPortName == null) {
                sPortName = "Unknown Port";
            } else if (sPortName.equals("")) {
                sPortName = "Unknown Port";
            }

            // create node of port
            int portIndex = port.getPortIndex();
            if (portIndex < 0 || portIndex >= 5) {
                portIndex = 0;
            }
            treeNode nodePortObj = new treeNode(sPortName, sNodeIP, "", treeNode.TYPE_PORT, 0, location);
            nodePort[portCfgIndex] = new DefaultMutableTreeNode(nodePortObj);
            nodePC.add(nodePort[portCfgIndex]);

            int iUPSNo = port.getDeviceNo();
            for (int upsIndex = 0; upsIndex < iUPSNo; upsIndex++) {
                device = port.getDevice(upsIndex);
                if (device == null) {
                    continue;
                }
                // As with port names, a null or empty model becomes "Unknown UPS" before
                // formatting.
                String model = device.getModel();
                if (model == null) {
                    model = "Unknown UPS";
                } else if (model.equals("")) {
                    model = "Unknown UPS";
                }
                // The formatted label, built from model, address and serial, is both the node's
                // name and its third constructor argument. updateTreeList later matches UPS nodes
                // by the text between the first '(' and the next ')' in such labels.
                model = sutil.formatModelString(model, device.getCmcAddrInt(), device.getSerial());

                treeNode nodeUPSObj = new treeNode(model, sNodeIP, model, treeNode.TYPE_UPS, 0, location);
                // create node of UPS
                nodeUPS[portCfgIndex][upsIndex] = new DefaultMutableTreeNode(nodeUPSObj);
                nodePort[portCfgIndex].add(nodeUPS[portCfgIndex][upsIndex]);

                int protocol = device.getProtocol();
                // Protocol 14 devices get fixed Inverter, STS and Rectifier children, and protocol
                // 25 devices get an Inverter child. Selecting one of these opens the module table
                // in jTree1_valueChanged.
                if (protocol == 14) {
                    DefaultMutableTreeNode inverter = new DefaultMutableTreeNode(new treeNode("Inverter",
                                    sNodeIP, model, treeNode.TYPE_INVERTER, 0, location));
                    nodeUPS[portCfgIndex][upsIndex].add(inverter);

                    DefaultMutableTreeNode STS = new DefaultMutableTreeNode(new treeNode("STS",
                                    sNodeIP, model, treeNode.TYPE_STS, 0, location));
                    nodeUPS[portCfgIndex][upsIndex].add(STS);

                    DefaultMutableTreeNode rectifier = new DefaultMutableTreeNode(new treeNode("Rectifier",
                                    sNodeIP, model, treeNode.TYPE_RECTIFIER, 0, location));
                    nodeUPS[portCfgIndex][upsIndex].add(rectifier);
                } else if (protocol == 25) {
                    DefaultMutableTreeNode inverter = new DefaultMutableTreeNode(new treeNode("Inverter",
                                    sNodeIP, model, treeNode.TYPE_INVERTER, 0, location));
                    nodeUPS[portCfgIndex][upsIndex].add(inverter);
                }

                int status = device.getStatus();
                int extStatus = device.getExtendStatus();
                int mode = device.getWorkingMode();
                // A non-zero colour from getStatusColor counts as a warning and marks the device,
                // its port and the host.
                if (mautil.getStatusColor(protocol, status, extStatus, mode) != 0) {
                    nodeUPSObj.setIconStatus(1);
                    nodePortObj.setIconStatus(1);
                    nodeAgentObj.setIconStatus(1);
                }

                // create nodes of module/cabinet
                if (iUPSNo == 1) {
                    if (protocol == 6) {
                        // For protocol 6 the port's cabinet status is read as a module bitmask,
                        // with the low 6 bits standing for Module1 to Module6. Example: 0b000101
                        // gives Module1 and Module3, whose statuses come from getModuleStatus(1)
                        // and getModuleStatus(3).
                        int modExistStatus = port.getCabinetStatus();
                        for (int modIndex = 0; modIndex < 6; modIndex++) {
                            if ((modExistStatus & (1 << modIndex)) != 0) {
                                String modName = "Module" + (modIndex + 1);
                                treeNode nodeModuleObj = new treeNode(modName, sNodeIP, model, treeNode.TYPE_MODULE, 0, location);
                                // The address field holds the module number. UpdateAgentNode
                                // matches on it and keeps siblings sorted by it.
                                nodeModuleObj.setUPSAddress(modIndex + 1);
                                DefaultMutableTreeNode modNode = new DefaultMutableTreeNode(nodeModuleObj);
                                nodeUPS[portCfgIndex][upsIndex].add(modNode);

                                int modStatus = device.getModuleStatus(modIndex + 1);
                                if (mautil.checkWarnIcon(modStatus)) {
                                    nodeModuleObj.setIconStatus(1);
                                    nodeUPSObj.setIconStatus(1);
                                    nodePortObj.setIconStatus(1);
                                    nodeAgentObj.setIconStatus(1);
                                }
                            }
                        }
                    } else if (protocol == 8 || protocol == 17) {
                        // Counts the cabinets set in the low 8 bits and remembers the highest set
                        // bit. Example: 0b00000100 gives cabNo 1 and cabIndex 2, while 0b00000101
                        // gives cabNo 2 and cabIndex 2.
                        int cabinetExistStatus = port.getCabinetStatus();
                        int cabNo = 0;
                        int cabIndex = -1;
                        for (int p = 0; p < 8; p++) {
                            if ((cabinetExistStatus & (1 << p)) != 0) {
                                cabNo++;
                                cabIndex = p;
                            }
                        }
                        boolean showCabinet = port.isCabinetShow();
                        // A single cabinet on a port that does not ask for cabinets to be shown
                        // puts its modules straight under the UPS. Otherwise each present cabinet
                        // gets its own node holding its modules.
                        if (cabNo == 1 && !showCabinet) {
                            int modExistStatus = device.getModuleExistStatus(cabIndex);
                            for (int q = 0; q < 16; q++) {
                                if ((modExistStatus & (1 << q)) != 0) {
                                    String modName = "Module" + (q + 1);
                                    treeNode nodeModuleObj = new treeNode(modName, sNodeIP, model, treeNode.TYPE_MODULE, 0, location);
                                    nodeModuleObj.setUPSAddress(q + 1);
                                    DefaultMutableTreeNode modNode = new DefaultMutableTreeNode(nodeModuleObj);
                                    nodeUPS[portCfgIndex][upsIndex].add(modNode);

                                    // Module statuses are numbered 16 per cabinet, starting from
                                    // 1. Example: cabinet index 2 with module index 4 reads status
                                    // 2 * 16 + 4 + 1 = 37.
                                    int modStatus = device.getModuleStatus(cabIndex * 16 + q + 1);
                                    if (mautil.checkWarnIcon(modStatus)) {
                                        nodeModuleObj.setIconStatus(1);
                                        nodeUPSObj.setIconStatus(1);
                                        nodePortObj.setIconStatus(1);
                                        nodeAgentObj.setIconStatus(1);
                                    }
                                }
                            }
                        } else {
                            for (cabIndex = 0; cabIndex < 8; cabIndex++) {
                                if ((cabinetExistStatus & (1 << cabIndex)) != 0) {
                                    int modExistStatus = device.getModuleExistStatus(cabIndex);
                                    String cabName = "Cabinet" + (cabIndex + 1);
                                    treeNode nodeCabinetObj = new treeNode(cabName, sNodeIP, model, treeNode.TYPE_CABINET, 0, location);
                                    // Cabinet nodes carry their cabinet number, 1 to 8, in the
                                    // address field. Their modules carry their module number
                                    // within that cabinet, 1 to 16.
                                    nodeCabinetObj.setUPSAddress(cabIndex + 1);
                                    DefaultMutableTreeNode canbNode = new DefaultMutableTreeNode(nodeCabinetObj);

                                    for (int modIndex = 0; modIndex < 16; modIndex++) {
                                        if ((modExistStatus & (1 << modIndex)) != 0) {
                                            String modName = "Module" + (modIndex + 1);
                                            treeNode nodeModuleObj = new treeNode(modName, sNodeIP, model, treeNode.TYPE_MODULE, 0, location);
                                            nodeModuleObj.setUPSAddress(modIndex + 1);
                                            DefaultMutableTreeNode modNode = new DefaultMutableTreeNode(nodeModuleObj);
                                            canbNode.add(modNode);

                                            int modStatus = device.getModuleStatus(cabIndex * 16 + modIndex + 1);
                                            if (mautil.checkWarnIcon(modStatus)) {
                                                nodeModuleObj.setIconStatus(1);
                                                nodeCabinetObj.setIconStatus(1);
                                                nodeUPSObj.setIconStatus(1);
                                                nodePortObj.setIconStatus(1);
                                                nodeAgentObj.setIconStatus(1);
                                            }
                                        }
                                    }
                                    // The cabinet is attached after its modules are filled in,
                                    // even when no module bit is set, so an empty cabinet still
                                    // appears.
                                    nodeUPS[portCfgIndex][upsIndex].add(canbNode);
                                }
                            }
                        }
                    }
                }
            } // UPS loop
        } // Port loop
        return nodePC;
    }

    /**
     * Finds a node again by its label path. The argument is TreePath.toString() text, "[a, b, c]"
     * with ", " between elements, so the number of commas found (at most 5) is the depth below the
     * root, and each segment starts two characters after a comma, which skips the comma and the
     * space. Matched nodes below the groups are not selected; instead the view buffer is updated
     * and Manager2 or ManagerSnmp shows the matching view. A failed match, null input or text
     * without brackets selects row 1.
     */
    public void updateTreeList(String streePath) {
        int bselectionOK = 0;
        int bFoundNodeError = 0;
        int level = 0;
        String sValue1 = null;
        String sValue2 = null;
        String sValue3 = null;
        String sValue4 = null;
        String sValue5 = null;
        String sValue6 = null;
        int first = 0;
        int second = 0;
        int third = 0;
        int fourth = 0, fifth = 0;
        if (streePath != null) {
            if (streePath.charAt(0) == '[' && streePath.charAt(streePath.length() - 1) == ']') {
                bselectionOK = 1;
                // Example: "[Root, LAN, pc1]" has commas at positions 5 and 10, so level is 2 and
                // the segments are "Root", "LAN" and "pc1".
                first = streePath.indexOf(',', 0);
                if (first != -1) {
                    level++;
                    second = streePath.indexOf(',', first + 1);
                    if (second != -1) {
                        level++;
                        third = streePath.indexOf(',', second + 1);
                        if (third != -1) {
                            level++;
                            fourth = streePath.indexOf(',', third + 1);
                            if (fourth != -1) {
                                level++;
                                fifth = streePath.indexOf(',', fourth + 1);
                                if (fifth != -1) {
                                    level++;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (bselectionOK == 0) {
            TreePath path = jTree1.getPathForRow(1);
            jTree1.setSelectionPath(path);
            return;
        }

        if (level == 0) {
            // must be matched to Root
            sValue1 = streePath.substring(1, streePath.length() - 1);
            // top is the root, so this compares the first segment with the root's own label.
            if (sValue1.equals(top.getRoot().toString())) {
                TreePath path = jTree1.getPathForRow(0);
                jTree1.setSelectionPath(path);
            } else {
                bFoundNodeError = 1;
            }
        } else if (level == 1) {
            // parse streePath
            sValue1 = streePath.substring(1, first);
            sValue2 = streePath.substring(first + 2, streePath.length() - 1);

            // do tree matching
            if (sValue1.equals(top.getRoot().toString())) {
                int j = top.getRoot().getChildCount();
                int i;
                for (i = 0; i < j; i++) {
                    if (sValue2.equals(top.getRoot().getChildAt(i).toString())) {
                        break;
                    }
                }
                if (i == j) {
                    bFoundNodeError = 1;
                } else {
                    // Group 1 (WAN) shows the table, group 2 (the SNMP group) is handed to
                    // ManagerSnmp, and group 0 (LAN) selects row 1.
                    if (i == 1) {
                        Manager2.instance.showTable();
                    } else if (i == 2) {
                        ManagerSnmp.updateSnmpList((DefaultMutableTreeNode) top.getChildAt(2));
                    } else {
                        TreePath path = jTree1.getPathForRow(1);
                        jTree1.setSelectionPath(path);
                    }
                }
            } else {
                bFoundNodeError = 1;
            }
        } else if (level == 2) {
            // parse streePath
            sValue1 = streePath.substring(1, first);
            sValue2 = streePath.substring(first + 2, second);
            sValue3 = streePath.substring(second + 2, streePath.length() - 1);

            // do tree matching
            if (sValue1.equals(top.getRoot().toString())) {
                int j = top.getRoot().getChildCount();
                int i;
                for (i = 0; i < j; i++) {
                    if (sValue2.equals(top.getRoot().getChildAt(i).toString())) {
                        break;
                    }
                }
                if (i == j) {
                    bFoundNodeError = 1;
                } else {
                    // Under LAN or WAN, a matching host updates the view buffer and then shows the
                    // table; a name that matches no host resets to row 1.
                    if (i == 0) {
                        j = top.getChildAt(0).getChildCount();
                        for (i = 0; i < j; i++) {
                            if (sValue3.equals(top.getChildAt(0).getChildAt(i).toString())) {
                                break;
                            }
                        }
                        if (i < j) {
                            TreeNode node = top.getChildAt(0).getChildAt(i);
                            updateViewBuffer((DefaultMutableTreeNode) node);

                            Manager2.instance.showTable();
                        } else {
                            bFoundNodeError = 1;
                        }
                    } else if (i == 1) {
                        j = top.getChildAt(1).getChildCount();
                        for (i = 0; i < j; i++) {
                            if (sValue3.equals(top.getChildAt(1).getChildAt(i).toString())) {
                                break;
                            }
                        }
                        if (i < j) {
                            TreeNode node = top.getChildAt(1).getChildAt(i);
                            updateViewBuffer((DefaultMutableTreeNode) node);

                            Manager2.instance.showTable();
                        } else {
                            bFoundNodeError = 1;
                        }
                    } else if (i == 2) {
                        String tmpStr = "";
                        if (top.getChildAt(2) == null) {
                            return;
                        }

                        j = top.getChildAt(2).getChildCount();
                        for (i = 0; i < j; i++) {
                            if (sValue3.equals(top.getChildAt(2).getChildAt(i).toString())) {
                                break;
                            }
                        }
                        if (i < j) {
                            TreeNode node = top.getChildAt(2).getChildAt(i);
                            // The SNMP key is built as "[group,name]" without spaces. Only a name
                            // that getSnmpNodeIndex does not know (-1) is handled like a host, and
                            // a name matching no child leaves the selection as it is.
                            tmpStr = "[" + node.getParent().toString() + "," + node.toString() + "]";

                            if (mautil.getSnmpNodeIndex(tmpStr) == -1) {
                                updateViewBuffer((DefaultMutableTreeNode) node);

                                Manager2.instance.showTable();
                            }
                        }
                    } else {
                        bFoundNodeError = 1;
                    }
                }
            } else {
                bFoundNodeError = 1;
            }
        } else if (level == 3) {
            // parse streePath
            sValue1 = streePath.substring(1, first);
            sValue2 = streePath.substring(first + 2, second);
            sValue3 = streePath.substring(second + 2, third);
            sValue4 = streePath.substring(third + 2, streePath.length() - 1);

            // do tree matching
            if (sValue1.equals(top.getRoot().toString())) {
                int j = top.getRoot().getChildCount();
                int i;
                for (i = 0; i < j; i++) {
                    if (sValue2.equals(top.getRoot().getChildAt(i).toString())) {
                        break;
                    }
                }
                if (i == j) {
                    bFoundNodeError = 1;
                } else {
                    if (i == 0) {
                        j = top.getChildAt(0).getChildCount();
                        for (i = 0; i < j; i++) {
                            if (sValue3.equals(top.getChildAt(0).getChildAt(i).toString())) {
                                break;
                            }
                        }
                        if (i < j) {
                            // For paths three deep, the last segment must name a port under the
                            // matched LAN or WAN host.
                            int k = top.getChildAt(0).getChildAt(i).getChildCount();
                            for (j = 0; j < k; j++) {
                                if (sValue4.equals(top.getChildAt(0).getChildAt(i).getChildAt(j).toString())) {
                                    break;
                                }
                            }
                            if (j < k) {
                                TreeNode node = top.getChildAt(0).getChildAt(i).getChildAt(j);
                                updateViewBuffer((DefaultMutableTreeNode) node);
                                Manager2.instance.showTable();
                            } else {
                                bFoundNodeError = 1;
                            }
                        } else {
                            bFoundNodeError = 1;
                        }
                    } else if (i == 1) {
                        j = top.getChildAt(1).getChildCount();
                        for (i = 0; i < j; i++) {
                            if (sValue3.equals(top.getChildAt(1).getChildAt(i).toString())) {
                                break;
                            }
                        }
                        if (i < j) {
                            int k = top.getChildAt(1).getChildAt(i).getChildCount();
                            for (j = 0; j < k; j++) {
                                if (sValue4.equals(top.getChildAt(1).getChildAt(i).getChildAt(j).toString())) {
                                    break;
                                }
                            }
                            if (j < k) {
                                TreeNode node = top.getChildAt(1).getChildAt(i).getChildAt(j);
                                updateViewBuffer((DefaultMutableTreeNode) node);
                                Manager2.instance.showTable();
                            } else {
                                bFoundNodeError = 1;
                            }
                        } else {
                            bFoundNodeError = 1;
                        }
                    } else if (i == 2) {
                        // Paths three deep under the SNMP group are accepted with no action and no
                        // reset of the selection.
                        ;
                    } else {
                        bFoundNodeError = 1;
                    }
                }
            } else {
                bFoundNodeError = 1;
            }
        } else if (level == 4 || level == 5) {
            // parse streePath
            sValue1 = streePath.substring(1, first);
            sValue2 = streePath.substring(first + 2, second);
            sValue3 = streePath.substring(second + 2, third);
            // Depth 4 ends at a UPS and depth 5 at a child of a UPS, such as a module or cabinet.
            sValue4 = streePath.substring(third + 2, fourth);
            if (level == 4) {
                sValue5 = streePath.substring(fourth + 2, streePath.length() - 1);
            } else {
                sValue5 = streePath.substring(fourth + 2, fifth);
                sValue6 = streePath.substring(fifth + 2, streePath.length() - 1);
            }

            // do tree matching
            if (sValue1.equals(top.getRoot().toString())) {
                int j = top.getRoot().getChildCount();
                int i;
                for (i = 0; i < j; i++) {
                    if (sValue2.equals(top.getRoot().getChildAt(i).toString())) {
                        break;
                    }
                }
                // The group is found by its position i here, so LAN, WAN and SNMP paths all take
                // the same route down to the port.
                if (i < j) {
                    int k = top.getChildAt(i).getChildCount();
                    for (j = 0; j < k; j++) {
                        if (sValue3.equals(top.getChildAt(i).getChildAt(j).toString())) {
                            break;
                        }
                    }
                    if (j < k) {
                        int p = top.getChildAt(i).getChildAt(j).getChildCount();
                        for (k = 0; k < p; k++) {
                            if (sValue4.equals(top.getChildAt(i).getChildAt(j).getChildAt(k).toString())) {
                                break;
                            }
                        }
                        if (k < p) {
                            int q = top.getChildAt(i).getChildAt(j).getChildAt(k).getChildCount();
                            int upsIndex;
                            // UPS nodes are matched by the text between the first '(' and the next
                            // ')', not by the whole label, and a match sets Manager2's selected
                            // UPS index. Example: a stored segment "A(2)" and a second UPS node
                            // labelled "B(2)" both give "2", so setSelUPSIndex(1) is called. A
                            // node label without '(' ends the search as found without setting an
                            // index, and a stored segment without '(' selects UPS 0. first and
                            // second are reused here because the segments have already been cut.
                            for (upsIndex = 0; upsIndex < q; upsIndex++) {
                                String tmpString = top.getChildAt(i).getChildAt(j).getChildAt(k).getChildAt(upsIndex).toString();
                                first = tmpString.indexOf('(', 0);
                                if (first == -1) {
                                    break;
                                }
                                second = tmpString.indexOf(')', first + 1);
                                if (second == -1) {
                                    continue;
                                }
                                String sAddress1 = tmpString.substring(first + 1, second);
                                first = sValue5.indexOf('(', 0);
                                if (first == -1) {
                                    Manager2.instance.setSelUPSIndex(0);
                                    break;
                                }
                                second = sValue5.indexOf(')', first + 1);
                                if (second == -1) {
                                    continue;
                                }
                                String sAddress2 = sValue5.substring(first + 1, second);
                                if (sAddress1.equals(sAddress2)) {
                                    Manager2.instance.setSelUPSIndex(upsIndex);
                                    break;
                                }
                            }
                            if (upsIndex == q) {
                                bFoundNodeError = 1;
                            } else {
                                // case for module/cabinet in the tree
                                if (level == 5) {
                                    // Child 0 is the only UPS that can carry modules or cabinets,
                                    // since those are built only for ports with a single device.
                                    // The last segment must name one of its children.
                                    int m = top.getChildAt(i).getChildAt(j).getChildAt(k).getChildAt(0).getChildCount();
                                    int n;
                                    for (n = 0; n < m; n++) {
                                        if (sValue6.equals(top.getChildAt(i).getChildAt(j).getChildAt(k).getChildAt(0).getChildAt(n).toString())) {
                                            break;
                                        }
                                    }
                                    if (n == m) {
                                        bFoundNodeError = 1;
                                    }
                                }
                            }
                        } else {
                            bFoundNodeError = 1;
                        }
                    } else {
                        bFoundNodeError = 1;
                    }
                } else {
                    bFoundNodeError = 1;
                }
            } else {
                bFoundNodeError = 1;
            }
        } else {
            bFoundNodeError = 1;
        }
        // Every failed match falls back to row 1, the first group under the root.
        if (bFoundNodeError == 1) {
            TreePath path = jTree1.getPathForRow(1);
            jTree1.setSelectionPath(path);
        }
    }

    /**
     * Handles the selection after the posted event runs, reading the JTree's current selection
     * rather than the event. It stores the path and, for a visible path, records the node's
     * treeNode and points the view buffer at it. It then dispatches by type: SNMP devices go to
     * ManagerSnmp; UPS, cabinet and module nodes go to Manager2's drawings; inverter, STS and
     * rectifier nodes go to the module table; anything else shows the table. Exceptions are
     * swallowed.
     */
    private void jTree1_valueChanged() {
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();
            if (node == null) {
                return;
            }
            TreePath pathnode = jTree1.getSelectionPath();
            if (pathnode == null) {
                return;
            }
            selectionPath = pathnode;
            if (jTree1.isVisible(pathnode)) {
                selectNode = (treeNode) node.getUserObject();
                updateViewBuffer(node);

                if (selectNode.getType() == treeNode.TYPE_SNMPDEVICE) {
                    ManagerSnmp.updateSNMPUPS(node);
                } else if (selectNode.getType() == treeNode.TYPE_UPS) {
                    Manager2.instance.updateUPSDrawing(node);
                } else if (selectNode.getType() == treeNode.TYPE_CABINET) {
                    Manager2.instance.updateCabinetDrawing(node);
                } else if (selectNode.getType() == treeNode.TYPE_MODULE) {
                    // level 6: module below a cabinet
                    if (node.getLevel() == 6) {
                        Manager2.instance.updateModuleDrawing(node);
                    } else {
                        // A module directly under its UPS sits at level 5. It draws the cabinet
                        // view when Manager2.Protocol is 6, and the single-cabinet module view
                        // otherwise.
                        if (Manager2.Protocol == 6) {
                            Manager2.instance.updateCabinetDrawing(node);
                        } else {
                            Manager2.instance.updateOneCabModuleDrawing(node);
                        }
                    }
                } else if (selectNode.getType() == treeNode.TYPE_INVERTER || selectNode.getType() == treeNode.TYPE_STS || selectNode.getType() == treeNode.TYPE_RECTIFIER) {
                    Manager2.instance.updateModuleTable(node);
                } else {
                    Manager2.instance.showTable();
                }
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Applies one incremental change, given as "action,position,ip". Example: "3,2,<ip>" refreshes
     * the WAN host with that IP through UpdateAgentNode. Missing commas, a non-numeric action or
     * position, or an empty IP make it return without change. Host edits go straight to the nodes
     * and fire no model events, so the display follows only after a reload or
     * nodeStructureChanged.
     */
    public void updateTreeView(String sInfo) {
        if (sInfo == null || sInfo.equals("")) {
            return;
        }

        int first = sInfo.indexOf(',', 0);
        int second = sInfo.indexOf(',', first + 1);

        if (first == -1 || second == -1) {
            return;
        }
        int iAction;  // 1 = add, 2 = delete, 3 = update
        int iPos;  // 0 = localhost, 1 = LAN, 2 = WAN, 3 = SNMP
        String sIP;
        try {
            iAction = Integer.parseInt(sInfo.substring(0, first));
            iPos = Integer.parseInt(sInfo.substring(first + 1, second));
            // Everything after the second comma is the IP, so an IPv6 address keeps its colons
            // intact. The literal "CURRENT_VIEW_IP" is replaced by the IP of the host currently in
            // view.
            sIP = sInfo.substring(second + 1, sInfo.length());
        } catch (Exception e) {
            return;
        }
        if (sIP == null || sIP.equals("")) {
            return;
        }
        if (sIP.equals("CURRENT_VIEW_IP")) {
            sIP = Manager2.ViewBufferIP;
        }
        // wait up to 5 s while the tree is being rebuilt
        if (iTreeIniting == 1) {
            // Polls every 50 ms, blocking the calling thread. If the rebuild is still running
            // after 5000 ms, the check below drops the change.
            int iLongTime = 5000;
            int iDelayTime = 50;
            long nowTime = System.currentTimeMillis();
            while (iTreeIniting == 1 && System.currentTimeMillis() - nowTime < iLongTime) {
                try {
                    Thread.sleep(iDelayTime);
                } catch (Exception e) {
                }
            }
        }
        if (iTreeIniting == 1) {
            return;
        }
        try {
            // Both the LAN and the WAN groups must exist, because they are read by index next.
            if (top.getChildCount() < 2) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        DefaultMutableTreeNode nodeLAN = (DefaultMutableTreeNode) top.getChildAt(0);
        DefaultMutableTreeNode nodeWAN = (DefaultMutableTreeNode) top.getChildAt(1);

        switch (iPos) {
            case 0: // Local Host
                switch (iAction) {
                    case 1: // add node
                        // The local node is rebuilt from current data and inserted as LAN child 0.
                        // If the first LAN child already has the same label, nothing is added.
                        DefaultMutableTreeNode nodeTemp = CreateLocalNode();
                        // update SNMP node
                        ManagerSnmp.instance.updateSNMPNode();
                        if (nodeLAN.getChildCount() > 0) {
                            if (nodeTemp.toString().equals(nodeLAN.getChildAt(0).toString())) {
                                break;
                            }
                        }
                        nodeLAN.insert(nodeTemp, 0);
                        break;
                    case 2: // delete node
                        if (nodeLAN.getChildCount() > 0) {
                            // Only LAN child 0 is considered, since that is where the local node
                            // is inserted, and it is removed only when its IP equals the buffered
                            // local address.
                            nodeTemp = (DefaultMutableTreeNode) nodeLAN.getChildAt(0);
                            treeNode nodeObjTemp = (treeNode) nodeTemp.getUserObject();
                            if (nodeObjTemp.getIP().equals(mautil.getLocalHostAddressFromBuffer())) {
                                nodeLAN.remove(0);
                            }
                        }
                        // update SNMP node
                        ManagerSnmp.instance.updateSNMPNode();
                        break;
                    case 3: // update status of node
                        if (nodeLAN.getChildCount() > 0) {
                            // The update likewise touches only LAN child 0, and only when it
                            // carries the local address.
                            DefaultMutableTreeNode nodeTemp1 = (DefaultMutableTreeNode) nodeLAN.getChildAt(0);
                            treeNode nodeObjTemp = (treeNode) nodeTemp1.getUserObject();
                            if (nodeObjTemp.getIP().equals(mautil.getLocalHostAddressFromBuffer())) {
                                UpdateAgentNode(nodeTemp1, 0);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1: // LAN
                switch (iAction) {
                    case 1: // add node
                        // A LAN host is added only when an agent is known by this IP and no LAN
                        // child already carries exactly the same IP string.
                        RemoteAgent agent = AgentManager.getLanAgents().getAgentByIp(sIP);
                        if (agent != null) {
                            if (agentNodeAlreadyExist(top.getChildAt(0), sIP) == false) {
                                DefaultMutableTreeNode hostNode = createAgentNode(agent, 0);
                                if (hostNode != null) {
                                    nodeLAN.add(hostNode);
                                }
                            }
                        }
                        break;
                    case 2: // delete node
                        DefaultMutableTreeNode hostNode;
                        treeNode hostObj;
                        int entryNo = nodeLAN.getChildCount();
                        // Removes the first LAN child with exactly this IP. Unlike the WAN case,
                        // no IPv6-equivalence check is made here.
                        for (int i = 0; i < entryNo; i++) {
                            hostNode = (DefaultMutableTreeNode) nodeLAN.getChildAt(i);
                            hostObj = (treeNode) hostNode.getUserObject();
                            if (hostObj.getIP().equals(sIP)) {
                                nodeLAN.remove(i);
                                break;
                            }
                        }
                        break;
                    case 3: // update node
                        entryNo = nodeLAN.getChildCount();
                        for (int i = 0; i < entryNo; i++) {
                            hostNode = (DefaultMutableTreeNode) nodeLAN.getChildAt(i);
                            hostObj = (treeNode) hostNode.getUserObject();
                            // Refreshes the first LAN child whose IP matches exactly; location 1
                            // makes UpdateAgentNode read from the LAN agents.
                            if (hostObj.getIP().equals(sIP)) {
                                UpdateAgentNode(hostNode, 1);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2: // WAN
                switch (iAction) {
                    case 1: // add node
                        // Adding under WAN follows the LAN rules, using the WAN agent list and
                        // location 1 for the new nodes.
                        RemoteAgent agent = AgentManager.getWanAgents().getAgentByIp(sIP);
                        if (agent != null) {
                            if (agentNodeAlreadyExist(top.getChildAt(1), sIP) == false) {
                                DefaultMutableTreeNode hostNode = createAgentNode(agent, 1);
                                if (hostNode != null) {
                                    nodeWAN.add(hostNode);
                                }
                            }
                        }
                        break;
                    case 2: // delete node
                        DefaultMutableTreeNode hostNode;
                        treeNode hostObj;
                        int entryNo = nodeWAN.getChildCount();
                        for (int i = 0; i < entryNo; i++) {
                            hostNode = (DefaultMutableTreeNode) nodeWAN.getChildAt(i);
                            hostObj = (treeNode) hostNode.getUserObject();
                            // An IP that is not textually equal still matches when neither address
                            // is IPv4 and sutil reports the two IPv6 forms as equal, so
                            // differently written forms of one IPv6 address find the same host.
                            if (hostObj.getIP().equals(sIP)
                                    || (!sutil.isIPv4Address(hostObj.getIP()) && !sutil.isIPv4Address(sIP) && sutil.isIPV6AddressEqual(sIP, hostObj.getIP()))) {
                                nodeWAN.remove(i);
                                break;
                            }
                        }
                        break;
                    case 3: // update node
                        entryNo = nodeWAN.getChildCount();
                        for (int i = 0; i < entryNo; i++) {
                            hostNode = (DefaultMutableTreeNode) nodeWAN.getChildAt(i);
                            hostObj = (treeNode) hostNode.getUserObject();
                            if (hostObj.getIP().equals(sIP) || (!sutil.isIPv4Address(hostObj.getIP()) && !sutil.isIPv4Address(sIP) && sutil.isIPV6AddressEqual(sIP, hostObj.getIP()))) {
                                UpdateAgentNode(hostNode, 2);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3: //SNMP
                switch (iAction) {
                    case 1:// add node
                        // Only adding is handled for SNMP, and ManagerSnmp builds that node.
                        ManagerSnmp.addSNMPDeviceNode(sIP);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        } // End of iPos switch

    }

    /**
     * Scans the parent's children for one whose treeNode IP equals ip exactly. Every child must
     * hold a treeNode user object, or the cast fails.
     */
    private boolean agentNodeAlreadyExist(TreeNode parentNode, String ip) {
        TreeNode child;
        treeNode obj;

        for (int i = 0; i < parentNode.getChildCount(); i++) {
            child = parentNode.getChildAt(i);
            obj = (treeNode) ((DefaultMutableTreeNode) child).getUserObject();
            if (ip.equals(obj.getIP())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the local host subtree the way createAgentNode builds a remote one, but reads ports,
     * devices and statuses from mautil's data lookups by numeric key instead of from RemoteAgent
     * objects. Every treeNode here uses the four-argument constructor, without a location. Device
     * data is keyed by the clamped port index k, while the node arrays use the loop position i.
     * Warning flags propagate upward as in createAgentNode.
     */
    private DefaultMutableTreeNode CreateLocalNode() {
        DefaultMutableTreeNode nodePC;
        treeNode nodeAgentObj;
        DefaultMutableTreeNode[] nodePort = new DefaultMutableTreeNode[5];
        DefaultMutableTreeNode[][] nodeUPS = new DefaultMutableTreeNode[5][129];
        String tmpString;
        int portNo, upsNo, protocol;
        try {
            tmpString = Manager2.localHostName;
        } catch (Exception e) {
            tmpString = "localhost";
        }
        String sNodeIP = sutil.getLocalHostAddressUpdated();
        nodeAgentObj = new treeNode(tmpString, sNodeIP, "", treeNode.TYPE_AGENT);
        nodePC = new DefaultMutableTreeNode(nodeAgentObj);

        // The port count read here also bounds nodePort, so at most 5 ports fit.
        portNo = mautil.magetDataInt(Manager2.osName, 2201, -1, 0);
        for (int i = 0; i < portNo; i++) {
            tmpString = mautil.magetDataString(Manager2.osName, 2202, i, 0);
            // The per-port index k, forced into 0 to 4, is the key for the device count, names and
            // statuses below.
            int k = mautil.magetDataInt(Manager2.osName, 2209, i, 0);
            if (k < 0 || k >= 5) {
                k = 0;
            }
            if (tmpString == null) {
                tmpString = "Unknown Port";
            } else if (tmpString.equals("")) {
                tmpString = "Unknown Port";
            }
            treeNode nodePortObj = new treeNode(tmpString, sNodeIP, "", treeNode.TYPE_PORT);
            nodePort[i] = new DefaultMutableTreeNode(nodePortObj);
            nodePC.add(nodePort[i]);

            upsNo = mautil.magetDataInt(Manager2.osName, 2203, k, 0);
            for (int j = 0; j < upsNo; j++) {
                // Device labels come from getUPSName with buffer 0 and entry -1, the same call
                // UpdateAgentNode makes for the local host, so both produce matching names for the
                // name-based reconciliation.
                String upsName = mautil.getUPSName(0, -1, k, j);
                treeNode nodeUPSObj = new treeNode(upsName, sNodeIP, upsName, treeNode.TYPE_UPS);
                nodeUPS[i][j] = new DefaultMutableTreeNode(nodeUPSObj);
                nodePort[i].add(nodeUPS[i][j]);

                protocol = mautil.magetDataIntExt(Manager2.osName, 2205, k, 0, j);
                if (protocol == 14) {
                    DefaultMutableTreeNode inverter = new DefaultMutableTreeNode(new treeNode("Inverter",
                                    sNodeIP, upsName, treeNode.TYPE_INVERTER));
                    nodeUPS[i][j].add(inverter);

                    DefaultMutableTreeNode STS = new DefaultMutableTreeNode(new treeNode("STS",
                                    sNodeIP, upsName, treeNode.TYPE_STS));
                    nodeUPS[i][j].add(STS);

                    DefaultMutableTreeNode rectifier = new DefaultMutableTreeNode(new treeNode("Rectifier",
                                    sNodeIP, upsName, treeNode.TYPE_RECTIFIER));
                    nodeUPS[i][j].add(rectifier);
                } else if (protocol == 25) {
                    DefaultMutableTreeNode inverter = new DefaultMutableTreeNode(new treeNode("Inverter",
                                    sNodeIP, upsName, treeNode.TYPE_INVERTER));
                    nodeUPS[i][j].add(inverter);
                }

                int status;
                // Protocol 21 reads its status under key 765 instead of 701. Keys 767 and 743 feed
                // the extStatus and mode arguments of getStatusColor.
                if (protocol == 21) {
                    status = mautil.magetUPSInfoInt(Manager2.osName, 765, k, j, -1, 0);
                } else {
                    status = mautil.magetUPSInfoInt(Manager2.osName, 701, k, j, -1, 0);
                }
                int extStatus = mautil.magetUPSInfoInt(Manager2.osName, 767, k, j, -1, 0);
                int mode = mautil.magetUPSInfoInt(Manager2.osName, 743, k, j, -1, 0);
                if (mautil.getStatusColor(protocol, status, extStatus, mode) != 0) {
                    nodeUPSObj.setIconStatus(1);
                    nodePortObj.setIconStatus(1);
                    nodeAgentObj.setIconStatus(1);
                }
                // create nodes of module
                if (upsNo == 1) {
                    if (protocol == 6) {
                        // get module existed status
                        int modExistStatus = mautil.magetDataInt(Manager2.osName, 726, k, 0);
                        for (int q = 0; q < 6; q++) {
                            if ((modExistStatus & (1 << q)) != 0) {
                                tmpString = "Module" + (q + 1);
                                treeNode nodeModuleObj = new treeNode(tmpString, sNodeIP, upsName, treeNode.TYPE_MODULE);
                                nodeModuleObj.setUPSAddress(q + 1);
                                DefaultMutableTreeNode modNode = new DefaultMutableTreeNode(nodeModuleObj);
                                nodeUPS[i][j].add(modNode);

                                // Module q + 1's status is read with the module number in place of
                                // the device index.
                                int modStatus = mautil.magetUPSInfoInt(Manager2.osName, 701, k, q + 1, -1, 0);
                                if (mautil.checkWarnIcon(modStatus)) {
                                    nodeModuleObj.setIconStatus(1);
                                    nodeUPSObj.setIconStatus(1);
                                    nodePortObj.setIconStatus(1);
                                    nodeAgentObj.setIconStatus(1);
                                }
                            }
                        }
                    } else if (protocol == 8 || protocol == 17) {
                        // get cabinet existed status
                        int canbStatus = mautil.magetDataInt(Manager2.osName, 726, k, 0);
                        int cabNo = 0;
                        int cabIndex = -1;
                        for (int p = 0; p < 8; p++) {
                            if ((canbStatus & (1 << p)) != 0) {
                                cabNo++;
                                cabIndex = p;
                            }
                        }
                        // decide whether cabinets are shown
                        int canbShow = mautil.magetDataInt(Manager2.osName, 732, k, 0);
                        // Mirrors createAgentNode: a single present cabinet with a show value of 0
                        // puts its modules straight under the UPS.
                        if (cabNo == 1 && canbShow == 0) {
                            int p = cabIndex;
                            int modExistStatus = mautil.magetUPSInfoInt(Manager2.osName, 731, k, p, -1, 0);

                            for (int q = 0; q < 16; q++) {
                                if ((modExistStatus & (1 << q)) != 0) {
                                    tmpString = "Module" + (q + 1);
                                    treeNode nodeModuleObj = new treeNode(tmpString, sNodeIP, upsName, treeNode.TYPE_MODULE);
                                    nodeModuleObj.setUPSAddress(q + 1);
                                    DefaultMutableTreeNode modNode = new DefaultMutableTreeNode(nodeModuleObj);
                                    nodeUPS[i][j].add(modNode);

                                    // The status index runs 16 per cabinet, starting from 1.
                                    // Example: cabinet p = 1 with module q = 0 reads 17.
                                    int modStatus = mautil.magetUPSInfoInt(Manager2.osName, 701, k, (p * 16) + q + 1, -1, 0);
                                    if (mautil.checkWarnIcon(modStatus)) {
                                        nodeModuleObj.setIconStatus(1);
                                        nodeUPSObj.setIconStatus(1);
                                        nodePortObj.setIconStatus(1);
                                        nodeAgentObj.setIconStatus(1);
                                    }
                                }
                            }
                        } else {
                            for (int p = 0; p < 8; p++) {
                                if ((canbStatus & (1 << p)) != 0) {
                                    int modExistStatus = mautil.magetUPSInfoInt(Manager2.osName, 731, k, p, -1, 0);
                                    tmpString = "Cabinet" + (p + 1);
                                    treeNode nodeCabinetObj = new treeNode(tmpString, sNodeIP, upsName, treeNode.TYPE_CABINET);
                                    nodeCabinetObj.setUPSAddress(p + 1);
                                    DefaultMutableTreeNode canbNode = new DefaultMutableTreeNode(nodeCabinetObj);
                                    // create nodes of module
                                    for (int q = 0; q < 16; q++) {
                                        if ((modExistStatus & (1 << q)) != 0) {
                                            tmpString = "Module" + (q + 1);
                                            treeNode nodeModuleObj = new treeNode(tmpString, sNodeIP, upsName, treeNode.TYPE_MODULE);
                                            nodeModuleObj.setUPSAddress(q + 1);
                                            DefaultMutableTreeNode modNode = new DefaultMutableTreeNode(nodeModuleObj);
                                            canbNode.add(modNode);

                                            int modStatus = mautil.magetUPSInfoInt(Manager2.osName, 701, k, (p * 16) + q + 1, -1, 0);
                                            if (mautil.checkWarnIcon(modStatus)) {
                                                nodeModuleObj.setIconStatus(1);
                                                nodeCabinetObj.setIconStatus(1);
                                                nodeUPSObj.setIconStatus(1);
                                                nodePortObj.setIconStatus(1);
                                                nodeAgentObj.setIconStatus(1);
                                            }
                                        }
                                    }
                                    // As in createAgentNode, each cabinet is attached after its
                                    // modules and appears even when it holds none.
                                    nodeUPS[i][j].add(canbNode);
                                }
                            }
                        }
                    }
                }
            }
        }
        return nodePC;
    }

    /**
     * Reconciles an existing host subtree with current data instead of rebuilding it.
     * iAgentLocation 0 reads the local host through mautil, while 1 and 2 read a LAN or WAN agent
     * found by the node's IP. The data is first copied into per-port arrays. Ports are then
     * matched by name, devices by name, and cabinets and modules by address number; missing nodes
     * are inserted, icon statuses are recomputed and may return to 0, and nodes that no longer
     * appear are removed. Removal loops run from the last child backwards, so a removal never
     * shifts a child not yet visited.
     */
    private void UpdateAgentNode(DefaultMutableTreeNode nodePC, int iAgentLocation) {
        treeNode nodeAgentObj;
        treeNode nodePortObj;
        treeNode nodeUPSObj;
        treeNode nodeModuleObj;
        treeNode nodeCabinetObj;
        int iPortNo;
        int iPortNodeNo;
        int iUPSNo[] = new int[5];
        int iUPSNodeNo;
        int iUPSIconStatus;
        int iPortIconStatus;
        int iAgentIconStatus = 0;
        String sAgentName;
        String sNodeIP;
        String sPort[] = new String[5];
        // Port slots go up to 5 and device or status slots up to 129. For one-device ports,
        // iUPSStatus also stores module statuses at cabinet * 16 + module + 1, whose highest
        // value, 7 * 16 + 15 + 1 = 128, needs slot 128.
        int iUPSAddress[][] = new int[5][129];
        String upsName[][] = new String[5][129];
        int iProtocol[][] = new int[5][129];
        int iPortIndex[] = new int[5];
        int iUPSStatus[][] = new int[5][129];
        int extStatus[][] = new int[5][129];
        // Per port this holds the cabinet bitmask, or for protocol 6 the module bitmask.
        // iModuleStatus[i][c] is the module bitmask of cabinet c.
        int iCabinetStatus[] = new int[5];
        int iModuleStatus[][] = new int[5][129];
        int mode[][] = new int[5][129];

        int nodeLocation = 0;
        // nodeLocation is 1 for WAN and 0 otherwise, matching createAgentNode's location argument.
        // viewBuffer 1 or 2 selects the data set that getUPSName reads.
        if (iAgentLocation == 1 || iAgentLocation == 2) {
            int viewBuffer = 1;
            AgentManager agents;

            if (iAgentLocation == 2) {
                nodeLocation = 1;
                viewBuffer = 2;
                agents = AgentManager.getWanAgents();
            } else {
                agents = AgentManager.getLanAgents();
            }

            // get remote RemoteAgent based on remote IP address
            nodeAgentObj = (treeNode) nodePC.getUserObject();
            sNodeIP = nodeAgentObj.getIP();
            // An IP no longer known to the agent list leaves the node untouched.
            RemoteAgent agent = agents.getAgentByIp(sNodeIP);
            if (null == agent) {
                return;
            }
            // RemoteAgent network is lost
            if (agent.isRemoteAgentNetworkLost()) {
                // A lost connection drops every port and device from the node and marks it,
                // returning before the name or any other node is touched.
                nodePC.removeAllChildren();
                nodeAgentObj.setIconStatus(1);
                return;
            }

            // Position of this agent in its list, passed to getUPSName together with the port
            // index and the device position.
            int entry = mautil.getEntryIndex(agents, sNodeIP);

            sAgentName = agent.getHostName();
            iPortNo = agent.getPortNo();
            for (int i = 0; i < iPortNo; i++) {
                Port port = agent.getPort(i);
                if (port == null) {
                    continue;
                }
                // Slots of null ports keep a null name and are skipped by the reconciliation
                // below.
                sPort[i] = port.getPortName();
                iPortIndex[i] = port.getPortIndex();
                if (iPortIndex[i] < 0 || iPortIndex[i] >= 5) {
                    iPortIndex[i] = 0;
                }
                if (sPort[i] == null) {
                    sPort[i] = "Unknown Port";
                } else if (sPort[i].equals("")) {
                    sPort[i] = "Unknown Port";
                }
                iUPSNo[i] = port.getDeviceNo();
                iCabinetStatus[i] = port.getCabinetStatus();

                for (int j = 0; j < iUPSNo[i]; j++) {
                    Device device = port.getDevice(j);
                    if (device == null) {
                        continue;
                    }
                    iUPSAddress[i][j] = device.getCmcAddrInt();
                    upsName[i][j] = mautil.getUPSName(viewBuffer, entry, iPortIndex[i], j);
                    iUPSStatus[i][j] = device.getStatus();
                    extStatus[i][j] = device.getExtendStatus();
                    iProtocol[i][j] = device.getProtocol();
                    mode[i][j] = device.getWorkingMode();
                    // Module trees are only built for a port with one UPS: its module status
                    // fills slots 1..128 of iUPSStatus, beside its own status in slot 0.
                    if (iUPSNo[i] == 1 && (iProtocol[i][0] == 8 || iProtocol[i][0] == 17 || iProtocol[i][0] == 6)) {
                        for (int k = 0; k < 129; k++) {
                            iModuleStatus[i][k] = device.getModuleExistStatus(k);
                            if (k > 0) {
                                iUPSStatus[i][k] = device.getModuleStatus(k);
                            }
                        }
                    }
                }
            }
        } else {
            // Local host branch. The same arrays are filled from mautil lookups keyed by the
            // clamped port index, with protocol 21 again taking its status from key 765.
            sNodeIP = mautil.getLocalHostAddressFromBuffer();
            try {
                sAgentName = mautil.getLocalHostNameFromBuffer();
            } catch (Exception e) {
                sAgentName = "Localhost";
            }
            iPortNo = mautil.magetDataInt(Manager2.osName, 2201, -1, 0);
            for (int i = 0; i < iPortNo; i++) {
                sPort[i] = mautil.magetDataString(Manager2.osName, 2202, i, 0);
                iPortIndex[i] = mautil.magetDataInt(Manager2.osName, 2209, i, 0);
                if (iPortIndex[i] < 0 || iPortIndex[i] >= 5) {
                    iPortIndex[i] = 0;
                }
                if (sPort[i] == null) {
                    sPort[i] = "Unknown Port";
                } else if (sPort[i].equals("")) {
                    sPort[i] = "Unknown Port";
                }
                iUPSNo[i] = mautil.magetDataInt(Manager2.osName, 2203, iPortIndex[i], 0);
                iCabinetStatus[i] = mautil.magetDataInt(Manager2.osName, 726, iPortIndex[i], 0);

                for (int j = 0; j < iUPSNo[i]; j++) {
                    iUPSAddress[i][j] = mautil.magetDataIntExt(Manager2.osName, 2204, iPortIndex[i], 0, j);
                    upsName[i][j] = mautil.getUPSName(0, -1, iPortIndex[i], j);

                    iProtocol[i][j] = mautil.magetDataIntExt(Manager2.osName, 2205, iPortIndex[i], 0, j);
                    if (iProtocol[i][j] == 21) {
                        iUPSStatus[i][j] = mautil.magetUPSInfoInt(Manager2.osName, 765, iPortIndex[i], j, -1, 0);
                    } else {
                        iUPSStatus[i][j] = mautil.magetUPSInfoInt(Manager2.osName, 701, iPortIndex[i], j, -1, 0);
                    }
                    extStatus[i][j] = mautil.magetUPSInfoInt(Manager2.osName, 767, iPortIndex[i], j, -1, 0);
                    mode[i][j] = mautil.magetUPSInfoInt(Manager2.osName, 743, iPortIndex[i], j, -1, 0);
                }
                // For protocols 8, 17 and 6 all 129 slots are filled, with existence masks from
                // key 731 and statuses from key 701, replacing the device statuses stored above.
                // The module logic below uses these slots only when the port has one device.
                if (iProtocol[i][0] == 8 || iProtocol[i][0] == 17 || iProtocol[i][0] == 6) {
                    for (int k = 0; k < 129; k++) {
                        iModuleStatus[i][k] = mautil.magetUPSInfoInt(Manager2.osName, 731, iPortIndex[i], k, -1, 0);

                        iUPSStatus[i][k] = mautil.magetUPSInfoInt(Manager2.osName, 701, iPortIndex[i], k, -1, 0);
                    }
                }
            }
        }
        nodeAgentObj = (treeNode) nodePC.getUserObject();
        // The host is renamed only for a non-empty name that differs from the current one.
        if (sAgentName != null && !sAgentName.equals("") && !sAgentName.equals(nodeAgentObj.getName())) {
            nodeAgentObj.setName(sAgentName);
        }

        for (int i = 0; i < iPortNo; i++) {
            // an empty port slot of the agent gets no node, as in createAgentNode
            if (sPort[i] == null) {
                continue;
            }
            // Ports are matched by their exact label. An unmatched port is appended with location
            // nodeLocation.
            iPortNodeNo = nodePC.getChildCount();
            int j;
            for (j = 0; j < iPortNodeNo; j++) {
                DefaultMutableTreeNode nodePort = (DefaultMutableTreeNode) nodePC.getChildAt(j);
                nodePortObj = (treeNode) nodePort.getUserObject();
                if (sPort[i].equals(nodePortObj.m_sName)) {
                    break;
                }
            }
            // The port warning is recomputed from scratch for each port and written once all its
            // devices are done.
            iPortIconStatus = 0;
            DefaultMutableTreeNode nodePort;
            if (j == iPortNodeNo) {
                nodePortObj = new treeNode(sPort[i], sNodeIP, "", treeNode.TYPE_PORT, 0, nodeLocation);
                nodePort = new DefaultMutableTreeNode(nodePortObj);
                nodePC.add(nodePort);
            } else {
                nodePort = (DefaultMutableTreeNode) nodePC.getChildAt(j);
                nodePortObj = (treeNode) nodePort.getUserObject();
            }
            for (int p = 0; p < iUPSNo[i]; p++) {
                // Devices are matched by name. A new device node is appended at the end, because q
                // equals the child count when no match is found.
                iUPSNodeNo = nodePort.getChildCount();
                int q;
                for (q = 0; q < iUPSNodeNo; q++) {
                    DefaultMutableTreeNode nodeUPS = (DefaultMutableTreeNode) nodePort.getChildAt(q);
                    nodeUPSObj = (treeNode) nodeUPS.getUserObject();
                    nodeUPSObj.getUPSAddress();
                    if (nodeUPSObj.getName().equals(upsName[i][p])) {
                        break;
                    }
                }
                DefaultMutableTreeNode nodeUPS;
                if (q == iUPSNodeNo) {
                    nodeUPSObj = new treeNode(upsName[i][p], sNodeIP, "", treeNode.TYPE_UPS, 0, nodeLocation);
                    nodeUPSObj.setUPSAddress(iUPSAddress[i][p]);
                    nodeUPS = new DefaultMutableTreeNode(nodeUPSObj);
                    nodePort.insert(nodeUPS, q);
                } else {
                    nodeUPS = (DefaultMutableTreeNode) nodePort.getChildAt(q);
                    nodeUPSObj = (treeNode) nodeUPS.getUserObject();
                    nodeUPSObj.setName(upsName[i][p]);
                }
                iUPSIconStatus = 0;
                // Inside the loops the flags only go from 0 to 1. Each level is written once at
                // the end of its loop, so a node that is healthy again returns to the normal icon.
                if (mautil.getStatusColor(iProtocol[i][p], iUPSStatus[i][p], extStatus[i][p], mode[i][p]) != 0) {
                    iUPSIconStatus = 1;
                    iPortIconStatus = 1;
                    iAgentIconStatus = 1;
                }

                if (iUPSNo[i] == 1
                        && (iProtocol[i][p] == 8 || iProtocol[i][p] == 17)) {
                    int cabNo = 0;
                    int cabIndex = -1;
                    for (int r = 0; r < 8; r++) {
                        if ((iCabinetStatus[i] & (1 << r)) != 0) {
                            cabNo++;
                            cabIndex = r;
                        }
                    }
                    // One cabinet gives the flat layout, with modules directly under the UPS. If
                    // the first child is a cabinet node, the old layout is cleared first.
                    if (cabNo == 1) {
                        // delete cabinet node
                        iUPSNodeNo = nodeUPS.getChildCount();
                        if (iUPSNodeNo > 0) {
                            if (nodeUPS.getChildAt(0).toString().indexOf("Cabinet", 0) != -1) {
                                nodeUPS.removeAllChildren();
                                iUPSNodeNo = 0;
                            }
                        }
                        int r = cabIndex;
                        {
                            for (int t = 0; t < 16; t++) {
                                if ((iModuleStatus[i][r] & (1 << t)) != 0) {
                                    // The insert position is one past the last child with a lower
                                    // address, which keeps the modules in ascending order.
                                    // Example: existing modules 1, 2 and 5 with new module 3 give
                                    // iInsertIndex 2, so the order becomes 1, 2, 3, 5.
                                    int iInsertIndex = 0;
                                    iUPSNodeNo = nodeUPS.getChildCount();
                                    int m;
                                    for (m = 0; m < iUPSNodeNo; m++) {
                                        DefaultMutableTreeNode nodeModule = (DefaultMutableTreeNode) nodeUPS.getChildAt(m);
                                        nodeModuleObj = (treeNode) nodeModule.getUserObject();
                                        int tmpAddress = nodeModuleObj.getUPSAddress();
                                        if ((t + 1) == tmpAddress) {
                                            break;
                                        } else if (tmpAddress < (t + 1)) {
                                            iInsertIndex = m + 1;
                                        }
                                    }
                                    DefaultMutableTreeNode nodeModule;
                                    if (m == iUPSNodeNo) {
                                        String tmpString = "Module" + (t + 1);
                                        nodeModuleObj = new treeNode(tmpString, sNodeIP, upsName[i][p], treeNode.TYPE_MODULE, 0, nodeLocation);
                                        nodeModuleObj.setUPSAddress(t + 1);
                                        nodeModule = new DefaultMutableTreeNode(nodeModuleObj);
                                        nodeUPS.insert(nodeModule, iInsertIndex);
                                    } else {
                                        nodeModule = (DefaultMutableTreeNode) nodeUPS.getChildAt(m);
                                        nodeModuleObj = (treeNode) nodeModule.getUserObject();
                                    }
                                    // Reads module status slot r * 16 + t + 1. A warning marks the
                                    // module and raises the UPS, port and host flags; a clear
                                    // status resets the module icon.
                                    if (mautil.checkWarnIcon(iUPSStatus[i][(r * 16) + t + 1])) {
                                        iUPSIconStatus = 1;
                                        iPortIconStatus = 1;
                                        iAgentIconStatus = 1;
                                        nodeModuleObj.setIconStatus(1);
                                    } else {
                                        nodeModuleObj.setIconStatus(0);
                                    }
                                }
                            }
                            iUPSNodeNo = nodeUPS.getChildCount();
                            for (int m = iUPSNodeNo; m > 0; m--) {
                                DefaultMutableTreeNode nodeModule = (DefaultMutableTreeNode) nodeUPS.getChildAt(m - 1);
                                nodeModuleObj = (treeNode) nodeModule.getUserObject();
                                int tmpAddress = nodeModuleObj.getUPSAddress();
                                // Module n survives only while bit n - 1 of the cabinet's mask is
                                // set; for example module 5 checks bit 4.
                                if ((iModuleStatus[i][r] & (1 << (tmpAddress - 1))) == 0) {
                                    nodeUPS.remove(nodeModule);
                                }
                            }
                        }
                    } else {
                        iUPSNodeNo = nodeUPS.getChildCount();
                        if (iUPSNodeNo > 0) {
                            // When switching from the flat layout, all children are dropped if the
                            // first child is not a cabinet, and the cabinets are then rebuilt.
                            if (nodeUPS.getChildAt(0).toString().indexOf("Cabinet", 0) == -1) {
                                nodeUPS.removeAllChildren();
                                iUPSNodeNo = 0;
                            }
                        }
                        for (int r = 0; r < 8; r++) {
                            if ((iCabinetStatus[i] & (1 << r)) != 0) {
                                int tmpAddress = 0;
                                iUPSNodeNo = nodeUPS.getChildCount();
                                int iInsertIndex = 0;
                                int iCabinetIconStatus = 0;
                                int m;
                                // Cabinets are matched and ordered by cabinet number in the same
                                // way as modules.
                                for (m = 0; m < iUPSNodeNo; m++) {
                                    DefaultMutableTreeNode nodeCabinet = (DefaultMutableTreeNode) nodeUPS.getChildAt(m);
                                    nodeCabinetObj = (treeNode) nodeCabinet.getUserObject();
                                    tmpAddress = nodeCabinetObj.getUPSAddress();
                                    if ((r + 1) == tmpAddress) {
                                        break;
                                    } else if (tmpAddress < (r + 1)) {
                                        iInsertIndex = m + 1;
                                    }
                                }
                                DefaultMutableTreeNode nodeCabinet;
                                if (m == iUPSNodeNo) {
                                    String tmpString = "Cabinet" + (r + 1);
                                    nodeCabinetObj = new treeNode(tmpString, sNodeIP, upsName[i][p], treeNode.TYPE_CABINET, 0, nodeLocation);
                                    nodeCabinetObj.setUPSAddress(r + 1);
                                    nodeCabinet = new DefaultMutableTreeNode(nodeCabinetObj);
                                    nodeUPS.insert(nodeCabinet, iInsertIndex);
                                } else {
                                    nodeCabinet = (DefaultMutableTreeNode) nodeUPS.getChildAt(m);
                                    nodeCabinetObj = (treeNode) nodeCabinet.getUserObject();
                                }
                                iCabinetIconStatus = 0;
                                for (int t = 0; t < 16; t++) {
                                    if ((iModuleStatus[i][r] & (1 << t)) != 0) {
                                        iInsertIndex = 0;
                                        iUPSNodeNo = nodeCabinet.getChildCount();
                                        for (m = 0; m < iUPSNodeNo; m++) {
                                            DefaultMutableTreeNode nodeModule = (DefaultMutableTreeNode) nodeCabinet.getChildAt(m);
                                            nodeModuleObj = (treeNode) nodeModule.getUserObject();
                                            tmpAddress = nodeModuleObj.getUPSAddress();
                                            if ((t + 1) == tmpAddress) {
                                                break;
                                            } else if (tmpAddress < (t + 1)) {
                                                iInsertIndex = m + 1;
                                            }
                                        }
                                        DefaultMutableTreeNode nodeModule;
                                        if (m == iUPSNodeNo) {
                                            String tmpString = "Module" + (t + 1);
                                            nodeModuleObj = new treeNode(tmpString, sNodeIP, upsName[i][p], treeNode.TYPE_MODULE, 0, nodeLocation);
                                            nodeModuleObj.setUPSAddress(t + 1);
                                            nodeModule = new DefaultMutableTreeNode(nodeModuleObj);
                                            nodeCabinet.insert(nodeModule, iInsertIndex);
                                        } else {
                                            nodeModule = (DefaultMutableTreeNode) nodeCabinet.getChildAt(m);
                                            nodeModuleObj = (treeNode) nodeModule.getUserObject();
                                        }
                                        if (mautil.checkWarnIcon(iUPSStatus[i][(r * 16) + t + 1])) {
                                            iUPSIconStatus = 1;
                                            iPortIconStatus = 1;
                                            iAgentIconStatus = 1;
                                            iCabinetIconStatus = 1;
                                            nodeModuleObj.setIconStatus(1);
                                        } else {
                                            nodeModuleObj.setIconStatus(0);
                                        }
                                    }
                                }
                                // A cabinet shows the alarm icon when any of its present modules
                                // warns.
                                nodeCabinetObj.setIconStatus(iCabinetIconStatus);
                            }
                        }
                        try {
                            iUPSNodeNo = nodeUPS.getChildCount();
                        } catch (Exception ee) {
                            iUPSNodeNo = 0;
                        }
                        // Second pass: a cabinet whose bit is clear is removed whole, and inside
                        // the remaining cabinets any module whose bit is clear is removed.
                        for (int m = iUPSNodeNo; m > 0; m--) {
                            DefaultMutableTreeNode nodeCabinet = (DefaultMutableTreeNode) nodeUPS.getChildAt(m - 1);
                            nodeCabinetObj = (treeNode) nodeCabinet.getUserObject();
                            // Cabinet address 1 to 8 maps back to bit and mask index 0 to 7.
                            int r = nodeCabinetObj.getUPSAddress() - 1;
                            if ((iCabinetStatus[i] & (1 << r)) != 0) {
                                // delete module node
                                int modNodeNo = nodeCabinet.getChildCount();
                                for (int n = modNodeNo; n > 0; n--) {
                                    DefaultMutableTreeNode nodeModule = (DefaultMutableTreeNode) nodeCabinet.getChildAt(n - 1);
                                    nodeModuleObj = (treeNode) nodeModule.getUserObject();
                                    int tmpAddress = nodeModuleObj.getUPSAddress();
                                    if ((iModuleStatus[i][r] & (1 << (tmpAddress - 1))) == 0) {
                                        nodeCabinet.remove(nodeModule);
                                    }
                                }
                            } else {
                                nodeUPS.remove(nodeCabinet);
                            }
                        }
                    }
                } else if (iUPSNo[i] == 1 && iProtocol[i][p] == 6) {
                    // For protocol 6 on a port with one UPS, modules are read from the low 6 bits
                    // of the port's cabinet status, and module t+1 uses status slot t+1.
                    for (int t = 0; t < 6; t++) {
                        if ((iCabinetStatus[i] & (1 << t)) != 0) {
                            int iInsertIndex = 0;
                            iUPSNodeNo = nodeUPS.getChildCount();
                            int m;
                            for (m = 0; m < iUPSNodeNo; m++) {
                                DefaultMutableTreeNode nodeModule = (DefaultMutableTreeNode) nodeUPS.getChildAt(m);
                                nodeModuleObj = (treeNode) nodeModule.getUserObject();
                                int tmpAddress = nodeModuleObj.getUPSAddress();
                                if ((t + 1) == tmpAddress) {
                                    break;
                                } else if (tmpAddress < (t + 1)) {
                                    iInsertIndex = m + 1;
                                }
                            }
                            DefaultMutableTreeNode nodeModule;
                            if (m == iUPSNodeNo) {
                                String tmpString = "Module" + (t + 1);
                                nodeModuleObj = new treeNode(tmpString, sNodeIP, upsName[i][p], treeNode.TYPE_MODULE, 0, nodeLocation);
                                nodeModuleObj.setUPSAddress(t + 1);
                                nodeModule = new DefaultMutableTreeNode(nodeModuleObj);
                                nodeUPS.insert(nodeModule, iInsertIndex);
                            } else {
                                nodeModule = (DefaultMutableTreeNode) nodeUPS.getChildAt(m);
                                nodeModuleObj = (treeNode) nodeModule.getUserObject();
                            }
                            if (mautil.checkWarnIcon(iUPSStatus[i][t + 1])) {
                                iUPSIconStatus = 1;
                                iPortIconStatus = 1;
                                iAgentIconStatus = 1;
                                nodeModuleObj.setIconStatus(1);
                            } else {
                                nodeModuleObj.setIconStatus(0);
                            }
                        }
                    }
                    // delete non-existing module
                    iUPSNodeNo = nodeUPS.getChildCount();
                    for (int m = iUPSNodeNo; m > 0; m--) {
                        DefaultMutableTreeNode nodeModule = (DefaultMutableTreeNode) nodeUPS.getChildAt(m - 1);
                        nodeModuleObj = (treeNode) nodeModule.getUserObject();
                        int tmpAddress = nodeModuleObj.getUPSAddress();
                        // Example: module 4 stays only while bit 3 of the port's cabinet status is
                        // set.
                        if ((iCabinetStatus[i] & (1 << (tmpAddress - 1))) == 0) {
                            nodeUPS.remove(nodeModule);
                        }
                    }
                } else if (iProtocol[i][p] != 14 && iProtocol[i][p] != 25) {
                    if (nodeUPS.getChildCount() > 0) {
                        nodeUPS.removeAllChildren();
                    }
                }
                nodeUPSObj.setIconStatus(iUPSIconStatus);
            }
            nodePortObj.setIconStatus(iPortIconStatus);
            // delete non-existing UPS node
            iUPSNodeNo = nodePort.getChildCount();
            // Device nodes whose name is not in the current list are removed, starting from the
            // last child.
            for (int q = iUPSNodeNo; q > 0; q--) {
                DefaultMutableTreeNode nodeUPS = (DefaultMutableTreeNode) nodePort.getChildAt(q - 1);
                nodeUPSObj = (treeNode) nodeUPS.getUserObject();
                nodeUPSObj.getUPSAddress();
                int psSamePos = 0;
                for (psSamePos = 0; psSamePos < iUPSNo[i]; psSamePos++) {
                    if (nodeUPSObj.getName().equals(upsName[i][psSamePos])) {
                        break;
                    }
                }
                if (psSamePos == iUPSNo[i]) {
                    nodePort.remove(nodeUPS);
                }
            }
        }
        // The host flag covers every port processed above.
        nodeAgentObj.setIconStatus(iAgentIconStatus);

        // delete non-existing port node
        try {
            iPortNodeNo = nodePC.getChildCount();
        } catch (Exception ee) {
            iPortNodeNo = 0;
        }
        // Port nodes whose label matches no current port name are removed. Null name slots never
        // match, so the nodes of ports that became null are removed too.
        for (int j = iPortNodeNo; j > 0; j--) {
            DefaultMutableTreeNode nodePort = (DefaultMutableTreeNode) nodePC.getChildAt(j - 1);
            nodePortObj = (treeNode) nodePort.getUserObject();
            int i;
            for (i = 0; i < iPortNo; i++) {
                if (nodePortObj.m_sName.equals(sPort[i])) {
                    break;
                }
            }
            if (i == iPortNo) {
                nodePC.remove(nodePort);
            }
        }
    }

    /**
     * Target of the selection listener. The event object is not used, because the deferred handler
     * reads the tree's selection when it runs.
     */
    void jTree1_valueChanged(TreeSelectionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jTree1_valueChanged();
            }
        });
    }

    /**
     * Points Manager2's static view state at the given node and updates the window title.
     * ViewBuffer 3 is set for SNMP nodes and 0 for the local host; any other value comes from
     * mautil.getViewBuffer and selects the agent list passed to AgentManager.getAgents. Nodes of
     * other types change nothing.
     */
    public void updateViewBuffer(DefaultMutableTreeNode node) {
        treeNode nodeObject = (treeNode) node.getUserObject();

        switch (nodeObject.getType()) {
            case treeNode.TYPE_SNMP:// SNMP top
            case treeNode.TYPE_AREA:// SNMP Area
                // disable administration
                if (Manager2.ViewBuffer != 0 && Manager2.ViewBuffer != 3) {
                    Manager2.administrator = false;
                }
                String newTitle;
                if (treeNode.TYPE_AREA == nodeObject.getType()) {
                    // An area's title gets the "SNMP->" prefix before its name; the SNMP group
                    // uses its plain name.
                    newTitle = "SNMP->" + nodeObject.getName();
                } else {
                    newTitle = nodeObject.getName();
                }
                // Re-selecting the SNMP view with the same title changes nothing further.
                if (Manager2.ViewBuffer == 3 && Manager2.ViewBufferName.equals(newTitle)) {
                    break;
                }
                // update Manager2 view buffer
                Manager2.ViewBuffer = 3;
                Manager2.ViewBufferName = newTitle;
                Manager2.ViewBufferIP = mautil.getLocalHostAddressFromBuffer();
                mautil.maSetTitle(Manager2.ViewBufferName);
                break;
            case treeNode.TYPE_AGENT:// Computer
            case treeNode.TYPE_PORT:
            case treeNode.TYPE_UPS:
            case treeNode.TYPE_MODULE:
            case treeNode.TYPE_CABINET:
            case treeNode.TYPE_INVERTER:
            case treeNode.TYPE_STS:
            case treeNode.TYPE_RECTIFIER:
                int oldViewBuffer = Manager2.ViewBuffer;
                int viewBuffer = mautil.getViewBuffer(nodeObject);
                if (viewBuffer == 0) {
                    // update Manager2 view buffer
                    //set system administrator for local UPS
                    if ((Manager2.ViewBuffer != 0 || !(Manager2.ViewBufferIP.equals(nodeObject.getIP()))) && oldViewBuffer != 3) {
                        mautil.resetAdministrator();
                        Manager2.instance.setSelPortIndex(0);
                        Manager2.instance.setSelUPSIndex(0);
                    }
                    Manager2.ViewBuffer = 0;
                    Manager2.ViewBufferName = mautil.getLocalHostNameFromBuffer();
                    Manager2.ViewBufferIP = mautil.getLocalHostAddressFromBuffer();
                    mautil.maSetTitle(Manager2.ViewBufferName);
                } else {
                    RemoteAgent agent = AgentManager.getAgents(viewBuffer).getAgentByIp(nodeObject.getIP());
                    // An unknown IP leaves every view field as it was.
                    if (agent != null) {
                        // update Manager2 view buffer
                        Manager2.ViewBuffer = viewBuffer;
                        // Changing to another host turns administration off and resets the
                        // selected port and UPS; staying on the same host keeps them.
                        if (!Manager2.ViewBufferIP.equals(nodeObject.getIP())) {
                            // disable administration
                            Manager2.administrator = false;

                            Manager2.instance.setSelPortIndex(0);
                            Manager2.instance.setSelUPSIndex(0);
                        }
                        Manager2.ViewBufferName = agent.getHostName();
                        Manager2.ViewBufferIP = agent.getIpAddress();
                        Manager2.ViewBufferIPSrc = agent.getRemoteSrcIpAddress();
                        mautil.maSetTitle(Manager2.ViewBufferName);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selecting a path fires the selection listener, so the deferred handler runs afterwards just
     * as it does for a click.
     */
    public void setSelectionPath(TreePath path) {
        jTree1.setSelectionPath(path);
    }

    /**
     * Reinstalls the look-and-feel delegate, then re-applies the stored selection by label path
     * through updateTreeList. Exceptions are printed.
     */
    public void updateTreeUI() {
        try {
            jTree1.updateUI();
            if (selectionPath != null) {
                if (selectionPath.toString() != null && !selectionPath.toString().equals("")) {
                    updateTreeList(selectionPath.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Use this after changing a subtree's nodes directly, so the JTree rereads that subtree.
     */
    public void nodeStructureChanged(DefaultMutableTreeNode node) {
        treeModel.nodeStructureChanged(node);
    }

    public DefaultMutableTreeNode getTopNode() {
        return top;
    }

    /**
     * The SNMP group, child 2 of the top node, or null when there is none.
     */
    public DefaultMutableTreeNode getSNMPNode() {
        if (top.getChildCount() < 3) {
            return null;
        }
        return (DefaultMutableTreeNode) top.getChildAt(2);
    }

    /**
     * Live selection of the tree. It can differ from the path stored for getSelectTreePath while a
     * deferred handler is still pending.
     */
    public TreePath getSelectionTreePath() {
        return jTree1.getSelectionPath();
    }

    public DefaultMutableTreeNode getSelectionTreeNode() {
        return (DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();
    }

    public JScrollPane getTreeView() {
        return treeView;
    }

    public JTree getTree() {
        return jTree1;
    }

    /**
     * Type of the last handled visible selection; it fails while selectNode is still null.
     */
    public int getSelectNodeType() {
        return selectNode.getType();
    }

    public TreePath getSelectTreePath() {
        return selectionPath;
    }
    ///////////////////////////////////////////////////////////////////////////
    //  MyRenderer Class ( inherited from DefaultTreeCellRenderer
    ///////////////////////////////////////////////////////////////////////////

    static private class MyRenderer extends DefaultTreeCellRenderer {

        /**
         * Icons shared by all cells, loaded once in the constructor. The warn variants are used
         * when a node's icon status is 1.
         */
        ImageIcon upsIcon;
        ImageIcon portIcon;
        ImageIcon pcIcon;
        ImageIcon lanIcon;
        ImageIcon netIcon;
        ImageIcon rootIcon;
        ImageIcon pcwarnIcon;
        ImageIcon upswarnIcon;
        ImageIcon portwarnIcon;
        ImageIcon moduleIcon;
        ImageIcon modwarnIcon;
        ImageIcon canbIcon;
        ImageIcon canbwarnIcon;
        ImageIcon USBportwarnIcon;
        ImageIcon USBportIcon;
        ImageIcon snmpIcon;
        ImageIcon areaIcon;
        ImageIcon areawarnIcon;
        private final TreeManager treeManager;

        /**
         * Loads each icon from an images folder relative to Manager2's class. A missing image
         * makes getResource return null, and the ImageIcon construction then fails.
         */
        public MyRenderer(TreeManager manager) {
            this.treeManager = manager;
            upsIcon = new ImageIcon(Manager2.class.getResource("images/upsicon.gif"));
            portIcon = new ImageIcon(Manager2.class.getResource("images/porticon.gif"));
            pcIcon = new ImageIcon(Manager2.class.getResource("images/pcicon.gif"));
            lanIcon = new ImageIcon(Manager2.class.getResource("images/lanicon.gif"));
            netIcon = new ImageIcon(Manager2.class.getResource("images/neticon.gif"));
            rootIcon = new ImageIcon(Manager2.class.getResource("images/rooticon.gif"));
            upswarnIcon = new ImageIcon(Manager2.class.getResource("images/upsAlarm.gif"));
            portwarnIcon = new ImageIcon(Manager2.class.getResource("images/portAlarm.gif"));
            pcwarnIcon = new ImageIcon(Manager2.class.getResource("images/agentAlarm.gif"));
            moduleIcon = new ImageIcon(Manager2.class.getResource("images/module.gif"));
            modwarnIcon = new ImageIcon(Manager2.class.getResource("images/moduleAlarm.gif"));
            canbIcon = new ImageIcon(Manager2.class.getResource("images/canb.gif"));
            canbwarnIcon = new ImageIcon(Manager2.class.getResource("images/canbAlarm.gif"));
            USBportIcon = new ImageIcon(Manager2.class.getResource("images/usbicon.gif"));
            USBportwarnIcon = new ImageIcon(Manager2.class.getResource("images/usbportAlarm.gif"));
            snmpIcon = new ImageIcon(Manager2.class.getResource("images/snmp.gif"));
            areaIcon = new ImageIcon(Manager2.class.getResource("images/area.gif"));
            areawarnIcon = new ImageIcon(Manager2.class.getResource("images/areaAlarm.gif"));
        }

        /**
         * Lets the default renderer set the text, colours and default icons, then replaces the
         * icon. Root, LAN and WAN are chosen by level and label. Agent, port, UPS, cabinet and
         * module nodes then take their warn variant when icon status is 1, while SNMP area and
         * device nodes ask ManagerSnmp. Inverter, STS and rectifier nodes keep the default icon.
         */
        public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean sel, boolean expanded, boolean leaf,
                int row, boolean hasFocus) {

            DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) value;
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);
            Object object = node1.getUserObject();
            if (isRoot(value)) {
                setIcon(rootIcon);
            } else if (isLan(value)) {
                setIcon(lanIcon);
            } else if (isInternet(value)) {
                setIcon(netIcon);
            }
            // Every node's user object must be a treeNode. This holds for the root created in init
            // and for every node built in this class.
            treeNode nodeObject = (treeNode) object;
            // -- SNMP top
            if (nodeObject.getType() == treeNode.TYPE_SNMP) {
                setIcon(snmpIcon);
            } else // -- SNMP Area
            if (nodeObject.getType() == treeNode.TYPE_AREA) {
                // The area key is "[parent,area," without spaces and without a closing bracket.
                String tmpString = "[" + node1.getParent().toString() + "," + node1.toString() + ",";
                if (ManagerSnmp.isWarnIcon2(tmpString)) {
                    setIcon(areawarnIcon);
                } else {
                    setIcon(areaIcon);
                }
            } else // -- SNMP UPS
            if (nodeObject.getType() == treeNode.TYPE_SNMPDEVICE) {
                String tmpString;
                // A device at level 3 also includes its grandparent, giving
                // "[grandparent,parent,device]"; otherwise the key is "[parent,device]".
                if (node1.getLevel() == 3) {
                    tmpString = "[" + node1.getParent().getParent().toString() + ",";
                } else {
                    tmpString = "[";
                }
                tmpString = tmpString + node1.getParent().toString() + "," + node1.toString() + "]";
                if (ManagerSnmp.isWarnIcon2ForUPS(tmpString) == 1) {
                    setIcon(upswarnIcon);
                } else {
                    setIcon(upsIcon);
                }
            } else if (nodeObject.getType() == treeNode.TYPE_AGENT) {// RemoteAgent
                if (nodeObject.getIconStatus() == 1) {
                    setIcon(pcwarnIcon);
                } else {
                    setIcon(pcIcon);
                }
            } else if (nodeObject.getType() == treeNode.TYPE_PORT) {
                if (nodeObject.getIconStatus() == 1) {
                    // A port labelled exactly "USB" gets the USB icon variant.
                    if (node1.toString().equals("USB")) {
                        setIcon(USBportwarnIcon);
                    } else {
                        setIcon(portwarnIcon);
                    }
                } else {
                    if (node1.toString().equals("USB")) {
                        setIcon(USBportIcon);
                    } else {
                        setIcon(portIcon);
                    }
                }
            } else if (nodeObject.getType() == treeNode.TYPE_UPS) {
                if (nodeObject.getIconStatus() == 1) {
                    setIcon(upswarnIcon);
                } else {
                    setIcon(upsIcon);
                }
            } else if (nodeObject.getType() == treeNode.TYPE_CABINET) {
                if (nodeObject.getIconStatus() == 1) {
                    setIcon(canbwarnIcon);
                } else {
                    setIcon(canbIcon);
                }
            } else if (nodeObject.getType() == treeNode.TYPE_MODULE) {
                if (nodeObject.getIconStatus() == 1) {
                    setIcon(modwarnIcon);
                } else {
                    setIcon(moduleIcon);
                }
            }
            return this;
        }

        /**
         * True for a level-5 node whose label contains "Cabinet", the level where cabinets sit
         * under a UPS.
         */
        protected boolean isCabinet(Object value) {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode) value;
            if (node.getLevel() == 5 && node.toString().indexOf("Cabinet") != -1) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Modules sit at level 5 directly under a UPS, or at level 6 under a cabinet. Any level-6
         * node counts.
         */
        protected boolean isModule(Object value) {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode) value;
            if ((node.getLevel() == 5 && node.toString().indexOf("Module") != -1)
                    || node.getLevel() == 6) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Level 4 is the UPS level: root, group, host, port, UPS.
         */
        protected boolean isUPS(Object value) {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode) value;
            // Is UPS
            if (node.getLevel() == 4) {
                return true;
            } else {
                return false;
            }
        }

        protected boolean isRoot(Object value) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            //  Is Root
            if (node.getLevel() == 0) {
                return true;
            } else {
                return false;
            }
        }

        protected boolean isLan(Object value) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            //  Is LAN
            if (node.getLevel() == 1 && node.toString().equals("LAN")) {
                return true;
            } else {
                return false;
            }
        }

        protected boolean isInternet(Object value) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            //  Is Internet
            if (node.getLevel() == 1 && node.toString().equals("WAN")) {
                return true;
            } else {
                return false;
            }
        }

        protected boolean isPC(Object value) {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode) value;
            // Level 2 nodes are hosts under a group.
            if (node.getLevel() == 2) {
                return true;
            } else {
                return false;
            }
        }

        protected boolean isPort(Object value) {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode) value;
            // Level 3 nodes are the ports of a host.
            if (node.getLevel() == 3) {
                return true;
            } else {
                return false;
            }
        }
    }
}
