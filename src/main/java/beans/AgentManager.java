package beans;

import java.util.ArrayList;

/**
 * A list of remote agents. The manager keeps two: the LAN agents (view buffer 1), found by
 * their announcements, and the WAN agents (view buffer 2), added by hand. Both start empty.
 */
public class AgentManager
{
	/**
	 * There is one shared instance per view buffer, so every caller sees and changes the same two
	 * lists.
	 */
	static AgentManager lanAgents = new AgentManager();
	static AgentManager wanAgents = new AgentManager();

	ArrayList<RemoteAgent> agents = new ArrayList<RemoteAgent>();

	public static AgentManager getLanAgents()
	{
		return lanAgents;
	}

	public static AgentManager getWanAgents()
	{
		return wanAgents;
	}

	// 2 = WAN, otherwise LAN
	public static AgentManager getAgents(int viewBuffer)
	{
		// Any value other than 2, including 0 and 3, gets the LAN list.
		if (viewBuffer == 2)
			return wanAgents;
		return lanAgents;
	}

	public int getAgentNo()
	{
		return agents.size();
	}

	public RemoteAgent getAgent(int i)
	{
		// i runs from 0 to getAgentNo()-1; any other value makes ArrayList throw
		// IndexOutOfBoundsException.
		return agents.get(i);
	}

	// null when no agent has this address
	public RemoteAgent getAgentByIp(String ip)
	{
		// When two agents share an address, the first one in list order is returned.
		for (RemoteAgent a : agents) {
			if (a.getIpAddress().equals(ip))
				return a;
		}
		return null;
	}

	public void removeAgent(int i)
	{
		agents.remove(i);
	}

	// appends a blank agent at index getAgentNo()
	public void addNewAgent()
	{
		agents.add(new RemoteAgent());
	}
}
