package manager2;

import beans.AgentManager;
import beans.Device;
import beans.Port;
import beans.RemoteAgent;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import sclass.SPreferenceClass;
import sclass.SVersionClass;

import upsshare.sutil;

/**
 * One instance per open dialog, but DataLog, Count, the selection fields and the parsed-record
 * fields are static, so they are shared by every instance and outlive a closed dialog until cancel
 * replaces DataLog. Widgets are created as fields, wired in jbInit and given text and data in
 * init. The numeric columns live in labelData and buttonData, indexed by the INDEX_ constants,
 * while the date, time, port, model and delete columns are separate named fields.
 */
public class Dialog_DataLog extends JDialog implements ActionListener {
  /**
   * Raw CSV lines, one record per slot. An empty string marks a slot not yet loaded, which
   * checkData detects and getData fills. Sorts, Delete and Purge reorder or replace this array, so
   * the positions held in selDataLog are stale until updateSelection runs again.
   */
  static String[] DataLog = {" "," "," "};
  /**
   * Parallel to DataLog: DeleteFlag[k] is 1 when record k is marked by its row checkbox. Every
   * swap in the sort routines moves the mark with its record, and Delete and Purge rebuild both
   * arrays together, so the two must keep the same length and order.
   */
  int[] DeleteFlag = {0,0,0};
  /**
   * Path of the local log read by getCount and getData and replaced by Delete and Purge. init can
   * switch it to the copied temporary path when the original cannot be read.
   */
  String fileName;
  /**
   * Number of usable records at the front of DataLog. In the remote view the array can be longer
   * than Count after invalid entries are dropped, and the loops over records stop at Count.
   */
  static int Count;
  /**
   * Protocol number fetched from mautil.getProtocol for the chosen port and UPS. Records of any
   * other protocol are left out of the selection, and the value picks the column layout and header
   * texts in updateShowData.
   */
  static int selProtocol;
  /**
   * selPort and selUPS are the combo texts that are compared for equality with recPort and recUPS
   * of each parsed record. selPort is null until a UPS entry is first selected, and
   * updateSelection treats that like the port ALL.
   */
  static String selPort;
  static String selUPS;
  /**
   * Configuration port index of the selected combo entry, passed with the UPS combo index to
   * mautil.getProtocol.
   */
  int selPortIndex = 0;
  /**
   * Maps a port combo position to a configuration port index. init fills it from query 2209 in the
   * local view or from Port.getPortIndex in the remote view. It has five slots.
   */
  int[] portIndexArray = {0,1,2,3,4};
  // remote view: the agent's port position of each port-combo position
  int[] agentPortArray = {0,1,2,3,4};
  /**
   * Length of selDataLog, the number of records that pass the port, UPS and protocol filter. The
   * record label shows it as the total.
   */
  static int selCount;
  /**
   * DataLog indices of the selected records, in DataLog order. Screen rows and checkboxes reach
   * DataLog and DeleteFlag only through it. Example: if records 1 and 4 match, it is {1, 4} and
   * selCount is 2.
   */
  static int[] selDataLog = {0,0,0,0};

  /**
   * start and end are the 1-based, inclusive positions in selDataLog of the page on screen, at
   * most fifteen apart, and both are 0 when nothing is selected. Example: with 40 selected
   * records, Next paging runs 1-15, 16-30 and 31-40.
   */
  int start;
  int end;
  /**
   * Direction of the next date and time sort: 1 sorts oldest first and any other value newest
   * first. It starts at 0, so the first click puts the newest records on top, and it flips after
   * each completed sort.
   */
  int sortTime=0;

  XYLayout xYLayout1 = new XYLayout();
  JPanel jPanel1 = new JPanel();
  JLabel jLabelTitle = new JLabel();
  JLabel jLabelCOMPort = new JLabel();
  JLabel jLabelUPS = new JLabel();
  JComboBox jComboBoxPort = new JComboBox();
  JComboBox jComboBoxUPS = new JComboBox();
  JButton jButtonEnd = new JButton();
  JButton jButtonHome = new JButton();
  JButton jButtonPrev = new JButton();
  JButton jButtonNext = new JButton();
  JButton jButtonDelete = new JButton();
  JButton jButtonPurge = new JButton();
  JButton jButtonClose = new JButton();
  JButton jButtonExport = new JButton();
  JButton jButtonDate = new JButton();
  JLabel jLabel1_1 = new JLabel();
  JLabel jLabel2_1 = new JLabel();
  JLabel jLabel3_1 = new JLabel();
  JLabel jLabel4_1 = new JLabel();
  JCheckBox jCheckBox1 = new JCheckBox();
  JLabel jLabel16_1 = new JLabel();
  JButton jButtonTime = new JButton();
  JButton jButtonPort = new JButton();
  JButton jButtonUPS = new JButton();
  JButton jButtonDeleteFlag = new JButton();
  JLabel jLabelRecordNo2 = new JLabel();
  JLabel jLabelRecordNo = new JLabel();
  JLabel jLabel4_2 = new JLabel();
  JCheckBox jCheckBox2 = new JCheckBox();
  JLabel jLabel3_2 = new JLabel();
  JLabel jLabel2_2 = new JLabel();
  JLabel jLabel1_2 = new JLabel();
  JLabel jLabel16_2 = new JLabel();

  JLabel jLabel4_3 = new JLabel();
  JCheckBox jCheckBox3 = new JCheckBox();
  JLabel jLabel3_3 = new JLabel();
  JLabel jLabel2_3 = new JLabel();
  JLabel jLabel1_3 = new JLabel();
  JLabel jLabel16_3 = new JLabel();

  JLabel jLabel4_4 = new JLabel();
  JCheckBox jCheckBox4 = new JCheckBox();
  JLabel jLabel3_4 = new JLabel();
  JLabel jLabel2_4 = new JLabel();
  JLabel jLabel1_4 = new JLabel();
  JLabel jLabel16_4 = new JLabel();

  JLabel jLabel4_5 = new JLabel();
  JCheckBox jCheckBox5 = new JCheckBox();
  JLabel jLabel3_5 = new JLabel();
  JLabel jLabel2_5 = new JLabel();
  JLabel jLabel1_5 = new JLabel();
  JLabel jLabel16_5 = new JLabel();

  JLabel jLabel4_6 = new JLabel();
  JCheckBox jCheckBox6 = new JCheckBox();
  JLabel jLabel3_6 = new JLabel();
  JLabel jLabel2_6 = new JLabel();
  JLabel jLabel1_6 = new JLabel();
  JLabel jLabel16_6 = new JLabel();

  JLabel jLabel4_7 = new JLabel();
  JCheckBox jCheckBox7 = new JCheckBox();
  JLabel jLabel3_7 = new JLabel();
  JLabel jLabel2_7 = new JLabel();
  JLabel jLabel1_7 = new JLabel();
  JLabel jLabel16_7 = new JLabel();

  JLabel jLabel4_8 = new JLabel();
  JCheckBox jCheckBox8 = new JCheckBox();
  JLabel jLabel3_8 = new JLabel();
  JLabel jLabel2_8 = new JLabel();
  JLabel jLabel1_8 = new JLabel();
  JLabel jLabel16_8 = new JLabel();

  JLabel jLabel4_9 = new JLabel();
  JCheckBox jCheckBox9 = new JCheckBox();
  JLabel jLabel3_9 = new JLabel();
  JLabel jLabel2_9 = new JLabel();
  JLabel jLabel1_9 = new JLabel();
  JLabel jLabel16_9 = new JLabel();

  JLabel jLabel4_10 = new JLabel();
  JCheckBox jCheckBox10 = new JCheckBox();
  JLabel jLabel3_10 = new JLabel();
  JLabel jLabel2_10 = new JLabel();
  JLabel jLabel1_10 = new JLabel();
  JLabel jLabel16_10 = new JLabel();

  JLabel jLabel4_11 = new JLabel();
  JCheckBox jCheckBox11 = new JCheckBox();
  JLabel jLabel3_11 = new JLabel();
  JLabel jLabel2_11 = new JLabel();
  JLabel jLabel1_11 = new JLabel();
  JLabel jLabel16_11 = new JLabel();

  JLabel jLabel4_12 = new JLabel();
  JCheckBox jCheckBox12 = new JCheckBox();
  JLabel jLabel3_12 = new JLabel();
  JLabel jLabel2_12 = new JLabel();
  JLabel jLabel1_12 = new JLabel();
  JLabel jLabel16_12 = new JLabel();

  JLabel jLabel4_13 = new JLabel();
  JCheckBox jCheckBox13 = new JCheckBox();
  JLabel jLabel3_13 = new JLabel();
  JLabel jLabel2_13 = new JLabel();
  JLabel jLabel1_13 = new JLabel();
  JLabel jLabel16_13 = new JLabel();

  JLabel jLabel4_14 = new JLabel();
  JCheckBox jCheckBox14 = new JCheckBox();
  JLabel jLabel3_14 = new JLabel();
  JLabel jLabel2_14 = new JLabel();
  JLabel jLabel1_14 = new JLabel();
  JLabel jLabel16_14 = new JLabel();


  JLabel jLabel4_15 = new JLabel();
  JCheckBox jCheckBox15 = new JCheckBox();
  JLabel jLabel3_15 = new JLabel();
  JLabel jLabel2_15 = new JLabel();
  JLabel jLabel1_15 = new JLabel();
  JLabel jLabel16_15 = new JLabel();
  JScrollPane scrollPane1;

  /**
   * MAX_DATA_NUM is the number of numeric column slots a record can fill and MAX_DATA_ROW the rows
   * per page. The page arithmetic uses the literal 14, which equals MAX_DATA_ROW - 1, so a page
   * spans start to start + 14.
   */
  private static final int MAX_DATA_NUM  = 16;
  private static final int MAX_DATA_ROW  = 15;
  /**
   * Slot numbers into fData, labelData, buttonData, sortData and hasData. They are not CSV field
   * positions: magetDataLogData maps fields to slots, for example CSV field 14 (TEMP) lands in
   * INDEX_TEMP, slot 8. Export and title loops walk the slots in this numeric order, so exported
   * columns follow these numbers rather than the screen order.
   */
  private static final int INDEX_INVR  = 0;
  private static final int INDEX_INVS  = 1;
  private static final int INDEX_INVT  = 2;
  private static final int INDEX_OUTVR = 3;
  private static final int INDEX_OUTVS = 4;
  private static final int INDEX_OUTVT = 5;
  private static final int INDEX_BATVP = 6;
  private static final int INDEX_BATVN = 7;
  private static final int INDEX_TEMP  = 8;
  private static final int INDEX_INF   = 9;
  private static final int INDEX_OUTF  = 10;
  private static final int INDEX_LOAD  = 11;
  private static final int INDEX_BPSVR = 12;
  private static final int INDEX_BPSVS = 13;
  private static final int INDEX_BPSVT = 14;
  private static final int INDEX_BPSF  = 15;

  /**
   * True for the columns currently placed on the panel. addField sets an entry and removeData
   * clears it, and getTitleString and getExportString emit only these columns, so the header and
   * the rows line up.
   */
  private boolean[] hasData=new boolean[MAX_DATA_NUM];

  /**
   * labelData[slot][row] is the cell of a numeric column on screen row row + 1, and
   * buttonData[slot] is that column's header, which also starts a sort on it.
   */
  private JLabel[][] labelData=new JLabel[MAX_DATA_NUM][MAX_DATA_ROW];
  private JButton[] buttonData=new JButton[MAX_DATA_NUM];
  /**
   * Direction toggles for the port, model and delete-mark sorts. A value of 1 means ascending on
   * the next click, and each completed sort flips it.
   */
  private int sortPORT = 1;
  private int sortUPS = 1;
  private int sortDeleteFlag = 1;
  /**
   * Per-column direction for the numeric sorts, set to 1 by initLabels and flipped by
   * buttonData_actionPerformed after each sort that runs.
   */
  private int sortData[] = new int[MAX_DATA_NUM];

  /**
   * Parse results of the most recent magetDataLogData call. Every parse overwrites them, so
   * readers copy what they need before parsing the next record. The value 999 is the no-data
   * marker that getDisplayString shows as --.
   */
  private static float[] fData = new float[MAX_DATA_NUM];
  private static int recProtocol;
  private static String recPort;
  private static String recUPS;

