package remoteShut;

/**
 * When a remote shutdown task fires: flag 0 when its UPS shuts down, flag 1 when its UPS has run
 * on battery for the delay time (seconds). The load segment is the one that powers the agent.
 */
public class RemoteShutdownCondition {
	/**
	 * 0 means when its UPS shuts down; getConditionString treats any other value as the on-battery
	 * delay.
	 */
	private int shutdownFlag;
	private long delayTime;
	private boolean supportLoadSegment;
	private int loadSegment;

	public RemoteShutdownCondition() {
	}

	public int getShutdownFlag() {
		return shutdownFlag;
	}

	public void setShutdownFlag(int shutdownFlag) {
		this.shutdownFlag = shutdownFlag;
	}

	public long getDelayTime() {
		return delayTime;
	}

	/**
	 * Takes seconds as an int and keeps them as a long; getDelayTime returns seconds.
	 */
	public void setDelayTime(int seconds) {
		delayTime = seconds;
	}

	public boolean isSupportLoadSegment() {
		return supportLoadSegment;
	}

	public void setSupportLoadSegment(boolean supportLoadSegment) {
		this.supportLoadSegment = supportLoadSegment;
	}

	public int getLoadSegment() {
		return loadSegment;
	}

	public void setLoadSegment(int loadSegment) {
		this.loadSegment = loadSegment;
	}
}
