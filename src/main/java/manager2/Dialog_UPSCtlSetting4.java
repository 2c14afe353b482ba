/*
 * Builds a settings dialog for the UPS selected in Manager2. It fills the dialog from the values
 * that mautil.magetUPSInfoInt returns for numeric ids, and on OK it writes changed values back
 * with mautil.masetUPSInfoData and sends command strings for them. The constructor builds the
 * widgets through jbInit and parses the model string with checkModel. It then fills the
 * rated-frequency and rated-voltage combos, whose handlers checkFreq and checkVolt recompute the
 * allowed bypass ranges and relabel the limits before the stored bypass values are checked against
 * them. Range values change only through the scroll bars beside read-only fields, and each handler
 * steps the text by one unit and clamps it. Every command string goes through masnmputil when
 * Manager2.ViewBuffer is nonzero and through mautil.sendImmediatelyCommand otherwise.
 */
package manager2;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import manager2.extend.JScrollBarExtend;

import sclass.SSettingsClass;

/**
 * Implements ActionListener itself, but its own actionPerformed reacts only to the Cancel button;
 * the OK and Cancel buttons are wired through the two adapter classes at the end of the file.
 */
public class Dialog_UPSCtlSetting4 extends JDialog implements ActionListener {

    /**
     * Both XYLayouts place every widget at fixed pixel coordinates given in jbInit. xYLayout1
     * holds the settings panel and xYLayout2 the 48-pixel-high OK/Cancel strip.
     */
    XYLayout xYLayout1 = new XYLayout();
    XYLayout xYLayout2 = new XYLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JLabel jLabelInputFreqRange = new JLabel();
    JLabel jLabelInputVoltRange = new JLabel();
    JLabel jLabelFreqLowLimit = new JLabel();
    JLabel jLabelVoltLowLimit = new JLabel();
    JLabel jLabelFreqHighLimit = new JLabel();
    JLabel jLabelVoltHighLimit = new JLabel();
    JLabel jLabelFreqLowLimit2 = new JLabel();
    JLabel jLabelVoltLowLimit2 = new JLabel();
    JLabel jLabelFreqHighLimit2 = new JLabel();
    JLabel jLabelVoltHighLimit2 = new JLabel();
    JTextField jTextFieldLowFreq = new JTextField();
    JTextField jTextFieldHighFreq = new JTextField();
    JTextField jTextFieldLowVolt = new JTextField();
    JTextField jTextFieldHighVolt = new JTextField();
    /**
     * These bars work only as up/down steppers. jbInit centres each at 0 in a range of -1000 to
     * 1000, and its handler compares each new value with the previous one to pick a direction.
     */
    JScrollBar jScrollBarLowFreq = new JScrollBarExtend();
    JScrollBar jScrollBarHighFreq = new JScrollBarExtend();
    JScrollBar jScrollBarLowVolt = new JScrollBarExtend();
    JScrollBar jScrollBarHighVolt = new JScrollBarExtend();
    JLabel jLabelBypassSpace = new JLabel();
    JLabel jLabelECOSpace = new JLabel();
    JLabel jLabelVoltSpace = new JLabel();
    JLabel jLabelECOFreqRange = new JLabel();
    JLabel jLabelECOVoltRange = new JLabel();
    JLabel jLabelECOFreqLowLimit = new JLabel();
    JLabel jLabelECOVoltLowLimit = new JLabel();
    JLabel jLabelECOFreqHighLimit = new JLabel();
    JLabel jLabelECOVoltHighLimit = new JLabel();
    JTextField jTextFieldECOLowFreq = new JTextField();
    JTextField jTextFieldECOHighFreq = new JTextField();
    JTextField jTextFieldECOLowVolt = new JTextField();
    JTextField jTextFieldECOHighVolt = new JTextField();
    JScrollBar jScrollBarECOLowFreq = new JScrollBarExtend();
    JScrollBar jScrollBarECOHighFreq = new JScrollBarExtend();
    JScrollBar jScrollBarECOLowVolt = new JScrollBarExtend();
    JScrollBar jScrollBarECOHighVolt = new JScrollBarExtend();
    /**
     * Holds the strings "50" and "60". The constructor adds the current rated frequency first so
     * that it starts selected, and every selection change reruns checkFreq.
     */
    JComboBox jComboBoxFreq = new JComboBox();
    JLabel jLabelFreq1 = new JLabel();
    JLabel jLabelFreq2 = new JLabel();
    /**
     * Offers only the SSettingsClass.RATINGV entries that fall on the same side of 200 as isHV.
     * getRatedVolt parses the first three characters of the selected item.
     */
    JComboBox jComboBoxOutputRating = new JComboBox();
    JLabel jLabelVoltRating2 = new JLabel();
    JLabel jLabelVoltRating1 = new JLabel();
    JLabel jLabelPanelECO = new JLabel();
    JRadioButton jRadioButtonECOYes = new JRadioButton();
    JRadioButton jRadioButtonECONo = new JRadioButton();
    ButtonGroup buttonTypeECO = new ButtonGroup();
    JLabel jLabelPanelBuzerAlarm = new JLabel();
    JRadioButton jRadioButtonBuzerAlarmYes = new JRadioButton();
    JRadioButton jRadioButtonBuzerAlarmNo = new JRadioButton();
    ButtonGroup buttonTypeBuzerAlarm = new ButtonGroup();
    JLabel jLabelPanelConverter = new JLabel();
    JRadioButton jRadioButtonConverterYes = new JRadioButton();
    JRadioButton jRadioButtonConverterNo = new JRadioButton();
    ButtonGroup buttonTypeConverter = new ButtonGroup();
    ButtonGroup buttonTypeParallel = new ButtonGroup();
    ButtonGroup buttonTypeFreqAutoDetect = new ButtonGroup();
    ButtonGroup buttonTypeAutoTransfer = new ButtonGroup();
    ButtonGroup buttonTypeShort = new ButtonGroup();
    ButtonGroup buttonTypeDischarge = new ButtonGroup();
    ButtonGroup buttonTypeEPO = new ButtonGroup();
    ButtonGroup buttonTypePowerSegment = new ButtonGroup();
    JLabel jLabelPanelAutoBypass = new JLabel();
    JRadioButton jRadioButtonAutoBypassYes = new JRadioButton();
    JRadioButton jRadioButtonAutoBypassNo = new JRadioButton();
    ButtonGroup buttonTypeAutoBypass = new ButtonGroup();
    ButtonGroup buttonTypeKeyOn = new ButtonGroup();
    JLabel jLabelOperationSpace = new JLabel();
    JLabel jLabelOperationReboot = new JLabel();
    JLabel jLabelOperationBypass = new JLabel();
    JRadioButton jRadioButtonBypassOn = new JRadioButton();
    JRadioButton jRadioButtonBypassOff = new JRadioButton();
    JRadioButton jRadioButtonRebootOn = new JRadioButton();
    JRadioButton jRadioButtonRebootOff = new JRadioButton();
    ButtonGroup buttonTypeBypass = new ButtonGroup();
    ButtonGroup buttonTypeReboot = new ButtonGroup();
    /**
     * Last value seen on each bypass scroll bar. A handler compares the bar's new value with this
     * one to tell an up step from a down step, then stores the new value for the next event.
     */
    private int scrollBarFreqLow = 0, scrollBarFreqHigh = 0, scrollBarVoltLow = 0, scrollBarVoltHigh = 0;
    /**
     * Same role for the four ECO scroll bars.
     */
    private int scrollBarECOFreqLow = 0, scrollBarECOFreqHigh = 0, scrollBarECOVoltLow = 0, scrollBarECOVoltHigh = 0;
    /**
     * checkModel sets this to 1 when the parsed model number exceeds 3, and the constructor then
     * replaces it with the value read for id 508.
     */
    int iVoltType = 0;
    /**
     * Rated frequency as read, in whole units: the stored value divided by 10, forced to 50 unless
     * that result is exactly 60.
     */
    private int old_rated_freq = 0;
    /**
     * Bypass frequency limits and defaults are kept in tenths, so 495 appears as 49.5 in the text
     * field. MIN_LOW_FREQ and DEF_LOW_FREQ start at 0 and MAX_LOW_FREQ at 490 until checkFreq sets
     * them from the rated frequency.
     */
    private int MIN_LOW_FREQ, MAX_LOW_FREQ = 490, DEF_LOW_FREQ;
    /**
     * MIN_HIGH_FREQ starts at 510 and the other two at 0; checkFreq overwrites all three.
     */
    private int MIN_HIGH_FREQ = 510, MAX_HIGH_FREQ, DEF_HIGH_FREQ;
    /**
     * Static, so every instance of this dialog shares it. setBypassVRange writes it from isHV and
     * Manager2.Protocol, and the constructor reads it before the stored low bypass voltage is
     * checked.
     */
    private static int MIN_LOW_VOLT;
    /**
     * setBypassVRange uses MIN_LOW_VOLT_Single as the lower bound for high-voltage ratings
     * whenever Manager2.Protocol is not 15.
     */
    private final static int MIN_LOW_VOLT_Single = 120, MIN_LOW_VOLT_3 = 176;
    /**
     * Default bypass window in tenths for each rated frequency: 45.0 to 55.0 for 50, and 54.0 to
     * 66.0 for 60.
     */
    private final static int DEF_LOW_FREQ_50 = 450, DEF_HIGH_FREQ_50 = 550, DEF_LOW_FREQ_60 = 540, DEF_HIGH_FREQ_60 = 660;
    /**
     * These exact strings go into jComboBoxFreq, and getRatedFreq parses the selection back into
     * 50 or 60.
     */
    private final static String RATED_FREQ_50 = "50", RATED_FREQ_60 = "60";
    /**
     * MAX_LOW_VOLT stays 0 until checkVolt derives it from the rating. DEF_LOW_VOLT starts at 176
     * and setBypassVRange resets it.
     */
    private int MAX_LOW_VOLT, DEF_LOW_VOLT = 176;
    /**
     * checkVolt also sets MIN_HIGH_VOLT. setBypassVRange resets MAX_HIGH_VOLT and DEF_HIGH_VOLT,
     * for example to 276 and 264 for high-voltage ratings.
     */
    private int MIN_HIGH_VOLT, MAX_HIGH_VOLT = 276, DEF_HIGH_VOLT = 264;
    /**
     * ECO frequency bounds, in the whole-number units that the labels show as percent: 5 to 10,
     * default 5. No shown code changes them.
     */
    private int MIN_ECO_LOW_FREQ = 5, MAX_ECO_LOW_FREQ = 10, DEF_ECO_LOW_FREQ = 5;
    private int MIN_ECO_HIGH_FREQ = 5, MAX_ECO_HIGH_FREQ = 10, DEF_ECO_HIGH_FREQ = 5;
    /**
     * ECO voltage bounds start at 5 to 50, but checkVolt lowers both maxima to 10 whenever the
     * rating combo has a selection.
     */
    private int MIN_ECO_LOW_VOLT = 5, MAX_ECO_LOW_VOLT = 50, DEF_ECO_LOW_VOLT = 5;
    private int MIN_ECO_HIGH_VOLT = 5, MAX_ECO_HIGH_VOLT = 50, DEF_ECO_HIGH_VOLT = 5;
    /**
     * mautil.isHV derives this from the rated voltage read at start. It picks which ratings the
     * combo offers, the bypass voltage bounds in setBypassVRange and the 15 or 10 margin in
     * checkVolt.
     */
    private boolean isHV = true;
    /**
     * Copied from Manager2.selUPSIndex once at construction. All reads and writes in this dialog
     * use it, so the dialog keeps acting on the UPS that was selected when it opened.
     */
    int upsIndex;
    /**
     * Rating last used by checkVolt to derive the inner bypass voltage limits.
     */
    int outputVolt;
    /**
     * Model number that checkModel parses from the text between T and K. It is 10 when that text
     * is not a number and stays 0 when no T...K pair exists.
     */
    int powerType;
    /**
     * Value read for id 743. Only 1 and 2 leave the rating, frequency, ECO and converter controls
     * enabled, and 6 also disables OK and every range control.
     */
    int workMode;
    /**
     * Stays true unless the model string read by checkModel contains an S.
     */
    boolean isStandby = true;
    /**
     * The old_ fields keep the values read at construction. OK compares the bypass, rating and
     * enable controls with them and writes or sends those values only on a difference.
     */
    private int old_rated_volt;
    private int old_bypass_low_volt;
    private int old_bypass_high_volt;
    private int old_bypass_low_freq;
    private int old_bypass_high_freq;
    private int old_eco_low_volt;
    private int old_eco_high_volt;
    private int old_eco_low_freq;
    private int old_eco_high_freq;
    private int old_enable_reboot;
    private int old_enable_bypass;
    private int old_enable_alarm;
    private int old_enable_eco;
    private int old_enable_converter;
    private int old_bypass_forbidden;

