/*
 * Configures the generic event-log dialog for the SNMP event log by overriding its hooks for the
 * log file name, help topic, title, default export file name and encoding flag.
 */
package manager2;

import java.awt.Frame;

import upsshare.sutil;

/**
 * SNMP event log dialog.
 */
public class Dialog_SNMPEventLog extends Dialog_EventLog {

    public Dialog_SNMPEventLog(Frame frame) {
        super(frame);
    }

    @Override
    protected String getFilename() {
        return mautil.magetDataString(147, -1, 0);
    }

    @Override
    protected void setHelper() {
        new Helper().enableHelpKey(this.getRootPane(), "Snmpeventlog_htm");
    }

    @Override
    protected void setDialogTitle() {
        setTitle(mautil.filterMenuMnemonic(mautil.tool.
                getResourceMsg("Menu_SNMPEventLog")));
    }

    @Override
    protected String getDefaultExportFilename() {
        // The export name embeds the current date, giving SNMPEVENT-<date>.CSV.
        return "SNMPEVENT-" + sutil.getDateString(System.currentTimeMillis()) + ".CSV";
    }

    @Override
    protected boolean isNeedEncoded() {
        return true;
    }
}
