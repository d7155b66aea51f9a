/*
 * Plays a looping, table-driven animation at a fixed spot. The constructor picks action row animId
 * from the third set of shared game tables. advanceFrame moves through that row by one tick per
 * call, and draw renders each part of the current frame as an image region placed relative to
 * posX/posY and the camera.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FrameAnimation extends Sprite {
    private int animId = 0;
    private int stepIndex = 0;
    private int tickCount = 0;
    private int frameId = 0;
    private short imageIndex = 0;
    private short offsetX = 0;
    private short offsetY = 0;
    private short regionX = 0;
    private short regionY = 0;
    private short regionWidth = 0;
    private short regionHeight = 0;
    private short flipMode = 0;

    public FrameAnimation(final Level level, final int id, final int animId, final int x, final int baseY) {
        this.charId = (byte) id;
        this.loadImages();
        this.frmData = Game.gameData.frmTables[2];
        this.mouData = Game.gameData.mouTables[2];
        this.frameTable = Game.gameData.frameTables[2];
        this.actTable = Game.gameData.actTables[2];
        this.animId = animId;
        // Reads the first step of the action row (stepIndex is 0 here), so frameId is valid
        // before the first draw.
        this.frameId = this.actTable[this.animId][this.stepIndex * Constants.FRAME_STRIDE];
        this.animOffset = this.frameTable[this.frameId][0 * Constants.FRAME_STRIDE] * 5;
        this.posX = x;
        this.posY = baseY + Level.sectionTypes[this.animId];
        // Running one tick here means tickCount already starts at 1 for steps that last more than
        // one tick.
        this.advanceFrame();
    }

    /**
     * Each step in the action row stores its frame id at offset 0 and its duration in ticks at +3,
     * and the step count is the row length shifted right by two. With a duration of 3, the first
     * two calls only count up and the third moves to the next step, so the frame holds for three
     * calls. A duration of 0 or 1 advances on every call. Going past the last step wraps to step
     * 0.
     */
    public final void advanceFrame() {
        this.frameId = this.actTable[this.animId][this.stepIndex * Constants.FRAME_STRIDE];
        if (this.tickCount < this.actTable[this.animId][this.stepIndex * Constants.FRAME_STRIDE + 3] - 1) {
            ++this.tickCount;
        } else {
            ++this.stepIndex;
            this.tickCount = 0;
        }
        if (this.stepIndex >= this.actTable[this.animId].length >> 2) {
            this.stepIndex = 0;
            this.tickCount = 0;
        }
    }

    final void draw(final int camX, final int camY) {
        // Each part takes four entries of the frame row: module index, transform, x offset and y
        // offset. The module index times five selects the image kind, region x, region y, width
        // and height in mouData.
        for (int part = 0; part < this.frameTable[this.frameId].length >> 2; ++part) {
            this.frameOffset = part * Constants.FRAME_STRIDE;
            this.animOffset = this.frameTable[this.frameId][this.frameOffset] * 5;
            this.imageIndex = Sprite.imageIdsByKind[this.charId][this.mouData[this.animOffset]];
            this.offsetX = this.frameTable[this.frameId][this.frameOffset + 2];
            this.offsetY = this.frameTable[this.frameId][this.frameOffset + 3];
            this.flipMode = this.frameTable[this.frameId][this.frameOffset + 1];
            this.regionX = this.mouData[this.animOffset + 1];
            this.regionY = this.mouData[this.animOffset + 2];
            this.regionWidth = this.mouData[this.animOffset + 3];
            this.regionHeight = this.mouData[this.animOffset + 4];
            // Moves the draw anchor by the region size according to the transform: 1 moves up by
            // the height, 2 moves left by the width, 3 does both, and 5 moves left by the height.
            if (Sprite.identityMap[this.flipMode] == 1) {
                this.offsetY -= this.regionHeight;
            } else if (Sprite.identityMap[this.flipMode] == 2) {
                this.offsetX -= this.regionWidth;
            } else if (Sprite.identityMap[this.flipMode] == 3) {
                this.offsetX -= this.regionWidth;
                this.offsetY -= this.regionHeight;
            } else if (Sprite.identityMap[this.flipMode] != 4 && Sprite.identityMap[this.flipMode] == 5) {
                this.offsetX -= this.regionHeight;
            }
            int transform = Sprite.identityMap[this.flipMode];
            // Facing -1 mirrors the part about posX. For example, offsetX 10 with width 20 becomes
            // -30, so the part covers -30..-10 instead of 10..30.
            if (this.facing == -1) {
                transform = flipDir(transform);
                this.offsetX = (short) (-this.offsetX - this.regionWidth);
            }
            Game.graphics.drawRegion(Game.images[this.imageIndex][0], this.regionX, this.regionY, this.regionWidth,
                    this.regionHeight, transform, this.offsetX + this.posX - camX, this.offsetY + this.posY - camY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
