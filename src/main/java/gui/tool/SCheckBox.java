package gui.tool;

import javax.swing.JCheckBox;

/**
 * Check box of the shared GUI kit, made with its caption.
 */
public class SCheckBox extends JCheckBox {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the caption is set here; the box starts unchecked, as JCheckBox does.
	 */
	public SCheckBox(String text) {
		super(text);
	}
}
