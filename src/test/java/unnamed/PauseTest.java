/*
 * Runs stage 0 in the headless emulator. One test checks that pausing and resuming the MIDlet
 * keeps the player's place and the sound settings. The other checks that restarting from the
 * in-game menu builds a new Game with the same sound flag and volume. Both tests open the menu
 * with SOFT_LEFT and pick rows by counting DOWN presses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import package1.GameMidlet;
import package1.Phone;

public class PauseTest {

	/** Job 11: paused by the emulator the game stops with the sound, the volume kept; resumed it goes on. */
	@Test
	public void pauseKeepsTheVolumeAndResumeGoesOn() throws Exception {
		final Game game = Play.newGame();
		Phone.press(Phone.SOFT_LEFT);
		Play.waitFor(4);
		// Four rows down, RIGHT then FIRE leave sound on at volume 70, as the asserts below
		// expect.
		for (int i = 0; i < 4; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertTrue(Game.soundOn);
		assertEquals(70, game.volume);
		assertEquals(0, game.stage.currentTrack);
		Phone.press(Phone.SOFT_RIGHT);
		Play.waitFor(8);
		int x = game.player.posX;
		final GameMidlet midlet = Phone.midlet();
		// Calling pauseApp directly keeps state 4, copies the volume into volumeBackup and stops
		// the music.
		midlet.pauseApp();
		assertEquals(4, Game.state);
		assertEquals(70, game.volumeBackup);
		assertFalse(game.stage.loaded);
		midlet.startApp();
		// Resuming hides the canvas first and then shows it again.
		Play.waitUntil("the splash", new Phone.Condition() {
			public boolean holds() {
				return !Phone.canvas().isShown();
			}
		});
		Play.waitUntil("the game again", new Phone.Condition() {
			public boolean holds() {
				return Phone.canvas().isShown();
			}
		});
		assertEquals(4, Game.state);
		assertEquals(x, game.player.posX);
		Phone.press(Phone.SOFT_RIGHT);
		Play.waitFor(8);
		assertEquals(0, Game.exitCode);
		assertEquals(70, game.volume);
		assertTrue(Game.soundOn);
	}

	/** Job 12: restart from the game builds a new Game and keeps sound on/off and the volume. */
	@Test
	public void restartKeepsSoundAndVolume() throws Exception {
		final Game old = Play.newGame();
		Play.freeze();
		Game.soundOn = true;
		old.volume = 30;
		Play.resume();
		Phone.press(Phone.SOFT_LEFT);
		Play.waitFor(4);
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.DOWN);
		}
		// The fifth row down restarts; the new Game is told apart by identity and by state 8.
		Phone.press(Phone.FIRE);
		Play.waitUntil("a new game", new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.game() != old && Game.state == 8;
			}
		});
		Game game = Phone.game();
		assertTrue(Game.soundOn);
		assertEquals(30, game.volume);
		assertNotNull(game.player);
		assertEquals(0, game.stage.currentTrack);
	}
}
