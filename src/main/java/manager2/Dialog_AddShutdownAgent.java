/*
 * Builds or edits one remote shutdown task group: a list of agent host entries plus the UPS rows
 * the user checks, each row with its own shutdown condition. The constructor fills the UPS table,
 * either from local data queries (viewBuffer 0) or from a RemoteAgent's ports, and in edit mode it
 * preloads agents and tasks from the settings dialog's rsManager. The form under the table shows
 * one row's condition at a time. Changing rows first saves the form into the previous row's task
 * through initTask, then loads the new row through setCondition. OK saves the selected row,
 * gathers the checked rows' tasks and the agent list, and hands a new RemoteShutdownTaskGroup to
 * rsManager.
 */
package manager2;

import beans.AgentManager;
import beans.Device;
import beans.Port;
import beans.RemoteAgent;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import remoteShut.RemoteShutdownCondition;
import remoteShut.RemoteShutdownTask;
import remoteShut.RemoteShutdownTaskGroup;

import sclass.SVersionClass;

import upsshare.sutil;

public class Dialog_AddShutdownAgent
	extends JDialog implements ActionListener {

	XYLayout xYLayout1 = new XYLayout();
	JPanel jPanel1 = new JPanel();

	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();

	JRadioButton jRadioButtonOnBattery = new JRadioButton();
	JLabel jLabelAgentOffDelay2 = new JLabel();
	JLabel jLabelConditionGroup = new JLabel();

	JLabel jLabelDownAgentGroup = new JLabel();
	JRadioButton jRadioButtonUPSDown = new JRadioButton();
	JTextField jTextFieldAgentOffDelay = new JTextField();
	JPanel jPanel2 = new JPanel();
	XYLayout xYLayout2 = new XYLayout();
	TitledBorder titledBorder1;
	JButton jButtonAdd = new JButton();
	JButton jButtonDelete = new JButton();
	JList jListAgents = new JList();
	JScrollPane jListBoxAgents = new JScrollPane();

	JTextField jTextFieldAddShutdownIp = new JTextField();
	private JTable tableUPS = new JTable();
	private JScrollPane scrollUPS;
	private JComboBox comboBoxPowerByLoadSegment = new JComboBox();

	/**
	 * Column headers. createTable1 looks columns up by these strings, so the three entries must
	 * stay distinct.
	 */
	String[] names1 = {"~", mautil.magetResourceMsg("AgentTable_ColumnName1"),
		mautil.
		magetResourceMsg("PortTable_ColumnName1")}; //model
	/**
	 * Table rows as {Boolean checked, StringBuffer port, StringBuffer UPS}. addTable1 grows the
	 * array by one row per call, and the table model reads this field on every access.
	 */
	Object[][] data1 = new Object[][] {

	};
	private JTextArea noteArea = new JTextArea();
	/**
	 * In edit mode, holds "model,port;" for each task of the edited group. updateUpsTable
	 * prechecks a row when its "ups,port" text occurs anywhere in this string.
	 */
	private String allUps = "";

	private Dialog_Settings settingsDialog;
	/**
	 * Maps port name to port index, filled by updateUpsTable and read by getIndex.
	 */
	private Map allPortMap       = new HashMap();
	/**
	 * One map per port index, from UPS display string to device index on that port. There are only
	 * five maps, so port indexes must fall within 0..4.
	 */
	private Map[] allUPSMap      = new HashMap[5];
	/**
	 * Row whose task the condition form currently edits. It is saved back through initTask before
	 * the form switches to another row.
	 */
	private int rowNO            = 0;
	/**
	 * portIndex and upsIndex are set by getIndex and then read by initTask (Device construction)
	 * and setLoadSegmentUI.
	 */
	private int portIndex        = 0;
	private int upsIndex         = 0;
	private boolean addOEdit     = false;
	/**
	 * -1 marks a new group; OK then asks rsManager for an index.
	 */
	private int groupIndex       = -1;
	int entryIndex               = 0;
	/**
	 * Backing array of the agent list model. Add and delete replace it with a new array rather
	 * than changing it in place.
	 */
	String[] sAgentList          = new String[0];
	/**
	 * Static, so the last added entry is shared by all instances of the dialog.
	 */
	static String agentIP        = "";
	int[] portIndexArray         = {0, 1, 2, 3, 4};
	/**
	 * Integer row index to RemoteShutdownTask. Rows are only ever appended, so a row index stays
	 * tied to the same UPS while the dialog is open.
	 */
	private HashMap taskMap      = new HashMap();
	/**
	 * 0 selects the local data query path in updateUpsTable; any other value selects the agent
	 * fetched from AgentManager.
	 */
	private int viewBuffer       = mautil.getDataBuffer();

	/**
	 * Order matters here. jbInit creates the table and list, the edit branch fills sAgentList and
	 * allUps, updateUpsTable then builds rows (prechecking from allUps), and only after that can
	 * tasks be matched to rows.
	 */
	public Dialog_AddShutdownAgent(Dialog parent, boolean edit,
								   Dialog_Settings settings, int index) {
		super(parent);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// All five per-port maps must exist before updateUpsTable puts into them.
		for (int i = 0; i < 5; i++) {
			allUPSMap[i] = new HashMap();
		}
		settingsDialog = settings;
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		this.setTitle(mautil.magetResourceMsg("Dialog_Settings_RemoteDownGroup"));
		this.jButtonOK.setText(mautil.magetResourceMsg("DialogOK"));
		this.jButtonCancel.setText(mautil.magetResourceMsg("DialogCancel"));
		this.jRadioButtonOnBattery.setText(mautil.magetResourceMsg("MainOnBattery"));
		this.jLabelAgentOffDelay2.setText(mautil.magetResourceMsg("DialogMin"));
		noteArea.setLineWrap(true);
		noteArea.setText(mautil.magetResourceMsg("AddShutdownAgentNot"));
		noteArea.setEditable(false);
		noteArea.setRequestFocusEnabled(false);
		comboBoxPowerByLoadSegment.addItem("Load Segment1");
		comboBoxPowerByLoadSegment.addItem("Load Segment2");
		tableUPS.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				tableUPS_mouseReleased(e);
			}
		});
		ButtonGroup conditionGroup = new ButtonGroup();
		conditionGroup.add(jRadioButtonUPSDown);
		conditionGroup.add(jRadioButtonOnBattery);
		jRadioButtonUPSDown.setSelected(true);

		// Edit mode loads the group's agents into the list and builds allUps, for example a task
		// on model "M1" via port "P1" adds "M1,P1;".
		if (edit && index != -1) {
			addOEdit = edit;
			groupIndex = index;
			RemoteShutdownTaskGroup taskGroup = settings.rsManager.getTaskGroup(
				index);
			updateTable(taskGroup);
			allUps = "";
			for (int k = 0; k < taskGroup.getTaskCount(); k++) {
				Device device = ( (RemoteShutdownTask) taskGroup.getTask(k)).
					getDevice();
				String model = sutil.formatModelString(device.getModel(),
					device.getSerial());
				this.allUps = this.allUps + model + "," + device.getPortName() + ";";
			}
			// The list model fires no change events, so updateUI is what makes the JList reread
			// sAgentList.
			this.jListAgents.updateUI();
		}
		this.jTextFieldAddShutdownIp.setText("");
		this.updateUpsTable();
		// Rows are matched to the group's tasks by the device display string, "UPS" + the
		// EVENT_UPSINPORT text + "port". A matched task is stored under its row, and the first
		// match becomes the selected row and rowNO, so the next row click saves the form into it.
		if (edit && index != -1) {
			RemoteShutdownTaskGroup taskGroup = settings.rsManager.getTaskGroup(
				index);
			boolean firstRow = true;
			for (int k = 0; k < this.tableUPS.getRowCount(); k++) {
				String column2 = ( (StringBuffer) this.tableUPS.getValueAt(k, 2)).
					toString();
				String column1 = ( (StringBuffer) this.tableUPS.getValueAt(k, 1)).
					toString();
				for (int j = 0; j < taskGroup.getTaskCount(); j++) {
					RemoteShutdownTask task = (RemoteShutdownTask) taskGroup.getTask(j);
					String deviceString = task.getDevice().toDisplayString();
					String toDeviceString = column2 + mautil.magetResourceMsg("EVENT_UPSINPORT") +
						column1;
					if (deviceString.equals(toDeviceString)) {
						this.addTaskByRow(k, task);
						if (firstRow == true) {
							this.rowNO = k;
							this.tableUPS.setRowSelectionInterval(k, k);
							firstRow = false;
						}
						this.setCondition();
					}
				}
			}
		}
		else {
			// A new group starts on the first row. With no stored task, setCondition shows the
			// defaults: UPS-down, 10 minutes, segment 0.
			if (this.tableUPS.getRowCount() > 0) {
				this.tableUPS.setRowSelectionInterval(0, 0);
				this.setCondition();
			}
		}
		// Layout sizes come from XYLayout's fixed width and height, and the dialog is then locked
		// at that size.
		pack();
		this.setResizable(false);
	}

	/**
	 * Places every component at absolute XYLayout coordinates. createTable1 and createList replace
	 * tableUPS and jListAgents, so they run before those fields are added to panels.
	 */
	private void jbInit() throws Exception {
		scrollUPS = createTable1();
		titledBorder1 = new TitledBorder(mautil.magetResourceMsg(
			"DialogShutdownParameter"));
		this.setTitle(mautil.magetResourceMsg("Dialog_Settings_RemoteDownGroup"));
		jRadioButtonUPSDown.setText(mautil.magetResourceMsg(
			"DialogSettingsBeShutdown"));
		jRadioButtonOnBattery.setText(mautil.magetResourceMsg("MainOnBattery"));
		jLabelDownAgentGroup.setText(mautil.
									 magetResourceMsg("RemoteDownTable_ColumnName2"));
		jLabelAgentOffDelay2.setText("min");
		// Initial delay text in minutes; setCondition later overwrites it with the selected row's
		// value.
		jTextFieldAgentOffDelay.setText(String.valueOf(10));
		jPanel1.setLayout(xYLayout1);
		xYLayout1.setHeight(275);
		xYLayout1.setWidth(685);
		jButtonOK.setText("OK");
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.setMargin(new Insets(2, 2, 2, 2));
		jButtonOK.setMnemonic('O');
		jButtonOK.addActionListener(new
			Dialog_AddShutdownAgent_jButtonOK_actionAdapter(this));
		jButtonCancel.addActionListener(this);
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
		jButtonCancel.setMnemonic('C');
		jButtonCancel.setText("Cancel");

		jButtonCancel.addActionListener(new
			Dialog_AddShutdownAgent_jButtonCancel_actionAdapter(this));

		jButtonAdd.setText(mautil.magetResourceMsg("DialogSpecialUser_Add"));
		jButtonAdd.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonAdd.setMargin(new Insets(2, 2, 2, 2));
		jButtonAdd.setMnemonic('A');
		jButtonAdd.addActionListener(new
									 Dialog_AddShutdownAgent_jButtonAdd_actionAdapter(this));
		jButtonDelete.setText(mautil.
							  magetResourceMsg("DialogSpecialUser_Delete"));
		jButtonDelete.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonDelete.setMargin(new Insets(2, 2, 2, 2));
		jButtonDelete.setMnemonic('R');
		jButtonDelete.addActionListener(new
			Dialog_AddShutdownAgent_jButtonDelete_actionAdapter(this));
		jPanel2.setLayout(xYLayout2);
		jPanel2.setBorder(titledBorder1);
		jListBoxAgents = createList();
		// Left panel holds the table and condition form; the right side holds the agent list,
		// entry field, Add/Delete and the note.
		getContentPane().add(jPanel1, null);
		jPanel1.add(jButtonCancel, new XYConstraints(330, 240, 80, 24));
		jPanel1.add(jButtonOK, new XYConstraints(220, 240, 80, 24));
		jPanel1.add(jPanel2, new XYConstraints(6, 0, 318, 230));
		jPanel2.add(scrollUPS, new XYConstraints(0, 10, 300, 130));
		jPanel2.add(jRadioButtonUPSDown, new XYConstraints(10, 148, 160, 23));
		jPanel2.add(comboBoxPowerByLoadSegment,
			new XYConstraints(170, 148, 130, 23));
		jPanel2.add(jRadioButtonOnBattery, new XYConstraints(10, 178, 160, 23));
		jPanel2.add(jTextFieldAgentOffDelay, new XYConstraints(170, 178, 40, 23));
		jPanel2.add(jLabelAgentOffDelay2, new XYConstraints(210, 178, 60, 23));
		jPanel1.add(noteArea, new XYConstraints(325, 170, 351, 57));
		jPanel1.add(jLabelDownAgentGroup, new XYConstraints(330, 10, 160, 23));
		jPanel1.add(jListBoxAgents, new XYConstraints(325, 30, 160, 130));
		jPanel1.add(jTextFieldAddShutdownIp, new XYConstraints(500, 30, 176, 22));
		jPanel1.add(jButtonAdd, new XYConstraints(596, 70, 80, 23));
		jPanel1.add(jButtonDelete, new XYConstraints(596, 100, 80, 23));

	}

	/**
	 * Closing the window disposes the dialog without saving anything to rsManager.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		}
		super.processWindowEvent(e);
	}

	/**
	 * Shared exit path for Cancel, window close and a successful OK.
	 */
	void cancel() {
		System.gc();
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButtonOK) {
			cancel();
		}
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		cancel();
	}

	/**
	 * Saves the selected row's form first, so edits not yet committed by a row change are
	 * included. If the delay is invalid, initTask warns and OK stops.
	 */
	void jButtonOK_actionPerformed(ActionEvent e) {
		String sIP = "";
		// With no row selected (for example an empty UPS table) there is no form to save; the
		// checks below then warn.
		if (this.tableUPS.getSelectedRow() >= 0) {
			this.rowNO = this.tableUPS.getSelectedRow();
			if (!this.initTask()) {
				return;
			}
		}
		String allUpsString = "";
		ArrayList taskList  = new ArrayList();
		int rows = this.tableUPS.getRowCount();
		// Only checked rows contribute, and each contributes the task stored for its row index in
		// taskMap.
		for (int k = 0; k < rows; k++) {
			if ( ( (Boolean) data1[k][0]).booleanValue() == true) {
				RemoteShutdownTask task = this.getTaskByRow(k);
				String model = sutil.formatModelString(task.getDevice().getModel(),
					task.getDevice().getSerial());
				allUpsString += model + "," + task.getDevice().getPortName() + ";";
				taskList.add(task);
			}
		}
		// Agents are joined by single spaces and trimmed, for example {"h1","h2"} gives "h1 h2".
		// updateTable splits on the same separator.
		for (int i = 0; i < sAgentList.length; i++) {
			sIP += sAgentList[i] + " ";
		}
		sIP = sIP.trim();
		// Both an empty agent list and a set with no checked UPS block saving, each with its own
		// warning.
		if (sIP.equals("")) {
			String warning
				= mautil.magetResourceMsg("RemoteDownTable_ColumnName2") +
				mautil.magetResourceMsg("DialogSettingsBeBlankWarn");

			JOptionPane.showMessageDialog(this,
				warning, SVersionClass.getProductName(),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (allUpsString.equals("")) {
			JOptionPane.showMessageDialog(this,
										  mautil.magetResourceMsg("Warn_UPSListEmpty"),
										  SVersionClass.getProductName(),
										  JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Edit mode reuses the group's index; a new group takes the next index from rsManager.
		if (this.groupIndex < 0) {
			this.groupIndex = settingsDialog.rsManager.getGroupIndex();
		}
		RemoteShutdownTaskGroup group =
			new RemoteShutdownTaskGroup(groupIndex, taskList);
		group.addAgents(sIP);
		settingsDialog.rsManager.addTaskGroup(group);
		this.cancel();
	}

	/**
	 * Accepts the entry only if sutil.validHostName passes it, rejects an exact duplicate of an
	 * existing entry, then appends it by copying into an array one slot longer.
	 */
	void jButtonAdd_actionPerformed(ActionEvent e) {
		String entry = jTextFieldAddShutdownIp.getText();
		if (sutil.validHostName(entry)) {
			agentIP = entry;
		}
		else {
			JOptionPane.showMessageDialog(this,
										  mautil.magetResourceMsg("Warning_IPInvalid")
										  , SVersionClass.getProductName(),
										  JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (agentIP.equals(""))
			return;
		for (int i = 0; i < sAgentList.length; i++) {
			if (agentIP.equals(sAgentList[i])) {
				String warning
					= mautil.magetResourceMsg("DialogSettingsAgentExistWarn");
				JOptionPane.showMessageDialog(this,
											  warning, SVersionClass.getProductName(),
											  JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		String[] sTempList = new String[sAgentList.length + 1];
		int i;
		for (i = 0; i < sAgentList.length; i++)
			sTempList[i] = sAgentList[i];
		sTempList[i] = agentIP;
		sAgentList = sTempList;
		jListAgents.updateUI();
		jTextFieldAddShutdownIp.setText("");
	}

	/**
	 * Removes the selected entry by copying around it, for example length 3 with index 1 selected
	 * keeps entries 0 and 2. With no selection it does nothing.
	 */
	void jButtonDelete_actionPerformed(ActionEvent e) {
		String[] sTempList = {
			""};
		int selected = jListAgents.getSelectedIndex();
		if ( (selected >= 0) && (selected < sAgentList.length)) {
			sTempList = new String[sAgentList.length - 1];
			int i;
			for (i = 0; i < selected; i++)
				sTempList[i] = sAgentList[i];
			for (i = selected + 1; i < sAgentList.length; i++)
				sTempList[i - 1] = sAgentList[i];
			sAgentList = sTempList;
			jListAgents.updateUI();
		}
	}

	/**
	 * The anonymous model reads the sAgentList field on every call, so replacing that array takes
	 * effect once updateUI is called.
	 */
	public JScrollPane createList() {
		ListModel dataModel = new AbstractListModel() {
			public int getSize() {
				return sAgentList.length;
			}

			public Object getElementAt(int index) {
				return sAgentList[index];
			}
		};

		jListAgents = new JList(dataModel);
		jListAgents.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jListAgents.setAutoscrolls(true);
		return new JScrollPane(jListAgents);
	}

	/**
	 * Appends the group's space-separated agent entries after any existing ones; i keeps running
	 * past the old length while j walks the new entries from 0.
	 */
	void updateTable(RemoteShutdownTaskGroup taskGroup) {
		int i = 0;
		String sIP = taskGroup.getAgentsString();
		String[] agents = sutil.splitString(sIP, " "); // entries may be host names, not only IPs
		String[] sTempList = new String[sAgentList.length + agents.length];
		for (i = 0; i < sAgentList.length; i++)
			sTempList[i] = sAgentList[i];
		for (int j = 0; i < sTempList.length; i++, j++) {
			sTempList[i] = agents[j];
		}
		sAgentList = sTempList;
	}

	/**
	 * Only column 0 is editable, shown as a Boolean checkbox; the port and UPS columns are
	 * read-only text.
	 */
	public JScrollPane createTable1() {
		TableModel dataModel2 = new AbstractTableModel() {
			public int getColumnCount() {
				return names1.length;
			}

			public int getRowCount() {
				return data1.length;
			}

			public Object getValueAt(int row, int col) {
				return data1[row][col];
			}

			public String getColumnName(int column) {
				return names1[column];
			}

			public Class getColumnClass(int c) {
				if (c == 0) {
					return Boolean.class;
				}
				else {
					return String.class;
				}
			}

			public boolean isCellEditable(int row, int col) {
				boolean editable = false;
				if (col == 0) {
					editable = true;
				}
				return editable;
			}
		};
		tableUPS = new JTable(dataModel2);
		tableUPS.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// getColumn matches on header value, which is why these lookups use the same strings as
		// names1. The preferred widths total 280, inside the 300-wide scroll pane.
		TableColumn selectColumn = tableUPS.getColumn("~");
		selectColumn.setPreferredWidth(20);
		TableColumn portColumn = tableUPS.getColumn(mautil.
			magetResourceMsg("AgentTable_ColumnName1"));
		portColumn.setPreferredWidth(50);
		TableColumn upsColumn = tableUPS.getColumn(mautil.magetResourceMsg(
			"PortTable_ColumnName1"));
		upsColumn.setPreferredWidth(210);
		tableUPS.setShowHorizontalLines(false);
		tableUPS.setShowVerticalLines(false);
		tableUPS.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableUPS.setRowHeight(20);
		// A zero-height header replaces the default one, so the columns show no titles.
		JTableHeader emptyHeader = new JTableHeader();
		emptyHeader.setSize(this.tableUPS.getWidth(), 0);
		this.tableUPS.setTableHeader(emptyHeader);
		this.tableUPS.setBackground(this.getBackground());

		scrollUPS = new JScrollPane(tableUPS);
		return scrollUPS;
	}

	/**
	 * When the click leaves rowNO, the form is first saved into rowNO's task. If that fails,
	 * initTask has already reselected rowNO and the click is ignored.
	 */
	final void tableUPS_mouseReleased(MouseEvent e) {
		if (rowNO != this.tableUPS.getSelectedRow()) {
			if (!this.initTask()) {
				return;
			}
		}
		int row = tableUPS.getSelectedRow();
		if (row < 0 || row >= data1.length) {
			return;
		}
		// A release on column 0 toggles the row's check directly in data1, then resizes and
		// repaints the table so the new value shows.
		if (tableUPS.getSelectedColumn() == 0) {
			if ( ( (Boolean) data1[row][0]).booleanValue()) {
				data1[row][0] = new Boolean(false);
			}
			else {
				data1[row][0] = new Boolean(true);
			}
			tableUPS.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			tableUPS.sizeColumnsToFit(true);
			tableUPS.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableUPS.repaint();

		}
		// The clicked row becomes the edited row, and its stored condition (or the defaults) is
		// loaded into the form.
		rowNO = row;
		tableUPS.setRowSelectionInterval(rowNO, rowNO);
		this.setCondition();
	}

	/**
	 * Writes the form into the task for rowNO, creating and registering one if the row has none
	 * yet. It returns false, after a warning, when the delay is not a whole number of minutes in
	 * 0..1440.
	 */
	private boolean initTask() {
		// Refreshes portIndex and upsIndex for rowNO; both are used for the Device below.
		getIndex(rowNO);
		RemoteShutdownTask task = this.getTaskByRow(rowNO);
		boolean newInit = false;
		if (task == null) {
			task = new RemoteShutdownTask();
			newInit = true;
		}
		String warning;
		int delay = 0;
		warning = "";
		String sDelay = jTextFieldAgentOffDelay.getText().trim();
		try {
			delay = Integer.parseInt(sDelay);
		}
		catch (NumberFormatException nfe) {
			delay = 0;
			warning = jRadioButtonOnBattery.getText();
			warning += mautil.magetResourceMsg("Warn_OutRange1");
			warning += "(0";
			warning += " ~ ";
			warning += String.valueOf(1440);
			warning += jLabelAgentOffDelay2.getText();
			warning += ").";
			JOptionPane.showMessageDialog(this, warning,
										  SVersionClass.getProductName(),
										  JOptionPane.WARNING_MESSAGE);
			this.tableUPS.setRowSelectionInterval(rowNO, rowNO);
			return false;
		}
		// Minutes become seconds before the range check, for example "10" gives 600, and "1441"
		// gives 86460, which exceeds 86400 and is rejected.
		delay = delay * 60;
		if ( (delay > 1440 * 60) || (delay < 0)) {
			warning = jRadioButtonOnBattery.getText();
			warning += mautil.magetResourceMsg("Warn_OutRange1");
			warning += "(0";
			warning += " ~ ";
			warning += String.valueOf(1440);
			warning += jLabelAgentOffDelay2.getText();
			warning += ").";
			JOptionPane.showMessageDialog(this,
										  warning, SVersionClass.getProductName(),
										  JOptionPane.WARNING_MESSAGE);
			this.tableUPS.setRowSelectionInterval(rowNO, rowNO);
			return false;
		}
		RemoteShutdownCondition condition = new RemoteShutdownCondition();
        // Flag 0 comes from the UPS-down radio and 1 from on-battery; setConditionText maps them
        // back the same way.
        if (jRadioButtonUPSDown.isSelected()) {
            condition.setShutdownFlag(0);
        }
        else {
            condition.setShutdownFlag(1);
        }
        // The load segment is recorded only while setLoadSegmentUI has left the combo visible for
        // this row's UPS.
        if (this.comboBoxPowerByLoadSegment.isVisible()) {
            condition.setSupportLoadSegment(true);
            condition.setLoadSegment(this.comboBoxPowerByLoadSegment.getSelectedIndex());
        } else condition.setSupportLoadSegment(false);
        condition.setDelayTime(delay);
            task.setCondition(condition);
            int underscore;
            Device device = new Device(this.portIndex, this.upsIndex);
            String upsName = this.tableUPS.getValueAt(this.rowNO,2).toString();
            // The UPS text is split at its first underscore, for example "AB_12" gives model "AB"
            // and serial "12". Text without one becomes the model with an empty serial.
            underscore = upsName.indexOf("_");
            if (underscore != -1) {
                device.setModel(upsName.substring(0,underscore));
                device.setSerial(upsName.substring(underscore+1));
            } else {
                device.setModel(upsName);
                device.setSerial("");
            }
            device.setPortName(this.tableUPS.getValueAt(this.rowNO,1).toString());
            task.setDevice(device);
            // An existing task is changed in place, so only a newly created task needs to be
            // stored in taskMap.
            if (newInit == true) {
                this.addTaskByRow(this.rowNO, task);
            }
            return true;
	}

	/**
	 * Copies every row into an array one longer and appends the new row. The StringBuffer cells
	 * are what the constructor's edit matching casts to.
	 */
	void addTable1(boolean checked, String port, String ups) {
		Object[][] datatmp = new Object[data1.length + 1][names1.length];
		for (int i = 0; i < data1.length; i++) {
			for (int l = 0; l < names1.length; l++) {
				datatmp[i][l] = data1[i][l];
			}
		}
		datatmp[data1.length][0] = new Boolean(checked);
		datatmp[data1.length][1] = new StringBuffer(port);
		datatmp[data1.length][2] = new StringBuffer(ups);
		data1 = datatmp;
	}

	/**
	 * Both branches walk ports and their devices. They skip entries with port index -1 (local path
	 * only) or with a protocol value of 3 or 0, record the name-to-index maps used by getIndex,
	 * and append one row per remaining device.
	 */
	private void updateUpsTable() {
		if (viewBuffer == 0) {
			int portNo = mautil.magetDataInt(Manager2.osName,
											 2201, -1, 0);
			for (int i = 0; i < portNo; i++) {
				String sPort = mautil.magetDataString(Manager2.osName,
					2202
					, i, 0);
				int tempPortIndex = mautil.
					magetDataInt(Manager2.osName,
								 2209, i, 0);
				if (tempPortIndex == -1) {
					continue;
				}
				allPortMap.put(sPort, new Integer(tempPortIndex));
				int upsNo = mautil.magetDataInt(Manager2.osName,
					2203,
					tempPortIndex, 0);
				for (int j = 0; j < upsNo; j++) {
					int tmpInt = mautil.
						magetDataIntExt(Manager2.osName,
										2205, tempPortIndex,
										0, j);
					if (tmpInt == 3) {
						continue;
					}
					if (tmpInt == 0) {
						continue;
					}
					String sUPS = mautil.magetUPSInfoString(Manager2.osName,
						502,
						tempPortIndex, j, -1, 0);
					tmpInt = mautil.magetDataIntExt(Manager2.osName,
													2204, tempPortIndex,
													0, j);
					String serial = mautil.magetUPSInfoString(Manager2.osName,
						2212, tempPortIndex, j, -1, 0);
					sUPS = sutil.formatModelString(sUPS, tmpInt,serial);
					String tmpString = sUPS + ",";
					tmpString += sPort;
					boolean bSelected;
					// Precheck by substring search in allUps, so a "ups,port" text that occurs
					// inside a longer entry also matches.
					if (allUps.indexOf(tmpString, 0) != -1) {
						bSelected = true;
					}
					else {
						bSelected = false;
					}
					allUPSMap[tempPortIndex].put(sUPS, new Integer(j));
					addTable1(bSelected, sPort, sUPS);
				}
			}
		}
		else {
			// Remote view: ports and devices come from the agent registered under
			// Manager2.ViewBufferIP in this view buffer, and null ports or devices are skipped.
			RemoteAgent agent = AgentManager.getAgents(viewBuffer).getAgentByIp(Manager2.ViewBufferIP);
			int portNo = agent.getPortNo();
			for (int i = 0; i < portNo; i++) {
				Port port = agent.getPort(i);
				if (port != null) {
					String sPort = port.getPortName();
					int tempPortIndex = port.getPortIndex();
					allPortMap.put(sPort, new Integer(tempPortIndex));
					int upsNo = port.getDeviceNo();
					for (int j = 0; j < upsNo; j++) {
						Device device = port.getDevice(j);
						if (device != null) {
							int protocol = device.getProtocol();
							if (protocol == 3) {
								continue;
							}
							if (protocol == 0) {
								continue;
							}
							String sUPS = sutil.formatModelString(device.getModel(),device.getCmcAddrInt(),device.getSerial());
							String tmpString = sUPS + ",";
							tmpString += sPort;
							boolean bSelected;
							if (allUps.indexOf(tmpString, 0) != -1) {
								bSelected = true;
							}
							else {
								bSelected = false;
							}
							allUPSMap[tempPortIndex].put(sUPS, new Integer(j));
							addTable1(bSelected, sPort, sUPS);
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the selected row's stored condition into the form. A row without a task gets UPS-down,
	 * 600 s (10 min) and segment 0. A task whose condition is null leaves the form unchanged apart
	 * from the refreshed indexes.
	 */
	private void setCondition() {
		int selectedRow = tableUPS.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		// Sets portIndex and upsIndex for the row, which setLoadSegmentUI needs to decide whether
		// the combo is shown.
		this.getIndex(selectedRow);
		RemoteShutdownTask task = this.getTaskByRow(selectedRow);
		if (task == null) {
			this.setConditionText(0, 600, 0);
		}
		else {
			RemoteShutdownCondition condition = task.getCondition();
			if (condition != null) {
				this.setConditionText(condition.getShutdownFlag(),
									 (int) condition.getDelayTime(),
									 condition.getLoadSegment());
			}
		}
	}

	/**
	 * Resolves a row's port and UPS text back to indexes through the two maps that updateUpsTable
	 * filled for every row it added.
	 */
	private void getIndex(int row) {
		String port = data1[row][1].toString();
		String ups = data1[row][2].toString();
		portIndex = getInteger(allPortMap.get(port).toString());
		upsIndex = getInteger(allUPSMap[portIndex].get(ups).toString());
	}

	/**
	 * Seconds are converted to whole minutes by integer division, for example 90 gives 1, so any
	 * remainder is dropped from the form.
	 */
	private void setConditionText(int type, int second, int loadSegment) {
		int min = second / 60;
		jTextFieldAgentOffDelay.setText(String.valueOf(min));
			if (type == 0) {
				jRadioButtonUPSDown.setSelected(true);
			}
			else {
				jRadioButtonOnBattery.setSelected(true);
			}
        setLoadSegmentUI(loadSegment);
	}
    /**
     * The combo is shown only when mautil reports outlet shutdown support for the current port and
     * UPS. Segment 1 selects the second item, and every other value selects the first.
     */
    private void setLoadSegmentUI(int loadSegment) {
        if (mautil.isSupportOutletShutdown(portIndex,upsIndex,viewBuffer) ) {
            if (loadSegment == 1) {
                this.comboBoxPowerByLoadSegment.setSelectedIndex(1);
            } else {
                this.comboBoxPowerByLoadSegment.setSelectedIndex(0);
            }
            this.comboBoxPowerByLoadSegment.setVisible(true);
        } else {
           this.comboBoxPowerByLoadSegment.setVisible(false);
        }
    }

	/**
	 * Unparsable text yields 0.
	 */
	private int getInteger(String s) {
		int i = 0;
		try {
			i = Integer.parseInt(s);
		}
		catch (Exception e) {}
		return i;
	}

	/**
	 * Replaces any task already stored for that row.
	 */
	private void addTaskByRow(int row, RemoteShutdownTask task) {
		this.taskMap.put(new Integer(row), task);
	}

	/**
	 * Returns null for a row that has never been saved through initTask or matched in edit mode.
	 */
	private RemoteShutdownTask getTaskByRow(int row) {
		Object task =  this.taskMap.get(new Integer(row));
		if (task instanceof RemoteShutdownTask) {
			return (RemoteShutdownTask) task;
		}
		else {
			return null;
		}
	}
}


/**
 * Forwards Cancel clicks to the dialog's package-private handler.
 */
class Dialog_AddShutdownAgent_jButtonCancel_actionAdapter
	implements java.awt.event.ActionListener {
	Dialog_AddShutdownAgent adaptee;

	Dialog_AddShutdownAgent_jButtonCancel_actionAdapter(Dialog_AddShutdownAgent
										 adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}

/**
 * Forwards OK clicks to jButtonOK_actionPerformed, which validates and saves the group.
 */
class Dialog_AddShutdownAgent_jButtonOK_actionAdapter
	implements java.awt.event.ActionListener {
	Dialog_AddShutdownAgent adaptee;
	Dialog_AddShutdownAgent_jButtonOK_actionAdapter(Dialog_AddShutdownAgent
									 adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}

/**
 * Forwards Add clicks to the dialog's handler, which validates and appends the entered host.
 */
class Dialog_AddShutdownAgent_jButtonAdd_actionAdapter
	implements java.awt.event.ActionListener {
	Dialog_AddShutdownAgent adaptee;

	Dialog_AddShutdownAgent_jButtonAdd_actionAdapter(
		Dialog_AddShutdownAgent adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonAdd_actionPerformed(e);
	}
}

/**
 * Forwards Delete clicks to the dialog's handler, which removes the selected list entry.
 */
class Dialog_AddShutdownAgent_jButtonDelete_actionAdapter
	implements java.awt.event.ActionListener {
	Dialog_AddShutdownAgent adaptee;

	Dialog_AddShutdownAgent_jButtonDelete_actionAdapter(
		Dialog_AddShutdownAgent adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonDelete_actionPerformed(e);
	}
}
