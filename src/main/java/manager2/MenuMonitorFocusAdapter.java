/*
 * Passes each focus-gained event from its component to Manager2.menuMonitor_focusGained;
 * focus-lost events are ignored.
 */
package manager2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MenuMonitorFocusAdapter extends FocusAdapter
{
	private final Manager2 manager;

	MenuMonitorFocusAdapter(Manager2 manager)
	{
		super();
		this.manager = manager;
	}
	
	public void focusGained(FocusEvent e)
	{
		manager.menuMonitor_focusGained(e);
	}
}
