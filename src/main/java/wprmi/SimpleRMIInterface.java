package wprmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * The keyed data store of this host, served by RMIServer on 127.0.0.1.
 * Global entries are addressed by (buffer, key, index), per-UPS entries by (buffer, key, port, ups, sub).
 * A missing number reads -1, a missing string reads "". Writing -1 or "" removes the entry.
 */
public interface SimpleRMIInterface extends Remote {
	/**
	 * A String entry reads -1; a Long is cut to int.
	 */
	int getDataInt(int buffer, int key, int index) throws RemoteException;
	long getDataLong(int buffer, int key, int index) throws RemoteException;
	/**
	 * A number entry reads "".
	 */
	String getDataString(int buffer, int key, int index) throws RemoteException;
	// a non-empty string is stored as the value, otherwise the number
	void setData(int buffer, int key, int index, int value, String str) throws RemoteException;
	/**
	 * -1L removes the entry.
	 */
	void setDataLong(int buffer, int key, int index, long value) throws RemoteException;

	/**
	 * -1 when missing or when the entry is a String.
	 */
	int getUPSInfoInt(int buffer, int key, int port, int ups, int sub) throws RemoteException;
	String getUPSInfoString(int buffer, int key, int port, int ups, int sub) throws RemoteException;
	// a non-empty string wins, then a long value other than -1, then the int value
	void setUPSInfoData(int buffer, int key, int port, int ups, int sub, int value, String str, long longValue) throws RemoteException;

	// every entry of a buffer: address "key,index" or "key,port/ups/sub" -> Integer, Long or String
	HashMap<String, Object> getEntries(int buffer) throws RemoteException;

	// the manager asks the SNMP poller to reopen its trap port
	void setReopenSnmp(boolean reopen) throws RemoteException;
	/**
	 * Only holds the flag; the store itself does not act on it.
	 */
	boolean isReopenSnmp() throws RemoteException;

	// ends the data server (util.exitRMIServer)
	void exitServer() throws RemoteException;
}
