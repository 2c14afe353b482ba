package monitor1.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import monitor1.Monitor1;

import upsshare.sutil;

/**
 * The monitor's debug file (sutil.getPath() + Monitor1.DEBUG_FILE): errors always, traces only in debug mode.
 */
public class Debug {

	public static void errorLog(String text) {
		write(text);
	}

	public static void out(String text) {
		if (Monitor1.debugOutput) {
			write(text);
		}
	}

	// debug mode: system property ups.debug=true or a file "debug.on" in the data folder
	public static void readDebugFlag() {
		// Re-reads both sources at each call, so it can also turn traces off.
		Monitor1.debugOutput = "true".equals(System.getProperty("ups.debug"))
				|| new File(sutil.getPath() + "debug.on").exists();
	}

	/**
	 * Synchronized so lines from several threads never interleave; each line reopens the file for
	 * appending.
	 */
	private static synchronized void write(String text) {
		String stamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		try (FileWriter w = new FileWriter(sutil.getPath() + Monitor1.DEBUG_FILE, true)) {
			w.write(stamp + " " + text + System.lineSeparator());
		} catch (IOException e) {
		}
	}
}
