/*
 * Right-click presses act on the selected tree node, adding a delete popup for children of the WAN
 * group; other single presses hide all four popups.
 */
package manager2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

final class TreeManagerMouseAdapter extends MouseAdapter {
	private final TreeManager treeManager;

	TreeManagerMouseAdapter(TreeManager treeManager) {
		this.treeManager = treeManager;
	}

	public void mousePressed(MouseEvent e) {

		// Compares the whole modifier value rather than testing a mask, so a right-click made with
		// a key such as Shift held falls to the else branch.
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK || e.getModifiers() == 8) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) (treeManager.jTree1
					.getLastSelectedPathComponent());

			if (selectedNode == null) {
				return;
			}

			// Level 2 with parent text WAN limits the delete popup to WAN members, yet every
			// right-clicked node still goes to ManagerSnmp.
			if (selectedNode.getLevel() == 2 && selectedNode.getParent().toString().equals("WAN")) {
				treeManager.popupDelete.setVisible(true);
				treeManager.popupDelete.show(treeManager.jTree1, e.getX(), e.getY());
			}

			ManagerSnmp.snmpNodeRightClick(e, selectedNode);

		} else if (e.getClickCount() != 2) {
			treeManager.popupDelete.setVisible(false);
			ManagerSnmp.popupSNMPNode.setVisible(false);
			ManagerSnmp.popupAreaNode.setVisible(false);
			ManagerSnmp.popupDeviceNode.setVisible(false);
		}
	}
}
