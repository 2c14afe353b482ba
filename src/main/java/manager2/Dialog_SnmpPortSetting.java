/*
 * Lets the user change the local port on which SNMP traps are received. The constructor shows the
 * current port from RmiTool in a numeric field. OK, the Enter key and the OK adapter lead to
 * jButtonOK_actionPerformed, while Cancel, Escape and the close box lead to cancel(), which
 * disposes the dialog. A changed port must pass both LocalPortConfig checks before it is stored in
 * RmiTool and the server is asked to reopen SNMP.
 */
package manager2;

import gui.tool.SButton;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import manager2.gui.common.GridBagPanel;

import monitor1.snmpm.RmiTool;

import santak.snmpm.gui.GuiTool;
import santak.snmpm.gui.NumericField;
import santak.tool.Tool;

import sclass.LocalPortConfig;

public class Dialog_SnmpPortSetting extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
    JButton jButtonOK = new SButton();
    JButton jButtonCancel = new SButton();
    JLabel jLabelPort = new JLabel();
    JTextField jTextFieldPort = new NumericField(5);

    public Dialog_SnmpPortSetting(Frame parentFrame) {
        super(parentFrame);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces the placeholder title set in jbInit, so that text never shows once the dialog
        // is constructed.
        setTitle(mautil.magetResourceMsg("snmp_port_setting"));
        new Helper().enableHelpKey(this.getRootPane(), "SnmpPortSetting_htm");
        this.jButtonOK.setText(mautil.setMenuMnemonic(mautil.tool.getResourceMsg("DialogOK"), 'O'));
        this.jButtonCancel.setText(mautil.setMenuMnemonic(mautil.tool.getResourceMsg("DialogCancel"), 'C'));
        this.jLabelPort.setText(mautil.magetResourceMsg("port") + "  ");
        // The field starts with the port currently in use, which jButtonOK_actionPerformed
        // compares against to detect a change.
        jTextFieldPort.setText(RmiTool.getSnmpTrapPort()+"");
        pack();
        setResizable(false);
    }

    private void jbInit() {
        this.setTitle("Add Device");
        jButtonOK.setText("OK");
        jButtonOK.setMnemonic('O');
        jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonOK.addActionListener(new Dialog_SnmpPortSetting_jButtonOK_actionAdapter(this));
        // Cancel is registered both with this dialog and with the adapter below; only the adapter
        // closes the dialog for Cancel clicks.
        jButtonCancel.addActionListener(this);
        jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
        jButtonCancel.setMnemonic('C');
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new Dialog_SnmpPortSetting_jButtonCancel_actionAdapter(this));
        
        addComponents();
    }

    private void addComponents() {
        GridBagPanel pane1 = new GridBagPanel();
        pane1.addObject(jLabelPort);
        pane1.addObject(jTextFieldPort);
        
        JPanel pane2 = new JPanel();
        pane2.add(jButtonOK);
        pane2.add(jButtonCancel);
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new BorderLayout(5, 5));
        jPanel1.add(pane1, BorderLayout.CENTER);
        jPanel1.add(pane2, BorderLayout.SOUTH);
        getContentPane().add(jPanel1, null);
        // Binds Enter to the OK logic and Escape to cancel() on the content pane through GuiTool,
        // using the AbstractAction wrappers at the end of the class.
        GuiTool.addEnterAction((JPanel)this.getContentPane(), new OKAction(this));
        GuiTool.addEscapeAction((JPanel)this.getContentPane(), new CancelAction(this));
    }

    /**
     * Fixed 300x140 size, which pack() in the constructor uses instead of a size computed from the
     * layout.
     */
    public Dimension getPreferredSize() {
        return new Dimension(300, 140);
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // Routing the close box through cancel() makes closing the window behave like pressing
        // Cancel.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);
    }

    //Close the dialog
    void cancel() {
        System.gc();
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jButtonOK) {
            this.cancel();
        }
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        this.cancel();
    }

    void jButtonOK_actionPerformed(ActionEvent e) {
    	// An empty or non-numeric entry leaves port at 0; e.g. "abc" yields 0, which then goes
    	// through the checks below unless the current trap port is also 0.
    	String strPort = this.jTextFieldPort.getText();
    	int port = 0;
    	if(strPort != null){
    		try{
    			port = Integer.parseInt(strPort);
    		}catch(Exception ex){}
    	}
    	
    	// An unchanged port skips every check and just closes the dialog.
    	if(port != RmiTool.getSnmpTrapPort()){
    		if(!LocalPortConfig.validLocalPort(port)){
    			Tool.showWarningMessage(this, 
    					mautil.magetResourceMsg("invalid_port"),
    					mautil.magetResourceMsg("snmp_port_setting"));
    			// Returning here leaves the dialog open so the user can correct the value.
    			return;
    		}
    		if(!LocalPortConfig.testLocalPort(port)){
    			String description = mautil.magetResourceMsg("snmp_port_bind_fail")+
    			mautil.magetResourceMsg("snmp_port_another");
    			Tool.showWarningMessage(this, 
    					description, 
    					mautil.magetResourceMsg("snmp_port_setting"));
    			return;
    		}
    		// The new port is stored before the server is told to reopen SNMP; a failure of that
    		// call is ignored and the dialog still closes.
    		RmiTool.setSnmpTrapPort(port);
    		try{
    			Manager2.myServerObject.setReopenSnmp(true);
    		}catch(Exception ex){
    		}
    	}
        this.cancel();
    }

    /**
     * Inner adapter that forwards OK clicks to the dialog's OK handler.
     */
    class Dialog_SnmpPortSetting_jButtonOK_actionAdapter implements ActionListener {
        Dialog_SnmpPortSetting adaptee;

        Dialog_SnmpPortSetting_jButtonOK_actionAdapter(Dialog_SnmpPortSetting adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jButtonOK_actionPerformed(e);
        }
    }

    /**
     * Inner adapter that forwards Cancel clicks to the dialog's Cancel handler.
     */
    class Dialog_SnmpPortSetting_jButtonCancel_actionAdapter implements ActionListener {
        Dialog_SnmpPortSetting adaptee;

        Dialog_SnmpPortSetting_jButtonCancel_actionAdapter(Dialog_SnmpPortSetting adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jButtonCancel_actionPerformed(e);
        }
    }

    /**
     * Enter-key action, running the same checks and save as the OK button.
     */
    private static class OKAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final Dialog_SnmpPortSetting d;

        private OKAction(Dialog_SnmpPortSetting d) {
            this.d = d;
        }

        public void actionPerformed(ActionEvent e) {
        	d.jButtonOK_actionPerformed(e);
        }
    }

    /**
     * Escape-key action, closing the dialog without saving.
     */
    private static class CancelAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final Dialog_SnmpPortSetting d;

        private CancelAction(Dialog_SnmpPortSetting d) {
            this.d = d;
        }

        public void actionPerformed(ActionEvent e) {
        	d.cancel();
        }
    }
}
