/*
 * Runs the manager's history, data log, event popup, login and rename dialogs against the data
 * store that TestStore.manager() starts. Each test checks the values a dialog writes through
 * mautil into buffer OS and the lines saved in UPSPILOT.CFG. Every test sets up a fresh JFrame as
 * Manager2.f with administrator mode on. tearDown disposes it, stops the store and turns
 * administrator mode off, because these static fields are shared with other tests. Tests that
 * expect a message box poll Window.getWindows(), since a JOptionPane blocks the thread that opens
 * it.
 */
package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import monitor1.TestStore;
import monitor1.util;

/** History, data log, event settings, login and rename dialogs against a data server in this JVM. */
public class LogIdentityDialogsTest {
	/**
	 * The store buffer that every call here uses for this host's own data.
	 */
	static final int OS = 8;
	File home;
	JFrame frame;

	@Before
	public void setUp() throws Exception {
		home = TestStore.manager();
		Manager2.administrator = true;
		frame = new JFrame();
		Manager2.f = frame;
	}

	@After
	public void tearDown() {
		if (frame != null)
			frame.dispose();
		TestStore.stop();
		Manager2.administrator = false;
	}

	/**
	 * The saved configuration, one "key,address,value" line per entry, such as "302,-1,3600" or
	 * "511,4/0/-1,Server room".
	 */
	List<String> cfg() throws Exception {
		return Files.readAllLines(new File(home, "UPSPILOT.CFG").toPath());
	}

	@Test
	public void historyClampsAndSaves() throws Exception {
		// Stored values outside the dialog's range: the asserts below show 5, 20000 and 0
		// displayed as 20, 10000 and 1.
		mautil.masetData(OS, 304, 5, "", -1, 0);
		mautil.masetData(OS, 303, 20000, "", -1, 0);
		mautil.masetData(OS, 302, 0, "", -1, 0);
		Dialog_History dlg = new Dialog_History(frame);
		assertEquals("20", dlg.jTextFieldEventMax.getText());
		assertEquals("10000", dlg.jTextFieldDataMax.getText());
		assertEquals("1", dlg.jTextFieldRecordInterval.getText());

		// On OK, unparsable text for the event maximum stores 600, 50 is kept as given, and 7200
		// for the interval is cut to 3600. Each write also reaches UPSPILOT.CFG.
		dlg.jTextFieldEventMax.setText("abc");
		dlg.jTextFieldDataMax.setText("50");
		dlg.jTextFieldRecordInterval.setText("7200");
		dlg.jButtonOK.doClick();
		assertEquals(600, mautil.magetDataInt(OS, 304, -1, 0));
		assertEquals(50, mautil.magetDataInt(OS, 303, -1, 0));
		assertEquals(3600, mautil.magetDataInt(OS, 302, -1, 0));
		assertTrue(cfg().contains("302,-1,3600"));
	}

	static String msg(String key) {
		return mautil.magetResourceMsg(key);
	}

	// one record in ThreadTimer's layout
	static String record(String time, String port, String model, int load) {
		// Every field after port and model is fixed except the load. The export below takes 230.0,
		// 229.0, 27.0, 25.0, 50.0, 50.1 and the load from this layout.
		return "2024/01/02," + time + "," + port + "," + model + ",1,230.0,999,999,229.0,999,999,27.0,50.0," + load
				+ ",25.0,50.1,999,999,999,999,999";
	}

