package manager2;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import beans.AgentManager;
import beans.Device;
import beans.Port;
import beans.RemoteAgent;

import monitor1.Monitor1;
import monitor1.SnmpUtil;
import monitor1.util;

import sclass.SVersionClass;

import upsshare.sutil;
import wprmi.RMIServer;
import wprmi.SimpleRMIInterface;

/**
 * Static helpers of the manager: the keyed data store, messages, menus and fonts, status colours,
 * hosts and WAN agents, the SNMP device nodes and the data-log files.
 *
 * Store buffers: 0 = this host (the data server, Manager2.myServerObject); 1 = LAN agent and
 * 2 = WAN agent (kept here in memory, same addresses as the server, filled by the SNMP replies);
 * 3 = SNMP device view: buffer 0 at the data-buffer index (key 4101) of the viewed device
 * (Manager2.ViewBufferIP), global and per-UPS reads alike. A missing int reads -1, a missing
 * string "".
 */
public class mautil {
	public static mautil tool = new mautil();

	// "action,kind,ip" strings for TreeManager.updateTreeView; Manager2's timer drains them
	public static final ConcurrentLinkedQueue<String> treeActions = new ConcurrentLinkedQueue<String>();

	// key of the WAN agent list "ip,ip," in buffer 0 (saved in UPSPILOT.CFG)
	public static final int KEY_WAN_AGENTS = 298;

	// fields of the last data-log record parsed by Dialog_DataLog
	public static int schYear = -1;
	public static int schMonth = -1;
	public static int schDay = -1;
	public static int schHour = -1;
	public static int schMin = -1;
	public static int schSec = -1;
	public static String timeString = "";

	// status word 701 bits
	static final int BIT_UPS_FAIL = 1;
	static final int BIT_COMM_LOST = 16;
	static final int BIT_AC_FAIL = 32;
	static final int BIT_BYPASS = 64;
	static final int BIT_BATTERY_LOW = 128;
	static final int BIT_OVERLOAD = 1024;

	// buffers 1 and 2 (remote agents): a store of the manager's own, with the data server's rules
	static final RMIServer remoteStore = new RMIServer();

	public mautil() {
	}

	// ---------------------------------------------------------------- store

	static boolean isRemote(int buffer) {
		return buffer == 1 || buffer == 2;
	}

	// buffers 1 and 2 are kept here, the others on the data server
	static SimpleRMIInterface store(int buffer) {
		// Callers have already mapped buffer 3 to 0, so it reaches the data server here.
		return isRemote(buffer) ? remoteStore : Manager2.myServerObject;
	}

	// data-buffer index of the SNMP device shown in view 3
	static int getSnmpViewIndex() {
		// A device that is not configured gives slot -1, and key 4101 is then read at index -1.
		int device = magetSNMPDeviceIndex(Manager2.ViewBufferIP);
		return magetDataInt(Manager2.osName, 4101, device, 0);
	}

	public static int magetDataInt(int os, int key, int index, int buffer) {
		if (buffer == 3) {
			// The given index is ignored: every read of view 3 goes to the viewed device's slot.
			index = getSnmpViewIndex();
			buffer = 0;
		}
		try {
			return store(buffer).getDataInt(buffer, key, index);
		} catch (Exception e) {
			return -1;
		}
	}

	public static int magetDataInt(int key, int index, int buffer) {
		return magetDataInt(Manager2.osName, key, index, buffer);
	}

	public static String magetDataString(int os, int key, int index, int buffer) {
		if (buffer == 3) {
			index = getSnmpViewIndex();
			buffer = 0;
		}
		try {
			return store(buffer).getDataString(buffer, key, index);
		} catch (Exception e) {
			return "";
		}
	}

	public static String magetDataString(int key, int index, int buffer) {
		return magetDataString(Manager2.osName, key, index, buffer);
	}

