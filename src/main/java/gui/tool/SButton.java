package gui.tool;

import javax.swing.JButton;

/**
 * Button of the shared GUI kit; the dialogs set its text, border and listeners themselves.
 */
public class SButton extends JButton {
	private static final long serialVersionUID = 1L;

	/**
	 * The button starts with no text; the dialogs set text, border and listeners after
	 * construction.
	 */
	public SButton() {
		super();
	}
}
