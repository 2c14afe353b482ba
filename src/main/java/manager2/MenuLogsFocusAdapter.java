/*
 * Passes each focus-gained event from its component to Manager2.menuLogs_focusGained; focus-lost
 * events are ignored.
 */
package manager2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MenuLogsFocusAdapter extends FocusAdapter
{
	private final Manager2 manager;

	MenuLogsFocusAdapter(Manager2 manager)
	{
		super();
		this.manager = manager;
	}
	
	public void focusGained(FocusEvent e)
	{
		manager.menuLogs_focusGained(e);
	}
}
