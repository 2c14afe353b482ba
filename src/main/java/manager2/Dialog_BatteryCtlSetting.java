/*
 * Dialog for the battery control settings of the selected UPS: a battery group number, an
 * automatic discharge cycle in days and, under protocol 18, an on/off flag for the automatic
 * discharge test. The constructor builds the widgets through jbInit and addComponents, then fills
 * them from stored UPS info items 813, 827 and 828; when a remote view is active it first requests
 * the remote group data. Scroll bars and Enter in the fields step or clamp the two-digit values.
 * OK writes all three items back and sends two text commands, through SNMP for a remote UPS or
 * directly otherwise, then disposes the dialog. Under protocol 18 the flag replaces the group
 * number both on screen and in the command pair.
 */
package manager2;

import com.borland.jbcl.layout.XYLayout;

import gui.tool.SButton;
import gui.tool.SCheckBox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import manager2.extend.JScrollBarExtend;
import manager2.gui.common.GridBagPanel;
import manager2.gui.common.SNumericField;

public class Dialog_BatteryCtlSetting extends JDialog implements ActionListener {
	XYLayout xYLayout1 = new XYLayout();
	JPanel panel1 = new JPanel();
	JButton jButtonOK = new SButton();
	JButton jButtonCancel = new SButton();
	JLabel jLabelBatteryGroupNo = new JLabel();
	JLabel jLabelAutoDischangeCYC = new JLabel();
	JLabel jLabelDay = new JLabel();

	// protocol 18 requires a minimum discharge cycle of 14 days, the other protocols none; set on
	// each opening, before the cycle field below is built with it
	{
		MIN_AUTODISCHANGE = Manager2.Protocol == 18 ? 14 : 0;
	}
	JTextField jTextFieldBatteryGroupNo = new SNumericField(2, MIN_BATTERYGROUP, MAX_BATTERYGROUP);
	JTextField jTextFieldAutoDischangeCYC = new SNumericField(2, MIN_AUTODISCHANGE, MAX_AUTODISCHANGE);
	/**
	 * Each scroll bar serves only as an up/down stepper: its position is compared with the last
	 * one stored below, and the number itself always comes from the paired text field.
	 */
	JScrollBar jScrollBarBatteryGroupNo = new JScrollBarExtend();
	JScrollBar jScrollBarAutoDischangeCYC = new JScrollBarExtend();
	JCheckBox jCheckBoxAutoDischargeCYC = new SCheckBox(mautil.getResourceMsg("Dialog_BatteryCtl_CYC"));
	/** Last scroll bar positions, used to tell the scroll direction */
	int scrollBarBatteryGroupNo = 0;
	int scrollBarAutoDischangeCYC = 0;

	static final int MIN_BATTERYGROUP = 1;
	static final int MAX_BATTERYGROUP = 99;
	/**
	 * Static, so the value set by the instance initializer is shared by every instance and stays
	 * until the next dialog is built.
	 */
	static int MIN_AUTODISCHANGE = 0;
	static final int MAX_AUTODISCHANGE = 99;

	public Dialog_BatteryCtlSetting(Frame parent) {
		super(parent);
		// Needed so processWindowEvent receives window events even though no WindowListener is
		// added; this lets the close box run cancel.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	    try  {
	        jbInit();
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
		// A nonzero ViewBuffer marks a remote UPS; its battery control group is requested through
		// SNMP before the values below are read.
		if (Manager2.ViewBuffer != 0x00)
			masnmputil.magetRemoteGroupData(SNMPMgr.GROUP_BATTERYCTL_ARRAY, Manager2.selPortIndex, Manager2.selUPSIndex);

		// These texts replace the English defaults set in jbInit, so the resource strings are what
		// the user sees.
		this.setTitle(mautil.magetResourceMsg("Dialog_BatteryCtlPara"));
		jButtonOK.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogOK"), 'O'));
		jButtonCancel.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogCancel"), 'C'));
		jLabelBatteryGroupNo.setText(mautil.magetResourceMsg("Dialog_BatteryCtl_GroupNo"));
		jLabelAutoDischangeCYC.setText(mautil.magetResourceMsg("Dialog_BatteryCtl_CYC"));
		jLabelDay.setText(mautil.magetResourceMsg("DialogTestAdd_Days"));		
		
		 /** 只有管理員可以按下"執行"按鈕 */
        jButtonOK.setEnabled(Manager2.administrator); 
		
		// 813: battery group number
		int tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 813, 
											Manager2.selPortIndex, Manager2.selUPSIndex, -1, Manager2.ViewBuffer);
		// Replaces the placeholder "3" from jbInit; the value is shown as read, with no clamping
		// to 1..99.
		jTextFieldBatteryGroupNo.setText(String.valueOf(tmpInt));
		
