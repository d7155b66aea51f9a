package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import package1.Phone;

public class StartTest {

	/** Job 1: the MIDlet starts through the splash into the first screen, which offers every job. */
	@Test
	public void startsIntoTheFirstScreen() throws Exception {
		Phone.start();
		assertEquals(0, Game.state);
		assertTrue(Phone.canvas().running);
		Image screen = Image.createImage(240, 320);
		Game.graphics = screen.getGraphics();
		Phone.game().render();
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 44, 50, 1, 1);
		// The first entry's box (new game) is drawn in the cream colour.
		assertEquals(TextRenderer.colorCream, pixel[0] & 0xFFFFFF);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Play.waitFor(49);
		Phone.press(Phone.SOFT_RIGHT);
		Play.waitFor(0);
	}
}