	@Test
	public void dataLogFiltersPagesDeletesAndExports() throws Exception {
		File log = new File(home, "UPSDATA.CSV");
		// Key 102 names the data log file and key 105 the temporary file the dialog rewrites the
		// log through.
		mautil.masetData(OS, 102, -1, log.getPath(), -1, 0);
		mautil.masetData(OS, 105, -1, new File(home, "UPSPILOT.TMP").getPath(), -1, 0);
		// Two ports, COM1 at port 0 and USB at port 4, each with one UPS whose model and key 2212
		// string match the model fields of the records.
		mautil.masetData(OS, 2201, 2, "", -1, 0);
		String[] names = { "COM1", "USB" };
		int[] ports = { 0, 4 };
		String[] models = { "C1000", "C3000" };
		for (int i = 0; i < 2; i++) {
			mautil.masetData(OS, 2202, -1, names[i], i, 0);
			mautil.masetData(OS, 2209, ports[i], "", i, 0);
			mautil.masetData(OS, 2203, 1, "", ports[i], 0);
			mautil.masetUPSInfoData(OS, 502, -1, models[i], -1L, ports[i], 0, -1, 0);
			mautil.masetUPSInfoData(OS, 2212, -1, "S" + i, -1L, ports[i], 0, -1, 0);
			mautil.masetUPSInfoData(OS, 2204, 0, "", -1L, ports[i], 0, -1, 0);
			mautil.masetUPSInfoData(OS, 2205, 1, "", -1L, ports[i], 0, -1, 0);
		}
		List<String> lines = new ArrayList<String>();
		// 20 COM1 records, then 3 USB records: the first port's view pages as 15 and 5, and the
		// USB filter holds 3.
		for (int i = 0; i < 20; i++)
			lines.add(record(String.format("10:00:%02d", i), "COM1", "C1000_S0(0)", i));
		for (int i = 0; i < 3; i++)
			lines.add(record("11:00:0" + i, "USB", "C3000_S1(0)", i));
		Files.write(log.toPath(), lines);

		Dialog_DataLog dlg = new Dialog_DataLog(frame);
		assertEquals("1 - 15 of 20", dlg.jLabelRecordNo2.getText());
		// Unlike the event log, this view lists oldest first: page one starts at 10:00:00, page
		// two at 10:00:15.
		assertEquals("10:00:00", dlg.jLabel2_1.getText());
		dlg.jButtonNext.doClick();
		assertEquals("16 - 20 of 20", dlg.jLabelRecordNo2.getText());
		assertEquals("10:00:15", dlg.jLabel2_1.getText());

		dlg.jComboBoxPort.setSelectedIndex(1);
		assertEquals("1 - 3 of 3", dlg.jLabelRecordNo2.getText());
		assertEquals("11:00:00", dlg.jLabel2_1.getText());

		// mark the first USB record and delete it: the file is rewritten with a header line
		dlg.jCheckBox1.doClick();
		dlg.jButtonDelete.doClick();
		assertEquals("1 - 2 of 2", dlg.jLabelRecordNo2.getText());
		List<String> rewritten = Files.readAllLines(log.toPath());
		// The rewrite keeps the other 22 records plus one header line, 23 lines in all.
		assertEquals(23, rewritten.size());
		assertTrue(rewritten.get(0).startsWith("DATE,TIME,PORT,MODEL"));
		assertFalse(rewritten.contains(lines.get(20)));
		assertTrue(rewritten.contains(lines.get(21)));

		// protocol 1: input V, output V, battery V, temperature, input F, output F, load
		File export = new File(home, "export.CSV");
		// Exports the USB records of the C3000 UPS: one header line of resource strings and one
		// line for each of the 2 remaining records.
		dlg.exportData(export.getPath(), "USB", "C3000_S1(0)");
		List<String> out = Files.readAllLines(export.toPath());
		assertEquals(3, out.size());
		assertEquals(msg("DialogEventLogDate") + "," + msg("DialogEventLogTime") + "," + msg("DialogDataLogIN_V") + ","
				+ msg("DialogDataLogOUT_V") + "," + msg("DialogDataLogBATT_V") + "(+)," + msg("DialogDataLogTEMP") + ","
				+ msg("DialogDataLogIN_F") + "," + msg("DialogDataLogOUT_F") + "," + msg("DialogDataLogLOAD"), out.get(0));
		assertEquals("2024/01/02,11:00:01,230.0,229.0,27.0,25.0,50.0,50.1,1", out.get(1));

		// the temp file cannot be written (a folder at its path): delete and purge leave the log as it is
		assertTrue(new File(home, "UPSPILOT.TMP").mkdir());
		dlg.jCheckBox1.doClick();
		dlg.jButtonDelete.doClick();
		// The marked record leaves the view, while the file stays as it was after the first
		// rewrite.
		assertEquals("1 - 1 of 1", dlg.jLabelRecordNo2.getText());
		assertEquals(rewritten, Files.readAllLines(log.toPath()));
		dlg.jCheckBox1.doClick();
		dlg.jButtonDelete.doClick();
		assertEquals("0 - 0 of 0", dlg.jLabelRecordNo2.getText());
		assertEquals(rewritten, Files.readAllLines(log.toPath()));
		dlg.jComboBoxPort.setSelectedIndex(0);
		// Purging the COM1 view also leaves the file unchanged while the temporary path is a
		// folder.
		dlg.jButtonPurge.doClick();
		assertEquals(rewritten, Files.readAllLines(log.toPath()));
		dlg.cancel();
	}

