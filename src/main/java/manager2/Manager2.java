/*
 * Starts the manager and holds its shared state in static fields, such as the view buffer, the
 * selected port and UPS, the protocol and the administrator flag, which the dialogs and helpers
 * read. main sets the platform code, font and style, looks up the data server, then builds the
 * window on the event dispatch thread. The constructor builds the menus, the three-card right pane
 * and the tree inside a split pane, then starts a one-second Swing timer. Each menu refreshes its
 * items every time it opens. Each timer tick compares monitor keys 131 and 101 with the last tick,
 * queues tree actions, drains the queue into TreeManager and rebuilds the child list when that
 * list is shown.
 */
package manager2;

import beans.AgentManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.registry.LocateRegistry;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import manager2.gui.style.Style;
import monitor1.UpsProt;
import manager2.table.DeviceListPane;

import sclass.SVersionClass;

import upsshare.sutil;

import wprmi.RMIServer;
import wprmi.SimpleRMIInterface;

/**
 * The manager's main window: the tree of hosts, ports and UPS on the left, the view of the
 * selected node on the right (a list of its children, the SNMP device table or the drawing
 * panel dp), the menus, and the timers that keep the tree in step with the monitor.
 * The data of this host come from the data server (myServerObject); the manager never starts it.
 */
public class Manager2 {

	// platform code (sutil.getosName), first argument of every store call
	public static int osName = 0;
	// shown buffer: 0 this host, 1 LAN agent, 2 WAN agent, 3 SNMP device
	public static int ViewBuffer = 0;
	public static String ViewBufferName = "";
	/**
	 * Address the remote-control change is sent to when the shown buffer is not this host.
	 */
	public static String ViewBufferIP = "";
	public static String ViewBufferIPSrc = "";
	/**
	 * Gates Cancel Test and Auto Search here, and the saving or deleting buttons of dialogs such
	 * as the event log and the event settings.
	 */
	public static boolean administrator = false;
	// selected port slot (0-4), UPS on that port, cabinet, and the UPS protocol (key 2205)
	public static int selPortIndex = 0;
	public static int selUPSIndex = 0;
	public static int selCabinetSelect = 0;
	public static int Protocol = 0;
	// 0 English (Layout8 picks *E.gif), DateFormat 1 = yyyy/MM/dd (sutil.toDateFormat)
	public static int Language = 0;
	public static int DateFormat = 1;
	// Preference > bottom image, 0-5
	public static int BottomImage = 0;
	/**
	 * Set once in main and handed to the style in the constructor.
	 */
	public static Font cclFont;
	public static Color color_general = new Color(0, 0, 128);
	public static Color color_warn = Color.red;
	public static Style style;
	public static String localHostName = "localhost";
	// the data server of this host; null while none answers
	public static SimpleRMIInterface myServerObject = null;

	/**
	 * Set first in the constructor, so it refers to this window while the rest of the constructor
	 * runs.
	 */
	public static Manager2 instance;
	/**
	 * Owner of the dialogs; showDialog centres on its size and location, so it is only meaningful
	 * once the frame is packed.
	 */
	public static JFrame f;
	// the drawing panel of the UPS views
	public static DemoSurface dp;

	// menus
	static JMenuBar menuBar;
	static JMenu menuSystem;
	static JMenuItem menuSystemRoot;
	static JMenuItem menuSystemAddAgent;
	public static JCheckBoxMenuItem menuSystemRemoteCtl;
	static JMenuItem menuSystemExit;
	static JMenu menuMonitor;
	public static JMenuItem menuControlCancelTest;
	public static JMenuItem menuControlUPSCtlPara;
	public static JMenuItem menuControlBattery;
	public static JMenuItem menuControlOutlet;
	static JMenu menuLogs;
	public static JMenuItem menuLogsEvent;
	public static JMenuItem menuLogsData;
	static JMenu menuSetup;
	public static JMenuItem menuSetupShutdown;
	public static JMenuItem menuSetupRecords;
	public static JMenuItem menuSetupModel;
	public static JMenuItem menuAutoSearchUPS;
	static JMenu menuPreference;
	static JMenu menuPreferenceBottomImage;
	public static JRadioButtonMenuItem menuBottomImage1;
	public static JRadioButtonMenuItem menuBottomImage2;
	public static JRadioButtonMenuItem menuBottomImage3;
	public static JRadioButtonMenuItem menuBottomImage4;
	public static JRadioButtonMenuItem menuBottomImage5;
	public static JRadioButtonMenuItem menuBottomImage6;
	static JMenu menuPreferenceTemp;
	static JRadioButtonMenuItem menuTempC;
	static JRadioButtonMenuItem menuTempF;
	static JMenu menuHelp;
	static JMenuItem menuHelpAbout;
	// items whose dialogs are not part of the product yet: created (ManagerSnmp enables and
	// disables them) but in no menu
	public static JMenuItem menuCOMPortSetting;
	public static JMenuItem menuControlCalendar;
	public static JMenuItem menuScheduleTest;
	public static JMenuItem menuScheduleShutdown;
	public static JMenuItem menuControlImmediately;

