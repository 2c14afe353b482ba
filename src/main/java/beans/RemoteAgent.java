package beans;

import java.util.ArrayList;

/**
 * A remote monitor (LAN or WAN agent) as the manager sees it: host name, the address its
 * answers come from, its network state and its configured ports.
 */
public class RemoteAgent extends Agent
{
	String hostName = "";
	String remoteSrcIpAddress = "";
	boolean remoteAgentNetworkLost = false;
	/**
	 * This class only stores the counter; counting and resetting it is left to the callers.
	 */
	int lostCounter = 0;
	/**
	 * The list is empty until setPorts is called, so getPortNo() is 0 for a new agent.
	 */
	ArrayList<Port> ports = new ArrayList<Port>();

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String name)
	{
		hostName = name;
	}

	public String getRemoteSrcIpAddress()
	{
		return remoteSrcIpAddress;
	}

	public boolean isRemoteAgentNetworkLost()
	{
		return remoteAgentNetworkLost;
	}

	public void setRemoteAgentNetworkLost(boolean lost)
	{
		remoteAgentNetworkLost = lost;
	}

	public void setRemoteSrcIpAddress(String ip)
	{
		remoteSrcIpAddress = ip;
	}

	public int getLostCounter()
	{
		return lostCounter;
	}

	public void setLostCounter(int n)
	{
		lostCounter = n;
	}

	// the agent's ports as its last answer listed them
	public void setPorts(ArrayList<Port> list)
	{
		// The caller's list object itself is kept, not a copy, so later changes to that list show
		// here.
		ports = list;
	}

	public int getPortNo()
	{
		return ports.size();
	}

	// cfgIndex is the position in the agent's port list, not the port index (0..4)
	public Port getPort(int cfgIndex)
	{
		// cfgIndex outside 0..getPortNo()-1 throws IndexOutOfBoundsException.
		return ports.get(cfgIndex);
	}
}
