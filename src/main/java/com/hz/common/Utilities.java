/*
 * Collects the game's shared static helpers: resource names and paths, MIDP key and anchor
 * constants, image loading and drawing, text wrapping and formatting, and small numeric encodings.
 * Resource bytes are read through getResourceAsStream, which resolves names against
 * GameMIDlet.instance's class, so that field must be set before any load. loadColorImage recolours
 * a PNG in memory: parsePalette finds its PLTE chunk and applyPalette overwrites that chunk before
 * the bytes are decoded. Text is measured with the shared FONT: splitString wraps it into lines,
 * composeString puts short descriptions two to a line, and the manageString family fills "%U"
 * placeholders for the time and comparison formatters. Every field is static and final, so the
 * class keeps no changing state between calls.
 */
package com.hz.common;

import com.hz.GameMIDlet;
import com.hz.core.Define;
import com.hz.main.GameView;
import com.hz.string.PowerString;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

public class Utilities {
    public static final String NAME_SUFFIX_FONT = ".t";
    public static final String NAME_SUFFIX_PNG = ".png";
    public static final String NAME_SUFFIX_EVENT = ".n";
    public static final String NAME_SUFFIX_MISSION_TEXT = ".txt";

    public static final String NAME_PREFIX_PET = "p";
    public static final String NAME_PREFIX_MAN = "man";
    public static final String NAME_PREFIX_WOMAN = "woman";
    /** NPC图片名前缀 */
    public static final String NAME_PREFIX_NPC = "npc";
    public static final String NAME_PREFIX_BATTLE = "f";
    public static final String NAME_PREFIX_TRANSPORT = "hc";
    public static final String NAME_PREFIX_EFFECT = "eff";

    public static final String PATH_MISSION = "/mission/";
    public static final String PATH_COMMON = "/common/";
    public static final String PATH_UI = "/ui/";//ui底图存储路径
    public static final String PATH_ANI = "/ani/";
    public static final String PATH_MAP = "/map/";
    public static final String PATH_TITLE = "/title/";
    public static final String PATH_ANI2 = "ani2/";
    public static final String PATH_ANI_2 = "/ani/ani2/";
    public static final String PATH_LOGO = "/logo/";

	/**
	 * One medium plain system font is shared by all measuring in this class. FONT_HEIGHT,
	 * FONT_WIDTH and the half values below are read from it once, when the class loads, so they
	 * follow the device's font metrics.
	 */
	public static final Font FONT = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	
    public static final int FONT_HEIGHT = FONT.getHeight();

    /**文字的宽度：鉴于有些版本字体高宽不一样*/
    public static final int FONT_WIDTH = FONT.stringWidth("Chữ");
    /**一个文字宽度的一半*/
    public static final int FONT_WIDTH_HALF = FONT_WIDTH/2;
    /**一个文字高度的一半*/
    public static final int FONT_HEIGHT_HALF = FONT_HEIGHT/2;

    public static final String NAME_SUFFIX_MAP = ".m";
    public static final String NAME_SUFFIX_SPRITE = ".spr";
    public static final String NAME_SUFFIX_FRAGMENT = ".fr";
    public static final String NAME_SUFFIX_PL = ".pl";
    public static final String NAME_SUFFIX_UI = ".ui";
    
    public static final String NAME_LINK = "_";
    public static final String NAME_SUFFIX_PAGE_NAME = ".pn";
    public static final String NAME_SUFFIX_PAGE_DATA = ".pd";
    /**
     * Built from the map suffix, giving "_mini.m", so changing NAME_SUFFIX_MAP changes it too.
     */
    public static final String NAME_SUFFIX_MAP_MINI = "_mini" + NAME_SUFFIX_MAP;
    
    /**第一个PL节点是10000*/
    public static final int PL_START_ID = 10000;
    public static final String NAME_SUFFIX_MISSION = ".mss";
    
    /**方向键*/
    public static final int DIR_KEY = 9999;
    private static final int HOLD_LENGTH = 8;
    /**人物属性键*/
    public static final int PLAYER_INFO_KEY = Canvas.KEY_NUM1;
    /**人物属性键数量*/
    public static final int PLAYER_KEY_NUM = 1;
    /**背包键*/
    public static final int BAG_KEY = Canvas.KEY_NUM3;
    /**背包键数*/
    public static final int BAG_KEY_NUM = 3;
    /**任务键*/
    public static final int MISSION_KEY = Canvas.KEY_NUM7;
    /**任务键数*/
    public static final int MISSION_KEY_NUM = 7;
    /**快捷键**/
    public static final int HOT_KEY_STAR = 4;
    /**快捷键3*/
    public static final int HOT_KEY_NUM3 = 1;
    /**快捷键7*/
    public static final int HOT_KEY_NUM7 = 2;
    /**快捷键9*/
    public static final int HOT_KEY_NUM9 = 3;
    /**快捷键0*/
    public static final int HOT_KEY_NUM0 = 5;
    /**快捷键#*/
    public static final int HOT_KEY_POUND = 6;
    /**快捷键1*/
    public static final int HOT_KEY_NUM1 = 0;
    
 
    		/**System*/
    public final static int KEY_NUM0 = Canvas.KEY_NUM0,
    KEY_NUM1 = Canvas.KEY_NUM1, KEY_NUM2 = Canvas.KEY_NUM2, KEY_NUM3 = Canvas.KEY_NUM3,
    KEY_NUM4 = Canvas.KEY_NUM4, KEY_NUM5 = Canvas.KEY_NUM5, KEY_NUM6 = Canvas.KEY_NUM6,
    KEY_NUM7 = Canvas.KEY_NUM7, KEY_NUM8 = Canvas.KEY_NUM8, KEY_NUM9 = Canvas.KEY_NUM9,

    KEY_STAR = Canvas.KEY_STAR, KEY_POUND = Canvas.KEY_POUND,

    KEY_UP =  KEY_NUM2, KEY_DOWN =  KEY_NUM8,
    KEY_LEFT = KEY_NUM4, KEY_RIGHT = KEY_NUM6,
    KEY_FIRE =  KEY_NUM5,

    KEY_SOFT_LEFT = -6, KEY_SOFT_RIGHT = -7,

    KEY_STAR_NUM0 = 10800, KEY_STAR_NUM1 = 10801, KEY_STAR_NUM2 = 10802,
    KEY_STAR_NUM3 = 10803, KEY_STAR_NUM4 = 10804, KEY_STAR_NUM5 = 10805,
    KEY_STAR_NUM6 = 10806, KEY_STAR_NUM7 = 10807, KEY_STAR_NUM8 = 10808,
	KEY_STAR_NUM9 = 10809,

    KEY_STAR_POUND = 10787, KEY_STAR_STAR = 10794,
    KEY_ALT_STAR = 10752;


