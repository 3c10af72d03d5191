/*
 * Keeps the client-side state of one country war and turns server messages into that state, then
 * draws it and feeds player actions back to the server. Twelve building slots are laid out as 0-5
 * for the attacking side and 6-11 for the defending side, each defending slot sitting six above
 * its attacking twin. fromMsg parses the opening snapshot; refreshWar, doRefresh and doRoundNotice
 * apply later updates; logic and paint run every frame against the same fields. The static do*
 * methods send blocking requests through MsgHandler.waitForRequest and write their replies into
 * the war instance or the UI. initArmySprite reads the attack flag that fromMsg sets, so the
 * sprite's facing depends on fromMsg having run first.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The live instance sits in GameCanvas.countryWar; the static handlers reach it there, and
 * clearCountryWar drops it.
 */
public class CountryWar {

    private static final byte ARMY_HALF_MAX = 3;// 一半的数量
    /**
     * These two codes double as targets for createCountryWarOperArmy: -2 quits the war, -1 removes
     * an army, and ARMY_LIST_ALL - 1 (that is, -3) kicks one.
     */
    public static final int ARMY_LIST_ALL = -2;
    public static final int ARMY_LIST_READY = -1;
    /**
     * Equals the row count of buildXY; paint uses it as the bound for a valid mySlotPos.
     */
    public static final byte BUILD_NUM_MAX = 12;
    /**
     * The IMAGESET_* values are frame indices into imageSet, read by paintBuildInfo and returned
     * by getBuildIcon.
     */
    private static final byte IMAGESET_ARMY = 6;
    private static final byte IMAGESET_ATTACK_PALACE = 0;
    private static final byte IMAGESET_ATTACK_VALUE = 9;
    private static final byte IMAGESET_DEFEND_PALACE = 11;
    private static final byte IMAGESET_DEFEND_VALUE = 10;
    private static final byte IMAGESET_DESTROY = 4;
    private static final byte IMAGESET_ENEMY = 3;
    private static final byte IMAGESET_HP_NO = 8;
    private static final byte IMAGESET_HP_OK = 7;
    private static final byte IMAGESET_NOPASS = 5;
    private static final byte IMAGESET_TOWER = 2;
    private static final byte IMAGESET_WALL = 1;
    /**
     * In milliseconds: isLockTime turns true once a ready round has less than 10000 ms left.
     */
    private static final int LOCK_TIME = 10000;
    /**
     * The values the server sends in roundState; any other value counts as an unknown state.
     */
    private static final byte ROUND_FIGHT = 2;
    private static final byte ROUND_READY = 1;
    /**
     * The slot layout isCanPass relies on: a palace sits behind two walls, and each wall sits
     * behind the middle tower plus its own upper or lower tower.
     */
    private static final byte SLOTPOS_ATTACK_DOWN_TOWER = 5;
    private static final byte SLOTPOS_ATTACK_DOWN_WALL = 2;
    private static final byte SLOTPOS_ATTACK_MIDDLE_TOWER = 4;
    private static final byte SLOTPOS_ATTACK_PALACE = 0;
    private static final byte SLOTPOS_ATTACK_UP_TOWER = 3;
    private static final byte SLOTPOS_ATTACK_UP_WALL = 1;
    private static final byte SLOTPOS_DEFEND_DOWN_TOWER = 11;
    private static final byte SLOTPOS_DEFEND_DOWN_WALL = 8;
    private static final byte SLOTPOS_DEFEND_MIDDLE_TOWER = 10;
    private static final byte SLOTPOS_DEFEND_PALACE = 6;
    private static final byte SLOTPOS_DEFEND_UP_TOWER = 9;
    private static final byte SLOTPOS_DEFEND_UP_WALL = 7;
    /**
     * Milliseconds between the periodic update requests that logic sends.
     */
    private static final int SYSN_TIME = 5000;
    /**
     * Every WAR_STATE_* and WAR_UI_* value is a distinct power of two, so one int, warState,
     * carries all of these flags through setWarState and isWarState.
     */
    private static final int WAR_STATE_IS_ATTACK = 2;
    private static final int WAR_STATE_IS_FIGHT_ROUND = 16;
    private static final int WAR_STATE_IS_FIRST_ENTER = 8;
    public static final int WAR_STATE_IS_INIT_SUCCESS = 1;
    private static final int WAR_STATE_IS_LOCK_TIME = 4;
    private static final int WAR_STATE_IS_READY_ROUND = 32;
    private static final int WAR_UI_IS_LOAD_REPORT_LIST = 4096;
    private static final int WAR_UI_IS_LOAD_VIEW_LIST = 2048;
    public byte armyLevel;
    /**
     * Replaced by each doWarArmyList reply, and read by index through getArmyByList.
     */
    public Vector armyList;
    public Model armySprite;
    public int bookNum;
    /**
     * Sized by the building count in the opening message, so its length need not be 12; entries
     * are found by their buildPos, not by their index.
     */
    public WarBuild[] buildList;
    public Vector command1List;
    public Vector command2List;
    public UIHandler countryWarUI;
    public ImageSet imageSet;
    /**
     * When false, paint overlays a view-mode notice in the middle of the screen; doQuitCountryWar
     * also uses it to pick its prompt text.
     */
    private boolean isNotViewWar;
    private boolean isTest;
    /**
     * Starts at 0, so the first logic call sends an update request at once.
     */
    private long nextSysnTime;
    public Vector reportList;
    private byte round;
    /**
     * An absolute local time in ms: the remaining time from the server plus
     * System.currentTimeMillis() at the moment the reply arrives.
     */
    private long roundEndTime;
    private byte roundMax;
    private byte roundState;
    private short soldierAttack;
    private short soldierDefend;
    public Vector sortList;
    public int strength;
    public int strengthMax;
    public Vector viewArmyList;
    private int warState;
    /**
     * -1 until the server or doAddArmy assigns a slot; paint then falls back to the player's own
     * palace.
     */
    public byte mySlotPos = -1;
    /**
     * Row 0 is the origin of the round text; rows 1 and 2 place the attacker and defender soldier
     * counts.
     */
    public int[][] drawXY = new int[3][2];
    /**
     * One {x, y, width, height} rectangle per slot position, used by paint and paintBuildInfo to
     * anchor the sprite, army icons and HP bars.
     */
    public int[][] buildXY = new int[12][4];

    /**
     * Counts consecutive status-1 replies in doRefresh; once it passes 3, a world data reload is
     * requested.
     */
    int battleStatusCount = 0;

    /**
     * 是否为攻方建筑位置
     * 
     * @param pos
     * @return
     */
    public static boolean isAttackBuildPos(int pos) {
        // For example, 5 gives true and 6 gives false; any negative value or any value above 11
        // also gives false.
        return pos >= 0 && pos <= 5;
    }

