/*
 * Shows a dialog for setting, per load segment, a shutdown timer, a startup timer and manual
 * shutdown or startup, then turning those choices into UPS protocol commands. init reads the
 * current delays for both segments into parallel arrays indexed by segment. The widgets always
 * show the segment at lastSelect. Switching segments first copies the widgets back into the arrays
 * with saveLastSelect, then loads the new segment with updateOneOutlet. Apply validates the shown
 * segment the same way and, on success, sends commands for every segment, through masnmputil when
 * a view buffer is set and through mautil otherwise.
 */
package manager2;

import gui.tool.SButton;
import gui.tool.SCheckBox;
import gui.tool.SComboBox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import manager2.gui.common.GridBagPanel;
import manager2.gui.common.STextField;

import monitor1.UpsProt;

import santak.tool.Strtool;

import sclass.LoadSegmentConstants;
import sclass.SVersionClass;

/**
* Description:
* class Dialog_OutletControl
* this class will display a function for administrator to control the outlet.
*
*
*/

public class Dialog_OutletControl extends JDialog implements ActionListener,LoadSegmentConstants
{
	JPanel jPanel1 = new JPanel();
	JButton jButtonOK = new SButton();
	JButton jButtonCancel = new SButton();
	JButton jButtonApply = new SButton();
	JComboBox jComboBoxOutlet = new SComboBox(10);
	JCheckBox jCheckBoxOffDelay = new SCheckBox(mautil.getResourceMsg("ShutdownTimer"));
	JTextField jTextFieldOffDelay = new STextField(5);
	JCheckBox jCheckBoxOnDelay = new SCheckBox(mautil.getResourceMsg("StartupTimer"));
	JTextField jTextFieldOnDelay = new STextField(5);
	JCheckBox jCheckBoxManualOff = new SCheckBox(mautil.getResourceMsg("ManualShutdown"));
	JCheckBox jCheckBoxManualOn = new SCheckBox(mautil.getResourceMsg("ManualStartup"));
	/**
	 * Segment count; it sizes every per-segment array and bounds every loop over segments.
	 */
	final int outletNumber = 2;
	/**
	 * Per-segment copies of the widget state, indexed like the combo box; they keep the edits of
	 * segments not currently shown until apply sends them.
	 */
	boolean isSelectedoffDelay[];
	int offDelay[];
	boolean isSelectedonDelay[];
	int onDelay[];
	/**
	 * manualOff and manualOn hold 1 for checked and 0 for unchecked.
	 */
	int manualOff[];
	int manualOn[];
	/**
	 * Index of the segment whose values the widgets currently show; saveLastSelect writes the
	 * widgets back to this index.
	 */
	int lastSelect = 0;

	public Dialog_OutletControl(Frame parent)
	{
		super(parent);
		// Needed so processWindowEvent receives WINDOW_CLOSING and can dispose the dialog through
		// cancel.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		setTitle(mautil.getResourceMsg("OutletControl"));
		jButtonOK.setText(mautil.getResourceMsg("DialogOK"));
		jButtonCancel.setText(mautil.getResourceMsg("DialogCancel"));
		jButtonApply.setText(mautil.magetResourceMsg("DialogBIApply"));
		// init runs after jbInit has placed the widgets, and pack follows so the size comes from
		// getPreferredSize with the data already loaded.
		init();
		pack();
		this.setResizable(false);
	}

