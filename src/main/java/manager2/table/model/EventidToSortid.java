/*
 * Gives each event id a sort rank and maps status message keys to event ids. sortEvents is an
 * ordered list filled once at class load, and an id's index in it is its rank. getEventSortedIndex
 * reads that rank and sends unlisted ids to the end. statusID maps resource-style message keys to
 * the same ids, so a key can be turned into an id and then into a rank. Both tables are static and
 * built by static initializers, so the class needs no instance.
 */
package manager2.table.model;

import java.util.ArrayList;
import java.util.HashMap;

public class EventidToSortid
{
    /**
     * These eleven mode and command ids sit well above the other ids used here. Both static blocks
     * refer to them by name, so the sort list and the key map stay in step.
     */
    public static final int STATUS_ID_ECO_MODE      = 1093;
    public static final int STATUS_ID_CONVERTER_MODE    = 1094;
    public static final int STATUS_ID_UPS_TESTING   = 1095;
    public static final int STATUS_ID_AVR_MODE  = 1096;
    public static final int STATUS_ID_ONBUCK    = 1097;
    public static final int STATUS_ID_ONBOOST   = 1098;
    public static final int STATUS_ID_CONTROLPOWERON    = 1099;
    public static final int STATUS_ID_TOBYPASSCOMMAND   = 1100;
    public static final int STATUS_ID_FROMBYPASSCOMMAND = 1101;
    public static final int STATUS_ID_ONCOMMAND = 1102;
    public static final int STATUS_ID_OFFCOMMAND    = 1103;

    // The position of an event id in this list is its sort priority
    public static final ArrayList sortEvents = new ArrayList();
    /**
     * Ids are appended in priority order, so each id's index is its rank: 3 gets index 0, 1 gets
     * 2, 205 gets 3, and the last id, 316, gets 86. No id is added twice, so indexOf finds exactly
     * one position for each id.
     */
    static
    {
        sortEvents.add(Integer.valueOf(3));
        sortEvents.add(Integer.valueOf(2));
        sortEvents.add(Integer.valueOf(1));

        sortEvents.add(Integer.valueOf(205));
        sortEvents.add(Integer.valueOf(317));
        sortEvents.add(Integer.valueOf(5));
        sortEvents.add(Integer.valueOf(39));
        sortEvents.add(Integer.valueOf(10));
        sortEvents.add(Integer.valueOf(16));
        sortEvents.add(Integer.valueOf(203));
        sortEvents.add(Integer.valueOf(204));
        sortEvents.add(Integer.valueOf(49));
        sortEvents.add(Integer.valueOf(50));
        sortEvents.add(Integer.valueOf(51));

        sortEvents.add(Integer.valueOf(37));
        sortEvents.add(Integer.valueOf(40));
        sortEvents.add(Integer.valueOf(38));
        sortEvents.add(Integer.valueOf(45));
        sortEvents.add(Integer.valueOf(33));
        sortEvents.add(Integer.valueOf(8));
        sortEvents.add(Integer.valueOf(15));
        sortEvents.add(Integer.valueOf(7));
        sortEvents.add(Integer.valueOf(13));
        sortEvents.add(Integer.valueOf(4));
        sortEvents.add(Integer.valueOf(12));
        sortEvents.add(Integer.valueOf(9));
        sortEvents.add(Integer.valueOf(44));
        sortEvents.add(Integer.valueOf(11));
        sortEvents.add(Integer.valueOf(14));
        sortEvents.add(Integer.valueOf(34));
        sortEvents.add(Integer.valueOf(35));
        sortEvents.add(Integer.valueOf(36));
        sortEvents.add(Integer.valueOf(41));
        sortEvents.add(Integer.valueOf(42));
        sortEvents.add(Integer.valueOf(52));
        sortEvents.add(Integer.valueOf(56));
        sortEvents.add(Integer.valueOf(43));
        sortEvents.add(Integer.valueOf(53));
        sortEvents.add(Integer.valueOf(55));
        sortEvents.add(Integer.valueOf(57));
        sortEvents.add(Integer.valueOf(54));
        sortEvents.add(Integer.valueOf(58));

        // The odd ids 301 to 315 take indexes 42 to 49. Their even partners 302 to 316, which
        // statusID gives to the Not and Inactive keys, come in the last group at 79 to 86.
        sortEvents.add(Integer.valueOf(301));
        sortEvents.add(Integer.valueOf(303));
        sortEvents.add(Integer.valueOf(305));
        sortEvents.add(Integer.valueOf(307));
        sortEvents.add(Integer.valueOf(309));
        sortEvents.add(Integer.valueOf(311));
        sortEvents.add(Integer.valueOf(313));
        sortEvents.add(Integer.valueOf(315));

        sortEvents.add(Integer.valueOf(20));
        sortEvents.add(Integer.valueOf(21));
        sortEvents.add(Integer.valueOf(22));
        sortEvents.add(Integer.valueOf(23));
        sortEvents.add(Integer.valueOf(17));
        sortEvents.add(Integer.valueOf(6));

        // The mode ids go in by name and not in numeric order, so 1095 takes index 56 while 1093
        // only gets index 60.
        sortEvents.add(Integer.valueOf(STATUS_ID_UPS_TESTING));
        sortEvents.add(Integer.valueOf(STATUS_ID_AVR_MODE));
        sortEvents.add(Integer.valueOf(STATUS_ID_ONBUCK));
        sortEvents.add(Integer.valueOf(STATUS_ID_ONBOOST));
        sortEvents.add(Integer.valueOf(STATUS_ID_ECO_MODE));
        sortEvents.add(Integer.valueOf(STATUS_ID_CONVERTER_MODE));
        sortEvents.add(Integer.valueOf(STATUS_ID_CONTROLPOWERON));
        sortEvents.add(Integer.valueOf(STATUS_ID_TOBYPASSCOMMAND));
        sortEvents.add(Integer.valueOf(STATUS_ID_FROMBYPASSCOMMAND));
        sortEvents.add(Integer.valueOf(STATUS_ID_ONCOMMAND));
        sortEvents.add(Integer.valueOf(STATUS_ID_OFFCOMMAND));

        sortEvents.add(Integer.valueOf(318));
        sortEvents.add(Integer.valueOf(26));
        sortEvents.add(Integer.valueOf(24));
        sortEvents.add(Integer.valueOf(25));
        sortEvents.add(Integer.valueOf(27));
        sortEvents.add(Integer.valueOf(28));
        sortEvents.add(Integer.valueOf(29));
        sortEvents.add(Integer.valueOf(30));
        sortEvents.add(Integer.valueOf(31));
        sortEvents.add(Integer.valueOf(32));
        sortEvents.add(Integer.valueOf(18));
        sortEvents.add(Integer.valueOf(19));

        sortEvents.add(Integer.valueOf(302));
        sortEvents.add(Integer.valueOf(304));
        sortEvents.add(Integer.valueOf(306));
        sortEvents.add(Integer.valueOf(308));
        sortEvents.add(Integer.valueOf(310));
        sortEvents.add(Integer.valueOf(312));
        sortEvents.add(Integer.valueOf(314));
        sortEvents.add(Integer.valueOf(316));
    }

