package manager2.gui.common;

import javax.swing.JTextField;

/**
 * Text field of the dialogs, made with its width in columns.
 */
public class STextField extends JTextField {
	private static final long serialVersionUID = 1L;

	/**
	 * Columns only set the preferred width; the text length is not limited.
	 */
	public STextField(int columns) {
		super(columns);
	}
}
