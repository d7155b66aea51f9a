package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hud
{
	Game game;

	Vector entries;

	/**
	 * Two slots, picked by HudItem.slot: 1 after activation, -1 after deactivation. Type 13 shows
	 * its label only when slot 0 is -1.
	 */
	byte[] flags;

	/**
	 * Number of distinct flag bits set so far, shown by type 8.
	 */
	int hitCount;

	int healthPercent;

	int killCount;

	/**
	 * Elapsed time, shown in seconds by types 3 and 11 and as a bar by type 10.
	 */
	long timeMs;

	long timeLeftMs;

	long cooldownMs;

	/**
	 * Bits already counted by setFlag; reset clears them.
	 */
	private int flagBits;

	int progress;

	private Prop currentTask;

	private int taskType;

	private int taskCount;

	public Hud(final Game game)
	{
		this.game = null;
		this.entries = null;
		this.flags = new byte[2];
		this.hitCount = 0;
		this.healthPercent = 0;
		this.killCount = 0;
		this.timeMs = 0L;
		this.timeLeftMs = 0L;
		this.cooldownMs = 0L;
		this.flagBits = 0;
		this.progress = 0;
		this.currentTask = null;
		this.taskType = 0;
		this.taskCount = 0;
		this.game = game;
		this.entries = new Vector();
	}

	/** Clears the tasks and their counters. */
	final void reset()
	{
		this.entries.removeAllElements();
		this.flags[0] = 0;
		this.flags[1] = 0;
		this.hitCount = 0;
		this.killCount = 0;
		this.flagBits = 0;
		this.timeMs = 0L;
	}

	/** Shows the task rows of the current level. */
	final void open()
	{
		final short[] rows = Game.gameData.hudTable;
		// Assumes the table length is a multiple of 6. For example, a row starting at i=6 with
		// rows[6] equal to levelIndex copies values 6 to 11.
		for (int i = 0; i < rows.length; i += 6)
		{
			if (rows[i] == this.game.levelIndex)
			{
				final short[] values = new short[6];
				System.arraycopy(rows, i, values, 0, 6);
				this.entries.addElement(new HudItem(values));
			}
		}
	}

	/** Coins and rank are drawn from the player each frame, so nothing is kept to refresh. */
	final void refresh()
	{
	}

	/** After a purchase the game is saved, as the success screen says. */
	final void layout()
	{
		// Game.state is restored after saveAll, so saving does not leave the game in another
		// state.
		final int state = Game.state;
		this.game.saveStore.saveAll();
		Game.state = state;
	}

	final void drawEntries()
	{
		// Types 16, 12 and 13 draw without moving y, so the next line can overlap them.
		int y = 40;
		for (int i = 0; i < this.entries.size(); ++i)
		{
			final HudItem hudItem = (HudItem)this.entries.elementAt(i);
			Game.graphics.setColor(TextRenderer.colorRed);
			switch (hudItem.values[1])
			{
			case 5:
			{
				// Integer percent: 45 of 60 gives 75. maxHealth must be nonzero.
				this.healthPercent = Game.currentHealth * 100 / Game.maxHealth;
				TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[0], 160, y, 0);
				Game.drawNumber(this.healthPercent, 196, y + 3);
				// Digits take 9 px each, so 75 puts the sprite at 196 + 18 = 214.
				Game.drawSprite(26, 58, 196 + GameUtils.digitCount(this.healthPercent) * 9, y + 1, 0, 0);
				y += 20;
				break;
			}
			case 2:
			{
				this.healthPercent = Game.currentHealth * 100 / Game.maxHealth;
				TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[0], 140, y, 0);
				// Label glyphs take 12 px each; the number starts right after the label.
				Game.drawNumber(this.healthPercent, 140 + Game.labelGlyphs[0].length * 12, y + 3);
				Game.drawSprite(26, 58, 140 + Game.labelGlyphs[0].length * 12 + GameUtils.digitCount(this.healthPercent) * 9, y + 1, 0, 0);
				y += 20;
				break;
			}
			case 6:
			{
				TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[3], 140, y + 3, 0);
				Game.drawNumber(this.killCount, 140 + Game.labelGlyphs[3].length * 12, y + 5);
				y += 20;
				break;
			}
			case 8:
			{
				TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[4], 140, y, 0);
				Game.drawNumber(this.hitCount, 140 + Game.labelGlyphs[4].length * 12, y + 2);
				y += 20;
				break;
			}
			case 16:
			{
				Game.graphics.drawString("\u5e2e\u52a9\u4e2b\u9b1f\u627e\u5230\u624b\u956f", 90, y, 0);
				break;
			}
			case 12:
			{
				TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[9], 15, y + 10 + 15, 0);
				break;
			}
			case 14:
			{
				// The number starts 5 px further left for each digit, so it ends near x=140 before
				// the label.
				Game.drawNumber((int)this.cooldownMs / 1000, 140 - GameUtils.digitCount((int)this.cooldownMs / 1000) * 5, y + 2);
				TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[6], 140, y, 0);
				y += 20;
				break;
			}
			case 11:
			{
				TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[2], 120, y, 0);
				Game.drawNumber((int)this.timeMs / 1000, 120 + Game.labelGlyphs[2].length * 12, y);
				y += 20;
				break;
			}
			case 3:
			{
				TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[1], 140, y, 0);
				Game.drawNumber((int)this.timeMs / 1000, 140 + Game.labelGlyphs[1].length * 12, y + 3);
				y += 20;
				break;
			}
			case 4:
			{
				// On level 9 the whole line moves 50 px left, with the number at x=70.
				if (this.game.levelIndex == 9)
				{
					final int digits = Game.drawNumber((int)this.timeLeftMs / 1000, 70, y + 3);
					TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[2], 120 + digits * 10 - 50, y, 0);
					// The label string is centred on y+6 by subtracting half the font height.
					TextRenderer.drawAlignedString(Game.gameData.labelStrings[hudItem.values[4]], 120 + digits * 10 + Game.labelGlyphs[2].length * 12 - 40, y + 6 - (Game.graphics.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT, TextRenderer.colorYellow);
				}
				else
				{
					final int digits2 = Game.drawNumber((int)this.timeLeftMs / 1000, 120, y + 3);
					TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[2], 120 + digits2 * 10, y, 0);
					TextRenderer.drawAlignedString(Game.gameData.labelStrings[hudItem.values[4]], 120 + digits2 * 10 + Game.labelGlyphs[2].length * 12, y + 6 - (Game.graphics.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT, TextRenderer.colorYellow);
				}
				y += 20;
				break;
			}
			case 10:
			{
				TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[5], 120, y, 0);
				Game.graphics.setColor(16711680);
				// The bar shrinks from 50 px to 0 over 240000 ms. At 120000 ms, 50*120000/240000 =
				// 25. Past 240000 the width is zero or less, and fillRect then draws nothing.
				Game.graphics.fillRect(120 + Game.labelGlyphs[5].length * 12, y + 5, 50 - 50 * (int)this.timeMs / 240000, 3);
				Game.graphics.setColor(16777215);
				Game.graphics.drawRect(120 + Game.labelGlyphs[5].length * 12, y + 4, 50, 4);
				y += 20;
				break;
			}
			case 13:
			{
				if (this.flags[0] == -1)
				{
					TextRenderer.drawGlyphs(Game.graphics, 0, Game.labelGlyphs[10], 60, y, 0);
					break;
				}
				break;
			}
			}
		}
	}

	// Counts each distinct bit only once
	private void setFlag(final int bit)
	{
		// With flagBits 5 (bits 1 and 4), setFlag(4) finds the bit already set and adds nothing;
		// setFlag(2) counts.
		if ((this.flagBits & bit) != bit)
		{
			++this.hitCount;
		}
		this.flagBits |= bit;
	}

	final void onEvent(final int eventId)
	{
		// Eight event ids map to the bits 1 to 128; any other id is ignored.
		switch (eventId)
		{
		case 16:
		{
			this.setFlag(16);
			break;
		}
		case 2:
		{
			this.setFlag(1);
			break;
		}
		case 6:
		{
			this.setFlag(8);
			break;
		}
		case 24:
		{
			this.setFlag(32);
			break;
		}
		case 25:
		{
			this.setFlag(64);
			break;
		}
		case 26:
		{
			this.setFlag(128);
			break;
		}
		case 3:
		{
			this.setFlag(2);
			break;
		}
		case 4:
		{
			this.setFlag(4);
			break;
		}
		}
	}

	final void activateEntry(final int index)
	{
		// index is a position in entries, so removing an entry shifts the ones after it down.
		final int slot = ((HudItem)this.entries.elementAt(index)).slot;
		this.flags[slot] = 1;
		// Adds 60 to the game's pendingTime on every activation.
		this.game.pendingTime += 60;
		this.entries.removeElementAt(index);
		// Parsed as ((levelIndex-1)<<2)+(index<<1): four shorts per level, a type and a count per
		// index. Level 2, index 1 reads type at 6 and count at 7, so only indexes 0 and 1 have
		// rows.
		this.taskType = Game.gameData.taskTable[(this.game.levelIndex - 1 << 2) + (index << 1)];
		this.taskCount = Game.gameData.taskTable[(this.game.levelIndex - 1 << 2) + (index << 1) + 1];
		this.currentTask = Game.level.createSprite(this.taskType, 0, 0);
		for (int i = 0; i < this.taskCount; ++i)
		{
			// The same Prop instance is added taskCount times.
			Game.inventory.addItem(this.currentTask);
		}
		// The same sprite and count are also passed to Game.queueTask.
		Game.queueTask(this.currentTask, this.taskCount);
	}

	final void deactivateEntry(final int index)
	{
		final int slot = ((HudItem)this.entries.elementAt(index)).slot;
		this.flags[slot] = -1;
		this.entries.removeElementAt(index);
	}
}
