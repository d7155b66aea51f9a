/*
 * Runs the game on a full-screen canvas that owns the single static Game and feeds it frames and
 * input. The constructor builds Game and then starts a thread whose run loop calls game.update,
 * repaint and serviceRepaints, then sleeps out the rest of frameInterval. paint hands its Graphics
 * to the static Game.graphics before render, so Game draws through that field. Key presses and
 * releases are passed to KeyState, which latches them for the game to read. restart replaces the
 * Game while keeping its sound setting and volume, and the URL methods hand a link to the
 * platform, then stop the loop and the MIDlet.
 */
package package1;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.InputListener;
import unnamed.KeyState;

public final class GameCanvas extends Canvas implements Runnable, InputListener
{
	/**
	 * Static, so restart and the loop thread share it and see each replacement; it is null between
	 * the drop and the rebuild inside restart.
	 */
	private static Game game;

	/**
	 * Controls the run loop; clearing it ends the thread after the current frame. The URL methods
	 * and GameMidlet.destroyApp clear it.
	 */
	public boolean running;

	private GameMidlet midlet;

	private Font font;

	private GameCanvas self;

	/**
	 * Holds Game.soundOn across restart, because restart forces soundOn to false while it
	 * rebuilds.
	 */
	private boolean savedRunning;

	/**
	 * Holds the old game's volume across restart, so it can be given back to the new Game.
	 */
	private int savedLevel;

	private int frameCount;

	private long frameStart;

	private long frameEnd;

	private long lastFrameStart;

	/**
	 * Milliseconds between the starts of the last two frames. The first frame measures from 0, so
	 * it holds the whole clock value.
	 */
	private long frameTime;

	/**
	 * Target length of one frame in milliseconds, not a rate; 700 gives at most about one and a
	 * half frames a second.
	 */
	private int frameInterval;

	static
	{
		game = null;
	}

	public GameCanvas(final MIDlet app)
	{
		this.running = true;
		this.midlet = null;
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.self = null;
		this.savedRunning = false;
		this.savedLevel = 0;
		this.frameCount = 0;
		this.frameStart = 0L;
		this.frameEnd = 0L;
		this.lastFrameStart = 0L;
		this.frameTime = 0L;
		this.frameInterval = 700;
		// self must be set before Game is built, since it is passed to Game as its second
		// argument.
		this.self = this;
		this.setFullScreenMode(true);
		this.midlet = (GameMidlet)app;
		GameCanvas.game = new Game(this, this.self, this.midlet);
		// The thread starts only after game is assigned, because run calls game.update without a
		// null check.
		new Thread(this).start();
	}