	// string keys pass intValue -1, int keys pass ""
	public static void masetData(int os, int key, int intValue, String strValue, long index, int buffer) {
		if (buffer == 3) {
			index = getSnmpViewIndex();
			buffer = 0;
		}
		try {
			// The long index is cast to int, since the store takes int indexes.
			store(buffer).setData(buffer, key, (int) index, intValue, strValue);
		} catch (Exception e) {
		}
	}

	// per port and UPS, kept as UPS info with sub -1 (as util.cclgetDataIntExt); buffer before ups
	public static int magetDataIntExt(int os, int key, int port, int buffer, int ups) {
		return magetUPSInfoInt(os, key, port, ups, -1, buffer);
	}

	// the SNMP device view (buffer 3) keeps a card's values as global keys at its buffer index
	public static int magetUPSInfoInt(int os, int key, int port, int ups, int sub, int buffer) {
		if (buffer == 3) {
			// Port, ups and sub are ignored: view 3 reads the global key at the device's slot.
			return magetDataInt(os, key, -1, 3);
		}
		try {
			return store(buffer).getUPSInfoInt(buffer, key, port, ups, sub);
		} catch (Exception e) {
			return -1;
		}
	}

	public static String magetUPSInfoString(int os, int key, int port, int ups, int sub, int buffer) {
		if (buffer == 3) {
			return magetDataString(os, key, -1, 3);
		}
		try {
			return store(buffer).getUPSInfoString(buffer, key, port, ups, sub);
		} catch (Exception e) {
			return "";
		}
	}

	public static void masetUPSInfoData(int os, int key, int intValue, String strValue, long longValue,
			int port, int ups, int sub, int buffer) {
		if (buffer == 3) {
			// longValue is dropped here, because the global store takes only int and string
			// values.
			masetData(os, key, intValue, strValue, -1L, 3);
			return;
		}
		try {
			store(buffer).setUPSInfoData(buffer, key, port, ups, sub, intValue, strValue, longValue);
		} catch (Exception e) {
		}
	}

	// the buffer of the current view
	public static int getDataBuffer() {
		return Manager2.ViewBuffer;
	}

	// the monitor's helpers (util, SnmpUtil) reach the store through Monitor1.myServerObject
	static void linkMonitorStore() {
		// This runs before every monitor helper, so they reach the same store as the manager.
		Monitor1.myServerObject = Manager2.myServerObject;
	}

	// saves the settings of buffer 0 to UPSPILOT.CFG in the monitor's format
	public static void maWriteCFG(int os) {
		linkMonitorStore();
		util.mWriteCFG(os);
	}

	// saves the SNMP areas and devices to SNMPCFG.CSV in the monitor's format
	public static void writeSNMPCFG(int os) {
		linkMonitorStore();
		SnmpUtil.writeSNMPCFG(os);
	}

	// queues a UPS command for the selected port/UPS; the UPS thread sends it
	public static void sendImmediatelyCommand(String text, int index) {
		linkMonitorStore();
		util.cclqueueCommand(Manager2.selPortIndex, Manager2.selUPSIndex, index, text);
	}

	// ---------------------------------------------------------------- messages

	// text of a key of the message bundle; a missing key gives the key
	public static String getResourceMsg(String key) {
		try {
			// The bundle of the default locale is used; a missing bundle or a missing key both
			// give the key itself.
			return ResourceBundle.getBundle("messages").getString(key);
		} catch (Exception e) {
			return key;
		}
	}

	// display text: the product name put in for %PRODUCT%
	public static String magetResourceMsg(String key) {
		return sutil.replaceProductName(getResourceMsg(key));
	}

	// puts n in place of {0}
	public String maReplaceNumber(String msg, int n) {
		// Every "{0}" is replaced: ("{0} of {0}", 3) gives "3 of 3".
		return msg.replace("{0}", String.valueOf(n));
	}

	// ---------------------------------------------------------------- menus, buttons and fonts