    public static final int H_V = 3;
    /**
     * Anchor combinations for MIDP drawImage, drawRegion and drawString. drawGameImage resolves
     * the horizontal and vertical parts itself.
     */
    public static final int TOP_HCENTER = Graphics.TOP | Graphics.HCENTER;
    public static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    public static final int TOP_RIGHT = Graphics.TOP | Graphics.RIGHT;
    public static final int LEFT_VCENTER = Graphics.LEFT | Graphics.VCENTER;
    public static final int RIGHT_VCENTER = Graphics.RIGHT | Graphics.VCENTER;
    public static final int BOTTOM_HCENTER = Graphics.BOTTOM | Graphics.HCENTER;
    public static final int BOTTOM_LEFT = Graphics.BOTTOM | Graphics.LEFT;
    public static final int BOTTOM_RIGHT = Graphics.BOTTOM | Graphics.RIGHT;

    /**
     * Aliases of the MIDP Sprite transform values. The MIRROR_ byte codes declared further down
     * use a separate numbering, and getTranslate converts those codes into these values.
     */
    public static final int TRANS_NONE = Sprite.TRANS_NONE;
    public static final int TRANS_ROT180 = Sprite.TRANS_ROT180;
    public static final int TRANS_ROT270 = Sprite.TRANS_ROT270;
    public static final int TRANS_MIRROR = Sprite.TRANS_MIRROR;
    public static final int TRANS_MIRROR_ROT180 = Sprite.TRANS_MIRROR_ROT180;
    public static final int TRANS_MIRROR_ROT270 = Sprite.TRANS_MIRROR_ROT270;
    public static final int TRANS_ROT90 = Sprite.TRANS_ROT90;
    public static final int TRANS_MIRROR_ROT90 = Sprite.TRANS_MIRROR_ROT90;


    /** Mirror */
    public final static byte MIRROR_NO = 0,
    MIRROR = 1,
    MIRROR_180 = 2, ROTATE_90 = 3,
    ROTATE_180 = 4, ROTATE_270 = 5,
    MIRROR_270 = 6, MIRROR_90 = 7;


    /**秒数*/
    public static final int SECOND_IN_MINUTE = 60;
    /**毫秒数*/
    public static final int MILLIS_IN_SECOND = 1000;
    /**毫秒数*/
    public static final int MILLIS_IN_MINUTE = SECOND_IN_MINUTE * MILLIS_IN_SECOND;
    /**分钟数*/
    public static final int MINUTE_IN_HOUR = 60;
    /**秒数*/
    public static final int SECOND_IN_HOUR = 3600;
    /**毫秒数*/
    public static final long MILLIS_IN_HOUR = SECOND_IN_HOUR * MILLIS_IN_SECOND;
    /**小时数*/
    public static final int HOUR_IN_DAY = 24;
    /**分钟数*/
    public static final int MINUTE_IN_DAY = MINUTE_IN_HOUR * HOUR_IN_DAY;
    /**秒数*/
    public static final int SECOND_IN_DAY = SECOND_IN_HOUR * HOUR_IN_DAY;
    /**毫秒数*/
    public static final long MILLIS_IN_DAY = SECOND_IN_DAY * 1000L;

    /**
     * Colours are 24-bit RGB values with no alpha byte, as passed to PowerString.makeColorString
     * in this class. Given to createRGBImage, which reads the top byte as alpha, they produce
     * fully transparent pixels.
     */
    public static final int COLOR_BACKGROUND = 0x000000;
    public static final int COLOR_BLACK = 0x000000;
    public static final int COLOR_WHITE = 0xffffff;
    public static final int COLOR_YELLOW = 0xffff00;
    public static final int COLOR_BLUE = 0x0000ff;
    public static final int COLOR_BROWN = 0x666666;
    public static final int COLOR_RED = 0xff0000;
    public static final int COLOR_GREEN = 0x00ff00;
    public static final int COLOR_ORANGE = 0xffa500;
    /**金黄色*/
    public static final int COLOR_GOLD_YELLOW = 0xfada89;
    /**灰色*/
    public static final int COLOR_GRAY = 0xb0a67a;
    /**紫色 */
    public static final int COLOR_PURPLE = 0x800080;
    /**青铜*/
	public static final int COLOR_MONEY2 = 0x9acaff;
    /**白银*/
    public static final int COLOR_MONEY3 = 0xc45712;

  
    /**
     * Maps a keypad code to a hot-key slot index from 0 to 6, using the HOT_KEY_ constants. Keys
     * 1, 3, 7, 9, 0, # and * each have a slot, and every other code returns -1. For example,
     * KEY_NUM9 gives 3 and KEY_NUM5 gives -1.
     */
    public static int getHotKeyValue(int _key)
    {
        int value = -1;
        switch (_key)
        {
        case KEY_NUM1:
            value = HOT_KEY_NUM1;
            break;
        case KEY_NUM3:
            value = HOT_KEY_NUM3;
            break;
        case KEY_NUM7:
            value = HOT_KEY_NUM7;
            break;
        case KEY_NUM9:
            value = HOT_KEY_NUM9;
            break;
        case KEY_NUM0:
            value = HOT_KEY_NUM0;
            break;
        case KEY_POUND:
            value =  HOT_KEY_POUND;
            break;
        case KEY_STAR:
            value = HOT_KEY_STAR;
            break;
        default:
            break;
        }
        return value;
    }


    /**
     * Converts one of the MIRROR_ codes into the matching Sprite transform. MIRROR_NO, and any
     * code outside 0 to 7, gives 0, which is Sprite.TRANS_NONE.
     */
    public static byte getTranslate(byte t)
    {
        int returnValue = 0;
        switch (t)
        {
        case MIRROR_NO:
            returnValue = 0;
            break;
        case MIRROR:
            returnValue = Sprite.TRANS_MIRROR;
            break;
        case MIRROR_180:
            returnValue = Sprite.TRANS_MIRROR_ROT180;
            break;
        case ROTATE_90:
            returnValue = Sprite.TRANS_ROT90;
            break;
        case ROTATE_180:
            returnValue = Sprite.TRANS_ROT180;
            break;
        case ROTATE_270:
            returnValue = Sprite.TRANS_ROT270;
            break;
        case MIRROR_270:
            returnValue = Sprite.TRANS_MIRROR_ROT270;
            break;
        case MIRROR_90:
            returnValue = Sprite.TRANS_MIRROR_ROT90;
            break;

        default:
            break;
        }

        // Sprite transform values run from 0 to 7, so the cast keeps them unchanged.
        return (byte) returnValue;
    }
    /**
     * <br>描述：得到镜像后的变换
     * <br>param transform
     * @return
     */
    public static byte getTransfromAfterMirror(int transform) {
        // Looks up the mirrored counterpart of a Sprite transform, as this table defines it. The
        // pairs are symmetric, so applying the method twice gives back the original value:
        // TRANS_ROT90 becomes TRANS_MIRROR_ROT270, and that becomes TRANS_ROT90 again. A value
        // outside the eight constants matches no case and returns TRANS_NONE.
        int returnValue = TRANS_NONE;
        switch (transform) {

            case TRANS_NONE:
                returnValue = TRANS_MIRROR;
                break;
            case TRANS_ROT180:
                returnValue = TRANS_MIRROR_ROT180;
                break;
            case TRANS_ROT270:
                returnValue = TRANS_MIRROR_ROT90;
                break;
            case TRANS_MIRROR:
                returnValue = TRANS_NONE;
                break;
            case TRANS_MIRROR_ROT180:
                returnValue = TRANS_ROT180;
                break;
            case TRANS_MIRROR_ROT270:
                returnValue = TRANS_ROT90;
                break;

            case TRANS_ROT90:
                returnValue = TRANS_MIRROR_ROT270;
                break;
            case TRANS_MIRROR_ROT90:
                returnValue = TRANS_ROT270;
                break;

        }
        return (byte) returnValue;
    }

