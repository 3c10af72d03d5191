package com.hz.main;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.Monster;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.battle.BattleAniEngine;
import com.hz.battle.MonsterAI;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Arena;
import com.hz.core.Define;
import com.hz.core.MonsterGroup;
import com.hz.core.PlayerBag;
import com.hz.core.PlayerTurnMonster;
import com.hz.core.Skill;
import com.hz.map.GameMap;
import com.hz.net.GZIP;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class MsgHandler
{
    /**
     * Kind of world reload done on leaving battle. ALL follows a reward error; BASE is set when
     * the server asks for basic data.
     */
    public static byte WORLD_REFLASH_ALL = 1;
    public static byte WORLD_REFLASH_BASE = 2;
    //临时标记
    public static byte worldReflashType = MsgHandler.WORLD_REFLASH_NONE;
    
    /**
     * Holds the reply of the last blocking request, read through getReceiveMsg.
     */
    private static Message receiveMsg = null;
    
    private static final void processLocalBattleReward(Message message)
    {
        byte status = message.getByte();
        if (status < 0)
        {
            WorldMessage.addSystemChat(Utilities.manageString("%U, lỗi mã %U", new String[] {
                message.getString(), String.valueOf(status)
            }));
            // After an error, all world data is reloaded when leaving battle.
            worldReflashType = WORLD_REFLASH_ALL;
        }
        else
        {
            //分配奖励等
            if (status == 2)       
            {
                parseBattleNormalReward(message);
                processMissionNPCStatus(message);
            }
            
            // The booleans below must be read in this exact order. Each read is unconditional,
            // whatever the player's state, so the stream stays aligned.
            if (!message.getBoolean())
            {
                Player player = GameWorld.myPlayer;
                if (player != null)
                {
                    player.power = -1;
                }
            }
            
            /**更新雇佣兵数据*/
            processMyMercenaryCheck(message);
            
            if (message.getBoolean())
            {
            	worldReflashType = WORLD_REFLASH_BASE;//退出战斗界面时重新获取基本数据
            }
            
            
            /**服务器发来重新获取国家力量值的请求*/
            if (!message.getBoolean())
            {
                Player player = GameWorld.myPlayer;
                if (player != null)
                {
                    player.countrypowerValue = 0;
                }
            }
            
            GameWorld.handleMyPlayerDurability(false, false);
            UIHandler.updateWorldIconPoint();
            UIHandler.updateWorldPlayerInfoUI();
        }
    }
    
    private static final void processEnterRemoteBattle(Message message)
    {
        byte status = message.getByte();
        if (status < 0)
        {
            String tip = message.getString();
            UIHandler.alertMessage(GameText.getText(14), tip, true);
            //重新请求附近单位
            if (GameCanvas.gStage == 55)
            {
                Arena.doUpdateArenaNearActorList();
            }
        }
        else
        {
            processRemoteBattleNotify(message);
        }
    }
    
    public static final Player parseBattleModel(Message message)
    {
        Player player = null;
        
        // Every field is read before any branch returns, so the message stays aligned for the next
        // model even when null is returned.
        int playerID = message.getInt();
        byte infoType = message.getByte();
        String playerName = message.getString();
        byte position = message.getByte();
        int hp = message.getInt();
        int maxHp = message.getInt();
        int mp = message.getInt();
        int maxMp = message.getInt();
        int status = message.getInt();

        int icon1 = 0;
        int icon2 = 0;
        int icon3 = 0;
        // Monsters, summons and pet AI (types 1, 2 and 4) send one icon. Every other type sends
        // three.
        switch (infoType)
        {
            case 1 : // 怪物
            case 2 :    // 召唤兽
            case 4 : // 宠物AI
            {
                icon1 = message.getInt();
                break;
            }
            default : // 玩家
            {
                icon1 = message.getInt();
                icon2 = message.getInt();
                icon3 = message.getInt();
                break;
            }
        }
        
        short dutyID  = -1;
        boolean isLeader = false;
        // Only type 5 (a mercenary) carries the duty ID and the leader flag.
        if (infoType == 5)
        {
            dutyID = message.getShort();
            isLeader = message.getBoolean();
        }
        
        //出生动作
        int deadStatus = message.getInt();
        
        //防守冷却时间
        int keepoutAtkTime = message.getInt();
        
        //阵型
        boolean haveFormation = message.getBoolean();
        Skill formationSkill = null;
        if (haveFormation)
        {
            formationSkill = Skill.fromByteFormationSkill(message);
        }
        
        short petIcon = message.getShort();//宠物头像
        
        Player player_self = GameWorld.myPlayer;
        if (player_self != null && player_self.getId() == playerID)
        {
            // For this client's own side, the existing world objects are reused rather than the
            // Monster built below. Only position, status, hp and mp come from the message. The max
            // values, icons and formation read above are dropped.
            if (infoType == 4)
            {
                player = (Player)player_self.getPet();
                if (player == null)
                {
                    return null;
                }
                else
                {
                    player.position = position;
                    player.bStatus = status;
                    
                    player.hp = hp;
                    player.mp = mp;
                    
                    return player;
                }
            }
            else if (infoType == 5)
            {
                Mercenary mercenary = (Mercenary)player_self.getMercenaryById(dutyID);
                if (mercenary == null)
                {
                    return null;
                }
                else
                {
                    // A non-leader entry refers to the mercenary's pet, found through its owner's
                    // duty ID.
                    if (!isLeader)
                    {
                        mercenary = (Mercenary)mercenary.getPet();
                        if (mercenary == null)
                        {
                            return null;
                        }
                    }
                    
                    // The battle works on a clone, so battle changes stay off the world mercenary.
                    // worldMer keeps the link back to it.
                    Mercenary copyMer = (Mercenary)mercenary.getClone();
                    copyMer.worldMer = mercenary;
                    
                    copyMer.position = position;
                    copyMer.bStatus = status;
                    copyMer.hp = hp;
                    copyMer.mp = mp;
                    
                    return copyMer;
                }
            }
            else
            {
                player_self.position = position;
                player_self.bStatus = status;
                
                player_self.hp = hp;
                player_self.mp = mp;
                
                return player_self;
            }
        }
        else
        {
            Monster monster = new Monster();
            monster.setType(infoType);
            monster.setId(playerID);
            monster.setName(playerName);
            monster.position = position;
            
            monster.hp = hp;
            monster.hpMax = maxHp;
            monster.mp = mp;
            monster.mpMax = maxMp;
            
            monster.bStatus = status;
            monster.setIcon1(icon1);
            monster.setIcon2(icon2);
            monster.setIcon3(icon3);
            monster.bornStatus = deadStatus;
            monster.keepout_atk_time = keepoutAtkTime;
            
            monster.formationSkill = formationSkill;
            monster.setIconpet1(petIcon);
            
            return monster;
        }
    }
    
    public static final void processRemoteBattleNotify(Message message)
    {
        int playerId = message.getInt();
        
        byte infoType = message.getByte();
        byte resultType = message.getByte();
        byte round = message.getByte();
        int roundTime = message.getInt();
        int waitStatus = message.getInt();
        int linkTeamId = message.getInt();//接力战兄弟连ID
        
        // Slots are indexed directly by each model's position byte, so positions must lie in
        // 0..33. A negative or larger position throws ArrayIndexOutOfBoundsException.
        Player[] model_list = new Player[34];
        byte modelCount = message.getByte();
        // A null result still consumed its model's bytes, so the loop can skip it and carry on
        // with the next model.
        for (int i = 0; i < modelCount; i++)
        {
            Player player = parseBattleModel(message);
            if (player != null)
            {
                model_list[player.position] = player;
            }
        }
        
        Battle battle = Battle.createRemoteBattle(0L, model_list, null);
        battle.setType(infoType);
        battle.setBattleResult(resultType);
        battle.round = round;
        // roundTime is treated as milliseconds remaining. For example, 15000 makes the round end
        // 15 seconds from now.
        battle.roundEndTime = System.currentTimeMillis() + roundTime;
        battle.waitStatus = waitStatus;
        battle.nextBattleGroupID = linkTeamId;
        battle.setRemoteWaiting(false);
        
        GameCanvas.battle = battle;   
        GameWorld.changeStage(30);
    }
    
    private static final void processBattleUpdate(Message message)
    {
        byte preStatus = message.getByte();
        //当前在战斗中
        Battle battle = GameCanvas.battle;
        if (battle == null)
        {
            return;
        }
        BattleAniEngine battleAni = GameCanvas.battleAni;
        if (battleAni == null)
        {
            return;
        }

        // Tag 64 is cleared on every update, including error replies.
        battleAni.setTag(64, false);

        if (preStatus < 0)
        {
            String tip = message.getString();
            UIHandler.alertMessage(GameText.getText(14), tip, true);
        }
        else if (preStatus == 0 && message.getByte() != 4)
        {
            int waitStatus = message.getInt();
            battle.waitStatus = waitStatus;
        }
        else
        {
            byte resultType = message.getByte();
            byte round = message.getByte();
            int roundTime = message.getInt();
            int waitStatus = message.getInt();
            battle.setBattleResult(resultType);
            battle.round = round;
            battle.roundEndTime = System.currentTimeMillis() + roundTime;
            battle.waitStatus = waitStatus;
            battle.setRemoteWaiting(false);
                    
            byte updateCount = message.getByte();
            for (int i = 0; i < updateCount; i++)
            {
                byte position = message.getByte();
                // All six fields are read before the null check, so an unknown position skips its
                // entry without breaking the rest of the stream.
                int hp = message.getInt();
                int mp = message.getInt();
                int status = message.getInt();
                
                int bDurationValue32 = message.getInt();
                int keepoutAtkTime = message.getInt();

                Player player = battle.getPlayerByPos(position);
                if (player == null)
                {
                    continue;
                }
                player.hp = hp;
                player.mp = mp;
                player.bStatus = status;
                player.setBattleIntValue(bDurationValue32);
                player.keepout_atk_time = keepoutAtkTime;
            }
            
            byte controlCount = message.getByte();
            for (int i = 0; i < controlCount; i++)
            {
                Control ctrl = Control.fromBytes(message.getBytes());
                battle.addAniControl(ctrl);
            }
            battleAni.makeBattleAni();
            
            // A non-zero result means the battle has ended. Only then does the reward, power and
            // mercenary tail follow in the message.
            if (resultType != 0)
            {
                //更新宠物和雇佣兵HP MP
                battleAni.updateMercenaryHpMP();
                
                if (message.getBoolean()) //处理奖励等
                {
                    //处理战报
                    if (message.getByte() == 4)
                    {
                        int winpkCount = message.getInt();
                        int losepkCount = message.getInt();
                        //更新个人资料的PK纪录
                        Player player = GameWorld.myPlayer;
                        if (player != null)
                        {
                            player.Pkwincount = winpkCount;
                            player.Pklosecount = losepkCount;
                        }
                    }
                    else
                    {
                        parseBattleNormalReward(message);
                        processMissionNPCStatus(message);
                    }
                }
                
                // False clears power to -1 so that it is fetched again.
                if (!message.getBoolean())
                {
                    Player player = GameWorld.myPlayer;
                    if (player != null)
                    {
                        player.power = -1;
                    }
                }
                if (!message.getBoolean())
                {
                    Player player = GameWorld.myPlayer;
                    if (player != null)
                    {
                        player.countrypowerValue = 0;  //重新获取国力值
                    }
                }
                
                processMyMercenaryCheck(message);
                
                GameWorld.handleMyPlayerDurability(false, true);
                UIHandler.updateWorldIconPoint();
                UIHandler.updateWorldPlayerInfoUI();
            }
        }
    }
    
    private static final void processReqAskMsg(Message message)
    {
        if (message.getByte() != 0)
        {
            ChatMsg.addChatSystemMsg(message.getString(), true);
        }
    }
    
    private static final void processJoinTeamMsg(Message message)
    {
        int memberID = message.getInt();
        int leaderID = message.getInt();
        
        Model leader = GameWorld.getModel(leaderID);
        if (leader == null)
        {
            return;
        }
        Model member = GameWorld.getModel(memberID);
        // The member may not be loaded on this client, in which case null is passed. The chat line
        // then falls back to a generic member label.
        if (!leader.addMember(member))
        {
            return;
        }
        
        // The notice is shown only when the change concerns this client's own team. This client is
        // named by its own label instead of its name.
        if (Model.isSameTeam(GameWorld.myPlayer, leader))
        {
            int playerID = GameWorld.getPlayerID();
            UIHandler.updateWorldIconPoint();
            ChatMsg.addChatSystemMsg(Utilities.manageString("%U đã vào đội %U", new String[] {
                member!=null?memberID == playerID? GameText.getText(214) : PowerString.makeColorString(member.getName(), 0xff00) : "Đội viên",
                leader!=null?leaderID == playerID? GameText.getText(214) : PowerString.makeColorString(leader.getName(), 0xff00) : "Đội trưởng "
            }), true);
        }
    }
    
    private static final void processLeaveTeamMsg(Message message)
    {
        int leaderID = message.getInt();
        int memberID = message.getInt();
        byte x = message.getByte();
        byte y = message.getByte();
        
        Model leader = GameWorld.getModel(leaderID);
        Model member = GameWorld.getModel(memberID);
        // Team membership is checked before removeMember. If this client is the member leaving, it
        // would no longer count as being in the leader's team afterwards, and the notice would not
        // be shown.
        boolean isSameTeam = Model.isSameTeam(GameWorld.myPlayer, leader);
        
        if (leader != null)
        {
            leader.removeMember(memberID);
        }
        if (member != null)
        {
            member.setPosition(x, y);
        }
        
        if (isSameTeam)
        {
            int playerID = GameWorld.getPlayerID();
            UIHandler.updateWorldIconPoint();
            ChatMsg.addChatSystemMsg(Utilities.manageString("%U đã rời đội %U ", new String[] {
                member!=null?memberID == playerID? GameText.getText(214) : PowerString.makeColorString(member.getName(), 0xff00) : "Đội viên",
                leader!=null?leaderID == playerID? GameText.getText(214) : PowerString.makeColorString(leader.getName(), 0xff00) : "Đội trưởng "
            }), true);
        }
    }
    
    private static final void processSelfLeaveTeamMsg(Message message)
    {
        byte retCode = message.getByte();
        if (retCode != 0)
        {
            UIHandler.alertMessage(message.getString());
        }
        else
        {
            setMsgTag(13507, message);
        }
    }
    
    private static final void processChangeLeaderMsg(Message message)
    {
        int leaderID = message.getInt();
        // The old team is dissolved first. The team data that follows in the message then rebuilds
        // it under the new leader.
        GameWorld.dismissTeam(leaderID);
        processDataTeamMsg(message);
    }
    
    private static final void processDismissTeamMsg(Message message)
    {
        int leaderID = message.getInt();
        GameWorld.dismissTeam(leaderID);
    }

    private static final void processTeamSetMsg(Message message)
    {
        byte ret = message.getByte();
        if (ret != 0)
        {
            String msg = message.getString();
            UIHandler.alertMessage(GameText.getText(14), msg, true);
        }
        else
        {
            setMsgTag(13506, message);
        }
    }
    

    private static final void processWorldDataMsg(Message message)
    {
        byte ret = message.getByte();
        // A negative result is an error with text only. A zero result carries the flag block. A
        // positive one skips the flag block but still reaches setMsgTag.
        if (ret < 0)
        {
            String tip = message.getString();
            ChatMsg.addChatSystemMsg(tip);
        }
        else 
        {
            if (ret == 0)
            {//读取服务器发过来的Flag值
                processDataBlockFlagMsg(message);
            }
            setMsgTag(message.getType(), message);
        }
    }
    
    private static final void processJumpMapMsg(Message message)
    {
        byte ret = message.getByte();
        if (ret != 0)
        {
            String tip = message.getString();
            ChatMsg.addChatSystemMsg(tip);
            
            Player player = GameWorld.myPlayer;
            if (player != null)
            {
                player.clearAutoMoveList();
            }
        }
        else
        {
            processDataBlockFlagMsg(message);
            setMsgTag(message.getType(), message);
        }
    }
    
    private static final void processJumpCityMsg(Message message)
    {
        byte ret = message.getByte();
        if (ret != 0)
        {
            UIHandler.alertMessage(GameText.getText(14), message.getString(), true);
        }
        else
        {
            processDataBlockFlagMsg(message);
            setMsgTag(message.getType(), message);
        }
    }

    public static void processDataBlockFlagMsg(Message message)
    {
        Player player = GameWorld.myPlayer;
        if (player == null)
        {
            return;
        }
        
        int mapID = message.getInt();
        // A mirror map instance has its own ID, and an extra short follows carrying the original
        // map ID. Otherwise the map ID itself is narrowed to short.
        if (Define.isAllocateMirrorMap(mapID))
        {
            GameWorld.orgMapID = message.getShort();
        }
        else
        {
            GameWorld.orgMapID = (short) mapID;
        }
        byte x = message.getByte();
        byte y = message.getByte();
        player.setPosition(x, y);
        
        int flag = message.getInt();
        // 带有角色数据时表示进入地图
        boolean changeMapFlag = (flag & 2) != 0;
        
        // Flag bits are handled from the lowest to the highest, so their payload blocks must
        // appear in the message in ascending bit order. Each case reads its block fully before the
        // next bit is checked. Bits without a case, such as 1 or 128, consume no bytes.
        for (int i = 0; i < 32; i++)
        {
            int flagBit = (0x01 << i) & flag;
            if (flagBit != 0)
            {
                switch (flagBit)
                {
                    case 2 :
                    {
                        processDataPlayerDetail(message, player);
                        break;
                    }
                    case 4 :
                    {
                        player.missionStatus = message.getBytes();
                        break;
                    }
                    case 8 :
                    {
                        processDataPlayerMission(message, player);
                        break;
                    }
                    case 16 :
                    {
                        Vector item_list = processDataPlayerItemMsg(message);
                        PlayerBag bag = player.bag;
                        // An existing bag is cleared and reused, and a new one is attached only on
                        // first load.
                        if (bag == null)
                        {
                            bag = new PlayerBag(player);
                            player.setBag(bag);
                        }
                        else
                        {
                            bag.clearEquipAndBagItem();
                        }
                        bag.initBagItem(item_list);
                        // Equipment can change speed, so speed is recomputed after the bag is
                        // filled.
                        GameWorld.updateMyMoveSpeed();//更新移动速度
                        break;
                    }
                    case 32 :
                    {
                        player.skillList = processDataPlayerSkillMsg(message, true);
                        break;
                    }
                    case 64 :
                    {
                        // Existing world objects are cleared only when the player list belongs to
                        // a different map than the current one.
                        if (GameWorld.getCurMapID() != mapID)
                        {
                            GameWorld.allClear();
                        }
                        
                        short playerCount = message.getShort();
                        Model[] playerList = new Model[playerCount];
                        for (int j = 0; j < playerCount; j++)
                        {
                            playerList[j] = processDataPlayerListBase(message, new Model((byte) 3));
                        }
                        handlePlayerListBase(playerList);
                        
                        // Team links are reset before the team block is parsed, so no stale
                        // members survive.
                        player.clearMember();
                        processDataTeamMsg(message);
                        int leaderID = player.getLeaderID();
                        if (leaderID > 0)
                        {
                            Model leader = GameWorld.getModel(leaderID);
                            if (leader != null)
                            {
                                // If the leader is this client, its sprite is refreshed at once.
                                // For any other leader the refresh is queued on Worker.
                                if (leader.isTwoPeopleHouse())
                                {
                                    if (leader.getId() == GameWorld.getPlayerID())
                                    {
                                        leader.refreshWorldSprite();
                                    }
                                    else
                                    {
                                        Worker.addWork(32, leader);
                                    }
                                }
                            }
                        }
                        else if (player.isTwoPeopleHouse())
                        {
                            player.refreshWorldSprite();
                        }
                        break;
                    }
                    case 256 :
                    case 512 :
                    {
                        byte[] bs = message.getBytes();
                        String mapName = message.getString();
                        String tip = message.getString();
                        
                        GameMap mapData = parseMapData(bs, mapName, tip, mapID);
                        byte weather = message.getByte();
                        
                        Weather.update(weather);
                        
                        // Old images are copied only when the new map loaded. A failed load leaves
                        // gameMap null.
                        if (mapData != null)
                        {
                            mapData.copyOldImage(GameWorld.gameMap);
                        }
                        GameWorld.gameMap = mapData;
                        
                        if (changeMapFlag)
                        {
                            GameWorld.changeStage(16);
                        }
                        else
                        {
                            GameWorld.changeStage(15); //刷新地图
                        }
                        
                        break;
                    }
                    case 1024 :
                    {
                        byte[] bs = message.getBytes();
                        if (bs != null)
                        {
                            try
                            {
                                // An empty array is passed on without inflating it. A
                                // decompression failure passes null to parseNPCData.
                                if (bs.length > 0)
                                {
                                    int len = bs.length;
                                    bs = GZIP.inflate(bs);
                                }
                            }
                            catch (Exception e)
                            {
                                bs = null;
                            }
                        }

                        GameWorld.setNPCList(NPC.parseNPCData(bs));
                        GameWorld.hideMonsterNearMyPlayer();//隐藏怪
                        FragmentData.doMapSpriteRequest(false, true);
                        break;
                    }
                    case 2048 :
                    {
                        processDataMonsterGroupMsg(message);
                        break;
                    }
                    case 4096 :
                    {
                        // The AI block is present only when at least one monster was sent, so the
                        // two reads must stay paired.
                        if (processDataMonsterMsg(message))
                        {
                            processDataMonsterAIMsg(message);
                        }
                        break;
                    }
                    case 8192 :
                        processDataMapImageMsg(message);
                        break;
                        
                    case 16384 :
                    {
                        String mapName = message.getString();
                        if (GameWorld.gameMap != null && mapName != null)
                        {
                            GameWorld.gameMap.name = mapName;
                        }
                        GameWorld.cityDegree = message.getInt();
                        GameWorld.cityArmy = message.getInt();
                        break;
                    }
                    case 32768 :
                    {
                        GameWorld.cityMasterId = message.getInt();
                        String mapName = message.getString();
                        GameWorld.cityDegree = message.getInt();
                        GameWorld.cityArmy = message.getInt();
                        GameWorld.cityScale = message.getByte();
                        GameWorld.cityLevel = message.getByte();
                        
                        if (GameWorld.gameMap != null && mapName != null)
                        {
                            GameWorld.gameMap.name = mapName;
                        }
                        break;
                    }
                    case 65536 :
                    {
                        // 游戏公告
                        GameCanvas.gameNotice = message.getString();
                        GameCanvas.setWorldShowMsg("Thông báo game", GameCanvas.gameNotice);
                        break;
                    }
                    case 1048576:
                    {
                        Vector list = Skill.doGetFormation(message);
                        boolean haveSkill = message.getBoolean();
                        MyPet pet = (MyPet)player.getPet();
                        if (haveSkill)
                        {
                            player.formationSkill = Skill.fromByteFormationSkill(message);
                            if (pet != null)
                            {
                                // Pet and player share the same Skill instance.
                                pet.formationSkill = player.formationSkill;
                            }
                        }
                        else
                        {
                            player.formationSkill = null;
                            if (pet != null)
                            {
                                pet.formationSkill = null;
                            }
                        }
                        player.formationList = list;
                        break;
                    }
                    case 4194304:
                    {
                        boolean doTurnMonster = message.getBoolean();
                        if (doTurnMonster)
                        {
                            PlayerTurnMonster.doChangeTurnMonsterPush(message);
                        }
                        break;
                    }
                    default :
                        break;
                }
            }
        }
        
    }
    
    /***
     * 加载地图文件
     */
    private static final GameMap parseMapData(byte[] mapByte, String mapName, String tip, int mapID)
    {
        GameMap mapData = null;
        // The tip is set even when no map is built.
        GameText.setTip(tip);
        if (mapByte != null && mapByte.length > 0)
        {
            try 
            {
                // If inflating fails, the bytes are loaded as they came.
                mapByte = GZIP.inflate(mapByte);
            }
            catch (Exception e)
            {}
            ByteArrayInputStream byteStream = new ByteArrayInputStream(mapByte);
            DataInputStream dataStream = new DataInputStream(byteStream);
            try
            {
                mapData = GameMap.loadMap(dataStream);
                if (mapData != null)
                {
                    mapData.setMapID(mapID);
                    mapData.name = mapName;
                }
            }
            catch (Exception e)
            {
                mapData = null;
            }
            finally
            {
                Tool.safeCloseInputStream(byteStream);
                Tool.safeCloseInputStream(dataStream);
            }
        }
        else
        {
            mapData = new GameMap();
            mapData.setMapID(mapID);
            mapData.name = mapName;
        }
        return (mapData);
    }
    
    private static final void processDataMapImageMsg(Message message)
    {
        // The mask reads the count as unsigned, 0..255. For example, byte -1 becomes 255.
        int mapImageCount = message.getByte() & 0xff;
        Vector mapImageList = new Vector();
        for (int i = 0; i < mapImageCount; i++)
        {
            int resourceID = message.getShort();
            mapImageList.addElement(new Integer(resourceID));
        }
        for (int i = 0; i < mapImageList.size(); i++)
        {
            Integer temp = ((Integer) (mapImageList.elementAt(i)));
            if (temp == null)
            {
                continue;
            }
            int resourceID = temp.intValue();
            Message request = new Message(10536);
            request.putShort((short) resourceID);
            // Each image set is fetched with a blocking request, one resource at a time. The first
            // failed or empty reply stops the loop, and the remaining resources are not fetched.
            if (!waitForRequest(request))
            {
                return;
            }
            Message receive = getReceiveMsg();
            if (receive != null)
            {
                int mapImageResourceID = 0;
                short imageCount = receive.getShort();
                for (int j = 0; j < imageCount; j++)
                {
                    mapImageResourceID = receive.getInt();
                    byte[] data = receive.getBytes();
                    // Keys keep only the low 16 bits. For example, 0x00012345 is stored under
                    // 0x2345.
                    ResourceHandler.mapImage.put(new Integer(mapImageResourceID & 0xffff), data);
                }
            }
            else
            {
                return;
            }
        }
    }

    /***
     * 怪物
     */
    public static boolean processDataMonsterMsg(Message message)
    {
        boolean flag = false;
        // The count is a signed byte, so values above 127 arrive negative and count as no
        // monsters.
        byte monsterCount = message.getByte();
        if (monsterCount > 0)
        {
            for (int i = 0; i < monsterCount; i++)
            {
                Monster monster = Monster.fromBytes(message);
                GameWorld.addMonster(monster);
            }
            flag = true;
        }
        return (flag);
    }

    /***
     * 怪物AI
     */
    public static void processDataMonsterAIMsg(Message message)
    {
        byte count = message.getByte();
        // AI entries are built against this skill list, so all skills are read before any AI.
        Vector skillList = new Vector();
        for (int i = 0; i < count; i++)
        {
            // 计算对应的技能信息
            Skill skill = Skill.fromBytes(message);
            skillList.addElement(skill);
        }

        count = message.getByte();
        for (int j = 0; j < count; j++)
        {
            // 根据描述信息构造怪物AI信息
            MonsterAI ai = MonsterAI.fromBytes(message, skillList);
            if (ai != null)
            {
                // 更新AI描述信息
                Monster monster = GameWorld.getMonster(ai.id);
                if (monster != null)
                {
                    monster.setAI(ai);
                }
            }
        }
    }

    /***
     * 怪物组
     */
    public static void processDataMonsterGroupMsg(Message message)
    {
        byte count = message.getByte();
        for (int i = 0; i < count; i++)
        {
            // 构造怪物组信息
            MonsterGroup monGroup = MonsterGroup.fromBytes(message);
            if (monGroup != null)
            {
                GameWorld.addMonsterGroup(monGroup);
            }
        }
    }

    /**
     * 角色数据包
     */
    public static void processDataPlayerDetail(Message message, Player player)
    {
        // Without a player, a fresh one absorbs the bytes so that the stream is still consumed,
        // but it is not stored.
        if (player == null)
        {
            player = new Player();
        }
        // Old data is cleared before parsing, so nothing from a previous load remains.
        player.clearData();
        
        /**角色详细数据*/
        Player.fromBytes(message, player);
        
        /**宠物详细数据*/
        MyPet pet = MyPet.fromBytesMyPlayer(message, player);
        player.setPet(pet);
        
        /**雇佣兵数据*/
        byte count = message.getByte();
        for (int i = 0; i < count; i++)
        {
            Mercenary mercenary = Mercenary.fromBytesFull(message);
            player.addMercenary(mercenary);
        }
        
        /**角色状态*/
        boolean haveEvent = message.getBoolean();
        if (haveEvent)
        {
            player.setTabStatus(true, 8192);
        }
        
        /**初始刷新形象*/
        player.refreshPlayerAllSprite();
        
        //更新信息图标
        UIHandler.updateWorldPlayerInfoUI();
        
        //更新速度
        GameWorld.updateMyMoveSpeed();//更新移动速度
    }
}
