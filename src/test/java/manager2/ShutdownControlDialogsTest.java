/*
 * Drives the manager's shutdown settings, remote-shutdown agent and UPS control dialogs against a
 * data server in this JVM, which TestStore.manager prepares with a displayable frame and port 4
 * holding two UPS. Each test sets fields on a dialog, calls its OK or Apply handler, and checks
 * what reached the store through mautil, the config file, or the command queue read back with
 * util.cclnextCommand. Handlers that may show a modal option pane run through closingMessages,
 * which closes each pane and returns its message; handlers expected to show none are called
 * directly on the test thread.
 */
package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import monitor1.TestStore;
import monitor1.util;
import remoteShut.RemoteShutdownCondition;
import remoteShut.RemoteShutdownManager;
import remoteShut.RemoteShutdownTask;
import remoteShut.RemoteShutdownTaskGroup;

/** Shutdown settings, remote-shutdown groups and the UPS control dialogs against a data server in this JVM. */
public class ShutdownControlDialogsTest {
	/**
	 * Passed as the first argument of every mautil and util store call here; it matches the 8 that
	 * TestStore.manager gives Manager2.osName.
	 */
	static final int OS = 8;
	File home;
	JFrame frame;

	@Before
	public void setUp() throws Exception {
		// Skips the test when headless, starts a store in a temp ups.home and makes it the
		// manager's buffer 0; tearDown undoes this with TestStore.stop.
		home = TestStore.manager();
		// The dialogs open on these Manager2 statics: port index 4, UPS 0 and protocol 1.
		// administrator is reset in tearDown because it is a static seen by later tests.
		Manager2.administrator = true;
		Manager2.selPortIndex = 4;
		Manager2.selUPSIndex = 0;
		Manager2.Protocol = 1;
		frame = new JFrame();
		// displayable, as the manager's window is: its font is what the dialogs measure text with
		frame.pack();
		Manager2.f = frame;

		// first-start globals, then port "USB" (index 4) with two UPS of protocol 1
		util.mInitMemoryWithoutCFG(OS);
		mautil.masetData(OS, 2201, 1, "", -1, 0);
		mautil.masetData(OS, 2202, -1, "USB", 0, 0);
		mautil.masetData(OS, 2209, 4, "", 0, 0);
		mautil.masetData(OS, 2203, 2, "", 4, 0);
		for (int u = 0; u < 2; u++) {
			mautil.masetUPSInfoData(OS, 502, -1, "C1000", -1L, 4, u, -1, 0);
			mautil.masetUPSInfoData(OS, 2212, -1, "S" + u, -1L, 4, u, -1, 0);
			mautil.masetUPSInfoData(OS, 2204, 0, "", -1L, 4, u, -1, 0);
			mautil.masetUPSInfoData(OS, 2205, 1, "", -1L, 4, u, -1, 0);
			// 809 and 810 start at 600 s; the settings dialog shows 809 as 10, so it displays
			// minutes.
			mautil.masetUPSInfoData(OS, 809, 600, "", -1L, 4, u, -1, 0);
			mautil.masetUPSInfoData(OS, 810, 600, "", -1L, 4, u, -1, 0);
			mautil.masetUPSInfoData(OS, 820, 5, "", -1L, 4, u, -1, 0);
		}
	}

	@After
	public void tearDown() {
		if (frame != null)
			frame.dispose();
		TestStore.stop();
		Manager2.administrator = false;
	}

