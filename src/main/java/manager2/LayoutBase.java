/*
 * Converts the shared static readings in Variables into the strings, phase counts and flow flags
 * that panels draw, with the field, scaling and format chosen by Manager2.Protocol and sometimes
 * by Variables.connectType. xRate, yRate and fontSize are static, so calculatePosition rescales
 * every subclass at once and must run before xRateValue, yRateValue or fontSize reflect a new
 * size. The flow predicates build on each other: hasACFlow relies on isAcNormal,
 * hasInverterInFlow, hasChargeFlow and hasBypassFlow. hasBypassFlow and hasInverterOutFlow first
 * ask isOffLineOnLineMode, which uses getLineType and hasDischargeFlow. Several getters return an
 * empty string when a reading is -1, and toDisplayString turns empty or null into "--".
 */
package manager2;

import java.awt.Color;

import javax.swing.JPanel;

import monitor1.util;

import sclass.SortEpID;

public class LayoutBase extends JPanel {
	/**
	 * Both rates start at 1.0, so design-time coordinates pass through unchanged until
	 * calculatePosition runs.
	 */
	protected static double xRate = 1.0;
	protected static double yRate = 1.0;
	protected static int fontSize = 12;

	/**
	 * Rounds with Math.rint, so halves go to the even neighbour; for example, 100 at xRate 1.25
	 * gives 125.
	 */
	protected int xRateValue(int value) {
		return (int) Math.rint(value * xRate);
	}

	protected int yRateValue(int value) {
		return (int) Math.rint(value * yRate);
	}
	
	/**
	 * Each rate is the current size over the style's default size; a width of 1200 against a
	 * default of 800 gives xRate 1.5 and turns a 12-point font into 18. The font follows xRate
	 * only, so stretching the panel vertically leaves the text size unchanged.
	 */
	protected void calculatePosition(int width, int height) {
		xRate = width / (Manager2.style.getDefaultPanelWidth() * 1.0);
		yRate = height / (Manager2.style.getDefaultPanelHeight() * 1.0);
		fontSize =  (int) Math.rint(Manager2.cclFont.getSize() * xRate);
	}
	
	/**
	 * Bypass counts toward AC flow only when InputSourceNum is not 2, while inverter and charge
	 * flow count under any source number.
	 */
	public boolean hasACFlow() {
		
		if (isAcNormal() && (hasInverterInFlow() || hasChargeFlow() || (hasBypassFlow() && Variables.InputSourceNum != 2)))
			return true;
			
		return false;
	}
	
