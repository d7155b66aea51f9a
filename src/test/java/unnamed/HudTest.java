/*
 * Checks the task rows of a new stage 0. Setting killCount to 2 finishes a kill task, which
 * rewards two kind 36 props into slot 0 and sets its flag to 1. With timeMs set to 60000, a task
 * fails with flag -1. Events 24 and 3 each count once, and 99 not at all.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import package1.Phone;

public class HudTest {

	/** Job 8: a finished task rewards its props into the items; one past its time limit fails with its mark. */
	@Test
	public void killTaskRewardsAndTimedTaskFails() throws Exception {
		final Game game = Play.newGame();
		Play.freeze();
		// All 15 slots are emptied so the reward has to land in slot 0.
		for (int i = 0; i < 15; i++) {
			Game.inventory.items[i] = null;
		}
		assertEquals(3, game.hud.entries.size());
		game.hud.killCount = 2;
		Play.resume();
		Play.waitUntil("the reward", new Phone.Condition() {
			public boolean holds() {
				return game.hud.entries.size() == 2;
			}
		});
		assertEquals(1, game.hud.flags[0]);
		assertEquals(36, Game.inventory.items[0].kind);
		assertEquals(2, Game.inventory.items[0].count);
		Play.snapshot();
		Play.freeze();
		game.hud.reset();
		game.hud.open();
		game.hud.timeMs = 60000L;
		Play.resume();
		Play.waitUntil("the failed task", new Phone.Condition() {
			public boolean holds() {
				return game.hud.entries.size() == 2;
			}
		});
		assertEquals(-1, game.hud.flags[0]);
		Play.snapshot();
	}

	/** Each kind of event counts once. */
	@Test
	public void eventsCountOncePerKind() throws Exception {
		Game game = Play.newGame();
		Play.freeze();
		game.hud.reset();
		game.hud.onEvent(24);
		game.hud.onEvent(24);
		game.hud.onEvent(3);
		game.hud.onEvent(99);
		assertEquals(2, game.hud.hitCount);
		Play.resume();
	}
}
