/*
 * Holds process-wide SNMP state in static fields, shared by every instance: code lists for each
 * group, port numbers, request counters, the SnmpAPI, the reply manager and an optional trap
 * manager. The first construction while no API exists builds and starts the API, then starts the
 * reply manager and, if a stored setting allows, the trap manager. Later constructions reuse that
 * state and do nothing. apiStop stops and clears only the API, so the next construction builds
 * everything anew.
 */
package manager2;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpSession;

public class SNMPMgr {

	// SNMP API class
	static SnmpAPI api 					= null;
	/**
	 * Stays null unless the setting read in the constructor is positive.
	 */
	static trapSNMPMgr trapsnmp;
	/**
	 * Reset to null whenever the constructor performs setup.
	 */
	static SnmpSession replySession 	= null;
	static int dataIndex = 0;
	static String dataOID = "";

	static replySNMPMgr replysnmp	= null;

	/**
	 * Counters and flags are mutable statics, so every instance reads and changes the same values.
	 */
	static int GET_REQ_COUNT 			= 0;
	static int GROUP_READ_END_FLAG 		= 0;
	static int SNMPPort = 2198;
	static int SNMPProvidePort 			= 11161;
	static int SNMPAlwaysUseProvide 	= 0;
	static int SNMPUsePort				= 2199;
	static String replyBindIP = "";

	// Identification
	static int[] GROUP_IDENT_ARRAY  	= new int[]{ // WORD
										81,  82,
										237, 236,
										82};	// end

	/**
	 * Each GROUP_*_ARRAY lists int codes and closes with 82, the entry commented as end;
	 * GROUP_IDENT_ARRAY also holds 82 at its second position.
	 */
	static int[] GROUP_SETTINGS_ARRAY 	= new int[]{ // SEMI
										7, 	 8, 	10, 11,
										13,  114, 	115, 116,
										49,  133, 	141, 221,
										82};		// end

	static int[] GROUP_COMPORTS_ARRAY	= new int[]{ // END PORTING
										139, 140,
										82};


	static int[] GROUP_EMAIL_ARRAY		= new int[]{
										46,  	33,  30, 31,
										35,		102,
										217, 218,
										82};		// end

	static int[] GROUP_SCHONOFF_ARRAY  	= new int[]{
										51,
										82};		// end

	static int[] GROUP_SCHTEST_ARRAY  	= new int[]{
										47,
										82};		// end

	static int[] GROUP_UPSCONTROL_ARRAY = new int[]{// CMD PORTING
										117, 118, 119, 120,
										121, 122, 123, 124,
										125, 126, 131, 132,
										167,
										82};		// end

	/**
	 * Shares its first ten codes, 117 to 126, with the generic and Castle control lists.
	 */
	static int[] GROUP_UPSCONTROL_TITAN_ARRAY = new int[]{ 	117, 118, 119, 120,	//for parrl Titan UPS
																121, 122, 123, 124,
																125, 126, 171, 172,
																173, 174, 175, 176,
																177, 178, 179, 189,
																180, 181, 150, 151,
																169, 182, 183, 184,
																187, 190, 188,
																82};

	static int[] GROUP_UPSCONTROL_CASTLE_ARRAY = new int[]{ // CMD PORTING for Castla Digital UPS
														117, 118, 119, 120,
														121, 122, 123, 124,
														125, 126, 229, 230,
														231, 228, 149,
														82};

	static int[] GROUP_BATTERYCTL_ARRAY = new int[]{// BAT_TYPE, EQ_MODE, BAT_MNL_TEST
										144, 226, 232,
										82};		// end

	static int[] GROUP_OUTLET_ARRAY = new int[]{
										233,
										82};		// end


	static int[] GROUP_HISTORY_ARRAY 	= new int[]{
										36,  40, 41,
										82};		// end

	static int[] GROUP_EVENTLOG_ARRAY 	= new int[]{
										37,
										82};		// end

	static int[] GROUP_DATALOG_ARRAY  	= new int[]{
										42,
										82};		// end

	static int[] GROUP_SPECIAL_USER_ARRAY = new int[]{
										45,
										0, 1,
										129,
										82};		// end


	static int[] GROUP_SMS_ARRAY = new int[]{
										61, 63, 64,
										65, 66,
										68, 140,
										170,
										62,
										82};		// end

	static int[] GROUP_PAGER_ARRAY	= new int[] {
										70, 71, 73, 74,
										75, 76, 77, 78,
										79, 27, 140,
										82};		// end

	static int[] GROUP_CLAIREPARA_ARRAY	= new int[] {
										86, 124, 126, 132, 136, 142, 143, 144, 180,
										82};		// end
	static int[] GROUP_VIGORPARA_ARRAY	= new int[] {
										146, 147, 148, 149, 150, 151,
										180,
										82};		// end
	static int[] GROUP_SMRPARA_ARRAY	= new int[] {
										160, 161, 162, 163, 164, 165,
										82};		// end
	static int[] GROUP_INVERTERPARA_ARRAY	= new int[] {
										160, 161, 162,
										82};		// end
	static int[] GROUP_ATSCONTROL_ARRAY = new int[] { 194,
										82};

	public SNMPMgr() {
		// SNMP API class
		if (api == null) {
			api = new SnmpAPI();
			api.setCharacterEncoding("UTF-8");
			api.start();

			replySession = null;

			// The reply manager is started on every setup, and the trap manager only when enabled.
			replysnmp = new replySNMPMgr();
			replysnmp.start();
			
			// Reads setting 1926 for the current osName, passing -1 and 0 as the other arguments.
			// Any value above zero enables traps, so 0 or a negative value leaves trapsnmp unset.
			int trap_enable = mautil.magetDataInt(Manager2.osName, 1926, -1, 0);
			
			if(trap_enable > 0){
				trapsnmp = new trapSNMPMgr();
				trapsnmp.start();	
			}
		}
	}

	// apiStop() Class Method
	public void apiStop() {
		// The guard makes a repeat call, or a call before any construction, do nothing. replysnmp
		// and trapsnmp are not touched, and clearing api lets the next constructor create new
		// ones.
		if (api != null) {
			api.stop();
			api = null;
		}
	}

}
