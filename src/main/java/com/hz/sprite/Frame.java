/*
 * Describes one sprite frame as a list of segments, each placing one fragment from one of the
 * owning GameSprite's fragment files at an offset from the frame's centre, with a transform.
 * fromBytes resolves the stored ids into indexes into gameSprite.fragmentFiles and into each
 * file's fragment table, so later calls need the same sprite. getFrameWidth and getFrameHeight
 * measure the segment bounds, draw paints each segment, and updateCloakCoord uses the segment
 * layout to place the sprite's cloak and inner sprites.
 */
package com.hz.sprite;

import com.hz.common.Tool;
import com.hz.common.Utilities;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Frame {
    /**
     * Parallel arrays, one entry per segment; they stay null when the segment count is 0.
     */
    byte[] fragmentFileIndexs = null;
    byte[] fragmentIndexs = null;
    byte[] centerXs = null;
    byte[] centerYs = null;
    byte[] transformTypes = null;

    public void fromBytes(DataInputStream dis, byte[] fragmentFileIndexInSprites, GameSprite gameSprite) {
        try {
            int i;
            byte fragmentFileIndex;
            short segmentNum = Tool.byte2short(dis.readByte());
            if (segmentNum > 0) {
                this.fragmentFileIndexs = new byte[segmentNum];
                this.fragmentIndexs = new byte[segmentNum];
                this.centerXs = new byte[segmentNum];
                this.centerYs = new byte[segmentNum];
                this.transformTypes = new byte[segmentNum];
                for (i = 0; i < segmentNum; ++i) {
                    // The file id is mapped through the sprite's file list first, because
                    // getFragmentIndexById needs the resolved file index. A read error is caught,
                    // leaving later segments zero.
                    fragmentFileIndex = GameSprite.getFragmentFileIndex(fragmentFileIndexInSprites, dis.readByte());
                    byte fragmentIndex = gameSprite.getFragmentIndexById(fragmentFileIndex, dis.readByte());
                    this.fragmentFileIndexs[i] = fragmentFileIndex;
                    this.fragmentIndexs[i] = fragmentIndex;
                    this.centerXs[i] = dis.readByte();
                    this.centerYs[i] = dis.readByte();
                    // Stored transforms are converted once here with Utilities.getTranslate.
                    this.transformTypes[i] = Utilities.getTranslate(dis.readByte());
                }
            }
        }
        catch (Exception e) {
        }
    }

    public int getFrameWidth(GameSprite gameSprite) {
        FragmentFile[] fragmentFiles;
        int paintWidth;
        int fragmentWidth = 0;
        int xmin = 0;
        int xmax = 0;
        // Returns 0 when the frame has no segments or the sprite has no fragment files; null file
        // entries are skipped.
        if (this.fragmentFileIndexs != null && (fragmentFiles = gameSprite.fragmentFiles) != null) {
            for (int i = 0; i < this.fragmentFileIndexs.length; ++i) {
                FragmentFile fragmentFile = fragmentFiles[this.fragmentFileIndexs[i]];
                if (fragmentFile == null) continue;
                paintWidth = fragmentFile.getWidthByIndex(this.fragmentIndexs[i], this.transformTypes[i]) / 2;
                // Bounds start at 0, so the origin is always inside: one segment at centerX 10
                // with width 8 gives half-width 4, xmin 0, xmax 14 and width 14.
                xmin = Math.min(this.centerXs[i] - paintWidth, xmin);
                xmax = Math.max(this.centerXs[i] + paintWidth, xmax);
            }
            fragmentWidth = Math.abs(xmin - xmax);
        }
        return fragmentWidth;
    }

    public int getFrameHeight(GameSprite gameSprite) {
        FragmentFile[] fragmentFiles;
        int paintHeight;
        int fragmentHeight = 0;
        int ymin = 0;
        int ymax = 0;
        if (this.fragmentFileIndexs != null && (fragmentFiles = gameSprite.fragmentFiles) != null) {
            int ytop = 0;
            int ybottom = 0;
            for (int i = 0; i < this.fragmentFileIndexs.length; ++i) {
                FragmentFile fragmentFile = fragmentFiles[this.fragmentFileIndexs[i]];
                if (fragmentFile == null) continue;
                // Half-heights use integer division, so a height of 7 adds 3 on each side.
                paintHeight = fragmentFile.getHeightByIndex(this.fragmentIndexs[i], this.transformTypes[i]) / 2;
                if ((ytop = this.centerYs[i] - paintHeight) < ymin) {
                    ymin = ytop;
                }
                if ((ybottom = this.centerYs[i] + paintHeight) <= ymax) continue;
                ymax = ybottom;
            }
            fragmentHeight = Math.abs(ymin - ymax);
            // The height is capped at 100 however far the segments reach.
            if (fragmentHeight > 100) {
                fragmentHeight = 100;
            }
        }
        return fragmentHeight;
    }

    public void draw(Graphics g, int x, int y, boolean isMirror, GameSprite gameSprite) {
        FragmentFile[] fragmentFiles = gameSprite.fragmentFiles;
        if (fragmentFiles != null && this.fragmentFileIndexs != null) {
            int dx;
            for (int i = 0; i < this.fragmentFileIndexs.length; ++i) {
                FragmentFile fragmentFile = fragmentFiles[this.fragmentFileIndexs[i]];
                if (fragmentFile == null) continue;
                byte curFragmentIndex = this.fragmentIndexs[i];
                byte curTransformType = this.transformTypes[i];
                if (isMirror) {
                    // Mirroring negates the horizontal offset; the fragment itself is flipped
                    // inside FragmentFile.draw.
                    dx = x - this.centerXs[i];
                } else {
                    dx = x + this.centerXs[i];
                }
                int dy = y + this.centerYs[i];
                // Anchor 3 equals Graphics.HCENTER | Graphics.VCENTER, so each fragment is centred
                // on its offset point.
                fragmentFile.draw(g, curFragmentIndex, dx, dy, isMirror, curTransformType, 3);
            }
        }
    }

    public void updateCloakCoord(int x, int y, boolean isMirror, GameSprite gameSprite) {
        GameSprite innerSprite;
        int cloakY;
        int cloakX;
        FragmentFile[] fragmentFiles = gameSprite.fragmentFiles;
        if (fragmentFiles != null && this.fragmentFileIndexs != null) {
            GameSprite cloakSprite = gameSprite.cloakSprite;
            innerSprite = gameSprite.innerSprite;
            // -9999 is passed to both sprites when no segment comes from a 6xxx file.
            cloakX = -9999;
            cloakY = -9999;
            int i = 0;
            // the fragment file with a 6xxx name ID marks the cloak anchor
            while (i < this.fragmentFileIndexs.length) {
                FragmentFile fragmentFile = fragmentFiles[this.fragmentFileIndexs[i]];
                if (fragmentFile == null || fragmentFile.getNameID() / 1000 != 6) {
                    ++i;
                    continue;
                }
                // Only the first matching segment is used.
                cloakX = isMirror ? x - this.centerXs[i] : x + this.centerXs[i];
                cloakY = y + this.centerYs[i];
                break;
            }
            if (cloakSprite != null) {
                cloakSprite.setSpritePosition(cloakX, cloakY);
            }
            if (innerSprite != null) {
                innerSprite.setSpritePosition(cloakX, cloakY);
            }
        }
    }
}
