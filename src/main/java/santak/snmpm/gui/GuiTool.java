package santak.snmpm.gui;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Key bindings for dialogs: Enter and Escape run an action while the focus is anywhere inside
 * the given component (a dialog's content pane). A text field with its own action listener
 * still takes Enter first.
 */
public class GuiTool {

	public static void addEnterAction(JComponent c, Action action) {
		bind(c, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "GuiTool.enter", action);
	}

	public static void addEscapeAction(JComponent c, Action action) {
		bind(c, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "GuiTool.escape", action);
	}

	private static void bind(JComponent c, KeyStroke key, String name, Action action) {
		// Fires while the focus is on any descendant of c. A focused component's own binding for
		// the same key is tried first.
		c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
		// The action names are fixed, so a second call on the same component replaces the earlier
		// action.
		c.getActionMap().put(name, action);
	}
}