	private void init()
	{
		//get the realtime data for delay time and manual command
		int viewBuffer = mautil.getDataBuffer();
		// With a view buffer, the outlet group for the selected port and UPS is requested before
		// the per-segment reads below.
		if(viewBuffer != 0)
			masnmputil.magetRemoteGroupData(SNMPMgr.GROUP_OUTLET_ARRAY,Manager2.selPortIndex,Manager2.selUPSIndex);
		try
		{
			isSelectedoffDelay = new boolean[outletNumber];
			offDelay = new int[outletNumber];
			isSelectedonDelay = new boolean[outletNumber];
			onDelay = new int[outletNumber];
			manualOff = new int[outletNumber];
			manualOn = new int[outletNumber];
			for(int outlet=0;outlet<outletNumber;outlet++)
			{
				//1025 is the shutdown delay, 1024 the startup delay
				offDelay[outlet] = getDisplayDelayValue(mautil.magetUPSInfoInt(Manager2.osName, 1025, Manager2.selPortIndex, Manager2.selUPSIndex, outlet, Manager2.ViewBuffer));
				onDelay[outlet] = getDisplayDelayValue(mautil.magetUPSInfoInt(Manager2.osName, 1024, Manager2.selPortIndex, Manager2.selUPSIndex, outlet, Manager2.ViewBuffer));
				// Both timers start unchecked and the manual flags at 0, so apply sends nothing
				// for a segment the user has not changed.
				manualOn[outlet] = 0;
				manualOff[outlet] = 0;
				isSelectedoffDelay[outlet] = false;
				isSelectedonDelay[outlet] = false;
			}
			for(int index=0;index<outletNumber;index++)
			{
				// Items read Load Segment1 and Load Segment2; the item index is the segment index
				// used by every array.
				String itemString = new StringBuffer().append("Load Segment").append(Integer.toString(index+1)).toString();
				jComboBoxOutlet.addItem(itemString);
			}
			// Segment 0 is shown and lastSelect set to match before any listener is attached.
			jComboBoxOutlet.setSelectedIndex(0);
			updateOneOutlet(0);
			lastSelect = 0;
			jCheckBoxManualOff.setEnabled(true);
			jCheckBoxManualOn.setEnabled(true);
			// The delay fields start disabled because both timer check boxes start unchecked.
			jTextFieldOffDelay.setEnabled(false);
			jTextFieldOnDelay.setEnabled(false);
		}
		catch(Exception e)
		{
		}
		// Registered only after the combo box is filled and set to index 0, so populating it never
		// calls saveLastSelect.
		jComboBoxOutlet.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					//update the display of delay information
					if(jComboBoxOutlet.getItemCount() > 0)
					{
						// Order matters: the widgets still show the old segment, so they are saved
						// to lastSelect before lastSelect moves and updateOneOutlet overwrites
						// them.
						saveLastSelect(lastSelect);
						lastSelect = jComboBoxOutlet.getSelectedIndex();
						updateOneOutlet(jComboBoxOutlet.getSelectedIndex());
					}
				}
			});

		// A delay field is editable only while its timer check box is ticked.
		jCheckBoxOffDelay.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(jCheckBoxOffDelay.isSelected())
						jTextFieldOffDelay.setEnabled(true);
					else
						jTextFieldOffDelay.setEnabled(false);
				}
			});
		jCheckBoxOnDelay.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(jCheckBoxOnDelay.isSelected())
						jTextFieldOnDelay.setEnabled(true);
					else
						jTextFieldOnDelay.setEnabled(false);
				}
			});
	}

	/**
	 * Copies the widgets into the arrays at index and returns false, after a warning dialog, when
	 * a delay is bad. A delay outside -1..32767 keeps the stored value and puts it back in the
	 * field. Text that is not an integer throws, ending the copy there and leaving the later
	 * fields unsaved. Example: entering 40000 for shutdown restores the old value and still saves
	 * the startup fields.
	 */
	private boolean saveLastSelect(int index)
	{
		boolean formatValid = true;
		try
		{
			isSelectedoffDelay[index] = jCheckBoxOffDelay.isSelected();
			String text = jTextFieldOffDelay.getText();

			int delay = Integer.parseInt(text);
			if((delay >= -1)&&(delay <= 32767))
				offDelay[index] = delay;
			else
			{
				formatValid = false;
				jTextFieldOffDelay.setText(Integer.toString(offDelay[index]));
			}
			isSelectedonDelay[index] = jCheckBoxOnDelay.isSelected();
			text = jTextFieldOnDelay.getText();
			delay = Integer.parseInt(text);
			if((delay >= -1)&&(delay <= 32767))
				onDelay[index] = delay;
			else
			{
				formatValid = false;
				jTextFieldOnDelay.setText(Integer.toString(onDelay[index]));
			}
			if(jCheckBoxManualOn.isSelected())
				manualOn[index] = 1;
			else
				manualOn[index] = 0;
			if(jCheckBoxManualOff.isSelected())
				manualOff[index] = 1;
			else
				manualOff[index] = 0;
		}
		catch(Exception e)
		{
			formatValid = false;
		}
		if(!formatValid)
			JOptionPane.showMessageDialog(this,mautil.getResourceMsg("WrongTimeFormat"),SVersionClass.getProductName(),JOptionPane.WARNING_MESSAGE);
		return formatValid;
	}

	/**
	 * Loads segment index from the arrays into the widgets, enabling each delay field to match its
	 * check box.
	 */
	private void updateOneOutlet(int index)
	{
		if((index <0)||(index > outletNumber))
			return ;
		try
		{
			jCheckBoxOffDelay.setSelected(isSelectedoffDelay[index]);
			jCheckBoxOnDelay.setSelected(isSelectedonDelay[index]);
			jTextFieldOffDelay.setText(Integer.toString(offDelay[index]));
			jTextFieldOnDelay.setText(Integer.toString(onDelay[index]));
			jTextFieldOffDelay.setEnabled(jCheckBoxOffDelay.isSelected());
			jTextFieldOnDelay.setEnabled(jCheckBoxOnDelay.isSelected());

			if(manualOn[index] == 1)
				jCheckBoxManualOn.setSelected(true);
			else
				jCheckBoxManualOn.setSelected(false);
			if(manualOff[index] == 1)
				jCheckBoxManualOff.setSelected(true);
			else
				jCheckBoxManualOff.setSelected(false);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * OK and Apply are enabled only for an administrator, while Cancel always is. All three
	 * buttons share this dialog as listener and are dispatched in actionPerformed.
	 */
	private void jbInit() throws Exception
	{
		this.setTitle("Load Segment Control");
		jButtonOK.setMnemonic('O');
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.setEnabled(Manager2.administrator);
		jButtonOK.addActionListener(this);

		jButtonCancel.addActionListener(this);
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setMnemonic('C');

		jButtonApply.setMnemonic('A');
		jButtonApply.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonApply.setEnabled(Manager2.administrator);
		jButtonApply.addActionListener(this);

		addComponents();
	}

	//add components to outlet control dialog
	private void addComponents()
	{
		// Grid rows: the segment selector, the shutdown timer with its field and an S label, the
		// startup timer likewise, then the two manual check boxes. The buttons sit below in a
		// separate panel.
		GridBagPanel pane1 = new GridBagPanel();

		pane1.addObject(jComboBoxOutlet);
		pane1.addObjectNewRow(jCheckBoxOffDelay);
		pane1.addObject(jTextFieldOffDelay);
		pane1.addObject(new JLabel("S"));
		pane1.addObjectNewRow(jCheckBoxOnDelay);
		pane1.addObject(jTextFieldOnDelay);
		pane1.addObject(new JLabel("S"));
		pane1.addObjectNewRow(jCheckBoxManualOff);
		pane1.addObjectNewRow(jCheckBoxManualOn);
		//button panel
		JPanel pane2 = new JPanel();
		pane2.add(jButtonOK);
		pane2.add(jButtonApply);
		pane2.add(jButtonCancel);

		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new BorderLayout(5,5));
		jPanel1.add(pane1,BorderLayout.CENTER);
		jPanel1.add(pane2,BorderLayout.SOUTH);

		this.getContentPane().add(jPanel1, null);
	}

	/**
	 * Used by pack in the constructor: fixed height 225, width from getPreferredWidth.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(getPreferredWidth(),225);
	}
	protected int getPreferredWidth()
	{
		// Width is the widest of the four check boxes plus 60, never below 460; e.g. a widest box
		// of 150 gives 210, so 460 is used.
		int columnOneLen = Math.max(jCheckBoxOnDelay.getPreferredSize().width,jCheckBoxOffDelay.getPreferredSize().width);
		columnOneLen = Math.max(jCheckBoxManualOff.getPreferredSize().width,columnOneLen);
		columnOneLen = Math.max(jCheckBoxManualOn.getPreferredSize().width,columnOneLen);
		int totalLen = columnOneLen + 60;
		return Math.max(totalLen,460);
	}
	protected void processWindowEvent(WindowEvent e)
	{
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			// Closing the window disposes it the same way as Cancel, with nothing sent.
			cancel();
		}
		super.processWindowEvent(e);
	}
	void cancel()
	{
		System.gc();
		dispose();
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == jButtonCancel)
			cancel();
		else if(e.getSource() == jButtonOK)
			ok();
		else if(e.getSource() == jButtonApply)
			apply();
	}

	/**
	 * Sends first, then disposes the dialog.
	 */
	private void ok()
	{
		apply();
		cancel();
	}

	private void apply()
	{
		// The shown segment is saved first so its edits reach the arrays; a bad delay stops apply
		// before any command goes out.
		if(!saveLastSelect(lastSelect))
			return;
		//send the commands for every outlet
		for(int outlet=0;outlet<outletNumber;outlet++)
			sendCommandToOutlet(outlet);
	}

	private String getDelayString(int delay)
	{
		// -1, the value shown for an out-of-range reading, is sent as 99999.
		if(delay == -1)
			return String.valueOf(99999);	//max value
		//change an integer delay to a string
		return Strtool.right("0000"+String.valueOf(delay),5);
	}
	/**
	 * Maps a raw reading to the value shown: 0..32767 passes through, and anything else, e.g.
	 * 40000 or -5, becomes -1.
	 */
	private int getDisplayDelayValue(int realValue)
	{
		if((realValue >= 0) && (realValue <= 32767))
			return realValue;
		else
			return -1;
	}

	/**
	 * Builds each command as a UpsProt.command entry followed by the getDelayString argument, with
	 * separate entries for segment 0 and segment 1. A timer is sent only when its box is ticked
	 * and its value differs from a fresh reading of the same key, so an unchanged delay is not
	 * resent. Manual commands carry getDelayString(1) and are sent whenever flagged.
	 */
	private void sendCommandToOutlet(int outlet)
	{
		String commandString = "";
		int commandIndex = 0;
		// The comparison is in display form, so a raw out-of-range reading equals a stored -1.
		if(onDelay[outlet] != getDisplayDelayValue(mautil.magetUPSInfoInt(Manager2.osName, 1024, Manager2.selPortIndex, Manager2.selUPSIndex, outlet, Manager2.ViewBuffer)))
		{
			//if check the startup timer
			if(isSelectedonDelay[outlet] == true)
			{
				commandString = getDelayString(onDelay[outlet]);
				if(outlet == 0)
					commandIndex = 193;
				else
					commandIndex = 201;
				sendCommand(new StringBuffer().append(UpsProt.command[commandIndex]).append(commandString).toString(),commandIndex);
			}
		}
		if(offDelay[outlet] != getDisplayDelayValue(mautil.magetUPSInfoInt(Manager2.osName, 1025, Manager2.selPortIndex, Manager2.selUPSIndex, outlet, Manager2.ViewBuffer)))
		{
			//if check the shutdown timer
			if(isSelectedoffDelay[outlet] == true)
			{
				commandString = getDelayString(offDelay[outlet]);
				if(outlet == 0)
					commandIndex = 191;
				else
					commandIndex = 199;
				sendCommand(new StringBuffer().append(UpsProt.command[commandIndex]).append(commandString).toString(),commandIndex);
			}
		}
		//get string to send command 1
		commandString = getDelayString(1);
		//if check the manual shutdown
		if(manualOff[outlet] == 1)
		{
			if(outlet == 0)
				commandIndex = 189;
			else
				commandIndex = 197;
			sendCommand(new StringBuffer().append(UpsProt.command[commandIndex]).append(commandString).toString(),commandIndex);
		}
		//if check the manual startup
		if(manualOn[outlet] == 1)
		{
			if(outlet == 0)
				commandIndex = 187;
			else
				commandIndex = 195;
			sendCommand(new StringBuffer().append(UpsProt.command[commandIndex]).append(commandString).toString(),commandIndex);
		}
	}

	private void sendCommand(String commandString,int commandIndex)
	{
		//determine if sends a command to server (command buffer)
		if(Manager2.ViewBuffer != 0)
		{
			masnmputil.masetRemoteLongCommand(commandString,Manager2.selPortIndex,Manager2.selUPSIndex);
		}
		else
			mautil.sendImmediatelyCommand(commandString,commandIndex);
	}
}