	// runs the action on its own thread and closes each option pane it shows; returns their messages
	static List<String> closingMessages(Runnable action) throws Exception {
		List<String> messages = new ArrayList<String>();
		// The action runs off the test thread because a modal JOptionPane blocks its caller until
		// it is closed, and this loop is what closes it.
		Thread t = new Thread(action);
		t.start();
		while (t.isAlive()) {
			// Waits at most 100 ms per round, so panes are looked for at least that often while
			// the action runs, and one last time after it ends.
			t.join(100);
			for (Window w : Window.getWindows()) {
				// Only a showing dialog whose first content component is a JOptionPane counts;
				// other windows, such as the dialog under test, are left open.
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					final JDialog box = (JDialog) w;
					messages.add(String.valueOf(((JOptionPane) box.getContentPane().getComponent(0)).getMessage()));
					// Disposing on the event thread and waiting for it means the pane is no longer
					// showing on the next round, so each message is recorded once.
					SwingUtilities.invokeAndWait(box::dispose);
				}
			}
		}
		return messages;
	}

	/**
	 * Reads an int for the given UPS on port 4, at sub-index -1 in buffer 0, where the dialogs
	 * write.
	 */
	int info(int key, int ups) {
		return mautil.magetUPSInfoInt(OS, key, 4, ups, -1, 0);
	}

	@Test
	public void settingsSavedPerUpsAndTooLongBackupTimeRefused() throws Exception {
		final Dialog_Settings dlg = new Dialog_Settings(frame);
		// UPS 0 gets a 1-minute backup time, which the combo change below must keep.
		dlg.jCheckBoxBackupTime.setSelected(true);
		dlg.jTextFieldShutdownTime.setText("1");
		// switching UPS keeps the shown UPS's edits
		dlg.jComboBoxUPS1.setSelectedIndex(1);
		// UPS 1's stored 600 s appears as 10.
		assertEquals("10", dlg.jTextFieldShutdownTime.getText());
		dlg.jTextFieldShutdownTime.setText("2000");

		// 2000 is outside 1 to 1440, so OK shows exactly one range warning built from the
		// shutdown-time label and the resource texts.
		List<String> messages = closingMessages(() -> dlg.jButtonOK_actionPerformed(null));
		String range = dlg.jLabelShutdownTime.getText() + mautil.magetResourceMsg("Warn_OutRange1") + "(1 ~ 1440"
				+ mautil.magetResourceMsg("DialogMin") + ")." + mautil.magetResourceMsg("Warn_OutRange3");
		assertEquals(List.of(range), messages);
		// UPS 0's edits are saved even though UPS 1's value was refused: 815 is 1 and 1 minute is
		// stored as 60 s, while UPS 1's 809 reads 86400 s, which is 1440 minutes.
		assertEquals(1, info(815, 0));
		assertEquals(60, info(809, 0));
		assertEquals(24 * 60 * 60, info(809, 1));
		assertEquals(7, mautil.magetDataInt(OS, 116, -1, 0));
		// The config file gets a line with key 809, the port/UPS/sub values 4/0/-1 and the value
		// 60.
		assertTrue(Files.readAllLines(new File(home, "UPSPILOT.CFG").toPath()).contains("809,4/0/-1,60"));
	}

	@Test
	public void agentAddressRefusedWhenInvalid() throws Exception {
		Dialog_Settings settings = new Dialog_Settings(frame);
		// AllowagentIP is a static, so it is emptied first; the refusal then shows as an unchanged
		// empty string.
		Dialog_Settings.AllowagentIP = "";
		final Dialog_AddAgentIP dlg = new Dialog_AddAgentIP(settings, 1);
		// bad_host! is refused with one Warning_IPInvalid pane and leaves AllowagentIP empty.
		dlg.jTextFieldIP.setText("bad_host!");
		assertEquals(List.of(mautil.magetResourceMsg("Warning_IPInvalid")),
				closingMessages(() -> dlg.jButtonOK_actionPerformed(null)));
		assertEquals("", Dialog_Settings.AllowagentIP);
		dlg.jTextFieldIP.setText("127.0.0.2");
		// doClick runs the handler on this thread, which works only because a valid address shows
		// no pane.
		dlg.jButtonOK.doClick();
		assertEquals("127.0.0.2", Dialog_Settings.AllowagentIP);
	}

	@Test
	public void remoteShutdownGroupSavedAsKey220() throws Exception {
		final Dialog_Settings settings = new Dialog_Settings(frame);
		// Opened with false and -1, the dialog adds a new group; the edit test below passes true
		// and 0 and reads group 0 back.
		Dialog_AddShutdownAgent dlg = new Dialog_AddShutdownAgent(settings, false, settings, -1);
		// row 0 (UPS 0) checked: on battery for 5 minutes, one agent
		dlg.data1[0][0] = Boolean.TRUE;
		dlg.jRadioButtonOnBattery.setSelected(true);
		dlg.jTextFieldAgentOffDelay.setText("5");
		dlg.jTextFieldAddShutdownIp.setText("127.0.0.2");
		// Add puts the agent address in the dialog's list before OK builds the group from the
		// checked rows.
		dlg.jButtonAdd_actionPerformed(null);
		dlg.jButtonOK_actionPerformed(null);
		assertEquals(1, settings.rsManager.getTaskGroupCount());
		// The settings OK writes the manager's groups to the store and must show no pane.
		assertEquals(List.of(), closingMessages(() -> settings.jButtonOK_actionPerformed(null)));

		// Only UPS 0's key 220 gets the group text; UPS 1 was unchecked and stays empty.
		String saved = mautil.magetUPSInfoString(OS, 220, 4, 0, -1, 0);
		assertEquals("", mautil.magetUPSInfoString(OS, 220, 4, 1, -1, 0));
		// Parsing the saved text with a fresh RemoteShutdownManager checks the stored form: the
		// agent string, flag 1 for the on-battery choice, and 5 minutes as 300 s.
		RemoteShutdownManager read = new RemoteShutdownManager();
		read.addTasksToGroup(4, 0, saved);
		RemoteShutdownTaskGroup group = read.getTaskGroup(0);
		assertEquals("127.0.0.2", group.getAgentsString());
		RemoteShutdownCondition c = ((RemoteShutdownTask) group.getTask(0)).getCondition();
		assertEquals(1, c.getShutdownFlag());
		assertEquals(300, c.getDelayTime());
		// the dialog opened again shows the group
		assertEquals("127.0.0.2", new Dialog_Settings(frame).data1[0][1]);
	}

	@Test
	public void editedGroupKeepsTheFormOfItsRow() throws Exception {
		// a group of UPS 1 only, so row 1 is the group's row when it is edited
		mautil.masetUPSInfoData(OS, 220, -1, "0,0,600,0,0,127.0.0.2,USB,C1000,S1(0);", -1L, 4, 1, -1, 0);
		Dialog_Settings settings = new Dialog_Settings(frame);
		Dialog_AddShutdownAgent dlg = new Dialog_AddShutdownAgent(settings, true, settings, 0);
		dlg.jRadioButtonOnBattery.setSelected(true);
		dlg.jTextFieldAgentOffDelay.setText("7");
		// a click on row 0 keeps the edits in row 1's task
		JTable table = (JTable) ((JScrollPane) dlg.jPanel2.getComponent(0)).getViewport().getView();
		table.setRowSelectionInterval(0, 0);
		dlg.tableUPS_mouseReleased(null);
		dlg.jButtonOK_actionPerformed(null);
		RemoteShutdownCondition c = ((RemoteShutdownTask) settings.rsManager.getTaskGroup(0).getTask(0)).getCondition();
		assertEquals(1, c.getShutdownFlag());
		// The 7 minutes typed before the row change reach the task as 420 s, with flag 1.
		assertEquals(420, c.getDelayTime());
	}

	@Test
	public void groupWithoutUpsRowsOnlyWarns() throws Exception {
		Dialog_Settings settings = new Dialog_Settings(frame);
		// Port 4's UPS count drops to 0 after the settings dialog is built, so the agent dialog
		// opens with no UPS rows.
		mautil.masetData(OS, 2203, 0, "", 4, 0);
		final Dialog_AddShutdownAgent dlg = new Dialog_AddShutdownAgent(settings, false, settings, -1);
		dlg.jTextFieldAddShutdownIp.setText("127.0.0.2");
		dlg.jButtonAdd_actionPerformed(null);
		// OK with no rows shows only Warn_UPSListEmpty and adds no group.
		assertEquals(List.of(mautil.magetResourceMsg("Warn_UPSListEmpty")),
				closingMessages(() -> dlg.jButtonOK_actionPerformed(null)));
		assertEquals(0, settings.rsManager.getTaskGroupCount());
	}

	@Test
	public void ratingChangeQueuesVoltageCommand() throws Exception {
		mautil.masetUPSInfoData(OS, 743, 1, "", -1L, 4, 0, -1, 0);
		mautil.masetUPSInfoData(OS, 763, 500, "", -1L, 4, 0, -1, 0);
		mautil.masetUPSInfoData(OS, 504, 220, "", -1L, 4, 0, -1, 0);
		Dialog_UPSCtlSetting4 dlg = new Dialog_UPSCtlSetting4(frame);
		// 504 holds 220, so the rating combo opens on "220".
		assertEquals("220", dlg.jComboBoxOutputRating.getSelectedItem());
		dlg.jComboBoxOutputRating.setSelectedItem("230");
		dlg.jButtonOK_actionPerformed(null);
		// Changing the rating queues one command for port 4, UPS 0 that carries the new value, and
		// stores 230 in 504.
		assertEquals("95:V230", util.cclnextCommand(4, 0));
		assertEquals(230, info(504, 0));

		// a rating not in the list shows the default of its class, and OK alone does not send it
		mautil.masetUPSInfoData(OS, 504, 225, "", -1L, 4, 0, -1, 0);
		dlg = new Dialog_UPSCtlSetting4(frame);
		assertEquals("230", dlg.jComboBoxOutputRating.getSelectedItem());
		dlg.jButtonOK_actionPerformed(null);
		// The store still reads 225 after OK, so the 230 shown in the combo is not written back.
		assertEquals(225, info(504, 0));
	}

	@Test
	public void outletDelayQueuesItsCommand() throws Exception {
		// Key 1025 is set at sub-index 0, and the outlet dialog shows that 60 in its off-delay
		// field.
		mautil.masetUPSInfoData(OS, 1025, 60, "", -1L, 4, 0, 0, 0);
		Dialog_OutletControl dlg = new Dialog_OutletControl(frame);
		assertEquals("60", dlg.jTextFieldOffDelay.getText());
		dlg.jCheckBoxOffDelay.setSelected(true);
		dlg.jTextFieldOffDelay.setText("120");
		dlg.jButtonApply.doClick();
		// 120 is sent zero-padded to five digits, and Apply queues exactly one command, so the
		// next read is null.
		assertEquals("191:LS1S00120", util.cclnextCommand(4, 0));
		assertNull(util.cclnextCommand(4, 0));
	}

	@Test
	public void batteryDialogQueuesGroupsAndTestCycle() throws Exception {
		Dialog_BatteryCtlSetting dlg = new Dialog_BatteryCtlSetting(frame);
		dlg.jTextFieldBatteryGroupNo.setText("4");
		dlg.jTextFieldAutoDischangeCYC.setText("30");
		dlg.jButtonOK.doClick();
		// The group count goes out as two digits, 4 as 04, ahead of the discharge-cycle command;
		// both values are also stored, in 813 and 827.
		assertEquals("36:EB04", util.cclnextCommand(4, 0));
		assertEquals("163:TD30", util.cclnextCommand(4, 0));
		assertEquals(4, info(813, 0));
		assertEquals(30, info(827, 0));

		// the 14-day minimum of a dialog once opened under protocol 18 does not stay for other protocols
		Manager2.Protocol = 18;
		// Only building and disposing a dialog under protocol 18 is needed here; the protocol-1
		// dialog built after it must still accept 0.
		new Dialog_BatteryCtlSetting(frame).dispose();
		Manager2.Protocol = 1;
		dlg = new Dialog_BatteryCtlSetting(frame);
		dlg.jTextFieldAutoDischangeCYC.setText("0");
		dlg.jButtonOK.doClick();
		// Drops the command queued ahead of the cycle one, so the next read is the TD command,
		// with 0 sent as 00.
		util.cclnextCommand(4, 0);
		assertEquals("163:TD00", util.cclnextCommand(4, 0));
	}
}