	@Test
	public void dataLogSortsWhenFirstPortHasNoUPS() throws Exception {
		File log = new File(home, "UPSDATA.CSV");
		mautil.masetData(OS, 102, -1, log.getPath(), -1, 0);
		mautil.masetData(OS, 2201, 1, "", -1, 0);
		mautil.masetData(OS, 2202, -1, "COM1", 0, 0);
		mautil.masetData(OS, 2209, 0, "", 0, 0);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < 3; i++)
			lines.add(record("10:00:0" + i, "COM1", "C1000_S0(0)", i));
		Files.write(log.toPath(), lines);
		// no port with a UPS chosen yet in this manager
		Dialog_DataLog.selPort = null;
		Dialog_DataLog dlg = new Dialog_DataLog(frame);
		// Sorting by time puts the newest record, 10:00:02, first.
		dlg.jButtonTime.doClick();
		assertEquals("1 - 3 of 3", dlg.jLabelRecordNo2.getText());
		assertEquals("10:00:02", dlg.jLabel2_1.getText());
		dlg.cancel();
	}

	@Test
	public void eventPopupOffForUntickedEvents() throws Exception {
		Dialog_EventSetting1 dlg = new Dialog_EventSetting1(new JDialog(frame));
		// unset means pop up
		for (int i = 0; i < Dialog_EventSetting1.EVENTS.length; i++)
			assertTrue(dlg.jCheckBoxEvent[i].isSelected());
		// binarySearch needs EVENTS sorted; it finds the index of event 16's checkbox.
		int ac = java.util.Arrays.binarySearch(Dialog_EventSetting1.EVENTS, 16);
		dlg.jCheckBoxEvent[ac].setSelected(false);
		dlg.jButtonOK.doClick();
		// An unticked event stores 0 under key 4201 with the event number as index; a ticked one
		// stores 1.
		assertEquals(0, mautil.magetDataInt(OS, 4201, 16, 0));
		assertEquals(1, mautil.magetDataInt(OS, 4201, 1, 0));
		assertTrue(cfg().contains("4201,16,0"));

		// the monitor logs both events but offers only the ticked one to the popup
		mautil.masetData(OS, 103, -1, new File(home, "UPSEVENT.CSV").getPath(), -1, 0);
		// Key 154 holds the text offered to the popup: event 16 leaves it empty, and event 1 sets
		// it to the EVENT_1 resource text.
		util.cclwriteLastEvent(16, -1, -1);
		assertEquals("", mautil.magetDataString(OS, 154, -1, 0));
		util.cclwriteLastEvent(1, -1, -1);
		assertEquals(mautil.getResourceMsg("EVENT_1"), mautil.magetDataString(OS, 154, -1, 0));
	}

	// the visible option pane dialog, or null
	static JDialog findOptionPane() {
		// A message box is known by a JOptionPane as the first component of a showing JDialog's
		// content pane.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				return (JDialog) w;
		}
		return null;
	}

	@Test
	public void loginRefusesWrongPassword() throws Exception {
		mautil.masetData(OS, 1304, -1, "secret", -1, 0);
		Dialog_Root dlg = new Dialog_Root(frame);
		dlg.jPasswordField1.setText("wrong");
		// apply_ok runs on its own thread because the error box blocks until it is closed. The
		// loop below waits up to 10 s (100 × 100 ms) for that box.
		Thread ok = new Thread(dlg::apply_ok);
		ok.start();
		JDialog box = null;
		for (int i = 0; i < 100 && box == null; i++) {
			Thread.sleep(100);
			box = findOptionPane();
		}
		final JDialog shown = box;
		String message = String.valueOf(((JOptionPane) shown.getContentPane().getComponent(0)).getMessage());
		// Closing the box on the event thread lets apply_ok return, so join can end.
		SwingUtilities.invokeAndWait(shown::dispose);
		ok.join(10000);
		assertTrue(message.startsWith(mautil.magetResourceMsg("DialogRoot_ErrorPassword")));
		assertFalse(Manager2.administrator);

		dlg = new Dialog_Root(frame);
		dlg.jPasswordField1.setText("secret");
		// The right password turns administrator mode on and adds the administrator suffix to the
		// frame title.
		dlg.jButtonOK.doClick();
		assertTrue(Manager2.administrator);
		assertTrue(frame.getTitle().endsWith("(" + mautil.getResourceMsg("Title_Administrator") + ")"));
	}

	@Test
	public void renameSavesNameAndModel() throws Exception {
		// Protocol 2, port 4 and UPS 0 pick the UPS that the rename dialog edits.
		Manager2.Protocol = 2;
		Manager2.selPortIndex = 4;
		Manager2.selUPSIndex = 0;
		mautil.masetUPSInfoData(OS, 502, -1, "C1000", -1L, 4, 0, -1, 0);
		Dialog_Rename dlg = new Dialog_Rename(frame);
		assertFalse(dlg.jTextFieldRename.isEditable());
		// The name field becomes editable only after the rename checkbox is ticked.
		dlg.jCheckBoxRename.doClick();
		assertTrue(dlg.jTextFieldRename.isEditable());
		dlg.jTextFieldRename.setText("Server room");
		dlg.jComboBoxModel.setSelectedItem("C1500");
		dlg.jButtonOK.doClick();
		// OK stores flag 1 under key 510, the name under 511 and the model under 502. For model
		// C1500 it also writes 480 under key 808.
		assertEquals(1, mautil.magetUPSInfoInt(OS, 510, 4, 0, -1, 0));
		assertEquals("Server room", mautil.magetUPSInfoString(OS, 511, 4, 0, -1, 0));
		assertEquals("C1500", mautil.magetUPSInfoString(OS, 502, 4, 0, -1, 0));
		assertEquals(480, mautil.magetUPSInfoInt(OS, 808, 4, 0, -1, 0));
		assertTrue(cfg().contains("511,4/0/-1,Server room"));
	}
}