    /**
     * 是否为敌方建筑位置
     * 
     * @param pos
     * @return
     */
    public boolean isEnemyBuildPos(int pos) {
        // Acts as an exclusive-or: an attacker sees slots 6-11 as the enemy, and a defender sees
        // slots 0-5. For example, attacking with pos 7 gives flag=true and attack=false, so the
        // result is true.
        boolean flag = this.isWarState(WAR_STATE_IS_ATTACK);
        boolean attack = isAttackBuildPos(pos);
        return flag && !attack || !flag && attack;
    }

    /**
     * 获得建筑名称
     * 
     * @param pos
     * @return
     */
    public static String getBuildName(int pos, boolean showSide) {
        // Each case pairs an attacking slot with its defending twin, six higher. A position
        // outside 0-11 keeps the default name, and with showSide it gets the defending suffix,
        // because isAttackBuildPos returns false for it.
        String buildname = "Ki\u1ebfn tr\u00fac";
        switch (pos) {
            case 0:
            case 6:
                buildname = "Ho\u00e0ng Cung ";
                break;
            case 1:
            case 7:
                buildname = " T\u01b0\u1eddng Th\u00e0nh Tr\u00ean";
                break;
            case 2:
            case 8:
                buildname = "T\u01b0\u1eddng Th\u00e0nh D\u01b0\u1edbi";
                break;
            case 3:
            case 9:
                buildname = " Ti\u1ec5n Th\u00e1p Tr\u00ean ";
                break;
            case 4:
            case 10:
                buildname = " Ti\u1ec5n Th\u00e1p Gi\u1eefa ";
                break;
            case 5:
            case 11:
                buildname = " Ti\u1ec5n Th\u00e1p D\u01b0\u1edbi ";
                break;
        }
        if (showSide) {
            buildname += (isAttackBuildPos(pos) ? "(C\u00f4ng)" : "(Th\u1ee7)");
        }
        return buildname;
    }

    /**
     * type must be one of the single-bit flag constants; value sets or clears only that bit in
     * warState.
     */
    private void setWarState(int type, boolean value) {
        this.warState = Tool.setBit(value, type, this.warState);
    }

    public boolean isWarState(int type) {
        return Tool.isBit(type, this.warState);
    }

    /**
     * Empty; the state is filled in by fromMsg and init.
     */
    public CountryWar() {

    }

    /**
     * Arming WAR_STATE_IS_LOCK_TIME lets logic post the 10-second warning the first time a ready
     * round enters its lock window.
     */
    public void init() {
        this.setWarState(WAR_STATE_IS_LOCK_TIME, true);
        this.initUI();
        this.initArmySprite();
    }