    /**
     * Finds the rank with a linear indexOf, which compares Integers by equals, so the newly boxed
     * argument matches the stored value. For example, 39 returns 6 because it follows 205, 317 and
     * 5 in the second group.
     */
    public static int getEventSortedIndex(int event)
    {
        int ret = sortEvents.indexOf(new Integer(event));
        // An id missing from the list is printed to standard output and ranked Integer.MAX_VALUE,
        // so in an ascending order it falls after every listed id.
        if(ret == -1)
        {
            System.out.println("Hasn't define the level of event "+event);
            return Integer.MAX_VALUE;
        }
        return ret;
    }

    /**
     * Maps message keys to event ids. Several keys share one id: four keys map to 8, two to 3, two
     * to 7, two to 36 and two to STATUS_ID_ECO_MODE, so the map cannot be inverted to a single
     * key. Every id stored here also appears in sortEvents, so a mapped id passed to
     * getEventSortedIndex never reaches the MAX_VALUE branch.
     */
    public static final HashMap statusID = new HashMap();
    /**
     * All state is static, so this empty constructor sets nothing up.
     */
    public EventidToSortid(){
    }

    /**
     * This block must stay below the declaration of statusID. Static initializers run in textual
     * order, and Java rejects a use of the field by its simple name before it is declared.
     */
    static
    {
        statusID.put("Dialog_Status_CommLost",new Integer(5));
        statusID.put("Dialog_Status_UPSFail",new Integer(3));
        statusID.put("MainLayout5UPSStatus4",new Integer(3));
        statusID.put("MSG_SHORTCIRCUIT",new Integer(205));

        statusID.put("Dialog_Status_Overload",new Integer(4));
        statusID.put("EP_LoadTooHigh",new Integer(13));
        statusID.put("EP_LoadUnbalance",new Integer(12));
        statusID.put("Warning_SysOverCapacity",new Integer(56));
        statusID.put("Warning_RedundantLoss",new Integer(43));

        statusID.put("Dialog_Status_BatLow",new Integer(1));
        statusID.put("EP_BatNotEngaged",new Integer(10));
        statusID.put("Warning_BatReverse",new Integer(38));
        statusID.put("MSG_BATTERYTESTFAILED",new Integer(45));

        statusID.put("Dialog_Status_ACFail",new Integer(16));
        statusID.put("Warning_ChgFail",new Integer(40));
        statusID.put("Warning_OverChg",new Integer(37));

        statusID.put("Warning_EpoActive",new Integer(33));
        statusID.put("Warning_TurnOnAbnormal",new Integer(42));
        statusID.put("Warning_TempLow",new Integer(49));
        statusID.put("Warning_TempHigh",new Integer(50));
        statusID.put("Warning_BatOverTemp",new Integer(51));
        statusID.put("StatusUpsOutputOff",new Integer(8));
        statusID.put("EP_RC_BYPASS_NO_OUTPUT",new Integer(8));
        statusID.put("MSG_INVERTEROVERVOLTAGE",new Integer(203));
        statusID.put("MSG_INVERTERUNDERVOLTAGE",new Integer(204));
        statusID.put("MainLayout6Standby",new Integer(8));
        statusID.put("MainLayout6Shutdown",new Integer(8));

        statusID.put("Dialog_Status_BypassAbnormal",new Integer(15));
        statusID.put("Dialog_Status_Bypass",new Integer(7));
        statusID.put("MainLayout5UPSStatus3",new Integer(7));
        statusID.put("EP_PhaseWrong",new Integer(36));

        statusID.put("EP_RC_COVER_OPEN",new Integer(14));
        statusID.put("Warning_ModuleHotSwapActive",new Integer(52));
        statusID.put("Warning_ErrorLocation",new Integer(41));
        statusID.put("Warning_LinePhaseErr",new Integer(36));
        statusID.put("EP_Contrary",new Integer(44));
        statusID.put("Warning_IPNLoss",new Integer(35));
        statusID.put("EP_InternalWarn",new Integer(11));
        statusID.put("Warning_ModuleUnLock",new Integer(34));
        statusID.put("Warning_BatteryInform",new Integer(53));
        statusID.put("Warning_InspectionInform",new Integer(54));
        statusID.put("Warning_BusCapMainInform",new Integer(55));
        statusID.put("Warning_GuaranteeInform",new Integer(57));
        statusID.put("Warning_FanMaintInform",new Integer(58));

        statusID.put("MSG_OUTPUTOFF",new Integer(317));
        statusID.put("StatusOutputNormal",new Integer(318));

        statusID.put("MainLayout6ECO",new Integer(STATUS_ID_ECO_MODE));
        statusID.put("MSG_HIGHEFFICIENCY",new Integer(STATUS_ID_ECO_MODE));
        statusID.put("MainLayout6Converter",new Integer(STATUS_ID_CONVERTER_MODE));
        statusID.put("MainLayout5UPSStatus5",new Integer(STATUS_ID_UPS_TESTING));
        statusID.put("MainLayout2AVRMode",new Integer(STATUS_ID_AVR_MODE));
        statusID.put("MSG_ONBUCK",new Integer(STATUS_ID_ONBUCK));
        statusID.put("MSG_ONBOOST",new Integer(STATUS_ID_ONBOOST));
        statusID.put("MSG_CONTROLPOWERON",new Integer(STATUS_ID_CONTROLPOWERON));
        statusID.put("MSG_TOBYPASSCOMMAND",new Integer(STATUS_ID_TOBYPASSCOMMAND));
        statusID.put("MSG_FROMBYPASSCOMMAND",new Integer(STATUS_ID_FROMBYPASSCOMMAND));
        statusID.put("MSG_ONCOMMAND",new Integer(STATUS_ID_ONCOMMAND));
        statusID.put("MSG_OFFCOMMAND",new Integer(STATUS_ID_OFFCOMMAND));

        // Active and High keys get odd ids, and their Not or Inactive counterparts get the next
        // even id. For example, EP_EMDTempHigh is 301 and EP_EMDTempNotHigh is 302; the load and
        // temperature limit keys from 313 to 316 follow the same pairing.
        statusID.put("EP_EMDTempHigh",new Integer(301));
        statusID.put("EP_EMDTempLow",new Integer(303));
        statusID.put("EP_EMDHumHigh",new Integer(305));
        statusID.put("EP_EMDHumLow",new Integer(307));
        statusID.put("EP_EMDAlarm1Active",new Integer(309));
        statusID.put("EP_EMDAlarm2Active",new Integer(311));

        statusID.put("EP_EMDTempNotHigh",new Integer(302));
        statusID.put("EP_EMDTempNotLow",new Integer(304));
        statusID.put("EP_EMDHumNotHigh",new Integer(306));
        statusID.put("EP_EMDHumNotLow",new Integer(308));
        statusID.put("EP_EMDAlarm1Inactive",new Integer(310));
        statusID.put("EP_EMDAlarm2Inactive",new Integer(312));

        statusID.put("EP_RC_LoadOverLimit",new Integer(313));
        statusID.put("EP_RC_LoadNotOverLimit",new Integer(314));
        statusID.put("EP_RC_TempOverLimit",new Integer(315));
        statusID.put("EP_RC_TempNotOverLimit",new Integer(316));
     }
}
