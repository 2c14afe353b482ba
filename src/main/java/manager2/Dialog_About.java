/*
 * Shows a fixed-size About box with a product logo, a name/version/release line, several localized
 * text lines, three clickable link labels and a read-only text area. The constructor first runs
 * jbInit, which builds and positions every component with absolute XY coordinates and sets
 * placeholder texts. It then replaces those texts with localized resource strings and packs the
 * dialog. The OK button, reached through a separate adapter class, and the window's close box both
 * end in cancel, which disposes the dialog. Clicking a link label passes that label's current text
 * to an external command, but only for certain operating-system codes.
 */
package manager2;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import sclass.SVersionClass;

import upsshare.sutil;

////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   produce the dialog_about 
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
public class Dialog_About extends JDialog implements ActionListener
{
  /**
   * Absolute-position layout for jPanel1; each component's x, y, width and height are fixed in
   * jbInit, and the panel's overall size is set there as well.
   */
  XYLayout xYLayout1 = new XYLayout();
  JPanel jPanel1 = new JPanel();
  JButton jButtonOK = new JButton();
  /**
   * jLabel1 shows product, version and release date; jLabel2 to jLabel7 hold localized lines;
   * jLabel8 to jLabel10 are the link labels whose text is also the click target.
   */
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabelImage = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JTextArea jTextArea1 = new JTextArea();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel10 = new JLabel();

  /**
   * jbInit must run first: it sets placeholder texts such as the "Confirmation" title and "OK",
   * which the localized strings below then overwrite.
   */
  public Dialog_About(Frame parent)
  {
    super(parent);
    // Without this mask, processWindowEvent would not receive window events unless a listener were
    // registered, and closing the window would skip cancel.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // The title resource passes through replaceProductName before display; the other texts come
    // straight from magetResourceMsg.
    setTitle(sutil.replaceProductName(mautil.getResourceMsg("DialogAboutTitle")));
    jButtonOK.setText(mautil.magetResourceMsg("DialogOK"));
    jLabel2.setText(mautil.magetResourceMsg("DialogAboutLabel2"));
    // One fixed substring of the resource text is swapped for another before display, so the
    // resource file itself is left unchanged.
    jLabel3.setText(mautil.magetResourceMsg("DialogAboutLabel3").replace("2009","2014"));
    jLabel4.setText(mautil.magetResourceMsg("DialogAboutLabel4"));    
    jLabel5.setText(mautil.magetResourceMsg("DialogAboutLabel5"));
    jLabel6.setText(mautil.magetResourceMsg("DialogAboutLabel6"));
    jLabel7.setText(mautil.magetResourceMsg("DialogAboutLabel7"));
    // These strings are what the click handlers send to the external command, so editing a label's
    // text changes what a click opens.
    jLabel8.setText("http://www.vendor-cn.example");
    jLabel9.setText("http://www.vendor.example");
    jLabel10.setText("http://www.vendor-tw.example/powerquality");
    jTextArea1.setText(mautil.magetResourceMsg("DialogAboutLabel11"));


    // pack runs after every text is set, so the dialog is sized from the layout's fixed 575 x 285
    // panel rather than from the placeholder texts.
    pack();
    setResizable(false);
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   set the layout 
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  private void jbInit() throws Exception
  {
    setTitle("Confirmation");
    jPanel1.setLayout(xYLayout1);
    jButtonOK.setText("OK");
    jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonOK.setMargin(new Insets(2, 2, 2, 2));
    jButtonOK.setMnemonic('O');
    jButtonOK.addActionListener(new Dialog_About_jButtonOK_actionAdapter(this));
    // Built from three SVersionClass values; the version number is appended directly after the
    // product name, with no separator.
    jLabel1.setText(SVersionClass.getProductName()+SVersionClass.getVersionNumber()+" "+SVersionClass.getReleaseDate());
    jLabelImage.setHorizontalAlignment(SwingConstants.CENTER);
    // The image is resolved through the class loader, relative to this class's package.
    jLabelImage.setIcon(new ImageIcon(Dialog_About.class.getResource("images/inlet_2.gif")));
    jTextArea1.setLineWrap(true);
    // Menu background, no editing and no focus requests make the text area look like a plain block
    // of label text.
    jTextArea1.setBackground(SystemColor.menu);
    jTextArea1.setFont(new java.awt.Font("Serif", 0, 14));
    jTextArea1.setEditable(false);
    jTextArea1.setRequestFocusEnabled(false);
    jLabel8.setForeground(Color.blue);
    // Each link label receives its own adapter that forwards click, enter and exit events to that
    // label's handler methods.
    jLabel8.addMouseListener(
          new java.awt.event.MouseAdapter() {
              public void mouseClicked(MouseEvent e) {
                  jLabel8_mouseClicked(e);
              }
              public void mouseEntered(MouseEvent e) {
                  jLabel8_mouseEntered(e);
              }
              public void mouseExited(MouseEvent e) {
                  jLabel8_mouseExited(e);
              }
          });
          
    jLabel9.addMouseListener(
        new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jLabel9_mouseClicked(e);
            }
            public void mouseEntered(MouseEvent e) {
                jLabel9_mouseEntered(e);
            }
            public void mouseExited(MouseEvent e) {
                jLabel9_mouseExited(e);
            }
        });          
        
