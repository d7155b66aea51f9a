/*
 * Drives the first screen with UP then FIRE and expects the emulator log to show notifyDestroyed.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import package1.Phone;

public class ExitTest {

	/** Job 13: exit ends the MIDlet. */
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.press(Phone.UP);
		String log = Phone.pressLogged(Phone.FIRE);
		assertTrue(log, log.indexOf("notifyDestroyed") >= 0);
	}
}
