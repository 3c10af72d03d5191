/*
 * Collects the local player's and pet's commands for each battle round and hands them to the
 * Battle. Menu picks from the order panel or pop-up, key codes and pointer releases set an order
 * index, and a TargetSelectPanel then picks a cursor position. The order is encoded as a small
 * byte plan and stored both on the Battle and in planVector. Once every acting unit has a plan,
 * doPlanData either runs the round locally or marks the battle as waiting on the remote side. The
 * pet-round tag on BattleAniEngine switches every order, skill and item accessor between the
 * player's slots and the pet's slots.
 */
package com.hz.battle;

import com.hz.actor.Monster;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.MessageFrame;
import com.hz.core.PlayerBag;
import com.hz.core.Skill;
import com.hz.gui.GContainer;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.Control;
import com.hz.main.GameCanvas;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.WorldMessage;
import com.hz.main.WorldPanel;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Listens to every UI handler it creates; processLayerAction sends each callback to a handler
 * chosen by the UI type.
 */
public class BattlePanel implements UIListener {

  /**
   * Order codes kept in orderIndex and petOrderIndex. ORDER_NONE means nothing has been chosen
   * yet, and initRoundStartOrder then falls back to an attack.
   */
  public static final byte    ORDER_NONE      = -1;
  public static final byte    ORDER_ATTACK    = 1;
  public static final byte    ORDER_SKILL     = 2;
  public static final byte    ORDER_ITEM      = 3;
  public static final byte    ORDER_AUTO      = 4;
  public static final byte    ORDER_INFO      = 5;
  public static final byte    ORDER_ESCAPE    = 6;

  /**
   * Pixels by which the cursor sprite is raised above the position it marks.
   */
  public static final int CURSOR_OFFSET_Y     = 50;

  // BATTLE ICON
  public static final byte    ICON_ATTACK     = 0;
  /**
   * Icon indices handed to addBattleMenu. gotoBattleMenu also collects them, in menu order, as the
   * pop-up window's hot-key table.
   */
  public static final byte    ICON_SKILL      = 1;
  public static final byte    ICON_ITEM       = 2;
  public static final byte    ICON_AUTO       = 3;
  public static final byte    ICON_STATUS     = 4;
  public static final byte    ICON_ESCAPE     = 5;
  public static final byte    ICON_SAY        = 6;

  /**
   * Taken from battleAni in the constructor. It stores plans by position and holds players and
   * round results.
   */
  Battle                      battle;

  /**
   * The player and the pet each keep their own selection, so choosing for the pet does not
   * overwrite the player's choice. The accessors below pick the slot from isPetRound.
   */
  Item                        selectItem;
  Item                        petSelectItem;
  Skill                       selectSkill;
  Skill                       petSelectSkill;
  // CURSOR
  byte                        orderIndex      = -1;
  /**
   * Both indexes start at ORDER_NONE. setOrderIndex and getOrderIndex choose between them with the
   * pet-round tag.
   */
  byte                        petOrderIndex   = -1;

  /**
   * Battle position the cursor points at. It becomes the target byte of plan types 1, 2 and 3 in
   * getBattlePlanData.
   */
  byte                        cursor;
  /**
   * Set when initRoundStartOrder has set up the round. doPlanData, getSequenceList and a deferred
   * doAutoFight clear it, so the next logic frame sets the round up again.
   */
  boolean                     isOrderInit     = false;
  /**
   * Written only through setCursorEnable, which also switches the cursor sprite's animation.
   */
  boolean                     isEnable        = true;
  /**
   * Created as a field initializer, so it already exists when the constructor calls
   * setCursorEnable and the animation choice takes effect.
   */
  GameSprite                  cusorSprite     = GameSprite.createBattleEffSprite(1209);
  /**
   * Drawn by drawHLights on every target position of the current selection.
   */
  GameSprite                  hlightSprite;
  // VECTOR
  Vector                      planVector      = new Vector();
  /**
   * Non-null only while targets are being chosen. Its presence gates cursor drawing, highlights,
   * target key handling and the finish check in logicTargetSelect.
   */
  TargetSelectPanel           targetSelectPanel;
  BattleAniEngine             battleAni;

  /**
   * The order panel from UI 100, and the pop-up from UI 101, which exists only when initOrderPopUI
   * finds a frame container of event type 13.
   */
  UIHandler                   orderPanelUI;
  UIHandler                   orderPopUI;

  /**
   * orderPlayer is GameWorld.myPlayer, set at the end of the constructor. orderPet arrives through
   * setOrderPet.
   */
  Player                      orderPlayer;
  Player                      orderPet;

  /**
   * Builds the order panel and, if its frame allows it, the pop-up menu. When the global
   * auto-fight flag is still on, the engine's auto tag is set here, so the first
   * initRoundStartOrder goes straight to doAutoFight.
   */
  public BattlePanel(BattleAniEngine battleAni) {

    this.battleAni = battleAni;
    battle = this.battleAni.getBattle();
    setCursorEnable(true);

    hlightSprite = GameSprite.createBattleEffSprite(1212);

    orderPanelUI = UIHandler.createUIFromXML(100);
    if (orderPanelUI != null) {
      orderPanelUI.setListener(this);
      orderPanelUI.show();
    }
    WorldMessage.initWorldShowLocation(orderPanelUI, false);

    // Must come after orderPanelUI is created, because it reads the panel's frame container.
    initOrderPopUI();
    if (GameWorld.TAG_IS_AUTO_FIGHT_FLAG) {
      battleAni.setTag(BattleAniEngine.TAG_IS_AUTO_FIGHT, true);
      updateAutoFightText(true);
      UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
    }

    orderPlayer = GameWorld.myPlayer;
  }

  /**
   * Clones the template container (event type 21) into one menu entry. Child event 22 gets the
   * icon, child event 23 gets orderIcon, and label event 24 gets the text. Labels with text ids
   * 148, 149 and 158 span the container's full minimum width and are centred. The entry's event
   * type is what processOrderPopPanel later passes to doMenuAction. A non-null hotKeys vector
   * receives the icon index, in the same order as the entries are added.
   */
  private final void addBattleMenu(Vector hotKeys, GWindow parentWin, GContainer iconContainer, int icon, byte orderIcon, int textId, int eventType) {
    if (hotKeys != null) {
      hotKeys.addElement(new Integer(icon));
    }
    GContainer container = (GContainer) iconContainer.getClone();
    GIcon childIcon = (GIcon) container.getJavaChildByEvent(22);
    if (childIcon != null) {
      childIcon.setIconIndex(icon);
    }
    childIcon = (GIcon) container.getJavaChildByEvent(23);
    if (childIcon != null) {
      childIcon.setIconIndex(orderIcon);
    }
    GLabel textItem = (GLabel) container.getJavaChildByEvent(24);
    if (textItem != null) {
      if (textId == 148 || textId == 149 || textId ==  158) {
        textItem.setW(container.getMinW());
        textItem.setPos(0, textItem.getY());
        textItem.anchor = Graphics.VCENTER | Graphics.HCENTER;
      }
      textItem.setText(GameText.getText(textId));
    }
    container.setEventType(eventType);
    parentWin.add(container);
  }

  /**
   * Has no body. logicBattleSee calls it on key 53, so that key does nothing while spectating.
   */
  protected void gotoPopMenu() {
  }

