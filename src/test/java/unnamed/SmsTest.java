package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import package1.Phone;

public class SmsTest {

	/** Job 10: the SMS shop wants the unlock first; its send fails on MicroEmulator and grants nothing. */
	@Test
	public void shopNeedsTheUnlockAndASendAnswersUnpaid() throws Exception {
		Phone.start();
		final Game game = Phone.game();
		int coins = Buffs.coins;
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Play.waitFor(49);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals(56, Game.nextScene);
		Phone.press(Phone.SOFT_LEFT);
		Play.waitFor(50);
		// The offer's text, then the send.
		Phone.press(Phone.SOFT_LEFT);
		Thread.sleep(500);
		Phone.press(Phone.SOFT_LEFT);
		Play.waitFor(49);
		assertEquals(0, Game.flagTable[0]);
		assertEquals(coins, Buffs.coins);
		Phone.press(Phone.SOFT_RIGHT);
		Play.waitFor(0);
	}

	private static void die(int unlocked) throws Exception {
		Game game = Play.newGame();
		Play.freeze();
		Game.flagTable[0] = (byte) unlocked;
		game.player.hp = 0;
		game.player.setAction((short) 2);
		Play.resume();
	}

	/** The revive offer is made on death only after the unlock; refused, or without it, the round ends. */
	@Test
	public void deathOffersReviveOnlyAfterTheUnlock() throws Exception {
		die(0);
		Play.waitFor(0);
		die(1);
		Play.waitFor(50);
		Phone.press(Phone.SOFT_RIGHT);
		Play.waitFor(0);
		Game.flagTable[0] = 0;
	}

	/** What each entry grants once the answer is paid (set by this test, not by any send). */
	@Test
	public void paidAnswersGrantEachEntry() throws Exception {
		Game game = Play.newGame();
		Play.freeze();
		SmsScene scene = game.scene;
		Game.flagTable[0] = 0;
		scene.startAction(0);
		scene.onResult(true);
		assertEquals(1, Game.flagTable[0]);
		int coins = Buffs.coins;
		scene.startAction(2);
		scene.onResult(true);
		assertEquals(coins + 5000, Buffs.coins);
		scene.startAction(3);
		scene.onResult(true);
		for (int i = 0; i < 7; i++) {
			assertEquals(game.player.upgradeLevels[i + 14], game.player.upgradeLevels[i]);
			assertEquals(game.player.upgradeLevels[i + 14], game.player.upgradeLevels[i + 7]);
		}
		game.player.rank = 97;
		scene.startAction(4);
		scene.onResult(true);
		assertEquals(99, game.player.rank);
		game.player.hp = 0;
		scene.startAction(1);
		scene.onResult(true);
		assertEquals(game.player.maxHp, game.player.hp);
		Game.flagTable[0] = 0;
		game.finishRound();
		Play.resume();
	}
}
