/*
 * Sends UPS commands over USB through one of two native wrappers. The wrapper is chosen by the OS
 * code in Monitor1.osName and, for codes 8 and 24, by the stored library flag linuxSo. A
 * connection flag ties the methods together. Before a send, checkCommunicationRestore searches for
 * the device again if the flag is 0 and refreshes the handle dev. After the send,
 * checkCommunicationLost clears the flag when the reply is empty, unless the command is exempt.
 * AutoSearchComPort probes with fixed command indexes to settle cclProtocol and writes the outcome
 * to the configuration store. OrderUPS builds the command text from an index and parses the reply
 * with ReturnData.
 */
package monitor1;

import monitor1.log.Debug;
import monitor1.usb.USBDeviceUtil;

import upsshare.sutil;

public class ThreadUSB extends ThreadCom1 {

    /**
     * Static lock shared by every ThreadUSB instance. The native sends, device searches and
     * checkDevice calls wrapped in it run one at a time across UPS threads; getHandleByIndex and
     * closeUSB are called outside it.
     */
    public static Object object = new Object();

    /**
     * Maximum reply length of the command OrderUPS is about to send, copied from
     * UpsProt.maxReplyLength for that index.
     */
    int replyLen = 0;
    WindowsUSB usb;
    /**
     * 0 means the device is treated as lost, and no send is attempted until a search succeeds.
     * checkCommunicationRestore sets it from the search result; an empty reply to a non-exempt
     * command resets it to 0.
     */
    private int hasUPSConnected = 0;
    /**
     * Stored USB library choice under config key 202. 1 routes sends to LinuxUsbEsx; any other
     * value, including -1 (not yet known), uses WindowsUSB.
     */
    private int linuxSo = -1;
    LinuxUsbEsx linuxUsb;
    /**
     * Native device handle given to every send. checkCommunicationRestore replaces it after each
     * search, and 0 blocks sends on the OS codes that test it.
     */
    long dev;
    /**
     * pid, vid and serialNum are filled by initUSBinfo and form the search key used to find this
     * device again after it is lost.
     */
    private int pid;
    private int vid;
    private String serialNum = "";

    /**
     * upsCounter must be set before initUSBinfo, because it selects which stored pid, vid and
     * serial number are read. initUSBinfo must run before getDeviceInfo so the debug prefix
     * contains those values.
     */
    public ThreadUSB(long minPrime, int portIndex, long dev, int upsIndex) {
        super(minPrime, portIndex, upsIndex, "USB", 2400);
        this.upsCounter = upsIndex;
        this.dev = dev;
        this.setPortName("USB");
        this.usb = new WindowsUSB();
        this.linuxUsb = new LinuxUsbEsx();
        // May yield -1. In that case AutoSearchComPort detects the library and stores the result.
        linuxSo = util.cclgetDataInt(Monitor1.osName, 202, -1,
                0);
        initUSBinfo();//初始化pid、vid、序列号
        debugInfo = getDeviceInfo();
    }

    /**
     * USB has no serial port to open or close, so both port hooks do nothing and the baud rate is
     * ignored.
     */
    void openBBPort(int iBaudRate) {
    }

    void closeBBPort() {
    }

    /**
     * Always false, so base-class code that checks for an output stream never stops here; data
     * goes through the native USB calls instead.
     */
    protected boolean isOutputStreamNull() {
        return false;
    }

