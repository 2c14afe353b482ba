package monitor1;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import monitor1.snmpm.ThreadSnmpCard;

import sclass.SortEpID;

/**
 * The SNMP device list, SNMPCFG.CSV (path key 109) <-> keys 4001-4007.
 * The file is plain text, one "key,index,value" line per entry (as UPSPILOT.CFG); the value is
 * the rest of the line, so it may hold commas:
 * <pre>
 * 4001,-1,&lt;area count&gt;
 * 4002,&lt;area i&gt;,&lt;area name&gt;
 * 4003,&lt;area i&gt;,&lt;area text&gt;
 * 4004,-1,&lt;device count&gt;
 * 4005,&lt;device i&gt;,&lt;device name&gt;
 * 4006,&lt;device i&gt;,&lt;device IP address&gt;
 * 4007,&lt;device i&gt;,&lt;area number, 1-based, 0 = none&gt;
 * </pre>
 * Keys 4001, 4004 and 4007 are numbers, the others text. UTF-8.
 * The cards are polled by ThreadSnmpCard, started with the data-buffer indexes; their events go
 * to SNMPEVENT.CSV (key 147), one Base64 line (UTF-8) of "date,time,ip,model,event id,text" each.
 */
public class SnmpUtil {
	// the card poller of this monitor
	static ThreadSnmpCard snmpThread;

	/** Reads SNMPCFG.CSV into the store; 1 when it was read, -1 when it is missing or bad. */
	public static int readSNMPCFG(int os) {
		File file = new File(util.cclgetDataString(os, 109, -1, 0));
		if (!file.exists()) {
			return -1;
		}
		try {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			for (String line : lines) {
				// The limit 3 keeps commas inside the value.
				String[] f = line.split(",", 3);
				// Blank lines and lines with fewer than three fields are skipped.
				if (f.length < 3) {
					continue;
				}
				int key = Integer.parseInt(f[0].trim());
				int index = Integer.parseInt(f[1].trim());
				if (key == 4001 || key == 4004 || key == 4007) {
					util.cclsetData(os, key, Integer.parseInt(f[2].trim()), "", index, 0);
				} else {
					// Text values are stored without trimming, so spaces around them stay.
					util.cclsetData(os, key, -1, f[2], index, 0);
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return 1;
	}

	/** The default: no areas, no devices. */
	public static void initSNMPCFG(int os) {
		util.cclsetData(os, 4001, 0, "", -1, 0);
		util.cclsetData(os, 4004, 0, "", -1, 0);
	}

	/** Writes the areas and devices of the store into SNMPCFG.CSV. */
	public static void writeSNMPCFG(int os) {
		List<String> lines = new ArrayList<String>();
		// A missing or negative count is written as 0, so the file always starts with valid
		// counts.
		int areaNo = Math.max(0, util.cclgetDataInt(os, 4001, -1, 0));
		lines.add("4001,-1," + areaNo);
		for (int i = 0; i < areaNo; i++) {
			lines.add("4002," + i + "," + util.cclgetDataString(os, 4002, i, 0));
			lines.add("4003," + i + "," + util.cclgetDataString(os, 4003, i, 0));
		}
		int deviceNo = Math.max(0, util.cclgetDataInt(os, 4004, -1, 0));
		lines.add("4004,-1," + deviceNo);
		for (int i = 0; i < deviceNo; i++) {
			lines.add("4005," + i + "," + util.cclgetDataString(os, 4005, i, 0));
			lines.add("4006," + i + "," + util.cclgetDataString(os, 4006, i, 0));
			lines.add("4007," + i + "," + util.cclgetDataInt(os, 4007, i, 0));
		}
		try {
			// The whole file is replaced by the current store contents.
			Files.write(new File(util.cclgetDataString(os, 109, -1, 0)).toPath(), lines, StandardCharsets.UTF_8);
		} catch (Exception e) {
			monitor1.log.Debug.errorLog("SNMPCFG.CSV not written: " + e);
		}
	}

	/** Device i keeps its data in buffer index i (key 4101); then the card poller starts. */
	public static void initSNMPDataBufIndex() {
		int deviceNo = util.cclgetDataInt(Monitor1.osName, 4004, -1, 0);
		for (int i = 0; i < deviceNo; i++) {
			// Device i uses buffer index i. The index is stored as the value at index i.
			util.cclsetData(Monitor1.osName, 4101, i, "", i, 0);
		}
		// The poller is started only once per process, and later calls only reset the indexes.
		if (snmpThread == null) {
			snmpThread = new ThreadSnmpCard();
			snmpThread.start();
		}
	}

	/**
	 * Appends an event of the card at ip to SNMPEVENT.CSV (key 147), encoded, keeping the last
	 * key-304 lines; a warning event not turned off in the SNMP event setting (key 4200 at the event
	 * id) also goes to the popup (key 154).
	 */
	public static synchronized void cclwriteSnmpEvent(int eventId, String ip, String model) {
		int os = Monitor1.osName;
		Date now = new Date();
		String text = util.getEventText(eventId);
		String line = new SimpleDateFormat("yyyy/MM/dd").format(now) + "," + new SimpleDateFormat("HH:mm:ss").format(now)
				+ "," + ip + "," + model + "," + eventId + "," + text;
		// Base64 keeps commas and line breaks in the event text from splitting the CSV line.
		util.cclappendEventLine(os, 147, "SNMPEVENT.CSV", Base64.getEncoder().encodeToString(line.getBytes(StandardCharsets.UTF_8)));
		// Only events with a level above 0 reach the popup, and only when the 4200 setting for
		// that id is not 0.
		if (SortEpID.getLastEventLevelFromID(eventId) > 0 && util.cclgetDataInt(os, 4200, eventId, 0) != 0) {
			util.cclsetData(os, 154, -1, ip + ": " + text, -1, 0);
		}
	}
}
