/*
 * Keeps a pool of 30 animated sprites in the static sprites array, shared by every caller. Each
 * spawn method puts one new sprite in the first null slot and does nothing when every slot is
 * taken. spawnFromTable looks up a group of kinds in gameData and spawns each one through
 * spawnSprite. updateAll advances every live sprite and frees finished ones, and paintAll draws
 * them with a scroll offset. createSprite and createSpriteAt build sprites outside the pool.
 */
package unnamed;

public final class SpriteManager {

    /**
     * Null marks a free slot. Updates and drawing both go in slot order.
     */
    static AnimatedSprite[] sprites = new AnimatedSprite[30];
    AnimatedSprite attached = null;
    AnimatedSprite pending = null;
    static AnimatedSprite cursor = null;

    public SpriteManager(Game canvas) {
    }

    static void clearAll() {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                sprites[i] = null;
            }
        }
    }

    /**
     * Fills only the first free slot. The sprite copies the parent's facing and flags, and its
     * animation is set from kind.
     */
    static void spawnSprite(Game canvas, int kind, int slot, Buffs parent) {
        int index = 0;
        while (index < sprites.length) {
            if (sprites[index] != null) {
                index++;
                continue;
            }
            sprites[index] = new AnimatedSprite(canvas);
            sprites[index].kind = kind;
            sprites[index].parent = parent;
            sprites[index].layer = 22;
            sprites[index].facing = parent.facing;
            sprites[index].setAnimation(sprites[index].kind);
            sprites[index].parentFlags = parent.flags;
            // When setAnimation leaves animId at 76, facing is forced to 1 whatever the parent
            // faces.
            if (sprites[index].animId == 76) {
                sprites[index].facing = 1;
                return;
            }
            return;
        }
    }

    /**
     * Reads a 5-short record at kind*5 in spawnRecords (355 for kind 71): [0] delay, [1] animId,
     * [2] repeatCount, [3] x offset, [4] y offset. The animId read from the record replaces the
     * one setAnimation chose.
     */
    static void spawnItem(Game canvas, int col, int row, Buffs parent, int offsetX, int offsetY) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] == null) {
                sprites[i] = new AnimatedSprite(canvas);
                sprites[i].kind = 71;
                sprites[i].parent = parent;
                sprites[i].facing = parent.facing;
                sprites[i].setAnimation(sprites[i].kind);
                sprites[i].delay = Game.gameData.spawnRecords[sprites[i].kind * 5];
                sprites[i].repeatCount = Game.gameData.spawnRecords[(sprites[i].kind * 5) + 2];
                // The x offset is mirrored by facing. A record x of 10 with offsetX 50 gives 60
                // when facing right, and 40 otherwise.
                if (sprites[i].facing > 0) {
                    sprites[i].posX = Game.gameData.spawnRecords[(sprites[i].kind * 5) + 3] + offsetX;
                } else {
                    sprites[i].posX = (-Game.gameData.spawnRecords[(sprites[i].kind * 5) + 3]) + offsetX;
                }
                sprites[i].posY = Game.gameData.spawnRecords[(sprites[i].kind * 5) + 4] + offsetY;
                sprites[i].animId = Game.gameData.spawnRecords[(sprites[i].kind * 5) + 1];
                return;
            }
        }
    }

    /**
     * Uses the same record layout at 92*5 = 460. It also sets the player's facing to 0, and
     * because facing is 0 the record's x offset is always subtracted.
     */
    static void spawnDoor(Game canvas, int col, int row, int variant, int offsetX, int offsetY) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] == null) {
                sprites[i] = new AnimatedSprite(canvas);
                sprites[i].kind = 92;
                sprites[i].parent = canvas.player;
                sprites[i].parent.facing = 0;
                sprites[i].facing = 0;
                sprites[i].parentFlags = 40;
                sprites[i].setAnimation(sprites[i].kind);
                sprites[i].delay = Game.gameData.spawnRecords[sprites[i].kind * 5];
                sprites[i].repeatCount = Game.gameData.spawnRecords[(sprites[i].kind * 5) + 2];
                if (sprites[i].facing > 0) {
                    sprites[i].posX = Game.gameData.spawnRecords[(sprites[i].kind * 5) + 3] + offsetX;
                } else {
                    sprites[i].posX = (-Game.gameData.spawnRecords[(sprites[i].kind * 5) + 3]) + offsetX;
                }
                sprites[i].posY = Game.gameData.spawnRecords[(sprites[i].kind * 5) + 4] + offsetY;
                sprites[i].animId = Game.gameData.spawnRecords[(sprites[i].kind * 5) + 1];
                return;
            }
        }
    }

    /**
     * The sprite starts at the parent's position when a parent is given, and otherwise keeps its
     * default position. positionMode comes from animTypes for the animation.
     */
    static AnimatedSprite createSprite(Game canvas, int animId, Buffs parent) {
        AnimatedSprite sprite = new AnimatedSprite(canvas);
        if (parent != null) {
            sprite.posX = parent.posX;
            sprite.posY = parent.posY;
        }
        sprite.animId = animId;
        sprite.parent = parent;
        sprite.positionMode = Game.gameData.animTypes[sprite.animId];
        return sprite;
    }

    /**
     * Not pooled. The starting frame is read from this animation's frame table at stepIndex.
     */
    static AnimatedSprite createSpriteAt(Game canvas, int animId, int x, int y) {
        AnimatedSprite sprite = new AnimatedSprite(canvas);
        sprite.animId = animId;
        sprite.posX = x;
        sprite.posY = y;
        sprite.positionMode = Game.gameData.animTypes[sprite.animId];
        sprite.frameIndex = sprite.actTable[sprite.animId][sprite.stepIndex * Constants.FRAME_STRIDE];
        return sprite;
    }

    static void spawnFromTable(Game canvas, int col, int row, Buffs parent) {
        // The group table is 49 columns wide. Example: row 2, col 3 is index 101.
        short tile = Game.gameData.effectGroups[(row * 49) + col];
        // Group 8 becomes group 27 for a parent whose stateId is above 21 and whose stateSizes
        // entry at stateId - 21 is 13.
        if (tile == 8 && parent.stateId > 21 && Buffs.stateSizes[parent.stateId - 21] == 13) {
            tile = 27;
        }
        // -1 means no group. spawnRange[tile]..spawnRange[tile+1] give consecutive kinds to
        // spawn. Kinds that do not fit in the pool are dropped.
        if (tile != -1) {
            // Example: spawnRange values 4 and 7 spawn kinds 4, 5 and 6, each with last (7) passed
            // as slot.
            short first = Game.gameData.spawnRange[tile];
            short last = Game.gameData.spawnRange[tile + 1];
            int count = last - first;
            for (int i = 0; i < count; i++) {
                spawnSprite(canvas, first + i, last, parent);
            }
        }
    }

    static void paintAll(int offsetX, int offsetY) {
        for (int i = 0; i < sprites.length; i++) {
            // Animations 74 and 75 are still advanced by updateAll but are not drawn here.
            if (sprites[i] != null && sprites[i].animId != 74 && sprites[i].animId != 75) {
                sprites[i].draw(offsetX, offsetY);
            }
        }
    }

    static void updateAll() {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                sprites[i].advanceFrame();
                // Keeps animation 76 pinned to its parent, one pixel above.
                if (sprites[i].animId == 76) {
                    sprites[i].posX = sprites[i].parent.posX;
                    sprites[i].posY = sprites[i].parent.posY - 1;
                }
                // Animations 32..39 are never freed by step count. Only 33..38 expire: once delay
                // is 0 or less and AnimatedSprite.pendingCount is 0 or less, a sprite either uses
                // up one repeat and sets pendingCount to 1, or is freed and clears Game.hitFlag.
                if (sprites[i].animId >= 32 && sprites[i].animId <= 39) {
                    // pendingCount is static, so after one sprite sets it, every other such sprite
                    // waits in later slots of this pass.
                    if (sprites[i].animId > 32 && sprites[i].animId < 39 && sprites[i].delay <= 0 && AnimatedSprite.pendingCount <= 0) {
                        if (sprites[i].repeatCount > 1) {
                            sprites[i].repeatCount--;
                            AnimatedSprite.pendingCount = 1;
                        } else {
                            sprites[i] = null;
                            Game.hitFlag = 0;
                        }
                    }
                } else if (sprites[i].stepIndex >= sprites[i].actTable[sprites[i].animId].length >> 2) {
                    // Other animations are freed when stepIndex reaches the number of 4-short
                    // steps. A 12-short table has 3 steps, so the slot clears at stepIndex 3.
                    sprites[i] = null;
                }
            }
        }
    }
}
