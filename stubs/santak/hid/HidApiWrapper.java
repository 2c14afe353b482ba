// Stands in for the native HID library (santak.hid.HidApiWrapper, a JNI wrapper of a HID UPS driver):
// it answers the HID points that ThreadHID reads and writes from the simulated UPS (sim.SimulatedUPS)
// when that is a "hid" device.
package santak.hid;

import santak.serial.xcp.XCPData;
import sim.SimulatedUPS;

/**
 * HID points over the simulated UPS. Units are those ThreadHID expects: volts, frequencies and
 * currents in tenths (rated volts 15 and bypass volts 117/118 are read in 0.1 V but written in V,
 * rated frequency 13 is read in 0.1 Hz but written as 50/60), times in seconds (-1 none), on/off
 * points 1/0 except the buzzer 56 and the "B" function 116 (2 enabled, 1 disabled) and bypass 126
 * (1 allowed, 0 forbidden). Points the simulated UPS has no state for answer 25 (not supported).
 */
public class HidApiWrapper implements HidApi {
	private static final int NOT_SUPPORTED = 25;
	// no device open, or it went away
	private static final int NO_DEVICE = 1;

	private SimulatedUPS ups = SimulatedUPS.getInstance();
	private boolean open = false;
	private int vendorId;
	private int productId;
	private String serial;

	public int openOneDevice(int vendorId, int productId, String serial) {
		this.vendorId = vendorId;
		this.productId = productId;
		this.serial = serial;
		open = isThere();
		return open ? 0 : NO_DEVICE;
	}

	// the simulated UPS is a HID device of that vendor/product (0 = any) and serial (null or "" = any)
	private boolean isThere() {
		return ups.isDevice("hid", vendorId, productId, serial);
	}

	public void setDelay(int ms) {
		// the native library paces its reports; the simulated UPS answers at once
	}

	public void close() {
		open = false;
	}

	public void expiredAllData() {
		// nothing is cached: every i_Get asks the simulated UPS
	}

	public int i_Get(int id, XCPData data) {
		if (!open || !isThere())
			return NO_DEVICE;
		long v;
		switch (id) {
		case 3:
			v = ups.getTestState();
			break;
		case 13:
			v = ups.getRatedFrequency() * 10;
			break;
		case 15:
			v = ups.getRatedVolts() * 10;
			break;
		case 16:
		case 21:
			v = ups.getOutletOffCountdown(outlet(id));
			break;
		case 17:
		case 22:
			v = ups.getOutletOnCountdown(outlet(id));
			break;
		case 18:
		case 23:
			v = outletStatus(outlet(id));
			break;
		case 19:
		case 24:
			v = ups.getOutletShutdownDelay(outlet(id));
			break;
		case 20:
		case 25:
			v = ups.getOutletStartupDelay(outlet(id));
			break;
		case 27:
			v = tenth(ups.getInputFrequency());
			break;
		case 28: // boost
			v = bit(ups.isAvr() && ups.getInputVolts() < ups.getRatedVolts());
			break;
		case 29: // buck
			v = bit(ups.isAvr() && ups.getInputVolts() >= ups.getRatedVolts());
			break;
		case 48:
			v = tenth(ups.getOutputFrequency());
			break;
		case 56:
			v = ups.isBuzzer() ? 2 : 1;
			break;
		case 58:
			v = ups.getShutdownDelay();
			break;
		case 59:
			v = ups.getRestartDelay();
			break;
		case 64:
			v = ups.getLoad();
			break;
		case 4:
			v = bit(ups.isBatteryLow());
			break;
		case 65:
			v = bit(ups.isAc());
			break;
		case 74:
			v = bit(ups.isFail());
			break;
		case 79:
			v = ups.getBattery();
			break;
		case 80:
			v = ups.getRuntime();
			break;
		case 81:
			v = tenth(ups.getTemperature());
			break;
		case 82:
			v = tenth(ups.getBatteryVolts());
			break;
		case 83: // 1 = line-interactive
			v = ups.isOnline() ? 0 : 1;
			break;
		case 84:
			v = bit(ups.isAutoRestart());
			break;
		case 85:
			v = ups.getSensitivity();
			break;
		case 87:
			v = workingMode();
			break;
		case 89: // 2 = converter mode
			v = ups.isConverter() ? 2 : 1;
			break;
		case 90:
			v = bit(ups.isBypass());
			break;
		case 93:
			v = bit(ups.isEco());
			break;
		case 95:
			v = tenth(ups.getInputVolts());
			break;
		case 104: // 0.1 A
			v = ups.getLoad() * ups.getRatedCurrent() / 10;
			break;
		case 107:
			v = tenth(ups.getOutputVolts());
			break;
		case 113: // VA
			v = ups.getLoad() * ups.getRatedVolts() * ups.getRatedCurrent() / 100;
			break;
		case 116:
			v = ups.isFunctionB() ? 2 : 1;
			break;
		case 117:
			v = ups.getBypassVoltsLow() * 10;
			break;
		case 118:
			v = ups.getBypassVoltsHigh() * 10;
			break;
		case 119:
			v = ups.getBypassFreqLow();
			break;
		case 120:
			v = ups.getBypassFreqHigh();
			break;
		case 121:
			v = ups.getEcoVoltsLow();
			break;
		case 122:
			v = ups.getEcoVoltsHigh();
			break;
		case 123:
			v = ups.getEcoFreqLow();
			break;
		case 124:
			v = ups.getEcoFreqHigh();
			break;
		case 125:
			v = bit(ups.isEco());
			break;
		case 126:
			v = ups.isBypassForbidden() ? 0 : 1;
			break;
		case 127:
			v = bit(ups.isAutoBypass());
			break;
		case 128:
			v = bit(ups.isConverter());
			break;
		default:
			return NOT_SUPPORTED;
		}
		data.setLongValue(v);
		return 0;
	}

