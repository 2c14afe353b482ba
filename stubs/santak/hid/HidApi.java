// Stands in for the API of the native HID library (santak.hid.HidApi) that ThreadHID calls;
// HidApiWrapper implements it over the simulated UPS.
package santak.hid;

import santak.serial.xcp.XCPData;

public interface HidApi {
	/** Opens the HID UPS of this vendor (productId 0 = any, serial null or "" = any); 0 = ok. */
	int openOneDevice(int vendorId, int productId, String serial);

	void setDelay(int ms);

	void close();

	/** Marks every cached point value as stale, so the next i_Get asks the device. */
	void expiredAllData();

	/** Reads one HID point into data: 0 = ok, 25 = point not supported, other = error. */
	int i_Get(int id, XCPData data);

	/** Writes one HID point: 0 = ok, 25 = point not supported, other = error. */
	int i_Set(int id, int value);
}
