/*
 * Drives DemoSurface's press and release handlers straight with coordinates, so no screen is
 * needed, and checks that the MP Next/Previous button flips LayoutMPSystem.Layout_Page_Index
 * between 0 and 1 and swaps the view between mpSystem and mpModule. The button rectangle and page
 * index are static, so each test resets them before building a fresh surface.
 */
package manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The MP Next/Previous button through DemoSurface's mouse handling (no screen needed). */
public class DemoSurfaceTest {
	DemoSurface ds;

	@Before
	public void button() {
		LayoutMPSystem.nextButtonx = 590;
		LayoutMPSystem.nextButtony = 10;
		LayoutMPSystem.nextButtonWidth = 100;
		LayoutMPSystem.nextButtonHeight = 20;
		LayoutMPSystem.Layout_Page_Index = 0;
		LayoutMPSystem.button_page_press = 0;
		ds = new DemoSurface();
		ds.setView(ds.getMPSystem());
	}

	@After
	public void stop() {
		// The surface's timer keeps running on its own, so it is stopped after every test.
		ds.timer.stop();
	}

	void click(int pressX, int pressY, int releaseX, int releaseY) {
		ds.pressAt(pressX, pressY);
		ds.releaseAt(releaseX, releaseY);
	}

	@Test
	public void clickOnButtonTogglesPage() {
		DemoSurface.Layout_Low = 0;
		// Press and release both lie inside the rectangle set up above (x 590 to 690, y 10 to 30),
		// so this counts as a click.
		click(600, 20, 600, 20);
		assertEquals(1, LayoutMPSystem.Layout_Page_Index);
		assertSame(ds.mpModule, ds.view);
		assertEquals(1, DemoSurface.Layout_Low);

		click(600, 20, 600, 20);
		assertEquals(0, LayoutMPSystem.Layout_Page_Index);
		assertSame(ds.mpSystem, ds.view);
	}

	@Test
	public void releaseWithoutPressOnButtonKeepsPage() {
		click(600, 20, 600, 20);
		ds.releaseAt(600, 20);
		assertEquals(1, LayoutMPSystem.Layout_Page_Index);

		// A press far outside the button and a release on it is no click, so the page stays at 1.
		click(10, 300, 600, 20);
		assertEquals(1, LayoutMPSystem.Layout_Page_Index);
		assertSame(ds.mpModule, ds.view);
	}
}
