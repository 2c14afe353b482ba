package manager2;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import beans.AgentManager;
import beans.RemoteAgent;

/**
 * The drawing panel of the main window (Manager2.dp). It shows one status view: Layout8 for a
 * single UPS and SNMP devices, LayoutMPSystem / LayoutMPModule (by LayoutMPSystem.Layout_Page_Index)
 * for a protocol-6 system with modules, LayoutInverter for the units of an inverter system.
 * A timer repaints it; each paint refreshes Variables, draws the view's background layer again when
 * Layout_Low is set (kept in an image), then the live layer.
 */
public class DemoSurface extends JPanel {
	// set to 1 by the views (and here) to draw the background layer / the live layer again
	public static int Layout_Low = 1;
	public static int Layout_High = 1;

	// repaint period, ms
	static final int PERIOD = 500;

	JPanel view;
	/**
	 * Each view is created on first use and then kept, so switching back to a view reuses its
	 * state.
	 */
	Layout8 layout8;
	LayoutMPSystem mpSystem;
	LayoutMPModule mpModule;
	LayoutInverter inverter;

	/**
	 * This image holds the background layer of the current view. It is rebuilt only when
	 * Layout_Low is 1, the panel size changes or backgroundKey changes.
	 */
	BufferedImage lowImage;
	/**
	 * The backgroundKey() value at the last rebuild.
	 */
	int lowKey;
	Timer timer;

