/*
 * Holds the data of other players shown in the client's lists (friends, blacklist, country
 * members, master board, characters on sale, monster book) and gathers the static helpers that
 * fetch, parse and act on those lists. Most helpers follow one path: build a Message, block in
 * MsgHandler.waitForRequest, take the reply from MsgHandler.getReceiveMsg, read its fields in
 * exactly the order the server wrote them, then fill ListPlayer objects or open a UI through
 * UIHandler. Many helpers that change account state first pass SafeLock.doSafeLockVerify and a
 * confirmation from waitForTwiceSureUI, where a result of 20 is treated as declining. A "trader"
 * ListPlayer instance carries search filters and the last fetched page between the menu selectors
 * and the list requests. Static fields carry the current quiz question and its mode from
 * doOpenQuestion to answerSelect.
 */
package com.hz.actor;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.City;
import com.hz.core.Country;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.OpenVip;
import com.hz.core.PlayerBag;
import com.hz.core.Skill;
import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.ChatMsg;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/*
 *@说明：用于记录列表中的其他玩家数据
 */
public class ListPlayer extends Player {
   /**
    * Status filter values for the master board; statusIDTable holds exactly 1, 2, 3 in this order,
    * so menu index 0, 1, 2 becomes the byte 1, 2 or 3 that doMasterList sends.
    */
   public static final byte ACTOR_ACCEPTDISCIPLE_FIND_TYPE_ALL = 3;
   public static final byte ACTOR_ACCEPTDISCIPLE_FIND_TYPE_OFFLINE = 2;
   public static final byte ACTOR_ACCEPTDISCIPLE_FIND_TYPE_ONLINE = 1;
   /**
    * Values of actorSearchType: doActorBuy writes this byte first, then job, sex and sort bytes
    * for 1 (and for any unknown value), a name string for 2, or an int id for 3.
    */
   public static final byte ACTOR_SELL_FIND_TYPE_DF = 1;
   public static final byte ACTOR_SELL_FIND_TYPE_NAME = 2;
   public static final byte ACTOR_SELL_FIND_TYPE_ID = 3;
   /**
    * Values of the type argument of doSeeSellActorInfo: 1 to 4 share one cached detail load, 6 and
    * 9 are storage views with their own cache flags, 5 also sends a pet slot, and 7 and 8 are
    * fetched every time.
    */
   public static final byte ACTOR_SELL_INFO_TYPE_DETAIL = 1;
   public static final byte ACTOR_SELL_INFO_TYPE_ITEM = 2;
   public static final byte ACTOR_SELL_INFO_TYPE_SKILL = 3;
   public static final byte ACTOR_SELL_INFO_TYPE_PET_LIST = 4;
   public static final byte ACTOR_SELL_INFO_TYPE_PET_DATA = 5;
   public static final byte ACTOR_SELL_INFO_TYPE_STORAGE = 6;
   public static final byte ACTOR_SELL_INFO_TYPE_CITY = 7;
   public static final byte ACTOR_SELL_INFO_TYPE_COUNTRY = 8;
   public static final byte ACTOR_SELL_INFO_TYPE_STORAGE_VIP = 9;
   public static final short FLAG_IS_PHOTO = 1;
   public static final short FLAG_IS_VIP = 2;
   /**
    * Bit masks tested with isFlag on the flag field; doRelationListMsg reads an extra VIP byte
    * when bit 1 or bit 8 is set, and doRelationListMsg gives every tutor entry flag 4.
    */
   public static final byte FRIEND_FLAG_IS_VIP = 1;
   public static final byte FRIEND_FLAG_IS_GM = 2;
   public static final byte FRIEND_FLAG_IS_TEACHER = 4;
   public static final byte FRIEND_FLAG_IS_VIP_CQ = 8;
   /**
    * Matches the three appearance cases 0, 1 and 2 handled in setStyleDataToIcon;
    * getRandomCreatePlayer draws model from Tool.rand(3).
    */
   public static final int MAX_MODEL = 3;
   public static final int MAX_JOB_SELECT = 2;
   public static final int MONSTER_BOOK_ALL_OPEN = 1;
   public static final int MONSTER_BOOK_OPEN = 2;
   /**
    * These order values are the same numbers, in the same order, as the SortEvent table and the
    * SortText labels, so index i of the sort menu lines up with SortEvent[i].
    */
   public static final byte ACTOR_SELL_FIND_ORDER_BY_DF = -1;
   public static final byte ACTOR_SELL_FIND_ORDER_BY_LEVEL_ASC = 1;
   public static final byte ACTOR_SELL_FIND_ORDER_BY_LEVEL_DESC = 2;
   public static final byte ACTOR_SELL_FIND_ORDER_BY_MONEY_ASC = 3;
   public static final byte ACTOR_SELL_FIND_ORDER_BY_MONEY_DESC = 4;
   /**
    * UI_INTO values are passed as valueMenu to doShowPlayerMenu and pick which menu entries are
    * built; a value with no case there (such as 6 or 11) gets only the entries added for every
    * other player.
    */
   public static final int UI_INTO_NEAR_LIST = 0;
   /**
    * Labels for the sort menu, indexed 0 to 4 like SortEvent; getSortString returns "sort_" plus
    * the index for anything outside this range.
    */
   public static final String[] SortText = new String[]{"Không giới hạn", "Cấp từ thấp tới cao", "Cấp từ cao tới thấp", "Giá thấp tới cao", "Giá cao tới thấp"};
   public static final int UI_INTO_FRIEND_LIST = 2;
   public static final int UI_INTO_BLACK_LIST = 3;
   public static final int UI_INTO_TEMP_TALK = 4;
   public static final int UI_INTO_COUNTRY_MEM = 5;
   public static final int UI_INTO_COUNTRY_APPLY = 6;
   public static final int UI_INTO_ESCORT_TEAM = 7;
   public static final int UI_INTO_COUNTRY_OTHER_MEM = 8;
   public static final int UI_INTO_MASTER_LIST = 9;
   public static final int UI_INTO_SOLDIER_LIST = 10;
   public static final int UI_INTO_SOLDIER_APPLY = 11;
   public static final int UI_INTO_WARTOP_LIST = 12;
   public static final int UI_INTO_PHOTO_LIST = 13;
   public static final int UI_INTO_RANK_LIST = 14;
   public static final int UI_INTO_ACTOR_SELL_LIST = 15;
   public static final int UI_INTO_MASTER_SHOP_LIST = 16;
   public static final int UI_INTO_LOTTERY_DRAW_PLAYER = 17;
   public static final int UI_INTO_ARENA_SEE_OTHER = 18;
   public static final int UI_INTO_TYPE_CHAT = 1;
   public static final int UI_INTO_CLOSEFRIEND_LIST = 19;
   private static final int MENU_VIEW_PHOTO = 0;
   private static final int MENU_VIEW_CARD = 1;
   private static final int MENU_VIEW_CITY = 2;
   private static final int MENU_INVITE_COUNTRY = 3;
   private static final int MENU_ADD_MASTER = 4;
   /**
    * Indexed like statusIDTable; the first label is fetched from GameText once, when the class is
    * initialized, and is stored in this array from then on.
    */
   public static final String[] StatusText = new String[]{GameText.getText(174), "Offline", "Tất cả"};
   /**
    * Id of the quiz question last received by doOpenQuestion; answerSelect sends it back, so a
    * question must be opened before an answer is sent.
    */
   private static short questionId = 0;
   /**
    * Mode flags saved by doOpenQuestion and re-sent by answerSelect, which then reopens the quiz
    * with the same mode.
    */
   private static boolean isVipType = false;
   private static boolean isSuperType = false;
   /**
    * Its unit depends on the list that filled it: fromBytesToCountryAssingMem stores offline
    * minutes read from the server (shown by getOnlineDesc), while getLeaveTime treats it as an
    * absolute time in milliseconds and subtracts the current clock.
    */
   public long times;
   public int mapId;
   /**
    * Only filled by doRelationListMsg for online entries and by doMonsterBookListMsg; stays null
    * otherwise, and getPlayerListInfo formats whatever value it holds.
    */
   public String mapName;
   public String killInfo;
   /**
    * Asking price of a character on sale; set from the server in the sale lists, and by
    * doActorSell after a successful listing.
    */
   public int sellPrice;
   /**
    * Bit set read from the server in relation and master lists; tested with isFlag against the
    * FRIEND_FLAG_ masks.
    */
   public byte flag;
   /**
    * Owner id read from the character-buy list entry.
    */
   public int ownerId;
   /**
    * Points to the same sprite as the player sprite once fromBytesToActorBuyList has built it.
    */
   public GameSprite sellSprite;
   public short countryBookNum;
   public int luckNum;
   public Item rewarditem;
   public String winnerList;
   public String disciple;
   public String manifesto;
   public int rewardMoney2;
   public int rewardMoney3;
   public String rewardDate;
   /**
    * Set by doMonsterBookDetailMsg to the image decoded from the detail reply.
    */
   public Object tempObj;
   /**
    * Starts at 1, so the first buy search filters by job, sex and sort until doActorSearchType
    * switches it to name or id search.
    */
   public byte actorSearchType = 1;
   public int actorSearchValueID;
   public String actorSearchValueName;
   /**
    * These five fields are menu indexes, not ids; getJobEvent, getSexEvent, getSortEvent and
    * getStatusEvent turn them into the values sent to the server.
    */
   public byte actorBuyJobIndex;
   public byte actorBuySexIndex;
   public byte actorBuySortIndex;
   public byte actorMasterJobIndex;
   public byte actorMasterStatusIndex;
   /**
    * Grid coordinates are kept as bytes, so setGridXY narrows its int arguments.
    */
   private byte gridX;
   private byte gridY;
   /**
    * The last page of characters returned by doActorBuy; replaced with a new Vector on every
    * successful request and indexed by getListPlayerInfoData.
    */
   Vector actorBuyList = new Vector();
   /**
    * Job ids offered in the job filter menu, where -1 stands for no filter; getSortJobMenuList
    * builds one label per entry in this order.
    */
   byte[] jobSortIDTable = new byte[]{-1, 1, 2, 3, 4, 5, 6, 10};
   /**
    * Sex filter ids, -1 for no filter and then 0 and 1, which getSortSexMenuList labels in this
    * order.
    */
   byte[] sexSortIDTable = new byte[]{-1, 0, 1};
   /**
    * Sort order values sent for each sort menu index, matching the ACTOR_SELL_FIND_ORDER_BY_
    * constants.
    */
   byte[] SortEvent = new byte[]{-1, 1, 2, 3, 4};
   /**
    * The last page of the master board returned by doMasterList; replaced on each successful
    * request and read by getMasterListPlayer.
    */
   Vector masterList = new Vector();
   /**
    * Status values sent by doMasterList for menu index 0, 1 and 2.
    */
   byte[] statusIDTable = new byte[]{1, 2, 3};
   /**
    * Holds two kinds of value: setStyleDataToIcon reads 0 to 2 as an appearance choice, while
    * relation lists store the list model and getListDesc adds a master label for 3 and a disciple
    * label for 4.
    */
   public byte model;
   /**
    * Index of the job chosen for the current race, kept so the choice survives a later redraw.
    */
   public byte jobSelectIndex;

   public int getOwnerId() {
      return this.ownerId;
   }

   public void setOwnerId(int ownerId) {
      this.ownerId = ownerId;
   }

   /**
    * True when any bit of the mask is set; with flag 9, isFlag(8) and isFlag(1) are true and
    * isFlag(2) is false.
    */
   public boolean isFlag(int flag) {
      return (this.flag & flag) != 0;
   }

   /**
    * Narrowing cast keeps only the low byte, so 200 is stored as -56 and 130 as -126; callers must
    * stay within -128 to 127.
    */
   public void setGridXY(int x, int y) {
      this.gridX = (byte)x;
      this.gridY = (byte)y;
   }

   public byte getGridX() {
      return this.gridX;
   }

   public byte getGridY() {
      return this.gridY;
   }

   /**
    * Reads one country member in the server's field order; returns null for a null message. The
    * overridden setSex and setJob also pack those values into icon1.
    */
   public static ListPlayer fromBytesToCountryAssingMem(Message m) {
      if(m == null) {
         return null;
      } else {
         ListPlayer p = new ListPlayer();
         p.setId(m.getInt());
         p.setName(m.getString());
         p.setLevel(m.getByte());
         p.setJob(m.getByte());
         p.setSex(m.getByte());
         p.setCountryRank(m.getByte());
         p.countryHonor = m.getInt();
         p.countryBookNum = m.getShort();
         // An online flag comes first: when it is false an int of offline minutes follows, when it
         // is true no int follows and status bit 1 is set instead.
         if(!m.getBoolean()) {
            p.times = (long)m.getInt();
         } else {
            p.setStatusBit(1);
         }

         // A VIP level byte is only present when bit 1 or bit 2 of the VIP type byte is set, so
         // skipping this read for other types keeps the next read aligned.
         byte vipType = m.getByte();
         if(Tool.isBit(1, vipType) || Tool.isBit(2, vipType)) {
            p.setVipLevel(m.getByte());
         }

         // Status byte 1 and 2 each set a different status bit; any other value leaves both clear.
         byte status = m.getByte();
         if(status == 1) {
            p.setStatusBit(262144);
         } else if(status == 2) {
            p.setStatusBit(65536);
         }

         return p;
      }
   }

