package manager2;

import gui.tool.SButton;
import gui.tool.SCheckBox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import manager2.gui.common.GridBagPanel;

/**
 * Which SNMP card events pop up a warning: key 4200 of buffer 0, indexed by the event id,
 * 1 = pop up (the SNMP poller then writes the event text into key 154), anything else = only
 * logged. Saved in UPSPILOT.CFG. Only the administrator can change it.
 */
public class Dialog_SNMPEventSetting extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	// the warning events: AC fail, battery low, UPS fail, overload, on bypass, comm lost, battery test failed
	static final int[] EVENTS = { 16, 1, 3, 4, 7, 5, 45 };

	JButton jButtonOK = new SButton();
	JButton jButtonCancel = new SButton();
	JLabel jLabelTitle = new JLabel();
	JCheckBox[] jCheckBoxEvent = new JCheckBox[EVENTS.length];

	public Dialog_SNMPEventSetting(Frame parent)
	{
		super(parent);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		for (int i = 0; i < EVENTS.length; i++)
		{
			jCheckBoxEvent[i] = new SCheckBox(mautil.magetResourceMsg("EVENT_" + EVENTS[i]));
			jCheckBoxEvent[i].setSelected(mautil.magetDataInt(Manager2.osName, 4200, EVENTS[i], 0) == 1);
		}
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		setTitle(mautil.magetResourceMsg("Menu_SNMPEventSetting"));
		new Helper().enableHelpKey(this.getRootPane(), "Snmpeventsetting_htm");
		jLabelTitle.setText(mautil.magetResourceMsg("SNMP_EventPopup"));
		jButtonOK.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogOK"), 'O'));
		jButtonCancel.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogCancel"), 'C'));
		jButtonOK.setEnabled(Manager2.administrator);
		pack();
		setResizable(false);
	}

	private void jbInit()
	{
		jButtonOK.setMnemonic('O');
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.addActionListener(new Dialog_SNMPEventSetting_jButtonOK_actionAdapter(this));
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
		jButtonCancel.setMnemonic('C');
		jButtonCancel.addActionListener(this);

		GridBagPanel jPanelDetail = new GridBagPanel();
		jPanelDetail.addObject(jLabelTitle);
		for (int i = 0; i < EVENTS.length; i++)
			jPanelDetail.addObjectNewRow(jCheckBoxEvent[i]);
		JPanel jPanelButton = new JPanel();
		jPanelButton.add(jButtonOK, null);
		jPanelButton.add(jButtonCancel, null);
		JPanel jPanelMain = new JPanel();
		jPanelMain.setLayout(new BorderLayout(5, 5));
		jPanelMain.add(jPanelDetail, BorderLayout.CENTER);
		jPanelMain.add(jPanelButton, BorderLayout.SOUTH);
		this.getContentPane().add(jPanelMain, null);
	}

	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			cancel();
		super.processWindowEvent(e);
	}

	void cancel()
	{
		dispose();
	}

	/** Cancel */
	public void actionPerformed(ActionEvent e)
	{
		cancel();
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < EVENTS.length; i++)
			mautil.masetData(Manager2.osName, 4200, jCheckBoxEvent[i].isSelected() ? 1 : 0, "", EVENTS[i], 0);
		mautil.maWriteCFG(Manager2.osName);
		cancel();
	}

	class Dialog_SNMPEventSetting_jButtonOK_actionAdapter implements ActionListener
	{
		Dialog_SNMPEventSetting adaptee;

		Dialog_SNMPEventSetting_jButtonOK_actionAdapter(Dialog_SNMPEventSetting adaptee)
		{
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e)
		{
			adaptee.jButtonOK_actionPerformed(e);
		}
	}
}
