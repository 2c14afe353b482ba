/*
 * Takes one host name or IP address and adds it as a new WAN agent. The OK handler, reached by the
 * button or by Enter in the field, rejects invalid and local addresses and scans AgentManager's
 * WAN list for an agent with the same address. If none matches and the list has room, it appends a
 * RemoteAgent, updates the tree, writes the configuration and closes. Cancel or closing the window
 * disposes the dialog without changes.
 */
package manager2;

import beans.Agent;
import beans.AgentManager;
import beans.RemoteAgent;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.InetAddress;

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

public class Dialog_ManualAgent extends JDialog implements ActionListener
{
	XYLayout xYLayout1 = new XYLayout();
	JPanel jPanel1 = new JPanel();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	JPanel jPanel2 = new JPanel();
	XYLayout xYLayout2 = new XYLayout();
	TitledBorder titledBorder1;
	JLabel jLabelIP = new JLabel();
	JTextField jTextFieldIP = new JTextField();

	public Dialog_ManualAgent(Frame parent)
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

		setTitle(mautil.magetResourceMsg("Dialog_ManualAgent"));
		jButtonOK.setText(mautil.magetResourceMsg("DialogOK"));
		jButtonCancel.setText(mautil.magetResourceMsg("DialogCancel"));

		pack();
		setResizable(false);
	}

	private void jbInit() throws Exception
	{
		titledBorder1 = new TitledBorder(mautil.magetResourceMsg("Dialog_ManualGroup"));
		this.setTitle(mautil.magetResourceMsg("Dialog_ManualAgent"));
		jPanel1.setLayout(xYLayout1);
		xYLayout1.setHeight(105);
		xYLayout1.setWidth(394);
		jButtonOK.setText("OK");
		jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonOK.setMargin(new Insets(2, 2, 2, 2));
		jButtonOK.setMnemonic('O');
		jButtonOK.addActionListener(new Dialog_ManualAgent_jButtonOK_actionAdapter(this));
		// Cancel gets two listeners. This dialog's actionPerformed reacts only when OK is the
		// source, so for Cancel clicks the adapter added below does the disposing.
		jButtonCancel.addActionListener(this);
		jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
		jButtonCancel.setMnemonic('C');
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new Dialog_ManualAgent_jButtonCancel_actionAdapter(this));
		jPanel2.setLayout(xYLayout2);
		jPanel2.setBorder(titledBorder1);
		jLabelIP.setText(mautil.magetResourceMsg("Dialog_ManualIP"));

		// Enter in the field runs the same add as OK.
		jTextFieldIP.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});

		this.getContentPane().add(jPanel1, null);
		jPanel1.add(jPanel2, new XYConstraints(6, 6, 384, 65));
		jPanel2.add(jLabelIP, new XYConstraints(4, 5, 280, 24));
		jPanel2.add(jTextFieldIP, new XYConstraints(190, 5, 176, 24));
		jPanel1.add(jButtonCancel, new XYConstraints(203, 74, 75, 24));
		jPanel1.add(jButtonOK, new XYConstraints(63, 74, 75, 24));
	}

	//Overridden so the dialog is disposed when the window is closed
	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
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
		if (e.getSource() == jButtonOK)
		{
			cancel();
		}
	}

	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		cancel();
	}

	/**
	 * Each error dialog returns early and leaves this dialog open for correction, while a
	 * duplicate or a successful add closes it.
	 */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		String sIP = jTextFieldIP.getText().trim();

		// The address is resolved before validation, and the result is used only to match against
		// each agent's remote address list.
		InetAddress address = sutil.getInetAddressByName(sIP);
		Agent agent;
		String agentIP = "";
		int iRemoteAgentNo;

		if (!sutil.validHostName(sIP))
		{
			JOptionPane.showMessageDialog(
				this,
				mautil.magetResourceMsg("Warning_IPInvalid"),
				SVersionClass.getProductName(),
				JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (mautil.isLocalHostSelf(sIP))
		{
			JOptionPane.showMessageDialog(
				this,
				mautil.magetResourceMsg("Warning_IPLocal"),
				SVersionClass.getProductName(),
				JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The loop leaves i at the index of the matching agent on a duplicate, or at
		// iRemoteAgentNo when nothing matched, and the check below relies on that.
		AgentManager wanAgents = AgentManager.getWanAgents();
		iRemoteAgentNo = wanAgents.getAgentNo();
		int i;
		for (i = 0; i < iRemoteAgentNo; i++)
		{
			agent = wanAgents.getAgent(i);
			agentIP = agent.getIpAddress();
			String remoteAddresses = agent.getAllRemoteIpAddress();

			//ensure no same Agent IP is added
			if (sIP.equals(agentIP) || mautil.containInetAddress(remoteAddresses, address))
			{
				break;
			}

		}

		// Only an address with no match gets here. Counts of 0..255 add an agent, exactly 256
		// shows the limit error and keeps the dialog open, and any other count adds nothing but
		// still runs the trap and configuration steps.
		if (i == iRemoteAgentNo)
		{
			if (iRemoteAgentNo < 0 || iRemoteAgentNo >= 256)
			{
				if (iRemoteAgentNo == 256)
				{
					JOptionPane.showMessageDialog(
						this,
						mautil.magetResourceMsg("Dialog_ManualAgent_Warn_AgentNumMax"),
						SVersionClass.getProductName(),
						JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else
			{
				wanAgents.addNewAgent();

				// The new agent is read back at index iRemoteAgentNo, the count before the add, so
				// with 3 agents it is at index 3.
				RemoteAgent agent1 = wanAgents.getAgent(iRemoteAgentNo);
				agent1.setIpAddress(sIP);
				// The agent's remote address list starts as just this address followed by a comma.
				agent1.setAllRemoteIpAddress(sIP + ",");
				agent1.setHostName(sIP);
				// Marks the new agent as reachable and zeroes its lost counter.
				agent1.setRemoteAgentNetworkLost(false);
				agent1.setLostCounter(0);

				mautil.setWanAgents();

				mautil.setTreeAction(1, 2, sIP);
				mautil.maWriteCFG(Manager2.osName);
			}
			if (SNMPMgr.trapsnmp != null)
				SNMPMgr.trapsnmp.setCount(29);
			mautil.maWriteCFG(Manager2.osName);
		}

		cancel();

		return;

	}

}

/**
 * Forwards OK clicks to the dialog's OK handler, and the next adapter does the same for Cancel.
 */
class Dialog_ManualAgent_jButtonOK_actionAdapter implements ActionListener
{
	Dialog_ManualAgent adaptee;

	Dialog_ManualAgent_jButtonOK_actionAdapter(Dialog_ManualAgent adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonOK_actionPerformed(e);
	}
}

class Dialog_ManualAgent_jButtonCancel_actionAdapter implements ActionListener
{
	Dialog_ManualAgent adaptee;

	Dialog_ManualAgent_jButtonCancel_actionAdapter(Dialog_ManualAgent adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
