package manager2;

import java.util.ArrayList;
import java.util.List;

import beans.AgentManager;
import beans.Port;
import beans.RemoteAgent;

import upsshare.sutil;

/**
 * The dialogs' access to the viewed agent (Manager2.ViewBufferIP; its data in buffer
 * Manager2.ViewBuffer, 1 LAN or 2 WAN) over replySNMPMgr. The agent answers every group read
 * alike (its global keys, its tree and the keys of the asked port/UPS), so the group number only
 * matters for the logs (13, 44) and for what a write sends (3, 7). Writes and commands are taken
 * only while the agent's remote control (key 261) is on.
 */
public class masnmputil {
	// global keys of the shutdown settings (Dialog_Settings, group 3)
	static final int[] SETTINGS_INT = {204, 205, 210, 211, 212, 236, 262, 263};
	static final int[] SETTINGS_STRING = {235, 264, 299};
	// per-UPS keys of the shutdown settings
	static final int[] SHUTDOWN_INT = {809, 810, 811, 812, 815, 816, 819, 820, 823, 824, 825, 1031};
	// log settings (Dialog_History, group 7)
	static final int[] HISTORY_INT = {302, 303, 304};
	// UPS control parameters (Dialog_UPSCtlSetting4)
	static final int[] CONTROL_INT = {504, 713, 714, 715, 716, 721, 722, 737, 738, 739, 740, 747, 749,
			750, 763, 764};
	// records of the data log per request
	static final int PAGE = 200;

	/**
	 * Group read of port/UPS of the viewed agent into its buffer; group 13 reads the record count
	 * of its data log into key 310 (0 when it does not answer).
	 */
	public static void magetRemoteGroupData(int group, int port, int ups) {
		if (group == 13) {
			List<String> r = replySNMPMgr.request(Manager2.ViewBufferIP, "2.1", null);
			// No reply, or an empty one, stores 0 in key 310; otherwise the first line must be a
			// number.
			int count = r == null || r.size() == 0 ? 0 : Integer.parseInt(r.get(0));
			mautil.masetData(Manager2.osName, 310, count, "", -1L, Manager2.ViewBuffer);
			return;
		}
		replySNMPMgr.readGroup(Manager2.ViewBufferIP, Manager2.ViewBuffer, port, ups, true);
	}

	// a group given by its item codes (SNMPMgr.GROUP_*_ARRAY)
	public static void magetRemoteGroupData(int[] codes, int port, int ups) {
		magetRemoteGroupData(0, port, ups);
	}

	/** The event log lines of the viewed agent, oldest first (none when it does not answer). */
	public static List<String> magetRemoteEventLog() {
		List<String> lines = new ArrayList<String>();
		List<String> r = replySNMPMgr.request(Manager2.ViewBufferIP, "2.2", null);
		int count = r == null || r.size() == 0 ? 0 : Integer.parseInt(r.get(0));
		for (int offset = 0; offset < count; offset += PAGE) {
			r = replySNMPMgr.request(Manager2.ViewBufferIP, "2.2." + offset + "." + Math.min(PAGE, count - offset), null);
			// A failed page ends the reading; the lines already read are still returned.
			if (r == null) {
				break;
			}
			lines.addAll(r);
		}
		return lines;
	}

	/** Group 44: the first count records of the agent's data log into Dialog_DataLog.DataLog. */
	public static void magetRemoteGroupDataNext(int group, int count) {
		// The count is capped at the array length, so the pages never ask for more than DataLog
		// holds.
		count = Math.min(count, Dialog_DataLog.DataLog.length);
		for (int offset = 0; offset < count; offset += PAGE) {
			List<String> r = replySNMPMgr.request(Manager2.ViewBufferIP,
					"2.1." + offset + "." + Math.min(PAGE, count - offset), null);
			// After a failed page, the rest of DataLog keeps its old content.
			if (r == null) {
				return;
			}
			for (int i = 0; i < r.size(); i++) {
				Dialog_DataLog.DataLog[offset + i] = r.get(i);
			}
		}
	}

	/** Sends the settings of group 3 (shutdown) or 7 (logs) from the buffer to the agent. */
	public static void masetRemoteGroupData(int group, int index) {
		int os = Manager2.osName;
		int vb = Manager2.ViewBuffer;
		// Entries read "gi|gs,key,-1,value" for global keys and "ui|us,key,port,ups,-1,value" per
		// UPS.
		List<String> entries = new ArrayList<String>();
		if (group == 7) {
			// Group 7 sends only the log ints; a group other than 3 or 7 writes an empty list.
			addGlobals(entries, HISTORY_INT, new int[0]);
		} else if (group == 3) {
			addGlobals(entries, SETTINGS_INT, SETTINGS_STRING);
			RemoteAgent agent = AgentManager.getAgents(vb).getAgentByIp(Manager2.ViewBufferIP);
			// When no agent has this address, only the global settings are sent.
			for (int i = 0; agent != null && i < agent.getPortNo(); i++) {
				Port port = agent.getPort(i);
				// Keys are addressed by the port's own index, not by its position i in the agent.
				int p = port.getPortIndex();
				for (int j = 0; j < port.getDeviceNo(); j++) {
					addUPS(entries, SHUTDOWN_INT, p, j);
					entries.add("us,220," + p + "," + j + ",-1," + mautil.magetUPSInfoString(os, 220, p, j, -1, vb));
				}
			}
		}
		replySNMPMgr.write(Manager2.ViewBufferIP, entries);
	}

	/** Has the agent save its settings (and apply them, key 116 := 7). */
	public static void masetsusWriteCFG() {
		List<String> none = new ArrayList<String>();
		none.add("");
		replySNMPMgr.request(Manager2.ViewBufferIP, "5", none);
	}

