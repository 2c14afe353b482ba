package manager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import beans.AgentManager;
import beans.Device;
import beans.Port;
import beans.RemoteAgent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpSession;

import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Requests to the agents (monitor1.SNMPAgent, wire format at its top) and their replies, on
 * SNMPMgr's ports through SNMPMgr.replySession. A group read gives entry lines; for the agent that
 * is viewed (Manager2.ViewBuffer 1 LAN / 2 WAN, Manager2.ViewBufferIP) they fill that buffer, and
 * for every agent they give the ports, UPS and status of its RemoteAgent in the tree.
 *
 * The thread reads the viewed agent every POLL_SECONDS (at once when the view changes) and the
 * agents that trapSNMPMgr asks for; it ends when SNMPMgr's API is stopped.
 */
public class replySNMPMgr extends Thread {
	/**
	 * Agent OIDs are PREFIX.<op>: reads go to PREFIX.1.<port>.<ups>, writes to PREFIX.3.<n>,
	 * presence traps to PREFIX.7.
	 */
	static final String PREFIX = "1.3.6.1.4.1.99999.2198";
	static final int POLL_SECONDS = 3;
	// "kind,ip" of agents to read (kind 1 LAN, 2 WAN)
	static final Set<String> refresh = ConcurrentHashMap.newKeySet();
	// the agent whose entries buffers 1 and 2 hold
	static final String[] bufferIP = {"", "", ""};

	SnmpAPI api;

	public replySNMPMgr() {
		super("replySNMPMgr");
		setDaemon(true);
		api = SNMPMgr.api;
	}

