package manager2;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import sclass.SPreferenceClass;

import upsshare.sutil;

/**
 * Event log viewer. The file of getFilename() holds one event a line,
 * "date,time,port,model,event id,text", newest last; when isNeedEncoded() each line is Base64
 * of that text (UTF-8). Shown newest first, PAGE rows a page; marked rows are deleted by the
 * administrator (the file is rewritten); Export writes the shown log to a file the user picks.
 * In a LAN/WAN view the UPS event log is read from the viewed agent and cannot be deleted.
 */
public class Dialog_EventLog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Rows a page; showPage, getRowCount and the paging buttons all step by it.
	 */
	static final int PAGE = 15;

	// records newest first, each the six fields of a line
	List<String[]> records = new ArrayList<String[]>();
	/**
	 * One flag per record at the same index; both lists always grow and shrink together.
	 */
	List<Boolean> deleteFlag = new ArrayList<Boolean>();
	// index of the first record on the page
	int start = 0;

	XYLayout xYLayout1 = new XYLayout();
	JPanel jPanel1 = new JPanel();
	JLabel jLabelRecordNo = new JLabel();
	JLabel jLabelRecordNo2 = new JLabel();
	EventTableModel tableModel = new EventTableModel();
	JTable jTable1 = new JTable(tableModel);
	JButton jButtonHome = new JButton();
	JButton jButtonPrev = new JButton();
	JButton jButtonNext = new JButton();
	JButton jButtonEnd = new JButton();
	JButton jButtonDelete = new JButton();
	JButton jButtonExport = new JButton();
	JButton jButtonClose = new JButton();

	public Dialog_EventLog(Frame frame) {
		this((Window) frame);
	}

	public Dialog_EventLog(Dialog dialog) {
		this((Window) dialog);
	}

	Dialog_EventLog(Window owner) {
		super(owner);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when jbInit throws, so the log is still read and the first page shown.
		init();
	}

	/** The event log file: UPSEVENT.CSV (key 103). */
	protected String getFilename() {
		return mautil.magetDataString(Manager2.osName, 103, -1, 0);
	}

	protected void setHelper() {
		new Helper().enableHelpKey(this.getRootPane(), "Eventlog_htm");
	}

	protected void setDialogTitle() {
		setTitle(mautil.magetResourceMsg("DialogEventLog"));
	}

	protected String getDefaultExportFilename() {
		return "UPSEVENT-" + sutil.getDateString(System.currentTimeMillis()) + ".CSV";
	}

	/** true: every line of the file is Base64 of the event text. */
	protected boolean isNeedEncoded() {
		return false;
	}

	private void jbInit() throws Exception {
		jPanel1.setLayout(xYLayout1);
		xYLayout1.setWidth(640);
		xYLayout1.setHeight(400);
		initButton(jButtonHome, 'H');
		initButton(jButtonPrev, 'R');
		initButton(jButtonNext, 'N');
		initButton(jButtonEnd, 'E');
		initButton(jButtonDelete, 'D');
		initButton(jButtonExport, 'X');
		initButton(jButtonClose, 'C');
		jButtonClose.addActionListener(new Dialog_EventLog_jButtonClose_actionAdapter(this));
		jTable1.getTableHeader().setReorderingAllowed(false);
		jTable1.getColumnModel().getColumn(0).setPreferredWidth(90);
		jTable1.getColumnModel().getColumn(5).setPreferredWidth(200);

		jPanel1.add(jLabelRecordNo, new XYConstraints(10, 8, -1, -1));
		jPanel1.add(jLabelRecordNo2, new XYConstraints(100, 8, 200, -1));
		jPanel1.add(new JScrollPane(jTable1), new XYConstraints(10, 30, 620, 290));
		jPanel1.add(jButtonHome, new XYConstraints(10, 330, 90, 25));
		jPanel1.add(jButtonPrev, new XYConstraints(105, 330, 90, 25));
		jPanel1.add(jButtonNext, new XYConstraints(200, 330, 90, 25));
		jPanel1.add(jButtonEnd, new XYConstraints(295, 330, 90, 25));
		jPanel1.add(jButtonDelete, new XYConstraints(10, 365, 90, 25));
		jPanel1.add(jButtonExport, new XYConstraints(105, 365, 90, 25));
		jPanel1.add(jButtonClose, new XYConstraints(540, 365, 90, 25));
		getContentPane().add(jPanel1);
	}

	private void initButton(JButton button, char mnemonic) {
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setMnemonic(mnemonic);
		// Close has its own adapter
		if (button != jButtonClose)
			button.addActionListener(this);
	}

	private void init() {
		setDialogTitle();
		setHelper();
		jLabelRecordNo.setText(mautil.magetResourceMsg("DialogRecordNo"));
		jButtonHome.setText(mautil.magetResourceMsg("DialogHome"));
		jButtonPrev.setText(mautil.magetResourceMsg("DialogPrev"));
		jButtonNext.setText(mautil.magetResourceMsg("DialogNext"));
		jButtonEnd.setText(mautil.magetResourceMsg("DialogEnd"));
		jButtonDelete.setText(mautil.magetResourceMsg("DialogEventLogDelete"));
		jButtonExport.setText(mautil.getResourceMsg("Export"));
		jButtonClose.setText(mautil.magetResourceMsg("DialogEventLogClose"));
		for (int i = 0; i < tableModel.getColumnCount(); i++)
			jTable1.getColumnModel().getColumn(i).setHeaderValue(tableModel.getColumnName(i));
		readFile();
		showPage(0);
		pack();
		setResizable(false);
	}

	// the UPS event log of a LAN/WAN view is the viewed agent's
	boolean isRemote() {
		// Only this class itself: a subclass with its own getFilename always reads its local file,
		// even in a LAN/WAN view.
		return getClass() == Dialog_EventLog.class && (Manager2.ViewBuffer == 1 || Manager2.ViewBuffer == 2);
	}

	/** Loads the file newest first; lines that are not six fields (or not Base64 when encoded) are left out. */
	void readFile() {
		// Cleared first so a second read does not append to the first.
		records.clear();
		deleteFlag.clear();
		try {
			// The remote log comes from the viewed agent; a local file is read as UTF-8, and a
			// missing file ends in the empty catch.
			List<String> lines = isRemote() ? masnmputil.magetRemoteEventLog()
					: Files.readAllLines(Paths.get(getFilename()), StandardCharsets.UTF_8);
			for (String line : lines) {
				if (isNeedEncoded())
					line = decode(line);
				// Limit 6 keeps any commas of the text in the last field; a line of fewer than six
				// fields, or a null from decode, is dropped.
				String[] f = line == null ? null : line.split(",", 6);
				if (f != null && f.length == 6) {
					records.add(f);
					deleteFlag.add(Boolean.FALSE);
				}
			}
		} catch (Exception e) {
			// no file yet: an empty log
		}
		// The file is oldest first. Only records is reversed: every flag is still FALSE, so their
		// order does not matter.
		Collections.reverse(records);
	}

	/**
	 * The line is trimmed first, so spaces and line ends around it are ignored; null when it is
	 * not Base64, and readFile then drops the line.
	 */
	static String decode(String line) {
		try {
			return new String(Base64.getDecoder().decode(line.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Reverse of decode: the UTF-8 bytes of the line as one Base64 string, with no line breaks.
	 */
	static String encode(String line) {
		return Base64.getEncoder().encodeToString(line.getBytes(StandardCharsets.UTF_8));
	}

	/** Shows the page starting at record first (at most the last page) and updates the buttons. */
	void showPage(int first) {
		int count = records.size();
		// Clamped to the start of the last page: 31 records give (30 / 15) * 15 = 30, 30 records
		// give 15, and 0 records give 0, since -1 / 15 is 0 in Java.
		start = Math.max(0, Math.min(first, (count - 1) / PAGE * PAGE));
		int end = Math.min(start + PAGE, count);
		// One-based and inclusive, e.g. "16 - 30 of 31".
		jLabelRecordNo2.setText(count == 0 ? "0 - 0 of 0" : (start + 1) + " - " + end + " of " + count);
		jButtonHome.setEnabled(start > 0);
		jButtonPrev.setEnabled(start > 0);
		jButtonNext.setEnabled(end < count);
		jButtonEnd.setEnabled(end < count);
		// Deleting rewrites the local file, so it is offered only to the administrator and never
		// for a remote log.
		jButtonDelete.setEnabled(Manager2.administrator && count > 0 && !isRemote());
		jButtonExport.setEnabled(count > 0);
		tableModel.fireTableDataChanged();
	}

	/**
	 * Any start may be passed, since showPage clamps it: End passes records.size(), and Prev on
	 * the first page ends at 0.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == jButtonHome)
			showPage(0);
		else if (source == jButtonPrev)
			showPage(start - PAGE);
		else if (source == jButtonNext)
			showPage(start + PAGE);
		else if (source == jButtonEnd)
			showPage(records.size());
		else if (source == jButtonDelete)
			jButtonDelete_actionPerformed(e);
		else if (source == jButtonExport)
			jButtonExport_actionPerformed(e);
	}

	/** Drops the marked records and rewrites the file (oldest first, encoded when needed). */
	void jButtonDelete_actionPerformed(ActionEvent e) {
		// Nothing marked: the file is left untouched.
		if (!deleteFlag.contains(Boolean.TRUE))
			return;
		// From the end, so removing index i does not move the indexes still to visit.
		for (int i = records.size() - 1; i >= 0; i--) {
			if (deleteFlag.get(i)) {
				records.remove(i);
				deleteFlag.remove(i);
			}
		}
		List<String> lines = new ArrayList<String>();
		// Backwards again, so the file is written oldest first, the order readFile expects.
		for (int i = records.size() - 1; i >= 0; i--) {
			String line = String.join(",", records.get(i));
			lines.add(isNeedEncoded() ? encode(line) : line);
		}
		try {
			Files.write(Paths.get(getFilename()), lines, StandardCharsets.UTF_8);
		} catch (Exception ex) {
		}
		// The shown page may be gone now; showPage moves start back to the new last page.
		showPage(start);
	}

	/** Writes a title line and the records as shown (plain text) to a file the user picks. */
	void jButtonExport_actionPerformed(ActionEvent e) {
		FileDialog chooser = new FileDialog(this, mautil.getResourceMsg("DialogFileDialog"), FileDialog.SAVE);
		chooser.setFile(getDefaultExportFilename());
		chooser.setVisible(true);
		// Both are null when the user cancels the file dialog.
		if (chooser.getDirectory() == null || chooser.getFile() == null)
			return;
		String fileName = new File(chooser.getDirectory(), chooser.getFile()).getPath();
		// A name already ending in .csv, in any case, is kept; otherwise ".CSV" is added, so "log"
		// becomes "log.CSV".
		if (!fileName.toLowerCase().endsWith(".csv"))
			fileName = fileName + ".CSV";
		List<String> lines = new ArrayList<String>();
		// Title in record order: date, time, port, model, the literal ID for the unshown id field,
		// then the text.
		lines.add(tableModel.getColumnName(1) + "," + tableModel.getColumnName(2) + "," + tableModel.getColumnName(3)
				+ "," + tableModel.getColumnName(4) + ",ID," + tableModel.getColumnName(5));
		// Newest first, as shown, and never encoded, whatever isNeedEncoded returns.
		for (String[] f : records)
			lines.add(String.join(",", f));
		try {
			// Written in the charset of the selected language, not in UTF-8 like the log itself.
			Files.write(Paths.get(fileName), lines, Charset.forName(SPreferenceClass.charset[Manager2.Language]));
		} catch (Exception ex) {
		}
	}

	void jButtonClose_actionPerformed(ActionEvent e) {
		cancel();
	}

	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			cancel();
		super.processWindowEvent(e);
	}

	void cancel() {
		dispose();
	}

	/** The rows of the page: a delete mark, then date, time, port, model and text. */
	class EventTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		final String[] keys = { "DialogEventLogDelete2", "DialogEventLogDate", "DialogEventLogTime",
				"Dialog_DataLog_Port", "MainLayout5Model", "DialogEventLogEvent" };

		public int getRowCount() {
			// Fewer than PAGE on the last page: 31 records from start 30 give 1 row. Never
			// negative.
			return Math.max(0, Math.min(PAGE, records.size() - start));
		}

		public int getColumnCount() {
			return keys.length;
		}

		public String getColumnName(int col) {
			return mautil.magetResourceMsg(keys[col]);
		}

		/**
		 * Boolean makes JTable show column 0 as a check box.
		 */
		public Class<?> getColumnClass(int col) {
			return col == 0 ? Boolean.class : String.class;
		}

		public boolean isCellEditable(int row, int col) {
			return col == 0;
		}

		/**
		 * row counts from the top of the page; start + row indexes records and deleteFlag.
		 */
		public Object getValueAt(int row, int col) {
			if (col == 0)
				return deleteFlag.get(start + row);
			// field 4 is the event id, not shown
			return records.get(start + row)[col == 5 ? 5 : col - 1];
		}

		public void setValueAt(Object value, int row, int col) {
			// Only column 0 is editable, so value is always the check box's Boolean.
			deleteFlag.set(start + row, (Boolean) value);
		}
	}
}

class Dialog_EventLog_jButtonClose_actionAdapter implements ActionListener {
	Dialog_EventLog adaptee;

	Dialog_EventLog_jButtonClose_actionAdapter(Dialog_EventLog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonClose_actionPerformed(e);
	}
}