  /**
   * Rebuilds the pop-up list each time it is called. In a pet round the item, escape and text-158
   * entries are left out. When a pet is present, a toggle entry shows text 148 with event 940 if
   * the pet is on auto, or text 149 with event 934 if not. Example: a player round with a manual
   * pet gives nine entries and hot keys {0,1,2,3,5,4,6,-1,-1}.
   */
  public void gotoBattleMenu() {
    if (orderPopUI == null) {
      return;
    }
    // Drops any pending target selection before the menu takes over.
    cleanTargetSelect();

    GWindow win = (GWindow) orderPopUI.getGWidgetByEventType(20);
    if (win == null) {
      return;
    }

    GContainer iconContainer = (GContainer) orderPopUI.getGWidgetByEventType(21);
    if (iconContainer == null) {
      return;
    }

    // Emptying the window first keeps repeated calls from stacking duplicate entries.
    win.clear();
    win.setMinHeight(0);
    int[] hotkeys;
    Vector vector = new Vector();
    // attack
    addBattleMenu(vector, win, iconContainer, ICON_ATTACK, ORDER_ATTACK, 89, 2);
    // skill
    addBattleMenu(vector, win, iconContainer, ICON_SKILL, ORDER_SKILL, 90, 3);
    // item
    if (!isPetRound()) {
      addBattleMenu(vector, win, iconContainer, ICON_ITEM, ORDER_ITEM, 91, 4);
    }
    // status
    addBattleMenu(vector, win, iconContainer, ICON_AUTO, ORDER_AUTO, 93, 10);
    // escape
    if (!isPetRound()) {
      addBattleMenu(vector, win, iconContainer, ICON_ESCAPE, ORDER_INFO, 94, 7);
    }
    // chat room
    addBattleMenu(vector, win, iconContainer, ICON_STATUS, ORDER_NONE, 34, 8);
    // chat
    addBattleMenu(vector, win, iconContainer, ICON_SAY, ORDER_ESCAPE, 151, 9);

    // Toggle entries use icon -1 and ORDER_NONE, so they add -1 to the hot-key table.
    if (battleAni.isTag(BattleAniEngine.TAG_HAVE_MY_PET)) {
      if (isPetAuto()) {
        addBattleMenu(vector, win, iconContainer, -1, ORDER_NONE, 148, 940);
      } else {
        addBattleMenu(vector, win, iconContainer, -1, ORDER_NONE, 149, 934);
      }
    }
    if (!isPetRound()) {
      addBattleMenu(vector, win, iconContainer, -1, ORDER_NONE, 158, 6);
    }

    // Copies the boxed icon indices into the int array the window expects; index i matches the
    // i-th entry added.
    hotkeys = new int[vector.size()];
    for (int i = 0; i < vector.size(); i++) {
      hotkeys[i] = ((Integer) vector.elementAt(i)).intValue();
    }
    win.setHotKeyTable(hotkeys);
    win.setCatchHotKey(true);
    win.setFirstFocus();

    orderPopUI.show();
    // Closes every other layer so that the pop-up is the only open UI.
    UIHandler.closeAllUI();
    UIHandler.addUI(orderPopUI);
    // Acts only while the attack-menu guide tag is set, and points the guide at the pop-up's
    // attack entry.
    setAttackMenuGuide2();
  }

  /**
   * A null plan, which getBattlePlanData returns on failure, is ignored entirely. Nothing is
   * stored and readiness does not change.
   */
  private void addPlan(byte pos, byte[] plan) {
    if (plan != null) {
      battle.setPlan(pos, plan);
      planVector.addElement(plan);
    }
  }

  public void cleanPlanVector() {
    planVector.removeAllElements();
  }

  /**
   * Counts plans, not positions. One plan is needed, or two when the pet tag is set. Example: with
   * a pet and only the player's plan in planVector, the result is false. It is also false if any
   * of the four references is null.
   */
  public boolean isRomoteReady() {
    boolean isReady = false;
    if (planVector != null && battleAni != null && battle != null && orderPlayer != null) {
      boolean isBuffer = battleAni.isTag(BattleAniEngine.TAG_HAVE_MY_PET);
      int planSize = 1;
      if (isBuffer) {
        planSize = 2;
      }
      if (planVector.size() < planSize) {
        isReady = false;
      } else {
        isReady = true;
      }
    }
    return isReady;
  }

  /**
   * Returns null for any index outside planVector instead of throwing.
   */
  public byte[] getPlanData(int index) {
    if (Tool.isArrayIndexOutOfBounds(index, planVector)) {
      return null;
    }
    return (byte[]) planVector.elementAt(index);
  }

  void setOrderIndex(byte orderIndex) {
    if (isPetRound()) {
      this.petOrderIndex = orderIndex;
    } else {
      this.orderIndex = orderIndex;
    }
  }

  protected byte getOrderIndex() {
    if (isPetRound()) {
      return petOrderIndex;
    }
    return orderIndex;
  }

  void setOrderInit(boolean isOrderInit) {
    this.isOrderInit = isOrderInit;
  }

  boolean isOrderInit() {
    return isOrderInit;
  }

  /**
   * Sets the pet-round tag. On the panel it hides the widgets with event types 4, 6 and 7 while
   * the pet orders and shows them otherwise; in doMenuAction these are the item, auto-fight and
   * escape actions.
   */
  void setPetRound(boolean b) {
    battleAni.setTag(BattleAniEngine.TAG_PET_ORDER, b);
    if (orderPanelUI != null) {
      boolean isShow = false;
      if (!b) {
        isShow = true;
      }
      GWidget gw = orderPanelUI.getGWidgetByEventType(4);
      if (gw != null) {
        gw.setShow(isShow);
      }
      gw = orderPanelUI.getGWidgetByEventType(6);
      if (gw != null) {
        gw.setShow(isShow);
      }
      gw = orderPanelUI.getGWidgetByEventType(7);
      if (gw != null) {
        gw.setShow(isShow);
      }
    }
  }

  boolean isPetRound() {
    return battleAni.isTag(BattleAniEngine.TAG_PET_ORDER);
  }

  /**
   * A local battle checks the Battle's stored plan at the player's position and, when the pet tag
   * is set, at the pet's position. With the tag set but no orderPet, the round is not ready. The
   * flag starts true, so a local battle whose orderPlayer is null reports ready. Other battle
   * types use the planVector count.
   */
  boolean isReady() {
    boolean isReady = true;

    if (battle.getType() == Battle.LOCAL) { //根据战斗的类型
      if (battleAni != null && battle != null && orderPlayer != null) {
        boolean isBuffer = battleAni.isTag(BattleAniEngine.TAG_HAVE_MY_PET);
        if (battle.getPlanData(orderPlayer.position) == null) {
          isReady = false;
        } else {
          if (isBuffer && (orderPet == null || battle.getPlanData(orderPet.position) == null)) {
            isReady = false;
          }
        }
      }
    } else {
      isReady = isRomoteReady();
    }
    return isReady;
  }

  /**
   * Pet auto mode is setting bit 1024 on the player, not on the pet. doChangePetAutoHand flips it.
   */
  boolean isPetAuto() {
    if (orderPlayer == null) {
      return false;
    }
    return orderPlayer.isSettingBit(1024);
  }

  /**
   * Maps attack, skill and item to the panel widgets with event types 2, 3 and 4 and focuses that
   * widget in its parent window. Any other order is reset to attack and the attack widget gets
   * focus.
   */
  private void setFoucsGWidgetToOrder(int orderNumber) {
    if (orderPanelUI == null) {
      return;
    }
    int gwidgetEventType = -1;
    switch (orderNumber) {
      case ORDER_ATTACK:
        gwidgetEventType = 2;
        break;
      case ORDER_SKILL:
        gwidgetEventType = 3;
        break;
      case ORDER_ITEM:
        gwidgetEventType = 4;
        break;
      default:
        setOrderIndex(ORDER_ATTACK);
        gwidgetEventType = 2;
        break;
    }
    if (gwidgetEventType < 0) {
      return;
    }
    GWidget w = orderPanelUI.getGWidgetByEventType(gwidgetEventType);
    if (w == null) {
      return;
    }
    GWindow parentWin = w.getParentWindow();
    if (parentWin == null) {
      return;
    }
    parentWin.setFocus(w);
  }

  /**
   * Places the cursor on the other side from the acting unit: position 20 for units below 20,
   * position 0 otherwise. Example: a player at position 3 starts with the cursor on 20. A target
   * panel is then opened through changeOrder.
   */
  private void initAttackOrder() {
    setFoucsGWidgetToOrder(ORDER_ATTACK);
    Player p = getOrderPlayer();
    if (p != null) {
      byte index = (byte) ((p.position >= 20) ? 0 : 20);
      setCursor(index);
      changeOrder(ORDER_ATTACK);
    }
  }

  /**
   * Copies the real hp and mp into the display fields before the engine refreshes its player info.
   * The pet's values are copied only when the player exists.
   */
  private final void updatePlayerHpMpInfo() {
    if (orderPlayer != null) {
      orderPlayer.hpDisplay = orderPlayer.hp;
      orderPlayer.mpDisplay = orderPlayer.mp;

      if (orderPet != null) {
        orderPet.hpDisplay = orderPet.hp;
        orderPet.mpDisplay = orderPet.mp;
      }
      battleAni.updateBattlePlayerInfo((byte) 1);
    }
  }