	// right pane: cards of the children list, the SNMP device table and the drawing panel
	static final String CARD_TABLE = "table";
	static final String CARD_SNMP = "snmp";
	static final String CARD_CHART = "chart";
	/**
	 * Holds the three cards; shownCard is kept separately because CardLayout has no getter for the
	 * shown card.
	 */
	JPanel rightPane;
	CardLayout rightCards;
	String shownCard = CARD_TABLE;
	JTable childTable;
	DefaultTableModel childModel;

	// tree refresh every second; every fifth tick the SNMP status and this host's subtree
	static final int TREE_TIMER_DELAY = 1000;
	static final int STATUS_TICKS = 5;
	Timer treeTimer;
	/**
	 * Replaced once the trap listener can start, and stopped in exitManager.
	 */
	SNMPMgr snmpMgr;
	/**
	 * Counts timer calls; every tick where it is a multiple of STATUS_TICKS is a status tick.
	 */
	int timerTicks = 0;
	// key 101 at the last tick (1 = the monitor runs)
	int lastMonitorState = -1;

	/**
	 * The platform code is set first because every store call passes it. The data server is looked
	 * up before the window is built, so the constructor starts with the server already found or
	 * null. All Swing work then runs on the event dispatch thread.
	 */
	public static void main(String[] args) {
		osName = sutil.getosName();
		Language = 0;
		DateFormat = 1;
		cclFont = mautil.cclSetFont(0, 0, 12);
		// before any Layout8 loads: its static fields read the style
		style = new Style();
		localHostName = sutil.getLocalHostNameUpdated(osName);
		myServerObject = lookupServer();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Manager2();
			}
		});
	}

	// the data server bound by wprmi.RMIServer on 127.0.0.1:<ups.rmi.port>, or null
	static SimpleRMIInterface lookupServer() {
		// Any failure, whether no registry, no binding or a wrong type, yields null; the timer
		// retries the lookup while key 101 reads -1.
		try {
			return (SimpleRMIInterface) LocateRegistry.getRegistry("127.0.0.1", RMIServer.getPort()).lookup(RMIServer.NAME);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The order matters: the menus exist before their texts are set, the right pane exists before
	 * the split pane, and the frame is shown before the timer starts.
	 */
	public Manager2() {
		instance = this;
		// the SNMP search menu is made before the look and feel is set
		ManagerSnmp.initSnmpMenu();
		// A failure keeps the default look and feel.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		// Setting a look and feel installs its own UI defaults, so the style's defaults and font
		// are applied after it.
		style.setDefaultUI();
		style.setFont(cclFont);

		dp = new DemoSurface();
		f = new JFrame();
		f.setTitle(SVersionClass.getProductName());
		// Closing is routed through exitManager, which stops the SNMP manager and the timer before
		// exiting.
		f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitManager();
			}
		});

		createMenuBar();
		updateMessages();
		ManagerSnmp.createSnmpMenuBar();
		ManagerSnmp.updateSnmpMessages();
		// a JMenu takes no focus when it opens: the menu listener refreshes it too
		ManagerSnmp.menuSNMP.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				ManagerSnmp.updateSnmpMenuItem();
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		// Added after the SNMP menu, so Help ends up last in the menu bar.
		menuBar.add(ManagerSnmp.menuSNMP);
		menuBar.add(menuHelp);
		f.setJMenuBar(menuBar);

		createRightPane();

		masnmputil.readWanAgents();
		snmpMgr = new SNMPMgr();
		TreeManager.instance.init();
		TreeManager.instance.createPopupMenu();
		TreeManager.instance.updateMessages();
		TreeManager.instance.updateTreeBar(1);
		// Connects mouse input on the tree to the tree manager.
		TreeManager.instance.getTree().addMouseListener(new TreeManagerMouseAdapter(TreeManager.instance));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, TreeManager.instance.getTreeView(), rightPane);
		split.setContinuousLayout(true);
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(split, BorderLayout.CENTER);
		f.pack();
		f.setLocationRelativeTo(null);
		f.setVisible(true);

		// Seeded with the current value so the first tick sees no change: had it stayed -1 with
		// the monitor running, the first tick would queue tree actions 1 and 3 for nothing.
		lastMonitorState = mautil.magetDataInt(osName, 101, -1, 0);
		// A Swing timer fires on the event dispatch thread, so the handler can change the tree and
		// tables directly.
		treeTimer = new Timer(TREE_TIMER_DELAY, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				treeTimer_actionPerformed();
			}
		});
		treeTimer.start();
	}

	// ---------------------------------------------------------------- menus

	private void createMenuBar() {
		menuBar = new JMenuBar();

		menuSystem = new JMenu();
		menuSystemRoot = new JMenuItem();
		menuSystemRemoteCtl = new JCheckBoxMenuItem();
		menuSystemExit = new JMenuItem();
		// The mnemonic chars here must match those that updateMessages passes to setMenuMnemonic
		// for the same items.
		mautil.formatMenuItem(menuSystem, 'Y');
		mautil.formatMenuItem(menuSystemRoot, 'A');
		mautil.formatMenuItem(menuSystemRemoteCtl, 'R');
		mautil.formatMenuItem(menuSystemExit, 'X');
		menuSystemRemoteCtl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuSystemRemoteCtl_actionPerformed(e);
			}
		});
		menuSystemRoot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuSystemRoot_actionPerformed(e);
			}
		});
		menuSystemExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitManager();
			}
		});
		menuSystem.add(menuSystemRoot);
		menuSystem.add(menuSystemRemoteCtl);
		menuSystemAddAgent = new JMenuItem();
		mautil.formatMenuItem(menuSystemAddAgent, 'W');
		menuSystemAddAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDialog(new Dialog_ManualAgent(f));
			}
		});
		menuSystem.add(menuSystemAddAgent);
		menuSystem.addSeparator();
		menuSystem.add(menuSystemExit);
		// Each menu gets a refresh adapter that re-enables its items when the menu is opened or
		// focused.
		addMenuRefresh(menuSystem, new MenuSystemFocusAdapter(this));

		menuMonitor = new JMenu();
		menuControlCancelTest = new JMenuItem();
		menuControlUPSCtlPara = new JMenuItem();
		menuControlBattery = new JMenuItem();
		menuControlOutlet = new JMenuItem();
		mautil.formatMenuItem(menuMonitor, 'M');
		mautil.formatMenuItem(menuControlCancelTest, 'C');
		mautil.formatMenuItem(menuControlUPSCtlPara, 'P');
		mautil.formatMenuItem(menuControlBattery, 'B');
		mautil.formatMenuItem(menuControlOutlet, 'O');
		menuControlCancelTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuControlCancelTest_actionPerformed(e);
			}
		});
		menuControlUPSCtlPara.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuControlUPSCtlPara_actionPerformed(e);
			}
		});
		menuControlBattery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuControlBattery_actionPerformed(e);
			}
		});
		menuControlOutlet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuControlOutlet_actionPerformed(e);
			}
		});
		menuMonitor.add(menuControlCancelTest);
		menuMonitor.add(menuControlUPSCtlPara);
		menuMonitor.add(menuControlBattery);
		menuMonitor.add(menuControlOutlet);
		addMenuRefresh(menuMonitor, new MenuMonitorFocusAdapter(this));

		menuLogs = new JMenu();
		menuLogsEvent = new JMenuItem();
		menuLogsData = new JMenuItem();
		mautil.formatMenuItem(menuLogs, 'L');
		mautil.formatMenuItem(menuLogsEvent, 'E');
		mautil.formatMenuItem(menuLogsData, 'D');
		menuLogsEvent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuLogsEvent_actionPerformed(e);
			}
		});
		menuLogsData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuLogsData_actionPerformed(e);
			}
		});
		menuLogs.add(menuLogsEvent);
		menuLogs.add(menuLogsData);
		addMenuRefresh(menuLogs, new MenuLogsFocusAdapter(this));

		menuSetup = new JMenu();
		menuSetupShutdown = new JMenuItem();
		menuSetupRecords = new JMenuItem();
		menuSetupModel = new JMenuItem();
		mautil.formatMenuItem(menuSetupShutdown, 'S');
		menuSetupShutdown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuSetupShutdown_actionPerformed(e);
			}
		});
		menuAutoSearchUPS = new JMenuItem();
		mautil.formatMenuItem(menuSetup, 'U');
		mautil.formatMenuItem(menuSetupRecords, 'L');
		mautil.formatMenuItem(menuSetupModel, 'I');
		mautil.formatMenuItem(menuAutoSearchUPS, 'A');
		menuAutoSearchUPS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuAutoSearchUPS_actionPerformed(e);
			}
		});
		menuSetupRecords.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuSetupRecords_actionPerformed(e);
			}
		});
		menuSetupModel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuSetupModel_actionPerformed(e);
			}
		});
		menuSetup.add(menuSetupShutdown);
		menuSetup.add(menuSetupRecords);
		menuSetup.add(menuSetupModel);
		menuSetup.add(menuAutoSearchUPS);
		addMenuRefresh(menuSetup, new MenuSetupFocusAdapter(this));

		menuPreference = new JMenu();
		mautil.formatMenuItem(menuPreference, 'P');
		menuPreferenceBottomImage = new JMenu();
		mautil.formatMenuItem(menuPreferenceBottomImage, 'B');
		menuBottomImage1 = new JRadioButtonMenuItem();
		menuBottomImage2 = new JRadioButtonMenuItem();
		menuBottomImage3 = new JRadioButtonMenuItem();
		menuBottomImage4 = new JRadioButtonMenuItem();
		menuBottomImage5 = new JRadioButtonMenuItem();
		menuBottomImage6 = new JRadioButtonMenuItem();
		// Index i is the BottomImage value: the third item sets 2 and is labelled " 3" by
		// updateMessages.
		JRadioButtonMenuItem[] images = { menuBottomImage1, menuBottomImage2, menuBottomImage3,
				menuBottomImage4, menuBottomImage5, menuBottomImage6 };
		// Keeps one image selected; which one is ticked is set when the submenu opens.
		ButtonGroup imageGroup = new ButtonGroup();
		for (int i = 0; i < images.length; i++) {
			// A final copy so each listener keeps its own index.
			final int image = i;
			mautil.formatMenuItem(images[i]);
			images[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menuBottomImage_actionPerformed(image);
				}
			});
			imageGroup.add(images[i]);
			menuPreferenceBottomImage.add(images[i]);
		}
		addMenuRefresh(menuPreferenceBottomImage, new MenuPreferenceBottomImageFocusAdapter(this));
		menuPreferenceTemp = new JMenu();
		menuTempC = new JRadioButtonMenuItem();
		menuTempF = new JRadioButtonMenuItem();
		mautil.formatMenuItem(menuPreferenceTemp, 'T');
		mautil.formatMenuItem(menuTempC, 'C');
		mautil.formatMenuItem(menuTempF, 'F');
		menuTempC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuTemp_actionPerformed(0);
			}
		});
		menuTempF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuTemp_actionPerformed(1);
			}
		});
		ButtonGroup tempGroup = new ButtonGroup();
		tempGroup.add(menuTempC);
		tempGroup.add(menuTempF);
		menuPreferenceTemp.add(menuTempC);
		menuPreferenceTemp.add(menuTempF);
		addMenuRefresh(menuPreferenceTemp, new MenuPreferenceTempFocusAdapter(this));
		menuPreference.add(menuPreferenceBottomImage);
		menuPreference.add(menuPreferenceTemp);

		menuHelp = new JMenu();
		menuHelpAbout = new JMenuItem();
		mautil.formatMenuItem(menuHelp, 'H');
		mautil.formatMenuItem(menuHelpAbout, 'A');
		menuHelpAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuHelpAbout_actionPerformed(e);
			}
		});
		menuHelp.add(menuHelpAbout);

		// Created so that calls on these fields do not meet null, though none is added to a menu.
		menuCOMPortSetting = new JMenuItem();
		menuControlCalendar = new JMenuItem();
		menuScheduleTest = new JMenuItem();
		menuScheduleShutdown = new JMenuItem();
		menuControlImmediately = new JMenuItem();

		menuBar.add(menuSystem);
		menuBar.add(menuMonitor);
		menuBar.add(menuLogs);
		menuBar.add(menuSetup);
		menuBar.add(menuPreference);
	}

	// the focus adapter refreshes the menu; a JMenu takes no focus when it opens, so opening
	// it passes through the same adapter
	private static void addMenuRefresh(final JMenu menu, final FocusAdapter adapter) {
		menu.addFocusListener(adapter);
		menu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				adapter.focusGained(new FocusEvent(menu, FocusEvent.FOCUS_GAINED));
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
	}

	// menu texts from the message bundle
	public void updateMessages() {
		menuSystem.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_System"), 'Y'));
		menuSystemRoot.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Dialog_Root"), 'A'));
		menuSystemRemoteCtl.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SystemRemoteCtl"), 'R'));
		menuSystemAddAgent.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Dialog_ManualAgent"), 'W'));
		menuSystemExit.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SystemExit"), 'X'));
		menuMonitor.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_Monitor"), 'M'));
		menuControlCancelTest.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_ControlCancelTest"), 'C'));
		menuControlUPSCtlPara.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Dialog_UPSCtlPara"), 'P'));
		menuControlBattery.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Dialog_BatteryCtlPara"), 'B'));
		menuControlOutlet.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("OutletControl"), 'O'));
		menuLogs.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_Logs"), 'L'));
		menuLogsEvent.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogEventLog"), 'E'));
		menuLogsData.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogDataLog"), 'D'));
		menuSetup.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_Setup"), 'U'));
		menuSetupShutdown.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogChangeSettings"), 'S'));
		menuSetupRecords.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogHistory"), 'L'));
		menuSetupModel.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogChangeIdentify"), 'I'));
		menuAutoSearchUPS.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_SetupAutoSearch"), 'A'));
		menuPreference.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_Preference"), 'P'));
		menuPreferenceBottomImage.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_PreferenceBottomImage"), 'B'));
		String image = mautil.getResourceMsg("Menu_BottomImage");
		menuBottomImage1.setText(image + " 1");
		menuBottomImage2.setText(image + " 2");
		menuBottomImage3.setText(image + " 3");
		menuBottomImage4.setText(image + " 4");
		menuBottomImage5.setText(image + " 5");
		menuBottomImage6.setText(image + " 6");
		menuPreferenceTemp.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_PreferenceTemp"), 'T'));
		menuTempC.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_TempCelsius"), 'C'));
		menuTempF.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_TempFahrenheit"), 'F'));
		menuHelp.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("Menu_Help"), 'H'));
		menuHelpAbout.setText(mautil.setMenuMnemonic(mautil.getResourceMsg("DialogAboutTitle"), 'A'));
	}

	// System: the remote-control item
	void menuSystem_focusGained(FocusEvent e) {
		ManagerSnmp.updateMonitorMenu();
	}

	// Monitor: the UPS control items, not for SNMP devices
	void menuMonitor_focusGained(FocusEvent e) {
		// False in an SNMP device view (buffer 3), which disables all the UPS control items there.
		boolean upsView = ViewBuffer != 3;
		mautil.enableMenuItem(menuControlCancelTest, upsView && administrator);
		mautil.enableMenuItem(menuControlUPSCtlPara, upsView);
		// a HID UPS (protocol 255) takes no battery group or test cycle commands
		mautil.enableMenuItem(menuControlBattery, upsView && Protocol != 255);
		// outlets: a UPS with load segments that is not a relay UPS (as Layout8.showOutlet)
		mautil.enableMenuItem(menuControlOutlet, upsView && Protocol != 3
				&& mautil.isSupportOutletShutdown(selPortIndex, selUPSIndex, ViewBuffer));
	}

	void menuLogs_focusGained(FocusEvent e) {
		ManagerSnmp.updateLogsMenu();
	}

	// Setup: records and model for a UPS view; auto search only on this host, as administrator,
	// with the monitor running
	void menuSetup_focusGained(FocusEvent e) {
		boolean upsView = ManagerSnmp.isDataLogBEnable();
		mautil.enableMenuItem(menuSetupRecords, upsView);
		mautil.enableMenuItem(menuSetupModel, upsView);
		mautil.enableMenuItem(menuSetupShutdown, upsView);
		mautil.enableMenuItem(menuAutoSearchUPS, ViewBuffer == 0 && administrator && mautil.isLocalAgentRunning());
	}

	void menuPreferenceBottomImage_focusGained(FocusEvent e) {
		ManagerSnmp.updateMenuBottomImage();
	}

	// key 1103: 0 Celsius, 1 Fahrenheit
	void menuPreferenceTemp_focusGained(FocusEvent e) {
		// Any value other than 1, an unset one included, ticks Celsius.
		if (mautil.magetDataInt(osName, 1103, -1, 0) == 1) {
			menuTempF.setSelected(true);
		} else {
			menuTempC.setSelected(true);
		}
	}

	// key 261 of the shown host: remote managers may change it; an agent takes the change only
	// while it is on
	void menuSystemRemoteCtl_actionPerformed(ActionEvent e) {
		// Read after the click, so it is the new check state.
		int value = menuSystemRemoteCtl.isSelected() ? 1 : 0;
		mautil.masetData(osName, 261, value, "", -1, ViewBuffer);
		// This host saves the value in its configuration; an agent is sent "gi,261,-1,1" (or ",0")
		// at ViewBufferIP, and the local configuration is not written.
		if (ViewBuffer == 0) {
			mautil.maWriteCFG(osName);
		} else {
			replySNMPMgr.write(ViewBufferIP, Collections.singletonList("gi,261,-1," + value));
		}
	}

	// cancels the battery test of the selected UPS (command 14)
	void menuControlCancelTest_actionPerformed(ActionEvent e) {
		// Locally the command goes straight out; for an agent it is addressed to the selected port
		// and UPS.
		if (ViewBuffer == 0) {
			mautil.sendImmediatelyCommand(UpsProt.command[14], 14);
		} else {
			masnmputil.masetRemoteLongCommand(UpsProt.command[14], selPortIndex, selUPSIndex);
		}
	}

	// the monitor searches the ports again (113 = 1 request, 116 = 0 the search action)
	void menuAutoSearchUPS_actionPerformed(ActionEvent e) {
		// The request flag is set before the action value.
		mautil.masetData(osName, 113, 1, "", -1, 0);
		mautil.masetData(osName, 116, 0, "", -1, 0);
	}

	void menuLogsEvent_actionPerformed(ActionEvent e) {
		// Deferred so the modal dialog, whose setVisible blocks, does not open inside the menu's
		// own event handling.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDialog(new Dialog_EventLog(f));
			}
		});
	}

	// administrator login
	void menuSystemRoot_actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDialog(new Dialog_Root(f));
			}
		});
	}

	void menuLogsData_actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Centred by hand rather than through showDialog, so the x position can be
				// clamped.
				Dialog_DataLog dlg = new Dialog_DataLog(f);
				Dimension dlgSize = dlg.getPreferredSize();
				Dimension frmSize = f.getSize();
				Point loc = f.getLocation();
				// the data log is wider than most frames: its left edge stays on screen
				int x = (frmSize.width - dlgSize.width) / 2 + loc.x;
				// Example: a frame at x 100 of width 600 and a dialog of width 900 give (600 -
				// 900) / 2 + 100 = -50, so x becomes 0. The y position is not clamped.
				if (x < 0) {
					x = 0;
				}
				dlg.setLocation(x, (frmSize.height - dlgSize.height) / 2 + loc.y);
				dlg.setModal(true);
				dlg.setVisible(true);
			}
		});
	}

	// log sizes and record interval
	void menuSetupRecords_actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDialog(new Dialog_History(f));
			}
		});
	}

	// model and user name of the selected UPS
	void menuSetupModel_actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDialog(new Dialog_Rename(f));
			}
		});
	}

	void menuHelpAbout_actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDialog(new Dialog_About(f));
			}
		});
	}

	// the dialogs save only for an administrator (their OK buttons say so)
	void menuSetupShutdown_actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDialog(new Dialog_Settings(f));
			}
		});
	}

	void menuControlUPSCtlPara_actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDialog(new Dialog_UPSCtlSetting4(f));
			}
		});
	}

	void menuControlBattery_actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDialog(new Dialog_BatteryCtlSetting(f));
			}
		});
	}

	void menuControlOutlet_actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showDialog(new Dialog_OutletControl(f));
			}
		});
	}

	void menuBottomImage_actionPerformed(int image) {
		// Only kept in memory and repainted; it is not written to the configuration.
		BottomImage = image;
		dp.repaint();
	}

	void menuTemp_actionPerformed(int unit) {
		// Unlike the bottom image, the unit is stored under key 1103 and saved.
		mautil.masetData(osName, 1103, unit, "", -1, 0);
		mautil.maWriteCFG(osName);
	}

	// modal, centred on the main window
	public static void showDialog(JDialog dlg) {
		// Integer halves of the size difference; a dialog larger than the frame gets a position
		// left of or above it.
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = f.getSize();
		Point loc = f.getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		// Set before setVisible, so setVisible blocks until the dialog is disposed.
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	void exitManager() {
		// The SNMP manager and the timer are stopped before the frame goes, so no tick runs
		// against a disposed window; System.exit then ends every remaining thread.
		snmpMgr.apiStop();
		treeTimer.stop();
		f.dispose();
		System.exit(0);
	}

	// ---------------------------------------------------------------- views

	private void createRightPane() {
		// List rows are display only.
		childModel = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		childTable = new JTable(childModel);
		style.setTableStyle(childTable);

		// Stored in ManagerSnmp, which updates it when an SNMP or area node is shown.
		ManagerSnmp.deviceTable = new DeviceListPane();
		ManagerSnmp.tableSnmpPanel.setLayout(new BorderLayout());
		ManagerSnmp.tableSnmpPanel.add(ManagerSnmp.deviceTable, BorderLayout.CENTER);

		rightCards = new CardLayout();
		rightPane = new JPanel(rightCards);
		// Gives pack a size for the right side of the split pane.
		rightPane.setPreferredSize(new Dimension(style.getDefaultPanelWidth(), style.getDefaultPanelHeight()));
		// The first card added is the one CardLayout shows at start, which matches shownCard's
		// initial CARD_TABLE.
		rightPane.add(new JScrollPane(childTable), CARD_TABLE);
		rightPane.add(ManagerSnmp.tableSnmpPanel, CARD_SNMP);
		rightPane.add(dp, CARD_CHART);
	}

	/**
	 * The selected node's children as a list: name, address and status. SNMP and area nodes
	 * show the SNMP device table instead.
	 */
	public void showTable() {
		DefaultMutableTreeNode node = TreeManager.instance.getSelectionTreeNode();
		// With no selection, the top node's children are listed.
		if (node == null) {
			node = TreeManager.instance.getTopNode();
		}
		treeNode nodeObj = (treeNode) node.getUserObject();
		if (nodeObj.getType() == treeNode.TYPE_SNMP || nodeObj.getType() == treeNode.TYPE_AREA) {
			ManagerSnmp.deviceTable.update();
			showCard(CARD_SNMP);
			return;
		}
		String nameColumn;
		// Only the first column header depends on the node type.
		if (nodeObj.getType() == treeNode.TYPE_AGENT) {
			nameColumn = mautil.magetResourceMsg("AgentTable_ColumnName1");
		} else if (nodeObj.getType() == treeNode.TYPE_PORT) {
			nameColumn = mautil.magetResourceMsg("PortTable_ColumnName1");
		} else {
			nameColumn = mautil.magetResourceMsg("RootTable_ColumnName1");
		}
		Vector<String> columns = new Vector<String>();
		columns.add(nameColumn);
		columns.add(mautil.magetResourceMsg("Dialog_ManualIP"));
		columns.add(mautil.magetResourceMsg("Dialog_AutoSearch_Status"));
		String normal = mautil.magetResourceMsg("Dialog_Status_Normal");
		String warning = mautil.magetResourceMsg("TableStatusWarning");
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		for (int i = 0; i < node.getChildCount(); i++) {
			treeNode child = (treeNode) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
			Vector<String> row = new Vector<String>();
			row.add(child.getName());
			row.add(child.getIP());
			// Icon status 1 shows as a warning; any other value shows as normal.
			row.add(child.getIconStatus() == 1 ? warning : normal);
			rows.add(row);
		}
		// Replaces both rows and columns on every call.
		childModel.setDataVector(rows, columns);
		showCard(CARD_TABLE);
	}

	void showCard(String card) {
		shownCard = card;
		rightCards.show(rightPane, card);
	}

	// the drawing panel: DemoSurface chooses and draws the view
	public void showChart() {
		dp.showChart();
	}

	public void updateUPSDrawing(DefaultMutableTreeNode node) {
		dp.updateUPSDrawing(node);
	}

	public void updateCabinetDrawing(DefaultMutableTreeNode node) {
		dp.updateCabinetDrawing(node);
	}

	public void updateModuleDrawing(DefaultMutableTreeNode node) {
		dp.updateModuleDrawing(node);
	}

	public void updateOneCabModuleDrawing(DefaultMutableTreeNode node) {
		dp.updateOneCabModuleDrawing(node);
	}

	public void updateModuleTable(DefaultMutableTreeNode node) {
		dp.updateModuleTable(node);
	}

	public void setSelPortIndex(int portIndex) {
		selPortIndex = portIndex;
		// The protocol follows every change of selection, so menu checks use the UPS just
		// selected.
		loadProtocol();
	}

	public void setSelUPSIndex(int upsIndex) {
		selUPSIndex = upsIndex;
		loadProtocol();
	}

	// protocol of the selected UPS (key 2205); an SNMP device keeps 99
	static void loadProtocol() {
		// In an SNMP view the protocol is left as it is.
		if (ViewBuffer != 3) {
			Protocol = mautil.magetDataIntExt(osName, 2205, selPortIndex, ViewBuffer, selUPSIndex);
		}
	}

	// ---------------------------------------------------------------- tree refresh

	/**
	 * Every second: the monitor's tree action (key 131, util.setTreeAction) and its start or
	 * end (key 101) queue a refresh of this host; the queued "action,kind,ip" strings
	 * (mautil.setTreeAction) go to the tree. Every fifth tick also this host's subtree and the
	 * SNMP device status are refreshed, and the data server is looked up again while none answers.
	 */
	void treeTimer_actionPerformed() {
		timerTicks++;
		// True on ticks 5, 10, 15 and so on, that is every five seconds.
		boolean statusTick = timerTicks % STATUS_TICKS == 0;
		// Fetched each tick, so the tree actions use the host's current address.
		String localIP = sutil.getLocalHostAddressUpdated();

		int monitorState = mautil.magetDataInt(osName, 101, -1, 0);
		// -1 is taken to mean no server answered; the lookup is retried only on status ticks, and
		// key 101 is read again if a server is found.
		if (monitorState == -1 && statusTick) {
			SimpleRMIInterface server = lookupServer();
			if (server != null) {
				myServerObject = server;
				monitorState = mautil.magetDataInt(osName, 101, -1, 0);
			}
		}
		// started before the monitor: once it has read its configuration and filled its broadcast
		// entries (key 1926), the saved WAN agents come and the trap listener starts
		if (statusTick && SNMPMgr.trapsnmp == null && mautil.magetDataInt(osName, 1926, -1, 0) > 0) {
			masnmputil.readWanAgents();
			for (int i = 0; i < AgentManager.getWanAgents().getAgentNo(); i++) {
				mautil.setTreeAction(1, 2, AgentManager.getWanAgents().getAgent(i).getIpAddress());
			}
			// The old manager is stopped before it is replaced.
			snmpMgr.apiStop();
			snmpMgr = new SNMPMgr();
		}
		// Clearing key 131 makes each request from the monitor count once. It takes precedence
		// over the state check, so that tick queues actions 1 and 3 whatever key 101 did.
		if (mautil.magetDataInt(osName, 131, -1, 0) > 0) {
			mautil.masetData(osName, 131, 0, "", -1, 0);
			mautil.setTreeAction(1, 0, localIP);
			mautil.setTreeAction(3, 0, localIP);
		} else if (monitorState != lastMonitorState) {
			// Only changes to or from 1 queue anything: 0 to 1 queues 1 and 3, and 1 to -1 queues
			// 2, but -1 to 0 queues nothing.
			if (monitorState == 1) {
				mautil.setTreeAction(1, 0, localIP);
				mautil.setTreeAction(3, 0, localIP);
			} else if (lastMonitorState == 1) {
				mautil.setTreeAction(2, 0, localIP);
			}
		} else if (statusTick && monitorState == 1) {
			mautil.setTreeAction(3, 0, localIP);
		}
		// Stored after all the comparisons, so the next tick compares against this one.
		lastMonitorState = monitorState;

		boolean changed = false;
		String action;
		// Drains every queued action, including ones queued by other code since the last tick,
		// until poll returns null.
		while ((action = mautil.treeActions.poll()) != null) {
			TreeManager.instance.updateTreeView(action);
			changed = true;
		}
		if (changed) {
			// The tree UI is refreshed once after all the actions, not once per action.
			TreeManager.instance.updateTreeUI();
			// a shown list follows the changed children
			if (!CARD_CHART.equals(shownCard)) {
				showTable();
			}
		}
		if (statusTick) {
			ManagerSnmp.updateTreeSNMPStatus();
		}
	}
}