  /**
   * enableEvents lets processWindowEvent receive the window-closing event so cancel runs. jbInit
   * must come first because it creates buttonData and the cell labels that init writes to; if it
   * throws, the trace is printed and init still runs.
   */
  public Dialog_DataLog(Frame frame) {
    super(frame);
    enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    } catch (Exception ee) {
    	ee.printStackTrace();
    }
    init();
  }

  /**
   * Same steps as the Frame constructor, for a dialog owned by another dialog.
   */
  public Dialog_DataLog(Dialog dialog) {
    super(dialog);
    enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    init();
  }

  /**
   * Loads the records, fills the port combo and prepares the first page. Combo listeners are
   * attached only after the port combo is filled and selected, so filling it does not run
   * updateUPSComboBox before Count and DataLog exist. updateUPSComboBox is then called once at the
   * end, and its updateShowData replaces the provisional whole-log selection built here with the
   * filtered one.
   */
  private void init() {
    String tmpfile;
    String tmpString;
    int i;
    int tmpInt;

    // Remote view: Count comes from query 310, DataLog is sized to it and blanked with empty
    // strings, and magetRemoteGroupDataNext is then called with that count before the entries are
    // parsed.
    if ( Manager2.ViewBuffer != 0 ) {
      //Get Remote Group Data
      masnmputil.magetRemoteGroupData(13, 0, 0);
      //Get Remote Group Data Count
      Count=mautil.magetDataInt(Manager2.osName, 310,-1, Manager2.ViewBuffer);
      DataLog = new String[Count];
      initDataLog(Count);

      //Get Remote Group Data
      masnmputil.magetRemoteGroupDataNext(44, Count);

      //Drop invalid records
      int j=0;
      // In-place compaction: a record that parses is copied down to position j, and j never passes
      // i, so no unread entry is overwritten. Example: valid, invalid, valid gives DataLog[0],
      // DataLog[1] set to the old DataLog[2], and Count 2. Trailing slots keep their old text but
      // lie beyond Count.
      for (i=0; i<Count; i++ ) {
        if ( this.magetDataLogData(DataLog[i]) == 1 ) {
          if ( i != j )
            DataLog[j] = DataLog[i];
          j++;
        }
      }
      Count = j;
    }

    this.setTitle(mautil.magetResourceMsg("DialogDataLogViewer"));

    jLabelTitle.setText(mautil.magetResourceMsg("DialogDataLog"));
    jLabelCOMPort.setText(mautil.magetResourceMsg("Dialog_cd2_Port"));
    jLabelUPS.setText(mautil.magetResourceMsg("UPS_NAME")+":");

    jLabelRecordNo.setText(mautil.magetResourceMsg("DialogRecordNo"));
    jButtonDate.setText(mautil.magetResourceMsg("DialogEventLogDate"));
    jButtonTime.setText(mautil.magetResourceMsg("DialogEventLogTime"));
    jButtonPort.setText(mautil.magetResourceMsg("Dialog_DataLog_Port"));
    jButtonUPS.setText(mautil.magetResourceMsg("MainLayout5Model"));
    buttonData[INDEX_INVR].setText(mautil.magetResourceMsg("DialogDataLogIN_V"));
    buttonData[INDEX_INVS].setText(mautil.magetResourceMsg("DialogDataLogIN_V"));
    buttonData[INDEX_INVT].setText(mautil.magetResourceMsg("DialogDataLogIN_V"));
    buttonData[INDEX_OUTVR].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
    buttonData[INDEX_OUTVS].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
    buttonData[INDEX_OUTVT].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
    buttonData[INDEX_BATVP].setText(mautil.magetResourceMsg("DialogDataLogBATT_V")+"(+)");
    buttonData[INDEX_BATVN].setText(mautil.magetResourceMsg("DialogDataLogBATT_V")+"(-)");
    buttonData[INDEX_INF].setText(mautil.magetResourceMsg("DialogDataLogIN_F"));
    buttonData[INDEX_OUTF].setText(mautil.magetResourceMsg("DialogDataLogOUT_F"));
    buttonData[INDEX_LOAD].setText(mautil.magetResourceMsg("DialogDataLogLOAD"));
    buttonData[INDEX_TEMP].setText(mautil.magetResourceMsg("DialogDataLogTEMP"));
    jButtonDeleteFlag.setText(mautil.magetResourceMsg("DialogEventLogDelete2"));
    jButtonNext.setText(mautil.magetResourceMsg("DialogNext"));
    jButtonPrev.setText(mautil.magetResourceMsg("DialogPrev"));
    jButtonHome.setText(mautil.magetResourceMsg("DialogHome"));
    jButtonEnd.setText(mautil.magetResourceMsg("DialogEnd"));
    jButtonDelete.setText(mautil.magetResourceMsg("DialogEventLogDelete"));
    jButtonPurge.setText(mautil.magetResourceMsg("buttonPurgeAll2"));
    jButtonClose.setText(mautil.magetResourceMsg("DialogEventLogClose"));
    buttonData[INDEX_BPSVR].setText(mautil.magetResourceMsg("BPS_V"));
    buttonData[INDEX_BPSVS].setText(mautil.magetResourceMsg("BPS_V"));
    buttonData[INDEX_BPSVT].setText(mautil.magetResourceMsg("BPS_V"));
    buttonData[INDEX_BPSF].setText(mautil.magetResourceMsg("BPS_F"));

    // Delete and Purge rewrite the local file, so they are off in the remote view and otherwise
    // follow the administrator flag. Export follows that flag in both views.
    if ( Manager2.ViewBuffer != 0 ) {
      jButtonDelete.setEnabled(false);
      jButtonPurge.setEnabled(false);
    } else {
      jButtonDelete.setEnabled(Manager2.administrator);
      jButtonPurge.setEnabled(Manager2.administrator);
    }
    jButtonExport.setEnabled(Manager2.administrator);

    // Local view: query 2201 gives the port count, 2202 each port name and 2209 its configuration
    // index, which is stored at the same combo position as the name.
    if ( Manager2.ViewBuffer == 0 ) {
        //0:Default Buffer
        tmpInt = mautil.magetDataInt( Manager2.osName, 2201, -1, 0 );
        for (i = 0; i < tmpInt; i++) {
          tmpString = mautil.magetDataString( Manager2.osName, 2202, i, 0 );
          jComboBoxPort.addItem( tmpString );
          portIndexArray[i] = mautil.magetDataInt(Manager2.osName, 2209, i, 0 );
        }
    }else {
        RemoteAgent  remoteAgent=null;
        // Remote view lists the ports of the agent found by buffer and IP; a null port gets no
        // combo entry.
        remoteAgent = AgentManager.getAgents(Manager2.ViewBuffer).getAgentByIp(Manager2.ViewBufferIP);
        tmpInt = remoteAgent.getPortNo();
        for (i = 0; i < tmpInt; i++) {
          Port port=remoteAgent.getPort(i);
          if(port!=null){
                   // Null ports are skipped, so both arrays are indexed by the combo position.
                   int pos = jComboBoxPort.getItemCount();
                   portIndexArray[pos] = port.getPortIndex();
                   agentPortArray[pos] = i;
                   jComboBoxPort.addItem(port.getPortName());
           }
        }
    }

    // With no ports the rows are blanked, and updateUPSComboBox later returns early because
    // nothing is selected.
    if ( jComboBoxPort.getItemCount() > 0 ) {
      jComboBoxPort.setSelectedIndex(0);
    }else {
      clearData();
    }

    jComboBoxPort.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBoxPort_actionPerformed(e);
      }
    });
    jComboBoxUPS.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBoxUPS_actionPerformed(e);
      }
    });

    // Log path from query 102 for this buffer. getCount and getData read it, and Delete and Purge
    // replace it.
    fileName = mautil.magetDataString( Manager2.osName, 102,-1, Manager2.ViewBuffer );

    // Local recovery chain: getCount returns -1 only when the file cannot be opened on platform
    // 29. The file is then recreated and counted again. If that still fails, it is copied to the
    // temporary path from query 105 and read from there. Any path that ends without a count leaves
    // Count at 0, which takes the empty branch below.
    if ( Manager2.ViewBuffer == 0 ) {
        Count = getCount(Manager2.osName);

        if ( Count == -1 ) {
          if ( mautil.reCreateFile(fileName) )
            Count = getCount(Manager2.osName);
          if ( Count == -1 ) {
            tmpfile = mautil.magetDataString( Manager2.osName, 105,-1, Manager2.ViewBuffer );
            if( mautil.copyFile(fileName, tmpfile) ) {
              fileName = tmpfile;
              Count = getCount(Manager2.osName);
              if ( Count == -1 )
                Count = 0;
            }else
                 Count = 0;
          }
        }
    }

    // Non-empty log: DeleteFlag is sized to Count with no marks. Locally, DataLog is allocated and
    // blanked here and then filled by getData. In the remote view the array from the fetch above
    // is kept.
    if ( Count != 0 ) {
      DeleteFlag = new int[Count];
      if ( Manager2.ViewBuffer == 0 ) {
        DataLog = new String[Count];
        initDataLog(Count);
      }

      for ( i=0; i<Count; i++ ) {
        DeleteFlag[i] = 0;
      }
      // First page: start 1 and end min(15, Count). Example: Count 40 gives end 15 with Next and
      // End enabled, while Count 9 gives end 9 with all four navigation buttons disabled.
      start = 1;
      if ( Count >= MAX_DATA_ROW )
        end = MAX_DATA_ROW;
      else
        end = Count;

      // Provisional selection of every record in file order, so showData has a valid mapping
      // before updateShowData filters it.
      selCount = Count;
      selDataLog = new int[selCount];
      for (int tmpIndex=0; tmpIndex < selCount; tmpIndex++) {
        selDataLog[tmpIndex] = tmpIndex;
      }
      // Reads every record of the local file into DataLog. In the remote view getData does
      // nothing.
      getData( Manager2.osName, 1, Count );
      if ( Count <= MAX_DATA_ROW ) {
        jButtonNext.setEnabled(false);
        jButtonPrev.setEnabled(false);
        jButtonHome.setEnabled(false);
        jButtonEnd.setEnabled(false);

      }
      else {
        jButtonPrev.setEnabled(false);
        jButtonHome.setEnabled(false);
      }
    } else {
      jButtonNext.setEnabled(false);
      jButtonPrev.setEnabled(false);
      jButtonHome.setEnabled(false);
      jButtonEnd.setEnabled(false);
      jButtonDelete.setEnabled(false);
      jButtonPurge.setEnabled(false);

      start = 0;
      end = 0;
      Count = 0;
      jLabelRecordNo2.setText("0 - 0 of 0");
      this.clearData();
    }

    // Builds the UPS combo for the first port, which selects the first UPS and runs
    // updateShowData. pack then sizes the dialog around the scroll pane, whose preferred size is
    // 800 by 394, and resizing is switched off.
    this.updateUPSComboBox();
    this.pack();
    setResizable (false);
  }

  /**
   * Creates the 16 by 15 numeric cells and the 16 column headers, each showing -- until data
   * arrives, and sets every column sort to ascending. jbInit calls it before wiring listeners to
   * buttonData, whose entries would otherwise still be null.
   */
  private void initLabels(){
    for(int i=0;i<MAX_DATA_NUM; i++ ){
          for(int j=0;j<MAX_DATA_ROW;j++){
                  labelData[i][j]= new JLabel();
                  this.initDataLabel(labelData[i][j]);
          }
          buttonData[i] = new JButton();
          this.initDataButton(buttonData[i]);
          sortData[i] = 1;
    }
  }

 /**
  * Header style shared by the numeric columns: blue text on an etched border, matching the Date,
  * Time, Port and Model headers.
  */
 private void initDataButton(JButton btn){
       btn.setForeground(Color.blue);
       btn.setBorder(javax.swing.BorderFactory.createEtchedBorder());
      btn.setMargin(new Insets(2, 2, 2, 2));
 }

  /**
   * Builds the fixed part of the panel on an absolute XYLayout: date and time columns at x 6 and
   * 96, headers at y 26, rows from y 44 in steps of 18, and the navigation buttons along y 347.
   * The sample texts set here are placeholders that init and clearData replace. It ends with
   * addComponentALL, so a full column set is on the panel before any UPS is chosen.
   */
  private void jbInit() throws Exception {
      this.initLabels();

    setTitle("Confirmation");
    jPanel1.setLayout(xYLayout1);
    xYLayout1.setHeight(382);

    jLabelTitle.setText("Data Log");

    jButtonEnd.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonEnd.setMargin(new Insets(2, 2, 2, 2));
    jButtonEnd.setMnemonic('E');
    jButtonEnd.setText("End");
    jButtonEnd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEnd_actionPerformed(e);
      }
    });
    jButtonHome.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonHome.setMargin(new Insets(2, 2, 2, 2));
    jButtonHome.setMnemonic('H');
    jButtonHome.setText("Home");
    jButtonHome.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonHome_actionPerformed(e);
      }
    });
    jButtonPrev.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonPrev.setMargin(new Insets(2, 2, 2, 2));
    jButtonPrev.setMnemonic('R');
    jButtonPrev.setText("Prev");
    jButtonPrev.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrev_actionPerformed(e);
      }
    });
    jButtonNext.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonNext.setMargin(new Insets(2, 2, 2, 2));
    jButtonNext.setMnemonic('N');
    jButtonNext.setText("Next");
    jButtonNext.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNext_actionPerformed(e);
      }
    });
    jButtonDelete.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonDelete.setMargin(new Insets(2, 2, 2, 2));
    jButtonDelete.setMnemonic('D');
    jButtonDelete.setText("Delete");
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonPurge.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonPurge.setMargin(new Insets(2, 2, 2, 2));
    jButtonPurge.setMnemonic('P');
    jButtonPurge.setText("Purge All");
    jButtonPurge.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPurge_actionPerformed(e);
      }
    });
    jButtonClose.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonClose.setMargin(new Insets(2, 2, 2, 2));
    jButtonClose.setMnemonic('C');
    jButtonClose.setText("Close");
    jButtonClose.addActionListener(new Dialog_DataLog_jButtonClose_actionAdapter(this));
    jButtonDate.setForeground(Color.blue);
    jButtonDate.setBorder(BorderFactory.createEtchedBorder());
    jButtonDate.setMargin(new Insets(2, 2, 2, 2));
    jButtonDate.setText("Date");
    jButtonDate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDate_actionPerformed(e);
      }
    });
    jButtonExport.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonExport.setMargin(new Insets(2, 2, 2, 2));
    jButtonExport.setMnemonic('X');
    jButtonExport.setText(mautil.getResourceMsg("Export"));
    jButtonExport.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
                 jButtonExport_actionPerformed(e);
        }
    });
      jLabel1_1.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_1.setText("2000/10/19");
    jLabel2_1.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_1.setText("22:11:22");
    jLabel3_1.setBorder(BorderFactory.createEtchedBorder());
    jLabel3_1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_1.setText("COM1");
    jLabel4_1.setText("C1K");
    jLabel4_1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_1.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox1_actionPerformed(e);
      }
    });
    jCheckBox1.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_1.setBorder(BorderFactory.createEtchedBorder());
    jButtonTime.setForeground(Color.blue);
    jButtonTime.setBorder(BorderFactory.createEtchedBorder());
    jButtonTime.setMargin(new Insets(2, 2, 2, 2));
    jButtonTime.setText("Time");
    jButtonTime.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonTime_actionPerformed(e);
      }
    });
    jButtonPort.setForeground(Color.blue);
    jButtonPort.setBorder(BorderFactory.createEtchedBorder());
    jButtonPort.setMargin(new Insets(2, 2, 2, 2));
    jButtonPort.setText("Port");
    jButtonPort.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPort_actionPerformed(e);
      }
    });
    jButtonUPS.setForeground(Color.blue);
    jButtonUPS.setBorder(BorderFactory.createEtchedBorder());
    jButtonUPS.setMargin(new Insets(2, 2, 2, 2));
    jButtonUPS.setText("Model");
    jButtonUPS.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUPS_actionPerformed(e);
      }
    });

    buttonData[INDEX_INVR].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_INVR);
      }
    });

    buttonData[INDEX_INVS].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_INVS);
      }
    });

    buttonData[INDEX_INVT].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_INVT);
      }
    });

    buttonData[INDEX_OUTVR].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_OUTVR);
      }
    });

    buttonData[INDEX_OUTVS].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_OUTVS);
      }
    });

    buttonData[INDEX_OUTVT].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_OUTVT);
      }
    });

    buttonData[INDEX_BATVP].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_BATVP);
      }
    });

     buttonData[INDEX_BATVN].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_BATVN);
      }
    });

    buttonData[INDEX_INF].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_INF);
      }
    });

    buttonData[INDEX_OUTF].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_OUTF);
      }
    });

    buttonData[INDEX_LOAD].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_LOAD);
      }
    });

    buttonData[INDEX_TEMP].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_TEMP);
      }
    });

    buttonData[INDEX_BPSVR].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_BPSVR);
      }
    });

    buttonData[INDEX_BPSVS].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_BPSVS);
      }
    });

    buttonData[INDEX_BPSVT].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_BPSVT);
      }
    });

    buttonData[INDEX_BPSF].addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonData_actionPerformed(INDEX_BPSF);
      }
    });

    jButtonDeleteFlag.setForeground(Color.blue);
    jButtonDeleteFlag.setBorder(BorderFactory.createEtchedBorder());
    jButtonDeleteFlag.setMargin(new Insets(2, 2, 2, 2));
    jButtonDeleteFlag.setText("DELETE");
    jButtonDeleteFlag.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDeleteFlag_actionPerformed(e);
      }
    });
    jLabelRecordNo2.setText("1 - 17 of 127");
    jLabelRecordNo.setText("Record No:");
    jLabel4_2.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_2.setText("999");
    jCheckBox2.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox2_actionPerformed(e);
      }
    });
    jLabel3_2.setText("999");
    jLabel3_2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_2.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_2.setText("22:11:22");
    jLabel2_2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_2.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_2.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_3.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_3.setText("999");
    jCheckBox3.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox3_actionPerformed(e);
      }
    });
    jLabel3_3.setText("999");
    jLabel3_3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_3.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_3.setText("22:11:22");
    jLabel2_3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_3.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_3.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_4.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_4.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_4.setText("999");
    jCheckBox4.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox4_actionPerformed(e);
      }
    });
    jLabel3_4.setText("999");
    jLabel3_4.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_4.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_4.setText("22:22:22");
    jLabel2_4.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_4.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_4.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_5.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_5.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_5.setText("999");
    jCheckBox5.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox5_actionPerformed(e);
      }
    });
    jLabel3_5.setText("999");
    jLabel3_5.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_5.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_5.setText("22:11:22");
    jLabel2_5.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_5.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_5.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_6.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_6.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_6.setText("999");
    jCheckBox6.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox6_actionPerformed(e);
      }
    });
    jLabel3_6.setText("999");
    jLabel3_6.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_6.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_6.setText("22:11:22");
    jLabel2_6.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_6.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_6.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_7.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_7.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_7.setText("999");
    jCheckBox7.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox7.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox7_actionPerformed(e);
      }
    });
    jLabel3_7.setText("999");
    jLabel3_7.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_7.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_7.setText("22:11:22");
    jLabel2_7.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_7.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_7.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_8.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_8.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_8.setText("999");
    jCheckBox8.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox8.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox8_actionPerformed(e);
      }
    });
    jLabel3_8.setText("999");
    jLabel3_8.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_8.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_8.setText("22:11:22");
    jLabel2_8.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_8.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_8.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_9.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_9.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_9.setText("999");
    jCheckBox9.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox9.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox9_actionPerformed(e);
      }
    });
    jLabel3_9.setText("999");
    jLabel3_9.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_9.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_9.setText("22:11:22");
    jLabel2_9.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_9.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_9.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_10.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_10.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_10.setText("999");
    jCheckBox10.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox10.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox10_actionPerformed(e);
      }
    });
    jLabel3_10.setText("999");
    jLabel3_10.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_10.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_10.setText("22:11:22");
    jLabel2_10.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_10.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_10.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_11.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_11.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_11.setText("999");
    jCheckBox11.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox11.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox11_actionPerformed(e);
      }
    });
    jLabel3_11.setText("999");
    jLabel3_11.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_11.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_11.setText("22:11:22");
    jLabel2_11.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_11.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_11.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_12.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_12.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_12.setText("999");
    jCheckBox12.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox12.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox12_actionPerformed(e);
      }
    });
    jLabel3_12.setText("999");
    jLabel3_12.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_12.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_12.setText("22:11:22");
    jLabel2_12.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_12.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_12.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_13.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_13.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_13.setText("999");
    jCheckBox13.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox13.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox13_actionPerformed(e);
      }
    });
    jLabel3_13.setText("999");
    jLabel3_13.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_13.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_13.setText("22:11:22");
    jLabel2_13.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_13.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_13.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_14.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_14.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_14.setText("999");
    jCheckBox14.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox14.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox14_actionPerformed(e);
      }
    });
    jLabel3_14.setText("999");
    jLabel3_14.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_14.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_14.setText("22:11:22");
    jLabel2_14.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_14.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_14.setBorder(BorderFactory.createEtchedBorder());

    jLabel4_15.setBorder(BorderFactory.createEtchedBorder());
    jLabel4_15.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4_15.setText("999");
    jCheckBox15.setBorder(BorderFactory.createEtchedBorder());
    jCheckBox15.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox15_actionPerformed(e);
      }
    });
    jLabel3_15.setText("999");
    jLabel3_15.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3_15.setBorder(BorderFactory.createEtchedBorder());
    jLabel2_15.setText("22:11:22");
    jLabel2_15.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2_15.setBorder(BorderFactory.createEtchedBorder());
    jLabel16_15.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_2.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_2.setText("2000/10/19");
    jLabel1_3.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_3.setText("2000/10/19");
    jLabel1_4.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_4.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_4.setText("2000/10/19");
    jLabel1_5.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_5.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_5.setText("2000/10/19");
    jLabel1_6.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_6.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_6.setText("2000/10/19");
    jLabel1_7.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_7.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_7.setText("2000/10/19");
    jLabel1_8.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_8.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_8.setText("2000/10/19");
    jLabel1_9.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_9.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_9.setText("2000/10/19");
    jLabel1_10.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_10.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_10.setText("2000/10/19");
    jLabel1_11.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_11.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_11.setText("2000/10/19");
    jLabel1_12.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_12.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_12.setText("2000/10/19");
    jLabel1_13.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_13.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_13.setText("2000/10/19");
    jLabel1_14.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_14.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_14.setText("2000/10/19");
    jLabel1_15.setBorder(BorderFactory.createEtchedBorder());
    jLabel1_15.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1_15.setText("2000/10/19");
    jLabel1_1.setBorder(BorderFactory.createEtchedBorder());

    // The panel sits in a scroll pane with the vertical bar turned off, since the panel height is
    // fixed at 382. The widest layout, addCastle24Component, places its delete column at x 1061,
    // beyond the preferred width of 800.
    scrollPane1 = new javax.swing.JScrollPane(jPanel1);
    scrollPane1.setPreferredSize(new Dimension( 800,394));
    scrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    scrollPane1.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().add(scrollPane1, null);
    jPanel1.add(jButtonExport,     new XYConstraints(484, 347, 100, 24));
    jPanel1.add(jButtonClose,      new XYConstraints(586, 347, 66, 24));
    jPanel1.add(jLabelCOMPort, new XYConstraints(6, 4, 60, 22));
    jPanel1.add(jComboBoxPort, new XYConstraints(70, 4, 120, 22));
    jPanel1.add(jLabelUPS, new XYConstraints(200, 4, 90, 22));
    jPanel1.add(jComboBoxUPS, new XYConstraints(300, 4, 340, 22));

    jPanel1.add(jButtonDate, new XYConstraints(6, 26, 92, 20));
    jPanel1.add(jLabel1_1, new XYConstraints(6, 44, 92, 20));
    jPanel1.add(jLabelRecordNo, new XYConstraints(370, 327, 96, 20));
    jPanel1.add(jLabelRecordNo2, new XYConstraints(470, 327, 112, 20));

    jPanel1.add(jLabel1_2, new XYConstraints(6, 62, 92, 20));
    jPanel1.add(jLabel1_3, new XYConstraints(6, 80, 92, 20));
    jPanel1.add(jLabel1_4, new XYConstraints(6, 98, 92, 20));
    jPanel1.add(jLabel1_5, new XYConstraints(6, 116, 92, 20));
    jPanel1.add(jLabel1_6, new XYConstraints(6, 134, 92, 20));
    jPanel1.add(jLabel1_7, new XYConstraints(6, 152, 92, 20));
    jPanel1.add(jLabel1_8, new XYConstraints(6, 170, 92, 20));
    jPanel1.add(jLabel1_9, new XYConstraints(6, 188, 92, 20));
    jPanel1.add(jLabel1_10, new XYConstraints(6, 206, 92, 20));
    jPanel1.add(jLabel1_11, new XYConstraints(6, 224, 92, 20));
    jPanel1.add(jLabel1_12, new XYConstraints(6, 242, 92, 20));
    jPanel1.add(jLabel1_13, new XYConstraints(6, 260, 92, 20));
    jPanel1.add(jLabel1_14, new XYConstraints(6, 278, 92, 20));
    jPanel1.add(jLabel1_15, new XYConstraints(6, 296, 92, 20));

    jPanel1.add(jButtonPrev, new XYConstraints(90, 347, 66, 24));
    jPanel1.add(jButtonHome, new XYConstraints(158, 347, 66, 24));
    jPanel1.add(jButtonEnd, new XYConstraints(226, 347, 66, 24));
    jPanel1.add(jButtonDelete, new XYConstraints(294, 347, 66, 24));
    jPanel1.add(jButtonPurge, new XYConstraints(362, 347, 120, 24));
    jPanel1.add(jButtonNext, new XYConstraints(22, 347, 66, 24));

    jPanel1.add(jButtonTime, new XYConstraints(96, 26, 88, 20));
    jPanel1.add(jLabel2_8, new XYConstraints(96, 170, 88, 20));
    jPanel1.add(jLabel2_9, new XYConstraints(96, 188, 88, 20));
    jPanel1.add(jLabel2_10, new XYConstraints(96, 206, 88, 20));
    jPanel1.add(jLabel2_11, new XYConstraints(96, 224, 88, 20));
    jPanel1.add(jLabel2_12, new XYConstraints(96, 242, 88, 20));
    jPanel1.add(jLabel2_13, new XYConstraints(96, 260, 88, 20));
    jPanel1.add(jLabel2_14, new XYConstraints(96, 278, 88, 20));
    jPanel1.add(jLabel2_15, new XYConstraints(96, 296, 88, 20));
    jPanel1.add(jLabel2_1, new XYConstraints(96, 44, 88, 20));
    jPanel1.add(jLabel2_2, new XYConstraints(96, 62, 88, 20));
    jPanel1.add(jLabel2_3, new XYConstraints(96, 80, 88, 20));
    jPanel1.add(jLabel2_4, new XYConstraints(96, 98, 88, 20));
    jPanel1.add(jLabel2_5, new XYConstraints(96, 116, 88, 20));
    jPanel1.add(jLabel2_6, new XYConstraints(96, 134, 88, 20));
    jPanel1.add(jLabel2_7, new XYConstraints(96, 152, 88, 20));

    addComponentALL();
  }

  /**
   * Default cell style; -- is the placeholder text until showOneData or clearData writes the cell.
   */
  private void initDataLabel(JLabel label){
      label.setBorder(BorderFactory.createEtchedBorder());
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setText("--");
  }

  /**
   * Stacks one column of cells downward from starty. The step is 18 while each cell is 20 high, so
   * neighbouring etched borders overlap by 2 pixels. Example: starty 44 puts the fifteen rows at
   * 44, 62, up to 296, the same y values as the fixed date and time labels.
   */
  private void addDataLabel(JPanel panel, JLabel[] labels, int startx, int starty, int width){
          int height = 20;
          int x, y;
          x = startx;
          y = starty;
          for(int i=0; i<labels.length; i++){
                  panel.add(labels[i], new XYConstraints(x, y, width, height));
                  y += 18;
          }
  }

  /**
   * Container.remove has no effect for a component that is not on the panel, so calling this for a
   * column that is not shown changes nothing.
   */
  private void removeDataLabel(JPanel panel, JLabel[] labels){
          for(int i=0; i<labels.length; i++){
                  panel.remove(labels[i]);
          }
  }

  /**
   * Routes the title-bar close through cancel, so DataLog is released as it is with the Close
   * button; super then runs the normal JDialog close handling.
   */
  protected void processWindowEvent(WindowEvent windowevent) {
    if (windowevent.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    super.processWindowEvent(windowevent);
  }

  /**
   * DataLog is static and would keep every record reachable after the dialog closes, so it is
   * replaced by a two-slot array before dispose. System.gc only requests a collection.
   */
  void cancel() {
    DataLog = new String[2];
    System.gc();
    dispose();
  }

  /**
   * Handles Close when this dialog is the event source. The Close button itself is wired through
   * Dialog_DataLog_jButtonClose_actionAdapter.
   */
  public void actionPerformed(ActionEvent actionevent) {
    Object obj = actionevent.getSource();
    if (obj == jButtonClose) {
      cancel();
    }
  }

  /**
   * first and last are 1-based positions in selDataLog. The method returns -1 as soon as any
   * mapped record is still the empty placeholder.
   */
  int checkData( int platform, int first, int last ) {
    // Used before paging, sorting and deleting to decide whether getData must reload the whole
    // local file.
    int cclReturn = 1;
    int i;
    int j;

    for ( i = first; i <= last; i ++ ){
         j = selDataLog[i-1];
         if (DataLog[j].equals(""))
         {
           cclReturn = -1;
           break;
         }
    }
    return cclReturn;
  }

  /**
   * Blanks the first count slots. The empty string is the marker that checkData looks for, and the
   * remote part of init blanks the array this way before the fetch.
   */
  void initDataLog( int count ){
    int i;
    for ( i = 0; i < count; i ++ ){
      DataLog[i] = "";
    }
  }

  /**
   * first and last are 0-based, inclusive positions in selDataLog, not DataLog indices. Callers pass
   * start-1 and end-1 because start and end are 1-based. For example, page 16 to 30 is passed as
   * 15 and 29.
   */
  void showData( int first, int last ){
    int i,j;
    String tmpString;

    // The check uses the page positions start and end, not first and last; a single unloaded
    // record on the page reloads the whole local file.
    if (checkData( Manager2.osName, start, end) == -1 ){
        getData( Manager2.osName, 1, Count );
    }
    // clearData blanks every row first, so rows past the last record of a short page stay empty.
    // It also resets the record label, which the lines below rewrite.
    clearData();

    // Screen row i, from 1 to 15, maps to selDataLog[first+i-1]. That value is then the real index
    // into DataLog and DeleteFlag.
    for ( i = 1; i <= ( last - first + 1 ); i++){
      j = selDataLog[first + i -1];
      showOneData( i, DataLog[j], j );
    }
    // Record label, for example start 16, end 30 and selCount 40 give 16 - 30 of 40.
    tmpString = String.valueOf(start) + " - ";
    tmpString = tmpString + String.valueOf(end);
    tmpString = tmpString + " of ";
    tmpString = tmpString + String.valueOf(selCount);
    jLabelRecordNo2.setText(tmpString);
  }

  /**
   * Writes one record into screen row no, from 1 to 15. index is the record's DataLog position and
   * is used for its delete mark. A record that fails to parse leaves the row as clearData left it.
   */
  void showOneData( int no, String record, int index) {
    int i;

    // Parsing sets the static fields read below: sutil.sutilYear, sutilMonth and sutilDay for the
    // date, mautil.timeString, recPort, recUPS, recProtocol and fData. Nothing in between may
    // parse another record.
    if ( this.magetDataLogData(record) == 1 ) {

      switch (no) {
        // default covers row 1, and any row number outside 2 to 15 also lands here.
        default :
          jLabel1_1.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));

          jLabel2_1.setText(mautil.timeString);
          jLabel3_1.setText(recPort);
          jLabel4_1.setText(recUPS);
          // The checkbox shows the mark stored with the record itself, so marks survive paging and
          // sorting.
          if (DeleteFlag[index] == 1 )
            jCheckBox1.setSelected( true );
          else
            jCheckBox1.setSelected( false );
          break;
        case 2 :
          jLabel1_2.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));

          jLabel2_2.setText(mautil.timeString);
          jLabel3_2.setText(recPort);
          jLabel4_2.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox2.setSelected( true );
          else
            jCheckBox2.setSelected( false );
          break;
        case 3 :
          jLabel1_3.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));

          jLabel2_3.setText(mautil.timeString);
          jLabel3_3.setText(recPort);
          jLabel4_3.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox3.setSelected( true );
          else
            jCheckBox3.setSelected( false );
          break;
        case 4 :
          jLabel1_4.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));

          jLabel2_4.setText(mautil.timeString);
          jLabel3_4.setText(recPort);
          jLabel4_4.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox4.setSelected( true );
          else
            jCheckBox4.setSelected( false );
          break;
        case 5 :
          jLabel1_5.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));

          jLabel2_5.setText(mautil.timeString);
          jLabel3_5.setText(recPort);
          jLabel4_5.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox5.setSelected( true );
          else
            jCheckBox5.setSelected( false );
          break;
        case 6 :
          jLabel1_6.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));

          jLabel2_6.setText(mautil.timeString);
          jLabel3_6.setText(recPort);
          jLabel4_6.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox6.setSelected( true );
          else
            jCheckBox6.setSelected( false );
          break;
        case 7 :
          jLabel1_7.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));

          jLabel2_7.setText(mautil.timeString);
          jLabel3_7.setText(recPort);
          jLabel4_7.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox7.setSelected( true );
          else
            jCheckBox7.setSelected( false );
          break;
        case 8 :
          jLabel1_8.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));
          jLabel2_8.setText(mautil.timeString);
          jLabel3_8.setText(recPort);
          jLabel4_8.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox8.setSelected( true );
          else
            jCheckBox8.setSelected( false );
          break;
        case 9 :
          jLabel1_9.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));
          jLabel2_9.setText(mautil.timeString);
          jLabel3_9.setText(recPort);
          jLabel4_9.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox9.setSelected( true );
          else
            jCheckBox9.setSelected( false );
          break;
        case 10 :
          jLabel1_10.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));
          jLabel2_10.setText(mautil.timeString);
          jLabel3_10.setText(recPort);
          jLabel4_10.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox10.setSelected( true );
          else
            jCheckBox10.setSelected( false );
          break;
        case 11 :
          jLabel1_11.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));
          jLabel2_11.setText(mautil.timeString);
          jLabel3_11.setText(recPort);
          jLabel4_11.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox11.setSelected( true );
          else
            jCheckBox11.setSelected( false );
          break;
        case 12 :
          jLabel1_12.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));
          jLabel2_12.setText(mautil.timeString);
          jLabel3_12.setText(recPort);
          jLabel4_12.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox12.setSelected( true );
          else
            jCheckBox12.setSelected( false );
          break;
        case 13 :
          jLabel1_13.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));
          jLabel2_13.setText(mautil.timeString);
          jLabel3_13.setText(recPort);
          jLabel4_13.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox13.setSelected( true );
          else
            jCheckBox13.setSelected( false );
          break;
        case 14 :
          jLabel1_14.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));
          jLabel2_14.setText(mautil.timeString);
          jLabel3_14.setText(recPort);
          jLabel4_14.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox14.setSelected( true );
          else
            jCheckBox14.setSelected( false );
          break;
        case 15 :
          jLabel1_15.setText(sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay));
          jLabel2_15.setText(mautil.timeString);
          jLabel3_15.setText(recPort);
          jLabel4_15.setText(recUPS);
          if (DeleteFlag[index] == 1 )
            jCheckBox15.setSelected( true );
          else
            jCheckBox15.setSelected( false );
          break;
        }

              // All 16 slots are written, even for columns not on the panel; labels that are not
              // added are not visible. LOAD goes through the int overload, so 45.0 shows as 45,
              // and 999 in any slot shows as --.
              for(i=0;i<MAX_DATA_NUM;i++){
                  if(i==INDEX_LOAD)
                  labelData[i][no-1].setText(this.getDisplayString((int)fData[i]));
                   else if(i==INDEX_TEMP){
                   // For protocol 104 a temperature of 0 is shown as -- as well, like the 999
                   // marker.
                   if((recProtocol==104)&&((fData[i]==0)||(fData[i]==999)))
                  labelData[i][no-1].setText("--");
                   else
                  labelData[i][no-1].setText(this.getDisplayString(fData[i]));
              }
                  else
                  labelData[i][no-1].setText(this.getDisplayString(fData[i]));
              }
    }
  }

  /**
   * 999 is the no-data value that magetDataLogData stores for missing optional fields and for a
   * frequency the protocol does not report; it is shown as --.
   */
  private String getDisplayString(int value){
          if(value!=999)
                  return String.valueOf(value);
          else
                  return "--";
  }
  /**
   * Float form: 230.5 shows as 230.5, 230 shows as 230.0, and 999.0 compares equal to 999 and
   * shows as --.
   */
  private String getDisplayString(float value){
                  if(value!=999)
                         return String.valueOf(value);
                   else
                         return "--";
        }



  /**
   * Blanks every row widget and unticks the checkboxes. DataLog, DeleteFlag and the page positions
   * are not changed, so callers set the record label or call showData afterwards as needed.
   */
  void clearData() {
    jLabel1_1.setText("");
    jLabel1_2.setText("");
    jLabel1_3.setText("");
    jLabel1_4.setText("");
    jLabel1_5.setText("");
    jLabel1_6.setText("");
    jLabel1_7.setText("");
    jLabel1_8.setText("");
    jLabel1_9.setText("");
    jLabel1_10.setText("");
    jLabel1_11.setText("");
    jLabel1_12.setText("");
    jLabel1_13.setText("");
    jLabel1_14.setText("");
    jLabel1_15.setText("");


    jLabel2_1.setText("");
    jLabel2_2.setText("");
    jLabel2_3.setText("");
    jLabel2_4.setText("");
    jLabel2_5.setText("");
    jLabel2_6.setText("");
    jLabel2_7.setText("");
    jLabel2_8.setText("");
    jLabel2_9.setText("");
    jLabel2_10.setText("");
    jLabel2_11.setText("");
    jLabel2_12.setText("");
    jLabel2_13.setText("");
    jLabel2_14.setText("");
    jLabel2_15.setText("");

    jLabel3_1.setText("");
    jLabel3_2.setText("");
    jLabel3_3.setText("");
    jLabel3_4.setText("");
    jLabel3_5.setText("");
    jLabel3_6.setText("");
    jLabel3_7.setText("");
    jLabel3_8.setText("");
    jLabel3_9.setText("");
    jLabel3_10.setText("");
    jLabel3_11.setText("");
    jLabel3_12.setText("");
    jLabel3_13.setText("");
    jLabel3_14.setText("");
    jLabel3_15.setText("");

    jLabel4_1.setText("");
    jLabel4_2.setText("");
    jLabel4_3.setText("");
    jLabel4_4.setText("");
    jLabel4_5.setText("");
    jLabel4_6.setText("");
    jLabel4_7.setText("");
    jLabel4_8.setText("");
    jLabel4_9.setText("");
    jLabel4_10.setText("");
    jLabel4_11.setText("");
    jLabel4_12.setText("");
    jLabel4_13.setText("");
    jLabel4_14.setText("");
    jLabel4_15.setText("");

    jLabel16_1.setText("");
    jLabel16_2.setText("");
    jLabel16_3.setText("");
    jLabel16_4.setText("");
    jLabel16_5.setText("");
    jLabel16_6.setText("");
    jLabel16_7.setText("");
    jLabel16_8.setText("");
    jLabel16_9.setText("");
    jLabel16_10.setText("");
    jLabel16_11.setText("");
    jLabel16_12.setText("");
    jLabel16_13.setText("");
    jLabel16_14.setText("");
    jLabel16_15.setText("");

    clearDataLabel(labelData);

    jCheckBox1.setSelected(false);
    jCheckBox2.setSelected(false);
    jCheckBox3.setSelected(false);
    jCheckBox4.setSelected(false);
    jCheckBox5.setSelected(false);
    jCheckBox6.setSelected(false);
    jCheckBox7.setSelected(false);
    jCheckBox8.setSelected(false);
    jCheckBox9.setSelected(false);
    jCheckBox10.setSelected(false);
    jCheckBox11.setSelected(false);
    jCheckBox12.setSelected(false);
    jCheckBox13.setSelected(false);
    jCheckBox14.setSelected(false);
    jCheckBox15.setSelected(false);

    jLabelRecordNo2.setText("0 - 0 of 0");
  }

  /**
   * Blanks all sixteen numeric columns, including those not currently on the panel.
   */
  private void clearDataLabel(JLabel[][] labels){
        for(int i=0;i<labels.length;i++)
         for(int j=0;j<labels[i].length;j++)
           labels[i][j].setText("");
  }

  void jButtonClose_actionPerformed(ActionEvent actionevent) {
    cancel();
  }

  /**
   * Row checkboxes write the mark to DeleteFlag through selDataLog, so the mark belongs to the
   * record and not to the row. Example: row 1 of the page starting at 16 marks
   * DeleteFlag[selDataLog[15]].
   */
  void jCheckBox1_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 0;

    if ( selCount == 0 ) return;
    // Guard for short pages: a click on a row past end is ignored. Example: with start 31 and end
    // 40, rows 11 to 15 do nothing, because 31 + 10 is greater than 40.
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox1.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  /**
   * Same mapping with row offset 1: row 2 of the page starting at 16 reaches selDataLog[16].
   */
  void jCheckBox2_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 1;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox2.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox3_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 2;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox3.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox4_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 3;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox4.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox5_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 4;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox5.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox6_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 5;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox6.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox7_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 6;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox7.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox8_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 7;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox8.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox9_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 8;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox9.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox10_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 9;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox10.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox11_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 10;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox11.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox12_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 11;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox12.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox13_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 12;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox13.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  void jCheckBox14_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 13;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox14.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  /**
   * Last row, offset 14: on a full page starting at 16 it reaches selDataLog[29], the record shown
   * as number 30.
   */
  void jCheckBox15_actionPerformed(ActionEvent actionevent) {
    int tmpInt = 14;

    if ( Count == 0 ) return;
    if ( ( start + tmpInt ) > end ) return;

    if ( jCheckBox15.isSelected() )
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 1;
    else
      DeleteFlag[selDataLog[start - 1 + tmpInt]] = 0;
  }

  /**
   * Moves forward fifteen positions. Example with selCount 40: from start 16 it goes to start 31,
   * end 45 is capped at 40, and Next and End are switched off because the last page is reached.
   */
  void jButtonNext_actionPerformed(ActionEvent actionevent) {
    start = start + MAX_DATA_ROW;
    // A start beyond the selection means there is no next page, so start is restored and the page
    // is not redrawn.
    if( start > selCount )
    {
      start = start - MAX_DATA_ROW;
      jButtonNext.setEnabled( false );

    }
    else
    {
        end = start + 14;
        if( end >= selCount ) {
        end = selCount;
        jButtonNext.setEnabled( false );
        jButtonEnd.setEnabled(false);
      }
      showData( start - 1, end - 1);
      jButtonPrev.setEnabled( true );
      jButtonHome.setEnabled( true );
    }
  }

  /**
   * Moves back fifteen positions. A start below 1 snaps to the first page, for example from 11 to
   * 1 - 15. Otherwise end is start + 14, capped at selCount, and landing exactly on 1 disables
   * Prev and Home. Example: from 31 to 16 shows 16 - 30 with Prev still enabled, and from 16 to 1
   * shows 1 - 15 with Prev and Home off.
   */
  void jButtonPrev_actionPerformed(ActionEvent actionevent) {
    start = start - MAX_DATA_ROW;
    if( start < 1 )
    {
      start = 1;
      end = start + 14;
      jButtonPrev.setEnabled( false );
      jButtonHome.setEnabled( false );
      jButtonNext.setEnabled( true );
      jButtonEnd.setEnabled(true);
      if( end >= selCount ) {
        end = selCount;
        jButtonNext.setEnabled( false );
        jButtonEnd.setEnabled(false);
      }
      showData( start - 1, end - 1);
    }
    else
    {
      end = start + 14;
      if( end >= selCount )
        end = selCount;
      if( start <=1)
      {
        start = 1;
        if (selCount <= MAX_DATA_ROW)
          end = selCount;
        else
          end = MAX_DATA_ROW;
        jButtonPrev.setEnabled( false );
        jButtonHome.setEnabled( false );
        }
      showData( start - 1, end - 1);
      jButtonNext.setEnabled( true );
      jButtonEnd.setEnabled(true);

    }
  }

  /**
   * First page. Next and End are re-enabled only when the selection has more than fifteen records;
   * otherwise end is capped and they keep their state.
   */
  void jButtonHome_actionPerformed(ActionEvent actionevent) {
    start = 1;
    end = start + 14;

    if( end >= selCount )
      end = selCount;
    else
    {
      jButtonNext.setEnabled( true );
      jButtonEnd.setEnabled(true);
        }
    jButtonPrev.setEnabled( false );
    jButtonHome.setEnabled( false );
    showData( start - 1, end - 1);
  }

  /**
   * Shows the last fifteen positions rather than the last Next-page boundary. Example: selCount 40
   * gives 26 - 40, while Next paging ends on 31 - 40. With fifteen or fewer records start becomes
   * 1, and Prev and Home keep their state.
   */
  void jButtonEnd_actionPerformed(ActionEvent actionevent) {
    end = selCount;
    start = end - 14;

    if (start < 1)
      start = 1;
    else
    {
      jButtonPrev.setEnabled( true);
      jButtonHome.setEnabled( true);
    }
    jButtonNext.setEnabled( false );
    jButtonEnd.setEnabled( false );
    showData( start - 1, end - 1);
  }

  /**
   * Removes the records marked in DeleteFlag, sorts the rest oldest first, rebuilds the selection
   * and rewrites the log through the temporary file. Marks on records outside the current
   * selection count too, because the scan runs over all Count records.
   */
  void jButtonDelete_actionPerformed(ActionEvent actionevent) {
    int i = 0;
    int newCount = 0;

    // Nothing loaded: the rows are blanked and nothing else happens.
    if (Count <= 0) {
      clearData();
      return;
    }

    // Loads any placeholder entries first, so that the rewrite below writes real lines and not
    // empty strings.
    if (checkData( Manager2.osName, 1, selCount) == -1 ){
        getData( Manager2.osName, 1, Count );
    }

    // newCount first serves as a found flag. With no mark at all the current page is only redrawn
    // and the file is left alone.
    for (i = 0; i < Count; i++) {
      if (DeleteFlag[i] == 1) {
        newCount = 1;
      }
    }

    if (newCount == 0) {
      this.showData( start - 1, end - 1);
      return;
    }

    // Keeps unmarked records in their current order. Example: five records marked 0, 1, 0, 1, 0
    // leave records 0, 2 and 4 as the new positions 0 to 2, Count 3, with all marks cleared.
    newCount = 0;
    String[] tmpData = new String[Count];
    for (i = 0; i < Count; i++) {
      if (DeleteFlag[i] == 0) {
        tmpData[newCount] = DataLog[i];
        newCount++;
      }
    }

    Count = newCount;
    DataLog = new String[Count];
    DeleteFlag = new int[Count];

    for(i = 0; i < Count; i++) {
      DataLog[i] = tmpData[i];
      DeleteFlag[i] = 0;
    }

    // Restores oldest-first order whatever column sort was shown before. sortDateTime leaves the
    // order unchanged if any record fails to parse or Count is 1 or less.
    this.sortDateTime();

    // The removed records took their old positions with them, so selDataLog is rebuilt from the
    // new DataLog before any row is drawn.
    updateSelection();
    // No record of the chosen port and UPS is left, so the page is reset. The remaining records,
    // which may belong to other ports or models, are still written back below.
    if (selCount <= 0) {
       jButtonNext.setEnabled( false );
       jButtonPrev.setEnabled( false );
       jButtonHome.setEnabled( false );
       jButtonEnd.setEnabled(false);
       jButtonDelete.setEnabled( false );
       jButtonPurge.setEnabled( false );

       start = 0;
       end = 0;
       selCount = 0;
       jLabelRecordNo2.setText("0 - 0 of 0");
       this.clearData();
      String tmpfile = mautil.magetDataString( Manager2.osName, 105,-1, Manager2.ViewBuffer );
      File tmpLogFile = new File( tmpfile );

      try {
        // The temp file is written first with the CSV header, so that getCount on reload skips it
        // as invalid. It then replaces the log. If it cannot be written, the log is left as it is.
        FileOutputStream fos = new FileOutputStream( tmpfile,false );
        PrintWriter pw = new PrintWriter( fos );
        pw.println("DATE,TIME,PORT,MODEL,PROTOCOL,IN-V(R),IN-V(S),IN-V(T),OUT-V(R),OUT-V(S),OUT-V(T),BATT-V(+),IN-F,LOAD,TEMP,OUT-F,BATT-V(-),BPS-V(R),BPS-V(S),BPS-V(T),BPS-F");
        for ( i = 0; i < Count; i++ )
          pw.println(DataLog[i]);
        pw.flush();
        pw.close();
        fos.close();
        // PrintWriter does not throw on write errors; checkError reports one that happened while
        // writing, and the log is then not replaced.
        if ( pw.checkError() )
          return;
      }
      catch( Exception ee) {
        return;
      }

      // On platform 29 the write-back is handed to mautil.maWriteDataLog. Elsewhere the old log is
      // deleted and the temporary file is renamed onto its path.
      if ( Manager2.osName == 29 ) {
        mautil.maWriteDataLog( Manager2.osName );
       } else {
        File logFile = new File( fileName );
        logFile.delete();
        tmpLogFile.renameTo( logFile );
       }
      return;
    }

    // After removals the old page can run past the selection, so the view moves to the last page.
    // Example: page 31 - 40 of 40 with three selected records deleted becomes start 23, end 37.
    if ( end > selCount) {
        jButtonNext.setEnabled( false );
        end = selCount;
        start = end - 14;

        if (start < 1)
          start = 1;

    }

    this.showData( start - 1, end - 1);
    // Same write-back as in the empty case: the header and then every remaining record go to the
    // temporary path from query 105, and the log is replaced only if the write reported no error.
    String tmpfile = mautil.magetDataString( Manager2.osName, 105,-1, Manager2.ViewBuffer );
    File tmpLogFile = new File( tmpfile );

    try {
      FileOutputStream fos = new FileOutputStream( tmpfile,false );
      PrintWriter pw = new PrintWriter( fos );
      pw.println("DATE,TIME,PORT,MODEL,PROTOCOL,IN-V(R),IN-V(S),IN-V(T),OUT-V(R),OUT-V(S),OUT-V(T),BATT-V(+),IN-F,LOAD,TEMP,OUT-F,BATT-V(-),BPS-V(R),BPS-V(S),BPS-V(T),BPS-F");
      for ( i = 0; i < Count; i++ )
        pw.println(DataLog[i]);
      pw.flush();
      pw.close();
      fos.close();
      if ( pw.checkError() )
        return;
    }catch( Exception ee) {
      return;
    }

    if ( Manager2.osName == 29 ) {
        mautil.maWriteDataLog( Manager2.osName );
    }else {
      File logFile = new File( fileName );
      logFile.delete();
      tmpLogFile.renameTo( logFile );
    }
  }

  /**
   * Marks every record of the current selection and then removes marked records as Delete does, so
   * records of other ports, models or protocols that carry no mark remain. Example: 100 records
   * with 40 selected leave Count 60 and a file of 60 records after the header. The view is then
   * reset to empty.
   */
  void jButtonPurge_actionPerformed(ActionEvent actionevent) {
    int i = 0;
    int newCount = 0;

    if (Count <= 0) {
        this.clearData();
      return;
    }

    if(checkData( Manager2.osName, 1, selCount ) == -1 ){
        getData( Manager2.osName, 1, Count );
    }

    // Marks go on DataLog positions through selDataLog. Marks set earlier on other records stay in
    // place, and those records are removed too.
    for (i = 0; i < selCount; i++) {
      DeleteFlag[selDataLog[i]] = 1;
    }

    newCount = 0;
    String[] tmpData = new String[Count];
    for (i = 0; i < Count; i++) {
      if (DeleteFlag[i] == 0) {
        tmpData[newCount] = DataLog[i];
        newCount++;
      }
    }

    Count = newCount;
    DataLog = new String[Count];
    DeleteFlag = new int[Count];
    for(i = 0; i < Count; i++) {
      DataLog[i] = tmpData[i];
      DeleteFlag[i] = 0;
    }

    // Same follow-up as Delete: oldest-first order and a rebuilt selection.
    this.sortDateTime();

    updateSelection();
    jButtonNext.setEnabled( false );
    jButtonPrev.setEnabled( false );
    jButtonHome.setEnabled( false );
    jButtonEnd.setEnabled( false );

    jButtonDelete.setEnabled( false );
    jButtonPurge.setEnabled( false );

    start = 0;
    end = 0;
    selCount = 0;
    jLabelRecordNo2.setText("0 - 0 of 0");
    this.clearData();

    // Writes the remaining records through the temporary file, as Delete does.
    String tmpfile = mautil.magetDataString( Manager2.osName, 105,-1, Manager2.ViewBuffer );
    File tmpLogFile = new File( tmpfile );

    try {
      FileOutputStream fos = new FileOutputStream( tmpfile,false );
      PrintWriter pw = new PrintWriter( fos );
      pw.println("DATE,TIME,PORT,MODEL,PROTOCOL,IN-V(R),IN-V(S),IN-V(T),OUT-V(R),OUT-V(S),OUT-V(T),BATT-V(+),IN-F,LOAD,TEMP,OUT-F,BATT-V(-),BPS-V(R),BPS-V(S),BPS-V(T),BPS-F");
      for (i = 0; i < Count; i++){
        pw.println(DataLog[i]);
      }
      pw.flush();
      pw.close();
      fos.close();
      if ( pw.checkError() )
        return;
    }catch (Exception ee) {
      return;
    }

    if ( Manager2.osName==29 ) {
       mautil.maWriteDataLog( Manager2.osName);
     } else {
          File logFile = new File(fileName);
          logFile.delete();
          tmpLogFile.renameTo(logFile);
    }
  }

  /**
   * Counts the lines of fileName that parse as records, so the CSV header and blank or short lines
   * are not counted, and the count matches the slots that getData fills. The platform argument is
   * not read; Manager2.osName decides the failure result.
   */
  int getCount( int platform ) {
    int j = 0;
    String cclReturn = null;
    try {
      FileInputStream fis = new FileInputStream(fileName);
      InputStreamReader isr = new InputStreamReader( fis );
      LineNumberReader lnr = new LineNumberReader( isr );

      try {
        // An IOException while reading ends the count at the lines read so far.
        for ( cclReturn = lnr.readLine(); cclReturn != null; cclReturn = lnr.readLine() ) {
             if ( this.magetDataLogData(cclReturn) == 1 )
         j++;
        }
      } catch ( IOException io ) { ; }

      lnr.close();
      isr.close();
      fis.close();
    }
    catch ( Exception f ) {
      // A failure to open or close the file returns -1 only on platform 29, which init treats as
      // unreadable and tries to repair. Elsewhere the count reached so far is returned, 0 when the
      // file could not be opened.
      if ( Manager2.osName == 29 )
        return -1;
    }
    return j;
  }

  /**
   * This runs only for the local buffer. Remote records were already filled during init. first and
   * last count valid records (1-based), so invalid lines are skipped without using a slot. The
   * slot j matches the order used by getCount.
   */
  void getData(int platform, int first, int last) {
    int j = 0;
    String cclReturn = null;
    if ( Manager2.ViewBuffer == 0 ) {
      try {
        FileInputStream fis = new FileInputStream(fileName);
        InputStreamReader isr = new InputStreamReader(fis);
        LineNumberReader lnr = new LineNumberReader(isr);

        try {
          for (cclReturn = lnr.readLine();
               cclReturn != null; cclReturn = lnr.readLine()) {
            if( this.magetDataLogData(cclReturn) == 1 ) {
              // Lines outside first to last still advance j, so a partial load puts each record in
              // the same slot a full load would. Example: first 16 and last 30 fill slots 15 to 29
              // only.
              if( ((j + 1) >= first) && ((j + 1) <= last) )
                DataLog[j] = cclReturn;
              j++;
            }
          }
        } catch (IOException io) {
          ;
        }

        lnr.close();
        isr.close();
        fis.close();
      } catch (FileNotFoundException f) {
        // A missing file leaves DataLog unchanged, so placeholder slots stay empty.
        ;
      } catch (IOException io) {
        ;
      }
    }
  }

  /**
   * Sorts all Count records oldest first by date and time, moving each record's mark along. Unlike
   * sortByDateTime it does not reload, toggle a direction, rebuild the selection or redraw; Delete
   * and Purge do those steps. Nothing moves when Count is 1 or less or any record fails to parse.
   */
  void sortDateTime() {
    Date date;
    int i, j, cclError = 0;
    long tmpLong;
    long[] sort = new long[Count];

    if ( Count > 1 ) {
      for ( i = 0; i < Count; i++ ) {
        if ( this.magetDataLogData(DataLog[i]) == 1 ) {
          // Builds the sort key from the parsed mautil.sch fields with the Date constructor, which
          // takes the year minus 1900 and a zero-based month and works in the local time zone.
          // Example: month 10 is passed as 9.
          date = new Date(mautil.schYear - 1900,
                         mautil.schMonth - 1,
                         mautil.schDay,
                         mautil.schHour,
                         mautil.schMin,
                         mautil.schSec);

          sort[i] = date.getTime();
        }else
          cclError = 1;
      }
    } else
      cclError = 1;

    // Bubble sort with full passes, Count - 1 passes of Count - 1 comparisons each, so the cost
    // grows with the square of Count. Swapping only on a strict greater-than keeps records with
    // equal times in their previous order.
    if ( cclError != 1 ) {
      for ( i = 0; i < Count - 1; i++ ) {
        for ( j = 0; j < Count - 1; j++ ) {
          if ( sort[j] > sort[j + 1] ) {
            tmpLong = sort[j];
            String tmpString = DataLog[j];
             int tmpDelete = DeleteFlag[j];

            sort[j] = sort[j + 1];
            DataLog[j] = DataLog[j + 1];
              DeleteFlag[j] = DeleteFlag[j+1];

            sort[j + 1] = tmpLong;
            DataLog[j + 1] = tmpString;
              DeleteFlag[j+1] = tmpDelete ;

          }
        }
      }
    }
  }

  /**
   * The Date and Time headers sort on the same combined key, so either one uses and flips the
   * shared sortTime direction.
   */
  void jButtonDate_actionPerformed(ActionEvent actionevent) {
    sortByDateTime();
  }

  void jButtonTime_actionPerformed(ActionEvent actionevent) {
    sortByDateTime();
  }

  /**
   * Sorts all records by date and time in the direction given by sortTime, rebuilds the selection
   * and redraws the page at the same start and end, which now show other records. If any record
   * fails to parse, nothing moves and the direction is not flipped.
   */
  private void sortByDateTime(){

    Date date;
    int i, j, cclError = 0;
    long tmpLong;
    long[] sort = new long[Count];

    if ( Count > 1 ) {

      // Placeholders are loaded before parsing, because an empty string fails the parse and would
      // cancel the sort.
      if(checkData( Manager2.osName, 1, selCount) == -1 )
        getData( Manager2.osName, 1, Count );

      for ( i = 0; i < Count; i++ ) {
        if ( this.magetDataLogData(DataLog[i]) == 1 ) {
          date = new Date(mautil.schYear - 1900,
                         mautil.schMonth - 1,
                         mautil.schDay,
                         mautil.schHour,
                         mautil.schMin,
                         mautil.schSec);

          sort[i] = date.getTime();
        }else
          cclError = 1;
      }
    } else
      cclError = 1;

    if ( cclError != 1 ) {
      for ( i = 0; i < Count - 1; i++ ) {
        for ( j = 0; j < Count - 1; j++ ) {

          // sortTime 1 swaps on greater-than, giving oldest first; any other value swaps on
          // less-than, giving newest first.
          if( sortTime == 1 ) {
                    if ( sort[j] > sort[j + 1] ) {
            tmpLong = sort[j];
            String tmpString = DataLog[j];
            int tmpDelete = DeleteFlag[j];

            sort[j] = sort[j + 1];
            DataLog[j] = DataLog[j + 1];
            DeleteFlag[j] = DeleteFlag[j+1];

            sort[j + 1] = tmpLong;
            DataLog[j + 1] = tmpString;
                    DeleteFlag[j+1] = tmpDelete ;
                   }
          }
                  else {
                    if ( sort[j] < sort[j + 1] ) {
            tmpLong = sort[j];
            String tmpString = DataLog[j];
            int tmpDelete = DeleteFlag[j];

            sort[j] = sort[j + 1];
            DataLog[j] = DataLog[j + 1];
            DeleteFlag[j] = DeleteFlag[j+1];

            sort[j + 1] = tmpLong;
            DataLog[j + 1] = tmpString;
            DeleteFlag[j + 1] = tmpDelete ;
          }

          }
        }
      }
      // Positions in selDataLog now point at moved records, so the selection is rebuilt before
      // drawing.
      updateSelection();
      showData( start - 1, end - 1);
      if ( sortTime == 1 )
                sortTime = 0;
      else
                sortTime = 1;
    }
  }

  /**
   * Sorts all records by one numeric column. Each record is parsed and its value copied out of
   * fData at once, because the next parse overwrites fData. The 999 no-data marker compares as the
   * number 999. The column's direction flips only when the sort ran.
   */
  private void buttonData_actionPerformed(int dataIndex) {
    int i, cclError = 0;
    float[] sort = new float[Count];

    if ( Count > 1 ) {
      if ( checkData( Manager2.osName, 1, selCount ) == -1 )
        getData( Manager2.osName, 1, Count );
      for ( i = 0; i < Count; i++ ) {
        if ( this.magetDataLogData(DataLog[i]) == 1 )
          sort[i] = fData[dataIndex];
        else
          cclError = 1;
      }
    } else
      cclError = 1;

    if ( cclError != 1 ) {
      executeSort(sort, sortData[dataIndex]);
      if ( sortData[dataIndex] == 1 )
        sortData[dataIndex] = 0;
      else
        sortData[dataIndex] = 1;
    }
  }

  /**
   * Bubble-sorts the float keys together with DataLog and DeleteFlag, ascending when sortType is 1
   * and descending otherwise, then rebuilds the selection and redraws the page. The caller flips
   * the direction.
   */
  private void executeSort( float[] sort, int sortType) {
    float tmpFloat;
    String tmpString;
    int i,j,tmpDelete;
    for ( i = 0; i < Count - 1; i++ ) {
      for ( j = 0; j < Count - 1; j++ ) {
        if ( sortType == 1 ) {
          if ( sort[j] > sort[j + 1] ) {
            tmpFloat = sort[j];
            tmpString = DataLog[j];
            tmpDelete = DeleteFlag[j];
            sort[j] = sort[j + 1];
            DataLog[j] = DataLog[j + 1];
            DeleteFlag[j] = DeleteFlag[j+1];
            sort[j + 1] = tmpFloat;
            DataLog[j + 1] = tmpString;
            DeleteFlag[j+1] = tmpDelete;
          }
        }
        else {
          if ( sort[j] < sort[j + 1] ) {
            tmpFloat = sort[j];
            tmpString = DataLog[j];
            tmpDelete = DeleteFlag[j];
            sort[j] = sort[j + 1];
            DataLog[j] = DataLog[j + 1];
            DeleteFlag[j] = DeleteFlag[j+1];

            sort[j + 1] = tmpFloat;
            DataLog[j + 1] = tmpString;
            DeleteFlag[j+1] = tmpDelete;
          }
        }
      }
    }

    updateSelection();
    this.showData( start - 1, end - 1);
  }

  /**
   * Sorts all records by port text with String.compareTo, which compares character by character:
   * COM10 sorts before COM2 because 1 is lower than 2. Direction follows sortPORT and flips after
   * a completed sort.
   */
  void jButtonPort_actionPerformed(ActionEvent actionevent) {
    int i, j, cclError = 0;
    String tmpStr2;
    String[] sort = new String[Count];


    if ( Count > 1 ) {
      if ( checkData( Manager2.osName, 1, selCount ) == -1 )
        getData( Manager2.osName, 1, Count );
      for ( i = 0; i < Count; i++ ) {
        // recPort is copied right after each parse; it holds CSV field 2.
        if ( this.magetDataLogData(DataLog[i]) == 1 )
          sort[i] = recPort;
        else
          cclError = 1;
      }
    } else
      cclError = 1;

    if ( cclError != 1 ) {
      for ( i = 0; i < Count - 1; i++ ) {
        for ( j = 0; j < Count - 1; j++ ) {

          if( sortPORT == 1){
            if ( sort[j].compareTo(sort[j + 1]) > 0 ) {
              tmpStr2 = sort[j];
              String tmpString = DataLog[j];
              int tmpDelete = DeleteFlag[j];

              sort[j] = sort[j + 1];
              DataLog[j] = DataLog[j + 1];
              DeleteFlag[j] = DeleteFlag[j+1];

              sort[j + 1] = tmpStr2;
              DataLog[j + 1] = tmpString;
              DeleteFlag[j+1] = tmpDelete;
            }
          }
          else {
            if ( sort[j].compareTo(sort[j + 1]) < 0 ) {
              tmpStr2 = sort[j];
              String tmpString = DataLog[j];
              int tmpDelete = DeleteFlag[j];

              sort[j] = sort[j + 1];
              DataLog[j] = DataLog[j + 1];
              DeleteFlag[j] = DeleteFlag[j+1];

              sort[j + 1] = tmpStr2;
              DataLog[j + 1] = tmpString;
              DeleteFlag[j+1] = tmpDelete;
            }
          }
        }
      }
      updateSelection();
      this.showData( start - 1, end - 1);
      if ( sortPORT == 1 )
        sortPORT = 0;
      else
        sortPORT = 1;
    }
  }

  /**
   * Same procedure as the port sort, keyed on the model text from CSV field 3 and toggled by
   * sortUPS.
   */
  void jButtonUPS_actionPerformed(ActionEvent actionevent) {
    int i, j, cclError = 0;
    String tmpStr2;
    String[] sort = new String[Count];


    if ( Count > 1 ) {
      if ( checkData( Manager2.osName, 1, selCount) == -1)
        getData( Manager2.osName, 1, Count );
      for ( i = 0; i < Count; i++ ) {
        if ( this.magetDataLogData(DataLog[i]) == 1 )
          sort[i] = recUPS;
        else
          cclError = 1;
      }
    } else
      cclError = 1;

    if ( cclError != 1 ) {
      for ( i = 0; i < Count - 1; i++ ) {
        for ( j = 0; j < Count - 1; j++ ) {
          if( sortUPS == 1 ){
            if ( sort[j].compareTo(sort[j + 1]) > 0 ) {
              tmpStr2 = sort[j];
              String tmpString = DataLog[j];
              int tmpDelete = DeleteFlag[j];
              sort[j] = sort[j + 1];
              DataLog[j] = DataLog[j + 1];
              DeleteFlag[j] = DeleteFlag[j+1];

              sort[j + 1] = tmpStr2;
              DataLog[j + 1] = tmpString;
              DeleteFlag[j+1] = tmpDelete;
            }
          }
          else {
            if ( sort[j].compareTo(sort[j + 1]) < 0 ) {
              tmpStr2 = sort[j];
              String tmpString = DataLog[j];
              int tmpDelete = DeleteFlag[j];

              sort[j] = sort[j + 1];
              DataLog[j] = DataLog[j + 1];
              DeleteFlag[j] = DeleteFlag[j+1];

              sort[j + 1] = tmpStr2;
              DataLog[j + 1] = tmpString;
              DeleteFlag[j+1] = tmpDelete;
            }
          }
        }
      }
      updateSelection();
      this.showData( start - 1, end - 1);
      if ( sortUPS == 1 )
        sortUPS = 0;
      else
        sortUPS = 1;
    }
  }

  /**
   * Sorts by delete mark: with sortDeleteFlag 1 unmarked records (0) come first, otherwise marked
   * ones (1) do. The marks are copied into sort before any swap, and both arrays move together so
   * each mark stays with its record.
   */
  void jButtonDeleteFlag_actionPerformed(ActionEvent actionevent) {
    int i, j, cclError = 0;
    int tmpInt;
    int[] sort = new int[Count];


    if ( Count > 1 ) {
      if ( checkData( Manager2.osName, 1, selCount) == -1)
        getData( Manager2.osName, 1, Count );
      for ( i = 0; i < Count; i++ ) {
        if ( this.magetDataLogData(DataLog[i]) == 1 )
          sort[i] = DeleteFlag[i];
        else
          cclError = 1;
      }
    } else
      cclError = 1;

    if ( cclError != 1 ) {
      for ( i = 0; i < Count - 1; i++ ) {
        for ( j = 0; j < Count - 1; j++ ) {
          if( sortDeleteFlag == 1 ){
            if ( sort[j] > sort[j + 1] ) {
              tmpInt = sort[j];
              String tmpString = DataLog[j];
              int tmpDelete = DeleteFlag[j];
              sort[j] = sort[j + 1];
              DataLog[j] = DataLog[j + 1];
              DeleteFlag[j] = DeleteFlag[j+1];

              sort[j + 1] = tmpInt;
              DataLog[j + 1] = tmpString;
              DeleteFlag[j+1] = tmpDelete;
            }
          }
          else {
            if ( sort[j] < sort[j + 1] ) {
              tmpInt = sort[j];
              String tmpString = DataLog[j];
              int tmpDelete = DeleteFlag[j];

              sort[j] = sort[j + 1];
              DataLog[j] = DataLog[j + 1];
              DeleteFlag[j] = DeleteFlag[j+1];

              sort[j + 1] = tmpInt;
              DataLog[j + 1] = tmpString;
              DeleteFlag[j+1] = tmpDelete;
            }
          }
        }
      }
      updateSelection();
      this.showData( start - 1, end - 1);
      if ( sortDeleteFlag == 1 )
        sortDeleteFlag = 0;
      else
        sortDeleteFlag = 1;
    }
  }


  /**
   * Changing the port rebuilds the UPS list, which selects its first entry and refreshes the rows.
   */
  void jComboBoxPort_actionPerformed(ActionEvent actionevent)
  {
     updateUPSComboBox();
  }

  /**
   * Refills the UPS combo for the selected port. When it has entries, the first is selected,
   * selPort and selUPS are stored and updateShowData runs. With no port selected nothing changes;
   * with a port that has no UPS the combo is emptied and the rows keep their last state.
   */
  void updateUPSComboBox(){
    int comboIndex = 0;
    int portIndex = 0;
    int upsNo = 0;
    int tmpInt = 0;
    String serial=null;
    String tmpString;

    tmpInt = jComboBoxPort.getSelectedIndex();
    if (tmpInt < 0) return;
    comboIndex = tmpInt;

    // Emptying the combo and adding its first entry can fire its action listener;
    // jComboBoxUPS_actionPerformed ignores the emptied state by checking the selected index.
    jComboBoxUPS.removeAllItems();

    tmpString = jComboBoxPort.getSelectedItem().toString();
    // comboIndex is the combo position. portIndexArray converts it to the configuration port index
    // that the mautil queries expect.
    portIndex = portIndexArray[comboIndex];
    selPortIndex = portIndex;

    if ( Manager2.ViewBuffer == 0  ) {
      // Local view: query 2203 gives the UPS count for this port. For each unit, 502 gives the
      // model, 2204 an integer and 2212 the serial, which formatModelString joins into the entry
      // text.
      upsNo = mautil.magetDataInt( Manager2.osName , 2203, portIndex, 0 );
      for (int j = 0; j < upsNo; j++) {
        tmpString = mautil.magetUPSInfoString(Manager2.osName, 502,
                                              portIndex, j, -1, 0);
        tmpInt = mautil.magetDataIntExt(Manager2.osName, 2204,
                                        portIndex, 0, j);

        serial = mautil.magetUPSInfoString( Manager2.osName, 2212, portIndex, j, -1, 0 );
        // The entry text must match the model field stored in log records, because updateShowData
        // compares selUPS to recUPS for equality.
        tmpString = sutil.formatModelString(tmpString,tmpInt,serial);
        jComboBoxUPS.addItem(tmpString);
      }
    }else{
        // Remote view: agentPortArray turns the combo position back into the agent's own port
        // position, and null devices get no entry.
        Port port=AgentManager.getAgents(Manager2.ViewBuffer).getAgentByIp(Manager2.ViewBufferIP).getPort(agentPortArray[comboIndex]);
        upsNo = port.getDeviceNo();
        for (int j = 0; j < upsNo; j++) {
          Device device=port.getDevice(j);
          if(device!=null){
                  tmpString=sutil.formatModelString(device.getModel(),device.getCmcAddrInt(),device.getSerial());
                  jComboBoxUPS.addItem(tmpString);
          }
        }
    }

    if ( jComboBoxUPS.getItemCount() != 0 ) {
      jComboBoxUPS.setSelectedIndex(0);
      selPort = jComboBoxPort.getSelectedItem().toString();
      selUPS = jComboBoxUPS.getSelectedItem().toString();
      updateShowData();
    }
    jComboBoxUPS.setEnabled(true);
  }

  /**
   * A negative index means the combo was just emptied, and no update runs then.
   */
  void jComboBoxUPS_actionPerformed(ActionEvent actionevent) {
    if (jComboBoxUPS.getSelectedIndex() >= 0) {
      selPort = jComboBoxPort.getSelectedItem().toString();
      selUPS = jComboBoxUPS.getSelectedItem().toString();
      updateShowData();
    }
  }

  /**
   * Rebuilds selDataLog for the chosen port, UPS and protocol, lays out the columns for that
   * protocol and shows the first page with matching navigation buttons.
   */
  void updateShowData() {
    int i,j,tmpUpsIndex;
    boolean bProtocolSet = false;
    int tmpselDataLog[] = new int[ Count ];

    j=0;
    for ( i=0; i<Count; i++ ) {
      // A record is selected when it parses, its port and model texts equal the combo texts, and
      // its protocol equals selProtocol.
      if ( this.magetDataLogData( DataLog[i] ) == 1 &&
           recPort.equals( selPort ) && recUPS.equals( selUPS ) ) {
        // selProtocol is fetched once, at the first record that matches port and model. When no
        // record matches, it is not fetched and keeps its previous value, which then chooses the
        // layout.
        if ( !bProtocolSet ) {
          tmpUpsIndex = jComboBoxUPS.getSelectedIndex();
          selProtocol = mautil.getProtocol(selPortIndex, tmpUpsIndex);
          bProtocolSet = true;
        }

        if ( selProtocol == recProtocol ) {
          tmpselDataLog[j] = i;
          j++;
        }
      }
    }

    // Example: five records with matches at positions 1 and 4 give selDataLog {1, 4} and selCount
    // 2, so the page shows 1 - 2 of 2.
    selCount = j;
    selDataLog = new int[selCount];
    for( i = 0; i < selCount; i ++ ) {
      selDataLog[i] = tmpselDataLog[i];
    }

    // All column widgets are removed first, so each layout method below starts from an empty panel
    // section and sets hasData for its own columns only.
    this.removeAllData();

    // For protocol 21 the same slots take other header texts from the resource keys shown, for
    // example INDEX_INVS takes the Dialog_DataLog_S1Freq text. Protocol 15 uses the REC texts for
    // the input slots. Any other protocol restores the default texts, which undoes an earlier
    // relabel.
    if(selProtocol==21){
          buttonData[INDEX_INVR].setText(mautil.magetResourceMsg("Dialog_DataLog_S1Volt"));
         buttonData[INDEX_INVT].setText(mautil.magetResourceMsg("Dialog_DataLog_S2Volt"));
          buttonData[INDEX_INVS].setText(mautil.magetResourceMsg("Dialog_DataLog_S1Freq"));
           buttonData[INDEX_OUTVR].setText(mautil.magetResourceMsg("Dialog_DataLog_S2Freq"));
         buttonData[INDEX_OUTVT].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
          buttonData[INDEX_OUTVS].setText(mautil.magetResourceMsg("DialogDataLogOUT_F"));
          buttonData[INDEX_BATVP].setText(mautil.magetResourceMsg("Dialog_DataLog_OutCurrent"));

    }else if(selProtocol==15){
          buttonData[INDEX_INVR].setText(mautil.magetResourceMsg("REC_V"));
         buttonData[INDEX_INVT].setText(mautil.magetResourceMsg("REC_V"));
          buttonData[INDEX_INVS].setText(mautil.magetResourceMsg("REC_V"));
           buttonData[INDEX_INF].setText(mautil.magetResourceMsg("REC_F"));
         buttonData[INDEX_OUTVS].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
         buttonData[INDEX_OUTVT].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
          buttonData[INDEX_OUTVR].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
          buttonData[INDEX_BATVP].setText(mautil.magetResourceMsg("DialogDataLogBATT_V")+"(+)");
    }else{
          buttonData[INDEX_INVR].setText(mautil.magetResourceMsg("DialogDataLogIN_V"));
         buttonData[INDEX_INVT].setText(mautil.magetResourceMsg("DialogDataLogIN_V"));
          buttonData[INDEX_INVS].setText(mautil.magetResourceMsg("DialogDataLogIN_V"));
           buttonData[INDEX_INF].setText(mautil.magetResourceMsg("DialogDataLogIN_F"));
         buttonData[INDEX_OUTVS].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
         buttonData[INDEX_OUTVT].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
          buttonData[INDEX_OUTVR].setText(mautil.magetResourceMsg("DialogDataLogOUT_V"));
          buttonData[INDEX_BATVP].setText(mautil.magetResourceMsg("DialogDataLogBATT_V")+"(+)");
    }

    // Chooses the column set by protocol. Protocols not listed, and the value 0 that
    // updateSelection sets for ALL, get the default set from addComponentALL.
    switch ( selProtocol ) {
      case 1:
      case 2:
      case 9:
      case 19:
      case 26:
          addComponent1KNN();
          break;
      case 4:
      case 12:
      case 14:
      case 16:
      case 25:
      case 104:
          addComponentCTL();
          break;
      case 5:
      case 6:
          addComponent3C3();
          break;
      case 8:
      case 17:
          addComponent3A3();
          break;
      case 11:
      case 15:
          addCastle24Component();
          break;
      case 21:
          addComponentATS();
          break;
      default:
          addComponentALL();
          break;
    }

    // Back to page 1. Delete and Purge are re-enabled here for a local administrator, because an
    // earlier empty selection may have switched them off.
    if ( selCount != 0 ) {
      start = 1;
      if( selCount >= MAX_DATA_ROW )
        end = MAX_DATA_ROW;
      else
        end = selCount;
      this.showData( start - 1, end - 1);

      if( selCount <= MAX_DATA_ROW ) {
        jButtonNext.setEnabled( false );
        jButtonPrev.setEnabled( false );
        jButtonHome.setEnabled( false );
        jButtonEnd.setEnabled( false );

        if ( Manager2.ViewBuffer != 0 ) {
          jButtonDelete.setEnabled(false);
          jButtonPurge.setEnabled(false);
        } else {
          jButtonDelete.setEnabled( Manager2.administrator );
          jButtonPurge.setEnabled( Manager2.administrator );
        }
      } else {
        jButtonPrev.setEnabled( false );
        jButtonHome.setEnabled( false );
        jButtonNext.setEnabled( true );
        jButtonEnd.setEnabled( true );

        if ( Manager2.ViewBuffer != 0 ) {
          jButtonDelete.setEnabled(false);
          jButtonPurge.setEnabled(false);
        }else {
          jButtonDelete.setEnabled( Manager2.administrator );
          jButtonPurge.setEnabled( Manager2.administrator );
        }
      }
    } else {
      // Empty selection: start and end are 0 and navigation stays disabled, so paging and the row
      // checkboxes have nothing to act on.
      jButtonNext.setEnabled(false);
      jButtonPrev.setEnabled(false);
      jButtonHome.setEnabled(false);
      jButtonEnd.setEnabled(false);
      jButtonDelete.setEnabled(false);
      jButtonPurge.setEnabled(false);

      start = 0;
      end = 0;
      jLabelRecordNo2.setText("0 - 0 of 0");
      this.clearData();
    }
    jPanel1.updateUI();
  }

  /**
   * Rebuilds selDataLog after the records have been reordered or removed, using the same port, UPS
   * and protocol test as updateShowData. A port named "ALL", or no port chosen yet, selects every
   * record and clears selProtocol.
   */
  void updateSelection() {
    int i, j, tmpUpsIndex;
    boolean bProtocolSet = false;
    int tmpselDataLog[] = new int[ Count ];

    if ( selPort == null || selPort.equals( "ALL" ) ) {
      selCount = Count;
      selProtocol = 0;
      selDataLog = new int[Count];
      for( i = 0; i < Count; i ++ ) {
        selDataLog[i] = i;
      }
    } else {
      j = 0;
      for ( i = 0; i < Count; i ++ ) {
        if (this.magetDataLogData(DataLog[i]) == 1 &&
            recPort.equals(selPort) && recUPS.equals(selUPS)) {
          if ( !bProtocolSet ) {
            tmpUpsIndex = jComboBoxUPS.getSelectedIndex();
            selProtocol = mautil.getProtocol(selPortIndex, tmpUpsIndex);
            bProtocolSet = true;
          }

          if ( selProtocol == recProtocol ) {
            tmpselDataLog[j] = i;
            j++;
          }
        }
      }

      selCount = j;
      selDataLog = new int[selCount];
      for (i = 0; i < selCount; i ++) {
        selDataLog[i] = tmpselDataLog[i];
      }
    }
  }


