package manager2;

/**
 * Tree node model; the tree shows m_sName through toString, so renaming a node changes its label.
 */
public class treeNode{

    // 프로퍼티
    protected String m_sName = "";              // 이름
    protected int m_iIconStatus = 0;            // 아이콘 진단 유무
    protected String m_sIPAddress = "";       // NODE 타입(LAN, WAN),IP주소
    /**
     * Never set by the constructors and stays 0 until setUPSAddress is called.
     */
    protected int m_iUPSAddress = 0;            // UPS Address
    
    /**
     * Holds one of the TYPE_* codes below; values are not checked when set.
     */
    private int type;
    
    public static final int TYPE_ROOT = 0;     // root 
    public static final int TYPE_LAN = 1;          // 그룹 
    public static final int TYPE_WAN = 2;          // 그룹
    public static final int TYPE_SNMP = 3;
    public static final int TYPE_AGENT = 4;      // 단말
    public static final int TYPE_PORT = 5;       // 통신포트
    public static final int TYPE_UPS = 6;         // 무정전전원장치
    public static final int TYPE_MODULE = 7; // 모듈
    public static final int TYPE_CABINET = 8; // 케비넷
    public static final int TYPE_AREA = 9;
    public static final int TYPE_SNMPDEVICE = 10; // SNMP Devie(UPS)
    public static final int TYPE_INVERTER = 11; // INVERTER
    public static final int TYPE_STS = 12;
    public static final int TYPE_RECTIFIER = 13;
    
    //location
    public static final int LOCATION_LAN = 0;
    public static final int LOCATION_WAN = 1;
    
    
    private int location = 0;
    
    // 생성자
  public treeNode(String name,String sIP,String model,int type){
      this(name, sIP, model, type, 0, 0);

  }
	public treeNode(String name, String sIP, String model,int type, int iIconStatus, int location){


    	m_sName = name;
		m_sIPAddress = sIP;
		this.type = type;
		this.m_iIconStatus = iIconStatus;
		this.location = location;

    }




	/**
     * @return the m_iIconStatus
     */
    public int getIconStatus() {
        return m_iIconStatus;
    }





	/**
     * @return the m_sName
     */
    public String getName() {
        return m_sName;
    }


    /**
    * @return m_sIPAddress
    */
    public String getIP() {
        return m_sIPAddress;
    }

	public String toString(){
		return m_sName;
	}



	/**
     * @return the m_iUPSAddress
     */
    public int getUPSAddress() {
        return m_iUPSAddress;
    }





	/**
     * @param sName the m_sName to set
     */
    public void setName(String sName) {
        this.m_sName = sName;
    }




	/**
     * @param sIP the m_sIPAddress to set
     */
    public void setIP(String sIP) {
        this.m_sIPAddress = sIP;

    }





	/**
     * @param status the m_iIconStatus to set
     */
    public void setIconStatus(int status) {
        this.m_iIconStatus = status;
    }





	/**
     * @param iAddress the m_iUPSAddress to set
     */
    public void setUPSAddress(int iAddress) {
        this.m_iUPSAddress = iAddress;
    }

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	
	/**
	 * @return the location
	 */
	public int getLocation() {
		return location;
	}

	
	/**
	 * @param location the location to set
	 */
	public void setLocation(int location) {
		this.location = location;
	}

 
}
