/*
 * Polls one UPS over USB HID on its own thread and copies its readings into the shared UPS info
 * store that `util` writes, keyed by `cclportIndex` and `upsCounter`. `run` opens the device
 * whenever `portOpen` is 0 and calls `reDraw` on each open cycle. `reDraw` first sends any queued
 * immediate commands as HID writes, then reads live values and alarm bits through
 * `refreshHIDData`, and reads settings through `refreshHIDParam` when `readParam` is set. Failed
 * cycles raise `lost_count` until the UPS is marked as lost. Every read shares the one `data`
 * buffer, so each value must be used before the next `i_Get`.
 */
package monitor1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import monitor1.log.Debug;
import monitor1.usb.USBDeviceUtil;

import santak.hid.HidApi;
import santak.hid.HidApiWrapper;
import santak.hid.HidConst2XcpPath;
import santak.serial.xcp.XCPData;
import santak.tool.Tool;

import upsshare.sutil;

public class ThreadHID extends ThreadCom1 {
	/**
	 * `lost_count++ > LOSTCOUNT` tests the value before the increment, so the checks 0..4 pass and
	 * the sixth failure in a row marks the UPS lost. `run` and `refreshHIDData` share this
	 * counter, and only `clearCommLost` resets it.
	 */
	private final static int LOSTCOUNT = 4;
	/**
	 * Pause passed to `Tool.sleep` after each write made through `setValueAndDelay`, so that
	 * back-to-back writes are spaced apart.
	 */
	private final static int SET_DELAY = 350;
	private int vendorId;
	private String serialNumber;
	/**
	 * Volatile because `stopThread` clears it from another thread while `run` reads it once per
	 * loop.
	 */
	private volatile boolean polling = true;
	/**
	 * Set true when `run` starts and false only after the loop ends and the device is closed, so
	 * `getRunning` tells when shutdown has finished.
	 */
	private boolean running;
	private HidApi hid = new HidApiWrapper();
	/**
	 * Single result buffer that every `i_Get` overwrites. Helpers such as `isUpsFail` read it
	 * straight after `getIntData` and rely on no other read happening in between.
	 */
	private XCPData data = new XCPData();
	/**
	 * Set by `run`, by `checkReadParam` every fifth cycle, and by every command that changes a
	 * setting. It is cleared at the start of `refreshHIDParam`.
	 */
	private boolean readParam = true; // 是否读取参数信息
	private int counter = 0; // 记数器
	private int lost_count = 0;
	/**
	 * Maps command index to HID item id for the commands that write one parameter. It is filled
	 * once by the constructor.
	 */
	private Map cmdToHIDId = new HashMap();

	public ThreadHID(int vendorId, String serialNumber, int upsIndex) {
		super(0L, USBDeviceUtil.USB_PORT, upsIndex, "HID", 2400);
		this.vendorId = vendorId;
		this.serialNumber = serialNumber;
		// Built after `serialNumber` is assigned so that the log prefix includes it.
		this.debugInfo = getDeviceInfo();
		initCmdToHIDId();
	}

	public int getUpsCounter() {
		return upsCounter;
	}

	/**
	 * Only clears the flag. The thread finishes its current cycle and sleep before it closes the
	 * device and clears `running`.
	 */
	public void stopThread() {
		this.polling = false;
	}

	public boolean getRunning() {
		return running;
	}

	public void run() {
		Debug.out(debugInfo + "ThreadHid start, threadid="
				+ Thread.currentThread().getId());
		running = true;
		// Forces a parameter read on the first successful cycle.
		readParam = true;
		while (polling) {
			try {
				// 0 means not open. `openPort`, a failed cycle in `refreshHIDData`, `setCommLost`
				// and `sendImmediateCommand` all set it to 0, which makes this loop reopen the
				// device.
				if (portOpen == 0) {
					openPort();

				}
				// 开通讯口成功
				if (portOpen == 1)
					reDraw();
				
				else
					// 断开达到一定次数，置通讯失败
					if (lost_count++ > LOSTCOUNT)
						setCommLost();
				

				// The counter advances after the sleep, so `checkReadParam` sees 0 on the first
				// cycle, then 5, 10 and so on.
				Thread.sleep(getRedrawInterval());
				increaseCounter();
			} catch (Exception e) {
				Debug.out(debugInfo + "ThreadHid run Exception="
						+ e.toString());
			}
		}

		// The device is closed only here, after the loop has ended.
		hid.close();
		portOpen = 0;
		running = false;
		Debug.out(debugInfo + "ThreadHid stopped, threadid="
				+ Thread.currentThread().getId());
	}