/**
 * Takes the delete header, the fifteen mark cells and the checkboxes off the panel; the layout
 * methods add them back at a new x.
 */
private void removeDeleteFields(){
          jPanel1.remove(jButtonDeleteFlag);
          jPanel1.remove(jLabel16_1);
          jPanel1.remove(jLabel16_2);
          jPanel1.remove(jLabel16_3);
          jPanel1.remove(jLabel16_4);
          jPanel1.remove(jLabel16_5);
          jPanel1.remove(jLabel16_6);
          jPanel1.remove(jLabel16_7);
          jPanel1.remove(jLabel16_8);
          jPanel1.remove(jLabel16_9);
          jPanel1.remove(jLabel16_10);
          jPanel1.remove(jLabel16_11);
          jPanel1.remove(jLabel16_12);
          jPanel1.remove(jLabel16_13);
          jPanel1.remove(jLabel16_14);
          jPanel1.remove(jLabel16_15);

          jPanel1.remove(jCheckBox1);
          jPanel1.remove(jCheckBox2);
          jPanel1.remove(jCheckBox3);
          jPanel1.remove(jCheckBox4);
          jPanel1.remove(jCheckBox5);
          jPanel1.remove(jCheckBox6);
          jPanel1.remove(jCheckBox7);
          jPanel1.remove(jCheckBox8);
          jPanel1.remove(jCheckBox9);
          jPanel1.remove(jCheckBox10);
          jPanel1.remove(jCheckBox11);
          jPanel1.remove(jCheckBox12);
          jPanel1.remove(jCheckBox13);
          jPanel1.remove(jCheckBox14);
          jPanel1.remove(jCheckBox15);
}