    /**
     * Reads, in this order: the test flag, isNotViewWar, roundMax, the attack side, then each
     * building as (pos, hpMax, level, type), then the refreshWar block, then the power entries. An
     * exception anywhere returns false and leaves WAR_STATE_IS_INIT_SUCCESS unset.
     */
    public boolean fromMsg(Message msg) {
        try {
            this.isTest = msg.getBoolean();
            this.isNotViewWar = msg.getBoolean();
            this.roundMax = msg.getByte();
            this.setWarState(WAR_STATE_IS_ATTACK, msg.getBoolean());
            byte buildCount = msg.getByte();
            this.buildList = new WarBuild[buildCount];
            for (byte i = 0; i < buildCount; i++) {
                byte pos = msg.getByte();
                short hpmax = (short) (msg.getByte() & 0xffff);
                short buildLevel = (short) (msg.getByte() & 0xffff);
                byte buildType = msg.getByte();
                WarBuild warBuild = new WarBuild(pos, hpmax, buildLevel);
                warBuild.buildLevel = buildType;
                this.buildList[i] = warBuild;
            }
            // Must run after buildList is built, because refreshWar looks up garrison entries
            // through getBuildByPos.
            this.refreshWar(msg);
            byte powerCount = msg.getByte();
            for (int i = 0; i < powerCount; i++) {
                byte pos = msg.getByte();
                short ap = (short) (msg.getByte() & 0xffff);
                // The short value is on the wire only when the byte before it is positive. For
                // example, ap=0 means the very next byte is dp; the same rule applies to dp and
                // hps.
                short hp = (short) (ap > 0 ? msg.getShort() : 0);
                short dp = (short) (msg.getByte() & 0xffff);
                short hps = (short) (dp > 0 ? msg.getShort() : 0);
                // An entry whose position matches no building is still read in full, so the stream
                // stays aligned, and is then dropped.
                WarBuild warbuild = this.getBuildByPos(pos);
                if (warbuild != null) {
                    warbuild.power1 = ap;
                    warbuild.powerValue1 = hp;
                    warbuild.power2 = dp;
                    warbuild.powerValue2 = hps;
                }
            }
            // Set only after the whole message has parsed without an exception.
            this.setWarState(WAR_STATE_IS_INIT_SUCCESS, true);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * UI template 130 is bound to this war through UIObject so its callbacks can reach the
     * building data. Any exception returns false, and init does not look at the result.
     */
    private final boolean initUI() {
        try {
            this.countryWarUI = UIHandler.createUIFromXML(130);
            UIObject.getUIObj(this.countryWarUI).setCountryWar(this);
            this.countryWarUI.setDefaultListener();
            this.countryWarUI.show();
            // 加载战斗建筑相关图片资源
            this.imageSet = ImageSet.createImageSet("/common/", (short) 12);
            UIHandler.updateWorldPlayerInfoUI();
            WorldMessage.initWorldShowLocation(this.countryWarUI, false);
            return UIHandler.updateCountryWarUI(this.countryWarUI, true);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Takes its look from the leader model's sprite when one exists, otherwise from the player's
     * own sprite. It faces direction 0 when attacking and 1 when defending, and does nothing if
     * there is no myPlayer.
     */
    private void initArmySprite() {
        try {
            Player myPlayer = GameWorld.myPlayer;
            if (myPlayer != null) {
                GameSprite playSp = myPlayer.getPlayerSprite();
                Model leader = GameWorld.getModel(myPlayer.getLeaderID());
                if (leader != null && leader.getPlayerSprite() != null) {
                    playSp = leader.getPlayerSprite();
                }
                this.armySprite = new Model((byte) 3);
                this.armySprite.setDir((byte) 0);
                if (!this.isWarState(WAR_STATE_IS_ATTACK)) {
                    this.armySprite.setDir((byte) 1);
                }
                this.armySprite.setPlayerSprite(GameSprite.cloneSprite(playSp));
                this.armySprite.setAnimationByDir(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * This method only ever sets the ready and fight flags; logic clears each one after announcing
     * a phase change. For example, when the server moves from ready to fight, the READY flag set
     * earlier is still on, so logic shows the ready-to-fight alert once and then clears it.
     */
    public void refreshWar(Message msg) {
        this.round = msg.getByte();
        this.roundState = msg.getByte();
        if (this.roundState == ROUND_READY) {
            this.setWarState(WAR_STATE_IS_READY_ROUND, true);
        } else if (this.roundState == ROUND_FIGHT) {
            this.setWarState(WAR_STATE_IS_FIGHT_ROUND, true);
        }
        this.roundEndTime = msg.getInt() + System.currentTimeMillis();
        this.soldierAttack = msg.getShort();
        this.soldierDefend = msg.getShort();
        this.mySlotPos = msg.getByte();
        // 更新军队驻守信息
        this.clearBuildArmyNum();
        byte armyCount = msg.getByte();
        for (int i = 0; i < armyCount; i++) {
            byte buildPos = msg.getByte();
            byte buildArmy = msg.getByte();
            byte buildArmyMax = msg.getByte();
            WarBuild warbuild = this.getBuildByPos(buildPos);
            if (warbuild != null) {
                warbuild.setArmyNum(buildArmy, buildArmyMax);
            }
        }
        // Re-armed on every fight-round refresh, so the next ready round can post its 10-second
        // warning again.
        if (this.roundState == ROUND_FIGHT) {
            this.setWarState(WAR_STATE_IS_LOCK_TIME, true);
        }
    }

    /**
     * Also true once the end time has passed, since the difference then goes negative. For
     * example, 7000 ms left in a ready round gives true; any fight round gives false.
     */
    public boolean isLockTime() {
        return this.roundState == ROUND_READY && (this.roundEndTime - System.currentTimeMillis()) < LOCK_TIME;
    }

    public void logic(int lastKey) {
        if (this.armySprite != null) {
            this.armySprite.logic();
        }
        // Fires once for each arming of the flag, because the flag is cleared right after the
        // notice.
        if (this.isLockTime() && this.isWarState(WAR_STATE_IS_LOCK_TIME)) {
            WorldMessage.addNoticeMsg("/c00FF00C\u00e1ch chi\u1ebfn \u0111\u1ea5u ch\u01b0a t\u1edbi 10s, h\u00e3y chu\u1ea9n b\u1ecb!/p");
            this.setWarState(WAR_STATE_IS_LOCK_TIME, false);
        }
        // The flag starts cleared, so the first logic call shows the victory-condition
        // introduction, and never again.
        if (!this.isWarState(WAR_STATE_IS_FIRST_ENTER)) {
            UIHandler.alertMessage(GameText.getText(15), this.getFirstEnterInfo(), 6, true);
            this.setWarState(WAR_STATE_IS_FIRST_ENTER, true);
        }
        if (this.roundState == ROUND_FIGHT && this.isWarState(WAR_STATE_IS_READY_ROUND)) {
            UIHandler.alertMessage(this.getRoundReadyToFightInfo());
            this.setWarState(WAR_STATE_IS_READY_ROUND, false);
        }
        if (this.roundState == ROUND_READY && this.isWarState(WAR_STATE_IS_FIGHT_ROUND)) {
            // The title shows round - 1; for example, round 4 displays 3. The body is the
            // per-building HP table from getRoundFightToReadyInfo.
            UIHandler.alertMessage(Utilities.manageString("Chi\u1ebfn b\u00e1o hi\u1ec7p \u0111\u1ea5u %U", (this.round - 1) + ""), this
                    .getRoundFightToReadyInfo(), 6, true);
            this.setWarState(WAR_STATE_IS_FIGHT_ROUND, false);
        }
        // The return value of handleMouse is ignored, so the key is forwarded even in a frame
        // where a touch was handled.
        this.handleMouse();
        this.handleKey(lastKey);
        // 定时同步国战数据
        if ((MsgHandler.httpConn == null || !MsgHandler.httpConn.isBusy()) && System.currentTimeMillis() >= this.nextSysnTime) {
            MsgHandler.sendRequest(MsgHandler.createCountryWarUpdate());
            this.nextSysnTime = System.currentTimeMillis() + SYSN_TIME;
        }
    }

    /**
     * A coordinate of -1 means there was no release this frame. A hit widget becomes both the
     * action and the focus widget before layer action 0 is sent, and true is returned only in that
     * case.
     */
    public boolean handleMouse() {
        if (this.countryWarUI != null) {
            int ex = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
            int ey = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
            if (ex != -1 && ey != -1) {
                GameView.setPointer(ex, ey, 1);
                GContainer gcon = this.countryWarUI.getFrameContainer();
                if (gcon != null) {
                    GWidget widget = gcon.searchPressGWidget(ex, ey);
                    if (widget != null) {
                        this.countryWarUI.setActionGWidget(widget);
                        UIHandler.setWindowFoucsGWidget(widget);
                        this.countryWarUI.notifyLayerAction(0);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true whenever the UI exists, whether or not the key did anything.
     */
    public boolean handleKey(int keyCode) {
        if (this.countryWarUI == null) {
            return false;
        }
        this.countryWarUI.handleKey(keyCode);
        return true;
    }

    /**
     * Draws in layers: the UI first, then the army sprite, the round and timer text, the soldier
     * counts, the per-building icons, and last the view-mode notice, so later items sit on top.
     */
    public void paint(Graphics g) {
        // 绘制界面
        if (this.countryWarUI != null) {
            this.countryWarUI.draw(g);
        }
        // 绘制角色
        if (this.armySprite != null && this.armySprite.getPlayerSprite() != null) {
            // Falls back to the own palace (slot 0 or 6) when no valid slot is assigned.
            byte myslot = -1;
            if (this.mySlotPos >= 0 && this.mySlotPos < BUILD_NUM_MAX) {
                myslot = this.mySlotPos;
            } else {
                myslot = getMyPalace();
            }
            // Places the sprite at the horizontal centre of the slot rectangle, on its bottom
            // edge. For example, x=100, w=40, y=50, h=60 gives (120, 110).
            int px = this.buildXY[myslot][0] + this.buildXY[myslot][2] / 2;
            int py = this.buildXY[myslot][1];
            int ph = this.buildXY[myslot][3];
            py = py + ph;
            this.armySprite.getPlayerSprite().draw(g, px, py);
        }
        // 绘制回合信息
        int cx = this.drawXY[0][0];
        int cy = this.drawXY[0][1];
        GameView.drawBorderString(g, 0, 16777215, Utilities.manageString("S\u1ed1 hi\u1ec7p: %U", this.round + "/" + this.roundMax), cx, cy, 20);
        // The second line sits one font height plus 1 px below the first.
        cy += Utilities.FONT_HEIGHT + 1;
        String roundstatus = this.getRoundStateStr();
        GameView.drawBorderString(g, 0, 16777215, roundstatus, cx, cy, 20);
        int statuswidth = Utilities.FONT.stringWidth(roundstatus);
        // The countdown starts 5 px to the right of the state label.
        cx += statuswidth + 5;
        // Once the local clock passes roundEndTime, a waiting label replaces the countdown until a
        // refresh brings a new end time.
        if (System.currentTimeMillis() > this.roundEndTime) {
            GameView.drawBorderString(g, 0, 16777215, "H\u00e3y \u0111\u1ee3i ", cx, cy, 20);
        } else {
            Utilities.drawPlanTime(g, this.roundEndTime, cx, cy, 20);
        }
        GameView.drawBorderString(g, 0, 16777215, this.soldierAttack + "", this.drawXY[1][0], this.drawXY[1][1], 20);
        GameView.drawBorderString(g, 0, 16777215, this.soldierDefend + "", this.drawXY[2][0], this.drawXY[2][1], 20);
        this.paintBuildInfo(g);
        if (!this.isNotViewWar) {
            // Anchor 17 is Graphics.HCENTER|TOP, which centres the notice horizontally; the value
            // 20 used elsewhere is TOP|LEFT.
            GameView.drawBorderString(g, 0, 16776960, "Trong h\u00ecnh th\u1ee9c xem chi\u1ebfn ", GameCanvas.SCREEN_HALF_WIDTH,
                    GameCanvas.SCREEN_HALF_HEIGHT, 17);
        }
    }

    private String getRoundStateStr() {
        // Any roundState other than 1 or 2 keeps this default label; the colon is appended in
        // every case.
        String roundstatus = "Ch\u01b0a bi\u1ebft";
        if (this.roundState == ROUND_READY) {
            roundstatus = "Chu\u1ea9n b\u1ecb";
        } else if (this.roundState == ROUND_FIGHT) {
            roundstatus = "Chi\u1ebfn \u0111\u1ea5u";
        }
        roundstatus += ":";
        return roundstatus;
    }

    /**
     * 绘制建筑驻军和血值信息
     * 
     * @param g
     */
    private void paintBuildInfo(Graphics g) {
        // Skips any building whose position falls outside buildXY, so bad server data cannot index
        // past the rectangle table.
        if (this.buildList == null || this.imageSet == null) {
            return;
        }
        for (int i = 0; i < this.buildList.length; i++) {
            WarBuild build = this.buildList[i];
            if (build == null) {
                continue;
            }
            byte pos = build.buildPos;
            if (pos < 0 || pos >= this.buildXY.length) {
                continue;
            }
            // 绘制士兵数量
            if (build.armyNum > 0) {
                int ax = this.buildXY[pos][0] + 5;
                int ay = this.buildXY[pos][1] + this.buildXY[pos][3] / 3 * 2 - 10;
                int aw = this.imageSet.getFrameWidth(IMAGESET_ARMY);
                int ah = this.imageSet.getFrameHeight(IMAGESET_ARMY);
                int keepx = ax;
                for (int j = 0; j < build.armyNum; j++) {
                    this.imageSet.drawFrame(g, IMAGESET_ARMY, keepx, ay, 0, 20);
                    keepx += (aw - 2);
                    if (j == 3) {
                        ay = ay + ah - 2;
                        keepx = ax;
                    }
                }
            }
            // 绘制血值

            if (build.buildHP > 0) {
                // A vertical bar near the right edge of the slot: the white frame is sized for
                // buildHPMax cells, and one filled cell is stacked downward per HP point. For
                // example, with HPMax 5 and a cell height of 4 the frame is 21 px tall, and HP 3
                // fills the top three cells.
                int hx = this.buildXY[pos][0] + this.buildXY[pos][2] - 15;
                int hy = this.buildXY[pos][1] + 5;
                int hw = this.imageSet.getFrameWidth(IMAGESET_HP_OK);
                int hh = this.imageSet.getFrameHeight(IMAGESET_HP_OK);
                // 绘制方框
                g.setColor(16777215);
                g.drawRect(hx - 1, hy - 1, hw + 1, build.buildHPMax * hh + 1);
                for (int j = 0; j < build.buildHP; j++) {
                    this.imageSet.drawFrame(g, IMAGESET_HP_OK, hx, hy, 0, 20);
                    hy += hh;
                }
            }
        }
    }

    /** 进入国战 */
    public static void doEnterWar(boolean isview) {
        // Sends the enter request with the view flag and blocks until it completes.
        if (!MsgHandler.waitForRequest(MsgHandler.createCountryWarEnter(isview))) {

        }
    }

    /**
     * A negative status shows the server's error text. Status 1 counts toward a world-data reload
     * that fires on the fourth consecutive 1. Status 2 leaves the war and switches to the world
     * stage. Any other status carries a refreshWar payload. Every status other than 1 resets the
     * counter.
     */
    public static void doRefresh(Message msg) {
        if (msg != null) {
            byte status = msg.getByte();
            if (status < 0) {
                String info = msg.getString();
                UIHandler.errorMessage(info);
            } else {
                CountryWar war = GameCanvas.countryWar;
                if (war != null) {
                    if (status == 1) {
                        war.battleStatusCount++;
                        if (war.battleStatusCount > 3) {
                            war.battleStatusCount = 0;
                            MsgHandler.waitForRequest(MsgHandler.createWorldDataReflashMsg());
                        }
                    } else {
                        war.battleStatusCount = 0;
                        if (status == 2) {
                            CountryWar.clearCountryWar(false);
                        } else {
                            war.refreshWar(msg);
                        }
                    }
                }
            }
        }
    }

    /** 回合通知 */
    public static void doRoundNotice(Message msg) {
        // Types 1 and 2 both end the war with isend set; type 0 carries an HP update; any other
        // type is ignored.
        byte type = msg.getByte();
        if (type == 1) {
            clearCountryWar(true);
        } else if (type == 2) {
            clearCountryWar(true);
        } else if (type == 0) {
            CountryWar war = GameCanvas.countryWar;
            if (war != null) {
                // 建筑信息更新
                byte buildCount = msg.getByte();
                for (int i = 0; i < buildCount; i++) {
                    byte pos = msg.getByte();
                    // The masks cancel out, so hp is just the signed byte; for example, a byte of
                    // 0xC8 becomes -56.
                    short hp = (short) (byte) (msg.getByte() & 0xffff);
                    WarBuild build = war.getBuildByPos(pos);
                    if (build != null) {
                        build.buildHP = hp;
                    }
                }
                // 自身信息更新
                int hp = msg.getInt();
                int mp = msg.getInt();
                Player player = GameWorld.myPlayer;
                if (player != null) {
                    player.hp = hp;
                    player.mp = mp;
                }
                // 宠物信息更新
                int shp = msg.getInt();
                if (shp >= 0) {
                    int smp = msg.getInt();
                    MyPet spet = (MyPet) player.getPet();
                    if (spet != null) {
                        spet.hp = shp;
                        spet.mp = smp;
                    }
                }
                // 更新玩家和界面信息
                UIHandler.updateWorldPlayerInfoUI();
                UIHandler.updateCountryWarUI(war.countryWarUI, false);
            }

        }
    }

    /**
     * 获得军队列表
     */
    public static Object[] doWarArmyList(CountryWar war, int listType, int start, int count) {
        // Requires a non-null war. The reply holds the total count as a short, then one page of
        // entries; armyList is replaced by that page, and the total is returned beside it in
        // {list, Integer}. The result is null when the request or the read fails.
        if (MsgHandler.waitForRequest(MsgHandler.createCountryWarArmyList(listType, start, count))) {
            Message msg = MsgHandler.getReceiveMsg();
            if (msg != null) {
                short size = msg.getShort();
                byte vcount = msg.getByte();
                war.armyList = new Vector();
                for (int i = 0; i < vcount; i++) {
                    war.armyList.addElement(WarArmy.fromBytes(msg));
                }
                return new Object[] { war.armyList, new Integer(size) };
            }
        }
        return null;
    }

    /**
     * 加入驻守
     */
    public static void doAddArmy(UIHandler warStatusUI, CountryWar war, int pos) {
        // The server gets the slot and the player id. On success layer action 121 is sent,
        // mySlotPos is recorded, and the message names the attack or defend role plus the
        // building.
        if (MsgHandler.waitForRequest(MsgHandler.createCountryWarOperArmy(pos, GameWorld.getPlayerID()))) {
            if (warStatusUI != null) {
                warStatusUI.notifyLayerAction(121);
            }
            if (war != null) {
                war.mySlotPos = (byte) pos;
            }
            String ainfo = war != null ? war.getOpeBuildInfo(pos) : "Th\u1ee7 gi\u1eef";
            UIHandler.alertMessage(Utilities.manageString("Mi \u0111\u00e3 gia nh\u1eadp qu\u00e2n \u0111o\u00e0n %U, h\u00e3y \u0111\u1ee3i m\u1ecdi qu\u00e2n \u0111\u1ed9i chu\u1ea9n b\u1ecb xong, qu\u1ed1c chi\u1ebfn s\u1ebd b\u1eaft \u0111\u1ea7u!",
                    ainfo + CountryWar.getBuildName(pos, false)));
        }
    }

    /** 退出国战状态 */
    public static void doQuitCountryWar(CountryWar war) {
        if (war != null) {
            // A dialog result of 20 is treated as a refusal. Any other result sends the quit code,
            // and on success the war is cleared with isend false, which returns to the world
            // connection stage.
            int result = UIHandler.waitForTwiceSureUI("R\u1eddi chi\u1ebfn tr\u01b0\u1eddng ", war.isNotViewWar() ? "Mi \u0111\u1ed3ng \u00fd r\u1eddi kh\u1ecfi chi\u1ebfn tr\u01b0\u1eddng qu\u1ed1c chi\u1ebfn\uff1f"
                    : "Mi \u0111\u1ed3ng \u00fd r\u1eddi xem chi\u1ebfn kh\u00f4ng? ", 3);
            if (result != 20) {
                if (MsgHandler.waitForRequest(MsgHandler.createCountryWarOperArmy(ARMY_LIST_ALL, GameWorld.getPlayerID()))) {
                    CountryWar.clearCountryWar(false);
                }
            }
        }
    }

    /** 移除军队 */
    public static void doRemoveArmy(UIHandler warviewui, WarArmy arm) {
        // The safe-lock check runs first, then the rank check in isOpeArmy, then a confirmation.
        // On success the army is marked with status 1 and detached from its building (buildPos
        // -1).
        if (SafeLock.doSafeLockVerify()) {
            if (arm == null) {
                return;
            }
            if (!isOpeArmy(GameWorld.myPlayer)) {
                UIHandler.alertMessage("Ch\u1ec9 c\u00f3 T\u01b0\u1edbng Qu\u00e2n ho\u1eb7c tr\u00ean T\u01b0\u1edbng Qu\u00e2n m\u1edbi c\u00f3 th\u1ec3 thao t\u00e1c qu\u00e2n \u0111\u1ed9i ");
                return;
            }
            int result = UIHandler.waitForTwiceSureUI("X\u00f3a qu\u00e2n \u0111\u1ed9i", Utilities.manageString("Mi \u0111\u1ed3ng \u00fd x\u00f3a qu\u00e2n \u0111\u1ed9i [/c00FF00%U/p] kh\u00f4ng\uff1f",
                    arm.getLeaderName()), 3);
            if (result == 20) {
                return;
            }
            if (MsgHandler.waitForRequest(MsgHandler.createCountryWarOperArmy(ARMY_LIST_READY, arm.getArmyID()))) {
                arm.setStatus((byte) 1, true);
                arm.buildPos = -1;
                if (warviewui != null) {
                    warviewui.notifyLayerAction(122);
                }
                UIHandler.alertMessage("X\u00f3a qu\u00e2n \u0111\u1ed9i th\u00e0nh c\u00f4ng");
            }
        }
    }

    public static void doDeleteArmy(UIHandler warbuildui, WarArmy arm) {
        // Follows the same sequence as doRemoveArmy but sends code -3 (ARMY_LIST_ALL - 1) and
        // leaves the army's buildPos unchanged.
        if (SafeLock.doSafeLockVerify()) {
            if (arm == null) {
                return;
            }
            if (!isOpeArmy(GameWorld.myPlayer)) {
                UIHandler.alertMessage("Ch\u1ec9 c\u00f3 T\u01b0\u1edbng Qu\u00e2n ho\u1eb7c tr\u00ean T\u01b0\u1edbng Qu\u00e2n m\u1edbi c\u00f3 th\u1ec3 thao t\u00e1c qu\u00e2n \u0111\u1ed9i ");
                return;
            }
            int result = UIHandler.waitForTwiceSureUI("K\u00edch kh\u1ecfi qu\u00e2n \u0111\u1ed9i", Utilities.manageString("Mi \u0111\u1ed3ng \u00fd k\u00edch [/c00FF00%U/p] kh\u1ecfi qu\u00e2n \u0111\u1ed9i kh\u00f4ng\uff1f",
                    arm.getLeaderName()), 3);
            if (result == 20) {
                return;
            }
            if (MsgHandler
                    .waitForRequest(MsgHandler.createCountryWarOperArmy(ARMY_LIST_ALL - 1, arm.getArmyID()))) {
                arm.setStatus((byte) 1, true);
                if (warbuildui != null) {
                    warbuildui.notifyLayerAction(122);
                }
                UIHandler.alertMessage("Th\u00e0nh c\u00f4ngk\u00edch kh\u1ecfi qu\u00e2n \u0111\u1ed9i");
            }
        }
    }

    /** 安排军队驻守建筑 */
    public static void doInsertArmy(UIHandler warbuildui, int buildPos, WarArmy arm) {
        // Unlike removal and kicking, it asks for no confirmation; buildPos goes to the server as
        // the target slot and is copied into the army on success.
        if (SafeLock.doSafeLockVerify()) {
            if (arm == null) {
                return;
            }
            if (!isOpeArmy(GameWorld.myPlayer)) {
                UIHandler.alertMessage("Ch\u1ec9 c\u00f3 T\u01b0\u1edbng Qu\u00e2n ho\u1eb7c tr\u00ean T\u01b0\u1edbng Qu\u00e2n m\u1edbi c\u00f3 th\u1ec3 thao t\u00e1c qu\u00e2n \u0111\u1ed9i ");
                return;
            }
            if (MsgHandler.waitForRequest(MsgHandler.createCountryWarOperArmy(buildPos, arm.getArmyID()))) {
                arm.setStatus((byte) 1, true);
                arm.buildPos = (byte) buildPos;
                if (warbuildui != null) {
                    warbuildui.notifyLayerAction(122);
                }
                UIHandler.alertMessage("Th\u00e0nh c\u00f4ng v\u00e0o qu\u00e2n \u0111\u1ed9i ");
            }
        }
    }

    /** 点开印信令面板 */
    public static boolean doCommandList(CountryWar war) {
        // Returns true only when the reply was read. Its order is armyLevel, bookNum, strength,
        // strengthMax, then two lists, each preceded by a one-byte count, and both lists are
        // rebuilt from scratch.
        boolean isload = false;
        if (war != null
                && MsgHandler.waitForRequest(MsgHandler.createCountryWarCommandList())) {
            Message msg = MsgHandler.getReceiveMsg();
            if (msg != null) {
                war.armyLevel = msg.getByte();
                war.bookNum = msg.getInt();
                war.strength = msg.getInt();
                war.strengthMax = msg.getInt();

                short us = (short) (msg.getByte() & 0xffff);
                war.command1List = new Vector();
                for (int i = 0; i < us; i++) {
                    war.command1List.addElement(WarCommand.formBytes(msg));
                }

                us = (short) (msg.getByte() & 0xffff);
                war.command2List = new Vector();
                for (int i = 0; i < us; i++) {
                    war.command2List.addElement(WarCommand.formBytes(msg));
                }
                isload = true;
            }
        }
        return isload;
    }

    /** 使用印信令 */
    public static boolean doUseCommand(WarCommand com) {
        // Returns false on a failed safe-lock check, a null command, a failed request, a missing
        // reply or a negative status; a negative status also shows the server's error text.
        if (SafeLock.doSafeLockVerify()) {
            if (com == null) {
                return false;
            }
            if (MsgHandler.waitForRequest(MsgHandler.createCountryWarUseCommand(com.did))) {
                Message msg = MsgHandler.getReceiveMsg();
                if (msg != null) {
                    byte status = msg.getByte();
                    if (status < 0) {
                        String info = msg.getString();
                        UIHandler.errorMessage(info);
                    } else {
                        String info = com.getNameInfo();
                        info = Utilities.manageString("D\u00f9ng k\u1ebf m\u01b0u %U th\u00e0nh c\u00f4ng ", info);
                        UIHandler.alertMessage(info);
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /** 获得查看交锋信息 */
    public static void doGetViewArmyList(CountryWar war) {
        // Loads once until clearWarStatusParam clears the flag. The flag is set and the list
        // emptied before the request, so a failed request leaves an empty list that is not fetched
        // again.
        if (war == null) {
            return;
        }
        if (war.isWarState(WAR_UI_IS_LOAD_VIEW_LIST)) {
            return;
        }
        war.setWarState(WAR_UI_IS_LOAD_VIEW_LIST, true);
        war.viewArmyList = new Vector();
        if (MsgHandler.waitForRequest(MsgHandler.createWarBattleList())) {
            Message msg = MsgHandler.getReceiveMsg();
            if (msg != null) {
                byte count = msg.getByte();
                for (int i = 0; i < count; i++) {
                    byte soldier = msg.getByte();
                    // An entry with no soldiers carries no further fields, so skipping it after
                    // one byte keeps the reader aligned.
                    if (soldier <= 0) {
                        continue;
                    }
                    byte buildPos = msg.getByte();
                    int leaderID = msg.getInt();
                    String leaderName = msg.getString();
                    WarArmy arm = new WarArmy();
                    arm.armyPlayerNum = soldier;
                    arm.buildPos = buildPos;
                    arm.leader = new Model(leaderID, leaderName);
                    war.viewArmyList.addElement(arm);
                }
            }
        }
    }

    /** 获得战况表信息 */
    public static void doGetReportList(CountryWar war) {
        // Guarded by its own flag in the same way. reportList is replaced only when a reply
        // arrives, and each round adds a header line followed by that round's text lines, all
        // flattened into one list.
        if (war == null) {
            return;
        }
        if (war.isWarState(WAR_UI_IS_LOAD_REPORT_LIST)) {
            return;
        }
        war.setWarState(WAR_UI_IS_LOAD_REPORT_LIST, true);
        if (MsgHandler.waitForRequest(MsgHandler.createWarTextInfo(-1))) {
            Message msg = MsgHandler.getReceiveMsg();
            if (msg != null) {
                war.reportList = new Vector();
                byte size = msg.getByte();
                for (int i = 0; i < size; i++) {
                    byte round = msg.getByte();
                    byte rcount = msg.getByte();
                    war.reportList
                            .addElement(Utilities.manageString("Hi\u1ec7p %U: ", round + ""));
                    for (int j = 0; j < rcount; j++) {
                        war.reportList.addElement(msg.getString());
                    }
                }
            }
        }
    }

    /* 点击建筑 */
    public static void doUIOpeTouchBuild(UIHandler buildui, CountryWar war, int pos) {
        // A building still locked by isCanPass only gets a notice. During a ready round the
        // building's info UI opens; in a fight round the war status UI opens.
        if (war != null) {
            if (!war.isCanPass(pos)) {
                UIHandler.alertMessage(Utilities.manageString("Hi\u1ec7n mi ch\u01b0a c\u00f3 c\u00e1ch %U", war
                        .getOpeBuildInfo(pos) + CountryWar.getBuildName(pos, false)));
            } else {
                if (war.isReadyRound()) {
                    UIHandler.createWarBuildInfo(buildui, war, pos);
                } else {
                    UIHandler.createCountryWarStatusUI(war);
                }
            }
        }
    }

    /**
     * Slot 0 when attacking, slot 6 when defending.
     */
    public byte getMyPalace() {
        return this.isWarState(WAR_STATE_IS_ATTACK) ? SLOTPOS_ATTACK_PALACE : SLOTPOS_DEFEND_PALACE;
    }

    public boolean isReadyRound() {
        return this.roundState == ROUND_READY;
    }

    /**
     * Dropping both lists and their load flags lets the next doGetViewArmyList and doGetReportList
     * fetch fresh data.
     */
    public void clearWarStatusParam() {
        this.viewArmyList = null;
        this.setWarState(WAR_UI_IS_LOAD_VIEW_LIST, false);
        this.reportList = null;
        this.setWarState(WAR_UI_IS_LOAD_REPORT_LIST, false);
    }

    public void clearBuildArmyNum() {
        if (this.buildList == null) {
            return;
        }
        for (int i = 0; i < this.buildList.length; i++) {
            WarBuild build = this.buildList[i];
            if (build != null) {
                build.clearArmyNum();
            }
        }
    }

    public boolean isNotViewWar() {
        return this.isNotViewWar;
    }

    /**
     * 指定建筑是否可攻占
     * 
     * @param pos
     * @return
     */
    public boolean isCanPass(int pos) {
        // Returns false for a position with no building. Towers and unknown positions have no
        // prerequisites and pass. A wall passes once its own tower or the middle tower is
        // destroyed, and a palace passes once either wall is destroyed. For example, pos 7 passes
        // if building 9 or 10 is destroyed.
        boolean result = true;
        WarBuild build = this.getBuildByPos(pos);
        if (build == null) {
            return false;
        }
        int[] precedes = null;
        switch (pos) {
            case SLOTPOS_ATTACK_PALACE:
                precedes = new int[] { SLOTPOS_ATTACK_UP_WALL, SLOTPOS_ATTACK_DOWN_WALL };
                break;
            case SLOTPOS_ATTACK_UP_WALL:
                precedes = new int[] { SLOTPOS_ATTACK_UP_TOWER, SLOTPOS_ATTACK_MIDDLE_TOWER };
                break;
            case SLOTPOS_ATTACK_DOWN_WALL:
                precedes = new int[] { SLOTPOS_ATTACK_DOWN_TOWER, SLOTPOS_ATTACK_MIDDLE_TOWER };
                break;
            case SLOTPOS_DEFEND_PALACE:
                precedes = new int[] { SLOTPOS_DEFEND_UP_WALL, SLOTPOS_DEFEND_DOWN_WALL };
                break;
            case SLOTPOS_DEFEND_UP_WALL:
                precedes = new int[] { SLOTPOS_DEFEND_UP_TOWER, SLOTPOS_DEFEND_MIDDLE_TOWER };
                break;
            case SLOTPOS_DEFEND_DOWN_WALL:
                precedes = new int[] { SLOTPOS_DEFEND_DOWN_TOWER, SLOTPOS_DEFEND_MIDDLE_TOWER };
                break;
            default:
                break;
        }
        // 如果没有前置建筑，那么默认是可以攻占的
        if (precedes != null) {
            boolean ispass = this.isCanPass(precedes);
            result = result && ispass;
        }
        return result;
    }

    /**
     * 指定的前置建筑中是否有已被摧毁的
     * 
     * @param precedes
     * @return
     */
    public boolean isCanPass(int[] precedes) {
        // Needs only one destroyed building; positions with no building do not count, and an empty
        // array gives false.
        boolean result = false;
        for (int i = 0; i < precedes.length; i++) {
            WarBuild build = this.getBuildByPos(precedes[i]);
            if (build != null) {
                if (build.isDestroy()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public int getBuildIcon(int pos) {
        // The checks run in this order: a missing or destroyed building, then the palaces, then
        // locked buildings, then own side versus enemy. The test on the own side is true exactly
        // when flag equals attack. For example, a defender looking at pos 9 gets the tower icon,
        // and at pos 3 gets the enemy icon.
        WarBuild build = this.getBuildByPos(pos);
        if (build == null || build.isDestroy()) {
            return IMAGESET_DESTROY;
        }
        if (pos == SLOTPOS_ATTACK_PALACE) {
            return IMAGESET_ATTACK_PALACE;
        } else if (pos == SLOTPOS_DEFEND_PALACE) {
            return IMAGESET_DEFEND_PALACE;
        }
        if (!this.isCanPass(pos)) {
            return IMAGESET_NOPASS;
        }
        boolean flag = this.isWarState(WAR_STATE_IS_ATTACK);
        boolean attack = isAttackBuildPos(pos);
        if ((flag || !attack) && (!flag || attack)) {
            switch (pos) {
                case 1:
                case 2:
                case 7:
                case 8:
                    return IMAGESET_WALL;
                case 3:
                case 4:
                case 5:
                case 9:
                case 10:
                case 11:
                    return IMAGESET_TOWER;
                default:
                    break;
            }
            return IMAGESET_DESTROY;
        }
        return IMAGESET_ENEMY;
    }

    public WarBuild getBuildByPos(int pos) {
        // A linear scan that returns the first match; buildList must already be set by fromMsg.
        for (int i = 0; i < this.buildList.length; i++) {
            WarBuild build = this.buildList[i];
            if (build != null && build.buildPos == pos) {
                return build;
            }
        }
        return null;
    }

    /**
     * 获得指定的军队
     * 
     * @param index
     * @return
     */
    public WarArmy getArmyByList(int index) {
        // Returns null for a missing list, an empty list or an out-of-range index.
        if (this.armyList == null || this.armyList.isEmpty() || index < 0 || index >= this.armyList.size()) {
            return null;
        }
        return (WarArmy) this.armyList.elementAt(index);
    }

    /**
     * 获得排序列表中的玩家
     * 
     * @param index
     * @return
     */
    public ListPlayer getSortListPlayer(int index) {
        if (this.sortList == null || this.sortList.isEmpty() || index < 0 || index >= this.sortList.size()) {
            return null;
        }
        return (ListPlayer) this.sortList.elementAt(index);
    }

    public String getRoundReadyToFightInfo() {
        return "V\u00e0o giai \u0111o\u1ea1n chi\u1ebfn \u0111\u1ea5u, c\u00f3 th\u1ec3 m\u1edfi qu\u00e2n quy\u1ec1n-> Ki\u1ec3m tra t\u00ecnh h\u00ecnh ->Xem chi\u1ebfn \u0111\u1ec3 xem t\u00ecnh h\u00ecnh chi\u1ebfn \u0111\u1ea5u c\u1ee7a ng\u01b0\u1eddi ch\u01a1i kh\u00e1c!";
    }

    public String getRoundFightToReadyInfo() {
        // Builds an attack-to-defend table of soldier points and HP for each building pair; a pair
        // with no building shows "0".
        StringBuffer buf = new StringBuffer();
        buf.append("              B\u00ean c\u00f4ng   :    B\u00ean th\u1ee7\n");
        buf.append("\u0110i\u1ec3m binh l\u1ef1c   " + this.soldierAttack + "   :   " + this.soldierDefend + "\n");
        buf.append("Ho\u00e0ng Cung   " + this.getBuildHP(SLOTPOS_ATTACK_PALACE) + "   :   "
                + this.getBuildHP(SLOTPOS_DEFEND_PALACE) + "\n");
        buf.append(" T\u01b0\u1eddng Th\u00e0nh Tr\u00ean   " + this.getBuildHP(SLOTPOS_ATTACK_UP_WALL) + "   :   "
                + this.getBuildHP(SLOTPOS_DEFEND_UP_WALL) + "\n");
        buf.append("T\u01b0\u1eddng Th\u00e0nh D\u01b0\u1edbi   " + this.getBuildHP(SLOTPOS_ATTACK_DOWN_WALL) + "   :   "
                + this.getBuildHP(SLOTPOS_DEFEND_DOWN_WALL) + "\n");
        buf.append(" Ti\u1ec5n Th\u00e1p Tr\u00ean    " + this.getBuildHP(SLOTPOS_ATTACK_UP_TOWER) + "   :   "
                + this.getBuildHP(SLOTPOS_DEFEND_UP_TOWER) + "\n");
        buf.append(" Ti\u1ec5n Th\u00e1p Gi\u1eefa    " + this.getBuildHP(SLOTPOS_ATTACK_MIDDLE_TOWER) + "   :   "
                + this.getBuildHP(SLOTPOS_DEFEND_MIDDLE_TOWER) + "\n");
        buf.append(" Ti\u1ec5n Th\u00e1p D\u01b0\u1edbi   " + this.getBuildHP(SLOTPOS_ATTACK_DOWN_TOWER) + "   :   "
                + this.getBuildHP(SLOTPOS_DEFEND_DOWN_TOWER) + "\n");
        return buf.toString();
    }

    public String getFirstEnterInfo() {
        // The defending side's text has one extra winning condition; both sides then get the same
        // closing paragraph.
        String info = !this.isWarState(WAR_STATE_IS_ATTACK)
                ? "\u0110i\u1ec1u ki\u1ec7n th\u1eafng ( \u0110\u1ea1t 1 trong c\u00e1c \u0111i\u1ec1u ki\u1ec7n\uff09: \n1. Trong 10 hi\u1ec7p c\u00f4ng h\u1ea1m \u0111\u01b0\u1ee3c ho\u00e0ng cung \u0111\u1ed1i ph\u01b0\u01a1ng \n2.Trong 10 hi\u1ec7p khi\u1ebfn \u0111i\u1ec3m binh l\u1ef1c c\u1ee7a \u0111\u1ed1i ph\u01b0\u01a1ng gi\u1ea3m l\u00e0 0\n3. Trong 10 hi\u1ec7p Ho\u00e0ng Cung c\u1ee7a ta kh\u00f4ng b\u1ecb h\u1ea1 \n\n"
                : "\u0110i\u1ec1u ki\u1ec7n th\u1eafng ( \u0110\u1ea1t 1 trong c\u00e1c \u0111i\u1ec1u ki\u1ec7n\uff09: \n1. Trong 10 hi\u1ec7p c\u00f4ng h\u1ea1m \u0111\u01b0\u1ee3c ho\u00e0ng cung \u0111\u1ed1i ph\u01b0\u01a1ng \n2.Trong 10 hi\u1ec7p khi\u1ebfn \u0111i\u1ec3m binh l\u1ef1c c\u1ee7a \u0111\u1ed1i ph\u01b0\u01a1ng gi\u1ea3m l\u00e0 0\n";
        info += "Th\u00e2n ph\u1eadn c\u1ee7a mi l\u00e0 qu\u00e2n d\u1ef1 b\u1ecb, h\u00e3y ch\u1ecdn c\u1ee9 \u0111i\u1ec3m c\u00f3 th\u1ec3 v\u00e0o. Ch\u1ec9 c\u1ea7n gia nh\u1eadp qu\u00e2n \u0111\u1ed9i s\u1ebd c\u00f3 th\u1ec3 tham gia qu\u1ed1c chi\u1ebfn. T\u01b0\u1edbng qu\u00e2n ho\u1eb7c tr\u00ean t\u01b0\u1edbng qu\u00e2n c\u00f3 th\u1ec3 d\u00f9ng quy\u1ec1n \u0111i\u1ec7u khi\u1ec3n \u0111\u1ed9i ng\u0169.";
        return info;
    }

    public String getOpeBuildInfo(int pos) {
        // Picks the attack or defend wording from isEnemyBuildPos, so the same slot reads
        // differently for each side.
        if (this.isEnemyBuildPos(pos)) {
            return "Ti\u1ebfn c\u00f4ng";
        }
        return "Th\u1ee7 gi\u1eef";
    }

    public String getBuildHP(int pos) {
        WarBuild build = this.getBuildByPos(pos);
        return build != null ? build.getHPInfo() : "0";
    }

    public static void clearCountryWar(boolean isend) {
        // The global reference is cleared first. An ending that arrives during the battle stage
        // only posts a prompt and keeps the stage; every other case switches to the world
        // connection stage.
        GameCanvas.countryWar = null;
        if (isend && GameCanvas.gStage == GameCanvas.STAGE_BATTLE) {
            WorldMessage.addPromptMsg("Qu\u1ed1c chi\u1ebfn \u0111\u00e3 k\u1ebft th\u00fac!");
        } else {
            GameWorld.changeStage(GameCanvas.STAGE_CONN_WORLD);
        }
    }

    public static int getWindowBuildPos(GWindow warw) {
        if (warw != null && warw.focusWidget != null) {
            // The focused widget's event type is offset by one, so event type 1 maps to slot 0;
            // the result is -1 when there is no window or no focus.
            return warw.focusWidget.getEventType() - 1;
        }
        return -1;
    }

    /**
     * 是否可以调兵遣将（国家职位1~4）
     * 
     * @param p
     * @return
     */
    public static boolean isOpeArmy(Player p) {
        // Ranks 1 through 4 may manage armies; a null player or any other rank may not.
        if (p != null) {
            byte r = p.getCountryRank();
            return r >= 1 && r <= 4;
        }
        return false;
    }

    /**
     * 是否可以使用战略兵法
     * 
     * @param p
     * @return
     */
    public static boolean isOpeCommand(Player p) {
        // Only ranks 1 and 3 pass, so this is a narrower set than isOpeArmy.
        if (p != null) {
            byte r = p.getCountryRank();
            return r == 1 || r == 3;
        }
        return false;
    }

}
