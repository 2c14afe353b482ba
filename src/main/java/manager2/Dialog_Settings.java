/*
 * Edits the shutdown, remote-shutdown and alarm settings held by mautil, either for the local
 * configuration (viewBuffer 0) or for a remote agent's view buffer, and writes them back when OK
 * is pressed. Global values are read straight into text fields. Per-UPS values are copied by
 * initBuffer into [port index][UPS index] arrays. Switching the port or UPS combo first stores the
 * on-screen values for the previous selection (checkShutdownParameter), then shows the new one
 * (updateUPSDownData). OK validates and clamps each minute field, converts it to seconds, writes
 * changed globals and every buffered UPS, then saves the configuration through masnmputil (remote)
 * or maWriteCFG (local). Cancel or closing the window disposes the dialog without writing
 * anything.
 */
package manager2;

import beans.AgentManager;
import beans.Device;
import beans.Port;
import beans.RemoteAgent;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import gui.tool.SCheckBox;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import manager2.extend.JScrollBarExtend;

import monitor1.util;

import remoteShut.RemoteShutdownManager;
import remoteShut.RemoteShutdownTaskGroup;

import sclass.SVersionClass;

import upsshare.sutil;

/**
 * Dialog for editing the shutdown, remote shutdown and alarm settings.
 */

public class Dialog_Settings extends JDialog implements ActionListener {
    
    /**
     * Absolute-position layout for jPanel1; jbInit gives every component an explicit x, y, width
     * and height, and sets the final height from the running row coordinate.
     */
    XYLayout xYLayout1 = new XYLayout();
    JPanel jPanel1 = new JPanel();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JLabel jLabelTimeSpace = new JLabel();
    JLabel jLabelShutdownTime = new JLabel();
    JLabel jLabelAppOffDelay = new JLabel();
    JLabel jLabelUPSOffDelay = new JLabel();
    JLabel jLabelAgentOffDelay = new JLabel();
    JLabel jLabelAlarmInterval = new JLabel();
    JLabel jLabelAlarmDelay = new JLabel();
    JComboBox jComboBoxPort1 = new JComboBox();
    JComboBox jComboBoxUPS1 = new JComboBox();

    JTextField jTextFieldShutdownTime = new JTextField();
    JCheckBox jCheckBoxBackupTime = new JCheckBox();
    JCheckBox jCheckBoxRemainingTime = new JCheckBox();
    JTextField jTextFieldRemainingTime = new JTextField();
    JLabel jLabelRemainingTime = new JLabel();
    /**
     * Like the other time scroll bars, this one works as a spinner: its position means nothing,
     * only whether it moved up or down relative to scrollBarValueRemainingTime.
     */
    JScrollBar jScrollBarRemainingTime = new JScrollBarExtend();
    
    /**
     * When checked, the UPS off-delay field edits the single shared parallelDelayTime instead of
     * the selected UPS's own iUPSOffDelay entry; the per-UPS isParalleltype flag records the box's
     * state.
     */
    private JCheckBox jCheckBoxParallel = new JCheckBox();

    /**
     * Fills every caption from resource keys. It must run before jbInit, because jbInit measures
     * the text of the capacity check box and label to size them in the layout; with empty text
     * both would get minimal widths.
     */
    private void initLabel() {
        setTitle(mautil.magetResourceMsg("DialogChangeSettings"));

        jButtonOK.setText(mautil.magetResourceMsg("DialogOK"));
        jButtonCancel.setText(mautil.magetResourceMsg("DialogCancel"));
        jCheckBoxRemainingTime.setText(mautil.magetResourceMsg("ShutdownOnRemainingTime"));
        jLabelRemainingTime.setText(mautil.magetResourceMsg("DialogMin"));
        // The backup-time check box and jLabelShutdownTime share the same caption; the label is
        // only used as the message prefix in the shutdown-time range warnings, while the check box
        // is what the user sees.
        jCheckBoxBackupTime.setText(
                mautil.magetResourceMsg("DialogShutdownTime"));
        jLabelShutdownTime.setText(
                mautil.magetResourceMsg("DialogShutdownTime"));
        jLabelAppOffDelay.setText(
                mautil.magetResourceMsg("DialogMaxExecTime"));
        jLabelAgentOffDelay.setText(
                mautil.magetResourceMsg("DialogSettingsRemoteDownDelay"));
        jLabelUPSOffDelay.setText(
                mautil.magetResourceMsg("DialogUPSOffDelay"));
        jLabelAlarmInterval.setText(
                mautil.magetResourceMsg("DialogAlarmInterval"));
        jLabelAlarmDelay.setText(
                mautil.magetResourceMsg("DialogAlarmDelay"));
        jLabelShutdownTime2.setText(
                mautil.magetResourceMsg("DialogMin"));
        jLabelAppOffDelay2.setText(
                mautil.magetResourceMsg("DialogMin"));
        jLabelUPSOffDelay2.setText(
                mautil.magetResourceMsg("DialogMin"));
        jLabelAlarmInterval2.setText(
                mautil.magetResourceMsg("DialogMin"));
        jLabelAlarmDelay2.setText(
                mautil.magetResourceMsg("DialogMin"));
        jLabelAgentOffDelay2.setText(
                mautil.magetResourceMsg("DialogSettingsAcceptRemoteDown2"));
        jButtonAgentShutdownAdd.setText(
                mautil.magetResourceMsg("DialogSpecialUser_Add"));
        jButtonAgentShutdownDel.setText(
                mautil.magetResourceMsg("DialogSpecialUser_Delete"));
        jCheckBoxShutdownExeFile.setText(
                mautil.magetResourceMsg("DialogShutdownFile"));
        jLabelShutdownParameter.setText(
                mautil.magetResourceMsg("DialogShutdownGroup"));
        jCheckBoxShutdownByOther.setText(
                mautil.magetResourceMsg("DialogShutdownByAgent"));
        jLabelAlarmParameter.setText(
                mautil.magetResourceMsg("DialogAlarmParameter"));
        jCheckBoxBatteryLowShutdown.setText(
                mautil.magetResourceMsg("DialogBatteryLowShutdown"));
        jButtonBrowse.setText(
                mautil.magetResourceMsg("DialogBrowse"));
        jLabelRemoteDownGroup.setText(
                mautil.magetResourceMsg("Dialog_Settings_RemoteDownGroup"));
        jButtonAdd.setText(
                mautil.magetResourceMsg("DialogSpecialUser_Add"));
        jButtonDelete.setText(
                mautil.magetResourceMsg("DialogSpecialUser_Delete"));
        jButtonModify.setText(
                mautil.magetResourceMsg("DialogSpecialUser_Change"));
        jCheckBoxSysDownByUPS.setText(
                mautil.magetResourceMsg("DialogSettings_System"));
        jRadioButtonSysType1.setText(
                mautil.magetResourceMsg("DialogSettings_SysOperator2"));
        jRadioButtonSysType2.setText(
                mautil.magetResourceMsg("DialogSettings_SysOperator3"));
        jCheckBoxParallel.setText(
                mautil.magetResourceMsg("isParallel"));
        
        jCheckBoxCapacitySd1.setText(
                mautil.magetResourceMsg("DialogCapacityShutdown1"));
        // The label starts with "% " because it is placed right after jComboBoxCapacity, whose
        // items are bare numbers such as "40".
        jLabelCapacitySd2.setText( 
                "% " + mautil.magetResourceMsg("DialogCapacityShutdown2"));
        
        // Caption for the load-segment combo; that combo is enabled only for UPSs where
        // isSupportLoadSegment is true.
        labelPowerByLoadSegment.setText(mautil.magetResourceMsg("PoweredBy"));
    }
    
    


    JTextField jTextFieldAppOffDelay = new JTextField();
    JTextField jTextFieldUPSOffDelay = new JTextField();
    JTextField jTextFieldAlarmInterval = new JTextField();
    JTextField jTextFieldAlarmDelay = new JTextField();
    JTextField jTextFieldAgentOffDelay = new JTextField();
    JLabel jLabelShutdownTime2 = new JLabel();
    JLabel jLabelAppOffDelay2 = new JLabel();
    JLabel jLabelUPSOffDelay2 = new JLabel();
    JLabel jLabelAlarmInterval2 = new JLabel();
    JLabel jLabelAlarmDelay2 = new JLabel();
    JLabel jLabelAgentOffDelay2 = new JLabel();
    JTextField jTextFieldBeAgentShutdown = new JTextField();
    JList jListAllowShutdownAgents = new JList();
    JScrollPane jListBoxAllowShutdownAgents = new JScrollPane();
    JButton jButtonAgentShutdownAdd = new JButton();
    JButton jButtonAgentShutdownDel = new JButton();
    /**
     * The time bars get symmetric ranges in jbInit (plus or minus 5000 or 1000), wide enough that
     * setValue with any allowed minute count, at most 24 * 60 = 1440, is never clamped by the bar.
     */
    JScrollBar jScrollBarShutdownTime = new JScrollBarExtend();
    JScrollBar jScrollBarAppOffDelay = new JScrollBarExtend();
    JScrollBar jScrollBarUPSOffDelay = new JScrollBarExtend();
    JScrollBar jScrollBarAlarmInterval = new JScrollBarExtend();
    JScrollBar jScrollBarAlarmDelay = new JScrollBarExtend();
    JScrollBar jScrollBarAgentOffDelay = new JScrollBarExtend();
    JCheckBox jCheckBoxSysDownByUPS = new JCheckBox();
    JRadioButton jRadioButtonSysType1 = new JRadioButton();
    JRadioButton jRadioButtonSysType2 = new JRadioButton();
    JCheckBox jCheckBoxCapacitySd1 = new JCheckBox();
    JLabel jLabelCapacitySd2 = new JLabel(); 
    JComboBox jComboBoxCapacity = new JComboBox();
    
    private JLabel labelPowerByLoadSegment = new JLabel();
    private JComboBox comboBoxPowerByLoadSegment = new JComboBox();


    /**
     * Last minute value written to each text field and scroll bar. An adjustment handler compares
     * the bar's new value with this to decide between +1 and -1 minute, then stores the result
     * here before moving the bar.
     */
    int scrollBarValueDown = 0;
    int scrollBarValueAppOff = 0;
    int scrollBarValueUPSOff = 0;
    int scrollBarValueAlarmInterval = 0;
    int scrollBarValueAlarmDelay = 0;
    int scrollBarValueAgentOffDelay = 0;
    int scrollBarValueRemainingTime = 0;
    /**
     * Cleared before the modal add-agent dialog opens and read right after it closes; a non-empty
     * value is taken as the agent IP to add. It is static, so it is shared across dialog
     * instances.
     */
    static String AllowagentIP = "";
    /**
     * Backing array for the allowed-agent JList. Add and delete build a new array and assign it
     * here; the list model reads this field on every call, so updateUI shows the new contents.
     */
    String[] sAllowShutdownAgentList = new String[0];
    
    /**
     * Maps a port combo position to the port index used as the first subscript of the per-UPS
     * buffers and in mautil calls. There are five slots, so at most five ports can be listed, and
     * each port index must lie in 0..4.
     */
    int[] portIndexArray = new int[] {0, 1, 2, 3, 4};
    /**
     * Remote view only: the agent's port position (getPort) for each combo position.
     */
    int[] agentPortArray = new int[] {0, 1, 2, 3, 4};
    /**
     * Number of entries in the port combo; saveShutdownParameter writes back exactly this many
     * ports.
     */
    int portNo = 0;
    /**
     * UPS count for each port combo position, not for each port index; saveShutdownParameter pairs
     * upsNo[i] with portIndexArray[i].
     */
    int[] upsNo = new int[] {0, 0, 0, 0, 0};
    
    // Shutdown settings buffered per port and per UPS.
    int [][] isBackupTime = new int[5][128+1];
    /**
     * Backup shutdown time in seconds, as stored; the field shows it divided by 60, and
     * checkShutdownParameter stores minutes times 60 clamped to 60..86400.
     */
    int [][] iBackupTime = new int[5][128+1];
    /**
     * Flag 1 or 0 for shutdown on remaining time. Every buffer here is sized [5][129], so the UPS
     * index must stay within 0..128.
     */
    int [][] isRemainingTime = new int[5][128+1];
    /**
     * Unlike iBackupTime, this value is kept in minutes: updateUPSDownData shows it unchanged and
     * checkShutdownParameter stores the clamped seconds divided by 60.
     */
    int [][] iRemainingTime = new int[5][128+1];
    /**
     * False disables the remaining-time check box and its field for that UPS; initBuffer derives
     * it from the UPS value read with id 805.
     */
    private boolean[][] isSupportRemainingTime = new boolean[5][128 + 1];
    int [][] iCapacitySd = new int[5][128+1];
    /**
     * Percentage chosen in jComboBoxCapacity (90 down to 10); updateUPSDownData turns it back into
     * a combo index.
     */
    int [][] iCapacityValue = new int[5][128+1];

    /**
     * UPS off delay in seconds, one per UPS. It is not updated while the parallel box is checked,
     * because the field value then goes to parallelDelayTime.
     */
    int [][] iUPSOffDelay = new int[5][128+1];
    int [][] iBatteryLowShutdown = new int[5][128+1];
    int [][] iShutdownSystem = new int[5][128+1];
    private JCheckBox checkBoxShutdownUps = new SCheckBox(mautil.getResourceMsg("ShutdownUPS")); 
    private int[][] iShutdownUps = new int[5][128 + 1];
    private int[][] isParalleltype = new int[5][128 + 1];
    /**
     * One shared UPS off delay in seconds for UPSs flagged parallel. It stays 120 until the
     * constructor reads the global value with id 205, and saveShutdownParameter always writes it
     * back.
     */
    private int parallelDelayTime = 120;
    private boolean[][] isSupportLoadSegment = new boolean[5][128 + 1]; 
    /**
     * Selected load-segment combo index, 0 or 1. It is only taken from the UI when the UPS
     * supports load segments, otherwise the loaded value is kept.
     */
    private int[][] powerByLoadSegment = new int[5][128 + 1];