    /**
     * The order here matters. jbInit builds widgets and listeners, and checkModel parses the model
     * string. The frequency combo and checkFreq then set the frequency limits, and the rating
     * combo, setBypassVRange and checkVolt set the voltage limits. Only after that are the stored
     * bypass values checked against those limits.
     */
    public Dialog_UPSCtlSetting4(Frame parent) {
        super(parent);
        // Window events must be enabled so that processWindowEvent receives WINDOW_CLOSING, which
        // sends closing through cancel.
        super.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // A failure in jbInit is only printed, and the constructor goes on with whatever widgets
        // were set up.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // upsIndex is fixed here, while Manager2.selPortIndex and Manager2.ViewBuffer are read
        // afresh at every call below and again in OK.
        upsIndex = Manager2.selUPSIndex;
        // With a nonzero ViewBuffer, group 29 is requested through masnmputil before any value is
        // read for this UPS.
        if (Manager2.ViewBuffer != 0) {
            masnmputil.magetRemoteGroupData(29, Manager2.selPortIndex, upsIndex);
        }
        // Every visible text comes from mautil.magetResourceMsg. The limit labels are later
        // rewritten from their first "(" onward, so a resource text without "(" never shows a
        // range.
        super.setTitle(mautil.magetResourceMsg("Dialog_UPSCtlPara"));
        jButtonOK.setText(mautil.magetResourceMsg("DialogOK"));
        jButtonCancel.setText(mautil.magetResourceMsg("DialogCancel"));
        jLabelInputFreqRange.setText(mautil.magetResourceMsg("Dialog_UPSCTL_BypassFreqRange"));
        jLabelInputVoltRange.setText(mautil.magetResourceMsg("Dialog_UPSCTL_VoltRange"));
        jLabelFreqLowLimit.setText(mautil.magetResourceMsg("Dialog_UPSCTL_LowLimitFreq"));
        jLabelFreqHighLimit.setText(mautil.magetResourceMsg("Dialog_UPSCTL_HighLimitFreq"));
        jLabelVoltLowLimit.setText(mautil.magetResourceMsg("Dialog_UPSCTL_LowLimitVolt"));
        jLabelVoltHighLimit.setText(mautil.magetResourceMsg("Dialog_UPSCTL_HighLimitVolt"));
        jLabelFreqLowLimit2.setText(mautil.magetResourceMsg("MainLayout5Hz"));
        jLabelFreqHighLimit2.setText(mautil.magetResourceMsg("MainLayout5Hz"));
        jLabelVoltLowLimit2.setText(mautil.magetResourceMsg("MainBatteryV"));
        jLabelVoltHighLimit2.setText(mautil.magetResourceMsg("MainBatteryV"));
        jLabelECOFreqRange.setText(mautil.magetResourceMsg("Dialog_UPSCTL_ECOFreqRange"));
        jLabelECOVoltRange.setText(mautil.magetResourceMsg("Dialog_UPSCTL_ECOVoltRange"));
        jLabelECOFreqLowLimit.setText(mautil.magetResourceMsg("Dialog_UPSCTL_LineFreqLow"));
        jLabelECOFreqHighLimit.setText(mautil.magetResourceMsg("Dialog_UPSCTL_LineFreqHigh"));
        jLabelECOVoltLowLimit.setText(mautil.magetResourceMsg("Dialog_UPSCTL_LowLimitVolt"));
        jLabelECOVoltHighLimit.setText(mautil.magetResourceMsg("Dialog_UPSCTL_HighLimitVolt"));
        jLabelVoltRating1.setText(mautil.magetResourceMsg("Dialog_UPSCtlPara_RatingVolt"));
        jLabelVoltRating2.setText(mautil.magetResourceMsg("MainBatteryV"));
        jLabelFreq1.setText(mautil.magetResourceMsg("Rating output frequency"));
        jLabelFreq2.setText(mautil.magetResourceMsg("MainLayout5Hz"));
        jLabelOperationReboot.setText(mautil.magetResourceMsg("Dialog_UPSCTL_RebootOn"));
        jLabelOperationBypass.setText(mautil.magetResourceMsg("Dialog_UPSCTL_BypassForbit"));
        jRadioButtonRebootOn.setText(mautil.magetResourceMsg("Dialog_UPSCTL_Yes"));
        jRadioButtonRebootOff.setText(mautil.magetResourceMsg("Dialog_UPSCTL_No"));
        jRadioButtonBypassOn.setText(mautil.magetResourceMsg("Dialog_UPSCTL_Yes"));
        jRadioButtonBypassOff.setText(mautil.magetResourceMsg("Dialog_UPSCTL_No"));
        jRadioButtonECOYes.setText(mautil.magetResourceMsg("Dialog_UPSCTL_Yes"));
        jRadioButtonECONo.setText(mautil.magetResourceMsg("Dialog_UPSCTL_No"));
        jLabelPanelECO.setText(mautil.magetResourceMsg("Dialog_UPSCTL_EnableECO"));
        jRadioButtonConverterYes.setText(mautil.magetResourceMsg("Dialog_UPSCTL_Yes"));
        jRadioButtonConverterNo.setText(mautil.magetResourceMsg("Dialog_UPSCTL_No"));
        jLabelPanelConverter.setText(mautil.magetResourceMsg("Dialog_UPSCTL_EnableConverter"));
        jRadioButtonBuzerAlarmYes.setText(mautil.magetResourceMsg("Dialog_UPSCTL_Yes"));
        jRadioButtonBuzerAlarmNo.setText(mautil.magetResourceMsg("Dialog_UPSCTL_No"));
        jLabelPanelBuzerAlarm.setText(mautil.magetResourceMsg("Dialog_UPSCTL_EnableBuzerAlarm"));
        jRadioButtonAutoBypassYes.setText(mautil.magetResourceMsg("Dialog_UPSCTL_Yes"));
        jRadioButtonAutoBypassNo.setText(mautil.magetResourceMsg("Dialog_UPSCTL_No"));
        jLabelPanelAutoBypass.setText(mautil.magetResourceMsg("Dialog_UPSCTL_EnableAutoBypass"));
        // checkModel must run after upsIndex is set because it reads info for that UPS.
        checkModel();
        // Read before the controls are gated; the checks further down compare it with 1, 2 and 6.
        workMode = mautil.magetUPSInfoInt(Manager2.osName, 743, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        // This read replaces whatever checkModel put into iVoltType.
        iVoltType = mautil.magetUPSInfoInt(Manager2.osName, 508, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        old_rated_freq = mautil.magetUPSInfoInt(Manager2.osName, 763, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        // Integer division means a stored 600 and a stored 605 both give 60. Any result other than
        // exactly 60, including 0, is treated as 50.
        old_rated_freq = old_rated_freq / 10;
        // The current frequency is added first. Adding to an empty combo selects that item and
        // fires the combo's action listener, so checkFreq already runs here.
        if (old_rated_freq == 60) {
            jComboBoxFreq.addItem(RATED_FREQ_60);
            jComboBoxFreq.addItem(RATED_FREQ_50);
        } else {
            old_rated_freq = 50;
            jComboBoxFreq.addItem(RATED_FREQ_50);
            jComboBoxFreq.addItem(RATED_FREQ_60);
        }
        // Outside workMode 1 and 2 the frequency stays visible but cannot be changed, and OK skips
        // it as well.
        if (workMode != 2 && workMode != 1) {
            jComboBoxFreq.setEnabled(false);
            jLabelFreq1.setEnabled(false);
            jLabelFreq2.setEnabled(false);
        }
        // Called again explicitly. It sets MIN_LOW_FREQ and the other frequency limits that the
        // range checks further down depend on, and it resets both frequency fields to the default
        // window for the rating.
        checkFreq();
        old_rated_volt = mautil.magetUPSInfoInt(Manager2.osName, 504, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        // With isHV set, the loop keeps only RATINGV entries on the same side of 200. For example,
        // if RATINGV held 120 and 230, a high-voltage unit would see only 230.
        isHV = mautil.isHV(old_rated_volt);
        for (int i = 0; i < SSettingsClass.RATINGV.size(); i++) {
            int ratingv = SSettingsClass.RATINGV.get(i).intValue();
            if (isHV && ratingv >= 200 || (isHV == false && ratingv < 200)) {
                jComboBoxOutputRating.addItem(String.valueOf(ratingv));
            }
        }
        if (workMode != 2 && workMode != 1) {
            jComboBoxOutputRating.setEnabled(false);
            jLabelVoltRating1.setEnabled(false);
            jLabelVoltRating2.setEnabled(false);
        }
        // setSelectedItem on a value absent from a non-editable list leaves the selection
        // unchanged, so a current rating not in the list selects the default rating instead. That
        // shown rating is then the one OK compares with, so OK alone sends no rating.
        jComboBoxOutputRating.setSelectedItem(String.valueOf(old_rated_volt));
        // The combo holds Strings, so the read rating is compared as a String. A mismatch means
        // the read rating was not in the filtered list.
        if (!String.valueOf(old_rated_volt).equals(jComboBoxOutputRating.getSelectedItem())) {
            jComboBoxOutputRating.setSelectedItem(String.valueOf(mautil.getDefaultRatingV(isHV)));
            old_rated_volt = getRatedVolt();
        }
        // setSelectedItem fires the combo's listener, so checkVolt ran once before this point.
        // setBypassVRange must come before the explicit checkVolt so that resetLabel, reached from
        // checkVolt, shows the final MIN_LOW_VOLT and MAX_HIGH_VOLT. checkVolt then sets
        // MAX_LOW_VOLT and MIN_HIGH_VOLT from the rating.
        setBypassVRange();
        checkVolt();
        // OK needs Manager2.administrator, and workMode 6 disables it regardless.
        if (workMode != 6) {
            jButtonOK.setEnabled(Manager2.administrator);
        } else {
            jButtonOK.setEnabled(false);
        }
        String tmpString;
        // Each bypass value keeps its raw read in the old_ field even when it is out of range; the
        // field then shows the default instead. OK therefore sees a difference and sends that
        // default. Example at 50 rated outside protocol 19: a stored 0 shows as 45.0, and OK
        // appends S45.0.
        old_bypass_low_freq = mautil.magetUPSInfoInt(Manager2.osName, 713, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_bypass_low_freq >= MIN_LOW_FREQ && old_bypass_low_freq <= MAX_LOW_FREQ) {
            // Stored frequencies are in tenths, so 475 shows as 47.5.
            tmpString = String.valueOf(((double) old_bypass_low_freq) / 10);
        } else {
            tmpString = String.valueOf(((double) DEF_LOW_FREQ) / 10);
        }
        jTextFieldLowFreq.setText(tmpString);
        // The fields are read-only, so the value can change only through the scroll bar beside
        // each one.
        jTextFieldLowFreq.setEditable(false);
        old_bypass_high_freq = mautil.magetUPSInfoInt(Manager2.osName, 714, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_bypass_high_freq >= MIN_HIGH_FREQ && old_bypass_high_freq <= MAX_HIGH_FREQ) {
            tmpString = String.valueOf(((double) old_bypass_high_freq) / 10);
        } else {
            tmpString = String.valueOf(((double) DEF_HIGH_FREQ) / 10);
        }
        jTextFieldHighFreq.setText(tmpString);
        jTextFieldHighFreq.setEditable(false);
        old_bypass_low_volt = mautil.magetUPSInfoInt(Manager2.osName, 715, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        // Voltages are whole units with no scaling, checked against the bounds that
        // setBypassVRange and checkVolt just set.
        if (old_bypass_low_volt >= MIN_LOW_VOLT && old_bypass_low_volt <= MAX_LOW_VOLT) {
            tmpString = String.valueOf(old_bypass_low_volt);
        } else {
            tmpString = String.valueOf(DEF_LOW_VOLT);
        }
        jTextFieldLowVolt.setText(tmpString);
        jTextFieldLowVolt.setEditable(false);
        old_bypass_high_volt = mautil.magetUPSInfoInt(Manager2.osName, 716, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_bypass_high_volt >= MIN_HIGH_VOLT && old_bypass_high_volt <= MAX_HIGH_VOLT) {
            tmpString = String.valueOf(old_bypass_high_volt);
        } else {
            tmpString = String.valueOf(DEF_HIGH_VOLT);
        }
        jTextFieldHighVolt.setText(tmpString);
        jTextFieldHighVolt.setEditable(false);
        // Refreshes the bypass voltage labels with the bounds now in place.
        resetLabel();
        // ECO values are accepted only from 5 to 10, otherwise the field shows 5. The raw read
        // stays in the old_ field for OK's comparison.
        old_eco_low_freq = mautil.magetUPSInfoInt(Manager2.osName, 740, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_eco_low_freq >= 5 && old_eco_low_freq <= 10) {
            tmpString = String.valueOf(old_eco_low_freq);
        } else {
            tmpString = String.valueOf(5);
        }
        jTextFieldECOLowFreq.setText(tmpString);
        jTextFieldECOLowFreq.setEditable(false);
        old_eco_high_freq = mautil.magetUPSInfoInt(Manager2.osName, 739, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_eco_high_freq >= 5 && old_eco_high_freq <= 10) {
            tmpString = String.valueOf(old_eco_high_freq);
        } else {
            tmpString = String.valueOf(5);
        }
        jTextFieldECOHighFreq.setText(tmpString);
        jTextFieldECOHighFreq.setEditable(false);
        old_eco_high_volt = mautil.magetUPSInfoInt(Manager2.osName, 737, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_eco_high_volt >= 5 && old_eco_high_volt <= 10) {
            tmpString = String.valueOf(old_eco_high_volt);
        } else {
            tmpString = String.valueOf(5);
        }
        jTextFieldECOHighVolt.setText(tmpString);
        jTextFieldECOHighVolt.setEditable(false);
        old_eco_low_volt = mautil.magetUPSInfoInt(Manager2.osName, 738, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_eco_low_volt >= 5 && old_eco_low_volt <= 10) {
            tmpString = String.valueOf(old_eco_low_volt);
        } else {
            tmpString = String.valueOf(5);
        }
        jTextFieldECOLowVolt.setText(tmpString);
        jTextFieldECOLowVolt.setEditable(false);
        // Each flag counts as on only when it reads exactly 1; any other value selects No.
        old_enable_bypass = mautil.magetUPSInfoInt(Manager2.osName, 721, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_enable_bypass == 1) {
            jRadioButtonAutoBypassYes.setSelected(true);
            jRadioButtonAutoBypassNo.setSelected(false);
        } else {
            jRadioButtonAutoBypassYes.setSelected(false);
            jRadioButtonAutoBypassNo.setSelected(true);
        }
        old_enable_reboot = mautil.magetUPSInfoInt(Manager2.osName, 722, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_enable_reboot == 1) {
            jRadioButtonRebootOn.setSelected(true);
            jRadioButtonRebootOff.setSelected(false);
        } else {
            jRadioButtonRebootOn.setSelected(false);
            jRadioButtonRebootOff.setSelected(true);
        }
        old_enable_eco = mautil.magetUPSInfoInt(Manager2.osName, 747, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_enable_eco == 1) {
            jRadioButtonECOYes.setSelected(true);
            jRadioButtonECONo.setSelected(false);
        } else {
            jRadioButtonECOYes.setSelected(false);
            jRadioButtonECONo.setSelected(true);
        }
        // A value of 1 for id 754 disables the ECO choice even in workMode 1 or 2.
        int tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 754, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (workMode != 1 && workMode != 2 || tmpInt == 1) {
            jRadioButtonECOYes.setEnabled(false);
            jRadioButtonECONo.setEnabled(false);
            jLabelPanelECO.setEnabled(false);
        }
        old_enable_converter = mautil.magetUPSInfoInt(Manager2.osName, 749, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_enable_converter == 1) {
            jRadioButtonConverterYes.setSelected(true);
            jRadioButtonConverterNo.setSelected(false);
        } else {
            jRadioButtonConverterYes.setSelected(false);
            jRadioButtonConverterNo.setSelected(true);
        }
        // The converter choice follows the same workMode gate as ECO but ignores the id 754 value.
        if (workMode != 1 && workMode != 2) {
            jRadioButtonConverterYes.setEnabled(false);
            jRadioButtonConverterNo.setEnabled(false);
            jLabelPanelConverter.setEnabled(false);
        }
        old_enable_alarm = mautil.magetUPSInfoInt(Manager2.osName, 750, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_enable_alarm == 1) {
            jRadioButtonBuzerAlarmYes.setSelected(true);
            jRadioButtonBuzerAlarmNo.setSelected(false);
        } else {
            jRadioButtonBuzerAlarmYes.setSelected(false);
            jRadioButtonBuzerAlarmNo.setSelected(true);
        }
        // A stored 1 selects Yes in the bypass-forbidden row, which also disables the auto-bypass
        // row below.
        old_bypass_forbidden = mautil.magetUPSInfoInt(Manager2.osName, 764, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (old_bypass_forbidden == 1) {
            jRadioButtonBypassOn.setSelected(true);
            jRadioButtonBypassOff.setSelected(false);
        } else {
            jRadioButtonBypassOn.setSelected(false);
            jRadioButtonBypassOff.setSelected(true);
        }
        // The groups are filled only after each pair was set with one button on and one off.
        // ButtonGroup.add clears a selected button when the group already holds a selection, so a
        // pair with both on would lose one.
        buttonTypeBypass.add(jRadioButtonBypassOn);
        buttonTypeBypass.add(jRadioButtonBypassOff);
        buttonTypeReboot.add(jRadioButtonRebootOn);
        buttonTypeReboot.add(jRadioButtonRebootOff);
        buttonTypeECO.add(jRadioButtonECOYes);
        buttonTypeECO.add(jRadioButtonECONo);
        buttonTypeConverter.add(jRadioButtonConverterYes);
        buttonTypeConverter.add(jRadioButtonConverterNo);
        // ECO and converter exclude each other: choosing ECO Yes selects converter No, and
        // choosing converter Yes selects ECO No. setSelected does not fire action listeners, so
        // neither change triggers the other listener.
        jRadioButtonECOYes.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonConverterNo.setSelected(true);
            }
        });
        jRadioButtonConverterYes.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonECONo.setSelected(true);
            }
        });
        buttonTypeBuzerAlarm.add(jRadioButtonBuzerAlarmYes);
        buttonTypeBuzerAlarm.add(jRadioButtonBuzerAlarmNo);
        buttonTypeAutoBypass.add(jRadioButtonAutoBypassYes);
        buttonTypeAutoBypass.add(jRadioButtonAutoBypassNo);
        // Applies the same rule as jRadioButtonBypassOn_actionPerformed to the state read at
        // start.
        if (jRadioButtonBypassOn.isSelected()) {
            jLabelPanelAutoBypass.setEnabled(false);
            jRadioButtonAutoBypassYes.setEnabled(false);
            jRadioButtonAutoBypassNo.setEnabled(false);
        }
        // workMode 6 greys out every range and operation control. The frequency, rating,
        // ECO-enable and converter rows are already off, because 6 is neither 1 nor 2.
        if (workMode == 6) {
            jLabelInputFreqRange.setEnabled(false);
            jLabelInputVoltRange.setEnabled(false);
            jLabelFreqLowLimit.setEnabled(false);
            jLabelFreqHighLimit.setEnabled(false);
            jLabelVoltLowLimit.setEnabled(false);
            jLabelVoltHighLimit.setEnabled(false);
            jTextFieldLowFreq.setEnabled(false);
            jTextFieldHighFreq.setEnabled(false);
            jTextFieldLowVolt.setEnabled(false);
            jTextFieldHighVolt.setEnabled(false);
            jScrollBarLowFreq.setEnabled(false);
            jScrollBarHighFreq.setEnabled(false);
            jScrollBarLowVolt.setEnabled(false);
            jScrollBarHighVolt.setEnabled(false);
            jLabelFreqLowLimit2.setEnabled(false);
            jLabelFreqHighLimit2.setEnabled(false);
            jLabelVoltLowLimit2.setEnabled(false);
            jLabelVoltHighLimit2.setEnabled(false);
            jLabelECOFreqRange.setEnabled(false);
            jLabelECOVoltRange.setEnabled(false);
            jLabelECOFreqLowLimit.setEnabled(false);
            jLabelECOFreqHighLimit.setEnabled(false);
            jLabelECOVoltLowLimit.setEnabled(false);
            jLabelECOVoltHighLimit.setEnabled(false);
            jTextFieldECOLowFreq.setEnabled(false);
            jTextFieldECOHighFreq.setEnabled(false);
            jTextFieldECOLowVolt.setEnabled(false);
            jTextFieldECOHighVolt.setEnabled(false);
            jScrollBarECOLowFreq.setEnabled(false);
            jScrollBarECOHighFreq.setEnabled(false);
            jScrollBarECOLowVolt.setEnabled(false);
            jScrollBarECOHighVolt.setEnabled(false);
            jLabelOperationBypass.setEnabled(false);
            jLabelOperationReboot.setEnabled(false);
            jRadioButtonBypassOn.setEnabled(false);
            jRadioButtonBypassOff.setEnabled(false);
            jRadioButtonRebootOn.setEnabled(false);
            jRadioButtonRebootOff.setEnabled(false);
            jLabelPanelBuzerAlarm.setEnabled(false);
            jRadioButtonBuzerAlarmYes.setEnabled(false);
            jRadioButtonBuzerAlarmNo.setEnabled(false);
            jLabelPanelAutoBypass.setEnabled(false);
            jRadioButtonAutoBypassYes.setEnabled(false);
            jRadioButtonAutoBypassNo.setEnabled(false);
        }
        // pack sizes the dialog from the XYLayout widths set in jbInit and the fixed widget
        // positions; after that the size stays fixed.
        super.pack();
        super.setResizable(false);
    }

