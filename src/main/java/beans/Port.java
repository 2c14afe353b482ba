package beans;

import java.util.ArrayList;

/**
 * One port of a remote agent and the UPS devices on it. cabinetStatus is a bit mask of the
 * cabinets (or modules) present; cabinetShow tells whether a lone cabinet is shown as a node.
 */
public class Port
{
	String portName = "";
	/**
	 * This starts at 0, which is also a valid port index, so a port that was never set reads as
	 * port 0.
	 */
	int portIndex = 0;
	int cabinetStatus = 0;
	boolean cabinetShow = false;
	/**
	 * Devices are kept in the order they were added, and getDevice(i) counts from 0 in that order.
	 */
	ArrayList<Device> devices = new ArrayList<Device>();

	public String getPortName()
	{
		return portName;
	}

	public int getPortIndex()
	{
		return portIndex;
	}

	public int getDeviceNo()
	{
		return devices.size();
	}

	public Device getDevice(int i)
	{
		// i outside 0..getDeviceNo()-1 throws IndexOutOfBoundsException.
		return devices.get(i);
	}

	public int getCabinetStatus()
	{
		return cabinetStatus;
	}

	public boolean isCabinetShow()
	{
		return cabinetShow;
	}

	public void setPortName(String name)
	{
		portName = name;
	}

	public void setPortIndex(int index)
	{
		portIndex = index;
	}

	public void setCabinetStatus(int status)
	{
		cabinetStatus = status;
	}

	public void setCabinetShow(boolean show)
	{
		cabinetShow = show;
	}

	public void addDevice(Device device)
	{
		devices.add(device);
	}
}
