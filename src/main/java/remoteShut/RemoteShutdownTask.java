package remoteShut;

import beans.Device;

/**
 * One UPS of a remote shutdown group and its condition.
 */
public class RemoteShutdownTask {
	/**
	 * Both fields stay null until set; getSaveString and getConditionString use both.
	 */
	private Device device;
	private RemoteShutdownCondition condition;

	public RemoteShutdownTask() {
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public RemoteShutdownCondition getCondition() {
		return condition;
	}

	public void setCondition(RemoteShutdownCondition condition) {
		this.condition = condition;
	}
}
