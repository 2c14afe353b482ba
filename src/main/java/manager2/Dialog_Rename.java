/*
 * Shows and edits a UPS identification: its model and an optional custom name. The constructor
 * picks the UPS index, requests the data when a view buffer is set, and builds the widgets, with
 * initData reading the current values. On OK, jButtonOK_actionPerformed writes the chosen model
 * along with values from parallel tables, plus the rename flag and text. It then saves the
 * configuration remotely or locally and closes.
 */
package manager2;

import gui.tool.SButton;
import gui.tool.SCheckBox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import manager2.gui.common.GridBagPanel;
import manager2.gui.common.STextField;

public class Dialog_Rename extends JDialog
{
	JButton jButtonOK = new SButton();
	JButton jButtonCancel = new SButton();
	JLabel jLabel1 = new JLabel();
	JCheckBox jCheckBoxRename = new SCheckBox(mautil.getResourceMsg("DialogIdentRename"));
	JTextField jTextFieldRename = new STextField(20);
	JComboBox jComboBoxModel = new JComboBox();
	/**
	 * sModelList and iCellNo are parallel: choosing sModelList[i] writes iCellNo[i] under key 807,
	 * e.g. C1500 gives 4.
	 */
	String[] sModelList = {"C700","C1000","C1000R","C1000S","C1500","C3000","C3000S","C6000","C8000","C10000","C12000","3C10000","3C12000","3C15000","3C20000"};
	int[]	iCellNo = {2,3,3,3,4,8,8,20,20,20,20,20,20,20,20};
	/**
	 * UPS index used for every read and write here: 0 for a rack, otherwise the selected UPS.
	 */
	private int upsIndex;
	public Dialog_Rename(Frame parent)
	{
		super(parent);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		if(mautil.hasModules(Manager2.Protocol))	//if manage a rack, then should use the first module (index = 0)
			upsIndex = 0;
		else
			upsIndex = Manager2.selUPSIndex;
		// Group 2 is requested before jbInit because initData reads its values.
		if(Manager2.ViewBuffer != 0)
			masnmputil.magetRemoteGroupData(2,Manager2.selPortIndex,upsIndex);
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// pack uses getPreferredSize: height 160 and a width from the current widgets.
		pack();
		this.setResizable(false);
	}