  /**
   * Runs once, because it clears its own tag first. It scans positions 0 to 33 for the first
   * type-2 player that has a sprite. It builds a guide box centred on that position, with width
   * equal to the side's size data plus 30 and the box ending at the position's y. Example:
   * position (100,200), size data 30 and height 50 give the rectangle (70,150,60,50), and guide
   * step 6 starts.
   */
  private final void setAttackTargetGuide() {
    if (targetSelectPanel == null || battleAni == null || !battleAni.isTag(BattleAniEngine.TAG_IS_GUIDE_ATTACK_TARGET)) {
      return;
    }
    battleAni.setTag(BattleAniEngine.TAG_IS_GUIDE_ATTACK_TARGET, false);
    Player p;
    for (int pos = 0; pos < 34; pos++) {
      p = battle.getPlayerByPos(pos);
      if (p == null || p.battleSprite == null) {
        continue;
      }
      if (p.getType() != 2) {
        continue;
      }
      short posX = battleAni.getPosition(pos, 0);
      short posY = battleAni.getPosition(pos, 1);
      int w, h;
      if (Battle.isLeftSide(pos)) {
        w = battleAni.getPosData(2) + 30;
        h = battleAni.getPosData(0);
      } else {
        w = battleAni.getPosData(3) + 30;
        h = battleAni.getPosData(1);
      }
      int x = posX - (w / 2);
      int y = posY - h;
      GameWorld.guideFrame = new MessageFrame(1);
      GameWorld.guideFrame.doUpdateGuide("Nhấn vào đây" + "Tấn công mục tiêu", posX, y, Graphics.LEFT);
      GameWorld.setGuideRect(x, y, w, h);
      GameWorld.setGuide(6);
      return;
    }
  }

  /**
   * Points guide step 5 at the panel's attack widget (event type 2). The text is anchored at the
   * widget's horizontal centre, 5 pixels below its top.
   */
  private final void setAttackMenuGuide1() {
    if (battleAni == null || orderPanelUI == null || !battleAni.isTag(BattleAniEngine.TAG_IS_GUIDE_ATTACK_MENU)) {
      return;
    }
    GWidget gw = orderPanelUI.getGWidgetByEventType(2);
    if (gw == null) {
      return;
    }
    GameWorld.guideFrame = new MessageFrame(1);
    GameWorld.guideFrame.doUpdateGuide("Nhấn vào đây" + "Chọn tấn công", gw.getXX() + gw.getW() / 2, gw.getYY() + 5, Graphics.LEFT);
    GameWorld.setGuideRect(gw.getXX(), gw.getYY(), gw.getW(), gw.getH());
    GameWorld.setGuide(5);
  }

  /**
   * Does the same as setAttackMenuGuide1, but for the attack entry inside the pop-up window, for
   * pop-up mode.
   */
  private final void setAttackMenuGuide2() {
    if (battleAni == null || orderPopUI == null || !battleAni.isTag(BattleAniEngine.TAG_IS_GUIDE_ATTACK_MENU)) {
      return;
    }
    GWindow win = (GWindow) orderPopUI.getGWidgetByEventType(20);
    if (win == null) {
      return;
    }
    GWidget gw = win.getJavaChildByEvent(2);
    if (gw == null) {
      return;
    }

    GameWorld.guideFrame = new MessageFrame(1);
    GameWorld.guideFrame.doUpdateGuide("Nhấn vào đây" + "Chọn tấn công", gw.getXX() + gw.getW() / 2, gw.getYY() + 5, Graphics.LEFT);
    GameWorld.setGuideRect(gw.getXX(), gw.getYY(), gw.getW(), gw.getH());
    GameWorld.setGuide(5);
  }

  /**
   * Sets up ordering once per round; the init flag blocks repeats. Auto fight takes over
   * completely. Spectators only get the back widget hidden. If the player cannot act but the pet
   * can, the player's slot is filled with a type-0 plan and the pet orders. After that, either the
   * pop-up menu opens or the previous order is restored.
   */
  public void initRoundStartOrder() {
    if (isOrderInit()) {
      return;
    }

    setOrderInit(true);
    checkSkipAnimeGWidgetShow(false);

    if (battleAni.isTag(BattleAniEngine.TAG_IS_AUTO_FIGHT)) {
      doAutoFight();
      return;
    }

    setAttackMenuGuide1();

    updatePlayerHpMpInfo();
    if (battleAni != null && battleAni.isTag(BattleAniEngine.TAG_IS_BATTLE_SEE)) {
      checkBackGWidgetShow(false);
    } else {
      // 判断宠物
      if (!battle.isValidBattlePlayer(orderPlayer) && battle.isValidBattlePlayer(orderPet)) {
        // Filling the player's slot lets isReady pass once the pet has ordered.
        if (orderPlayer != null && battle.getPlanData(orderPlayer.position) == null) {
          addPlan(orderPlayer.position, getBattlePlanData((byte) 0));
        }
        setPetRound(true);
      }
      if (orderPopUI != null) {
        gotoBattleMenu();
      } else {
        if (getOrderIndex() == ORDER_NONE) {
          initAttackOrder();
        } else {
          byte index = getOrderIndex();
          // An item order is not kept between rounds; the round restarts on attack instead.
          if (index == ORDER_ITEM) {
            initAttackOrder();
          } else {
            setFoucsGWidgetToOrder(index);
            // For a skill order this returns null when no skill is selected, and then the cursor
            // check below decides whether to fall back to attack.
            targetSelectPanel = getTargetSelectPanel();
            if (!isCursorEnable()) {
              initAttackOrder();
            }
          }
        }
      }
    }
  }

  protected void setOrderPet(Player orderPet) {
    this.orderPet = orderPet;
  }

  /**
   * Returns the pet during a pet round. Plans, skill lists and target panels work on this unit.
   * getMyPlayer always returns the player and is used for the bag and chat.
   */
  protected Player getOrderPlayer() {
    if (isPetRound()) {
      return this.orderPet;
    }
    return orderPlayer;
  }

  protected Player getMyPlayer() {
    return orderPlayer;
  }

  protected void setSelectSkill(Skill skill) {
    if (isPetRound()) {
      petSelectSkill = skill;
    } else {
      selectSkill = skill;
    }
  }

  protected Skill getSelectSkill() {
    if (isPetRound()) {
      return petSelectSkill;
    }
    return selectSkill;
  }

  protected void setSelectItem(Item item) {
    if (isPetRound()) {
      petSelectItem = item;
    } else {
      selectItem = item;
    }
  }

  protected Item getSelectItem() {
    if (isPetRound()) {
      return petSelectItem;
    }
    return selectItem;
  }

  public void setCursor(byte cursor) {
    this.cursor = cursor;
  }

  public byte getCursor() {
    return cursor;
  }

  public boolean isCursorEnable() {
    return isEnable;
  }

  /**
   * Animation 0 is used while enabled and animation 3 while disabled.
   */
  public void setCursorEnable(boolean enable) {
    isEnable = enable;

    if (cusorSprite != null) {
      if (isEnable) {
        cusorSprite.setCurAnimation(0, -1);
      } else {
        cusorSprite.setCurAnimation(3, -1);
      }
    }
  }

  /**
   * Shows or hides the back widget (event type 12), which doMenuAction turns into a return to the
   * battle menu. It is shown while a list or target panel is open.
   */
  private final void checkBackGWidgetShow(boolean isShow) {
    if (orderPanelUI == null) {
      return;
    }
    GWidget gWidget = orderPanelUI.getGWidgetByEventType(12);
    if (gWidget != null) {
      gWidget.setShow(isShow);
    }
  }

  /**
   * Widget 932 is the skip-animation control, which makes doMenuAction call closePlayerAnimation.
   * Widget 11319 follows the global auto-fight flag but stays hidden for spectators.
   * getSequenceList shows both when playback starts, and initRoundStartOrder hides widget 932 at
   * round start.
   */
  private final void checkSkipAnimeGWidgetShow(boolean isShow) {
    if (orderPanelUI == null) {
      return;
    }
    GWidget gWidget = orderPanelUI.getGWidgetByEventType(932);
    if (gWidget != null) {
      gWidget.setShow(isShow);
    }

    gWidget = orderPanelUI.getGWidgetByEventType(11319);
    if (gWidget != null) {
      if (battleAni.isTag(BattleAniEngine.TAG_IS_BATTLE_SEE)) {
        gWidget.setShow(false);
      } else {
        gWidget.setShow(GameWorld.TAG_IS_AUTO_FIGHT_FLAG);
      }
    }
  }

  /**
   * Only touches widget 11319, and only if widget 932 exists as a GLabel. Visibility comes from
   * GameWorld.TAG_IS_AUTO_FIGHT_FLAG, so callers set that flag before calling.
   */
  private final void updateAutoFightText(boolean b) {
    if (orderPanelUI == null) {
      return;
    }
    GWidget w = orderPanelUI.getGWidgetByEventType(932);
    if (w == null || !(w instanceof GLabel)) {
      return;
    }

    w = orderPanelUI.getGWidgetByEventType(11319);
    if (w == null) {
      return;
    }
    if (battleAni.isTag(BattleAniEngine.TAG_IS_BATTLE_SEE)) {
      w.setShow(false);
    } else {
      w.setShow(GameWorld.TAG_IS_AUTO_FIGHT_FLAG);
    }
  }

