package manager2.extend;

import java.awt.Dimension;

import javax.swing.JScrollBar;

/**
 * Small vertical bar used as an up/down spinner beside a text field: at its usual size (about
 * 12 x 24) only the two arrow buttons show. The dialogs set a unit increment of -1, so the upper
 * arrow raises the value, and step their field by the direction the value moved. The extent is
 * 0, so the whole minimum..maximum range can be reached.
 */
public class JScrollBarExtend extends JScrollBar {
	private static final long serialVersionUID = 1L;

	public JScrollBarExtend() {
		// Value 0 with extent 0 inside 0..100; because the extent is 0, the value itself can reach
		// 100.
		super(VERTICAL, 0, 0, 0, 100);
		setPreferredSize(new Dimension(12, 24));
	}
}