	/**
	 * Offline-style mode with normal output is drawn as bypass. Otherwise bypass needs output
	 * status 13 or working mode 8, and is still suppressed without a module or when input status
	 * is 4 on a source number other than 2.
	 */
	public boolean hasBypassFlow() {
	
		if (isOffLineOnLineMode())
			return true;
					
		if (Variables.OutputStatusData == 13 || Variables.iWorkingMode == 8) {
							
			if (Variables.bNoModule) {
				return false;
			}  
			
			if (Variables.InputSourceNum != 2 &&  Variables.InputStatusData == 4) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Every listed output status or working mode means the inverter is not feeding the output; any
	 * other combination shows flow unless no module is present.
	 */
	public boolean hasInverterOutFlow() {
		
		if (isOffLineOnLineMode()) return false;
		
		if (Variables.OutputStatusData != 13 && 
			Variables.iWorkingMode != 8 &&
			Variables.iWorkingMode != 1 &&
			Variables.OutputStatusData != 14 && 
			Variables.OutputStatusData != 16 && 
			Variables.iWorkingMode != 9) {
			if (Variables.bNoModule) {
				return false;
			}  
			return true;
		}
		return false;
	}
	
	public boolean hasChargeFlow() {
		
		if (isAcNormal() && Variables.isCharging)
			return true;
		
		return false;
	}
	
	/**
	 * Any one trigger is enough: input status 4 without output status 13, test status 5, abm state
	 * 2, or zero R input voltage. Because isOffLineOnLineMode calls this method, discharging also
	 * blocks offline-style bypass.
	 */
	public boolean hasDischargeFlow() {
		
		if ((Variables.InputStatusData == 4 && Variables.OutputStatusData != 13) ||
			Variables.iTestStatus == 5 ||
			Variables.abmStateData == 2 ||
			noInputVolt()) 
		{
			if (Variables.bNoModule) return false;
			return true;
		}
		return false;
	}
	
	public boolean isACFail() {
		return Variables.InputStatusData == 4;
	}
	
	public boolean isBatteryLow() {
		return Variables.batteryStatusData == 6;
	}
	
	public boolean isOverLoad() {
		return Variables.loadStatusData == 9;
	}
	
	public String getInVR() {
	
		return Variables.InputVoltStringR;

	}
	
	public String getInVS() {
			
		return Variables.InputVoltStringS;
		
	}
	
	public String getInVT() {
		
		return Variables.InputVoltStringT;
	}
	
	public String getInF() {
		
		int iModel = Manager2.Protocol;
		// With connectType 3, the protocol check is skipped, so protocols 4, 104, 12 and 16 still
		// show frequency over that connection.
		if (Variables.connectType == 3) {
		} else {
			if (iModel == 4 || iModel == 104 || iModel == 12 || iModel == 16) {
				return "";
			}
		}			
	
		if (Variables.InputFreqData == -1) return "";
		return Variables.InputFreqString;
	}
	
	public int getInputPhase() {

		int iModel = Manager2.Protocol;
		// For these protocols, InputPhase is a flag: 1 yields 3 phases and any other value yields
		// 1. The listed protocols below are fixed at single phase, and the rest pass InputPhase
		// through.
		if (iModel == 6 || iModel == 8 || iModel == 17) {
			if (Variables.InputPhase == 1)
				return 3;
			else 
				return 1;
		}
		if (iModel == 1 ||
			iModel == 2 ||
			iModel == 12 || 
			iModel == 16 ||
			iModel == 104 ||
			iModel == 19 ||
			iModel == 26 ||
			iModel == 4) {
			return 1;
		}
		return Variables.InputPhase;
	}
	
	public int getOutputPhase() {

		int iModel = Manager2.Protocol;
		// Protocol 99 returns OutputPhase as is, and protocol 6, unlike in getInputPhase, is not
		// in the flag group, so it also falls through to OutputPhase.
		if (iModel == 99)
			return Variables.OutputPhase;
		if (iModel == 8 || iModel == 17) {
			if (Variables.OutputPhase == 1)
				return 3;
			else 
				return 1;
		}
		if (iModel == 1 ||
			iModel == 2 ||
			iModel == 12 ||
			iModel == 16 ||
			iModel == 104 ||
			iModel == 19 ||
			iModel == 26 ||
			iModel == 4) {
			
			return 1;
		}
		
		return Variables.OutputPhase;
	}
	
	/**
	 * Protocols 99, 5, 15, 6, 8 and 17, or connectType 3, show the R-phase string; every other
	 * case shows the combined OutputVoltString.
	 */
	public String getOutVR() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 99) { 
			return Variables.OutputVoltStringR;
		}
		
		if (iModel == 5 ||
			iModel == 15) {
			return Variables.OutputVoltStringR;
		}
		
		if (Variables.connectType == 3) {
			return Variables.OutputVoltStringR;
		}
		if (iModel == 6 || iModel == 8 || iModel == 17) {
			return Variables.OutputVoltStringR;
		}
		
		return Variables.OutputVoltString;
	}
	