	public void run() {
		String lastView = "";
		long lastRead = 0;
		// The thread keeps the API it was built with, so a stopped or replaced SNMPMgr.api ends
		// this loop.
		while (api != null && SNMPMgr.api == api) {
			// The key set's iterator tolerates removal while iterating. Removing before the read
			// keeps an agent queued again during the read for the next pass.
			for (String s : refresh) {
				refresh.remove(s);
				int c = s.indexOf(',');
				readAgent(s.substring(c + 1), Integer.parseInt(s.substring(0, c)));
			}
			int vb = Manager2.ViewBuffer;
			String ip = Manager2.ViewBufferIP;
			// Any change of buffer, agent, port or UPS selection makes the view differ, so the new
			// selection is read at once.
			String view = vb + "," + ip + "," + Manager2.selPortIndex + "," + Manager2.selUPSIndex;
			long now = System.currentTimeMillis();
			if ((vb == 1 || vb == 2) && !ip.equals("")
					&& (!view.equals(lastView) || now - lastRead >= POLL_SECONDS * 1000L)) {
				readAgent(ip, vb);
				lastView = view;
				lastRead = now;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// ---------------------------------------------------------------- requests

	static SnmpSession session() {
		// Created lazily. It stays null while no API runs, and request() then gives null.
		if (SNMPMgr.replySession == null && SNMPMgr.api != null) {
			SNMPMgr.replySession = new SnmpSession(SNMPMgr.api);
		}
		return SNMPMgr.replySession;
	}

	// the agent port: SNMPProvidePort when set to be always used
	static int agentPort() {
		return SNMPMgr.SNMPAlwaysUseProvide == 1 ? SNMPMgr.SNMPProvidePort : SNMPMgr.SNMPPort;
	}

	/**
	 * Sends GET (values null) or SET (one varbind per value) to PREFIX.op at the agent ip; the
	 * answer's texts (SET: none), or null when the agent did not answer or refused.
	 */
	static List<String> request(String ip, String op, List<String> values) {
		SnmpSession s = session();
		if (s == null) {
			return null;
		}
		PDU pdu = new PDU();
		OID oid = new OID(PREFIX + "." + op);
		// A null values list means GET, so an empty list still sends a SET.
		if (values == null) {
			pdu.setType(PDU.GET);
			pdu.add(new VariableBinding(oid));
		} else {
			pdu.setType(PDU.SET);
			for (int i = 0; i < values.size(); i++) {
				// writes go to PREFIX.3.<n>, n = 1, 2, ...
				pdu.add(new VariableBinding(op.equals("3") ? new OID(oid).append(i + 1) : oid, s.text(values.get(i))));
			}
		}
		PDU r = s.syncSend(pdu, ip, agentPort());
		// No answer and an error status both give null. Callers cannot tell them apart.
		if (r == null || r.getErrorStatus() != PDU.noError) {
			return null;
		}
		List<String> out = new ArrayList<String>();
		// A SET answer gives an empty list, so a non-null result only means the agent accepted.
		if (values == null) {
			for (VariableBinding vb : r.getVariableBindings()) {
				out.add(s.text(vb.getVariable()));
			}
		}
		return out;
	}

	/** Writes entry lines into the agent's store; true when it took them. */
	static boolean write(String ip, List<String> entries) {
		return request(ip, "3", entries) != null;
	}

	// ---------------------------------------------------------------- group reads

	/** Group read of the agent for the view when it is viewed, else for port 0, UPS 0. */
	static boolean readAgent(String ip, int kind) {
		// Only the viewed agent is read at the selected port and UPS and stored. Others read port
		// 0, UPS 0 for the tree alone.
		if (Manager2.ViewBuffer == kind && Manager2.ViewBufferIP.equals(ip)) {
			return readGroup(ip, kind, Manager2.selPortIndex, Manager2.selUPSIndex, true);
		}
		return readGroup(ip, kind, 0, 0, false);
	}

	/**
	 * Group read of port/UPS of the agent ip (kind 1 LAN, 2 WAN): the entries go to buffer kind
	 * when store, and to the agent's RemoteAgent; a WAN agent that does not answer is lost.
	 * Ends with a tree update of the agent. True when the agent answered.
	 */
	static boolean readGroup(String ip, int kind, int port, int ups, boolean store) {
		// Port 2, UPS 0 asks for PREFIX.1.2.0.
		List<String> entries = request(ip, "1." + port + "." + ups, null);
		if (entries != null && store) {
			storeEntries(entries, kind, ip);
		}
		// RemoteAgent and the tree are changed on the Swing thread. The buffer is filled here, on
		// the calling thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RemoteAgent agent = AgentManager.getAgents(kind).getAgentByIp(ip);
				// The agent may have been removed before this runs; then nothing is updated.
				if (agent == null) {
					return;
				}
				if (entries != null) {
					fillAgent(agent, entries);
				}
				// Only WAN agents are marked lost here. LAN agents are marked lost by trapSNMPMgr
				// when their traps stop.
				if (kind == 2) {
					agent.setRemoteAgentNetworkLost(entries == null);
				}
				// The tree is updated even when the agent did not answer.
				mautil.setTreeAction(3, kind, ip);
			}
		});
		return entries != null;
	}

	/** Stores entry lines into buffer 1 or 2; another agent's entries are cleared first. */
	static synchronized void storeEntries(List<String> entries, int buffer, String ip) {
		// bufferIP starts as "", so the first agent stored always clears the buffer.
		if (!bufferIP[buffer].equals(ip)) {
			mautil.remoteStore.clear(buffer);
			bufferIP[buffer] = ip;
		}
		int os = Manager2.osName;
		for (String e : entries) {
			String[] f = split(e);
			int key = Integer.parseInt(f[1]);
			switch (f[0]) {
			case "gi":
				mautil.masetData(os, key, Integer.parseInt(f[3]), "", Long.parseLong(f[2]), buffer);
				break;
			case "gs":
				mautil.masetData(os, key, -1, f[3], Long.parseLong(f[2]), buffer);
				break;
			case "ui":
				mautil.masetUPSInfoData(os, key, Integer.parseInt(f[5]), "", -1L, Integer.parseInt(f[2]),
						Integer.parseInt(f[3]), Integer.parseInt(f[4]), buffer);
				break;
			case "us":
				mautil.masetUPSInfoData(os, key, -1, f[5], -1L, Integer.parseInt(f[2]),
						Integer.parseInt(f[3]), Integer.parseInt(f[4]), buffer);
				break;
			case "xi":
				// magetDataIntExt reads UPS info with sub -1
				mautil.masetUPSInfoData(os, key, Integer.parseInt(f[4]), "", -1L, Integer.parseInt(f[2]),
						Integer.parseInt(f[3]), -1, buffer);
				break;
			default:
				break;
			}
		}
	}