	private void openPort() {
		try {
			// Cleared first so that a failed open or an exception leaves the port marked closed,
			// and the next loop retries.
			portOpen = 0;
			// Any earlier handle is closed before the device is opened again.
			hid.close();
			Debug.out(debugInfo + "open:vendorId=" + vendorId + ",serial="
					+ serialNumber + ",upsCounter=" + upsCounter);
			int rcode = hid.openOneDevice(vendorId, 0, serialNumber);
			Debug.out(debugInfo + "HID open result :" + rcode);
			if (rcode == 0) {
				portOpen = 1;
			}
			// Runs whether the open succeeded or not.
			hid.setDelay(50);
		} catch (Exception e) {
			Debug.out(debugInfo + "Open HID error:" + e.toString());
		}
	}

	void reDraw() {
		// 是否需要发送立即命令
		if (!isCommLost())
			sendImmediateCommand();
		// Runs after the commands and before any read of this cycle.
		hid.expiredAllData();
		try {
			refreshHIDData();
			// Checked after the live reads, so the settings read runs on cycles where `counter` is
			// a multiple of 5, or where a command or `run` set `readParam`.
			checkReadParam();
			if (readParam) {
				refreshHIDParam();
			}
		} catch (Exception e) {
			Debug.out(debugInfo + "refreshHIDData error:" + e.toString());
		}

	}

	void refreshHIDData() throws Exception {
		int rcode;

		rcode = hid.i_Get(83, data);
		Debug.out(debugInfo + "HID i_Get POWERCONVERTER_CONVERTERTYPE result="
				+ rcode + ",value=" + data.getLongValue());
		if (rcode == 0) {
			// Only a raw value of exactly 1 gives line type 1. Any other successful value gives 0,
			// and the same value also selects the model name written to index 502.
			int lineType = 0;
			if (data.getLongValue() == 1)
				lineType = 1;
			util.cclsetUPSInfoData(Monitor1.osName,
					712, lineType, "", -1L, cclportIndex, upsCounter,
					-1, 0);

			util.cclsetUPSInfoData(Monitor1.osName,
					502, -1, getModelName(lineType), -1L, cclportIndex,
					upsCounter, -1, 0);

		}

		// 输入相数
		int errorCount = 0;
		// The phase count starts at 1 and is raised by each later successful read. A successful
		// read of item 97 gives 3 even if item 96 failed.
		int phase = 1;
		// `errorCount` counts failures only among items 95, 27, 82, 48, 107 and 64. The results of
		// items 81, 79 and 80 are overwritten before they are checked.
		rcode = getIntData(95, 902);
		if (rcode != 0)
			errorCount++;
		rcode = getIntData(96, 909);
		if (rcode == 0)
			phase = 2;
		rcode = getIntData(97, 910);
		if (rcode == 0)
			phase = 3;
		util.cclsetUPSInfoData(Monitor1.osName, 911, phase, "", -1L, cclportIndex, upsCounter,
				-1,0);

		rcode = getIntData(27, 901);
		if (rcode != 0)
			errorCount++;

		rcode = getIntData(81, 803);
		rcode = getIntData(82, 802);
		if (rcode != 0)
			errorCount++;

		rcode = getIntData(79, 806);
		rcode = getIntData(80, 805);
		rcode = getIntData(48, 1002);
		if (rcode != 0)
			errorCount++;

		rcode = getIntData(107, 1003);
		if (rcode != 0)
			errorCount++;
		// 输出相数
		phase = 1;
		rcode = getIntData(108, 1007);
		if (rcode == 0)
			phase = 2;
		rcode = getIntData(109, 1008);
		if (rcode == 0)
			phase = 3;
		util.cclsetUPSInfoData(Monitor1.osName, 1020, phase, "", -1L, cclportIndex, upsCounter,
				-1, 0);
		getIntData(104, 1009);
		getIntData(105, 1010);
		getIntData(106, 1011);

		rcode = getIntData(64, 1004);
		if (rcode != 0)
			errorCount++;

		// If at least four of those six reads fail, the cycle counts as a loss. The port is
		// reopened, or the UPS is marked lost once `lost_count` passes `LOSTCOUNT`. The early
		// return skips the status reads and `clearCommLost`, so `lost_count` is not reset.
		if (errorCount >= 4) {

			if (lost_count++ > LOSTCOUNT)
				this.setCommLost();
			else
				this.portOpen = 0;
			return;
		}

		getIntData(113, 1015);
		getIntData(114, 1016);
		getIntData(115, 1017);
		getIntData(110, 1012);
		getIntData(111, 1013);
		getIntData(112, 1014);
		getIntData(5, 826);

		rcode = hid.i_Get(3, data);

		Debug.out(debugInfo + "HID i_Get BATTERY_TEST result=" + rcode
				+ ",value=" + data.getLongValue());
		// A value of 5 means a test is running. Values 2 and 3 set the test-fail state. If the
		// read fails, index 601 is set to -1 instead.
		if (rcode == 0) {
			if (data.getLongValue() == 5)
				setTesting();
			else
				clearTesting((int) data.getLongValue());
			if (data.getLongValue() == 3 || data.getLongValue() == 2)
				setTestFail();
			else
				clearTestFail();
		} else
			setInt(-1, 601);
		
		// `isUpsFail` also sets or clears status bit 64 as a side effect before its result is used
		// here.
		if (isUpsFail())
			setStatus(1);
		else
			clearStatus(1);
		if (isAcFail())
			setStatus(32);
		else
			clearStatus(32, true);
		// battery low, the status bit the shutdown conditions read
		getAlarm(4, 128, true);

		rcode = getAlarm(36, 262144);

		rcode = getAlarm(76, 4);
		getAlarm(72, 134217728);
		getAlarm(66, 2);

		// With `alarmInTrue` false, the alarm bit is set when the device reports false.
		getAlarm(73, 8, true, false);

		getAlarm(7, 268435456);
		getAlarm(2, 33554432);
		getAlarm(1, 2048, false, false);

		// These bits go to the extended status word rather than the main status.
		getExtendAlarm(77, 32);
		getExtendAlarm(54, 2048);
		getExtendAlarm(75, 4096);
		getExtendAlarm(43, 8192);
		getExtendAlarm(44, 16384);

		rcode = getAlarm(94, 1048576);
		// 判断是否处于AVR状态
		if (isAvr())
			setStatus(256);
		else
			clearStatus(256, true);

		// These write array slots: items 18 and 23 fill slots 0 and 1 of index 1026, and items 58,
		// 16 and 21 fill slots 0 to 2 of index 1027.
		getIntData(18, 1026, 1, 0);
		getIntData(23, 1026, 1, 1);

		getIntData(58, 1027, 1, 0);
		getIntData(16, 1027, 1, 1);
		getIntData(21, 1027, 1, 2);

		// Reached only when fewer than four of the six counted reads failed. This ends any lost
		// state and resets `lost_count`.
		clearCommLost(upsCounter);
	}