  /**
   * Widget 959 exits spectating. Widget 10 is toggled only in pop-up mode.
   */
  protected void setSeeBattleGwidgetShow(boolean isShow) {
    if (orderPanelUI == null) {
      return;
    }
    GWidget gw = orderPanelUI.getGWidgetByEventType(959);
    if (gw != null) {
      gw.setShow(isShow);
    }

    if (battleAni.isTag(BattleAniEngine.TAG_IS_ORDER_POP)) {
      gw = orderPanelUI.getGWidgetByEventType(10);
      if (gw != null) {
        gw.setShow(isShow);
      }
    }
  }

  /**
   * Widget 934 is shown when a pet is present and on manual, and widget 940 when it is on auto.
   * Without a pet both are hidden. Both widgets trigger doChangePetAutoHand.
   */
  protected void checkPetGWidgetShow() {
    if (battleAni == null || orderPlayer == null || orderPanelUI == null) {
      return;
    }
    boolean isBuff = battleAni.isTag(BattleAniEngine.TAG_HAVE_MY_PET);
    boolean isAuto = isPetAuto();
    GWidget gw = orderPanelUI.getGWidgetByEventType(934);
    if (gw != null) {
      if (isBuff) {
        gw.setShow(!isAuto);
      } else {
        gw.setShow(false);
      }
    }
    gw = orderPanelUI.getGWidgetByEventType(940);
    if (gw != null) {
      if (isBuff) {
        gw.setShow(isAuto);
      } else {
        gw.setShow(false);
      }
    }
  }

  /**
   * Pop-up mode is used only when the panel's frame container has event type 13. The tag it sets
   * changes where drawCursor places its caption and lets setSeeBattleGwidgetShow toggle widget 10.
   * The pop-up keeps the panel as its inner handler.
   */
  private final void initOrderPopUI() {
    if (orderPanelUI == null) {
      return;
    }
    GContainer container = orderPanelUI.getFrameContainer();
    if (container == null || container.getEventType() != 13) {
      return;
    }
    battleAni.setTag(BattleAniEngine.TAG_IS_ORDER_POP, true);
    orderPopUI = UIHandler.createUIFromXML(101);
    if (orderPopUI != null) {
      orderPopUI.setListener(this);
      orderPopUI.setInnerUIHandler(orderPanelUI);
    }
  }

  public void paint(Graphics g) {
    if (orderPanelUI != null) {
      orderPanelUI.draw(g);
    }
    drawCursor(g);
  }

  /**
   * Draws one highlight 3 pixels above each selected target position.
   */
  public void drawHLights(Graphics g) {
    if (targetSelectPanel == null) {
      return;
    }
    byte[] targetPos = targetSelectPanel.getTargetPos();
    if (targetPos == null || hlightSprite == null) {
      return;
    }
    for (byte i : targetPos) {
      short x = battleAni.getPosition(i, 0);
      short y = battleAni.getPosition(i, 1);
      hlightSprite.draw(g, x, y - 3);
    }
  }

  /**
   * Draws only while a target panel exists. With ORDER_INFO, every position gets its bar and
   * buffs, and only the cursor's unit gets its name. For other orders the cursor's unit gets bar
   * and name, plus a caption for attack, skill or item. In pop-up mode the caption sits at the
   * bottom centre of the screen. Otherwise it sits bottom-right, just above panel widget 1, whose
   * height defaults to 60; example: screen height 320 and widget height 80 put the caption's
   * bottom at 240.
   */
  public void drawCursor(Graphics g) {
    if (targetSelectPanel == null) {
      return;
    }
    byte index = getCursor();
    short x = battleAni.getPosition(index, 0);
    short y = battleAni.getPosition(index, 1);

    cusorSprite.draw(g, x, y - CURSOR_OFFSET_Y);
    if (getOrderIndex() == ORDER_INFO) {
      drawInfoMsg(g, index);
    } else {
      drawCurMsg(g, index, x, y, true, false);
      int anchor = Graphics.BOTTOM | Graphics.HCENTER;
      int sx, sy;
      if (battleAni.isTag(BattleAniEngine.TAG_IS_ORDER_POP)) {
        sx = GameCanvas.SCREEN_HALF_WIDTH;
        sy = GameCanvas.SCREEN_HEIGHT;
      } else {
        GWidget gw = orderPanelUI.getGWidgetByEventType(1);
        int h = 60;
        if (gw != null) {
          h = gw.getH();
        }
        sx = GameCanvas.SCREEN_WIDTH;
        sy = GameCanvas.SCREEN_HEIGHT - h;
        anchor = Graphics.BOTTOM | Graphics.RIGHT;
      }
      String strMsg = null;
      switch (getOrderIndex()) {
        case BattlePanel.ORDER_ATTACK:
          strMsg = "Công thường";
          GameView.drawSimpleBorderString(g, 0x2B1906, 0xFCA103, strMsg, sx, sy, anchor);
          break;
        case BattlePanel.ORDER_SKILL:
          Skill skill = getSelectSkill();
          strMsg = Utilities.manageString("Kĩ năng-%U", (skill != null) ? skill.name : "");
          GameView.drawSimpleBorderString(g, 0x2B1906, 0xFCA103, strMsg, sx, sy, anchor);
          break;
        case BattlePanel.ORDER_ITEM:
          Item item = getSelectItem();
          strMsg = Utilities.manageString("Vật phẩm-%U", (item != null) ? item.name : "");
          GameView.drawSimpleBorderString(g, 0x2B1906, 0xFCA103, strMsg, sx, sy, anchor);
          break;
      }
    }
  }

  /**
   * Goes over every index of playerList. Empty positions are skipped inside drawCurMsg.
   */
  private final void drawInfoMsg(Graphics g, int cursor) {
    for (int i = 0; i < battle.playerList.length; i++) {
      int sx = battleAni.getPosition(i, 0);
      int sy = battleAni.getPosition(i, 1);
      drawCurMsg(g, i, sx, sy, i == cursor, true);
    }
  }

  /**
   * Skips empty positions and players with battle status 1. Bar and buffs are drawn only while hp
   * is above 0; the name is drawn even at 0 hp. Buffs 1 to 30, except 25 and 26, are drawn left to
   * right, each moving x by its icon width. Buffs of type 25 go on a second row one icon height
   * higher. A null buffSet returns before the name is drawn.
   */
  private final void drawCurMsg(Graphics g, int index, int x, int y, boolean drawNmae, boolean drawBuffer) {
    Player p = battle.getPlayerByPos(index);
    if (p == null || p.isBattleStatus(1)) {
      return;
    }

    int sx = x - 15;
    int sy = y - 3;
    if (p.hp > 0) {
      int mx_hp = p.get(29);
      drawBattleBar(g, sx, sy, 0xFFD329, p.hp, mx_hp);

      if (drawBuffer) {
        ImageSet buffer = battleAni.buffSet;
        if (buffer == null) {
          return;
        }

        // born buffers are drawn on a second row above the normal ones
        int sx_1 = sx;
        int sy_1 = sy - buffer.getFrameHeight(0) - 1;

        for (int i = 1; i <= 30; i++) {
          if (i != 25 && i != 26) {
            if (p.isBattleStatus(Define.getBufferBitValue(i))) {
              int iconIndex = BattleAniEngine.getBufferImageIndex(i);
              if (Define.getBufferType(i) != 25) {
                buffer.drawFrame(g, iconIndex, sx, sy, 0, Graphics.BOTTOM | Graphics.HCENTER);
                sx += buffer.getFrameWidth(iconIndex);
              } else {
                buffer.drawFrame(g, iconIndex, sx_1, sy_1, 0, Graphics.BOTTOM | Graphics.HCENTER);
                sx_1 += buffer.getFrameWidth(iconIndex);
              }
            }
          }
        }
      }
    }
    if (drawNmae) {
      GameView.drawBorderString(g, 0x7670, 0xD1EBD6, p.getName(), x, sy + 5, Graphics.TOP | Graphics.HCENTER);
    }
  }

