package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import beans.AgentManager;
import manager2.gui.style.Style;
import monitor1.SnmpUtil;
import monitor1.TestStore;
import upsshare.sutil;

/** The tree as Manager2 builds it, the WAN delete and the SNMP areas. */
public class ManagerTreeTest {
	/**
	 * The os index passed to every store call in this class, so setUp, set() and the SNMP init all
	 * address the same store.
	 */
	static final int OS = 8;
	File home;
	TreeManager tm = TreeManager.instance;

	@Before
	public void setUp() throws Exception {
		home = TestStore.manager();
		Manager2.cclFont = mautil.cclSetFont(0, 0, 12);
		Manager2.style = new Style();
		// Actions left in the queue by an earlier test would otherwise be replayed by drain().
		mautil.treeActions.clear();
		set(101, 1, "", -1);
		set(109, -1, new File(home, "SNMPCFG.CSV").getPath(), -1);
		// the monitor's start without SNMPCFG.CSV: no areas, no devices
		SnmpUtil.initSNMPCFG(OS);
	}

	@After
	public void tearDown() {
		closeManager();
		TestStore.stop();
		// Removes from index 0 until none are left, so the next test starts with an empty WAN
		// list.
		while (AgentManager.getWanAgents().getAgentNo() > 0)
			AgentManager.getWanAgents().removeAgent(0);
		Manager2.ViewBuffer = 0;
	}

	// ends the manager that new Manager2() started
	static void closeManager() {
		// Null unless a Manager2 was built, so tests that never build the tree skip this. Clearing
		// it last also makes a second call do nothing.
		if (Manager2.instance != null) {
			Manager2.instance.treeTimer.stop();
			Manager2.instance.snmpMgr.apiStop();
			Manager2.f.dispose();
			Manager2.instance = null;
		}
	}

	static void set(int key, int value, String s, int index) {
		mautil.masetData(OS, key, value, s, index, 0);
	}

	// the manager as main starts it: Manager2.instance first, then the tree joins it
	void buildTree() throws Exception {
		// Built on the event thread and waited for, so the tree exists when this returns.
		SwingUtilities.invokeAndWait(() -> new Manager2());
	}

	// Manager2's timer: the queued tree actions, then updateTreeUI
	void drain() throws Exception {
		// Empties the queue before the one updateTreeUI, so actions queued by earlier steps are
		// all applied.
		SwingUtilities.invokeAndWait(() -> {
			String s;
			while ((s = mautil.treeActions.poll()) != null)
				tm.updateTreeView(s);
			tm.updateTreeUI();
		});
	}