    /**
     *Component initialization.
     */
    private void jbInit() throws Exception {
        // The title, button texts and radio selections set here are all replaced in the
        // constructor after jbInit returns.
        super.setTitle("UPS Control Parameters");
        jPanel1.setLayout(xYLayout1);
        jPanel2.setLayout(xYLayout2);
        xYLayout1.setWidth(560);
        xYLayout2.setWidth(560);
        xYLayout2.setHeight(48);
        jButtonOK.setText("OK");
        jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
        // Tab moves only between OK and Cancel, in both directions.
        jButtonOK.setNextFocusableComponent(jButtonCancel);
        jButtonOK.setMargin(new Insets(2, 2, 2, 2));
        jButtonOK.setMnemonic('O');
        // The adapter classes at the end of the file forward the clicks to
        // jButtonOK_actionPerformed and jButtonCancel_actionPerformed.
        jButtonOK.addActionListener(new Dialog_UPSCtlSetting4_jButtonOK_actionAdapter(this));
        jButtonCancel.setText("Cancel");
        jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonCancel.setNextFocusableComponent(jButtonOK);
        jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
        jButtonCancel.setMnemonic('C');
        jButtonCancel.addActionListener(new Dialog_UPSCtlSetting4_jButtonCancel_actionAdapter(this));
        // Pressing Enter in a text field runs that field's validator. The bypass validators clamp
        // and rewrite the text, and the voltage ones also check the paired field.
        jTextFieldLowFreq.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextFieldLowFreq_actionPerformed(e);
            }
        });
        jTextFieldHighFreq.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextFieldHighFreq_actionPerformed(e);
            }
        });
        jTextFieldLowVolt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextFieldLowVolt_actionPerformed(e);
            }
        });
        jTextFieldHighVolt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextFieldHighVolt_actionPerformed(e);
            }
        });
        jTextFieldECOHighVolt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextFieldECOHighVolt_actionPerformed(e);
            }
        });
        jTextFieldECOLowVolt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextFieldECOLowVolt_actionPerformed(e);
            }
        });
        jTextFieldECOLowFreq.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextFieldECOLowFreq_actionPerformed(e);
            }
        });
        jRadioButtonBypassOff.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonBypassOff_actionPerformed(e);
            }
        });
        jRadioButtonBypassOn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonBypassOn_actionPerformed(e);
            }
        });
        // The converter handlers have empty bodies; the mutual exclusion with ECO lives in the
        // listeners that the constructor adds.
        jRadioButtonConverterNo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonConverterNo_actionPerformed(e);
            }
        });
        jRadioButtonConverterYes.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jRadioButtonConverterYes_actionPerformed(e);
            }
        });
        jTextFieldECOHighFreq.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextFieldECOHighFreq_actionPerformed(e);
            }
        });
        // Each bar starts at 0 inside -1000 to 1000 and drives its handler on every adjustment;
        // only whether the new value is above or below the stored one matters.
        jScrollBarLowFreq.setValue(0);
        jScrollBarLowFreq.setUnitIncrement(-1);
        jScrollBarLowFreq.setMaximum(1000);
        jScrollBarLowFreq.setMinimum(-1000);
        jScrollBarLowFreq.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarLowFreq_adjustmentValueChanged(e);
            }
        });
        jScrollBarHighFreq.setValue(0);
        jScrollBarHighFreq.setUnitIncrement(-1);
        jScrollBarHighFreq.setMaximum(1000);
        jScrollBarHighFreq.setMinimum(-1000);
        jScrollBarHighFreq.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarHighFreq_adjustmentValueChanged(e);
            }
        });
        jScrollBarLowVolt.setValue(0);
        jScrollBarLowVolt.setUnitIncrement(-1);
        jScrollBarLowVolt.setMaximum(1000);
        jScrollBarLowVolt.setMinimum(-1000);
        jScrollBarLowVolt.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarLowVolt_adjustmentValueChanged(e);
            }
        });
        jScrollBarHighVolt.setValue(0);
        jScrollBarHighVolt.setUnitIncrement(-1);
        jScrollBarHighVolt.setMaximum(1000);
        jScrollBarHighVolt.setMinimum(-1000);
        jScrollBarHighVolt.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarHighVolt_adjustmentValueChanged(e);
            }
        });
        jScrollBarECOHighVolt.setValue(0);
        jScrollBarECOHighVolt.setUnitIncrement(-1);
        jScrollBarECOHighVolt.setMaximum(1000);
        jScrollBarECOHighVolt.setMinimum(-1000);
        jScrollBarECOHighVolt.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarECOHighVolt_adjustmentValueChanged(e);
            }
        });
        jScrollBarECOLowVolt.setValue(0);
        jScrollBarECOLowVolt.setUnitIncrement(-1);
        jScrollBarECOLowVolt.setMaximum(1000);
        jScrollBarECOLowVolt.setMinimum(-1000);
        jScrollBarECOLowVolt.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarECOLowVolt_adjustmentValueChanged(e);
            }
        });
        jScrollBarECOHighFreq.setValue(0);
        jScrollBarECOHighFreq.setUnitIncrement(-1);
        jScrollBarECOHighFreq.setMaximum(1000);
        jScrollBarECOHighFreq.setMinimum(-1000);
        jScrollBarECOHighFreq.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarECOHighFreq_adjustmentValueChanged(e);
            }
        });
        jScrollBarECOLowFreq.setValue(0);
        jScrollBarECOLowFreq.setUnitIncrement(-1);
        jScrollBarECOLowFreq.setMaximum(1000);
        jScrollBarECOLowFreq.setMinimum(-1000);
        jScrollBarECOLowFreq.addAdjustmentListener(new java.awt.event.AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                jScrollBarECOLowFreq_adjustmentValueChanged(e);
            }
        });
        // Each selection change reruns checkFreq or checkVolt, including the changes the
        // constructor itself makes with addItem and setSelectedItem.
        jComboBoxFreq.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jComboBoxFreq_actionPerformed(e);
            }
        });
        jComboBoxOutputRating.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jComboBoxOutputRating_actionPerformed(e);
            }
        });
        // Titled borders on otherwise empty labels draw the four group frames that surround the
        // rows placed over them.
        jLabelOperationSpace.setBorder(BorderFactory.createTitledBorder(mautil.magetResourceMsg("Dialog_UPSCTL_Operation")));
        jLabelBypassSpace.setBorder(BorderFactory.createTitledBorder(""));
        jLabelECOSpace.setBorder(BorderFactory.createTitledBorder(""));
        jLabelVoltSpace.setBorder(BorderFactory.createTitledBorder(""));
        // These starting selections are replaced in the constructor once the stored flags have
        // been read.
        jRadioButtonBypassOn.setSelected(true);
        jRadioButtonRebootOn.setSelected(true);
        jRadioButtonECOYes.setSelected(false);
        jRadioButtonConverterYes.setSelected(false);
        jRadioButtonBuzerAlarmYes.setSelected(true);
        // BorderLayout regions: the settings panel fills the centre and the button strip sits at
        // the bottom.
        getContentPane().add("Center", jPanel1);
        getContentPane().add("South", jPanel2);