    /**
     * Sends a ready-made command string and returns the raw reply. It returns "" when the string
     * is null, the index is -1, the device is marked lost, or the OS branch makes no call. Any
     * other index must be valid for UpsProt.maxReplyLength, or the lookup throws.
     */
    protected String sendCommand(String commandString, int commandIndex) {
        String ret = "";
        if (commandString != null && commandIndex != -1) {

            if (Monitor1.debugOutput) {
                String string = debugInfo + " sendCommand  length:";
                string += Integer.toString(commandString.length());
                string += ":";
                string += commandString;
                string += ":";
                Debug.out(string);
            }

            int replyLen = UpsProt.maxReplyLength[commandIndex];
            // For OS codes 8 and 24, nothing is sent unless sutil.isSupportUsbOnLinux accepts
            // Monitor1.osVersion; in that case ret stays "" and is passed on to
            // checkCommunicationLost.
            if ((Monitor1.osName == 8) ||
                    (Monitor1.osName == 24)
                    ) {
                if (sutil.isSupportUsbOnLinux(Monitor1.osVersion)) {
                    // linuxSo 1 uses LinuxUsbEsx. Otherwise WindowsUSB gets the same four
                    // arguments: text, its length, expected reply length and handle.
                    if (linuxSo == 1) {
                        //on esx
                        checkCommunicationRestore();
                        if (getHasUPSConnectedFlag() == 0) {
                            ret = "";
                        } else {
                            synchronized (object) {
                                ret = linuxUsb.OrderUPS(
                                        commandString,
                                        commandString.length(), replyLen,
                                        dev);
                            }
                        }
                    } else {
                        checkCommunicationRestore();
                        if (getHasUPSConnectedFlag() == 0) {
                            ret = "";
                        } else {
                            synchronized (object) {
                                ret = usb.OrderUPS(commandString,
                                        commandString.length(), replyLen,
                                        dev);
                            }
                        }
                    }
                }

            } else if (Monitor1.osName == 9
                    || Monitor1.osName == 28) {

                checkCommunicationRestore();
                if (getHasUPSConnectedFlag() == 0) {
                    ret = "";
                } else {
                    synchronized (object) {
                        ret = usb.OrderUPS(commandString,
                                commandString.length(), replyLen, dev);
                    }
                }
            } else {

                // All remaining OS codes use the three-argument WindowsUSB call without the text
                // length, and also refuse to send while dev is 0.
                checkCommunicationRestore();
                if (getHasUPSConnectedFlag() != 0 && dev != 0) {
                    synchronized (object) {
                        ret = usb.OrderUPS(commandString, replyLen, dev);
                    }
                } else {
                    ret = "";
                }
            }

            // A null reply is turned into "" so the lost-connection check and the length in the
            // debug line work on it.
            if (ret == null)
                ret = "";
            checkCommunicationLost(commandIndex, ret);
            if (Monitor1.debugOutput) {
                String string = debugInfo + " sendCommand reply length:";
                string += Integer.toString(ret.length());
                string += ":";
                string += ret;
                string += ":";
                Debug.out(string);
            }

            return ret;
        } else {
            return "";
        }
    }