    jLabel9.setForeground(Color.blue);
    jLabel10.setForeground(Color.blue);
    jLabel10.addMouseListener(
        new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jLabel10_mouseClicked(e);
            }
            public void mouseEntered(MouseEvent e) {
                jLabel10_mouseEntered(e);
            }
            public void mouseExited(MouseEvent e) {
                jLabel10_mouseExited(e);
            }
        });          
        
    getContentPane().add(jPanel1, null);
    // The OK button sits at the top right; labels occupy rows 22 pixels apart starting at y = 8,
    // and each link is placed at x = 260 on the same row as its caption.
    jPanel1.add(jButtonOK, new XYConstraints(450, 16, 75, 24));
    jPanel1.add(jLabelImage, new XYConstraints(6, 6, 46, 64));
    jPanel1.add(jLabel1, new XYConstraints(57, 8, 300, 22));
    jPanel1.add(jLabel2, new XYConstraints(57, 30, 410, 22));
    jPanel1.add(jLabel3, new XYConstraints(57, 52, 500, 22));
    jPanel1.add(jLabel4, new XYConstraints(57, 74, 510, 22));
    jPanel1.add(jLabel5, new XYConstraints(57, 96, 200, 22));
    jPanel1.add(jLabel8, new XYConstraints(260, 96, 168, 22));
    jPanel1.add(jLabel6, new XYConstraints(57, 118, 200, 22));
    jPanel1.add(jLabel9, new XYConstraints(260, 118, 168, 22));
    jPanel1.add(jLabel7, new XYConstraints(57, 140, 200, 22));
    jPanel1.add(jLabel10, new XYConstraints(260, 140, 222, 22));
    jPanel1.add(jTextArea1, new XYConstraints(55, 166, 500, 96));
    // These values fix the panel at 575 x 285. Components placed beyond that size would be
    // clipped, because the dialog is not resizable.
    xYLayout1.setWidth(575);
    xYLayout1.setHeight(285);
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   proccess the windows event 
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  protected void processWindowEvent(WindowEvent e)
  {
    // Closing from the title bar takes the same path as pressing OK; the superclass call still
    // runs afterward so normal window handling continues.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      cancel();
    }
    super.processWindowEvent(e);
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   close the dialog 
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void cancel()
  {
    // A garbage-collection request is made before dispose releases the dialog's native window
    // resources.
    System.gc();
    dispose();
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   actions
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  public void actionPerformed(ActionEvent e)
  {
    // Any event source other than jButtonOK is ignored here.
    if (e.getSource() == jButtonOK)
    {
      cancel();
    }
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   close the dialog when OK is pressed
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jButtonOK_actionPerformed(ActionEvent e)
  {
    // Reached through Dialog_About_jButtonOK_actionAdapter, which jbInit registers on the OK
    // button.
    cancel();
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   open the link of the label on the platforms that use explorer
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jLabel8_mouseClicked(MouseEvent e)
  {
     // The label's current text becomes the argument of an explorer command run through
     // Runtime.exec.
     String target = jLabel8.getText();
     // Only the listed osName codes launch anything; for any other code a click does nothing. An
     // IOException is printed and the dialog stays open.
     switch (Manager2.osName)
  	 {
  	     case 1:
		 case 2:
		 case 10:
		 case 11:
		 case 12:
		 case 23:
  	     case 29:
  	     {   
  	         // The one-string form of exec splits the command on whitespace, so a label text
  	         // containing spaces would become several arguments.
  	         target = "explorer "+ target;
  	         try
  	         {
  	           Runtime.getRuntime().exec(target);
  	         }
  	         catch(IOException ioe)
             {
                 ioe.printStackTrace();
             }
  	         break;
  	     }
  	 }
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   show the hand cursor over the link
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jLabel8_mouseEntered(MouseEvent e)
  {
       // The cursor is set on the event's component, so the change follows whichever label fired
       // the event.
       e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   restore the default cursor
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jLabel8_mouseExited(MouseEvent e)
  {
      e.getComponent().setCursor(Cursor.getDefaultCursor());
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   open the link of the label on the platforms that use explorer
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jLabel9_mouseClicked(MouseEvent e)
  {
     // Same launch logic as the jLabel8 handler, using jLabel9's text.
     String target = jLabel9.getText();
     switch (Manager2.osName)
  	 {
  	     case 1:
		 case 2:
		 case 10:
		 case 11:
		 case 12:
		 case 23:
  	     case 29:
  	     {   
  	         target = "explorer "+ target;
  	         try
  	         {
  	           Runtime.getRuntime().exec(target);
  	         }
  	         catch(IOException ioe)
             {
                 ioe.printStackTrace();
             }
  	         break;
  	     }
  	 }
  }  
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   show the hand cursor over the link
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jLabel9_mouseEntered(MouseEvent e)
  {
       e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   restore the default cursor
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jLabel9_mouseExited(MouseEvent e)
  {
      e.getComponent().setCursor(Cursor.getDefaultCursor());
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   open the link of the label on the platforms that use explorer
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jLabel10_mouseClicked(MouseEvent e)
  {
     // Same launch logic as the jLabel8 handler, using jLabel10's text.
     String target = jLabel10.getText();
     switch (Manager2.osName)
  	 {
  	     case 1:
		 case 2:
		 case 10:
		 case 11:
		 case 12:
		 case 23:
  	     case 29:
  	     {   
  	         target = "explorer "+ target;
  	         try
  	         {
  	           Runtime.getRuntime().exec(target);
  	         }
  	         catch(IOException ioe)
             {
                 ioe.printStackTrace();
             }
  	         break;
  	     }
  	 }
  }  
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   show the hand cursor over the link
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jLabel10_mouseEntered(MouseEvent e)
  {
       e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   restore the default cursor
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jLabel10_mouseExited(MouseEvent e)
  {
      e.getComponent().setCursor(Cursor.getDefaultCursor());
  }
}

/**
 * A package-level helper that holds the dialog and forwards OK-button actions to
 * jButtonOK_actionPerformed.
 */
class Dialog_About_jButtonOK_actionAdapter implements ActionListener {
  Dialog_About adaptee;

  Dialog_About_jButtonOK_actionAdapter(Dialog_About adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonOK_actionPerformed(e);
  }
}
