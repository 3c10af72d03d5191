/*
 * Client-side game actions that talk to the server and then mirror the reply into local player
 * state and UI. Most methods follow one pattern: build a request through MsgHandler, block on
 * waitForRequest, read the reply with getReceiveMsg, and only then change the player's bag or open
 * a UI. Shop entry goes through doBrowseShop, which tries the fixed special-shop IDs first and
 * then falls back to the shop categories from Define. The static fields hold the current shop ID,
 * the local player and the other visible models, and other methods here read them.
 */
package com.hz.main;

import com.hz.actor.ListPlayer;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Arena;
import com.hz.core.Country;
import com.hz.core.CountryWar;
import com.hz.core.Define;
import com.hz.core.Furnace;
import com.hz.core.GuessGame;
import com.hz.core.Item;
import com.hz.core.MarryWish;
import com.hz.core.Mission;
import com.hz.core.PlayerBag;
import com.hz.core.ShopItem;
import com.hz.core.Skill;
import com.hz.core.TeamBoss;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GameWorld {
  /**
   * Stays -1 until a shop is opened through doBrowseShop or openShopSkill; the special shops never
   * overwrite it because doSpecialShop's parameter shadows this field.
   */
  public static short shopID = -1;
  public static Player myPlayer = null;
  /**
   * Holds the other on-screen models; getTypeModel reads only its values and skips null entries.
   */
  public static Hashtable otherModels = new Hashtable();
  /**
   * Cleared after the first skill-shop alert is shown in openShopSkill; nothing in this class sets
   * it back to true.
   */
  public static boolean OPEN_SKILLSHOP_ALERT_FIRST = true;

  /**
   * Returns true only when the server's list has been loaded into the bag; every refusal, prompt
   * or failed request returns false.
   */
  public static boolean doVIPStorageListAction(Player player) {
    if (player != null && player.bag != null) {
      // The old VIP storage items are cleared before the request, so a failed request leaves that
      // storage empty rather than stale.
      player.bag.clearVipStorageItem();
      if (MsgHandler.waitForRequest(MsgHandler.createVIPStorageListMsg())) {
        Message msg = MsgHandler.getReceiveMsg();
        if (msg != null) {
          // The count is a signed byte, so a negative value runs the loop zero times and loads an
          // empty list.
          byte count = msg.getByte();
          // An empty list from a non-VIP player is treated as a refusal; a VIP player with zero
          // items still gets an empty storage and true.
          if (count == 0 && !isVip(player)) {
            String where = Utilities.manageString("Bạn không phải %U, không thể mở kho %U. Có mở đặc quyền %U không?", new String[] {"VIP", "VIP", "VIP"});
            // The overdue wording replaces the default only when the player has a VIP level above
            // zero and isVipOverDue reports it expired.
            if (player.getVipLevel() > 0 && isVipOverDue(player)) {
              where = Utilities.manageString("Đặc quyền %U của bạn đã quá hạn, duy trì xong có thể tiếp tục hưởng quyền %U! Có duy trì %U không?", new String[] {"VIP", "VIP", "VIP"});
            }
            // Any dialog result other than 20 closes all UI and starts the VIP opening flow; the
            // method returns false either way.
            if (UIHandler.waitForTwiceSureUI(GameText.getText(15), where, 3) != 20) {
              UIHandler.closeAllUI();
              // The VIP opening flow is started only when the bag has an item at index 17; without
              // it the prompt simply ends.
              Item item = player.bag.getItem(17);
              if (item != null)
                ListPlayer.doOpenVIP(item, null);
            }
            return false;
          }
          // Items are decoded one after another from the same message, so the reader position
          // after each Item.fromBytes must match the server's layout exactly.
          Vector itemList = new Vector();
          for (int i = 0; i < count; i++)
            itemList.addElement(Item.fromBytes(msg));
          player.bag.initBagItem(itemList);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Works like doVIPStorageListAction, but has no VIP gating or prompt; any non-null reply is
   * loaded and counts as success.
   */
  public static boolean doHightVIPStorageListAction(Player player) {
    boolean isSuccess = false;
    if (player != null && player.bag != null) {
      player.bag.clearHightVipStorageItem();
      if (MsgHandler.waitForRequest(MsgHandler.createHightVIPStorageListMsg())) {
        Message msg = MsgHandler.getReceiveMsg();
        if (msg != null) {
          byte count = msg.getByte();
          Vector itemList = new Vector();
          for (int i = 0; i < count; i++)
            itemList.addElement(Item.fromBytes(msg));
          player.bag.initBagItem(itemList);
          isSuccess = true;
        }
      }
    }
    return isSuccess;
  }

  /**
   * Moves one item between bag and storage. Action 0 calls getItemByStorage and action 1 calls
   * putItemByStorage; any other action sends nothing and returns false.
   */
  public static boolean doStorageOpeAction(Player player, Item item, int action) {
    boolean isSuccess = false;
    if (player != null && player.bag != null && item != null) {
      // Items flagged by isNotOperate are refused locally with an alert, and no request is sent.
      if (item.isNotOperate())
        UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
      else if ((action == 0 || action == 1)
          && MsgHandler.waitForRequest(MsgHandler.createStorageOperateMsg(action, item.slotPos)))
        if (MsgHandler.getReceiveMsg() != null) {
          // Local bag state changes only after the server has replied, so a failed request leaves
          // the bag as it was.
          switch (action) {
            case 0:
              player.bag.getItemByStorage(item);
              break;
            case 1:
              player.bag.putItemByStorage(item);
              break;
          }
          isSuccess = true;
        }
    }
    return isSuccess;
  }

  /**
   * Same flow as doStorageOpeAction, aimed at the VIP storage calls of the bag.
   */
  public static boolean doVIPStorageOpeAction(Player player, Item item, int action) {
    boolean isSuccess = false;
    if (player != null && player.bag != null && item != null) {
      if (item.isNotOperate())
        UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
      else if ((action == 0 || action == 1)
          && MsgHandler.waitForRequest(MsgHandler.createVIPStorageOperateMsg(action, item.slotPos)))
        if (MsgHandler.getReceiveMsg() != null) {
          switch (action) {
            case 0:
              player.bag.getItemByVIPStorage(item);
              break;
            case 1:
              player.bag.putItemByVIPStorage(item);
              break;
          }
          isSuccess = true;
        }
    }
    return isSuccess;
  }

  /**
   * Same flow as the other storage operations, but deposits (action 1) first pass a VIP level
   * check.
   */
  public static boolean doHightVIPStorageOpeAction(Player player, Item item, int action) {
    boolean isSuccess = false;
    if (player != null && player.bag != null && item != null) {
      // The level gate runs only for deposits, and only when isVip reports the player as VIP.
      if (action == 1) {
        Tool.debug("LGQisVip" + isVip(player));
        if (isVip(player)) {
          // The player is blocked when VipLevel2 is below 5 or the VIP has expired. For example,
          // VipLevel2 3 blocks, while 5 passes unless overdue.
          if (player.getVipLevel2() < 5 || isVipOverDue(player)) {
            int t = UIHandler.waitForTwiceSureUI(GameText.getText(15), "Kho này yêu cầu Vip 5 mới mở khóa sử dụng", 3);
            if (t != 20) {
              // Result 10 closes all UI and starts the level-up flow; any blocked path returns
              // false without sending a request.
              if (t == 10) {
                UIHandler.closeAllUI();
                ListPlayer.doOpenVIPLevelUp(item, null);
              }
            }
            return isSuccess;
          }
        }
      }
      if (item.isNotOperate())
        UIHandler.alertMessage("Không thể dùng vật phẩm trong bày bán!");
      else if ((action == 0 || action == 1)
          && MsgHandler.waitForRequest(MsgHandler.createHightVIPStorageOperateMsg(action, item.slotPos)))
        if (MsgHandler.getReceiveMsg() != null) {
          switch (action) {
            case 0:
              player.bag.getItemByHightVIPStorage(item);
              break;
            case 1:
              player.bag.putItemByHightVIPStorage(item);
              break;
          }
          isSuccess = true;
        }
    }
    return isSuccess;
  }

  /**
   * Revives a dead model in place and refreshes its battle sprite if a battle animation is still
   * counting.
   */
  private static void hpRecover(Player player) {
    if (player == null)
      return;
    // When get(106) is below 10, HP is restored to the value of get(29); otherwise HP is set to
    // just 1.
    if (player.get(106) < 10) {
      int point = player.get(29);
      player.hp = point;
    } else
      player.hp = 1;
    if (GameCanvas.battleAni != null && !GameCanvas.battleAni.isEndCounter()) {
      if (player.battleSprite != null) {
        boolean isVisible = true;
        // The sprite stays hidden when the model has battle status 1 or is still dead after the HP
        // change.
        if (player.isBattleStatus(1) || player.isDead())
          isVisible = false;
        player.battleSprite.setSpriteVisible(isVisible);
      }
    }
  }

  /**
   * Runs after a battle to revive the local player, the player's pet, every mercenary and each
   * mercenary's pet; a null myPlayer makes it a no-op.
   */
  public static void handeBattleEndHp(boolean isSuccess) {
    Player player = myPlayer;
    if (player == null)
      return;
    if (!isSuccess) {
      // Only a lost battle adds the bag-equip value of kind 98 to stats 2 and 3, and only when
      // that value is positive.
      final int VALUE = player.getBagEquipPowerValue(98);
      if (VALUE > 0) {
        Define.addValuePlayer(player, 2, VALUE, true, 29);
        Define.addValuePlayer(player, 3, VALUE, true, 30);
      }
    }
    if (player.isDead())
      hpRecover(player);
    // The mercenary loop later assigns a Mercenary pet to this Player variable, which compiles
    // only because Mercenary is a Player subtype.
    Player pet = (Player) player.getPet();
    if (pet != null) {
      if (pet.isDead())
        hpRecover(pet);
    }
    Model[] models = player.getMerList();
    if (models != null) {
      int length = models.length;
      for (int i = 0; i < length; i++) {
        // Null slots in the mercenary array are skipped, so a partly filled roster is handled.
        Mercenary mer = (Mercenary) models[i];
        if (mer == null)
          continue;
        if (mer.isDead())
          hpRecover(mer);
        pet = (Mercenary) mer.getPet();
        if (pet != null) {
          if (pet.isDead())
            hpRecover(pet);
        }
      }
    }
  }

  /**
   * Runs the end-of-battle steps in a fixed order: HP recovery, then timed-equipment checks and
   * durability in the bag, and checkHPMP last.
   */
  public static void handleMyPlayerDurability(boolean durabilityLoss, boolean isSuccess) {
    Player player = myPlayer;
    if (player == null)
      return;
    handeBattleEndHp(isSuccess);
    PlayerBag bag = player.bag;
    if (bag != null) {
      bag.checkEquipTimeItem();
      bag.handlePlayerDurability(durabilityLoss);
      // checkHPMP runs only when a bag exists, after the bag has updated equipment time and
      // durability.
      player.checkHPMP();
    }
  }

  /**
   * Maps fixed shop IDs to their own actions. It returns false for any unmatched ID, or when the
   * country-name form returns null, so doBrowseShop then treats the ID as a regular shop.
   */
  private static boolean doSpecialShop(short shopID, NPC npc) {
    boolean isSpecial = true;
    if (shopID == 10033) {
      Arena.doEnterArena((byte) 1, true);
    } else if (shopID == 10034) {
      Arena.doEnterArena((byte) 2, true);
    } else if (shopID == 10002) {
      Message msg = GameForm.waitForGameForm(GameForm.createCountryNameForm("Tạo quốc gia ", ""));
      // A cancelled name form yields a null message; returning false here lets doBrowseShop try
      // the regular shop categories for this ID.
      if (msg == null)
        isSpecial = false;
      else
        Country.doCreateCountry(msg.getString());
    } else if (shopID == 10001) {
      doRepairEquip();
    } else if (shopID == 10007) {
      if (SafeLock.doSafeLockVerify())
        GameForm.createSpecialCodeForm("Lấy mật mã ");
    } else if (shopID == 10004) {
      MsgHandler.waitForRequest(MsgHandler.createSetRebornMapMsg(getCurMapID()));
    } else if (shopID == 10005) {
      UIHandler.createEscortRobListUI();
    } else if (shopID == 10006) {
      Mission.doOffLineList(npc);
    } else if (shopID == 10037) {
      UIHandler.createStorageUI((byte) 4, myPlayer);
    } else if (shopID == 12003) {
      UIHandler.createStorageUI((byte) 6, myPlayer);
    } else if (shopID == 10008) {
      UIHandler.createStorageUI((byte) 0, myPlayer);
    } else if (shopID == 10009) {
      UIHandler.createStorageUI((byte) 1, myPlayer);
    } else if (shopID == 10010) {
      UIHandler.createStorageUI((byte) 2, myPlayer);
    } else if (shopID == 10011) {
      CountryWar.doEnterWar(true);
    } else if (shopID == 10012) {
      Country.doGetWarDeclareInfo();
    } else if (shopID == 10013) {
      CountryWar.doEnterWar(false);
    } else if (shopID == 10014) {
      UIHandler.createCountryArmyUI();
    } else if (shopID == 10015) {
      UIHandler.createWarUnionUI();
    } else if (shopID == 10016) {
      Country.doWinActionInfo();
    } else if (shopID == 10003) {
      UIHandler.createCountryMemberMission(new Country(-1), (byte) 2);
    } else if (shopID == 10017) {
      doPartnerApply();
    } else if (shopID == 10018) {
      doPartnerDel();
    } else if (shopID == 12000) {
      MarryWish.createWishListUI();
    } else if (shopID == 10019) {
      TeamBoss.doEnterTeamBoss();
    } else if (shopID == 10031) {
      ListPlayer.doActorSellList();
    } else if (shopID == 10032) {
      UIHandler.createActorBuyListUI();
    } else if (shopID == 10035) {
      ListPlayer.doOpenQuestion(false, false);
    } else if (shopID == 10036) {
      ListPlayer.doOpenQuestion(true, false);
    } else if (shopID == 10038) {
      ListPlayer.doOpenQuestion(false, true);
    } else if (shopID == 10039) {
      Country.doCountryGetVipItem();
    } else if (shopID > 10039 && shopID < 10040) {
      UIHandler.alertMessage("Phiên bản hiện tại của bạn không hỗ trợ chức năng này, hãy vào giao diện tiêu đề chọn /c00ff00'Update'/p để update phiên bản!");
    } else if (shopID >= 11201 && shopID <= 11500) {
      // the login setting flag is set only while the menu action runs
      GameWorld.setLoginSetting(true, 1 << 17);
      // Every ID in 11201 to 11500 becomes a menu-button action with that same ID, and the flag
      // bit 1 << 17 is set around the call.
      UIAction.doMenuButton(null, shopID, null);
      GameWorld.setLoginSetting(false, 1 << 17);
    } else
      isSpecial = false;
    return isSpecial;
  }

  /**
   * Special shops are handled first. Each regular category then records its ID in the static
   * shopID before opening its UI; the final item-shop fallback leaves the field unchanged.
   */
  public static void doBrowseShop(short shopID, NPC npc) {
    if (!doSpecialShop(shopID, npc)) {
      if (Define.isSoldierShop(shopID)) {
        // The category checks run in order and the first match wins, so an ID accepted by two
        // Define checks opens the earlier one.
        GameWorld.shopID = shopID;
        UIHandler.createMercenaryListUI(myPlayer, (byte) 0);
      } else if (Define.isComposeShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 0);
      } else if (Define.isIntegralShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 1);
      } else if (Define.isArenaShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 2);
      } else if (Define.isSkyArenaShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 3);
      } else if (Define.isPetShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 4);
      } else if (Define.isFurnaceShop(shopID)) {
        GameWorld.shopID = shopID;
        Furnace.doOpenFurnaceShop(shopID);
      } else if (Define.isEnchantShop(shopID) || Define.isEnchantCountryShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 5);
      } else if (Define.isAdvancedShop(shopID)) {
        GameWorld.shopID = shopID;
        UIHandler.createShopUI((byte) 6);
      } else if (Define.isGuessGameShop(shopID)) {
        GameWorld.shopID = shopID;
        GuessGame.doGetSimpleGameInfo(shopID);
      } else
        ShopItem.openItemShop(shopID);
    }
  }

  /**
   * Skill-shop type 1 needs the local player to have a pet; without one, only an alert is shown.
   * myPlayer must be non-null here.
   */
  public static final void openShopSkill(short shopID) {
    byte type = Define.getTypeBySkillShopID(shopID);
    // Types other than 1 skip the pet check entirely.
    if (type != 1 || myPlayer.getPet() != null) {
      Object[] infos = getShopSkillList(shopID);
      if (infos != null) {
        Vector skillList = (Vector) infos[0];
        Hashtable levelTable = (Hashtable) infos[1];
        GameWorld.shopID = shopID;
        UIHandler.createSkillShopUI(shopID, skillList, levelTable);
        // Only type 0 shops can show the first-visit alert, and only when doOpenSkillAlert agrees.
        if (type == 0)
          if (doOpenSkillAlert()) {
            UIHandler.alertMessage("Có thể học kỹ năng tăng lực chiến nhân vật!");
            OPEN_SKILLSHOP_ALERT_FIRST = false;
          }
      }
    } else
      UIHandler.alertMessage("Hãy trang bị trân thú rồi tới tiệm kĩ năng trân thú!");
  }

  /**
   * Reads the reply as a short shop ID echo and a signed skill count, then a byte stored in
   * GameCanvas.gAction, then pairs of a skill record and a level byte. It returns {Vector of
   * Skill, Hashtable of skill id to level}, or null on any failure.
   */
  public static Object[] getShopSkillList(int shopID) {
    Object[] infos = null;
    if (MsgHandler.waitForRequest(MsgHandler.createBrowseSkillShop((short) shopID))) {
      Message msg = MsgHandler.getReceiveMsg();
      if (msg != null) {
        // A reply for a different shop is rejected before anything else is read.
        if (msg.getShort() != shopID) {
          UIHandler.alertMessage("ID tiệm kĩ năng không phù hợp ");
          return infos;
        }
        byte skillCount = msg.getByte();
        // A negative count means an error text follows in the message, and that text is shown.
        if (skillCount < 0) {
          UIHandler.errorMessage(msg.getString());
          return infos;
        }
        if (skillCount == 0) {
          UIHandler.alertMessage("Sở kĩ năng không có kĩ năng có thể học ");
          return infos;
        }
        GameCanvas.gAction = msg.getByte();
        Vector skillList = new Vector();
        Hashtable levelTable = new Hashtable();
        for (int i = 0; i < skillCount; i++) {
          Skill skill = Skill.fromShopBytes(msg);
          skillList.addElement(skill);
          byte skillLv = msg.getByte();
          // Duplicate skill IDs keep both entries in the list, but the later level overwrites the
          // earlier one in the table.
          levelTable.put(new Integer(skill.id), new Integer(skillLv));
        }
        infos = new Object[] {skillList, levelTable};
      }
    }
    return infos;
  }

  /**
   * Filters otherModels by type: 1 and 2 pick shop-mode models by shop type 0 or 1, 3 picks team
   * members, 4 picks models in battle, 5 picks models with a photo, 6 picks the rest, 7 picks
   * models sharing the local player's leader, and any other value takes all.
   */
  public static Vector getTypeModel(int type) {
    Vector models = new Vector();
    Enumeration elems = otherModels.elements();
    while (true)
      if (elems.hasMoreElements()) {
        Model m = (Model) elems.nextElement();
        if (m == null)
          continue;
        switch (type) {
          case 1:
            if (m.isShopMode())
              if (!m.isShopMode() || m.getShoptype() == 0)
                models.addElement(m);
            continue;
          case 2:
            if (m.isShopMode())
              if (!m.isShopMode() || 1 == m.getShoptype())
                models.addElement(m);
            continue;
          case 3:
            if (m.isPlayerTeam())
              models.addElement(m);
            continue;
          case 4:
            if (m.isBattleMode())
              models.addElement(m);
            continue;
          case 5:
            if (m.isHasPhoto())
              models.addElement(m);
            continue;
          case 6:
            if (!m.isPlayerTeam() && !m.isShopMode() && !m.isBattleMode())
              models.addElement(m);
            continue;
          case 7:
            // Type 7 reads myPlayer, so it needs a non-null local player, and it returns nothing
            // unless that player is in a team.
            if (myPlayer.isPlayerTeam() && myPlayer.getLeaderID() == m.getLeaderID())
              models.addElement(m);
            continue;
          default:
            models.addElement(m);
            continue;
        }
      } else
        break;
    // Every type except 7 is reordered: shuffled, then sorted by VIP level with robots moved last.
    // Type 7 keeps the enumeration order.
    if (type != 7) {
      // shuffle, then order by VIP level and put robots last
      Vector tempModels = new Vector();
      // Each pass moves one randomly chosen remaining model into tempModels, so tempModels ends as
      // a random ordering of the filtered set.
      for (int i = models.size() - 1; i >= 0; i--) {
        int range = models.size() - 1;
        if (range < 0) {
          models = sortVipModelList(tempModels);
          models = robotModelList(models);
          return models;
        }
        int index = Tool.rand(0, range);
        if (!Tool.isArrayIndexOutOfBounds(index, models)) {
          tempModels.addElement(models.elementAt(index));
          models.removeElementAt(index);
        }
      }
      // The VIP sort keeps equal levels in their shuffled order, so the shuffle still randomizes
      // models within each VIP level.
      models = sortVipModelList(tempModels);
      models = robotModelList(models);
    }
    return models;
  }

  /**
   * Insertion sort by descending VIP level that keeps the input order for equal levels. For
   * example, levels A2, B5, C2 become B5, A2, C2.
   */
  private static final Vector sortVipModelList(Vector vipModels) {
    Vector temp = new Vector(vipModels.size());
    for (int i = 0; i < vipModels.size(); i++) {
      Model model = (Model) vipModels.elementAt(i);
      int count = 0;
      while (count < temp.size()) {
        Model tempModel = (Model) temp.elementAt(count);
        // Only a strictly higher level inserts in front, so a model with an equal level goes after
        // the ones already placed.
        if (model.getVipLevel() > tempModel.getVipLevel()) {
          temp.insertElementAt(model, count);
          break;
        } else
          count++;
      }
      // When no lower level was found, the loop ends at temp.size() and the model is appended at
      // the end.
      if (count == temp.size())
        temp.addElement(model);
    }
    return temp;
  }

  /**
   * Puts humans first and robots last, keeping each group's order; null entries are dropped, and a
   * null or empty input is returned as is.
   */
  private static final Vector robotModelList(Vector vSrc) {
    if (vSrc == null || vSrc.size() <= 0)
      return vSrc;
    Vector models = new Vector();
    Vector human = new Vector();
    Vector robot = new Vector();
    for (int i = 0; i < vSrc.size(); i++) {
      Model model = (Model) vSrc.elementAt(i);
      if (model != null)
        if (!model.isRobot())
          human.addElement(model);
        else
          robot.addElement(model);
    }
    for (int i = 0; i < human.size(); i++) {
      Model model = (Model) human.elementAt(i);
      if (model != null)
        models.addElement(model);
    }
    for (int i = 0; i < robot.size(); i++) {
      Model model = (Model) robot.elementAt(i);
      if (model != null)
        models.addElement(model);
    }
    return models;
  }

  /**
   * Collects the distinct positive set IDs in the list that getSuit has no data for, and queues a
   * single request for all of them.
   */
  public static void doGetItemSuit(Vector itemList) {
    if (itemList == null || itemList.size() <= 0)
      return;
    Hashtable mTable = new Hashtable();
    for (int i = 0; i < itemList.size(); i++) {
      Item item = (Item) itemList.elementAt(i);
      if (item != null) {
        int setId = item.getItemSetID();
        if (setId > 0) {
          short[] v = getSuit(setId);
          // Only sets that getSuit returns null for are requested, and the Hashtable keyed by ID
          // removes duplicates.
          if (v == null) {
            Integer id = new Integer(setId);
            mTable.put(id, id);
          }
        }
      }
    }
    int count = 0;
    if (mTable.size() > 0) {
      byte[] setIDS = new byte[mTable.size()];
      Enumeration elems = mTable.elements();
      while (elems.hasMoreElements()) {
        Integer setID = (Integer) elems.nextElement();
        // Each ID is sent as a single byte through byteValue.
        setIDS[count] = setID.byteValue();
        count++;
      }
      // The request is queued as a sync message rather than awaited, so suit data arrives later
      // and this method returns at once.
      MsgHandler.addSyncMessage(MsgHandler.createGetSuitInfoMsg(setIDS));
      MsgHandler.nextSyncTime = 0;
    }
  }

  /**
   * When fromUI is true, only types 1 and 3 are sent and awaited here. Type 1 then returns before
   * the local handling below, while type 3 falls through to it.
   */
  public static void doLogOutMsg(byte type, boolean fromUI) {
    if (fromUI) {
      Message msg = MsgHandler.createPlayerLoginOutMsg(type);
      switch (type) {
        case 1:
          MsgHandler.waitForRequest(msg);
          return;
        case 3:
          MsgHandler.waitForRequest(msg);
        default:
          break;
      }
    }
    // Types 1 and 4 refresh the player list, and types 3 and 5 close all UI, drop the socket and
    // change stage. Other types do nothing here.
    switch (type) {
      case 1:
      case 4:
        UIAction.doPlayerListUIMsg();
        break;
      case 5:
      case 3:
        UIHandler.closeAllUI();
        MsgHandler.closeSocketConnection();
        changeStage(5);
        break;
    }
  }
}