    /**
     * Returns 1 when a UPS answers and -1 otherwise. Probes run in a fixed order: command 39,
     * searchWH with 8, 6 and 5, then command 19 followed by 30 and 2. Each command probe is sent
     * at most twice with an 800 ms wait after each send. For example, if 39 fails both times, at
     * least 1.6 s pass before searchWH runs.
     */
    int AutoSearchComPort() {
        int cclReturn = -1; // 串口是否找到
        int result = -1;
        foundUPS = 0;
        //if the usb library type is not in the config file yet, detect it and write it back
        if (linuxSo == -1 && (Monitor1.osName == 8
                || Monitor1.osName == 24)) {
            // The stored value is read again first. Detection under the shared lock runs only if
            // the value is still -1, and a detected value is saved with mWriteCFG so later
            // searches skip detection.
            linuxSo = util.cclgetDataInt(Monitor1.osName,
                    202, -1, 0);
            if (linuxSo == -1) {
                synchronized (object) {
                    linuxSo = checkDevice();
                }
                if (linuxSo != -1) {
                    util.cclsetData(Monitor1.osName, 202, linuxSo, "", -1,
                            0);
                    util.tool.mWriteCFG(Monitor1.osName);
                }
            }
        }
        // A reply to command 39 ends the search at once. The reply sets cclProtocol, and the model
        // name is stored here only when that protocol is 12.
        result = OrderUPS(39, "");
        try {
            Thread.sleep(800);
        } catch (InterruptedException ex) {
        }
        // A single retry: a second send happens only when the first does not return 1.
        if (result != 1) {
            result = OrderUPS(39, "");
            try {
                Thread.sleep(800);
            } catch (InterruptedException ex) {
            }
        }
        if (result == 1) {
            cclReturn = 1;
            foundUPS = 1;

            if (cclProtocol == 12) {
                util.cclsetUPSInfoData(Monitor1.osName, 502, -1,
                        getModelName(1), -1, cclportIndex,
                        upsCounter, -1, 0);
            }

            // The count under key 2203 for this port goes up by one only on a first search
            // (autosearchAgain false), in the same way as setUpsNo.
            int no = util.cclgetDataInt(Monitor1.osName, 2203, cclportIndex, 0);
            if (!autosearchAgain) {
                util.cclsetData(Monitor1.osName, 2203, no + 1, "",
                        cclportIndex, 0);
            }

            // 999 marks the search as finished while delaying creation of the UPS object.
            util.cclsetDataIntExt(Monitor1.osName, 2204,
                    cclportIndex, 999, upsCounter, 0); //搜索完成把ups型号置
            //位为无限大，暂不建立UPS

            bClaireModelDetected = false;
            // These inherited counters are set to zero only on the command-39 path; the command-19
            // path returns without touching them.
            moduleIndex = 0;
            smartCounter = 0;
            moduleCounter = 0;
            cabinetCounter = 0;

            return cclReturn;
        }

        // The first searchWH argument that returns true ends the search with 1. This method does
        // not set foundUPS or cclProtocol on that path.
        if (this.searchWH(8))
            return cclReturn = 1;
        else if (this.searchWH(6))
            return cclReturn = 1;
        else if (this.searchWH(5))
            return cclReturn = 1;

        // Command 19 detects a UPS, and commands 30 and 2 then choose its protocol. For example,
        // if 19 answers, 30 fails twice and 2 answers, cclProtocol becomes 1. If 2 also fails, it
        // becomes 4; it becomes 12 as soon as 30 answers.
        result = OrderUPS(19, "");
        try {
            Thread.sleep(800);
        } catch (InterruptedException ex1) {
        }
        if (result != 1) {
            result = OrderUPS(19, "");
            try {
                Thread.sleep(800);
            } catch (InterruptedException ex) {
            }
        }
        if (result == 1) {
            cclReturn = 1;
            foundUPS = 1;
            result = OrderUPS(30, "");
            try {
                Thread.sleep(800);
            } catch (InterruptedException ex) {
            }
            if (result != 1) {
                result = OrderUPS(30, "");
                try {
                    Thread.sleep(800);
                } catch (InterruptedException ex) {
                }
            }
            if (result == 1) {
                this.cclProtocol = 12;
            } else {
                result = OrderUPS(2, "");
                try {
                    Thread.sleep(800);
                } catch (InterruptedException ex) {
                }

                if (result != 1) {
                    result = OrderUPS(2, "");
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException ex) {
                    }
                }
                if (result == 1) {
                    cclReturn = 1;
                    foundUPS = 1;
                    this.cclProtocol = 1;
                } else {
                    this.cclProtocol = 4;
                }
            }
            // The chosen protocol is stored under key 2205 for this port and UPS slot. Unlike the
            // command-39 path, the model name is stored here whatever the protocol.
            util.cclsetDataIntExt(Monitor1.osName, 2205, cclportIndex,
                    this.cclProtocol, upsCounter, 0);

            //取模块名称
            util.cclsetUPSInfoData(Monitor1.osName, 502, -1,
                    getModelName(1), -1, cclportIndex,
                    upsCounter, -1, 0);

            int no = util.cclgetDataInt(Monitor1.osName, 2203, cclportIndex, 0);
            if (!autosearchAgain) {
                util.cclsetData(Monitor1.osName, 2203, no + 1, "",
                        cclportIndex, 0);

            }
            util.cclsetDataIntExt(Monitor1.osName, 2204,
                    cclportIndex, 999, upsCounter, 0); //搜索完成把ups型号置
            //位为无限大，暂不建立UPS
            return cclReturn;
        }
        // Reached only when no probe answered; cclProtocol is reset to 0 so no protocol from an
        // earlier search remains.
        if (cclReturn == -1) {
            cclProtocol = 0;
            foundUPS = 0;
        }

