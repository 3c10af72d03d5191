/*
 * Runs the battle scene on screen. The constructor computes screen coordinates for up to 34 slots
 * on the left and right sides. It gives each seated player sprites and per-battle lists, then sets
 * flags for spectating, pet ownership and the arena prompt. Each frame, logic() advances every
 * animation through doBattleAnimations, passes input to the BattlePanel, and handles the end of
 * the battle: a countdown, a reward message for local battles, server polling for remote ones, an
 * optional wait for a follow-up battle, and an exit to the stage of whichever game mode is active.
 * paint() draws in layers: the map buffer, the formation, players column by column, front players
 * sorted by y, the global animations, and then the round, timer and result text. State is shared
 * through the tagValue bit flags, and plan sequences flow from the panel into per-player and
 * global AnimationControl queues.
 */
package com.hz.battle;

import com.hz.actor.Mercenary;
import com.hz.actor.Monster;
import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.core.Arena;
import com.hz.core.CountryBoss;
import com.hz.core.MonsterGroup;
import com.hz.core.NewArena;
import com.hz.core.SkyArena;
import com.hz.core.TeamBoss;
import com.hz.image.ImageSet;
import com.hz.main.Control;
import com.hz.main.FragmentData;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldMessage;
import com.hz.map.GameMap;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Owns the per-battle layout, the animation queues and the drawing for one Battle. Most decisions
 * read the single bitmask tagValue through setTag and isTag.
 */
public class BattleAniEngine {

   public static final int BATTLE_HSCREEN_LEFT_MINI = 80;
   public static final int POS_LEFT_HEIGHT = 0;
   public static final int POS_RIGHT_HEIGHT = 1;
   public static final int POS_LEFT_SPACE = 2;
   public static final int POS_RIGHT_SPACE = 3;
   /**
    * The POS_* values index posData: row height and horizontal space for each side, as filled in
    * by initBattlePosition.
    */
   public static final int POS_DATA_SIZE = 4;
   public static final byte POS_MIN_WIDTH = 30;
   /**
    * initBattlePosition uses the literal 60 rather than this constant as the per-side reserved
    * width.
    */
   private static final byte SIDE_POS_MIN_WIDTH = 60;
   public static final byte POS_MIN_HEIGHT = 40;
   private static final byte BOREDER_MIN_DIS = 5;
   private static final byte MAX_OFFSET_Y = 12;
   public static final int BATTLE_TOP_HEIGHT = 40;
   public static final int BATTLE_BOTTOM_HEIGHT = 30;
   /**
    * COORD_X and COORD_Y select the first index of battlePosition, so getPosition(pos, 0) is x and
    * getPosition(pos, 1) is y.
    */
   public static final byte COORD_X = 0;
   public static final byte COORD_Y = 1;
   public static final int DEFAULT_DELAY_TIME = 8;
   /**
    * Number of frames setEndCounter loads. logic() counts it down to 1 before it decides whether
    * to exit or wait for another battle.
    */
   private static final int END_COUNT = 23;
   /**
    * Each TAG_* value is a distinct bit in tagValue, so several flags can be set at the same time.
    */
   public static final int TAG_IS_WORKER_START = 256;
   public static final int TAG_IS_ORDER_POP = 128;
   public static final byte TAG_REMOTE_SEND_WAITING = 64;
   protected static final int TAG_IS_AUTO_FIGHT = 4096;
   protected static final int TAG_IS_BATTLE_SEE = 2048;
   protected static final int TAG_WAITING_NEXT_BATTLE = 8192;
   protected static final int TAG_IS_GUIDE_ATTACK_TARGET = 1024;
   protected static final int TAG_IS_GUIDE_ATTACK_MENU = 512;
   protected static final byte TAG_HAVE_MY_PET = 16;
   protected static final byte TAG_REMOTE_SEND = 8;
   protected static final byte TAG_MAP_INIT = 4;
   protected static final byte TAG_PLAYER_PLAN_END = 2;
   protected static final byte TAG_ALL_END = 1;
   protected static final byte TAG_PET_ORDER = 32;
   /**
    * Bitmask of the TAG_* flags. It starts at zero, so every flag is off until it is set.
    */
   private int tagValue;
   /**
    * -1 means the end phase has not started. paint shows the result once it is 0 or more, and
    * logic stops decrementing it at 1.
    */
   int endCounter = -1;
   /**
    * Column arrays indexed by row (see setColumnPlayer). Columns 1 and 2 hold up to 10 rows and
    * columns 3 and 4 up to 7, which matches the left side starting at slot 0 and the right side at
    * slot 20 of the 34 slots.
    */
   Player[] playersColumn1 = new Player[10];
   Player[] playersColumn2 = new Player[10];
   Player[] playersColumn3 = new Player[7];
   Player[] playersColumn4 = new Player[7];
   /**
    * Slot coordinates as [coord][pos], written by initBattlePosition and read by getPosition.
    */
   private short[][] battlePosition = new short[2][34];
   short[] posData = new short[4];
   /**
    * Global animations that are not tied to one player. They run in doBattleAnimations and are
    * drawn above the players in paint.
    */
   private Vector animationControlList = new Vector();
   long nextPollTime = 0L;
   /**
    * Queue of sequences, each a Vector of Control. makeBattleAnim pops one sequence only after
    * every player's plan queue has finished.
    */
   Vector planSequenceList;
   /**
    * Rebuilt every frame with players whose sprite is flagged front, so they can be drawn after
    * the column layers.
    */
   Vector frontPlayerVector = new Vector();
   public BattlePanel battlePanel;
   public Image criticalImage;
   public Image winImage;
   public Image lostImage;
   Image okImage;
   public ImageSet buffSet;
   public GameSprite baseCurSprite;
   public GameSprite effHitSprite;
   public GameSprite effMagicFieldSprite;
   public static final int BUFF_ATTR_ADD = 0;
   public static final int BUFF_ATTR_DEL = 1;
   public static final int BUFF_HIDE = 2;
   public static final int BUFF_BLEED = 3;
   public static final int BUFF_NEGATIVE_EFFECT = 4;
   public static final int BUFF_POISON = 5;
   public static final int BUFF_FIRE = 6;
   public static final int BUFF_INVINCI = 7;
   public static final int BUFF_IMMUNE = 8;
   /**
    * Same value as the frame count that the constructor passes literally when it builds buffSet.
    */
   public static final short BUFF_IMAGE_SET = 10;
   int battleX;
   int battleY;
   int battleWidth;
   int battleHeight;
   /**
    * Deadline in milliseconds for the follow-up battle wait. paint also uses it for the seconds
    * countdown.
    */
   long waitNextBattleTime;
   /**
    * Snapshot of my player's HP and MP, taken when the player is seated. It is sent as the
    * starting values in the local reward message.
    */
   public int startHP;
   public int startMP;
   private GameMap map;
   private Battle battle;