	/**
	 * These overloads default to no division and array index -1, which `setInt` also uses for
	 * single values.
	 */
	private int getIntData(int id, int rmiIndex) throws Exception {
		return getIntData(id, rmiIndex, 1, -1);
	}

	private int getIntData(int id, int rmiIndex, int div) throws Exception {
		return getIntData(id, rmiIndex, div, -1);
	}

	/** 获取整数值，可以除以10 */
	private int getIntData(int id, int rmiIndex, int div, int index)
			throws Exception {
		// On success it stores the raw value divided by `div` with integer division, so 2305 with
		// `div` 10 gives 230. An unsupported code stores -1. Any other failure leaves the stored
		// value unchanged.
		int rcode = hid.i_Get(id, data);
		if (rcode == 0) {
			util.cclsetUPSInfoData(Monitor1.osName, rmiIndex,
					((int) data.getLongValue()) / div, "", -1L, cclportIndex,
					upsCounter, index, 0);
			restoreComm(upsCounter);
		} else if (isNotSupported(rcode))
			util.cclsetUPSInfoData(Monitor1.osName, rmiIndex, -1, "", -1L, cclportIndex, upsCounter,
					index, 0);
		Debug.out(debugInfo + "HID get " + getXcpPathKey(id) + ", result="
				+ rcode + ",rmi index=" + rmiIndex + ",array index=" + index
				+ ",value=" + data.getLongValue());
		return rcode;
	}

	/**
	 * Stores 0 when the raw value equals `disableValue`, and 1 otherwise. With `disableValue` 1, a
	 * raw 2 gives 1 and a raw 1 gives 0, the reverse of how `sendControlPara` and command 160
	 * write items 56 and 116.
	 */
	private int getDisableData(int id, int rmiIndex, int disableValue) throws Exception {
		int rcode = hid.i_Get(id, data);
		if (rcode == 0) {
			if (data.getLongValue() == disableValue)
				setInt(0, rmiIndex);
			else
				setInt(1, rmiIndex);
			restoreComm(upsCounter);
		} else if (isNotSupported(rcode))
			setInt(-1, rmiIndex);
		Debug.out(debugInfo + "HID get " + getXcpPathKey(id) + ", result="
				+ rcode + ",rmi index=" + rmiIndex + ",value="
				+ data.getLongValue());
		return rcode;
	}

	/** 获取整数值，可以除以10 */
	private int getLSTimerData(int id, int rmiIndex, int div, int index)
			throws Exception {
		int rcode = hid.i_Get(id, data);
		if (rcode == 0) {
			int value = ((int) data.getLongValue()) / div;
			// A raw -1 becomes 99999 in the store. Commands 191, 193, 199 and 201 turn 99999 back
			// into -1 before they write.
			if (value == -1)
				value = 99999;
			util.cclsetUPSInfoData(Monitor1.osName, rmiIndex, value, "", -1L, cclportIndex,
					upsCounter, index, 0);
			restoreComm(upsCounter);
		} else if (isNotSupported(rcode))
			util.cclsetUPSInfoData(Monitor1.osName, rmiIndex, -1, "", -1L, cclportIndex, upsCounter,
					index, 0);
		Debug.out(debugInfo + "HID get " + getXcpPathKey(id) + ", result="
				+ rcode + ",rmi index=" + rmiIndex + ",array index=" + index
				+ ",value=" + data.getLongValue());
		return rcode;
	}