		// 827: auto discharge cycle
		tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 827, 
										Manager2.selPortIndex, Manager2.selUPSIndex, -1, Manager2.ViewBuffer);
		jTextFieldAutoDischangeCYC.setText(String.valueOf(tmpInt));

		// 828: auto discharge test flag
		tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 828, 
											Manager2.selPortIndex, Manager2.selUPSIndex, -1, Manager2.ViewBuffer);
		/**若為1則打勾,若為0則否*/
		if (tmpInt == 1)
			jCheckBoxAutoDischargeCYC.setSelected(true);
		else
			jCheckBoxAutoDischargeCYC.setSelected(false);		
		// The checkbox is shown only under protocol 18; there the cycle field follows it from the start.
		if (Manager2.Protocol == 18)
			jCheckBoxAutoDischargeCYC_actionPerformed();

		jTextFieldBatteryGroupNo.setColumns(2);
		jTextFieldAutoDischangeCYC.setColumns(2);
		// pack sizes the dialog from the overridden getPreferredSize below, a fixed 350 by 140.
		pack();
		/** 關閉最大化 */
		this.setResizable(false);
	}
	/**Component initialization*/
	private void jbInit() throws Exception {
		this.setTitle("UPS Battery Control Parameters");
		
		panel1.setLayout(xYLayout1);
		xYLayout1.setHeight(200);
		xYLayout1.setWidth(300);
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.setText("OK");
		jButtonOK.setMnemonic('O');
		jButtonOK.setMargin(new Insets(2, 2, 2, 2));		
		jButtonOK.addActionListener(new Dialog_BatteryCtlPara_jButtonOK_actionAdapter(this));
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
		jButtonCancel.setMnemonic('C');
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new Dialog_BatteryCtlPara_jButtonCancel_actionAdapter(this));
		
		jTextFieldBatteryGroupNo.setText("3");
		jTextFieldBatteryGroupNo.addActionListener(new ActionListener() { 
			  public void actionPerformed(ActionEvent e) { 
				  jTextFieldBatteryGroupNo_actionPerformed(e); 
			  } 
		}); 
		
		jTextFieldAutoDischangeCYC.setText("0");
		jTextFieldAutoDischangeCYC.addActionListener(new ActionListener() { 
			  public void actionPerformed(ActionEvent e) { 
				  jTextFieldAutoDischangeCYC_actionPerformed(e); 
			  } 
		}); 

		jScrollBarBatteryGroupNo.addAdjustmentListener(new AdjustmentListener(){
				public void adjustmentValueChanged(AdjustmentEvent e){
				jScrollBarBatteryGroupNo_adjustmentValueChanged(e);
			}
		});
		// The range -1000..1000 starting at 0 leaves room to move either way, since only the
		// direction of each change is used.
		jScrollBarBatteryGroupNo.setValue(0);
		jScrollBarBatteryGroupNo.setUnitIncrement(-1);
		jScrollBarBatteryGroupNo.setMaximum(1000);
		jScrollBarBatteryGroupNo.setMinimum(-1000);
		
		jScrollBarAutoDischangeCYC.addAdjustmentListener(new AdjustmentListener(){
			public void adjustmentValueChanged(AdjustmentEvent e){
				jScrollBarAutoDischangeCYC_adjustmentValueChanged(e);
			}
		});
		jScrollBarAutoDischangeCYC.setValue(0);
		jScrollBarAutoDischangeCYC.setUnitIncrement(-1);
		jScrollBarAutoDischangeCYC.setMaximum(1000);
		jScrollBarAutoDischangeCYC.setMinimum(-1000);

		jCheckBoxAutoDischargeCYC.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				jCheckBoxAutoDischargeCYC_actionPerformed();
			} 
		}); 		
		
		addComponents();
	}

	/**
	 * Under protocol 18 the checkbox takes the place of the group number label, its field and the
	 * cycle label; in both layouts the cycle field, its scroll bar and the days label follow.
	 */
	private void addComponents() {  		
		
		jScrollBarAutoDischangeCYC.setPreferredSize(new Dimension(12,22));

		GridBagPanel pane1 = new GridBagPanel();
					
		if (Manager2.Protocol== 18){
			pane1.addObjectNewRow(jCheckBoxAutoDischargeCYC);
		}
		else{
			pane1.addObject(jLabelBatteryGroupNo);
			pane1.addObject(jTextFieldBatteryGroupNo);
			pane1.addObjectNewRow(jLabelAutoDischangeCYC);
		}
		pane1.addObjectNoInsert(jTextFieldAutoDischangeCYC);
		pane1.addObjectNoInsert(jScrollBarAutoDischangeCYC);
		pane1.addObject(jLabelDay);
		
		JPanel pane2 = new JPanel();
		pane2.add(jButtonOK);
		pane2.add(jButtonCancel);

		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new BorderLayout(5,5));		
		jPanel1.add(pane1,BorderLayout.CENTER);
		jPanel1.add(pane2,BorderLayout.SOUTH);
				
		getContentPane().add(jPanel1, null);

	}
	
	/**第一次顯示設定之大小*/
	public Dimension getPreferredSize(){
		return new Dimension(350, 140);
	}
	/**Overridden so we can close the dialog when the window is closed*/
	protected void processWindowEvent(WindowEvent e) {
		// Closing through the window frame goes through cancel, so it disposes the dialog the same
		// way as the Cancel button.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		}
		super.processWindowEvent(e);
	}
	/**Close the dialog*/
	void cancel() {
		System.gc();
		dispose();
	}
	/**Close the dialog on a button event*/
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButtonCancel) {
			cancel();
		}
	}
	/**Close the dialog on a button event*/
	void jButtonCancel_actionPerformed(ActionEvent e) {
		cancel();
	}

	/**
	 * Each number is parsed with a fallback (1 for the group, the current minimum for the cycle),
	 * clamped to its range and zero-padded to two digits: group 7 gives "EB07" and cycle 14 gives
	 * "TD14".
	 */
	void jButtonOK_actionPerformed(ActionEvent e) { 
		String EBString = "EB";
		String TDString = "TD";
		String BBString = "BB";
		
		/* EB command: battery group number */
		int values; 

		try { 
		   values = Integer.parseInt(jTextFieldBatteryGroupNo.getText()); 
		}catch (NumberFormatException nfe) { 
		   values = 1; 
		} 
		
		if(values > MAX_BATTERYGROUP) 
    		values = MAX_BATTERYGROUP; 
        else if(values < MIN_BATTERYGROUP) 
        	values = MIN_BATTERYGROUP;
		
        if( values < 10 ) 
	    	EBString +="0"+String.valueOf(values); 
    	else 
    		EBString +=String.valueOf(values); 
       
        // Stored under every protocol, including protocol 18, where the group field is hidden and
        // still holds the value read at opening.
        mautil.masetUPSInfoData(Manager2.osName, 813,
        						values, "", -1, Manager2.selPortIndex, Manager2.selUPSIndex, -1,
        						Manager2.ViewBuffer);

		/* TD command: auto discharge cycle */
		try { 
		   values = Integer.parseInt(jTextFieldAutoDischangeCYC.getText()); 
		}catch (NumberFormatException nfe) { 
		   values= MIN_AUTODISCHANGE; 
		} 
		
		if(values > MAX_AUTODISCHANGE) 
    		values = MAX_AUTODISCHANGE; 
        else if(values < MIN_AUTODISCHANGE) 
        	values = MIN_AUTODISCHANGE;
		
        if( values < 10 ) 
	    	TDString +="0"+String.valueOf(values); 
    	else 
    		TDString +=String.valueOf(values); 
        
		mautil.masetUPSInfoData(Manager2.osName, 827,
				values, "", -1, Manager2.selPortIndex, Manager2.selUPSIndex, -1,
				Manager2.ViewBuffer);
		
		/* BB command: BB1 啟用自動放電檢測, BB0 停用 */
		if(jCheckBoxAutoDischargeCYC.isSelected()){
			BBString += "1";	
			mautil.masetUPSInfoData(Manager2.osName, 828, 
					1, "", -1, Manager2.selPortIndex, Manager2.selUPSIndex, -1,
					Manager2.ViewBuffer);
		}
		else{
			BBString += "0";	
			mautil.masetUPSInfoData(Manager2.osName, 828, 
					0, "", -1, Manager2.selPortIndex, Manager2.selUPSIndex, -1,
					Manager2.ViewBuffer);
		}
		
		// Exactly two commands go out: BB under protocol 18 or EB otherwise, then TD in both
		// cases.
		if (Manager2.ViewBuffer != 0){// remote UPS: send through SNMP
			if(Manager2.Protocol== 18) 
				masnmputil.masetRemoteLongCommand(BBString, Manager2.selPortIndex, Manager2.selUPSIndex);	
			else 
				masnmputil.masetRemoteLongCommand(EBString, Manager2.selPortIndex, Manager2.selUPSIndex);
			masnmputil.masetRemoteLongCommand(TDString, Manager2.selPortIndex, Manager2.selUPSIndex);

		}else {// local UPS: send the commands immediately
			if(Manager2.Protocol== 18) 
				mautil.sendImmediatelyCommand(BBString, 179);
			else
				mautil.sendImmediatelyCommand(EBString, 36);
			mautil.sendImmediatelyCommand(TDString, 163);
		}
		
		// Closes the dialog once the commands are issued.
		cancel();
	} 

	/**
	 * Steps the group number by one in the direction the bar moved since the last event, clamped
	 * to 1..99. An unparsable field counts as 1, and an unchanged position just rewrites the
	 * current value.
	 */
	void jScrollBarBatteryGroupNo_adjustmentValueChanged(AdjustmentEvent e){ 
		float value; 

		try { 
		   value = Integer.parseInt(jTextFieldBatteryGroupNo.getText()); 
		}catch (NumberFormatException nfe) { 
		   value = 1; 
		} 

		int tmpInt = jScrollBarBatteryGroupNo.getValue();
		if(tmpInt > scrollBarBatteryGroupNo){ 
			value += 1; 
    	if(value > MAX_BATTERYGROUP) 
    		value = MAX_BATTERYGROUP; 
    	}else if(tmpInt < scrollBarBatteryGroupNo){ 
    		value -= 1; 
       	if(value < MIN_BATTERYGROUP) 
       		value = MIN_BATTERYGROUP; 
    	} 

		// value is a float, so String.valueOf adds a trailing ".0"; keeping one or two characters
		// drops it. For example, 9 stepped up gives 10.0, then "10.0", shown as "10".
		String s1;
        if(value < 10){ 
         	s1 = String.valueOf(value);
         	s1 = s1.substring(0,1); 
        }else{ 
         	s1 = String.valueOf(value); 
         	s1 = s1.substring(0,2);
        } 
    
		jTextFieldBatteryGroupNo.setText(s1);

		// Remembered so the next event can tell up from down.
		scrollBarBatteryGroupNo = jScrollBarBatteryGroupNo.getValue(); 
	} 

	/**
	 * Same stepping for the cycle, bounded by the current minimum (14 under protocol 18, else 0)
	 * and 99. An unparsable field starts from that minimum, and under protocol 18 stepping down
	 * from 14 stays at 14.
	 */
	void jScrollBarAutoDischangeCYC_adjustmentValueChanged(AdjustmentEvent e){ 
		float value; 

		try { 
		   value = Integer.parseInt(jTextFieldAutoDischangeCYC.getText()); 
		}catch (NumberFormatException nfe) { 
		   value =MIN_AUTODISCHANGE; 
		} 

		int tmpInt = jScrollBarAutoDischangeCYC.getValue(); 
		if(tmpInt > scrollBarAutoDischangeCYC){ 
			value += 1; 
    	if(value > MAX_AUTODISCHANGE) 
    		value = MAX_AUTODISCHANGE; 
    	}else if(tmpInt < scrollBarAutoDischangeCYC){ 
    		value -= 1; 
    		if(value < MIN_AUTODISCHANGE) 
       		value = MIN_AUTODISCHANGE; 
    	} 

		// Same float-to-text trimming as above: 5.0 becomes "5".
		String s1;
        if(value < 10){ 
         	s1 = String.valueOf(value);
         	s1 = s1.substring(0,1); 
        }else{ 
         	s1 = String.valueOf(value); 
         	s1 = s1.substring(0,2);
        }     
    	jTextFieldAutoDischangeCYC.setText(s1);

		scrollBarAutoDischangeCYC = jScrollBarAutoDischangeCYC.getValue(); 
	} 

	/**
	 * Runs on Enter in the group field. Unparsable text becomes 1, and out-of-range numbers are
	 * replaced by the nearest bound (150 becomes 99, 0 becomes 1). Text in range is left as typed,
	 * except that it is cut to its first two characters.
	 */
	void jTextFieldBatteryGroupNo_actionPerformed(ActionEvent e){
		int values; 
		
		try { 
		   values = Integer.parseInt(jTextFieldBatteryGroupNo.getText()); 
		}catch (NumberFormatException nfe) { 
			values =1; 
			jTextFieldBatteryGroupNo.setText(String.valueOf(values));
		} 
		
		if(values > MAX_BATTERYGROUP) { 
			values = MAX_BATTERYGROUP; 
			jTextFieldBatteryGroupNo.setText(String.valueOf(values));
   	}else if(values < MIN_BATTERYGROUP) { 
   		values = MIN_BATTERYGROUP; 
   		jTextFieldBatteryGroupNo.setText(String.valueOf(values));
   	} 
		
		String StrTmp =jTextFieldBatteryGroupNo.getText();
		if( StrTmp.length()>2){
			StrTmp = StrTmp.substring(0,2);
			jTextFieldBatteryGroupNo.setText(StrTmp);
		}
	}
	
	/**
	 * Same rules for the cycle field, with the current minimum as both fallback and lower bound,
	 * so under protocol 18 typing 3 gives 14.
	 */
	void jTextFieldAutoDischangeCYC_actionPerformed(ActionEvent e){
		int values; 
		
		try { 
		   values = Integer.parseInt(jTextFieldAutoDischangeCYC.getText()); 
		}catch (NumberFormatException nfe) { 
			values = MIN_AUTODISCHANGE;
			jTextFieldAutoDischangeCYC.setText(String.valueOf(values));
		} 
		
		if(values > MAX_AUTODISCHANGE) { 
			values = MAX_AUTODISCHANGE; 
			jTextFieldAutoDischangeCYC.setText(String.valueOf(values));
   	}else if(values < MIN_AUTODISCHANGE) { 
   		values = MIN_AUTODISCHANGE; 
   		jTextFieldAutoDischangeCYC.setText(String.valueOf(values));
   	} 
		
		String StrTmp =jTextFieldAutoDischangeCYC.getText();
		if( StrTmp.length()>2){
			StrTmp = StrTmp.substring(0,2);
			jTextFieldAutoDischangeCYC.setText(StrTmp);
		}
	}

	// 依勾選狀態啟用或停用放電週期欄位
	private void jCheckBoxAutoDischargeCYC_actionPerformed(){
		boolean flag = jCheckBoxAutoDischargeCYC.isSelected();
		// The cycle field and its scroll bar follow the checkbox. This runs when the checkbox is
		// clicked, and once when the dialog opens under protocol 18.
		jTextFieldAutoDischangeCYC.setEnabled(flag);
		jScrollBarAutoDischangeCYC.setEnabled(flag);
	}
}

/**
 * Forwards OK clicks to the dialog's jButtonOK_actionPerformed.
 */
class Dialog_BatteryCtlPara_jButtonOK_actionAdapter implements ActionListener {
	Dialog_BatteryCtlSetting adaptee;

	Dialog_BatteryCtlPara_jButtonOK_actionAdapter(Dialog_BatteryCtlSetting adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}

/**
 * Forwards Cancel clicks to jButtonCancel_actionPerformed, which closes the dialog.
 */
class Dialog_BatteryCtlPara_jButtonCancel_actionAdapter implements ActionListener {
	Dialog_BatteryCtlSetting adaptee;

	Dialog_BatteryCtlPara_jButtonCancel_actionAdapter(Dialog_BatteryCtlSetting adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
