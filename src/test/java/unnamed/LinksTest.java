package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import package1.Phone;

public class LinksTest {

	/** Job 13: a more-games entry asks the phone for its .jad URL, then the MIDlet ends. */
	@Test
	public void moreGamesOpensItsUrlAndEnds() throws Exception {
		Phone.start();
		assertEquals("http://localhost/gamecenter", Phone.midlet().qqurl);
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.DOWN);
		}
		String log = Phone.pressLogged(Phone.FIRE);
		assertTrue(log, log.indexOf("http://localhost/games/2") >= 0);
		assertTrue(log, log.indexOf("notifyDestroyed") >= 0);
		assertFalse(Phone.canvas().running);
	}
}
