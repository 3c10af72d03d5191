/*
 * Holds one fragment file: a table of rectangles (id, x, y, width, height) cut from a single
 * image, plus that image. createFragmentFile finds the table bytes, can load the image, then
 * parses the table with fromBytes; Frame later asks it for indexes, sizes and drawing by index.
 * The table and the image are each looked up through AniResourceSave first, then as a file under
 * /ani/ani2/, then in a ResourceHandler pack. For ids that ResourceHandler marks as needing a
 * colour change, the table and image come from a lower base id and a .pl palette is applied.
 */
package com.hz.sprite;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.AniResourceSave;
import com.hz.image.GameImage;
import com.hz.main.ResourceHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FragmentFile {
    protected GameImage gameImage;
    /**
     * Parallel arrays indexed by fragment position, all sized by the count read in fromBytes; they
     * stay null when that count is 0.
     */
    protected byte[] ids;
    protected short[] xCoords;
    protected short[] yCoords;
    protected short[] widthCoords;
    protected short[] heightCoords;
    private short fragmentNameID = -1;

    protected FragmentFile(short id) {
        this.fragmentNameID = id;
        // The image holder exists at once but gets its picture only through loadImage.
        this.gameImage = new GameImage(id, -1);
    }

    public int getNameID() {
        return this.fragmentNameID;
    }

    public int getPalID() {
        return this.gameImage == null ? -1 : this.gameImage.getPalID();
    }

    public void clearImage() {
        this.gameImage = null;
    }

    protected boolean isNullImage() {
        return this.gameImage == null || this.gameImage.getImage() == null;
    }

    protected final void loadImage(String path, short fragmentID) {
        this.loadImage(path, fragmentID, null);
    }

    protected final void loadImage(String path, short fragmentID, byte[] pngData) {
        Image image = null;
        // Supplied PNG bytes take priority and are loaded without a palette.
        if (pngData != null) {
            image = Utilities.loadColorImage(pngData, null);
        } else if (path == "/common/") {
            image = Utilities.readPNGFile(path + fragmentID + ".png");
        } else {
            byte[] plData;
            // (fragmentID - 1) & 3 gives the distance to a base id: for id 7, minusNum is 2, so
            // palette 7.pl is combined with image 5.png. An id with minusNum 0, such as 5, loads
            // its own image with no palette.
            int minusNum = fragmentID - 1 & 3;
            if (minusNum > 0 && ResourceHandler.isNeedChangeColorId(fragmentID)) {
                plData = AniResourceSave.doGetAniResourceFromBytes(fragmentID + ".pl");
                if (plData == null) {
                    plData = Utilities.getFileByte("/ani/ani2/" + fragmentID + ".pl");
                }
                if (plData == null) {
                    plData = ResourceHandler.getAniPlDataInPack(fragmentID);
                }
                pngData = AniResourceSave.doGetAniResourceFromBytes((fragmentID - minusNum) + ".png");
                if (pngData == null) {
                    pngData = Utilities.getFileByte("/ani/ani2/" + (fragmentID - minusNum) + ".png");
                }
                if (pngData == null) {
                    pngData = ResourceHandler.getAniPngDataInPack(fragmentID - minusNum);
                }
            } else {
                plData = null;
                pngData = AniResourceSave.doGetAniResourceFromBytes(fragmentID + ".png");
                if (pngData == null) {
                    pngData = Utilities.getFileByte("/ani/ani2/" + fragmentID + ".png");
                }
                if (pngData == null) {
                    pngData = ResourceHandler.getAniPngDataInPack(fragmentID);
                }
            }
            image = Utilities.loadColorImage(pngData, plData);
        }
        // clearImage may have dropped the holder, so it is rebuilt before the new image is set.
        if (this.gameImage == null) {
            this.gameImage = new GameImage(this.fragmentNameID, -1);
        }
        this.gameImage.setImage(image);
    }

    public static FragmentFile createFragmentFile(String imagePath, short fragmentFileid, boolean loadImage, byte[] frFileData, byte[] pngData) {
        FragmentFile frFile = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            byte[] bin;
            if (frFileData == null) {
                int frFileid = fragmentFileid;
                // Same base-id rule as loadImage, so a recoloured id shares the base id's
                // rectangle table.
                int minusNum = fragmentFileid - 1 & 3;
                if (minusNum > 0 && ResourceHandler.isNeedChangeColorId(fragmentFileid)) {
                    frFileid -= minusNum;
                }
                byte[] frFileBuff = AniResourceSave.doGetAniResourceFromBytes(frFileid + ".fr");
                if (frFileBuff == null) {
                    frFileBuff = Utilities.getFileByte("/ani/ani2/" + frFileid + ".fr");
                }
                if (frFileBuff == null) {
                    frFileBuff = ResourceHandler.getPackImageData(ResourceHandler.packFrData, ResourceHandler.packFrIDList, frFileid);
                }
                bin = frFileBuff;
            } else {
                bin = frFileData;
            }
            // If the base-id lookup found nothing, the requested id itself is tried, first through
            // AniResourceSave and then under /ani/ani2/.
            if (bin == null) {
                bin = AniResourceSave.doGetAniResourceFromBytes(fragmentFileid + ".fr");
            }
            if (bin == null) {
                bin = Utilities.getFileByte("/ani/ani2/" + fragmentFileid + ".fr");
            }
            bais = new ByteArrayInputStream(bin);
            dis = new DataInputStream(bais);
            // Any exception, including one from a null or truncated buffer, makes this method
            // return null.
            frFile = new FragmentFile(fragmentFileid);
            if (loadImage) {
                frFile.loadImage(imagePath, fragmentFileid, pngData);
            }
            // The image is loaded before parsing, and the table is always read in the one-byte
            // format here.
            frFile.fromBytes(dis, false);
        }
        catch (Exception e) {
            return null;
        } finally {
            Tool.safeCloseInputStream(dis);
        }
        return frFile;
    }

    protected final void fromBytes(DataInputStream dis, boolean isIn) throws Exception {
        short fragmentNum = Tool.byte2short(dis.readByte());
        if (fragmentNum > 0) {
            this.ids = new byte[fragmentNum];
            this.xCoords = new short[fragmentNum];
            this.yCoords = new short[fragmentNum];
            this.widthCoords = new short[fragmentNum];
            this.heightCoords = new short[fragmentNum];
            for (int i = 0; i < fragmentNum; ++i) {
                this.ids[i] = dis.readByte();
                // isIn reads each coordinate as a two-byte big-endian short; otherwise each is one
                // byte converted with Tool.byte2short.
                if (isIn) {
                    this.xCoords[i] = dis.readShort();
                    this.yCoords[i] = dis.readShort();
                    this.widthCoords[i] = dis.readShort();
                    this.heightCoords[i] = dis.readShort();
                    continue;
                }
                this.xCoords[i] = Tool.byte2short(dis.readByte());
                this.yCoords[i] = Tool.byte2short(dis.readByte());
                this.widthCoords[i] = Tool.byte2short(dis.readByte());
                this.heightCoords[i] = Tool.byte2short(dis.readByte());
            }
        }
    }

    public static FragmentFile cloneFragmentFile(FragmentFile ff) {
        FragmentFile f;
        if (ff == null) {
            f = null;
        } else {
            f = new FragmentFile(ff.fragmentNameID);
            // The clone shares the image holder and all arrays with the original, so a change to
            // one shows in the other.
            f.gameImage = ff.gameImage;
            f.ids = ff.ids;
            f.xCoords = ff.xCoords;
            f.yCoords = ff.yCoords;
            f.widthCoords = ff.widthCoords;
            f.heightCoords = ff.heightCoords;
        }
        return f;
    }

    public byte getIndexById(byte id) {
        if (this.ids != null) {
            int fragmentNum = this.ids.length;
            // With a single fragment, index 0 is returned whatever id is asked for.
            if (fragmentNum == 1) {
                return 0;
            }
            for (int i = 0; i < fragmentNum; ++i) {
                if (this.ids[i] != id) continue;
                return (byte)i;
            }
        }
        return -1;
    }

    private final boolean isRotate(int transform) {
        // Transforms 5 and 6 make the width and height getters swap the two values.
        return transform == 5 || transform == 6;
    }

    public int getWidthByIndex(int index, int transform) {
        // An index out of range or a missing table gives 0.
        return this.widthCoords != null && index >= 0 && index < this.widthCoords.length ? (this.isRotate(transform) ? this.heightCoords[index] : this.widthCoords[index]) : 0;
    }

    public int getHeightByIndex(int index, int transform) {
        int h;
        // IDs 8000-10000 and 15000-15999 report no height
        if ((this.fragmentNameID < 8000 || this.fragmentNameID > 10000) && (this.fragmentNameID < 15000 || this.fragmentNameID >= 16000)) {
            h = this.heightCoords != null && index >= 0 && index < this.heightCoords.length ? (this.isRotate(transform) ? (int)this.widthCoords[index] : (int)this.heightCoords[index]) : 0;
        } else {
            h = 0;
        }
        return h;
    }

    public void draw(Graphics g, int fragmentIndex, int x, int y, boolean mirror, int transType, int anchor) {
        if (this.gameImage != null && this.xCoords != null && fragmentIndex >= 0 && fragmentIndex < this.xCoords.length) {
            short xx = this.xCoords[fragmentIndex];
            short yy = this.yCoords[fragmentIndex];
            short w = this.widthCoords[fragmentIndex];
            short h = this.heightCoords[fragmentIndex];
            if (mirror) {
                // When mirrored, an odd width shifts the draw point one pixel left, and the
                // transform is replaced by the mirrored one from Utilities.
                x -= w & 1;
                transType = Utilities.getTransfromAfterMirror(transType);
            }
            // The region at (xx, yy) of size w by h in the image is drawn at (x, y) with the given
            // anchor.
            Utilities.drawGameRegion(g, this.gameImage.getImage(), xx, yy, w, h, transType, x, y, anchor);
        }
    }
}