   public BattleAniEngine(Battle battle, GameMap map) {
      // The panel takes the battle from the engine as it is made.
      this.battle = battle;
      this.battlePanel = new BattlePanel(this);
      this.criticalImage = Utilities.readPNGFile("/common/bo.png");
      this.winImage = Utilities.readPNGFile("/common/bwin.png");
      this.lostImage = Utilities.readPNGFile("/common/blost.png");
      this.okImage = Utilities.readPNGFile("/common/ok.png");
      this.buffSet = ImageSet.createImageSet("/common/", (short)10);
      this.baseCurSprite = GameSprite.createSprite(1207, true);
      this.effHitSprite = GameSprite.createBattleEffSprite(1303);
      this.effMagicFieldSprite = GameSprite.createBattleEffSprite(1225);
      this.battleX = 0;
      this.battleY = 0;
      this.battleWidth = GameCanvas.SCREEN_WIDTH;
      this.battleHeight = GameCanvas.SCREEN_HEIGHT;
      this.map = map;
      this.battle = battle;
      int rowLeft = this.battle.getRowLeft();
      int rowRight = this.battle.getRowRight();
      // The playfield excludes the top and bottom bars, each at least BATTLE_TOP_HEIGHT or
      // BATTLE_BOTTOM_HEIGHT tall even if the bar images are smaller.
      int topHeight = GameView.topImgHeight > 40?GameView.topImgHeight:40;
      int bottomHeight = GameView.bottomImgHeight > 30?GameView.bottomImgHeight:30;
      // Each side is laid out with its own row count, so the left and right row heights can
      // differ.
      this.initBattlePosition(this.battleX, this.battleY + topHeight, this.battleWidth, this.battleHeight - topHeight - bottomHeight, this.getOffsetY(this.battleHeight - topHeight - bottomHeight, rowLeft), rowLeft, false);
      this.initBattlePosition(this.battleX, this.battleY + topHeight, this.battleWidth, this.battleHeight - topHeight - bottomHeight, this.getOffsetY(this.battleHeight - topHeight - bottomHeight, rowRight), rowRight, true);

      // Positions must exist before players are seated, because addBattlePlayer places sprites
      // with getPosition.
      for(int pos = 0; pos < 34; ++pos) {
         this.addBattlePlayer(this.getPlayerByPos(pos), pos);
      }

      // Runs the flag checks only after every slot is seated, since they look players up by
      // position.
      this.check();
   }

   public void setGuide() {
      this.setTag(TAG_IS_GUIDE_ATTACK_MENU, true);
   }

   public void setTag(int tag, boolean on) {
      if(on) {
         this.tagValue |= tag;
      } else {
         this.tagValue &= ~tag;
      }

   }

   public boolean isTag(int tag) {
      return (this.tagValue & tag) != 0;
   }

   public Battle getBattle() {
      return this.battle;
   }

   public void setEndCounter() {
      this.endCounter = 23;
   }

   public boolean isEndCounter() {
      return this.endCounter > 0;
   }

   public Player getPlayerByPos(int pos) {
      return this.battle == null?null:this.battle.getPlayerByPos(pos);
   }

   /**
    * Stores a player in its column array. Column 1 uses pos/2, column 2 uses (pos-1)/2, column 3
    * uses (pos-20)/2 and column 4 uses (pos-21)/2. For example, if pos 24 is in column 3 it lands
    * at index 2. Unknown columns and out-of-range indices store nothing.
    */
   private final void setColumnPlayer(Player player, int pos) {
      int column = Battle.getPositionColumn(pos);
      Player[] players = null;
      int index = -1;
      switch(column) {
      case 1:
         players = this.playersColumn1;
         index = pos / 2;
         break;
      case 2:
         players = this.playersColumn2;
         index = (pos - 1) / 2;
         break;
      case 3:
         players = this.playersColumn3;
         index = (pos - 20) / 2;
         break;
      case 4:
         players = this.playersColumn4;
         index = (pos - 20 - 1) / 2;
      }

      if(players != null && index >= 0 && index < players.length) {
         players[index] = player;
      }

   }

   /**
    * Maps a buff type code to a frame index in buffSet, and any unlisted type maps to 0. For
    * example, type 21 gives 7, types 15 to 20 and 22 to 24 share 8, and types 5 to 10 and 30 share
    * 4.
    */
   public static int getBufferImageIndex(int buffType) {
      byte index;
      switch(buffType) {
      case 1:
         index = 5;
         break;
      case 2:
         index = 6;
         break;
      case 3:
         index = 3;
         break;
      case 4:
         index = 1;
         break;
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 30:
         index = 4;
         break;
      case 14:
         index = 2;
         break;
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 22:
      case 23:
      case 24:
         index = 8;
         break;
      case 21:
         index = 7;
         break;
      default:
         index = 0;
      }

      return index;
   }

   /**
    * The spectator check runs first so that checkArenaFight can see TAG_IS_BATTLE_SEE and skip the
    * fight prompt for spectators.
    */
   private final void check() {
      this.checkBattleSee();
      this.checkMyPetInBattle();
      this.checkArenaFight();
   }

   private final void checkArenaFight() {
      if(GameCanvas.arena != null && !this.isTag(TAG_IS_BATTLE_SEE)) {
         WorldMessage.addPromptMsg("Thi đấu bắt đầu, hãy chú ý chiến đấu.");
      }

   }

   /**
    * The spectator widget is hidden first and shown again only when spectating is detected. LOCAL
    * battles never count as spectating, and nothing is set when there is no local player.
    */
   private final void checkBattleSee() {
      if(this.battlePanel != null) {
         this.battlePanel.setSeeBattleGwidgetShow(false);
      }

      if(this.battle.getType() != Battle.LOCAL) {
         Player myPlayer = GameWorld.myPlayer;
         if(myPlayer != null) {
            for(int pos = 0; pos < 34; ++pos) {
               Player player = this.getPlayerByPos(pos);
               // My player counts as a participant only in a type-3 slot with a matching id. If no
               // slot matches, the loop ends and spectating is flagged.
               if(player != null && player.getType() == 3 && player.getId() == myPlayer.getId()) {
                  return;
               }
            }

            this.setTag(TAG_IS_BATTLE_SEE, true);
            WorldMessage.addPromptMsg(PowerString.makeColorString("Mi vào xem chiến ", 65280));
            if(this.battlePanel != null) {
               this.battlePanel.setSeeBattleGwidgetShow(true);
            }
         }
      }

   }

