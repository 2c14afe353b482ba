package monitor1.usb;

import java.util.List;

import monitor1.LinuxUsbEsx;
import monitor1.Monitor1;
import monitor1.ThreadCom1;
import monitor1.ThreadHID;
import monitor1.ThreadUSB;
import monitor1.WindowsUSB;
import monitor1.util;

import santak.hid.HidApi;
import santak.hid.HidApiWrapper;

/**
 * Finds the USB and HID UPS and starts their threads on port index 4 ("USB"). Per UPS j of port 4
 * the port table keeps 2212 serial number, 2229 vendor id and 2230 product id; a HID UPS is kept
 * with product id 0 (its thread opens it by vendor id and serial number only).
 */
public class USBDeviceUtil {
	public static final int USB_PORT = 4;

	/** USB library of ThreadUSB's device lookup: 1 LinuxUsbEsx, 0 WindowsUSB (as key 202) */
	public static int whichUsb = 0;
	/** true: the UPS were opened from the port table, the device slot is the UPS index */
	public static boolean openFromFile = false;
	/** UPS index -> device slot of the USB library, after searchUSB */
	public static int[] deviceSlot = new int[16];

	/** Opens the USB and HID UPS listed in the port table and starts a thread for each. */
	public static void openUSBFromFile() {
		int os = Monitor1.osName;
		openFromFile = true;
		// A value of 1 in key 202 selects LinuxUsbEsx. Any other value selects WindowsUSB,
		// including -1 when the key is unset or the data server cannot be reached.
		whichUsb = util.cclgetDataInt(os, 202, -1, 0) == 1 ? 1 : 0;
		int n = util.cclgetDataInt(os, 2203, USB_PORT, 0);
		for (int j = 0; j < n; j++) {
			int vid = util.cclgetDataIntExt(os, 2229, USB_PORT, 0, j);
			int pid = util.cclgetDataIntExt(os, 2230, USB_PORT, 0, j);
			String serial = util.cclgetUPSInfoString(os, 2212, USB_PORT, j, -1, 0);
			ThreadCom1 t;
			// searchUSB stores a HID UPS with product id 0. A missing product id reads -1, so that
			// entry is also opened as HID.
			if (pid <= 0) {
				// A missing vendor id (-1) is passed on as 0.
				t = new ThreadHID(vid < 0 ? 0 : vid, serial, j);
			} else {
				t = new ThreadUSB(0L, USB_PORT, 0L, j);
			}
			t.autosearchAgain = true;
			util.comThreads.add(t);
			t.start();
		}
	}

	/**
	 * Finds the USB UPS of the USB library and a HID UPS, writes them into the port table (slot
	 * "USB" with port index 4, 2203 count, 2212/2229/2230), starts a ThreadUSB or ThreadHID for
	 * each and returns how many were found.
	 */
	public static int searchUSB() {
		int os = Monitor1.osName;
		openFromFile = false;
		whichUsb = util.cclgetDataInt(os, 202, -1, 0) == 1 ? 1 : 0;
		List<WindowsUSB.Device> list = whichUsb == 1 ? new LinuxUsbEsx().findAllUSB() : new WindowsUSB().findAllUSB();
		int n = 0;
		// At most deviceSlot.length (16) USB UPS are taken; any further devices in the list are
		// ignored.
		for (int i = 0; i < list.size() && n < deviceSlot.length; i++) {
			WindowsUSB.Device d = list.get(i);
			deviceSlot[n] = i;
			setDevice(n, d.vid, d.pid, d.serial);
			n++;
		}
		int usbCount = n;
		HidApi hid = new HidApiWrapper();
		// The HID device is only probed here and then closed; its thread opens it again. It gets
		// the next UPS index after the USB UPS.
		boolean hidFound = hid.openOneDevice(0, 0, "") == 0;
		hid.close();
		if (hidFound) {
			setDevice(n, 0, 0, "");
			n++;
		}
		// If nothing was found, the port table is left untouched and no thread starts.
		if (n == 0) {
			return 0;
		}

		// the "USB" slot of the port table
		int ports = util.cclgetDataInt(os, 2201, -1, 0);
		if (ports < 0) {
			ports = 0;
		}
		int slot = ports;
		// Reuse the slot whose port index is 4 (the last one wins if there are several). Otherwise
		// a new slot is appended at index ports and the count 2201 grows by one.
		for (int i = 0; i < ports; i++) {
			if (util.cclgetDataInt(os, 2209, i, 0) == USB_PORT) {
				slot = i;
			}
		}
		if (slot == ports) {
			util.cclsetData(os, 2201, ports + 1, "", -1, 0);
		}
		util.cclsetData(os, 2202, -1, "USB", slot, 0);
		util.cclsetData(os, 2209, USB_PORT, "", slot, 0);
		util.cclsetData(os, 2203, n, "", USB_PORT, 0);

		for (int j = 0; j < n; j++) {
			ThreadCom1 t;
			// Thread j uses UPS index j, in the same order setDevice filled them: USB UPS first,
			// then the HID UPS.
			if (j < usbCount) {
				t = new ThreadUSB(0L, USB_PORT, 0L, j);
			} else {
				t = new ThreadHID(0, "", j);
			}
			t.autosearchAgain = true;
			util.comThreads.add(t);
			t.start();
		}
		return n;
	}

	/**
	 * Also writes the UPS index as the address (2204), so setting a device again overwrites it.
	 */
	private static void setDevice(int ups, int vid, int pid, String serial) {
		int os = Monitor1.osName;
		util.cclsetUPSInfoData(os, 2212, -1, serial, -1L, USB_PORT, ups, -1, 0);
		util.cclsetDataIntExt(os, 2229, USB_PORT, vid, ups, 0);
		util.cclsetDataIntExt(os, 2230, USB_PORT, pid, ups, 0);
		// the UPS address (a USB search marks it 999 until the first poll builds the UPS)
		util.cclsetDataIntExt(os, 2204, USB_PORT, ups, ups, 0);
	}
}
