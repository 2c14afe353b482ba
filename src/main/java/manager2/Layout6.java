package manager2;

/**
 * Shared animation phase of the flow dashes in the MP views (LayoutMPSystem adds it to every dash
 * position, period 10). DemoSurface's timer steps it through 0..9.
 */
public class Layout6 {
	/**
	 * Static, so every MP view draws its dashes in the same phase.
	 */
	static int cclarrow2 = 0;
}