   /**
    * The flag is cleared first, so it ends up true only if my player is seated at its own position
    * and a type-4 player sits beside it.
    */
   private final void checkMyPetInBattle() {
      this.setTag(TAG_HAVE_MY_PET, false);
      Player myPlayer = GameWorld.myPlayer;
      if(myPlayer != null) {
         byte position = myPlayer.position;
         Player player = this.getPlayerByPos(position);
         if(player != null && player.getId() == myPlayer.getId()) {
            // The pet slot is the neighbour inside the same row pair. For example, my player at
            // left slot 6 checks slot 7, and on the right side slot 25 checks 24.
            int petPos = Battle.isLeftSide(position)?position + 1:position - 1;
            Player pet = this.getPlayerByPos(petPos);
            if(pet != null && pet.getType() == 4) {
               this.setTag(TAG_HAVE_MY_PET, true);
               if(this.battlePanel != null) {
                  this.battlePanel.setOrderPet(pet);
                  this.battlePanel.checkPetGWidgetShow();
               }
            }
         }
      }

   }

   /**
    * Returns the extra per-row gap added to columns 2 and 3. It is 0 for no rows, for 10 or more
    * rows, or when the height is no more than rows×40. Otherwise it is the leftover height per
    * row, capped at 12. For example, height 250 with 5 rows gives (250−200)/5 = 10, and with 3
    * rows gives 130/3 = 43, which is capped to 12.
    */
   private final int getOffsetY(int height, int rows) {
      if(rows == 0) {
         return 0;
      } else if(rows >= 10) {
         return 0;
      } else {
         int minHeight = rows * 40;
         if(height <= minHeight) {
            return 0;
         } else {
            int offset = (height - minHeight) / rows;
            if(offset < 0) {
               offset = 0;
            }

            if(offset >= 12) {
               offset = 12;
            }

            return offset;
         }
      }
   }

   /**
    * Type-2 players use their icon as a server sprite when one is loaded, and their own sprite
    * when the icon is not a server sprite. Sprite 1232 is the fallback whenever neither is
    * available.
    */
   private final void createBattlePlayerSprite(Player player) {
      if(player != null) {
         if(player.getType() == 2) {
            int icon = player.getIcon1();
            if(!FragmentData.isServerSpr(icon)) {
               player.battleSprite = player.createSprite(true);
            } else if(FragmentData.getSprByID(icon) != null) {
               player.battleSprite = GameSprite.createWorkerSprite(icon, true);
            } else {
               player.battleSprite = GameSprite.createSprite(1232);
            }
         } else {
            player.battleSprite = player.createSprite(true);
            if(player.battleSprite == null) {
               player.battleSprite = GameSprite.createSprite(1232);
            }
         }

      }
   }

   /**
    * Prepares a seated player for this battle. It gives the player fresh plan and effect queues,
    * records the slot, registers the column and builds the sprite. It also makes the displayed HP
    * and MP equal the real values, so the bars start without animating.
    */
   private final void addBattlePlayer(Player player, int pos) {
      if(player != null) {
         player.battlePlanControlList = new Vector();
         player.battleEffectSpriteList = new Vector();
         player.position = (byte)pos;
         this.setColumnPlayer(player, pos);
         this.createBattlePlayerSprite(player);
         if(!(player instanceof Monster)) {
            player.checkHPMP();
         }

         if(player == GameWorld.myPlayer) {
            this.startHP = player.hp;
            this.startMP = player.mp;
         }

         player.hpDisplay = player.hp;
         player.mpDisplay = player.mp;
         // Each player gets its own clone of the base sprite as a death marker, so the death
         // animations of different players do not share frame state.
         player.dieSprite = GameSprite.cloneSprite(this.baseCurSprite);
         player.dieSprite.setCurAnimation(2, -1);
         // Left-side battle sprites are flipped, while right-side players flip only the death
         // sprite. The two sides end up facing each other.
         if(Battle.isLeftSide(pos)) {
            if(player.battleSprite != null) {
               player.battleSprite.setRotate(true);
            }
         } else {
            player.dieSprite.setRotate(true);
         }

         if(player.battleSprite != null) {
            player.battleSprite.setSpritePosition(this.getPosition(pos, 0), this.getPosition(pos, 1));
         }

         player.dieSprite.setSpritePosition(this.getPosition(pos, 0), this.getPosition(pos, 1));
         // Players who are dead or in battle status 1 start with their body hidden. drawPlayer
         // then shows the death sprite for the dead ones.
         if((player.isBattleStatus(1) || player.isDead()) && player.battleSprite != null) {
            player.battleSprite.setSpriteVisible(false);
         }
      }

   }

   /**
    * Slots outside 0..33 read as 0. The coord index is not checked and must be 0 or 1.
    */
   public short getPosition(int pos, int coord) {
      return pos >= 0 && pos < 34?this.battlePosition[coord][pos]:0;
   }

   public void setPosition(int pos, int coord, int value) {
      if(pos >= 0 && pos < 34) {
         this.battlePosition[coord][pos] = (short)value;
      }

   }

   /**
    * Indices outside posData read as 0.
    */
   public int getPosData(int index) {
      return index >= 0 && index < this.posData.length?this.posData[index]:0;
   }