	public int i_Set(int id, int value) {
		if (!open || !isThere())
			return NO_DEVICE;
		switch (id) {
		case 3: // 1 quick, 2 deep, 3 cancel
			ups.startTest(value);
			break;
		case 13: // Hz
			ups.setRatedFrequency(value);
			break;
		case 15: // V
			ups.setRatedVolts(value);
			break;
		case 16:
		case 21:
			ups.setOutletOffCountdown(outlet(id), value);
			break;
		case 17:
		case 22:
			ups.setOutletOnCountdown(outlet(id), value);
			break;
		case 19:
		case 24:
			ups.setOutletShutdownDelay(outlet(id), value);
			break;
		case 20:
		case 25:
			ups.setOutletStartupDelay(outlet(id), value);
			break;
		case 56:
			ups.setBuzzer(value == 2);
			break;
		case 58:
			ups.setShutdownDelay(value);
			break;
		case 59:
			ups.setRestartDelay(value);
			break;
		case 84:
			ups.setAutoRestart(value == 1);
			break;
		case 85:
			ups.setSensitivity(value);
			break;
		case 116:
			ups.setFunctionB(value == 2);
			break;
		case 117: // V
			ups.setBypassVoltsLow(value);
			break;
		case 118:
			ups.setBypassVoltsHigh(value);
			break;
		case 119: // 0.1 Hz
			ups.setBypassFreqLow(value);
			break;
		case 120:
			ups.setBypassFreqHigh(value);
			break;
		case 121:
			ups.setEcoVoltsLow(value);
			break;
		case 122:
			ups.setEcoVoltsHigh(value);
			break;
		case 123:
			ups.setEcoFreqLow(value);
			break;
		case 124:
			ups.setEcoFreqHigh(value);
			break;
		case 125:
			ups.setEco(value == 1);
			break;
		case 126:
			ups.setBypassForbidden(value == 0);
			break;
		case 127:
			ups.setAutoBypass(value == 1);
			break;
		case 128:
			ups.setConverter(value == 1);
			break;
		default:
			return NOT_SUPPORTED;
		}
		return 0;
	}

	// points 16-20 are outlet 1 (0), 21-25 outlet 2 (1)
	private static int outlet(int id) {
		return id <= 20 ? 0 : 1;
	}

	// 1 on, 2 off pending, 3 on pending, 0 off
	private int outletStatus(int n) {
		if (ups.isOutletOn(n))
			return ups.getOutletOffCountdown(n) != -1 ? 2 : 1;
		return ups.getOutletOnCountdown(n) != -1 ? 3 : 0;
	}

	// 6 fault, 9 output off, 2 bypass, 5 battery test, 4 battery, 8 ECO, 7 converter, 3 line
	private int workingMode() {
		if (ups.isFail())
			return 6;
		if (!ups.isOutputOn())
			return 9;
		if (ups.isBypass())
			return 2;
		if (ups.getTestState() == 5)
			return 5;
		if (!ups.isAc())
			return 4;
		if (ups.isEco())
			return 8;
		if (ups.isConverter())
			return 7;
		return 3;
	}

	private static long tenth(double v) {
		return Math.round(v * 10);
	}

	private static long bit(boolean v) {
		return v ? 1 : 0;
	}
}
