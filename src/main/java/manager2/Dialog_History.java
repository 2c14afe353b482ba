/*
 * Edits three history-log settings: the maximum rows for the event log, the maximum rows for the
 * data log, and the record interval in seconds. The constructor reads the three stored values
 * through mautil, clamps them and fills the fields. A scroll bar beside the interval field steps
 * that value by one, and lastScrollValue holds the last bar position so each move counts as up or
 * down. OK parses, clamps and stores the fields, writes the configuration remotely or locally, and
 * then disposes. Default refills the fields without saving, and three buttons open modal dialogs
 * for the event log, the data log and Dialog_EventSetting1.
 */
package manager2;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import manager2.extend.JScrollBarExtend;

public class Dialog_History extends JDialog implements ActionListener
{
	/**
	 * Holds the bar position seen by the last adjustment handled. The handler compares each new
	 * bar value with it to decide between a step up and a step down, and every setValue on the bar
	 * sets this field first.
	 */
	int lastScrollValue = 0;
	XYLayout xYLayout1 = new XYLayout();
	JPanel jPanel1 = new JPanel();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	JLabel jLabelEventSpace = new JLabel();
	JTextField jTextFieldEventMax = new JTextField();
	JButton jButtonEventView = new JButton();
	JLabel jLabelEventLog = new JLabel();
	JLabel jLabelEventMax = new JLabel();
	JLabel jLabelEventBytes = new JLabel();
	JLabel jLabelDataLog = new JLabel();
	JLabel jLabelDataLogSpace = new JLabel();
	JTextField jTextFieldDataMax = new JTextField();
	JLabel jLabelDataBytes = new JLabel();
	JLabel jLabelDataMax = new JLabel();
	JLabel jLabelRecordInterval = new JLabel();
	JTextField jTextFieldRecordInterval = new JTextField();
	/**
	 * Only the direction of its value changes matters, not its position. The range of -10000 to
	 * 10000 leaves room to move past any interval from 1 to 3600 in either direction.
	 */
	JScrollBar jScrollBarRecordInterval = new JScrollBarExtend();
	JLabel jLabelSecs = new JLabel();
	JButton jButtonDataView = new JButton();
	JButton jButtonDefault = new JButton();
	JButton jButtonEventSettings = new JButton();

	public Dialog_History(Frame parent)
	{
		super(parent);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// With a nonzero ViewBuffer the settings come from a remote buffer, so group 7 is fetched
		// before the reads below use that same buffer.
		if (Manager2.ViewBuffer != 0)
			masnmputil.magetRemoteGroupData(7, 0, 0);

		setTitle(mautil.magetResourceMsg("DialogHistory"));
		jButtonOK.setText(mautil.magetResourceMsg("DialogOK"));
		jButtonCancel.setText(mautil.magetResourceMsg("DialogCancel"));
		jButtonDefault.setText(mautil.magetResourceMsg("DialogDefault"));
		jLabelEventLog.setText(mautil.magetResourceMsg("DialogEventLog"));
		jLabelEventMax.setText(mautil.magetResourceMsg("DialogMaxFileLength"));
		jLabelEventBytes.setText(mautil.magetResourceMsg("DialogRows"));
		jButtonEventView.setText(mautil.magetResourceMsg("DialogEventViewLog"));
		jButtonEventSettings.setText(mautil.magetResourceMsg("DialogEventSettings"));
		jLabelDataLog.setText(mautil.magetResourceMsg("DialogDataLog"));
		jLabelDataMax.setText(mautil.magetResourceMsg("DialogMaxFileLength"));
		jLabelDataBytes.setText(mautil.magetResourceMsg("DialogRows"));
		jLabelRecordInterval.setText(mautil.magetResourceMsg("DialogRecordInterval"));
		jLabelSecs.setText(mautil.magetResourceMsg("DialogSecs"));
		jButtonDataView.setText(mautil.magetResourceMsg("DialogDataViewLog"));

		// Non-administrators can view and edit the fields but cannot save them, because OK stays
		// disabled.
		jButtonOK.setEnabled(Manager2.administrator);
		{
			// Key 304 feeds the event log field and key 303 the data log field, both clamped to
			// 20..10000 rows. For example, a stored 5 shows as 20 and a stored 50000 shows as
			// 10000.
			int tmpInt = mautil.magetDataInt(Manager2.osName, 304, -1, Manager2.ViewBuffer);
			if (tmpInt < 20)
				tmpInt = 20;
			if (tmpInt > 10000)
				tmpInt = 10000;
			String tmpString = String.valueOf(tmpInt);
			jTextFieldEventMax.setText(tmpString);
			tmpInt = mautil.magetDataInt(Manager2.osName, 303, -1, Manager2.ViewBuffer);
			if (tmpInt < 20)
				tmpInt = 20;
			if (tmpInt > 10000)
				tmpInt = 10000;
			tmpString = String.valueOf(tmpInt);
			jTextFieldDataMax.setText(tmpString);
			// Key 302 is the record interval, clamped to 1..3600 seconds.
			tmpInt = mautil.magetDataInt(Manager2.osName, 302, -1, Manager2.ViewBuffer);
			if (tmpInt < 1)
				tmpInt = 1;
			if (tmpInt > 3600)
				tmpInt = 3600;
			tmpString = String.valueOf(tmpInt);
			jTextFieldRecordInterval.setText(tmpString);
			// lastScrollValue must match the scroll bar value before setValue fires the adjustment
			// handler, or that handler would step the interval by one.
			lastScrollValue = tmpInt;
			jScrollBarRecordInterval.setValue(tmpInt);
		}
		pack();
		setResizable(false);
	}

