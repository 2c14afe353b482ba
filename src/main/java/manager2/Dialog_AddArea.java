/*
 * Edits the list of SNMP area names in a dialog with a single text field, OK and Cancel. The
 * dialog has three modes: add (0), modify (1) and view (2). Areas are stored in mautil's data as a
 * count under item 4001 and names indexed under 4002. On OK the name is trimmed and checked for
 * emptiness, the 100-area limit and duplicates, and then written into the data. The matching node
 * in TreeManager's tree is updated, and the SNMP config is rewritten before the dialog closes. Any
 * failed check shows a message and leaves the dialog open. In view mode, OK simply closes the
 * dialog.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import manager2.gui.common.GridBagPanel;

import sclass.SVersionClass;

////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   produce the dialog add area 
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
public class Dialog_AddArea extends JDialog implements ActionListener
{
  JButton jButtonOK = new SButton();
  JButton jButtonCancel = new SButton();
  JLabel jLabelArea = new JLabel();
  JTextField jTextFieldArea = new JTextField();
  /**
   * Mode chosen by the caller: 0 adds, 1 modifies, 2 views read-only.
   */
  int editType;
  /**
   * Index of the area being edited in modify mode. The add path sets it to the index just written.
   */
  int nEditItem = -1;
  /**
   * Tree path of the selected area node; the modify path replaces that path's last node and
   * selects it again.
   */
  TreePath selectionPath;
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   build the dialog for adding (0), modifying (1) or viewing (2) an area
//
//
//
// 
// @param addOREdit , iEditItem , oldPath
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  public Dialog_AddArea( Frame parent,int addOREdit,int iEditItem,TreePath oldPath)
  {
    super(parent);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    // These fields are assigned only after jbInit, so nothing in jbInit may depend on the mode or
    // the index.
    editType = addOREdit;
    nEditItem = iEditItem;
    selectionPath = oldPath;
    // Modes 1 and 2 both use the modify title and help topic; only mode 0 uses the add ones.
    if (editType != 0)
    {
  	  setTitle(mautil.magetResourceMsg("Dialog_SNMPModifyArea"));
  	  new Helper().enableHelpKey(this.getRootPane(),"Modifyarea_htm");
    }
    else
    {
  	  setTitle(mautil.magetResourceMsg("Dialog_SNMPAddArea"));
  	  new Helper().enableHelpKey(this.getRootPane(),"Addarea_htm");
    }   
    // In view mode the field is read-only, and jButtonOK_actionPerformed skips validation and
    // simply closes.
    if(editType == 2)
      jTextFieldArea.setEditable(false);
    this.jButtonOK.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogOK"),'O'));
    this.jButtonCancel.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogCancel"),'C'));
    jLabelArea.setText(mautil.magetResourceMsg("SNMP_Area"));
    pack();
    setResizable(false);
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   set up the buttons
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  private void jbInit()
  {
    // Placeholder texts; the constructor replaces the title and button labels with localized
    // strings.
    setTitle("Add Device");
    jButtonOK.setText("OK");
    jButtonOK.setMnemonic('O');
    jButtonOK.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonOK.addActionListener(new Dialog_AddArea_jButtonOK_actionAdapter(this));
    // Cancel has two listeners. The dialog's own actionPerformed ignores non-OK sources, so the
    // adapter added below is the one that closes the dialog.
    jButtonCancel.addActionListener(this);
    jButtonCancel.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonCancel.setMargin(new Insets(2, 2, 2, 2));
    jButtonCancel.setMnemonic('C');
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new Dialog_AddArea_jButtonCancel_actionAdapter(this));
    addComponents();
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   add components to jPanel
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  private void addComponents()
  {
     // Sets the text field's preferred width, since the field is created with no column count.
     jTextFieldArea.setPreferredSize(new Dimension(120, 22));
     GridBagPanel jPanelDetail  = new GridBagPanel();
     jPanelDetail.addObject(jLabelArea);
     jPanelDetail.addObject(jTextFieldArea);
     
     JPanel jPanelButton = new JPanel();
     jPanelButton.add(jButtonOK, null);
     jPanelButton.add(jButtonCancel, null);
     
     JPanel jPanelMain = new JPanel();
     // Five-pixel gaps separate the label/field grid in the centre from the button row below it.
     jPanelMain.setLayout(new BorderLayout(5,5));
     jPanelMain.add(jPanelDetail,BorderLayout.CENTER);
     jPanelMain.add(jPanelButton,BorderLayout.SOUTH);
     
     this.getContentPane().add(jPanelMain,null);
  } 
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   set the preferredsize of the dialog
//
//
//
// 
// Return:        Dimension 
//
////////////////////////////////////////////////////////////////////////////////////////////
  public Dimension getPreferredSize()
  {
    // This fixed size replaces the layout's computed size, so pack always gives a 335 x 120
    // dialog.
    return new Dimension(335, 120);
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   processWindowEvent
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  protected void processWindowEvent(WindowEvent e)
  {
    // The close box goes through cancel just like Cancel does; the superclass still handles the
    // event afterward.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      cancel();
    }
    super.processWindowEvent(e);
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   cancel
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void cancel()
  {
    // A garbage-collection request is made before dispose releases the window.
    System.gc();
    dispose();
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   actionPerformed
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  public void actionPerformed(ActionEvent e)
  {
    // Only events from the OK button close the dialog here; every other source is ignored.
    if (e.getSource() == jButtonOK)
    {
      cancel();
    }
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   jButtonCancel_actionPerformed
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    // Reached through Dialog_AddArea_jButtonCancel_actionAdapter; closes the dialog without
    // saving.
    cancel();
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   jButtonOK_actionPerformed
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  void jButtonOK_actionPerformed(ActionEvent e)
  {
      int i=0;
      String areaName = this.jTextFieldArea.getText(); 
      int areaNo = 0;
      // 4001 holds the area count, 4002 the area names
      int nMetaItem = 4001;
      // A negative stored count, such as -1 when the value is missing, is treated as zero areas.
      areaNo = mautil.magetDataInt(Manager2.osName, nMetaItem,-1,0 );
      if (areaNo < 0)
          areaNo = 0;
      // Validation is skipped in view mode. An empty or all-blank name shows a warning and
      // returns, keeping the dialog open.
      if (editType != 2) 
      {
         if (areaName==null || areaName.trim().equals(""))
         {
             areaName = mautil.magetResourceMsg("Dialog_SNMPAreaBlank");
             JOptionPane.showMessageDialog(this, areaName,
                                           SVersionClass.getProductName(), JOptionPane.WARNING_MESSAGE);
             return;
         }
         // At most 100 areas; with 100 already stored, adding is refused.
         if (editType == 0 && areaNo >= 100)
         {
        	 String message = mautil.magetResourceMsg("Warn_AddArea_FULL");
        	 // maReplaceNumber inserts the limit of 100 into the localized message text.
        	 message = new mautil().maReplaceNumber(message,100);
        	 JOptionPane.showMessageDialog(this, message,
                                                                    SVersionClass.getProductName(), JOptionPane.ERROR_MESSAGE);
        	  return;
         }
         
      }
      // The name is trimmed before any comparison or storage, so leading and trailing blanks never
      // reach the saved data.
      areaName = areaName.trim();
      if (editType == 1 ) 
      {
    	  // The two loops skip the edited slot itself. For example, with nEditItem = 2 and areaNo
    	  // = 5, they check indexes 0, 1, 3 and 4, so keeping the same name is allowed. The
    	  // comparison is case-sensitive.
    	  for(i=0;i<nEditItem;i++) 
          {
            String existingArea = mautil.magetDataString(Manager2.osName,nMetaItem+1,i,0 );
            if (existingArea.equals(areaName))
            {
                areaName = mautil.magetResourceMsg("Dialog_SNMPAreaExist");
                JOptionPane.showMessageDialog(this, areaName,
                                              SVersionClass.getProductName(), JOptionPane.WARNING_MESSAGE);
                return;
            }
          }
          for(i=nEditItem+1;i<areaNo;i++) 
          {
            String existingArea = mautil.magetDataString(Manager2.osName,nMetaItem+1,i,0 );
            if (existingArea.equals(areaName))
            {
                areaName = mautil.magetResourceMsg("Dialog_SNMPAreaExist");
                JOptionPane.showMessageDialog(this, areaName,
                                              SVersionClass.getProductName(), JOptionPane.WARNING_MESSAGE);
                return;
            }
          }
          // The old name is read before its slot is overwritten, so the SNMP node paths can be
          // renamed from the old name to the new one.
          String oldAreaName = mautil.magetDataString(Manager2.osName,nMetaItem+1,nEditItem,0 );
          mautil.updateAreaOfSNMPNodePath(oldAreaName, areaName);
          mautil.masetData(Manager2.osName, nMetaItem+1,-1,areaName,nEditItem,0 );
          
          // show the renamed area in the tree
          try{
        	  // The last element of the stored path is the area node itself; it gets a new
        	  // treeNode carrying the new name.
        	  Object[] nodes = selectionPath.getPath(); 
              if(nodes==null)
              	 return;
              DefaultMutableTreeNode node =(DefaultMutableTreeNode)nodes[nodes.length-1];  
              treeNode nodeObj = new treeNode(areaName,"","",treeNode.TYPE_AREA);
              node.setUserObject(nodeObj);
              nodes[nodes.length-1]=node;
              // The tree is notified of the change and the rebuilt path is selected again. Any
              // exception in this block is swallowed, so the config below is still written.
              TreeManager.instance.nodeStructureChanged(node);
              selectionPath = new TreePath(nodes);
              TreeManager.instance.setSelectionPath(selectionPath);          
          }
       
          catch(Exception er){}   
          mautil.writeSNMPCFG(Manager2.osName);
      }      
      else if(editType == 0)
      {
          // The count is read again just before the duplicate check and the append.
          areaNo = mautil.magetDataInt(Manager2.osName, nMetaItem,-1,0 ); 
          if (areaNo < 0)
              areaNo = 0;
          for(i=0;i<areaNo;i++)
          {
            String existingArea = mautil.magetDataString(Manager2.osName, nMetaItem+1,i,0 );
            if (existingArea.equals(areaName))
            {
                areaName = mautil.magetResourceMsg("Dialog_SNMPAreaExist");
                JOptionPane.showMessageDialog(this, areaName,
                                              SVersionClass.getProductName(), JOptionPane.WARNING_MESSAGE);
                return;
            }
          }
          // The name is written at index areaNo before the count is raised. For example, with 3
          // stored areas the new name goes to index 3 and the count becomes 4.
          mautil.masetData(Manager2.osName,nMetaItem+1,-1,areaName,areaNo,0 );
          mautil.masetData(Manager2.osName,nMetaItem,areaNo+1,"",-1,0 );
          nEditItem = areaNo;
          // add the new area under the SNMP node, creating that node if needed
          {            
              // A new area goes under the existing SNMP node, found by its text "SNMP". Otherwise
              // a new SNMP node is created under the top node, and the refresh then starts from
              // the top.
              DefaultMutableTreeNode node = TreeManager.instance.getSNMPNode();          
              if(node!=null && node.toString().equals("SNMP"))
              {              	
              	 DefaultMutableTreeNode nodeArea = new DefaultMutableTreeNode(new treeNode(areaName,"","",treeNode.TYPE_AREA));
            	 node.add(nodeArea);
              	 TreeManager.instance.nodeStructureChanged(node);
              }              
              else
              {               	 
             	 DefaultMutableTreeNode nodeSNMP = new DefaultMutableTreeNode(new treeNode("SNMP","","",treeNode.TYPE_SNMP)); 
               	 TreeManager.instance.getTopNode().add(nodeSNMP);

              	 DefaultMutableTreeNode nodeArea = new DefaultMutableTreeNode(new treeNode(areaName,"","",treeNode.TYPE_AREA));
              	 nodeSNMP.add(nodeArea);
              	 TreeManager.instance.nodeStructureChanged(TreeManager.instance.getTopNode());
              }
          }
         
          // This state write happens only when an area is added, not when one is renamed.
          mautil.masetData(Manager2.osName,146,1,"",-1,0 );//write state ID

          mautil.writeSNMPCFG(Manager2.osName);          
      }
      // Every path that gets this far closes the dialog: a successful add, a successful rename, or
      // view mode.
      this.cancel();
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   dialog add area ok
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  class Dialog_AddArea_jButtonOK_actionAdapter implements java.awt.event.ActionListener
  {
    /**
     * The dialog whose OK handler receives the forwarded events.
     */
    Dialog_AddArea adaptee;
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   dialog add area ok
//
//
//
// 
// @param adaptee , Dialog_AddArea
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
    Dialog_AddArea_jButtonOK_actionAdapter(Dialog_AddArea adaptee)
    {
      // The adapter keeps a reference to the dialog; it does nothing else on its own.
      this.adaptee = adaptee;
    }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   actionperformed
//
//
//
// 
// @param e  ActionEvent
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
    public void actionPerformed(ActionEvent e)
    {
      // Forwards every event without checking its source; the handler runs all validation and
      // saving.
      adaptee.jButtonOK_actionPerformed(e);
    }
  }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   dialog add area cancel
//
//
//
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
  class Dialog_AddArea_jButtonCancel_actionAdapter implements java.awt.event.ActionListener
  {
    /**
     * The dialog whose Cancel handler receives the forwarded events.
     */
    Dialog_AddArea adaptee;
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:  dialog add area cancel
//
//
//
// 
// @param adaptee , Dialog_AddArea
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
    Dialog_AddArea_jButtonCancel_actionAdapter(Dialog_AddArea adaptee)
    {
      // Stored so each Cancel event can be passed on to the dialog.
      this.adaptee = adaptee;
    }
////////////////////////////////////////////////////////////////////////////////////////////
//
// Description:   actionPerformed()
//
//
//
// 
// @param e , ActionEvent
// 
// Return:        void 
//
////////////////////////////////////////////////////////////////////////////////////////////
    public void actionPerformed(ActionEvent e)
    {
      // Forwards straight to jButtonCancel_actionPerformed, which closes the dialog without
      // saving.
      adaptee.jButtonCancel_actionPerformed(e);
    }
  }
}