/**
 * Removes one numeric column and clears its hasData entry, so export and title stop including it.
 */
private void removeData(int dataIndex){
          jPanel1.remove(buttonData[dataIndex]);
          removeDataLabel(jPanel1, labelData[dataIndex]);
          hasData[dataIndex] = false;
}

void removeAllData() {

    removeDeleteFields();
    removeAllComponent();
}

private void removeAllComponent(){
          for(int i=0;i<MAX_DATA_NUM;i++)
             removeData(i);
}

/**
 * Places the delete-mark column at x: the header and fifteen etched cells at the usual row y
 * values, then each checkbox 20 pixels to the right and 2 pixels lower, 20 by 16, inside its cell.
 * Example: x 756 puts the cells at 756 and the checkboxes at 776.
 */
private void addDeleteFields(int x, int width){

           jPanel1.add(jButtonDeleteFlag, new XYConstraints(x, 26, width, 20));
           jPanel1.add(jLabel16_1, new XYConstraints(x, 44, width, 20));
           jPanel1.add(jLabel16_2, new XYConstraints(x, 62, width, 20));
           jPanel1.add(jLabel16_3, new XYConstraints(x, 80, width, 20));
           jPanel1.add(jLabel16_4, new XYConstraints(x, 98, width, 20));
           jPanel1.add(jLabel16_5, new XYConstraints(x, 116, width, 20));
           jPanel1.add(jLabel16_6, new XYConstraints(x, 134, width, 20));
           jPanel1.add(jLabel16_7, new XYConstraints(x, 152, width, 20));
           jPanel1.add(jLabel16_8, new XYConstraints(x, 170, width, 20));
           jPanel1.add(jLabel16_9, new XYConstraints(x, 188, width, 20));
           jPanel1.add(jLabel16_10, new XYConstraints(x, 206, width, 20));
           jPanel1.add(jLabel16_11, new XYConstraints(x, 224, width, 20));
           jPanel1.add(jLabel16_12, new XYConstraints(x, 242, width, 20));
           jPanel1.add(jLabel16_13, new XYConstraints(x, 260, width, 20));
           jPanel1.add(jLabel16_14, new XYConstraints(x, 278, width, 20));
           jPanel1.add(jLabel16_15, new XYConstraints(x, 296, width, 20));
          x += 20;
          jPanel1.add(jCheckBox1, new XYConstraints(x, 46, 20, 16));
           jPanel1.add(jCheckBox2, new XYConstraints(x, 64, 20, 16));
           jPanel1.add(jCheckBox3, new XYConstraints(x, 82, 20, 16));
           jPanel1.add(jCheckBox4, new XYConstraints(x, 100, 20, 16));
           jPanel1.add(jCheckBox5, new XYConstraints(x, 118, 20, 16));
           jPanel1.add(jCheckBox6, new XYConstraints(x, 136, 20, 16));
           jPanel1.add(jCheckBox7, new XYConstraints(x, 154, 20, 16));
           jPanel1.add(jCheckBox8, new XYConstraints(x, 172, 20, 16));
           jPanel1.add(jCheckBox9, new XYConstraints(x, 190, 20, 16));
           jPanel1.add(jCheckBox10, new XYConstraints(x, 208, 20, 16));
           jPanel1.add(jCheckBox11, new XYConstraints(x, 226, 20, 16));
           jPanel1.add(jCheckBox12, new XYConstraints(x, 244, 20, 16));
           jPanel1.add(jCheckBox13, new XYConstraints(x, 262, 20, 16));
           jPanel1.add(jCheckBox14, new XYConstraints(x, 280, 20, 16));
           jPanel1.add(jCheckBox15, new XYConstraints(x, 298, 20, 16));
}