	/**
	 * Builds the widgets and places each one at fixed pixel coordinates with XYLayout. The
	 * constructor later replaces the English texts and placeholder numbers set here with resource
	 * strings and stored values.
	 */
	private void jbInit() throws Exception
	{
		this.setTitle("Confirmation");
		jPanel1.setLayout(xYLayout1);
		xYLayout1.setHeight(240);
		xYLayout1.setWidth(353);
		jButtonOK.setText("OK");
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.setNextFocusableComponent(jButtonCancel);
		jButtonOK.setMargin(new Insets(2, 2, 2, 2));
		jButtonOK.setMnemonic('O');
		jButtonOK.addActionListener(new Dialog_History_jButtonOK_actionAdapter(this));
		jButtonCancel.setText("Cancel");
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setNextFocusableComponent(jButtonDefault);
		jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
		jButtonCancel.setMnemonic('C');
		jButtonCancel.addActionListener(new Dialog_History_jButtonCancel_actionAdapter(this));
		jLabelEventSpace.setBorder(BorderFactory.createEtchedBorder());
		jTextFieldEventMax.setText("9999999");
		jButtonEventView.setText("View Log");
		jButtonEventView.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEventView_actionPerformed(e);
			}
		});
		jButtonEventView.setMnemonic('V');
		jButtonEventView.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonEventView.setMargin(new Insets(2, 2, 2, 2));
		jLabelEventLog.setText("Event Log");
		jLabelEventMax.setText("Max File Length:");
		jLabelDataLog.setText("Data Log");
		jLabelDataLogSpace.setBorder(BorderFactory.createEtchedBorder());
		jTextFieldDataMax.setText("9999999");
		jLabelDataMax.setText("Max File Length:");
		jLabelRecordInterval.setText("Record Interval:");
		jTextFieldRecordInterval.setText("9999");
		jTextFieldRecordInterval.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jTextFieldRecordInterval_actionPerformed(e);
			}
		});
		jLabelSecs.setText("sec(s)");
		jButtonDataView.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonDataView.setMargin(new Insets(2, 2, 2, 2));
		jButtonDataView.setMnemonic('E');
		jButtonDataView.setText("View Log");
		jButtonDataView.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDataView_actionPerformed(e);
			}
		});
		jButtonDefault.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonDefault.setMargin(new Insets(2, 2, 2, 2));
		jButtonDefault.setMnemonic('D');
		jButtonDefault.setText("Default");
		jButtonDefault.addActionListener(new Dialog_History_jButtonDefault_actionAdapter(this));
		jButtonEventSettings.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonEventSettings.setMargin(new Insets(2, 2, 2, 2));
		jButtonEventSettings.setMnemonic('S');
		jButtonEventSettings.setText("Settings");
		jButtonEventSettings.addActionListener(new Dialog_History_jButtonEventSettings_actionAdapter(this));
		// Arrow clicks matter only by whether they raise or lower the bar value relative to
		// lastScrollValue, which the adjustment handler turns into a step of one on the interval.
		jScrollBarRecordInterval.setUnitIncrement(-1);
		jScrollBarRecordInterval.setMaximum(10000);
		jScrollBarRecordInterval.setMinimum(-10000);
		jScrollBarRecordInterval.addAdjustmentListener(new AdjustmentListener()
		{
			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				jScrollBarRecordInterval_adjustmentValueChanged(e);
			}
		});
		this.getContentPane().add(jPanel1, null);
		// Each XYConstraints gives x, y, width and height in pixels. The two etched-border labels,
		// jLabelEventSpace and jLabelDataLogSpace, serve only as frames around the event group and
		// the data group.
		jPanel1.add(jButtonCancel, new XYConstraints(246, 210, 75, 24));
		jPanel1.add(jButtonOK, new XYConstraints(151, 210, 75, 24));
		jPanel1.add(jTextFieldRecordInterval, new XYConstraints(186, 135, 45, 22));
		jPanel1.add(jLabelRecordInterval, new XYConstraints(14, 134, 182, 22));
		jPanel1.add(jLabelEventLog, new XYConstraints(8, 4, 240, 22));
		jPanel1.add(jLabelEventMax, new XYConstraints(14, 30, 182, 22));
		jPanel1.add(jTextFieldEventMax, new XYConstraints(186, 30, 55, 22));
		jPanel1.add(jLabelEventBytes, new XYConstraints(245, 30, 90, 22));
		jPanel1.add(jLabelDataLog, new XYConstraints(8, 88, 240, 22));
		jPanel1.add(jLabelDataMax, new XYConstraints(14, 114, 182, 22));
		jPanel1.add(jTextFieldDataMax, new XYConstraints(186, 114, 55, 22));
		jPanel1.add(jLabelDataBytes, new XYConstraints(245, 114, 90, 22));
		jPanel1.add(jLabelSecs, new XYConstraints(245, 134, 96, 22));
		jPanel1.add(jScrollBarRecordInterval, new XYConstraints(229, 134, 12, 24));
		jPanel1.add(jButtonEventView, new XYConstraints(16, 57, 150, 24));
		jPanel1.add(jButtonEventSettings, new XYConstraints(176, 57, 115, 24));
		jPanel1.add(jLabelEventSpace, new XYConstraints(7, 24, 334, 64));
		jPanel1.add(jButtonDefault, new XYConstraints(32, 210, 100, 24));
		jPanel1.add(jButtonDataView, new XYConstraints(16, 160, 150, 24));
		jPanel1.add(jLabelDataLogSpace, new XYConstraints(8, 108, 334, 84));
	}

	//Overridden so the dialog is disposed when the window is closed
	protected void processWindowEvent(WindowEvent e)
	{
		// Closing the window goes through cancel, so nothing is saved, and super still handles the
		// event afterward.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			cancel();
		}
		super.processWindowEvent(e);
	}

	/**
	 * Discards the dialog, and any edits in the fields are lost.
	 */
	void cancel()
	{
		System.gc();
		dispose();
	}

	/**
	 * Acts only when the source is the Cancel button and ignores every other source.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == jButtonCancel)
		{
			cancel();
		}
	}

	/**
	 * Runs on Enter in the interval field and corrects the text in place. A non-number becomes 0
	 * and is then raised to 1, and anything above 3600 becomes 3600, so typing 5000 shows 3600. It
	 * neither moves the scroll bar nor touches lastScrollValue.
	 */
	void jTextFieldRecordInterval_actionPerformed(ActionEvent e)
	{
		int interval;
		try
		{
			interval = Integer.parseInt(jTextFieldRecordInterval.getText());
		} catch (NumberFormatException nfe)
		{
			interval = 0;
			jTextFieldRecordInterval.setText(String.valueOf(interval));
		}
		if (interval > 3600)
		{
			interval = 3600;
			jTextFieldRecordInterval.setText(String.valueOf(interval));
		} else
			if (interval < 1)
			{
				interval = 1;
				jTextFieldRecordInterval.setText(String.valueOf(interval));
			}
	}

	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		cancel();
	}

	/**
	 * Saves the three fields in turn. Each one is parsed with a fallback and clamped like the
	 * constructor's reads: event rows fall back to 600, data rows to 10000 and the interval to 60,
	 * the same values Default puts in. For example, an event field of "abc" stores 600 and "7"
	 * stores 20.
	 */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		String tmpString;
		int tmpInt;
		tmpString = jTextFieldEventMax.getText();
		try
		{
			tmpInt = Integer.parseInt(tmpString);
		} catch (NumberFormatException nfe)
		{
			tmpInt = 600;
		}
		if (tmpInt < 20)
			tmpInt = 20;
		if (tmpInt > 10000)
			tmpInt = 10000;
		mautil.masetData(Manager2.osName, 304, tmpInt, "", -1, Manager2.ViewBuffer);

		tmpString = jTextFieldDataMax.getText();
		try
		{
			tmpInt = Integer.parseInt(tmpString);
		} catch (NumberFormatException nfe)
		{
			tmpInt = 10000;
		}
		if (tmpInt < 20)
			tmpInt = 20;
		if (tmpInt > 10000)
			tmpInt = 10000;
		mautil.masetData(Manager2.osName, 303, tmpInt, "", -1, Manager2.ViewBuffer);

		tmpString = jTextFieldRecordInterval.getText();
		try
		{
			tmpInt = Integer.parseInt(tmpString);
		} catch (NumberFormatException nfe)
		{
			tmpInt = 60;
		}
		if (tmpInt < 1)
			tmpInt = 1;
		if (tmpInt > 3600)
			tmpInt = 3600;
		mautil.masetData(Manager2.osName, 302, tmpInt, "", -1, Manager2.ViewBuffer);

		{
			// The values went into the buffer that ViewBuffer selects, so the matching write
			// follows. For a remote buffer, group 7 is sent back and the remote configuration is
			// written; otherwise the local configuration for osName is written.
			if (Manager2.ViewBuffer != 0)
			{
				masnmputil.masetRemoteGroupData(7, -1);
				masnmputil.masetsusWriteCFG();
			} else
				mautil.maWriteCFG(Manager2.osName);
		}

		// The dialog closes only after all three values are stored and written.
		cancel();
	}

	/**
	 * Only refills the fields, and nothing is stored until OK is pressed.
	 */
	void jButtonDefault_actionPerformed(ActionEvent e)
	{
		int tmpInt;
		String tmpString;
		tmpInt = 600;
		tmpString = String.valueOf(tmpInt);
		jTextFieldEventMax.setText(tmpString);
		tmpInt = 10000;
		tmpString = String.valueOf(tmpInt);
		jTextFieldDataMax.setText(tmpString);
		tmpInt = 60;
		tmpString = String.valueOf(tmpInt);
		jTextFieldRecordInterval.setText(tmpString);
		// lastScrollValue is set before setValue so the resulting adjustment event sees no change
		// and leaves 60 as is.
		lastScrollValue = tmpInt;
		jScrollBarRecordInterval.setValue(tmpInt);

	}

	/**
	 * Centers the event log viewer over this dialog and shows it modally, so this call returns
	 * only after the viewer closes.
	 */
	void jButtonEventView_actionPerformed(ActionEvent e)
	{
		Dialog_EventLog dlg = new Dialog_EventLog(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.show();
	}

	/**
	 * Ignores how far the bar moved and steps the interval by exactly one in the direction of the
	 * move, keeping it within 1..3600. For example, text 60 with lastScrollValue 60 and a bar
	 * value of 75 gives 61, after which both the bar and lastScrollValue become 61. A non-numeric
	 * field counts as 60 before the step, and with no move the parsed value is simply written
	 * back.
	 */
	void jScrollBarRecordInterval_adjustmentValueChanged(AdjustmentEvent e)
	{
		int interval;
		try
		{
			interval = Integer.parseInt(jTextFieldRecordInterval.getText());
		} catch (NumberFormatException nfe)
		{
			interval = 60;
		}
		int barValue = jScrollBarRecordInterval.getValue();
		if (barValue > lastScrollValue)
		{
			interval++;
			if (interval > 3600)
				interval = 3600;
		} else
			if (barValue < lastScrollValue)
			{
				interval--;
				if (interval < 1)
					interval = 1;
			}
		jTextFieldRecordInterval.setText(String.valueOf(interval));
		// Updating lastScrollValue before setValue makes the event raised by setValue compare
		// equal, so it does not step again.
		lastScrollValue = interval;
		jScrollBarRecordInterval.setValue(interval);
	}

	/**
	 * Uses the same centering and modal display as the event log viewer.
	 */
	void jButtonEventSettings_actionPerformed(ActionEvent e)
	{
		Dialog_EventSetting1 dlg = new Dialog_EventSetting1(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.show();
	}

	/**
	 * Centers like the other viewers but pins the left edge at 0 when the result would be
	 * negative. For example, with this dialog at x 100 and width 353 and a viewer width of 600,
	 * (353-600)/2 truncates to -123, plus 100 gives -23, so x becomes 0. Only x is clamped.
	 */
	void jButtonDataView_actionPerformed(ActionEvent e)
	{
		Dialog_DataLog dlg = new Dialog_DataLog(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		int x = (frmSize.width - dlgSize.width) / 2 + loc.x;
		if (x < 0)
			x = 0;
		dlg.setLocation(x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.show();
	}
}

/**
 * Forwards OK clicks to jButtonOK_actionPerformed, and the adapters below forward Cancel, Default
 * and Settings clicks in the same way.
 */
class Dialog_History_jButtonOK_actionAdapter implements ActionListener
{
	Dialog_History adaptee;

	Dialog_History_jButtonOK_actionAdapter(Dialog_History adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonOK_actionPerformed(e);
	}
}

class Dialog_History_jButtonCancel_actionAdapter implements ActionListener
{
	Dialog_History adaptee;

	Dialog_History_jButtonCancel_actionAdapter(Dialog_History adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonCancel_actionPerformed(e);
	}
}

class Dialog_History_jButtonDefault_actionAdapter implements ActionListener
{
	Dialog_History adaptee;

	Dialog_History_jButtonDefault_actionAdapter(Dialog_History adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonDefault_actionPerformed(e);
	}
}

class Dialog_History_jButtonEventSettings_actionAdapter implements ActionListener
{
	Dialog_History adaptee;

	Dialog_History_jButtonEventSettings_actionAdapter(Dialog_History adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonEventSettings_actionPerformed(e);
	}
}
