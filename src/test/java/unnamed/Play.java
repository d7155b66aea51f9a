package unnamed;

import javax.microedition.lcdui.Image;

import package1.GameCanvas;
import package1.Phone;

/**
 * Test helper: a fresh game from the first screen; the game loop held still while a test sets
 * something up or draws a frame itself.
 */
final class Play {

	static Game newGame() throws Exception {
		Phone.start();
		final Game game = Phone.game();
		game.finishRound();
		Thread.sleep(100);
		Phone.press(Phone.FIRE);
		waitFor(8);
		return game;
	}

	static void freeze() throws InterruptedException {
		Phone.canvas().running = false;
		Thread.sleep(250);
	}

	static void resume() {
		GameCanvas canvas = Phone.canvas();
		canvas.running = true;
		new Thread(canvas).start();
	}

	/** The current screen, drawn by Game.render into an image while the loop is still. */
	static int[] snapshot() throws Exception {
		freeze();
		Image screen = Image.createImage(240, 320);
		Game.graphics = screen.getGraphics();
		Phone.game().render();
		int[] pixels = new int[240 * 320];
		screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] &= 0xFFFFFF;
		}
		resume();
		return pixels;
	}

	static void waitFor(final int state) throws Exception {
		Phone.waitUntil("state " + state, new Phone.Condition() {
			public boolean holds() {
				return Game.state == state;
			}
		});
	}

	static void waitUntil(String what, Phone.Condition condition) throws Exception {
		Phone.waitUntil(what, condition);
	}
}
