/*
 * Plain holder for a UPS entry: protocol, port index, port name, UPS index and a port buffer
 * value. Each field is read and written through setters without checks; int fields start at 0 and
 * portName starts at null.
 */
package manager2;

public class UPSInfo {

	private int protocol;
	
	private int portIndex;
	
	private int upsIndex;
	
	private String portName;
	
	private int portBuf;
	
	public int getPortIndex() {
		return portIndex;
	}
	public void setPortIndex(int portIndex) {
		this.portIndex = portIndex;
	}
	public int getUpsIndex() {
		return upsIndex;
	}
	public void setUpsIndex(int upsIndex) {
		this.upsIndex = upsIndex;
	}
	public int getProtocol() {
		return protocol;
	}
	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}
	public String getPortName() {
		return portName;
	}
	public void setPortName(String portName) {
		this.portName = portName;
	}
	public int getPortBuf() {
		return portBuf;
	}
	public void setPortBuf(int portBuf) {
		this.portBuf = portBuf;
	}
}
