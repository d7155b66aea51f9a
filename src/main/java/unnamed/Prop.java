/*
 * Draws a multi-part animated object from animation table set 1 in Game.gameData and the image
 * sheets of its charId. The constructor loads per-charId resources and loads images for the first
 * Prop only, through a static Level flag. It then swaps in the set 1 tables and places the object,
 * with y shifted by a per-kind offset. advance steps through the act-table rows of its kind, and
 * draw paints each part of the current frame entry as a region of an image, mirrored when facing
 * is -1. isqrt is a static integer square root.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Prop extends Sprite
{
	int kind;

	private int animRow;

	private int subFrame;

	private int imageIdx;

	int unusedCounter;

	private short imageId;

	private short frameDx;

	private short frameDy;

	private short srcX;

	private short srcY;

	private short srcW;

	private short srcH;

	private short frameIdx;

	int startFrame;

	int endFrame;

	int hitCount;

	int spawnCount;

	/** Stack count in the inventory. */
	int count;

	/** Value handed on when the pickup is collected. */
	int extra;

	int speed;

	int acceleration = 1;

	int velX;

	int velY;

	public Prop(final Level level, final int charId, final int kind, final int posX, final int posY)
	{
		this.kind = 0;
		this.animRow = 0;
		this.subFrame = 0;
		this.imageIdx = 0;
		this.unusedCounter = 0;
		this.imageId = 0;
		this.frameDx = 0;
		this.frameDy = 0;
		this.srcX = 0;
		this.srcY = 0;
		this.srcW = 0;
		this.srcH = 0;
		this.frameIdx = 0;
		this.startFrame = 1;
		this.endFrame = 3;
		this.hitCount = 0;
		this.spawnCount = 0;
		this.charId = (byte)charId;
		this.loadResources();
		// Only the first Prop built while propImagesLoaded is false loads images; later ones skip it.
		if (!Level.propImagesLoaded)
		{
			this.loadImages();
			Level.propImagesLoaded = true;
		}
		// Whatever loadResources read, the animation tables used from here on are set 1 of
		// gameData.
		this.frmData = Game.gameData.frmTables[1];
		this.mouData = Game.gameData.mouTables[1];
		this.frameTable = Game.gameData.frameTables[1];
		this.actTable = Game.gameData.actTables[1];
		this.kind = kind;
		// Starts on row 0 of this kind's act table.
		this.imageIdx = this.actTable[this.kind][this.animRow * Constants.FRAME_STRIDE];
		this.animOffset = this.frameTable[this.imageIdx][0 * Constants.FRAME_STRIDE] * 5;
		this.posX = posX;
		// Level.sectionTypes gives a vertical offset for each kind.
		this.posY = posY + Level.sectionTypes[this.kind];
	}

	public final void advance()
	{
		// imageIdx is read before stepping, so the next draw shows the row this call started on.
		this.imageIdx = this.actTable[this.kind][this.animRow * Constants.FRAME_STRIDE];
		// The fourth value of a row is its frame count: with 3, subFrame goes 0, 1, 2 and then the
		// row advances.
		if (this.subFrame < this.actTable[this.kind][this.animRow * Constants.FRAME_STRIDE + 3] - 1)
		{
			++this.subFrame;
		}
		else
		{
			++this.animRow;
			this.subFrame = 0;
		}
		// The row count is the act-table length divided by 4; past the last row the animation
		// wraps to row 0.
		if (this.animRow >= this.actTable[this.kind].length >> 2)
		{
			// kind 62 holds at row 10 instead of wrapping to row 0.
			if (this.kind == 62)
			{
				this.animRow = 10;
				return;
			}
			this.animRow = 0;
			this.subFrame = 0;
		}
	}

	@Override
	final void draw(final int camX, final int camY)
	{
		// Each frame-table entry lists its parts four values apart; each part is drawn in order,
		// so later parts cover earlier ones.
		for (int i = 0; i < this.frameTable[this.imageIdx].length >> 2; ++i)
		{
			this.frameOffset = i * Constants.FRAME_STRIDE;
			this.animOffset = this.frameTable[this.imageIdx][this.frameOffset] * 5;
			// The first value of the mou entry picks a column in this charId's row of
			// imageIdsByKind.
			this.imageId = imageIdsByKind[this.charId][this.mouData[this.animOffset]];
			this.frameDx = this.frameTable[this.imageIdx][this.frameOffset + 2];
			this.frameDy = this.frameTable[this.imageIdx][this.frameOffset + 3];
			this.frameIdx = this.frameTable[this.imageIdx][this.frameOffset + 1];
			this.srcX = this.mouData[this.animOffset + 1];
			this.srcY = this.mouData[this.animOffset + 2];
			this.srcW = this.mouData[this.animOffset + 3];
			this.srcH = this.mouData[this.animOffset + 4];
			int transform = Sprite.identityMap[this.frameIdx];
			if (this.facing == -1)
			{
				transform = flipDir(transform);
				// Mirrors the part about posX: dx 10 with width 20 becomes -30, so the part spans
				// -30 to -10 instead of 10 to 30.
				this.frameDx = (short)(-this.frameDx - this.srcW);
			}
			// An empty one-element slot is created, so a missing image is skipped rather than
			// dereferenced.
			if (Game.images[this.imageId] == null)
			{
				Game.images[this.imageId] = new Image[1];
			}
			if (Game.images[this.imageId][0] != null)
			{
				Game.graphics.drawRegion(Game.images[this.imageId][0], this.srcX, this.srcY, this.srcW, this.srcH, transform, this.frameDx + this.posX - camX, this.frameDy + this.posY - camY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	// Bitwise integer square root
	public static int isqrt(long value)
	{
		int root = 0;
		// Takes one bit of the root per pass, starting from 4^10. Example: isqrt(10) keeps 4 at
		// bit 4 (remainder 6), then 3 at bit 1 (remainder 1), and returns 3.
		for (int bit = 1048576; bit != 0; bit >>= 2)
		{
			int trial = root + bit;
			root >>= 1;
			if (trial <= value)
			{
				value -= trial;
				root += bit;
			}
		}
		return root;
	}
}
