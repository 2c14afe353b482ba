package monitor1;

/**
 * Command tables of the UPS text protocol (DESIGN.md "UPS link", after the Megatec protocol).
 * A command goes out as command[i] + parameter + commandEnd. Indexes without a text stay "".
 */
public class UpsProt {
	public static final int COMMAND_COUNT = 205;

	public static String[] command = new String[COMMAND_COUNT];
	public static String commandEnd = "\r";
	/** ms to wait after a command that gets no reply */
	public static int readDelay = 100;
	/** ms to wait at most for the reply of each command */
	public static int[] readTime = new int[COMMAND_COUNT];
	/** reply buffer size of each command (USB transfers) */
	public static int[] maxReplyLength = new int[COMMAND_COUNT];
	/** 1 = command without reply */
	public static int[] commandMode = new int[COMMAND_COUNT];

	static {
		for (int i = 0; i < COMMAND_COUNT; i++) {
			command[i] = "";
			readTime[i] = 500;
			maxReplyLength[i] = 64;
			commandMode[i] = 1;
		}
		// inquiries, answered
		ask(1, "Q1"); // status (MMM.M NNN.N PPP.P QQQ RR.R S.SS TT.T b7..b0
		ask(2, "F"); // ratings #VVV.V CCC BB.BB FF.F (search: answers -> protocol 1)
		ask(19, "I"); // identity #company model version (search: UPS present)
		ask(30, "QGS"); // status of the protocol-12 family (search: answers -> protocol 12)
		ask(39, "QPI"); // protocol id inquiry (search: direct hit)
		ask(40, "QWH"); // + variant: probe of the WH family (searchWH)

		// commands without reply
		command[3] = "Q"; // beeper on/off
		command[6] = "P"; // P[Sdd.d][Gdd.d][Lddd][Hddd][E..][D..] bypass window, enable/disable letters
		command[16] = "P";
		command[17] = "P";
		command[8] = "T"; // battery test, quick
		command[9] = "TL"; // battery test, deep
		command[14] = "CT"; // cancel battery test
		command[11] = "S"; // S<min> shutdown
		command[12] = "S"; // S<min>R<min> shutdown and restart
		command[13] = "C"; // cancel shutdown
		command[32] = "AR"; // auto restart 1/0
		command[34] = "SE"; // input sensitivity G/W/N
		command[35] = "V"; // rated output voltage
		command[95] = "V";
		command[36] = "EB"; // battery groups, 2 digits
		command[41] = "EF"; // ECO frequency window "EFhhh lll" (%)
		command[43] = "EV"; // ECO voltage window "EVhhh lll" (%)
		command[103] = "CF50"; // rated frequency 50 Hz
		command[104] = "CF60"; // rated frequency 60 Hz
		command[117] = "FUNCD "; // disable function bits (8 hex digits): 1 ECO, 2 converter, 0x200 bypass forbidden
		command[118] = "FUNCE "; // enable the same bits
		command[160] = "BZ"; // buzzer 1/0
		command[163] = "TD"; // automatic battery test cycle, days, 2 digits
		command[179] = "BB"; // automatic battery test 1/0
		// load segments (outlets) + 5 digit seconds: N on after, F off after, S shutdown delay, R startup delay
		command[187] = "LS1N";
		command[189] = "LS1F";
		command[191] = "LS1S";
		command[193] = "LS1R";
		command[195] = "LS2N";
		command[197] = "LS2F";
		command[199] = "LS2S";
		command[201] = "LS2R";
	}

	private static void ask(int i, String text) {
		command[i] = text;
		commandMode[i] = 0;
		readTime[i] = 1000;
	}
}