  /**
   * Draws a 30x7 frame, a 28x5 inner box and a 26x3 track, filled to cur_v*26/max_v pixels. A
   * living value never rounds down to zero width. Example: 5/200 gives 0, which is raised to 1;
   * 100/200 gives 13. A max_v of 0 throws ArithmeticException from the integer division.
   */
  public static void drawBattleBar(Graphics g, int x, int y, int v, int cur_v, int max_v) {
    g.setColor(0xF2E0E5);
    g.fillRect(x, y, 30, 7);
    x += 1;
    y += 1;
    g.setColor(0x3E012E);
    g.fillRect(x, y, 28, 5);
    x += 1;
    y += 1;
    int w = cur_v * 26 / max_v;
    if (cur_v > 0 && w == 0) {
      w = 1;
    }

    g.setColor(0x91424F);
    g.fillRect(x, y, 26, 3);
    g.setColor(v);
    g.fillRect(x, y, w, 3);
  }

  private void handlerMousePressed() {
  }

  private void handlerMouseDragged() {
  }

  /**
   * A coordinate of -1 means no release was recorded. The order panel gets the release first, and
   * the target panel only sees it if the panel hit no widget.
   */
  private void handlerMouseReleased() {
    int mx = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
    int my = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
    if (mx == -1 || my == -1) {
      return;
    }
    if (!handleOrderPanelMouse(mx, my) && targetSelectPanel != null) {
      targetSelectPanel.handlerMouse(mx, my);
    }
  }

  /**
   * Finds the widget under the point, makes it the panel's action widget and notifies option 0.
   * That call reaches processOrderPanel through processLayerAction.
   */
  private final boolean handleOrderPanelMouse(int px, int py) {
    if (orderPanelUI != null) {
      GContainer container = orderPanelUI.getFrameContainer();
      if (container != null) {
        GWidget w = container.searchPressGWidget(px, py);
        if (w != null) {
          orderPanelUI.setActionGWidget(w);
          orderPanelUI.notifyLayerAction(0);
          return true;
        }

      }
    }
    return false;
  }

  public void handlerMouse() {
    handlerMousePressed();
    handlerMouseDragged();
    handlerMouseReleased();
  }

  /**
   * Key handling while the round animation plays. -7 skips the animation and 53 stops auto fight,
   * both through doMenuAction and its state gate. -6 or 42 opens the chat room and 35 opens chat.
   */
  public void logicAnimePlaying(int key) {
    handlerMouse();
    switch (key) {
      case -7:
        doMenuAction(null, 932);
        break;
      case -6:
      case 42:
        doBattleChatRoom();
        break;
      case 35:
        doBattleChat();
        break;
      case 53:
        doMenuAction(null, 11319);
        break;
    }
  }

  /**
   * Spectator frame. A non-zero key goes to the target panel while one exists. Otherwise key 53
   * goes to gotoPopMenu, and every other key gets chat handling and target logic.
   */
  public void logicBattleSee(int key) {
    initRoundStartOrder();
    if (targetSelectPanel != null && key != 0) {
      targetSelectPanel.handleKey(key);
    } else if (key == 53) {
      gotoPopMenu();
    } else {
      logicRemoteWaiting(key);
      logicTargetSelect();
    }
  }

  public void logicRemoteWaiting(int key) {
    handlerMouse();
    switch (key) {
      case -6:
      case 42:
        doBattleChatRoom();
        break;
      case 35:
        doBattleChat();
        break;
    }
  }

  /**
   * True when there is nothing left to order locally: the player cannot act, and the pet is
   * absent, on auto or unable to act. Example: a dead player with an auto pet gives true.
   */
  private final boolean isRemoteWaitting() {
    return (!battle.isValidBattlePlayer(orderPlayer)
            && (orderPet == null || isPetAuto() || !battle.isValidBattlePlayer(orderPet)));
  }

  /**
   * A unit on the left side scans positions 20 to 33; any other unit scans 0 up to getLeftPosNum.
   * It returns the first position holding a valid player, or the start of the range if none does.
   */
  public int selectAutoFightTarget(Player p) {
    int start = 0;
    int end = 0;
    if (battle != null) {
      end = battle.getLeftPosNum();
      if (Battle.isLeftSide(p.position)) {
        start = 20;
        end = 34;
      }
      Player p1;
      for (int i = start; i < end; i++) {
        p1 = battle.getPlayerByPos(i);
        if (battle.isValidBattlePlayer(p1)) {
          return i;
        }
      }
      return start;
    }
    return start;
  }

  /**
   * Chooses commands with no input. The player uses the initiative skill if it can; otherwise an
   * able player attacks the first valid enemy and a unit that cannot act gets a type-0 plan. The
   * pet gets the initiative skill or type 0. Slots that already hold a plan are left alone before
   * submitting.
   */
  private final void doAutoFight() {
    if (!battleAni.isTag(BattleAniEngine.TAG_ALL_END) || battle.isRemoteWaiting()) {
      // The round's start is taken again on a later frame, once the last round has played.
      setOrderInit(false);
      return;
    }
    if (battle.getType() == Battle.LOCAL && !battle.isValidBattlePlayer(orderPlayer)) {
      return;
    }
    if (battle.getPlanData(orderPlayer.position) == null) {
      if (!battle.isValidBattlePlayer(orderPlayer)) {
        addPlan(orderPlayer.position, getBattlePlanData((byte) 0));
      } else if (!isUseSkillInitiative(orderPlayer)) {
        setCursor((byte) selectAutoFightTarget(orderPlayer));
        addPlan(orderPlayer.position, getBattlePlanData((byte) 1));
      }
    }
    if (battleAni.isTag(BattleAniEngine.TAG_HAVE_MY_PET) && orderPet != null && battle.getPlanData(orderPet.position) == null) {
      if (!isUseSkillInitiative(orderPet)) {
        addPlan(orderPet.position, getBattlePlanData((byte) 0));
      }
    }
    updatePlayerHpMpInfo();
    doPlanData();
  }