	/** The shutdown settings of every UPS of the viewed agent into its buffer. */
	public static void magetShutdownPara() {
		RemoteAgent agent = AgentManager.getAgents(Manager2.ViewBuffer).getAgentByIp(Manager2.ViewBufferIP);
		for (int i = 0; agent != null && i < agent.getPortNo(); i++) {
			Port port = agent.getPort(i);
			for (int j = 0; j < port.getDeviceNo(); j++) {
				replySNMPMgr.readGroup(Manager2.ViewBufferIP, Manager2.ViewBuffer, port.getPortIndex(), j, true);
			}
		}
	}

	/** A UPS command ("CF50", "V230", "T" ...) for the agent's UPS; true when the agent took it. */
	public static boolean masetRemoteLongCommand(String command, int port, int ups) {
		List<String> value = new ArrayList<String>();
		value.add(command);
		// Only a null reply counts as refused; any list, an empty one too, is taken as accepted.
		return replySNMPMgr.request(Manager2.ViewBufferIP, "4." + port + "." + ups, value) != null;
	}

	public static void masetRemoteOutputVoltRating(String rating, int port, int ups) {
		List<String> entries = new ArrayList<String>();
		// The rating text goes into the int entry just as the caller gave it.
		entries.add("ui,504," + port + "," + ups + ",-1," + rating);
		replySNMPMgr.write(Manager2.ViewBufferIP, entries);
	}

	/** Model (502) and battery cells (807, 808 = cells * 120) when the model changed, and the name (510, 511). */
	public static void setremoteGroupDataModelSantak(String model, int cells, int port, int ups, boolean modelChanged) {
		List<String> entries = new ArrayList<String>();
		String u = "," + port + "," + ups + ",-1,";
		if (modelChanged) {
			entries.add("us,502" + u + model);
			entries.add("ui,807" + u + cells);
			// 808 is cells * 120, so 16 cells send 1920.
			entries.add("ui,808" + u + cells * 120);
		}
		// The name keys are resent from the buffer on every call, whether or not they changed.
		entries.add("ui,510" + u + mautil.magetUPSInfoInt(Manager2.osName, 510, port, ups, -1, Manager2.ViewBuffer));
		entries.add("us,511" + u + mautil.magetUPSInfoString(Manager2.osName, 511, port, ups, -1, Manager2.ViewBuffer));
		replySNMPMgr.write(Manager2.ViewBufferIP, entries);
	}

	/** The UPS control parameters of the selected UPS from the buffer to the agent. */
	public static void masetupsRemoteControlParameterTITAN() {
		List<String> entries = new ArrayList<String>();
		addUPS(entries, CONTROL_INT, Manager2.selPortIndex, Manager2.selUPSIndex);
		replySNMPMgr.write(Manager2.ViewBufferIP, entries);
	}

	/** ECO voltage window of the selected UPS (737 high, 738 low): stored and sent as "EVhhh lll". */
	public static void masetupsECOVoltRange() {
		sendWindow("EV", 737, 738);
	}

	/** ECO frequency window of the selected UPS (739 high, 740 low): stored and sent as "EFhhh lll". */
	public static void masetupsECOFreqRange() {
		sendWindow("EF", 739, 740);
	}

	static void sendWindow(String command, int highKey, int lowKey) {
		int port = Manager2.selPortIndex;
		int ups = Manager2.selUPSIndex;
		List<String> entries = new ArrayList<String>();
		addUPS(entries, new int[] {highKey, lowKey}, port, ups);
		// The command goes out only after the agent took both keys; its numbers come from the
		// buffer, so the buffer must already hold the new window.
		if (replySNMPMgr.write(Manager2.ViewBufferIP, entries)) {
			int high = mautil.magetUPSInfoInt(Manager2.osName, highKey, port, ups, -1, Manager2.ViewBuffer);
			int low = mautil.magetUPSInfoInt(Manager2.osName, lowKey, port, ups, -1, Manager2.ViewBuffer);
			// %03d pads to three digits: high 264 and low 50 give "EV264 050".
			masetRemoteLongCommand(String.format("%s%03d %03d", command, high, low), port, ups);
		}
	}

	static void addGlobals(List<String> entries, int[] ints, int[] strings) {
		for (int key : ints) {
			entries.add("gi," + key + ",-1," + mautil.magetDataInt(Manager2.osName, key, -1, Manager2.ViewBuffer));
		}
		for (int key : strings) {
			entries.add("gs," + key + ",-1," + mautil.magetDataString(Manager2.osName, key, -1, Manager2.ViewBuffer));
		}
	}

	static void addUPS(List<String> entries, int[] ints, int port, int ups) {
		for (int key : ints) {
			entries.add("ui," + key + "," + port + "," + ups + ",-1,"
					+ mautil.magetUPSInfoInt(Manager2.osName, key, port, ups, -1, Manager2.ViewBuffer));
		}
	}

	/** The WAN agents saved in key 298 ("ip,ip,"), read once at the manager's start. */
	public static void readWanAgents() {
		AgentManager wan = AgentManager.getWanAgents();
		for (String ip : sutil.splitString(mautil.magetDataString(Manager2.osName, mautil.KEY_WAN_AGENTS, -1, 0), ",")) {
			// Addresses already listed are skipped, so a repeated entry or a second call adds no
			// duplicate.
			if (wan.getAgentByIp(ip) == null) {
				wan.addNewAgent();
				// The new agent is taken to be the last one in the list.
				RemoteAgent agent = wan.getAgent(wan.getAgentNo() - 1);
				agent.setIpAddress(ip);
				// The remote list keeps the "ip," form with its trailing comma.
				agent.setAllRemoteIpAddress(ip + ",");
				agent.setHostName(ip);
			}
		}
	}
}