   /**
    * Computes slot coordinates for one side. Each side has half the width, a border of
    * (half−60)/10 with a minimum of 5, and an inner space of 30% of what remains. For example,
    * width 240 gives half 120, border 6, free width 54 and space 16. On the left, slots sit at
    * x+21 and column 2 at x+67. On the right, slots sit at x+219 and column 3 at x+173. Slots come
    * in pairs per row, so right-side slots start at 20. Rows must be non-zero because the row
    * height divides by it.
    */
   private final void initBattlePosition(int x, int y, int width, int height, int offsetY, int rows, boolean rightSide) {
      int halfWidth = width / 2;
      int rowHeight = (height - offsetY) / rows;
      int border = (halfWidth - 60) / 10;
      if(border < 5) {
         border = 5;
      }

      int freeWidth = halfWidth - 60 - border;
      if(freeWidth <= 0) {
         freeWidth = 0;
      }

      int space = freeWidth * 3 / 10;
      if(rightSide) {
         this.posData[1] = (short)rowHeight;
         this.posData[3] = (short)space;
      } else {
         this.posData[0] = (short)rowHeight;
         this.posData[2] = (short)space;
      }

      int baseX = x + border;
      int startPos = 0;
      if(rightSide) {
         startPos = 20;
         baseX = x + width - border;
      }

      int endPos = startPos + rows * 2;
      int pos = startPos;

      while(true) {
         if(pos < endPos) {
            int column = Battle.getPositionColumn(pos);
            int row = (pos - startPos) / 2 + 1;
            // The pair (pos−startPos)/2 shares one row, so slots 0 and 1 are row 1. For example,
            // height 250 with offset 10 and 5 rows gives a row height of 48, so row 1 sits at
            // y+48, and columns 2 and 3 drop to y+58.
            int posY = rowHeight * row + y;
            if(column != 2 && column != 3) {
               posY = rowHeight * row + y;
            } else {
               posY += offsetY;
            }

            int posX;
            if(rightSide) {
               posX = baseX - 15;
               if(column == 3) {
                  posX -= space + 30;
               }
            } else {
               posX = baseX + 15;
               if(column == 2) {
                  posX += space + 30;
               }
            }

            // with many rows, every second row is shifted toward the center
            if(rows >= 10 && (row & 1) == 0) {
               // With a space of 16, this shifts even rows by 10 pixels toward the middle of the
               // screen.
               if(rightSide) {
                  posX -= space * 2 / 3;
               } else {
                  posX += space * 2 / 3;
               }
            }

            // setPosition ignores slots past 33, so a side with more rows than the arrays hold
            // stores only the slots that fit.
            this.setPosition(pos, 0, posX);
            this.setPosition(pos, 1, posY);
            ++pos;
            continue;
         }

         return;
      }
   }

   /**
    * Appends to the player's own queue. doBattleAnimations runs only the head of that queue, one
    * control at a time, and the list must already exist from addBattlePlayer.
    */
   public void addPlayerPlanControl(int pos, AnimationControl control) {
      if(control != null) {
         Player player = this.getPlayerByPos(pos);
         if(player != null) {
            player.battlePlanControlList.addElement(control);
         }
      }

   }

   public void addAnimationControl(AnimationControl control) {
      if(control != null) {
         this.animationControlList.addElement(control);
      }

   }

   /**
    * The index must be valid for Vector.insertElementAt, which throws
    * ArrayIndexOutOfBoundsException when it is outside 0..size.
    */
   public void insertAnimationControl(AnimationControl control, int index) {
      if(control != null) {
         this.animationControlList.insertElementAt(control, index);
      }

   }

   /**
    * Drops each player's per-battle sprites and queues. doBattleAnimations and paint read these
    * lists without null checks, so this belongs after the scene stops running.
    */
   public void clear() {
      for(int pos = 0; pos < 34; ++pos) {
         Player player = this.getPlayerByPos(pos);
         if(player != null) {
            player.battleSprite = null;
            player.dieSprite = null;
            player.dialogAIFrame = null;
            player.battleEffectSpriteList = null;
            player.battlePlanControlList = null;
            player.battleBufferList = null;
         }
      }

   }

   /**
    * Builds message 12502 for a local battle in this order: start HP, start MP, current HP,
    * current MP, the seed as a short, the monster group id or −1, the pet flag, the plan count and
    * then the plan bytes. Mercenary data is refreshed first so that the world copies match the
    * battle.
    */
   private void sendLocalBattleReward() {
      if(this.battle.getType() == Battle.LOCAL) {
         this.updateMercenaryHpMP();
         Message message = new Message(12502);
         message.putInt(this.startHP);
         message.putInt(this.startMP);
         message.putInt(GameWorld.myPlayer.hp);
         message.putInt(GameWorld.myPlayer.mp);
         message.putShort((short)this.battle.seed);
         MonsterGroup monsterGroup = this.battle.getMonsterGroup();
         message.putShort((short)(monsterGroup != null?monsterGroup.groupId:-1));
         boolean havePet = this.isTag(TAG_HAVE_MY_PET);
         message.putBoolean(havePet);
         Vector planVector = this.battlePanel.planVector;
         int size = planVector.size();
         // With a pet, planVector alternates player and pet plans, so the count is halved. For
         // example, 6 entries are sent as 3 pairs.
         message.putByte((byte)(havePet?size / 2:size));
         int index = 0;

         while(index < planVector.size()) {
            byte[] plan = (byte[])planVector.elementAt(index++);
            message.putBytes(plan);
            if(havePet) {
               byte[] petPlan = null;
               if(index < planVector.size()) {
                  petPlan = (byte[])planVector.elementAt(index++);
               }

               message.putBytes(petPlan);
            }
         }

         MsgHandler.sendRequest(message);
      }

   }

   /**
    * Sends only while the HTTP connection is idle, and then only when the panel's plan is ready or
    * 5 seconds have passed since the last poll. A ready plan is queued as a sync message before
    * the update request and then cleared from the panel.
    */
   private final void sendRemoteBattleUpdate() {
      if(MsgHandler.httpConn == null || !MsgHandler.httpConn.isBusy()) {
         boolean romoteReady = this.battlePanel.isRomoteReady();
         if(System.currentTimeMillis() >= this.nextPollTime || romoteReady) {
            byte round = this.battle.round;
            if(romoteReady) {
               MsgHandler.addSyncMessage(MsgHandler.createBattlePlan(round, this.battlePanel.getPlanData(0), this.battlePanel.getPlanData(1)));
               this.battlePanel.cleanPlanVector();
            }

            MsgHandler.sendRequest(MsgHandler.createBattleUpdate(round));
            // TAG_REMOTE_SEND lets logic finish the battle once the result arrives.
            // TAG_REMOTE_SEND_WAITING keeps logic from sending again until it is cleared.
            this.setTag(TAG_REMOTE_SEND, true);
            this.setTag(TAG_REMOTE_SEND_WAITING, true);
            this.nextPollTime = System.currentTimeMillis() + 5000L;
         }
      }

   }

   /**
    * Spectating a finished battle only hides the spectator widget. An unfinished battle asks the
    * server to leave and waits for the reply.
    */
   public void doBattleSeeExit() {
      if(this.battle.isBattleFinish()) {
         if(this.battlePanel != null) {
            this.battlePanel.setSeeBattleGwidgetShow(false);
         }
      } else {
         MsgHandler.waitForRequest(MsgHandler.createFightSeeQuitMsg());
      }

   }

   /**
    * Starts the end counter and then leaves at once, without waiting for the countdown in logic.
    */
   public void doExit() {
      this.setEndCounter();
      this.exit();
   }

