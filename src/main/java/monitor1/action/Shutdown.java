package monitor1.action;

import java.io.File;
import java.util.concurrent.TimeUnit;

import beans.Device;

import monitor1.Monitor1;
import monitor1.SNMPAgent;
import monitor1.log.Debug;
import monitor1.util;

import remoteShut.RemoteShutdownCondition;
import remoteShut.RemoteShutdownManager;
import remoteShut.RemoteShutdownTask;
import remoteShut.RemoteShutdownTaskGroup;

/**
 * The shutdown actions of the monitor. check() (about once a second, from ThreadMonitorAction)
 * looks at every UPS of the port table; while a UPS runs on battery (status 701 bit 32) its saved
 * conditions are tested: backup time 815/809 s, battery low 811 (bit 128), capacity 823/824 %
 * (806), remaining time 819/820 min (805 s). The first condition that holds starts the shutdown
 * of that UPS: event 23 and the system shutdown when 812 is set, the UPS off command "S<min>"
 * (delay 810 s, or 205 for a parallel UPS 816) and event 24 when 825 is set, the shutdown file
 * 235 (when 262 is set, for at most 236 s) and then the command of the system property
 * ups.shutdown. The remote down groups (key 220) ask their agents to shut down when all of
 * their tasks hold.
 */
public class Shutdown {
	/**
	 * This is the one instance; its methods lock on it, and the remote delay thread takes the same
	 * lock.
	 */
	public static Shutdown instance = new Shutdown();

	// when each UPS went on battery (0 = on line), by port index and UPS index
	private long[][] acFailTime = new long[5][129];
	// the UPS's own shutdown has started in this battery period
	private boolean[][] upsDown = new boolean[5][129];
	/**
	 * This is set once and never cleared, so the system shutdown runs at most once, whether it is
	 * asked for locally or remotely.
	 */
	private boolean systemDown = false;
	private boolean remoteDown = false;
	private RemoteShutdownManager rsManager = new RemoteShutdownManager();
	/**
	 * There is one flag per remote group, in the order of rsManager's groups; both are replaced
	 * together.
	 */
	private boolean[] groupSent = new boolean[0];

	/** Reads the remote down groups of every UPS (key 220) again. */
	public synchronized void updateRemoteDownAgents() {
		int os = Monitor1.osName;
		RemoteShutdownManager manager = new RemoteShutdownManager();
		int portNo = util.cclgetDataInt(os, 2201, -1, 0);
		for (int i = 0; i < portNo; i++) {
			int port = util.cclgetDataInt(os, 2209, i, 0);
			int upsNo = util.cclgetDataInt(os, 2203, port, 0);
			for (int j = 0; j < upsNo; j++) {
				manager.addTasksToGroup(port, j, util.cclgetUPSInfoString(os, 220, port, j, -1, 0));
			}
		}
		// The new manager is swapped in whole. The fresh false flags let a group that still holds
		// send its request once more.
		rsManager = manager;
		groupSent = new boolean[manager.getTaskGroupCount()];
	}

	/** The periodic check of the shutdown conditions. */
	public synchronized void check() {
		int os = Monitor1.osName;
		long now = System.currentTimeMillis();
		int portNo = util.cclgetDataInt(os, 2201, -1, 0);
		for (int i = 0; i < portNo; i++) {
			int port = util.cclgetDataInt(os, 2209, i, 0);
			// The state arrays hold port indexes 0-4 and UPS indexes 0-128; anything else is
			// skipped.
			if (port < 0 || port > 4) {
				continue;
			}
			int upsNo = util.cclgetDataInt(os, 2203, port, 0);
			for (int j = 0; j < upsNo && j < 129; j++) {
				int status = util.cclgetUPSInfoInt(os, 701, port, j, -1, 0);
				// A missing status or line power clears the battery time and the down flag, so the
				// next battery period can start a shutdown again.
				if (status == -1 || (status & 32) == 0) {
					acFailTime[port][j] = 0;
					upsDown[port][j] = false;
					continue;
				}
				// Battery time counts from the first check that saw the UPS on battery, so it runs
				// late by up to a second.
				if (acFailTime[port][j] == 0) {
					acFailTime[port][j] = now;
				}
				// upsDown lets each UPS start its shutdown only once per battery period.
				if (!upsDown[port][j] && isConditionTrue(os, port, j, status, (now - acFailTime[port][j]) / 1000)) {
					upsDown[port][j] = true;
					startShutdown(os, port, j);
				}
			}
		}
		checkRemoteGroups(now);
	}

	private boolean isConditionTrue(int os, int port, int ups, int status, long onBattery) {
		if (get(os, 815, port, ups) == 1 && onBattery >= get(os, 809, port, ups)) {
			return true;
		}
		if (get(os, 811, port, ups) == 1 && (status & 128) != 0) {
			return true;
		}
		int capacity = get(os, 806, port, ups);
		if (get(os, 823, port, ups) == 1 && capacity != -1 && capacity <= get(os, 824, port, ups)) {
			return true;
		}
		int remaining = get(os, 805, port, ups);
		if (get(os, 819, port, ups) == 1 && util.isSupportRemainingTime(remaining)
				&& remaining <= get(os, 820, port, ups) * 60) {
			return true;
		}
		return false;
	}