    /**
     * Holds the remote-shutdown task groups for all UPSs. initBuffer fills it from each UPS's
     * stored task string, the table lists its groups, Delete removes from it, and
     * saveShutdownParameter serializes it back per UPS.
     */
    RemoteShutdownManager rsManager = new RemoteShutdownManager();

    /**
     * Combo positions, not port indexes, of the selection whose values are on screen;
     * checkShutdownParameter stores into this selection before the combos move on.
     */
    int oldselPortIndex = 0;
    int oldselUPSIndex = 0;

    JLabel jLabelRemoteDownGroup = new JLabel();
    /**
     * Column headers of the remote-shutdown table. createTable1 also looks columns up by these
     * same strings, so header text and lookup keys must stay identical.
     */
    String[] names1 = new String[] {
            mautil.magetResourceMsg("DialogShutdownParameter"),
            mautil.magetResourceMsg("RemoteDownTable_ColumnName2") };

    //define data
    Object[][] data1 = new Object[][] {};
    /**
     * Replaced in createTable1 by a table bound to the data1-backed model; this first instance is
     * never shown.
     */
    JTable jtableDownAgents = new JTable();
    JScrollPane scrollDownAgents = new JScrollPane();

    JButton jButtonAdd = new JButton();
    JButton jButtonDelete = new JButton();
    JButton jButtonModify = new JButton();
    JLabel jLabelRemoteDownSpace = new JLabel();

    JCheckBox jCheckBoxShutdownExeFile = new JCheckBox();
    JTextField jTextFieldShutdownFile = new JTextField();
    JLabel jLabelShutdownParameter = new JLabel();
    JCheckBox jCheckBoxBatteryLowShutdown = new JCheckBox();
    JCheckBox jCheckBoxShutdownByOther = new JCheckBox();
    JLabel jLabelAlarmParameter = new JLabel();
    JLabel jLabelPopupMessagesSpace = new JLabel();
    JButton jButtonBrowse = new JButton();

    /**
     * agentNo counts the entries addAgentList has put into agentList; the initial one-element
     * array is not counted.
     */
    int agentNo = 0;
    String[] agentList = { "" };
    /**
     * 0 selects the local configuration; any other value is the remote agent buffer passed to
     * every mautil read and write, and it also decides which branches below run.
     */
    private int viewBuffer = mautil.getDataBuffer();

