package manager2;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import beans.AgentManager;
import beans.RemoteAgent;

import com.adventnet.snmp.snmp2.SnmpAPI;

import monitor1.util;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import upsshare.sutil;

/**
 * Takes the presence traps of the agents (monitor1.SNMPAgent: snmpTrapOID PREFIX.7, PREFIX.7.1 host
 * name, PREFIX.7.2 address), sent to this host's broadcast address (the /24 one of ups.localhost, as
 * the monitor fills key 1927) at SNMPMgr.SNMPUsePort. A trap adds its agent to the LAN agents (this
 * host's own is left out: it is the local node) and has it read; an agent whose traps stop for
 * LOST_SECONDS is marked lost. Every WAN_SECONDS the WAN agents are read. Ends when SNMPMgr's API is
 * stopped.
 */
public class trapSNMPMgr extends Thread implements CommandResponder {
	static final OID TRAP_OID = new OID(replySNMPMgr.PREFIX + ".7");
	static final OID HOST_OID = new OID(replySNMPMgr.PREFIX + ".7.1");
	static final OID ADDRESS_OID = new OID(replySNMPMgr.PREFIX + ".7.2");
	// the agents send every 5 s
	static final int LOST_SECONDS = 20;
	static final int WAN_SECONDS = 30;

	SnmpAPI api;
	Snmp snmp;
	// seconds towards the next read of the WAN agents; the first tick reads them
	volatile int count = WAN_SECONDS - 1;

	public trapSNMPMgr() {
		super("trapSNMPMgr");
		setDaemon(true);
		api = SNMPMgr.api;
	}

	// 29: the WAN agents are read at the next tick (a new one was added)
	public void setCount(int n) {
		count = n;
	}

	public void run() {
		try {
			// Listens on the /24 broadcast address of this host at SNMPUsePort.
			String bcast = util.getBcastIP(sutil.getLocalHostAddressUpdated(), "255.255.255.0");
			snmp = new Snmp(new DefaultUdpTransportMapping(
					new UdpAddress(InetAddress.getByName(bcast), SNMPMgr.SNMPUsePort)));
			snmp.addCommandResponder(this);
			snmp.listen();
		} catch (Exception e) {
			monitor1.log.Debug.errorLog("trapSNMPMgr: no trap listener: " + e);
			// Without a listener the loop still runs: WAN reads continue, and every LAN agent goes
			// lost after LOST_SECONDS.
			snmp = null;
		}
		while (api != null && SNMPMgr.api == api) {
			// Runs on the Swing thread, like heard(), which changes the same LAN agent list.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					countLost();
				}
			});
			if (++count >= WAN_SECONDS) {
				count = 0;
				AgentManager wan = AgentManager.getWanAgents();
				try {
					for (int i = 0; i < wan.getAgentNo(); i++) {
						// WAN reads are queued for replySNMPMgr rather than made on this thread.
						replySNMPMgr.refresh.add("2," + wan.getAgent(i).getIpAddress());
					}
				} catch (IndexOutOfBoundsException e) {
					// an agent was deleted meanwhile
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		try {
			if (snmp != null) {
				snmp.close();
			}
		} catch (IOException e) {
		}
	}

	public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
		PDU pdu = event.getPDU();
		// Other notifications are left unprocessed for other responders.
		if (pdu == null || pdu.getType() != PDU.NOTIFICATION || !(event.getPeerAddress() instanceof IpAddress)
				|| !TRAP_OID.equals(pdu.getVariable(SnmpConstants.snmpTrapOID))) {
			return;
		}
		event.setProcessed(true);
		final String src = ((IpAddress) event.getPeerAddress()).getInetAddress().getHostAddress();
		Variable h = pdu.getVariable(HOST_OID);
		Variable a = pdu.getVariable(ADDRESS_OID);
		final String host = h == null ? "" : new String(((OctetString) h).getValue(), StandardCharsets.UTF_8);
		// The address in the trap wins over the sender's address. The sender is kept as the source
		// address.
		final String ip = a == null ? src : new String(((OctetString) a).getValue(), StandardCharsets.UTF_8);
		// This host's agent is shown as the local node, not as a LAN agent.
		if (mautil.isLocalHostSelf(ip)) {
			return;
		}
		replySNMPMgr.refresh.add("1," + ip);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				heard(host, ip, src);
			}
		});
	}

	/** A trap of the agent ip: added as a LAN agent, or its lost count reset. */
	static void heard(String host, String ip, String src) {
		AgentManager lan = AgentManager.getLanAgents();
		RemoteAgent agent = lan.getAgentByIp(ip);
		if (agent == null) {
			lan.addNewAgent();
			// addNewAgent appends, so the new agent is the last one.
			agent = lan.getAgent(lan.getAgentNo() - 1);
			agent.setIpAddress(ip);
			agent.setAllRemoteIpAddress(ip + ",");
			mautil.setTreeAction(1, 1, ip);
		} else if (agent.isRemoteAgentNetworkLost()) {
			agent.setRemoteAgentNetworkLost(false);
			mautil.setTreeAction(3, 1, ip);
		}
		// An empty host name shows the address instead.
		agent.setHostName(host.equals("") ? ip : host);
		agent.setRemoteSrcIpAddress(src);
		agent.setLostCounter(0);
	}

	/** One second more without a trap for every LAN agent; past LOST_SECONDS it is lost. */
	static void countLost() {
		AgentManager lan = AgentManager.getLanAgents();
		for (int i = 0; i < lan.getAgentNo(); i++) {
			RemoteAgent agent = lan.getAgent(i);
			agent.setLostCounter(agent.getLostCounter() + 1);
			// Lost at the 21st tick without a trap. It is marked and the tree updated once, until
			// heard() clears it.
			if (agent.getLostCounter() > LOST_SECONDS && !agent.isRemoteAgentNetworkLost()) {
				agent.setRemoteAgentNetworkLost(true);
				mautil.setTreeAction(3, 1, agent.getIpAddress());
			}
		}
	}
}