	private void startShutdown(final int os, final int port, final int ups) {
		// Only the first UPS to fire writes event 23 and starts the system shutdown; later ones
		// still send their UPS off command.
		final boolean system = get(os, 812, port, ups) == 1 && !systemDown;
		if (system) {
			systemDown = true;
			util.cclwriteLastEvent(23, port, ups);
		}
		if (get(os, 825, port, ups) == 1) {
			int delay = get(os, 816, port, ups) == 1 ? util.cclgetDataInt(os, 205, -1, 0) : get(os, 810, port, ups);
			// Seconds become whole minutes, at least 1, padded to two digits: 90 s gives "S01",
			// 600 s gives "S10", and no value (-1) gives "S01".
			int minutes = Math.max(1, delay / 60);
			util.cclqueueCommand(port, ups, 11, "S" + (minutes < 10 ? "0" : "") + minutes);
			util.cclwriteLastEvent(24, port, ups);
		}
		if (system) {
			// This runs on its own thread, so check() returns and keeps running while the shutdown
			// file runs.
			start(new Runnable() {
				public void run() {
					shutdownSystem(os);
				}
			});
		}
	}

	// a group fires when each of its tasks holds: flag 0 its UPS shuts down, flag 1 its UPS has
	// been on battery for the delay
	private void checkRemoteGroups(long now) {
		for (int g = 0; g < rsManager.getTaskGroupCount(); g++) {
			RemoteShutdownTaskGroup group = rsManager.getTaskGroup(g);
			// An empty group never fires.
			boolean holds = group.getTaskCount() > 0;
			for (int k = 0; k < group.getTaskCount() && holds; k++) {
				RemoteShutdownTask task = (RemoteShutdownTask) group.getTask(k);
				Device d = task.getDevice();
				RemoteShutdownCondition c = task.getCondition();
				int port = d.getPortIndex();
				int ups = d.getUpsIndex();
				if (c.getShutdownFlag() == 0) {
					holds = upsDown[port][ups];
				} else {
					holds = acFailTime[port][ups] != 0 && now - acFailTime[port][ups] >= c.getDelayTime() * 1000;
				}
			}
			// The request is sent only when holds turns true. Since groupSent follows holds, the
			// group can fire again after it stops holding.
			if (holds && !groupSent[g]) {
				final String[] agents = group.getAgents().toArray(new String[0]);
				start(new Runnable() {
					public void run() {
						for (int i = 0; i < agents.length; i++) {
							SNMPAgent.sendShutdownRequest(agents[i]);
						}
					}
				});
			}
			groupSent[g] = holds;
		}
	}

	/**
	 * A shutdown request of the agent fromIp, already accepted by SNMPAgent (keys 263/299): the
	 * system shuts down after key 210 seconds.
	 */
	public synchronized void remoteShutdown(String fromIp) {
		// Only the first remote request acts, and none acts once the system shutdown has begun.
		if (remoteDown || systemDown) {
			return;
		}
		remoteDown = true;
		final int os = Monitor1.osName;
		util.cclwriteLastEvent(25, -1, -1);
		final int delay = util.cclgetDataInt(os, 210, -1, 0);
		start(new Runnable() {
			public void run() {
				try {
					// A negative delay counts as 0.
					Thread.sleep(Math.max(0, delay) * 1000L);
				} catch (InterruptedException e) {
				}
				// This is checked again under the lock, since a local shutdown may have started
				// during the wait.
				synchronized (Shutdown.this) {
					if (systemDown) {
						return;
					}
					systemDown = true;
				}
				util.cclwriteLastEvent(23, -1, -1);
				shutdownSystem(os);
			}
		});
	}

	// the shutdown file (262/235, at most 236 s), then the ups.shutdown command
	private static void shutdownSystem(int os) {
		if (util.cclgetDataInt(os, 262, -1, 0) == 1) {
			String file = util.cclgetDataString(os, 235, -1, 0);
			try {
				Process p = Runtime.getRuntime().exec(toArgs(file));
				// A shutdown file still running after key 236 seconds is destroyed; its failing or
				// timing out does not stop the system shutdown.
				if (!p.waitFor(util.cclgetDataInt(os, 236, -1, 0), TimeUnit.SECONDS)) {
					p.destroy();
				}
			} catch (Exception e) {
				Debug.errorLog("shutdown file " + file + " failed: " + e);
			}
		}
		String cmd = System.getProperty("ups.shutdown");
		String[] args;
		if (cmd == null || cmd.trim().equals("")) {
			args = os == 29 ? new String[] {"shutdown", "/s", "/t", "0"} : new String[] {"shutdown", "-h", "now"};
		} else {
			args = toArgs(cmd);
		}
		try {
			Runtime.getRuntime().exec(args);
		} catch (Exception e) {
			Debug.errorLog("system shutdown " + String.join(" ", args) + " failed: " + e);
		}
	}

	// an existing file is run as it is, anything else is split at blanks
	private static String[] toArgs(String cmd) {
		// An existing path is one argument even if it has blanks; anything else is split with no
		// quoting.
		if (new File(cmd).exists()) {
			return new String[] {cmd};
		}
		return cmd.trim().split("\\s+");
	}

	private static int get(int os, int key, int port, int ups) {
		return util.cclgetUPSInfoInt(os, key, port, ups, -1, 0);
	}

	private static void start(Runnable r) {
		Thread t = new Thread(r);
		// Daemon threads do not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}
}