	/**
	 * Only logs the read. The caller reads the value from `data`.
	 */
	private int getData(int id) throws Exception {
		int rcode = hid.i_Get(id, data);
		Debug.out(debugInfo + "HID get " + getXcpPathKey(id) + " result="
				+ rcode + ",value=" + data.getLongValue());
		return rcode;
	}

	private boolean isNotSupported(int rcode) {
		// Only these three codes count as unsupported and store -1. Other nonzero codes leave
		// earlier values in place.
		if (rcode == 32
				|| rcode == 31
				|| rcode == 25)
			return true;
		else
			return false;
	}

	/** 处理告警状态 */
	private int getAlarm(int id, int status, boolean hasEvent,
			boolean alarmInTrue) throws Exception {
		int rcode = hid.i_Get(id, data);
		// On a failed read the status bit is left as it was.
		if (rcode == 0) {
			if (isAlarm(data.getBooleanValue(), alarmInTrue))
				setStatus(status);
			else
				clearStatus(status, hasEvent);
		}

		Debug.out(debugInfo + "HID getAlarm  " + getXcpPathKey(id)
				+ " result=" + rcode + ",value=" + data.getLongValue());
		return rcode;
	}

	/**
	 * These overloads default to `alarmInTrue` true and `hasEvent` false.
	 */
	private int getAlarm(int id, int status, boolean hasEvent) throws Exception {
		return getAlarm(id, status, hasEvent, true);
	}

	private int getAlarm(int id, int status) throws Exception {
		return getAlarm(id, status, false);
	}

	/** 是否为报警状态 alarmInTrue - true，收到值为真则为告警，否则为正常 */
	private boolean isAlarm(boolean value, boolean alarmInTrue) {
		if (alarmInTrue)
			return value;
		else
			return !value;
	}

	private boolean isAcFail() throws Exception {
		// 交流输入失败
		int rcode = hid.i_Get(65, data);
		Debug.out(debugInfo + "HID_GET POWERSUMMARY_ACPRESENT result=" + rcode
				+ ",value=" + data.getLongValue());
		if (rcode == 0) {
			if (!data.getBooleanValue())
				return true;
		}
		rcode = hid.i_Get(33,
				data);
		Debug
				.out(debugInfo
						+ "HID_GET POWERCONVERTER_INPUT1_VOLTAGEOUTOFRANGE result="
						+ rcode + ",value=" + data.getLongValue());
		if (rcode == 0) {
			if (data.getBooleanValue())
				return true;
		}

		rcode = hid.i_Get(30,
				data);
		Debug
				.out(debugInfo
						+ "HID_GET POWERCONVERTER_INPUT1_FREQUENCYOUTOFRANGE result="
						+ rcode + ",value=" + data.getLongValue());
		if (rcode == 0) {
			if (data.getBooleanValue())
				return true;
		}
		return false;
	}

	private boolean isAvr() throws Exception {
		// True if either of the two flags reads true. Failed reads count as false.
		int rcode = hid.i_Get(28, data);
		Debug.out(debugInfo + "HID_GET POWERCONVERTER_INPUT1_BOOST result="
				+ rcode + ",value=" + data.getLongValue());
		if (rcode == 0) {
			if (data.getBooleanValue())
				return true;
		}
		rcode = hid.i_Get(29, data);
		Debug.out(debugInfo + "HID_GET POWERCONVERTER_INPUT1_BUCK result="
				+ rcode + ",value=" + data.getLongValue());
		if (rcode == 0) {
			if (data.getBooleanValue())
				return true;
		}
		return false;
	}

	private boolean isUpsFail() throws Exception {
		// Goes through `getIntData`, so item 87 is also stored at index 743. A value of 6 returns
		// failure at once, without checking item 74.
		int rcode = getIntData(87,
				743);
		if (rcode == 0) {
			if (data.getLongValue() == 2)
				setStatus(64);
			else
				clearStatus(64, true);
			if (data.getLongValue() == 6)
				return true;
		} else {
			// When item 87 cannot be read, index 743 is derived from other items instead.
			getWorkingMode();
		}

		// 内部故障
		rcode = hid.i_Get(74, data);
		Debug.out(debugInfo + "HID_GET POWERSUMMARY_INTERNALFAILURE result="
				+ rcode + ",value=" + data.getLongValue());
		if (rcode == 0) {
			if (data.getBooleanValue())
				return true;
		}
		return false;
	}

