/*
 * Checks Dialog_EventLog against a real CSV file in a temporary folder. The dialog reads the 20
 * lines newest first into pages of 15, and deleting ticked rows rewrites the file without them.
 * The test is skipped on a headless machine because the dialog needs a display.
 */
package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Dialog_EventLogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// read by getFilename() during the constructor, so static
	static Path file;
	Frame frame;

	/**
	 * Only getFilename is overridden, so the dialog's whole read, page and delete path runs
	 * unchanged on the temporary file.
	 */
	static class FileLog extends Dialog_EventLog {
		FileLog(Frame f) {
			super(f);
		}

		protected String getFilename() {
			return file.toString();
		}
	}

	@Before
	public void setUp() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		file = tmp.newFile("UPSEVENT.CSV").toPath();
		Manager2.administrator = true;
		frame = new Frame();
	}

	@After
	public void tearDown() {
		if (frame != null)
			frame.dispose();
	}

	@Test
	public void readsNewestFirstPagesAndDeletesMarked() throws Exception {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < 20; i++)
			lines.add("2024/01/01,10:00:" + (10 + i) + ",COM1,C1000(1),16,AC fail, line " + i);
		Files.write(file, lines);
		FileLog dlg = new FileLog(frame);

		assertEquals("1 - 15 of 20", dlg.jLabelRecordNo2.getText());
		assertEquals("10:00:29", dlg.tableModel.getValueAt(0, 2));
		// the text keeps its comma
		assertEquals("AC fail, line 19", dlg.tableModel.getValueAt(0, 5));
		dlg.jButtonNext.doClick();
		assertEquals("16 - 20 of 20", dlg.jLabelRecordNo2.getText());
		assertEquals(5, dlg.tableModel.getRowCount());
		assertFalse(dlg.jButtonNext.isEnabled());

		// rows 0 and 4 of the last page are lines 4 and 0
		dlg.tableModel.setValueAt(Boolean.TRUE, 0, 0);
		dlg.tableModel.setValueAt(Boolean.TRUE, 4, 0);
		dlg.jButtonDelete.doClick();

		List<String> left = new ArrayList<String>(lines.subList(1, 4));
		left.addAll(lines.subList(5, 20));
		assertEquals(left, Files.readAllLines(file));
		// The dialog stays on its last page, now rows 16 to 18.
		assertEquals("16 - 18 of 18", dlg.jLabelRecordNo2.getText());
		dlg.dispose();
	}
}
