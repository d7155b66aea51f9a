package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import package1.Phone;

public class ItemsTest {

	private static void give(int kind, int count) {
		for (int i = 0; i < count; i++) {
			Game.inventory.addItem(Game.level.createSprite(kind, 0, 0));
		}
	}

	private static void clear() {
		for (int i = 0; i < 15; i++) {
			Game.inventory.items[i] = null;
		}
	}

	/** Job 5: the items screen, a potion, and the attack and guard items used with keys 7 and 9. */
	@Test
	public void itemsScreenPotionAndItemKeys() throws Exception {
		final Game game = Play.newGame();
		Play.freeze();
		clear();
		give(37, 2);
		give(51, 1);
		give(54, 1);
		game.player.hp = 10;
		Play.resume();
		Phone.press(Phone.SOFT_RIGHT);
		Play.waitFor(2);
		Phone.press(Phone.FIRE);
		assertEquals(40, game.player.hp);
		assertEquals(1, Game.inventory.items[0].count);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(1, game.player.attackSlot);
		assertEquals(2, game.player.guardSlot);
		Play.snapshot();
		Phone.press(Phone.SOFT_RIGHT);
		Play.waitFor(8);
		Play.snapshot();
		Phone.press(55);
		// The last attack item is used up: its slot empties and the guard item moves down.
		assertTrue(game.player.attackState != -1);
		assertEquals(-1, game.player.attackSlot);
		assertEquals(1, game.player.guardSlot);
		assertEquals(54, Game.inventory.items[1].kind);
		Play.waitUntil("the attack sequence to end", new Phone.Condition() {
			public boolean holds() {
				return game.player.attackState == -1;
			}
		});
		Phone.press(57);
		assertEquals(1, game.player.attackSide);
		assertEquals(-1, game.player.guardSlot);
		assertNull(Game.inventory.items[1]);
	}

	/** A stack holds 99; the next one opens a new slot. */
	@Test
	public void stacksStopAtNinetyNine() throws Exception {
		Play.newGame();
		Play.freeze();
		clear();
		give(36, 100);
		assertEquals(99, Game.inventory.items[0].count);
		assertEquals(1, Game.inventory.items[1].count);
		Play.resume();
	}

	/** A used-up potion compacts the slots, and the chosen items' slots follow. */
	@Test
	public void usingUpAPotionKeepsTheChosenItems() throws Exception {
		Game game = Play.newGame();
		Play.freeze();
		clear();
		give(36, 1);
		give(51, 1);
		give(54, 1);
		game.player.attackSlot = 1;
		game.player.guardSlot = 2;
		assertTrue(Game.inventory.consumeType(36));
		assertEquals(51, Game.inventory.items[0].kind);
		assertEquals(0, game.player.attackSlot);
		assertEquals(1, game.player.guardSlot);
		assertFalse(Game.inventory.consumeType(38));
		Play.resume();
	}

	/** Job 6: the upgrade shop buys and refunds ranks with coins, shows notices 40 and 58, and confirms. */
	@Test
	public void upgradeShopBuysRefundsAndConfirms() throws Exception {
		Game game = Play.newGame();
		Buffs.coins = 120;
		Phone.press(Phone.SOFT_LEFT);
		Play.waitFor(4);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Play.waitFor(3);
		Phone.press(Phone.FIRE);
		assertEquals(1, Buffs.purchased[0]);
		assertEquals(70, Buffs.coins);
		Phone.press(Phone.LEFT);
		assertEquals(0, Buffs.purchased[0]);
		assertEquals(120, Buffs.coins);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Play.waitFor(40);
		Phone.press(Phone.FIRE);
		Play.waitFor(3);
		Buffs.coins = 1000;
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Play.waitFor(58);
		Phone.press(Phone.FIRE);
		Play.waitFor(3);
		int attack = game.player.attackPower;
		Phone.press(Phone.SOFT_LEFT);
		Play.waitFor(4);
		assertEquals(2, game.player.upgradeLevels[0]);
		assertEquals(0, Buffs.purchased[0]);
		assertEquals(attack + 10, game.player.attackPower);
	}

	/** Bonuses and costs come from the unit table by weapon tier and rank; caps bound what can be bought. */
	@Test
	public void costsAndCaps() throws Exception {
		Game game = Play.newGame();
		Play.freeze();
		Buffs player = game.player;
		assertEquals(100, player.upgradeValue(1, 0, 3));
		assertEquals(80, player.upgradeCost(3, 1, 2));
		assertEquals(0, player.upgradeCost(3, 1, 3));
		assertTrue(player.canUpgrade());
		for (int i = 0; i < 7; i++) {
			player.upgradeLevels[i + 7] = 3;
		}
		assertFalse(player.canUpgrade());
		assertFalse(player.isMaxed());
		for (int i = 0; i < 7; i++) {
			player.upgradeLevels[i] = 3;
		}
		assertTrue(player.isMaxed());
		Play.resume();
	}
}