	/** 处理扩展告警状态 */
	private int getExtendAlarm(int id, int status, boolean hasEvent,
			boolean alarmInTrue) throws Exception {
		int rcode = hid.i_Get(id, data);
		Debug.out(debugInfo + "HID get  " + getXcpPathKey(id) + ", result="
				+ rcode + ",value=" + data.getLongValue());
		// Same as `getAlarm`, but the value is logged before the status is applied, and the status
		// goes to the extended status word.
		if (rcode == 0) {
			if (isAlarm(data.getBooleanValue(), alarmInTrue))
				setExtendStatus(status);
			else
				clearExtendStatus(status, hasEvent);
		}
		return rcode;
	}

	private int getExtendAlarm(int id, int status, boolean hasEvent)
			throws Exception {
		return getExtendAlarm(id, status, hasEvent, true);
	}

	private int getExtendAlarm(int id, int status) throws Exception {
		return getExtendAlarm(id, status, false);
	}

	void refreshHIDParam() throws Exception {
		// 如果通讯已经断开，不获取UPS参数
		if (isCommLost())
			return;
		// Cleared before the reads, so an exception part way through does not repeat the settings
		// read until the next multiple of 5 or the next setting command.
		readParam = false;
		int rcode = hid.i_Get(88, data);
		// A failed read records protocol 255.
		if (rcode == 0)
			cclProtocol = (int) data.getLongValue();
		else
			cclProtocol = 255;
		util.cclsetDataIntExt(Monitor1.osName, 2205,
				cclportIndex, cclProtocol, upsCounter, 0);
		Debug.out(debugInfo + "HID_GET POWERSUMMARY_PROTOCOL result=" + rcode
				+ ",value=" + data.getLongValue());

		getDisableData(56,
				750, 1);
		getDisableData(116,
				720, 1);

		getIntData(39,
				728);
		getIntData(84,
				722);
		getIntData(86,
				729);
		getIntData(85,
				912);
		// Stored divided by 10.
		getIntData(15,
				504, 10);
		getIntData(13,
				763);
		// These fill slots 0 and 1 of indexes 1025 and 1024, with -1 turned into 99999.
		getLSTimerData(19,
				1025, 1, 0);
		getLSTimerData(24,
				1025, 1, 1);

		getLSTimerData(20,
				1024, 1, 0);
		getLSTimerData(25,
				1024, 1, 1);

		getIntData(119, 713);
		getIntData(120,
				714);

		// Both are stored divided by 10.
		getIntData(117,
				715, 10);
		getIntData(118,
				716, 10);

		getIntData(121,
				738);
		getIntData(122,
				737);
		getIntData(123,
				740);
		getIntData(124,
				739);
		getIntData(125,
				747);
		getIntData(128,
				749);
		
		getDisableData(126,
				764, 1);
		getIntData(127,
				721);
		
	}

	/**
	 * Writes a single value, using array index -1.
	 */
	private void setInt(int value, int id) {
		util.cclsetUPSInfoData(Monitor1.osName, id, value, "", -1L, cclportIndex, upsCounter, -1, 0);
	}

	private int getInt(int id) {
		return util.cclgetUPSInfoInt(Monitor1.osName, id, cclportIndex, upsCounter, -1, 0);
	}

	private void increaseCounter() {
		counter++;
		
		// When `counter` overflows to a negative value, it restarts at 0 so that `counter % 5`
		// keeps its cycle.
		if (counter < 0)
			counter = 0;
	}

	private void checkReadParam() {
		if (counter % 5 == 0)
			readParam = true;
	}

	private void setCommLost() {
		// Only acts when status 701 does not already have bit 16 and `autoSearch` is not 1. It
		// then sets the bit and forces a reopen. Otherwise the port stays open.
		int oldstatus = util.cclgetUPSInfoInt(Monitor1.osName, 701, cclportIndex, upsCounter, -1, 0);
		if (sutil.sCheckUPSStatus(oldstatus, 16) == 0
				&& autoSearch != 1) {
			util.setUPSStatusInfo(16, cclProtocol, cclportIndex,
					upsCounter);
			
			this.portOpen = 0;
			Debug.out(debugInfo + "ThreadHid setCommLost.");
		}
	}

	private void clearCommLost(int upsIndex) {
		// Saves the status from before `restoreComm` into `old_ups_status`.
		old_ups_status = util.cclgetUPSInfoInt(Monitor1.osName, 
				701, cclportIndex, upsCounter, -1, 0);
		restoreComm(upsIndex);
		lost_count = 0;
	}

	private void sendImmediateCommand() {
		cclIndex = getImmediateCommand();
		// Drains the queue one command at a time, sleeping 500 ms between commands. An interrupt
		// during that sleep is ignored.
		while (cclIndex != -1) {
			sendOneCommand(cclIndex);
			cclIndex = getImmediateCommand();
			try {
				Thread.sleep(500L);
			} catch (Exception e) {
			}
		}
		// On the `osName` value 6, a pending settings read forces the port to reopen on the next
		// loop. This cycle's reads still go ahead.
		if (readParam && Monitor1.osName == 6) {
			portOpen = 0;
		}
		
	}

