package beans;

/**
 * A monitor host known by its address. allRemoteIpAddress lists every address of the host,
 * each followed by a comma (for example "10.0.0.5,127.0.0.1,").
 */
public class Agent
{
	/**
	 * Both fields start as "" rather than null, so AgentManager.getAgentByIp can call equals on an
	 * agent that was never given an address.
	 */
	String ipAddress = "";
	String allRemoteIpAddress = "";

	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ip)
	{
		ipAddress = ip;
	}

	public String getAllRemoteIpAddress()
	{
		return allRemoteIpAddress;
	}

	public void setAllRemoteIpAddress(String ips)
	{
		allRemoteIpAddress = ips;
	}
}
