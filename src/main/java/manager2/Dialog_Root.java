/*
 * Asks for a password and switches the application into or out of administrator mode. The
 * constructor builds the layout in jbInit and then replaces the placeholder texts with localized
 * resource strings. OK, Enter in the password field, Cancel and the window close box all end in
 * cancel(), which disposes the dialog. apply_ok compares the typed text with a stored password
 * read through mautil, writes the outcome into the shared static Manager2.administrator flag and
 * then refreshes the main window title.
 */
package manager2;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.Frame;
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
import javax.swing.JPasswordField;

import sclass.SSettingsClass;
import sclass.SVersionClass;

@SuppressWarnings("serial")
public class Dialog_Root extends JDialog implements ActionListener {
    XYLayout xYLayout1 = new XYLayout();
    JPanel jPanel1 = new JPanel();
    JButton jButtonOK = new JButton();
    JLabel jLabel1 = new JLabel();
    JButton jButtonCancel = new JButton();
    JPasswordField jPasswordField1 = new JPasswordField();

    public Dialog_Root(Frame parentFrame) {
        super(parentFrame);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after jbInit so the localized strings overwrite the English defaults set there;
        // pack then sizes the window to the final texts.
        this.setTitle(mautil.magetResourceMsg("Dialog_Root"));
        this.jButtonOK.setText(mautil.magetResourceMsg("DialogOK"));
        this.jButtonCancel.setText(mautil.magetResourceMsg("DialogCancel"));
        this.jLabel1.setText(mautil.magetResourceMsg("Dialog_RootPassword"));
        pack();
        setResizable(false);
    }

    private void jbInit() throws Exception {
        this.setTitle("Confirmation");
        this.jPanel1.setLayout(xYLayout1);
        xYLayout1.setHeight(86);
        xYLayout1.setWidth(231);
        jButtonOK.setText("OK");
        jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonOK.setMargin(new Insets(2, 2, 2, 2));
        jButtonOK.setMnemonic('O');
        jButtonOK.addActionListener(new Dialog_Root_jButtonOK_actionAdapter(this));
        jLabel1.setText("Password:");
        // Cancel gets this dialog as a listener as well as the adapter added below;
        // actionPerformed only reacts to the OK button, so closing on Cancel comes from the
        // adapter.
        jButtonCancel.addActionListener(this);
        jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
        jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
        jButtonCancel.setMnemonic('C');
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new Dialog_Root_jButtonCancel_actionAdapter(this));
        // Pressing Enter in the password field applies the password exactly like the OK button.
        jPasswordField1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jPasswordField1_actionPerformed(e);
            }
        });
        getContentPane().add(jPanel1, null);
        jPanel1.add(jPasswordField1, new XYConstraints(98, 16, 120, -1));
        jPanel1.add(jButtonCancel, new XYConstraints(122, 54, 75, 24));
        jPanel1.add(jLabel1, new XYConstraints(11, 16, 84, 24));
        jPanel1.add(jButtonOK, new XYConstraints(32, 54, 75, 24));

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
        // Requests a garbage collection before releasing the window's resources.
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
        apply_ok();
    }

    void jPasswordField1_actionPerformed(ActionEvent e) {
        apply_ok();
    }

    void apply_ok() {
    	String inputPassword = jPasswordField1.getText();
        String pw;
        // The stored password comes from the current view buffer, except that buffers 0 and 3 both
        // read buffer 0; e.g. ViewBuffer 2 reads buffer 2, while ViewBuffer 3 reads buffer 0.
        if (Manager2.ViewBuffer != 0 && Manager2.ViewBuffer != 3){
            pw = mautil.magetDataString(Manager2.osName, 1304,
                    -1, Manager2.ViewBuffer);
        }
        else {
            pw = mautil.magetDataString(Manager2.osName, 1304,
                    -1, 0);
        }
        // Null on either side counts as empty, so when no password is stored an empty entry grants
        // administrator rights.
        if (inputPassword == null)
            inputPassword = "";
        if (pw == null)
            pw = "";
        if (pw.equals(inputPassword) ) {
            Manager2.administrator = true;
        }else {
            // A wrong entry also revokes administrator rights granted earlier, not only refuses
            // new ones.
            Manager2.administrator = false;
            String str = mautil.magetResourceMsg("DialogRoot_ErrorPassword") + "\n";
            // The extra password hint is appended only when a non-empty default password is
            // configured.
            if (!"".equals(SSettingsClass.getDefaultPassword())) {
                str = str + mautil.magetResourceMsg("PasswordDescription");
            }
            JOptionPane.showMessageDialog(this, str, SVersionClass.
                                          getProductName(), JOptionPane.ERROR_MESSAGE);
        }
        // The title is refreshed and the dialog closed whether or not the password matched.
        mautil.maSetTitle(Manager2.ViewBufferName);
        cancel();

    }
}

/**
 * Forwards OK clicks to jButtonOK_actionPerformed, which runs apply_ok.
 */
class Dialog_Root_jButtonOK_actionAdapter implements ActionListener {
    Dialog_Root adaptee;

    Dialog_Root_jButtonOK_actionAdapter(Dialog_Root adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonOK_actionPerformed(e);
    }
}

/**
 * Forwards Cancel clicks to jButtonCancel_actionPerformed, which closes the dialog.
 */
class Dialog_Root_jButtonCancel_actionAdapter implements ActionListener {
    Dialog_Root adaptee;

    Dialog_Root_jButtonCancel_actionAdapter(Dialog_Root adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonCancel_actionPerformed(e);
    }
}
