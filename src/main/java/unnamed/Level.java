/*
 * Loads a stage's sections from a resource file and manages the live state of the current section:
 * items, spawns, up to ten in-flight projectiles, two effect slots and a queue of projectiles that
 * reached the player. loadStage parses every MapSection, loads image frames and calls
 * switchSection. switchSection rebuilds items and spawns, resets game subsystems and empties both
 * the projectiles and the queue. Each update, updateProjectiles moves projectiles and queues those
 * that reach the player, and pollPendingSpawn hands queued entries out one at a time under a
 * cooldown.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class Level {
    private short sectionCount;
    Buffs[] activeItems;
    Buffs[] effects;
    Prop[] spawns;
    Prop[] projectiles;
    MapSection[] sections;
    /**
     * These are copied from a section header by MapSection.loadHeader; because they are static,
     * they hold whichever section last loaded its header.
     */
    static short stageLockA;
    static short stageLockB;
    static short triggerYA;
    static short triggerYB;
    static short triggerXA;
    static short triggerXB;
    Game game;
    public static boolean propImagesLoaded = false;
    static byte defaultSpriteId = 23;
    /**
     * reloadTicks is the cooldown, in pollPendingSpawn calls, set after each spawn is handed out;
     * reloadCounter counts it down.
     */
    private int reloadTicks = 4;
    private int reloadCounter = 0;
    /**
     * Twenty {type, extra} slots; -1 in the first entry marks a slot as free.
     */
    private int[][] pendingSpawns;
    /**
     * Indexed by action id in FrameAnimation, which adds the entry to its y position.
     */
    static byte[] sectionTypes = new byte[] {66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 0, 0, 0, 0, 0, 0, 0, 70, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public Level(final Game game) {
        this.sectionCount = 0;
        this.activeItems = null;
        this.effects = new Buffs[2];
        this.spawns = null;
        this.projectiles = new Prop[10];
        this.sections = null;
        this.game = null;
        this.reloadTicks = 4;
        this.reloadCounter = 0;
        this.pendingSpawns = new int[][] { { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 } };
        this.game = game;
    }

    public final Prop createSprite(final int type, final int x, final int y) {
        return new Prop(this, Level.defaultSpriteId, type, x, y);
    }

    public final void loadStage(final int stage, final int section) {
        this.game.stageId = stage;
        this.game.sectionIndex = (short) section;
        try {
            final InputStream resourceAsStream = this.getClass()
                    .getResourceAsStream(new StringBuffer().append("/map/").append(stage).append(".sce").toString());
            final byte[] bytes = GameUtils.readBytes(resourceAsStream);
            resourceAsStream.close();
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            final DataInputStream data = new DataInputStream(byteStream);
            // File layout: one short that is skipped, then the section count. Each section has 11
            // header shorts followed by counted blocks of 11-short image, spawn and object records
            // and 9-short trigger records, with each count stored as a short before its block.
            data.readShort();
            this.sectionCount = data.readShort();
            this.sections = new MapSection[this.sectionCount];
            for (int index = 0; index < this.sections.length; ++index) {
                this.sections[index] = new MapSection(this);
                this.sections[index].headerData = new short[11];
                for (int j = 0; j < 11; ++j) {
                    this.sections[index].headerData[j] = data.readShort();
                }
                final short imageCount = data.readShort();
                this.sections[index].imageData = new short[imageCount * 11];
                for (int j = 0; j < this.sections[index].imageData.length; ++j) {
                    this.sections[index].imageData[j] = data.readShort();
                }
                final short spawnCount = data.readShort();
                this.sections[index].spawnData = new short[spawnCount * 11];
                for (int j = 0; j < this.sections[index].spawnData.length; ++j) {
                    this.sections[index].spawnData[j] = data.readShort();
                }
                final short objectCount = data.readShort();
                this.sections[index].objectData = new short[objectCount * 11];
                for (int j = 0; j < this.sections[index].objectData.length; ++j) {
                    this.sections[index].objectData[j] = data.readShort();
                }
                // Only headerData is used here. After parsing, the static header values belong to
                // the last section read, which is why switchSection loads the chosen header again.
                this.sections[index].loadHeader();
                final short triggerCount = data.readShort();
                this.sections[index].triggerData = new short[triggerCount * 9];
                for (int j = 0; j < this.sections[index].triggerData.length; ++j) {
                    this.sections[index].triggerData[j] = data.readShort();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stage's image set is found at stageId*6 in imageSetIds; sets 33 and 64 are loaded in
        // addition for the listed stages.
        GameUtils.loadFrames(Game.gameData.imageSetIds[stage * 6]);
        if (this.game.stageId == 1 || this.game.stageId == 2 || this.game.stageId == 5
                || this.game.stageId == 6 || this.game.stageId == 7 || this.game.stageId == 13) {
            GameUtils.loadFrames(33);
        }
        if (this.game.stageId == 13) {
            GameUtils.loadFrames(64);
        }
        this.switchSection((short) section);
    }

    final boolean checkZone(final int x, final int y, final int w, final int h, final short[] out, final int type) {
        return this.sections[this.game.sectionIndex].checkTrigger(x, y, w, h, out, type);
    }

    /**
     * True only when both lock values equal 100, whereas drawImages blanks the section when either
     * one does.
     */
    static boolean isStageLocked() {
        if (Level.stageLockA == 100 && Level.stageLockB == 100) {
            return true;
        }
        return false;
    }

    /**
     * Type -1 means no projectile. A new projectile takes the first free of the ten slots; when
     * all are taken, it is dropped.
     */
    final void addProjectile(final int type, final int x, final int y, final int extra) {
        if (type == -1) {
            return;
        }
        for (int i = 0; i < this.projectiles.length; ++i) {
            if (this.projectiles[i] == null) {
                (this.projectiles[i] = new Prop(this, Level.defaultSpriteId, type, x, y)).extra = extra;
                return;
            }
        }
    }

    /**
     * Reloads the header first so the statics match this section rather than the last one parsed,
     * before items and spawns are built.
     */
    final void switchSection(final short section) {
        this.game.sectionIndex = section;
        this.sections[this.game.sectionIndex].loadHeader();
        this.activeItems = this.sections[this.game.sectionIndex].buildItems();
        // For stage 4 section 0, the built items are replaced by a one-element array whose entry
        // is null.
        if (this.game.stageId == 4 && this.game.sectionIndex == 0) {
            this.activeItems = new Buffs[1];
        }
        this.spawns = this.sections[this.game.sectionIndex].buildSpawns();
        this.game.resetCamera();
        this.game.resetHud();
        Game.releaseCache();
        this.game.resetSprites();
        this.game.resetCollision();
        this.game.resetTimers();
        this.game.resetSound();
        for (int i = 0; i < this.projectiles.length; ++i) {
            if (this.projectiles[i] != null) {
                this.projectiles[i] = null;
            }
        }
        this.pendingSpawns = new int[][] { { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
                { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 } };
        SpriteManager.clearAll();
    }

    /**
     * Returns a copy of the first queued {type, extra}, frees its slot and sets the cooldown to
     * reloadTicks. While the cooldown is above zero, each call only decrements it and returns
     * null. With 4 ticks, call 1 hands out a spawn, calls 2 to 5 count 4 down to 0, and call 6 can
     * hand out the next. With nothing queued and no cooldown, it returns null.
     */
    final int[] pollPendingSpawn() {
        if (this.reloadCounter == 0) {
            for (int i = 0; i < this.pendingSpawns.length; ++i) {
                if (this.pendingSpawns[i][0] != -1) {
                    final int[] spawn = { this.pendingSpawns[i][0], this.pendingSpawns[i][1] };
                    this.pendingSpawns[i][0] = -1;
                    this.pendingSpawns[i][1] = -1;
                    this.reloadCounter = this.reloadTicks;
                    return spawn;
                }
            }
        } else if (this.reloadCounter > 0) {
            --this.reloadCounter;
        }
        return null;
    }

    /**
     * Builds fresh Buffs from the section's object records on every call; the result is null when
     * the section has none.
     */
    final Buffs[] loadItems(final int section) {
        this.activeItems = this.sections[section].buildItems();
        return this.activeItems;
    }

    /**
     * Drops the stage image set, set 33 and the map image so they can be collected; System.gc only
     * requests a collection.
     */
    public final void clearSectionImages(final int stage) {
        Game.images[Game.gameData.imageSetIds[stage * 6]] = null;
        Game.images[33] = null;
        this.game.mapImage = null;
        System.gc();
    }

    /**
     * Moves every projectile, then removes each one within 30 horizontally and 20 vertically of
     * the player and queues its kind and extra for pollPendingSpawn.
     */
    final void updateProjectiles(final int targetX, final int targetY) {
        if (this.projectiles != null) {
            for (int i = 0; i < this.projectiles.length; ++i) {
                if (null != this.projectiles[i] && this.projectiles[i].kind == 58) {
                    this.projectiles[i].advance();
                    // steer the homing projectile toward the target
                    final Prop homing = this.projectiles[i];
                    final int dx = targetX - homing.posX;
                    // The aim point is 10 units above targetY.
                    final int dy = targetY - homing.posY - 10;
                    final int distSq = dx * dx + dy * dy;
                    // Steering is skipped when the projectile sits exactly on the aim point, which
                    // keeps the divisor from coming from a zero distance.
                    if (distSq > 0) {
                        // Speed grows by acceleration each tick up to 8. Each velocity component
                        // is speed times that axis's difference, divided by Prop.isqrt of the
                        // squared distance.
                        homing.speed += homing.acceleration;
                        if (homing.speed > 8) {
                            homing.speed = 8;
                        }
                        homing.velY = homing.speed * dy / Prop.isqrt(distSq);
                        homing.velX = homing.speed * dx / Prop.isqrt(distSq);
                    }
                    // The steered velocity is added after advance has run.
                    homing.posX += homing.velX;
                    homing.posY += homing.velY;
                } else if (null != this.projectiles[i]) {
                    this.projectiles[i].advance();
                }
            }
        }
        for (int i = 0; i < this.projectiles.length; ++i) {
            if (this.projectiles[i] != null) {
                if (Math.abs(this.game.player.posX - this.projectiles[i].posX) < 30
                        && Math.abs(this.game.player.posY - this.projectiles[i].posY) < 20) {
                    final int type = this.projectiles[i].kind;
                    final int extra = this.projectiles[i].extra;
                    // Takes the first free pending slot. If all twenty are full, nothing is
                    // queued, but the projectile is still removed below.
                    for (int slot = 0; slot < this.pendingSpawns.length; ++slot) {
                        if (this.pendingSpawns[slot][0] == -1) {
                            this.pendingSpawns[slot][0] = type;
                            this.pendingSpawns[slot][1] = extra;
                            // A prop of the same type is built at 0,0, but only the listed types
                            // are added to the game.
                            final Prop prop = this.createSprite(type, 0, 0);
                            switch (type) {
                                case 36:
                                case 37:
                                case 38:
                                case 51:
                                case 52:
                                case 53:
                                case 54:
                                case 55:
                                case 56: {
                                    this.game.addProp(prop);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    this.projectiles[i] = null;
                }
            }
        }
    }

    public final void drawSection(final int id, final int camX, final int camY) {
        this.sections[this.game.sectionIndex].drawImages(id, camX, camY);
    }

    public final void updateSection(final int x, final int y) {
        this.sections[this.game.sectionIndex].runTriggers();
    }

    /**
     * Creates the effect in the first free of the two slots and sets its kind to param; when both
     * are taken, the request is ignored.
     */
    final void spawnItem(final byte type, final short param) {
        for (int i = 0; i < this.effects.length; ++i) {
            if (this.effects[i] == null) {
                (this.effects[i] = new Buffs(this.game, type, 1)).loadResources();
                this.effects[i].kind = param;
                return;
            }
        }
    }

    final FrameAnimation createAnimation(final int kind, final int animId, final int x, final int y) {
        return new FrameAnimation(this, kind, animId, x, y);
    }
}
