/*
 * Starts the simulated USB UPS from TestStore.sim, finds it through USBDeviceUtil.searchUSB and
 * lets the monitor poll it. It then checks the module values written into store buffer 8 at port 4
 * and the child nodes the manager's tree builds under that UPS. Monitor1.osName is set to 8 for
 * each test and restored after it. tearDown stops the polling threads before it closes the manager
 * and the store.
 */
package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import manager2.gui.style.Style;
import monitor1.Monitor1;
import monitor1.TestStore;
import monitor1.util;
import monitor1.usb.USBDeviceUtil;

/** Modular systems of the simulated USB UPS: found by their protocol id, modules polled, tree nodes. */
public class ModularSystemTest {
	/**
	 * Saved here so tearDown can restore it.
	 */
	int osName = Monitor1.osName;

	@Before
	public void setUp() throws Exception {
		TestStore.manager();
		Monitor1.osName = 8;
		Manager2.cclFont = mautil.cclSetFont(0, 0, 12);
		Manager2.style = new Style();
		mautil.masetData(8, 101, 1, "", -1, 0);
	}

	@After
	public void tearDown() throws Exception {
		TestStore.stopThreads();
		ManagerTreeTest.closeManager();
		TestStore.stop();
		Monitor1.osName = osName;
	}

	static int info(int key, int ups) {
		// Per-module values sit at port 4, with the module number 1 to 3 as the ups index.
		return util.cclgetUPSInfoInt(8, key, 4, ups, -1, 0);
	}

	// the UPS node of the USB port, in the tree as the manager builds it
	static TreeNode upsNode() throws Exception {
		SwingUtilities.invokeAndWait(() -> new Manager2());
		return TreeManager.instance.getTopNode().getChildAt(0).getChildAt(0).getChildAt(0).getChildAt(0);
	}

	@Test
	public void protocol6ModulesPolledIntoStoreAndTree() throws Exception {
		TestStore.sim("kind=usb\nload=40\nprotocol=6\nmodules=3\nmodule.fail=2\n");
		assertEquals(1, USBDeviceUtil.searchUSB());
		// Key 726 at port 4 holds one bit per answering module, so three modules give 7 (binary
		// 111). Polling may take up to 30 s to get there.
		assertTrue(TestStore.waitFor(() -> util.cclgetDataInt(8, 726, 4, 0) == 7, 30000));
		assertEquals(6, util.cclgetDataIntExt(8, 2205, 4, 0, 0));
		assertEquals(3, util.cclgetDataInt(8, 776, 4, 0));
		// uneven shares of the 40 % load; the faulty module 2 carries none
		assertEquals(List.of(20, 0, 60), List.of(info(1004, 1), info(1004, 2), info(1004, 3)));
		// Only the faulty module 2 reads 1 under key 701 and 6 under key 743. Its tree node below
		// gets icon status 1.
		assertEquals(List.of(0, 1, 0), List.of(info(701, 1), info(701, 2), info(701, 3)));
		assertEquals(6, info(743, 2));

		TreeNode ups = upsNode();
		assertEquals(List.of("Module1", "Module2", "Module3"), ManagerTreeTest.children(ups));
		assertEquals(List.of(0, 1, 0), List.of(ManagerTreeTest.icon(ups.getChildAt(0)),
				ManagerTreeTest.icon(ups.getChildAt(1)), ManagerTreeTest.icon(ups.getChildAt(2))));

		// a module that stops answering drops out of the mask
		TestStore.sim("kind=usb\nload=40\nprotocol=6\nmodules=2\n");
		// With two modules left, the mask falls to 3 (binary 11).
		assertTrue(TestStore.waitFor(() -> util.cclgetDataInt(8, 726, 4, 0) == 3, 10000));
	}

	@Test
	public void protocol14GivesInverterNodes() throws Exception {
		TestStore.sim("kind=usb\nprotocol=14\nmodules=4\n");
		assertEquals(1, USBDeviceUtil.searchUSB());
		assertTrue(TestStore.waitFor(() -> util.cclgetDataInt(8, 726, 4, 0) == 15, 30000));
		// Protocol 14 with four modules (mask 15) yields these three named nodes rather than one
		// node per module.
		assertEquals(List.of("Inverter", "STS", "Rectifier"), ManagerTreeTest.children(upsNode()));
	}
}