/**
 * Adds a header at y 26 and fifteen cells from y 44, and marks the slot in hasData so export and
 * title include it.
 */
private void addField(int dataIndex, int x, int width){
          jPanel1.add(buttonData[dataIndex], new XYConstraints(x, 26, width, 20));
          addDataLabel(jPanel1, labelData[dataIndex], x, 44, width);
          hasData[dataIndex] = true;
}

/**
 * Each column starts width - 2 after the previous one, so borders overlap by 2 pixels. Ten 56-wide
 * columns start at 182 through 668, LOAD at 722, TEMP at 770, the BPS voltages at 810, 869 and
 * 928, the BPS frequency at 987 and the delete column at 1061.
 */
private void addCastle24Component(){
          int x,w;
          x = 182;
          w = 56;
          addField(INDEX_INVR, x, w);
          x += w-2;
          addField(INDEX_INVS, x, w);
          x += w-2;
          addField(INDEX_INVT, x, w);
          x += w-2;
          addField(INDEX_OUTVR, x, w);
          x += w-2;
          addField(INDEX_OUTVS, x, w);
          x += w-2;
          addField(INDEX_OUTVT, x, w);
          x += w-2;
          addField(INDEX_BATVP, x, w);
          x += w-2;
          addField(INDEX_BATVN, x, w);
          x += w-2;
          addField(INDEX_INF, x, w);
          x += w-2;
          addField(INDEX_OUTF, x, w);
          x += w-2;
          w = 50;
          addField(INDEX_LOAD, x, w);
          x += w-2;
          w = 42;
          addField(INDEX_TEMP, x, w);
          x += w-2;
          w = 61;
          // The literal widths 61 and 76 equal w, which sets the step to the next column.
          addField(INDEX_BPSVR, x, 61);
          x += w-2;
          addField(INDEX_BPSVS, x, 61);
          x += w-2;
          addField(INDEX_BPSVT, x, 61);
          x += w-2;
          w = 76;
          addField(INDEX_BPSF, x, 76);
          x += w-2;
          w = 54;
          addDeleteFields(x, 54);
}

  /**
   * Seven slots, INVR, OUTVR, BATVP, INF, OUTF, LOAD and TEMP, starting at 182, 236, 290, 344,
   * 398, 452 and 500, with the delete column at 540.
   */
  void addComponent1KNN() {
          int x,w;
          x = 182;
          w = 56;
          addField(INDEX_INVR, x, w);
          x += w-2;
          addField(INDEX_OUTVR, x, w);
          x += w-2;
          addField(INDEX_BATVP, x, w);
          x += w-2;
          addField(INDEX_INF, x, w);
          x += w-2;
          addField(INDEX_OUTF, x, w);
          x += w-2;
          w = 50;
          addField(INDEX_LOAD, x, w);
          x += w-2;
          w = 42;
          addField(INDEX_TEMP, x, w);
          x += w-2;
          w = 54;
          addDeleteFields(x, w);
  }
  /**
   * Three voltage slots each side, BATVP, INF, LOAD and TEMP, without BATVN or OUTF. The four BPS
   * columns are added only for protocol 5, so protocol 6 ends after TEMP with the delete column at
   * 702, while protocol 5 puts it at 953.
   */
  void addComponent3C3() {
          int x,w;
          x = 182;
          w = 56;
          addField(INDEX_INVR, x, w);
          x += w-2;
          addField(INDEX_INVS, x, w);
          x += w-2;
          addField(INDEX_INVT, x, w);
          x += w-2;
          addField(INDEX_OUTVR, x, w);
          x += w-2;
          addField(INDEX_OUTVS, x, w);
          x += w-2;
          addField(INDEX_OUTVT, x, w);
          x += w-2;
          addField(INDEX_BATVP, x, w);
          x += w-2;
          addField(INDEX_INF, x, w);
          x += w-2;
          w = 50;
          addField(INDEX_LOAD, x, w);
          x += w-2;
          w = 42;
          addField(INDEX_TEMP, x, w);
          if(selProtocol==5){
          x += w-2;
          w = 61;
          addField(INDEX_BPSVR, x, 61);
          x += w-2;
          addField(INDEX_BPSVS, x, 61);
          x += w-2;
          addField(INDEX_BPSVT, x, 61);
          x += w-2;
          w = 76;
          addField(INDEX_BPSF, x, 76);
          }
          // w is 42 after TEMP or 76 after the BPS frequency, so this step places the delete
          // column right after whichever column came last.
          x += w-2;
          w = 54;
          addDeleteFields(x, w);
  }
  /**
   * Six slots: INVR, OUTVR, BATVP, OUTF, LOAD and TEMP. For protocols 4, 12, 16 and 104
   * magetDataLogData stores the single frequency field in the OUTF slot and 999 in INF.
   */
  void addComponentCTL() {
          int x, w;
          x = 182;
          w = 56;
          addField(INDEX_INVR, x, w);
          x += w-2;
          addField(INDEX_OUTVR, x, w);
          x += w-2;
          addField(INDEX_BATVP, x, w);
          x += w-2;
          addField(INDEX_OUTF, x, w);
          x += w-2;
          w = 50;
          addField(INDEX_LOAD, x, w);
          x += w-2;
          w = 42;
          addField(INDEX_TEMP, x, w);
          x += w-2;
          w = 54;
          addDeleteFields(x, w);
  }

