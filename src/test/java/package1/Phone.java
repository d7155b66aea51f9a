package package1;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.microemu.app.Headless;

import unnamed.Game;

/**
 * Test helper: starts GameMidlet in headless MicroEmulator once per test JVM and presses keys on
 * its canvas as a player does.
 */
public final class Phone {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private static boolean started = false;

	public static synchronized void start() throws Exception {
		if (!started) {
			started = true;
			Headless.main(new String[] { "--rms", "memory", "--device", "org/microemu/device/resizable/device.xml",
					"--resizableDevice", "240", "320", "--appclassloader", "system", "--propertiesjad", "game.jad",
					"package1.GameMidlet" });
		}
		waitUntil("the first screen", new Condition() {
			public boolean holds() {
				return Game.state != -1 && GameMidlet.canvas.isShown();
			}
		});
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitUntil(String what, Condition condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.holds()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Waits until the loop has begun a frame, and a little more: a key latched while a frame runs
	 * can be cleared by that frame's release before the next one reads it.
	 */
	private static void betweenFrames() throws Exception {
		Field field = Game.class.getDeclaredField("blinkCounter");
		field.setAccessible(true);
		int frame = field.getInt(null);
		for (int i = 0; i < 40 && field.getInt(null) == frame; i++) {
			Thread.sleep(5);
		}
		Thread.sleep(20);
	}

	/** A key held long enough for a frame to see it, then released. */
	public static void press(int keyCode) throws Exception {
		betweenFrames();
		GameMidlet.canvas.keyPressed(keyCode);
		Thread.sleep(150);
		GameMidlet.canvas.keyReleased(keyCode);
		Thread.sleep(100);
	}

	/** A press, with what the emulator logged meanwhile. */
	public static String pressLogged(int keyCode) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			press(keyCode);
			Thread.sleep(500);
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}

	public static void hold(int keyCode, long millis) throws Exception {
		betweenFrames();
		GameMidlet.canvas.keyPressed(keyCode);
		Thread.sleep(millis);
		GameMidlet.canvas.keyReleased(keyCode);
		Thread.sleep(100);
	}

	public static Game game() throws Exception {
		Field field = GameCanvas.class.getDeclaredField("game");
		field.setAccessible(true);
		return (Game) field.get(null);
	}

	public static GameCanvas canvas() {
		return GameMidlet.canvas;
	}

	public static GameMidlet midlet() throws Exception {
		Field field = GameCanvas.class.getDeclaredField("midlet");
		field.setAccessible(true);
		return (GameMidlet) field.get(GameMidlet.canvas);
	}
}
