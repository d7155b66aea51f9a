package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class KeyStateTest {

	@Before
	public void clear() {
		KeyState.releaseAll();
		KeyState.clearKeys();
	}

	/** Job 14: a press shows for one latch, a hold lasts until its queued release is applied. */
	@Test
	public void pressIsOneShotAndHoldLastsUntilRelease() {
		KeyState.onKeyEvent(-5);
		KeyState.latchKeys();
		assertTrue(KeyState.isPressed(32));
		assertTrue(KeyState.isHeld(32));
		KeyState.queueKey(-5);
		KeyState.latchKeys();
		assertFalse(KeyState.isPressed(32));
		assertTrue(KeyState.isHeld(32));
		KeyState.releaseAll();
		assertFalse(KeyState.isHeld(32));
	}

	/** Only the latest key is tapped; any release opens isHeld to every held key again. */
	@Test
	public void tappedIsTheLatestKey() {
		KeyState.onKeyEvent(-3);
		KeyState.onKeyEvent(-4);
		KeyState.latchKeys();
		assertTrue(KeyState.isTapped(64));
		assertFalse(KeyState.isTapped(16));
		assertFalse(KeyState.isHeld(16));
		KeyState.releaseKey(-4);
		assertTrue(KeyState.isHeld(16));
		assertFalse(KeyState.isHeld(64));
	}

	/** The release queue holds nine codes; releaseAll empties it in order. */
	@Test
	public void queueHoldsNineCodes() {
		for (int i = 0; i < 10; i++) {
			KeyState.queueKey(48 + i);
		}
		assertEquals(56, KeyState.keyQueue[8]);
		KeyState.releaseAll();
		for (int i = 0; i < 9; i++) {
			assertEquals(-50, KeyState.keyQueue[i]);
		}
	}
}
