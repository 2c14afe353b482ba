package remoteShut;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import beans.Device;

/** The groups survive the per-UPS save strings of key 220 (Dialog_Settings saves, the monitor reads). */
public class RemoteShutdownManagerTest {

	@Test
	public void saveStringsOfEachUpsGiveTheGroupBack() {
		ArrayList<Object> tasks = new ArrayList<Object>();
		tasks.add(task(4, 0, 0, 0));
		tasks.add(task(0, 1, 1, 600));
		RemoteShutdownTaskGroup group = new RemoteShutdownTaskGroup(0, tasks);
		group.addAgents("127.0.0.2 127.0.0.3 ");
		RemoteShutdownManager saved = new RemoteShutdownManager();
		saved.addTaskGroup(group);

		RemoteShutdownManager read = new RemoteShutdownManager();
		read.addTasksToGroup(4, 0, saved.getSaveString(4, 0));
		read.addTasksToGroup(0, 1, saved.getSaveString(0, 1));
		read.addTasksToGroup(0, 0, saved.getSaveString(0, 0));

		assertEquals(1, read.getTaskGroupCount());
		RemoteShutdownTaskGroup g = read.getTaskGroup(0);
		assertEquals("127.0.0.2, 127.0.0.3", g.getAgentsString(", "));
		assertEquals(2, g.getTaskCount());
		RemoteShutdownTask t = (RemoteShutdownTask) g.getTask(1);
		assertEquals(1, t.getDevice().getUpsIndex());
		assertEquals("SIM_1", t.getDevice().getSerial());
		assertEquals(1, t.getCondition().getShutdownFlag());
		assertEquals(600, t.getCondition().getDelayTime());
		assertEquals(1, read.getGroupIndex());
	}

	static RemoteShutdownTask task(int port, int ups, int flag, int delay) {
		Device d = new Device(port, ups);
		d.setPortName(port == 4 ? "USB" : "COM1");
		d.setModel("SIM-3K");
		d.setSerial("SIM_" + ups);
		RemoteShutdownCondition c = new RemoteShutdownCondition();
		c.setShutdownFlag(flag);
		c.setDelayTime(delay);
		RemoteShutdownTask t = new RemoteShutdownTask();
		t.setDevice(d);
		t.setCondition(c);
		return t;
	}
}
