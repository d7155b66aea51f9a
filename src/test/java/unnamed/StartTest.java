package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import package1.Phone;

public class StartTest {

	/** Job 1: the MIDlet starts through the splash into the first screen, which opens the jobs. */
	@Test
	public void startsIntoTheFirstScreen() throws Exception {
		Phone.start();
		assertEquals(0, Game.state);
		assertTrue(Phone.canvas().running);
		// The first entry's box (new game) is drawn in the cream colour.
		assertEquals(TextRenderer.colorCream, Play.snapshot()[50 * 240 + 44]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Play.waitFor(49);
		Phone.press(Phone.SOFT_RIGHT);
		Play.waitFor(0);
	}
}