	private void sendOneCommand(int cclIndex) {
		messageString = getCmdString();
		int index, index2;
		int param;
		int hidId;
		String sParam;
		switch (cclIndex) {
		case 6:
		case 16:
		case 17:
			// Commands 6, 16 and 17 carry a control string that starts with P, and they always
			// request a settings reread.
			sendControlPara(messageString);
			readParam = true;
			break;
		case 8:
			// Commands 8, 9 and 14 write 1, 2 and 3 to item 3, whose read side in `refreshHIDData`
			// reports test state.
			setValue(3, 1);
			break;
		case 9:
			setValue(3, 2);
			break;
		case 11:
			// The text after S, up to R or to the end, is read as minutes and rounded to seconds.
			// "S2" gives 120 s off delay, and item 59 gets 130. Without an S nothing is sent. A
			// parse error logs and writes nothing.
			index = messageString.indexOf("S");
			index2 = messageString.indexOf("R");
			if (index != -1) {
				if (index2 == -1) { // 无R字段
					messageString = messageString
							.substring(index + 1, messageString.length());
				}

				else {
					messageString = messageString.substring(index + 1, index2);
				}
				int offDelay = 1;
				try {
					offDelay = (int) Math.rint((Double.parseDouble(messageString) * 60));
					setValueAndDelay(58, offDelay); 
					setValue(59, offDelay + 10);
				} catch (Exception e) {
					Debug.out(debugInfo + "SET_SHUTDOWN error:"
							+ e.toString() + " offDelay:" + offDelay);
				}
			}
			break;
		case 12:
			index = messageString.indexOf("S");
			index2 = messageString.indexOf("R");
			// Both S and R are required. When ';' is present, `substring(index2 + 1, index2 + 5)`
			// throws if fewer than four characters follow R, and the command is then only logged.
			if (index != -1 && index2 != -1) {
				int offDelay = 1;
				String tempString = messageString.substring(index + 1,
						index2);
				try {
					int reMinutes = 0; // 重启分钟
					offDelay = (int) Math.rint(Double.parseDouble(tempString) * 60);
					// When ';' is present, the restart field is taken as
					// the 4 characters that follow R.
					index = messageString.indexOf(';');
					if (index != -1) { // 有;字段
						tempString = messageString.substring(index2 + 1,
								index2 + 5);
						reMinutes = (int) Math
								.rint(Double.parseDouble(tempString));
					} else {
						tempString = messageString.substring(index2 + 1,
								messageString.length());
						reMinutes = (int) Math
								.rint(Double.parseDouble(tempString));
					}
					// For example, S.5R1 gives 30 s off delay and 1*60+30 = 90 s restart,
					// counted from the time the command is sent.
					setValueAndDelay(58, offDelay);
					setValue(59, 
							reMinutes * 60 + offDelay);
				} catch (Exception e) {
					Debug.out(debugInfo + "SET_SHUTDOWN_RESTART error:"
							+ e.toString() + " messageString:" + messageString);
				}
			}
			break;
		case 14:
			setValue(3, 3);
			break;
		case 31:
		case 32:
		case 33:
		case 35:
		case 95:
		case 187:
		case 189:
		case 195:
		case 197:
			// `getIntFromCommand` returns -1 for text it cannot parse, and that -1 is still
			// written. Commands 35 and 95 both write item 15.
			param = getIntFromCommand(messageString, cclIndex);
			hidId = getHIDId(cclIndex);
			if (hidId != -1)
				setValue(hidId, param);
			readParam = true;
			break;
		case 34:
			sParam = getParamFromCommand(messageString, cclIndex);
			// Only G, W and N map to 2, 1 and 0. Any other letter skips the write but still
			// requests a reread.
			if ("G".equals(sParam))
				param = 2;
			else if ("W".equals(sParam))
				param = 1;
			else if ("N".equals(sParam))
				param = 0;
			else
				param = -1;
			hidId = getHIDId(cclIndex);
			if (hidId != -1 && param != -1)
				setValue(hidId, param);
			readParam = true;
			break;
		case 41:
		case 43:
			sParam = getParamFromCommand(messageString, cclIndex);
			int[] params = getRangeParam(sParam);
			// Without exactly two integers the command is dropped and no reread is requested.
			// Command 41 writes items 124 then 123, and command 43 writes items 122 then 121.
			if (params == null)
				break;
			if (cclIndex == 41) {
				this.setValueAndDelay(124, params[0]);
				this.setValueAndDelay(123, params[1]);
			} else {
				this.setValueAndDelay(122, params[0]);
				this.setValueAndDelay(121, params[1]);
			}
			readParam = true;
			break;
		case 103:
			setValue(13, 50);
			readParam = true;
			break;
		case 104:
			setValue(13, 60);
			readParam = true;
			break;
		case 117:
		case 118:
			sParam = getParamFromCommand(messageString, cclIndex);
			int hidDataId;
			// The parameter is parsed as hexadecimal, so "201" becomes 513. Items come back in the
			// order 125, 128, 126, and unparseable text yields an empty list.
			ArrayList ids = getHidIdsByFUNC(sParam);
			if (ids.isEmpty())
				break;
			for (int i = 0; i < ids.size(); i++) {
				hidDataId = (Integer) ids.get(i);
				param = getFuncParam(hidDataId, cclIndex);
				setValueAndDelay(hidDataId, param);
			}
			readParam = true;
			break;
		case 160:
			param = getIntFromCommand(messageString, cclIndex);
			// 1 writes 2 and 0 writes 1. Any other value writes nothing.
			if (param == 1) {
				setValue(56, 2);
			} 
			else if (param == 0) {
				setValue(56, 1);
			}
			readParam = true;
			break;
		case 191:
		case 193:
		case 199:
		case 201:
			param = getIntFromCommand(messageString, cclIndex);
			// Reverses the 99999 placeholder that `getLSTimerData` stores.
			if (param == 99999)
				param = -1;
			hidId = getHIDId(cclIndex);
			if (hidId != -1)
				setValue(hidId, param);
			readParam = true;
			break;
		default:
		}


	}

