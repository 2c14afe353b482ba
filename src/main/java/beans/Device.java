package beans;

import manager2.mautil;

import upsshare.sutil;

/**
 * One UPS: where it is (port index, UPS index, port name), what it is (model, serial, address,
 * protocol) and, for a remote agent's UPS, its last status words.
 */
public class Device {
	private int portIndex;
	private int upsIndex;
	private String portName = "";
	private String model = "";
	private String serial = "";
	private int cmcAddr;
	private int protocol;
	private int status;
	private int extendStatus;
	private int workingMode;
	// by module number 1..128 (0 = the system)
	private int[] moduleStatus = new int[129];
	/**
	 * This has the same 129-entry range as moduleStatus; an index outside 0..128 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] moduleExistStatus = new int[129];

	/**
	 * Port and UPS index are fixed for the life of the device. Text fields start as "" and numbers
	 * as 0.
	 */
	public Device(int portIndex, int upsIndex) {
		this.portIndex = portIndex;
		this.upsIndex = upsIndex;
	}

	public int getPortIndex() {
		return portIndex;
	}

	public int getUpsIndex() {
		return upsIndex;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public int getCmcAddrInt() {
		return cmcAddr;
	}

	public void setCmcAddr(int cmcAddr) {
		this.cmcAddr = cmcAddr;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getExtendStatus() {
		return extendStatus;
	}

	public void setExtendStatus(int extendStatus) {
		this.extendStatus = extendStatus;
	}

	public int getWorkingMode() {
		return workingMode;
	}

	public void setWorkingMode(int workingMode) {
		this.workingMode = workingMode;
	}

	/**
	 * moduleNo outside 0..128 throws ArrayIndexOutOfBoundsException.
	 */
	public int getModuleStatus(int moduleNo) {
		return moduleStatus[moduleNo];
	}

	public void setModuleStatus(int moduleNo, int value) {
		moduleStatus[moduleNo] = value;
	}

	public int getModuleExistStatus(int index) {
		return moduleExistStatus[index];
	}

	public void setModuleExistStatus(int index, int value) {
		moduleExistStatus[index] = value;
	}

	/**
	 * "<UPS> on <port>" as Dialog_AddShutdownAgent builds it from a table row. The model here may
	 * already hold the address part, since the row text is split at the first "_".
	 */
	public String toDisplayString() {
		// The port name is appended directly after the resource text, so any space between them
		// has to come from the EVENT_UPSINPORT text.
		return sutil.formatModelString(model, serial) + mautil.magetResourceMsg("EVENT_UPSINPORT") + portName;
	}
}
