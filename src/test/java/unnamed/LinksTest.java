package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			Phone.press(Phone.FIRE);
			Thread.sleep(500);
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString(), log.toString().indexOf("http://localhost/games/2") >= 0);
		assertTrue(log.toString().indexOf("notifyDestroyed") >= 0);
		assertFalse(Phone.canvas().running);
	}
}