   public void updateMercenaryHpMP() {
      for(int pos = 0; pos < 34; ++pos) {
         Player player = this.getPlayerByPos(pos);
         if(player != null && player instanceof Mercenary) {
            ((Mercenary)player).refreshWorldMercenaryData();
         }
      }

   }

   /**
    * Snaps every player to its final state. It syncs displayed HP and MP, empties the effect and
    * plan queues, returns each sprite to its slot with animation 4 and re-hides the dead. It also
    * empties both global queues and sets TAG_ALL_END, so no animation remains in progress.
    */
   public void closePlayerAnimation() {
      this.frontPlayerVector.removeAllElements();
      Player[] playerList = this.battle.playerList;

      for(int pos = 0; pos < 34; ++pos) {
         Player player = playerList[pos];
         if(player != null) {
            player.hpDisplay = player.hp;
            player.mpDisplay = player.mp;
            player.battleEffectSpriteList.removeAllElements();
            player.battlePlanControlList.removeAllElements();
            player.dialogAIFrame = null;
            GameSprite battleSprite = player.battleSprite;
            if(battleSprite != null) {
               battleSprite.setFront(false);
               battleSprite.setCurAnimation(4, -1);
               battleSprite.setSpritePosition(this.getPosition(player.position, 0), this.getPosition(player.position, 1));
               battleSprite.setSpriteVisible(true);
               if(player.isBattleStatus(1) || player.isDead()) {
                  battleSprite.setSpriteVisible(false);
               }

               if(player.dieSprite != null) {
                  player.dieSprite.setMotionAlive(true);
                  // The death sprite follows the body sprite so that it appears where the player
                  // now stands.
                  player.dieSprite.setSpritePosition(battleSprite.spriteX, battleSprite.spriteY);
               }
            }
         }
      }

      this.animationControlList.removeAllElements();
      // planSequenceList must already be set here, because it is used without a null check.
      this.planSequenceList.removeAllElements();
      System.gc();
      this.setTag(TAG_ALL_END, true);
      this.updateBattlePlayerInfo((byte)2);
   }

   /**
    * Picks the next stage from the first active global mode, in this fixed order: country war,
    * team boss, country boss, arena, new arena, sky arena, then local or escort, and otherwise the
    * connected world.
    */
   private final void exit() {
      if(GameCanvas.countryWar != null) {
         GameWorld.changeStage(GameCanvas.STAGE_COUNTRY_WAR);
      } else if(GameCanvas.teamBoss != null) {
         // The fail status is set only when my side lost, while the exit status is set in every
         // case.
         GameCanvas.teamBoss.setStatus(!this.isWin(), TeamBoss.STATUS_FIGHT_FAIL);
         GameCanvas.teamBoss.setStatus(true, TeamBoss.STATUS_FIGHT_EXIT);
         GameWorld.changeStage(GameCanvas.STAGE_TEAM_BOSS);
      } else if(GameCanvas.countryBoss != null) {
         GameCanvas.countryBoss.setStatus(!this.isWin(), CountryBoss.STATUS_FIGHT_FAIL);
         GameCanvas.countryBoss.setStatus(true, CountryBoss.STATUS_FIGHT_EXIT);
         GameWorld.changeStage(GameCanvas.STAGE_COUNTRY_BOSS);
      } else if(GameCanvas.arena != null) {
         // Spectating takes precedence over the result, so spectators never get a win or loss
         // status.
         if(this.isTag(TAG_IS_BATTLE_SEE)) {
            GameCanvas.arena.setStatus(true, Arena.STATUS_FIGHT_SEE);
         } else if(!this.isWin()) {
            GameCanvas.arena.setStatus(true, Arena.STATUS_FIGHT_LOSE);
         } else {
            GameCanvas.arena.setStatus(true, Arena.STATUS_FIGHT_WIN);
         }

         GameWorld.changeStage(GameCanvas.STAGE_ARENA);
      } else if(GameCanvas.newArena != null) {
         this.isWin();
         GameWorld.changeStage(GameCanvas.STAGE_ARENA_NEW);
         GameCanvas.newArena.isAlert = true;
         NewArena.doEnter(true);
      } else if(GameCanvas.skyarena != null) {
         if(!this.isTag(TAG_IS_BATTLE_SEE)) {
            if(!this.isWin()) {
               GameCanvas.skyarena.setStatus(true, SkyArena.SKYARENA_STAGE_BATTLE_FAIL);
            } else {
               GameCanvas.skyarena.setStatus(true, SkyArena.SKYARENA_STAGE_BATTLE_WIN);
            }
         }

         GameWorld.changeStage(GameCanvas.STAGE_SKY_ARENA);
      } else if(this.battle.getType() == Battle.LOCAL || GameCanvas.getEscort() != null) {
         // Pushes the next world battle at least 1.2 seconds into the future and never moves it
         // earlier.
         long nextTime = System.currentTimeMillis() + 1200L;
         if(GameWorld.nextBattleTime < nextTime) {
            GameWorld.nextBattleTime = nextTime;
         }

         // A local battle lost sends the player to the map where he revives.
         if(this.battle.getType() == Battle.LOCAL && !this.isWin() && this.battle.result != Battle.RESULT_ROUND_OVER) {
            GameWorld.doJumpRebornMap();
         } else {
            GameWorld.changeStage(GameCanvas.STAGE_WORLD);
         }
      } else {
         GameWorld.changeStage(GameCanvas.STAGE_CONN_WORLD);
      }

   }

   /**
    * Returns −1 when there is no battle. logic treats any value of 0 or less as having no
    * follow-up.
    */
   int getNextBattleID() {
      Battle battle = this.getBattle();
      return battle == null?-1:battle.nextBattleGroupID;
   }

