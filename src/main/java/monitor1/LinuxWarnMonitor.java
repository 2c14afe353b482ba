/*
 * Runs as a separate warning process. After the platform and display checks, it connects over RMI
 * through startRMIClient and claims key 152. It then polls key 154 once a second and shows any
 * non-empty text through TrayIcon2, for as long as key 101 stays 1.
 */
package monitor1;

import java.awt.GraphicsEnvironment;

import monitor1.log.Debug;

import trayicon2.TrayIcon2;

import upsshare.sutil;

public class LinuxWarnMonitor {

	public static void main(String[] args) {
		TrayIcon2.osName = Monitor1.osName = sutil.getosName();
		if (TrayIcon2.osName != 8 && TrayIcon2.osName != 24) {
			System.exit(0);
		}
		if (GraphicsEnvironment.isHeadless()) {
			System.exit(0);
		}
		startRMIClient();
		TrayIcon2.myServerObject = Monitor1.myServerObject;
		// Key 152 already at 1 means another copy is running; it is set to 1 here and never
		// cleared in this class.
		if (util.cclgetDataInt(Monitor1.osName,152,-1,0)==1) {
			System.exit(0);
		}
		util.cclsetData(Monitor1.osName, 152, 1,"",-1,0);
		// Waits at most 180 one-second steps for key 101 to leave 0 before the polling loop
		// starts.
		for (int i=0;i<180;i++) {
			if (util.cclgetDataInt(Monitor1.osName,101,-1,0)!=0) {
				break;
			}
			delay1s();
		}		
		while (util.cclgetDataInt(Monitor1.osName,101,-1,0)==1) {
			delay1s();
			try {
				String warnString = util.cclgetDataString(Monitor1.osName,154,-1,0);
				if (warnString!=null&&!"".equals(warnString)) {
					TrayIcon2.mPopupWarn(warnString, false);
					TrayIcon2.frontWarnDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.exit(0);
	}
	
	/**
	 * Tries startRMIClient1 first, then startRMIClient at most twice with a 1 s pause after each,
	 * and exits with -1 if no server object was found.
	 */
	public static void startRMIClient() {
		if (Monitor1.myServerObject == null) {
			util.startRMIClient1();
		}		
		if (Monitor1.myServerObject == null) {
			util.startRMIClient();		
			delay1s();			
			if (Monitor1.myServerObject == null) {
				util.startRMIClient(); // if not find, try again
				delay1s();				
			}
		}
		
		if (Monitor1.myServerObject == null) {
			//if RMI is not running, then exit monitor
			Debug.errorLog("LinuxWarnMonitor exit because it can't find rmi");
			System.exit(-1);
		}
	}
	
	public static void delay1s() {
		delay(1000);
	}
	
	public static void delay(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {

		}
	}
}