	//display initial data
	private void initData()
	{
		jButtonOK.setEnabled(Manager2.administrator);
		////////////
		// model //
		String model = mautil.magetUPSInfoString(Manager2.osName,502,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
		if(model == null)
			model = "";
		// The current model goes first and is selected. The loop then adds every other known
		// model, so no entry repeats and a model not in the list still shows.
		jComboBoxModel.addItem(model);
		jComboBoxModel.setSelectedItem(model);
		for(int i=0; i < sModelList.length; i++)
		{
			if(!sModelList[i].equals(model))
			{
				jComboBoxModel.addItem(sModelList[i]);
			}
		}
		jComboBoxModel.setEditable(false);
		// the model can only be changed under protocol 2 while flag 501 is not set
		if(Manager2.Protocol != 2 || mautil.magetUPSInfoInt(Manager2.osName,501,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer) == 1)
			jComboBoxModel.setEnabled(false);
		////////////
		// name //
		int enableRename = mautil.magetUPSInfoInt(Manager2.osName,510,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
		// Key 510 equal to 1 ticks the rename box and makes the field editable with a white
		// background; any other value greys it out.
		if(enableRename == 1)
		{
			jCheckBoxRename.setSelected(true);
			jTextFieldRename.setEditable(true);
			jTextFieldRename.setBackground(Color.white);
		}
		else
		{
			jCheckBoxRename.setSelected(false);
			jTextFieldRename.setEditable(false);
			jTextFieldRename.setBackground(SystemColor.menu);
		}
		String sRename = mautil.magetUPSInfoString(Manager2.osName,511,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
		jTextFieldRename.setText(sRename);
	}

	private void jbInit() throws Exception
	{
		//set initial setting
		ActionListener act = new RenameListener();
		// One RenameListener serves OK, Cancel and the rename check box.
		mautil.formatButton(jButtonOK,'O',act);
		mautil.formatButton(jButtonCancel,'C',act);
		jCheckBoxRename.addActionListener(act);
		{
			this.setTitle(mautil.magetResourceMsg("DialogChangeIdentify"));
			jLabel1.setText(mautil.magetResourceMsg("MainIdentModel"));
			jButtonOK.setText(mautil.getResourceMsg("DialogOK"));
			jButtonCancel.setText(mautil.getResourceMsg("DialogCancel"));
		}
		// initData comes before addComponents, so the model list and name text are in place when
		// the layout is built.
		initData();
		addComponents();
	}

	private void addComponents()
	{
		GridBagPanel pane1 = new GridBagPanel();
		pane1.addObject(jLabel1);
		pane1.addObject(jComboBoxModel);
		pane1.addObjectNewRow(jCheckBoxRename);
		pane1.addObject(jTextFieldRename);

		//button panel
		JPanel pane2 = new JPanel();
		pane2.add(jButtonOK);
		pane2.add(jButtonCancel);

		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new BorderLayout());
		jPanel1.add(pane1,BorderLayout.CENTER);
		jPanel1.add(pane2,BorderLayout.SOUTH);

		this.getContentPane().add(jPanel1,null);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(getPreferredWidth(),160);
	}
	private int getPreferredWidth()
	{
		int col1 = Math.max(jLabel1.getPreferredSize().width,jCheckBoxRename.getPreferredSize().width);
		int col2 = Math.max(jTextFieldRename.getPreferredSize().width,jComboBoxModel.getPreferredSize().width);
		// E.g. columns of 90 and 200 give 330, so 385 is used.
		return Math.max(385,40+col1+col2);
	}
	protected void processWindowEvent(WindowEvent e)
	{
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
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

	/**
	 * Only toggles the field's editability and colour; the flag itself is written on OK.
	 */
	void jCheckBoxRename_actionPerformed(ActionEvent e)
	{
		//set the rename information
		if(jCheckBoxRename.isSelected())
		{
			jTextFieldRename.setEditable(true);
			jTextFieldRename.setBackground(Color.white);
		}
		else
		{
			jTextFieldRename.setEditable(false);
			jTextFieldRename.setBackground(SystemColor.menu);
		}
	}
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		//update ups identification setting
		int index = 0;
		boolean bfound = false;
		String sOldModel = mautil.magetUPSInfoString(Manager2.osName,502,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
		// A missing model counts as "", as in initData.
		if(sOldModel == null)
			sOldModel = "";
		String newModel;
		try
		{
			// A null selection throws here and falls back to the old model, so no model change is
			// written.
			newModel = jComboBoxModel.getSelectedItem().toString();
		}
		catch(Exception ex)
		{
			newModel = sOldModel;
		}
		if(!sOldModel.equals(newModel))
		{
			// Writes happen only for a model found in sModelList; key 808 gets iCellNo times 120,
			// e.g. C3000 gives 8 and 960.
			for(index = 0; index < sModelList.length; index++)
			{
				if(sModelList[index].equals(newModel))
				{
					bfound = true;
					mautil.masetUPSInfoData(Manager2.osName,502,-1,newModel,-1L,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
					mautil.masetUPSInfoData(Manager2.osName,807,iCellNo[index],"",-1L,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
					mautil.masetUPSInfoData(Manager2.osName,808,iCellNo[index]*120,"",-1L,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
					break;
				}
			}
		}
		//Rename setting
		if(jCheckBoxRename.isSelected())
		{
			mautil.masetUPSInfoData(Manager2.osName,510,1,"",-1L,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
		}
		else
		{
			mautil.masetUPSInfoData(Manager2.osName,510,0,"",-1L,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
		}
		// The name text is written whether or not renaming is on.
		mautil.masetUPSInfoData(Manager2.osName,511,-1,jTextFieldRename.getText(),-1L,Manager2.selPortIndex,upsIndex,-1,Manager2.ViewBuffer);
		if(Manager2.ViewBuffer != 0)
		{
			// If the model did not change, index is 0 and bfound is false here.
			masnmputil.setremoteGroupDataModelSantak(sModelList[index],iCellNo[index],Manager2.selPortIndex,upsIndex,bfound);
			masnmputil.masetsusWriteCFG();
		}
		else
		{
			mautil.maWriteCFG(Manager2.osName);
		}

		// Disposes the dialog once the settings are saved.
		cancel();
	}

	private class RenameListener implements ActionListener
	{
		//RenameListener listens for the OK button, the cancel button and the rename check box
		public void actionPerformed(ActionEvent e)
		{
			if(e.getSource() == jButtonOK)
				jButtonOK_actionPerformed(e);
			else if(e.getSource() == jButtonCancel)
				cancel();
			else if(e.getSource() == jCheckBoxRename)
				jCheckBoxRename_actionPerformed(e);
		}
	}

}
