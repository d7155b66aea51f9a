/*
 * Base class for animated characters. Per-charId tables are read from /char/<id>.mou, .frm and
 * .act and cached in 25-slot static arrays, so sprites with the same charId share one copy.
 * loadImages fills Game.images from /img/<id>.png using imageIdsByKind, or bossImageIds for charId
 * 23. draw is an empty hook that Prop overrides. collidesWith tests this sprite's frame box
 * against a target's second box, mirroring each box when its owner does not face right.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Sprite
{
	private static short[][] mouCache;

	private static short[][] frmCache;

	private static short[][][] frmDataCache;

	private static short[][][] actCache;

	byte dir;

	byte facing;

	byte charId;

	byte flags;

	public int posX;

	public int posY;

	short[] mouData;

	short[] frmData;

	short[][] frameTable;

	short[][] actTable;

	int stateId;

	int frameIndex;

	int enraged;

	int cooldown;

	int animOffset;

	int frameOffset;

	int targetBottom;

	int targetLeft;

	int targetRight;

	int targetTop;

	static byte[] stateSizes;

	static byte[][] imageIdsByKind;

	private static byte[] bossImageIds;

	static int[] identityMap;

	private int boxLeft;

	private int boxBottom;

	private int boxRight;

	private int boxTop;

	static
	{
		// Every cache has 25 slots, but loadResources fills only charIds below 22.
		Sprite.mouCache = new short[25][];
		Sprite.frmCache = new short[25][];
		Sprite.frmDataCache = new short[25][][];
		Sprite.actCache = new short[25][][];
		Sprite.stateSizes = new byte[] { 11, 11, 11, 11, 13, 13, 13, 13, 14, 15, 16, 17, 18, 19 };
		// One row per charId lists image ids, each loaded from /img/<id>.png into Game.images.
		// Prop.draw picks a column using the first value of a mou entry.
		Sprite.imageIdsByKind = new byte[][] { { 40, 11, 7, 52 }, { 45, 65, 7 }, { 45, 65, 7 }, { 45, 65, 7 }, { 45, 65, 7 }, { 45, 65, 7 }, { 1, 2, 7 }, { 3, 4, 7 }, { 8, 9, 7 }, { 40, 11, 7 }, { 12, 13, 7 }, { 15, 7 }, { 15, 14, 7 }, { 16, 7 }, { 17, 20, 10, 19, 7 }, { 17, 20, 10, 19, 7 }, { 17, 20, 10, 19, 7 }, { 21, 24, 22, 23, 7 }, { 21, 24, 22, 23, 7 }, { 21, 24, 22, 23, 7 }, { 6, 37, 18, 7 }, { 15, 7, 71 }, { 7, 43, 42, 55, 45, 65, 70, 72, 74, 75, 79, 55, 83 }, { 33, 33, 64, 44, 7, 66, 73, 76, 56, 56, 84 }, { 68 } };
		// Used instead of the imageIdsByKind row when charId is 23.
		Sprite.bossImageIds = new byte[] { 64, 44, 7, 66, 76, 84 };
		// Maps a frame index 0 to 7 onto the same drawRegion transform; other indexes are outside
		// the array.
		Sprite.identityMap = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	}

	public Sprite()
	{
		this.dir = 1;
		// Starts facing 1, which collidesWith treats as unmirrored.
		this.facing = this.dir;
		this.charId = 0;
		this.flags = 0;
		this.posX = 0;
		this.posY = 0;
		this.mouData = null;
		this.frmData = null;
		this.frameTable = null;
		this.actTable = null;
		this.enraged = 0;
		this.cooldown = 0;
		this.animOffset = 0;
		this.frameOffset = 0;
	}

	// Mirrors a drawRegion transform horizontally
	public static final int flipDir(final int transform)
	{
		// Pairs each MIDP Sprite transform with its horizontal mirror: none with mirror, rot180
		// with mirror_rot180, rot90 with mirror_rot270, rot270 with mirror_rot90. Unknown values
		// give 0.
		switch (transform)
		{
		case 1:
		{
			return 3;
		}
		case 3:
		{
			return 1;
		}
		case 0:
		{
			return 2;
		}
		case 2:
		{
			return 0;
		}
		case 4:
		{
			return 5;
		}
		case 5:
		{
			return 4;
		}
		case 6:
		{
			return 7;
		}
		case 7:
		{
			return 6;
		}
		default:
		{
			return 0;
		}
		}
	}

	public void loadResources()
	{
		// Each table loads only when its field is still null and charId is below 22; higher
		// charIds keep null tables. A cached array is shared, so changing it changes it for every
		// sprite of that charId.
		if (this.charId < 22 && this.mouData == null)
		{
			if (Sprite.mouCache[this.charId] != null)
			{
				this.mouData = Sprite.mouCache[this.charId];
			}
			else
			{
				this.mouData = GameUtils.loadRectData(this.getClass(), new StringBuffer().append("/char/").append(this.charId).append(".mou").toString());
				Sprite.mouCache[this.charId] = this.mouData;
			}
		}
		if (this.charId < 22 && this.frmData == null)
		{
			if (Sprite.frmCache[this.charId] != null)
			{
				this.frmData = Sprite.frmCache[this.charId];
			}
			else
			{
				this.frmData = GameUtils.loadFrameData(this.getClass(), new StringBuffer().append("/char/").append(this.charId).append(".frm").toString());
				Sprite.frmCache[this.charId] = this.frmData;
			}
		}
		if (this.charId < 22 && this.frameTable == null)
		{
			if (Sprite.frmDataCache[this.charId] != null)
			{
				this.frameTable = Sprite.frmDataCache[this.charId];
			}
			else
			{
				// The .frm file is read a second time, this time as a table of frame entries.
				this.frameTable = GameUtils.readFrameTable(this.getClass().getResourceAsStream(new StringBuffer().append("/char/").append(this.charId).append(".frm").toString()));
				Sprite.frmDataCache[this.charId] = this.frameTable;
			}
		}
		if (this.charId < 22 && this.actTable == null)
		{
			if (Sprite.actCache[this.charId] != null)
			{
				this.actTable = Sprite.actCache[this.charId];
			}
			else
			{
				this.actTable = GameUtils.readActTable(this.getClass().getResourceAsStream(new StringBuffer().append("/char/").append(this.charId).append(".act").toString()));
				Sprite.actCache[this.charId] = this.actTable;
			}
		}
	}

	final void loadImages()
	{
		if (this.charId == 23)
		{
			for (int i = 0; i < Sprite.bossImageIds.length; ++i)
			{
				// Only an empty slot is loaded, so an id shared by several charIds, such as 7,
				// loads once. A slot that Prop.draw has already made holds no image but still
				// counts as filled.
				if (Game.images[Sprite.bossImageIds[i]] == null)
				{
					Game.images[Sprite.bossImageIds[i]] = new Image[1];
					Game.images[Sprite.bossImageIds[i]][0] = GameUtils.loadImage(new StringBuffer().append("/img/").append(Sprite.bossImageIds[i]).append(".png").toString());
				}
			}
			return;
		}
		for (int j = 0; j < Sprite.imageIdsByKind[this.charId].length; ++j)
		{
			if (Game.images[Sprite.imageIdsByKind[this.charId][j]] == null)
			{
				Game.images[Sprite.imageIdsByKind[this.charId][j]] = new Image[1];
				Game.images[Sprite.imageIdsByKind[this.charId][j]][0] = GameUtils.loadImage(new StringBuffer().append("/img/").append(Sprite.imageIdsByKind[this.charId][j]).append(".png").toString());
			}
		}
	}

	void draw(final int camX, final int camY)
	{
	}

	// Checks this sprite's first frame box against the second frame box of the target
	public final boolean collidesWith(final Buffs buffs)
	{
		// A stunned target is never hit.
		if (buffs.stunTicks > 0)
		{
			return false;
		}
		// A sprite in cooldown cannot hit, except charId 0.
		if (this.cooldown > 0 && this.charId != 0)
		{
			return false;
		}
		// Each frame keeps HEADER_SIZE values; values 0 to 3 are this sprite's box, and all zeros
		// means the frame has no box.
		if (this.frmData[this.frameIndex * Constants.HEADER_SIZE + 0] == 0 && this.frmData[this.frameIndex * Constants.HEADER_SIZE + 1] == 0 && this.frmData[this.frameIndex * Constants.HEADER_SIZE + 2] == 0 && this.frmData[this.frameIndex * Constants.HEADER_SIZE + 3] == 0)
		{
			return false;
		}
		if (this.facing == 1)
		{
			// The offsets are relative to posX. With left 5, right 20 and posX 100, facing right
			// gives 105 to 120; facing left gives 80 to 95.
			this.boxLeft = this.frmData[this.frameIndex * Constants.HEADER_SIZE + 0] + this.posX;
			this.boxRight = this.frmData[this.frameIndex * Constants.HEADER_SIZE + 2] + this.posX;
		}
		else
		{
			this.boxLeft = -this.frmData[this.frameIndex * Constants.HEADER_SIZE + 2] + this.posX;
			this.boxRight = -this.frmData[this.frameIndex * Constants.HEADER_SIZE + 0] + this.posX;
		}
		this.boxTop = this.frmData[this.frameIndex * Constants.HEADER_SIZE + 1] + this.posY;
		this.boxBottom = this.frmData[this.frameIndex * Constants.HEADER_SIZE + 3] + this.posY;
		// The target's box is mirrored the same way, when it does not face right.
		if (buffs.facing == 1)
		{
			buffs.targetLeft = buffs.frmData[buffs.frameIndex * Constants.HEADER_SIZE + 4] + buffs.posX;
			buffs.targetRight = buffs.frmData[buffs.frameIndex * Constants.HEADER_SIZE + 6] + buffs.posX;
		}
		else
		{
			buffs.targetLeft = -buffs.frmData[buffs.frameIndex * Constants.HEADER_SIZE + 6] + buffs.posX;
			buffs.targetRight = -buffs.frmData[buffs.frameIndex * Constants.HEADER_SIZE + 4] + buffs.posX;
		}
		buffs.targetTop = buffs.frmData[buffs.frameIndex * Constants.HEADER_SIZE + 5] + buffs.posY;
		buffs.targetBottom = buffs.frmData[buffs.frameIndex * Constants.HEADER_SIZE + 7] + buffs.posY;
		// The inequalities are strict, so boxes that only touch do not collide, and a zero-width
		// target box never collides.
		return this.boxLeft < buffs.targetRight && this.boxRight > buffs.targetLeft && this.boxTop < buffs.targetBottom && this.boxBottom > buffs.targetTop && buffs.targetLeft != buffs.targetRight;
	}
}