  /**
   * Uses the unit's auto initiative skill id. The cursor is moved to the AI target for the skill's
   * area, a type-2 plan is built with that id, and then the old cursor is restored so a manual
   * selection is not disturbed. It returns true once the skill is usable, even if encoding fails.
   */
  private final boolean isUseSkillInitiative(Player player) {
    if (player != null) {
      Skill skill = player.getSkillByID(player.autoSkillID_Initiative);
      if (skill != null) {
        if (Skill.isCanUse(player, skill, null)) {
          byte cursor_t = getCursor();
          setCursor((byte) battle.searchAICursor(player, skill.area, true));
          addPlan(player.position, getBattlePlanData((byte) 2, (short) skill.id));
          setCursor(cursor_t);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Main ordering frame. In a local battle, an expired plan timer fills every missing slot with a
   * type-0 plan and submits. In a remote battle with nothing to order, it only refreshes hp and mp
   * and marks the battle as waiting. Otherwise the round is set up, then pointer, keys and target
   * logic run, in that order.
   */
  public void logic(int key) {

    if (battle.getType() == Battle.LOCAL) {
      if (battle.getPlanTime() <= 0) {
        if (battle.getPlanData(orderPlayer.position) == null) {
          addPlan(orderPlayer.position, getBattlePlanData((byte) 0));
        }
        if (battleAni.isTag(BattleAniEngine.TAG_HAVE_MY_PET) && orderPet != null && battle.getPlanData(orderPet.position) == null) {
          addPlan(orderPet.position, getBattlePlanData((byte) 0));
        }
        updatePlayerHpMpInfo();
        doPlanData();
        return;
      }
    } else if (isRemoteWaitting()) {
      updatePlayerHpMpInfo();
      battle.setRemoteWaiting(true);
      return;
    }

    initRoundStartOrder();
    handlerMouse();
    handleKey(key);
    logicTargetSelect();

  }

  /**
   * Both sprites animate every frame, even with no target panel. When a selection finishes,
   * ORDER_INFO shows the info and re-arms the panel so that viewing can go on. Every other order
   * builds a plan through doOrderAction.
   */
  private final void logicTargetSelect() {
    if (cusorSprite != null) {
      cusorSprite.action();
    }
    if (hlightSprite != null) {
      hlightSprite.action();
    }
    if (targetSelectPanel == null) {
      return;
    }
    targetSelectPanel.logic();

    if (targetSelectPanel.isFinshSelect()) {
      byte[] targets = targetSelectPanel.getTargetPos();
      if (getOrderIndex() == ORDER_INFO) {
        doViewPlayerInfo(targets);
        targetSelectPanel.setFinshSelect(false);
      } else {
        doOrderAction(getOrderIndex(), targets);
      }
    }
  }

  /**
   * The target panel sees every key first. Key -6 then reopens the battle menu and key 35 opens
   * chat.
   */
  private final void handleKey(int key) {
    if (targetSelectPanel != null) {
      targetSelectPanel.handleKey(key);
    }

    switch (key) {
      case -6:
        gotoBattleMenu();
        break;
      case 35:
        doBattleChat();
        break;
    }
  }

  /**
   * Attack and info open target selection at once. Skill and item first open a list, and the
   * choice made there creates the target panel in processInfoList.
   */
  public void changeOrder(byte orderIndex) {
    setOrderIndex(orderIndex);
    cleanTargetSelect();

    switch (getOrderIndex()) {
      case ORDER_ATTACK:
        targetSelectPanel = getTargetSelectPanel();
        setAttackTargetGuide();
        break;
      case ORDER_SKILL:
        initSkillListPanel();
        break;
      case ORDER_ITEM:
        initItemListPanel();
        break;
      case ORDER_INFO:
        targetSelectPanel = getTargetSelectPanel();
        break;
    }
  }

  public void doViewPlayerInfo(byte[] targetPos) {
    if (targetPos != null && targetPos.length > 0) {
      Player p = battle.getPlayerByPos(targetPos[0]);
      if (p != null) {
        UIHandler.alertMessage("Thông tin nhân vật ", getPlayerDesc(p), 6, (byte) 0, false);
      }
    }
  }

  /**
   * Type 0 writes only the type byte.
   */
  public byte[] getBattlePlanData(byte type) {
    return getBattlePlanData(type, (short) -1);
  }

  /**
   * Plan layout: a type byte, then for type 1 the cursor, for type 2 the cursor and a big-endian
   * short skill id (the given id if positive, else the selected skill's), and for type 3 the
   * cursor and the item slot byte. Other types carry only the type byte. Example: attack at cursor
   * 21 gives {1,21}; skill 300 at cursor 5 gives {2,5,1,44}. Any exception, such as a missing
   * selection, gives null.
   */
  public byte[] getBattlePlanData(byte type, short id) {
    byte[] result = null;
    ByteArrayOutputStream outer = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(outer);

    try {
      out.writeByte(type);
      switch (type) {
        case 1:
          out.writeByte(getCursor());
          break;
        case 2:
          out.writeByte(getCursor());
          if (id > 0) {
            out.writeShort(id);
          } else {
            out.writeShort(getSelectSkill().id);
          }
          break;
        case 3:
          out.writeByte(getCursor());
          out.writeByte(getSelectItem().slotPos);
          break;
      }
      result = outer.toByteArray();
    } catch (Exception e) {
      result = null;
    } finally {
      Tool.safeCloseOutputStream(outer);
      Tool.safeCloseOutputStream(out);
    }
    return result;
  }

  /**
   * Splits the round's result controls into frames for playback, then resets the round's ordering
   * state. A null result list gives an empty vector and no reset. Any exception gives null.
   */
  public Vector getSequenceList() {
    Vector frameList = null;
    try {
      frameList = new Vector();
      if (battle.resultControlList != null) {
        byte prevPos = 0;
        byte pos = 0;
        Vector controlList = null;
        Control control = null;
        // group the controls into frames, starting a new frame on side change or special results
        for (int k = 0; k < battle.resultControlList.size(); k++) {
          control = ((Control) battle.resultControlList.elementAt(k));
          if (control == null) {
            continue;
          }
          pos = control.pos;
          int flag = control.effectFlags;
          // A new frame opens on the first control, and on a type 31 or 32 control whose pos is
          // on a different side from the previous control's. It also opens on every type 33
          // control carrying effect flag 16 or 512. Every other control joins the current frame.
          // prevPos starts at 0, so the first 31/32 control is compared against position 0's side.
          // Null controls are skipped and leave prevPos unchanged.
          switch (control.type) {
            case Control.TYPE_BATTLE_SKILL:
            case Control.TYPE_BATTLE_ESCAPE:
              if (!Battle.isSameSide(prevPos, pos)) {
                controlList = new Vector();
                frameList.addElement(controlList);
              }
              break;
            case Control.TYPE_BATTLE_EFFECT:
              if (Battle.isEffectStatus(flag, Battle.EFFECT_REBORN) ||
                   Battle.isEffectStatus(flag, Battle.EFFECT_DIE_DELAY)) {
                 controlList = new Vector();
                 frameList.addElement(controlList);
              }
              break;
          }
          if (controlList == null) {
            controlList = new Vector();
            frameList.addElement(controlList);
          }
          controlList.addElement(control);
          prevPos = pos;
        }
        // Reached only when results exist. Remote plan counts are cleared, and the local Battle's
        // plans were already cleared in doPlanData.
        cleanTargetSelect();
        UIHandler.closeAllUI();
        setOrderInit(false);
        setPetRound(false);
        if (battle.getType() != Battle.LOCAL) {
          cleanPlanVector();
        }
        checkSkipAnimeGWidgetShow(true);
      }
    } catch (Exception e) {
      frameList = null;
    }
    return frameList;
  }

  /**
   * The Battle resolves the round before the engine builds its animation from the results.
   */
  public void doBattleRoundLogic() {
    battle.logicRound();
    battleAni.makeBattleAni();
  }

  /**
   * Stores the plan for the acting unit, which is the pet during a pet round. After the player's
   * order, a manual, able pet that is not following an escape gets its own round. Otherwise the
   * pet gets its initiative skill or a type-0 plan. Example: the player attacks and the pet is
   * manual, so isReady fails, doPlanData just resets, and the next frame opens the pet's menu.
   */
  public void doOrderAction(byte orderIndex, byte[] targets) {
    Player p = getOrderPlayer();
    if (p == null) {
      return;
    }
    byte[] plan = null;
    switch (orderIndex) {
      case ORDER_ATTACK:
        plan = getBattlePlanData((byte) 1);
        break;
      case ORDER_SKILL:
        plan = getBattlePlanData((byte) 2);
        break;
      case ORDER_AUTO:
        break;
      case ORDER_INFO:
        break;
      case ORDER_ITEM:
        plan = getBattlePlanData((byte) 3);
        if (plan != null) {
          removeBagUseItem(orderIndex);
        }
        break;
      case ORDER_ESCAPE:
        plan = getBattlePlanData((byte) 4);
        break;
    }
    addPlan(p.position, plan);

    if (!isPetRound() && orderPet != null) {
      if (orderIndex != ORDER_ESCAPE
              && !isPetAuto() && battle.isValidBattlePlayer(orderPet)) {
        setPetRound(true);
      } else {
        if (!isUseSkillInitiative(orderPet)) {
          addPlan(orderPet.position, getBattlePlanData((byte) 0));
        }
      }
    }
    doPlanData();
  }

  /**
   * Takes one unit of the selected item out of the player's bag slot, in non-local battles only.
   */
  private final void removeBagUseItem(byte orderIndex) {
    if (orderIndex != ORDER_ITEM) {
      return;
    }

    Player p = getMyPlayer();
    if (p == null) {
      return;
    }
    if (battle.getType() == Battle.LOCAL) {
      return;
    }

    PlayerBag bag = p.bag;
    if (bag == null) {
      return;
    }

    Item item = getSelectItem();
    if (item == null) {
      return;
    }

    bag.removeBagItemByPos(item.slotPos, 1);
  }

  /**
   * Submits only when isReady passes. It then ends the pet round, runs or waits for the round, and
   * clears the Battle's stored plans for both positions. In every case it closes the UI and clears
   * the init flag, so initRoundStartOrder runs again on the next frame.
   */
  private final void doPlanData() {
    cleanTargetSelect();
    if (isReady()) {
      setPetRound(false);
      switch (battle.getType()) {
        case Battle.LOCAL:
          doBattleRoundLogic();
          break;
        default:
          battle.setRemoteWaiting(true);
          break;
      }
      if (orderPlayer != null) {
        battle.clearPlan(orderPlayer.position);
      }
      if (orderPet != null) {
        battle.clearPlan(orderPet.position);
      }
    }
    UIHandler.closeAllUI();
    setOrderInit(false);
  }

  /**
   * Lists the player's usable items, filtered with 2, and alerts instead when there are none. The
   * first five entries get hot keys 0, 1, 2, 3 and 5, and the rest get -1. The description area
   * starts with the first item's text, and choices come back through processLayerAction.
   */
  private void initItemListPanel() {
    Player p = getMyPlayer();
    if (p == null || p.bag == null) {
      return;
    }

    Vector list = p.bag.getCanUseItemList(2);
    if (list == null || list.size() == 0) {
      UIHandler.alertMessage("Không có vật phẩm có thể dùng", "Không có vật phẩm có thể dùng trong chiến đấu!", false);
      return;
    }

    String[] strList = GameWorld.getItemNameInfo(list, false);
    int[] hotkeys = new int[list.size()];
    for (int a = 0; a < list.size(); a++) {
      switch (a) {
        case 0:
          hotkeys[a] = 0;
          break;
        case 1:
          hotkeys[a] = 1;
          break;
        case 2:
          hotkeys[a] = 2;
          break;
        case 3:
          hotkeys[a] = 3;
          break;
        case 4:
          hotkeys[a] = 5;
          break;
        default:
          hotkeys[a] = -1;
      }
    }

    Item item = (Item) list.elementAt(0);
    String itemDesc = (item != null) ? item.getDesc(null) : null;
    UIHandler uiHandler = UIHandler.createAreaMessageWin(itemDesc, strList, list, hotkeys, this, (byte) -1, null);
    if (uiHandler != null) {
      uiHandler.setShowLastLayer(false);
      uiHandler.setInnerUIHandler(orderPanelUI);
    }
    checkBackGWidgetShow(true);
  }

  /**
   * Lists the acting unit's type-3 skills, each as its name plus a level text, with the reason
   * appended when the skill cannot be used now. Hot keys follow the item list's pattern. The
   * description comes from the first non-null skill.
   */
  private void initSkillListPanel() {
    Player p = getOrderPlayer();
    if (p == null) {
      return;
    }
    Vector list = Player.getSkillListByType(p.skillList, (byte) 3);
    if (list == null || list.size() == 0) {
      UIHandler.alertMessage(GameText.getText(15), GameText.getText(41), false);
      return;
    }

    Skill skill;
    String[] strItems = new String[list.size()];
    int[] hotKeys = new int[list.size()];
    String itemDesc = null;
    for (int a = 0; a < list.size(); a++) {
      skill = (Skill) list.elementAt(a);
      if (skill != null) {
        strItems[a] = skill.name + "(" + Utilities.manageString(GameText.getText(177), String.valueOf(skill.level)) + ")";
        StringBuffer sb = new StringBuffer();
        if (!Skill.isCanUse(p, skill, sb)) {
          strItems[a] += "(" + sb.toString() + ")";
        }
        switch (a) {
          case 0:
            hotKeys[a] = 0;
            break;
          case 1:
            hotKeys[a] = 1;
            break;
          case 2:
            hotKeys[a] = 2;
            break;
          case 3:
            hotKeys[a] = 3;
            break;
          case 4:
            hotKeys[a] = 5;
            break;
          default:
            hotKeys[a] = -1;
            break;
        }

        if (itemDesc == null) {
          itemDesc = skill.getDesc(false);
        }
      }
    }
    UIHandler uiHandler = UIHandler.createAreaMessageWin(itemDesc, strItems, list, hotKeys,
            BattlePanel.this, (byte) -1, null);
    if (uiHandler != null) {
      uiHandler.setShowLastLayer(false);
      uiHandler.setInnerUIHandler(orderPanelUI);
    }
    checkBackGWidgetShow(true);
  }

  /**
   * Attack and info use area 0. Skill and item use the selection's area and pass the selection to
   * the panel. A missing skill returns null at once, and a missing item falls through to return
   * null. A created panel is initialised, the back widget is shown, and all other UI is closed.
   */
  private TargetSelectPanel getTargetSelectPanel() {
    TargetSelectPanel targetPanel = null;

    Skill skill;
    Item item;
    switch (getOrderIndex()) {
      case ORDER_ATTACK:
        targetPanel = new TargetSelectPanel(this, (byte) 0);
        break;
      case ORDER_ITEM:
        item = getSelectItem();
        if (item != null) {
          targetPanel = new TargetSelectPanel(this, item.area);
          targetPanel.setSelectItem(item);
        }
        break;
      case ORDER_SKILL:
        skill = getSelectSkill();
        if (skill != null) {
          targetPanel = new TargetSelectPanel(this, skill.area);
          targetPanel.setSelectSkill(skill);
        } else {
          return null;
        }
        break;
      case ORDER_INFO:
        targetPanel = new TargetSelectPanel(this, (byte) 0);
        break;
    }

    if (targetPanel != null) {
      targetPanel.init();
      checkBackGWidgetShow(true);
      UIHandler.closeAllUI();
    }
    return targetPanel;
  }

  public void cleanTargetSelect() {
    setCursorEnable(true);
    targetSelectPanel = null;
    checkBackGWidgetShow(false);
  }

  public void processPopMenu(UIHandler ui, int optionKey) {

  }

  /**
   * Option 0 acts on the pop-up entry that has focus. After a pet toggle, the entry's label is
   * rewritten to text 148 for auto or 149 for manual, so the menu matches the new mode.
   */
  public void processOrderPopPanel(UIHandler ui, int optionKey) {
    switch (optionKey) {
      case 0:
        GWindow win = ui.getGWindowByEventType(20);
        if (win == null) {
          break;
        }
        GWidget gw = win.focusWidget;
        if (gw == null) {
          break;
        }
        int eventType = gw.getEventType();
        doMenuAction(ui, eventType);
        if (eventType == 934 ||
            eventType == 940) {
          if (gw instanceof GLinePanel) {
            GLabel label = (GLabel) ((GLinePanel)gw).getJavaChildByEvent(24);
            if (label != null) {
              label.setText((isPetAuto()) ? GameText.getText(148) : GameText.getText(149));
            }
          }
        }
        break;
    }
  }

  /**
   * Focuses the pressed widget and runs its action. Every event type except 9 (chat) closes all
   * open UI first.
   */
  private void processOrderPanel(UIHandler ui, int optionKey) {
    switch (optionKey) {
      case 0:
        GWidget gw = ui.getActionGWidget();
        if (gw == null) {
          return;
        }
        GWindow win = gw.getParentWindow();
        if (win != null) {
          win.setFocus(gw);
        }

        int eventType = gw.getEventType();
        if (eventType != 9) {
          UIHandler.closeAllUI();
        }
        doMenuAction(ui, eventType);
        break;
    }
  }

  /**
   * Gate before any action. Spectators may use only events 9, 8, 959, 10 and 932; anything else
   * drops target selection and returns false. Otherwise && binds tighter than ||. While the battle
   * waits on the remote side, only 9, 8 and 933 pass. While the last round is still playing, only
   * 9, 8, 932 and 11319 pass. Example: waiting remotely with the round ended, 932 is refused. Past
   * the gate, the result is true.
   */
  private final boolean doMenuAction(UIHandler ui, int eventType) {
    if (battleAni.isTag(BattleAniEngine.TAG_IS_BATTLE_SEE)) {
      if (eventType != 9
              && eventType != 8
              && eventType != 959
              && eventType != 10
              && eventType != 932) {
        cleanTargetSelect();
        return false;
      }
    } else if (battle.isRemoteWaiting() && eventType != 9
            && eventType != 8
            && eventType != 933
            || !battleAni.isTag(BattleAniEngine.TAG_ALL_END)
            && eventType != 9
            && eventType != 8
            && eventType != 932
            && eventType != 11319) {
      return false;
    }
    switch (eventType) {
      case 959:
        battleAni.doBattleSeeExit();
        break;
      // During the menu guide, the first press moves the guide on to the target stage. A press
      // while an attack target panel is live confirms the cursor's target. Otherwise attack target
      // selection opens.
      case 2:
        if (battleAni.isTag(BattleAniEngine.TAG_IS_GUIDE_ATTACK_MENU)) {
          battleAni.setTag(BattleAniEngine.TAG_IS_GUIDE_ATTACK_MENU, false);
          battleAni.setTag(BattleAniEngine.TAG_IS_GUIDE_ATTACK_TARGET, true);
          changeOrder(ORDER_ATTACK);
        } else if (getOrderIndex() == ORDER_ATTACK && isCursorEnable() && targetSelectPanel != null) {
          targetSelectPanel.setFinshSelect(true);
        } else {
          changeOrder(ORDER_ATTACK);
        }
        break;
      case 3:
        changeOrder(ORDER_SKILL);
        break;
      case 4:
        if (isPetRound()) {
          UIHandler.alertMessage(GameText.getText(15), "Trân thú không thể dùng vật phẩm!", false);
          return false;
        } else {
          changeOrder(ORDER_ITEM);
        }
        break;
      // Sets the global flag as well, so the constructor starts later battles in auto fight.
      case 6:
        if (!battleAni.isTag(BattleAniEngine.TAG_IS_AUTO_FIGHT)) {
          GameWorld.TAG_IS_AUTO_FIGHT_FLAG = true;
          battleAni.setTag(BattleAniEngine.TAG_IS_AUTO_FIGHT, true);
          updateAutoFightText(true);
          doAutoFight();
        }
        break;
      case 10:
        changeOrder(ORDER_INFO);
        break;
      // Escape is refused in a pet round. Otherwise the plan is built and the order resets to
      // none, so the next round starts on attack.
      case 7:
        if (isPetRound()) {
          UIHandler.alertMessage(GameText.getText(15), "Trân thú không thể chủ động bỏ chạy!", false);
          return false;
        } else {
          doOrderAction(ORDER_ESCAPE, null);
          setOrderIndex(ORDER_NONE);
        }
        break;
      case 8:
        doBattleChatRoom();
        break;
      case 9:
        doBattleChat();
        break;
      case 12:
        gotoBattleMenu();
        break;
      case 932:
        battleAni.closePlayerAnimation();
        checkSkipAnimeGWidgetShow(false);
        break;
      case 934:
      case 940:
        doChangePetAutoHand();
        break;
      // Turns auto fight off both in the engine and globally, and refreshes the world icons.
      case 11319:
        if (battleAni.isTag(BattleAniEngine.TAG_IS_AUTO_FIGHT)) {
          battleAni.setTag(BattleAniEngine.TAG_IS_AUTO_FIGHT, false);
          GameWorld.TAG_IS_AUTO_FIGHT_FLAG = false;
          updateAutoFightText(false);
          UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
        }
        break;
    }
    return true;
  }

  /**
   * Flips the pet's auto bit and updates the toggle widgets. If the pet becomes auto during its
   * own round, the last round has ended and nothing is waiting remotely, the pet gets its
   * initiative skill or a type-0 plan and the round is submitted.
   */
  protected void doChangePetAutoHand() {
    if (orderPlayer == null) {
      return;
    }
    boolean isPetAuto = !isPetAuto();
    orderPlayer.clearSettingBit(1024);
    if (isPetAuto) {
      orderPlayer.setSettingBit(1024);
    }
    checkPetGWidgetShow();
    if (isPetRound() && isPetAuto()) {
      if (orderPet != null && !battle.isRemoteWaiting() && battleAni.isTag(BattleAniEngine.TAG_ALL_END)) {
        if (!isUseSkillInitiative(orderPet)) {
          addPlan(orderPet.position, getBattlePlanData((byte) 0));
        }
        doPlanData();
      }
    }
  }

  /**
   * Uses chat channel 4 when the player is in a team and -1 otherwise.
   */
  public void doBattleChatRoom() {
    Player player = getMyPlayer();
    if (player != null) {
      UIHandler.createChatMsgUI(player.isPlayerTeam() ? 4 : -1);
    }
  }

  public void doBattleChat() {
    Player player = getMyPlayer();
    if (player != null) {
      if (player.isPlayerTeam()) {
        GameForm.createChatForm(4, false);
      } else {
        GameForm.createChatForm(-1, false);
      }
    }
  }

  /**
   * Window event 2 holds the list's backing Vector, indexed by focusIndex. Option 0 on the entry
   * already shown (focusIndex equal to oldFocusIndex) picks it. Otherwise it forwards option 4 to
   * show the description first, so the first tap previews and the second confirms. An unusable
   * skill shows the reason instead of opening targets.
   */
  private void processInfoList(UIHandler ui, int optionKey) {
    GWindow win = (GWindow) ui.getGWidgetByEventType(2);
    if (win == null) {
      return;
    }

    Vector list = (Vector) win.getObj();
    if (list == null) {
      return;
    }

    Object item = list.elementAt(win.focusIndex);
    if (item == null) {
      return;
    }

    switch (optionKey) {
      case 0:
        if (item instanceof Skill) {
          Skill skill = (Skill) item;
          if (win.focusIndex == win.oldFocusIndex) {
            StringBuffer sb = new StringBuffer();
            if (!Skill.isCanUse(getOrderPlayer(), skill, sb)) {
              UIHandler.alertMessage(GameText.getText(14), sb.toString(), true);
            } else {
              setSelectSkill(skill);
              targetSelectPanel = getTargetSelectPanel();
              ui.close();
            }
          } else {
            ui.notifyLayerAction(4);
          }
        } else if (item instanceof Item) {
          Item item1 = (Item) item;
          if (win.focusIndex == win.oldFocusIndex) {
            setSelectItem(item1);
            targetSelectPanel = getTargetSelectPanel();
            ui.close();
          } else {
            ui.notifyLayerAction(4);
          }
        }
        break;
      // Records the previewed index so that the next option 0 on the same entry counts as a
      // confirmation.
      case 4:
      case 5:
        String msg = "";
        if (item instanceof Skill) {
          Skill skill = (Skill) item;
          win.oldFocusIndex = win.focusIndex;
          msg = skill.getDesc(false);
        } else if (item instanceof Item) {
          Item item1 = (Item) item;
          win.oldFocusIndex = win.focusIndex;
          msg = item1.getDesc(null);
        }
        UIHandler.updateAreaMessageTextAreaInfo(ui, msg);
        break;
    }
  }

  /**
   * Dispatches by UI type: 15 is the skill or item list, 101 the pop-up, 100 the order panel, and
   * 16 the pop menu, which does nothing.
   */
  @Override
  public void processLayerAction(UIHandler ui, int optionKey) {
    if (ui == null) {
      return;
    }
    switch (ui.getType()) {
      case 15:
        processInfoList(ui, optionKey);
        break;
      case 101:
        processOrderPopPanel(ui, optionKey);
        break;
      case 100:
        processOrderPanel(ui, optionKey);
        break;
      case 16:
        processPopMenu(ui, optionKey);
        break;
    }

  }

  @Override
  public void processLayerClose(UIHandler ui) {
    ui.close();
  }

  /**
   * Shows name and level, HP and MP as current over max from stats 2/29 and 3/30, the shield
   * count, the buff lists and any formation info.
   */
  public String getPlayerDesc(Player p) {
    StringBuffer sb = new StringBuffer();
    sb.append(p.getName() + "(" + Utilities.manageString(GameText.getText(177), String.valueOf(p.getLevel())) + ")\n");
    sb.append("HP: " + p.get(2) + "/" + p.get(29) + "  ");
    sb.append("MP: " + p.get(3) + "/" + p.get(30) + "\n");
    sb.append("Hộ thuẫn miễn thương:" + p.keepout_atk_time + "\n");
    sb.append(getPlayerBufferMsg(p));
    if (p.formationSkill != null) {
      sb.append(p.formationSkill.getFormationInfo());
    }
    return sb.toString();
  }

  /**
   * Buffs 1 to 30, except 25 and 26, are split in two. A buff goes to the innate list when the
   * unit is a Monster or MyPet whose non-zero bornStatus has that bit; every other active buff
   * goes to the normal list. Each list gets a header only if it is non-empty, and normal buffs
   * come first.
   */
  private final String getPlayerBufferMsg(Player player) {
    String msg = "";
    String normal = "";
    String born = "";
    if (player == null) {
      return msg;
    }

    for (int i = 1; i <= 30; i++) {
      if (i == 25 || i == 26) {
        continue;
      }
      if (player.isBattleStatus(Define.getBufferBitValue(i))) {
        int iconIndex = BattleAniEngine.getBufferImageIndex(i);
        boolean flag = false;
        if (player instanceof Monster) {
          Monster m = (Monster) player;
          if (m.bornStatus != 0 && m.isBornStatus(Define.getBufferBitValue(i))) {
            flag = true;
          }
        }
        if (player instanceof MyPet) {
          MyPet m = (MyPet) player;
          if ((m.bornStatus != 0) && m.isBornStatus(Define.getBufferBitValue(i))) {
            flag = true;
          }
        }
        if (flag) {
          born += getBufferdescInfo(iconIndex, i) + "\n";
        } else {
          normal += getBufferdescInfo(iconIndex, i) + "\n";
        }
      }
    }
    if (!normal.trim().equals("")) {
      normal = "Trạng thái " + "\n" + normal;
    }
    if (!born.trim().equals("")) {
      born = "Trạng thái bẩm sinh " + "\n" + born;
    }
    msg = normal + born;
    return msg;
  }

  /**
   * Builds the buff's icon string followed by its name in parentheses, green for buff type 25 and
   * red for all other types.
   */
  public static String getBufferdescInfo(int iconIndex, int bufferType) {
    String tmp = "";
    tmp += PowerString.makeIconString(10, iconIndex);
    if (Define.getBufferType(bufferType) == 25) {
      tmp += PowerString.makeColorString("(" + Define.getBufferString(bufferType) + ")", 0x00FF00);
    } else {
      tmp += PowerString.makeColorString("(" + Define.getBufferString(bufferType) + ")", 0xFF0000);
    }
    return tmp;
  }
}
