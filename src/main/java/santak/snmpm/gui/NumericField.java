/*
 * Restricts a text field to decimal digits: the constructor installs a document filter that sends
 * every insert and replace through digitsOf, so pasting "12a3" stores "123".
 */
package santak.snmpm.gui;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that takes digits only; any other character typed or pasted is dropped.
 */
public class NumericField extends JTextField {
	private static final long serialVersionUID = 1L;

	public NumericField(int columns) {
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new DigitFilter());
	}

	/**
	 * Keeps only ASCII '0' to '9', so signs such as '-' and non-ASCII digits are dropped; text
	 * with no digits gives "".
	 */
	static String digitsOf(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9')
				sb.append(c);
		}
		return sb.toString();
	}

	private static class DigitFilter extends DocumentFilter {
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
				throws BadLocationException {
			if (string != null)
				fb.insertString(offset, digitsOf(string), attr);
		}

		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
				throws BadLocationException {
			// A null text stays null, so a plain deletion of the range still goes through.
			fb.replace(offset, length, text == null ? null : digitsOf(text), attrs);
		}
	}
}
