package sclass;

/** Event levels by event id. */
public class SortEpID {

	/**
	 * 1 for warning events (battery low, UPS fail, overload, comm lost, on bypass, AC fail,
	 * battery test failed, system or remote shutdown started), 0 for the others (restores,
	 * start/stop, test started, UPS shutdown sent).
	 */
	public static int getLastEventLevelFromID(int id) {
		// Any id not listed, including unknown ones, counts as level 0.
		switch (id) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
		case 16:
		case 23:
		case 25:
		case 45:
			return 1;
		default:
			return 0;
		}
	}
}