/**
 * The seven slots INVR to BATVP, which updateShowData relabels for protocol 21, followed by the
 * delete column at 560.
 */
void addComponentATS() {
          int x, w;
          x = 182;
          w = 56;
          addField(INDEX_INVR, x, w);
          x += w-2;
          addField(INDEX_INVS, x, w);
          x += w-2;
          addField(INDEX_INVT, x, w);
          x += w-2;
          addField(INDEX_OUTVR, x, w);
          x += w-2;
          addField(INDEX_OUTVS, x, w);
          x += w-2;
          addField(INDEX_OUTVT, x, w);
          x += w-2;
          addField(INDEX_BATVP, x, w);
          x += w-2;
          w = 54;
          addDeleteFields(x, w);
  }
  /**
   * The default set plus BATVN: ten 56-wide slots from 182, LOAD at 722, TEMP at 770 and the
   * delete column at 810.
   */
  void addComponent3A3() {
          int x,w;
          x = 182;
          w = 56;
          addField(INDEX_INVR, x, w);
          x += w-2;
          addField(INDEX_INVS, x, w);
          x += w-2;
          addField(INDEX_INVT, x, w);
          x += w-2;
          addField(INDEX_OUTVR, x, w);
          x += w-2;
          addField(INDEX_OUTVS, x, w );
          x += w-2;
          addField(INDEX_OUTVT, x, w);
          x += w-2;
          addField(INDEX_BATVP, x, w);
          x += w-2;
              addField(INDEX_BATVN, x, w);
              x += w-2;
          addField(INDEX_INF, x, w);
          x += w-2;
          addField(INDEX_OUTF, x, w);
          x += w-2;
          w = 50;
          addField(INDEX_LOAD, x, w);
          x += w-2;
          w = 42;
          addField(INDEX_TEMP, x, w);
          x += w-2;
          w = 54;
          addDeleteFields(x, w);
  }

  /**
   * Default set, used before a selection exists and for unlisted protocols: every slot except
   * BATVN and the four BPS slots, that is nine 56-wide columns from 182, LOAD at 668, TEMP at 716
   * and the delete column at 756.
   */
  void addComponentALL() {
          int x, w;
          x = 182;
          w = 56;
          addField(INDEX_INVR, x, w);
          x += w-2;
          addField(INDEX_INVS, x, w);
          x += w-2;
          addField(INDEX_INVT, x, w);
          x += w-2;
          addField(INDEX_OUTVR, x, w);
          x += w-2;
          addField(INDEX_OUTVS, x, w);
          x += w-2;
          addField(INDEX_OUTVT, x, w);
          x += w-2;
          addField(INDEX_BATVP, x, w);
          x += w-2;
          addField(INDEX_INF, x, w);
          x += w-2;
          addField(INDEX_OUTF, x, w);
          x += w-2;
          w = 50;
          addField(INDEX_LOAD, x, w);
          x += w-2;
          w = 42;
          addField(INDEX_TEMP, x, w);
          x += w-2;
          w=54;
          addDeleteFields(x, w);
  }