   /**
    * Reads one escort team entry: type 3 gives a plain Player and type 5 a Mercenary, which
    * carries an extra short group id right after the type byte. The remaining fields are read in
    * the same order for both, and a sprite is built from them.
    */
   public static Player fromBytesToEscortTeam(Message m) {
      Player p = null;
      if(m != null) {
         int id = m.getInt();
         byte type = m.getByte();
         if(type == 3) {
            p = new Player();
         } else if(type == 5) {
            p = new Mercenary();
            ((Mercenary)p).groupId = m.getShort();
         }

         ((Player)p).id = id;
         ((Player)p).icon1 = m.getInt();
         ((Player)p).icon2 = m.getInt();
         ((Player)p).icon3 = m.getInt();
         ((Player)p).name = m.getString();
         ((Player)p).level = m.getByte();
         ((Player)p).job = m.getByte();
         ((Player)p).hp = m.getInt();
         ((Player)p).hpMax = m.getInt();
         ((Player)p).setPlayerSprite(((Player)p).createSprite(false));
      }

      return (Player)p;
   }

   /**
    * Uses status bit 1 to pick the online text; otherwise times is read as minutes, and an empty
    * formatted string falls back to text 175 while a non-empty one gets text 176 appended.
    */
   public String getOnlineDesc() {
      String desc;
      if(this.isStatusBit(1)) {
         desc = GameText.getText(174);
      } else {
         desc = Utilities.getTimeStrByMin((int)this.times, false);
         desc = Tool.isNullText(desc)?GameText.getText(175):desc + GameText.getText(176);
      }

      return desc;
   }

   /**
    * Produces "name (level text job)", with the level filled into the %U template of text 177.
    */
   public String getWarTopNameInfo() {
      return this.getName() + " (" + Utilities.manageString(GameText.getText(177), this.getLevel() + "") + Define.getJobString(this.getJob()) + ")";
   }

   public String getMapName() {
      return this.mapName;
   }

   public void setMapName(String mapName) {
      this.mapName = mapName;
   }

   public long getTimes() {
      return this.times;
   }

   public int getLongLeaveTime() {
      return Utilities.getPlanTime(this.times);
   }

   /**
    * Returns the remaining time until times, rounded up to whole minutes, or an empty string once
    * it has passed. For 90,000 ms left, left is 1 and the 30,000 ms remainder adds a minute, so 2
    * minutes are formatted.
    */
   public String getLeaveTime() {
      long set = this.getTimes() - System.currentTimeMillis();
      String text;
      if(set <= 0L) {
         text = "";
      } else {
         int left = (int)(set / 60000L);
         text = Utilities.getTimeStrByMin(set % 60000L > 0L?left + 1:left, true);
      }

      return text;
   }

   public void setTimes(long times) {
      this.times = times;
   }

   public byte getModel() {
      return this.model;
   }

   public void setModel(byte model) {
      this.model = model;
   }

   /**
    * Keeps bit 0 of icon1 in step with the sex; -2 clears bit 0 before the new low bit is ORed in.
    */
   @Override
   public void setSex(byte sex) {
      super.setSex(sex);
      this.icon1 &= -2;
      this.icon1 |= (sex & 1) << 0;
   }

   /**
    * Keeps bits 1 and 2 of icon1 in step with the race; -7 clears those two bits, then race & 3 is
    * shifted into them.
    */
   @Override
   public void setRace(byte race) {
      super.setRace(race);
      this.icon1 &= -7;
      this.icon1 |= (race & 3) << 1;
   }

   /**
    * Keeps bits 3 to 6 of icon1 in step with the job; -121 clears those four bits, then job & 15
    * is shifted in, so job ids above 15 lose their high bits here.
    */
   @Override
   public void setJob(byte job) {
      super.setJob(job);
      this.icon1 &= -121;
      this.icon1 |= (job & 15) << 3;
   }

   /**
    * Builds a random preview character: random sex and race, the first job of that race, and a
    * random appearance model.
    */
   public static ListPlayer getRandomCreatePlayer() {
      ListPlayer player = new ListPlayer();
      player.setSex((byte)Tool.rand(0, 1));
      player.setRace((byte)Tool.rand(0, 1));
      player.initJobByRace(0);
      player.model = (byte)Tool.rand(3);
      return player;
   }

   /**
    * The job is chosen through the race, so race must be set before this is called, as
    * getRandomCreatePlayer does.
    */
   public void initJobByRace(int jobIndex) {
      this.jobSelectIndex = (byte)jobIndex;
      this.setJob(Define.getJobByRace(this.race, jobIndex));
   }

   /**
    * Rebuilds icon1 from scratch: sex in bit 0, race in bits 1 and 2, job in bits 3 to 6, whatever
    * setHandAndFeet adds, then head id in bits 13 to 16 and body id in bits 7 to 10. For sex 1,
    * race 1, job 3 the first part is 1 + 2 + 24 = 27; model 2 adds 2 << 13 = 16384 and 3 << 7 =
    * 384.
    */
   public void setStyleDataToIcon() {
      int temp = (this.getSex() & 1) << 0 | (this.getRace() & 3) << 1 | (this.getJob() & 15) << 3;
      temp = this.setHandAndFeet(temp);
      int headId = 0;
      int bodyId = 0;
      // Models 0, 1 and 2 map to head/body pairs 1/1, 1/2 and 2/3; any other value falls back to
      // 1/1.
      switch(this.model) {
      case 0:
         headId = 1;
         bodyId = 1;
         break;
      case 1:
         headId = 1;
         bodyId = 2;
         break;
      case 2:
         headId = 2;
         bodyId = 3;
         break;
      default:
         headId = 1;
         bodyId = 1;
      }

      temp |= (headId & 15) << 13;
      temp |= (bodyId & 15) << 7;
      this.setIcon1(temp);
   }

   /**
    * Returns the action codes that would be offered for the model without showing a menu; the
    * private worker does the building.
    */
   public static Vector doShowPlayerMenu(Model model, int valueMenu) {
      Vector data = doShowPlayerMenu((UIHandler)null, model, valueMenu, true, (String)null);
      return data;
   }

   public static void doShowPlayerMenu(UIHandler ui, Model model, int valueMenu) {
      doShowPlayerMenu(ui, model, valueMenu, false, (String)null);
   }

   public static void doShowPlayerMenu(UIHandler ui, Model model, int valueMenu, String title) {
      doShowPlayerMenu(ui, model, valueMenu, false, title);
   }

