package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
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

	static class FileLog extends Dialog_EventLog {
		FileLog(Frame f) {
			super(f);
		}

		protected String getFilename() {
			return file.toString();
		}
	}

	static class EncodedLog extends FileLog {
		EncodedLog(Frame f) {
			super(f);
		}

		protected boolean isNeedEncoded() {
			return true;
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
		assertEquals("16 - 18 of 18", dlg.jLabelRecordNo2.getText());
		dlg.dispose();
	}

	@Test
	public void decodesBase64LinesAndKeepsThemEncoded() throws Exception {
		String older = enc("2024/02/03,04:05:06,192.0.2.1,CARD,16,AC (utility) power failure");
		String newer = enc("2024/02/03,04:06:00,192.0.2.1,CARD,17,AC (utility) power restored");
		Files.write(file, Arrays.asList(older, "not base64 !", newer));
		EncodedLog dlg = new EncodedLog(frame);

		assertEquals("1 - 2 of 2", dlg.jLabelRecordNo2.getText());
		assertEquals("192.0.2.1", dlg.tableModel.getValueAt(0, 3));
		assertEquals("AC (utility) power restored", dlg.tableModel.getValueAt(0, 5));
		dlg.tableModel.setValueAt(Boolean.TRUE, 0, 0);
		dlg.jButtonDelete.doClick();
		assertEquals(Arrays.asList(older), Files.readAllLines(file));
		dlg.dispose();
	}

	static String enc(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
