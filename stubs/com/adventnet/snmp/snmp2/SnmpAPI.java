// Stand-in for the AdventNet SNMP API class SnmpAPI (commercial, cannot be had here); written from
// its callers in manager2 (SNMPMgr, replySNMPMgr): the constructor, setCharacterEncoding, start and
// stop, with the work handed to snmp4j.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;

import org.snmp4j.Snmp;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import upsshare.sutil;

/**
 * One SNMP engine of the process: start() opens a UDP socket on this host's address
 * (ups.localhost) at a free port, which every SnmpSession sends from; stop() closes it.
 */
public class SnmpAPI {
	Charset charset = Charset.forName("UTF-8");
	Snmp snmp;

	public SnmpAPI() {
	}

	// the encoding of text values
	public void setCharacterEncoding(String encoding) {
		charset = Charset.forName(encoding);
	}

	public void start() {
		try {
			InetAddress local = InetAddress.getByName(sutil.getLocalHostAddressUpdated());
			snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(local, 0)));
			snmp.listen();
		} catch (IOException e) {
			snmp = null;
		}
	}

	public void stop() {
		try {
			if (snmp != null) {
				snmp.close();
			}
		} catch (IOException e) {
		}
		snmp = null;
	}
}
