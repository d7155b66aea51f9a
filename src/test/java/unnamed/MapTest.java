package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import package1.Phone;

public class MapTest {

	private static int caps(Buffs player) {
		int sum = 0;
		for (int i = 7; i < 14; i++) {
			sum += player.upgradeLevels[i];
		}
		return sum;
	}

	/** Job 7: the exit trigger moves to the next section, the last one clears the stage into the next. */
	@Test
	public void triggersMoveThroughSectionsAndClearTheStage() throws Exception {
		final Game game = Play.newGame();
		Play.freeze();
		game.player.setPosition(440, 260);
		Play.resume();
		Play.waitFor(32);
		Play.waitFor(8);
		assertEquals(1, game.sectionIndex);
		assertEquals(40, game.player.posX);
		assertEquals(2, Game.enemies.length);
		Play.freeze();
		int caps = caps(game.player);
		game.player.setPosition(440, 260);
		Play.resume();
		Play.waitFor(37);
		assertEquals(1, game.stageId);
		assertEquals(1, game.chapter);
		assertTrue(caps(game.player) > caps);
		assertNull(Game.images[90]);
		assertNotNull(Game.images[91]);
		Phone.press(Phone.FIRE);
		Play.waitFor(8);
	}

	/** Section images draw by layer and scroll with the camera; the triggers get their marks. */
	@Test
	public void sectionImagesScrollAndTriggersAreMarked() throws Exception {
		final Game game = Play.newGame();
		// /img/90/0.png lies at x 0 and /img/90/1.png at x 240, each one flat colour.
		assertEquals(0x46E632, Play.snapshot()[150 * 240 + 120]);
		Play.freeze();
		game.player.setPosition(400, 260);
		Play.resume();
		assertEquals(0x89A14F, Play.snapshot()[150 * 240 + 120]);
		Play.waitUntil("the trigger marks", new Phone.Condition() {
			public boolean holds() {
				return game.animations.size() == 1 && Game.level.effects[0] != null;
			}
		});
		assertEquals(440, Game.level.effects[0].posX);
		assertEquals(21, Game.level.effects[0].charId);
	}

	/** A type 3 trigger needs x exactly on the right bound and y within 35 of the trigger. */
	@Test
	public void triggerLinesNeedTheBoundExactly() throws Exception {
		Play.newGame();
		Play.freeze();
		Level level = Game.level;
		short[] out = new short[2];
		assertTrue(level.checkZone(440, 294, 30, 60, out, 3));
		assertEquals(1, out[0]);
		assertFalse(level.checkZone(439, 260, 30, 60, out, 3));
		assertFalse(level.checkZone(440, 295, 30, 60, out, 3));
		assertFalse(level.checkZone(440, 260, 30, 60, out, 2));
		Play.resume();
	}

	/** Collected pickups leave the queue one at a time, five polls apart; a section switch drops them. */
	@Test
	public void pickupQueuePacingAndSectionReset() throws Exception {
		Game game = Play.newGame();
		Play.freeze();
		Level level = Game.level;
		level.addProjectile(60, game.player.posX, game.player.posY, 7);
		level.addProjectile(60, game.player.posX, game.player.posY, 8);
		level.updateProjectiles(game.player.posX, game.player.posY);
		assertNull(level.projectiles[0]);
		assertEquals(7, level.pollPendingSpawn()[1]);
		for (int i = 0; i < 4; i++) {
			assertNull(level.pollPendingSpawn());
		}
		assertEquals(8, level.pollPendingSpawn()[1]);
		level.addProjectile(60, 0, 0, 9);
		level.addProjectile(60, game.player.posX, game.player.posY, 9);
		level.updateProjectiles(game.player.posX, game.player.posY);
		level.switchSection((short) 0);
		for (int i = 0; i < 6; i++) {
			assertNull(level.pollPendingSpawn());
		}
		assertNull(level.projectiles[0]);
		assertEquals(60, game.player.posX);
		Play.resume();
	}

	/** The slider holds 11 frames, then shrinks and asks for state 33; the other wipes speed up. */
	@Test
	public void wipeSizes() throws Exception {
		Phone.start();
		Play.freeze();
		Game.graphics = Image.createImage(240, 320).getGraphics();
		ScreenWipe wipe = new ScreenWipe();
		wipe.effect = 100;
		wipe.wipeWidth = 30;
		wipe.widthStep = 3;
		wipe.stripCount = 8;
		for (int i = 0; i < 11; i++) {
			wipe.paint();
		}
		assertEquals(30, wipe.wipeWidth);
		wipe.paint();
		assertEquals(27, wipe.wipeWidth);
		for (int i = 0; i < 9; i++) {
			wipe.paint();
		}
		assertEquals(0, wipe.wipeWidth);
		wipe.paint();
		assertEquals(-1, wipe.effect);
		assertEquals(33, Game.nextState);
		Game.nextState = 0;
		wipe.effect = 1;
		wipe.maxHeight = 12;
		wipe.heightStep = 1;
		int[] heights = { 1, 3, 6, 10, 15 };
		for (int i = 0; i < heights.length; i++) {
			wipe.paint();
			assertEquals(heights[i], wipe.wipeHeight);
		}
		wipe.paint();
		assertEquals(-1, wipe.effect);
		Play.resume();
	}
}