//**Bypass
        jPanel1.add(jLabelBypassSpace, new XYConstraints(9, 10, 545, 100));
        jPanel1.add(jLabelInputFreqRange, new XYConstraints(12, 12, 250, 23));
        jPanel1.add(jLabelInputVoltRange, new XYConstraints(12, 60, 250, 23));
        jPanel1.add(jLabelFreqLowLimit, new XYConstraints(222, 12, 250, 22));
        jPanel1.add(jLabelFreqHighLimit, new XYConstraints(222, 36, 250, 22));
        jPanel1.add(jLabelVoltLowLimit, new XYConstraints(222, 60, 250, 22));
        jPanel1.add(jLabelVoltHighLimit, new XYConstraints(222, 84, 250, 22));
        jPanel1.add(jTextFieldLowFreq, new XYConstraints(459, 12, 50, 22));
        jPanel1.add(jTextFieldHighFreq, new XYConstraints(459, 36, 50, 22));
        jPanel1.add(jTextFieldLowVolt, new XYConstraints(459, 60, 50, 22));
        jPanel1.add(jTextFieldHighVolt, new XYConstraints(459, 84, 50, 22));
        jPanel1.add(jScrollBarLowFreq, new XYConstraints(509, 12, 12, 23));
        jPanel1.add(jScrollBarHighFreq, new XYConstraints(509, 36, 12, 23));
        jPanel1.add(jScrollBarLowVolt, new XYConstraints(509, 60, 12, 23));
        jPanel1.add(jScrollBarHighVolt, new XYConstraints(509, 84, 12, 23));
        jPanel1.add(jLabelFreqLowLimit2, new XYConstraints(523, 12, 22, 22));
        jPanel1.add(jLabelFreqHighLimit2, new XYConstraints(523, 36, 22, 22));
        jPanel1.add(jLabelVoltLowLimit2, new XYConstraints(523, 60, 22, 22));
        jPanel1.add(jLabelVoltHighLimit2, new XYConstraints(523, 84, 22, 22));
//**ECO
        jPanel1.add(jLabelECOSpace, new XYConstraints(9, 112, 545, 103));
        jPanel1.add(jLabelECOFreqRange, new XYConstraints(12, 114, 250, 23));
        jPanel1.add(jLabelECOVoltRange, new XYConstraints(12, 164, 250, 23));
        jPanel1.add(jLabelECOFreqLowLimit, new XYConstraints(222, 114, 250, 22));
        jPanel1.add(jLabelECOFreqHighLimit, new XYConstraints(222, 138, 250, 22));
        jPanel1.add(jLabelECOVoltLowLimit, new XYConstraints(222, 164, 250, 22));
        jPanel1.add(jLabelECOVoltHighLimit, new XYConstraints(222, 188, 250, 22));
        jPanel1.add(jTextFieldECOLowFreq, new XYConstraints(459, 114, 50, 22));
        jPanel1.add(jTextFieldECOHighFreq, new XYConstraints(459, 138, 50, 22));
        jPanel1.add(jTextFieldECOLowVolt, new XYConstraints(459, 164, 50, 22));
        jPanel1.add(jTextFieldECOHighVolt, new XYConstraints(459, 188, 50, 22));
        jPanel1.add(jScrollBarECOLowFreq, new XYConstraints(509, 114, 12, 23));
        jPanel1.add(jScrollBarECOHighFreq, new XYConstraints(509, 138, 12, 23));
        jPanel1.add(jScrollBarECOLowVolt, new XYConstraints(509, 164, 12, 23));
        jPanel1.add(jScrollBarECOHighVolt, new XYConstraints(509, 188, 12, 23));
//**voltage
        jPanel1.add(jLabelVoltSpace, new XYConstraints(9, 217, 545, 53));
        jPanel1.add(jLabelVoltRating1, new XYConstraints(12, 219, 380, 23));
        jPanel1.add(jComboBoxOutputRating, new XYConstraints(449, 219, 80, 22));
        jPanel1.add(jLabelVoltRating2, new XYConstraints(530, 219, 12, 22));
        jPanel1.add(jLabelFreq1, new XYConstraints(12, 243, 380, 23));
        jPanel1.add(jComboBoxFreq, new XYConstraints(449, 243, 80, 22));
        jPanel1.add(jLabelFreq2, new XYConstraints(530, 243, 22, 22));