	public String getOutVS() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 99) return Variables.OutputVoltStringS;
		return Variables.OutputVoltStringS;
	}
	
	public String getOutVT() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 99) return Variables.OutputVoltStringT;
		
		return Variables.OutputVoltStringT;

	}
	
	public String getOutF() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 5 ||
			iModel == 6 ||
			iModel == 9 ||
			iModel == 2) return "";
		
		if (iModel == 1) {
			// Frequency is shown for protocol 1 only if one of the two mautil queries, with ids
			// 508 and 1022, returns 1.
			if (1 != mautil.magetUPSInfoInt(Manager2.osName, 508, Manager2.selPortIndex,
											Manager2.selUPSIndex, -1, Manager2.ViewBuffer) && 1 != mautil.magetUPSInfoInt(Manager2.osName, 1022,
																				Manager2.selPortIndex, Manager2.selUPSIndex, -1, Manager2.ViewBuffer)) {
				
				return "";
				
				
			}
		} 	
		
		if (iModel == 99) {
			if (Variables.OutputFreqData == -1) return "";			
		}
		
		return Variables.OutputFreqString;
	}
	
	public String getCurrentR() {
		
		// The -1 check runs before the connection check, so connectType 3 never formats -1. On
		// that connection the raw value is shown in tenths, with 125 becoming "12.5". Protocol 6
		// appears here but not in getCurrentS or getCurrentT.
		if (Variables.CurrentDataR == -1) return "";

		if (Variables.connectType == 3) {
			return String.valueOf(Variables.CurrentDataR / 10.0);
		}
		
		int iModel = Manager2.Protocol;
		if (iModel == 99 ||
			iModel == 5 ||
			iModel == 15 ||
			iModel == 6 ||
			iModel == 8 ||
			iModel == 17) {
			return Variables.CurrentDataStringR;
		}
		return "";
	}
	
	public String getCurrentS() {
		
		if (Variables.CurrentDataS == -1) return "";

		if (Variables.connectType == 3) {
			return String.valueOf(Variables.CurrentDataS / 10.0);
		}
		
		int iModel = Manager2.Protocol;
		if (iModel == 99 ||
			iModel == 5 ||
			iModel == 15 ||
			iModel == 8 ||
			iModel == 17) {
			return Variables.CurrentDataStringS;
		}
		return "";
	}
	
	public String getCurrentT() {
		
		if (Variables.CurrentDataT == -1) return "";
		
		if (Variables.connectType == 3) {
			return String.valueOf(Variables.CurrentDataT / 10.0);
		}

		int iModel = Manager2.Protocol;
		if (iModel == 99 ||
			iModel == 5 ||
			iModel == 15 ||
			iModel == 8 ||
			iModel == 17) {
			return Variables.CurrentDataStringT;
		}
		return "";
	}
	
	public String getWattR() {
		
		int iModel = Manager2.Protocol;
		// Protocol 99 or connectType 3 is tested first and takes precedence, going through
		// divBy1000. The protocol group below divides by ten, protocol 6 uses the total LoadW, and
		// protocol 13 shows the raw number, which getWattUnit labels "W".
		if (iModel == 99 || Variables.connectType == 3) {
			if (Variables.LoadWR != -1) {
				return divBy1000(Variables.LoadWR);
			} else {
				return "";
			}	
		} else if (iModel == 5 || iModel == 15 || iModel == 18 || iModel == 8 || iModel == 17) {
			return String.valueOf(Variables.LoadWR / 10.0);
		} else if (iModel == 6) {
			return String.valueOf(Variables.LoadW / 10.0);
		} else if (iModel == 13) {
			return String.valueOf(Variables.LoadWR);
		}

		return "";
	}
	
	public String getWattS() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 99 || Variables.connectType == 3) {
			if (Variables.LoadWS != -1) {
				return divBy1000(Variables.LoadWS);
			} else {
				return "";
			}
		} else if (iModel == 5 || iModel == 15 || iModel == 8 || iModel == 17) {
			return String.valueOf(Variables.LoadWS / 10.0);
		}

		return "";
	}
	
	public String getWattT() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 99 || Variables.connectType == 3) {
			if (Variables.LoadWT != -1) {
				return divBy1000(Variables.LoadWT);
			} else {
				return "";
			}
		} else if (iModel == 5 || iModel == 15 || iModel == 8 || iModel == 17) {
			return String.valueOf(Variables.LoadWT / 10.0);
		}
		
		return "";
	}
	
	public String getWattUnit() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 13) {
			return "W";
		}
		return "KW"; 
	}
	
	public String getVAR() {
		
		int iModel = Manager2.Protocol;
		// Here the protocol groups are checked before connectType 3, the reverse of getWattR. So
		// protocol 5 over connectType 3 uses tenths rather than divBy1000.
		if (iModel == 5 || iModel == 15 || iModel == 8 || iModel == 18 || iModel == 17) {
			return String.valueOf(Variables.LoadVAR / 10.0);
		} else if (iModel == 6) {
			return String.valueOf(Variables.LoadVA / 10.0);
		} else if (iModel == 13) {
			return String.valueOf(Variables.LoadVAR);
		}
		
		else {
			if (Variables.connectType == 3) {
				if (Variables.LoadVAR != -1) {
					return divBy1000(Variables.LoadVAR);
				} else {
					return "";
				}
			}
		}
		return "";
	}
	
	public String getVAS() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 5 || iModel == 15 || iModel == 8 || iModel == 17) {
			return String.valueOf(Variables.LoadVAS / 10.0);
		}
		
		else {
			if (Variables.connectType == 3) {
				if (Variables.LoadVAS != -1) {
					return divBy1000(Variables.LoadVAS);
				} else {
					return "";
				}
			}
		}
		return "";
	}
	
	public String getVAT() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 5 || iModel == 15 || iModel == 8 || iModel == 17) {
			return String.valueOf(Variables.LoadVAT / 10.0);
		}
		
		else {
			if (Variables.connectType == 3) {
				if (Variables.LoadVAT != -1) {
					return divBy1000(Variables.LoadVAT);
				} else {
					return "";
				}
			}
		}
		return "";
	}
	
	public String getVAUnit() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 13) {
			return "VA";
		}
		return "KVA";
	}
	
	public String getPBatV() { 
		
		int iModel = Manager2.Protocol;
		// Only protocol 99 hides a -1 battery voltage; other protocols return BatteryVString
		// unchanged.
		if (iModel == 99) {
			if (Variables.BatteryVData == -1) return "";
			else return Variables.BatteryVString;
		}
		
		return Variables.BatteryVString; 
	}
	
	public String getNBatV() {
		
		return Variables.showNotZeroData(Variables.BatteryNegVoltData) ? Variables.BatteryNegVoltDataString : "";
	}
	
	public String getBatTime() {
		
		return util.isSupportRemainingTime(Variables.batteryRemainTimeData) ? Variables.batteryRemainTimeDataString : "";
	}
	
	public String getBatCapacity() {
		
		// Capacity is shown only in the range 0 to 998; negative values and 999 or more give an
		// empty string.
		if (Variables.BatteryCapacityPData >= 0 && Variables.BatteryCapacityPData < 999)
			return Variables.BatteryCapacityPString2;
		else
			return "";
	}
	
	public String getLoad() {

		return String.valueOf(Variables.OutputLoadData);
	}
	
	public String getUpsTemp() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 99 || iModel == 104) {
			return Variables.showNotZeroData(Variables.SysTempData) ? Variables.SysTempString : "";
		}
		 
		return Variables.SysTempString;
	}
	
	public String getBatTemp() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 99 || iModel == 15) {
			return Variables.showNotZeroData(Variables.BatteryTempData) ? Variables.BatteryTempString : "";
		}
		
		return "";
	}
	
	public int getUpsTempData() {

		return Variables.SysTempData;
	}
	
	public boolean showBatteryNumber() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 15) return true;

		return false;
	}
	
	/**
	 * Flow is hidden when input status is 2, when no module is present, or when UPS status is 15
	 * without bypass flow.
	 */
	public boolean hasFlow() {
		
		if (Variables.InputStatusData == 2) return false;
		if (Variables.bNoModule) return false;
		if (!hasBypassFlow() && Variables.UPSStatusData == 15) return false;

		return true;
	}
	
	public int getInputPhaseType() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 5 || iModel == 15) return Variables.InputLineType;
		
		return 1;
	}
	
	public int getOutputPhaseType() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 5 || iModel == 15) return Variables.OutputVoltFlag;

		return 1;
	}
	
	public boolean hasInverterInFlow() {
		
		// Working mode 8 gives inverter input flow even while discharging, and hasBypassFlow also
		// reports bypass for that mode.
		if (hasInverterOutFlow() && !hasDischargeFlow()) {
			return true; 
		}
		if (Variables.iWorkingMode == 8) {
			return true;
		}
		return false;
	}
	
	/**
	 * Zero means online, and isOffLineOnLineMode treats any nonzero value as offline-style.
	 * Protocol 2 or connectType 3 reads the type from mautil with id 712, so the result there
	 * depends on that query.
	 */
	protected int getLineType() {
		
		int iModel = Manager2.Protocol;
		if (iModel == 2 || Variables.connectType == 3) {
			return mautil.magetUPSInfoInt(Manager2.osName, 712, Manager2.selPortIndex,
									Manager2.selUPSIndex, -1, Manager2.ViewBuffer);
		} else if (iModel == 3 || iModel == 4 || iModel == 12	|| iModel == 104 || isSnmpOffLine()) {
			
			return 1;
		} else {
			return 0;
		}
	}
	
	protected boolean isSnmpOffLine() {
		
		int iModel = Manager2.Protocol;		
		if (iModel != 99) return false;
		
		// Applies only to protocol 99, and is true only when the identified model equals
		// "LINE-INT".
		return "LINE-INT".equals(Variables.IdentModelData) ? true : false;
	}
	
	protected boolean isOffLineOnLineMode() {
	
		if (getLineType() == 0) return false;
			
		if ((Variables.OutputStatusData == 0) && !hasDischargeFlow()) {
			
			 return true;
			 
		}
		return false;
	}
	
	protected String divBy1000(int value) {

		// Adding 50 and then integer-dividing by 100 rounds to hundreds before the division by
		// 10.0. For example, 12345 becomes 12395, then 123, then "12.3", while 12350 gives "12.4".
		// Callers filter out -1 before calling.
		int nTmp = value + 50; // 四捨五入
		double nW = nTmp / 100 / 10.0;

		return String.valueOf(nW);
	}
	
	protected String toDisplayString(String str) {
		
		if (str == null || str.length() == 0) {
			
			return "--";
		}
		return str;
	}
	
	protected boolean isRelay() {
		
		if (Manager2.Protocol == 3) return true;
		
		return false;
    }
	
	/**
	 * The result feeds both isAcNormal and hasDischargeFlow, so a zero R reading turns AC normal
	 * off and discharge on together. Relay protocol 3 is exempt.
	 */
	private boolean noInputVolt() {
		
		if (!isRelay() && Variables.InputVoltDataR == 0) {
			
			return true;
			
		}
		return false;
	}
	
	private boolean isAcNormal() {
		
		// Test status 5 blocks AC normal here and also counts as discharging in hasDischargeFlow,
		// so a test shows battery flow instead of AC flow.
		if (Variables.InputStatusData == 3 && Variables.iTestStatus != 5 && !Variables.bNoModule && !noInputVolt()) {			
			return true;			
		}
		return false;
	}
	
	protected String getLSStatus(int status) {
		
		// Any status other than 1, 2 or 3, including 0, falls through to the inverter-off message.
		switch (status) {
		case 1:
			return mautil.getResourceMsg("Dialog_SMRCtrl_InverterOn");			
		case 2:
			return mautil.getResourceMsg("LoadSegmentStatus_OffPending");
		case 3:
			return mautil.getResourceMsg("LoadSegmentStatus_OnPending");
		}
		
		return mautil.getResourceMsg("Dialog_SMRCtrl_InverterOff");
	}
	
	protected boolean isLSOn(int status) {
		
		// Status 2 (off pending) still counts as on, while 3 (on pending) counts as off, matching
		// the segment's current rather than requested state.
		switch (status) {
		case 1:
		case 2:
			return true;
		}
		
		return false;
	}
	
	protected Color getLastEventColor(int id) {
		
		// Any level above zero from SortEpID gives the warning color; zero or negative levels give
		// the general color.
		if (SortEpID.getLastEventLevelFromID(id) > 0) return Manager2.color_warn;
		return Manager2.color_general;
	}
	
}