   /**
    * Per-frame update. Animations always advance first. Then one phase runs: waiting for the next
    * battle, counting down the end, or the live battle with its server sync.
    */
   public void logic(int key) {
      this.doBattleAnimations();
      if(!this.isTag(TAG_ALL_END)) {
         this.battlePanel.logicAnimePlaying(key);
      }

      if(this.isTag(TAG_WAITING_NEXT_BATTLE)) {
         // While global control 81 is present, the whole waiting phase pauses, including the
         // timeout.
         if(!GameWorld.isHaveGlobelControl(81)) {
            if(System.currentTimeMillis() >= this.waitNextBattleTime) {
               this.exit();
            } else if(GameWorld.myPlayer != null && GameWorld.myPlayer.isMember()) {
               if(MsgHandler.httpConn != null) {
                  MsgHandler.doSoftSync();
               }
            } else {
               // Setting the deadline to now means the next frame without control 81 calls exit().
               MsgHandler.waitForRequest(MsgHandler.createEnterRemoteBattle(this.getNextBattleID()));
               this.waitNextBattleTime = System.currentTimeMillis();
            }
         }
      } else if(this.endCounter > 0) {
         // Counts 23 down to 1. At 1 the counter stays put and the decision below repeats each
         // frame until control 81 is gone.
         if(this.endCounter > 1) {
            --this.endCounter;
         } else if(!GameWorld.isHaveGlobelControl(81)) {
            // A follow-up battle is awaited for 10 seconds only when an id exists, my side won and
            // this is not spectating. Otherwise the scene exits.
            if(this.getNextBattleID() > 0 && this.isWin() && !this.isTag(TAG_IS_BATTLE_SEE)) {
               this.setTag(TAG_WAITING_NEXT_BATTLE, true);
               this.waitNextBattleTime = System.currentTimeMillis() + 10000L;
            } else {
               this.exit();
            }
         }
      } else {
         if(this.battle.isRemoteWaiting()) {
            if(this.isTag(TAG_IS_BATTLE_SEE)) {
               this.battlePanel.logicBattleSee(key);
            } else {
               this.battlePanel.logicRemoteWaiting(key);
            }
         } else {
            if(this.battle.isBattleFinish()) {
               // A local battle, or a remote one whose update was already sent, closes all UI and
               // starts the end counter. sendLocalBattleReward sends the reward only for LOCAL.
               // The early return skips the sync below for this frame.
               if(this.battle.getType() == Battle.LOCAL || this.isTag(TAG_REMOTE_SEND)) {
                  UIHandler.closeAllUI();
                  this.setEndCounter();
                  this.sendLocalBattleReward();
                  return;
               }

               // A finished remote battle whose update has not been sent is put into remote
               // waiting, so the result can come from the server first.
               this.battle.setRemoteWaiting(true);
               return;
            }

            if(this.isTag(TAG_IS_BATTLE_SEE)) {
               this.battlePanel.logicBattleSee(key);
            } else {
               this.battlePanel.logic(key);
            }
         }

         // Local battles only soft-sync. Remote battles poll for updates unless a send is already
         // pending or the stage is the new-arena battle.
         switch(this.battle.getType()) {
         case Battle.LOCAL:
            MsgHandler.doSoftSync();
            break;
         default:
            if(!this.isTag(TAG_REMOTE_SEND_WAITING) && GameCanvas.gStage != GameCanvas.STAGE_ARENA_NEW_BATTLE) {
               this.sendRemoteBattleUpdate();
            }
         }
      }

   }

   public void setPlanSequenceList(Vector planSequenceList) {
      this.planSequenceList = planSequenceList;
   }

   /**
    * When spectating, an unfinished animation is cut short before a new round is loaded, so two
    * rounds never overlap. An empty panel sequence list leaves the current queue in place.
    */
   public void makeBattleAni() {
      if(this.isTag(TAG_IS_BATTLE_SEE) && !this.isTag(TAG_ALL_END)) {
         this.closePlayerAnimation();
      }

      Vector sequenceList = this.battlePanel.getSequenceList();
      if(sequenceList != null && sequenceList.size() > 0) {
         this.setPlanSequenceList(sequenceList);
      }

      this.battle.cleanAniControlList();
   }

   /**
    * Starts the next queued sequence only after every player's plan queue has emptied, as reported
    * by TAG_PLAYER_PLAN_END from the previous pass.
    */
   private final void makeBattleAnim() {
      if(this.planSequenceList != null && this.planSequenceList.size() > 0 && this.isTag(TAG_PLAYER_PLAN_END)) {
         Vector sequence = (Vector)this.planSequenceList.elementAt(0);
         this.planSequenceList.removeElementAt(0);
         if(sequence.size() > 0) {
            // One byte per slot, shared by all effect controls of this sequence when their
            // animations are built.
            byte[] effectData = new byte[34];
            int delay = 0;

            for(int i = 0; i < sequence.size(); ++i) {
               Control control = (Control)sequence.elementAt(i);
               if(control != null) {
                  byte pos = control.pos;
                  switch(control.type) {
                  case Control.TYPE_BATTLE_SKILL:
                     AnimationControl skillControl = AnimationControl.createBattleSkill(this, control);
                     this.addPlayerPlanControl(pos, skillControl);
                     // Skills in a sequence are staggered by 8 frames each. For example, the first
                     // starts at 0, the second at 8 and the third at 16, while escapes start
                     // without delay.
                     skillControl.setDelay(delay);
                     delay += 8;
                     break;
                  case Control.TYPE_BATTLE_ESCAPE:
                     this.addPlayerPlanControl(pos, AnimationControl.createBattlePlayerEscape(this, control));
                     break;
                  case Control.TYPE_BATTLE_EFFECT:
                     Vector effectList = new Vector();
                     AnimationControl.getAniEffectByControl(this, control, effectData, effectList);

                     for(int j = 0; j < effectList.size(); ++j) {
                        this.addAnimationControl((AnimationControl)effectList.elementAt(j));
                     }
                  }
               }
            }

            // Clears TAG_ALL_END only when the sequence held controls, so an empty sequence leaves
            // the flag as it was.
            this.setTag(TAG_ALL_END, false);
         }

      }
   }

