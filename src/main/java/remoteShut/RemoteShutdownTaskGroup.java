package remoteShut;

import java.util.ArrayList;
import java.util.List;

import manager2.mautil;

import upsshare.sutil;

/**
 * A remote shutdown group: the agents (host names or addresses) that are asked to shut down when
 * the conditions of all its tasks (one per UPS) hold.
 */
public class RemoteShutdownTaskGroup {
	private int groupIndex;
	/**
	 * Holds RemoteShutdownTask objects; getConditionString casts them, so any other type throws
	 * ClassCastException.
	 */
	private List<Object> tasks;
	private List<String> agents = new ArrayList<String>();

	public RemoteShutdownTaskGroup(int groupIndex, List<Object> tasks) {
		this.groupIndex = groupIndex;
		// The list is kept as given, so addTask also adds to the caller's list.
		this.tasks = tasks;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	/**
	 * Package-private, so that the manager's clean does the renumbering.
	 */
	void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	/** Adds the space-separated hosts that are not in the group yet. */
	public void addAgents(String hosts) {
		String[] list = sutil.splitString(hosts, " ");
		for (int i = 0; i < list.length; i++) {
			if (!agents.contains(list[i])) {
				agents.add(list[i]);
			}
		}
	}

	public List<String> getAgents() {
		return agents;
	}

	public String getAgentsString() {
		return getAgentsString(" ");
	}

	public String getAgentsString(String separator) {
		return String.join(separator, agents);
	}

	/** Table text: each task's UPS and condition, joined by "; ". */
	public String getConditionString() {
		String s = "";
		for (int i = 0; i < tasks.size(); i++) {
			RemoteShutdownTask task = (RemoteShutdownTask) tasks.get(i);
			RemoteShutdownCondition c = task.getCondition();
			if (i > 0) {
				s += "; ";
			}
			s += task.getDevice().toDisplayString() + ": ";
			if (c.getShutdownFlag() == 0) {
				s += mautil.magetResourceMsg("DialogSettingsBeShutdown");
			} else {
				// The delay shows in whole minutes, rounded down: 90 s shows as 1.
				s += mautil.magetResourceMsg("MainOnBattery") + " " + c.getDelayTime() / 60 + " "
						+ mautil.magetResourceMsg("DialogMin");
			}
		}
		return s;
	}

	public int getTaskCount() {
		return tasks.size();
	}

	public Object getTask(int i) {
		return tasks.get(i);
	}

	void addTask(RemoteShutdownTask task) {
		tasks.add(task);
	}
}
