/*
 * Checks saving and loading through the menus. Continue with no save must give a fresh player,
 * while a game saved from the pause menu and then continued must bring back rank, experience,
 * coins, upgrades, chapter, stage, inventory and flags. The second test sets values while the loop
 * is frozen, saves, overwrites them, then continues and compares. Both tests drive the game by key
 * presses and waits on Game.state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import package1.Phone;

/**
 * Name order runs the no-save test before the test that writes a save, since the first one expects
 * no saved game yet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {

	/** Continue with no saved game (no store) starts a fresh one; the shop store is made on first load. */
	@Test
	public void continueWithoutASaveStartsFresh() throws Exception {
		Phone.start();
		Game game = Phone.game();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Play.waitFor(8);
		assertEquals(1, game.player.rank);
		assertEquals(0, game.player.exp);
		assertEquals(2, game.player.upgradeLevels[7]);
		assertEquals(0, game.stageId);
		assertEquals(5, RecordStore.openRecordStore("styxz2", false).getNumRecords());
		assertEquals(28, RecordStore.openRecordStore("styxz2shop", false).getRecord(1).length);
	}

	/** Job 3: saved from the game (state 30), then continued from the first screen, it all comes back. */
	@Test
	public void saveThenContinueBringsTheGameBack() throws Exception {
		Game game = Play.newGame();
		// Set up behind the pause menu, which does not draw the stage.
		Phone.press(Phone.SOFT_LEFT);
		Play.waitFor(4);
		Play.freeze();
		game.player.rank = 5;
		game.player.exp = 30;
		Buffs.coins = 777;
		game.player.level = 1;
		game.player.upgradeLevels[0] = 2;
		game.player.upgradeLevels[7] = 3;
		game.chapter = 2;
		game.stageId = 1;
		for (int i = 0; i < 15; i++) {
			Game.inventory.items[i] = null;
		}
		for (int i = 0; i < 3; i++) {
			// The three kind-36 sprites share one slot, so slot 0 later reads count 3 and kind 51
			// lands in slot 1.
			Game.inventory.addItem(Game.level.createSprite(36, 0, 0));
		}
		Game.inventory.addItem(Game.level.createSprite(51, 0, 0));
		Game.flagTable[3] = 1;
		Buffs.purchased[2] = 1;
		Play.resume();
		// Three DOWN presses from the pause menu reach the save entry; FIRE opens state 30, and
		// FIRE there returns to state 4.
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Play.waitFor(30);
		Phone.press(Phone.FIRE);
		Play.waitFor(4);
		Play.freeze();
		// Ending the round and wiping each saved value means the asserts below pass only if
		// continue reloads them from the store.
		game.finishRound();
		Buffs.coins = 0;
		Game.inventory.items[0] = null;
		Game.flagTable[3] = 0;
		Buffs.purchased[2] = 0;
		game.chapter = 0;
		game.stageId = 0;
		Play.resume();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Play.waitFor(8);
		assertEquals(5, game.player.rank);
		assertEquals(30, game.player.exp);
		assertEquals(777, Buffs.coins);
		assertEquals(1, game.player.level);
		assertEquals(2, game.player.upgradeLevels[0]);
		assertEquals(3, game.player.upgradeLevels[7]);
		assertEquals(2, game.chapter);
		assertEquals(1, game.stageId);
		assertEquals(36, Game.inventory.items[0].kind);
		assertEquals(3, Game.inventory.items[0].count);
		assertEquals(51, Game.inventory.items[1].kind);
		assertNull(Game.inventory.items[2]);
		assertEquals(1, Game.flagTable[3]);
		assertEquals(1, Buffs.purchased[2]);
	}
}
