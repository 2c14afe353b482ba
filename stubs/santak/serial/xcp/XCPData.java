// Stands in for the value holder of the native HID library (santak.serial.xcp.XCPData):
// HidApi.i_Get fills it with the value of one HID point.
package santak.serial.xcp;

public class XCPData {
	private long value;

	public void setLongValue(long value) {
		this.value = value;
	}

	public long getLongValue() {
		return value;
	}

	/** Boolean points are 1 (true) or 0 (false). */
	public boolean getBooleanValue() {
		return value != 0;
	}
}