	public DemoSurface() {
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressAt(e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				releaseAt(e.getX(), e.getY());
			}

			public void mouseMoved(MouseEvent e) {
				moveAt(e.getX(), e.getY());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		// The timer is created stopped; setView starts it the first time a view is shown.
		timer = new Timer(PERIOD, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tick();
			}
		});
	}

	// ---------------------------------------------------------------- what the tree selects

	/** A UPS node: the MP pages for a protocol-6 system with modules, else Layout8. */
	public void updateUPSDrawing(DefaultMutableTreeNode node) {
		selectUPS(node);
		// The protocol check comes first, so key 726 is read only for protocol 6.
		if (Manager2.Protocol == 6 && hasMPModules())
			showMP();
		else
			setView(getLayout8());
	}

	/** A cabinet (protocols 8/17) or a module of a protocol-6 system: the drawing of its UPS. */
	public void updateCabinetDrawing(DefaultMutableTreeNode node) {
		updateUPSDrawing(node);
	}

	/** A module below a cabinet: the drawing of its UPS (there is no module view). */
	public void updateModuleDrawing(DefaultMutableTreeNode node) {
		updateUPSDrawing(node);
	}

	/** A module directly below the UPS of a single-cabinet system: the drawing of its UPS. */
	public void updateOneCabModuleDrawing(DefaultMutableTreeNode node) {
		updateUPSDrawing(node);
	}

	/** The Inverter, STS or Rectifier node of an inverter system (protocols 14, 25). */
	public void updateModuleTable(DefaultMutableTreeNode node) {
		selectUPS(node);
		setView(getInverter());
	}

	/** An SNMP device: ManagerSnmp has set ViewBuffer 3, port and UPS 0 and Protocol 99. */
	public void showChart() {
		setView(getLayout8());
	}

	// ---------------------------------------------------------------- selection

	/**
	 * Selects the UPS of a UPS node or of a node below it: the UPS node is at level 4 (Root,
	 * LAN/WAN, host, port, UPS) and its place on the port node is the UPS index. Manager2 loads
	 * the protocol of the selection.
	 */
	void selectUPS(DefaultMutableTreeNode node) {
		// This climbs from a cabinet or module node up to its UPS node. A node at level 4 or less
		// is taken as the UPS node itself.
		while (node.getLevel() > 4)
			node = (DefaultMutableTreeNode) node.getParent();
		DefaultMutableTreeNode portNode = (DefaultMutableTreeNode) node.getParent();
		Manager2.instance.setSelPortIndex(getPortIndex(portNode));
		// The UPS index is the node's position among the port node's children, so the tree order
		// must match the UPS order.
		Manager2.instance.setSelUPSIndex(portNode.getIndex(node));
	}

	/**
	 * Port index (0..4) of a port node: the host's key 2209 at the port's configuration slot, for a
	 * LAN/WAN agent the index of its Port; out of range gives 0, as the tree does.
	 */
	static int getPortIndex(DefaultMutableTreeNode portNode) {
		DefaultMutableTreeNode hostNode = (DefaultMutableTreeNode) portNode.getParent();
		// slot is the port node's position among the host's children, which is the configuration
		// slot, not the port index.
		int slot = hostNode.getIndex(portNode);
		int portIndex;
		if (Manager2.ViewBuffer == 1 || Manager2.ViewBuffer == 2) {
			String ip = ((treeNode) hostNode.getUserObject()).getIP();
			RemoteAgent agent = AgentManager.getAgents(Manager2.ViewBuffer).getAgentByIp(ip);
			// An agent missing from the list reads as port 0.
			portIndex = agent == null ? 0 : agent.getPort(slot).getPortIndex();
		} else {
			portIndex = mautil.magetDataInt(Manager2.osName, 2209, slot, 0);
		}
		// Values are clamped to 0..4. For example, key 2209 returning 7 or -1 selects port 0.
		if (portIndex < 0 || portIndex >= 5)
			portIndex = 0;
		return portIndex;
	}

	// a protocol-6 system whose module mask (key 726) shows modules
	static boolean hasMPModules() {
		// This reads the port of the current selection, so selectUPS has to run before it.
		return mautil.magetDataInt(Manager2.osName, 726, Manager2.selPortIndex, Manager2.ViewBuffer) > 0;
	}

	// ---------------------------------------------------------------- views

	Layout8 getLayout8() {
		if (layout8 == null)
			layout8 = new Layout8();
		return layout8;
	}

	LayoutMPSystem getMPSystem() {
		if (mpSystem == null)
			mpSystem = new LayoutMPSystem();
		return mpSystem;
	}

	LayoutMPModule getMPModule() {
		if (mpModule == null)
			mpModule = new LayoutMPModule();
		return mpModule;
	}

	LayoutInverter getInverter() {
		if (inverter == null)
			inverter = new LayoutInverter();
		return inverter;
	}

	boolean isMP() {
		return view instanceof LayoutMPSystem;
	}

	// the MP page of LayoutMPSystem.Layout_Page_Index; a system newly shown starts on page 0
	void showMP() {
		// Coming from another view resets to page 0. Staying on an MP page, including
		// LayoutMPModule, keeps the current page.
		if (!isMP())
			LayoutMPSystem.Layout_Page_Index = 0;
		setView(LayoutMPSystem.Layout_Page_Index == 1 ? getMPModule() : getMPSystem());
	}

	// shows v, in front of the other cards of the main window's right pane
	void setView(JPanel v) {
		// Only a real view change clears the hand cursor state. Showing the same view again still
		// redraws both layers.
		if (v != view) {
			view = v;
			LayoutMPSystem.show_mousehand = 0;
			setCursor(Cursor.getDefaultCursor());
		}
		Layout_Low = 1;
		Layout_High = 1;
		// Before the main window exists this is null, and the card is not switched.
		if (Manager2.instance != null)
			Manager2.instance.showCard(Manager2.CARD_CHART);
		if (!timer.isRunning())
			timer.start();
		repaint();
	}

	// ---------------------------------------------------------------- timer and painting

	// steps the dash animations and repaints
	void tick() {
		// cclarrow2 cycles 0..9 and cclarrowInverter cycles 0..25, one step per 500 ms tick.
		Layout6.cclarrow2 = (Layout6.cclarrow2 + 1) % 10;
		LayoutInverter.cclarrowInverter = (LayoutInverter.cclarrowInverter + 1) % 0x1A;
		if (view != null)
			repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn before a view is chosen, and nothing while the panel has no area, since
		// BufferedImage rejects a zero size.
		if (view == null || w <= 0 || h <= 0)
			return;
		// Both layers read Variables, so they are refreshed once per paint before either layer
		// draws.
		Variables.refresh();

		// the background layer shows module slots, sources, load and battery by their state
		int key = backgroundKey();
		// A resize or a change in the drawn values forces a rebuild, even when no view asked for
		// one.
		if (lowImage == null || lowImage.getWidth() != w || lowImage.getHeight() != h || key != lowKey)
			Layout_Low = 1;
		if (Layout_Low == 1) {
			// The flag is cleared before drawing, so a view that sets Layout_Low again while
			// drawing gets another rebuild on the next paint.
			Layout_Low = 0;
			lowKey = key;
			lowImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D lg = lowImage.createGraphics();
			// A new TYPE_INT_RGB image starts black, so it is filled with the panel background
			// first.
			lg.setBackground(getBackground());
			lg.clearRect(0, 0, w, h);
			lowDraw(w, h, lg);
			lg.dispose();
		}
		g.drawImage(lowImage, 0, 0, null);

		// The live layer draws on a copy of g, so state it sets does not carry over into Swing's
		// graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setBackground(getBackground());
		highDraw(w, h, g2);
		g2.dispose();
		// This is cleared after every paint; a view sets it to 1 to ask for the next redraw.
		Layout_High = 0;
	}

	void lowDraw(int w, int h, Graphics2D g2) {
		// Layout8 and LayoutInverter are matched by identity. The MP check also covers
		// LayoutMPModule.
		if (view == layout8)
			layout8.Layout_Low_Draw(w, h, g2);
		else if (isMP())
			((LayoutMPSystem) view).Layout_Low_Draw(w, h, g2);
		else if (view == inverter)
			inverter.Layout_Low_Draw(w, h, g2);
	}

	void highDraw(int w, int h, Graphics2D g2) {
		if (view == layout8)
			layout8.Layout_High_Draw(w, h, g2);
		else if (isMP())
			((LayoutMPSystem) view).Layout_High_Draw(w, h, g2);
		else if (view == inverter)
			inverter.Layout_High_Draw(w, h, g2);
	}

	// the values the background layers draw from; a change draws the background again
	static int backgroundKey() {
		// Only these values are covered. Anything else the background draws needs Layout_Low = 1
		// to be redrawn.
		return Arrays.hashCode(new int[] {Variables.InputStatusData, Variables.bypassStatusData,
				Variables.loadStatusData, Variables.batteryStatusData, Variables.InputSourceNum,
				Variables.OutputPhase, Manager2.Protocol, Manager2.Language,
				Arrays.hashCode(Variables.moduleStatus), Arrays.hashCode(Variables.moduleType)});
	}

	// ---------------------------------------------------------------- mouse (MP pages only)

	void pressAt(int x, int y) {
		// Mouse events outside the MP pages do nothing.
		if (!isMP())
			return;
		// LayoutMPModule is a LayoutMPSystem with its own mouse handling
		((LayoutMPSystem) view).mousePressed(x, y);
	}

	// a click on Next/Previous switches the page; a click on a table button its view
	void releaseAt(int x, int y) {
		if (!isMP())
			return;
		((LayoutMPSystem) view).mouseReleased(x, y);
		// The page index after the click decides the view. The view is switched here without
		// setView, so the cursor state, timer and card stay as they are.
		JPanel page = LayoutMPSystem.Layout_Page_Index == 1 ? getMPModule() : getMPSystem();
		if (page != view) {
			view = page;
			// The new page's background has to be drawn fresh.
			Layout_Low = 1;
		}
		// This repaints at once only when the click asked for a layer redraw; otherwise the next
		// timer tick paints.
		if (Layout_Low == 1 || Layout_High == 1)
			repaint();
	}

	void moveAt(int x, int y) {
		if (!isMP())
			return;
		((LayoutMPSystem) view).mouseMoved(x, y);
		// Hover changes repaint at once instead of waiting up to 500 ms for the timer.
		if (LayoutMPSystem.mouseStatusChanged == 1)
			repaint();
	}
}
