/*
 * Shows a black full-screen canvas with one white line of text centred on it. The constructor
 * makes this canvas current, then starts a thread that sleeps 1.5 seconds and switches the display
 * to GameMidlet.canvas.
 */
package package1;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * A short splash, then the game canvas.
 */
public final class Splash extends Canvas implements Runnable
{
	private final GameMidlet midlet;

	public Splash(final GameMidlet midlet)
	{
		this.midlet = midlet;
		this.setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
		new Thread(this).start();
	}

	protected final void paint(final Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
		graphics.setColor(0xFFFFFF);
		// Halving with >> 1 puts the baseline at the screen's centre, e.g. x 120 on a 240-wide
		// screen.
		graphics.drawString("Đang tải...", this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER | Graphics.BASELINE);
	}

	public final void run()
	{
		try
		{
			Thread.sleep(1500L);
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}
		// This also runs after an interrupted sleep, so the switch still happens, only sooner.
		Display.getDisplay(this.midlet).setCurrent(GameMidlet.canvas);
	}
}
