package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import package1.Phone;

public class ExitTest {

	/** Job 13: exit ends the MIDlet. */
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.press(Phone.UP);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			Phone.press(Phone.FIRE);
			Thread.sleep(500);
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString(), log.toString().indexOf("notifyDestroyed") >= 0);
	}
}