	// an entry line cut into its fields (the value last, it may hold commas)
	static String[] split(String entry) {
		// The limit keeps commas in the value. "gs,502,0,a,b" gives gs, 502, 0, "a,b". Kinds
		// starting with u have 6 fields, x 5, others 4.
		return entry.split(",", entry.startsWith("u") ? 6 : entry.startsWith("x") ? 5 : 4);
	}

	/**
	 * The agent's ports (2201, 2202, 2209), their cabinet state (726, 732) and UPS (2203): name
	 * parts (502, 2204, 2212), protocol (2205), status (701, or 765 for protocol 21), extended
	 * status (767), working mode (743) and, on a port with one rack UPS, its modules (731 per
	 * cabinet, 701 at module number cabinet*16+module+1).
	 */
	static void fillAgent(RemoteAgent agent, List<String> entries) {
		Map<String, String> v = new HashMap<String, String>();
		for (String e : entries) {
			String[] f = split(e);
			// Key is the line without its value: "gi,2201,-1,3" maps "gi,2201,-1" to "3". A later
			// line with the same key replaces an earlier one.
			v.put(e.substring(0, e.length() - f[f.length - 1].length() - 1), f[f.length - 1]);
		}
		ArrayList<Port> ports = new ArrayList<Port>();
		// A missing count gives -1, so no ports are built.
		int n = intOf(v, "gi,2201,-1");
		for (int i = 0; i < n; i++) {
			Port port = new Port();
			// Key 2209 maps list position i to the port index p. All later keys use p, not i.
			int p = intOf(v, "gi,2209," + i);
			String name = strOf(v, "gs,2202," + i);
			port.setPortName(name);
			port.setPortIndex(p);
			port.setCabinetStatus(intOf(v, "gi,726," + p));
			port.setCabinetShow(intOf(v, "gi,732," + p) != 0);
			int count = intOf(v, "gi,2203," + p);
			for (int j = 0; j < count; j++) {
				String u = "," + p + "," + j;
				Device d = new Device(p, j);
				d.setPortName(name);
				d.setModel(strOf(v, "us,502" + u + ",-1"));
				d.setSerial(strOf(v, "us,2212" + u + ",-1"));
				d.setCmcAddr(intOf(v, "xi,2204" + u));
				int protocol = intOf(v, "xi,2205" + u);
				d.setProtocol(protocol);
				d.setStatus(intOf(v, "ui," + (protocol == 21 ? 765 : 701) + u + ",-1"));
				d.setExtendStatus(intOf(v, "ui,767" + u + ",-1"));
				d.setWorkingMode(intOf(v, "ui,743" + u + ",-1"));
				// Module status is only read when the port has exactly one UPS.
				if (count == 1 && mautil.hasModules(protocol)) {
					for (int c = 0; c < 8; c++) {
						d.setModuleExistStatus(c, intOf(v, "ui,731," + p + "," + c + ",-1"));
					}
					// Module numbers run 1 to 128: cabinet 7, module 15 gives 7*16+15+1 = 128.
					for (int k = 1; k < 129; k++) {
						d.setModuleStatus(k, intOf(v, "ui,701," + p + "," + k + ",-1"));
					}
				}
				port.addDevice(d);
			}
			ports.add(port);
		}
		// The port list is replaced as a whole on every read.
		agent.setPorts(ports);
	}

	static int intOf(Map<String, String> v, String address) {
		String s = v.get(address);
		// Missing entries read as -1. A present value that is not a number throws
		// NumberFormatException.
		return s == null ? -1 : Integer.parseInt(s);
	}

	static String strOf(Map<String, String> v, String address) {
		String s = v.get(address);
		return s == null ? "" : s;
	}
}
