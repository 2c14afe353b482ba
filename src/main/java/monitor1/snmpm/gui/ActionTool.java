/*
 * Scans a range of IPv4 addresses for SNMP UPS cards and adds the ones that answer to the
 * manager's device list. All three menu items share one listener, which opens a SearchDialog on
 * the event thread. Its Search button checks the two addresses, turns them into numbers and starts
 * a daemon thread that runs probe. probe sends asynchronous GETs in batches and gathers the
 * answers in a sorted concurrent map. The map comes back through invokeLater, and addFound adds
 * the new addresses. The static searching flag links dispose, probe's batch loop and the result
 * callback.
 */
package monitor1.snmpm.gui;

import gui.tool.SButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import manager2.Dialog_AddDevice;
import manager2.Manager2;
import manager2.TreeManager;
import manager2.mautil;
import manager2.gui.common.GridBagPanel;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import sclass.SVersionClass;

import upsshare.sutil;

/**
 * The SNMP device search of the manager: the menu item "search" (SNMP menu) and the popup items
 * "popsnmp" (SNMP node) and "poparea" (area node) open a dialog that takes a range of IPv4
 * addresses, asks each address for the RFC 1628 upsIdentModel (SNMP v2c GET, community "public",
 * port 161, short timeout) and adds the cards that answer, in the selected area, as
 * Dialog_AddDevice does (named by their model, or by their address when that name is taken).
 * The dialog also opens Dialog_AddDevice to add a card by hand.
 */
public class ActionTool {
	static final OID UPS_IDENT_MODEL = new OID("1.3.6.1.2.1.33.1.1.2.0");
	static final int SNMP_PORT = 161;
	static final int TIMEOUT = 1000;
	// addresses asked at once
	static final int CHUNK = 256;

	/**
	 * These are null until createSearchMenuBeforeLookAndFeel runs, so that call must come before
	 * getSearchMenuItem, updateLanguage or updateAdminAction.
	 */
	static JMenuItem searchItem;
	static JMenuItem popSnmpItem;
	static JMenuItem popAreaItem;
	// cleared when the search dialog closes, which ends a running search
	static volatile boolean searching = false;

