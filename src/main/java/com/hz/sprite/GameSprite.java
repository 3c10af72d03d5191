/*
 * Builds, caches and draws layered animated sprites for characters, pets, mounts, cloaks and
 * effects. A sprite is created from a numeric name ID. createSprite first tries to clone a
 * matching sprite already held by the player, the other models, the NPCs or the battle players.
 * Failing that, it reads sprite bytes from preloaded data, saved resources, the classpath or the
 * resource pack, and parses fragments, frames and animations in that order. The icon-based
 * factories decode packed appearance integers into a sprite ID, then call doChangeSpriteIcon,
 * which swaps each fragment image for the one that matches the encoded appearance. Per-sprite
 * state is one bit-flag word plus the current animation, which action advances and draw renders.
 */
package com.hz.sprite;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.AniResourceSave;
import com.hz.main.FragmentData;
import com.hz.main.GameCanvas;
import com.hz.main.GameStore;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.ResourceHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameSprite {
    /**
     * Sprite name ID bases. createSprite treats 500–699 as pet IDs that fall back to the generic
     * pet sprite 500 or 600 when no data is found. It treats 700–999, 2000–3999 and 30000–39999 as
     * house and weapon-house IDs that fall back to 701 or 901.
     */
    public static final short SPR_INDEX_MAN_WORLD_MINI = 1;
    public static final short SPR_INDEX_WOMAN_WORLD_MINI = 2;
    public static final short SPR_INDEX_PET_WORLD_MINI = 3;
    public static final short SPR_INDEX_MAN_BATTLE_MINI = 11;
    public static final short SPR_INDEX_WOMAN_BATTLE_MINI = 12;
    public static final short SPR_INDEX_PET_BATTLE_MINI = 13;
    public static final short SPR_INDEX_MAN_WORLD_START = 100;
    public static final short SPR_INDEX_WOMAN_WORLD_START = 300;
    public static final short SPR_INDEX_MAN_HOUSE_WORLD_START = 700;
    public static final short SPR_INDEX_WOMAN_HOUSE_WORLD_START = 900;
    public static final short SPR_INDEX_PET_WORLD_START = 500;
    public static final short SPR_INDEX_MAN_BATTLE_START = 200;
    public static final short SPR_INDEX_WOMAN_BATTLE_START = 400;
    public static final short SPR_INDEX_PET_BATTLE_START = 600;
    /**
     * Name ID of the shared two-person sprite. When passed as drawIndex_user to
     * doChangeSpriteIcon, the same value also switches that method into its gender-checked
     * fragment matching.
     */
    public static final int HOUSE_TWO_PEOPLE_SPRITE = 790;
    public static final short SPR_INDEX_EFF_START = 1300;
    public static final short EFF_HIT = 1303;
    public static final short SPR_INDEX_WEAPON_HOUSE_START = 2000;
    /**
     * Second weapon-house range. getHorseSpriteNameIDByWeapon adds SPR_INDEX_WEAPON_HOUSE_ADD_DIS
     * (26000) once its base reaches 4000, so 4000 lands exactly on 30000.
     */
    public static final short SPR_INDEX_WEAPON_HOUSE_START_ADD = 30000;
    public static final short SPR_INDEX_WEAPON_HOUSE_END = 4000;
    public static final short SPR_INDEX_WEAPON_HOUSE_ADD_DIS = 26000;
    public static final short SPR_INDEX_CLOAK_START = 1100;
    public static final int SPRITE_MAN_HEAD = 1213;
    public static final int SPRITE_WOMAN_HEAD = 1214;
    public static final int SPRITE_LEVUP_UP = 1217;
    public static final int SPRITE_USE_ITEM_EFFECT = 1215;
    public static final int SPRITE_POINTER_EFFECT = 1216;
    public static final int SPRITE_JUMP_MAP = 1338;
    public static final int SPRITE_SUPER_QQ = 1227;
    public static final int SPRITE_VIP_VIP3 = 1359;
    public static final int SPRITE_VIP_VIP4 = 1360;
    public static final int SPRITE_VIP_VIP5 = 1361;
    public static final int SPRITE_VIP_VIP6 = 1362;
    public static final int SPRITE_VIP_VIP7 = 1363;
    public static final int SPRITE_VIP_VIP8 = 1364;
    public static final int SPRITE_VIP_VIP9 = 1365;
    public static final int SPRITE_MYPLAYER_POS = 1231;
    public static final int SPRITE_BATTLE_LOADING = 1232;
    public static final int SPRITE_CURSOR = 1209;
    public static final int SPRITE_HLIGHT = 1212;
    public static final int SPRITE_GUIDE_ARROW = 1221;
    public static final int SPRITE_VIP = 1228;
    public static final int SPRITE_DEF_FIELD = 1225;
    /**
     * drawIndex_equip value that createSpriteByIcon maps to the house sprite 711 or 911 instead of
     * a weapon-house ID.
     */
    public static final byte HOUSE_TWO_PEOPLE = 11;
    public static final byte HOUSE_NUM_S40 = 6;
    /**
     * Bit set holding every FLAG_ mask below. Each setter clears its bit, then sets it again only
     * when asked. updateBattleSpriteStatus copies the whole word from another sprite.
     */
    private int spriteStatusFlag;
    /**
     * Animation IDs matched by getAnimation against each Animation's animationID, not array
     * positions. Several groups reuse the same small values, so an ID's meaning depends on the
     * sprite it is used with. ANIMATION_NONE is also passed as weapon_2 by createPetSpriteByIcon
     * to keep the existing weapon fragments.
     */
    public static final byte ANIMATION_NONE = -99;
    public static final byte ANIMATION_STAND = 0;
    public static final byte ANIMATION_STAND_BACK = 1;
    public static final byte ANIMATION_MOVE = 2;
    public static final byte ANIMATION_MOVE_BACK = 3;
    public static final byte ANIMATION_BATTLE_STAND = 4;
    public static final byte ANIMATION_BATTLE_ATTACK_START = 5;
    public static final byte ANIMATION_BATTLE_ATTACK_MOVE = 6;
    public static final byte ANIMATION_BATTLE_ATTACK_ACTION = 7;
    public static final byte ANIMATION_BATTLE_ATTACK_FALLBACK = 8;
    public static final byte ANIMATION_BATTLE_ATTACK_USE = 9;
    public static final byte ANIMATION_BATTLE_ATTACK_THROW = 10;
    public static final byte ANIMATION_BATTLE_ATTACK_DEF = 11;
    public static final byte ANIMATION_BATTLE_ATTACK_HURT = 12;
    public static final byte ANIMATION_BATTLE_ATTACK_SKILL = 13;
    public static final byte ANIMATION_BATTLE_DEF_START = 14;
    public static final byte ANIMATION_BATTLE_ATTACK_GUN = 15;
    public static final byte ANIMATION_BATTLE_DIE = 1;
    public static final byte ANIMATION_BATTLE_BONES = 2;
    public static final int ANI_BATTLE_CUR = 1207;
    public static final byte ANIMATION_BATTLE_CURSOR = 0;
    public static final byte ANIMATION_BATTLE_CURSOR_RANGE = 4;
    public static final byte ANIMATION_BATTLE_CURSOR_CANNOT = 3;
    public static final byte ANIMATION_MAP_POINTER_PRESS = 0;
    public static final byte ANIMATION_UI_POINTER_PRESS = 1;
    public static final byte ANIMATION_ARROW_LEFT_DOWN = 0;
    public static final byte ANIMATION_ARROW_RIGHT_UP = 1;
    public static final byte ANIMATION_ARROW_DOWN = 2;
    public static final byte ANIMATION_ARROW_LEFT = 3;
    public static final byte ANIMATION_ARROW_UP = 4;
    public static final short EFF_RANGE = 1;
    public static final int SPRITE_HEIGHT = 60;
    /**
     * Fragment type codes. doChangeSpriteIcon divides a fragment's nameID by 1000 to get its type,
     * so hair fragments use IDs 0–999, faces 1000–1999, and so on up to PNG_MINI at 16000–16999.
     */
    public static final int PNG_HAIR = 0;
    public static final int PNG_FACE = 1;
    public static final int PNG_HAND = 2;
    public static final int PNG_FEET = 3;
    public static final int PNG_SHOULDER = 4;
    public static final int PNG_BACK = 5;
    public static final int PNG_CLOTHES = 6;
    public static final int PNG_TROUSERS = 7;
    public static final int PNG_WEAPON = 8;
    public static final int PNG_HELMET = 10;
    public static final int PNG_EQUIP_OTHER = 11;
    public static final int PNG_PET = 12;
    public static final int PNG_PET_ORHTER = 13;
    public static final int PNG_TRANSPORT = 14;
    public static final int PNG_WEAPON_FLASH = 15;
    public static final int PNG_MINI = 16;
    /**
     * Bit masks kept in spriteStatusFlag. Masks from 128 upward are declared short because a byte
     * cannot hold 128. The bit values do not follow declaration order.
     */
    private static final byte FLAG_HASH_DATA = 0b1;
    private static final byte FLAG_MOTION_TURN_OFF = 0b10;
    private static final byte FLAG_MOTION_ALIVE = 0b100;
    private static final byte FLAG_SPRITE_VISIBLE = 0b1000;
    private static final byte FLAG_ROTATE = 0b10000;
    private static final byte FLAG_LOAD_PNG = 0b100000;
    private static final byte FLAG_FRONT = 0b1000000;
    private static final short FLAG_SIMPLE_SPRITE = 0b10000000;
    private static final short FLAG_VIP = 0b1000000000;
    private static final short FLAG_SUPERQQ = 0b10000000000;
    private static final short FLAG_HIGH_TRANSPORT = 0b100000000;
    /**
     * Single image drawn by drawSimple when the sprite has no current animation and the simple
     * flag is set. It also supplies the size when setCurAnimation receives null.
     */
    public Image simplePng;
    /**
     * Offset added to the x and y passed to draw. setSpritePosition stores it truncated to short.
     */
    public short spriteX;
    public short spriteY;
    /**
     * Extra sprite whose current animation draw renders together with the body, placed at the
     * inner sprite's own spriteX and spriteY.
     */
    public GameSprite innerSprite;
    /**
     * Cloak sprite built by createSpriteByIcon from SPR_INDEX_CLOAK_START plus drawIndex_user.
     * action advances it together with the owner. cloneSprite copies it only when isOriginalSprite
     * is true.
     */
    GameSprite cloakSprite;
    private Animation curAnimation;
    /**
     * Filled by fromBytes. Frames refer to fragments through the index table read first.
     * cloneSprite shares the frames array between clones while copying fragment files and
     * animations.
     */
    FragmentFile[] fragmentFiles = null;
    Frame[] frames = null;
    Animation[] animations = null;
    /**
     * Width and height packed into one int by Tool.setKeyXY; getWidth and getHeight read them
     * back.
     */
    int widthAndHeight;
    /**
     * Index passed to GameView.drawVipSprite. It stays -1 until setVipIndex is called, which
     * stores at least 1.
     */
    public int VipIndex = -1;
    /**
     * Name ID used to find this sprite again in getSpriteInModel, getSpriteInNPCList and
     * getSpriteInBattle. It is 0 for image-only sprites.
     */
    int nameID = -1;

    /**
     * New sprites start visible and with motion alive, with every other flag cleared. draw renders
     * nothing unless both of these flags are set.
     */
    private GameSprite(int nameID) {
        this.nameID = nameID;
        setSpriteVisible(true);
        setMotionAlive(true);
    }

    public Animation getCurAnimation() {
        return curAnimation;
    }

    /**
     * Returns -1 when no animation is current, which callers cannot tell apart from an animation
     * whose ID is -1.
     */
    public int getCurAniID() {
        Animation curAni = getCurAnimation();
        if (null != curAni) {
            return curAni.getAnimationID();
        } else {
            return -1;
        }
    }

    /**
     * 设置精灵当前动画
     *
     * @return 返回true表示成功，返回false则失败
     */
    public boolean setCurAnimation(Animation ani) {
        // Returns false only for a null animation; in that case an image-only sprite still takes
        // its size from simplePng. Selecting the animation that is already current does nothing,
        // so calling this each tick does not restart it. A different animation gets loopTime -1
        // and is re-initialised before it plays.
        boolean isSuccess = true;
        if (null == ani) {
            isSuccess = false;
            if (simplePng != null) {
                initWidthAndHeight(simplePng.getWidth(), simplePng.getHeight());
            }
        } else {
            if (getCurAnimation() != ani) {
                curAnimation = ani;
                initWidthAndHeight(curAnimation.getWidth(), curAnimation.getHeight());
                curAnimation.loopTime = -1;
                curAnimation.init();
            }
        }
        return isSuccess;
    }

    /**
     * 初始化宽度与高度，已有的值保持不变
     */
    private final void initWidthAndHeight(int width, int height) {
        // A nonzero stored width or height wins over the new one, so the first animation chosen
        // fixes the size. For example, a sprite that first shows a 50x70 animation still reports
        // 50x70 after switching to an 80x90 one. When no height is stored yet, SPRITE_JUMP_MAP
        // gets 40 instead of the given height.
        int wid = getWidth();
        if (0 != wid) {
            width = wid;
        }
        int hei = getHeight();
        if (0 == hei) {
            if (nameID == SPRITE_JUMP_MAP) {
                height = 40;
            }
        } else {
            height = hei;
        }
        widthAndHeight = Tool.setKeyXY(width, height);
    }

    public void setFirstAnimation() {
        // Picks the first array entry, not the animation whose ID is 0. Nothing happens when no
        // animations were loaded.
        if (null != animations && animations.length > 0) {
            setCurAnimation(animations[0]);
        }
    }

    /**
     * Looks the animation up by ID. An unknown ID leaves the current animation in place and
     * returns false.
     */
    public boolean setCurAnimation(int aniID) {
        return setCurAnimation(getAnimation(aniID));
    }

    public void setCurAnimation(int aniID, int loopTime) {
        // The loop time is set after the switch because setCurAnimation resets it to -1 whenever
        // the animation changes. If the ID is not found, the loop time goes to the animation that
        // was already current.
        setCurAnimation(aniID);
        setCurAnimationLoopTime(loopTime);
    }

    /**
     * Has no effect when no animation is current.
     */
    public void setCurAnimationLoopTime(int loopTime) {
        Animation ani = getCurAnimation();
        if (null != ani) {
            ani.setLoopTime(loopTime);
        }
    }

    /**
     * Returns -1 both when no animation is current and when the loop time is still the -1 set on
     * every animation switch.
     */
    public int getCurAnimationLoopTime() {
        Animation ani = getCurAnimation();
        if (null != ani) {
            return (int) ani.getLoopTime();
        }
        return -1;
    }

    /**
     * 找到当前AnimationID的的Animation
     */
    private final Animation getAnimation(int animationID) {
        // Linear search over non-null entries by animationID. The first match wins; null is
        // returned when nothing matches or nothing was loaded.
        if (null != animations) {
            for (int i = 0; i < animations.length; i++) {
                Animation animation = animations[i];
                if (null != animation) {
                    if (animation.animationID == animationID)
                        return animation;
                }
            }
        }
        return null;
    }

    /**
     * Reads the width half of widthAndHeight as packed by initWidthAndHeight.
     */
    public int getWidth() {

        return Tool.getXKey(widthAndHeight);
    }

    public int getHeight() {

        return Tool.getYKey(widthAndHeight);
    }

    public int getnameID() {
        return this.nameID;
    }

    /**
     * 用一张图片创建简单sprite
     */
    public static GameSprite createSimplePngSprite(Image simplePng) {
        // Name ID 0 is never searched for, because createSprite rejects IDs of 0 or less. With no
        // animations, draw falls back to drawSimple for this sprite.
        GameSprite sprite = new GameSprite(0);
        sprite.setSimpleSprite(true);
        sprite.simplePng = simplePng;
        return sprite;
    }

    /**
     * Shorthand for a world sprite with fragment image loading on.
     */
    public static GameSprite createSprite(int spriteNameID) {
        return createSprite(spriteNameID, false);
    }

    /**
     * 创建sprite
     */
    public static GameSprite createBattleEffSprite(int spriteNameID) {
        // Battle effect sprites look for a clone among battle players and NPCs, and pass isBattle
        // on to every fragment lookup.
        return createSprite(spriteNameID, true);
    }

    /**
     * 创建sprite
     */
    public static GameSprite createSprite(int spriteNameID, boolean isBattle) {
        // Loads fragment images (isLoadPng true) but does not consult preloaded FragmentData.
        return createSprite(spriteNameID, true, false, isBattle);
    }

    public static GameSprite createWorkerSprite(int spriteNameID, boolean isBattle) {
        // Same as createSprite, but also consults FragmentData, so preloaded data of type 2
        // becomes an image-only sprite.
        return createSprite(spriteNameID, true, true, isBattle);
    }

    /**
     * 创建sprite
     */
    private final static GameSprite createSprite(int spriteNameID, boolean isLoadPng, boolean isPreLoadData, boolean isBattle) {
        // A sex of -1 means the house fallback in the next overload always picks the 901 sprite.
        return createSprite(spriteNameID, isLoadPng, isPreLoadData, isBattle, -1);
    }

    private final static GameSprite createSprite(int spriteNameID, boolean isLoadPng, boolean isPreLoadData, boolean isBattle, int sex) {
        // Returns null for IDs of 0 or less and whenever no source yields bytes. Lookup order: a
        // clone of a live sprite with the same ID; preloaded FragmentData when isPreLoadData is
        // set; the saved resource sprite_<id>.spr; the same name under /ani/ani2/ on the
        // classpath; the resource pack; then the generic pet or house fallbacks. Any exception
        // during loading or parsing is caught, and the result stays null.
        GameSprite result = null;
        if (spriteNameID > 0) {
            try {
                // 尝试在所有对象内寻找Sprite
                GameSprite sprite = getSpriteByName(spriteNameID, isBattle);
                if (null != sprite) {
                    // A cloned sprite already has its fragments and animations, so only the two
                    // loading flags are set before it is returned.
                    sprite.setLoadPngFromByte(isLoadPng);
                    sprite.setHashData(isPreLoadData);
                    result = sprite;
                } else {
                    sprite = new GameSprite(spriteNameID);
                    sprite.setLoadPngFromByte(isLoadPng);
                    sprite.setHashData(isPreLoadData);
                    DataInputStream stream = null;
                    if (isPreLoadData) {
                        // Type 2 preloaded data is a whole image, so the sprite is returned at
                        // once as an image-only sprite without animations. Any other type is
                        // parsed as sprite bytes.
                        FragmentData frSpriteData = FragmentData.getSprByID(spriteNameID);
                        if (null != frSpriteData) {
                            byte[] spriteDatas = frSpriteData.data;
                            // 类型2的数据直接是一张图片
                            if (frSpriteData.type == 2) {
                                sprite.setSimpleSprite(true);
                                sprite.simplePng = Utilities.loadColorImage(spriteDatas, null);
                                return sprite;
                            } else {
                                stream = new DataInputStream(new ByteArrayInputStream(spriteDatas));
                            }
                        }
                    }
                    // Reached when preloading is off or no preloaded data exists for the ID.
                    if (null == stream) {

                        // 尝试在已保存的动画资源中寻找Sprite
                        String name = "sprite_" + spriteNameID + ".spr";
                        byte[] spriteDatas = AniResourceSave.doGetAniResourceFromBytes(name);
                        if (null == spriteDatas) {
                            // 尝试在编译内包寻找Sprite
                            spriteDatas = Utilities.getFileByte("/ani/ani2/" + name);
                        }
                        if (null == spriteDatas) {
                            spriteDatas = ResourceHandler.getAniSprDataInPack(spriteNameID);
                        }
                        if (null == spriteDatas) {
                            // Pet IDs without data of their own reuse the generic pet sprite: 600
                            // in battle, 500 elsewhere. The new sprite keeps the requested nameID.
                            // For example, a missing 512 is parsed from 500's bytes but still
                            // answers to 512 in later searches.
                            if (spriteNameID >= SPR_INDEX_PET_WORLD_START && spriteNameID < SPR_INDEX_MAN_HOUSE_WORLD_START) {
                                if (isBattle) {
                                    spriteDatas = ResourceHandler.getAniSprDataInPack(SPR_INDEX_PET_BATTLE_START);
                                } else {
                                    spriteDatas = ResourceHandler.getAniSprDataInPack(SPR_INDEX_PET_WORLD_START);
                                }
                            }
                            // House and weapon-house IDs without data fall back to 701 when sex is
                            // 0 and to 901 otherwise, including the default sex of -1. The pet and
                            // house ranges do not overlap, so at most one fallback applies.
                            if (spriteNameID >= SPR_INDEX_MAN_HOUSE_WORLD_START && spriteNameID <= 999
                                    || (spriteNameID >= SPR_INDEX_WEAPON_HOUSE_START && spriteNameID < SPR_INDEX_WEAPON_HOUSE_END)
                                    || (spriteNameID >= SPR_INDEX_WEAPON_HOUSE_START_ADD && spriteNameID <= 39999)) {
                                if (sex == 0) {
                                    spriteDatas = ResourceHandler.getAniSprDataInPack(SPR_INDEX_MAN_HOUSE_WORLD_START + 1);
                                } else {
                                    spriteDatas = ResourceHandler.getAniSprDataInPack(SPR_INDEX_WOMAN_HOUSE_WORLD_START + 1);
                                }
                            }
                        }
                        if (null != spriteDatas) {
                            stream = new DataInputStream(new ByteArrayInputStream(spriteDatas));
                        }
                    }
                    // Parsing fills fragments, frames and animations and selects the first
                    // animation. result is set only after parsing completes.
                    if (null != stream) {
                        sprite.fromBytes(stream, isBattle);
                        result = sprite;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static GameSprite createHeadSpriteByIcon(int iconID) {
        // Bit 0 of the icon chooses the man or woman head sprite. When the player's head sprite
        // already has the matching ID, it is reused in place, so the icon change below alters
        // Model.myHeadSprite itself. Only mainIcon is passed on; with userIcon and equipIcon at
        // zero, shoulderID and bodyID2 default to 1.
        int isWoman = (iconID >> 0 & 0x1);
        int headSpriteNameID = SPRITE_MAN_HEAD;
        if (isWoman == 0) {
            headSpriteNameID = SPRITE_MAN_HEAD;
        } else {
            headSpriteNameID = SPRITE_WOMAN_HEAD;
        }
        GameSprite sprite = Model.myHeadSprite;
        if (null == sprite || sprite.nameID != headSpriteNameID) {
            sprite = GameSprite.createSprite(headSpriteNameID);
        }
        if (null != sprite) {
            sprite.doChangeSpriteIcon(iconID, 0, 0, isWoman, 0, 0, 0, 0, false, false);
        }
        return sprite;
    }

    public static GameSprite createOtherHeadSpriteByIcon(int iconID) {
        // Unlike createHeadSpriteByIcon, this never reuses the player's head sprite, although
        // createSprite may still return a clone of a matching live sprite.
        int isWoman = (iconID >> 0 & 0x1);
        int headSpriteNameID = SPRITE_MAN_HEAD;
        if (isWoman == 0) {
            headSpriteNameID = SPRITE_MAN_HEAD;
        } else {
            headSpriteNameID = SPRITE_WOMAN_HEAD;
        }
        GameSprite sprite = GameSprite.createSprite(headSpriteNameID);
        if (null != sprite) {
            sprite.doChangeSpriteIcon(iconID, 0, 0, isWoman, 0, 0, 0, 0, false, false);
        }
        return sprite;
    }

    public static GameSprite createPetSpriteByIcon(int iconID, boolean isBattle) {
        GameSprite sprite = null;
        // Bits 0–5 give the pet type and bits 6–7 the stage. For example, iconID 69 gives type 5
        // and stage 1, hence sprite 504 in the world or 604 in battle. Type 0 returns null.
        int petTypeID = (iconID >> 0 & 0x3f);
        int petStage = (iconID >> 6 & 0x3);
        if (petTypeID > 0) {
            // 如果开启全小图模式，使用小图精灵
            int spriteNameID = 0;
            boolean isMini = false;
            // With game setting bit 268435456 on, the fixed mini pet sprite is used, its images
            // are loaded while reading, and the icon change is skipped.
            if (GameStore.isGameSetting(268435456)) {
                spriteNameID = isBattle ? SPR_INDEX_PET_BATTLE_MINI : SPR_INDEX_PET_WORLD_MINI;
                isMini = true;
            } else {
                if (isBattle) {
                    spriteNameID = SPR_INDEX_PET_BATTLE_START + petTypeID - 1;
                } else {
                    spriteNameID = SPR_INDEX_PET_WORLD_START + petTypeID - 1;
                }
            }
            // isMini is passed as isLoadPng, so only mini sprites load fragment images while being
            // read; full pet sprites get their images from doChangeSpriteIcon.
            sprite = createSprite(spriteNameID, isMini, false, isBattle);
            if (null != sprite && !isMini) {
                // The stage travels as drawIndex_user and the type as drawIndex_equip, which the
                // PNG_PET branch of doChangeSpriteIcon uses. ANIMATION_NONE as weapon_2 makes
                // weapon fragments, and flash fragments at stage 0, keep their own IDs.
                sprite.doChangeSpriteIcon(iconID, 0, 0, 0, 0, ANIMATION_NONE, petStage, petTypeID, false, isBattle);
            }
        }
        return sprite;
    }

    /**
     * Icons from the most recent createSpriteByIcon call, replayed by createRandomSprite. All
     * three are zero until that method has run.
     */
    static int randIcon1;
    static int randIcon2;
    static int randIcon3;

    public static GameSprite createRandomSprite() {
        // Rebuilds a sprite from the last icons given to createSpriteByIcon and starts its
        // ANIMATION_MOVE animation.
        GameSprite sprite = createSpriteByIcon(randIcon1, randIcon2, randIcon3, false);
        if (null != sprite) {
            sprite.setCurAnimation(ANIMATION_MOVE);
        }
        return sprite;
    }

    /**
     * 按图标创建小图Sprite
     */
    private static GameSprite createMiniSpriteByIcon(int mainIcon, int userIcon, int equipIcon, boolean isBattle) {


        // In mini mode the sprite ID depends only on sex and battle; cloaks and equip indexes are
        // ignored. Weapon codes above 0xc0 are lowered by 0x60 before use, for example 200 becomes
        // 104.
        int isWoman = (mainIcon >> 0 & 0x1);
        int spriteNameID = getDefaultMiniSprNameID(isWoman, isBattle);
        // 创建对象
        GameSprite sprite = createSprite(spriteNameID, false, false, isBattle, isWoman);
        if (null != sprite) {
            int weapon_1 = (userIcon >> 6 & 0xff);
            int weapon_2 = (userIcon >> 16 & 0xff);
            weapon_1 = (weapon_1 > 0xc0 ? weapon_1 - 0x60 : weapon_1);
            weapon_2 = (weapon_2 > 0xc0 ? weapon_2 - 0x60 : weapon_2);

            sprite.doChangeSpriteIcon(mainIcon, userIcon, equipIcon, isWoman, weapon_1, weapon_2, 0, 0, false, isBattle);
        }
        return sprite;
    }

    public static GameSprite createHouseTwoPeopleSprite(Model man, Model woman) {
        GameSprite result;
        // Both models are required; otherwise this returns null without touching their status.
        if (man == null || woman == null) {
            result = null;
        } else {
            // The shared two-person sprite is read without image loading; the two icon passes
            // below load the images they select.
            GameSprite sprite = createSprite(HOUSE_TWO_PEOPLE_SPRITE, false, false, false);
            if (null != sprite) {
                // Both passes use HOUSE_TWO_PEOPLE_SPRITE as drawIndex_user, which selects the
                // gender-checked matching in doChangeSpriteIcon. Only the man's pass carries an
                // equip index, so only it sets the PNG_TRANSPORT fragments.
                int drawIndex_equip = (man.getIcon3() >> 22 & 0xf);
                sprite.doChangeSpriteIcon(man.getIcon1(), man.getIcon2(), man.getIcon3(), man.getSex(), 0, 0, HOUSE_TWO_PEOPLE_SPRITE, drawIndex_equip, false, false);
                sprite.doChangeSpriteIcon(woman.getIcon1(), woman.getIcon2(), woman.getIcon3(), woman.getSex(), 0, 0, HOUSE_TWO_PEOPLE_SPRITE, 0, false, false);
                // Status bit 524288 is cleared on the man and set on the woman, and only when the
                // shared sprite was created.
                man.setTabStatus(false, 524288);
                woman.setTabStatus(true, 524288);
            }
            result = sprite;
        }
        return result;
    }

    public static GameSprite createSpriteByIcon(int mainIcon, int userIcon, int equipIcon, boolean isBattle) {
        // The icons are remembered for createRandomSprite before anything else, even when creation
        // later fails.
        randIcon1 = mainIcon;
        randIcon2 = userIcon;
        randIcon3 = equipIcon;
        GameSprite result = null;
        // 如果开启全小图模式
        if (GameStore.isGameSetting(268435456)) {
            result = createMiniSpriteByIcon(mainIcon, userIcon, equipIcon, isBattle);
        } else {
            // Decodes equipIcon: bits 0–3 give drawIndex_user and bits 22–25 drawIndex_equip. Each
            // is widened by extra bits 28, 29 and 31, shifted past the four-bit field by
            // Tool.getBitNum(0xf). The weapons sit in bits 6–13 and 16–23 of userIcon.
            int isWoman = (mainIcon >> 0 & 0x1);
            int weapon_1 = (userIcon >> 6 & 0xff);
            int weapon_2 = (userIcon >> 16 & 0xff);
            int drawIndex_user = (equipIcon >> 0 & 0xf);
            int shapIcon = (equipIcon >> 28 & 0x1);
            if (shapIcon > 0) {
                drawIndex_user = (drawIndex_user) + (shapIcon << Tool.getBitNum(0xf));
            }
            int drawIndex_equip = (equipIcon >> 22 & 0xf);
            shapIcon = (equipIcon >> 29 & 0x1);
            if (shapIcon > 0) {
                drawIndex_equip = (drawIndex_equip) + (shapIcon << Tool.getBitNum(0xf));
            }
            shapIcon = (equipIcon >> 31 & 0x1);
            if (shapIcon > 0) {
                // In Java, + binds tighter than <<, so bit 31 is shifted by Tool.getBitNum(0xf) +
                // 1, one place above the contribution of bit 29.
                drawIndex_equip = (drawIndex_equip) + (shapIcon << Tool.getBitNum(0xf) + 1);
            }
            // Two weapons are shown together only when both codes are positive.
            boolean isDspWeapon = false;
            if (weapon_1 > 0 && weapon_2 > 0) {
                isDspWeapon = true;
            }
            int spriteNameID = 0;
            // Battle sprites and sprites without an equip index use the default body plus a weapon
            // offset. Equip index HOUSE_TWO_PEOPLE picks 711 or 911. Any other index goes through
            // getHorseSpriteNameIDByWeapon.
            if (drawIndex_equip <= 0 || isBattle) {
                spriteNameID = getDefaultSprNameID(isWoman, isBattle);
                spriteNameID = getSpriteNameIDByWeapon(spriteNameID, weapon_1, weapon_2, isDspWeapon, isBattle);
            } else {
                if (drawIndex_equip == HOUSE_TWO_PEOPLE) {
                    if (isWoman == 0) {
                        spriteNameID = drawIndex_equip + SPR_INDEX_MAN_HOUSE_WORLD_START;
                    } else {
                        spriteNameID = drawIndex_equip + SPR_INDEX_WOMAN_HOUSE_WORLD_START;
                    }
                } else {
                    spriteNameID = getHorseSpriteNameIDByWeapon(isWoman, drawIndex_equip, weapon_1, weapon_2, isDspWeapon);
                }
            }

            // isWoman goes in as sex, so the house fallback in createSprite picks 701 or 901 to
            // match.
            GameSprite sprite = createSprite(spriteNameID, false, false, isBattle, isWoman);

            if (null != sprite) {
                sprite.doChangeSpriteIcon(mainIcon, userIcon, equipIcon, isWoman, weapon_1, weapon_2, drawIndex_user, drawIndex_equip, isDspWeapon, isBattle);
                // A cloak is created from SPR_INDEX_CLOAK_START plus drawIndex_user, for example
                // index 3 gives 1103. It receives the same icon change so its fragments match the
                // body.
                if (drawIndex_user > 0) {
                    int cloakNameID = SPR_INDEX_CLOAK_START + drawIndex_user;
                    sprite.cloakSprite = createSprite(cloakNameID, isBattle);
                    if (null != sprite.cloakSprite) {
                        sprite.cloakSprite.doChangeSpriteIcon(mainIcon, userIcon, equipIcon, isWoman, weapon_1, weapon_2, drawIndex_user, drawIndex_equip,
                                isDspWeapon, isBattle);
                    }
                }
                // Equip indexes 2 and 4 set the high-transport flag, but only outside battle.
                if ((drawIndex_equip == 2 || drawIndex_equip == 4) && !isBattle) {
                    if (null != sprite) {
                        sprite.setHighTransport(true);
                    }
                }
            }
            result = sprite;
        }

        return result;
    }

    /**
     * 改变Sprite精灵图
     */
    private final void doChangeSpriteIcon(int mainIcon, int userIcon, int equipIcon, int isWoman, int weapon_1, int weapon_2, int drawIndex_user,
                                          int drawIndex_equip, boolean isDspWeapon, boolean isBattle) {
        // Decodes mainIcon: bits 7–10 hair, 11–12 hair stage, 13–16 face, 17–18 hand, 19–20 hand
        // stage, 21–22 feet, 23–24 feet stage, 25–29 helmet and 30–31 helmet stage. Bits 3–6 are
        // read later, only for PNG_MINI. A hand ID of 3 forces feet ID 4.
        int hairID = (mainIcon >> 7 & 0xf);
        int hairStage = (mainIcon >> 11 & 0x3);
        int faceID = (mainIcon >> 13 & 0xf);
        int handID = (mainIcon >> 17 & 0x3);
        int handStage = (mainIcon >> 19 & 0x3);
        int feetID = (mainIcon >> 21 & 0x3);
        int feetStage = (mainIcon >> 23 & 0x3);
        if (handID == 3) {
            feetID = 0x4;
        }
        int helmetID = (mainIcon >> 25 & 0x1f);
        int helmetStage = (mainIcon >> 30 & 0x3);
        // Decodes userIcon: bits 0–3 body plus bit 31 as an extra high bit, 4–5 body stage, 14–15
        // and 24–25 the two weapon stages, and 28–30 the weapon flash stage.
        int bodyID = (userIcon >> 0 & 0xf);
        int bodyStage = (userIcon >> 4 & 0x3);
        int shapIcon = (userIcon >> 31 & 0x1);
        if (shapIcon > 0) {
            bodyID = bodyID + (shapIcon << Tool.getBitNum(0xf));
        }
        int weaponID_1Stage = (userIcon >> 14 & 0x3);
        int weaponID_2Stage = (userIcon >> 24 & 0x3);
        int weaponFlashStage = (userIcon >> 28 & 0x7);

        // Decodes equipIcon: bits 4–5 footprint stage, 6–11 shoulderID, 12–13 its stage, 14–19
        // bodyID2, 20–21 its stage. A zero shoulderID or bodyID2 becomes 1, so those fragment
        // types always get an icon.
        int footPrintStage = (equipIcon >> 4 & 0x3);
        int shoulderID = (equipIcon >> 6 & 0x3F);
        int shoulderStage = (equipIcon >> 12 & 0x3);
        if (shoulderID <= 0) {
            shoulderID = 1;
        }
        int bodyID2 = (equipIcon >> 14 & 0x3F);
        int bodyStage2 = (equipIcon >> 20 & 0x3);
        if (bodyID2 <= 0) {
            bodyID2 = 1;
        }
        // Bit 30 turns shoulderID into an outfit code that overrides the hand, feet, helmet, body
        // or face fields decoded above. For example, shoulderID 31 at stage 2 gives bodyID 32 and
        // helmetID 33, both at stage 2, and feetID 5 for women. Codes 41 and 42 instead pick face
        // 16 or 20 plus the stage.
        shapIcon = (equipIcon >> 30 & 0x1);
        if (shapIcon > 0) {
            if (shoulderID == 23 || shoulderID == 24) {
                handID = 4;
                feetID = 5;
            } else if (shoulderID == 26) {
                handID = 5;
                feetID = 6;
            }
            switch (shoulderID) {
                case 29:
                    helmetStage = shoulderStage;
                    helmetID = 43;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 30:
                    helmetStage = shoulderStage;
                    helmetID = 32;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 31:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 32;
                    helmetID = 33;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 32:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 33;
                    helmetID = 34;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 33:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 34;
                    helmetID = 35;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 34:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 35;
                    helmetID = 36;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 35:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 36;
                    helmetID = 37;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 36:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 37;
                    helmetID = 38;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 37:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 38;
                    helmetID = 39;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 38:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 39;
                    helmetID = 40;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 39:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 40;
                    helmetID = 41;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 40:
                    bodyStage = shoulderStage;
                    helmetStage = shoulderStage;
                    bodyID = 41;
                    helmetID = 42;
                    if (isWoman == 1) {
                        feetID = 5;
                    }
                    break;
                case 41:
                    bodyID = 42;
                    faceID = 16 + shoulderStage;
                    handID = 6;
                    feetID = 7;
                    break;
                case 42:
                    bodyID = 43;
                    faceID = 20 + shoulderStage;
                    handID = 6;
                    feetID = 7;
                    break;
            }
        }

        // From here, each fragment file is matched to a new image ID by its type. Most types use
        // eight slots per ID: id * 8 + type * 1000 - 7 + isWoman * 4 + stage. For example, hair 2,
        // woman, stage 1 gives 16 - 7 + 4 + 1 = 14.
        int transportID = (equipIcon >> 26 & 0x3);
        FragmentFile tempWeaponFrFilePre = null;
        boolean isTwoPeople = false;
        // In two-person mode, hair, face, shoulder, clothes and trousers fragments are matched to
        // a pass by the gender bit in their nameID. Hand, feet, back, weapon, helmet and pet
        // fragments are not switched.
        if (drawIndex_user == HOUSE_TWO_PEOPLE_SPRITE) {
            isTwoPeople = true;
        }
        // A sprite without fragments, such as an image-only sprite, is left unchanged.
        if (fragmentFiles != null) {
            for (int i = 0; i < fragmentFiles.length; i++) {
                FragmentFile frFileOriginal = fragmentFiles[i];
                if (null != frFileOriginal) {
                    int nameID = frFileOriginal.getNameID();
                    int iconID = -1;
                    // Fragment IDs group by thousands, so 8019 has type 8, a weapon fragment.
                    int typeID = nameID / 1000;

                    if (isTwoPeople) {
                        switch (typeID) {
                            case PNG_HAIR:
                                // Gender bit of a fragment ID: for ID 14, (14 - 1) >> 2 is 3,
                                // whose low bit 1 marks a woman slot. Fragments that fail the test
                                // keep iconID -1 and reach the clearing step below.
                                if (hairID > 0 && ((nameID - 1 >> 0x2) & 0x1) == isWoman) {
                                    iconID = ((hairID << 3) + PNG_HAIR * 1000 - 0x7) + (isWoman << 2) + hairStage;
                                }
                                break;
                            case PNG_FACE:
                                if (faceID > 0 && ((nameID - 1 >> 2) & 0x1) == isWoman) {
                                    iconID = ((faceID << 3) + PNG_FACE * 1000 - 0x7) + (isWoman << 2);
                                }
                                break;
                            case PNG_SHOULDER:
                                if (((nameID - 1 >> 2) & 0x1) == isWoman) {
                                    if (bodyID > 0) {
                                        iconID = ((bodyID << 3) + PNG_SHOULDER * 1000 - 0x7) + (isWoman << 2) + bodyStage;
                                    }
                                }
                                break;
                            case PNG_CLOTHES:
                                if (shoulderID > 0 && ((nameID - 1 >> 0x2) & 0x1) == isWoman) {
                                    iconID = ((shoulderID << 3) + PNG_CLOTHES * 1000 - 0x7) + (isWoman << 2) + shoulderStage;
                                }
                                break;
                            case PNG_TROUSERS:
                                if (bodyID2 > 0 && ((nameID - 1 >> 0x2) & 0x1) == isWoman) {
                                    iconID = ((bodyID2 << 3) + PNG_TROUSERS * 1000 - 0x7) + (isWoman << 2) + bodyStage2;
                                }
                                break;
                            case PNG_TRANSPORT:
                                if (drawIndex_equip > 0)
                                    iconID = (nameID) - ((nameID - 1) & (4 - 1))
                                            + ((transportID));
                                break;
                            // For other types, a fragment that already has an image is left as it
                            // is via continue. One without an image is loaded here and then goes
                            // through the shared step after the switch.
                            default:
                                if (frFileOriginal.isNullImage()) {
                                    frFileOriginal.loadImage("/ani/", (short) nameID);
                                    break;
                                }
                                continue;
                        }
                    } else {
                        switch (typeID) {
                            case PNG_HAIR:
                                if (hairID > 0) {
                                    iconID = ((hairID << 3) + PNG_HAIR * 1000 - 0x7) + (isWoman << 2) + hairStage;
                                }
                                break;
                            case PNG_FACE:
                                if (faceID > 0) {
                                    iconID = ((faceID << 3) + PNG_FACE * 1000 - 0x7) + (isWoman << 2);
                                }
                                break;
                            case PNG_HAND:
                                if (handID > 0) {
                                    iconID = ((handID << 3) + PNG_HAND * 1000 - 0x7) + (isWoman << 2) + handStage;
                                }
                                break;
                            case PNG_FEET:
                                if (feetID > 0) {
                                    iconID = ((feetID << 3) + PNG_FEET * 1000 - 0x7) + (isWoman << 2) + feetStage;
                                }
                                break;
                            case PNG_SHOULDER:
                                if (bodyID > 0) {
                                    iconID = ((bodyID << 3) + PNG_SHOULDER * 1000 - 0x7) + (isWoman << 2) + bodyStage;
                                }
                                break;
                            case PNG_BACK:
                                if (drawIndex_user > 0) {
                                    // Back fragments use drawIndex_user with four footprint
                                    // stages: index 2 at stage 1 gives 8 + 5000 - 3 + 1 = 5006.
                                    iconID = ((drawIndex_user << 2) + PNG_BACK * 1000 - 0x3) + footPrintStage;
                                }
                                break;
                            case PNG_CLOTHES:
                                if (shoulderID > 0) {
                                    iconID = ((shoulderID << 3) + PNG_CLOTHES * 1000 - 0x7) + (isWoman << 2) + shoulderStage;
                                }
                                break;
                            case PNG_TROUSERS:
                                if (bodyID2 > 0) {
                                    iconID = ((bodyID2 << 3) + PNG_TROUSERS * 1000 - 0x7) + (isWoman << 2) + bodyStage2;
                                }
                                break;
                            case PNG_WEAPON:
                                // With two weapons, the first weapon fragment in array order takes
                                // weapon_1 and every later one takes weapon_2. With one weapon, a
                                // positive weapon_2 wins and -99 keeps the fragment's own ID. With
                                // no weapon, iconID stays -1 and the fragment is cleared.
                                if (isDspWeapon) {
                                    // 双武器时第一个武器片段用左手武器，之后的用右手武器
                                    if (null == tempWeaponFrFilePre) {
                                        if (weapon_1 > 0) {
                                            iconID = getWeaponIcon(weapon_1, weaponID_1Stage);
                                        }
                                        tempWeaponFrFilePre = frFileOriginal;
                                    } else {
                                        if (weapon_2 > 0) {
                                            iconID = getWeaponIcon(weapon_2, weaponID_2Stage);
                                        }
                                    }
                                } else {
                                    if (weapon_1 > 0) {
                                        iconID = getWeaponIcon(weapon_1, weaponID_1Stage);
                                    }
                                    if (weapon_2 > 0) {
                                        iconID = getWeaponIcon(weapon_2, weaponID_2Stage);
                                    } else if (weapon_2 == -99) {
                                        iconID = nameID;
                                    }
                                }
                                break;
                            case PNG_WEAPON_FLASH:
                                // Flash fragments come in groups of four; the stage minus one is
                                // added to the group's first ID. For example, nameID 15003 at
                                // stage 2 gives 15001 + 1 = 15002. At stage 0 the fragment is kept
                                // only when weapon_2 is -99.
                                if (weaponFlashStage > 0) {
                                    int flashSpriteNameID = 0;
                                    int eff = (weaponFlashStage - 1);
                                    flashSpriteNameID = nameID - ((nameID - 1) & (4 - 1)) + eff;
                                    iconID = flashSpriteNameID;
                                } else if (weapon_2 == -99) {
                                    iconID = nameID;
                                }
                                break;
                            case PNG_HELMET:
                                // Helmets use four stage slots per ID: helmet 3 at stage 1 gives
                                // 12 + 10000 - 3 + 1 = 10010.
                                if (helmetID > 0) {
                                    iconID = ((helmetID << 2) + PNG_HELMET * 1000 - 0x3) + helmetStage;
                                }
                                break;
                            case PNG_PET:
                                // Pet fragments get the group's first ID plus drawIndex_user,
                                // which createPetSpriteByIcon sets to the stage. For example,
                                // nameID 12005 at stage 2 gives 12005 + 2 = 12007.
                                if (drawIndex_equip > 0) {
                                    iconID = (nameID) - ((nameID - 1) & (4 - 1))
                                            + (drawIndex_user);
                                }
                                break;
                            case PNG_TRANSPORT:
                                // Transport fragments get the group's first ID plus transportID:
                                // 14007 with transportID 1 gives 14005 + 1 = 14006. Without an
                                // equip index they are cleared.
                                if (drawIndex_equip > 0
                                        ) {
                                    iconID = (nameID) - ((nameID - 1) & (4 - 1))
                                            + ((transportID));
                                }
                                break;
                            case PNG_MINI:
                                // Mini weapon fragments 16100–16199 take the weapon-based ID
                                // computed from base 16100 with battle offsets. When the weapons
                                // add no offset, the result equals 16100 and becomes -1, so the
                                // fragment is cleared.
                                if (nameID >= 16100 && nameID < 16200) {
                                    iconID = getSpriteNameIDByWeapon(16100, weapon_1, weapon_2, false, true);
                                    if (iconID == 16100) {
                                        iconID = -1;
                                    }
                                } else if (nameID >= 16007 && nameID < 16100) {
                                    // For fragments 16007–16099, the direction in mainIcon bits
                                    // 3–6 and membership of the listed IDs (temp) choose among
                                    // fixed mini images per sex. Directions other than 4, 2 and 1
                                    // take the last pair. For example, a man's fragment 16012 with
                                    // direction 4 becomes 16016.
                                    int dir = (mainIcon >> 3 & 0xf);
                                    int temp = 0b0;
                                    if (nameID == 16007 || nameID == 16008
                                            || nameID == 16011 || nameID == 16013
                                            || nameID == 16015 || nameID == 16017
                                            || nameID == 16019 || nameID == 16021) {
                                        temp = 0b1;
                                    }
                                    if (dir == 4) {
                                        if (temp == 1) {
                                            if (isWoman == 0) {
                                                iconID = 16015;
                                            } else {
                                                iconID = 16017;
                                            }
                                        } else {
                                            if (isWoman == 0) {
                                                iconID = 16016;
                                            } else {
                                                iconID = 16018;
                                            }
                                        }
                                    } else if (dir == 2) {
                                        if (temp == 1) {
                                            if (isWoman == 0) {
                                                iconID = 16019;
                                            } else {
                                                iconID = 16021;
                                            }
                                        } else {
                                            if (isWoman == 0) {
                                                iconID = 16020;
                                            } else {
                                                iconID = 16022;
                                            }
                                        }
                                    } else if (dir == 1) {
                                        if (temp == 1) {
                                            if (isWoman == 0) {
                                                iconID = 16011;
                                            } else {
                                                iconID = 16013;
                                            }
                                        } else {
                                            if (isWoman == 0) {
                                                iconID = 16012;
                                            } else {
                                                iconID = 16014;
                                            }
                                        }
                                    } else {
                                        if (temp == 1) {
                                            if (isWoman == 0) {
                                                iconID = 16007;
                                            } else {
                                                iconID = 16008;
                                            }
                                        } else {
                                            if (isWoman == 0) {
                                                iconID = 16009;
                                            } else {
                                                iconID = 16010;
                                            }
                                        }
                                    }
                                } else {
                                    if (frFileOriginal.isNullImage()) {
                                        frFileOriginal.loadImage("/ani/", (short) nameID);
                                    }
                                }
                                break;
                            default:
                                if (frFileOriginal.isNullImage()) {
                                    frFileOriginal.loadImage("/ani/", (short) nameID);
                                }
                                continue;
                        }
                    }
                    // Shared step: -1 clears the image. A different ID is fetched through
                    // updateFragmentByPngName and replaces the array entry, or the old entry is
                    // cleared when nothing comes back. Finally, any fragment still without an
                    // image is loaded under the chosen ID.
                    if (iconID == -1) {
                        fragmentFiles[i].clearImage();
                    } else {
                        if (iconID != nameID) {
                            // The fragment for the new ID is cloned or created, so the array entry
                            // is replaced rather than the old fragment being edited.
                            frFileOriginal = updateFragmentByPngName("/ani/", (short) iconID, isBattle);
                            if (null == frFileOriginal) {
                                // 刷新数据失败则只清理数据
                                fragmentFiles[i].clearImage();
                            } else {
                                // 刷新成功则替换
                                fragmentFiles[i] = frFileOriginal;
                            }
                        }
                        if (frFileOriginal != null && frFileOriginal.isNullImage()) {
                            frFileOriginal.loadImage("/ani/", (short) iconID);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新fragmentFile精灵文件的图像
     */
    private final FragmentFile updateFragmentByPngName(String fragmentFilePath, short dataID, boolean isBattle) {
        // Prefers a clone of a fragment with that ID and a loaded image held by a live sprite, and
        // loads its image if the clone lacks one. Otherwise a new fragment file is created from
        // the path with image loading on.
        FragmentFile nullTempWeap = getFragmentByName(dataID, isBattle);
        if (null == nullTempWeap) {
            nullTempWeap = FragmentFile.createFragmentFile(fragmentFilePath, dataID, true, null, null);
        } else if (nullTempWeap.isNullImage()) {
            nullTempWeap.loadImage(fragmentFilePath, dataID);
        }
        return nullTempWeap;
    }

    private final static int getWeaponIcon(int spriteNameID, int stage) {
        // Weapon fragment IDs have four stage slots per weapon code: code 5 at stage 2 gives 20 +
        // 8000 - 3 + 2 = 8019.
        return ((spriteNameID << 2) + PNG_WEAPON * 1000 - 0x3) + stage;
    }

    /**
     * Body IDs without a weapon offset: 100 or 300 in the world, 200 or 400 in battle.
     */
    private final static int getDefaultSprNameID(int isWoman, boolean isBattle) {
        if (isWoman == 0) {
            return isBattle ? SPR_INDEX_MAN_BATTLE_START : SPR_INDEX_MAN_WORLD_START;
        } else {
            return isBattle ? SPR_INDEX_WOMAN_BATTLE_START : SPR_INDEX_WOMAN_WORLD_START;
        }
    }

    /**
     * Mini body IDs: 1 or 2 in the world, 11 or 12 in battle.
     */
    private final static int getDefaultMiniSprNameID(int isWoman, boolean isBattle) {
        if (isWoman == 0) {
            return isBattle ? SPR_INDEX_MAN_BATTLE_MINI : SPR_INDEX_MAN_WORLD_MINI;
        } else {
            return isBattle ? SPR_INDEX_WOMAN_BATTLE_MINI : SPR_INDEX_WOMAN_WORLD_MINI;
        }
    }

    private final static int getSpriteNameIDByWeapon(int spriteNameID, int weapon_1, int weapon_2, boolean isDspWeapon, boolean isBattle) {
        // Weapon codes are grouped by 16 and shifted by 13: codes 1–16 give type 13, 17–32 type
        // 14, and 33–48 type 15. Type 24 counts as no weapon, and types 25–27 become 34–36. A
        // nonzero second weapon type replaces the first.
        int weaponType = 0b0;
        int weaponType2 = 0b0;
        if (weapon_1 > 0) {
            weaponType = (weapon_1 - 1 >> 4) + 0b1101;
            if (weaponType == 24) {
                weaponType = 0b0;
            } else if (weaponType == 25) {
                weaponType = 34;
            } else if (weaponType == 26) {
                weaponType = 35;
            } else if (weaponType == 27) {
                weaponType = 36;
            }
        }
        if (weapon_2 > 0) {
            weaponType2 = (weapon_2 - 1 >> 4) + 0b1101;
            if (weaponType2 == 24) {
                weaponType2 = 0b0;
            } else if (weaponType2 == 25) {
                weaponType2 = 34;
            } else if (weaponType2 == 26) {
                weaponType2 = 35;
            } else if (weaponType2 == 27) {
                weaponType2 = 36;
            }
        }
        if (weaponType2 != 0b0) {
            weaponType = weaponType2;
        }
        // Types 13, 15 and 21 add a larger offset when two weapons show. Types 35 and 36 add 72
        // and 73. Types 0, 17 and 24 add nothing. Any other type adds itself. For example, a man's
        // world sprite 100 with weapon_2 230 gives (229 >> 4) + 13 = 27, mapped to 36, so 173.
        switch (weaponType) {
            case 0b1101: {
                spriteNameID += isDspWeapon ? 63 : 13;
            }
            break;
            case 0b1111: {
                spriteNameID += isDspWeapon ? 65 : 15;
            }
            break;
            case 0b10101: {
                spriteNameID += isDspWeapon ? 71 : 21;
            }
            break;
            case 0b100011: {
                spriteNameID += 72;
            }
            break;
            case 0b100100: {
                spriteNameID += 73;
            }
            break;
            case 0b0:
            case 0b11000:
            case 17:
                break;
            default: {
                spriteNameID += weaponType;
            }
        }
        return spriteNameID;
    }

    private final static int getHorseSpriteNameIDByWeapon(int isWoman, int drawIndex_equip, int weapon_1,
                                                          int weapon_2, boolean isDspWeapon) {
        // Same weapon typing as getSpriteNameIDByWeapon, except type 24 is not cleared here; the
        // switch below still treats it like 0 and 17.
        int weaponType = 0b0;
        int weaponType2 = 0b0;
        if (weapon_1 > 0) {
            weaponType = (weapon_1 - 1 >> 4) + 0b1101;
            if (weaponType == 25) {
                weaponType = 34;
            } else if (weaponType == 26) {
                weaponType = 35;
            } else if (weaponType == 27) {
                weaponType = 36;
            }
        }
        if (weapon_2 > 0) {
            weaponType2 = (weapon_2 - 1 >> 4) + 0b1101;
            if (weaponType2 == 25) {
                weaponType2 = 34;
            } else if (weaponType2 == 26) {
                weaponType2 = 35;
            } else if (weaponType2 == 27) {
                weaponType2 = 36;
            }
        }
        if (weaponType2 != 0b0) {
            weaponType = weaponType2;
        }
        // The base is 2000 plus 100 per equip index above 1, plus 50 for women. For example, equip
        // index 3 for a woman with two type-15 weapons gives 2200 + 50 + 35 = 2285.
        int spriteNameID = 0;
        spriteNameID += ((drawIndex_equip - 1) * 100 + SPR_INDEX_WEAPON_HOUSE_START);
        // Index 21 gives 2000 + 2000 = 4000, which moves up by 26000 to 30000, the start of the
        // second weapon-house range.
        if (spriteNameID >= SPR_INDEX_WEAPON_HOUSE_END) {
            spriteNameID += SPR_INDEX_WEAPON_HOUSE_ADD_DIS;
        }
        if (isWoman == 1) {
            spriteNameID += 50;
        }
        switch (weaponType) {
            case 0b1101: {
                spriteNameID += isDspWeapon ? 33 : 13;
            }
            break;
            case 0b1111: {
                spriteNameID += isDspWeapon ? 35 : 15;
            }
            break;
            case 0b10101: {
                spriteNameID += isDspWeapon ? 41 : 21;
            }
            break;
            case 0b100011: {
                spriteNameID += 42;
            }
            break;
            case 0b100100: {
                spriteNameID += 43;
            }
            break;
            // Without a counted weapon type, the computed base is dropped and the plain house
            // sprite, 700 or 900 plus the equip index, is used instead.
            case 0b0:
            case 0b11000:
            case 17:
                if (isWoman == 0) {
                    spriteNameID = SPR_INDEX_MAN_HOUSE_WORLD_START + drawIndex_equip;
                } else {
                    spriteNameID = SPR_INDEX_WOMAN_HOUSE_WORLD_START + drawIndex_equip;
                }
                break;
            default: {
                spriteNameID += weaponType;
            }
        }
        return spriteNameID;
    }

    /**
     * 从mode中找寻目标spriteNameID
     */
    private final static GameSprite getSpriteInModel(Model model, int spriteNameID) {
        // Checks the model's body sprite, then its cloak, then its pet's sprite. Matches are
        // returned as new sprite objects without cloaks, sharing only their frames with the live
        // sprite.
        GameSprite sprite = null;
        if (null != model) {
            GameSprite playerSprite = model.getPlayerSprite();
            if (null != playerSprite) {
                if (playerSprite.nameID == spriteNameID) {
                    return cloneSprite(playerSprite, false);
                }
                if (null != playerSprite.cloakSprite && playerSprite.cloakSprite.nameID == spriteNameID) {
                    return cloneSprite(playerSprite.cloakSprite, false);
                }
            }
            Model pet = model.getPet();
            if (null != pet) {
                GameSprite spriteTemp = pet.getPlayerSprite();
                if (null != spriteTemp && spriteTemp.nameID == spriteNameID) {
                    sprite = cloneSprite(spriteTemp, false);
                }
            }
        }
        return sprite;
    }

    /**
     * 从mode中找寻目标fragmentName
     */
    private final static FragmentFile getFragmentInModel(Model model, short fragmentNameID) {
        // Only fragments whose image is loaded can match, because getFragmentFileByNameID skips
        // the others. A match is copied with FragmentFile.cloneFragmentFile.
        FragmentFile frFile = null;
        if (null != model) {
            GameSprite sprite = model.getPlayerSprite();
            if (null != sprite) {
                FragmentFile frFileTemp = sprite.getFragmentFileByNameID(fragmentNameID);
                if (null != frFileTemp) {
                    return FragmentFile.cloneFragmentFile(frFileTemp);
                }
                if (null != sprite.cloakSprite) {
                    frFileTemp = sprite.cloakSprite.getFragmentFileByNameID(fragmentNameID);
                    if (null != frFileTemp) {
                        return FragmentFile.cloneFragmentFile(frFileTemp);
                    }
                }
            }
            Model pet = model.getPet();
            if (null != pet) {
                GameSprite spriteTemp = pet.getPlayerSprite();
                if (null != spriteTemp) {
                    FragmentFile frFileTemp = spriteTemp.getFragmentFileByNameID(fragmentNameID);
                    if (null != frFileTemp) {
                        frFile = FragmentFile.cloneFragmentFile(frFileTemp);
                    }
                }
            }
        }
        return frFile;
    }

    /**
     * 从AllModel中找寻目标spriteNameID,包括Hero和OtherModel
     */
    private final static GameSprite getSpriteInAllModelList(int spriteNameID) {
        GameSprite sprite = null;
        // The player model is searched first, then the other models in Hashtable enumeration
        // order, which is unspecified; with several matches, any one of them may be returned. The
        // player is searched only when GameWorld.otherModels is non-null.
        Hashtable model_cache = GameWorld.otherModels;
        if (null != model_cache) {
            // 尝试在myModel中寻找Sprite
            sprite = getSpriteInModel(GameWorld.myPlayer, spriteNameID);
            if (null != sprite) {
                return sprite;
            } else {
                Enumeration list = model_cache.elements();
                Model otherModel = null;
                while (list.hasMoreElements()) {
                    otherModel = (Model) list.nextElement();
                    sprite = getSpriteInModel(otherModel, spriteNameID);
                    if (null != sprite) {
                        return sprite;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 从AllModel中找寻目标fragmentNameID,包括Hero和OtherModel
     */
    private final static FragmentFile getFragmentInAllModelList(short fragmentNameID) {
        FragmentFile frFile = null;
        Hashtable model_cache = GameWorld.otherModels;
        if (null != model_cache) {
            // 尝试在myModel中寻找Sprite
            frFile = getFragmentInModel(GameWorld.myPlayer, fragmentNameID);
            if (null != frFile) {
                return frFile;
            } else {
                Enumeration list = model_cache.elements();
                Model otherModel = null;
                while (list.hasMoreElements()) {
                    otherModel = (Model) list.nextElement();
                    frFile = getFragmentInModel(otherModel, fragmentNameID);
                    if (null != frFile) {
                        return frFile;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 从NPCList中找寻目标spriteNameID
     */
    private final static GameSprite getSpriteInNPCList(int spriteNameID) {
        GameSprite sprite = null;
        // Returns a clone of the first NPC whose body sprite has the ID. NPC cloaks and pets are
        // not searched here.
        NPC[] npcList = GameWorld.getNPCList();
        if (null != npcList) {
            int len = npcList.length;
            for (int i = 0; i < len; i++) {
                NPC npc = (NPC) npcList[i];
                if (null != npc) {
                    GameSprite spriteTemp = npc.getPlayerSprite();
                    if (null != spriteTemp) {
                        if (spriteTemp.nameID == spriteNameID) {
                            return cloneSprite(spriteTemp, false);
                        }
                    }
                }
            }
        }
        return sprite;
    }

    /**
     * 从NPCList中找寻目标fragmentNameID
     */
    private final static FragmentFile getFragmentInNPCList(short fragmentNameID) {
        FragmentFile frFile = null;
        NPC[] npcList = GameWorld.getNPCList();
        if (null != npcList) {
            // NPCs are passed to getFragmentInModel, so their cloak and pet fragments are searched
            // as well, unlike in getSpriteInNPCList.
            for (NPC npc : npcList) {
                if (null != npc) {
                    frFile = getFragmentInModel(npc, fragmentNameID);
                    if (null != frFile) {
                        return frFile;
                    }
                }
            }
        }
        return frFile;
    }

    /**
     * 从Battle中找寻目标spriteNameID
     */
    private final static GameSprite getSpriteInBattle(int spriteNameID) {
        GameSprite sprite = null;
        if (null != GameCanvas.battle) {
            // Only each battle player's battleSprite is compared; cloaks are not searched.
            Player[] playerList = GameCanvas.battle.playerList;
            if (null != playerList) {
                for (Player player : playerList) {
                    if (null != player) {
                        GameSprite batSpr = player.battleSprite;
                        if (null != batSpr) {
                            // 普通SpriteID
                            if (batSpr.nameID == spriteNameID) {
                                return cloneSprite(batSpr, false);
                            }
                        }
                    }
                }
            }
        }
        return sprite;
    }

    /**
     * 从Battle中找寻目标fragmentNameID
     */
    private final static FragmentFile getFragmentInBattle(short fragmentNameID) {
        FragmentFile frFile = null;
        if (null != GameCanvas.battle) {
            Player[] playerList = GameCanvas.battle.playerList;
            if (null != playerList) {
                for (Player player : playerList) {
                    if (null != player) {
                        GameSprite batSpr = player.battleSprite;
                        if (null != batSpr) {
                            FragmentFile frFileTemp = batSpr.getFragmentFileByNameID(fragmentNameID);
                            if (null != frFileTemp) {
                                return FragmentFile.cloneFragmentFile(frFileTemp);
                            }
                        }
                    }
                }
            }
        }
        return frFile;
    }

    /**
     * 从内存里面寻找对象
     */
    private final static GameSprite getSpriteByName(int spriteNameID, boolean isBattle) {
        GameSprite sprite = null;
        // Battle lookups try battle players, then NPCs. Other lookups try the player and the other
        // models, then NPCs, so world models are never cloned into a battle sprite.
        if (isBattle) {
            sprite = getSpriteInBattle(spriteNameID);
            if (null != sprite) {
                return sprite;
            }
            sprite = getSpriteInNPCList(spriteNameID);
            if (null != sprite) {
                return sprite;
            }
        } else {
            sprite = getSpriteInAllModelList(spriteNameID);
            if (null != sprite) {
                return sprite;
            }
            sprite = getSpriteInNPCList(spriteNameID);
            if (null != sprite) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * 从内存里面寻找对象
     */
    public static FragmentFile getFragmentByName(short fragmentNameID, boolean isBattle) {
        FragmentFile frFile = null;
        // Fragment lookups put battle players in front when isBattle is set, but always fall back
        // to the world models and NPCs, unlike getSpriteByName.
        if (isBattle) {
            frFile = getFragmentInBattle(fragmentNameID);
            if (null != frFile) {
                return frFile;
            }
        }
        frFile = getFragmentInAllModelList(fragmentNameID);
        if (null == frFile) {
            frFile = getFragmentInNPCList(fragmentNameID);
            if (null == frFile) {
                return null;
            } else {
                return frFile;
            }
        } else {
            return frFile;
        }
    }

    /**
     * Public clone that also copies the cloak sprite.
     */
    public static GameSprite cloneSprite(GameSprite sprite) {
        return cloneSprite(sprite, true);
    }

    /**
     * 克隆精灵，isOriginalSprite为true时同时克隆披风精灵
     */
    public static GameSprite cloneSprite(GameSprite sprite, boolean isOriginalSprite) {
        GameSprite otherSprite = null;
        if (null != sprite) {

            // Only the simple, high-transport, VIP, VIP index and super QQ state are copied.
            // Visibility and motion are turned back on by the constructor, and the loading flags
            // stay clear. setVipIndex stores at least 1, so a source with VipIndex -1 yields a
            // clone with 1.
            otherSprite = new GameSprite(sprite.nameID);
            otherSprite.simplePng = sprite.simplePng;
            otherSprite.setSimpleSprite(sprite.isSimpleSprite());
            otherSprite.setHighTransport(sprite.isHighTransport());
            otherSprite.setVipDraw(sprite.isVipDraw());
            otherSprite.setVipIndex(((GameSprite) sprite).getVipIndex());
            otherSprite.setSuperQQDraw(sprite.isSuperQQDraw());
            // 帧数据共用
            otherSprite.frames = sprite.frames;
            if (null != sprite.fragmentFiles) {
                int len = sprite.fragmentFiles.length;
                otherSprite.fragmentFiles = new FragmentFile[len];
                for (int i = 0; i < len; i++) {
                    otherSprite.fragmentFiles[i] = FragmentFile.cloneFragmentFile(sprite.fragmentFiles[i]);
                }
            }
            if (null != sprite.animations) {
                int len = sprite.animations.length;
                otherSprite.animations = new Animation[len];
                for (int i = 0; i < len; i++) {
                    // Each animation copy is bound to the new sprite as owner, then the first
                    // animation is selected and fixes the clone's size.
                    otherSprite.animations[i] = Animation.cloneAnimation(sprite.animations[i], otherSprite);
                }
                otherSprite.setFirstAnimation();
            }
            // Name lookups pass false, so sprites found by name never carry a cloak;
            // createSpriteByIcon builds its own.
            if (isOriginalSprite) {
                if (null != sprite.cloakSprite) {
                    otherSprite.cloakSprite = GameSprite.cloneSprite(sprite.cloakSprite, false);
                }
            }

        }
        return otherSprite;
    }

    private final void fromBytes(DataInputStream dataInputStream, boolean isBattle) throws Exception {
        // The sections are read in stream order. Fragments come first because frames refer to them
        // through the returned index table, then animations, then the first animation is chosen
        // and sets the size.
        byte[] frFileIndexs = fromFragmentFileBytes(dataInputStream, isBattle, isLoadPngFromByte(), isHashData());
        fromFrameBytes(dataInputStream, frFileIndexs);
        fromAnimationBytes(dataInputStream);
        setFirstAnimation();
    }

    /**
     * 从byte中读取每帧指向的FragmentFileIndex
     */
    private final byte[] fromFragmentFileBytes(DataInputStream dataInputStream, boolean isBattle, boolean isLoadPng, boolean isHashData)
            throws Exception {

        byte[] frFileIndexs = null;
        // Layout: a count byte converted by Tool.byte2short, then, per fragment, an index byte and
        // a short name ID. A count of 0 or less leaves fragmentFiles null and returns null.
        int num = Tool.byte2short(dataInputStream.readByte());
        if (num > 0) {
            fragmentFiles = new FragmentFile[num];
            frFileIndexs = new byte[num];
            for (int i = 0; i < num; i++) {
                FragmentData frData = null;
                frFileIndexs[i] = dataInputStream.readByte();
                short nameID = dataInputStream.readShort();
                byte[] frameDatas = null;
                byte[] imgDatas = null;
                // Preloaded FragmentData supplies frame and PNG bytes only when the hash-data flag
                // is set; otherwise both stay null and the fragment is read by path.
                if (isHashData) {
                    frData = FragmentData.getFrDataByID(nameID);
                    if (null != frData) {
                        frameDatas = frData.data;
                        imgDatas = frData.pngData;
                    }
                }
                // A fragment already held by a live sprite is cloned and reused, with its image
                // loaded only when isLoadPng is set. Otherwise a new fragment file is created.
                FragmentFile tempFrFileTemp = getFragmentByName(nameID, isBattle);
                if (null != tempFrFileTemp) {
                    if (tempFrFileTemp.isNullImage() && isLoadPng) {
                        tempFrFileTemp.loadImage("/ani/", nameID, imgDatas);
                    }
                    fragmentFiles[i] = tempFrFileTemp;
                } else {
                    fragmentFiles[i] = FragmentFile.createFragmentFile("/ani/", nameID, isLoadPng, frameDatas, imgDatas);
                }
            }
        }
        return frFileIndexs;
    }

    /**
     * 从byte中读取帧的相关数据
     */
    private final void fromFrameBytes(DataInputStream dataInputStream, byte[] frFileIndexs) throws Exception {
        // A count byte followed by that many frames. Each Frame reads itself and resolves its
        // fragments through frFileIndexs and this sprite.
        int num = Tool.byte2short(dataInputStream.readByte());
        if (num > 0) {
            frames = new Frame[num];
            for (int i = 0; i < num; i++) {
                Frame f = new Frame();
                f.fromBytes(dataInputStream, frFileIndexs, this);
                frames[i] = f;
            }
        }
    }

    /**
     * 从byte中读取动画的相关数据
     */
    private final void fromAnimationBytes(DataInputStream dataInputStream) throws Exception {
        // A count byte followed by that many animations, each reading itself with this sprite as
        // owner.
        int num = Tool.byte2short(dataInputStream.readByte());
        if (num > 0) {
            animations = new Animation[num];
            for (int i = 0; i < num; i++) {
                Animation ani = new Animation();
                ani.fromBytes(dataInputStream, this);
                animations[i] = ani;
            }
        }
    }

    /**
     * 从精灵内寻找nameID相同的fragmentFile
     */
    protected FragmentFile getFragmentFileByNameID(short nameID) {
        // Only fragments with a loaded gameImage are matched, so other sprites' searches never
        // receive a fragment without an image. The first match wins.
        FragmentFile tempFileFragment = null;
        if (null != fragmentFiles) {
            int length = fragmentFiles.length;
            for (byte i = 0; i < length; i++) {
                FragmentFile frFile = fragmentFiles[i];
                if (null != frFile) {
                    if (null != frFile.gameImage) {
                        if (frFile.getNameID() == nameID) {
                            tempFileFragment = frFile;
                            break;
                        }
                    }
                }
            }
        }
        return tempFileFragment;
    }

    /**
     * 在FragmentFileIndex中检测value
     */
    protected static byte getFragmentFileIndex(byte[] frameFileIndexs, byte value) {
        // Returns the position of the first entry equal to value, or -1. For example, indexes {5,
        // 2, 9} and value 9 give 2.
        byte index = -1;
        if (null != frameFileIndexs) {
            int length = frameFileIndexs.length;
            for (byte i = 0; i < length; i++) {
                if (frameFileIndexs[i] == value) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 从frameFileIndexs寻找对应Index的Sprite
     */
    protected byte getFragmentIndexById(byte frameFileIndexs, byte ImageIndex) {
        // Treats the first argument as a position in fragmentFiles. Out-of-range positions, a
        // missing array and null entries give -1; otherwise the fragment's getIndexById decides.
        if (null != fragmentFiles) {
            if (frameFileIndexs >= 0 && frameFileIndexs < fragmentFiles.length) {
                FragmentFile frile = fragmentFiles[frameFileIndexs];
                if (null != frile) {
                    byte frName = frile.getIndexById(ImageIndex);
                    return frName;
                }
            }
        }
        return -1;
    }

    /**
     * 更新本精灵BattleSprite的状态
     */
    public void updateBattleSpriteStatus(GameSprite sprite) {
        if (null != sprite) {
            // Copies the whole flag word, so visibility, motion, VIP and loading flags all follow
            // the other sprite, along with its offset.
            spriteStatusFlag = sprite.spriteStatusFlag;
            spriteX = sprite.spriteX;
            spriteY = sprite.spriteY;
        }
    }

    /**
     * 设置是否是简单的Sprite
     */
    public void setSimpleSprite(boolean isSimple) {
        spriteStatusFlag &= ~FLAG_SIMPLE_SPRITE;
        if (isSimple) {
            spriteStatusFlag |= FLAG_SIMPLE_SPRITE;
        }
    }

    public boolean isSimpleSprite() {
        return ((spriteStatusFlag & FLAG_SIMPLE_SPRITE) != 0) ? true : false;
    }

    /**
     * 设置是否检测Hash数据
     */
    public void setHashData(boolean isHashData) {
        // Read by fromBytes to decide whether FragmentData supplies fragment bytes.
        spriteStatusFlag &= ~FLAG_HASH_DATA;
        if (isHashData) {
            spriteStatusFlag |= FLAG_HASH_DATA;
        }
    }

    public boolean isHashData() {
        return ((spriteStatusFlag & FLAG_HASH_DATA) != 0) ? true : false;
    }

    /**
     * 设置动作动画停止播放
     */
    public void setMotionTurnOff(boolean isTurnOff) {
        spriteStatusFlag &= ~FLAG_MOTION_TURN_OFF;
        if (isTurnOff) {
            spriteStatusFlag |= FLAG_MOTION_TURN_OFF;
        }
    }

    public boolean isMotionTurnOff() {
        return ((spriteStatusFlag & FLAG_MOTION_TURN_OFF) != 0) ? true : false;
    }

    /**
     * 设置动作动画存活
     */
    public void setMotionAlive(boolean isAlive) {
        // Clearing it stops both action and draw for this sprite.
        spriteStatusFlag &= ~FLAG_MOTION_ALIVE;
        if (isAlive) {
            spriteStatusFlag |= FLAG_MOTION_ALIVE;
        }
    }

    public boolean isMotionAlive() {
        return ((spriteStatusFlag & FLAG_MOTION_ALIVE) != 0) ? true : false;
    }

    /**
     * 设置渲染 FLAG_SPRITE_VISIBLE
     */
    public void setSpriteVisible(boolean isVisible) {
        // Clearing it makes draw skip the sprite, while action still advances its animation.
        spriteStatusFlag &= ~FLAG_SPRITE_VISIBLE;
        if (isVisible) {
            spriteStatusFlag |= FLAG_SPRITE_VISIBLE;
        }
    }

    public boolean isSpriteVisible() {
        return ((spriteStatusFlag & FLAG_SPRITE_VISIBLE) != 0) ? true : false;
    }

    /**
     * 是否显示VIP
     */
    public void setVipDraw(boolean isVip) {
        // Checked by draw after the body is rendered, before the super QQ flag.
        spriteStatusFlag &= ~FLAG_VIP;
        if (isVip)
            spriteStatusFlag |= FLAG_VIP;
    }

    public boolean isVipDraw() {
        return ((spriteStatusFlag & FLAG_VIP) != 0) ? true : false;
    }

    public void setVipIndex(int index) {
        // Values of 0 or less are stored as 1.
        VipIndex = (index > 0 ? index : 1);
    }

    public int getVipIndex() {
        return VipIndex;
    }

    /**
     * 是否显示超级QQ
     */
    public void setSuperQQDraw(boolean isSQ) {
        spriteStatusFlag &= ~FLAG_SUPERQQ;
        if (isSQ)
            spriteStatusFlag |= FLAG_SUPERQQ;
    }

    public boolean isSuperQQDraw() {
        return ((spriteStatusFlag & FLAG_SUPERQQ) != 0) ? true : false;
    }

    /**
     * 设置动画旋转
     */
    public void setRotate(boolean isRotate) {
        // Read by draw and drawSimple, which pass it on to mirror the image.
        spriteStatusFlag &= ~FLAG_ROTATE;
        if (isRotate) {
            spriteStatusFlag |= FLAG_ROTATE;
        }
    }

    public boolean getRotate() {
        return ((spriteStatusFlag & FLAG_ROTATE) != 0) ? true : false;
    }

    /**
     * 设置是否为前景动画，就是显示在人物上面
     */
    public void setFront(boolean isFront) {
        spriteStatusFlag &= ~FLAG_FRONT;
        if (isFront) {
            spriteStatusFlag |= FLAG_FRONT;
        }
    }

    public boolean isFront() {
        return ((spriteStatusFlag & FLAG_FRONT) != 0) ? true : false;
    }

    /**
     * 判断是否从Byte读取数据
     */
    public void setLoadPngFromByte(boolean isLoad) {
        // Read by fromBytes and passed on as isLoadPng when fragments are read.
        spriteStatusFlag &= ~FLAG_LOAD_PNG;
        if (isLoad) {
            spriteStatusFlag |= FLAG_LOAD_PNG;
        }
    }

    public boolean isLoadPngFromByte() {
        return ((spriteStatusFlag & FLAG_LOAD_PNG) != 0) ? true : false;
    }

    /**
     * 设置是否显示交通工具在第一层
     */
    public void setHighTransport(boolean isHigh) {
        spriteStatusFlag &= ~FLAG_HIGH_TRANSPORT;
        if (isHigh) {
            spriteStatusFlag |= FLAG_HIGH_TRANSPORT;
        }
    }

    public boolean isHighTransport() {
        return ((spriteStatusFlag & FLAG_HIGH_TRANSPORT) != 0) ? true : false;
    }

    /**
     * 设置精灵的位置 注意是相对位置
     */
    public void setSpritePosition(int x, int y) {
        // Offsets are cast to short, so values outside -32768..32767 wrap.
        spriteX = (short) x;
        spriteY = (short) y;
    }

    public void action() {
        // Nothing advances unless motion is alive and an animation is current. The cloak advances
        // only in that case too, which keeps it in step with the body.
        if (isMotionAlive()) {
            Animation ani = getCurAnimation();
            if (null != ani) {
                ani.action();
                if (null != cloakSprite) {
                    cloakSprite.action();
                }
            }
        }
    }

    /**
     * Anchored at the bottom centre of the offset point. The rotate flag becomes transform 1 or 0
     * for Utilities.drawGameImage.
     */
    private final void drawSimple(Graphics g, int x, int y) {
        if (null != this.simplePng) {
            boolean isRotate = getRotate();
            int draw_x = x + (int) spriteX;
            int draw_y = y + (int) spriteY;
            Utilities.drawGameImage(g, simplePng, draw_x, draw_y, Graphics.BOTTOM | Graphics.HCENTER, isRotate ? 1 : 0);
        }
    }

    /**
     * 精灵进行绘制 绘画SpriteStatus状态
     *
     * @param g 画笔
     * @param x 像素坐标点
     * @param y 像素坐标点
     */
    public void draw(Graphics g, int x, int y) {
        // Renders only when both the visible and motion-alive flags are set. Without a current
        // animation, only image-only sprites draw anything.
        if (isSpriteVisible()) {
            if (isMotionAlive()) {
                Animation ani = getCurAnimation();
                if (null == ani) {
                    if (isSimpleSprite()) {
                        drawSimple(g, x, y);
                    }
                } else {
                    boolean isRotate = getRotate();
                    int draw_x = x + (int) spriteX;
                    int draw_y = y + (int) spriteY;
                    // When the cloak or inner sprite has an animation, the body is first drawn
                    // with a final argument of true. The extra sprite is then drawn at its own
                    // spriteX and spriteY, without x or y added. The body is drawn once more with
                    // false afterwards.
                    if (null != cloakSprite) {
                        Animation aniCloak = (Animation) cloakSprite.getCurAnimation();
                        if (null != aniCloak) {
                            ani.draw(g, draw_x, draw_y, isRotate, true);
                            aniCloak.draw(g, cloakSprite.spriteX, cloakSprite.spriteY, isRotate, false);
                        }
                    }
                    // 渲染innerSprite
                    if (null != innerSprite) {
                        Animation aniInner = innerSprite.getCurAnimation();
                        if (null != aniInner) {
                            ani.draw(g, draw_x, draw_y, isRotate, true);
                            aniInner.draw(g, innerSprite.spriteX, innerSprite.spriteY, isRotate, false);
                        }
                    }
                    ani.draw(g, draw_x, draw_y, isRotate, false);
                    // The badge sits 20 px right of the anchor (left when rotated) and getHeight()
                    // - 10 above it, for example 50 px up for a 60 px sprite. VIP takes precedence
                    // over super QQ.
                    if (isVipDraw()) {
                        GameView.drawVipSprite(g, (isRotate ? draw_x - 20 : draw_x + 20), draw_y - (getHeight() - 10), VipIndex);
                    } else if (isSuperQQDraw()) {
                        GameView.drawSuperQQSprite(g, (isRotate ? draw_x - 20 : draw_x + 20), draw_y - (getHeight() - 10));
                    }
                }
            }
        }
    }

}