	// a text without the mnemonic letter gets "(M)" appended
	public static String setMenuMnemonic(String text, char m) {
		// The check ignores case: "File" with 'f' stays "File", while "Open" with 'f' becomes
		// "Open(F)".
		if (text.toUpperCase().indexOf(Character.toUpperCase(m)) >= 0) {
			return text;
		}
		return text + "(" + Character.toUpperCase(m) + ")";
	}

	// the text without an appended "(M)"
	public static String filterMenuMnemonic(String text) {
		// Only one bracketed letter at the very end goes: "Open(F)" gives "Open", but "(F) Open"
		// stays as it is.
		return text.replaceAll("\\([A-Za-z]\\)$", "").trim();
	}

	public static void formatMenuItem(JMenuItem item, char m) {
		item.setMnemonic(m);
		formatMenuItem(item);
	}

	// the menu font of the look and feel (items made before it was set keep an old font otherwise)
	public static void formatMenuItem(JMenuItem item) {
		// A JMenu takes "Menu.font"; every other item takes "MenuItem.font".
		item.setFont(UIManager.getFont(item instanceof JMenu ? "Menu.font" : "MenuItem.font"));
	}

	public static void enableMenuItem(JMenuItem item, boolean enable) {
		item.setEnabled(enable);
	}

	public static void formatButton(JButton button, char m, ActionListener l) {
		button.setMnemonic(m);
		button.addActionListener(l);
	}

	// second argument unused
	public static Font cclSetFont(int style, int unused, int size) {
		// "Dialog" is a logical font that Java maps to a font of the platform.
		return new Font("Dialog", style, size);
	}

	public static int getWidth(Graphics g, String s) {
		return g.getFontMetrics().stringWidth(s);
	}

	public static int getDisplayWidth(Component c, String text) {
		return c.getFontMetrics(c.getFont()).stringWidth(text);
	}

	// product name, viewed host, and the administrator mark
	public static void maSetTitle(String viewName) {
		String title = SVersionClass.getProductName() + " - " + viewName;
		if (Manager2.administrator) {
			title = title + " (" + getResourceMsg("Title_Administrator") + ")";
		}
		Manager2.f.setTitle(title);
	}

	public static void resetAdministrator() {
		Manager2.administrator = false;
	}

	// ---------------------------------------------------------------- status

	/**
	 * Colour class of a status word (701, or 765 for protocol 21): 0 normal, 3 communication lost,
	 * 1 alarm (UPS fail, battery low, overload, or working mode 6 = fault), 2 warning (AC fail,
	 * bypass, any extended status bit). A missing status (-1) is normal.
	 */
	public static int getStatusColor(int protocol, int status, int extStatus, int mode) {
		return colorIndex(status, extStatus > 0, mode);
	}

	static int colorIndex(int status, boolean extAlarm, int mode) {
		// Every negative status, -1 for missing included, counts as 0 (normal).
		if (status < 0) {
			status = 0;
		}
		// The order sets the priority: 17 (comm lost + UPS fail) gives 3, and 33 (UPS fail + AC
		// fail) gives 1.
		if ((status & BIT_COMM_LOST) != 0) {
			return 3;
		}
		if ((status & (BIT_UPS_FAIL | BIT_BATTERY_LOW | BIT_OVERLOAD)) != 0 || mode == 6) {
			return 1;
		}
		if ((status & (BIT_AC_FAIL | BIT_BYPASS)) != 0 || extAlarm) {
			return 2;
		}
		return 0;
	}

	// a module status word (701 at the module number) that shows the warning icon
	public static boolean checkWarnIcon(int moduleStatus) {
		// Mode -1 and no extended alarm: only the status bits decide.
		return colorIndex(moduleStatus, false, -1) != 0;
	}

	// SNMP device: status 4116 (701 bits) and extended status 4315
	public static int magetExtendColorIndex(int status, long extendStatus) {
		// Any positive extended status is a warning; 0 or a negative value is not.
		return colorIndex(status, extendStatus > 0, -1);
	}