	/**
	 * Rebuilds Game from scratch but carries over soundOn and volume. The old stage is reset
	 * before its Game is dropped, and soundOn stays false until the new game has started.
	 */
	public final void restart()
	{
		try
		{
			this.savedRunning = Game.soundOn;
			this.savedLevel = GameCanvas.game.volume;
			GameCanvas.game.stage.reset();
			Game.soundOn = false;
			GameCanvas.game = null;
			(GameCanvas.game = new Game(this, this.self, this.midlet)).init();
			GameCanvas.game.scene.loadTexts();
			GameCanvas.game.start();
			Game.soundOn = this.savedRunning;
			GameCanvas.game.volume = this.savedLevel;
			// Only when sound was on is the current track reloaded and set to the saved volume.
			if (this.savedRunning)
			{
				GameCanvas.game.stage.loaded = true;
				GameCanvas.game.stage.load(GameCanvas.game.stage.currentTrack);
				GameCanvas.game.stage.setLevel(this.savedLevel);
			}
			GameCanvas.game.setMode(8);
			GameCanvas.game.stateFlag = 0;
			return;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void exit()
	{
		this.midlet.notifyDestroyed();
	}

	@Override
	protected final void keyPressed(final int keyCode)
	{
		// Before the first paint there is no graphics yet; the key must still reach KeyState.
		if (Game.graphics != null)
		{
			Game.graphics.setColor(0);
			// Draws the numeric key code in black at (30, 30), using the Graphics that the last
			// paint left behind.
			Game.graphics.drawString(new StringBuffer().append("").append(keyCode).toString(), 30, 30, 0);
		}
		KeyState.onKeyEvent(keyCode);
		// Latching at once makes the press visible to isPressed before the next update.
		KeyState.latchKeys();
	}

	@Override
	protected final void hideNotify()
	{
		// Reports the current exitCode, then sets it to 45. GameMidlet.pauseApp also calls this
		// method.
		Game.notifyState(Game.exitCode);
		Game.exitCode = 45;
		if (Game.soundOn)
		{
			// With sound on, the volume is kept in volumeBackup before the stage is reset.
			GameCanvas.game.volumeBackup = GameCanvas.game.volume;
			GameCanvas.game.stage.reset();
		}
	}

	@Override
	protected final void keyReleased(final int keyCode)
	{
		try
		{
			// The key is only queued here; its held bit stays set until KeyState.releaseAll drains
			// the queue.
			KeyState.queueKey(keyCode);
			KeyState.latchKeys();
			// game can be null while restart is building a new one.
			if (GameCanvas.game != null)
			{
				GameCanvas.game.updateInput();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected final void pointerPressed(final int x, final int y)
	{
	}

	@Override
	protected final void paint(final Graphics graphics)
	{
		if (GameCanvas.game != null)
		{
			graphics.setFont(this.font);
			// Stored in a static field so that Game and its helpers draw with this frame's
			// Graphics.
			Game.graphics = graphics;
			GameCanvas.game.render();
		}
	}

	@Override
	public final void run()
	{
		try
		{
			while (this.running)
			{
				// The inner try keeps the loop alive after a failed frame; the failure sets
				// exitCode 54 and lastError, and the next frame runs.
				try
				{
					this.frameStart = System.currentTimeMillis();
					this.frameTime = this.frameStart - this.lastFrameStart;
					this.lastFrameStart = this.frameStart;
					++this.frameCount;
					GameCanvas.game.update();
					this.repaint();
					// serviceRepaints blocks until paint finishes, so frameEnd includes the
					// drawing time.
					this.serviceRepaints();
					this.frameEnd = System.currentTimeMillis();
					// Sleeps only for what is left of the interval: with 700 and a frame that took
					// 120 ms, it sleeps 580; a frame longer than 700 gets no sleep.
					if (this.frameInterval + this.frameStart - this.frameEnd > 0L)
					{
						Thread.sleep(this.frameInterval + this.frameStart - this.frameEnd);
					}
				}
				catch (Exception ex)
				{
					Game.exitCode = 54;
					GameCanvas.game.lastError = ex.toString();
					ex.printStackTrace();
				}
			}
		}
		catch (Exception ex2)
		{
			Game.exitCode = 54;
			GameCanvas.game.lastError = ex2.toString();
			ex2.printStackTrace();
		}
	}

	public final long getFrameTime()
	{
		return this.frameTime;
	}

	/**
	 * Sets milliseconds per frame: 50 allows at most 20 frames a second.
	 */
	public final void limitFrameRate(final int frameInterval)
	{
		this.frameInterval = frameInterval;
	}

	public final void openGameUrl(final int index)
	{
		try
		{
			// index selects one of the three Tj URLs; an index outside 0 to 2 throws, and the
			// exception is caught and printed.
			this.midlet.platformRequest(this.midlet.gameurl[index]);
			this.running = false;
			this.midlet.notifyDestroyed();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Runs even when the request failed; an exitCode of -1 still stops the loop.
		if (Game.exitCode == -1)
		{
			this.running = false;
		}
	}

	public final void openQqUrl()
	{
		try
		{
			this.midlet.platformRequest(this.midlet.qqurl);
			this.running = false;
			this.midlet.notifyDestroyed();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