    /**
     * <br>描述：判断一个值是否为PL资源
     * <br>param _key
     * @return
     */
    public static boolean isPl(int _key) {
        // Keys below PL_START_ID (10000) return false; 10000 and above return true.
        return (_key >= PL_START_ID) ? true : false;
    }

    /**
     * <br>描述：构造主键
     * <br>param imgID
     * <br>param plID
     * @return
     */
    public static int setPlKey(int imgID, int plID) {
        // Packs an image id into bits 5 to 19 and a palette number into bits 0 to 4. imgID keeps
        // only its low 15 bits and plID only its low 5, so a plID of 33 is stored as 1. Example:
        // imgID 3 and plID 2 give (3 << 5) | 2 = 98, and the two getters below recover 3 and 2.
        return (imgID & 0x7FFF) << 5 | (plID & 0x1F);
    }
    /**
     * <br>描述：得到ID值
     * <br>param _key
     * @return
     */
    public static int getPlKey_imgID(int _key) {
        // Reverses setPlKey: it shifts out the 5 palette bits and keeps 15 bits of image id, so 98
        // gives 3.
        return (_key >> 5) & 0x7FFF;
    }

    /**
     * <br>描述：得到PL编号
     * <br>param _key
     * @return
     */
    public static int getPlKey_plID(int _key) {
        // Keeps the low 5 bits, a palette number from 0 to 31, so 98 gives 2.
        return _key & 0x1F;
    }
	

    /**
     * <br>描述：对绘制一个图片的封装
     * <br>param g
     * <br>param img
     * <br>param _destX
     * <br>param _destY
     * <br>param anthor
     */
    public static void drawGameImage(Graphics g,Image img,int _destX, int _destY,int anthor)
    {
        // Resolves the anchor to a top-left point itself instead of passing it to drawImage. RIGHT
        // is tested before HCENTER and BOTTOM before VCENTER, so when both flags of a pair are set
        // the first one wins. Example: a 40-pixel-wide image anchored RIGHT at x 100 is drawn from
        // x 60, or from x 80 with HCENTER. A null image draws nothing.
        if (img != null)
        {
        	int x=_destX,y=_destY;
            if ((anthor & Graphics.RIGHT) != 0)
            {
                x -= img.getWidth();
            }
            else if ((anthor & Graphics.HCENTER) != 0)
            {
                x -= (img.getWidth() >> 1);
            }

            if ((anthor & Graphics.BOTTOM) != 0)
            {
                y -= img.getHeight();
            }
            else if ((anthor & Graphics.VCENTER) != 0)
            {
                y -= (img.getHeight() >> 1);
            }
            // 20 is Graphics.TOP | Graphics.LEFT, which matches the top-left point computed above.
            g.drawImage(img, x, y, 20);
        }
    }

    /**
     * <br>描述：对绘制一个图片的封装
     * <br>param gr
     * <br>param img
     * <br>param dst_x
     * <br>param dst_y
     * <br>param anthor
     * <br>param transform
     */
    public static void drawGameImage(Graphics gr, Image img, int dst_x, int dst_y, int anthor, int transform) {
        if (img != null) {

        	// The transform here is a MIRROR_ code, not a Sprite value. It is narrowed to a byte
        	// and converted by getTranslate, and the whole image is then drawn as one region, with
        	// the anchor applied by drawRegion.
        	drawGameRegion(gr, img, 0, 0, img.getWidth(), img.getHeight(), getTranslate((byte)transform), dst_x, dst_y,
                            anthor);

        }
    }
    public static void drawGameRegion(Graphics gr, Image img, int top_x, int top_y, int w, int h, int transform,int dst_x,int dst_y,int anthor)
    {
        if (img != null)
        {
            // A null image is skipped. Every other argument goes to drawRegion unchanged, so
            // drawRegion's bounds and anchor rules apply.
            gr.drawRegion(img, top_x, top_y, w, h, transform,
                          dst_x, dst_y, anthor);
        }
    }

    /**
     * <br>描述：得到文件数据
     * <br>param _name
     * @return
     */
    public static final byte[] getFileByte(String _name)
    {
        // Returns null when no resource has this name or when reading it fails.
        byte[] data = null;
        InputStream in = getResourceAsStream(_name);
        if (in != null)
        {
            data = getFileByte(in);
        }

        return data;
    }