//**operation
        jPanel1.add(jLabelOperationSpace, new XYConstraints(7, 268, 550, 158));
        jPanel1.add(jLabelOperationReboot, new XYConstraints(12, 286, 550, 23));
        jPanel1.add(jRadioButtonRebootOn, new XYConstraints(440, 286, 54, 22));
        jPanel1.add(jRadioButtonRebootOff, new XYConstraints(494, 286, 64, 22));
        jPanel1.add(jLabelPanelBuzerAlarm, new XYConstraints(12, 308, 550, 23));
        jPanel1.add(jRadioButtonBuzerAlarmYes, new XYConstraints(440, 308, 54, 22));
        jPanel1.add(jRadioButtonBuzerAlarmNo, new XYConstraints(494, 308, 64, 22));
        jPanel1.add(jLabelPanelConverter, new XYConstraints(12, 330, 550, 23));
        jPanel1.add(jRadioButtonConverterYes, new XYConstraints(440, 330, 54, 22));
        jPanel1.add(jRadioButtonConverterNo, new XYConstraints(494, 330, 64, 22));
        jPanel1.add(jLabelPanelECO, new XYConstraints(12, 352, 550, 23));
        jPanel1.add(jRadioButtonECOYes, new XYConstraints(440, 352, 54, 22));
        jPanel1.add(jRadioButtonECONo, new XYConstraints(494, 352, 64, 22));
        jPanel1.add(jLabelOperationBypass, new XYConstraints(12, 374, 550, 23));
        jPanel1.add(jRadioButtonBypassOn, new XYConstraints(440, 374, 54, 22));
        jPanel1.add(jRadioButtonBypassOff, new XYConstraints(494, 374, 64, 22));
        jPanel1.add(jLabelPanelAutoBypass, new XYConstraints(12, 396, 550, 23));
        jPanel1.add(jRadioButtonAutoBypassYes, new XYConstraints(440, 396, 54, 22));
        jPanel1.add(jRadioButtonAutoBypassNo, new XYConstraints(494, 396, 64, 22));
        // OK and Cancel are centred in the 560-pixel strip.
        jPanel2.add(jButtonOK, new XYConstraints(180, 10, 80, 24));
        jPanel2.add(jButtonCancel, new XYConstraints(320, 10, 80, 24));
    }

    /**
     * Closing the window goes through cancel first, then on to the default handling.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);

    }

    /**
     * System.gc is only a request; dispose closes the dialog. OK, Cancel and closing the window
     * all end here.
     */
    void cancel() {
        System.gc();
        dispose();
    }

    /**
     * Closes the dialog when the event comes from the Cancel button and ignores any other source.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jButtonCancel) {
            cancel();
        }
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        cancel();
    }

    /**
     * Applies the dialog in a fixed order: rated frequency, rated voltage, one combined bypass
     * command, the ECO frequency and voltage windows, then the function flags. For remote views
     * two final masnmputil calls follow. The dialog closes at the end whether or not anything
     * changed.
     */
    void jButtonOK_actionPerformed(ActionEvent e) {
        // dataString collects bypass limits after a leading P. enableString and disableString
        // collect one letter for each flag that is turned on or off.
        String dataString = "P";
        String enableString = "";
        String disableString = "";
        String tempStr = "";
        int temp = getRatedFreq();
        tempStr = String.valueOf(temp);
        // Rating changes are applied only in workMode 1 or 2, the same modes in which the combos
        // are enabled.
        if (workMode == 1 || workMode == 2) {
            if (old_rated_freq != temp) {
                // The frequency is stored back in tenths, so 60 is written as 600, matching how it
                // was read.
                mautil.masetUPSInfoData(Manager2.osName, 763, temp * 10, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
                // ViewBuffer other than 0 routes commands through the remote helper. Otherwise
                // they go straight out with sendImmediatelyCommand and its numeric command id.
                if (Manager2.ViewBuffer != 0) {
                    if (temp == 50) {
                        masnmputil.masetRemoteLongCommand("CF50", Manager2.selPortIndex, upsIndex);
                    } else if (temp == 60) {
                        masnmputil.masetRemoteLongCommand("CF60", Manager2.selPortIndex, upsIndex);
                    }
                } else if (temp == 50) {
                    // Only 50 and 60 send a command, using ids 103 and 104; getRatedFreq returns
                    // one of them for the shown combo items.
                    mautil.sendImmediatelyCommand("CF50", 103);
                } else if (temp == 60) {
                    mautil.sendImmediatelyCommand("CF60", 104);
                }
            }
        }
        temp = getRatedVolt();
        tempStr = String.valueOf(temp);
        if (workMode == 1 || workMode == 2) {
            if (old_rated_volt != temp) {
                // Both routes send the rating as V followed by the number, for example V230; the
                // remote route also calls masetRemoteOutputVoltRating first.
                mautil.masetUPSInfoData(Manager2.osName, 504, temp, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
                if (Manager2.ViewBuffer != 0) {
                    masnmputil.masetRemoteOutputVoltRating(tempStr, Manager2.selPortIndex, upsIndex);
                    masnmputil.masetRemoteLongCommand("V" + tempStr, Manager2.selPortIndex, upsIndex);
                } else {
                    mautil.sendImmediatelyCommand("V" + tempStr, 95);
                }
            }
        }
        // Each bypass field is parsed, falls back to its default when the text is not a number,
        // and is clamped to the current limits before the comparison. A value typed beyond the
        // range is therefore sent at the nearest limit.
        float values;
        try {
            values = Float.valueOf(jTextFieldLowFreq.getText()).floatValue();
        } catch (NumberFormatException nfe) {
            values = (float) (((double) DEF_LOW_FREQ) / 10);
        }
        if (values > (((double) MAX_LOW_FREQ) / 10)) {
            values = (float) (((double) MAX_LOW_FREQ) / 10);
        } else if (values < (((double) MIN_LOW_FREQ) / 10)) {
            values = (float) (((double) MIN_LOW_FREQ) / 10);
        }
        // Math.rint turns the value into whole tenths, so 45.5 becomes 455, which compares
        // directly with the stored value.
        int tmpInt = (int) (Math.rint(values * 10.0F));
        if (old_bypass_low_freq != tmpInt) {
            String string = String.valueOf(values);
            // For a value such as 45.5 the first four characters are 45.5, and that is appended
            // after S, giving PS45.5.
            string = string.substring(0, 4);
            dataString += "S" + string;
            mautil.masetUPSInfoData(Manager2.osName, 713, tmpInt, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        }
        try {
            values = Float.valueOf(jTextFieldHighFreq.getText()).floatValue();
        } catch (NumberFormatException nfe) {
            values = (float) (((double) DEF_HIGH_FREQ) / 10);
        }
        if (values > (((double) MAX_HIGH_FREQ) / 10)) {
            values = (float) (((double) MAX_HIGH_FREQ) / 10);
        } else if (values < (((double) MIN_HIGH_FREQ) / 10)) {
            values = (float) (((double) MIN_HIGH_FREQ) / 10);
        }
        tmpInt = (int) (Math.rint(values * 10.0F));
        if (old_bypass_high_freq != tmpInt) {
            String string = String.valueOf(values);
            string = string.substring(0, 4);
            // The high frequency uses the letter G and the same four-character form.
            dataString += "G";
            dataString += string;
            mautil.masetUPSInfoData(Manager2.osName, 714, tmpInt, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        }
        try {
            tmpInt = Integer.parseInt(jTextFieldLowVolt.getText());
        } catch (NumberFormatException nfe) {
            tmpInt = DEF_LOW_VOLT;
        }
        if (tmpInt > MAX_LOW_VOLT) {
            tmpInt = MAX_LOW_VOLT;
        } else if (tmpInt < MIN_LOW_VOLT) {
            tmpInt = MIN_LOW_VOLT;
        }
        if (old_bypass_low_volt != tmpInt) {
            // Low voltages under 100 are zero-padded to three digits, so 88 becomes L088. The high
            // voltage is appended without padding, for example H264.
            if (tmpInt < 100) {
                dataString += "L0";
                dataString += String.valueOf(tmpInt);
            } else {
                dataString += "L";
                dataString += String.valueOf(tmpInt);
            }
            mautil.masetUPSInfoData(Manager2.osName, 715, tmpInt, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        }
        try {
            tmpInt = Integer.parseInt(jTextFieldHighVolt.getText());
        } catch (NumberFormatException nfe) {
            tmpInt = DEF_HIGH_VOLT;
        }
        if (tmpInt > MAX_HIGH_VOLT) {
            tmpInt = MAX_HIGH_VOLT;
        } else if (tmpInt < MIN_HIGH_VOLT) {
            tmpInt = MIN_HIGH_VOLT;
        }
        if (old_bypass_high_volt != tmpInt) {
            dataString += "H";
            dataString += String.valueOf(tmpInt);
            mautil.masetUPSInfoData(Manager2.osName, 716, tmpInt, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        }
        // Reboot adds R to enableString when turned on and to disableString when turned off; an
        // unchanged state adds nothing.
        if (jRadioButtonRebootOn.isSelected()) {
            if (old_enable_reboot != 1) {
                enableString += "R";
                mautil.masetUPSInfoData(Manager2.osName, 722, 1, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
            }
        } else {
            if (old_enable_reboot == 1) {
                disableString += "R";
                mautil.masetUPSInfoData(Manager2.osName, 722, 0, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
            }
        }
        // The auto-bypass flag O is considered only while bypass-forbidden is No. With Yes
        // selected its buttons are disabled and their state is not sent.
        if (jRadioButtonBypassOff.isSelected()) {
            if (jRadioButtonAutoBypassYes.isSelected()) {
                if (old_enable_bypass != 1) {
                    enableString += "O";
                    mautil.masetUPSInfoData(Manager2.osName, 721, 1, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
                }
            } else {
                if (old_enable_bypass == 1) {
                    disableString += "O";
                    mautil.masetUPSInfoData(Manager2.osName, 721, 0, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
                }
            }
        }
        if (jRadioButtonBuzerAlarmYes.isSelected()) {
            if (old_enable_alarm != 1) {
                enableString += "A";
                mautil.masetUPSInfoData(Manager2.osName, 750, 1, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
            }
        } else {
            if (old_enable_alarm == 1) {
                disableString += "A";
                mautil.masetUPSInfoData(Manager2.osName, 750, 0, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
            }
        }
        // Each prefix appears only when its list is nonempty. Example: high voltage changed to
        // 270, reboot turned on and alarm turned off give PH270ERDA.
        if (!enableString.equals("")) {
            enableString = "E" + enableString;
        }
        if (!disableString.equals("")) {
            disableString = "D" + disableString;
        }
        String string = dataString + enableString;
        string += disableString;
        // The combined string is sent even when nothing changed, in which case it is just P. The
        // local route uses command id 6.
        if (Manager2.ViewBuffer != 0) {
            masnmputil.masetRemoteLongCommand(string, Manager2.selPortIndex, upsIndex);
        } else {
            mautil.sendImmediatelyCommand(string, 6);
        }
//--eco
        try {
            // The ECO frequency values are clamped to 5 through 10, which lies inside the 2 to 10
            // checks below. Each is written with masetUPSInfoData whether or not it changed.
            tmpInt = Integer.parseInt(jTextFieldECOLowFreq.getText());
        } catch (NumberFormatException nfe) {
            tmpInt = DEF_ECO_LOW_FREQ;
        }
        if (tmpInt > MAX_ECO_LOW_FREQ) {
            tmpInt = MAX_ECO_LOW_FREQ;
        } else if (tmpInt < MIN_ECO_LOW_FREQ) {
            tmpInt = MIN_ECO_LOW_FREQ;
        }
        // The command lists the high value first, then the low one.
        int ecoLow = tmpInt;
        if (tmpInt >= 2 && tmpInt <= 10) {
            mautil.masetUPSInfoData(Manager2.osName, 740, tmpInt, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        }
        try {
            tmpInt = Integer.parseInt(jTextFieldECOHighFreq.getText());
        } catch (NumberFormatException nfe) {
            tmpInt = DEF_ECO_HIGH_FREQ;
        }
        if (tmpInt > MAX_ECO_HIGH_FREQ) {
            tmpInt = MAX_ECO_HIGH_FREQ;
        } else if (tmpInt < MIN_ECO_HIGH_FREQ) {
            tmpInt = MIN_ECO_HIGH_FREQ;
        }
        int ecoHigh = tmpInt;
        if (tmpInt >= 2 && tmpInt <= 10) {
            mautil.masetUPSInfoData(Manager2.osName, 739, tmpInt, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        }
        // The command is built only when both values are in range and at least one differs from
        // what was read. Each value is padded to three digits: high 5 and low 10 give EF005 010.
        // Locally it goes out with id 41; remotely masetupsECOFreqRange is called without the
        // string.
        if (ecoHigh >= 2 && ecoHigh <= 10 && ecoLow >= 2 && ecoLow <= 10 && (old_eco_low_freq != ecoLow || old_eco_high_freq != ecoHigh)) {
            if (ecoHigh < 10) {
                dataString = "EF00" + String.valueOf(ecoHigh) + " ";
            } else {
                dataString = "EF0" + String.valueOf(ecoHigh) + " ";
            }
            if (ecoLow < 10) {
                dataString += "00" + String.valueOf(ecoLow);
            } else {
                dataString += "0" + String.valueOf(ecoLow);
            }
            if (Manager2.ViewBuffer != 0) {
                masnmputil.masetupsECOFreqRange();
            } else {
                mautil.sendImmediatelyCommand(dataString, 41);
            }
        }
        // ecoLow and ecoHigh are reused for the voltage window.
        try {
            tmpInt = Integer.parseInt(jTextFieldECOLowVolt.getText());
        } catch (NumberFormatException nfe) {
            tmpInt = DEF_ECO_LOW_VOLT;
        }
        if (tmpInt > MAX_ECO_LOW_VOLT) {
            tmpInt = MAX_ECO_LOW_VOLT;
        } else if (tmpInt < MIN_ECO_LOW_VOLT) {
            tmpInt = MIN_ECO_LOW_VOLT;
        }
        // The ECO voltage follows the same pattern with EV and id 43. Its clamp uses
        // MAX_ECO_LOW_VOLT and MAX_ECO_HIGH_VOLT, which checkVolt lowered to 10 when a rating was
        // selected, while the writes and the command require 5 to 10.
        ecoLow = tmpInt;
        if (tmpInt >= 5 && tmpInt <= 10) {
            mautil.masetUPSInfoData(Manager2.osName, 738, tmpInt, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        }
        try {
            tmpInt = Integer.parseInt(jTextFieldECOHighVolt.getText());
        } catch (NumberFormatException nfe) {
            tmpInt = DEF_ECO_HIGH_VOLT;
        }
        if (tmpInt > MAX_ECO_HIGH_VOLT) {
            tmpInt = MAX_ECO_HIGH_VOLT;
        } else if (tmpInt < MIN_ECO_HIGH_VOLT) {
            tmpInt = MIN_ECO_HIGH_VOLT;
        }
        ecoHigh = tmpInt;
        if (tmpInt >= 5 && tmpInt <= 10) {
            mautil.masetUPSInfoData(Manager2.osName, 737, tmpInt, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        }
        if (ecoHigh >= 5 && ecoHigh <= 10 && ecoLow >= 5 && ecoLow <= 10 && (old_eco_low_volt != ecoLow || old_eco_high_volt != ecoHigh)) {
            if (ecoHigh < 10) {
                dataString = "EV00" + String.valueOf(ecoHigh) + " ";
            } else {
                dataString = "EV0" + String.valueOf(ecoHigh) + " ";
            }
            if (ecoLow < 10) {
                dataString += "00" + String.valueOf(ecoLow);
            } else {
                dataString += "0" + String.valueOf(ecoLow);
            }
            if (Manager2.ViewBuffer != 0) {
                masnmputil.masetupsECOVoltRange();
            } else {
                mautil.sendImmediatelyCommand(dataString, 43);
            }
        }
        // iEnable and iDisable are bit masks: 1 for ECO, 2 for converter and 0x200 for
        // bypass-forbidden. A bit is set only when its control differs from the old_ value.
        int iEnable = 0;
        int iDisable = 0;
        if (workMode == 1 || workMode == 2) {
            if (jRadioButtonECOYes.isSelected()) {
                if (old_enable_eco != 1) {
                    mautil.masetUPSInfoData(Manager2.osName, 747, 1, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
                    iEnable |= 1;
                }
            } else {
                if (old_enable_eco == 1) {
                    mautil.masetUPSInfoData(Manager2.osName, 747, 0, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
                    iDisable |= 1;
                }
            }
        }
        // The converter bit is gated by workMode exactly like ECO, so outside modes 1 and 2
        // neither mask gets bit 1 or 2.
        if (workMode == 1 || workMode == 2) {
            if (jRadioButtonConverterYes.isSelected()) {
                if (old_enable_converter != 1) {
                    mautil.masetUPSInfoData(Manager2.osName, 749, 1, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
                    iEnable |= 2;
                }
            } else {
                if (old_enable_converter == 1) {
                    mautil.masetUPSInfoData(Manager2.osName, 749, 0, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
                    iDisable |= 2;
                }
            }
        }
        // Bypass-forbidden is applied in every workMode, unlike ECO and converter.
        if (jRadioButtonBypassOn.isSelected()) {
            if (old_bypass_forbidden != 1) {
                iEnable |= 0x200;
                mautil.masetUPSInfoData(Manager2.osName, 764, 1, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
            }
        } else {
            if (old_bypass_forbidden == 1) {
                iDisable |= 0x200;
                mautil.masetUPSInfoData(Manager2.osName, 764, 0, "", -1, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
            }
        }
        // toFlagString turns each mask into eight hex characters; for example, 0x203 becomes
        // 00000203.
        String strEnable = toFlagString(iEnable);
        String strDisable = toFlagString(iDisable);
        // Disables are sent before enables, and each only when its mask is nonzero; the local ids
        // are 117 and 118.
        if (iDisable != 0) {
            if (Manager2.ViewBuffer != 0) {
                masnmputil.masetRemoteLongCommand("FUNCD " + strDisable, Manager2.selPortIndex, upsIndex);
            } else {
                mautil.sendImmediatelyCommand("FUNCD " + strDisable, 117);
            }
        }
        if (iEnable != 0) {
            if (Manager2.ViewBuffer != 0) {
                masnmputil.masetRemoteLongCommand("FUNCE " + strEnable, Manager2.selPortIndex, upsIndex);
            } else {
                mautil.sendImmediatelyCommand("FUNCE " + strEnable, 118);
            }
        }
        // For remote views, two further masnmputil calls follow after all the commands above.
        if (Manager2.ViewBuffer != 0) {
            masnmputil.masetupsRemoteControlParameterTITAN();
            masnmputil.masetsusWriteCFG();
        }
        // OK closes the dialog through the same path as Cancel.
        cancel();
    }

    /**
     * Builds three hex digits by repeated division by 16, putting each remainder in front, then
     * pads the result with five zeros. Trace for 515 (0x203): 515 % 16 = 3, then 32 % 16 = 0, then
     * 2 % 16 = 2, which gives 203 and so 00000203. Any bits above the lowest twelve are dropped.
     */
    String toFlagString(int flags) {
        String s1 = "";
        int i = 0;
        for (i = 0; i < 3; i++) {
            int temp16 = flags % 16;
            flags = flags / 16;
            s1 = toHexDigit(temp16) + s1;
        }
        s1 = "00000" + s1;
        return s1;
    }

    /**
     * Maps 0..15 to one uppercase hex digit. Any other value yields an empty string, which would
     * shorten the code built by toFlagString.
     */
    String toHexDigit(int a) {
        String s1 = "";
        if (a >= 0 && a < 10) {
            s1 = String.valueOf(a);
        } else if (a == 10) {
            s1 = "A";
        } else if (a == 11) {
            s1 = "B";
        } else if (a == 12) {
            s1 = "C";
        } else if (a == 13) {
            s1 = "D";
        } else if (a == 14) {
            s1 = "E";
        } else if (a == 15) {
            s1 = "F";
        }
        return s1;
    }

    /**
     * Reads the number from the text instead of keeping it separately, so the field stays the
     * single source; the bar value only gives the direction. Example at 50 rated: text 49.5 and an
     * up step give 49.6, which is clamped back to 49.5.
     */
    void jScrollBarLowFreq_adjustmentValueChanged(AdjustmentEvent e) {
        float value;
        try {
            value = Float.valueOf(jTextFieldLowFreq.getText()).floatValue();
        } catch (NumberFormatException nfe) {
            value = (float) (((double) DEF_LOW_FREQ) / 10);
        }
        int tmpInt = jScrollBarLowFreq.getValue();
        if (tmpInt > scrollBarFreqLow) {
            value += 0.1F;
            if (value > (((double) MAX_LOW_FREQ) / 10)) {
                value = (float) (((double) MAX_LOW_FREQ) / 10);
            }
        } else if (tmpInt < scrollBarFreqLow) {
            value -= 0.1F;
            if (value < (((double) MIN_LOW_FREQ) / 10)) {
                value = (float) (((double) MIN_LOW_FREQ) / 10);
            }
        }
        // Adding 0.05 before cutting to four characters keeps a float just under a tenth from
        // dropping a digit: 45.099998 plus 0.05 is 45.149998, shown as 45.1.
        value += 0.05F;
        String s1 = String.valueOf(value);
        // Four characters assume two digits before the point, which holds for every limit
        // checkFreq sets, 40.0 to 70.0.
        s1 = s1.substring(0, 4);
        jTextFieldLowFreq.setText(s1);
        // Stores the bar value last, so the next event compares against this one.
        scrollBarFreqLow = jScrollBarLowFreq.getValue();
    }

    /**
     * Steps the same way as the low-frequency handler, against MIN_HIGH_FREQ and MAX_HIGH_FREQ.
     * Example at 60 rated outside protocol 19: 66.0 plus a step is clamped back to 66.0.
     */
    void jScrollBarHighFreq_adjustmentValueChanged(AdjustmentEvent e) {
        float value;
        try {
            value = Float.valueOf(jTextFieldHighFreq.getText()).floatValue();
        } catch (NumberFormatException nfe) {
            value = (float) (((double) DEF_HIGH_FREQ) / 10);
        }
        int tmpInt = jScrollBarHighFreq.getValue();
        if (tmpInt > scrollBarFreqHigh) {
            value += 0.1F;
            if (value > (((double) MAX_HIGH_FREQ) / 10)) {
                value = (float) (((double) MAX_HIGH_FREQ) / 10);
            }
        } else if (tmpInt < scrollBarFreqHigh) {
            value -= 0.1F;
            if (value < (((double) MIN_HIGH_FREQ) / 10)) {
                value = (float) (((double) MIN_HIGH_FREQ) / 10);
            }
        }
        value += 0.05F;
        String s1 = String.valueOf(value);
        s1 = s1.substring(0, 4);
        jTextFieldHighFreq.setText(s1);
        scrollBarFreqHigh = jScrollBarHighFreq.getValue();
    }

    /**
     * Steps in whole units, clamped to MIN_LOW_VOLT and MAX_LOW_VOLT. Example: a high-voltage
     * rating of 230 gives MAX_LOW_VOLT 215, so 215 plus a step stays 215. A field that is not a
     * number restarts from DEF_LOW_VOLT before the step.
     */
    void jScrollBarLowVolt_adjustmentValueChanged(AdjustmentEvent e) {
        int value;
        try {
            value = Integer.parseInt(jTextFieldLowVolt.getText());
        } catch (NumberFormatException nfe) {
            value = DEF_LOW_VOLT;
        }
        int tmpInt = jScrollBarLowVolt.getValue();
        if (tmpInt > scrollBarVoltLow) {
            value++;
            if (value > MAX_LOW_VOLT) {
                value = MAX_LOW_VOLT;
            }
        } else if (tmpInt < scrollBarVoltLow) {
            value--;
            if (value < MIN_LOW_VOLT) {
                value = MIN_LOW_VOLT;
            }
        }
        jTextFieldLowVolt.setText(String.valueOf(value));
        scrollBarVoltLow = jScrollBarLowVolt.getValue();
    }

    /**
     * Steps against MIN_HIGH_VOLT and MAX_HIGH_VOLT. Example: a high-voltage rating of 230 gives
     * MIN_HIGH_VOLT 245, so 245 minus a step stays 245.
     */
    void jScrollBarHighVolt_adjustmentValueChanged(AdjustmentEvent e) {
        int value;
        try {
            value = Integer.parseInt(jTextFieldHighVolt.getText());
        } catch (NumberFormatException nfe) {
            value = DEF_HIGH_VOLT;
        }
        int tmpInt = jScrollBarHighVolt.getValue();
        if (tmpInt > scrollBarVoltHigh) {
            value++;
            if (value > MAX_HIGH_VOLT) {
                value = MAX_HIGH_VOLT;
            }
        } else if (tmpInt < scrollBarVoltHigh) {
            value--;
            if (value < MIN_HIGH_VOLT) {
                value = MIN_HIGH_VOLT;
            }
        }
        jTextFieldHighVolt.setText(String.valueOf(value));
        scrollBarVoltHigh = jScrollBarHighVolt.getValue();
    }

    /**
     * Steps between 5 and MAX_ECO_HIGH_VOLT, which checkVolt sets to 10 once a rating is selected.
     */
    void jScrollBarECOHighVolt_adjustmentValueChanged(AdjustmentEvent e) {
        int value;
        try {
            value = Integer.parseInt(jTextFieldECOHighVolt.getText());
        } catch (NumberFormatException nfe) {
            value = DEF_ECO_HIGH_VOLT;
        }
        int tmpInt = jScrollBarECOHighVolt.getValue();
        if (tmpInt > scrollBarECOVoltHigh) {
            value++;
            if (value > MAX_ECO_HIGH_VOLT) {
                value = MAX_ECO_HIGH_VOLT;
            }
        } else if (tmpInt < scrollBarECOVoltHigh) {
            value--;
            if (value < MIN_ECO_HIGH_VOLT) {
                value = MIN_ECO_HIGH_VOLT;
            }
        }
        jTextFieldECOHighVolt.setText(String.valueOf(value));
        scrollBarECOVoltHigh = jScrollBarECOHighVolt.getValue();
    }

    /**
     * Steps between 5 and MAX_ECO_LOW_VOLT, which is also 10 once checkVolt has run with a
     * selected rating.
     */
    void jScrollBarECOLowVolt_adjustmentValueChanged(AdjustmentEvent e) {
        int value;
        try {
            value = Integer.parseInt(jTextFieldECOLowVolt.getText());
        } catch (NumberFormatException nfe) {
            value = DEF_ECO_LOW_VOLT;
        }
        int tmpInt = jScrollBarECOLowVolt.getValue();
        if (tmpInt > scrollBarECOVoltLow) {
            value++;
            if (value > MAX_ECO_LOW_VOLT) {
                value = MAX_ECO_LOW_VOLT;
            }
        } else if (tmpInt < scrollBarECOVoltLow) {
            value--;
            if (value < MIN_ECO_LOW_VOLT) {
                value = MIN_ECO_LOW_VOLT;
            }
        }
        jTextFieldECOLowVolt.setText(String.valueOf(value));
        scrollBarECOVoltLow = jScrollBarECOLowVolt.getValue();
    }

    /**
     * Steps between the fixed ECO frequency bounds of 5 and 10.
     */
    void jScrollBarECOLowFreq_adjustmentValueChanged(AdjustmentEvent e) {
        int value;
        try {
            value = Integer.parseInt(jTextFieldECOLowFreq.getText());
        } catch (NumberFormatException nfe) {
            value = DEF_ECO_LOW_FREQ;
        }
        int tmpInt = jScrollBarECOLowFreq.getValue();
        if (tmpInt > scrollBarECOFreqLow) {
            value++;
            if (value > MAX_ECO_LOW_FREQ) {
                value = MAX_ECO_LOW_FREQ;
            }
        } else if (tmpInt < scrollBarECOFreqLow) {
            value--;
            if (value < MIN_ECO_LOW_FREQ) {
                value = MIN_ECO_LOW_FREQ;
            }
        }
        jTextFieldECOLowFreq.setText(String.valueOf(value));
        scrollBarECOFreqLow = jScrollBarECOLowFreq.getValue();
    }

    /**
     * Same as the ECO low-frequency handler, for the high side.
     */
    void jScrollBarECOHighFreq_adjustmentValueChanged(AdjustmentEvent e) {
        int value;
        try {
            value = Integer.parseInt(jTextFieldECOHighFreq.getText());
        } catch (NumberFormatException nfe) {
            value = DEF_ECO_HIGH_FREQ;
        }
        int tmpInt = jScrollBarECOHighFreq.getValue();
        if (tmpInt > scrollBarECOFreqHigh) {
            value++;
            if (value > MAX_ECO_HIGH_FREQ) {
                value = MAX_ECO_HIGH_FREQ;
            }
        } else if (tmpInt < scrollBarECOFreqHigh) {
            value--;
            if (value < MIN_ECO_HIGH_FREQ) {
                value = MIN_ECO_HIGH_FREQ;
            }
        }
        jTextFieldECOHighFreq.setText(String.valueOf(value));
        scrollBarECOFreqHigh = jScrollBarECOHighFreq.getValue();
    }

    /**
     * Handles text confirmed with Enter. Text that is not a number becomes the default, and the
     * field is rewritten only when clamping changes the value. Any text longer than four
     * characters is then cut, so 47.25 becomes 47.2.
     */
    void jTextFieldLowFreq_actionPerformed(ActionEvent e) {
        float values;
        try {
            values = Float.valueOf(jTextFieldLowFreq.getText()).floatValue();
        } catch (Exception ee) {
            values = (float) (((double) DEF_LOW_FREQ) / 10);
            jTextFieldLowFreq.setText(String.valueOf(values));
        }
        if (values > (((double) MAX_LOW_FREQ) / 10)) {
            values = (float) (((double) MAX_LOW_FREQ) / 10);
            jTextFieldLowFreq.setText(String.valueOf(values));
        } else if (values < (((double) MIN_LOW_FREQ) / 10)) {
            values = (float) (((double) MIN_LOW_FREQ) / 10);
            jTextFieldLowFreq.setText(String.valueOf(values));
        }
        String tmpString = jTextFieldLowFreq.getText();
        if (tmpString.length() > 4) {
            tmpString = tmpString.substring(0, 4);
            jTextFieldLowFreq.setText(tmpString);
        }
    }

    /**
     * Mirrors the low-frequency validator with the high limits, for example clamping 72 to 70.0
     * under protocol 19.
     */
    void jTextFieldHighFreq_actionPerformed(ActionEvent e) {
        float values;
        try {
            values = Float.valueOf(jTextFieldHighFreq.getText()).floatValue();
        } catch (Exception ee) {
            values = (float) (((double) DEF_HIGH_FREQ) / 10);
            jTextFieldHighFreq.setText(String.valueOf(values));
        }
        if (values > (((double) MAX_HIGH_FREQ) / 10)) {
            values = (float) (((double) MAX_HIGH_FREQ) / 10);
            jTextFieldHighFreq.setText(String.valueOf(values));
        } else if (values < (((double) MIN_HIGH_FREQ) / 10)) {
            values = (float) (((double) MIN_HIGH_FREQ) / 10);
            jTextFieldHighFreq.setText(String.valueOf(values));
        }
        String tmpString = jTextFieldHighFreq.getText();
        if (tmpString.length() > 4) {
            tmpString = tmpString.substring(0, 4);
            jTextFieldHighFreq.setText(tmpString);
        }
    }

    /**
     * After clamping its own field, it also checks the high field. A high field that is not a
     * number counts as 220, and a value outside MIN_HIGH_VOLT to MAX_HIGH_VOLT is reset to
     * DEF_HIGH_VOLT. Example at a high-voltage rating of 230: 220 is below 245, so the high field
     * becomes 264.
     */
    void jTextFieldLowVolt_actionPerformed(ActionEvent e) {
        int values;
        try {
            values = Integer.parseInt(jTextFieldLowVolt.getText());
        } catch (Exception ee) {
            values = DEF_LOW_VOLT;
            jTextFieldLowVolt.setText(String.valueOf(values));
        }
        if (values > MAX_LOW_VOLT) {
            values = MAX_LOW_VOLT;
            jTextFieldLowVolt.setText(String.valueOf(values));
        } else if (values < MIN_LOW_VOLT) {
            values = MIN_LOW_VOLT;
            jTextFieldLowVolt.setText(String.valueOf(values));
        }
        int temp;
        try {
            temp = Integer.parseInt(jTextFieldHighVolt.getText());
        } catch (Exception ee) {
            temp = 220;
        }
        if (temp > MAX_HIGH_VOLT || temp < MIN_HIGH_VOLT) {
            jTextFieldHighVolt.setText(String.valueOf(DEF_HIGH_VOLT));
        }
        int tmpInt = 0;
        String tmpStr = "";
        // Rewrites the high-limit label from its first "(" with the current bounds, giving for
        // example (245-- 276).
        tmpInt = jLabelVoltHighLimit.getText().indexOf("(", 0);
        if (tmpInt != -1) {
            tmpStr = jLabelVoltHighLimit.getText().substring(0, tmpInt) + "(" + String.valueOf(MIN_HIGH_VOLT) + "-- " + String.valueOf(MAX_HIGH_VOLT) + ")";
            jLabelVoltHighLimit.setText(tmpStr);
        }
    }

    /**
     * Mirrors the low-voltage validator. Example at a high-voltage rating of 230: a low field that
     * is not a number counts as 220, which exceeds MAX_LOW_VOLT 215, so the low field is reset to
     * DEF_LOW_VOLT 176.
     */
    void jTextFieldHighVolt_actionPerformed(ActionEvent e) {
        int values;
        try {
            values = Integer.parseInt(jTextFieldHighVolt.getText());
        } catch (Exception ee) {
            values = DEF_HIGH_VOLT;
            jTextFieldHighVolt.setText(String.valueOf(values));
        }
        if (values > MAX_HIGH_VOLT) {
            values = MAX_HIGH_VOLT;
            jTextFieldHighVolt.setText(String.valueOf(values));
        } else if (values < MIN_HIGH_VOLT) {
            values = MIN_HIGH_VOLT;
            jTextFieldHighVolt.setText(String.valueOf(values));
        }
        int temp;
        try {
            temp = Integer.parseInt(jTextFieldLowVolt.getText());
        } catch (Exception ee) {
            temp = 220;
        }
        if (temp > MAX_LOW_VOLT || temp < MIN_LOW_VOLT) {
            jTextFieldLowVolt.setText(String.valueOf(DEF_LOW_VOLT));
        }
        int tmpInt = 0;
        String tmpStr = "";
        tmpInt = jLabelVoltLowLimit.getText().indexOf("(", 0);
        if (tmpInt != -1) {
            tmpStr = jLabelVoltLowLimit.getText().substring(0, tmpInt) + "(" + String.valueOf(MIN_LOW_VOLT) + "-- " + String.valueOf(MAX_LOW_VOLT) + ")";
            jLabelVoltLowLimit.setText(tmpStr);
        }
    }

    /**
     * Clamps confirmed text to 5 through MAX_ECO_HIGH_VOLT, and text that is not a number becomes
     * 5.
     */
    void jTextFieldECOHighVolt_actionPerformed(ActionEvent e) {
        int values;
        try {
            values = Integer.parseInt(jTextFieldECOHighVolt.getText());
        } catch (NumberFormatException nfe) {
            values = DEF_ECO_HIGH_VOLT;
            jTextFieldECOHighVolt.setText(String.valueOf(values));
        }
        if (values > MAX_ECO_HIGH_VOLT) {
            values = MAX_ECO_HIGH_VOLT;
            jTextFieldECOHighVolt.setText(String.valueOf(values));
        } else if (values < MIN_ECO_HIGH_VOLT) {
            values = MIN_ECO_HIGH_VOLT;
            jTextFieldECOHighVolt.setText(String.valueOf(values));
        }
    }

    /**
     * Same clamp for the ECO low voltage, using MAX_ECO_LOW_VOLT.
     */
    void jTextFieldECOLowVolt_actionPerformed(ActionEvent e) {
        int values;
        try {
            values = Integer.parseInt(jTextFieldECOLowVolt.getText());
        } catch (NumberFormatException nfe) {
            values = DEF_ECO_LOW_VOLT;
            jTextFieldECOLowVolt.setText(String.valueOf(values));
        }
        if (values > MAX_ECO_LOW_VOLT) {
            values = MAX_ECO_LOW_VOLT;
            jTextFieldECOLowVolt.setText(String.valueOf(values));
        } else if (values < MIN_ECO_LOW_VOLT) {
            values = MIN_ECO_LOW_VOLT;
            jTextFieldECOLowVolt.setText(String.valueOf(values));
        }
    }

    /**
     * Choosing No for bypass-forbidden re-enables the auto-bypass row, whose choice OK then sends
     * as the O flag.
     */
    void jRadioButtonBypassOff_actionPerformed(ActionEvent e) {
        if (jRadioButtonBypassOff.isSelected()) {
            jLabelPanelAutoBypass.setEnabled(true);
            jRadioButtonAutoBypassYes.setEnabled(true);
            jRadioButtonAutoBypassNo.setEnabled(true);
        }
    }

    /**
     * Choosing Yes disables the auto-bypass row, and OK then leaves the O flag alone.
     */
    void jRadioButtonBypassOn_actionPerformed(ActionEvent e) {
        if (jRadioButtonBypassOn.isSelected()) {
            jLabelPanelAutoBypass.setEnabled(false);
            jRadioButtonAutoBypassYes.setEnabled(false);
            jRadioButtonAutoBypassNo.setEnabled(false);
        }
    }

    void jRadioButtonConverterYes_actionPerformed(ActionEvent e) {
    }

    void jRadioButtonConverterNo_actionPerformed(ActionEvent e) {
    }

    /**
     * Clamps confirmed text to the ECO frequency bounds of 5 to 10, and text that is not a number
     * becomes 5.
     */
    void jTextFieldECOLowFreq_actionPerformed(ActionEvent e) {
        int values;
        try {
            values = Integer.parseInt(jTextFieldECOLowFreq.getText());
        } catch (NumberFormatException nfe) {
            values = DEF_ECO_LOW_FREQ;
            jTextFieldECOLowFreq.setText(String.valueOf(values));
        }
        if (values > MAX_ECO_LOW_FREQ) {
            values = MAX_ECO_LOW_FREQ;
            jTextFieldECOLowFreq.setText(String.valueOf(values));
        } else if (values < MIN_ECO_LOW_FREQ) {
            values = MIN_ECO_LOW_FREQ;
            jTextFieldECOLowFreq.setText(String.valueOf(values));
        }
    }

    /**
     * Same clamp for the ECO high frequency.
     */
    void jTextFieldECOHighFreq_actionPerformed(ActionEvent e) {
        int values;
        try {
            values = Integer.parseInt(jTextFieldECOHighFreq.getText());
        } catch (NumberFormatException nfe) {
            values = DEF_ECO_HIGH_FREQ;
            jTextFieldECOHighFreq.setText(String.valueOf(values));
        }
        if (values > MAX_ECO_HIGH_FREQ) {
            values = MAX_ECO_HIGH_FREQ;
            jTextFieldECOHighFreq.setText(String.valueOf(values));
        } else if (values < MIN_ECO_HIGH_FREQ) {
            values = MIN_ECO_HIGH_FREQ;
            jTextFieldECOHighFreq.setText(String.valueOf(values));
        }
    }

    /**
     * Sets the bypass frequency limits and defaults for the selected rating and Manager2.Protocol,
     * resets both frequency fields to the default window, and rewrites the frequency labels from
     * their first "(". Protocol 19 widens the outer limits to 40.0 and 70.0; otherwise they are
     * 45.0 and 55.0 at 50, or 54.0 and 66.0 at 60. The inner limits keep a gap around the rating:
     * 49.5 and 50.5, or 59.4 and 60.6.
     */
    public void checkFreq() {
        int ratedFreq = getRatedFreq();
        String lowFreqLimit = "";
        String highFreqLimit = "";
        if (ratedFreq == 50) {
            if (Manager2.Protocol == 19) {
                lowFreqLimit = "(40.0-49.5)";
                highFreqLimit = "(50.5-70.0)";
                MIN_LOW_FREQ = 400;
                MAX_HIGH_FREQ = 700;
            } else {
                lowFreqLimit = "(45.0-49.5)";
                highFreqLimit = "(50.5-55.0)";
                MIN_LOW_FREQ = 450;
                MAX_HIGH_FREQ = 550;
            }
            MAX_LOW_FREQ = 495;
            MIN_HIGH_FREQ = 505;
            DEF_LOW_FREQ = DEF_LOW_FREQ_50;
            DEF_HIGH_FREQ = DEF_HIGH_FREQ_50;
            // Resetting the fields discards any value set with the scroll bars, so a rating change
            // starts from the default window; during construction the stored values are filled in
            // afterwards.
            jTextFieldLowFreq.setText("45.0");
            jTextFieldHighFreq.setText("55.0");

        } else {
            if (Manager2.Protocol == 19) {
                lowFreqLimit = "(40.0-59.4)";
                highFreqLimit = "(60.6-70.0)";
                MIN_LOW_FREQ = 400;
                MAX_HIGH_FREQ = 700;
            } else {
                lowFreqLimit = "(54.0-59.4)";
                highFreqLimit = "(60.6-66.0)";
                MIN_LOW_FREQ = 540;
                MAX_HIGH_FREQ = 660;
            }
            MAX_LOW_FREQ = 594;
            MIN_HIGH_FREQ = 606;
            DEF_LOW_FREQ = DEF_LOW_FREQ_60;
            DEF_HIGH_FREQ = DEF_HIGH_FREQ_60;
            jTextFieldLowFreq.setText("54.0");
            jTextFieldHighFreq.setText("66.0");
        }
        // The text before the first "(" is kept and the range after it is replaced, so repeated
        // calls do not stack ranges.
        int tmpInt = jLabelFreqLowLimit.getText().indexOf("(", 0);
        if (tmpInt != -1) {
            String tmpString = jLabelFreqLowLimit.getText().substring(0, tmpInt) + lowFreqLimit;
            jLabelFreqLowLimit.setText(tmpString);
        }
        tmpInt = jLabelFreqHighLimit.getText().indexOf("(", 0);
        if (tmpInt != -1) {
            String tmpString = jLabelFreqHighLimit.getText().substring(0, tmpInt) + highFreqLimit;
            jLabelFreqHighLimit.setText(tmpString);
        }
        // The ECO frequency labels always show 5% to 10%, matching the fixed ECO bounds.
        tmpInt = jLabelECOFreqLowLimit.getText().indexOf("(", 0);
        if (tmpInt != -1) {
            String tmpString = jLabelECOFreqLowLimit.getText().substring(0, tmpInt) + "(5%--10%)";
            jLabelECOFreqLowLimit.setText(tmpString);
        }
        tmpInt = jLabelECOFreqHighLimit.getText().indexOf("(", 0);
        if (tmpInt != -1) {
            String tmpString = jLabelECOFreqHighLimit.getText().substring(0, tmpInt) + "(5%--10%)";
            jLabelECOFreqHighLimit.setText(tmpString);
        }
    }

    /**
     * Runs on every frequency selection change, including the selection made by the first addItem.
     */
    public void jComboBoxFreq_actionPerformed(ActionEvent e) {
        checkFreq();
    }

    /**
     * Reads the model string for id 509. Any S sets isStandby to false, and the digits between the
     * first T and the next K become powerType. Example: T6K gives 6 and sets iVoltType to 1, T2K
     * gives 2 and leaves iVoltType, and TxK cannot be parsed and gives 10.
     */
    void checkModel() {
        int first = -1, second = -1;
        int iModel = 0;
        String tmpStr = "";
        String tmpStr2 = "";
        tmpStr = mautil.magetUPSInfoString(Manager2.osName, 509, Manager2.selPortIndex, upsIndex, -1, Manager2.ViewBuffer);
        if (tmpStr.indexOf("S", 0) != -1) {
            isStandby = false;
        }
        first = tmpStr.indexOf("T", 0);
        // The K is searched only after the first T, so a K in front of it is ignored. When no T
        // exists, the condition below discards the result.
        second = tmpStr.indexOf("K", first + 1);
        if (first != -1 && second != -1) {
            tmpStr2 = tmpStr.substring(first + 1, second);
            try {
                iModel = Integer.parseInt(tmpStr2);
            } catch (Exception ee) {
                iModel = 10;
            }
            powerType = iModel;
            if (iModel > 3) {
                iVoltType = 1;
            }
        }
    }

    /**
     * Sets the outer bypass voltage bounds and the defaults. High-voltage ratings use a floor of
     * 176 under protocol 15 and 120 otherwise, with a ceiling of 276 and defaults 176 and 264.
     * Other ratings use 88 to 138, with both defaults at the bounds.
     */
    private void setBypassVRange() {
        if (isHV) {
            if (Manager2.Protocol == 15) {
                MIN_LOW_VOLT = 176;
            } else {
                MIN_LOW_VOLT = MIN_LOW_VOLT_Single;
            }
            DEF_LOW_VOLT = 176;
            MAX_HIGH_VOLT = 276;
            DEF_HIGH_VOLT = 264;
        } else {
            MIN_LOW_VOLT = 88;
            DEF_LOW_VOLT = MIN_LOW_VOLT;
            MAX_HIGH_VOLT = 138;
            DEF_HIGH_VOLT = 138;
        }
    }

    /**
     * Derives the inner bypass voltage limits from the selected rating: 15 below and above it for
     * high voltage, 10 otherwise. Example: 230 gives MAX_LOW_VOLT 215 and MIN_HIGH_VOLT 245. With
     * an empty combo nothing changes.
     */
    void checkVolt() {
        if (jComboBoxOutputRating.getSelectedIndex() >= 0) {
            int tmpInt = getRatedVolt();
            outputVolt = tmpInt;
            if (isHV) {
                MAX_LOW_VOLT = outputVolt - 15;
                MIN_HIGH_VOLT = outputVolt + 15;
            } else {
                MAX_LOW_VOLT = outputVolt - 10;
                MIN_HIGH_VOLT = outputVolt + 10;
            }
            resetLabel();
            // Caps the ECO voltage fields at 10. A field that is not a number is treated as 4 and
            // so is also set to 10, as is a literal 4. During construction these fields are still
            // empty at this point, so they show 10 until the stored values are filled in.
            String tmpStr = jTextFieldECOLowVolt.getText();
            MAX_ECO_LOW_VOLT = 10;
            int temp = 0;
            try {
                temp = Integer.parseInt(tmpStr);
            } catch (NumberFormatException nfe) {
                temp = 4;
            }
            if (temp > MAX_ECO_LOW_VOLT || temp == 4) {
                jTextFieldECOLowVolt.setText(String.valueOf(MAX_ECO_LOW_VOLT));
            }
            tmpStr = jTextFieldECOHighVolt.getText();
            MAX_ECO_HIGH_VOLT = 10;
            try {
                temp = Integer.parseInt(jTextFieldECOHighVolt.getText());
            } catch (NumberFormatException nfe) {
                temp = 4;
            }
            if (temp > MAX_ECO_HIGH_VOLT || temp == 4) {
                jTextFieldECOHighVolt.setText(String.valueOf(MAX_ECO_HIGH_VOLT));
            }
            // The ECO voltage labels always show 5% to 10%.
            tmpInt = jLabelECOVoltHighLimit.getText().indexOf("(", 0);
            if (tmpInt != -1) {
                tmpStr = jLabelECOVoltHighLimit.getText().substring(0, tmpInt) + "(5%--10%)";
                jLabelECOVoltHighLimit.setText(tmpStr);
            }
            tmpInt = jLabelECOVoltLowLimit.getText().indexOf("(", 0);
            if (tmpInt != -1) {
                tmpStr = jLabelECOVoltLowLimit.getText().substring(0, tmpInt) + "(5%--10%)";
                jLabelECOVoltLowLimit.setText(tmpStr);
            }
        }
    }

    /**
     * Runs on every rating selection change, including the first addItem and the constructor's
     * setSelectedItem calls.
     */
    public void jComboBoxOutputRating_actionPerformed(ActionEvent e) {
        checkVolt();
    }

    /**
     * Parses the first three characters of the selected rating, so 230 gives 230. With no
     * selection, or an item shorter than three characters or not numeric, the exception is caught
     * and the default rating for isHV is returned.
     */
    private int getRatedVolt() {
        if (jComboBoxOutputRating.getSelectedIndex() >= 0) {
            String tmpStr = jComboBoxOutputRating.getSelectedItem().toString();
            tmpStr = tmpStr.substring(0, 3);
            try {
                return Integer.parseInt(tmpStr);
            } catch (Exception e) {
                return mautil.getDefaultRatingV(isHV);
            }

        } else {
            return mautil.getDefaultRatingV(isHV);
        }

    }

    /**
     * Parses the selected frequency string, and text that cannot be parsed gives 50.
     */
    private int getRatedFreq() {
        String tempStr = jComboBoxFreq.getSelectedItem().toString();
        try {
            return Integer.parseInt(tempStr);
        } catch (Exception ee) {
            return 50;
        }
    }
    /**
     * Rewrites both bypass voltage labels from their first "(" with the current bounds. Example at
     * a high-voltage rating of 230 outside protocol 15: (245--276) for high and (120--215) for
     * low.
     */
    private void resetLabel() {

        int tmpInt3 = jLabelVoltHighLimit.getText().indexOf("(", 0);
        String tmpStr;
        if (tmpInt3 != -1) {
            tmpStr = jLabelVoltHighLimit.getText().substring(0, tmpInt3) + "(" + MIN_HIGH_VOLT + "--" + MAX_HIGH_VOLT + ")";
            jLabelVoltHighLimit.setText(tmpStr);
        }
        tmpInt3 = jLabelVoltLowLimit.getText().indexOf("(", 0);
        if (tmpInt3 != -1) {
            tmpStr = jLabelVoltLowLimit.getText().substring(0, tmpInt3) + "(" + MIN_LOW_VOLT + "--" + MAX_LOW_VOLT + ")";
            jLabelVoltLowLimit.setText(tmpStr);
        }
    }
}


/**
 * Forwards OK clicks to the dialog's jButtonOK_actionPerformed; it holds only the dialog passed to
 * its constructor.
 */
class Dialog_UPSCtlSetting4_jButtonOK_actionAdapter implements java.awt.event.ActionListener {

    Dialog_UPSCtlSetting4 adaptee;

    Dialog_UPSCtlSetting4_jButtonOK_actionAdapter(Dialog_UPSCtlSetting4 adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonOK_actionPerformed(e);
    }
}

/**
 * Forwards Cancel clicks to the dialog's jButtonCancel_actionPerformed, which closes it through
 * cancel.
 */
class Dialog_UPSCtlSetting4_jButtonCancel_actionAdapter implements java.awt.event.ActionListener {

    Dialog_UPSCtlSetting4 adaptee;

    Dialog_UPSCtlSetting4_jButtonCancel_actionAdapter(Dialog_UPSCtlSetting4 adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonCancel_actionPerformed(e);
    }
}
