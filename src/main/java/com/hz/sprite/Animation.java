/*
 * Plays one sprite animation: fromBytes reads a list of steps, each with a frame id, a duration
 * and optional per-tick offsets; action advances playback one tick at a time; draw renders the
 * current step's frame through the owning GameSprite's frame table. The stored frame ids index
 * sprite.frames, so the sprite given to fromBytes or cloneAnimation must hold those frames.
 * loopTime decides what happens at the end of the list, and init or setLoopTime restart playback
 * at frame 0 with zero offset.
 */
package com.hz.sprite;

import com.hz.common.Tool;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Animation {
    public static final byte MOVING = 16;
    public static final byte NOT_MOVING = 4;
    GameSprite sprite = null;
    int animationID = -1;
    int CheckID = -1;
    /**
     * Indexes into sprite.frames, one per step; frameDuration, xSpeed and ySpeed are parallel
     * arrays of the same length.
     */
    byte[] frameIds = null;
    byte[] frameDuration;
    byte[] xSpeed = null;
    byte[] ySpeed = null;
    /**
     * Offset built up by action from xSpeed and ySpeed; draw adds it to the requested position.
     */
    int x = 0;
    int y = 0;
    /**
     * -1 loops forever, 0 stops action from advancing, and a positive value counts the passes that
     * remain.
     */
    public byte loopTime = -1;
    public short curFrameDurationCounter;
    public short frameIndex;

    public void setLoopTime(int loopTime) {
        this.loopTime = (byte)loopTime;
        this.init();
    }

    public byte getLoopTime() {
        return this.loopTime;
    }

    public void init() {
        this.frameIndex = 0;
        this.curFrameDurationCounter = 0;
        this.x = 0;
        this.y = 0;
    }

    public void fromBytes(DataInputStream dis, GameSprite gameSprite) {
        try {
            this.sprite = gameSprite;
            short frameNum = Tool.byte2short(dis.readByte());
            byte type = dis.readByte();
            this.animationID = dis.readByte();
            this.CheckID = dis.readByte();
            this.frameIds = new byte[frameNum];
            this.frameDuration = new byte[frameNum];
            this.xSpeed = new byte[frameNum];
            this.ySpeed = new byte[frameNum];
            for (int i = 0; i < frameNum; ++i) {
                this.frameIds[i] = dis.readByte();
                this.frameDuration[i] = dis.readByte();
                // Only type 16 (MOVING) records carry offsets; for other types xSpeed and ySpeed
                // stay zero. A read error is caught here, leaving later entries zero.
                if (type != 16) continue;
                this.xSpeed[i] = dis.readByte();
                this.ySpeed[i] = dis.readByte();
            }
        }
        catch (Exception e) {
        }
    }

    public int getAnimationID() {
        return this.animationID;
    }

    public int getCheckID() {
        return this.CheckID;
    }

    /**
     * Returns the widest frame over all steps, or 0 when the sprite, its frames or the ids are
     * missing.
     */
    public int getWidth() {
        int temp = 0;
        int width = 0;
        if (this.sprite != null && this.frameIds != null && this.sprite.frames != null) {
            for (int i = 0; i < this.frameIds.length; ++i) {
                temp = this.sprite.frames[Tool.byte2short(this.frameIds[i])].getFrameWidth(this.sprite);
                if (temp <= width) continue;
                width = temp;
            }
        }
        return width;
    }

    public int getHeight() {
        int temp = 0;
        int height = 0;
        if (this.sprite != null && this.sprite.frames != null && this.frameIds != null) {
            for (int i = 0; i < this.frameIds.length; ++i) {
                temp = this.sprite.frames[Tool.byte2short(this.frameIds[i])].getFrameHeight(this.sprite);
                if (temp <= height) continue;
                height = temp;
            }
        }
        return height;
    }

    public int getCurFrame() {
        return this.frameIndex;
    }

    public void action() {
        if (this.frameIds != null && this.frameIndex >= 0 && this.frameIndex < this.frameIds.length && this.loopTime != 0) {
            // Offsets are applied before the duration check, so a frame with duration 3 moves the
            // animation three times before the next frame starts.
            this.x += this.xSpeed[this.frameIndex];
            this.y += this.ySpeed[this.frameIndex];
            ++this.curFrameDurationCounter;
            if (this.curFrameDurationCounter >= this.frameDuration[this.frameIndex]) {
                this.curFrameDurationCounter = (short)0;
                ++this.frameIndex;
            }
            // Example with loopTime 2 and 3 frames: after the first pass loopTime becomes 1 and
            // playback restarts; after the second it becomes 0, the last frame is held, and later
            // calls do nothing.
            if (this.frameIndex >= this.frameIds.length) {
                if (this.loopTime == -1) {
                    this.frameIndex = (short)0;
                } else if (this.loopTime > 0) {
                    --this.loopTime;
                    this.frameIndex = (short)0;
                    if (this.loopTime <= 0) {
                        this.frameIndex = (short)(this.frameIds.length - 1);
                        if (this.sprite != null && this.sprite.isMotionTurnOff()) {
                            this.sprite.setMotionAlive(false);
                        }
                    }
                } else {
                    // Values below -1 end up here, holding the last frame without counting down.
                    this.frameIndex = (short)(this.frameIds.length - 1);
                }
            }
        }
    }

    public void draw(Graphics g, int x, int y, boolean mirror, boolean coordinateObtain) {
        Frame frame;
        int paintX = 0;
        int paintY = 0;
        if (this.sprite != null && this.sprite.frames != null && this.frameIds != null && this.frameIndex >= 0 && this.frameIndex < this.frameIds.length && (frame = this.sprite.frames[Tool.byte2short(this.frameIds[this.frameIndex])]) != null) {
            // Mirroring flips only the horizontal offset; the vertical offset is always added.
            paintX = mirror ? x - this.x : x + this.x;
            paintY = y + this.y;
            // With coordinateObtain set, the frame only positions the cloak and inner sprites and
            // paints nothing.
            if (coordinateObtain) {
                frame.updateCloakCoord(paintX, paintY, mirror, this.sprite);
            } else {
                frame.draw(g, paintX, paintY, mirror, this.sprite);
            }
        }
    }

    public static Animation cloneAnimation(Animation a, GameSprite sprite) {
        Animation an;
        if (a == null || sprite == null) {
            an = null;
        } else {
            an = new Animation();
            an.sprite = sprite;
            an.animationID = a.animationID;
            an.CheckID = a.CheckID;
            // Frame data arrays are shared with the source, not copied; playback state starts
            // fresh, with loopTime -1 and frame 0.
            an.frameIds = a.frameIds;
            an.frameDuration = a.frameDuration;
            an.xSpeed = a.xSpeed;
            an.ySpeed = a.ySpeed;
        }
        return an;
    }
}
