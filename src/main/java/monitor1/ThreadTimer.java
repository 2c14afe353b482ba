package monitor1;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import monitor1.log.Debug;

/**
 * The periodic work of a running monitor: every key-302 seconds one data-log record per UPS of the
 * port table into UPSDATA.CSV (key 102), trimmed to the key-303 newest records.
 * Record layout (as Dialog_DataLog reads it), values in their units, 999 = no value:
 * date(yyyy/MM/dd),time(HH:mm:ss),port(2202),model(sutil.formatModelString 502/2204/2212),protocol(2205),
 * in-V R,S,T,out-V R,S,T,batt-V(+),in-F (out-F for protocols 4/104/12/16),load(int),temp,out-F,batt-V(-),
 * bypass-V R,S,T,bypass-F
 */
public class ThreadTimer extends Thread {
	// 1 while the timer runs; Monitor1.stopMonitor sets 0
	public static int cclredraw = 0;

	public ThreadTimer(long minPrime) {
		cclredraw = 1;
		setDaemon(true);
	}

	public void run() {
		long last = System.currentTimeMillis();
		// This is checked once a second, so the loop ends within about a second of stopMonitor
		// setting 0.
		while (cclredraw == 1) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
			}
			// The interval is read on every pass, so a new one takes effect at once; below 1 means
			// 60 s.
			int interval = util.cclgetDataInt(Monitor1.osName, 302, -1, 0);
			if (interval < 1) {
				interval = 60;
			}
			// 1000L keeps the product in long. Elapsed time is seen only once a second, so an
			// interval of 60 gives gaps of 60 to 61 s.
			if (System.currentTimeMillis() - last >= interval * 1000L) {
				last = System.currentTimeMillis();
				cclwriteDataLog(Monitor1.osName);
			}
		}
	}

	/**
	 * Appends one record per UPS that has data and trims the file to key 303 records.
	 */
	static void cclwriteDataLog(int os) {
		// One time for the whole pass, so all its records share date and time.
		Date now = new Date();
		List<String> records = new ArrayList<String>();
		int portNo = util.cclgetDataInt(os, 2201, -1, 0);
		for (int i = 0; i < portNo; i++) {
			String portName = util.cclgetDataString(os, 2202, i, 0);
			int port = util.cclgetDataInt(os, 2209, i, 0);
			// The UPS count is kept by port index, not by slot.
			int upsNo = util.cclgetDataInt(os, 2203, port, 0);
			for (int j = 0; j < upsNo; j++) {
				// a UPS that has not reported any voltage yet gets no record
				if (util.cclgetUPSInfoInt(os, 902, port, j, -1, 0) == -1
						&& util.cclgetUPSInfoInt(os, 1003, port, j, -1, 0) == -1) {
					continue;
				}
				records.add(cclgetDataLogRecord(os, now, portName, port, j));
			}
		}
		// With nothing to write, the file is left untouched.
		if (records.isEmpty()) {
			return;
		}
		int max = util.cclgetDataInt(os, 303, -1, 0);
		if (max < 1) {
			max = 10000;
		}
		File file = new File(util.cclgetDataString(os, 102, -1, 0));
		try {
			util.appendLines(file.toPath(), records, max, Charset.defaultCharset());
		} catch (Exception e) {
			Debug.errorLog("data log not written: " + e);
		}
	}

	/** One data-log record of the UPS ups on port index port (layout at the top). */
	static String cclgetDataLogRecord(int os, Date now, String portName, int port, int ups) {
		int protocol = util.cclgetDataIntExt(os, 2205, port, 0, ups);
		String model = util.getModelString(os, port, ups);
		String outF = tenth(os, 1002, port, ups);
		String inF = tenth(os, 901, port, ups);
		// for these protocols the reader takes column 12 as the output frequency
		if (protocol == 4 || protocol == 104 || protocol == 12 || protocol == 16) {
			// Column 12 then holds the output frequency, the same value as column 16.
			inF = outF;
		}
		// Load is a whole percent, not tenths.
		int load = util.cclgetUPSInfoInt(os, 1004, port, ups, -1, 0);
		return new SimpleDateFormat("yyyy/MM/dd").format(now) + ","
				+ new SimpleDateFormat("HH:mm:ss").format(now) + ","
				+ portName + "," + model + "," + protocol + ","
				+ tenth(os, 902, port, ups) + "," + tenth(os, 909, port, ups) + "," + tenth(os, 910, port, ups) + ","
				+ tenth(os, 1003, port, ups) + "," + tenth(os, 1007, port, ups) + "," + tenth(os, 1008, port, ups) + ","
				+ tenth(os, 802, port, ups) + "," + inF + ","
				+ (load == -1 ? 999 : load) + ","
				+ tenth(os, 803, port, ups) + ","
				+ outF + "," + tenth(os, 801, port, ups) + ",999,999,999,999";
	}

	// a value kept in tenths (0.1 V, 0.1 Hz, 0.1 deg C) as "230.0"; missing (-1) as 999
	private static String tenth(int os, int key, int port, int ups) {
		int v = util.cclgetUPSInfoInt(os, key, port, ups, -1, 0);
		if (v == -1) {
			return "999";
		}
		// 2300 gives "230.0", 499 gives "49.9".
		return String.valueOf(v / 10.0);
	}
}
