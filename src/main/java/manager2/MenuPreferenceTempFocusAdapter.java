/*
 * Passes each focus-gained event from its component to Manager2.menuPreferenceTemp_focusGained;
 * focus-lost events are ignored by this adapter.
 */
package manager2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MenuPreferenceTempFocusAdapter extends FocusAdapter
{
	private final Manager2 manager;

	MenuPreferenceTempFocusAdapter(Manager2 manager)
	{
		super();
		this.manager = manager;
	}
	
	public void focusGained(FocusEvent e)
	{
		manager.menuPreferenceTemp_focusGained(e);
	}
}
