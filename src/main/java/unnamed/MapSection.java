/*
 * Holds one stage section's records as flat short arrays filled by Level.loadStage, and turns them
 * into game state. Header values go into Level's static fields, object records become Buffs, spawn
 * records become Props, image records become draw calls, and trigger records feed zone checks and
 * trigger spawns. Image, spawn and object records are 11 shorts each, and trigger records are 9.
 * checkTrigger and drawImages read the statics set by loadHeader, so the current section's header
 * has to be loaded first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MapSection {
    short[] objectData;
    short[] imageData;
    short[] spawnData;
    short[] headerData;
    short[] triggerData;
    private final Level level;

    MapSection(final Level level) {
        this.level = level;
        this.objectData = null;
        this.imageData = null;
        this.spawnData = null;
        this.headerData = null;
        this.triggerData = null;
    }

    /**
     * Header entries 0 and 1 become the lock values, 7 and 8 the x trigger lines, and 9 and 10 go
     * to triggerYB and triggerYA in that order.
     */
    final void loadHeader() {
        Level.stageLockA = this.headerData[0];
        Level.stageLockB = this.headerData[1];
        Level.triggerXA = this.headerData[7];
        Level.triggerXB = this.headerData[8];
        Level.triggerYB = this.headerData[9];
        Level.triggerYA = this.headerData[10];
    }

    /**
     * Scans the triggers whose entry 8 equals type and returns true on the first hit, writing
     * entries 6 and 7 into result, which needs room for two values. Types 0 and 1 hit when py
     * equals the matching y line and px is strictly within 35 of the anchor x. Types 2 and 3 need
     * px on the matching x line and py within 35 of the anchor y. Other types never hit.
     */
    final boolean checkTrigger(final int px, final int py, final int w, final int h, final short[] result,
            final int type) {
        int zoneX = 0;
        int zoneY = 0;
        for (int t = 0; t < this.triggerData.length / 9; ++t) {
            if (type == this.triggerData[t * 9 + 8]) {
                switch (this.triggerData[t * 9 + 8]) {
                    // Example: for a type 0 trigger at x 100, zoneX is 95, so px must be 61 to
                    // 129. Type 1 also subtracts h from y, plus another 40 on stage 10, and type 3
                    // subtracts w from x.
                    case 0: {
                        zoneX = this.triggerData[t * 9] - 5;
                        zoneY = this.triggerData[t * 9 + 1];
                        break;
                    }
                    case 1: {
                        zoneX = this.triggerData[t * 9] - 5;
                        zoneY = this.triggerData[t * 9 + 1] - h;
                        if (this.level.game.stageId == 10) {
                            zoneY -= 40;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        zoneX = this.triggerData[t * 9];
                        zoneY = this.triggerData[t * 9 + 1];
                        break;
                    }
                    case 3: {
                        zoneX = this.triggerData[t * 9] - w;
                        zoneY = this.triggerData[t * 9 + 1];
                        break;
                    }
                }
                boolean hit = false;
                switch (this.triggerData[t * 9 + 8]) {
                    case 0: {
                        hit = (py == Level.triggerYA && px > zoneX - 35 && px < zoneX + 35);
                        break;
                    }
                    case 1: {
                        hit = (py == Level.triggerYB && px > zoneX - 35 && px < zoneX + 35);
                        break;
                    }
                    case 2: {
                        hit = (px == Level.triggerXA && py > zoneY - 35 && py < zoneY + 35);
                        break;
                    }
                    case 3: {
                        hit = (px == Level.triggerXB && py > zoneY - 35 && py < zoneY + 35);
                        break;
                    }
                }
                if (hit) {
                    result[0] = this.triggerData[t * 9 + 6];
                    result[1] = this.triggerData[t * 9 + 7];
                    return true;
                }
                continue;
            }
        }
        return false;
    }

    /**
     * Object record fields: 0 is x, 1 is y (placed 62 lower), 2 and 7 go to the Buffs constructor,
     * 3 set to 1 gives dir and facing -1 (otherwise 1), and 4 is the kind. Returns null rather
     * than an empty array when there are no objects.
     */
    final Buffs[] buildItems() {
        if (this.objectData.length > 0) {
            final Buffs[] items = new Buffs[this.objectData.length / 11];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new Buffs(this.level.game, (byte) this.objectData[i * 11 + 7], this.objectData[i * 11 + 2]);
                items[i].loadResources();
                items[i].posX = this.objectData[i * 11];
                items[i].posY = this.objectData[i * 11 + 1] + 62;
                if (this.objectData[i * 11 + 3] == 1) {
                    items[i].dir = -1;
                    items[i].facing = items[i].dir;
                } else {
                    items[i].dir = 1;
                    items[i].facing = items[i].dir;
                }
                items[i].kind = (byte) this.objectData[i * 11 + 4];
            }
            return items;
        }
        return null;
    }

    /**
     * Spawn records give the type at entry 7 and the position at entries 0 and 1; with no records,
     * the result is an empty array.
     */
    final Prop[] buildSpawns() {
        final Prop[] spawns = new Prop[this.spawnData.length / 11];
        for (int i = 0; i < spawns.length; ++i) {
            spawns[i] = new Prop(this.level, Level.defaultSpriteId, this.spawnData[i * 11 + 7],
                    this.spawnData[i * 11], this.spawnData[i * 11 + 1]);
        }
        return spawns;
    }

    /**
     * Draws the image records whose entry 9 equals id, using entry 7 as the index into the stage's
     * image set and entries 0 and 1 as the world position.
     */
    final void drawImages(final int id, final int camX, final int camY) {
        final int count = this.imageData.length / 11;
        // If either lock value is 100, no images are drawn; only an outline of the 240x320 area in
        // colour 0 is drawn.
        if (Level.stageLockB == 100 || Level.stageLockA == 100) {
            Game.graphics.setColor(0);
            Game.graphics.drawRect(0, 0, 240, 320);
            return;
        }
        for (int idx = 0; idx < count; ++idx) {
            if (id == this.imageData[idx * 11 + 9]) {
                // On stage 8, images are created on first use from /img/<set>/<index>.png.
                if (this.level.game.stageId == 8 && Game.images[Game.gameData.imageSetIds[this.level.game.stageId * 6]][this.imageData[idx * 11 + 7]] == null) {
                    try {
                        Game.images[Game.gameData.imageSetIds[this.level.game.stageId * 6]][this.imageData[idx * 11 + 7]] = Image
                                .createImage(new StringBuffer().append("/img/")
                                        .append(Game.gameData.imageSetIds[this.level.game.stageId * 6]).append("/")
                                        .append(this.imageData[idx * 11 + 7]).append(".png").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final int width = Game.images[Game.gameData.imageSetIds[this.level.game.stageId * 6]][this.imageData[idx * 11 + 7]]
                        .getWidth();
                final int height = Game.images[Game.gameData.imageSetIds[this.level.game.stageId * 6]][this.imageData[idx * 11 + 7]]
                        .getHeight();
                final int x = this.imageData[idx * 11] - camX;
                final int y = this.imageData[idx * 11 + 1] - camY;
                // Culling against the 240x320 area is inclusive: an image at x -50 with width 60
                // ends at 10 and is still drawn.
                if (x <= 240 && x + width >= 0 && y <= 320 && y + height >= 0) {
                    Game.graphics.drawImage(
                            Game.images[Game.gameData.imageSetIds[this.level.game.stageId * 6]][this.imageData[idx * 11
                                    + 7]],
                            x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Asks the game to spawn each trigger at its x and y, with type 1 triggers raised by 30.
     */
    final void runTriggers() {
        for (int i = 0; i < this.triggerData.length / 9; ++i) {
            final short s = this.triggerData[i * 9];
            int y = this.triggerData[i * 9 + 1];
            if (this.triggerData[i * 9 + 8] == 1) {
                y -= 30;
            }
            this.level.game.spawnTrigger(this.triggerData[i * 9 + 8], s, y);
        }
    }
}