   /**
    * Both end flags start true and are cleared by any work found during the pass. This makes them
    * report whether anything was still running at the end of the pass.
    */
   private final void doBattleAnimations() {
      this.setTag(TAG_ALL_END, true);
      this.setTag(TAG_PLAYER_PLAN_END, true);
      this.frontPlayerVector.removeAllElements();
      Player[] playerList = this.battle.playerList;

      for(int pos = 0; pos < 34; ++pos) {
         Player player = playerList[pos];
         if(player != null) {
            GameSprite battleSprite = player.battleSprite;
            // Players without a battle sprite are skipped entirely, including their queues.
            if(battleSprite != null) {
               battleSprite.action();
               if(player.dialogAIFrame != null && player.dialogAIFrame.logic()) {
                  player.dialogAIFrame = null;
               }

               if(player.battlePlanControlList.size() > 0) {
                  AnimationControl control = (AnimationControl)player.battlePlanControlList.elementAt(0);
                  if(control == null) {
                     // A null head entry is dropped without running, so it cannot block the queue.
                     player.battlePlanControlList.removeElement(control);
                  } else {
                     this.setTag(TAG_ALL_END, false);
                     this.setTag(TAG_PLAYER_PLAN_END, false);
                     control.action();
                     if(control.isDone()) {
                        player.battlePlanControlList.removeElement(control);
                     }
                  }
               }

               if(battleSprite.isFront()) {
                  this.frontPlayerVector.addElement(player);
               }

               // Iterating backwards lets finished effects be removed without skipping the next
               // entry.
               for(int i = player.battleEffectSpriteList.size() - 1; i >= 0; --i) {
                  GameSprite sprite = (GameSprite)player.battleEffectSpriteList.elementAt(i);
                  if(sprite != null) {
                     this.setTag(TAG_ALL_END, false);
                     sprite.action();
                     if(!sprite.isMotionAlive()) {
                        player.battleEffectSpriteList.removeElement(sprite);
                        // A finished death sprite is re-armed and moved onto the body sprite, so
                        // drawPlayer can keep showing it at the player's current place.
                        if(sprite == player.dieSprite) {
                           sprite.setMotionAlive(true);
                           sprite.setSpritePosition(battleSprite.spriteX, battleSprite.spriteY);
                        }
                     }
                  }
               }
            }
         }
      }

      for(int i = this.animationControlList.size() - 1; i >= 0; --i) {
         AnimationControl control = (AnimationControl)this.animationControlList.elementAt(i);
         if(control != null) {
            // A type-5 global control also holds back the next sequence, in the same way as a
            // running player plan.
            if(control.type == 5) {
               this.setTag(TAG_PLAYER_PLAN_END, false);
            }

            this.setTag(TAG_ALL_END, false);
            control.action();
            if(control.isDone()) {
               this.animationControlList.removeElement(control);
            }
         }
      }

      // Runs last, so it sees the end flags set by this whole pass.
      this.makeBattleAnim();
   }

   /**
    * Returns a new vector sorted by sprite y, ascending, using insertion sort. A player goes
    * before the first entry with a strictly greater y, so equal values keep their order. For
    * example, y values 50, 30, 50 become 30, 50, 50. Every player must have a battle sprite.
    */
   private static final Vector sortModelList(Vector players) {
      Vector sorted = new Vector(players.size());

      for(int i = 0; i < players.size(); ++i) {
         Player player = (Player)players.elementAt(i);

         int j;
         for(j = 0; j < sorted.size(); ++j) {
            Player other = (Player)sorted.elementAt(j);
            if(player.battleSprite.spriteY < other.battleSprite.spriteY) {
               sorted.insertElementAt(player, j);
               break;
            }
         }

         if(j == sorted.size()) {
            sorted.addElement(player);
         }
      }

      return sorted;
   }

   public void paint(Graphics graphics) {
      GameView.clearScreen(graphics);
      if(this.map != null) {
         // The map's battle buffer is built once per engine, on the first paint, and TAG_MAP_INIT
         // blocks later rebuilds.
         if(!this.isTag(TAG_MAP_INIT)) {
            this.map.initBattleBuffer();
            this.map.setTag((byte)2, true);
            this.setTag(TAG_MAP_INIT, true);
         }

         if(this.map.m_bbImage != null) {
            // Anchor 20 is TOP|LEFT, and 36 below is BOTTOM|LEFT, in MIDP Graphics.
            graphics.drawImage(this.map.m_bbImage, 0, GameView.topImgHeight, 20);
         }

         Utilities.drawGameImage(graphics, GameView.topViewImg, 0, 0, 0);
         Utilities.drawGameImage(graphics, GameView.bottomViewImg, 0, GameCanvas.SCREEN_HEIGHT, 36);
      }

      Player myPlayer = GameWorld.myPlayer;
      if(myPlayer != null && !this.isTag(TAG_IS_BATTLE_SEE) && myPlayer.formationSkill != null) {
         // Icons above 6 come from the second formation set. For example, icon 8 draws frame 1
         // there, while icons 1 to 6 draw frames 0 to 5 of the first set.
         if(myPlayer.formationSkill.iconIndex > 6) {
            if(GameView.formation2 != null) {
               GameView.formation2.draw(graphics, myPlayer.formationSkill.iconIndex - 1 - 6, GameCanvas.SCREEN_WIDTH / 2, GameCanvas.SCREEN_HEIGHT / 2, false, 0, 3);
            }
         } else if(GameView.formation != null) {
            GameView.formation.draw(graphics, myPlayer.formationSkill.iconIndex - 1, GameCanvas.SCREEN_WIDTH / 2, GameCanvas.SCREEN_HEIGHT / 2, false, 0, 3);
         }
      }

      if(this.battlePanel != null) {
         this.battlePanel.drawHLights(graphics);
      }

      this.drawBattlePlayer(graphics);
      if(this.battlePanel != null) {
         this.battlePanel.paint(graphics);
      }

      for(int i = 0; i < this.animationControlList.size(); ++i) {
         AnimationControl control = (AnimationControl)this.animationControlList.elementAt(i);
         if(control != null) {
            control.draw(graphics);
         }
      }

      this.drawUIInfo(graphics);
      // The round timer is hidden during the new-arena battle stage.
      boolean showTime = GameCanvas.gStage != GameCanvas.STAGE_ARENA_NEW_BATTLE;
      if(showTime) {
         this.drawTime(graphics);
      }

      if(this.isTag(TAG_IS_BATTLE_SEE)) {
         if(!this.battle.isBattleFinish()) {
            GameView.drawBorderString(graphics, 0, 16777215, "Đang xem chiến...", GameCanvas.SCREEN_HALF_WIDTH, GameCanvas.SCREEN_HALF_HEIGHT - 10, 17);
         }
      } else if(this.battle.isRemoteWaiting()) {
         GameView.drawBorderString(graphics, 0, 16777215, "Đang đợi...", GameCanvas.SCREEN_HALF_WIDTH, GameCanvas.SCREEN_HALF_HEIGHT - 10, 17);
      } else if(this.isTag(TAG_WAITING_NEXT_BATTLE)) {
         int seconds = (int)((this.waitNextBattleTime - System.currentTimeMillis()) / 1000L);
         GameView.drawBorderString(graphics, 0, 16777215, "Đợi trận sau..." + "(" + seconds + ")", GameCanvas.SCREEN_HALF_WIDTH, GameCanvas.SCREEN_HALF_HEIGHT - 10, 17);
         // During the follow-up wait, the result text is not drawn.
         return;
      }

      // endCounter becomes 0 or more only once the end phase starts, so the result shows from then
      // on, including during the countdown.
      if(this.endCounter >= 0) {
         this.drawBattleWinOrLostText(graphics, this.battle.result, Battle.getPositionSide(GameWorld.myPlayer.position), false);
      }

   }

