/*
 * Starts and stops the monitor process and decides whether it should be relaunched. main does
 * platform USB preparation, then startMonitor connects to RMI (starting the server if absent),
 * fills the shared key store through util.cclsetData with file paths and configuration, opens the
 * configured ports and starts the action and timer threads. main then polls keys 115 and 149 and
 * ends with stopMonitor, which saves the configuration and exits or stops the RMI server.
 */
package monitor1;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import linux.UpdateUgen;

import monitor1.action.Shutdown;
import monitor1.log.Debug;
import monitor1.usb.USBDeviceUtil;

import sclass.Products;

import upsshare.sutil;

import wprmi.SimpleRMIInterface;

public class Monitor1 {
	public static SimpleRMIInterface myServerObject;
	public static int osName=0;
	public static int osVersion=getOSVersion();
	static Locale currentLocale ;
	public static ResourceBundle resMonitor =null;
	static ThreadTimer tTimer = null;
	static ThreadMonitorAction tAction=null;
	public static boolean debugOutput = false;
	public static final String DEBUG_FILE = "MonitorDebugOutput.txt";
	static String localHostAddress=sutil.getLocalHostAddressUpdated();
	static String localHostName="";

	
	public static void startMonitor() {
		int mautoSearchComPort = 0;
		int tmpInt = 0;
		checkOS();
		startRMI();		
		if (util.checkMonitorRunning()==1) {
			Debug.errorLog("monitor exit because monitor has been running");
			System.exit(-1);
		}
		
		util.cclsetData(osName, 132, 2,"",-1,0);
		util.cclsetData(osName, 101,1,"",-1,0);
		util.cclsetData(osName, 122,1,"",-1,0);	
		String filePath = sutil.getPath();				
		util.cclsetData(osName, 102, -1,filePath + "UPSDATA.CSV",-1,0);
		util.cclsetData(osName, 103, -1,filePath + "UPSEVENT.CSV",-1,0);		
		util.cclsetData(osName, 104, -1,filePath + "UPSPILOT.CFG",-1,0);
		// Only this platform keeps the TMP file under java.io.tmpdir, with a backslash appended as
		// separator; the others keep it beside the data files.
		if (osName==29) {
			String tmpFilePath = System.getProperty("java.io.tmpdir");
			tmpFilePath=tmpFilePath + "\\";			
			util.cclsetData(osName, 105, -1,tmpFilePath + "UPSPILOT.TMP",-1,0);
		} else {
			util.cclsetData(osName, 105, -1,filePath + "UPSPILOT.TMP",-1,0);
		}		
		util.cclsetData(osName, 106, -1,filePath + "UPSPILOT.ERR",-1,0);
		util.cclsetData(osName, 108, -1,filePath + "UPSPILOT.TRA",-1,0);
		util.cclsetData(osName, 107, osName,"",-1,0);
				
		util.cclsetData(osName, 124, -1,filePath,-1,0);
		util.cclsetData(osName, 109, -1,filePath + "SNMPCFG.CSV",-1,0);//snmp
		util.cclsetData(osName, 147, -1,filePath + "SNMPEVENT.CSV",-1,0);		
		long waitStart=System.currentTimeMillis();
		// Key 120 is held at 1 during the config load below, so this waits at most 5 s, in 500 ms
		// steps, for such a load to finish.
		while (System.currentTimeMillis()-waitStart<5000) {
			if (util.cclgetDataInt(osName,120,-1,0)==1) {
				try {					
					Thread.sleep(500);
				} catch (InterruptedException e1) {
			
				}
			} else {
				break;
			}
		}
		
		// Key 121 marks the shared memory as initialized, so only the first start loads the config
		// and a restart skips this block. Without a readable config, defaults are used and the
		// port search flag is raised.
		if (util.cclgetDataInt(osName, 121,-1,0)!=1) {
			util.cclsetData(osName, 120, 1,"",-1,0);
			if (new util().mReadCFG(osName)==1) {
				util.mInitMemoryWithCFG(osName);
			} else {
				util.mInitMemoryWithoutCFG(osName);
				mautoSearchComPort=1;
				initPortByOS();
			}
			util.cclsetData(osName, 130, 1,"",-1,0);
			util.cclsetData(osName, 120, 0,"",-1,0);
			util.cclsetData(osName, 121, 1,"",-1,0);
		}
		
		util.cclInitUPSData(false);
		//readSNMPCFG
		readSNMPCFG();
		//set broadcast ip
		setBroadcastIp();
		util.InitComPort(osName);		
		// wait until the value of key 116 becomes -1
		for (tmpInt=0;tmpInt!=-1;) {
			tmpInt=util.cclgetDataInt(osName, 116,-1,0);
		}
		
		tAction = new ThreadMonitorAction(125L);
		tAction.start();	
				
		util.cclsetData(osName, 116, 1,"",-1,0);
		util.cclsetData(osName, 116, 3,"",-1,0);
		util.cclsetData(osName, 116, 5,"",-1,0);
		
		new SNMPAgent();
		waitStart=System.currentTimeMillis();
		// resMonitor is assigned outside this class; it gets at most 5 s in 500 ms steps, and the
		// timer thread starts even if it is still null.
		while (resMonitor==null&&System.currentTimeMillis()-waitStart<5000) {
			try {					
				Thread.sleep(500);
			} catch (InterruptedException e1) {
		
			}			
		}
		tTimer = new  ThreadTimer(124L);
		tTimer.start();		
		
		if (osName==9 || osName==28) {
			new ChcekConquerLostThread().start();
		}
		Shutdown.instance.updateRemoteDownAgents();
		
		if (osName==6) {
			new MacUSBInit().start();
			try {
				Thread.sleep(5000);
			} catch (Exception e) {
				
			}
		}
		// After a default config, the ports are not opened here; key 113 is set to 1 and key 116
		// to 0 instead.
		if (mautoSearchComPort==1) {
			util.cclsetData(osName, 113, 1,"",-1,0);
			util.cclsetData(osName, 116, 0,"",-1,0);
		} else {	
			//open USB and serial ports
			tmpInt = util.cclgetDataInt(osName,2201,-1,0);
			// Keys 2202 and 2209 hold up to 5 port names and port indexes, counted by key 2201; a
			// count outside 1..5 clears the count and the five 2203 slots.
			if (tmpInt>0 && tmpInt<=5) {				
				//first open all port
				for (int i=0;i<tmpInt;i++) {
					String sPortName = util.cclgetDataString(osName, 2202,i,0);
					int portIndex = util.cclgetDataInt(osName, 2209,i,0);
					// Port index 4 is opened as USB from file, on platforms 8 and 24 only when
					// isSupportUsbOnLinux accepts osVersion, and not at all on unlisted platforms.
					// Other indexes open a serial port at 2400 unless its thread already exists.
					if (portIndex ==4) {
						switch (osName) {
						case 6:
						case 9:
						case 10:
						case 11:
						case 12:	
						case 23:							
						case 28:
						case 29:
							USBDeviceUtil.openUSBFromFile();
							break;
						case 8:
						case 24:
							if (sutil.isSupportUsbOnLinux(osVersion)) {
								USBDeviceUtil.openUSBFromFile();
							}
							
						}
					} else {	
						if (util.isComThreadNull(portIndex)) {
							util.openBBPort(2400, sPortName,portIndex);
						}						
					}
				}
		
				//now remove the port with error
				tmpInt = util.cclgetDataInt(osName,2201,-1,0);
				int portNo = tmpInt;
				// Walks backward so that shifting later entries down skips none. For example, with
				// 3 ports where index 1 failed, entry 2 moves to slot 1 and the count drops to 2.
				for (int i=tmpInt-1;i>=0;i--) {
					int portIndex = util.cclgetDataInt(osName, 2209,i,0);
					if (util.isComThreadNull(portIndex)) {
						//close this port
						util.cclsetData(osName, 2203,0,"",portIndex,0);						
	
						for (int j=i;j<portNo-1;j++) {
							String tmpString = util.cclgetDataString(osName, 2202,j+1,0);							
							util.cclsetData(osName, 2202,-1,tmpString, j, 0);
							tmpInt = util.cclgetDataInt(osName, 2209,j+1,0);							
							util.cclsetData(osName, 2209,tmpInt, "", j, 0);
						}
						
						portNo --;
					}
				}
				if (portNo<0) {
					portNo = 0;
				}	
				util.cclsetData(osName, 2201,portNo,"",-1,0);
			} else {
				//need reset to avoid error
				util.cclsetData(osName, 2201,0,"",-1,0);
				util.cclsetData(osName, 2203,0,"",0,0);
				util.cclsetData(osName, 2203,0,"",1,0);
				util.cclsetData(osName, 2203,0,"",2,0);
				util.cclsetData(osName, 2203,0,"",3,0);
				util.cclsetData(osName, 2203,0,"",4,0);
			}
		}
			
		Debug.readDebugFlag();
		util.cclwriteLastEvent(18,-1,-1);
		util.cclsetUPSInfoData(osName,  138, 18, "", -1, -1, 0, -1, 0);
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			
		}
		util.cclsetData(osName, 145, 1,"",-1,0);
		util.cclsetData(osName, 115, 0,"",-1,0);
		util.setTreeAction(1);
		util.cclsetData(osName, 122, 0,"",-1,0);
	}
	private static void checkOS() {
		osName = sutil.getosName();		
		if (osName==0) {
			Debug.errorLog("monitor exit because of unknown system");
			System.exit(-1);	
		}		
	}
	private static void initPortByOS() {
		// Only used when no config was read: keys 250 and 251 become 1 for the listed platforms
		// and 0 for all others.
		switch (osName) {
		case 8:
		case 13:		
		case 17:
		case 20:
		case 21:
		case 24:
			util.cclsetData(osName, 250, 1,"",-1,0);
			util.cclsetData(osName, 251, 1,"",-1,0);
			break;
		case 10: 
			util.cclsetData(osName, 250, 1,"",-1,0);
			util.cclsetData(osName, 251, 1,"",-1,0);
			break;
		default:
			util.cclsetData(osName, 250, 0,"",-1,0);
			util.cclsetData(osName, 251, 0,"",-1,0);
			
		}
	}
	private static void setBroadcastIp() {
		switch(osName) {//like aix
		case 6:
		case 9:
		case 13:
		case 15:
		case 17:
		case 20:
		case 28:
			new util().cclsetAIXBCastIP();
			break;
		case 14:
			new util().cclsetHpUxBCastIP();
			break;
		case 16:
			new util().cclsetTRU64BCastIP();				
			break;
		case 21:			
			new util().cclsetNetWareBCastIP();
			break;
		default:			
			util.cclsetNetInfo();
			break;
		}
		int bcastNo = util.cclgetDataInt(osName, 1926,-1,0);
		if (bcastNo==0) {
			try {
				{					
					String sIP=localHostAddress;	
					util.cclsetData(osName, 1925, -1, sIP,bcastNo, 0);
					String sBcastIP=util.getBcastIP(sIP,"255.255.255.0");
					util.cclsetData(osName, 1927, -1, sBcastIP,bcastNo, 0);
					util.cclsetData(osName, 1926, 1,"",-1,0);				
				}
			} catch (Exception ee) {
	
			}		
		}
	}
	public static void stopMonitor(boolean isExit) {
		util.cclsetData(osName, 145, 0,"",-1,0);
		util.cclwriteLastEvent(19,-1,-1 );
		util.cclsetUPSInfoData(osName,  138, 19, "", -1, -1, 0, -1, 0);
		try {
			// Waits up to 10 s on the Monitor1 class lock, returning early if another thread
			// notifies it, then a further second before the ports close.
			synchronized (Monitor1.class) {
				Monitor1.class.wait(10000);
			}
			Thread.sleep(1000);
		} catch (InterruptedException e) {

		}
		util.closeAllPorts();
		ThreadTimer.cclredraw = 0;
		if (tTimer != null) {
			tTimer.stop();
			tTimer = null;
		}
		if (tAction!=null) {
			tAction.stop();
			tAction = null;
		}
		// Key 101 becomes 0 on exit and 2 on a plain stop; LinuxWarnMonitor keeps polling only
		// while it reads 1.
		if (isExit) {
			util.cclsetData(osName, 101, 0,"",-1,0);	
		} else {
			util.cclsetData(osName, 101, 2,"",-1,0);				
		}
		util.cclsetData(osName, 132, 0,"",-1,0);	
		util.cclsetData(osName, 113, 0,"",-1,0);
		util.cclsetData(osName, 114, 0,"",-1,0);
		util.mWriteCFG(osName);
		if (isExit) {
			util.exitRMIServer(osName);
		} else {
			util.stopRMIServer(osName);
		}
	}
	public static void main(String[] args) {
		OSXEventHandler.instance().registerForMacOSXEvents();	
		osName = sutil.getosName();
		localHostName=sutil.getLocalHostNameUpdated(osName);
		// On an ESX host with Linux USB support, it runs esxcfg-module to set libusb_support=1 on
		// usb.o before starting; a failure is only printed.
		if ((osName==8 || osName==24)&&sutil.isSupportUsbOnLinux(osVersion) && util.isESX()) {
			try {				
				Runtime.getRuntime().exec(new String[] {"esxcfg-module", "-s", "libusb_support=1", "usb.o"});
			} catch (Exception e) {	
				e.printStackTrace();
			}
		}
		if (osName==9 || osName==28) {
			UpdateUgen.bindMultiUSBUps();
		}	
		startMonitor();
		int tmpInt;
		// Platform 29 loops every second. Key 115 or 149 at 2 stops and exits. Key 115 at 1 stops
		// the monitor, waits for it to change, then starts it again. Otherwise checkNeedRestart
		// may launch a new monitor and exit this one.
		if (osName==29) {//monitor will be stopped and restarted here
			int stopTostart=0;		
			boolean needRestart=false;			
			for (;;) {
				// tmpInt is assigned before the ||, so the tmpInt==1 branch tests this same read.
				if ((tmpInt=util.cclgetDataInt(osName, 115,-1,0))==2||
					util.cclgetDataInt(osName, 149,-1,0)==2) {
					stopMonitor(true);
					System.exit(0);
				} else if (tmpInt==1) {
					stopMonitor(false);
					while (util.cclgetDataInt(osName, 115,-1,0)==1) {
						try {					
							Thread.sleep(1000);
						} catch (InterruptedException e2) {}
					}
					stopTostart=1;
				} else {				
					if (stopTostart==1) {
						startMonitor();
						stopTostart=0;
					}
					needRestart=checkNeedRestart();
					if (needRestart==true) {
						util.startMonitor(osName);
						Debug.errorLog("monitor restart because rmi exit unexpectedly");
						System.exit(0);	
					}
				}
				try {					
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}	
		} else {
			// Other platforms wait while key 115 is 0 and key 149 is not 2. The second wait
			// resumes if key 115 returned to 0 during the restart check; then the monitor stops
			// for good.
			while ((tmpInt=util.cclgetDataInt(osName, 115,-1,0))==0&&
					util.cclgetDataInt(osName, 149,-1,0)!=2) {
				try {					
					Thread.sleep(500);
				} catch (InterruptedException e2) {}
			}
			
			boolean needRestart=checkNeedRestart();
			while (util.cclgetDataInt(osName, 115,-1,0)==0&&
					util.cclgetDataInt(osName, 149,-1,0)!=2) {
				try {					
					Thread.sleep(500);
				} catch (InterruptedException e) {}
			 
			}
			stopMonitor(true);
			
			if (needRestart==true) {
				Debug.errorLog("monitor exit because of rmi exit then monitor restart");
				util.startMonitor(osName);			
			}
		}
		System.exit(0);
	}
	private static boolean checkNeedRestart() {
		// A value of -1 counts as lost RMI only if five further reads, 500 ms apart (about 2.5 s),
		// all return -1; any other value returns false.
		int tmpInt=util.cclgetDataInt(osName, 115,-1,0);
		
		if (tmpInt != -1) {
			return false;
		}
		else {
			//check for 5*500 ms
			int count = 0;
			while (util.cclgetDataInt(osName, 115, -1, 0)==-1&&count<5) {
				count++;								
				try {					
					Thread.sleep(500);
				} catch (InterruptedException e) {}
			}
			if (count>=5) {
				return true;
			} else {
				return false;
			}
		}
	}
	private static void readSNMPCFG() {
		// An unreadable SNMP config is replaced by defaults, which are written back before the
		// buffer index is set up.
		if (Products.supportSnmpDevice()) {
			if (SnmpUtil.readSNMPCFG(osName)!=1) {
				SnmpUtil.initSNMPCFG(osName);
				SnmpUtil.writeSNMPCFG(osName);
			}
			SnmpUtil.initSNMPDataBufIndex();
		}
	}
	private static void startRMI() {
		if (myServerObject == null) {
			util.startRMIClient1();
		}		
		if (myServerObject == null) {
			
			//if RMI is not running, start it and retry the client for 180 seconds
			util.tool.startRMIServer(osName);			
			Date addedDate = util.currentAddSeconds(180);
			// Retries every 3 s, checking the 180 s deadline after each sleep, which gives about
			// 60 tries.
			do {
				util.startRMIClient();
				if (myServerObject!=null) {
					break;
				}
				try {					
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
			
				}	
				if (new Date().after(addedDate)) {
					break;
				}
			} while (true);
		}
		
		if (myServerObject == null) {
			//if RMI is not running, then exit monitor
			Debug.errorLog("monitor exit because it can't find rmi");
			System.exit(-1);
		}
	}
	/**
	 * The kernel version from os.version as major*100+minor (2.6.32 gives 206), the form that
	 * sutil.isSupportUsbOnLinux and ThreadUSB compare; 0 when it cannot be read.
	 */
	private static int getOSVersion() {
		String[] v = System.getProperty("os.version", "").split("[^0-9]+");
		try {
			// A leading non-digit leaves v[0] empty and a lone number leaves no v[1]; both land in
			// the catch and give 0.
			return Integer.parseInt(v[0]) * 100 + Integer.parseInt(v[1]);
		} catch (Exception e) {
			return 0;
		}
	}
}