	public static boolean isLocalAgentRunning() {
		// Only 1 counts as running; a missing key (-1) reads as not running.
		return magetDataInt(Manager2.osName, 101, -1, 0) == 1;
	}

	// rack and modular protocols
	public static boolean hasModules(int protocol) {
		return protocol == 6 || protocol == 8 || protocol == 17;
	}

	// protocol (2205) of a UPS of the viewed host
	public static int getProtocol(int port, int ups) {
		int vb = Manager2.ViewBuffer;
		if (isRemote(vb)) {
			AgentManager agents = AgentManager.getAgents(vb);
			RemoteAgent agent = agents.getAgentByIp(Manager2.ViewBufferIP);
			// An agent's protocol comes from its Device, not from the store.
			return getAgentDevice(agent, port, ups).getProtocol();
		}
		return magetDataIntExt(Manager2.osName, 2205, port, vb, ups);
	}

	// the device of an agent on the port whose index (as the tree clamps it to 0..4) is port
	static Device getAgentDevice(RemoteAgent agent, int port, int ups) {
		for (int i = 0; i < agent.getPortNo(); i++) {
			Port p = agent.getPort(i);
			if (p == null) {
				continue;
			}
			int index = p.getPortIndex();
			// An index outside 0..4 is treated as 0, and the first port that matches wins.
			if (index < 0 || index >= 5) {
				index = 0;
			}
			if (index == port) {
				return p.getDevice(ups);
			}
		}
		return null;
	}

	/**
	 * Display name of a UPS, sutil.formatModelString(model, address, serial): for this host from
	 * keys 502, 2204, 2212; for an agent (buffer 1/2, entry in its list) from its Device, as
	 * TreeManager.createAgentNode names it.
	 */
	public static String getUPSName(int viewBuffer, int entryIndex, int port, int ups) {
		if (isRemote(viewBuffer)) {
			Device device = getAgentDevice(AgentManager.getAgents(viewBuffer).getAgent(entryIndex), port, ups);
			String model = device.getModel();
			// Both null and empty model names are shown as "Unknown UPS".
			if (model == null || model.equals("")) {
				model = "Unknown UPS";
			}
			return sutil.formatModelString(model, device.getCmcAddrInt(), device.getSerial());
		}
		int os = Manager2.osName;
		return sutil.formatModelString(magetUPSInfoString(os, 502, port, ups, -1, viewBuffer),
				magetDataIntExt(os, 2204, port, viewBuffer, ups), magetUPSInfoString(os, 2212, port, ups, -1, viewBuffer));
	}

	// working mode (743) as text
	public static String getModeString(int mode) {
		switch (mode) {
		case 1:
			return getResourceMsg("MainLayout6Standby");
		case 2:
			return getResourceMsg("MainLayout5UPSStatus3");
		case 3:
			return getResourceMsg("MainLayout5UPSStatus1");
		case 4:
			return getResourceMsg("MainLayout5UPSStatus2");
		case 5:
			return getResourceMsg("MainLayout5UPSStatus5");
		case 6:
			return getResourceMsg("MainLayout5UPSStatus4");
		case 7:
			return getResourceMsg("MainLayout6Converter");
		case 8:
			return getResourceMsg("MainLayout6ECO");
		case 9:
			return getResourceMsg("MSG_OUTPUTOFF");
		default:
			return "";
		}
	}

	// temperature in 0.1 degree C as degrees C (unit 0) or F, one decimal
	public static String convertTempString(int unit, int temp) {
		// 253 gives "25.3", or 25.3 * 9 / 5 + 32 = "77.5" for Fahrenheit; String.format uses the
		// default locale's decimal sign.
		double c = temp / 10.0;
		if (unit == 0) {
			return String.format("%.1f", c);
		}
		return String.format("%.1f", c * 9 / 5 + 32);
	}

