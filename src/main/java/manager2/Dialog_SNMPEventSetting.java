package manager2;

import java.awt.Frame;

/**
 * Which SNMP card events pop up a warning: key 4200 of buffer 0, indexed by the event id,
 * 0 = only logged, anything else (unset too) = pop up (the SNMP poller then writes the event text
 * into key 154). Saved in UPSPILOT.CFG. Only the administrator can change it.
 */
public class Dialog_SNMPEventSetting extends Dialog_EventSetting1
{
	private static final long serialVersionUID = 1L;

	public Dialog_SNMPEventSetting(Frame parent)
	{
		// AC fail, battery low, UPS fail, overload, on bypass, comm lost, battery test failed
		super(parent, 4200, new int[] { 16, 1, 3, 4, 7, 5, 45 });
		setTitle(mautil.magetResourceMsg("Menu_SNMPEventSetting"));
		new Helper().enableHelpKey(this.getRootPane(), "Snmpeventsetting_htm");
		jLabelTitle.setText(mautil.magetResourceMsg("SNMP_EventPopup"));
		// Packed after the title and label are set, so the size fits their text.
		pack();
	}
}