   /**
    * Builds two index-aligned vectors, the visible labels and the action codes, for the list
    * context in valueMenu, and shows them as a titled menu unless haveShow is set. Returns null
    * when the model is null or marked deleted, or when there is no own player; otherwise it
    * returns the action codes.
    */
   private static Vector doShowPlayerMenu(UIHandler ui, Model model, int valueMenu, boolean haveShow, String title) {
      if(model != null && !model.isTabStatus(Model.DEL_STATUS)) {
         Player member = GameWorld.myPlayer;
         if(member == null) {
            return null;
         } else {
            UIObject uio = null;
            ChatMsg cm = null;
            if(ui != null) {
               // The UI object and its chat message are optional; when absent, the chat-only
               // entries of case 1 are simply left out.
               uio = ui.getUIObject();
            }

            if(uio != null) {
               cm = uio.getChatMsg();
            }

            boolean isShopMode = model.isShopMode();
            boolean isBattleRemote = model.isBattleRemote();
            Vector keyList = new Vector();
            Vector clientData = new Vector();
            boolean isOtherPlayer = false;
            // A model counts as another player when its id differs from ours and is at least 10;
            // smaller ids never get the common entries.
            if(model.getId() != GameWorld.getPlayerID() && model.getId() >= 10) {
               isOtherPlayer = true;
            }

            // For every context except the character-sale list, other players get these two
            // entries first, so they sit at the top of the menu.
            if(isOtherPlayer && valueMenu != 15) {
               addChoiceMenu(keyList, GameText.getText(106), clientData, 11000);
               addChoiceMenu(keyList, GameText.getText(180), clientData, 11010);
            }

            // Entries appear in the order they are added, and addPlayerMenu only adds its entry
            // when its own condition holds, so the same context can give menus of different
            // lengths.
            switch(valueMenu) {
            case 0:
               if(isBattleRemote) {
                  addChoiceMenu(keyList, GameText.getText(181), clientData, 11280);
               }

               if(isShopMode) {
                  addChoiceMenu(keyList, GameText.getText(137), clientData, 11007);
               }

               if(!isShopMode) {
                  if(!member.isMember() && !model.isPlayerTeam() && !member.getMemberById(model.id)) {
                     addChoiceMenu(keyList, GameText.getText(184), clientData, 11008);
                  }

                  if(!member.isPlayerTeam()) {
                     addChoiceMenu(keyList, GameText.getText(16), clientData, 11009);
                  }

                  if(!Model.isSameTeam(member, model) && !model.isMember()) {
                     addChoiceMenu(keyList, GameText.getText(22), clientData, 11003);
                  }

                  // A team mate: the leader kicks him, makes him leader or disbands; a member leaves.
                  if(Model.isSameTeam(member, model)) {
                     if(member.isLeader()) {
                        addChoiceMenu(keyList, "Kích khỏi đội", clientData, 11259);
                        addChoiceMenu(keyList, "Thăng đội trưởng", clientData, 11260);
                        addChoiceMenu(keyList, "Giải tán đội", clientData, 11261);
                     } else {
                        addChoiceMenu(keyList, "Rời đội", clientData, 11262);
                     }
                  }
               }

               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               addPlayerMenu(keyList, clientData, 4, model);
               addChoiceMenu(keyList, GameText.getText(183), clientData, 11001);
               addChoiceMenu(keyList, GameText.getText(131), clientData, 11002);
               addPlayerMenu(keyList, clientData, 3, model);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               addPlayerMenu(keyList, clientData, 1, model);
               addPlayerMenu(keyList, clientData, 0, model);
               if(Tool.isBit(256, GameWorld.loginSetting)) {
                  addChoiceMenu(keyList, GameText.getText(182), clientData, 11290);
                  addChoiceMenu(keyList, "Thể hiện tình cảm", clientData, 11346);
               }
               break;
            case 1:
               if(cm != null) {
                  if(cm.isHaveItem()) {
                     addChoiceMenu(keyList, GameText.getText(185), clientData, 11250);
                  }

                  if(cm.isLuckMoney()) {
                     addChoiceMenu(keyList, "Đoạt Lì Xì", clientData, 11041);
                  }

                  if(cm.isHaveMission()) {
                     addChoiceMenu(keyList, GameText.getText(186), clientData, 11251);
                  }

                  if(cm.isCountry()) {
                     addChoiceMenu(keyList, GameText.getText(187), clientData, 11286);
                  }

                  if(Tool.isBit(32, cm.flag)) {
                     addChoiceMenu(keyList, GameText.getText(188), clientData, 11258);
                     addChoiceMenu(keyList, GameText.getText(189), clientData, 11301);
                  }

                  if(Tool.isBit(1, cm.flag)) {
                     addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
                  }

                  if(Tool.isBit(512, cm.flag)) {
                     addChoiceMenu(keyList, GameText.getText(191), clientData, 11302);
                  }
               }

               if(isOtherPlayer) {
                  addChoiceMenu(keyList, GameText.getText(183), clientData, 11001);
                  addChoiceMenu(keyList, GameText.getText(131), clientData, 11002);
                  addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
                  if(cm != null && (cm.channel == 2 || cm.channel == 5)) {
                     addChoiceMenu(keyList, GameText.getText(184), clientData, 11008);
                     addChoiceMenu(keyList, GameText.getText(16), clientData, 11009);
                  }

                  addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
                  addPlayerMenu(keyList, clientData, 1, model);
               }

               if(cm != null && cm.channel != 6 && !cm.isLuckMoney()) {
                  addChoiceMenu(keyList, GameText.getText(192), clientData, 11241);
               }

               if(cm != null && !cm.isLuckMoney()) {
                  addChoiceMenu(keyList, GameText.getText(193), clientData, 11242);
               }
               break;
            case 2:
               addChoiceMenu(keyList, "Sửa ghi chú", clientData, 11336);
               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               addChoiceMenu(keyList, GameText.getText(194), clientData, 11011);
               addChoiceMenu(keyList, GameText.getText(131), clientData, 11002);
               addChoiceMenu(keyList, GameText.getText(195), clientData, 11248);
               addPlayerMenu(keyList, clientData, 4, model);
               addChoiceMenu(keyList, GameText.getText(184), clientData, 11008);
               addChoiceMenu(keyList, GameText.getText(16), clientData, 11009);
               addPlayerMenu(keyList, clientData, 3, model);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               addPlayerMenu(keyList, clientData, 1, model);
               addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
               break;
            case 3:
               addChoiceMenu(keyList, "Sửa ghi chú", clientData, 11336);
               addChoiceMenu(keyList, GameText.getText(138), clientData, 11011);
               addChoiceMenu(keyList, GameText.getText(183), clientData, 11001);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               addPlayerMenu(keyList, clientData, 1, model);
               addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
               break;
            case 4:
            case 14:
            case 16:
            case 17:
            case 18:
               addPlayerMenu(keyList, clientData, 4, model);
               addChoiceMenu(keyList, GameText.getText(183), clientData, 11001);
               addChoiceMenu(keyList, GameText.getText(131), clientData, 11002);
               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               addPlayerMenu(keyList, clientData, 3, model);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               addPlayerMenu(keyList, clientData, 1, model);
               addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
               addChoiceMenu(keyList, GameText.getText(182), clientData, 11290);
               break;
            case 5:
               // Rank-based actions need an own rank above 0 and lower than the target's. Own rank
               // 1 gets all three entries, ranks 2 and 3 get the first two, and rank 4 gets only
               // the first.
               byte aim = member.getCountryRank();
               if(aim > 0 && aim < model.getCountryRank()) {
                  if(aim >= 1 && aim <= 4) {
                     addChoiceMenu(keyList, GameText.getText(197), clientData, 11018);
                  }

                  if(aim >= 1 && aim < 4) {
                     addChoiceMenu(keyList, GameText.getText(198), clientData, 11161);
                  }

                  if(aim == 1) {
                     addChoiceMenu(keyList, GameText.getText(199), clientData, 11162);
                  }
               }

               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               addChoiceMenu(keyList, GameText.getText(183), clientData, 11001);
               addChoiceMenu(keyList, GameText.getText(131), clientData, 11002);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               addPlayerMenu(keyList, clientData, 1, model);
               addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
               break;
            case 7:
               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               break;
            case 8:
               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               addChoiceMenu(keyList, GameText.getText(183), clientData, 11001);
               addChoiceMenu(keyList, GameText.getText(131), clientData, 11002);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               addPlayerMenu(keyList, clientData, 1, model);
               addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
               break;
            case 9:
               addChoiceMenu(keyList, "Sửa ghi chú", clientData, 11336);
               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               addChoiceMenu(keyList, GameText.getText(195), clientData, 11248);
               addChoiceMenu(keyList, GameText.getText(196), clientData, 11253);
               addPlayerMenu(keyList, clientData, 3, model);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               addPlayerMenu(keyList, clientData, 1, model);
               addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
               break;
            case 10:
               addChoiceMenu(keyList, GameText.getText(200), clientData, 30104);
               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               addChoiceMenu(keyList, GameText.getText(183), clientData, 11001);
               addChoiceMenu(keyList, GameText.getText(131), clientData, 11002);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               addPlayerMenu(keyList, clientData, 1, model);
               addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
               break;
            case 12:
               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               break;
            case 13:
               addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
               addChoiceMenu(keyList, GameText.getText(183), clientData, 11001);
               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               addChoiceMenu(keyList, GameText.getText(131), clientData, 11002);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               break;
            case 15:
               addChoiceMenu(keyList, GameText.getText(201), clientData, 11289);
               addChoiceMenu(keyList, GameText.getText(202), clientData, 11292);
               addChoiceMenu(keyList, GameText.getText(203), clientData, 11293);
               addChoiceMenu(keyList, GameText.getText(187), clientData, 11297);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11296);
               addChoiceMenu(keyList, GameText.getText(204), clientData, 11294);
               addChoiceMenu(keyList, GameText.getText(205), clientData, 11295);
               addChoiceMenu(keyList, Utilities.manageString("Xem kho %U", "VIP"), clientData, 11315);
               addChoiceMenu(keyList, GameText.getText(182), clientData, 11291);
               addChoiceMenu(keyList, GameText.getText(206), clientData, 11299);
               break;
            case 19:
               addChoiceMenu(keyList, "Sửa ghi chú", clientData, 11336);
               addChoiceMenu(keyList, GameText.getText(42), clientData, 11246);
               addChoiceMenu(keyList, GameText.getText(194), clientData, 11011);
               addChoiceMenu(keyList, GameText.getText(131), clientData, 11002);
               addChoiceMenu(keyList, GameText.getText(195), clientData, 11248);
               addPlayerMenu(keyList, clientData, 4, model);
               addChoiceMenu(keyList, GameText.getText(184), clientData, 11008);
               addChoiceMenu(keyList, GameText.getText(16), clientData, 11009);
               addPlayerMenu(keyList, clientData, 3, model);
               addChoiceMenu(keyList, GameText.getText(135), clientData, 11005);
               addPlayerMenu(keyList, clientData, 1, model);
               addChoiceMenu(keyList, GameText.getText(190), clientData, 11038);
               break;
            default:
               break;
            }

            // Only the showing overloads reach this call; the returning overload passes haveShow
            // true and a null handler.
            if(!haveShow && ui != null) {
               UIHandler.createTitleChoiceMenu(Tool.getStringArrayByVector(keyList), clientData, ui, model, title);
            }

            return clientData;
         }
      } else {
         return null;
      }
   }

   /**
    * Adds at most one entry chosen by playerValue, and only when its check passes: 0 needs a
    * photo, 1 a card, 2 a city, 3 needs our own country id above 0 with rank 1 to 4, and 4 needs
    * us to be not a master and at most level 40.
    */
   private static void addPlayerMenu(Vector keyList, Vector valueList, int playerValue, Model player) {
      if(player != null) {
         Player goodResult = GameWorld.myPlayer;
         switch(playerValue) {
         case 0:
            if(player.isHasPhoto()) {
               addChoiceMenu(keyList, GameText.getText(190), valueList, 11038);
            }
            break;
         case 1:
            if(player.isHasCard()) {
               addChoiceMenu(keyList, GameText.getText(208), valueList, 11036);
            }
            break;
         case 2:
            if(player.isHasCity()) {
               addChoiceMenu(keyList, GameText.getText(135), valueList, 11005);
            }
            break;
         case 3:
            if(goodResult != null && goodResult.getCountryId() > 0 && goodResult.getCountryRank() >= 1 && goodResult.getCountryRank() <= 4) {
               addChoiceMenu(keyList, GameText.getText(134), valueList, 11004);
            }
            break;
         case 4:
            if(goodResult != null && !goodResult.isMaster() && goodResult.getLevel() <= 40) {
               addChoiceMenu(keyList, GameText.getText(207), valueList, 11252);
            }
         }
      }

   }

   /**
    * Keeps the label and action-code vectors the same length, so the menu index of a label is also
    * the index of its code.
    */
   private static void addChoiceMenu(Vector keyList, String showKey, Vector valueList, int aimValue) {
      keyList.addElement(showKey);
      valueList.addElement(new Integer(aimValue));
   }

   /**
    * Returns -1 for a null handler and 0 otherwise; for UI type 60 the focused label of the window
    * with event type 240 is read first.
    */
   public static int getUIIntoType(UIHandler ui) {
      if(ui == null) {
         return -1;
      } else {
         int type = 0;
         GWindow gw = null;
         switch(ui.getType()) {
         case 60:
            gw = ui.getGWindowByEventType(240);
            String key = ((GLabel)gw.focusWidget).getText();
            if(gw != null && !key.equals(GameText.getText(126))) {
               if(key.equals(GameText.getText(131))) {
                  ;
               } else {
                  if(key.equals(GameText.getText(145))) {
                     ;
                  }

                  if(key.equals(GameText.getText(150))) {
                     ;
                  }

                  if(key.equals("BạnThân")) {
                     ;
                  }
               }
            }
         default:
            return type;
         }
      }
   }

   /**
    * Sends an add-relation request with the key as an Integer id (intoType 1), a name (2) or a uid
    * string (3), so the caller must pass the matching key type. Relation type 0 and 1 get their
    * own success text; others get a generic one.
    */
   public static boolean doRelationAddMsg(byte type, byte intoType, Object key) {
      if(!SafeLock.doSafeLockVerify()) {
         return false;
      } else if(key == null) {
         return false;
      } else {
         Message m = null;
         switch(intoType) {
         case 1:
            m = MsgHandler.createRelationAddById(type, ((Integer)key).intValue());
            break;
         case 2:
            m = MsgHandler.createRelationAddByName(type, (String)key);
            break;
         case 3:
            m = MsgHandler.createRelationAddByUid(type, (String)key);
         }

         // The success alert is only shown once the server has answered the request.
         if(!MsgHandler.waitForRequest(m)) {
            return false;
         } else {
            String dstr = "Thao tác thành công!";
            if(type == 0) {
               dstr = "Thêm bạn thành công!";
            } else if(type == 1) {
               dstr = "Thành công ẩn người chơi";
            }

            UIHandler.alertMessage(dstr);
            return true;
         }
      }
   }

   /**
    * Removes a relation by id after the safe lock check; types 0 and 7 show the friend-removed
    * text, type 1 its own text, and any other type succeeds silently.
    */
   public static boolean doRelationDelMsg(byte type, int id) {
      if(!SafeLock.doSafeLockVerify()) {
         return false;
      } else {
         Message m = MsgHandler.createRelationDel(type, id);
         if(!MsgHandler.waitForRequest(m)) {
            return false;
         } else {
            if(type != 0 && type != 7) {
               if(type == 1) {
                  UIHandler.alertMessage("Hủy ẩn thành công!");
               }
            } else {
               UIHandler.alertMessage("Xóa bạn thành công!");
            }

            return true;
         }
      }
   }

   /**
    * Sends a request to take the target as master; success only means the request was delivered,
    * so the alert asks the player to wait.
    */
   public static boolean doRelationAddMaster(Model target) {
      if(!SafeLock.doSafeLockVerify()) {
         return false;
      } else if(target == null) {
         return false;
      } else {
         Message m = MsgHandler.createRelationAddMaster(target.getId());
         if(!MsgHandler.waitForRequest(m)) {
            return false;
         } else {
            UIHandler.alertMessage("Thành công gửi yêu cầu bái sư, hãy chờ đợi!");
            return true;
         }
      }
   }

   /**
    * Asks for confirmation, then asks the server to end the master relation. The reply's first
    * byte is an index: a negative value is followed by an error string to show, and a value of 0
    * or more is added to our own player's value slot 65.
    */
   public static boolean doRelationDelMaster(Model target) {
      if(!SafeLock.doSafeLockVerify()) {
         return false;
      } else if(target == null) {
         return false;
      } else {
         String title_menu = GameText.getText(196);
         // The target must be a ListPlayer, because its list description names the other side in
         // green inside the prompt.
         String master = PowerString.makeColorString(((ListPlayer)target).getListDesc(false), 65280);
         int respons = UIHandler.waitForTwiceSureUI(title_menu, Utilities.manageString("Bạn đồng ý hủy quan hệ sư đồ với %U sao?", master), 3);
         if(respons == 20) {
            return false;
         } else {
            Message m = MsgHandler.createRelationDelMaster(target.getId());
            if(!MsgHandler.waitForRequest(m)) {
               return false;
            } else {
               m = MsgHandler.getReceiveMsg();
               byte index = m.getByte();
               if(index < 0) {
                  UIHandler.errorMessage(m.getString());
                  return false;
               } else {
                  Player member = GameWorld.myPlayer;
                  if(member != null) {
                     member.addValue(65, index);
                  }

                  UIHandler.alertMessage("Hủy sư đồ thành công");
                  return true;
               }
            }
         }
      }
   }

   /**
    * Picks the relation list from the text of the focused tab label in the window with event type
    * 240 and fetches that page. Returns null when the window, label or text is missing, or when
    * the text matches none of the known tabs.
    */
   public static Object[] doRelationListMsg(UIHandler ui, int page, int selectNum) {
      if(ui == null) {
         return null;
      } else {
         GWindow gw = ui.getGWindowByEventType(240);
         if(gw == null) {
            return null;
         } else {
            GLabel label = (GLabel)gw.focusWidget;
            if(label == null) {
               return null;
            } else {
               String key = label.getText();
               if(key == null) {
                  return null;
               } else {
                  Object[] result;
                  if(key.equals(GameText.getText(126))) {
                     result = doRelationFriendListMsg(page, selectNum);
                     return result;
                  } else if(key.equals(GameText.getText(131))) {
                     result = doRelationBlackListMsg(page, selectNum);
                     return result;
                  } else if(key.equals(GameText.getText(150))) {
                     result = doRelationMasterListMsg(page, selectNum);
                     return result;
                  } else if(key.equals("BạnThân")) {
                     result = doRelationCloseFriendListMsg(page, selectNum);
                     return result;
                  } else if(key.equals("Đạo Sư")) {
                     result = doRelationTutorListMsg(page, selectNum);
                     return result;
                  } else {
                     return null;
                  }
               }
            }
         }
      }
   }

   /**
    * The relation type codes used by the wrappers below are 0 for friends, 1 for blacklist, 3 for
    * master list, 7 for close friends and 8 for tutors.
    */
   public static Object[] doRelationFriendListMsg(int page, int selectNum) {
      return doRelationListMsg(0, page, selectNum);
   }

   public static Object[] doRelationBlackListMsg(int page, int selectNum) {
      return doRelationListMsg(1, page, selectNum);
   }

   public static Object[] doRelationMasterListMsg(int page, int selectNum) {
      return doRelationListMsg(3, page, selectNum);
   }

   public static Object[] doRelationCloseFriendListMsg(int page, int selectNum) {
      return doRelationListMsg(7, page, selectNum);
   }

   public static Object[] doRelationTutorListMsg(int page, int selectNum) {
      return doRelationListMsg(8, page, selectNum);
   }

   /**
    * Returns {Vector of ListPlayer, Integer total}, or null when the request fails or the reply is
    * missing. Type 8 uses its own request with no paging; every other type sends type, page and
    * selectNum.
    */
   public static Object[] doRelationListMsg(int type, int page, int selectNum) {
      Vector list = new Vector();
      Object[] result;
      Message m;
      if(type == 8) {
         m = MsgHandler.createRelationTutorList();
         if(!MsgHandler.waitForRequest(m)) {
            result = null;
         } else {
            m = MsgHandler.getReceiveMsg();
            if(m == null) {
               result = null;
            } else {
               // In the tutor reply the leading int works as a status: entries follow only when it
               // is 0, and it is also returned as the second element.
               int len = m.getInt();
               if(len == 0) {
                  int count = m.getByte();

                  ListPlayer player;
                  for(int j = 0; j < count; ++j) {
                     player = new ListPlayer();
                     player.setId(m.getInt());
                     player.setName(m.getString());
                     player.setInfo(m.getString());
                     player.setTitle(m.getString());
                     player.setSex(m.getByte());
                     player.setRace(m.getByte());
                     player.setJob(m.getByte());
                     player.setLevel(m.getByte());
                     // Every tutor entry is marked online and given flag 4, the teacher bit, with
                     // model 0 so getListDesc adds no master or disciple label.
                     player.setStatusBit(1);
                     player.flag = 4;
                     player.model = 0;
                     list.addElement(player);
                  }
               }

               result = new Object[]{list, new Integer(len)};
            }
         }
      } else {
         m = MsgHandler.createRelationList((byte)type, (byte)page, (short)selectNum);
         if(!MsgHandler.waitForRequest(m)) {
            result = null;
         } else {
            m = MsgHandler.getReceiveMsg();
            if(m == null) {
               result = null;
            } else {
               // The entry count is only present when totalSize is above 0; an empty list returns
               // {empty Vector, 0 or a negative total}.
               short totalSize = m.getShort();
               if(totalSize > 0) {
                  byte count = m.getByte();
                  byte listModel = 0;
                  // Master and type-4 replies carry one model byte for the whole page, which every
                  // entry of the page receives.
                  if(type == 3 || type == 4) {
                     listModel = m.getByte();
                  }

                  for(int j = 0; j < count; ++j) {
                     ListPlayer player = new ListPlayer();
                     player.setId(m.getInt());
                     player.setName(m.getString());
                     player.setLevel(m.getByte());
                     player.setVipLevel2(m.getByte());
                     // Close-friend entries carry an extra closeness int at this point; reading it
                     // for any other type would misalign the rest of the entry.
                     if(7 == type) {
                        player.setCloseness(m.getInt());
                     }

                     // The map name is only sent for online entries.
                     if(m.getBoolean()) {
                        player.setStatusBit(1);
                        player.mapName = m.getString();
                     } else {
                        player.clearStatusBit(1);
                     }

                     player.flag = m.getByte();
                     // A VIP byte follows only when flag bit 1 or bit 8 is set. Values above 50
                     // are stored one higher (55 becomes 56), values 1 to 50 are stored 10 higher
                     // (3 becomes 13), and 0 leaves the VIP level unset.
                     if(player.isFlag(1) || player.isFlag(8)) {
                        int vipLevel = m.getByte();
                        if(vipLevel > 50) {
                           ++vipLevel;
                           player.setVipLevel((byte)vipLevel);
                        } else if(vipLevel > 0) {
                           vipLevel += 10;
                           player.setVipLevel((byte)vipLevel);
                        }
                     }

                     player.setRemark(m.getString());
                     player.model = listModel;
                     list.addElement(player);
                  }
               }

               result = new Object[]{list, new Integer(totalSize)};
            }
         }
      }

      return result;
   }

   /**
    * Loads another player's full view into player using member's id; returns false when the
    * request fails, the reply is missing, or the server says the player is offline, in which case
    * the online bit is cleared.
    */
   public static boolean doSeePlayerMsg(Model member, ListPlayer player) {
      if(member != null && player != null) {
         Message m = MsgHandler.createPlayerSee(member.getId());
         if(!MsgHandler.waitForRequest(m)) {
            return false;
         } else {
            m = MsgHandler.getReceiveMsg();
            if(m == null) {
               return false;
            } else if(!m.getBoolean()) {
               player.clearStatusBit(1);
               UIHandler.alertMessage("Đối phương offline không thể xe thông tin!");
               return false;
            } else {
               player.setStatusBit(1);
               player.setId(m.getInt());
               player.setName(m.getString());
               player.setLevel(m.getByte());
               player.setLevel2(m.getByte());
               player.setJob(m.getByte());
               player.setIcon1(m.getInt());
               player.setIcon2(m.getInt());
               player.setIcon3(m.getInt());
               player.partnerName = m.getString();
               player.combatPoint = m.getInt();
               player.killCount = m.getInt();
               player.Pkwincount = m.getInt();
               player.Pklosecount = m.getInt();
               player.countryName = m.getString();
               String titleName = m.getString();
               // A VIP byte above 10 is stored as VIP level minus 10 (13 becomes 3); 10 or less is
               // stored as the second VIP level unchanged.
               int vipLevel = m.getByte();
               if(vipLevel > 10) {
                  vipLevel -= 10;
                  player.setVipLevel((byte)vipLevel);
               } else {
                  player.setVipLevel2((byte)vipLevel);
               }

               // Item set data sits before the item count in the reply, so it must be read first.
               player.fromItemSetData(m);
               byte itemCount = m.getByte();
               // A new bag is only created when items follow; with a count of 0 the existing bag,
               // possibly null, is left as it is.
               if(itemCount > 0) {
                  player.setBag(new PlayerBag(player));
               }

               for(int j = 0; j < itemCount; ++j) {
                  Item item = Item.fromBytes(m);
                  if(item != null) {
                     player.bag.setItem(item);
                  }
               }

               player.setEnchantValue(m.getInt());
               player.setIconpet1(m.getShort());
               // An empty title from the server falls back to member's own title.
               if(Tool.isNullText(titleName)) {
                  player.setTitle(member.getTitle());
               } else {
                  player.setTitle(titleName);
               }

               // Team mode, leader and the member list are taken from member, so the viewed copy
               // shows the same team state; the member list object is shared, not rebuilt.
               player.setMode(member.getMode());
               player.setLeaderID(member.getLeaderID());
               player.members = member.members;
               player.setPlayerSprite(player.createSprite(false));
               // Rebuilds the sprite before the item suits are worked out from the loaded
               // equipment.
               GameWorld.doGetItemSuit(player.getBagAllEquip());
               return true;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Refuses when the target already has a team or when we are a team member; otherwise queues an
    * invite (mode 1) without waiting for a reply and writes a system chat line at once.
    */
   public static boolean doInviteTeamMsg(Player member, Model player) {
      if(member != null && player != null) {
         if(player.isPlayerTeam()) {
            UIHandler.alertMessage("Đối phương đã có đội!");
            return false;
         } else if(member.isMember()) {
            UIHandler.alertMessage("Bạn không phải đội trưởng không thể mời vào đội!");
            return false;
         } else {
            Message m = MsgHandler.createInviteTeamMsg((byte)1, player.getId());
            MsgHandler.addSyncMessage(m);
            WorldMessage.addSystemChat(Utilities.manageString("Bạn đã mời %U tổ đội", player.getName()));
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Refuses when we already have a team; otherwise queues a join request (mode 2) without waiting
    * and writes a system chat line at once.
    */
   public static boolean doJoinTeamMsg(Player member, Model player) {
      if(member != null && player != null) {
         if(member.isPlayerTeam()) {
            UIHandler.alertMessage("Bạn đã trong đội ngũ!");
            return false;
         } else {
            Message m = MsgHandler.createInviteTeamMsg((byte)2, player.getId());
            MsgHandler.addSyncMessage(m);
            WorldMessage.addSystemChat(Utilities.manageString("Bạn đã xin %U cho nhập đội", player.getName()));
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Only the leader may disband; the local team is removed only after the server answers the
    * request.
    */
   public static boolean doDelTeamMsg(Player player) {
      if(player == null) {
         return false;
      } else if(!player.isLeader()) {
         UIHandler.alertMessage("Bạn không phải đội trưởng, không thể giải tán!");
         return false;
      } else {
         Message m = MsgHandler.createSetTeamMsg((byte)3, 0);
         if(!MsgHandler.waitForRequest(m)) {
            return false;
         } else {
            GameWorld.dismissTeam(player.getLeaderID());
            UIHandler.alertMessage("Giải tán thành công!");
            return true;
         }
      }
   }

   /**
    * After the server accepts, our id is removed from the leader's local member list when the
    * leader model is still known.
    */
   public static boolean doLeaveTeamMsg(Player player) {
      if(player == null) {
         return false;
      } else if(!player.isPlayerTeam()) {
         UIHandler.alertMessage(" Bạn không ở trong đội, không cần rời đi!");
         return false;
      } else {
         Message m = MsgHandler.createSelfLeaveTeamMsg();
         if(!MsgHandler.waitForRequest(m)) {
            return false;
         } else {
            Model leader = GameWorld.getModel(player.getLeaderID());
            if(leader != null) {
               leader.removeMember(player.getId());
            }

            UIHandler.alertMessage("Rời đội thành công!");
            return true;
         }
      }
   }

   /**
    * target is the acting player and must be leader; kicker is the member removed, both on the
    * server and from target's local member list.
    */
   public static boolean doKickTeamerMsg(Player target, Model kicker) {
      if(target != null && kicker != null) {
         if(!target.isPlayerLeader()) {
            UIHandler.alertMessage("Bạn không phải đội trưởng, không thể kích!");
            return false;
         } else {
            Message m = MsgHandler.createSetTeamMsg((byte)4, kicker.getId());
            if(!MsgHandler.waitForRequest(m)) {
               return false;
            } else {
               target.removeMember(kicker.getId());
               UIHandler.alertMessage("Kích đội viên thành công");
               return true;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Only a leader can pass leadership; the local team is not changed here, the result is just the
    * request outcome.
    */
   public static boolean doChangeLeaderMsg(Player player, Model goother) {
      if(player != null && goother != null) {
         if(!player.isPlayerLeader()) {
            UIHandler.alertMessage("Bạn không phải đội trưởng không thể thăng người khác làm đội trưởng!");
            return false;
         } else {
            Message m = MsgHandler.createSetTeamMsg((byte)2, goother.getId());
            return MsgHandler.waitForRequest(m);
         }
      } else {
         return false;
      }
   }

   /**
    * Fetches a monster book page; uio must not be null, since the two counters are stored into
    * uio.intValue2 and intValue3. Returns {Vector of ListPlayer, Integer total}, or null on a
    * failed request.
    */
   public static Object[] doMonsterBookListMsg(UIObject uio, int type, int page, int selectNum) {
      Message m = MsgHandler.createMonsterBookList(type, page, selectNum);
      if(!MsgHandler.waitForRequest(m)) {
         return null;
      } else {
         m = MsgHandler.getReceiveMsg();
         if(m == null) {
            return null;
         } else {
            short allNum;
            short looked;
            short total;
            // Type 1 (all) reports its total as allNum and type 2 (open) as looked; other types
            // read no counters and report 0.
            if(type == 1) {
               allNum = m.getShort();
               looked = m.getShort();
               total = allNum;
            } else if(type == 2) {
               allNum = m.getShort();
               looked = m.getShort();
               total = looked;
            } else {
               allNum = 0;
               looked = 0;
               total = 0;
            }

            short count = m.getShort();
            uio.intValue2 = allNum;
            uio.intValue3 = looked;
            Vector list = new Vector();

            for(int j = 0; j < count; ++j) {
               ListPlayer lp = new ListPlayer();
               boolean isOpen = true;
               // Only type 1 entries start with an open flag; a closed entry carries just its
               // partner id, while type 2 entries are always read as open.
               if(type == 1) {
                  isOpen = m.getBoolean();
               }

               if(isOpen) {
                  lp.partnerId = m.getShort();
                  lp.id = m.getShort();
                  lp.name = m.getString();
                  lp.mapName = m.getString();
               } else {
                  lp.partnerId = m.getShort();
               }

               list.addElement(lp);
            }

            return new Object[]{list, new Integer(total)};
         }
      }
   }

   /**
    * Loads the text and image of one monster book entry, at most once per entry: the
    * MONSTER_BOOK_INFO tab status caches it, and entries with id 0 or less return false.
    */
   public static boolean doMonsterBookDetailMsg(ListPlayer lp) {
      if(lp != null && lp.isHasMonsterBook()) {
         if(lp.isTabStatus(Model.MONSTER_BOOK_INFO)) {
            return true;
         } else {
            // The id is sent as a short, so ids above 32767 would wrap.
            Message m = MsgHandler.createMonsterBookDetail((short)lp.id);
            if(!MsgHandler.waitForRequest(m)) {
               return false;
            } else {
               m = MsgHandler.getReceiveMsg();
               if(m == null) {
                  return false;
               } else {
                  lp.info = m.getString();
                  lp.title = m.getString();
                  byte[] data = m.getBytes();
                  lp.tempObj = Utilities.loadColorImage(data, null);
                  lp.setTabStatus(true, Model.MONSTER_BOOK_INFO);
                  return true;
               }
            }
         }
      } else {
         return false;
      }
   }

   public boolean isHasMonsterBook() {
      return this.getId() > 0;
   }

   /**
    * Builds a multi-line summary: name with sex and level, race and job, map, and a final status
    * line only when at least one status bit adds text.
    */
   public static String getPlayerListInfo(ListPlayer player) {
      if(player == null) {
         return "";
      } else {
         StringBuffer result = new StringBuffer();
         result.append(player.getName() + "(" + Define.getSexString(player.getSex()) + ") " + Utilities.manageString(GameText.getText(177), player.getLevel() + "") + "\n");
         result.append(Define.getRaceString(player.getRace()) + " " + Define.getJobString(player.getJob()) + "\n");
         result.append(Utilities.manageString("Bản đồ:  %U\n", player.getMapName()));
         String value_temp = "";
         String len;
         // Status bits 4 and the offline-task state only add text while getLeaveTime still returns
         // a remaining time.
         if(player.isStatusBit(4)) {
            len = player.getLeaveTime();
            if(!Tool.isNullText(len)) {
               value_temp = value_temp + Utilities.manageString("Tạm xóa còn dư %U ", len);
            }
         }

         if(player.isStatusBit(8)) {
            value_temp = value_temp + "Đang đóng băng tài sản";
         }

         // Bit 16 is the bit doActorSell sets and doCancelActorSell clears, so a character on sale
         // shows its selling text here.
         if(player.isStatusBit(16)) {
            value_temp = value_temp + "Đang bán  ";
         }

         if(player.isStatusBit(32)) {
            value_temp = value_temp + "Đang thuê ";
         }

         if(player.isStatusBit(64)) {
            value_temp = value_temp + "Đang phong hiệu ";
         }

         if(player.isStatusBit(128)) {
            value_temp = value_temp + "Đang Cấm Ngôn ";
         }

         if(player.isTabStatus(Model.OFFLINE_DOING)) {
            len = player.getLeaveTime();
            if(!Tool.isNullText(len)) {
               value_temp = value_temp + Utilities.manageString("Thực hiện nhiệm vụ offline %U", player.getInfo()) + Utilities.manageString(", dư %U ", len);
            }
         }

         if(player.isStatusBit(256)) {
            value_temp = value_temp + "Đang cấm bình luận (Album) ";
         }

         if(!Tool.isNullText(value_temp)) {
            result.append(Utilities.manageString("Trạng thái:  %U", value_temp));
         }

         return result.toString();
      }
   }

   /**
    * Shows the remark instead of the name only when isAllRemar is true and a remark exists, then
    * adds level, online state, a partner label when we are married to this player, and a master or
    * disciple label for model 3 or 4.
    */
   public String getListDesc(boolean isAllRemar) {
      StringBuffer result = new StringBuffer();
      String desc = this.name;
      result.append(!Tool.isNullText(this.remark) && isAllRemar?this.remark:desc);
      result.append("(" + Utilities.manageString(GameText.getText(177), this.level + ""));
      if(this.isStatusBit(1)) {
         result.append(" " + GameText.getText(174));
      } else {
         result.append(" " + "Offline");
      }

      if(GameWorld.myPlayer != null && GameWorld.myPlayer.partnerId == this.id) {
         result.append(" " + "Bạn đời");
      }

      if(this.model == 3) {
         result.append(" " + "Sư phụ");
      } else if(this.model == 4) {
         result.append(" " + "Đệ tử");
      }

      result.append(")");
      return result.toString();
   }

   /**
    * Reuses the player's pet object or makes a new one, attaches the item, and only stores the pet
    * and opens its info UI when the detail request (mode 4, with the player's id) succeeds.
    */
   public static void doSeePlayerPet(Player player, Item petItem, UIHandler ui) {
      MyPet pet = (MyPet)player.getPet();
      if(pet == null) {
         pet = new MyPet(player);
      }

      pet.petItem = petItem;
      boolean isBool = MyPet.doPetInfoMsg(pet, (byte)4, new Object[]{new Integer(player.getId())});
      if(isBool) {
         player.setPet(pet);
         UIHandler.createPetInfoUI(pet, ui, (byte)1);
      }

   }

   /**
    * Fetches our own characters on sale; a negative result byte carries an error text to show,
    * otherwise the entries are read and the list UI is opened.
    */
   public static void doActorSellList() {
      Message m = new Message(11039);
      if(MsgHandler.waitForRequest(m)) {
         m = MsgHandler.getReceiveMsg();
         if(m == null) {
            return;
         }

         byte result = m.getByte();
         if(result < 0) {
            UIHandler.alertMessage(m.getString());
         } else {
            int count = m.getByte();
            Vector list = new Vector();

            for(int j = 0; j < count; ++j) {
               Player player = fromBytesToActorSellList(m);
               if(player != null) {
                  player.setPlayerSprite(player.createSprite(false));
                  list.addElement(player);
               }
            }

            // The two ints after the entries are read only once the loop has consumed every entry,
            // and are passed on to the list UI.
            UIHandler.createActorSellListUI(list, m.getInt(), m.getInt());
         }
      }

   }

   /**
    * Writes sex, race and job straight into the fields instead of through the overridden setters;
    * icon1 is then read from the message, so the server's packed value is kept. Status bit 16 and
    * the price are set only when the on-sale flag is true.
    */
   public static Player fromBytesToActorSellList(Message m) {
      if(m == null) {
         return null;
      } else {
         ListPlayer p = new ListPlayer();
         p.id = m.getInt();
         p.name = m.getString();
         p.sex = m.getByte();
         p.race = m.getByte();
         p.job = m.getByte();
         p.level = m.getByte();
         p.icon1 = m.getInt();
         p.icon2 = m.getInt();
         p.icon3 = m.getInt();
         if(m.getBoolean()) {
            p.setStatusBit(16);
            p.sellPrice = m.getInt();
         }

         return p;
      }
   }

   /**
    * Lists the target for sale: asks for a price with the allowed range from the UI object's
    * intValue1 and intValue2, confirms, then sends id and price. On success the price and on-sale
    * bit are stored locally; the target must be a ListPlayer.
    */
   public static boolean doActorSell(UIHandler ui, Player target) {
      if(!SafeLock.doSafeLockVerify()) {
         return false;
      } else if(target == null) {
         return false;
      } else {
         ListPlayer player = (ListPlayer)target;
         UIObject uio = ui.getUIObject();
         int minPrice = 0;
         int maxPrice = 0;
         if(uio != null) {
            minPrice = uio.intValue1;
            maxPrice = uio.intValue2;
         }

         String title = "Bán nhân vật ";
         String showStr = Utilities.manageString("Nhập giá (Vàng%U): ", minPrice + "~" + maxPrice);
         String value = "";
         // A null form reply means the input was cancelled, so nothing is sent.
         Message rm = GameForm.waitForGameForm(GameForm.createInputForm(51, title, showStr, value, 6, 2));
         if(rm == null) {
            return false;
         } else {
            int num_itemId = rm.getInt();
            title = "Bán nhân vật ";
            showStr = Utilities.manageString("Đồng ý bán nhân vật này sao? Giá bán:  %U", num_itemId + "KNB");
            // The price typed in is read back as an int and shown in the confirmation before any
            // request is sent.
            int sure = UIHandler.waitForTwiceSureUI(title, showStr, 3);
            if(sure == 20) {
               return false;
            } else {
               Message m = new Message(11040);
               m.putInt(player.id);
               m.putInt(num_itemId);
               if(!MsgHandler.waitForRequest(m)) {
                  return false;
               } else {
                  player.sellPrice = num_itemId;
                  player.setStatusBit(16);
                  return true;
               }
            }
         }
      }
   }

   /**
    * Takes the target off sale after confirmation; the on-sale bit is cleared only after the
    * server answers.
    */
   public static boolean doCancelActorSell(Player target) {
      if(!SafeLock.doSafeLockVerify()) {
         return false;
      } else if(target == null) {
         return false;
      } else {
         int index = UIHandler.waitForTwiceSureUI("Hạ nhân vật ", "Bạn đồng ý hạ nhân vật đang bán này xuống chứ? ", 3);
         if(index == 20) {
            return false;
         } else {
            Message m = new Message(11041);
            m.putInt(target.id);
            if(!MsgHandler.waitForRequest(m)) {
               return false;
            } else {
               target.clearStatusBit(16);
               return true;
            }
         }
      }
   }

   /**
    * Action 11190 lists the character and 11191 takes it off sale; the sale list UI is refreshed
    * only when that action succeeded.
    */
   public static void doActorSellMyMenuAction(UIHandler ui, Player player, int action) {
      boolean isRelease = false;
      switch(action) {
      case 11190:
         isRelease = doActorSell(ui, player);
         break;
      case 11191:
         isRelease = doCancelActorSell(player);
      }

      if(isRelease && ui != null) {
         UIHandler.updateDataToActorSellList(ui);
      }

   }

   /**
    * Produces one label per jobSortIDTable entry, the "all" label for -1 and the job name
    * otherwise, so the label index equals the table index.
    */
   public Vector getSortJobMenuList() {
      Vector list = new Vector();

      for(int i = 0; i < this.jobSortIDTable.length; ++i) {
         byte jobIndex = this.getJobEvent(i);
         if(jobIndex < 0) {
            list.addElement("Tất cả");
         } else {
            list.addElement(Define.getJobString(jobIndex));
         }
      }

      return list;
   }

   /**
    * Label of the currently chosen buy-list job filter, or an empty string when the index is out
    * of range.
    */
   public String getJobStr() {
      Vector list = this.getSortJobMenuList();
      return Tool.isArrayIndexOutOfBounds(this.actorBuyJobIndex, list)?"":(String)list.elementAt(this.actorBuyJobIndex);
   }

   /**
    * Maps a menu index to the job id to send; an out-of-range index gives -1, the same as no
    * filter.
    */
   public byte getJobEvent(int index) {
      return Tool.isArrayIndexOutOfBounds(index, this.jobSortIDTable)?-1:this.jobSortIDTable[index];
   }

   /**
    * Labels for the sex filter, with the no-limit text for -1 and the sex name for 0 and 1.
    */
   public Vector getSortSexMenuList() {
      Vector list = new Vector();

      for(int i = 0; i < this.sexSortIDTable.length; ++i) {
         byte sexIndex = this.getSexEvent(i);
         if(sexIndex < 0) {
            list.addElement("Không giới hạn");
         } else {
            list.addElement(Define.getSexString(sexIndex));
         }
      }

      return list;
   }

   public String getSexStr() {
      Vector list = this.getSortSexMenuList();
      return Tool.isArrayIndexOutOfBounds(this.actorBuySexIndex, list)?"":(String)list.elementAt(this.actorBuySexIndex);
   }

   public byte getSexEvent(int index) {
      return Tool.isArrayIndexOutOfBounds(index, this.sexSortIDTable)?-1:this.sexSortIDTable[index];
   }

   /**
    * Out-of-range indexes get a generated "sort_" label instead of failing.
    */
   public static String getSortString(int index) {
      return index >= 0 && index < SortText.length?SortText[index]:"sort_" + index;
   }

   public byte getSortEvent(int index) {
      return -1;
   }

   /**
    * Searches characters on sale with the trader's filters, page and selectNum. The reply starts
    * with a page count; a negative count returns null, otherwise the parsed page replaces
    * actorBuyList and {list, Integer page count} is returned.
    */
   public static Object[] doActorBuy(ListPlayer trader, int page, int selectNum) {
      Message m = new Message(11042);
      byte jobIndex = trader.getJobEvent(trader.actorBuyJobIndex);
      byte sexIndex = trader.getSexEvent(trader.actorBuySexIndex);
      byte sortIndex = trader.getSortEvent(trader.actorBuySortIndex);
      m.putByte(trader.actorSearchType);
      switch(trader.actorSearchType) {
      case 1:
      default:
         m.putByte(jobIndex);
         m.putByte(sexIndex);
         m.putByte(sortIndex);
         break;
      case 2:
         m.putString(trader.actorSearchValueName);
         break;
      case 3:
         m.putInt(trader.actorSearchValueID);
      }

      // Page and selectNum always follow the search-type fields, whatever the search type is.
      m.putByte((byte)page);
      m.putShort((short)selectNum);
      if(!MsgHandler.waitForRequest(m)) {
         return null;
      } else {
         m = MsgHandler.getReceiveMsg();
         if(m == null) {
            return null;
         } else {
            int pageNum = m.getShort();
            if(pageNum < 0) {
               return null;
            } else {
               int count = m.getByte();
               trader.actorBuyList = new Vector();

               for(int j = 0; j < count; ++j) {
                  ListPlayer player = fromBytesToActorBuyList(m);
                  if(player != null) {
                     trader.actorBuyList.addElement(player);
                  }
               }

               return new Object[]{trader.actorBuyList, new Integer(pageNum)};
            }
         }
      }
   }

   /**
    * Reads one character-for-sale entry in the server's field order and builds its sprite; returns
    * null for a null message.
    */
   public static ListPlayer fromBytesToActorBuyList(Message m) {
      if(m == null) {
         return null;
      } else {
         ListPlayer p = new ListPlayer();
         p.id = m.getInt();
         p.name = m.getString();
         p.sex = m.getByte();
         p.race = m.getByte();
         p.job = m.getByte();
         p.level = m.getByte();
         p.icon1 = m.getInt();
         p.icon2 = m.getInt();
         p.icon3 = m.getInt();
         p.sellPrice = m.getInt();
         p.ownerId = m.getInt();
         p.setPlayerSprite(p.createSprite(false));
         // sellSprite and the player sprite point to the same object, so changing one changes what
         // the other shows.
         p.sellSprite = p.getPlayerSprite();
         return p;
      }
   }

   /**
    * Returns the entry at index from the last buy page, or null when the list is empty or the
    * index is outside it.
    */
   public ListPlayer getListPlayerInfoData(int index) {
      return this.actorBuyList != null && !this.actorBuyList.isEmpty() && !Tool.isArrayIndexOutOfBounds(index, this.actorBuyList)?(ListPlayer)this.actorBuyList.elementAt(index):null;
   }

   /**
    * Opens the search form and stores the choice on this trader: type 2 keeps the name, type 3
    * turns the text into an id through Define.getIdByAreaID with our own id. Returns false only
    * when the form gives no reply; any other type leaves the search settings unchanged.
    */
   public boolean doActorSearchType(UIHandler ui) {
      try {
         Message form = GameForm.waitForGameForm(GameForm.createActorSellSearch());
         if(form == null) {
            return false;
         }

         byte aType = form.getByte();
         String value = form.getString();
         switch(aType) {
         case 2:
            this.actorSearchType = 2;
            this.actorSearchValueName = value;
            break;
         case 3:
            this.actorSearchType = 3;
            this.actorSearchValueID = Define.getIdByAreaID(value, GameWorld.getPlayerID());
         }
      } catch (Exception e) {
         ;
      }

      return true;
   }

   /**
    * Shows the job filter menu right below the widget, 5 pixels up from its bottom edge, with
    * event type 38; the chosen index is handled by the UI action.
    */
   public static void doActorSelectJob(UIHandler ui, ListPlayer trader, GWidget widget) {
      Vector list = trader.getSortJobMenuList();
      Vector menuLink = new Vector();
      Vector menuTextColor = new Vector();
      String[] menuText = Tool.getStringArrayByVector(list);

      for(int i = 0; i < trader.jobSortIDTable.length; ++i) {
         menuLink.addElement(new Integer(trader.jobSortIDTable[i]));
         menuTextColor.addElement(new Integer(-1));
      }

      UIHandler menuUI = UIHandler.createChoiceMenu(menuText, list, Utilities.getMenuWidth(menuText) + 20, UIAction.getUIActionInstance(), (short)38, ui, -1);
      if(menuUI != null) {
         GContainer frame = menuUI.getFrameContainer();
         if(frame != null && widget != null) {
            frame.setPos(widget.getXX(), widget.getYY() + widget.getH() - 5);
         }
      }

   }

   /**
    * Shows the sex filter menu below the widget in the same way, with event type 39.
    */
   public static void doActorSelectSex(UIHandler ui, ListPlayer trader, GWidget widget) {
      Vector list = trader.getSortSexMenuList();
      Vector menuLink = new Vector();
      Vector menuTextColor = new Vector();
      String[] menuText = Tool.getStringArrayByVector(list);

      for(int i = 0; i < trader.sexSortIDTable.length; ++i) {
         menuLink.addElement(new Integer(trader.sexSortIDTable[i]));
         menuTextColor.addElement(new Integer(-1));
      }

      UIHandler menuUI = UIHandler.createChoiceMenu(menuText, list, Utilities.getMenuWidth(menuText) + 20, UIAction.getUIActionInstance(), (short)39, ui, -1);
      if(menuUI != null) {
         GContainer frame = menuUI.getFrameContainer();
         if(frame != null && widget != null) {
            frame.setPos(widget.getXX(), widget.getYY() + widget.getH() - 5);
         }
      }

   }

   /**
    * Builds the sort menu from SortText and shows it below the widget with event type 40; unlike
    * the job and sex menus its width gets no extra 20 pixels.
    */
   public static void doActorSelectSort(UIHandler ui, ListPlayer trader, GWidget widget) {
      Vector list = new Vector();
      Vector menuLink = new Vector();
      Vector menuTextColor = new Vector();

      for(int i = 0; i < SortText.length; ++i) {
         list.addElement(getSortString(i));
         menuLink.addElement(new Integer(trader.SortEvent[i]));
         menuTextColor.addElement(new Integer(-1));
      }

      String[] menuText = Tool.getStringArrayByVector(list);
      UIHandler menuUI = UIHandler.createChoiceMenu(menuText, list, Utilities.getMenuWidth(menuText), UIAction.getUIActionInstance(), (short)40, ui, -1);
      if(menuUI != null) {
         GContainer frame = menuUI.getFrameContainer();
         if(frame != null && widget != null) {
            frame.setPos(widget.getXX(), widget.getYY() + widget.getH() - 5);
         }
      }

   }

   /**
    * Buys the character at index on the last buy page: confirms, checks money with the price as
    * the first money argument, sends the id, and stores the remaining money of type 11 that the
    * reply returns on our player.
    */
   public boolean doActorSellBuy(int index) {
      if(!SafeLock.doSafeLockVerify()) {
         return false;
      } else {
         ListPlayer lp = this.getListPlayerInfoData(index);
         if(lp == null) {
            return false;
         } else {
            int num_itemId = lp.sellPrice;
            String str_title = "Mua nhân vật";
            String str_desc = Utilities.manageString("Bạn đồng ý mua nhân vật này chứ? Giá:  %U", num_itemId + "" + Player.getMoneyText(11));
            int sure = UIHandler.waitForTwiceSureUI(str_title, str_desc, 3);
            if(sure == 20) {
               return false;
            } else if(!Model.checkEnoughMoney(lp.sellPrice, 0, 0)) {
               return false;
            } else {
               Message m = new Message(11048);
               m.putInt(lp.id);
               if(!MsgHandler.waitForRequest(m)) {
                  return false;
               } else {
                  m = MsgHandler.getReceiveMsg();
                  if(m == null) {
                     return false;
                  } else {
                     int left_Money = m.getInt();
                     Player player = GameWorld.myPlayer;
                     if(player != null) {
                        player.setMoneyByType((byte)11, left_Money);
                        return true;
                     } else {
                        return false;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Fetches and shows one view of a character on sale. Types 1 to 4 share one cached load, 6 and
    * 9 are cached separately, and 5, 7 and 8 are fetched on each call; cached types skip the
    * request and only reopen their UI.
    */
   public static void doSeeSellActorInfo(Model member, byte type, MyPet pet) {
      if(member != null) {
         if(member instanceof ListPlayer) {
            ListPlayer player = (ListPlayer)member;
            boolean isSend = true;
            if(type != 1 && type != 2 && type != 3 && type != 4) {
               if(type == 6) {
                  if(player.isTabStatus(Model.SELL_PLAYER_STORE_LOAD)) {
                     isSend = false;
                  }
               } else if(type == 9 && player.isTabStatus(Model.SELL_PLAYER_STORE_VIP_LOAD)) {
                  isSend = false;
               }
            } else if(player.isTabStatus(Model.SELL_PLAYER_INFO_LOAD)) {
               isSend = false;
            }

            if(isSend) {
               Message m = new Message(11049);
               m.putInt(player.id);
               m.putByte(type);
               // Only the pet view sends the pet item's slot, or -1 when there is no pet or pet
               // item.
               if(type == 5) {
                  short data = (short)(pet != null && pet.petItem != null?pet.petItem.slotPos:-1);
                  m.putShort(data);
               }

               if(!MsgHandler.waitForRequest(m)) {
                  return;
               }

               m = MsgHandler.getReceiveMsg();
               if(m == null) {
                  return;
               }

               Vector itemdata;
               switch(type) {
               case 1:
               case 2:
               case 3:
               case 4:
                  MsgHandler.processDataPlayerDetail(m, player);
                  itemdata = MsgHandler.processDataPlayerItemMsg(m);
                  // The item data is always read so the message stays aligned, but it only fills
                  // the bag when the bag did not exist yet.
                  if(player.bag == null) {
                     player.bag = new PlayerBag(player);
                     player.bag.initBagItem(itemdata);
                  }

                  player.skillList = MsgHandler.processDataPlayerSkillMsg(m, true);
                  player.formationList = Skill.doGetFormation(m);
                  player.setTabStatus(true, Model.SELL_PLAYER_INFO_LOAD);
                  break;
               case 5:
                  // Pet details are parsed only once per pet, tracked by the PET_INFO tab status,
                  // while the pet UI is opened on each call.
                  if(pet != null && !pet.isTabStatus(Model.PET_INFO)) {
                     pet.setTabStatus(true, Model.PET_INFO);
                     MyPet.fromBytesDetail(m, pet);
                     if(pet != null) {
                        pet.refreshWorldSprite();
                     }
                  }

                  UIHandler.createPetInfoUI(pet, (UIHandler)null, (byte)3);
                  break;
               case 6:
                  // The first byte of a storage reply is kept as the storage count before the
                  // items are read.
                  player.numStroe = m.getByte();
                  itemdata = MsgHandler.processDataPlayerItemMsg(m);
                  if(player.bag == null) {
                     player.bag = new PlayerBag(player);
                  }

                  player.bag.initBagItem(itemdata);
                  player.setTabStatus(true, Model.SELL_PLAYER_STORE_LOAD);
                  break;
               case 7:
                  City city = City.fromBytes(m);
                  city.isOtherPlayer = true;
                  UIHandler.createCityInfoUI(city);
                  break;
               case 8:
                  player.countryHonor = m.getInt();
                  player.countryRank = m.getByte();
                  player.status = m.getInt();
                  Country country = new Country(-1);
                  Country.fromBytes(country, m);
                  country.sellPlayer = player;
                  UIHandler.createCountryStatusUI(country, (byte)2);
                  break;
               case 9:
                  // The VIP storage reply also starts with a byte, which is read and dropped so
                  // the item data lines up.
                  m.getByte();
                  itemdata = MsgHandler.processDataPlayerItemMsg(m);
                  if(player.bag == null) {
                     player.bag = new PlayerBag(player);
                  }

                  player.bag.initBagItem(itemdata);
                  player.setTabStatus(true, Model.SELL_PLAYER_STORE_VIP_LOAD);
               }
            }

            // Opens the view for types 1 to 4, 6 and 9; types 5, 7 and 8 open their UI inside the
            // loading switch above.
            switch(type) {
            case 1:
            case 3:
               UIHandler ui = UIHandler.createWorldPlayerInfoUI(player, -1);
               if(ui != null) {
                  // The widget with event type 34 is hidden in the player info opened for a
                  // character on sale.
                  GWidget wd = ui.getGWidgetByEventType(34);
                  if(wd != null) {
                     wd.setShow(false);
                  }
               }
               break;
            case 2:
               UIHandler.createWorldEquipUI(player, 0);
               break;
            case 4:
               UIHandler.createMercenaryListUI(player, (byte)4);
               break;
            case 6:
               UIHandler ui1 = UIHandler.createStorageUI((byte)3, player);
               if(ui1 != null) {
                  GWidget wd1 = ui1.getGWidgetByEventType(38);
                  if(wd1 != null) {
                     wd1.setShow(false);
                  }

                  // Both storage views hide the widgets with event types 38 and 11356.
                  wd1 = ui1.getGWidgetByEventType(11356);
                  if(wd1 != null) {
                     wd1.setShow(false);
                  }
               }
               break;
            case 9:
               UIHandler ui2 = UIHandler.createStorageUI((byte)5, player);
               if(ui2 != null) {
                  GWidget wd2 = ui2.getGWidgetByEventType(38);
                  if(wd2 != null) {
                     wd2.setShow(false);
                  }

                  wd2 = ui2.getGWidgetByEventType(11356);
                  if(wd2 != null) {
                     wd2.setShow(false);
                  }
               }
            }

         }
      }
   }

   /**
    * Opens the sale-list action menu for the entry at index on the trader's last buy page; nothing
    * happens when the entry is missing.
    */
   public static void doSeeActorSell(UIHandler ui, ListPlayer trader, int index) {
      if(trader != null) {
         ListPlayer child = trader.getListPlayerInfoData(index);
         if(child != null) {
            doShowPlayerMenu(ui, child, UI_INTO_ACTOR_SELL_LIST);
         }
      }

   }

   public static void doOpenVIP(Item item, UIHandler ui) {
      doOpenVIP(item, ui, false);
   }

   /**
    * Asks the server for VIP offers (byte 1 when isGetData is set, 0 otherwise). A negative option
    * shows an error text, option 1 passes the reply string to Tool.platformRequest, and any other
    * option lists the offers in a message window with event type 33.
    */
   public static void doOpenVIP(Item item, UIHandler ui, boolean isGetData) {
      Player player = GameWorld.myPlayer;
      if(player != null) {
         Message m = new Message(11053);
         if(isGetData) {
            m.putByte((byte)1);
         } else {
            m.putByte((byte)0);
         }

         if(MsgHandler.waitForRequest(m)) {
            m = MsgHandler.getReceiveMsg();
            if(m != null) {
               byte option = m.getByte();
               Vector menuShowData = new Vector();
               Vector menuLinkData = new Vector();
               // The default text depends on whether the second VIP level is below 1; it may be
               // replaced below by a remaining-time text or a text for players without VIP.
               String showKey = GameWorld.myPlayer.getVipLevel2() < 1?Utilities.manageString("Đặc quyền %U đã hết hạn, duy trì đặc quyền %U, có thể tiếp tục hưởng đặc quyền %U! Đặc quyền %U có tác dụng với /c00ff00mọi nhân vật trong tài khoản/p.", new String[]{"VIP", "VIP", "VIP", "VIP"}):Utilities.manageString("Đặc quyền %U hết hẹn, gia hạn đặc quyền %U để hưởng quyền lợi chí tôn %U! Đặc quyền %U của tài khoản hiệu lực cho /c00ff00nhân vật này/p.", new String[]{"VIP", "VIP", "VIP", "VIP"});
               if(option < 0) {
                  UIHandler.alertMessage(m.getString());
               } else if(option == 1) {
                  Tool.platformRequest(m.getString());
               } else {
                  short count = m.getShort();
                  if(count > 0) {
                     for(int i = 0; i < count; ++i) {
                        short btlid = m.getShort();
                        String name = m.getString();
                        byte rank = m.getByte();
                        int coin = m.getInt();
                        // Each offer is stored as {id, price, money type}, a different order from
                        // the wire order of rank then coin; vipSelect reads action[0], action[1]
                        // and action[2] in this order.
                        int[] action = new int[]{btlid, coin, rank};
                        menuShowData.addElement(name);
                        menuLinkData.addElement(action);
                     }
                  }

                  // The closing entry uses link -1, after all offers.
                  Tool.addChoiceMenu(menuShowData, GameText.getText(4), menuLinkData, -1);
                  // When no item is given, bag slot 17 is used; this path needs player.bag to
                  // exist, and the remaining-time text is only shown while that item has not
                  // expired.
                  if(player.getVipLevel() > 0) {
                     if(item == null) {
                        item = player.bag.getItem(17);
                     }

                     if(item != null) {
                        long left = item.expireTime - System.currentTimeMillis();
                        if(left > 0L) {
                           showKey = Utilities.manageString("Đặc quyền %U còn lại:  %U, chọn duy trì có thể kéo dài %U ngày dùng.", new String[]{"VIP", getTime(left), "VIP"});
                        }
                     }
                  } else {
                     showKey = Utilities.manageString("Trở thành %U có thể kích hoạt %U tinh linh và hưởng đặc quyền riêng. Đặc quyền %U có tác dụng với /c00ff00mọi nhân vật trong tài khoản/p.", new String[]{"VIP", "VIP", "VIP"});
                  }

                  UIHandler.createAreaMessageWin(showKey + "", Tool.getStringArrayByVector(menuShowData), menuLinkData, UIAction.getUIActionInstance(), (byte)33, ui);
               }
            }
         }
      }

   }

   /**
    * Buys or renews the chosen VIP offer: asks for confirmation showing the price, checks money,
    * sends the offer id, then applies the reply to our player and refreshes the equipment UI.
    */
   public static void vipSelect(UIHandler ui, int[] action) {
      Player player = GameWorld.myPlayer;
      if(player != null && ui != null) {
         if(!SafeLock.doSafeLockVerify()) {
            return;
         }

         String str_title = GameText.getText(15);
         String str_desc = Utilities.manageString("Tiếp tục thao tác bạn cần chi %U, đồng ý không?", PowerString.makeColorString("" + Model.getMoneyText(action[2]) + action[1], 16711680));
         int sure = UIHandler.waitForTwiceSureUI(str_title, str_desc, 3);
         if(sure == 20) {
            return;
         }

         // Money types 11, 12 and 13 check the price as the first, second or third argument of
         // checkEnoughMoney; any other type is sent without a local check.
         switch(action[2]) {
         case 11:
            if(!Model.checkEnoughMoney(action[1], 0, 0)) {
               return;
            }
            break;
         case 12:
            if(!Model.checkEnoughMoney(0, action[1], 0)) {
               return;
            }
            break;
         case 13:
            if(!Model.checkEnoughMoney(0, 0, action[1])) {
               return;
            }
         }

         // The VIP level before the purchase decides later whether the message says renewed or
         // newly activated.
         byte originLevel = player.getVipLevel();
         Message m = new Message(11054);
         m.putShort((short)action[0]);
         if(!MsgHandler.waitForRequest(m)) {
            return;
         }

         m = MsgHandler.getReceiveMsg();
         if(m == null) {
            return;
         }

         // The reply is read in a fixed order: money type, money left, new level, active time, the
         // VIP item, item set data and skill data.
         byte moneyType = m.getByte();
         int money = m.getInt();
         byte level = m.getByte();
         long activeTime = m.getLong();
         if(activeTime > 0L) {
            getTime(activeTime);
         }

         Item item = Item.fromBytes(m);
         player.fromItemSetData(m);
         player.fromSkillData(m);
         if(item != null) {
            // The returned VIP item goes into bag slot 17, the same slot doOpenVIP and
            // doOpenQuestion read.
            player.bag.setItem(item, (short)17);
         }

         player.setMoneyByType(moneyType, money);
         player.vipLevel = level;
         // Status bit 1024 is set only when the reply carries a positive active time.
         if(activeTime > 0L) {
            player.setStatusBit(1024);
         }

         player.refreshWorldSprite();
         // When the offer window has a parent, that parent is closed and its own parent's
         // equipment view is refreshed; otherwise the UI of type 2 is refreshed.
         UIHandler tempUI = ui.getParent();
         if(tempUI != null) {
            tempUI.close();
            if(item != null && player.bag != null) {
               UIHandler selfUI = tempUI.getParent();
               UIHandler.updateDataToPlayerEquipUI(selfUI, player, false);
            }
         } else {
            tempUI = UIHandler.getUIByType(2);
            if(tempUI != null) {
               UIHandler.updateDataToPlayerEquipUI(tempUI, GameWorld.myPlayer, false);
            }
         }

         // With an earlier VIP level the text depends on the second VIP level being below 2;
         // without one the activation text is shown.
         if(originLevel > 0) {
            if(player.getVipLevel2() < 2) {
               UIHandler.alertMessage("Duy trì thành công:  Bạn đã thành công duy trì đặc quyền VIP! Có tác dụng với /c00ff00mọi nhân vật/p trong tài khoản đặc quyền VIP.");
            } else {
               UIHandler.alertMessage("Gia hạn thành công: Đã gia hạn VIP, tiếp tục hưởng đặc quyền! Quyền lợi VIP của tài khoản hiệu lực cho /c00ff00nhân vật này/p.");
            }
         } else {
            UIHandler.alertMessage("Kích hoạt thành công:  Bạn đã kích hoạt thành công VIP, nhận được đặc quyền VIP!");
         }

      }
   }

   /**
    * Turns milliseconds into a minute string, rounding up any partial minute: 120,000 gives 2
    * minutes and 125,000 gives 3. Zero or less returns an empty string.
    */
   public static String getTime(long time) {
      if(time <= 0L) {
         return "";
      } else {
         int left = (int)(time / 60000L);
         return Utilities.getTimeStrByMin(time % 60000L == 0L ? left : left + 1, true);
      }
   }

   /**
    * Opens the VIP info UI with whatever getOpenVipByMSg returns, which is null when the request
    * or reply fails.
    */
   public static void getVipInfo() {
      OpenVip op = new OpenVip();
      op = getOpenVipByMSg();
      UIHandler.createOpenVIPUI(op);
   }

   /**
    * Reads the VIP info text, current and maximum experience, and a list of items; returns null
    * when the request fails or no reply arrives.
    */
   private static OpenVip getOpenVipByMSg() {
      OpenVip op = null;
      Message m = new Message(11055);
      if(MsgHandler.waitForRequest(m)) {
         m = MsgHandler.getReceiveMsg();
         if(m != null) {
            String strInfo = m.getString();
            int curExp = m.getInt();
            int maxExp = m.getInt();
            Tool.debug("exp=======" + curExp + "=============" + maxExp);
            byte itemCount = m.getByte();
            op = new OpenVip();
            op.strInfo = strInfo;
            op.curExp = curExp;
            op.maxExp = maxExp;
            op.itemVector = new Vector();

            for(int i = 0; i < itemCount; ++i) {
               Item item = new Item();

               try {
                  Item.fromBytesAtts2(item, m);
                  // Timed VIP items carry an extra duration int, read only for them so the next
                  // item starts in the right place.
                  if(item.isVipTimeItem()) {
                     int dur = m.getInt();
                     item.setExpireTime(dur);
                  }

                  op.itemVector.addElement(item);
                  // Each listed item is shown at full durability.
                  item.durability = item.durMax;
               } catch (Exception e) {
                  ;
               }
            }
         }
      }

      return op;
   }

   /**
    * Opens the daily quiz in the given mode, saving the mode for answerSelect. VIP mode needs the
    * item in bag slot 17; when it has expired and the super mode is off, the player is offered a
    * VIP renewal first, and accepting ends this call.
    */
   public static void doOpenQuestion(boolean isVip, boolean isSuperRight) {
      isVipType = isVip;
      isSuperType = isSuperRight;
      Player player = GameWorld.myPlayer;
      if(player != null) {
         if(isVip) {
            if(player.bag == null) {
               return;
            }

            Item item = player.bag.getItem(17);
            if(item == null) {
               return;
            }

            String text0 = Utilities.manageString("Bạn vẫn chưa là %U, không thể tham gia trả lời %U. Có mở đặc quyền VIP không?", new String[]{"VIP", "VIP", "VIP"});
            long surplusTimes = item.expireTime - System.currentTimeMillis();
            if(player.getVipLevel() > 0 && surplusTimes <= 0L) {
               text0 = Utilities.manageString("Đặc quyền %U đã hết hạn, sau khi duy trì có thể tiếp tục hưởng đặc quyền %U! Có duy trì %U không?", new String[]{"VIP", "VIP", "VIP"});
            }

            String text1 = GameText.getText(15);
            // If the player declines the renewal, the code falls through and still requests a
            // question.
            if(surplusTimes <= 0L && !isSuperRight && UIHandler.waitForTwiceSureUI(text1, text0, 3) != 20) {
               doOpenVIP(item, (UIHandler)null);
               return;
            }
         }

         // Super mode without a super level shows the server's notice instead of a question.
         if(isSuperRight && player.getSuperQqLevel() <= 0) {
            doSuperQQNotice();
         } else {
            Message m = new Message(11056);
            m.putBoolean(isVip);
            m.putBoolean(isSuperRight);
            if(MsgHandler.waitForRequest(m)) {
               m = MsgHandler.getReceiveMsg();
               if(m != null) {
                  // A count of 0 or less means no answers are left today, so only the closing
                  // message is shown.
                  byte times = m.getByte();
                  if(times <= 0) {
                     UIHandler.waitForTwiceSureUI(GameText.getText(15), "Bạn đã trả lời hết mọi câu hỏi ngày hôm nay, mai hãy tới.");
                  } else {
                     StringBuffer str = new StringBuffer("Hãy chọn đáp án đúng: \n");
                     // The question id is saved statically so answerSelect can send it back.
                     questionId = m.getShort();
                     String question = m.getString();
                     str.append(question + "\n");
                     byte count = m.getByte();
                     Vector menuShowData = new Vector();
                     Vector menuLinkData = new Vector();
                     if(count > 0) {
                        for(int i = 0; i < count; ++i) {
                           byte id = m.getByte();
                           String text = m.getString();
                           str.append(id);
                           str.append("、");
                           str.append(text);
                           str.append("\n");
                           // Each answer entry links to its answer id from the server, and the
                           // closing entry uses -1.
                           Tool.addChoiceMenu(menuShowData, text, menuLinkData, (int)id);
                        }
                     }

                     Tool.addChoiceMenu(menuShowData, GameText.getText(4), menuLinkData, -1);
                     str.append(Utilities.manageString("Hôm nay bạn còn %U lần trả lời", times + ""));
                     UIHandler.createAreaMessageWin(str.toString(), Tool.getStringArrayByVector(menuShowData), menuLinkData, UIAction.getUIActionInstance(), (byte)34, (UIHandler)null);
                  }
               }
            }
         }
      }
   }

   /**
    * Sends the saved question id, the chosen answer and the saved mode, shows the result, and then
    * calls doOpenQuestion again, so answering chains into the next question until the server
    * reports no answers left.
    */
   public static void answerSelect(int anwser) {
      Player player = GameWorld.myPlayer;
      if(player != null) {
         Message m = new Message(11057);
         m.putShort(questionId);
         m.putByte((byte)anwser);
         m.putBoolean(isVipType);
         m.putBoolean(isSuperType);
         if(MsgHandler.waitForRequest(m)) {
            m = MsgHandler.getReceiveMsg();
            if(m != null) {
               byte times = m.getByte();
               boolean isRight = m.getBoolean();
               short rightCount = m.getShort();
               // 1: all questions answered correctly
               byte allRight = 0;
               StringBuffer str0 = new StringBuffer();
               if(isRight) {
                  // The all-right byte and the reward data are only present after a right answer:
                  // the boolean gives 1 when every question is right and 2 otherwise.
                  allRight = (byte)(m.getBoolean()?1:2);
                  str0.append(Utilities.manageString("Đúng rồi! \nNhận được %U\n", MsgHandler.processMissionReward(player, 0, m, false)));
               } else {
                  str0.append("Sai rồi! \n");
               }

               if(rightCount > 0) {
                  str0.append(Utilities.manageString("Đã trả lời đúng /c00ff00%U/p câu", rightCount + "") + "\n");
               }

               if(times > 0) {
                  str0.append(Utilities.manageString("Hôm nay bạn còn %U lần trả lời", times + ""));
               } else {
                  str0.append("Bạn đã trả lời hết mọi câu hỏi ngày hôm nay, mai hãy tới.");
               }

               String title = GameText.getText(15);
               UIHandler.waitForTwiceSureUI(title, str0.toString());
               // The extra congratulation only follows when the reply said every question was
               // answered right.
               if(allRight == 1) {
                  UIHandler.waitForTwiceSureUI(title, "Chúc mừng bạn trả lời đúng mọi câu hỏi, phần thưởng thêm sẽ được phát qua thư.");
               }

               doOpenQuestion(isVipType, isSuperType);
            }
         }
      }
   }

   /**
    * Shows the text the server sends for request 11080, used when the super mode is asked for
    * without a super level.
    */
   public static void doSuperQQNotice() {
      Message m = new Message(11080);
      if(MsgHandler.waitForRequest(m)) {
         m = MsgHandler.getReceiveMsg();
         if(m != null) {
            UIHandler.alertMessage(m.getString());
         }
      }
   }

   /**
    * Label of the job filter chosen on the master board, using the same job list as the buy
    * search.
    */
   public String getMasterJobStr() {
      Vector list = this.getSortJobMenuList();
      return Tool.isArrayIndexOutOfBounds(this.actorMasterJobIndex, list)?"":(String)list.elementAt(this.actorMasterJobIndex);
   }

   /**
    * Out-of-range indexes fall back to the first status text.
    */
   public static String getStatusString(byte index) {
      return index >= 0 && index < StatusText.length?StatusText[index]:GameText.getText(174);
   }

   public Vector getStatusMenuList() {
      Vector list = new Vector();

      for(int i = 0; i < this.statusIDTable.length; ++i) {
         list.addElement(getStatusString((byte)i));
      }

      return list;
   }

   public String getStatusStr() {
      Vector list = this.getStatusMenuList();
      return Tool.isArrayIndexOutOfBounds(this.actorMasterStatusIndex, list)?"":(String)list.elementAt(this.actorMasterStatusIndex);
   }

   /**
    * Maps a status menu index to the value sent by doMasterList; out of range gives -1.
    */
   public byte getStatusEvent(int index) {
      return Tool.isArrayIndexOutOfBounds(index, this.statusIDTable)?-1:this.statusIDTable[index];
   }

   /**
    * Fetches a master board page with the trader's status and job filters. A negative page count
    * carries an error text that is shown and returns null; otherwise the page replaces masterList
    * and {list, Integer page count} is returned.
    */
   public static Object[] doMasterList(ListPlayer trader, int page, int selectNum) {
      Message m = new Message(11062);
      byte statusIndex = trader.getStatusEvent(trader.actorMasterStatusIndex);
      byte jobIndex = trader.getJobEvent(trader.actorMasterJobIndex);
      m.putByte(statusIndex);
      m.putByte(jobIndex);
      m.putByte((byte)page);
      m.putShort((short)selectNum);
      if(!MsgHandler.waitForRequest(m)) {
         return null;
      } else {
         m = MsgHandler.getReceiveMsg();
         if(m == null) {
            return null;
         } else {
            int pageNum = m.getShort();
            if(pageNum < 0) {
               String msg = m.getString();
               UIHandler.alertMessage(msg);
               return null;
            } else {
               int count = m.getByte();
               trader.masterList = new Vector();

               for(int j = 0; j < count; ++j) {
                  ListPlayer player = fromBytesToMasterList(m);
                  if(player != null) {
                     trader.masterList.addElement(player);
                  }
               }

               return new Object[]{trader.masterList, new Integer(pageNum)};
            }
         }
      }
   }

   /**
    * Reads one master board entry in the server's field order: id, name, flag, job, manifesto,
    * level, VIP level and an online flag that sets status bit 1.
    */
   public static ListPlayer fromBytesToMasterList(Message m) {
      if(m == null) {
         return null;
      } else {
         ListPlayer p = new ListPlayer();
         p.id = m.getInt();
         p.name = m.getString();
         p.flag = m.getByte();
         p.job = m.getByte();
         p.manifesto = m.getString();
         p.level = m.getByte();
         p.vipLevel = m.getByte();
         if(m.getBoolean()) {
            p.setStatusBit(1);
         }

         return p;
      }
   }

   /**
    * Returns the master board entry at index, or null when the list is empty or the index is
    * outside it.
    */
   public ListPlayer getMasterListPlayer(int index) {
      return this.masterList != null && !this.masterList.isEmpty() && !Tool.isArrayIndexOutOfBounds(index, this.masterList)?(ListPlayer)this.masterList.elementAt(index):null;
   }

   /**
    * Shows the job filter for the master board below the widget, with event type 44.
    */
   public static void doMasterSelectJob(UIHandler ui, ListPlayer trader, GWidget widget) {
      Vector list = trader.getSortJobMenuList();
      Vector menuLink = new Vector();
      Vector menuTextColor = new Vector();
      String[] menuText = Tool.getStringArrayByVector(list);

      for(int i = 0; i < trader.jobSortIDTable.length; ++i) {
         menuLink.addElement(new Integer(trader.jobSortIDTable[i]));
         menuTextColor.addElement(new Integer(-1));
      }

      UIHandler menuUI = UIHandler.createChoiceMenu(menuText, list, Utilities.getMenuWidth(menuText) + 20, UIAction.getUIActionInstance(), (short)44, ui, -1);
      if(menuUI != null) {
         GContainer frame = menuUI.getFrameContainer();
         if(frame != null && widget != null) {
            frame.setPos(widget.getXX(), widget.getYY() + widget.getH() - 5);
         }
      }

   }

   /**
    * Shows the online, offline and all status filter below the widget, with event type 45.
    */
   public static void doMasterSelectStatus(UIHandler ui, ListPlayer trader, GWidget widget) {
      Vector list = trader.getStatusMenuList();
      Vector menuLink = new Vector();
      Vector menuTextColor = new Vector();
      String[] menuText = Tool.getStringArrayByVector(list);

      for(int i = 0; i < trader.statusIDTable.length; ++i) {
         menuLink.addElement(new Integer(trader.statusIDTable[i]));
         menuTextColor.addElement(new Integer(-1));
      }

      UIHandler menuUI = UIHandler.createChoiceMenu(menuText, list, Utilities.getMenuWidth(menuText) + 20, UIAction.getUIActionInstance(), (short)45, ui, -1);
      if(menuUI != null) {
         GContainer frame = menuUI.getFrameContainer();
         if(frame != null && widget != null) {
            frame.setPos(widget.getXX(), widget.getYY() + widget.getH() - 5);
         }
      }

   }

   /**
    * Shows the master board rules in a message window with event type 35; players of level 40 and
    * above also get the 11304 entry to register as a master.
    */
   public static void doMasterListAcceptInfo(UIHandler ui) {
      Player player = GameWorld.myPlayer;
      if(player != null) {
         Vector menuShowData = new Vector();
         Vector menuLinkData = new Vector();
         String str = "";
         if(player.getLevel() >= 40) {
            str = "Bạn có thể nhận người chơi dưới Lv 40 làm đệ tử, tối đa cùng lúc có thể nhận 5 đệ tử:  \n1, sau khi nhập thông báo thu đồ có thể tới Bảng Sư Đồ treo tên thu đồ, hệ thống sẽ bảo lưu giúp trong 48 giờ. Những người chơi khác có thể vào Bảng Sư Đồ để bái bạn làm sư.\n2, Thông báo thu đồ có thể chủ động hủy.\n3, Chỉ cần đệ tử nhập môn đủ 3 ngày hoặc đủ Lv 40 tự động xuất sư, mi sẽ nhận được phần thưởng 5% Kim Diệp mà đệ tử nạp.\n4, Dịch chuyển giữa sư đồ không cần đá dịch chuyển.\n5, Có thể tham gia các phó bản thiết kế cho sư đồ.";
            Tool.addChoiceMenu(menuShowData, "Đăng tên thu đồ", menuLinkData, 11304);
         } else {
            str = "1, Cùng sư phụ đồng thời online, bạn có thể nhận được 1.1 lần exp.\n2, Dịch chuyển giữa sư đồ không cần đá dịch chuyển.\n3, Có thể tham gia các phó bản thiết kế cho sư đồ.\n4, Trở thành đệ tử nhập môn của sư phụ, chỉ cần mi nạp thẻ, sư phụ sẽ nhận được 5% Kim Diệp nạp thẻ. (Cần nhập sư đủ 3 ngày hoặc đạt cấp 40 xuất sư)";
         }

         Tool.addChoiceMenu(menuShowData, GameText.getText(4), menuLinkData, -1);
         UIHandler.createAreaMessageWin(str, Tool.getStringArrayByVector(menuShowData), menuLinkData, UIAction.getUIActionInstance(), (byte)35, ui);
      }

   }

   /**
    * Handles only action 11304 and only after the safe lock check: asks for a manifesto, sends it,
    * and on success reloads the page data and redraws the master list.
    */
   public static void doMasterListAccept(UIHandler ui, int actionId) {
      if(ui != null && actionId == 11304 && SafeLock.doSafeLockVerify()) {
         Message gm = GameForm.waitForGameForm(GameForm.createInputForm(59, "Ta muốn thu đồ", "Hãy nhập tuyên ngôn thu đồ: ", "", 100, 0));
         if(gm != null) {
            String str = gm.getString();
            Message m = new Message(11060);
            m.putString(str);
            if(MsgHandler.waitForRequest(m)) {
               UIHandler.alertMessage("Đăng tên thành công");
               UIObject uio = ui.getUIObject();
               if(uio != null) {
                  uio.getPageData();
                  UIHandler.updateDataToMasterListUI(ui, false);
               }
            }

         }
      }
   }

   /**
    * Opens the action menu for the entry at index on the master board, titled with that master's
    * manifesto.
    */
   public static void doSeeMasterInfo(UIHandler ui, ListPlayer player, int index) {
      if(player != null) {
         ListPlayer master = player.getMasterListPlayer(index);
         if(master != null) {
            doShowPlayerMenu(ui, master, UI_INTO_MASTER_SHOP_LIST, master.manifesto);
         }
      }

   }

   /**
    * Asks for a new remark and sends the remark string followed by the player's id. A negative
    * reply byte carries an error text; otherwise the page data of the open type-60 list UI is
    * reloaded so the new remark shows.
    */
   public static void doChangeFriendRemards(Model player) {
      if(player != null) {
         Message gm = GameForm.waitForGameForm(GameForm.createFriendsRemards());
         if(gm != null) {
            String str = gm.getString();
            Message m = new Message(13548);
            m.putString(str);
            m.putInt(player.id);
            if(MsgHandler.waitForRequest(m)) {
               m = MsgHandler.getReceiveMsg();
               if(m != null) {
                  byte result = m.getByte();
                  if(result < 0) {
                     String msg = m.getString();
                     UIHandler.alertMessage(msg);
                  } else {
                     UIHandler listUI = UIHandler.getUIByType(60);
                     if(listUI != null) {
                        UIObject uio = listUI.getUIObject();
                        if(uio != null) {
                           uio.getPageData();
                        }
                     }

                     UIHandler.alertMessage("Sửa ghi chú thành công");
                  }

               }
            }
         }
      }
   }

   /**
    * Lists VIP level-up offers in a message window with event type 79; a negative option shows the
    * server's error text instead. Offers are stored as {id, price, money type}, the order
    * vipLevelUpSelect reads.
    */
   public static void doOpenVIPLevelUp(Item item, UIHandler ui) {
      Player player = GameWorld.myPlayer;
      if(player != null) {
         Message m = new Message(11160);
         if(MsgHandler.waitForRequest(m)) {
            m = MsgHandler.getReceiveMsg();
            if(m != null) {
               byte option = m.getByte();
               Vector menuShowData = new Vector();
               Vector menuLinkData = new Vector();
               String showKey;
               if(option < 0) {
                  showKey = m.getString();
                  UIHandler.alertMessage(showKey);
               } else {
                  short count = m.getShort();
                  if(count > 0) {
                     for(int i = 0; i < count; ++i) {
                        short btlid = m.getShort();
                        String name = m.getString();
                        byte rank = m.getByte();
                        int coin = m.getInt();
                        int[] action = new int[]{btlid, coin, rank};
                        menuShowData.addElement(name);
                        menuLinkData.addElement(action);
                     }
                  }

                  Tool.addChoiceMenu(menuShowData, GameText.getText(4), menuLinkData, -1);
                  showKey = "Người chơi trên VIP1 chỉ có nhân vật tiêu phí Vàng mới được hưởng quyền từ VIP1 trở lên, hãy tăng cấp VIP";
                  UIHandler.createAreaMessageWin(showKey + "", Tool.getStringArrayByVector(menuShowData), menuLinkData, UIAction.getUIActionInstance(), (byte)79, ui);
               }
            }
         }
      }

   }

   /**
    * Buys the chosen VIP level-up offer: confirms the price, checks money by type as vipSelect
    * does, sends the offer id, and applies the reply to our player.
    */
   public static void vipLevelUpSelect(UIHandler ui, int[] value0) {
      Player player = GameWorld.myPlayer;
      if(player != null && ui != null) {
         if(!SafeLock.doSafeLockVerify()) {
            return;
         }

         String str_title = GameText.getText(15);
         String str_desc = Utilities.manageString("Tiếp tục thao tác bạn cần chi %U, đồng ý không?", PowerString.makeColorString("" + Model.getMoneyText(value0[2]) + value0[1], 16711680));
         int sure = UIHandler.waitForTwiceSureUI(str_title, str_desc, 3);
         if(sure == 20) {
            return;
         }

         switch(value0[2]) {
         case 11:
            if(!Model.checkEnoughMoney(value0[1], 0, 0)) {
               return;
            }
            break;
         case 12:
            if(!Model.checkEnoughMoney(0, value0[1], 0)) {
               return;
            }
            break;
         case 13:
            if(!Model.checkEnoughMoney(0, 0, value0[1])) {
               return;
            }
         }

         Message m = new Message(11161);
         m.putShort((short)value0[0]);
         if(!MsgHandler.waitForRequest(m)) {
            return;
         }

         m = MsgHandler.getReceiveMsg();
         if(m == null) {
            return;
         }

         // A negative first byte ends the purchase with the server's error text.
         byte result = m.getByte();
         if(result < 0) {
            String levelUp = m.getString();
            UIHandler.alertMessage(levelUp);
            return;
         }

         // The next byte is the money type; it is stored back into result and later passed to
         // setMoneyByType.
         result = m.getByte();
         int money = m.getInt();
         byte level = m.getByte();
         byte flag = m.getByte();
         // Flag 1 adds a text to show and resets Model.maxVIP to -1.
         if(flag == 1) {
            String str0 = m.getString();
            UIHandler.alertMessage(str0);
            Model.maxVIP = -1;
         }

         Tool.debug("moneytype=====" + result + "======money======" + money + "====level2 ===== " + level + "===========isopenAlert ======" + flag);
         Item item = Item.fromBytes(m);
         player.fromItemSetData(m);
         player.fromSkillData(m);
         if(item != null) {
            player.bag.setItem(item, (short)17);
         }

         player.setMoneyByType(result, money);
         // Here the new level goes into the second VIP level, while vipSelect sets the first.
         player.vipLevel2 = level;
         player.refreshWorldSprite();
         // Unlike vipSelect, the parent window is left open; its parent's equipment view is
         // refreshed only when an item came back, and the UI of type 2 is refreshed when there is
         // no parent.
         UIHandler tempUI = ui.getParent();
         if(tempUI != null) {
            if(item != null && player.bag != null) {
               UIHandler selfUI = tempUI.getParent();
               UIHandler.updateDataToPlayerEquipUI(selfUI, player, false);
            }
         } else {
            tempUI = UIHandler.getUIByType(2);
            if(tempUI != null) {
               UIHandler.updateDataToPlayerEquipUI(tempUI, GameWorld.myPlayer, false);
            }
         }

      }
   }

   /**
    * False when there is no own player; otherwise true only when our partner id equals this
    * player's id.
    */
   public boolean isPartner() {
      return GameWorld.myPlayer == null?false:GameWorld.myPlayer.partnerId == this.id;
   }
}