	// the UPS has load segments (outlet state 1026 or outlet delay 1025 of segment 1)
	public static boolean isSupportOutletShutdown(int port, int ups, int buffer) {
		// Sub 0 is segment 1; -1 is the store's missing value.
		return magetUPSInfoInt(Manager2.osName, 1026, port, ups, 0, buffer) != -1
				|| magetUPSInfoInt(Manager2.osName, 1025, port, ups, 0, buffer) != -1;
	}

	// high-voltage class: 200 V and up (as SSettingsClass.RATINGV splits them)
	public static boolean isHV(int ratedVolt) {
		// 230 counts as HV and 120 does not; exactly 200 counts as HV.
		return ratedVolt >= 200;
	}

	public static int getDefaultRatingV(boolean hv) {
		return hv ? 230 : 120;
	}

	// ---------------------------------------------------------------- hosts and agents

	// the address the programs use as this host (the monitor stores the same as broadcast entry 0)
	public static String getLocalHostAddressFromBuffer() {
		return sutil.getLocalHostAddressUpdated();
	}

	public static String getLocalHostNameFromBuffer() {
		return Manager2.localHostName;
	}

	// 0 this host, 1 LAN agent, 2 WAN agent, for a node of a host subtree
	public static int getViewBuffer(treeNode node) {
		// A WAN node is buffer 2 even when its address is this host's.
		if (node.getLocation() == treeNode.LOCATION_WAN) {
			return 2;
		}
		// The addresses are compared as text, so a host name never matches here.
		if (node.getIP().equals(getLocalHostAddressFromBuffer())) {
			return 0;
		}
		return 1;
	}

	// position of the agent with this address, or -1
	public static int getEntryIndex(AgentManager agents, String ip) {
		for (int i = 0; i < agents.getAgentNo(); i++) {
			// The comparison is exact text, and the first agent that matches is returned.
			if (agents.getAgent(i).getIpAddress().equals(ip)) {
				return i;
			}
		}
		return -1;
	}

	// host (name or address) is the address of this host
	public static boolean isLocalHostSelf(String host) {
		String local = getLocalHostAddressFromBuffer();
		// Equal text is accepted first. Otherwise both are resolved, so a name that resolves to
		// the local address counts, and a name that does not resolve never counts.
		if (host.equals(local)) {
			return true;
		}
		InetAddress a = sutil.getInetAddressByName(host);
		return a != null && a.equals(sutil.getInetAddressByName(local));
	}

	// the comma-separated address list holds the address a
	public static boolean containInetAddress(String list, InetAddress a) {
		if (a == null) {
			return false;
		}
		for (String s : sutil.splitString(list, ",")) {
			// Each entry is trimmed and resolved, so it can match by name or by address; an entry
			// that does not resolve never matches.
			if (a.equals(sutil.getInetAddressByName(s.trim()))) {
				return true;
			}
		}
		return false;
	}

