package manager2;

import java.awt.Graphics;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the tree when Products.showTreeLogo(): the viewport and the tree are
 * transparent, so what this pane paints shows behind the tree. The product ships no logo
 * image, so the background is painted plain.
 */
public class GraphicScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public GraphicScrollPane() {
		super();
		// Opaque because paintComponent fills every pixel of the pane itself.
		setOpaque(true);
	}

	protected void paintComponent(Graphics g) {
		// No super call: only the plain tree background is painted.
		g.setColor(Manager2.style.getTreeBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
