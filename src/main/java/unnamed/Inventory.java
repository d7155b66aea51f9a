/*
 * Holds the player's items in fifteen slots, stacks items of the same kind and draws the inventory
 * grid. addItem fills the first empty slot or stacks onto a matching kind. consumeType applies
 * healing and clears an emptied slot, then compact closes the gap so occupied slots stay
 * contiguous from slot 0. The player's attackSlot and guardSlot are indexes into items, with -1
 * meaning none. consumeType lowers them when a slot before them empties, so they keep pointing at
 * the same item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Inventory {

	private int capacity;

	public Prop[] items;

	private int itemCount;

	private final Game game;

	public Inventory(Game g) {
		this.game = g;
		this.capacity = 15;
		this.items = new Prop[this.capacity];
		this.itemCount = 0;
	}

	final void drawPrimaryIcon() {
		if (this.game.player.attackSlot == -1) {
			return;
		}
		// Attack kinds 51, 52 and 53 pick sprite frames 28, 29 and 12; for example, kind 52 gives
		// index 1 and frame 29.
		Game.drawSprite(44, (new int[]{28, 29, 12})[this.items[this.game.player.attackSlot].kind - 51], 120, 300, 0, 3);
		Game.drawIcon(7, 125, 288);
	}

	final void drawSecondaryIcon() {
		if (this.game.player.guardSlot == -1) {
			return;
		}
		// Guard kinds 54, 55 and 56 pick sprite frames 27, 17 and 18.
		Game.drawSprite(44, (new int[]{27, 17, 18})[this.items[this.game.player.guardSlot].kind - 54], 160, 300, 0, 3);
		Game.drawIcon(9, 165, 288);
	}

	/**
	 * The first loop counts occupied slots up to the first empty one. The second loop scans in
	 * slot order, so a matching stack under 99 in an earlier slot wins over an empty later slot.
	 * For example, adding kind 36 to [36 x99, 36 x5] turns slot 1 into 36 x6. A stored item's
	 * count is reset to 1. The result is true on every path.
	 */
	public final boolean addItem(Prop prop) {
		this.itemCount = 0;
		for (int i = 0; i < this.capacity; i++) {
			if (this.items[i] == null) {
				break;
			}
			this.itemCount++;
		}
		if (this.itemCount == 0) {
			this.items[0] = prop;
			this.items[0].count = 1;
			return true;
		}
		// fill the first free slot or stack onto a matching item (max 99)
		for (int i = 0; i < 15; i++) {
			Prop existing = this.items[i];
			if (this.items[i] == null) {
				this.items[i] = prop;
				this.items[i].count = 1;
				return true;
			}
			if (existing.kind == prop.kind && existing.count < 99) {
				existing.count++;
				return true;
			}
		}
		return true;
	}

	/**
	 * Slot -1 means the attack slot and -2 the guard slot. The result is false once the count
	 * reaches zero, and the emptied entry is left in place.
	 */
	final boolean useItem(int slot) {
		if (slot == -1) {
			this.items[this.game.player.attackSlot].count--;
			if (this.items[this.game.player.attackSlot].count == 0) {
				return false;
			}
			return true;
		}
		if (slot == -2) {
			this.items[this.game.player.guardSlot].count--;
			if (this.items[this.game.player.guardSlot].count == 0) {
				return false;
			}
			return true;
		}
		if (this.items[slot] == null) {
			return false;
		}
		if (this.items[slot] != null) {
			this.items[slot].count--;
			if (this.items[slot].count == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the first slot holding the kind is used. Kinds 36, 37 and 38 heal 10, 30 and 50 percent
	 * of maxHp with integer division; for example, maxHp 155 and kind 37 give 46. hp is then
	 * capped at maxHp.
	 */
	final boolean consumeType(int itemType) {
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] != null && this.items[i].kind == itemType) {
				if (this.items[i].kind == 36) {
					this.game.player.hp += this.game.player.maxHp * 10 / 100;
				}
				if (this.items[i].kind == 37) {
					this.game.player.hp += this.game.player.maxHp * 30 / 100;
				}
				if (this.items[i].kind == 38) {
					this.game.player.hp += this.game.player.maxHp * 50 / 100;
				}
				this.game.player.hp = this.game.player.hp < this.game.player.maxHp ? this.game.player.hp : this.game.player.maxHp;
				this.items[i].count--;
				if (this.items[i].count == 0) {
					this.items[i] = null;
					compact();
					// compact moves every later slot down by one, so equipped indexes past i
					// follow their items.
					if (this.game.player.guardSlot > i) {
						this.game.player.guardSlot--;
					}
					if (this.game.player.attackSlot > i) {
						this.game.player.attackSlot--;
					}
					return true;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * A single empty slot is carried to the end in one pass. For example, [A, null, B, C] becomes
	 * [A, B, null, C] and then [A, B, C, null].
	 */
	final void compact() {
		for (int i = 0; i < this.items.length - 1; i++) {
			if (this.items[i] == null) {
				Prop temp = this.items[i + 1];
				this.items[i + 1] = this.items[i];
				this.items[i] = temp;
			}
		}
	}

	/**
	 * The grid has five columns at a 40-pixel pitch from x 25 and rows from y 70. This call also
	 * overwrites each item's posX and posY with its cell centre.
	 */
	final void draw(Graphics g, int unused1, int unused2, int highlightSlot) {
		int py = 70;
		for (int i = 0; i < 15; i++) {
			this.game.drawBox(25 + i % 5 * 40, py, 30, 30, this.game.idleColor);
			if (i % 5 == 4) {
				py += 40;
			}
		}
		py = 70;
		// py moves down only when an occupied slot ends a row. The counts land on the right rows
		// because the items are contiguous from slot 0.
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] != null) {
				this.items[i].posX = i % 5 * 40 + 40;
				this.items[i].posY = i / 5 * 40 + 95;
				if (this.game.iconIds[this.items[i].kind] != -1) {
					Game.drawSprite(44, this.game.iconIds[this.items[i].kind], this.items[i].posX, this.items[i].posY - 10, 0, 3);
				}
				g.setColor(0);
				Game.drawIcon(this.items[i].count, 25 + i % 5 * 40, py + 25);
				if (i % 5 == 4) {
					py += 40;
				}
			}
		}
		int px = 25;
		py = 70;
		// Image 81 is drawn over each equipped slot.
		if (this.game.player.guardSlot != -1) {
			g.drawImage(Game.images[81][0], px + this.game.player.guardSlot % 5 * 40, py + this.game.player.guardSlot / 5 * 40, 0);
		}
		if (this.game.player.attackSlot != -1) {
			g.drawImage(Game.images[81][0], px + this.game.player.attackSlot % 5 * 40, py + this.game.player.attackSlot / 5 * 40, 0);
		}
		py = 70;
		px = 25;
		if (highlightSlot >= 0) {
			for (int i = 0; i < 15; i++) {
				if (i == highlightSlot) {
					g.setColor(16711680);
					g.drawRoundRect(px + i % 5 * 40, py, 30, 30, 6, 6);
					g.setColor(TextRenderer.colorYellow);
					g.drawRoundRect(px + i % 5 * 40 + 1, py + 1, 28, 28, 6, 6);
					// Bit 1 of blinkCounter shows the corner sprites for two ticks and hides them
					// for the next two.
					if ((Game.blinkCounter >> 1 & 1) == 0) {
						Game.drawSprite(67, 4, px + i % 5 * 40 - 1, py - 1, 0, 0);
						Game.drawSprite(67, 4, px + i % 5 * 40 + 25, py + 25, 3, 0);
						Game.drawSprite(67, 5, px + i % 5 * 40 - 1, py + 21, 0, 0);
						Game.drawSprite(67, 5, px + i % 5 * 40 + 21, py - 1, 3, 0);
					}
				}
				if (i % 5 == 4) {
					py += 40;
				}
			}
			int itemIdx = 0;
			if (highlightSlot < this.items.length && this.items[highlightSlot] != null) {
				// map the item kind to its description index
				switch (this.items[highlightSlot].kind) {
					case 36 :
						itemIdx = 0;
						break;
					case 37 :
						itemIdx = 1;
						break;
					case 38 :
						itemIdx = 2;
						break;
					case 51 :
						itemIdx = 3;
						break;
					case 52 :
						itemIdx = 4;
						break;
					case 53 :
						itemIdx = 5;
						break;
					case 54 :
						itemIdx = 6;
						break;
					case 55 :
						itemIdx = 7;
						break;
					case 56 :
						itemIdx = 8;
				}
				TextRenderer.drawPagedText(Game.graphics, this.game.descriptions[itemIdx], 20, 210, 200, 60, TextRenderer.colorPalette[0]);
			}
		}
	}

	/**
	 * slotMap turns the slot index into an item kind, and iconIds turns that kind into the sprite
	 * frame.
	 */
	final void drawItemIcon(int i, int y, int slotIndex) {
		Game.drawSprite(44, this.game.iconIds[this.game.slotMap[slotIndex]], 40, y, 0, 3);
	}
}
