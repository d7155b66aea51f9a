package unnamed;

import package1.Phone;

/**
 * Test helper: a fresh game from the first screen, and a way to hold the game loop still while a
 * test sets something up (state 32 waits for a wipe that is not running).
 */
final class Play {

	static Game newGame() throws Exception {
		Phone.start();
		final Game game = Phone.game();
		game.finishRound();
		Thread.sleep(100);
		Phone.press(Phone.FIRE);
		Phone.waitUntil("play", new Phone.Condition() {
			public boolean holds() {
				return Game.state == 8;
			}
		});
		return game;
	}

	static void freeze() throws InterruptedException {
		Game.state = 32;
		Thread.sleep(150);
	}

	static void resume() {
		Game.state = 8;
	}

	static void waitFor(final int state) throws Exception {
		Phone.waitUntil("state " + state, new Phone.Condition() {
			public boolean holds() {
				return Game.state == state;
			}
		});
	}
}
