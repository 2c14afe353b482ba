/*
 * Control has two paths. The OK button (through its adapter) and Enter in the address field both
 * reach jButtonOK_actionPerformed, which checks the trimmed text and then disposes. The Cancel
 * button and closing the window both reach cancel(), which disposes without writing anything. The
 * only value shared with the caller is the static Dialog_Settings.AllowagentIP.
 */
package manager2;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import sclass.SVersionClass;

import upsshare.sutil;

/**
 * Asks for one agent (IP address or host name) allowed to shut this system down. OK hands a
 * valid entry back in Dialog_Settings.AllowagentIP; an invalid one is refused with a message and
 * the dialog stays open. Cancel leaves AllowagentIP as the caller set it ("").
 */
public class Dialog_AddAgentIP extends JDialog {
	XYLayout xYLayout1 = new XYLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	XYLayout xYLayout2 = new XYLayout();
	TitledBorder titledBorder1;
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	JLabel jLabelIP = new JLabel();
	JTextField jTextFieldIP = new JTextField();

	// mode 1: an agent allowed to shut this system down (Dialog_Settings, the only caller)
	public Dialog_AddAgentIP(Dialog owner, int mode) {
		super(owner);
		// With the window-event mask enabled, processWindowEvent receives WINDOW_CLOSING even
		// though no window listener is added.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// pack runs after jbInit so the size comes from the finished XYLayout panels.
		pack();
		setResizable(false);
	}

	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(mautil.magetResourceMsg("Dialog_ManualGroup"));
		setTitle(mautil.magetResourceMsg("Dialog_ManualAgent"));
		jPanel1.setLayout(xYLayout1);
		xYLayout1.setHeight(105);
		xYLayout1.setWidth(394);
		jButtonOK.setText(mautil.magetResourceMsg("DialogOK"));
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.setMargin(new Insets(2, 2, 2, 2));
		jButtonOK.setMnemonic('O');
		jButtonOK.addActionListener(new Dialog_AddAgentIP_jButtonOK_actionAdapter(this));
		jButtonCancel.setText(mautil.magetResourceMsg("DialogCancel"));
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
		jButtonCancel.setMnemonic('C');
		jButtonCancel.addActionListener(new Dialog_AddAgentIP_jButtonCancel_actionAdapter(this));
		jPanel2.setLayout(xYLayout2);
		jPanel2.setBorder(titledBorder1);
		jLabelIP.setText(mautil.magetResourceMsg("Dialog_ManualIP"));

		// Enter in the address field works as OK
		jTextFieldIP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});

		getContentPane().add(jPanel1, null);
		// XYConstraints are x, y, width and height in pixels. The group box spans y 6 to 71, so
		// the buttons at y 74 (24 high, ending at 98) fit inside the 105-pixel panel.
		jPanel1.add(jPanel2, new XYConstraints(6, 6, 384, 65));
		jPanel2.add(jLabelIP, new XYConstraints(4, 5, 180, 24));
		jPanel2.add(jTextFieldIP, new XYConstraints(190, 5, 176, 24));
		jPanel1.add(jButtonOK, new XYConstraints(63, 74, 75, 24));
		jPanel1.add(jButtonCancel, new XYConstraints(203, 74, 75, 24));
	}

	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// cancel() runs first; super then completes the default closing handling.
			cancel();
		}
		super.processWindowEvent(e);
	}

	void cancel() {
		dispose();
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		cancel();
	}

	void jButtonOK_actionPerformed(ActionEvent e) {
		// Surrounding spaces are dropped, so " host1 " is checked and stored as "host1".
		String sIP = jTextFieldIP.getText().trim();
		if (!sutil.validHostName(sIP)) {
			JOptionPane.showMessageDialog(this, mautil.magetResourceMsg("Warning_IPInvalid"),
					SVersionClass.getProductName(), JOptionPane.ERROR_MESSAGE);
			// Returning here keeps the dialog open with the typed text, and AllowagentIP is
			// unchanged.
			return;
		}
		// The value is written before dispose, so it is in place once the dialog has closed.
		Dialog_Settings.AllowagentIP = sIP;
		cancel();
	}
}

/**
 * Forwards OK button clicks to the dialog's handler.
 */
class Dialog_AddAgentIP_jButtonOK_actionAdapter implements ActionListener {
	Dialog_AddAgentIP adaptee;

	Dialog_AddAgentIP_jButtonOK_actionAdapter(Dialog_AddAgentIP adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}

/**
 * Forwards Cancel button clicks, which end in dispose.
 */
class Dialog_AddAgentIP_jButtonCancel_actionAdapter implements ActionListener {
	Dialog_AddAgentIP adaptee;

	Dialog_AddAgentIP_jButtonCancel_actionAdapter(Dialog_AddAgentIP adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