	// selects the node; the listener takes it up later on the event thread
	void select(TreeNode node) throws Exception {
		SwingUtilities.invokeAndWait(() -> tm.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath())));
		// Returns only after the events queued by the selection above have run.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	@Test
	public void localHostShowsPortsAndNamedUps() throws Exception {
		String[] names = { "COM1", "USB" };
		int[] ports = { 0, 4 };
		set(2201, 2, "", -1);
		// COM1 sits at port index 0 and USB at 4. Key 2203 is stored per port index and gives them
		// 1 and 2 UPS.
		for (int i = 0; i < 2; i++) {
			set(2202, -1, names[i], i);
			set(2209, ports[i], "", i);
			set(2203, i + 1, "", ports[i]);
		}
		// {port, ups} pairs: one UPS on port 0 and two on port 4, as the 2203 counts say.
		int[][] ups = { { 0, 0 }, { 4, 0 }, { 4, 1 } };
		for (int[] u : ups) {
			mautil.masetUPSInfoData(OS, 502, -1, "C" + u[0], -1L, u[0], u[1], -1, 0);
			mautil.masetUPSInfoData(OS, 2212, -1, "S" + u[1], -1L, u[0], u[1], -1, 0);
			mautil.masetUPSInfoData(OS, 2204, u[1] + 1, "", -1L, u[0], u[1], -1, 0);
			mautil.masetUPSInfoData(OS, 2205, 1, "", -1L, u[0], u[1], -1, 0);
			// the second USB UPS is on battery (AC fail)
			mautil.masetUPSInfoData(OS, 701, u[1] * 32, "", -1L, u[0], u[1], -1, 0);
		}
		buildTree();
		assertEquals(List.of("LAN", "WAN", "SNMP"), children(tm.getTopNode()));
		TreeNode host = tm.getTopNode().getChildAt(0).getChildAt(0);
		assertEquals(Manager2.localHostName, host.toString());
		assertEquals(List.of("COM1", "USB"), children(host));
		// Model C0, serial S0 and 2204 value 1 give "C0_S0(1)".
		assertEquals(List.of("C0_S0(1)"), children(host.getChildAt(0)));
		assertEquals(List.of(mautil.getUPSName(0, -1, 4, 0), sutil.formatModelString("C4", 2, "S1")),
				children(host.getChildAt(1)));
		// the alarm marks the UPS, its port and the host, not the other port
		assertEquals(List.of(1, 1, 1, 0), List.of(icon(host.getChildAt(1).getChildAt(1)), icon(host.getChildAt(1)),
				icon(host), icon(host.getChildAt(0))));

		// two protocol-6 UPS on one port: a refresh builds no module nodes, as the first build does not
		for (int u = 0; u < 2; u++)
			mautil.masetUPSInfoData(OS, 2205, 6, "", -1L, 4, u, -1, 0);
		set(726, 3, "", 4);
		// Queues an action for the local host, which drain() then applies.
		mautil.setTreeAction(3, 0, mautil.getLocalHostAddressFromBuffer());
		drain();
		assertEquals(List.of(0, 0), List.of(host.getChildAt(1).getChildAt(0).getChildCount(),
				host.getChildAt(1).getChildAt(1).getChildCount()));
	}

	static List<String> children(TreeNode n) {
		// Compared element by element with List.of, so the order of the children matters.
		return Collections.list(n.children()).stream().map(Object::toString).toList();
	}

	static int icon(TreeNode n) {
		// Expects every node to hold a treeNode user object; any other node throws
		// ClassCastException.
		return ((treeNode) ((DefaultMutableTreeNode) n).getUserObject()).getIconStatus();
	}

	@Test
	public void wanDeleteDropsAgentNodeAndSavedKey() throws Exception {
		set(298, -1, "127.0.0.2,127.0.0.3,", -1);
		// The comma-terminated addresses under 298 are read into AgentManager before the tree is
		// built.
		masnmputil.readWanAgents();
		buildTree();
		TreeNode wan = tm.getTopNode().getChildAt(1);
		assertEquals(List.of("127.0.0.2", "127.0.0.3"), children(wan));

		select(wan.getChildAt(0));
		tm.menuDelAgent_actionPerformed(null);
		// Lets the events posted by the delete run before drain() empties the action queue.
		SwingUtilities.invokeAndWait(() -> {
		});
		drain();
		assertEquals(1, AgentManager.getWanAgents().getAgentNo());
		assertEquals("127.0.0.3", AgentManager.getWanAgents().getAgent(0).getIpAddress());
		assertEquals(List.of("127.0.0.3"), children(wan));
		assertEquals("127.0.0.3,", mautil.magetDataString(OS, 298, -1, 0));
		// The delete reaches both key 298 and UPSPILOT.CFG, whose lines take the form
		// key,index,value.
		assertTrue(Files.readAllLines(new File(home, "UPSPILOT.CFG").toPath()).contains("298,-1,127.0.0.3,"));
	}

	// waits up to 5 s for a value
	static <T> T waitFor(java.util.function.Supplier<T> f) throws Exception {
		// Sleeps 50 ms before each of up to 100 tries. A null return means nothing turned up in 5
		// s.
		T t = null;
		for (int i = 0; i < 100 && t == null; i++) {
			Thread.sleep(50);
			t = f.get();
		}
		return t;
	}

	// runs an SNMP menu action, types the name into the area dialog it opens and presses OK
	static void areaDialog(Runnable menu, String name) throws Exception {
		menu.run();
		Dialog_AddArea dlg = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog_AddArea && w.isShowing())
					return (Dialog_AddArea) w;
			return null;
		});
		// The name is set and OK clicked in one event-thread step, so the dialog reads the new
		// text.
		SwingUtilities.invokeAndWait(() -> {
			dlg.jTextFieldArea.setText(name);
			dlg.jButtonOK.doClick();
		});
	}

	List<String> snmpcfg() throws Exception {
		return Files.readAllLines(new File(home, "SNMPCFG.CSV").toPath());
	}

	@Test
	public void snmpAreaAddedRenamedDeletedNotWhenHoldingDevice() throws Exception {
		buildTree();
		TreeNode snmp = tm.getSNMPNode();
		Runnable add = () -> ManagerSnmp.menuAddArea_actionPerformed(null);
		areaDialog(add, "Floor1");
		assertEquals(List.of("Floor1"), children(snmp));
		assertEquals(List.of("4001,-1,1", "4002,0,Floor1", "4003,0,", "4004,-1,0"), snmpcfg());

		select(snmp.getChildAt(0));
		areaDialog(() -> ManagerSnmp.menuModifyArea_actionPerformed(null), "Floor2");
		assertEquals(List.of("Floor2"), children(snmp));
		assertEquals(List.of("4001,-1,1", "4002,0,Floor2", "4003,0,", "4004,-1,0"), snmpcfg());

		// a card in the second area "Lab"; deleting the first area renumbers it to area 1
		areaDialog(add, "Lab");
		// Area number 2 is the second area, "Lab". drain() puts the card into the tree.
		Dialog_AddDevice.addDevice("127.0.0.1", "Card", 2);
		drain();
		assertEquals(List.of("Card"), children(snmp.getChildAt(1)));
		select(snmp.getChildAt(0));
		ManagerSnmp.menuDelArea_actionPerformed(null);
		// Lets the delete's queued events run before the checks.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(List.of("Lab"), children(snmp));
		List<String> kept = List.of("4001,-1,1", "4002,0,Lab", "4003,0,", "4004,-1,1", "4005,0,Card", "4006,0,127.0.0.1",
				"4007,0,1");
		assertEquals(kept, snmpcfg());

		// "Lab" holds the card: refused with a message, nothing changed
		select(snmp.getChildAt(0));
		ManagerSnmp.menuDelArea_actionPerformed(null);
		JDialog box = waitFor(LogIdentityDialogsTest::findOptionPane);
		String message = String.valueOf(((JOptionPane) box.getContentPane().getComponent(0)).getMessage());
		SwingUtilities.invokeAndWait(box::dispose);
		assertEquals(mautil.magetResourceMsg("Dialog_SNMPDelNotEmptyArea"), message);
		assertEquals(List.of("Lab"), children(snmp));
		assertEquals(kept, snmpcfg());
		// After the refusal the area count is still 1.
		assertEquals(1, mautil.magetDataInt(OS, 4001, -1, 0));
	}
}
