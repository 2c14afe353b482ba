package manager2.gui.common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that takes digits only, up to the value max. A value below min is raised to min
 * when the field loses the focus (while typing, "1" may still become "14"). The dialogs still
 * parse and clamp the text themselves; an edit that would break the rules is ignored, so the
 * field keeps its old text. Text a dialog sets (setText) is shown as it is.
 */
public class SNumericField extends JTextField {
	private static final long serialVersionUID = 1L;

	private int min;
	private int max;
	// true while setText runs: the dialog's own text passes the filter
	private boolean setting;

	public SNumericField(int columns, int min, int max) {
		super(columns);
		this.min = min;
		this.max = max;
		((AbstractDocument) getDocument()).setDocumentFilter(new RangeFilter());
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				String text = getText();
				// Empty text stays empty. Text put in by setText that fails isAllowed is left as
				// it is, so parseInt only ever sees digits.
				if (isAllowed(text) && text.length() > 0 && Integer.parseInt(text) < SNumericField.this.min)
					setText(String.valueOf(SNumericField.this.min));
			}
		});
	}

	public void setText(String text) {
		// The flag lets this text through the filter; finally clears it even when the document
		// throws.
		setting = true;
		try {
			super.setText(text);
		} finally {
			setting = false;
		}
	}

	/** true when text is empty or only digits with a value up to max. */
	boolean isAllowed(String text) {
		if (text.length() == 0)
			return true;
		// At most 9 digits are allowed, so parseInt cannot overflow: 999999999 still fits in an
		// int.
		if (text.length() > 9)
			return false;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) < '0' || text.charAt(i) > '9')
				return false;
		}
		return Integer.parseInt(text) <= max;
	}

	private class RangeFilter extends DocumentFilter {
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
				throws BadLocationException {
			// An insert is a replace of length 0, so typing, pasting and deleting all share one
			// check.
			replace(fb, offset, 0, string, attr);
		}

		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
				throws BadLocationException {
			String old = fb.getDocument().getText(0, fb.getDocument().getLength());
			// This is the whole text as it would read after the edit; a null text means the edit
			// only deletes.
			String next = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
			// The whole result is checked, so pasting "12a", or a digit that lifts the value above
			// max, is refused as one edit.
			if (setting || isAllowed(next))
				fb.replace(offset, length, text, attrs);
		}

		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
			replace(fb, offset, length, "", null);
		}
	}
}