/**
 * Asks for a target file with a save FileDialog, suggesting UPSDATA-port-model-time.CSV built from
 * the two combo texts and the current time, and writes the export there. Nothing happens when
 * either combo has no selection.
 */
private void jButtonExport_actionPerformed(ActionEvent e){
         FileDialog chooser = new FileDialog(Manager2.f,mautil.getResourceMsg("DialogFileDialog") , FileDialog.SAVE);

        if(jComboBoxPort.getSelectedItem()==null||jComboBoxUPS.getSelectedItem()==null)
                return;

        String tmpPort = jComboBoxPort.getSelectedItem().toString();
        String tmpUPS = jComboBoxUPS.getSelectedItem().toString();
        chooser.setFile("UPSDATA-" + tmpPort + "-" + tmpUPS + "-" + sutil.getDateString( System. currentTimeMillis()) + ".CSV");
       // FileDialog.show is modal and returns once the user closes the dialog.
       chooser.show();

        String dir = chooser.getDirectory();
        String f = chooser.getFile();
        // Dialog was cancelled
        if (dir == null)
                return;
        String fileName;
        // A separator is added only when the directory does not already end with one, so a
        // directory ending in a slash is joined to the file name directly.
        if (dir.endsWith("/")||dir.endsWith("\\"))
                fileName = dir + f;
        else
                fileName = dir + File.separator + f;

        // Joining a null file name yields the text null, and such a path is not written.
        if (fileName.indexOf("null") != -1)
                return;

        // The extension test ignores case, so data.Csv is kept as it is while data becomes
        // data.CSV.
        if(!(fileName.toLowerCase()).endsWith(".csv")){
                fileName = fileName + ".CSV";
        }
        exportData(fileName, tmpPort, tmpUPS);
}

