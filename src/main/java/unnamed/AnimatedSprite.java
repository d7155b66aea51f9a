/*
 * Plays a timed effect animation from the shared game tables and draws it one part at a time.
 * setAnimation loads a spawn record into the delay, animation id, repeat count and position.
 * advanceFrame is then called each tick to count the delay down and step through the action table.
 * draw renders the current frame only after the delay has reached zero. Ids 32 to 39 have no
 * frames; instead they change Game.currentAction and lower the shared pendingCount. The static
 * drawX, srcX and related fields are scratch values that each frame part overwrites inside draw.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends Sprite {

	public int kind = 0;

	int parentFlags = 0;

	int layer = 0;

	private Game game = null;

	int delay = 0;

	int repeatCount = 0;

	int positionMode = 0;

	Buffs parent = null;

	short stepIndex = 0;

	int animId = 0;

	private short frameStep = 0;

	/**
	 * Shared by every instance; a trigger sprite with id 33 to 38 lowers it on each advanceFrame
	 * call once its delay has run out.
	 */
	static int pendingCount = 1;

	private static short imageId = 0;

	private static short drawX = 0;

	private static short drawY = 0;

	private static short srcX = 0;

	private static short srcY = 0;

	private static short srcW = 0;

	private static short srcH = 0;

	private static short transform = 0;

	private int screenX;

	private int screenY;

	/**
	 * Binds the sprite to table set 0 and charId 22; draw also reads row 22 of imageIdsByKind.
	 */
	public AnimatedSprite(Game g) {
		this.game = g;
		this.charId = 22;
		this.frmData = Game.gameData.frmTables[0];
		this.mouData = Game.gameData.mouTables[0];
		this.frameTable = Game.gameData.frameTables[0];
		this.actTable = Game.gameData.actTables[0];
	}

	/**
	 * Each spawn record is five values: delay, animation id, repeat count, x and y. For example,
	 * idx 3 reads entries 15 to 19. For modes 1 and 2, parent and facing must be set before the
	 * call. Other modes leave the position unchanged.
	 */
	final void setAnimation(int idx) {
		int base = idx * 5;
		this.delay = Game.gameData.spawnRecords[base + 0];
		this.repeatCount = Game.gameData.spawnRecords[base + 2];
		this.animId = Game.gameData.spawnRecords[base + 1];
		this.positionMode = Game.gameData.animTypes[this.animId];
		switch (this.positionMode) {
			case 0 :
				this.posX = Game.gameData.spawnRecords[base + 3];
				this.posY = Game.gameData.spawnRecords[base + 4];
				break;
			case 1 :
			case 2 :
				// position is relative to the parent, mirrored by facing
				if (this.facing > 0) {
					this.posX = Game.gameData.spawnRecords[base + 3] + this.parent.posX;
				} else {
					this.posX = -Game.gameData.spawnRecords[base + 3] + this.parent.posX;
				}
				this.posY = Game.gameData.spawnRecords[base + 4] + this.parent.posY;
		}
	}

	final void advanceFrame() {
		// ids 32..39 have no frames; 33..38 count down and then set the current action
		if (this.animId >= 32 && this.animId <= 39) {
			// Of the range 32..39, only 33 to 38 continue past this check.
			if (this.animId <= 32 || this.animId >= 39) {
				return;
			}
			if (this.delay > 0) {
				this.delay--;
				// Id 34 clears the actions on the tick its delay reaches zero.
				if (this.delay == 0 && this.animId == 34) {
					Game.clearActions();
				}
				return;
			}
			this.delay = 0;
			if (Game.currentAction != this.animId) {
				Game.currentAction = this.animId;
			}
			pendingCount--;
			return;
		}
		if (this.delay > 0) {
			this.delay--;
			// While the delay counts down, frameIndex still follows the current step. Id 56 also
			// tracks the player's position during the wait.
			this.frameIndex = this.actTable[this.animId][this.stepIndex * Constants.FRAME_STRIDE];
			if (this.animId == 56) {
				this.posX = this.game.player.posX;
				this.posY = this.game.player.posY;
			}
			return;
		}
		this.delay = 0;
		this.frameIndex = this.actTable[this.animId][this.stepIndex * Constants.FRAME_STRIDE];
		// Entry field 3 is a hold count. With a hold of 3, frameStep runs 0, 1, 2 before
		// stepIndex moves on.
		if (this.frameStep < this.actTable[this.animId][this.stepIndex * Constants.FRAME_STRIDE + 3] - 1) {
			this.frameStep++;
		} else {
			this.stepIndex++;
			this.frameStep = 0;
		}
		// Each step is four values, so length >> 2 is the step count; a row of 24 values has 6
		// steps.
		if (this.stepIndex >= this.actTable[this.animId].length >> 2) {
			// Ids 74 and 75 rewind while repeats remain, and a count of -1 makes them loop without
			// end. When the repeats are spent, they and 76 stay on the last step.
			if ((this.animId == 74 || this.animId == 75) && (this.repeatCount > 1 || this.repeatCount == -1)) {
				if (this.repeatCount != -1) {
					this.repeatCount--;
				}
				this.frameStep = 0;
				this.stepIndex = 0;
				return;
			}
			if (this.animId == 74 || this.animId == 75 || this.animId == 76) {
				return;
			}
			if (this.animId == 77 || this.animId == 78 || this.animId == 79 || this.animId == 80 || this.animId == 81 || this.animId == 82 || this.animId == 83) {
				return;
			}
			// Ids of 66 or more that the checks above do not cover always loop back to step 0.
			if (this.animId >= 66) {
				this.frameStep = 0;
				this.stepIndex = 0;
				return;
			}
			// Lower ids rewind while repeats remain. Once repeatCount is 1, stepIndex stays at
			// the end.
			if (this.repeatCount > 1 || this.repeatCount == -1) {
				if (this.repeatCount != -1) {
					this.repeatCount--;
				}
				this.frameStep = 0;
				this.stepIndex = 0;
			}
		}
	}

	/**
	 * offsetX and offsetY are subtracted only in modes 1 and 2; mode 0 positions are already
	 * screen coordinates. Each frame part is four values: mou record index, transform, x and y.
	 * Each mou record is five values: image column, srcX, srcY, width and height.
	 */
	final void draw(int offsetX, int offsetY) {
		if (this.delay == 0 && this.animId >= 32 && this.animId <= 39) {
			return;
		}


		if (this.delay != 0) return;
		for (int i = 0; i < this.frameTable[this.frameIndex].length / 4; i++) {
			this.frameOffset = i * Constants.FRAME_STRIDE;
			this.animOffset = this.frameTable[this.frameIndex][this.frameOffset] * 5;
			AnimatedSprite.imageId = Sprite.imageIdsByKind[22][this.mouData[this.animOffset]];
			AnimatedSprite.drawX = this.frameTable[this.frameIndex][this.frameOffset + 2];
			AnimatedSprite.drawY = this.frameTable[this.frameIndex][this.frameOffset + 3];
			AnimatedSprite.transform = this.frameTable[this.frameIndex][this.frameOffset + 1];
			AnimatedSprite.srcX = this.mouData[this.animOffset + 1];
			AnimatedSprite.srcY = this.mouData[this.animOffset + 2];
			AnimatedSprite.srcW = this.mouData[this.animOffset + 3];
			AnimatedSprite.srcH = this.mouData[this.animOffset + 4];
			// identityMap values 1, 2 and 3 move the origin back by the region's height, width or
			// both, before the transform is passed to drawRegion.
			if (Sprite.identityMap[AnimatedSprite.transform] == 1) {
				AnimatedSprite.drawY -= AnimatedSprite.srcH;
			} else if (Sprite.identityMap[AnimatedSprite.transform] == 2) {
				AnimatedSprite.drawX -= AnimatedSprite.srcW;
			} else if (Sprite.identityMap[AnimatedSprite.transform] == 3) {
				AnimatedSprite.drawX -= AnimatedSprite.srcW;
				AnimatedSprite.drawY -= AnimatedSprite.srcH;
			}
			int drawTransform = Sprite.identityMap[AnimatedSprite.transform];
			// Mirroring reflects the part about the sprite's x origin. For example, drawX 10 with
			// width 20 becomes -30, so the part spans -30..-10 instead of 10..30.
			if (this.positionMode != 0 && this.facing == -1) {
				drawTransform = Sprite.flipDir(drawTransform);
				AnimatedSprite.drawX = (short) (-AnimatedSprite.drawX - AnimatedSprite.srcW);
			}
			// Images load on first use from /img/<id>.png into a one-element array. After an
			// IOException the array stays in place, so the load is not tried again.
			if (Game.images[AnimatedSprite.imageId] == null) {
				try {
					Game.images[AnimatedSprite.imageId] = new Image[1];
					Game.images[AnimatedSprite.imageId][0] = Image.createImage(new StringBuffer().append("/img/").append(AnimatedSprite.imageId).append(".png").toString());
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			switch (this.positionMode) {
				case 0 :
					this.screenX = AnimatedSprite.drawX + this.posX;
					this.screenY = AnimatedSprite.drawY + this.posY;
					break;
				case 1 :
				case 2 :
					this.screenX = AnimatedSprite.drawX + this.posX - offsetX;
					this.screenY = AnimatedSprite.drawY + this.posY - offsetY;
			}
			// skip parts lying outside the 240x320 screen
			if (this.screenX > 240 || this.screenX + AnimatedSprite.srcW < 0 || this.screenY > 320 || this.screenY + AnimatedSprite.srcH < 0) {
			}  else {
				Game.graphics.drawRegion(Game.images[AnimatedSprite.imageId][0], AnimatedSprite.srcX, AnimatedSprite.srcY, AnimatedSprite.srcW, AnimatedSprite.srcH, drawTransform, this.screenX, this.screenY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
