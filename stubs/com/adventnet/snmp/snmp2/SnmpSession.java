// Stand-in for the AdventNet SNMP API class SnmpSession (commercial, cannot be had here); written
// from its callers in manager2 (SNMPMgr.replySession, replySNMPMgr): a session on a started
// SnmpAPI that sends a request and waits for its answer, with the work handed to snmp4j.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;

/** SNMPv2c, community "public", 3 s timeout and one retry. */
public class SnmpSession {
	SnmpAPI api;

	public SnmpSession(SnmpAPI api) {
		this.api = api;
	}

	/** Sends the request to host:port; the answer, or null when none came. */
	public PDU syncSend(PDU pdu, String host, int port) {
		if (api.snmp == null) {
			return null;
		}
		try {
			CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
					new UdpAddress(InetAddress.getByName(host), port), new OctetString("public"));
			target.setVersion(SnmpConstants.version2c);
			target.setTimeout(3000);
			target.setRetries(1);
			ResponseEvent<UdpAddress> r = api.snmp.send(pdu, target);
			return r == null ? null : r.getResponse();
		} catch (IOException e) {
			return null;
		}
	}

	/** A text as an OctetString in the API's encoding. */
	public OctetString text(String s) {
		return new OctetString(s.getBytes(api.charset));
	}

	/** The text of an OctetString value. */
	public String text(Variable v) {
		return new String(((OctetString) v).getValue(), api.charset);
	}
}