	private void sendControlPara(String message) {
		// Works on the `messageString` field, which `sendOneCommand` also passes in as `message`.
		// Every letter search starts after the leading P and finds its first occurrence.
		if (!messageString.startsWith("P"))
			return;
		int indexLowFreqBypass = messageString.indexOf("S", 1);
		int indexHighFreqBypass = messageString.indexOf("G", 1);
		int indexLowVoltBypass = messageString.indexOf("L", 1);
		int indexHighVoltBypass = messageString.indexOf("H", 1);
		int indexEnable = messageString.indexOf("E", 1);
		int indexDisable = messageString.indexOf("D", 1);
		int endIndex;
		try {
			String sParam;
			int param;
			int hidDataId;
			if (indexLowFreqBypass != -1) {
				// S and G take the next four characters as a float times 10, so "47.0" becomes
				// 470. L and H take three digits as an integer.
				sParam = messageString.substring(indexLowFreqBypass + 1,
						indexLowFreqBypass + 5);
				param = (int) (Float.valueOf(sParam) * 10);
				setValueAndDelay(119, param);
			}

			if (indexHighFreqBypass != -1) {
				sParam = messageString.substring(indexHighFreqBypass + 1,
						indexHighFreqBypass + 5);
				param = (int) (Float.valueOf(sParam) * 10);
				setValueAndDelay(120, param);
			}

			if (indexLowVoltBypass != -1) {
				sParam = messageString.substring(indexLowVoltBypass + 1,
						indexLowVoltBypass + 4);
				param = Integer.parseInt(sParam);
				setValueAndDelay(117, param);
			}

			if (indexHighVoltBypass != -1) {
				sParam = messageString.substring(indexHighVoltBypass + 1,
						indexHighVoltBypass + 4);
				param = Integer.parseInt(sParam);
				setValueAndDelay(118, param);
			}

			// Letters after E, up to D or to the end, are enabled. Letters after D, up to the end,
			// are disabled. Letters that `getHidIdByQP` does not know are skipped.
			if (indexEnable != -1) {
				endIndex = indexDisable;
				if (indexDisable == -1)
					endIndex = messageString.length();
				char c;
				for (int i = indexEnable + 1; i < endIndex; i++) {
					c = messageString.charAt(i);
					hidDataId = this.getHidIdByQP(c);
					if (hidDataId != -1) {
						// Items 56 and 116 use 2 for enabled and 1 for disabled, matching
						// `getDisableData`. Other items use 1 and 0.
						if (hidDataId == 56
								|| hidDataId == 116) {
							setValueAndDelay(hidDataId, 2);
						} else {
							setValueAndDelay(hidDataId, 1);
						}
					}
				}
			}

			if (indexDisable != -1) {
				char c;
				for (int i = indexDisable + 1; i < messageString.length(); i++) {
					c = messageString.charAt(i);
					hidDataId = this.getHidIdByQP(c);
					if (hidDataId != -1) {
						if (hidDataId == 56
								|| hidDataId == 116) {
							setValueAndDelay(hidDataId, 1);
						} else {
							setValueAndDelay(hidDataId, 0);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/** 根据QP代码获取HID节点ID */
	private int getHidIdByQP(char param) {
		// Only A, B, O and R have items. Any other character returns -1.
		switch (param) {
		case 'A':
			return 56;
		case 'B':
			return 116;
		case 'O':
			return 127;
		case 'R':
			return 84;
		default:
			return -1;
		}
	}

	/** （1，2，512） */
	private ArrayList getHidIdsByFUNC(String sParam) {
		ArrayList list = new ArrayList();
		try {
			int iParam = Integer.parseInt(sParam, 16);
			if (sutil.isBitSet(iParam, 1))
				list.add(125);
			if (sutil.isBitSet(iParam, 2))
				list.add(128);
			if (sutil.isBitSet(iParam, 512))
				list.add(126);
		} catch (Exception e) {
		}
		return list;
	}

	private int getFuncParam(int hidId, int cclIndex) {
		// Command 118 writes 1 to items 125 and 128 and 0 to item 126. Command 117 writes the
		// opposite values.
		if (hidId == 126) {
			if (cclIndex == 118) {
				return 0;
			} else
				return 1;
		} else {
			if (cclIndex == 118) {
				return 1;
			} else
				return 0;
		}
	}

	/** 解析一组数 */
	private int[] getRangeParam(String sParam) {
		// Needs exactly two space-separated integers, so "180 260" gives {180, 260}. Anything else
		// returns null.
		String[] params = sutil.splitString(sParam, " ");
		if (params.length != 2)
			return null;
		int[] ret = new int[2];
		try {
			ret[0] = Integer.parseInt(params[0]);
			ret[1] = Integer.parseInt(params[1]);
			return ret;
		} catch (Exception e) {
			return null;
		}
	}

	/** 发送数据 */
	private void setValue(int id, int value) {
		try {
			// The result code is only logged, and the caller is never told whether the write
			// failed.
			int rcode = hid.i_Set(id, value);
			Debug.out(debugInfo + "HID set " + getXcpPathKey(id) + " value="
					+ value + " result=" + rcode);
		} catch (Exception e) {
			Debug.out(debugInfo + "setValue error:" + e.toString());
		}
	}

	/** 发送数据后延迟一段时间 */
	private void setValueAndDelay(int id, int value) {
		setValue(id, value);
		Tool.sleep(SET_DELAY);
	}

	/** 命令中一般有一个参数 */
	private int getIntFromCommand(String cmdString, int cmdIndex) {
		String sParam = getParamFromCommand(cmdString, cmdIndex);
		try {
			return Integer.parseInt(sParam);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns everything after the first occurrence of `UpsProt.command[cmdIndex]`. It returns ""
	 * for a null or empty string, when the text is not found, or on any exception such as an index
	 * out of range.
	 */
	private String getParamFromCommand(String cmdString, int cmdIndex) {
		if (cmdString == null || cmdString.length() == 0)
			return "";
		try {
			String cmd = UpsProt.command[cmdIndex];
			int first = cmdString.indexOf(cmd);
			if (first == -1)
				return "";
			else
				return cmdString.substring(first + cmd.length());
		} catch (Exception e) {
			return "";
		}
	}

	private void addCmd(int cmd, int hidId) {
		cmdToHIDId.put(new Integer(cmd), new Integer(hidId));
	}

	private void initCmdToHIDId() {
		// Commands 35 and 95 share item 15, and commands 103 and 104 share item 13, although
		// `sendOneCommand` hardcodes item 13 for 103 and 104.
		this.addCmd(160, 56);
		this.addCmd(31, 39);
		this.addCmd(32, 84);
		this.addCmd(33, 86);
		this.addCmd(34, 85);
		this.addCmd(35, 15);
		this.addCmd(187, 17);
		this.addCmd(195, 22);
		this.addCmd(189, 16);
		this.addCmd(197, 21);
		this.addCmd(191, 19);
		this.addCmd(199, 24);
		this.addCmd(193, 20);
		this.addCmd(201, 25);
		this.addCmd(95, 15);
		this.addCmd(103, 13);
		this.addCmd(104, 13);
		
	}

	private int getHIDId(int cmd) {
		Integer id = (Integer) cmdToHIDId.get(new Integer(cmd));
		// Unmapped commands give -1, and callers then skip the write.
		if (id == null)
			return -1;
		else
			return id.intValue();
	}

	private void getWorkingMode() throws Exception {
		// Later matches take priority: item 93 true gives 8, otherwise item 89 equal to 2 gives 7,
		// otherwise item 90 true gives 2. With none of these the result is -1, and it is stored at
		// index 743.
		int workMode = -1;
		int rcode = getData(90);
		if (rcode == 0)
			if (data.getBooleanValue()) {
				workMode = 2;
				setStatus(64);
			}

			else
				clearStatus(64, true);
		rcode = getData(89);
		if (rcode == 0) {
			if (data.getLongValue() == 2)
				workMode = 7;
		}
		rcode = getData(93);
		if (rcode == 0)
			if (data.getBooleanValue())
				workMode = 8;
		util.cclsetUPSInfoData(Monitor1.osName, 743, workMode, "", -1L, cclportIndex, upsCounter,
				-1, 0);
	}

	private String getXcpPathKey(int id) {
		// Used only to label log lines.
		return HidConst2XcpPath.getXcpPathKey(id);
	}

	/** 返回设备信息 */
	protected String getDeviceInfo() {
		// Called from the constructor, so it uses `upsCounter` as the superclass constructor set
		// it.
		return "HID " + this + " upsCounter=" + upsCounter
				+ " SerialNumber=" + serialNumber + " ";
	}
}