	// stores the WAN agent list "ip,ip," in buffer 0; maWriteCFG saves it
	public static void setWanAgents() {
		AgentManager wan = AgentManager.getWanAgents();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < wan.getAgentNo(); i++) {
			// Every address is followed by a comma: two agents give "a,b,", and none gives "".
			sb.append(wan.getAgent(i).getIpAddress()).append(",");
		}
		masetData(Manager2.osName, KEY_WAN_AGENTS, -1, sb.toString(), -1L, 0);
	}

	// removes WAN agent i, stores the list and asks for its tree node to go
	public static void deleteWanAgent(int i) {
		AgentManager wan = AgentManager.getWanAgents();
		// The address is read before the removal, because index i then holds another agent or
		// none.
		String ip = wan.getAgent(i).getIpAddress();
		wan.removeAgent(i);
		// The list is stored in buffer 0 right away, but only maWriteCFG writes it to the file.
		setWanAgents();
		// Action 2 (delete) for kind 2 (WAN).
		setTreeAction(2, 2, ip);
	}

	// action 1 add, 2 delete, 3 update; kind 0 this host, 1 LAN, 2 WAN, 3 SNMP
	public static void setTreeAction(int action, int kind, String ip) {
		// This only queues the action: the tree changes on Manager2's timer, and the concurrent
		// queue lets any thread add to it.
		treeActions.add(action + "," + kind + "," + ip);
	}

	// ---------------------------------------------------------------- SNMP device nodes

	static int snmpNodeCount() {
		return ManagerSnmp.snmpNodePath == null ? 0 : ManagerSnmp.snmpNodePath.length;
	}

	// position of the path ("[SNMP,Device]" or "[SNMP,Area,Device]") in ManagerSnmp's node arrays, or -1
	public static int getSnmpNodeIndex(String path) {
		for (int i = 0; i < snmpNodeCount(); i++) {
			if (ManagerSnmp.snmpNodePath[i].equals(path)) {
				return i;
			}
		}
		return -1;
	}

	// appends one device to ManagerSnmp's five parallel arrays (null after a rebuild started)
	public static void AddSNMPNodePath(String path, String ip, int type, int isWarn, int bufIndex) {
		int n = snmpNodeCount();
		String[] paths = new String[n + 1];
		String[] ips = new String[n + 1];
		int[] types = new int[n + 1];
		int[] warns = new int[n + 1];
		int[] bufs = new int[n + 1];
		// With n 0 the arrays may be null; there is then nothing to copy.
		if (n > 0) {
			System.arraycopy(ManagerSnmp.snmpNodePath, 0, paths, 0, n);
			System.arraycopy(ManagerSnmp.snmpNodeIP, 0, ips, 0, n);
			System.arraycopy(ManagerSnmp.snmpNodeType, 0, types, 0, n);
			System.arraycopy(ManagerSnmp.snmpNodeWarn, 0, warns, 0, n);
			System.arraycopy(ManagerSnmp.snmpIPBufIndex, 0, bufs, 0, n);
		}
		paths[n] = path;
		ips[n] = ip;
		types[n] = type;
		warns[n] = isWarn;
		bufs[n] = bufIndex;
		ManagerSnmp.snmpNodeIP = ips;
		ManagerSnmp.snmpNodeType = types;
		ManagerSnmp.snmpNodeWarn = warns;
		ManagerSnmp.snmpIPBufIndex = bufs;
		// snmpNodePath goes last because its length is the count; the other arrays are already one
		// longer by then.
		ManagerSnmp.snmpNodePath = paths;
	}

	// removes entry i from the node arrays
	static void removeSNMPNodePath(int i) {
		int n = snmpNodeCount();
		// i must be an existing position from 0 to n - 1.
		String[] paths = new String[n - 1];
		String[] ips = new String[n - 1];
		int[] types = new int[n - 1];
		int[] warns = new int[n - 1];
		int[] bufs = new int[n - 1];
		for (int j = 0, k = 0; j < n; j++) {
			if (j == i) {
				continue;
			}
			paths[k] = ManagerSnmp.snmpNodePath[j];
			ips[k] = ManagerSnmp.snmpNodeIP[j];
			types[k] = ManagerSnmp.snmpNodeType[j];
			warns[k] = ManagerSnmp.snmpNodeWarn[j];
			bufs[k] = ManagerSnmp.snmpIPBufIndex[j];
			k++;
		}
		ManagerSnmp.snmpNodeIP = ips;
		ManagerSnmp.snmpNodeType = types;
		ManagerSnmp.snmpNodeWarn = warns;
		ManagerSnmp.snmpIPBufIndex = bufs;
		ManagerSnmp.snmpNodePath = paths;
	}

	// an area renamed: "[SNMP,old,Device]" becomes "[SNMP,new,Device]"
	public static void updateAreaOfSNMPNodePath(String oldArea, String newArea) {
		// The trailing comma keeps area "A" from matching "[SNMP,AB,...]"; "[SNMP,Device]" paths
		// have no area and stay as they are.
		String oldPrefix = "[SNMP," + oldArea + ",";
		for (int i = 0; i < snmpNodeCount(); i++) {
			if (ManagerSnmp.snmpNodePath[i].startsWith(oldPrefix)) {
				ManagerSnmp.snmpNodePath[i] = "[SNMP," + newArea + "," + ManagerSnmp.snmpNodePath[i].substring(oldPrefix.length());
			}
		}
	}

	// device slot (key 4006 = ip, 0 .. key 4004 - 1), or -1
	public static int magetSNMPDeviceIndex(String ip) {
		// A missing count (-1) skips the loop and gives -1.
		int n = magetDataInt(Manager2.osName, 4004, -1, 0);
		for (int i = 0; i < n; i++) {
			if (magetDataString(Manager2.osName, 4006, i, 0).equals(ip)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Deletes an SNMP device: its tree node (the parent gets selected), its node-array entry and its
	 * slot of keys 4005-4007 and 4101 (later slots move down, 4004 counts one less); key 146 tells
	 * the monitor the SNMP configuration changed. The caller saves SNMPCFG.CSV.
	 */
	public static void maDelSNMPDeviceNode(TreePath path, String ip) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		// The tree node goes first; the parent is then selected, since the removed node's path no
		// longer leads anywhere.
		node.removeFromParent();
		TreeManager.instance.nodeStructureChanged(parent);
		TreeManager.instance.setSelectionPath(path.getParentPath());

		for (int i = 0; i < snmpNodeCount(); i++) {
			// Only the first node with this address is removed.
			if (ManagerSnmp.snmpNodeIP[i].equals(ip)) {
				removeSNMPNodePath(i);
				break;
			}
		}

		int os = Manager2.osName;
		int d = magetSNMPDeviceIndex(ip);
		if (d < 0) {
			// A device not found in the store keeps the store as it is; the tree and the node
			// arrays have already changed.
			return;
		}
		int n = magetDataInt(os, 4004, -1, 0);
		// Later slots move down one: with n 3 and d 0, slots 1 and 2 move to 0 and 1, and slot 2
		// is then cleared.
		for (int i = d; i < n - 1; i++) {
			masetData(os, 4005, -1, magetDataString(os, 4005, i + 1, 0), i, 0);
			masetData(os, 4006, -1, magetDataString(os, 4006, i + 1, 0), i, 0);
			masetData(os, 4007, magetDataInt(os, 4007, i + 1, 0), "", i, 0);
			masetData(os, 4101, magetDataInt(os, 4101, i + 1, 0), "", i, 0);
		}
		// The last slot is emptied, "" for strings and -1 for ints.
		masetData(os, 4005, -1, "", n - 1, 0);
		masetData(os, 4006, -1, "", n - 1, 0);
		masetData(os, 4007, -1, "", n - 1, 0);
		masetData(os, 4101, -1, "", n - 1, 0);
		// The count drops by one only after the slots have moved.
		masetData(os, 4004, n - 1, "", -1L, 0);
		// Key 146 set to 1 tells the monitor that the SNMP configuration changed.
		masetData(os, 146, 1, "", -1L, 0);
	}

	// ---------------------------------------------------------------- data-log files

	// installs the rewritten temporary file (key 105) as the data log (key 102)
	public static void maWriteDataLog(int os) {
		String log = magetDataString(os, 102, -1, 0);
		String tmp = magetDataString(os, 105, -1, 0);
		// The temporary file is deleted only after a successful copy; a failed copy keeps it.
		if (copyFile(tmp, log)) {
			new File(tmp).delete();
		}
	}

	// makes a missing file anew (empty); true when it was made
	public static boolean reCreateFile(String path) {
		File f = new File(path);
		try {
			// An existing file is left alone and gives false, as does createNewFile when the file
			// appears in between.
			return !f.exists() && f.createNewFile();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean copyFile(String src, String dst) {
		try {
			// REPLACE_EXISTING overwrites the target; without it, an existing target makes the
			// copy throw.
			Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