    public static final byte[] getFileByte(InputStream in)
    {

        // Reads the stream to its end into one array, 4000 bytes per read. The result is assigned
        // only after the loop finishes, so any exception while reading leaves null rather than
        // partial data.
        byte[] data = null;
        ByteArrayOutputStream bos = null;
        DataInputStream dis = null;
        try
        {
            dis = new DataInputStream(in);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4000];

            int count;
            while(true)
            {
                if (( count = dis.read(buffer)) == -1)
                {
                    break;
                }
                bos.write(buffer, 0, count);
            }
            data = bos.toByteArray();
            
        }
        catch (Exception e)
        {
        }
        finally
        {
        	// Closing runs on success and failure alike. Closing the DataInputStream also closes
        	// the caller's stream, so the caller must not reuse it afterwards.
        	Tool.safeCloseInputStream(dis);
        	Tool.safeCloseOutputStream(bos);
        }
        return data;
    }

    /**
     * <br>描述：读取PNG图片
     * <br>param path
     * @return
     */
    public static Image readPNGFile(String path) {
        // Any failure to load or decode the path, including a missing file, yields null instead of
        // an exception.
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
        }

        return image;
    }

    public static InputStream getResourceAsStream(String _name)
    {
    
        // Names are resolved relative to the MIDlet's class, so names starting with "/" address
        // the root of the application's resources. GameMIDlet.instance must already be assigned.
        return GameMIDlet.instance.getClass().getResourceAsStream(_name);
    }


    /**
     * <br>描述：读取彩色PNG文件
     * <br>param imgData
     * <br>param plData
     * @return
     */
    public static Image loadColorImage(byte[] imgData, byte[] plData) {
        // Decodes PNG bytes, optionally recoloured. With no palette data the bytes are decoded as
        // given. Otherwise the palette is written into a copy, so the caller's array stays
        // unchanged and can be recoloured again with another palette. If no PLTE chunk is found,
        // the copy is decoded unchanged. A null imgData, or any decoding error, yields null.
        Image image = null;
        if (imgData != null) {
            try {

                if (plData == null) {
                   
                    image = Image.createImage(imgData, 0, imgData.length);
                } else {
                  
                    byte[] buf = new byte[imgData.length];
                    System.arraycopy(imgData, 0, buf, 0, imgData.length);
                   
                    int offset = parsePalette(buf);
                   
                    if (offset >= 0) {
                        applyPalette(buf, plData, offset);
                       
                    }
                    
                    image = Image.createImage(buf, 0, imgData.length);
                }

            } catch (Exception e) {
            }
        }
        return image;
    }



    /**
     * 查找PNG数据中PLTE块的位置
     *
     * @param data
     * PNG原始数据
     * @return
     * PLTE块的首地址，找不到则返回－1。
     */
    private final static int parsePalette(byte[] data) {

        // Chunk scanning starts after the 8-byte PNG signature. Each chunk is a 4-byte length, a
        // 4-byte type, the data and a 4-byte CRC, so the next chunk begins length + 12 bytes
        // further on.
        int pos = 8;
        // Stopping 8 bytes before the end keeps the type check at pos + 7 inside the array. When
        // no chunk matches, -1 is returned.
        int endOfData = data.length - 8;
        int ret = -1;
        int length;
        while (pos < endOfData) {
            length = Tool.getInt(data,pos);
           
            // The four bytes after the length are the chunk type, compared here with the PLTE type
            // named in the method comment. The position returned is the start of that chunk's
            // length field.
            if (data[pos + 4] == (byte) 0x50 &&
                    data[pos + 5] == (byte) 0x4c &&
                    data[pos + 6] == (byte) 0x54 &&
                    data[pos + 7] == (byte) 0x45
                    ) {
               
                ret = pos;
                break;
            }
            pos += length + 12;
        }
        return ret;
    }

    /**
     * 将调色板PL的数据写入到原PNG文件的PLTE块中。
     */
    private final static void applyPalette(byte[] data, byte[] palette,
            int offset0) {

        // Does nothing when either array is null.
        if (data == null || palette == null) {
            return;
        }

        // Writing past the end of data throws inside this try and is ignored, so the bytes already
        // copied stay in place.
        try {
           
      
            // The chunk's data starts 8 bytes into the chunk, after its length and type fields.
            int offset = offset0 + 8;
            // Copies the chunk's data length plus 4, so the palette also overwrites the CRC that
            // follows the data. The count is capped at the palette's length, so a shorter palette
            // replaces only the leading bytes. Example: a PLTE chunk of length 48 takes up to 52
            // bytes from the palette.
            int length = Tool.getInt(data,offset0) + 4;
    
                if (length > palette.length) {
                length = palette.length;
                }
                for (int i = 0; i < length; i++) {
                    data[offset + i] = palette[i];
                }
          
        } catch (Exception e) {
         
        }
    }


    /**
     * Reads the user's entries from a form in item order, skipping any item that is neither a
     * ChoiceGroup nor a TextField. The first pass counts those items so the array has exactly the
     * right size, and the second pass fills it. A one-element ChoiceGroup yields "true" or "false"
     * for whether that element is selected, a larger one yields its selected index as text, and a
     * TextField yields its text.
     */
    public static String[] getForm(Form _form)
    {
        int size = _form.size();
        int index = 0;
        for (int i = 0; i < size; i++)
        {
            if (_form.get(i) instanceof ChoiceGroup ||
                _form.get(i) instanceof TextField)
            {
                index++;
            }
        }

        String[] s = new String[index];

        index = 0;
        for (int i = 0; i < size; i++)
        {
            Item item = _form.get(i);
            if (item instanceof ChoiceGroup)
            {
                ChoiceGroup itemChoice = (ChoiceGroup) item;
                if (itemChoice.size() == 1)
                {
                    s[index] = "" + itemChoice.isSelected(0);
                }
                else
                {
                    s[index] = "" + itemChoice.getSelectedIndex();
                }
                index++;
            }
            else if (item instanceof TextField)
            {
                s[index] = ((TextField) item).getString();
                index++;
            }
        }
        return s;
    }




    /**
     * 将baseString中的fontName替换为temp，b为true时替换全部，否则只替换第一个
     */
    public static final String manageString(String baseString, String fontName, String temp,
                                             boolean b) {
        // Searches from the start of the string on every pass and replaces one occurrence per
        // pass; with b false it stops after the first. Example: ("a%Ub%U", "%U", "x", false) gives
        // "axb%U", and with b true it gives "axbx". If the pattern is absent, the string is
        // returned as it is.
        int index = -1;
        int len = fontName.length();
        do {
            index = baseString.indexOf(fontName);
            if (index == -1) {
                return baseString;
            } else {
                baseString = baseString.substring(0, index) +
                             temp + baseString.substring(index + len);
                if (!b)
                {
                    return baseString;
                }
            }

        } while (true);
    }

    public static String manageString(String _s, String[] _triString) {
        // Fills successive "%U" placeholders, left to right, with the array's entries, one entry
        // each. Example: "%U giờ %U phút" with {"2", "5"} gives "2 giờ 5 phút". Entries beyond the
        // placeholders change nothing, and placeholders beyond the entries stay as "%U".
        String s = new String(_s);
        int len = _triString.length;
        for (int i = 0; i < len; i++) {
            s = manageString(s, "%U", _triString[i], false);
        }
        return s;
    }
    

    public static String manageString(String _baseString, String _trustString) {
        // Replaces every "%U" with the same text, unlike the array form above.
        return manageString(_baseString, "%U", _trustString, true);
    }
    
    /**
     * 根据字体大小来确定何处需要折行
     *
     * @param s
     * String 输入字符串
     * @param font
     * Font 输入字体
     * @param width
     * int 相对输入字体的截止长度
     * @return String[]
     */
    public static final String[] splitString(String s, Font font, int width) {
        // Wraps text into lines no wider than width in the given font. Break candidates come from
        // the private splitString below: after any CJK character, or after the next space. A line
        // grows one candidate at a time until it would exceed width, then ends at the last
        // candidate that fitted. A '\n' forces a break and is dropped from the output. Null or
        // empty input gives a single empty line.
        if (s == null || s.equals("")) {
            return new String[] {""};
        }
        Vector lineVector = new Vector();
        String sub;
        int strLength = s.length();

        // 当前分割查找位置
        int estimate;
        int pos = 0;
        int lineBegin = 0;
        while (true) {
            // pos is the next newline at or after this line's start, or -1 if there is none; a
            // candidate that runs past it is cut back to it.
            pos = s.indexOf('\n', lineBegin);
            estimate = lineBegin;
            int subEnd;
            do {
                // 分割字符串
                subEnd = splitString(s, estimate);

                // 如果刚好是一个\n结尾，则本次不在这加入结束
                if (pos > -1 && pos < subEnd) {
                    subEnd = pos;
                }
                // 得到新的字串
                sub = s.substring(lineBegin, subEnd);

                // 如果已经大了
                if (font.stringWidth(sub) > width) {

                    // 如果连一个完整的字串都不够，则按位分
                    if (estimate == lineBegin) {
                        // The first candidate alone is too wide, so the code searches for the
                        // longest prefix that fits, down to one character, and a following pass
                        // ends the line at that cut. Example: "abcdefg" with room for 3 characters
                        // becomes "abc", "def" and "g".
                        int size = sub.length() - 1;
                        for (int i = size; i > 0; i--) {
                            if (font.stringWidth(sub.substring(0, i)) <= width) {
                                subEnd = estimate + i;
                                break;
                            }
                        }
                        estimate = subEnd;
                        // No prefix fits and the piece ends the text: it stays whole as the line.
                        if (subEnd >= strLength) {
                            break;
                        }
                    } else {
                        // 在上一个分割点折行
                        subEnd = estimate;
                        sub = s.substring(lineBegin, subEnd);
                        break;
                    }
                } else if (subEnd == pos) {
                    // Steps past the newline so the next line starts after it. As a result, a text
                    // ending in '\n' gets no empty last line.
                    subEnd++;
                    break;
                } else if (subEnd >= strLength) {
                    break;
                } else {
                    // The candidate fits and more text remains, so it becomes the fallback break
                    // point and the line tries to grow further.
                    estimate = subEnd;
                }
            } while (true);

            lineVector.addElement(sub);
            if (subEnd >= strLength) {
                break;
            }
            lineBegin = subEnd;
        }
        String[] mess = new String[lineVector.size()];
        lineVector.copyInto(mess);
        return mess;
    }

    /**
     * 如果是中文则后面一个字的位置分割，否则按空格（或尾）分割
     *
     * @param _str
     * String
     * @param _pos
     * int
     * @return int
     */
    private static final int splitString(String _str, int _pos)
    {
        // Returns the next break candidate after _pos, which must be less than the string's
        // length. A CJK character at _pos is a candidate on its own, so the break falls right
        // after it. Otherwise the candidate is just past the next space, or at the end of the
        // text. It moves back to the first CJK character found after _pos, so Latin text followed
        // by CJK text splits between them.
        int newPos = _pos;
        int len = _str.length();

        if (isChinese(_str.charAt(_pos)))
        {
            newPos++;
        }
        else
        {
            do
            {
                int spacePos = _str.indexOf(' ',  _pos);

                // indexOf returns 0 only when _pos is 0 and the text starts with a space. The
                // search then restarts from 1, so a leading space does not produce an empty
                // candidate.
                if (spacePos == 0)
                {
                    ++_pos;
                }
                else
                {

                    if (spacePos == -1)
                    {
                        newPos = len;
                    }
                    else
                    {
                        // The space stays on the current line, so "ab cd" first breaks at 3, after
                        // "ab ".
                        newPos = spacePos + 1;
                    }

                    // 如果空格前有中文则从中文开始分割
                    int strLen = _pos + 1;
                    for (int i = strLen; i < newPos; i++ )
                    {
                        if (isChinese(_str.charAt(i)))
                        {
                            newPos = i;
                            break;
                        }
                    }
                    break;
                }


            }
            while (true);
        }

        return newPos;

    }

    private static final boolean isChinese(int x) {
        // Every character in these three ranges is treated by splitString as breakable on its own.
        // All other characters, including Latin letters, break only at spaces.
        return (x >= 0x2E80 && x < 0xAC00) || // unicode 中各区域集中的中日朝韩汉字
                (x >= 0xF900 && x < 0xFB00) || // 兼容汉字
                (x >= 0xFF00 && x < 0xFFE0); // 全角符号
    }

    public static final int getMenuWidth(String[] _names)
    {
       // Measures with the shared FONT.
       return getMenuWidth(_names,FONT);
    }

    public static final int getMenuWidth(String[] _names,Font font)
    {
        // Returns the widest entry's pixel width, or 0 for a null array, a null font or an empty
        // array.
        if(_names==null || font==null){
            return 0;
        }
        
        int width = 0;

        for (int i = 0, size = _names.length; i < size; i++) {
            int temp_width = font.stringWidth(_names[i]);
            if (width < temp_width) {
                width = temp_width;
            }
        }

        return width;
    }

    /**
     * Formats a positive minute count with the "%U" templates, joining the parts with no
     * separator. Below 60 it gives minutes only. Below a day it gives hours, plus the leftover
     * minutes when isDetail is set, so 125 gives "2 giờ5 phút" or "2 giờ". From a full day on, it
     * passes whole hours to getTimeStrByHour and drops the leftover minutes, so 1500 is passed on
     * as 25 hours. Zero or a negative count gives an empty string.
     */
    public static String getTimeStrByMin(int _min,boolean isDetail)
    {
        String time = "";

        if(_min <= 0){
            return time;
        }

        if(_min<Utilities.MINUTE_IN_HOUR){
            time = manageString("%U phút",_min+"");
            return time;
        }

        int hour = _min/ MINUTE_IN_HOUR;

        //不够一天
        int day = _min/Utilities.MINUTE_IN_DAY;
        if(day>0)
        {
           return getTimeStrByHour(hour, isDetail);
        }
        else
        {
                 int min = _min%60;
                time = manageString("%U giờ", hour+"");

                if (min>0&&isDetail)
                {
                    time+=manageString("%U phút", min+"");
       }

            return time;
     }

    }

    private static final String getTimeStrByHour(int _hour,boolean isDetail)
    {
        // Uses the same scheme one unit up. Below 24 it gives hours only; otherwise it gives days,
        // plus the leftover hours when isDetail is set, so 25 gives "1 ngày1 giờ" or "1 ngày".
        // Zero or a negative count gives an empty string.
        String time = "";
        if(_hour<=0){
            return time;
        }

        if(_hour<Utilities.HOUR_IN_DAY){
            time = manageString("%U giờ",_hour+"");
            return time;
        }

        int day = _hour/ HOUR_IN_DAY;
        int hour = _hour%HOUR_IN_DAY;

        time = manageString("%U ngày",day+"");

        if(hour>0&&isDetail){
            time+=manageString("%U giờ",hour+"");
        }

        return time;

    }
  
    public static String getTimeStrBySec(long _endTime)
    {
        String time = "";

        // Takes an absolute end time in milliseconds. restSecond holds the milliseconds remaining
        // from now, not seconds, and an end time at or before now gives an empty string.
        long restSecond=_endTime-System.currentTimeMillis();

        if(restSecond<=0){
            return time;
        }


        // Each unit is peeled off by subtracting the larger units already counted, and is appended
        // only when it is non-zero. Example: 90,061,000 ms remaining is 1 day, 1 hour, 1 minute
        // and 1 second, written "1 ngày1 giờ1 phút1 s". Less than one second remaining gives an
        // empty string.
        int day = (int)(restSecond/Utilities.MILLIS_IN_DAY);
        if(day>0)
          time+=manageString("%U ngày",day+"");
       
        
        int hour = (int)
                   ((restSecond-day*Utilities.MILLIS_IN_DAY)/Utilities.MILLIS_IN_HOUR);
        if(hour>0)
          time+=manageString("%U giờ",hour+"");
        
        int min = (int)((restSecond
                     -day*Utilities.MILLIS_IN_DAY
                     -hour*Utilities.MILLIS_IN_HOUR)
                     /Utilities.MILLIS_IN_MINUTE);
         if(min>0)
          time+=manageString("%U phút",min+"");

        int sec = (int)((restSecond
                     -day*Utilities.MILLIS_IN_DAY
                     -hour*Utilities.MILLIS_IN_HOUR
                     -min*Utilities.MILLIS_IN_MINUTE)/Utilities.MILLIS_IN_SECOND);
        if(sec>0)
          time+=manageString("%U s",sec+"");

        return time;
    }
    public static int[][] getMoneyArray(int[] _moneyNum)
    {
    	// Picks two entries from a money array of at least two elements and returns {{amount,
    	// index}, {amount, index}}. The first is the first positive entry among indices 0 and 1,
    	// or index 0 if neither is positive. The second is the next positive entry after it, or
    	// the last index if there is none. Example: {0, 5, 3} gives {{5, 1}, {3, 2}}, and {0, 0,
    	// 0} gives {{0, 0}, {0, 2}}. A null array gives null.
    	if(_moneyNum!=null)
    	{
    		int[][] value=new int[2][2];
    		int first=0;
	    	for(int i=0;i<2;i++)
	    	{
	    		if(_moneyNum[i]>0)
	    		{
	    			first=i;
	    			break;
	    		}
	    	}
	    	int mid=_moneyNum.length-1;
	    	for(int i=first+1;i<_moneyNum.length;i++)
	    	{
	    		if(_moneyNum[i]>0)
	    		{
	    			mid=i;
	    			break;
	    		}
	    	}
	    	value[0][0]=_moneyNum[first];
	    	value[0][1]=first+2-2;
	    	value[1][0]=_moneyNum[mid];
	    	value[1][1]=mid+2-2;
	    	return value;
    	}
    	return null;
    }
    

    public static final boolean checkName(String name)
    {
        // Rejects a name containing an ASCII or full-width space, a period or ideographic full
        // stop, or any of % & * #. The name must not be null.
        String[] stringChar = new String[]
                              {" ", "　", ".", "。", "%", "&", "*", "#"};
        for (int i = 0, size = stringChar.length; i < size; i++) {
            if (name.indexOf(stringChar[i]) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static final boolean isLetterOrNumber(String _str)
    {
        char s = 0;
        // True only for a non-empty string made entirely of ASCII digits and letters. Null, empty,
        // or any other character, including accented letters, gives false.
        if (_str!= null && _str.length() > 0)
        {
            for (int i = 0; i < _str.length(); i++)
            {
                s = _str.charAt(i);
                if (!(s >= '0' && s <= '9') &&
                    !(s >= 'A' && s <= 'Z') &&
                    !(s >= 'a' && s <= 'z'))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static void alertForm(String _text,Displayable _d)
    {
        // Shows an untitled information alert that stays until the user dismisses it; the display
        // then switches to _d.
        Alert alert=new Alert("",_text,null,AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        GameMIDlet.display.setCurrent(alert,_d);
    }
   

    public static String compareColorText(int _beforeValue,int _afterValue)
    {
        // Builds "before -> after" with only the after value coloured: green when it rose, red
        // when it fell, and plain when equal. Example: (10, 12) gives "10 -> " followed by 12 in
        // green.
        String str="";
        str+=_beforeValue+"";
        str+=" -> ";
        str+=compareColorText(_beforeValue, _afterValue,_afterValue+"");
        return str;
    }
  

    public static String compareColorText(int _beforeValue1,int _beforeValue2,int _afterValue1,int _afterValue2,String _seperate)
    {
        // Applies the same comparison to a pair of values, each after value against its own before
        // value. Example: (1, 2, 3, 1, "/") gives "(1/2) -> (", then 3 in green, "/", 1 in red,
        // and ")".
        String str="";
        str+="("+_beforeValue1+_seperate+_beforeValue2+") -> ";
        str+="("+compareColorText(_beforeValue1, _afterValue1,_afterValue1+"");
        str+=_seperate+compareColorText(_beforeValue2, _afterValue2,_afterValue2+"");
        str+=")";
        return str;
    }
 
    public static String comparePower(int beforeID, short beforeLevel, int afterID, short afterLevel)
    {
        // With the same power id on both sides, only the after text is coloured, by comparing
        // levels. With different ids, each description that is present is shown in green. An id of
        // 0 or below, id 131, or a description that Tool.isNullText flags shows the fixed fallback
        // text instead.
        boolean colorFlag=(beforeID==afterID)?true:false;

        String beforeStr="";
        if(beforeID>0&&beforeID!=131)
        {
            String bStr=Define.getPowerDesc(beforeID, beforeLevel);
            if(Tool.isNullText(bStr))
            {
                bStr="Không có tác dụng";
            }
            else if(!colorFlag)
            {
                bStr=PowerString.makeColorString(bStr,COLOR_GREEN);
            }

            beforeStr+=bStr;
        }
        else
        {
            beforeStr+="Không có tác dụng";
        }

        beforeStr+=" -> ";

        String afterStr="";
        if(afterID>0&&afterID!=131)
        {
            String bStr=Define.getPowerDesc(afterID, afterLevel);

            if(Tool.isNullText(bStr))
            {
                bStr="Không có tác dụng";
            }
            else if(colorFlag)
            {
                // Levels, not descriptions, decide the colour here: a higher afterLevel gives
                // green and a lower one gives red.
                bStr=compareColorText(beforeLevel,afterLevel,bStr);
            }
            else
            {
                bStr=PowerString.makeColorString(bStr,COLOR_GREEN);
            }

            afterStr+=bStr;
        }
        else
        {
            afterStr+="Không có tác dụng";
        }

        return (beforeStr+afterStr);
    }

    public static String compareColorText(int _beforeValue,int _afterValue, String s)
    {
        // Wraps s in PowerString colour markup chosen by comparing the two values; equal values
        // leave s unchanged.
        StringBuffer buf = new StringBuffer();
        if (_afterValue > _beforeValue)
        {
            buf.append(PowerString.makeColorString(s, COLOR_GREEN));
        }
        else if (_afterValue == _beforeValue)
        {
    	           buf.append(s);
        }
        else
        {
            buf.append(PowerString.makeColorString(s, COLOR_RED));
        }
        return buf.toString();
    }

   

    /**
     * 组合描述文字，不超过一半宽度的项两两并排
     */
	public static String composeString(Vector _v, int _maxWidth, int _lineNum) {
		// Each element of _v must be an Object[] holding the text and either an Integer colour or
		// null, and a null element is skipped. Items are laid out against half of _maxWidth, so
		// two narrow items share a line. isLastCut is true while the buffer sits at the start of a
		// line, and if the last item left a line open, a final newline closes it. A null or empty
		// vector gives an empty string.
		String str = "";
		if (_v != null && _v.size() > 0) {
			StringBuffer buf = new StringBuffer();

			boolean isLastCut = true;

			int size = _v.size();

			for (int i = 0; i < size; i++) {
				int color = -1;
				String s = null;
				if (_v.elementAt(i) != null) {
					Object[] objArray = (Object[]) _v.elementAt(i);
					s = (String) objArray[0];
					if (objArray[1] != null) {
						color = ((Integer) objArray[1]).intValue();
					}
				}
					isLastCut = appenDescString(s, isLastCut, buf, _maxWidth
							/ 2, color);
			}

			str = buf.toString() + (isLastCut ? "" : "\n");
		}
		return str;
	}
    private static final boolean appenDescString(String _s,boolean _isLastCut,
                                                 StringBuffer _buf,int _maxWidth,int _color)
    {
    
       
        // Appends one item and returns the new line state, where _isLastCut true means the buffer
        // is at the start of a line. An item wider than _maxWidth, or any item when _maxWidth is
        // -1, gets its own line, preceded by a newline if a half-line item was open, and returns
        // true. A narrow item that starts a line is padded with spaces and returns false. A narrow
        // item that completes a pair is followed by a newline and returns true. A null buffer or
        // blank text returns the state unchanged.
        boolean isLastCut = true;

        if(_buf==null||Tool.isNullText(_s)){
            return _isLastCut;
        }

        int width=FONT.stringWidth(_s);
       

        String str = "";

        boolean isCutting=false;

        if (_maxWidth == -1)
        {
            isCutting = true;
            str += (_s+"\n");
        }
        else
        {
            if (_maxWidth < width)
            {
                isCutting = true;
                if(_isLastCut){
                    str += (_s+"\n");
                }else{
            	str += ("\n"+_s+"\n");
                }
            }
            else
            {
            	
                isCutting = false;
                str += _s;
            }
        }
        

        if(_color==-1)
        {
            _buf.append(str);
        }
        else
        {
            // The colour markup wraps the newlines added above as well as the text.
            _buf.append(PowerString.makeColorString(str,_color));
        }

        if (!isCutting)
        {
        	if (!_isLastCut)
            { _buf.append ("\n");
            }
            else
            {
            	
                // Padding example: a 40-pixel item with _maxWidth 100 and 5-pixel spaces gets 12
                // spaces, which bring it to exactly 100. The do-while loop always adds at least
                // one space. If a space has no width, the line is closed with a newline instead
                // and false is returned.
                int spaceWidth=FONT.stringWidth(" ");
               
                if(spaceWidth<=0){
                	 _buf.append ("\n");
                    return false;
                }          
               	  int addMaxWidth = 0;
               	  do{
   	       		  _buf.append(" "); 
                   
	   		      addMaxWidth+=spaceWidth;
               	  }while (width+addMaxWidth<_maxWidth);
               	 
               	 
            }
            isLastCut = !_isLastCut;
        }
        
        
        return isLastCut;
    }

    /**
     * <br>描述：
     * <br>param _orginImage
     * <br>param _zoomWidth
     * <br>param _zoomHeight
     * <br>param forbidMore 不允许超过源图片
     * @return
     */
    public static Image zoomImage(Image _orginImage, int _zoomWidth, int _zoomHeight,boolean _forbidMore) {
        // Returns null for a null image. Otherwise the scaling is done by
        // com.belteria.common.Tool.zoomImage, not by j2meZoomImage below.
        if(_orginImage==null){
            return null;
        }
        return com.belteria.common.Tool.zoomImage(_orginImage, _zoomWidth, _zoomHeight,_forbidMore);
    }

    public static Image j2meZoomImage (Image _orginImage, int _zoomWidth, int _zoomHeight,boolean _forbidMore)
    {
        

        // Scales by nearest neighbour using plain MIDP calls. With _forbidMore set, an image that
        // already fits is returned as it is; otherwise the target shrinks on one axis to keep the
        // source's aspect ratio, using whole percentages. Example: 200x100 into 100x100 gives
        // ratios 50 and 100, so the height becomes 50 * 100 / 100 = 50 and the result is 100x50.
        // Without _forbidMore, the source is stretched to exactly the requested size, whether
        // larger or smaller.
        Image img=null;

        if(_orginImage==null){
            return img;
        }

        int orginWidth=_orginImage.getWidth();
        int orginHeight=_orginImage.getHeight();

        if(_forbidMore){
            if(orginWidth<=_zoomWidth&&
               orginHeight<=_zoomHeight){
             return _orginImage;
            }

            // 缩放比：相对Ｘ轴与Ｙ轴
            int axleX = _zoomWidth * 100 /orginWidth;
            int axleY = _zoomHeight * 100/ orginHeight;

            if (axleX > axleY) {
                _zoomWidth = (axleY * orginWidth) / 100;
            } else if (axleY > axleX) {
                 _zoomHeight = (axleX * orginHeight) / 100;
            }
        }


        // 源图片像素数组
        int[] rgba = new int[orginWidth * orginHeight];
        // 取源图像像素数组到rgba中
        _orginImage.getRGB(rgba, 0, orginWidth, 0, 0, orginWidth,orginHeight);

        // 要改变的索引（x,y方向）
        int hArray[] = new int[_zoomWidth];
        int vArray[] = new int[_zoomHeight];

        // 纵向：目标行对应的源行
        int max = 0;
        // Row mapping walks max(source, target) steps. At each step it adds each size to its own
        // error counter and advances that index when the counter passes max. Each target row
        // records the source row reached when the target index last moved. Example: 4 source rows
        // scaled into 2 give vArray {1, 3}.
        if (orginHeight > _zoomHeight) {
            max = orginHeight;
        }
        else {
            max = _zoomHeight;
        }
        int srcIdx = 0, dstIdx = 0, srcErr = 0, dstErr = 0;
        for (int i = 0; i <= max; i++) {
            vArray[dstIdx] = srcIdx;
            srcErr += orginHeight;
            dstErr += _zoomHeight;
            if (srcErr > max) {
                srcErr -= max;
                ++srcIdx;
            }
            if (dstErr > max) {
                dstErr -= max;
                ++dstIdx;
            }
        }

        // 横向：目标列对应的源列
        if (orginWidth > _zoomWidth) {
            // Columns are mapped into hArray in the same way.
            max = orginWidth;
        }
        else {
            max = _zoomWidth;
        }
        srcIdx = 0;
        dstIdx = 0;
        srcErr = 0;
        dstErr = 0;
        for (int i = 0; i <= max; i++) {
            hArray[dstIdx] = srcIdx;
            srcErr += orginWidth;
            dstErr += _zoomWidth;
            if (srcErr > max) {
                srcErr -= max;
                ++srcIdx;
            }
            if (dstErr > max) {
                dstErr -= max;
                ++dstIdx;
            }
        }

        // Rows are filled from top to bottom. When a target row maps to the same source row as the
        // row above, the finished row above is copied instead of being sampled again. The result
        // is created with alpha processing on, so source transparency is kept.
        int zoomLength = _zoomWidth * _zoomHeight;
        int[] newRgb = new int[zoomLength];// 缩放后的新的像素数组
        int dstOffset = 0, srcOffset = 0, lastRow = -1;
        
        for (int h = 0; h < _zoomHeight; h++)
        {
            if (lastRow == vArray[h])
            {
                // 上行与下行是一样的.
                System.arraycopy(newRgb, dstOffset - _zoomWidth, newRgb, dstOffset,
                                 _zoomWidth);
            }
            else
            {
                srcOffset = vArray[h] * orginWidth;
                for (int v = 0; v < _zoomWidth; v++)
                {
                    newRgb[dstOffset + v] = rgba[hArray[v] + srcOffset];
                }
            }
            lastRow = vArray[h];
            dstOffset += _zoomWidth;
        }
        // 图象重设
        img = Image.createRGBImage(newRgb, _zoomWidth, _zoomHeight, true);

        return img;
    }

      /**
     * <br>
     * 描述：绘制缩略图
     * <br>
     * param gr
     * <br>
     * param img
     * <br>
     * param top_x
     * <br>
     * param top_y
     * <br>
     * param width 绘制目标宽
     * <br>
     * param height 绘制目标高
     * <br>
     * param transform
     * <br>
     * param rate 缩略比
     * <br>
     * param dst_x
     * <br>
     * param dst_y
     * <br>
     * param anchor
     */
    public static void drawThumbnail(Graphics gr, Image img, int top_x, int top_y,
                                 int width, int height, int transform, int rate,
                                 int dst_x, int dst_y, int anchor) {
        // Draws a one-in-rate sample of the source rectangle, one pixel per drawRegion call,
        // producing a picture width / rate by height / rate pixels in size at dst. Example: a
        // 64x32 region at rate 4 is drawn as 16x8 pixels, taken from every fourth column and row.
        // Nothing is drawn when the image is null or the rectangle reaches past its right or
        // bottom edge. The transform is a Sprite value, not a MIRROR_ code, and it and the anchor
        // apply to each single pixel.
        if (img == null || top_x + width > img.getWidth() ||
            top_y + height > img.getHeight() )
        {
            return;
        }

        int yidx=0;

        int xIter=width/rate;
        int yIter=height/rate;

        for(int y=0;y<yIter;y++){
            yidx=top_y+y*rate;

            for(int x=0;x<xIter;x++){
                drawGameRegion(gr, img, top_x+x*rate, yidx, 1, 1,
                               transform, dst_x+x, dst_y+y,anchor);
            }
        }




    }

    /**
     * <br>描述：创建纯色的 RGB Image
     * <br>param color
     * <br>param w
     * <br>param h
     * @return
     */
    public static Image createRGBImage(int color,int w,int h){
        // Fills w * h pixels with one ARGB value. The top byte is alpha, so COLOR_WHITE (0xffffff)
        // gives a fully transparent image and 0xffffffff gives an opaque white one.
        int[] cArray=new int[w*h];

        for(int i=0;i<cArray.length;i++){
            cArray[i]=color;
        }

        return createRGBImage(cArray, w, h);

    }

    public static Image createRGBImage(int[] cArray,int w,int h){
        

        // Alpha processing is on, so each int is read as ARGB and its top byte decides
        // transparency.
        return Image.createRGBImage(cArray, w, h, true);
    }
    
    
    
    
    
    /**
     * <br>描述：得到计划时间
     * <br>param _endTime
     * @return
     */
    public static int getPlanTime(long _endTime)
    {
    	// Returns the milliseconds left until _endTime, negative once it has passed, with the
    	// difference narrowed to int.
    	return  (int) (_endTime-System.currentTimeMillis());
    }
     
    /**
     * <br>描述：绘制计时器
     * <br>param g
     * <br>param  _endTime
     * <br>param x
     * <br>param y
     * <br>param anthor
     */
    public static void drawPlanTime(Graphics g,long _endTime,int x, int y,int anthor)
    {
    	// Shows whole seconds; the overload below can show minutes instead.
    	drawPlanTime(g,_endTime,x,y,anthor,false);
    }

    /**
     * <br>描述：绘制计时器
     * <br>param g
     * <br>param _endTime
     * <br>param x
     * <br>param y
     * <br>param anthor
     * <br>param isInTime 是否以分来表现
     */
    public static void drawPlanTime(Graphics g,long _endTime,int x, int y,int anthor,boolean isInTime)
    {
        // Draws nothing once the end time has been reached.
        int planTime = Utilities.getPlanTime(_endTime);
        if (planTime > 0)
        {
            // Rounds up to whole seconds, so 1500 ms left shows 2 and 1000 ms left shows 1.
            int leftTime = planTime / MILLIS_IN_SECOND;
            if (leftTime <= 0)
            {
                leftTime = 0;
            }
            if (planTime % MILLIS_IN_SECOND != 0)
            {
                ++leftTime;
            }
            
            // With isInTime, the seconds are rounded up again to minutes, so 61 seconds shows 2
            // and 60 seconds shows 1.
            if(isInTime){
            
            int temp=leftTime/Utilities.SECOND_IN_MINUTE;
            if(leftTime%Utilities.SECOND_IN_MINUTE!=0){
                temp++;
             }
                
             leftTime=temp;
             
            }
            
            
           
           
            GameView.drawImageNumber(g,GameView.getImageSet( 1015 ),0,leftTime+"",x,y,0,anthor);
          
        }


    }

    /**
     * 加粗画线
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param color
     * @param g
     */
    public static void drawBoldLine(int x1, int y1, int x2, int y2,
                             int color, Graphics g)
    {
        // Draws the line once, then again shifted one pixel left, right, up and down, giving a
        // stroke about three pixels thick in one colour.
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x1 - 1, y1, x2 - 1, y2);
        g.drawLine(x1 + 1, y1, x2 + 1, y2);
        g.drawLine(x1, y1 - 1, x2, y2 - 1);
        g.drawLine(x1, y1 + 1, x2, y2 + 1);


    }
    
    
  
    public static String getQQToken(String _str,boolean first)
    {
         // Splits at the first '&'. With first set it reads the part before the '&'; otherwise it
         // reads the part from the '&' to the end. It then returns the text after that part's
         // first '='. Example: "a=1&b=2" gives "1" with first set and "2" without. Blank input, no
         // '&', or no '=' in the chosen part gives null.
         if(Tool.isNullText(_str)){
              return null;
         }

        int index=_str.indexOf('&');

        if(index<0){
            return null;
        }

        String tokenTime=null;
 
        if(first){
            tokenTime=_str.substring(0,index);
        }
        else{
           tokenTime=_str.substring(index, _str.length());
        }

        
        index=tokenTime.indexOf('=');
        if(index<0){
         return null;
        }else{
                return tokenTime.substring(index+1, tokenTime.length());
      } 
       
    }
    
    

    public static String getChangeChnChar(int number) {
        // Writes 1 to 99 as Chinese numerals built from getChangeChar2. Up to 10 the result is a
        // single numeral. For 11 to 19 the leading one is dropped, so 15 gives "十五". A multiple of
        // ten ends with no units numeral, because getChangeChar2(0) is empty, so 20 gives "二十",
        // while 25 gives "二十五". 100 and above, 0 and negatives give an empty string.
        if (number >= 100) {
            return "";
        } else if (number <= 10) {
            return getChangeChar2(number);
        } else {
            int tens = number / 10;
            return (tens == 1 ? "" : getChangeChar2(tens)) + getChangeChar2(10) + getChangeChar2(number % 10);
        }
    }

    public static String getChangeChar2(int number) {
        String output = "";
        // Only 1 to 10 have a numeral; anything else, including 0, gives an empty string.
        if (number <= 0 || number > 10) {
            return "";
        }
        switch (number) {
        case 1:
            output = "一";
            break;
        case 2:
            output = "二";
            break;
        case 3:
            output = "三";
            break;
        case 4:
            output = "四";
            break;
        case 5:
            output = "五";
            break;
        case 6:
            output = "六";
            break;
        case 7:
            output = "七";
            break;
        case 8:
            output = "八";
            break;
        case 9:
            output = "九";
            break;
        case 10:
            output = "十";
            break;
        }
        return output;
    }

}