/**
 * Writes the title row and the records of the port and UPS to fileName. An error that stops the
 * file being written is shown in a message box.
 */
void exportData(String fileName, String tmpPort, String tmpUPS){
        String charset = null;
        File file = null;
        file = new File(fileName);
        FileOutputStream fos=null;
        OutputStreamWriter ow=null;
        PrintWriter pw=null;
        if(file!=null){
          try{
                // The output charset comes from the preference table for Manager2.Language. An
                // unsupported name raises UnsupportedEncodingException, which is an IOException
                // and ends in the message box.
                charset = SPreferenceClass.charset[ Manager2.Language];
                fos = new FileOutputStream(file);
                      ow=new OutputStreamWriter(fos,charset);
                pw = new PrintWriter(ow);
                pw.println(getTitleString());
                // Every DataLog slot is offered, and getExportString returns null for records that
                // fail to parse or belong to another port or model; those are skipped.
                if (DataLog.length!=-1){
                  for(int i=0; i<DataLog.length; i++) {
                          String exportString = getExportString(tmpPort, tmpUPS, DataLog[i]);
                          if(exportString != null)
                                  pw.println(exportString);
                  }
                }
                pw.flush();
                pw.close();
                fos.close();
          }
          catch(IOException io)
          {
                  JOptionPane.showMessageDialog(this, io.getMessage(), SVersionClass.getProductName(), JOptionPane.ERROR_MESSAGE);
          }
        }


}
/**
 * Turns one record into an export line: the date in Manager2.DateFormat, the time, then the values
 * of the slots marked in hasData, in slot order, with 999 written as -- and LOAD as an integer.
 * Returns null when the record fails to parse or does not match; the port ALL accepts any record.
 */
private String getExportString(String portstring, String upsstring, String record){
  String exportString = null;
  int i;

  if(this.magetDataLogData(record)==1){
        // The port text must be equal, while the model text only has to end upsstring, so a combo
        // text that ends with the record's model text matches.
        if(portstring.equals("ALL")||(portstring.equals(recPort)&& upsstring.endsWith(recUPS))){
                        exportString= sutil.toDateFormat(Manager2.DateFormat,
                                               sutil.sutilYear,
                                               sutil.sutilMonth,
                                               sutil.sutilDay) + ",";

          exportString = exportString + mautil.timeString + ",";

                for(i=0; i<MAX_DATA_NUM; i++){
                        if(hasData[i]){
                                if ( i == INDEX_LOAD )
                                        exportString = exportString + this.getDisplayString((int)fData[i]) + ",";
                                else
                                        exportString = exportString + this.getDisplayString(fData[i]) + ",";
                        }

                }
                // Drops the trailing comma. Example with only LOAD and TEMP shown:
                // date,time,45,25.5.
                exportString = exportString.substring(0, exportString.length()-1);
        }
  }
  return exportString;
}
/**
 * Builds the header line from the current header button texts with the same slot order and hasData
 * filter as getExportString, so the columns line up. In the default set slot TEMP (8) comes before
 * INF (9) and OUTF (10), so the file lists TEMP before both frequencies although the screen shows
 * it after LOAD.
 */
private String getTitleString(){
  int i;
        String ret = jButtonDate.getText() + ",";
        ret = ret + jButtonTime.getText() + ",";

        for(i=0; i<MAX_DATA_NUM; i++){
                if(hasData[i]){
                        ret=ret+buttonData[i].getText() + ",";
                }
        }
        return ret.substring(0, ret.length()-1);
}

  // Parses one CSV log record into the static record fields; returns 1 if valid, -1 otherwise.
  private int magetDataLogData(String record) {

    // Fields 0 to 14 are required, in the order of the header written by Delete: date, time, port,
    // model, protocol, three IN-V, three OUT-V, BATT-V(+), IN-F, LOAD and TEMP. Fields 15 to 20
    // (OUT-F, BATT-V(-) and the four BPS values) are optional.
    String strDate;
    String strTime;
    String strPort;
    String strUPS;
    String strProtocol;
    String strIN_VR;
    String strIN_VS;
    String strIN_VT;
    String strOUT_VR;
    String strOUT_VS;
    String strOUT_VT;
    String strBATT_V;
    String strIN_F;
    String strOUT_F;
    String strLOAD;
    String strTEMP;
    String strBATT2_V;
    String[] dataItems;
    int     i;
    int cclReturn = 1;

    // null, empty and short lines fail at once, before any static field is assigned, so these
    // fields keep what the previous parse left.
    if(record == null)
          return -1;
    if (record.equals("")){
          return -1;
    }
    dataItems = sutil.splitString(record, ",");
    if (dataItems.length<15){
          return -1;
    }

    strDate = dataItems[0];
    strTime = dataItems[1];
    strPort = dataItems[2];
    strUPS = dataItems[3];
    strProtocol = dataItems[4];
    strIN_VR = dataItems[5];
    strIN_VS = dataItems[6];
    strIN_VT = dataItems[7];
    strOUT_VR = dataItems[8];
    strOUT_VS = dataItems[9];
    strOUT_VT = dataItems[10];
    strBATT_V = dataItems[11];
    strIN_F = dataItems[12];
    strLOAD = dataItems[13];
    strTEMP = dataItems[14];

    // The date fields are reset to -1 before parsing, so a failed date leaves -1 in
    // mautil.schYear, schMonth and schDay instead of the previous record's values.
    mautil.schDay = -1;
    mautil.schMonth = -1;
    mautil.schYear = -1;

    // getDateData and getTimeData store their results in sutil fields such as sutil.sutilYear.
    // showOneData and getExportString read the date from those sutil fields later, not from
    // mautil.
    if ( sutil.getDateData(1, strDate) == 1 ) {
      mautil.schYear = sutil.sutilYear;
      mautil.schMonth = sutil.sutilMonth;
      mautil.schDay = sutil.sutilDay;
    } else {
      cclReturn = -1;
    }

    mautil.schSec = -1;
    mautil.schMin = -1;
    mautil.schHour = -1;

    if ( sutil.getTimeData(strTime) == 1 ) {
      mautil.schHour = sutil.sutilHour;
      mautil.schMin = sutil.sutilMin;
      mautil.schSec = sutil.sutilSec;
      // mautil.timeString is updated only when the time parses.
      mautil.timeString = strTime;
    } else {
      cclReturn = -1;
    }

    recPort = strPort;
    recUPS = strUPS;
    // Parsing carries on after a failed field, so later fields are still assigned, and any failure
    // makes the result -1.
    try {
      recProtocol = Integer.parseInt( strProtocol );
    } catch ( NumberFormatException nfe ) {
      cclReturn = -1;
    }

    try {
      fData[INDEX_INVR] = Float.parseFloat( strIN_VR );
    } catch ( NumberFormatException nfe ) {
      cclReturn = -1;
    }

    try {
      fData[INDEX_INVS] = Float.parseFloat( strIN_VS );
    } catch ( NumberFormatException nfe ) {
      cclReturn = -1;
    }

    try {
      fData[INDEX_INVT] = Float.parseFloat( strIN_VT );
    } catch ( NumberFormatException nfe ) {
      cclReturn = -1;
    }

    try {
      fData[INDEX_OUTVR] = Float.parseFloat( strOUT_VR );
    } catch ( NumberFormatException nfe ) {
      cclReturn = -1;
    }

    try {
      fData[INDEX_OUTVS] = Float.parseFloat( strOUT_VS );
    } catch ( NumberFormatException nfe ) {
      cclReturn = -1;
    }

    try {
      fData[INDEX_OUTVT] = Float.parseFloat( strOUT_VT );
    } catch ( NumberFormatException nfe ) {
      cclReturn = -1;
    }

    try {
      fData[INDEX_BATVP] = Float.parseFloat( strBATT_V );
    } catch ( NumberFormatException nfe ) {
      cclReturn = -1;
    }

        // For protocol 21 the fields from IN-F onward are not read here.
        if(recProtocol!=21){
                  // These four protocols report a single frequency in field 12 that goes into the
                  // output slot, and INF becomes the 999 marker. Example: protocol 4 with field 12
                  // equal to 50.0 gives INF 999 and OUTF 50.0. For other protocols OUTF is 999
                  // unless field 15 is present.
                  if ( recProtocol == 4 ||
                         recProtocol == 104 ||
                         recProtocol == 12 ||
                         recProtocol == 16)
                  {
                          strOUT_F = strIN_F;
                          strIN_F = "999";
                  }
                  else
                          strOUT_F = "999";


          try {
            fData[INDEX_INF] = Float.parseFloat( strIN_F );
          } catch ( NumberFormatException nfe ) {
            cclReturn = -1;
          }

          // LOAD must be an integer string: 45 parses, while 45.5 makes the record invalid.
          try {
            fData[INDEX_LOAD] = Integer.parseInt( strLOAD );
          } catch ( NumberFormatException nfe ) {
            cclReturn = -1;
          }

          try {
            fData[INDEX_TEMP] = Float.parseFloat( strTEMP );
          } catch ( NumberFormatException nfe ) {
            cclReturn = -1;
          }

          // Field 15, when present, replaces OUTF for every protocol other than 21, including the
          // four above. Example: protocol 1 with field 12 equal to 60.0 and field 15 equal to 59.9
          // gives INF 60.0 and OUTF 59.9.
          i = 15;
          if ( i < dataItems.length ) {
            strOUT_F = dataItems[i];
          }

          try {
            fData[INDEX_OUTF] = Float.parseFloat( strOUT_F );
          } catch ( NumberFormatException nfe ) {
            cclReturn = -1;
          }

          // Fields 16 to 20 are optional: a missing or unparsable value becomes 999 through
          // getFloatValue and does not make the record invalid.
          i++;
          if ( i < dataItems.length ) {
            strBATT2_V = dataItems[i];
            fData [INDEX_BATVN]= this.getFloatValue(strBATT2_V);
          } else{
            fData[INDEX_BATVN] = 999;
          }

          i++;
          if ( i < dataItems.length )
            fData[INDEX_BPSVR] = this.getFloatValue(dataItems[i]);
          else
            fData[INDEX_BPSVR] = 999;

          i++;
          if ( i < dataItems.length )
            fData[INDEX_BPSVS] = this.getFloatValue(dataItems[i]);
          else
            fData[INDEX_BPSVS] = 999;

          i++;
          if ( i < dataItems.length )
            fData[INDEX_BPSVT] = this.getFloatValue(dataItems[i]);
          else
            fData[INDEX_BPSVT] = 999;

          i++;
          if ( i < dataItems.length )
            fData[INDEX_BPSF] = this.getFloatValue(dataItems[i]);
          else
            fData[INDEX_BPSF] = 999;
        }
    return cclReturn;
  }

   /**
    * Lenient parse: any exception, including the NullPointerException that Float.parseFloat throws
    * for null, yields the 999 marker.
    */
   private float getFloatValue(String s){
           float ret;
           try {
           ret = Float.parseFloat(s);
           } catch(Exception nfe){
                           ret = 999;
           }
           return ret;
   }
}

/**
 * Forwards the Close button's action to jButtonClose_actionPerformed, which runs cancel.
 */
class Dialog_DataLog_jButtonClose_actionAdapter implements ActionListener {
  Dialog_DataLog adaptee;

  Dialog_DataLog_jButtonClose_actionAdapter(Dialog_DataLog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonClose_actionPerformed(e);
  }
}