    /**
     * This is default constructor which must have
     * 
     * @param parent
     *            reference for this dialog's owner
     */
    public Dialog_Settings(Frame parent) {
        // Passes the owner frame so the dialog is tied to it. enableEvents makes
        // processWindowEvent receive WINDOW_CLOSING so closing acts as Cancel.
        super(parent); // use super() function make this window parent from
        // other window
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // A failure while setting captions or building the layout is only printed; construction
        // continues with whatever components were added.
        try {
            initLabel();
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        // Fetch the shutdown data of a remote agent before reading it.
        if(viewBuffer != 0){
            // For a remote agent, the shutdown parameters and remote group data are fetched first,
            // so that the reads with viewBuffer below see current agent values.
            masnmputil.magetShutdownPara();
            masnmputil.magetRemoteGroupData(3, 0, 0);
        }
        

        // Only an administrator can commit changes; everyone else can browse values and leave with
        // Cancel.
        if (Manager2.administrator) {
            jButtonOK.setEnabled(true);
        } else {
            jButtonOK.setEnabled(false);
        }
        
        // Items run from "90" down to "10", so index = 9 - value / 10; updateUPSDownData relies on
        // this order (40 gives index 5).
        jComboBoxCapacity.addItem("90");
        jComboBoxCapacity.addItem("80");
        jComboBoxCapacity.addItem("70");
        jComboBoxCapacity.addItem("60");
        jComboBoxCapacity.addItem("50");
        jComboBoxCapacity.addItem("40");
        jComboBoxCapacity.addItem("30");
        jComboBoxCapacity.addItem("20");
        jComboBoxCapacity.addItem("10");
        
        
        // The selected index (0 or 1) is stored as is in powerByLoadSegment, so the item order
        // must not change.
        comboBoxPowerByLoadSegment.addItem("Load Segment1");
        comboBoxPowerByLoadSegment.addItem("Load Segment2");
        
        // Initialization data
        int tmpInt = mautil.magetDataInt(Manager2.osName, 236, -1, viewBuffer);
        // Stored values are seconds and the field shows whole minutes, so 300 shows "5" and 90
        // shows "1" because integer division drops the rest.
        jTextFieldAppOffDelay.setText(String.valueOf(tmpInt / 60));
        // Matching the remembered value with the bar's position means the first bar click counts
        // from exactly this minute value.
        scrollBarValueAppOff = tmpInt / 60;
        jScrollBarAppOffDelay.setValue(tmpInt / 60);

        tmpInt = mautil.magetDataInt(Manager2.osName, 211, -1, viewBuffer);
        jTextFieldAlarmInterval.setText(String.valueOf(tmpInt / 60));
        scrollBarValueAlarmInterval = tmpInt / 60;
        jScrollBarAlarmInterval.setValue(tmpInt / 60);
        tmpInt = mautil.magetDataInt(Manager2.osName, 212, -1, viewBuffer);
        jTextFieldAlarmDelay.setText(String.valueOf(tmpInt / 60));
        scrollBarValueAlarmDelay = tmpInt / 60;
        jScrollBarAlarmDelay.setValue(tmpInt / 60);

        tmpInt = mautil.magetDataInt(Manager2.osName, 210, -1, viewBuffer);
        jTextFieldAgentOffDelay.setText(String.valueOf(tmpInt / 60));
        scrollBarValueAgentOffDelay = tmpInt / 60;
        jScrollBarAgentOffDelay.setValue(tmpInt / 60);

        // The check box flag (id 262) is read first, but the file path and the text for
        // jTextFieldBeAgentShutdown are loaded whatever the flag is, so they reappear when the box
        // is checked.
        tmpInt = mautil.magetDataInt(Manager2.osName, 262, -1, viewBuffer);
        jTextFieldShutdownFile.setText(mautil.magetDataString(Manager2.osName, 235, -1, viewBuffer));
        jTextFieldBeAgentShutdown.setText(mautil.magetDataString(Manager2.osName, 264, -1, viewBuffer));
        // Enable state and colours follow the flag: the file path, Browse and the application-off
        // delay are only editable while shutdown-by-file is on.
        if (tmpInt == 1) {
            jCheckBoxShutdownExeFile.setSelected(true);
            jTextFieldShutdownFile.setEnabled(true);
            jTextFieldShutdownFile.setBackground(SystemColor.white);
            jButtonBrowse.setEnabled(true);
            jTextFieldAppOffDelay.setEnabled(true);
            jScrollBarAppOffDelay.setEnabled(true);
            jLabelAppOffDelay.setForeground(SystemColor.black);
            jLabelAppOffDelay2.setForeground(SystemColor.black);
            jTextFieldAppOffDelay.setBackground(Color.white);
        } else {
            jCheckBoxShutdownExeFile.setSelected(false);
            jTextFieldShutdownFile.setEnabled(false);
            jTextFieldShutdownFile.setBackground(this.getBackground());
            jButtonBrowse.setEnabled(false);
            jTextFieldAppOffDelay.setEnabled(false);
            jScrollBarAppOffDelay.setEnabled(false);
            jLabelAppOffDelay.setForeground(Color.gray);
            jLabelAppOffDelay2.setForeground(Color.gray);
            jTextFieldAppOffDelay.setBackground(this.getBackground());
        }

        tmpInt = mautil.magetDataInt(Manager2.osName, 263, -1, viewBuffer);
        // Same pattern for shutdown by another agent: its delay, the agent text field and the list
        // buttons are live only while the flag is 1.
        if (tmpInt == 1) {
            jCheckBoxShutdownByOther.setSelected(true);
            jTextFieldAgentOffDelay.setEnabled(true);
            jScrollBarAgentOffDelay.setEnabled(true);
            jLabelAgentOffDelay.setForeground(SystemColor.black);
            jLabelAgentOffDelay2.setForeground(SystemColor.black);
            jTextFieldBeAgentShutdown.setEnabled(true);
            jButtonAgentShutdownAdd.setEnabled(true);
            jButtonAgentShutdownDel.setEnabled(true);
            jTextFieldAgentOffDelay.setBackground(Color.white);
        } else {
            jCheckBoxShutdownByOther.setSelected(false);
            jTextFieldAgentOffDelay.setEnabled(false);
            jScrollBarAgentOffDelay.setEnabled(false);
            jLabelAgentOffDelay.setForeground(Color.gray);
            jLabelAgentOffDelay2.setForeground(Color.gray);
            jTextFieldBeAgentShutdown.setEnabled(false);
            jButtonAgentShutdownAdd.setEnabled(false);
            jButtonAgentShutdownDel.setEnabled(false);
            jTextFieldAgentOffDelay.setBackground(this.getBackground());
        }

        // The allowed agents are stored as a space-terminated list.
        int start = 0;
        int index = 0;
        String tmpString = mautil.magetDataString(Manager2.osName, 299, -1, viewBuffer);
        // Splits on single spaces and keeps only text followed by a space: "a b " gives [a, b],
        // text after the last space is dropped, and two spaces in a row give an empty entry.
        while ((index = tmpString.indexOf(' ', start)) != -1) {
            String agentIp = tmpString.substring(start, index);
            // The array grows by one per agent, so after the loop sAllowShutdownAgentList has
            // exactly as many entries as spaces were found.
            String[] sTempList = new String[sAllowShutdownAgentList.length + 1];
            int i;

            for (i = 0; i < sAllowShutdownAgentList.length; i++)
                sTempList[i] = sAllowShutdownAgentList[i];
            sTempList[i] = agentIp;
            sAllowShutdownAgentList = sTempList;

            start = index + 1;
        }
        
        if(viewBuffer != 0){
            // Browse stays off for remote views; jCheckBoxShutdownExeFile_actionPerformed likewise
            // only re-enables it when viewBuffer is 0.
            jButtonBrowse.setEnabled(false);
        }
        
        // add for action listener
        jComboBoxPort1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxPort1_actionPerformed(e);
            }
        });

        jComboBoxUPS1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxUPS1_actionPerformed(e);
            }
        });

        if(viewBuffer == 0) {
            // Local view: the global with id 2201 gives the port count. For each port, 2202 is its
            // name, 2209 its port index and 2203 (by port index) its UPS count.
            portNo = mautil.magetDataInt(Manager2.osName, 2201, -1, 0);
            for (int i = 0; i < portNo; i++) {
                tmpString = mautil.magetDataString(Manager2.osName, 2202, i, 0);
                jComboBoxPort1.addItem(tmpString);
                int portIndex = mautil.magetDataInt(Manager2.osName, 2209, i, 0);
                portIndexArray[i] = portIndex;
                upsNo[i] = mautil.magetDataInt(Manager2.osName, 2203, portIndex, 0);

                for (int j = 0; j < upsNo[i]; j++) {
                    // Every UPS of the port is buffered up front, so later combo switches only
                    // read and write the arrays, never mautil.
                    initBuffer(portIndex, j, viewBuffer);
                }
                // A global value, so each pass of the loop reads the same number.
                parallelDelayTime = mautil.magetDataInt(Manager2.osName, 205, -1, 0);
            }
            
        }
        else{
            // Remote agent: ports and devices come from the agent manager. A null port gets no
            // combo entry; portIndexArray, upsNo and agentPortArray are filled by combo position,
            // and portNo counts the listed ports.
            RemoteAgent agent = AgentManager.getAgents(viewBuffer).getAgentByIp(Manager2.ViewBufferIP);
            portNo = 0;
            for(int i = 0; i < agent.getPortNo(); i++){
                Port port = agent.getPort(i);
                if(port != null){
                    int portIndex = port.getPortIndex();
                    jComboBoxPort1.addItem(port.getPortName());
                    portIndexArray[portNo] = portIndex;
                    agentPortArray[portNo] = i;
                    upsNo[portNo] = port.getDeviceNo();
                    for(int j = 0; j < upsNo[portNo]; j++){
                        initBuffer(portIndex, j, viewBuffer);
                    }
                    portNo++;
                }
            }
            // Read once from the remote buffer, after all ports have been buffered.
            parallelDelayTime = mautil.magetDataInt(Manager2.osName, 205, -1, viewBuffer);
        }
        

        // Built after every initBuffer call has added its task groups to rsManager, so the table
        // starts with all groups of all UPSs.
        updateRemoteShutdownTable();

        // With at least one port, selecting position 0 shows its first UPS. With none, every
        // per-UPS control is disabled, and OK skips checkShutdownParameter because no selection
        // exists.
        if (jComboBoxPort1.getItemCount() > 0) {
            jComboBoxPort1.setSelectedIndex(0);
            oldselPortIndex = 0;
        } else {
            jComboBoxPort1.setEnabled(false);
            jComboBoxUPS1.setEnabled(false);
            jLabelShutdownTime.setEnabled(false);
            jTextFieldShutdownTime.setEnabled(false);
            jTextFieldShutdownTime.setBackground(this.getBackground());
            jLabelShutdownTime2.setEnabled(false);
            jScrollBarShutdownTime.setEnabled(false);
            jCheckBoxBatteryLowShutdown.setEnabled(false);
            jCheckBoxBackupTime.setEnabled(false);
            jLabelUPSOffDelay.setEnabled(false);
            jTextFieldUPSOffDelay.setEnabled(false);
            jTextFieldUPSOffDelay.setBackground(this.getBackground());
            jScrollBarUPSOffDelay.setEnabled(false);
            jLabelUPSOffDelay2.setEnabled(false);
            jButtonAdd.setEnabled(false);
            jButtonModify.setEnabled(false);
            jCheckBoxRemainingTime.setEnabled(false);
            jTextFieldRemainingTime.setEnabled(false);
            jScrollBarRemainingTime.setEnabled(false);
            jCheckBoxCapacitySd1.setEnabled(false);
            jComboBoxCapacity.setEnabled(false);
            jLabelCapacitySd2.setEnabled(false);
        }

        // The group makes the two system-type radio buttons mutually exclusive.
        ButtonGroup bottomType = new ButtonGroup();
        bottomType.add(jRadioButtonSysType1);
        bottomType.add(jRadioButtonSysType2);

        // Only these system types offer the second system operator choice.
        tmpInt = mautil.magetDataInt(Manager2.osName, 107, -1, viewBuffer);
        switch (tmpInt) {
        case 1:
        case 2:
        case 3:
        case 8:
        case 10:
        case 11:
        case 12:
        case 23:
        case 24:
        case 29:
            // The value read with id 204 picks the radio button: 1 selects the second type. OK
            // writes 1 back only while that button is selected.
            tmpInt = mautil.magetDataInt(Manager2.osName, 204, -1, viewBuffer);
            if (tmpInt == 1) {
                jRadioButtonSysType2.setSelected(true);
            } else {
                jRadioButtonSysType1.setSelected(true);
            }
            break;
        default:
            // Other system types can only keep the first choice, so OK will always write 0 for
            // them.
            jRadioButtonSysType2.setEnabled(false);
            jRadioButtonSysType1.setSelected(true);
            break;
        }
        
        // pack sizes the dialog to the panel's preferred size, which comes from the XYLayout width
        // and height set in jbInit.
        pack();
        // Do not let user chang the size of window. 
        setResizable(false);
    } // constructor End

    /**
     * Copies one UPS's stored settings into the [portIndex][upsIndex] buffers, in stored units
     * (seconds for the backup time and the off delay, minutes for the remaining time), and adds
     * its task string to rsManager. It must run once per UPS before the combos show anything.
     */
    private void initBuffer(int portIndex, int upsIndex, int viewBuffer){
        isBackupTime[portIndex][upsIndex] =
        	mautil.magetUPSInfoInt(Manager2.osName, 
        			815, portIndex, upsIndex, -1, viewBuffer);
        iBackupTime[portIndex][upsIndex] = mautil.magetUPSInfoInt(Manager2.osName, 
        		809, portIndex, upsIndex, -1, viewBuffer);
        iUPSOffDelay[portIndex][upsIndex] = mautil.magetUPSInfoInt(Manager2.osName,
        		810, portIndex,
                upsIndex, -1, viewBuffer);
        iBatteryLowShutdown[portIndex][upsIndex] = mautil.magetUPSInfoInt(
        		Manager2.osName, 811, 
        		portIndex, upsIndex, -1, viewBuffer);
        iShutdownSystem[portIndex][upsIndex] = mautil.magetUPSInfoInt(
        		Manager2.osName, 812,
                portIndex, upsIndex, -1, viewBuffer);
        
        String taskString = mautil.magetUPSInfoString(Manager2.osName, 
        		220, portIndex, upsIndex, -1, viewBuffer);
        // The task string is parsed by rsManager into groups keyed by port and UPS;
        // saveShutdownParameter later asks rsManager for the same key's save string.
        rsManager.addTasksToGroup(portIndex, upsIndex, taskString);
        
        isParalleltype[portIndex][upsIndex] = mautil.magetUPSInfoInt(Manager2.osName, 
        		816, portIndex, upsIndex, -1,
                viewBuffer);
        
        //Shutdown by remaining time.
        isRemainingTime[portIndex][upsIndex] = mautil.magetUPSInfoInt(
        		Manager2.osName, 819, 
        		portIndex, upsIndex, -1, viewBuffer);
        iRemainingTime[portIndex][upsIndex] = mautil.magetUPSInfoInt(
        		Manager2.osName, 820, portIndex, upsIndex, 
        		-1, viewBuffer);
        int remainTime = mautil.magetUPSInfoInt(Manager2.osName, 
        		805, portIndex, upsIndex, -1, viewBuffer);
        // Whether the remaining-time controls can be used is judged from the UPS's current value
        // read with id 805, not from any stored flag.
        isSupportRemainingTime[portIndex][upsIndex] = util
                .isSupportRemainingTime(remainTime);
        
        iCapacitySd[portIndex][upsIndex] =  mautil.magetUPSInfoInt(
        		Manager2.osName, 823, portIndex, upsIndex,
                -1, viewBuffer);
        iCapacityValue[portIndex][upsIndex] =  mautil.magetUPSInfoInt(
        		Manager2.osName, 824, portIndex, 
        		upsIndex, -1, viewBuffer);
        
        iShutdownUps[portIndex][upsIndex] = mautil.magetUPSInfoInt(
        		Manager2.osName, 825, portIndex, upsIndex, 
        		-1, viewBuffer);

        // When this is false, checkShutdownParameter never overwrites powerByLoadSegment, so the
        // loaded value is written back unchanged.
        isSupportLoadSegment[portIndex][upsIndex] = mautil.
        		isSupportOutletShutdown(portIndex, upsIndex, viewBuffer);
        powerByLoadSegment[portIndex][upsIndex] = mautil.magetUPSInfoInt(
        		Manager2.osName, 1031, portIndex, 
        		upsIndex, -1, viewBuffer);
    }

    /**
     * initialize for JBuilder code
     */
    private void jbInit() throws Exception {
        // The panel is fixed at 600 wide; its height is set at the end from the final row
        // coordinate h.
        jPanel1.setLayout(xYLayout1);
        xYLayout1.setWidth(600);
        jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonOK.setNextFocusableComponent(jButtonCancel);
        jButtonOK.setMargin(new Insets(2, 2, 2, 2));
        jButtonOK.setMnemonic('O');
        jButtonOK.addActionListener(
                new Dialog_Settings_jButtonOK_actionAdapter(this));
        jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
        jButtonCancel.setMnemonic('C');
        jButtonCancel.addActionListener(
                new Dialog_Settings_jButtonCancel_actionAdapter(this));
        jButtonAdd.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonAdd.setMargin(new Insets(2, 2, 2, 2));
        jButtonAdd.setMnemonic('A');
        jButtonAdd.addActionListener(
                new Dialog_Settings_jButtonAdd_actionAdapter(this));
        jButtonModify.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonModify.setMargin(new Insets(2, 2, 2, 2));
        jButtonModify.setMnemonic('M');
        jButtonModify.addActionListener(
                new Dialog_Settings_jButtonModify_actionAdapter(this));
        jButtonDelete.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonDelete.setMargin(new Insets(2, 2, 2, 2));
        jButtonDelete.setMnemonic('R');
        jButtonDelete.addActionListener(
                new Dialog_Settings_jButtonDelete_actionAdapter(this));
        jLabelTimeSpace.setBorder(BorderFactory.createEtchedBorder());
        // The "999" texts are only placeholders; the constructor and updateUPSDownData replace
        // them with real values.
        jTextFieldShutdownTime.setText("999");
        jTextFieldShutdownTime.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldShutdownTime_actionPerformed(e);
            }
        });

        jTextFieldRemainingTime.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jTextFieldRemainingTime_actionPerformed(ae);
            }
        });

        jScrollBarRemainingTime.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarRemainingTime_adjustmentValueChanged(e);
            }
        });
        // The ±5000 range covers the field's maximum of 1440 minutes, so setValue in the handler
        // never gets clamped, which would break the up/down comparison.
        jScrollBarRemainingTime.setUnitIncrement(-1);
        jScrollBarRemainingTime.setMaximum(5000);
        jScrollBarRemainingTime.setMinimum(-5000);

        jCheckBoxRemainingTime.setMnemonic('R');
        jCheckBoxRemainingTime
                .setNextFocusableComponent(jTextFieldRemainingTime);
        jCheckBoxRemainingTime.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jCheckBoxRemainingTime_actionPerformed(ae);
            }
        });

        jTextFieldAppOffDelay.setText("999");
        jTextFieldAppOffDelay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldAppOffDelay_actionPerformed(e);
            }
        });

        jTextFieldUPSOffDelay.setNextFocusableComponent(jTextFieldAlarmDelay);
        jTextFieldUPSOffDelay.setText("999");
        jTextFieldUPSOffDelay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldUPSOffDelay_actionPerformed(e);
            }
        });

        jTextFieldAlarmInterval.setNextFocusableComponent(jButtonBrowse);
        jTextFieldAlarmInterval.setText("999");
        jTextFieldAlarmInterval.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldAlarmInterval_actionPerformed(e);
            }
        });

        jTextFieldAlarmDelay.setNextFocusableComponent(jButtonOK);
        jTextFieldAlarmDelay.setText("999");
        jTextFieldAlarmDelay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldAlarmDelay_actionPerformed(e);
            }
        });

        jTextFieldAgentOffDelay
                .setNextFocusableComponent(jCheckBoxShutdownByOther);
        jTextFieldAgentOffDelay.setText("999");
        jTextFieldAgentOffDelay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldAgentOffDelay_actionPerformed(e);
            }
        });

        jTextFieldBeAgentShutdown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldBeAgentShutdown_actionPerformed(e);
            }
        });

        jScrollBarShutdownTime.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarShutdownTime_adjustmentValueChanged(e);
            }
        });
        jScrollBarShutdownTime.setUnitIncrement(-1);
        jScrollBarShutdownTime.setMaximum(5000);
        jScrollBarShutdownTime.setMinimum(-5000);

        jScrollBarAppOffDelay.setUnitIncrement(-1);
        // The application delay, UPS delay and alarm fields top out at 60 or 99 minutes, so ±1000
        // is enough range for these bars.
        jScrollBarAppOffDelay.setMaximum(1000);
        jScrollBarAppOffDelay.setMinimum(-1000);
        jScrollBarAppOffDelay.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarAppOffDelay_adjustmentValueChanged(e);
            }
        });

        jScrollBarUPSOffDelay.setUnitIncrement(-1);
        jScrollBarUPSOffDelay.setMaximum(1000);
        jScrollBarUPSOffDelay.setMinimum(-1000);
        jScrollBarUPSOffDelay.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarUPSOffDelay_adjustmentValueChanged(e);
            }
        });

        jScrollBarAlarmInterval.setUnitIncrement(-1);
        jScrollBarAlarmInterval.setMaximum(1000);
        jScrollBarAlarmInterval.setMinimum(-1000);
        jScrollBarAlarmInterval.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarAlarmInterval_adjustmentValueChanged(e);
            }
        });

        jScrollBarAlarmDelay.setUnitIncrement(-1);
        jScrollBarAlarmDelay.setMaximum(1000);
        jScrollBarAlarmDelay.setMinimum(-1000);
        jScrollBarAlarmDelay.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarAlarmDelay_adjustmentValueChanged(e);
            }
        });

        jScrollBarAgentOffDelay.setUnitIncrement(-1);
        // The agent-off delay goes up to 24 * 60 minutes, so it gets the wider ±5000 range like
        // the shutdown-time bar.
        jScrollBarAgentOffDelay.setMaximum(5000);
        jScrollBarAgentOffDelay.setMinimum(-5000);
        jScrollBarAgentOffDelay.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarAgentOffDelay_adjustmentValueChanged(e);
            }
        });

        jLabelPopupMessagesSpace.setBorder(BorderFactory.createEtchedBorder());

        jCheckBoxBatteryLowShutdown.setMnemonic('B');
        jCheckBoxBatteryLowShutdown
                .setNextFocusableComponent(jTextFieldAlarmInterval);

        jCheckBoxShutdownExeFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxShutdownExeFile_actionPerformed(e);
            }
        });
        jCheckBoxParallel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            	jCheckBoxParallel_actionPerformed(e);
            }
        });
        jCheckBoxBackupTime.setMnemonic('T');
        jCheckBoxBackupTime.setNextFocusableComponent(jTextFieldShutdownTime);
        jCheckBoxBackupTime.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxBackupTime_actionPerformed(e);
            }
        });

        jCheckBoxShutdownByOther.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxShutdownByOther_actionPerformed(e);
            }
        });
        
        jCheckBoxCapacitySd1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                jCheckBoxCapacitySd1_actionPerformed(ev);
            }
        });

        jButtonBrowse.setNextFocusableComponent(jTextFieldShutdownFile);
        jButtonBrowse.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonBrowse.setMargin(new Insets(2, 2, 2, 2));
        jButtonBrowse.setMnemonic('W');
        jButtonBrowse.addActionListener(
                new Dialog_Settings_jButtonBrowse_actionAdapter(this));
        jButtonAgentShutdownAdd.setBorder(
                BorderFactory.createRaisedBevelBorder());
        jButtonAgentShutdownAdd.setMargin(new Insets(2, 2, 2, 2));
        jButtonAgentShutdownAdd.setMnemonic('A');
        jButtonAgentShutdownAdd.addActionListener(
                new Dialog_Settings_jButtonAgentShutdownAdd_actionAdapter(this));
        jButtonAgentShutdownDel.setBorder(
                BorderFactory.createRaisedBevelBorder());
        jButtonAgentShutdownDel.setMargin(new Insets(2, 2, 2, 2));
        jButtonAgentShutdownDel.setMnemonic('M');
        jButtonAgentShutdownDel.addActionListener(
                new Dialog_Settings_jButtonAgentShutdownDel_actionAdapter(this));
        // createTable1 also assigns scrollDownAgents and jtableDownAgents itself; the returned
        // pane is the same object.
        scrollDownAgents = createTable1();
        jLabelRemoteDownSpace.setBorder(BorderFactory.createEtchedBorder());
        this.getContentPane().add(jPanel1, null);

        // h is the running y coordinate; each row adds its height, and the labels with etched
        // borders use h to frame their groups.
        int h = 2; //h means height
        jPanel1.add(jLabelShutdownParameter,
                new XYConstraints(12, h, 500, 23));
        h += 25;
        //	     add Combo Box
        jPanel1.add(jComboBoxPort1, new XYConstraints(17, h, 160, 22));
        jPanel1.add(jComboBoxUPS1, new XYConstraints(180, h, 330, 22));
        h += 21;
        // group 1		
        jPanel1.add(jCheckBoxBackupTime, new XYConstraints(17, h, 460, 26));
        jPanel1.add(jTextFieldShutdownTime, new XYConstraints(482, h + 2, 36,
                22));
        jPanel1.add(jScrollBarShutdownTime,
                new XYConstraints(518, h + 1, 12, 24));
        jPanel1.add(jLabelShutdownTime2, new XYConstraints(532, h, 46, 26));
        h += 26;
        jPanel1.add(jCheckBoxBatteryLowShutdown, new XYConstraints(17, h, 550,
                23));
        h += 23;
        
        // The check box width comes from its caption text, which initLabel has already set; x then
        // places the combo and the "%" label right after it.
        int len = mautil.getDisplayWidth(this, jCheckBoxCapacitySd1.getText());
        int x = 10 + len;
        // The fixed y of 97 equals h at this point (2 + 25 + 21 + 26 + 23), so this row lines up
        // with the running coordinate.
        jPanel1.add(jCheckBoxCapacitySd1, new XYConstraints(17, 97, x, 23));
        jPanel1.add(jComboBoxCapacity, new XYConstraints(17+x, 97, 70, 23));
        len = mautil.getDisplayWidth(this, jLabelCapacitySd2.getText());
        jPanel1.add(jLabelCapacitySd2, new XYConstraints(90+x, 97, 10+len, 23));
        h += 24;

        //Shutdown by remaining time.
        jPanel1.add(jCheckBoxRemainingTime, new XYConstraints(17, h, 460, 26));
        jPanel1.add(jTextFieldRemainingTime, new XYConstraints(482, h + 3, 36,
                22));
        jPanel1.add(jScrollBarRemainingTime, new XYConstraints(518, h + 2, 12,
                24));
        jPanel1.add(jLabelRemainingTime, new XYConstraints(532, h, 46, 26));
        h += 25;
        // add UPS bottom type. 
        jPanel1.add(jCheckBoxSysDownByUPS, new XYConstraints(17, h, 100, 23));
        jPanel1.add(jRadioButtonSysType1, new XYConstraints(117, h, 100, 23));
        jPanel1.add(jRadioButtonSysType2, new XYConstraints(217, h, 100, 23));
        
        jPanel1.add(jCheckBoxParallel, new XYConstraints(320, h, 240, 23));
        h += 25;
        
        // The shutdown-UPS box has no listener; its state is read only through
        // getShutdownUpsFromUI when a selection is stored.
        jPanel1.add(checkBoxShutdownUps, new XYConstraints(17, h, 300, 23));
        
        h += 23;
        jPanel1.add(jLabelUPSOffDelay, new XYConstraints(17, h, 460, 22));
        jPanel1.add(jTextFieldUPSOffDelay, new XYConstraints(482, h, 36, 22));
        jPanel1.add(jScrollBarUPSOffDelay, new XYConstraints(518, h - 1, 12,
                24));
        jPanel1.add(jLabelUPSOffDelay2, new XYConstraints(532, h, 46, 22));
        
        h += 26;
        
        jPanel1.add(labelPowerByLoadSegment, new XYConstraints(17, h, 300, 22));
        jPanel1.add(comboBoxPowerByLoadSegment, new XYConstraints(330, h, 140, 23));
        h += 25;
        jPanel1.add(jCheckBoxShutdownByOther,
                new XYConstraints(17, h, 300, 23));
        jListBoxAllowShutdownAgents = createAllowShutdownList();
        jPanel1.add(jListBoxAllowShutdownAgents,
                new XYConstraints(330, h, 140, 50));
        jPanel1.add(jButtonAgentShutdownAdd,
                new XYConstraints(478, h, 80, 23));
        h += 26;
        jPanel1.add(jTextFieldAgentOffDelay, new XYConstraints(50, h, 36, 23));
        jPanel1.add(jScrollBarAgentOffDelay,
                new XYConstraints(86, h - 1, 12, 24));
        jPanel1.add(jLabelAgentOffDelay2, new XYConstraints(100, h, 200, 23));
        jPanel1.add(jButtonAgentShutdownDel,
                new XYConstraints(478, h, 80, 23));
        h += 44;
        // group 2
        jPanel1
                .add(jCheckBoxShutdownExeFile, new XYConstraints(17, h, 400,
                        23));
        jPanel1.add(jButtonBrowse, new XYConstraints(438, h, 120, 21));
        h += 24;
        jPanel1.add(jTextFieldShutdownFile,
                new XYConstraints(17, h, 543, 22));
        h += 24;
        jPanel1.add(jLabelAppOffDelay, new XYConstraints(17, h, 460, 22));
        jPanel1.add(jTextFieldAppOffDelay, new XYConstraints(482, h, 36, 22));
        jPanel1.add(jLabelAppOffDelay2, new XYConstraints(532, h, 46, 22));
        jPanel1.add(jScrollBarAppOffDelay, new XYConstraints(518, h, 12, 24));

        // Etched frame drawn around the whole shutdown group, from y 21 down to 10 below the
        // application-delay row.
        jPanel1.add(jLabelTimeSpace, new XYConstraints(9, 21, 580, h + 10));
        h += 44;
        jPanel1.add(jLabelRemoteDownGroup, new XYConstraints(12, h, 500, 23));
        h += 26;
        jPanel1.add(scrollDownAgents, new XYConstraints(17, h, 460, 100));
        jPanel1.add(jButtonAdd, new XYConstraints(490, h + 8, 80, 22));
        jPanel1.add(jButtonModify, new XYConstraints(490, h + 39, 80, 22));
        jPanel1.add(jButtonDelete, new XYConstraints(490, h + 70, 80, 22));
        // Frame around the remote-shutdown table and its three buttons, starting 8 above the
        // table.
        jPanel1.add(jLabelRemoteDownSpace, new XYConstraints(9, h - 8, 580,
                116));
        h += 114;
        // noticebox
        jPanel1.add(jLabelAlarmParameter, new XYConstraints(12, h, 500, 23));
        h += 24;
        jPanel1.add(jLabelPopupMessagesSpace, new XYConstraints(9, h - 5, 580,
                62));
        jPanel1.add(jLabelAlarmInterval, new XYConstraints(17, h, 460, 26));

        h += 2;

        jPanel1.add(jTextFieldAlarmInterval, new XYConstraints(482, h, 36, 22));
        jPanel1.add(jScrollBarAlarmInterval,
                new XYConstraints(518, h, 12, 24));
        jPanel1.add(jLabelAlarmInterval2, new XYConstraints(532, h, 46, 26));
        h += 23;
        jPanel1.add(jLabelAlarmDelay, new XYConstraints(17, h, 460, 26));

        jPanel1.add(jTextFieldAlarmDelay,
                new XYConstraints(482, h + 3, 36, 22));
        jPanel1.add(jScrollBarAlarmDelay, new XYConstraints(518, h + 2, 12, 24));

        jPanel1.add(jLabelAlarmDelay2, new XYConstraints(532, h + 1, 46, 26));
        h += 41;
        
        // add function
        jPanel1.add(jButtonCancel, new XYConstraints(320, h, 80, 24));
        jPanel1.add(jButtonOK, new XYConstraints(170, h, 80, 24));

        // The final height leaves 24 pixels for the OK and Cancel row placed at h.
        xYLayout1.setHeight(h + 24);
    }

    // over-ride processWindowEvents method the purpose is to call cancel()
    // function for replace cancel button's property
    protected void processWindowEvent(WindowEvent e) {
        // Closing from the title bar runs cancel, so nothing is written, just as with the Cancel
        // button.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            cancel();
        super.processWindowEvent(e);
    }

    // cancel the window
    void cancel() {
        // release resource
        System.gc();
        // Disposing discards every buffered per-UPS edit and every change to rsManager, since only
        // jButtonOK_actionPerformed writes them out.
        dispose();
    } // cancel End

    public void actionPerformed(ActionEvent e) {
        // Only the Cancel button is recognised as a source here; any other event is ignored.
        if (e.getSource() == jButtonCancel) {
            cancel();
        }
    } // ActionPerformed End

    // Add code to respond to the event for cancel the parameter changing window
    void jButtonCancel_actionPerformed(ActionEvent e) {
        // quit and do not change any parameter
        cancel();
    } // End

    // Add code to respond to the event for accept the parameter changing
    void jButtonOK_actionPerformed(ActionEvent e) {

        // All time fields share the same pattern: parse minutes, fall back to a default with a
        // warning on bad input, convert to seconds, clamp with a warning, and write only when the
        // value differs from the stored one.
        int tmpInt = 1;
        String text;
        String message;
        
        // The UI still shows values that have not been buffered yet, so they are stored for the
        // current selection before every UPS is written out.
        if (jComboBoxPort1.getItemCount() > 0) {
            checkShutdownParameter(oldselPortIndex, oldselUPSIndex);
        }
        // Writes all buffered UPS settings, task strings and the shared parallel delay before the
        // globals below.
        saveShutdownParameter();

        // shutdown Application
        text = jTextFieldAppOffDelay.getText();
        // Non-numeric text falls back to 1 minute and shows a warning; the fallback value then
        // passes through the range check below.
        try {
            tmpInt = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            tmpInt = 1;
            message = jLabelAppOffDelay.getText() + mautil
                    .magetResourceMsg("Warn_OutRange2");
            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }
        // Minutes to seconds and clamp to 60..3600: "90" gives 5400, which becomes 3600 with the
        // too-large warning; "0" becomes 60 with the too-small warning.
        tmpInt = tmpInt * 60;
        if (tmpInt > 60 * 60) {
            tmpInt = 60 * 60;
            message = jLabelAppOffDelay.getText()
                    + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(60);
            message += jLabelAppOffDelay2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange3");
            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);

        } else if (tmpInt < 60 * 1) {
            tmpInt = 60 * 1;
            message = jLabelAppOffDelay.getText() + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(60);
            message += jLabelAppOffDelay2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange4");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }
        // Skipping unchanged values avoids writing items that already hold the same number.
        if (tmpInt != mautil.magetDataInt(Manager2.osName, 236, -1, viewBuffer)) {
            mautil.masetData(Manager2.osName, 236, tmpInt, "", -1, viewBuffer);
        }

        // Alarm time
        text = jTextFieldAlarmInterval.getText();
        try {
            tmpInt = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            tmpInt = 1;
            message = jLabelAlarmInterval.getText() + mautil.magetResourceMsg("Warn_OutRange2");
            JOptionPane.showMessageDialog(this, message, SVersionClass.getProductName(), 
                    JOptionPane.WARNING_MESSAGE);
        }
        tmpInt = tmpInt * 60;
        if (tmpInt > 60 * 60) {
            tmpInt = 60 * 60;
            message = jLabelAlarmInterval.getText()
                    + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(60);
            message += jLabelAlarmInterval2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange3");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);

        } else if (tmpInt < 60 * 1) {
            tmpInt = 60 * 1;
            message = jLabelAlarmInterval.getText()
                    + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(60);
            message += jLabelAlarmInterval2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange4");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }
        if (tmpInt != mautil.magetDataInt(Manager2.osName,
        		211, -1, viewBuffer)) {
            mautil.masetData(Manager2.osName, 211, tmpInt, "", -1, viewBuffer);
        }

        // Alarm Delay
        text = jTextFieldAlarmDelay.getText();
        try {
            tmpInt = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            // Alarm delay falls back to 10 minutes, not 1, when the text is not a number.
            tmpInt = 10;
            message = jLabelAlarmDelay.getText() + mautil.magetResourceMsg("Warn_OutRange2");
            JOptionPane.showMessageDialog(this, message, SVersionClass.getProductName(), 
                    JOptionPane.WARNING_MESSAGE);
        }
        tmpInt = tmpInt * 60;
        if (tmpInt > 60 * 60) {
            tmpInt = 60 * 60;
            message = jLabelAlarmDelay.getText() + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(60);
            message += jLabelAlarmDelay2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange3");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        } 
        else if (tmpInt < 60 * 1) {
            tmpInt = 60 * 1;
            message = jLabelAlarmDelay.getText() + mautil
                    .magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(60);
            message += jLabelAlarmDelay2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange4");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }
        if (tmpInt != mautil.magetDataInt(Manager2.osName, 212,
                -1, viewBuffer)) {
            mautil.masetData(Manager2.osName, 212, tmpInt, "", -1, viewBuffer);
        }

        // Remote Down
        text = jTextFieldAgentOffDelay.getText();
        try {
            tmpInt = Integer.parseInt(text);

        } catch (NumberFormatException nfe) {
            // The agent-off delay allows 0, so bad input becomes 0, and the valid range is
            // 0..86400 seconds; "1500" gives 90000, clamped to 86400.
            tmpInt = 0;
            message = jLabelAgentOffDelay.getText() + mautil.magetResourceMsg("Warn_OutRange2");
            JOptionPane.showMessageDialog(this, message, SVersionClass.getProductName(),
                    JOptionPane.WARNING_MESSAGE);
        }
        tmpInt = tmpInt * 60;
        if (tmpInt > 60 * 60 * 24) {
            tmpInt = 60 * 60 * 24;
            message = jLabelAgentOffDelay.getText() + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += 0;
            message += " ~ ";
            message += String.valueOf(24 * 60);
            message += jLabelAgentOffDelay2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange3");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        } else if (tmpInt < 0) {
            tmpInt = 0;
            message = jLabelAgentOffDelay.getText()
                    + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += 0;
            message += " ~ ";
            message += String.valueOf(24 * 60);
            message += jLabelAgentOffDelay2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange4");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }
        if (tmpInt != mautil.magetDataInt(Manager2.osName, 210,
                -1, viewBuffer)) {
            mautil.masetData(Manager2.osName, 210, tmpInt, "", -1, viewBuffer);
        }

        // Rebuilds the space-terminated format the constructor parses: [a, b] gives "a b " and an
        // empty list gives "". It is written even if nothing changed.
        text = "";
        for (int ii = 0; ii < sAllowShutdownAgentList.length; ii++) {
            text += sAllowShutdownAgentList[ii];
            text += " ";
        }
        mautil.masetData(Manager2.osName, 299, -1, text, 
        		-1, viewBuffer);

        // The check box state becomes 1 or 0 for the value with id 262, the same flag the
        // constructor used to enable the file controls.
        if (jCheckBoxShutdownExeFile.isSelected()) {
            tmpInt = 1;
        } else {
            tmpInt = 0;
        }
        if (tmpInt != mautil.magetDataInt(Manager2.osName, 262,
                -1, viewBuffer)) {
            mautil.masetData(Manager2.osName, 262, tmpInt, "", -1, viewBuffer);
        }
        
        text = jTextFieldShutdownFile.getText();
        if (!text.equals(mautil.magetDataString(Manager2.osName, 
        		235, -1, viewBuffer))) {
            mautil.masetData(Manager2.osName, 235, -1, text, -1,
                    viewBuffer);
        }

        if (jCheckBoxShutdownByOther.isSelected()) {
            tmpInt = 1;
        } else {
            tmpInt = 0;
        }
        if (tmpInt != mautil.magetDataInt(Manager2.osName, 263, 
        		-1, viewBuffer)) {
            mautil.masetData(Manager2.osName, 263, tmpInt, "", -1,
                    viewBuffer);
        }
        
        // Item 264 holds the text of jTextFieldBeAgentShutdown (loaded with the other globals).
        text = jTextFieldBeAgentShutdown.getText();
        if (!text.equals(mautil.magetDataString(Manager2.osName, 
        		264, -1, viewBuffer))) {
            mautil.masetData(Manager2.osName, 264, -1, text,
            		-1, viewBuffer);
        }

        // sys type
        if (jRadioButtonSysType2.isSelected()) {
            tmpInt = 1;
        } else {
            tmpInt = 0;
        }

        if (tmpInt != mautil.magetDataInt(Manager2.osName, 204, -1, viewBuffer)) {
        	mautil.masetData(Manager2.osName, 204, tmpInt, "", -1, viewBuffer);
        }
        
        // A remote view pushes the group data and the configuration through masnmputil; a local
        // one sets the global with id 116 to 7 and then writes the configuration file.
        if(viewBuffer != 0){
            masnmputil.masetRemoteGroupData(3, -1);
            masnmputil.masetsusWriteCFG();
            
        }
        else{
            mautil.masetData(Manager2.osName, 116, 7, "", -1, viewBuffer);
            mautil.maWriteCFG(Manager2.osName);
        }

        // The dialog closes only after every write has been issued.
        cancel();
    }

    /**
     * Stores the on-screen per-UPS values into the buffers for the given combo positions; the port
     * position is translated through portIndexArray, and the UPS position is used as the UPS
     * index. Every clamp shows a warning, so this can pop up messages on a combo switch as well as
     * on OK.
     */
    void checkShutdownParameter(int selPortIndex, int selUPSIndex) {
        int portIndex = portIndexArray[selPortIndex];
        int upsIndex = selUPSIndex;
        int tmpInt = 1;
        String text;
        String message;

        // Shutdown UPS 
        text = jTextFieldShutdownTime.getText();
        try {
            tmpInt = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            // Bad shutdown-time text falls back to 10 minutes; after conversion the value is
            // clamped to 60..86400 seconds.
            tmpInt = 10;
            message = jLabelShutdownTime.getText() + mautil.magetResourceMsg("Warn_OutRange2");
            JOptionPane.showMessageDialog(this, message, 
            		SVersionClass.getProductName(),
                    JOptionPane.WARNING_MESSAGE);
        }
        tmpInt = tmpInt * 60;
        if (tmpInt > 60 * 60 * 24) {
            tmpInt = 60 * 60 * 24;
            message = jLabelShutdownTime.getText() + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(24 * 60);
            message += jLabelShutdownTime2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange3");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        } else if (tmpInt < 60 * 1) {
            tmpInt = 60 * 1;
            message = jLabelShutdownTime.getText() + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(24 * 60);
            message += jLabelShutdownTime2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange4");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }

        if (jCheckBoxBackupTime.isSelected()) {
            isBackupTime[portIndex][upsIndex] = 1;
        } else {
            isBackupTime[portIndex][upsIndex] = 0;
        }
        
        // The time is stored even when the check box is off, so the value is kept for when it is
        // turned on again.
        iBackupTime[portIndex][upsIndex] = tmpInt;
        
        
        // Remaining Shutdown time
        text = jTextFieldRemainingTime.getText();
        try {
            tmpInt = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            // Bad remaining-time text falls back to 2 minutes; the range is again 1..1440 minutes.
            tmpInt = 2;
            message = jCheckBoxRemainingTime.getText()
                    + mautil.magetResourceMsg("Warn_OutRange2");
            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }
        tmpInt = tmpInt * 60;
        if (tmpInt > 60 * 60 * 24) {
            tmpInt = 60 * 60 * 24;
            message = jCheckBoxRemainingTime.getText()
                    + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(24 * 60);
            message += jLabelRemainingTime.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange3");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        } else if (tmpInt < 60 * 1) {
            tmpInt = 60 * 1;
            message = jCheckBoxRemainingTime.getText()
                    + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(24 * 60);
            message += jLabelRemainingTime.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange4");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }
        if (jCheckBoxRemainingTime.isSelected()) {
        	isRemainingTime[portIndex][upsIndex] = 1;
        } else {
        	isRemainingTime[portIndex][upsIndex] = 0;
        }
        // Clamped in seconds but kept in minutes: "5" gives 300 seconds and stores 5.
        iRemainingTime[portIndex][upsIndex] = tmpInt / 60;

        // UPSShutdown time
        text = jTextFieldUPSOffDelay.getText();
        try {
            tmpInt = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            // UPS off delay falls back to 2 minutes and is clamped to 60..5940 seconds (1..99
            // minutes).
            tmpInt = 2;
            message = jLabelUPSOffDelay.getText()
                    + mautil.magetResourceMsg("Warn_OutRange2");
            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }
        tmpInt = tmpInt * 60;
        if (tmpInt > 60 * 99) {
            tmpInt = 60 * 99;
            message = jLabelUPSOffDelay.getText()
                    + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(99);
            message += jLabelUPSOffDelay2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange3");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);

        } else if (tmpInt < 60 * 1) {
            tmpInt = 60 * 1;
            message = jLabelUPSOffDelay.getText()
                    + mautil.magetResourceMsg("Warn_OutRange1");
            message += "(";
            message += String.valueOf(1);
            message += " ~ ";
            message += String.valueOf(99);
            message += jLabelUPSOffDelay2.getText();
            message += ").";
            message += mautil.magetResourceMsg("Warn_OutRange4");

            JOptionPane.showMessageDialog(this, message, SVersionClass
                    .getProductName(), JOptionPane.WARNING_MESSAGE);
        }

        // The UPS must not turn off before the shutdown file has had its time.
        if (jCheckBoxSysDownByUPS.isSelected()
                && jCheckBoxShutdownExeFile.isSelected()) {
            text = jTextFieldAppOffDelay.getText();
            int tmpIntAppShutdownTime = 1;
            try {
                tmpIntAppShutdownTime = Integer.parseInt(text);
            } catch (NumberFormatException nfe) {
                tmpIntAppShutdownTime = 1;
                message = jLabelAppOffDelay.getText()
                        + mautil.magetResourceMsg("Warn_OutRange2");
                JOptionPane.showMessageDialog(this, message, SVersionClass
                        .getProductName(), JOptionPane.WARNING_MESSAGE);
                // Only the application-delay field is reset to "1" on bad input; the UPS off-delay
                // field keeps its text, and the adjusted value goes only into the buffer.
                jTextFieldAppOffDelay
                        .setText(String.valueOf(tmpIntAppShutdownTime));
            }

            // The off delay must exceed the application time: an off delay of 3 minutes with an
            // application time of 5 gives 3 <= 5, so tmpInt becomes (5 + 1) * 60 = 360.
            if (tmpInt / 60 <= tmpIntAppShutdownTime) {
                tmpInt = (tmpIntAppShutdownTime + 1) * 60;
                JOptionPane
                        .showMessageDialog(
                                this,
                                mautil
                                        .magetResourceMsg("Dialog_Setting_ShutdownSystemTime_OutRange"),
                                SVersionClass.getProductName(),
                                JOptionPane.WARNING_MESSAGE);
            }
        }

        
        // With the parallel box checked, the value goes to the shared delay and the UPS's own
        // iUPSOffDelay keeps its previous value.
        if (jCheckBoxParallel.isSelected()) {
            parallelDelayTime = tmpInt;
        } else {
            iUPSOffDelay[portIndex][upsIndex] = tmpInt;
        }
        
        if (jCheckBoxBatteryLowShutdown.isSelected()) {
            iBatteryLowShutdown[portIndex][upsIndex] = 1;
        } else {
            iBatteryLowShutdown[portIndex][upsIndex] = 0;
        }

        if (jCheckBoxSysDownByUPS.isSelected()) {
            iShutdownSystem[portIndex][upsIndex] = 1;
        } else {
            iShutdownSystem[portIndex][upsIndex] = 0;
        }
        
        if(jCheckBoxParallel.isSelected()){
        	isParalleltype[portIndex][upsIndex] = 1;
        } else{
        	isParalleltype[portIndex][upsIndex] = 0;
        }
        if (jCheckBoxCapacitySd1.isSelected()) {
            iCapacitySd[portIndex][upsIndex] = 1;
        } else {
            iCapacitySd[portIndex][upsIndex] = 0;
        }
        
        // The items are numeric strings, so parsing normally succeeds; 40 is only a fallback.
        text = jComboBoxCapacity.getSelectedItem().toString();
        try{
            tmpInt = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            tmpInt = 40;
        }
        iCapacityValue[portIndex][upsIndex] = tmpInt;
        
        // Reads the shutdown-UPS check box as 1 or 0.
        iShutdownUps[portIndex][upsIndex] = getShutdownUpsFromUI();
        
        // For UPSs without load segments the combo shows no selection, so its index is not stored
        // and the buffer keeps the loaded value.
        if(isSupportLoadSegment[portIndex][upsIndex]){
            powerByLoadSegment[portIndex][upsIndex] = comboBoxPowerByLoadSegment.getSelectedIndex();
        }
    }

    
    /**
     * @return 1 if the UPS is to be shut down, otherwise 0
     */
    protected int getShutdownUpsFromUI() {
        return checkBoxShutdownUps.isSelected() ? 1 : 0;
    }

    /**
     * @param b 1 to check the shutdown UPS box
     */
    protected void setShutdownUpsUI(int b) {
        // Any value other than 1, including 0 or an unexpected number, clears the box.
        if(b==1) checkBoxShutdownUps.setSelected(true);
        else checkBoxShutdownUps.setSelected(false);
    }

    // Add code to respond to the event to add an allowed agent IP
    void jButtonAgentShutdownAdd_actionPerformed(ActionEvent e) {
        // define dialog for adding the agent IP to the list
        AllowagentIP = "";
        // The static AllowagentIP is cleared first, so an empty value after the dialog closes
        // means no IP was entered.
        Dialog_AddAgentIP dlg1 = new Dialog_AddAgentIP(this, 1);

        // get localtionpoint to put window in the suitable position
        Dimension dlgSize = dlg1.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();

        // set position
        dlg1.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                (frmSize.height - dlgSize.height) / 2 + loc.y);
        // Being modal, show blocks until the dialog closes, so AllowagentIP can be checked right
        // afterwards.
        dlg1.setModal(true);
        dlg1.show();

        // After the dialog is closed, AllowagentIP holds the entered agent IP.
        if (!AllowagentIP.equals("")) {
            // the same agent must not be listed twice
            for (int i = 0; i < sAllowShutdownAgentList.length; i++) {
                // Comparison is exact string equality, so the same IP typed with different spacing
                // counts as a new entry; a real duplicate leaves the list unchanged and only
                // warns.
                if (AllowagentIP.equals(sAllowShutdownAgentList[i])) {
                    // referred agent already exists
                    String message = mautil
                            .magetResourceMsg("DialogSettingsAgentExistWarn");

                    // show the type of error at foreground
                    JOptionPane.showMessageDialog(this, message, SVersionClass
                            .getProductName(), JOptionPane.WARNING_MESSAGE);

                    return;
                }
            }
            // set agent ip to list
            String[] sTempList = new String[sAllowShutdownAgentList.length + 1];
            int i;

            for (i = 0; i < sAllowShutdownAgentList.length; i++)
                sTempList[i] = sAllowShutdownAgentList[i];
            sTempList[i] = AllowagentIP;
            sAllowShutdownAgentList = sTempList;

            // The list model reads the new array through sAllowShutdownAgentList; updateUI makes
            // the JList redraw from it.
            jListAllowShutdownAgents.updateUI();
        }
    } // jButtonAgentShutdownAdd_actionPerformed End

    // Add code to respond to the event to delete the selected agent IP from the list
    void jButtonAgentShutdownDel_actionPerformed(ActionEvent e) {
        // get the selected sequence number
        String[] sTempList = { "" };
        // A negative index means nothing is selected; the range check also covers a selection left
        // over from a longer array.
        int tmpInt = jListAllowShutdownAgents.getSelectedIndex();

        if (tmpInt < 0 || tmpInt >= sAllowShutdownAgentList.length) {
            // Nothing selected or selected out of range. 
            return;
        } else {
            sTempList = new String[sAllowShutdownAgentList.length - 1];
            // move the selected agentIP and delete it from the list
            int i;
            // Copies around the selected entry: deleting index 1 from [a, b, c] gives [a, c].
            for (i = 0; i < tmpInt; i++)
                sTempList[i] = sAllowShutdownAgentList[i];
            for (i = tmpInt + 1; i < sAllowShutdownAgentList.length; i++)
                sTempList[i - 1] = sAllowShutdownAgentList[i];
            sAllowShutdownAgentList = sTempList;

            jListAllowShutdownAgents.updateUI();
        } // if End
    } // jButtonAgentShutdownDel_actionPerformed End

    void jButtonAdd_actionPerformed(ActionEvent e) {
        // false with row -1 opens the dialog for a new entry; the dialog also gets this dialog as
        // its owner and as a second argument.
        Dialog_AddShutdownAgent dlg1 = new Dialog_AddShutdownAgent(this, false,
                this, -1);

        Dimension dlgSize = dlg1.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg1.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg1.setModal(true);
        dlg1.show();

        // The table is rebuilt from rsManager after the modal dialog closes, so whatever it
        // changed in the task groups is shown.
        updateRemoteShutdownTable();
        jtableDownAgents.updateUI();
    }

    void jButtonModify_actionPerformed(ActionEvent e) {
        int selectedSeq = jtableDownAgents.getSelectedRow();
        // Row numbers match task group numbers because updateRemoteShutdownTable adds one row per
        // group in order, as long as no group is null.
        if (selectedSeq < 0 || selectedSeq >= data1.length) {
            // do nothing, these lines only for prevent error.
        } else {
            // define the modify dialog
            Dialog_AddShutdownAgent dlg1 = new Dialog_AddShutdownAgent(this,
                    true, this, selectedSeq); // true for modify

            // to judge the position
            Dimension dlgSize = dlg1.getPreferredSize();
            Dimension frmSize = this.getSize();
            Point loc = this.getLocation();
            dlg1.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
            dlg1.setModal(true);
            dlg1.show();

            updateRemoteShutdownTable();
            jtableDownAgents.updateUI();
        }
    } // jButtonModify_actionPerformed End

    void jButtonDelete_actionPerformed(ActionEvent e) {
        int tmpInt = jtableDownAgents.getSelectedRow();
        if (tmpInt < 0 || tmpInt >= data1.length) {
            return; // Do nothing. 
        }
        // The row index is passed as the group index to rsManager, and then the table is rebuilt
        // from the remaining groups.
        removeShutdownCondition(tmpInt);
        updateRemoteShutdownTable();
        jtableDownAgents.updateUI();
    }

    /**
     * Spinner logic shared by every time bar: take the minutes in the field (fallback 10), compare
     * the bar's new value with the remembered one, step ±1 within 1..1440, then write the result
     * to the field, the remembered value and the bar.
     */
    void jScrollBarRemainingTime_adjustmentValueChanged(AdjustmentEvent e) {
        int value = 10;
        try {
            value = Integer.parseInt(jTextFieldRemainingTime.getText());
        } catch (NumberFormatException nfe) {
            value = 10;
        }
        int tmpInt = jScrollBarRemainingTime.getValue();
        // For example, with field "30" and the bar at 30, a click that moves the bar to 31 gives
        // 31, and one that moves it to 29 gives 29.
        if (tmpInt > scrollBarValueRemainingTime) {
            value += 1;
            if (value > 24 * 60)
                value = 24 * 60;
        } else if (tmpInt < scrollBarValueRemainingTime) {
            value -= 1;
            if (value < 1)
                value = 1;
        }
        jTextFieldRemainingTime.setText(String.valueOf(value));
        // The remembered value is updated before setValue, so the adjustment event that setValue
        // can fire sees equal values and leaves the field alone.
        scrollBarValueRemainingTime = value;
        jScrollBarRemainingTime.setValue(value);
    } // End

    void jCheckBoxRemainingTime_actionPerformed(ActionEvent ae) {
        if (jCheckBoxRemainingTime.isSelected()) {
            jTextFieldRemainingTime.setEnabled(true);
            jScrollBarRemainingTime.setEnabled(true);
        } else {
            jTextFieldRemainingTime.setEnabled(false);
            jScrollBarRemainingTime.setEnabled(false);
        }
    } //End.

    /**
     * Enter in the field clamps it to 1..1440 (fallback 10). The bar is not moved, so the next bar
     * click steps from the typed value: typing 100 and then clicking up gives 101.
     */
    void jTextFieldRemainingTime_actionPerformed(ActionEvent ae) {
        int values = 10;
        try {
            values = Integer.parseInt(jTextFieldRemainingTime.getText());
        } catch (NumberFormatException nfe) {
            values = 10;
            jTextFieldRemainingTime.setText(String.valueOf(values));
        }

        if (values > 24 * 60) {
            values = 24 * 60;
            jTextFieldRemainingTime.setText(String.valueOf(values));
        } else if (values < 1) {
            values = 1;
            jTextFieldRemainingTime.setText(String.valueOf(values));
        }
    } // End.

    // ajust the tatal shutdowntime after scroll bar motion
    void jScrollBarShutdownTime_adjustmentValueChanged(AdjustmentEvent e) {
        // Same spinner logic for the backup shutdown time: fallback 10, range 1..1440 minutes.
        int value = 10;
        try {
            value = Integer.parseInt(jTextFieldShutdownTime.getText());
        } catch (NumberFormatException nfe) {
            value = 10;
        }
        int tmpInt = jScrollBarShutdownTime.getValue();

        // ajust the scroll bar by one minute unit
        if (tmpInt > scrollBarValueDown) {
            value += 1;
            if (value > 24 * 60)
                value = 24 * 60;
        } else if (tmpInt < scrollBarValueDown) {
            value -= 1;
            if (value < 1)
                value = 1;
        }

        // give a new value to jTextFieldShutdowntime
        jTextFieldShutdownTime.setText(String.valueOf(value));

        // maintain new value to scrollBarValueDown
        scrollBarValueDown = value;
        jScrollBarShutdownTime.setValue(value);
    } // End.

    // ajust the total Application Shutdown Time after scroll bar motion
    void jScrollBarAppOffDelay_adjustmentValueChanged(AdjustmentEvent e) {
        // Application-off delay: fallback 1, range 1..60 minutes, matching the 60..3600-second
        // clamp applied on OK.
        int value = 1;
        try {
            value = Integer.parseInt(jTextFieldAppOffDelay.getText());
        } catch (NumberFormatException nfe) {
            value = 1;
        }

        int tmpInt = jScrollBarAppOffDelay.getValue();
        // ajust the scroll bar by one minute unit
        if (tmpInt > scrollBarValueAppOff) {
            value += 1;
            if (value > 60)
                value = 60;
        } else if (tmpInt < scrollBarValueAppOff) {
            value -= 1;
            if (value < 1)
                value = 1;
        }

        // give a new value to jTextFieldAppOffDelay
        jTextFieldAppOffDelay.setText(String.valueOf(value));

        // maintain new value to scrollBarValueAppOff
        scrollBarValueAppOff = value;
        jScrollBarAppOffDelay.setValue(value);
    } // End.

    // ajust the total UPS Shutdown Delay Time after scroll bar motion
    void jScrollBarUPSOffDelay_adjustmentValueChanged(AdjustmentEvent e) {
        // UPS off delay: fallback 2, range 1..99 minutes, matching the clamp in
        // checkShutdownParameter.
        int value = 2;
        try {
            value = Integer.parseInt(jTextFieldUPSOffDelay.getText());
        } catch (NumberFormatException nfe) {
            value = 2;
        }
        int tmpInt = jScrollBarUPSOffDelay.getValue();

        // ajust the scroll bar by one minute unit
        if (tmpInt > scrollBarValueUPSOff) {
            value += 1;
            if (value > 99)
                value = 99;
        } else if (tmpInt < scrollBarValueUPSOff) {
            value -= 1;
            if (value < 1)
                value = 1;
        }

        // give a new value to jTextFieldUPSoffDelay
        jTextFieldUPSOffDelay.setText(String.valueOf(value));

        // maintain new value to scrollBarValueUPSOff
        scrollBarValueUPSOff = value;
        jScrollBarUPSOffDelay.setValue(value);
    } // End.

    // ajust the total Alarm Interval Time after scroll bar motion
    void jScrollBarAlarmInterval_adjustmentValueChanged(AdjustmentEvent e) {
        // Alarm interval: fallback 1, range 1..60 minutes.
        int value = 1;
        try {
            value = Integer.parseInt(jTextFieldAlarmInterval.getText());
        } catch (NumberFormatException nfe) {
            value = 1;
        }
        int tmpInt = jScrollBarAlarmInterval.getValue();

        // ajust the scroll bar by one minute unit
        if (tmpInt > scrollBarValueAlarmInterval) {
            value += 1;
            if (value > 60)
                value = 60;
        } else if (tmpInt < scrollBarValueAlarmInterval) {
            value -= 1;
            if (value < 1)
                value = 1;
        }

        // give a new value to jTextFieldAlarmInterval
        jTextFieldAlarmInterval.setText(String.valueOf(value));

        // maintain new value to scrollBarValueAlarmInterval
        scrollBarValueAlarmInterval = value;
        jScrollBarAlarmInterval.setValue(value);
    } // End.

    // ajust the total Alarm DelayTime after scroll bar motion
    void jScrollBarAlarmDelay_adjustmentValueChanged(AdjustmentEvent e) {
        // Alarm delay: fallback 10, range 1..60 minutes.
        int value = 10;
        try {
            value = Integer.parseInt(jTextFieldAlarmDelay.getText());
        } catch (NumberFormatException nfe) {
            value = 10;
        }
        int tmpInt = jScrollBarAlarmDelay.getValue();

        // ajust the scroll bar by one minute unit
        if (tmpInt > scrollBarValueAlarmDelay) {
            value += 1;
            if (value > 60)
                value = 60;
        } else if (tmpInt < scrollBarValueAlarmDelay) {
            value -= 1;
            if (value < 1)
                value = 1;
        }

        // give a new value to jTextFieldAlarmDelay
        jTextFieldAlarmDelay.setText(String.valueOf(value));

        // maintain new value to scrollBarValueAlarmDelay
        scrollBarValueAlarmDelay = value;
        jScrollBarAlarmDelay.setValue(value);
    } // End.

    // ajust the total Agent Down Delay Time after scroll bar motion
    void jScrollBarAgentOffDelay_adjustmentValueChanged(AdjustmentEvent e) {
        // Agent-off delay is the only spinner that may reach 0; its range is 0..1440 minutes.
        int value = 0;
        try {
            value = Integer.parseInt(jTextFieldAgentOffDelay.getText());
        } catch (NumberFormatException nfe) {
            value = 0;
        }

        int tmpInt = jScrollBarAgentOffDelay.getValue();
        // ajust the scroll bar by one minute unit
        if (tmpInt > scrollBarValueAgentOffDelay) {
            value += 1;
            if (value > 60 * 24)
                value = 60 * 24;
        } else if (tmpInt < scrollBarValueAgentOffDelay) {
            value -= 1;
            if (value < 0)
                value = 0;
        }

        // give a new value to jTextFieldAgentOffDelay
        jTextFieldAgentOffDelay.setText(String.valueOf(value));

        // maintain new value to scrollBarValueAgentOffDelay
        scrollBarValueAgentOffDelay = value;
        jScrollBarAgentOffDelay.setValue(value);
    } // End.

    // Check if the input setting value is OK.
    void jTextFieldShutdownTime_actionPerformed(ActionEvent e) {
        // Enter clamps the field to 1..1440 and resets bad text to 10; the seconds conversion
        // happens later in checkShutdownParameter.
        int values = 10;
        try {
            values = Integer.parseInt(jTextFieldShutdownTime.getText());
        } catch (NumberFormatException nfe) {
            values = 10;
            jTextFieldShutdownTime.setText(String.valueOf(values));
        }
        if (values > 24 * 60) {
            values = 24 * 60;
            jTextFieldShutdownTime.setText(String.valueOf(values));
        } else if (values < 1) {
            values = 1;
            jTextFieldShutdownTime.setText(String.valueOf(values));
        }
    } // End

    // Check if the input setting value is OK.
    void jTextFieldAppOffDelay_actionPerformed(ActionEvent e) {
        // Clamp to 1..60 with fallback 1, the same limits the OK handler enforces after
        // multiplying by 60.
        int values = 1;
        try {
            values = Integer.parseInt(jTextFieldAppOffDelay.getText());
        } catch (NumberFormatException nfe) {
            values = 1;
            jTextFieldAppOffDelay.setText(String.valueOf(values));
        }
        if (values > 60) {
            values = 60;
            jTextFieldAppOffDelay.setText(String.valueOf(values));
        } else if (values < 1) {
            values = 1;
            jTextFieldAppOffDelay.setText(String.valueOf(values));
        }
    } // End

    // Check if the input setting value is OK.
    void jTextFieldUPSOffDelay_actionPerformed(ActionEvent e) {
        // Clamp to 1..99 with fallback 2, matching the UPS off-delay clamp.
        int values = 2;
        try {
            values = Integer.parseInt(jTextFieldUPSOffDelay.getText());
        } catch (NumberFormatException nfe) {
            values = 2;
            jTextFieldUPSOffDelay.setText(String.valueOf(values));
        }
        if (values > 99) {
            values = 99;
            jTextFieldUPSOffDelay.setText(String.valueOf(values));
        } else if (values < 1) {
            values = 1;
            jTextFieldUPSOffDelay.setText(String.valueOf(values));
        }
    } // End

    // Check if the input setting value is OK.
    void jTextFieldAlarmInterval_actionPerformed(ActionEvent e) {
        int values = 1;
        try {
            values = Integer.parseInt(jTextFieldAlarmInterval.getText());
        } catch (NumberFormatException nfe) {
            values = 1;
            jTextFieldAlarmInterval.setText(String.valueOf(values));
        }
        if (values > 60) {
            values = 60;
            jTextFieldAlarmInterval.setText(String.valueOf(values));
        } else if (values < 1) {
            values = 1;
            jTextFieldAlarmInterval.setText(String.valueOf(values));
        }
    } // End

    // Check if the input setting value is OK.
    void jTextFieldAlarmDelay_actionPerformed(ActionEvent e) {
        int values = 10;
        try {
            values = Integer.parseInt(jTextFieldAlarmDelay.getText());
        } catch (NumberFormatException nfe) {
            values = 10;
            jTextFieldAlarmDelay.setText(String.valueOf(values));
        }
        if (values > 60) {
            values = 60;
            jTextFieldAlarmDelay.setText(String.valueOf(values));
        } else if (values < 1) {
            values = 1;
            jTextFieldAlarmDelay.setText(String.valueOf(values));
        }
    } // End

    void jCheckBoxBackupTime_actionPerformed(ActionEvent e) {
        if (jCheckBoxBackupTime.isSelected()) {
            jTextFieldShutdownTime.setEnabled(true);
            jScrollBarShutdownTime.setEnabled(true);
        } else {
            jTextFieldShutdownTime.setEnabled(false);
            jScrollBarShutdownTime.setEnabled(false);
        }
    }

    // Check if the input setting value is OK.
    void jTextFieldAgentOffDelay_actionPerformed(ActionEvent e) {
        // Clamp to 0..1440 with fallback 0; 0 is a valid agent-off delay.
        int values = 0;
        try {
            values = Integer.parseInt(jTextFieldAgentOffDelay.getText());
        } catch (NumberFormatException nfe) {
            values = 0;
            jTextFieldAgentOffDelay.setText(String.valueOf(values));
        }
        if (values > 60 * 24) {
            values = 60 * 24;
            jTextFieldAgentOffDelay.setText(String.valueOf(values));
        } else if (values < 0) {
            values = 0;
            jTextFieldAgentOffDelay.setText(String.valueOf(values));
        }
    } // End

    void jTextFieldBeAgentShutdown_actionPerformed(ActionEvent e) {
        String values = "";
        // Only reads the field into a local; the text is stored when OK compares it with the value
        // that has id 264.
        try {
            values = jTextFieldBeAgentShutdown.getText();
        } catch (NumberFormatException nfe) {
            values = "";
            jTextFieldAgentOffDelay.setText(String.valueOf(values));
        }
    } // end

    /**
     * When the file dialog is cancelled, getDirectory or getFile is null, so the field is left
     * unchanged.
     */
    void jButtonBrowse_actionPerformed(ActionEvent e) {
        try {
            // The dialog starts in the directory read with id 124 and blocks in show until the
            // user picks a file or cancels.
            FileDialog fd = new FileDialog(Manager2.f, mautil
                    .magetResourceMsg("DialogFileDialog"), FileDialog.LOAD);
            fd.setDirectory(mautil.magetDataString(Manager2.osName, 124, -1,
                    viewBuffer));
            fd.show();
            // The path is joined before the null check; a cancelled dialog gives a string
            // containing "null", but it is discarded by the check.
            String filename = fd.getDirectory() + fd.getFile();
            if (fd.getDirectory() != null && fd.getFile() != null) {
                jTextFieldShutdownFile.setText(filename);
            }
        } catch (Exception ee) {}
    } // end

    // Select Change the check box of ShutdownExe and AppOffDelay
    void jCheckBoxShutdownExeFile_actionPerformed(ActionEvent e) {
        if (jCheckBoxShutdownExeFile.isSelected()) {
            jTextFieldShutdownFile.setEnabled(true);
            jTextFieldShutdownFile.setBackground(SystemColor.white);
            jLabelAppOffDelay.setForeground(SystemColor.black);
            jLabelAppOffDelay2.setForeground(SystemColor.black);
            jTextFieldAppOffDelay.setBackground(Color.white);
            jTextFieldAppOffDelay.setEnabled(true);
            jScrollBarAppOffDelay.setEnabled(true);
            // Browse is only re-enabled for the local configuration, keeping it off for remote
            // views as the constructor does.
            if(viewBuffer == 0){
                jButtonBrowse.setEnabled(true);
            }
        } else {
            jTextFieldShutdownFile.setEnabled(false);
            jTextFieldShutdownFile.setBackground(this.getBackground());
            jButtonBrowse.setEnabled(false);
            jTextFieldAppOffDelay.setEnabled(false);
            jScrollBarAppOffDelay.setEnabled(false);
            jLabelAppOffDelay.setForeground(Color.gray);
            jLabelAppOffDelay2.setForeground(Color.gray);
            jTextFieldAppOffDelay.setBackground(this.getBackground());
        }
    } // end

    // Select Change the check box of shutdown by other
    void jCheckBoxShutdownByOther_actionPerformed(ActionEvent e) {
        // Turning the option on or off enables or greys the delay field, its bar and labels, the
        // agent text field and both list buttons together.
        if (jCheckBoxShutdownByOther.isSelected()) {
            jTextFieldAgentOffDelay.setEnabled(true);
            jScrollBarAgentOffDelay.setEnabled(true);
            jLabelAgentOffDelay.setForeground(Color.black);
            jLabelAgentOffDelay2.setForeground(Color.black);
            jTextFieldBeAgentShutdown.setEnabled(true);
            jButtonAgentShutdownAdd.setEnabled(true);
            jButtonAgentShutdownDel.setEnabled(true);
            jTextFieldAgentOffDelay.setBackground(Color.white);
        } else {
            jTextFieldAgentOffDelay.setEnabled(false);
            jScrollBarAgentOffDelay.setEnabled(false);
            jLabelAgentOffDelay.setForeground(Color.gray);
            jLabelAgentOffDelay2.setForeground(Color.gray);

            jTextFieldBeAgentShutdown.setEnabled(false);
            jButtonAgentShutdownAdd.setEnabled(false);
            jButtonAgentShutdownDel.setEnabled(false);
            jTextFieldAgentOffDelay.setBackground(this.getBackground());
        }
    } // end

    void jCheckBoxCapacitySd1_actionPerformed(ActionEvent ev){
        // The percentage combo and its label follow the check box; the combo's value is still
        // stored when the box is off.
        if (jCheckBoxCapacitySd1.isSelected()){
            jComboBoxCapacity.setEnabled(true);
            jLabelCapacitySd2.setForeground(Color.black);
        }
        else{
            jComboBoxCapacity.setEnabled(false);
            jLabelCapacitySd2.setForeground(Color.gray);
        }
    }
    
    void addAgentList(String s2) {
        // The array grows by one each call: with agentNo 0 the initial one-element array is
        // replaced by [s2] and agentNo becomes 1.
        String tmpList[] = new String[agentNo + 1];
        for (int i = 0; i < agentNo; i++) {
            tmpList[i] = agentList[i];
        }
        tmpList[agentNo] = s2;
        agentList = tmpList;
        agentNo++;
    }

    //define Table Model for Dialog_Settings
    public JScrollPane createTable1() {
        // The model reads names1 and data1 on each call, so assigning a new data1 array in
        // updateRemoteShutdownTable is picked up after updateUI.
        TableModel dataModel2 = new AbstractTableModel() {
            public int getColumnCount() {
                return names1.length;
            }

            public int getRowCount() {
                return data1.length;
            }

            public java.lang.Object getValueAt(int row, int col) {
                return data1[row][col];
            }

            public String getColumnName(int column) {
                return names1[column];
            }

            // Cells are read-only; rows change only through the Add, Modify and Delete dialogs and
            // a rebuild from rsManager.
            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public void setValueAt(Object aValue, int row, int column) {
                data1[row][column] = aValue;
            }

        };

        // Initial Table for Display
        jtableDownAgents = new JTable(dataModel2);
        // getColumn looks a column up by its identifier, which here is the header text from
        // names1, so the same resource strings must be used.
        TableColumn col = jtableDownAgents.getColumn(mautil
                .magetResourceMsg("DialogShutdownParameter"));
        // 280 + 175 = 455 pixels fit the 460-wide scroll pane; with AUTO_RESIZE_OFF the widths are
        // kept as given.
        col.setPreferredWidth(280);
        col = jtableDownAgents.getColumn(mautil
                .magetResourceMsg("RemoteDownTable_ColumnName2"));
        col.setPreferredWidth(175);

        // setAutoResizeMode(int mode) : event adjust, 
        // AUTO_RESIZE_ALL_COLUMNS : adjust all column
        // AUTO_RESIZE_NEXT_COLUMN : adjust next column
        // AUTO_RESIZE_OFF : don't adjust any parameters
        // AUTO_RESIZE_SUBSEQUENT_COLUMNS : adjust after of this column
        // AUTO_RESIZE_LAST_COLUMN : adjust last column
        jtableDownAgents.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jtableDownAgents.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jtableDownAgents.setRowHeight(20);
        jtableDownAgents.setBackground(this.getBackground());

        scrollDownAgents = new JScrollPane(jtableDownAgents);
        return scrollDownAgents;
    }

    void addTable1(RemoteShutdownTaskGroup taskGroup) {
        // Null groups add no row, so the row count can be smaller than the group count.
        if(taskGroup==null) return;

        // Copies the existing rows into an array one row longer; column 0 gets the group's
        // condition text and column 1 its agents joined by ", ".
        Object[][] datatmp = new Object[data1.length + 1][names1.length];
        for (int i = 0; i < data1.length; i++) {
            for (int l = 0; l < names1.length; l++) {
                datatmp[i][l] = data1[i][l];
            }
        }
        datatmp[data1.length][0] = taskGroup.getConditionString();
        datatmp[data1.length][1] = taskGroup.getAgentsString(", ");
        data1 = datatmp;
    }

    private void updateRemoteShutdownTable() {
        // Rebuilt from scratch on every change, so the table always mirrors rsManager's current
        // groups in order.
        data1 = new Object[0][0];
        for(int i = 0; i < rsManager.getTaskGroupCount(); i++) {
            addTable1(rsManager.getTaskGroup(i));
        }
    }
    
    private void removeShutdownCondition(int index){
        // The group is removed by position and then rsManager.clean is called on what remains.
        rsManager.removeTaskGroup(index);
        rsManager.clean();
    }

    void jComboBoxPort1_actionPerformed(ActionEvent e) {
        int tmpInt;
        int portIndex = 0;
        int upsCount = 0;
        //chosed available port and ups. 
        tmpInt = jComboBoxPort1.getSelectedIndex();
        // The guard matches the five slots of portIndexArray and agentPortArray.
        if (tmpInt < 0 || tmpInt >= 5) {
            return;
        }
        // For a remote agent, the agent's port is looked up by its position mapped from the combo
        // position; for the local configuration, by the mapped port index.
        final int cfgIndex = tmpInt;
        // update ups's data when change port
        jComboBoxUPS1.removeAllItems();
        portIndex = portIndexArray[jComboBoxPort1.getSelectedIndex()];
        
        if(viewBuffer == 0){
            // Local view: each UPS entry is built from its model string (id 502), an integer from
            // magetDataIntExt (id 2204) and its serial (id 2212), formatted by sutil.
            upsCount = mautil.magetDataInt(Manager2.osName, 2203, portIndex, 0);
            for (int i = 0; i < upsCount; i++) {
                String tmpString = mautil.magetUPSInfoString(Manager2.osName, 502,
                        portIndex, i, -1, 0);
                //get ups model, phase, and ups serial.
                tmpInt = mautil.magetDataIntExt(Manager2.osName, 2204,
                        portIndex, 0, i);
                String serial = mautil.magetUPSInfoString(Manager2.osName,
                        2212, portIndex, i, -1, 0);
                tmpString = sutil.formatModelString(tmpString, tmpInt, serial);
                jComboBoxUPS1.addItem(tmpString);
            }
        }
        else{
            // Remote view: the agent's port is found through agentPortArray, and devices that are
            // null get no combo entry.
            Port port = AgentManager.getAgents(viewBuffer).getAgentByIp(Manager2.ViewBufferIP).getPort(agentPortArray[cfgIndex]);
            upsCount = port.getDeviceNo();
            for(int i = 0; i < upsCount; i ++){
                Device device = port.getDevice(i);
                if(device != null){
                    String tmpString = sutil.formatModelString(device.getModel(), device.getCmcAddrInt(), device.getSerial());
                    jComboBoxUPS1.addItem(tmpString);
                }
            }
        }
        if (jComboBoxUPS1.getItemCount() != 0) {
            // Shows the first UPS's buffered values even when selecting it fires no new event
            // because it is already selected.
            jComboBoxUPS1.setSelectedIndex(0);
            //  display shutdown parameter
            updateUPSDownData();
        }
    } // end

    // add coding for combox of UPS
    void jComboBoxUPS1_actionPerformed(ActionEvent e) {
        // A negative index arrives while the combo is being emptied; there is nothing to store or
        // show then.
        if (jComboBoxUPS1.getSelectedIndex() < 0) {
            return; // selected nothing, do nothing. 
        }
        // Stores only when the selection really changed, then records the new one, so reselecting
        // the same UPS does not overwrite its buffer twice.
        if (oldselPortIndex != jComboBoxPort1.getSelectedIndex()
                || oldselUPSIndex != jComboBoxUPS1.getSelectedIndex()) {
            checkShutdownParameter(oldselPortIndex, oldselUPSIndex);
            oldselPortIndex = jComboBoxPort1.getSelectedIndex();
            oldselUPSIndex = jComboBoxUPS1.getSelectedIndex();
        }
        updateUPSDownData();
    }

    /**
     * Copies one UPS's buffered values into the controls, converting seconds to minutes where
     * stored that way, and sets the enable state of each dependent control. It expects a valid
     * selection in both combos.
     */
    void updateUPSDownData() {
        int portIndex = portIndexArray[jComboBoxPort1.getSelectedIndex()];
        int upsIndex = jComboBoxUPS1.getSelectedIndex();
        // Without remaining-time support all three controls are off; with support the check box is
        // on, and the field and bar follow the stored flag.
        if (!isSupportRemainingTime[portIndex][upsIndex]) {
            jCheckBoxRemainingTime.setEnabled(false);
            jTextFieldRemainingTime.setEnabled(false);
            jScrollBarRemainingTime.setEnabled(false);
        } else {
            jCheckBoxRemainingTime.setEnabled(true);
            if (isRemainingTime[portIndex][upsIndex]==0) {
                jTextFieldRemainingTime.setEnabled(false);
                jScrollBarRemainingTime.setEnabled(false);
            } else {
                jTextFieldRemainingTime.setEnabled(true);
                jScrollBarRemainingTime.setEnabled(true);
            }
        }
        
        int tmpInt = isRemainingTime[portIndex][upsIndex];
        
        if (tmpInt == 1) {
            jCheckBoxRemainingTime.setSelected(true);
        } else {
            jCheckBoxRemainingTime.setSelected(false);
        }
        
        tmpInt = iRemainingTime[portIndex][upsIndex];
        // Shown without division, since iRemainingTime is already in minutes.
        jTextFieldRemainingTime.setText(String.valueOf(tmpInt));
        scrollBarValueRemainingTime = tmpInt;
        jScrollBarRemainingTime.setValue(tmpInt);

        tmpInt = isBackupTime[portIndex][upsIndex];
        if (tmpInt == 1) {
            jCheckBoxBackupTime.setSelected(true);
        } else {
            jCheckBoxBackupTime.setSelected(false);
        }

        tmpInt = iBackupTime[portIndex][upsIndex];
        // Seconds to minutes: 600 shows "10"; the remembered value and the bar are set to the same
        // number so the next click counts from it.
        jTextFieldShutdownTime.setText(String.valueOf(tmpInt / 60));
        scrollBarValueDown = tmpInt / 60;
        jScrollBarShutdownTime.setValue(tmpInt / 60);
        if (isBackupTime[portIndex][upsIndex]==0) {
            jTextFieldShutdownTime.setEnabled(false);
            jScrollBarShutdownTime.setEnabled(false);
        } else {
            jTextFieldShutdownTime.setEnabled(true);
            jScrollBarShutdownTime.setEnabled(true);
        }

        tmpInt = iUPSOffDelay[portIndex][upsIndex];
        jTextFieldUPSOffDelay.setText(String.valueOf(tmpInt / 60));
        scrollBarValueUPSOff = tmpInt / 60;
        jScrollBarUPSOffDelay.setValue(tmpInt / 60);

        tmpInt = iBatteryLowShutdown[portIndex][upsIndex];
        if (tmpInt == 1) {
            jCheckBoxBatteryLowShutdown.setSelected(true);
        } else {
            jCheckBoxBatteryLowShutdown.setSelected(false);
        }

        tmpInt = iShutdownSystem[portIndex][upsIndex];
        if (tmpInt == 1) {
            jCheckBoxSysDownByUPS.setSelected(true);
        } else {
            jCheckBoxSysDownByUPS.setSelected(false);
        }
        
        tmpInt = isParalleltype[portIndex][upsIndex];
        if(tmpInt == 1){
        	jCheckBoxParallel.setSelected(true);
        	// For a parallel UPS the shared delay replaces the per-UPS delay just shown, so the
        	// field shows what checkShutdownParameter will store into parallelDelayTime.
        	tmpInt = parallelDelayTime;
        	jTextFieldUPSOffDelay.setText(String.valueOf(tmpInt / 60));
        	scrollBarValueUPSOff = tmpInt / 60;
        	jScrollBarUPSOffDelay.setValue(tmpInt / 60);
        }else{
        	jCheckBoxParallel.setSelected(false);
        }
        
        tmpInt = iCapacitySd[portIndex][upsIndex];
        if (tmpInt == 1){
            jCheckBoxCapacitySd1.setSelected(true);
            jComboBoxCapacity.setEnabled(true);
            jLabelCapacitySd2.setForeground(Color.black);
        }else{
            jCheckBoxCapacitySd1.setSelected(false);
            jComboBoxCapacity.setEnabled(false);
            jLabelCapacitySd2.setForeground(Color.gray);
        }

        // Capacity items run from 90 down to 10 in steps of 10.
        tmpInt = 9-iCapacityValue[portIndex][upsIndex]/10;
        // Examples: 40 gives index 5 ("40"), 95 gives 0 ("90"); 0 gives 9 and 100 gives -1, both
        // out of range, so "40" is selected.
        if(tmpInt >= 0 && tmpInt < 9){
            jComboBoxCapacity.setSelectedIndex(tmpInt);
        }else{
            jComboBoxCapacity.setSelectedItem("40");
        }
        
        setShutdownUpsUI(iShutdownUps[portIndex][upsIndex]);
        
        if(isSupportLoadSegment[portIndex][upsIndex]){
        	labelPowerByLoadSegment.setForeground(Color.black);
        	// Any stored value other than 1 shows the first segment.
        	if(powerByLoadSegment[portIndex][upsIndex]==1)
        		comboBoxPowerByLoadSegment.setSelectedIndex(1);
        	else
        		comboBoxPowerByLoadSegment.setSelectedIndex(0);
        	comboBoxPowerByLoadSegment.setEnabled(true);
        }
        else{
        	labelPowerByLoadSegment.setForeground(Color.gray);
        	// Index -1 clears the selection, so an unsupported UPS shows no segment.
        	comboBoxPowerByLoadSegment.setSelectedIndex(-1);
        	comboBoxPowerByLoadSegment.setEnabled(false);
        }
    }
    /**
     * Writes every UPS listed in the port combo, not just the edited ones; combo position i is
     * turned into a port index, and upsNo[i] gives how many UPSs to write for it.
     */
    void saveShutdownParameter() {
        for(int i = 0; i < portNo; i++){
            int portIndex = portIndexArray[i];
            for(int j = 0; j < upsNo[i]; j++){
                //Save data into data array
                mautil.masetUPSInfoData(Manager2.osName, 815,
                        isBackupTime[portIndex][j], "", -1, portIndex, j, -1, viewBuffer);
                mautil.masetUPSInfoData(Manager2.osName, 809,
                        iBackupTime[portIndex][j], "", -1, portIndex, j, -1, viewBuffer);
                mautil.masetUPSInfoData(Manager2.osName, 810,
                        iUPSOffDelay[portIndex][j], "", -1, portIndex, j, -1,
                        viewBuffer);
                mautil.masetUPSInfoData(Manager2.osName, 811,
                        iBatteryLowShutdown[portIndex][j], "", -1, portIndex,
                        j, -1, viewBuffer);
                mautil.masetUPSInfoData(Manager2.osName, 812,
                        iShutdownSystem[portIndex][j], "", -1, portIndex, j, -1,
                        viewBuffer);
                mautil.masetUPSInfoData(Manager2.osName, 819,
                        isRemainingTime[portIndex][j], "", -1, portIndex, j, -1,
                        viewBuffer);
                mautil.masetUPSInfoData(Manager2.osName, 820,
                        iRemainingTime[portIndex][j], "", -1, portIndex, j, -1,
                        viewBuffer);
                // The task string comes from rsManager for this port and UPS, so Add, Modify and
                // Delete changes reach the stored data here.
                mautil.masetUPSInfoData(Manager2.osName, 220, 
                        -1, rsManager.getSaveString(portIndex, j), -1, portIndex, j,
                        -1, viewBuffer);

                mautil.masetUPSInfoData(Manager2.osName, 816,
                		isParalleltype[portIndex][j], "", -1, portIndex, j, -1, viewBuffer);
                mautil.masetUPSInfoData(Manager2.osName, 823,
                		iCapacitySd[portIndex][j], "", -1, portIndex, j, -1, viewBuffer);
                mautil.masetUPSInfoData(Manager2.osName, 824,
                		iCapacityValue[portIndex][j], "", -1, portIndex, j, -1, viewBuffer);
                
                mautil.masetUPSInfoData(Manager2.osName, 825,
                        iShutdownUps[portIndex][j], "", -1, portIndex, j, -1, viewBuffer);
                
                mautil.masetUPSInfoData(Manager2.osName, 1031,
                		powerByLoadSegment[portIndex][j], "", -1, portIndex, j, -1, viewBuffer);
                
            }
        }
        
        // The shared parallel delay is written once, after all UPSs.
        mautil.masetData(Manager2.osName, 205, parallelDelayTime, "", 
        		-1, viewBuffer);
    }

    // Show the parallel delay or the UPS's own delay, depending on the check box.
    private void jCheckBoxParallel_actionPerformed(ActionEvent e){
        int tmpInt = 120;
        // Uses the remembered selection, which equals the current one after the UPS combo handler
        // has run.
        int portIndex = portIndexArray[oldselPortIndex];
        int upsIndex = oldselUPSIndex;

        if(jCheckBoxParallel.isSelected()){
        	tmpInt = parallelDelayTime;
        }else{
        	// Unchecking shows the UPS's own stored delay; either way the field's unsaved text is
        	// replaced by the stored value.
        	tmpInt = iUPSOffDelay[portIndex][upsIndex];
        }
    	jTextFieldUPSOffDelay.setText(String.valueOf(tmpInt / 60));
    	scrollBarValueUPSOff = tmpInt / 60;
    	jScrollBarUPSOffDelay.setValue(tmpInt / 60);
    }

    public JScrollPane createAllowShutdownList() {
        // The model reads sAllowShutdownAgentList on every call, so the list follows each new
        // array assigned by add or delete.
        ListModel dataModel = new AbstractListModel() {
            public int getSize() {
                return sAllowShutdownAgentList.length;
            }

            public Object getElementAt(int index) {
                return sAllowShutdownAgentList[index];
            }
        };

        jListAllowShutdownAgents = new JList(dataModel);
        jListAllowShutdownAgents.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListAllowShutdownAgents.setAutoscrolls(true);
        return new JScrollPane(jListAllowShutdownAgents);
    }
    
}


//User event definition
class Dialog_Settings_jButtonCancel_actionAdapter implements
        java.awt.event.ActionListener {
    /**
     * The dialog whose package-private handler this adapter calls.
     */
    Dialog_Settings adaptee;

    Dialog_Settings_jButtonCancel_actionAdapter(Dialog_Settings adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        // Forwards the Cancel click, so it behaves exactly like closing the window.
        adaptee.jButtonCancel_actionPerformed(e);
    }
}

/**
 * Each adapter below is registered in jbInit and forwards its button's click to the matching
 * package-private handler of Dialog_Settings.
 */
class Dialog_Settings_jButtonOK_actionAdapter implements
        java.awt.event.ActionListener {
    Dialog_Settings adaptee;

    Dialog_Settings_jButtonOK_actionAdapter(Dialog_Settings adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        // Forwards the OK click; that button is enabled only for administrators.
        adaptee.jButtonOK_actionPerformed(e);
    }
}

class Dialog_Settings_jButtonBrowse_actionAdapter implements
        java.awt.event.ActionListener {
    Dialog_Settings adaptee;

    Dialog_Settings_jButtonBrowse_actionAdapter(Dialog_Settings adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        // Forwards the Browse click to the file chooser handler.
        adaptee.jButtonBrowse_actionPerformed(e);
    }
}

class Dialog_Settings_jButtonDelete_actionAdapter implements
        java.awt.event.ActionListener {
    Dialog_Settings adaptee;

    Dialog_Settings_jButtonDelete_actionAdapter(Dialog_Settings adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        // Forwards the Delete click, which removes the selected task group.
        adaptee.jButtonDelete_actionPerformed(e);
    }
}

class Dialog_Settings_jButtonModify_actionAdapter implements
        java.awt.event.ActionListener {
    Dialog_Settings adaptee;

    Dialog_Settings_jButtonModify_actionAdapter(Dialog_Settings adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        // Forwards the Modify click, which edits the selected task group.
        adaptee.jButtonModify_actionPerformed(e);
    }
}

class Dialog_Settings_jButtonAdd_actionAdapter implements
        java.awt.event.ActionListener {
    Dialog_Settings adaptee;

    Dialog_Settings_jButtonAdd_actionAdapter(Dialog_Settings adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        // Forwards the Add click, which adds a remote-shutdown task group.
        adaptee.jButtonAdd_actionPerformed(e);
    }
}

class Dialog_Settings_jButtonAgentShutdownAdd_actionAdapter implements
        java.awt.event.ActionListener {
    Dialog_Settings adaptee;

    Dialog_Settings_jButtonAgentShutdownAdd_actionAdapter(
            Dialog_Settings adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        // Forwards the click that adds an allowed agent IP.
        adaptee.jButtonAgentShutdownAdd_actionPerformed(e);
    }
}

class Dialog_Settings_jButtonAgentShutdownDel_actionAdapter implements
        java.awt.event.ActionListener {
    Dialog_Settings adaptee;

    Dialog_Settings_jButtonAgentShutdownDel_actionAdapter(
            Dialog_Settings adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        // Forwards the click that removes the selected allowed agent IP.
        adaptee.jButtonAgentShutdownDel_actionPerformed(e);
    }
}