   private final void drawTime(Graphics graphics) {
      // The timer shows only when no plan or animation is running, which is the planning time
      // between rounds.
      if(this.isTag(TAG_PLAYER_PLAN_END) && this.isTag(TAG_ALL_END) && this.battle != null) {
         Utilities.drawPlanTime(graphics, this.battle.roundEndTime, GameCanvas.SCREEN_WIDTH - 40, 35, 17);
      }

   }

   private final void drawBattlePlayer(Graphics graphics) {
      // Draw order goes column 1, 2, 4, 3, and then front players sorted by y, so the lower
      // players on screen overlap the higher ones.
      this.frontPlayerVector = sortModelList(this.frontPlayerVector);
      this.drawColModel(graphics, this.playersColumn1);
      this.drawColModel(graphics, this.playersColumn2);
      this.drawColModel(graphics, this.playersColumn4);
      this.drawColModel(graphics, this.playersColumn3);

      for(int i = 0; i < this.frontPlayerVector.size(); ++i) {
         this.drawPlayer(graphics, (Player)this.frontPlayerVector.elementAt(i));
      }

   }

   private final void drawColModel(Graphics graphics, Player[] players) {
      Player[] column = players;
      int length = players.length;

      for(int i = 0; i < length; ++i) {
         Player player = column[i];
         // Front sprites are skipped here because drawBattlePlayer draws them last.
         if(player != null && player.battleSprite != null && !player.battleSprite.isFront()) {
            this.drawPlayer(graphics, player);
         }
      }

   }

   private final void drawPlayer(Graphics graphics, Player player) {
      GameSprite battleSprite = player.battleSprite;
      if(battleSprite != null) {
         battleSprite.draw(graphics, this.battleX, this.battleY);
         // The death sprite replaces the body only when the body is hidden and the player is dead.
         if(!battleSprite.isSpriteVisible() && player.isDead()) {
            player.dieSprite.draw(graphics, this.battleX, this.battleY);
         }

         for(int i = player.battleEffectSpriteList.size() - 1; i >= 0; --i) {
            ((GameSprite)player.battleEffectSpriteList.elementAt(i)).draw(graphics, this.battleX, this.battleY);
         }

         if(player.dialogAIFrame != null) {
            int offsetX = 0;
            // Types 4 and 7 shift their dialog 30 pixels in the direction that depends on their
            // side. The dialog is placed 60 pixels above the sprite, with direction 3 for the left
            // side and 1 for the right.
            if(player.getType() == 4 || player.getType() == 7) {
               offsetX = Battle.isLeftSide(player.position)?30:-30;
            }

            int dialogX = this.battleX + battleSprite.spriteX + offsetX;
            int dialogY = this.battleY + battleSprite.spriteY - 60;
            player.dialogAIFrame.doUpdate(dialogX, dialogY, Battle.isLeftSide(player.position)?3:1);
         }

         if(this.battle.isWaitStatus(player.position)) {
            Image okImage = this.okImage;
            int okX = this.battleX + battleSprite.spriteX;
            int battleY = this.battleY;
            // Anchor 33 is BOTTOM|HCENTER, so the ok mark sits centred just above the slot of a
            // player the battle is waiting on.
            Utilities.drawGameImage(graphics, okImage, okX, battleY + battleSprite.spriteY - 10, 33);
         }
      }

   }

   protected void updateBattlePlayerInfo(byte type) {
      UIHandler.updateWorldPlayerInfoUI(this.battlePanel.orderPanelUI, type, this.isTag(TAG_HAVE_MY_PET));
   }

   private final void drawUIInfo(Graphics graphics) {
      this.drawRound(graphics);
   }

   private final void drawRound(Graphics graphics) {
      // Shows the current round over a fixed 30, for example "7/30".
      String roundText = Utilities.manageString("Hiệp %U", String.valueOf(this.battle.round) + "/30");
      graphics.setColor(16709814);
      // Anchor 24 is TOP|RIGHT, so the text is right-aligned 14 pixels from the screen edge.
      graphics.drawString(roundText, GameCanvas.SCREEN_WIDTH - 1 - 13, 9, 24);
   }

   /**
    * Side 1 wins on result 1, and any other side wins on result 2. Spectators see a text naming
    * the winning side instead of the image. Results 3, 8 and 10 add a reason line below the centre
    * of the image. Nothing is drawn when the chosen image failed to load.
    */
   public void drawBattleWinOrLostText(Graphics graphics, byte result, int side, boolean flag) {
      boolean win = false;
      if(side == 1) {
         if(result == 1) {
            win = true;
         }
      } else if(result == 2) {
         win = true;
      }

      Image resultImage = win?this.winImage:this.lostImage;
      if(resultImage != null) {
         int textY = GameCanvas.SCREEN_HALF_HEIGHT - 20;
         if(this.isTag(TAG_IS_BATTLE_SEE)) {
            String text = null;
            if(result == 1) {
               text = "Bên trái thắng";
            } else if(result == 2) {
               text = "Bên phải thắng";
            }

            if(text != null) {
               GameView.drawBorderString(graphics, 0, 16777215, text, GameCanvas.SCREEN_HALF_WIDTH, textY, 33);
            }
         } else {
            graphics.drawImage(resultImage, GameCanvas.SCREEN_HALF_WIDTH, textY, 3);
         }

         int reasonY = textY + resultImage.getHeight() / 2;
         if(result == 3) {
            GameView.drawBorderString(graphics, 0, 16777215, "Vượt số hiệp tối đa", GameCanvas.SCREEN_HALF_WIDTH, reasonY, 17);
         } else if(result == 8) {
            GameView.drawBorderString(graphics, 0, 16777215, "Thời gian Quốc Chiến đã hết", GameCanvas.SCREEN_HALF_WIDTH, reasonY, 17);
         } else if(result == 10) {
            GameView.drawBorderString(graphics, 0, 16777215, "Thời gian thi đấu đã hết ", GameCanvas.SCREEN_HALF_WIDTH, reasonY, 17);
         }
      }

   }

   /**
    * Applies the same side rule as drawBattleWinOrLostText. It returns false when there is no
    * battle or no local player, and for any result other than 1 or 2.
    */
   private boolean isWin() {
      boolean win = false;
      if(this.battle != null && GameWorld.myPlayer != null) {
         if(Battle.getPositionSide(GameWorld.myPlayer.position) == 1) {
            if(this.battle.result == 1) {
               win = true;
            }
         } else if(this.battle.result == 2) {
            win = true;
         }
      }

      return win;
   }
}