	/** Makes the three items (the manager builds its menus before it sets the look and feel). */
	public static void createSearchMenuBeforeLookAndFeel() {
		searchItem = new JMenuItem();
		popSnmpItem = new JMenuItem();
		popAreaItem = new JMenuItem();
		ActionListener open = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog opens in a later event-thread task, after the menu action has
				// returned.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showSearchDialog();
					}
				});
			}
		};
		searchItem.addActionListener(open);
		popSnmpItem.addActionListener(open);
		popAreaItem.addActionListener(open);
	}

	/**
	 * Any id other than "popsnmp" or "poparea", including "search", gets the main menu item; a
	 * null id throws at id.equals.
	 */
	public static JMenuItem getSearchMenuItem(String id) {
		if (id.equals("popsnmp"))
			return popSnmpItem;
		if (id.equals("poparea"))
			return popAreaItem;
		return searchItem;
	}

	public static void updateLanguage() {
		String text = mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SNMPSearch"), 'R');
		searchItem.setText(text);
		popSnmpItem.setText(text);
		popAreaItem.setText(text);
	}

	public static void updateAdminAction(boolean enable) {
		mautil.enableMenuItem(searchItem, enable);
		mautil.enableMenuItem(popSnmpItem, enable);
		mautil.enableMenuItem(popAreaItem, enable);
	}

	static void showSearchDialog() {
		// The area is read once, when the dialog opens; every card this dialog later adds goes to
		// that area.
		Manager2.showDialog(new SearchDialog(Dialog_AddDevice.getSelectedArea()));
	}

	/** Address -> upsIdentModel of every address from..to (IPv4 as numbers) that answers on port. */
	static Map<Long, String> probe(long from, long to, int port) throws IOException {
		// Response callbacks call put from snmp4j's threads, not from the caller. The skip-list
		// map takes those puts and iterates in ascending address order, which is the order
		// addFound adds cards.
		Map<Long, String> found = new ConcurrentSkipListMap<Long, String>();
		// With no local address given, the transport binds a free local port. listen must run
		// before the sends, or no responses are received.
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		try {
			for (long first = from; first <= to && searching; first += CHUNK) {
				long last = Math.min(to, first + CHUNK - 1);
				// The latch holds one count per address in the batch, at most CHUNK, so the int
				// cast holds. Each listener call counts down once, whether it brings an answer or
				// a timeout.
				final CountDownLatch latch = new CountDownLatch((int) (last - first + 1));
				ResponseListener listener = new ResponseListener() {
					public <A extends Address> void onResponse(ResponseEvent<A> event) {
						((Snmp) event.getSource()).cancel(event.getRequest(), this);
						PDU response = event.getResponse();
						// A timeout gives a null response. isException filters out noSuchObject or
						// noSuchInstance, which come from SNMP agents without the UPS MIB.
						if (response != null && response.getErrorStatus() == 0 && response.size() > 0
								&& !response.get(0).isException())
							found.put((Long) event.getUserObject(), response.get(0).getVariable().toString());
						latch.countDown();
					}
				};
				for (long a = first; a <= last; a++) {
					CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
							new UdpAddress(InetAddress.getByName(toIP(a)), port), new OctetString("public"));
					target.setVersion(SnmpConstants.version2c);
					target.setTimeout(TIMEOUT);
					// With no retries, a silent address costs a single 1000 ms timeout.
					target.setRetries(0);
					PDU pdu = new PDU();
					pdu.setType(PDU.GET);
					pdu.add(new VariableBinding(UPS_IDENT_MODEL));
					snmp.send(pdu, target, a, listener);
				}
				// Waits at most 3 seconds per batch, then moves on even if some counts remain.
				// Answers that arrive late are still put into the map until snmp.close.
				latch.await(TIMEOUT + 2000, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag; whatever was found so far is still returned.
			Thread.currentThread().interrupt();
		} finally {
			snmp.close();
		}
		return found;
	}

	static long toNumber(String ip) {
		long n = 0;
		for (String part : ip.split("\\."))
			n = n * 256 + Integer.parseInt(part);
		return n;
	}

	static String toIP(long n) {
		// Shifts bind tighter than &, so 3232235786 >> 24 & 255 is 192.
		return (n >> 24 & 255) + "." + (n >> 16 & 255) + "." + (n >> 8 & 255) + "." + (n & 255);
	}

	/** Adds the cards found that are not in the list yet; returns how many were added. */
	static int addFound(Map<Long, String> found, int area) {
		int added = 0;
		for (Map.Entry<Long, String> e : found.entrySet()) {
			String ip = toIP(e.getKey());
			// An address already in the SNMP list (any index but -1) is skipped, so the same
			// search run again adds nothing.
			if (mautil.magetSNMPDeviceIndex(ip) != -1)
				continue;
			String name = e.getValue().trim();
			// An empty model, or a name already used in the area, falls back to the address as the
			// name.
			if (name.equals("") || Dialog_AddDevice.isNameUsed(name, area, -1))
				name = ip;
			Dialog_AddDevice.addDevice(ip, name, area);
			added++;
		}
		return added;
	}

	/** Start and end address, Search, Add (by hand) and Close. */
	static class SearchDialog extends JDialog implements ActionListener {
		private static final long serialVersionUID = 1L;
		final int area;
		JLabel jLabelStart = new JLabel();
		JLabel jLabelEnd = new JLabel();
		JLabel jLabelStatus = new JLabel(" ");
		JTextField jTextFieldStart = new JTextField();
		JTextField jTextFieldEnd = new JTextField();
		JButton jButtonSearch = new SButton();
		JButton jButtonAdd = new SButton();
		JButton jButtonClose = new SButton();

		SearchDialog(int area) {
			super(Manager2.f);
			this.area = area;
			setTitle(mautil.magetResourceMsg("Dialog_SNMPSearch"));
			jLabelStart.setText(mautil.magetResourceMsg("SNMP_SearchStartIP"));
			jLabelEnd.setText(mautil.magetResourceMsg("SNMP_SearchEndIP"));
			jButtonSearch.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("SNMP_Search"), 'S'));
			jButtonAdd.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Dialog_SNMPAddDevice"), 'A'));
			jButtonClose.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogEventLogClose"), 'C'));
			jTextFieldStart.setText(sutil.getLocalHostAddressUpdated());
			jTextFieldEnd.setText(sutil.getLocalHostAddressUpdated());
			jTextFieldStart.setPreferredSize(new Dimension(150, 22));
			jTextFieldEnd.setPreferredSize(new Dimension(150, 22));
			jButtonSearch.addActionListener(this);
			jButtonAdd.addActionListener(this);
			jButtonClose.addActionListener(this);

			GridBagPanel jPanelDetail = new GridBagPanel();
			jPanelDetail.addObject(jLabelStart);
			jPanelDetail.addObject(jTextFieldStart);
			jPanelDetail.addObjectNewRow(jLabelEnd);
			jPanelDetail.addObject(jTextFieldEnd);
			jPanelDetail.addObjectNewRow(jLabelStatus);
			JPanel jPanelButton = new JPanel();
			jPanelButton.add(jButtonSearch);
			jPanelButton.add(jButtonAdd);
			jPanelButton.add(jButtonClose);
			JPanel jPanelMain = new JPanel(new BorderLayout(5, 5));
			jPanelMain.add(jPanelDetail, BorderLayout.CENTER);
			jPanelMain.add(jPanelButton, BorderLayout.SOUTH);
			getContentPane().add(jPanelMain);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setResizable(false);
		}

		public void dispose() {
			// Closing ends probe after its current batch, and the pending result callback then
			// returns without adding anything. The Close button and the window's close box both
			// end up here.
			searching = false;
			super.dispose();
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == jButtonSearch)
				search();
			else if (e.getSource() == jButtonAdd) {
				// The add-by-hand dialog is modal and opens for the tree selection at the moment
				// of the click.
				Dialog_AddDevice dlg = new Dialog_AddDevice(Manager2.f, false, -1, TreeManager.instance.getSelectionTreePath());
				dlg.setLocationRelativeTo(this);
				dlg.setModal(true);
				dlg.setVisible(true);
			} else
				dispose();
		}

		// probes the range in a thread; the cards found are added on the event thread
		void search() {
			String start = jTextFieldStart.getText().trim();
			String end = jTextFieldEnd.getText().trim();
			// The check comes before toNumber, which would throw on malformed text; a reversed
			// range is rejected too.
			if (!sutil.isIPv4Address(start) || !sutil.isIPv4Address(end) || toNumber(start) > toNumber(end)) {
				JOptionPane.showMessageDialog(this, mautil.magetResourceMsg("Warning_IPInvalid"),
						SVersionClass.getProductName(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			final long from = toNumber(start);
			final long to = toNumber(end);
			// Search stays disabled until the result callback runs.
			jButtonSearch.setEnabled(false);
			jLabelStatus.setText(mautil.magetResourceMsg("SNMP_Searching"));
			pack();
			searching = true;
			Thread t = new Thread("SNMP search") {
				public void run() {
					Map<Long, String> found;
					try {
						found = probe(from, to, SNMP_PORT);
					} catch (IOException e) {
						// If the socket cannot be opened, the search simply reports zero found.
						found = new ConcurrentSkipListMap<Long, String>();
					}
					final Map<Long, String> result = found;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// A result that arrives after dispose is dropped.
							if (!searching)
								return;
							searching = false;
							jLabelStatus.setText(mautil.magetResourceMsg("SNMP_SearchFound") + " " + addFound(result, area));
							jButtonSearch.setEnabled(true);
							pack();
						}
					});
				}
			};
			t.setDaemon(true);
			t.start();
		}
	}
}
