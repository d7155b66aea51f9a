package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import package1.Phone;

public class FightTest {

	/** Job 4: walk, a woken enemy hits back, the kill, and its drops flying in as exp and coins. */
	@Test
	public void fightAnEnemyToItsDrops() throws Exception {
		final Game game = Play.newGame();
		final Buffs enemy = Game.enemies[0];
		int x = game.player.posX;
		Phone.hold(Phone.RIGHT, 600);
		assertTrue(game.player.posX > x);
		Play.freeze();
		game.player.setPosition(200, 260);
		enemy.setPosition(300, 260);
		Play.resume();
		// Within 160 px the enemy wakes, comes and attacks; in stage 0 a hit takes exactly 1.
		Play.waitUntil("the enemy's hit", new Phone.Condition() {
			public boolean holds() {
				return game.player.hp < 100;
			}
		});
		assertEquals(99, game.player.hp);
		final int coins = Buffs.coins;
		for (int i = 0; i < 40 && enemy.hp > 0; i++) {
			Play.freeze();
			game.player.setPosition(enemy.posX - 40, enemy.posY);
			game.player.setDirection((byte) 1);
			Play.resume();
			Phone.press(Phone.FIRE);
		}
		assertTrue(enemy.hp <= 0);
		assertEquals(0, Game.currentHealth);
		assertEquals(50, Game.maxHealth);
		assertEquals(1, game.hud.killCount);
		assertEquals(coins + enemy.calcDamage(), Buffs.coins);
		// The exp pickups home in on the player.
		Play.waitUntil("exp", new Phone.Condition() {
			public boolean holds() {
				return game.player.exp > 0;
			}
		});
		Play.waitUntil("the body to go", new Phone.Condition() {
			public boolean holds() {
				return Game.enemies[0] == null;
			}
		});
	}

	/** Crits scale by the critical percentage; in stage 0 the player takes exactly 1 whatever the hit. */
	@Test
	public void damageScaling() throws Exception {
		Game game = Play.newGame();
		Play.freeze();
		Buffs enemy = Game.enemies[0];
		game.player.setSpeed(1);
		// A hit inside a sequence always counts as critical.
		game.player.actionId = 0;
		assertEquals(1, game.player.rollChance());
		enemy.takeDamage(0, 20, 3, 1, -1);
		assertEquals(50 - 24, enemy.hp);
		game.player.takeDamage(0, 20, 3, 1, -1);
		assertEquals(99, game.player.hp);
		game.stageId = 1;
		game.player.takeDamage(0, 20, 3, 1, -1);
		assertEquals(99 - 24, game.player.hp);
		game.player.invulnerable = true;
		game.player.takeDamage(0, 20, 3, 1, -1);
		assertEquals(99 - 24, game.player.hp);
		game.player.setSpeed(0);
		game.player.actionId = -1;
		game.stageId = 0;
		Play.resume();
	}

	/** An enemy enrages once, at the end of an idle animation with HP at half or less. */
	@Test
	public void enrageOnceAtHalfHp() throws Exception {
		Play.newGame();
		Play.freeze();
		Buffs enemy = Game.enemies[0];
		enemy.setAction((short) 0);
		enemy.hp = 26;
		for (int i = 0; i < 5; i++) {
			enemy.tick();
		}
		assertEquals(0, enemy.stateId);
		enemy.hp = 25;
		for (int i = 0; i < 5 && enemy.stateId != 31; i++) {
			enemy.tick();
		}
		assertEquals(31, enemy.stateId);
		assertEquals(1, enemy.enraged);
		enemy.setAction((short) 0);
		for (int i = 0; i < 5; i++) {
			enemy.tick();
		}
		assertEquals(0, enemy.stateId);
		Play.resume();
	}

	/** A state the unit has no animation for is entered on its own rank and shows animation 0. */
	@Test
	public void stateWithoutAnimation() throws Exception {
		Play.newGame();
		Play.freeze();
		Buffs enemy = Game.enemies[0];
		enemy.setAction((short) 0);
		enemy.setState((short) 48);
		assertEquals(48, enemy.stateId);
		assertEquals(0, enemy.animId);
		enemy.setAction((short) 0);
		Play.resume();
	}

	/** Exp past the need ranks up once with a full heal and stars; at rank 99 it stops at the need. */
	@Test
	public void expCarriesOverAndStopsAtRank99() throws Exception {
		Game game = Play.newGame();
		Play.freeze();
		Buffs player = game.player;
		player.hp = 10;
		assertFalse(player.addExp(50));
		assertTrue(player.addExp(20));
		assertEquals(2, player.rank);
		assertEquals(20, player.exp);
		assertEquals(player.maxHp, player.hp);
		int stars = 0;
		for (int i = 0; i < SpriteManager.sprites.length; i++) {
			if (SpriteManager.sprites[i] != null && (SpriteManager.sprites[i].kind == 64 || SpriteManager.sprites[i].kind == 65)) {
				stars++;
			}
		}
		assertEquals(2, stars);
		player.rank = 99;
		player.resetTurn();
		assertFalse(player.addExp(player.expNeeded + 5));
		assertEquals(99, player.rank);
		assertEquals(player.expNeeded, player.exp);
		Play.resume();
	}

	/** Job 9: poison drains HP/50 every 16 ticks, slow halves the walk. */
	@Test
	public void poisonDrainsInPulsesAndSlowHalvesTheWalk() throws Exception {
		Game game = Play.newGame();
		Play.freeze();
		Buffs player = game.player;
		Buffs.resetBuffTimers();
		player.setBuff(0);
		// 150 ticks: the first pulse at 144 left, the next at 128.
		for (int i = 0; i < 7; i++) {
			player.updateAi(player);
		}
		assertEquals(98, player.hp);
		for (int i = 0; i < 16; i++) {
			player.updateAi(player);
		}
		assertEquals(96, player.hp);
		Buffs.resetBuffTimers();
		player.setState((short) 1);
		player.setDirection((byte) 1);
		Game.walkTick = 0;
		int x = player.posX;
		player.updateAi(player);
		assertEquals(11, player.posX - x);
		player.setBuff(1);
		x = player.posX;
		player.updateAi(player);
		assertEquals(5, player.posX - x);
		Buffs.resetBuffTimers();
		Play.resume();
	}
}