        return cclReturn;
    }

    /**
     * Builds the text as UpsProt.command[index], then sPara, then UpsProt.commandEnd. It loads
     * that command's delay, read time, reply length and mode into fields, sends, and returns
     * ReturnData's result. An index outside 0..COMMAND_COUNT-1 sends nothing and returns -1. sPara
     * must not be null when the index is in range.
     */
    int OrderUPS(int indexCommand, String sPara) {
        int returnData = -1;
        String sCommand = null;
        if (indexCommand >= 0 && indexCommand < UpsProt.COMMAND_COUNT) {
            if (sPara.equals("")) {
                sCommand = UpsProt.command[indexCommand];
                sCommand += UpsProt.commandEnd;
                delay = UpsProt.readDelay;
                readTime = UpsProt.readTime[indexCommand];
                replyLen = UpsProt.maxReplyLength[indexCommand];
                cclMode = UpsProt.commandMode[indexCommand];
            } else { //指令后附加参数sPara
                sCommand = UpsProt.command[indexCommand];
                sCommand += sPara;
                sCommand += UpsProt.commandEnd;

                delay = UpsProt.readDelay;
                readTime = UpsProt.readTime[indexCommand];
                replyLen = UpsProt.maxReplyLength[indexCommand];
                cclMode = UpsProt.commandMode[indexCommand];
            }
        }
        if (sCommand != null) {
            if (Monitor1.debugOutput) {
                String string = debugInfo + " ORDER  length:";
                string += Integer.toString(sCommand.length());
                string += ":";
                string += sCommand;
                string += ":";
                Debug.out(string);
            }
            // Exceptions from the native call are swallowed. replyString then keeps whatever value it had
            // before this send.
            try {
                if ((Monitor1.osName == 8)
                        || (Monitor1.osName == 24)) {
                    if (sutil.isSupportUsbOnLinux(Monitor1.osVersion)) {
                        if (linuxSo == 1) {
                            //on esx
                            checkCommunicationRestore();
                            if (getHasUPSConnectedFlag() == 0) {
                                replyString = "";
                            } else {
                                synchronized (object) {
                                    replyString = linuxUsb.OrderUPS(sCommand,
                                            sCommand.length(), replyLen, dev);
                                }
                            }
                        } else {

                            checkCommunicationRestore();
                            if (getHasUPSConnectedFlag() == 0) {
                                replyString = "";
                            } else {
                                synchronized (object) {
                                    replyString = usb.OrderUPS(sCommand,
                                            sCommand.length(), replyLen, dev);
                                }
                            }
                        }
                    }
                } else if (Monitor1.osName == 9
                        || Monitor1.osName == 28) {
                    checkCommunicationRestore();
                    if (getHasUPSConnectedFlag() == 0) {
                        replyString = "";
                    } else {
                        synchronized (object) {
                            replyString = usb.OrderUPS(sCommand, sCommand.length(),
                                    replyLen, dev);
                        }
                    }
                } else {

                    checkCommunicationRestore();
                    if (getHasUPSConnectedFlag() != 0 && dev != 0) {
                        synchronized (object) {
                            replyString = usb.OrderUPS(sCommand, replyLen, dev);
                        }
                    } else {
                        replyString = "";
                    }
                }
            } catch (Exception e) {
            }
            if (replyString == null)
                replyString = "";
            // This runs after the native try block, so a reply left empty after an exception still
            // marks the device as lost.
            checkCommunicationLost(indexCommand, replyString);
            try {
                // Only protocols 14, 19, 25 and 26 get the extra set-command check against the
                // reply.
                if (cclProtocol == 14 ||
                        cclProtocol == 19 ||
                        cclProtocol == 25 ||
                        cclProtocol == 26) {
                    checkSetSuccess(sCommand, cclProtocol, indexCommand, replyString);
                }
                // If parsing throws NullPointerException or ArrayIndexOutOfBoundsException,
                // returnData stays -1.
                returnData = ReturnData(cclProtocol, indexCommand, replyString);
            } catch (NullPointerException npe) {
            } catch (ArrayIndexOutOfBoundsException aie) {
            }

            if (Monitor1.debugOutput) {
                String string = debugInfo + " ORDER reply length:";
                string += Integer.toString(replyString.length());
                string += ":";
                string += replyString;
                string += ":";
                Debug.out(string);
            }
            // Cleared after every command. A later send that throws before assigning therefore
            // sees "" instead of this command's reply.
            replyString = "";
        }
        return returnData;
    }

    // Detects which usb library to use: 1 = esx library, 0 = default library, -1 = unknown
    private int checkDevice() {
        // Checks are tried in order and the first match wins. osVersion below 6 gives 0. An
        // os.version property containing "ESX", or osVersion of 312 or more, gives 1. Otherwise a
        // non-empty WindowsUSB enumeration gives 0 and a non-empty LinuxUsbEsx enumeration gives
        // 1. For example, osVersion 400 returns 1 without enumerating. Other OS codes give -1.
        if ((Monitor1.osName == 8)
                || (Monitor1.osName == 24)) {
            if (Monitor1.osVersion < 6)
                return 0;

            if (System.getProperty("os.version").indexOf("ESX") >= 0) {
                return 1;
            }
            if (Monitor1.osVersion >= 312)
                return 1;
            if (!usb.findAllUSB().isEmpty()) {
                return 0;
            }

            if (!linuxUsb.findAllUSB().isEmpty()) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Releases the native handle only for the listed OS codes; for any other code nothing happens.
     * dev keeps its value either way.
     */
    public void closeUSB() {
        if (Monitor1.osName == 11
                || Monitor1.osName == 23
                || Monitor1.osName == 3
                || Monitor1.osName == 2
                || Monitor1.osName == 10
                || Monitor1.osName == 1
                || Monitor1.osName == 29
                || Monitor1.osName == 12
                ) {
            usb.closeUSB(dev);
        }
    }

    /**
     * An empty or null reply marks the device lost, so the next send first runs
     * checkCommunicationRestore.
     */
    public void checkCommunicationLost(int commandIndex, String reply) {
        if (ignoreCmd(commandIndex)) {
            return;
        }

        if (reply == null || reply.equals("")) {
            setHasUPSConnectedFlag(0);
        }
    }

    /**
     * Commands 29, 120 and 158, and any command whose UpsProt.commandMode is 1, never mark the
     * device lost. cmdIndex must be a valid index into commandMode.
     */
    private boolean ignoreCmd(int cmdIndex) {
        switch (cmdIndex) {
            case 29:
            case 120:
            case 158:
                return true;
        }

        if (UpsProt.commandMode[cmdIndex] == 1) {
            return true;
        }

        return false;
    }

    /**
     * Fixed at 800 ms, the same wait used between search probes.
     */
    public int getRedrawInterval() {
        return 800;
    }

    /**
     * Values are read per port (cclportIndex) and per UPS slot (upsCounter). A 0 default is
     * returned when pid or vid is not stored.
     */
    public void initUSBinfo() {
        pid = util.cclgetDataIntExt(Monitor1.osName, 2230, cclportIndex, 0,
                upsCounter);
        vid = util.cclgetDataIntExt(Monitor1.osName, 2229, cclportIndex, 0,
                upsCounter);
        serialNum = util.cclgetUPSInfoString(Monitor1.osName,
                2212, cclportIndex, upsCounter, -1, 0);
    }

    public void setHasUPSConnectedFlag(int flag) {
        hasUPSConnected = flag;
    }

    public int getHasUPSConnectedFlag() {
        return hasUPSConnected;
    }

    /**
     * Acts only while the flag is 0. OS code 6 searches with findDevice and sets the flag to 1
     * exactly when the handle is non-zero. Other codes use the wrapper chosen by
     * USBDeviceUtil.whichUsb and store the search result as the flag. Every attempt then sleeps
     * 500 ms, so each send while the device is lost costs at least that long.
     */
    public void checkCommunicationRestore() {
        //from lost to connected
        if (getHasUPSConnectedFlag() == 0) {
            int find = 0;
            if (Monitor1.osName == 6) {
                synchronized (object) {
                    dev = usb.findDevice(pid, vid, serialNum);
                }

                if (dev == 0) {
                    setHasUPSConnectedFlag(0);
                } else {
                    setHasUPSConnectedFlag(1);
                }
                try {
                    sleep(500);
                } catch (Exception wh) {
                }
            } else {
                // The search slot is upsCounter when devices are opened from file. Otherwise it is
                // the mapped slot in USBDeviceUtil.deviceSlot, and the same slot is used to fetch the
                // handle.
                if (USBDeviceUtil.whichUsb == 1) {
                    if (USBDeviceUtil.openFromFile) {
                        synchronized (object) {
                            find = linuxUsb.findUSBDevices(serialNum, pid, vid,
                                    upsCounter);
                        }
                        // The handle is fetched outside the lock, from the same index that was
                        // just searched.
                        dev = linuxUsb.getHandleByIndex(upsCounter);
                    } else {
                        synchronized (object) {
                            find = linuxUsb.findUSBDevices(serialNum, pid,
                                    vid, USBDeviceUtil.deviceSlot[upsCounter]);
                        }
                        dev = linuxUsb.getHandleByIndex(USBDeviceUtil.deviceSlot[upsCounter]);
                    }
                } else {
                    if (USBDeviceUtil.openFromFile) {
                        synchronized (object) {
                            find = usb.findUSBDevices(serialNum, pid, vid,
                                    upsCounter);
                        }
                        dev = usb.getHandleByIndex(upsCounter);
                    } else {
                        synchronized (object) {
                            find = usb.findUSBDevices(serialNum, pid, vid,
                                    USBDeviceUtil.deviceSlot[upsCounter]);
                        }
                        dev = usb.getHandleByIndex(USBDeviceUtil.deviceSlot[upsCounter]);
                    }
                }
                setHasUPSConnectedFlag(find);
                try {
                    sleep(500);
                } catch (Exception wh) {
                }
            }
        }

    }

    /**
     * Builds the prefix for debug lines. pid, vid and serial are read at construction, so it shows
     * the values loaded there.
     */
    protected String getDeviceInfo() {
        String ret = "USB ";
        ret += this;
        ret += ", pid:";
        ret += pid;
        ret += " vid:";
        ret += vid;
        ret += " serialno:";
        ret += serialNum;
        ret += " upsCounter:";
        ret += upsCounter;
        ret += " linuxSo:";
        ret += linuxSo;

        return ret;
    }

    /**
     * Fixed 800 ms pause between search commands. An interrupt ends the pause early and is
     * ignored.
     */
    protected void searchCmdDelay() {
        try {
            sleep(800);
        } catch (Exception e) {
        }
    }

    /**
     * Increments the count under key 2203 for this port, skipped when autosearchAgain is set. For
     * example, a stored 2 becomes 3.
     */
    protected void setUpsNo() {
        int no = util.cclgetDataInt(Monitor1.osName, 2203, cclportIndex, 0);
        if (!autosearchAgain) {
            util.cclsetData(Monitor1.osName, 2203, no + 1, "",
                    cclportIndex, 0);
        }
    }
}
