package monitor1;

/**
 * Command tables of the UPS text protocol of the serial and USB UPS (after the public Megatec
 * protocol). A command goes out as command[i] + parameter + commandEnd. Indexes without a text
 * stay "".
 * <p>
 * Modular systems tell their protocol number on QPI, "(PInn" (6 modular UPS of up to 6 modules,
 * 8/17 up to 8 cabinets of 16 modules, 14/25 inverter systems of up to 24 modules); a plain UPS
 * does not answer it. QMDnnn asks module nnn (its UPS index on the port: the module number for
 * protocols 6, 14 and 25, cabinet*16 + module number for 8 and 17) and is answered
 * "(b7..b0 III III III FFF OOO FFF LLL AAA VVV WWW +DDD -DDD TTT" or "(NAK" where no module is:
 * b7..b0 the status bits of Q1, then whole numbers in the store's units: input volts R/S/T (0.1 V),
 * input frequency (0.1 Hz), output volts (0.1 V), output frequency (0.1 Hz), load (%), output
 * current (0.1 A), apparent power (VA), active power (W), DC bus +/- (0.1 V), temperature (0.1 C).
 * <p>
 * QPAR asks the settings that the P, EV, EF, FUNCD/FUNCE, EB, TD and BB commands change:
 * "(SSS GGG LLL HHH VH VL FH FL O R E C F BB DD T", whole numbers: bypass frequency low/high
 * (0.1 Hz), bypass volts low/high (V), ECO windows volts high/low and frequency high/low (%),
 * then 1/0 for auto bypass, auto restart, ECO, converter, bypass forbidden, then battery groups,
 * automatic battery test cycle (days) and 1/0 for the automatic battery test.
 */
public class UpsProt {
	/**
	 * This is the size of every table; the highest index used is 201, and the rest stay empty.
	 */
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
		// These are the defaults for every index: no text, no reply, 500 ms and a 64-byte buffer.
		// ask() turns an entry into an inquiry.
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
		ask(45, "QMD"); // + module number, 3 digits: one module of a modular system (above)
		// The module reply, with its fourteen fields, needs more than the 64-byte default.
		maxReplyLength[45] = 128;
		ask(46, "QPAR"); // settings (above)

		// commands without reply
		command[3] = "Q"; // beeper on/off
		command[6] = "P"; // P[Sdd.d][Gdd.d][Lddd][Hddd][E..][D..] bypass window, enable/disable letters
		// Indexes 6, 16 and 17 send the same text "P"; each keeps its own mode and timing.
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
		// Indexes 35 and 95 share "V" the same way.
		command[95] = "V";
		command[36] = "EB"; // battery groups, 2 digits
		command[41] = "EF"; // ECO frequency window "EFhhh lll" (%)
		command[43] = "EV"; // ECO voltage window "EVhhh lll" (%)
		command[103] = "CF50"; // rated frequency 50 Hz
		command[104] = "CF60"; // rated frequency 60 Hz
		// The trailing blank belongs to the command, so the hex follows a space: disabling ECO and
		// converter is bits 1 | 2 = 3, sent as "FUNCD 00000003\r".
		command[117] = "FUNCD "; // disable function bits (8 hex digits): 1 ECO, 2 converter, 0x200 bypass forbidden
		command[118] = "FUNCE "; // enable the same bits
		command[160] = "BZ"; // buzzer 1/0
		command[163] = "TD"; // automatic battery test cycle, days, 2 digits
		command[179] = "BB"; // automatic battery test 1/0
		// load segments (outlets) + 5 digit seconds: N on after, F off after, S shutdown delay, R startup delay
		command[187] = "LS1N";
		// The segment commands step by two; the indexes between them stay "".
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
		// Mode 0 means a reply is awaited, with the longer 1000 ms wait.
		commandMode[i] = 0;
		readTime[i] = 1000;
	}
}
