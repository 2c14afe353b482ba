package remoteShut;

import java.util.ArrayList;
import java.util.List;

import beans.Device;

/**
 * The remote shutdown groups of a host. They are saved per UPS in its info key 220, one entry per
 * task of that UPS, each ended by ";":
 * group,flag,delay seconds,load segment supported (1/0),load segment,agents (space-separated),port name,model,serial;
 */
public class RemoteShutdownManager {
	private List<RemoteShutdownTaskGroup> groups = new ArrayList<RemoteShutdownTaskGroup>();

	public RemoteShutdownManager() {
	}

	/** Merges the saved tasks of one UPS (key 220) into the groups. */
	public void addTasksToGroup(int portIndex, int upsIndex, String savedTasks) {
		if (savedTasks == null) {
			return;
		}
		// An empty string gives one empty entry, which is skipped below for having fewer than nine
		// fields.
		String[] entries = savedTasks.split(";");
		for (int i = 0; i < entries.length; i++) {
			// The limit of 9 keeps commas that are inside the serial.
			String[] f = entries[i].split(",", 9);
			if (f.length < 9) {
				continue;
			}
			RemoteShutdownCondition condition = new RemoteShutdownCondition();
			// A non-number field throws out of this method, and entries before it stay merged.
			condition.setShutdownFlag(Integer.parseInt(f[1].trim()));
			condition.setDelayTime(Integer.parseInt(f[2].trim()));
			condition.setSupportLoadSegment(f[3].trim().equals("1"));
			condition.setLoadSegment(Integer.parseInt(f[4].trim()));
			Device device = new Device(portIndex, upsIndex);
			device.setPortName(f[6]);
			device.setModel(f[7]);
			device.setSerial(f[8]);
			RemoteShutdownTask task = new RemoteShutdownTask();
			task.setDevice(device);
			task.setCondition(condition);

			int index = Integer.parseInt(f[0].trim());
			// Tasks of different UPS with the same group index join one group, and their agent
			// lists are merged without duplicates.
			RemoteShutdownTaskGroup group = findGroup(index);
			if (group == null) {
				group = new RemoteShutdownTaskGroup(index, new ArrayList<Object>());
				groups.add(group);
			}
			group.addTask(task);
			group.addAgents(f[5]);
		}
	}

	/** The saved form (key 220) of the tasks of one UPS. */
	public String getSaveString(int portIndex, int upsIndex) {
		String s = "";
		for (int i = 0; i < groups.size(); i++) {
			RemoteShutdownTaskGroup group = groups.get(i);
			for (int k = 0; k < group.getTaskCount(); k++) {
				RemoteShutdownTask task = (RemoteShutdownTask) group.getTask(k);
				Device d = task.getDevice();
				if (d.getPortIndex() != portIndex || d.getUpsIndex() != upsIndex) {
					continue;
				}
				RemoteShutdownCondition c = task.getCondition();
				// Each task line repeats the whole agent list of its group, space-separated.
				s += group.getGroupIndex() + "," + c.getShutdownFlag() + "," + c.getDelayTime() + ","
						+ (c.isSupportLoadSegment() ? 1 : 0) + "," + c.getLoadSegment() + ","
						+ group.getAgentsString() + "," + d.getPortName() + "," + d.getModel() + ","
						+ d.getSerial() + ";";
			}
		}
		return s;
	}

	public int getTaskGroupCount() {
		return groups.size();
	}

	public RemoteShutdownTaskGroup getTaskGroup(int i) {
		return groups.get(i);
	}

	public void removeTaskGroup(int i) {
		groups.remove(i);
	}

	/** Drops groups without tasks and numbers the rest 0, 1, ... in table order. */
	public void clean() {
		// Going backwards means a removal does not skip the next group.
		for (int i = groups.size() - 1; i >= 0; i--) {
			if (groups.get(i).getTaskCount() == 0) {
				groups.remove(i);
			}
		}
		for (int i = 0; i < groups.size(); i++) {
			// The new indexes reach key 220 only when getSaveString is saved again.
			groups.get(i).setGroupIndex(i);
		}
	}

	/** The next free group index. */
	public int getGroupIndex() {
		// One above the highest index; gaps are not filled, so indexes 0 and 2 give 3.
		int index = 0;
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getGroupIndex() >= index) {
				index = groups.get(i).getGroupIndex() + 1;
			}
		}
		return index;
	}

	/** Adds a group, or replaces the group with the same index (an edited group). */
	public void addTaskGroup(RemoteShutdownTaskGroup group) {
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getGroupIndex() == group.getGroupIndex()) {
				// The replacing group keeps the position of the old one.
				groups.set(i, group);
				return;
			}
		}
		groups.add(group);
	}

	private RemoteShutdownTaskGroup findGroup(int index) {
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getGroupIndex() == index) {
				return groups.get(i);
			}
		}
		return null;
	}
}
