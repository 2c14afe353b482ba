/*
 * Shows one check box per event id and saves which events pop up a warning. Each box starts
 * selected when the store value of the dialog's key, at the event id's index in buffer 0, is not
 * zero. OK writes 1 or 0 for every box, writes the configuration once and closes. Cancel and
 * closing the window close without saving. The public constructor uses key 4201 and EVENTS, while
 * a subclass passes its own key and event list and sets its own texts.
 */
package manager2;

import gui.tool.SButton;
import gui.tool.SCheckBox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Window;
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
 * Which UPS events pop up a warning on this host: key 4201 of buffer 0, indexed by the event id,
 * 0 = only logged, anything else (unset too) = pop up (util.cclwriteLastEvent then writes the event
 * text into key 154). Saved in UPSPILOT.CFG. Only the administrator can change it.
 * Dialog_SNMPEventSetting is the same dialog for the SNMP card events (key 4200).
 */
public class Dialog_EventSetting1 extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	// the warning events of sclass.SortEpID
	static final int[] EVENTS = { 1, 3, 4, 5, 7, 16, 23, 25, 45 };

	JButton jButtonOK = new SButton();
	JButton jButtonCancel = new SButton();
	JLabel jLabelTitle = new JLabel();
	JCheckBox[] jCheckBoxEvent;
	/**
	 * Store key that is read for every box at construction and written for every box on OK.
	 */
	int key;
	/**
	 * Event ids in box order: jCheckBoxEvent[i] always stands for events[i], in both the read and
	 * the write.
	 */
	int[] events;

	/**
	 * Sets the title and label text after the shared constructor has laid out the panel, then
	 * packs so the size fits those texts.
	 */
	public Dialog_EventSetting1(Dialog parent)
	{
		this(parent, 4201, EVENTS);
		setTitle(mautil.magetResourceMsg("DialogEventSettings"));
		jLabelTitle.setText(mautil.magetResourceMsg("DialogEventSetting_Popup"));
		pack();
	}

	/**
	 * Sets neither a title nor the label text and does not pack, so a caller must do all three
	 * afterwards, as Dialog_SNMPEventSetting does.
	 */
	Dialog_EventSetting1(Window parent, int key, int[] events)
	{
		super(parent);
		this.key = key;
		this.events = events;
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// The array is filled before jbInit, because jbInit adds every box to the panel.
		jCheckBoxEvent = new JCheckBox[events.length];
		for (int i = 0; i < events.length; i++)
		{
			jCheckBoxEvent[i] = new SCheckBox(mautil.magetResourceMsg("EVENT_" + events[i]));
			// The value at index events[i] of buffer 0 (last argument 0): for example a stored 0
			// for event 16 leaves the event 16 box cleared.
			jCheckBoxEvent[i].setSelected(mautil.magetDataInt(Manager2.osName, key, events[i], 0) != 0);
		}
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		jButtonOK.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogOK"), 'O'));
		jButtonCancel.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogCancel"), 'C'));
		// Only OK is gated; Cancel stays enabled, so anyone can view the settings.
		jButtonOK.setEnabled(Manager2.administrator);
		setResizable(false);
	}

	private void jbInit() throws Exception
	{
		jButtonOK.setMnemonic('O');
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.setMargin(new Insets(2, 2, 2, 2));
		jButtonOK.addActionListener(new Dialog_EventSetting1_jButtonOK_actionAdapter(this));
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
		jButtonCancel.setMnemonic('C');
		jButtonCancel.addActionListener(this);

		GridBagPanel jPanelDetail = new GridBagPanel();
		jPanelDetail.addObject(jLabelTitle);
		for (int i = 0; i < events.length; i++)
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
		// Closing the window takes the Cancel path, so nothing is saved.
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

	/**
	 * Writes every event, not just the changed ones: a cleared box for event 16 becomes
	 * masetData(osName, key, 0, "", 16, 0). The configuration is written once, after all values
	 * are set.
	 */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < events.length; i++)
			mautil.masetData(Manager2.osName, key, jCheckBoxEvent[i].isSelected() ? 1 : 0, "", events[i], 0);
		mautil.maWriteCFG(Manager2.osName);
		cancel();
	}
}

class Dialog_EventSetting1_jButtonOK_actionAdapter implements ActionListener
{
	Dialog_EventSetting1 adaptee;

	Dialog_EventSetting1_jButtonOK_actionAdapter(Dialog_EventSetting1 adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonOK_actionPerformed(e);
	}
}
