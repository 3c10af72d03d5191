package com.hz.main;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Country;
import com.hz.core.Define;
import com.hz.core.Escort;
import com.hz.core.GuideManager;
import com.hz.core.Item;
import com.hz.core.NewEscort;
import com.hz.core.ObjectData;
import com.hz.core.PlayerBag;
import com.hz.core.Skill;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.PlayerInfoUIAction;
import com.hz.ui.UIHandler;
import java.util.Vector;

public class MsgHandler {
    public static String PHOTO_IP =null;

/** Player事件记录 */
    private static final void processPlayerEventMsg(Message msg) {
        int id = msg.getInt();
        byte type = msg.getByte();
        int mode_id = msg.getInt();
        String name = msg.getString();
        String arg1 = msg.getString();
        String arg2 = msg.getString();
        // The server sends the remaining time in milliseconds, and it becomes an absolute
        // deadline.
        long expired = System.currentTimeMillis() + msg.getInt();
        String title = "Tiêu đề";
        Model model = GameWorld.getModel(mode_id);;
        switch (type) {
            case 1:
                // 需要检查是否在视野范围内
                title = GameText.getText(18);
                // Types 1 to 3 need the model present. Without it, nothing is stored or shown.
                if (model == null) {
                    return;
                }
                break;
            case 2:
                // 需要检查是否在视野范围内
                title = GameText.getText(16);
                if (model == null) {
                    return;
                }
                break;
            case 3:
                // 需要检查是否在视野范围内
                title = GameText.getText(22);
                if (model == null) {
                    return;
                }
                break;
            case 4:
                title = GameText.getText(134);
                 break;
            case 5:
                title = "Nhiệm vụ áp tiêu";
                break;
            case 6:
                title = GameText.getText(207);
                break;
                             case 7:
                title = "Yêu cầu vào nước"; break;
                case 8:
                title = "Kết hôn"; break;
        }
        // Type 5 gets a dialog but is never stored in the event list.
        if(type!= 5)
        GameWorld.addPlayerEvent(ObjectData.fromPlayerEventBytes(id, mode_id, type,
                expired, title, name, arg1, arg2));
        
       // Type 7 is only stored as an event and never opens a dialog.
       if(type!= 7){
        UIHandler.closeUIByType(14,
                2);
        // 创建双磁确定界面
        UIHandler alert = UIHandler.createTwiceSureUI(title, name, arg1, arg2,
                expired, new Integer(id));
        if (alert != null) {
            if(type ==5){
                alert.setSubType((short)3);
                alert.setStatusFlag(false, 16);
            }else if(type ==8){
                 alert.setSubType((short)4);
            }else if(type ==6){
                 alert.setSubType((short)5);
            }else{
                alert.setSubType((short) 2);
                }
       // The lock flag is added on top of whichever subtype was set.
       if(Define.isNeedLockVerify(type)){
        alert.setStatusFlag(true, 512);  
       }
        }
       }

    }

    // -----------------------------------------------------------------------
    /** 显示消息 */
    private static final void processShowTextMsg(Message msg) {
        byte type = msg.getByte();// 消息类型
        String info = msg.getString();// 消息内容
        // Type 3 opens an alert, type 4 a notice, and type 5 the flagged system chat. Every other
        // type goes to plain system chat.
        if (type == 3) {
            UIHandler.alertMessage(info);
        }else if(type ==4){
           WorldMessage.addNoticeMsg(info);        
        }else if(type==5){
            ChatMsg.addChatSystemMsg(info,true);
        }else {
            ChatMsg.addChatSystemMsg(info);
        }
    }

    /** 检查版本 */
    private static final void processCheckEditionMsg(Message msg) {
        byte success = msg.getByte();
        if (success == 1) {
            String text = msg.getString();
            String url = msg.getString();
            if (UIHandler.waitForTwiceSureUI(GameText.getText(15),
                    text, 3) == 10) {
                // 打开外部URL
                GameCanvas.quitGameAndGoUrl(url);
            }
        } else if (success == 2) {
            String error_str = msg.getString();
            UIHandler.alertMessage(error_str);
        } else {
            byte license_access = msg.getByte();
            // When license_access is not 1, no license fields follow.
            if (license_access == 1) {
                boolean is_exit_game = msg.getBoolean();
                if (is_exit_game) {
                    String title = msg.getString();
                   String text = msg.getString();
                    String url = msg.getString();
                    if (UIHandler.waitForTwiceSureUI(title, text,
                        3) == 10) {
                        // 打开外部URL
                        GameCanvas.quitGameAndGoUrl(url);
                    }                    
                } else {
                    String error_str = msg.getString();
                    UIHandler.alertMessage(error_str);
                }
            }
           
            // The notice list and game IP are read only on this path, after the license fields.
            // setMsgTag(5000) is likewise reached only here.
            byte notice_size = msg.getByte();
            Vector notice_list=new Vector();
            for (int i = 0; i < notice_size; i++) {
                String title=msg.getString();
                String content=msg.getString();
                String tag=msg.getString();
                notice_list.addElement(new String [] {title,content,tag});
            }
              String gameIP = msg.getString();
                    // A new game IP is saved only when non-empty, so an empty one keeps the stored
                    // value.
                    if (!Tool.isNullText(gameIP)) {
                        GameStore.newGameIP = gameIP;
                        GameStore.saveSystem();
                    }
            // An empty notice list is stored as null, not as an empty Vector.
            if(notice_list.size()>0)
            GameWorld.loginNoticeList=notice_list;
            else
            GameWorld.loginNoticeList=null;
            setMsgTag(5000, msg);
        }
    }

    // -----------------------------------------------------------------------
    /** 玩家登陆城区 */
    private static final void processUserLoginMsg(Message msg) {
        if (msg.getByte() != 0) {
            UIHandler.alertMessage(GameText.getText(14), msg
                        .getString(), true);
        } else {
            GameWorld.ukey=msg.getLong();
            GameWorld.sessionID=msg.getInt();
              PHOTO_IP= msg.getString();
            // The settings int is read inside a try. If it throws, loginSetting keeps its previous
            // value and the tag is still set.
            try{
           GameWorld.loginSetting= msg.getInt();
            }catch (Exception e) {
            }
            setMsgTag(5002, msg);
                }
    }
 /**  注册结果*/
    private static final void processUserRegisterMsg(Message msg) {
        byte type=msg.getByte();
        if(type!=0){
          UIHandler zones=  UIHandler.errorMessage(msg.getString());
          // For -13, captcha bytes follow the error string, and no parent is set.
          if(type==-13){//需要验证码
            GameWorld.doImgCheckLogin(msg.getBytes(),(byte) 2);
          }
          else{
           // For -16, one extra string follows the error.
           if(type==-16){
             GameWorld.tempRegisterInfo= msg.getString();
            }
          
            if(zones!=null){
             zones.setParent(UIHandler.getUIByType(213));
            }
          }
        }else{
        setMsgTag(5001, msg);
        }
    }

    /** 区分区列表数据 */
    private static final void processAreaLineListMsg(Message msg) {
        // 先解析区列表
        byte areaSize = msg.getByte();
        // The whole area list is rebuilt. Each area is followed by its own line count and lines.
        ServerInfo.gameAreaList = new Vector();
        for (int i = 0; i < areaSize; i++) {
            ServerInfo areaInfo = ServerInfo.fromAreaBytes(msg);
            byte lineSize = msg.getByte();
            for (int j = 0; j < lineSize; j++) {
                ServerInfo lineInfo = ServerInfo.fromLineBytes(msg);
                areaInfo.addLine(lineInfo);
            }
            ServerInfo.gameAreaList.addElement(areaInfo);
        }

        // 界面状态改变
        setMsgTag(5007, msg);
    }

    /** 加入某一服 */
    private static final void processGameJoinMsg(Message msg) {
        byte success = msg.getByte();
        if (success != 0) {
            UIHandler.alertMessage(GameText.getText(14),
                    msg.getString(), true);
        } else {
            setMsgTag(5006, msg);
        }

    }

    /** 游戏服务器错误通知 */
    private static final void processGameServerErrorNotify(Message msg) {
        msg.getByte();
        String info = msg.getString();
        UIHandler.alertMessage(GameText.getText(14), info,
                (byte) 0x05, true);
    }

    // -----------------------------------------------------------------------
    /** 进入游戏服务器后的反应消息 */
    private static final void processFirstGameServerMsg(Message msg) {
        // 解析要素 成功或失败 失败原因
        if (msg.getByte() != 0) {
            UIHandler.alertMessage(GameText.getText(14),
                    msg.getString(), true);
        } else {
            setMsgTag(1, msg);
        }

    }

    // -----------------------------------------------------------------------
    /** 游戏服务器的人群 */
    private static final void processListPlayerMsg(Message msg) {
        byte count = msg.getByte();
        // The list is replaced, not merged.
        GameCanvas.allPlayerList = new Vector();
        for (int i = 0; i < count; i++) {
            ListPlayer lp = getMessagePlayer(msg);
            GameCanvas.allPlayerList.addElement(lp);
        }
        setMsgTag(10001, msg);
    }

    /** 游戏服务器的创建Player消息 */
    private static final void processAddPlayerMsg(Message msg) {        
        if (msg.getByte() != 0) {
            UIHandler alert=UIHandler.alertMessage(GameText.getText(14),
                    msg.getString(), true);
               UIHandler parent=UIHandler.getUIByType(300);
               if(parent!=null)
            alert.setParent(parent);
        } else {
            // gAction must be a valid playerlist index. Out of range, an error is shown and the
            // player data is left unread.
            if (GameCanvas.gAction <0 || GameCanvas.gAction >= GameCanvas.playerlist.length) {
                UIHandler.alertMessage(GameText.getText(14),
                        "Tạo thất bại, dữ liệu vượt ranh giới", true);
            } else {
            GameCanvas.playerlist[GameCanvas.gAction] = getMessagePlayer(msg);
                setMsgTag(10002, msg);
            }
        }
    }

    /** 处理进入地图游戏的消息 */
    private static final void processPlayerEnterMsg(Message msg) {
        // 进入游戏结果
        byte result = msg.getByte();
        if (result != 0) {
            GameCanvas.gString = msg.getString();
          
            // For -13 the stage changes to 65 before the captcha bytes are handled. Other failures
            // go to stage 127, and the text is kept in gString.
            if(result==-13){ 
              GameWorld.changeStage(65);
            GameWorld.doImgCheckLogin(msg.getBytes(),(byte) 1);
            }else
            {GameWorld.changeStage(127);}
            
        } else {
            //整体属性
            GameWorld.loginSetting=msg.getInt();
            // Each cost array takes a byte first and then an int, except pet renaming, which takes
            // a short. The order must match the server.
            Skill.DELETE_SKILL_MONEY =new int [] {msg.getByte(),msg.getInt()};//删除技能
            PlayerInfoUIAction.DEL_ARRTIBUTE=new int [] {msg.getByte(),msg.getInt(),msg.getInt()};//洗点
            Country.ACTIVATE_MONEY =new int [] {msg.getByte(),msg.getInt()};
            MyPet.PET_CHANGE_NAME_MONEY =new int [] {msg.getByte(),msg.getShort()};//宠物改名
            GameWorld.PARTNER_ADD_MONEY =new int [] {msg.getByte(),msg.getInt()};
            // The data block flags follow the cost arrays in the same message.
            processDataBlockFlagMsg(msg);
            if(GameWorld.myPlayer!=null && GameWorld.myPlayer.get(106)>=10)//开启日常
            {
            // The daily event uses id -2 and expires 86400000 ms (24 h) after receipt. It is added
            // only when get(106) is at least 10.
            GameWorld.addPlayerEvent(ObjectData.fromPlayerEventBytes(-2,0,
                    (byte) 102, System.currentTimeMillis() +86400000L, 
                "Thường ngày","Danh sách nhiệm vụ","",""));
            }
            // Guide data is cleared before the tag switches to state 2.
            GuideManager.doClearGuideManager();//清除引导信息
            // 通知切换到地图游戏状态
            setMsgTag(2, msg);
        }
    }

    /** 退出游戏的反应 */
    private static final void processPlayerLogoutMsg(Message msg) {
        byte type = msg.getByte();
        // The type byte comes before the status byte.
        if (msg.getByte() != 0) {
            String info = msg.getString();
            UIHandler.alertMessage(GameText.getText(14), info, (byte) 0x05, true);
        } else {
            // The tag is set before the logout handling runs.
            setMsgTag(3, msg);
            GameWorld.doLogOutMsg(type, false);
        }
    }
    //模式改变通告消息

    private static final void processModeChangeMessage(Message msg) {
        int pid = msg.getInt();
        byte mode = msg.getByte();
        Model m = GameWorld.getModel(pid);
        if (m != null) {
            m.setMode(mode);
        }
    }
    //设置更改通告消息

    private static final void processSettingChangeMessage(Message msg) {
        msg.getByte();
        // After the leading byte is skipped, the tag is the message's own type.
        setMsgTag(msg.getType(), msg);
    }
    //Vip更改通告消息

    private static final void processVipChangeMessage(Message msg) {
        int pid = msg.getInt();
        Model m = GameWorld.getModel(pid);
        if (m != null) {
            m.setVipLevel(msg.getByte());
            m.refreshWorldSprite();
        }
    }
    //显示图标的改变通告消息

    private static final void processIconChangeMessage(Message msg) {
        int pid = msg.getInt();
        Model m = GameWorld.getModel(pid);
        if (m != null) {
            // Captured before the icons change. Hidden members are reset only when
            // isTwoPeopleHouse flips.
            boolean isDuole=m.isTwoPeopleHouse();
            m.setIcon1(msg.getInt());
            m.setIcon2(msg.getInt());
            m.setIcon3(msg.getInt());
                 if(isDuole!=m.isTwoPeopleHouse()){
               m.clearMemberHideStatus();
              }
            m.refreshWorldSprite();
        }
    }

//---------------------------------------------------------------------------------------
    /** 任务获得宠物 */
    private static final void processTaskGetPetMessage(Message msg) {
         GameWorld.doTaskGetPet(msg.getShort());
      }

    /** 进入视野的进入地图的消息通告 */
    private static final void processSendEnterMap(Message msg) {
        // Every entering model is queued for work 32. It is queued for work 64 only when it has a
        // pet.
        Model m = processDataPlayerListBase(msg, new Model((byte) 3));
        GameWorld.addModel(m);
        if (m.getPet() != null) {
            Worker.addWork(64, m);
        }
        Worker.addWork(32, m);
    }

    /** 进入视野离开地图的消息通告 */
    private static final void processSendLeaveMap(Message msg) {
        int pid = msg.getInt();
        Model h = GameWorld.getModel(pid);
        // 去队列中删除
        if (h != null) {
            // Unknown ids are ignored.
            GameWorld.removeModel(pid);
        }
    }

    /**
     * 移动数据
     * 
     * @param msg
     */
    private static final void processOtherMoveTo(Message msg) {
        // Every record's four fields are read before any skip, so the stream stays aligned. Only
        // the first five models that reach the move step get an animated move; later ones are
        // placed directly.
        short alsize = msg.getShort();
        boolean b = GameCanvas.gStage == 31;
        // 获取数据
        int mfcount = 0;
        int player_id = GameWorld.getPlayerID();
        for (int i = 0; i < alsize; i++) {
            // 数据载入
            int pid = msg.getInt();
            byte lv = msg.getByte();
            byte lh = msg.getByte();
            byte mode = msg.getByte();
            // 不能处理自身数据
            if (pid == player_id) {
                continue;
            }
            // 对象不存在
            Model h = GameWorld.getModel(pid);
            if (h == null) {
                continue;
            }
            // 模式数据
            h.setMode(mode);
            // 如果是队员状态,显示不处理
            if (h.isMember()) {
                continue;
            } else {
                // Once five animated moves are queued, every further non-member is placed at its
                // new cell at once. With eight eligible models, the last three jump.
                if (mfcount >= 5) {
                    h.setPosition(lv, lh);
                    continue;
                }
            }
            // In stage 31 every model that is not a member and not yet past the cap is placed
            // directly, with no animation.
            if (b) {
                h.setPosition(lv, lh);
                continue;
            }
            // 不是同一队伍的玩家 同时移动到很远的距离 跳跃的走
            if (!Model.isSameTeam(GameWorld.myPlayer, h)) {
                // A model outside the player's team that moves more than 6 cells on either axis
                // jumps instead of walking. From gx 10 to lv 17 the difference is 7, so it jumps;
                // to lv 16 it walks.
                if (Math.abs(h.getGx() - lv) > 6
                        || Math.abs(h.getGy() - lh) > 6) {
                    h.setPosition(lv, lh);
                    continue;
                }
            }

            // 可以移动
            mfcount++;
            h.addControl(Control.createMoveTo(pid, lv, lh));
        }
    }

    /** -----------------------------------------------------------------------
     * 属性改变消息 */
    private static final void processAttributeUpdateMsg2(Message msg) {
        byte count = msg.getByte();
        Player p = GameWorld.myPlayer;
        for (int i = 0; i < count; i++) {
            short cmd = msg.getShort();
            String result = msg.getString();
            if (p != null) {
                p.addValue(cmd, result);
            }
        }
    }

    private static final void processAttributeUpdateMsg(Message msg) {
        byte count = msg.getByte();
        Player p = GameWorld.myPlayer;
        for (int i = 0; i < count; i++) {
            short cmd = msg.getShort();
            int result = msg.getInt();
            if (p != null) {
                p.addValue(cmd, result);
            }
        }
        // The trailing pair is read only when a player exists.
        if (p != null) {
            p.addValue(msg.getShort(), msg.getInt());
        }
        UIHandler.updateWorldPlayerInfoUI();
    }

    // -----------------------------------------------------------------------
    /** 战斗力及忽视属性消息 */
    private static final void processCombatPointMsg(Message msg) {
        // Fields are read in this fixed order after the combat point.
        Player p = GameWorld.myPlayer;
        p.combatPoint = msg.getInt();
        p.ignore_back = msg.getInt();
        p.ignore_magic_back = msg.getInt();
        p.ignore_block = msg.getInt();
        p.ignore_insight = msg.getInt();
        p.ignore_wil = msg.getInt();
        p.ignore_touch = msg.getInt();
        UIHandler.updateWorldPlayerInfoUI();
    }

    /**
     * 属性点加点消息
     * 
     * @param msg
     */
    private static final void processAttributeAddMsg(Message msg) {
        if (msg.getByte() != 0) {
            UIHandler.alertMessage(GameText.getText(14),
                    msg.getString(), true);
        } else {
            Player p = GameWorld.myPlayer;
            // Without a player, the values are not read and tag 11003 is not set.
            if (p != null) {
                p.cp = msg.getShort();
                p.hp = msg.getInt();
                p.mp = msg.getInt();
                p.str = msg.getShort();
                p.con = msg.getShort();
                p.agi = msg.getShort();
                p.ilt = msg.getShort();
                p.wis = msg.getShort();
                p.money1 = msg.getInt();
                p.money2 = msg.getInt();
                p.money3 = msg.getInt();
                p.combatPoint = msg.getInt();
                UIHandler.updateWorldPlayerInfoUI();
                setMsgTag(11003, msg);
            }
        }
    }

    // -----------------------------------------------------------------------
    /** 包裹数据消息 */
    private static final void processPlayerBagMsg(Message msg) {
        byte type = msg.getByte();
        // A negative type goes to the shop error path. Otherwise the message is passed on under
        // its own type after reset().
        if (type < 0) {
            GameWorld.doErrorJumpShop(msg, type);
            return;
        }
        msg.reset();
        setMsgTag(msg.getType(), msg);

    }

    // -----------------------------------------------------------------------
    /** 增加包裹道具成功 */
    public static void processAddItemMsg(Message msg) {
    processAddItemMsg(msg,-1);
    }

    /**
     * Mode 0 adds mission item text and mode 2 adds the new-pet line for pet items. Any other mode
     * adds neither. Without a player or bag, nothing is read and "" is returned.
     */
    public static String processAddItemMsg(Message msg,int mode) {
        Player p = GameWorld.myPlayer;
        if (p != null) {
            PlayerBag pb = p.bag;
            if (pb != null) {
                byte count = msg.getByte();//获得个数
                StringBuffer sb=new StringBuffer();
                Item it=null;
                for (int i = 0; i < count; i++) {
                    byte isNew = msg.getByte();//是否是新建的
                    byte num = msg.getByte();//获得个数
                    if (isNew == 1) {
                        int bagPos =msg.getByte() & 0xff;
                       it = Item.fromBytes(msg);
                        p.bag.addItem(it, (short) num);
                    } else if (isNew == 2) {
                        int item_id =msg.getInt();
                        // The bag position is masked to 0..255. An existing stack grows by num
                        // only if a stack is found at that position.
                        it=pb.getItem(msg.getByte()&0xff);
                        if (it !=null) {
                            it.quantity += num;
                        }
                    }  
                    // Text is added only for a positive count with an item in hand.
                    if(num>0&&it!=null&&sb!=null){                      
                     // The longer name form is used when either screen side exceeds 320.
                     sb.append(it.getNameInfo(GameCanvas.SCREEN_WIDTH>320||GameCanvas.SCREEN_HEIGHT>320)+GameText.getText(64)+ (int)num);                    
                    if(mode==0)
                p.getMissionHaveItemDesc(it.id, sb);
                    if(mode == 2 && it.isPetType()) sb.append("\nChúc mừng mi nhận được trân thú mới"); 
                    sb.append("\n");
                    }                                
                }       
                msg.addMsgInfo(sb.toString());
                return sb.toString();
            }
        }
        return "";
    }
    /**
     * 宠物奖励
     * 
     * @param msg
     */
    public static final void parsePetReward(Message msg,Player pet,StringBuffer sb){
        // Experience is added to the pet even when it is 0, but it is shown only when positive.
        int exp=msg.getInt();//经验
        if(sb!=null&&exp>0)
        sb.append(""+PowerString.makeColorString("Exp trân thú+", 0xffff00)+exp+"\n");
    if(pet!=null)    
        pet.addValue(0,exp);
        byte ep_level=msg.getByte();//等级
        // Only a level above 0 brings the rest of the block. With 0, nothing more is read and the
        // pet is left unchanged.
        if(ep_level>0){
             short hp=msg.getShort();//体力
        byte fenghao_level=msg.getByte();//改变封号 
        
              if(sb!=null&&fenghao_level>0)
              sb.append(""+PowerString.makeColorString("Cấp trưởng thành trân thú+", 0xffff00)+fenghao_level+"\n");
        short attr_fix=0;//属性系数 
         short atk_fix=0;//物攻系数 
          short def_fix=0;//物防系 
           short m_atk_fix=0;//魔攻系数 
            short m_def_fix=0;//魔防系数
        // The five coefficients are sent only when fenghao_level is above 0. Otherwise they stay 0
        // and are still written to the pet as 0.
        if(fenghao_level>0){
            attr_fix=msg.getShort();//属性系数 
        atk_fix=msg.getShort();//物攻系数 
        def_fix=msg.getShort();//物防系 
        m_atk_fix=msg.getShort();//魔攻系数 
        m_def_fix=msg.getShort();//魔防系数
        }
        int need_exp=msg.getInt();
        int max_exp=msg.getInt();
        byte quality=msg.getByte();//资质 
        // Skills are parsed even when pet is null, so the reads that follow stay aligned.
        byte skillSize=msg.getByte(); 
        Vector skills=new Vector();
        for (int i =0; i <skillSize; i++) {
            skills.addElement(Skill.fromBytes(msg));
        }
     if(pet!=null){
          pet.addValue(106,ep_level);
            pet.addValue(5,hp);
            pet.addValue(83,fenghao_level);
            pet.addValue(6,attr_fix);
            pet.addValue(7,atk_fix);
            pet.addValue(8,def_fix);
            pet.addValue(9,m_atk_fix);
            pet.addValue(10,m_def_fix);
            pet.addValue(5001,need_exp);
            pet.addValue(5002,max_exp);
            pet.cp=quality;
           
            for (int i =0; i <skills.size(); i++) {
               Skill s=(Skill) skills.elementAt(i);
               if(s!=null)
        pet.learnSkill(s);
            }
              // HP and MP are restored after the level, values and skills are applied.
              pet.resumeHPMP();
     }
        }
       
    }
    /**
     * 正常地图结束后的奖励
     * 
     * @param msg
     */
    private static final void parseBattleNormalReward(Message msg) {
        Player me = GameWorld.myPlayer;
        if (me == null) {
            return;
        }
        boolean bagfull = false;
        StringBuffer sb = new StringBuffer();// 奖励信息
        
        // Reward fields come in a fixed order: money, level-up, bag-full flag, pet block, kills,
        // escort block, items. Reordering these reads breaks the whole parse.
        int money = msg.getInt();
        if (money > 0) {
            me.addValue(13, money);
            sb.append(""+PowerString.makeColorString("Đồng ", 0xffff00)+money+"    ");
        }
      processUpLevelMsg(msg,me,sb);//升级
        bagfull = msg.getBoolean();
      
        // 宠物奖励
          if(msg.getBoolean()){//是否有宠物
              Player pet=(Player) GameWorld.myPlayer.getPet();
              parsePetReward(msg,pet,sb);
          }
        byte kill_size = msg.getByte();// 怪物
        if (kill_size > 0) {
            int[] mission_ids = new int[kill_size];
            int[] kill_counts = new int[kill_size];
            // The total is a byte sum. A total above 127 wraps negative, and then the value-18
            // increment is skipped.
            byte total_add_count = 0;
            for (int i = 0; i < kill_size; i++) {
                mission_ids[i] = msg.getShort();
                kill_counts[i] = msg.getByte();
                total_add_count += kill_counts[i];
            }
            StringBuffer killSb = new StringBuffer();
            me.updateAllKillMission(mission_ids, kill_counts, killSb);
            // Kill text is appended only when it is not blank.
            if (killSb.toString().trim().length() > 0) {
                sb.append(killSb.toString());
            }
            if (total_add_count > 0) {
                me.addValue(18, total_add_count);
            }
        }
        if (msg.getBoolean()) {// 护送处理
            Escort myEscort = GameCanvas.getEscort();
            byte ec_msg_type = msg.getByte();
            // Type 1 is handled as a NewEscort and type 0 as an Escort. The event reward is parsed
            // for any type.
            if (ec_msg_type == 1) {
                NewEscort.processEscrotRefreshPosMsg(msg,
                        (NewEscort) myEscort);
            } else if (ec_msg_type == 0) {
                Escort.processEscrotRefreshPosMsg(msg, myEscort);
            }
            processEscortEventReword(msg);

        }
        // 物品最后
        processAddItemMsg(msg,0);
        sb.append(msg.getMsgInfo());
         processAfterBattlePoint(me,sb,bagfull);
        GameCanvas.battleRewardMessage = sb.toString();
    }
    public static void processAfterBattlePoint(Player me,StringBuffer a,boolean bagfull) {
          if (me != null&&a!=null) {
            // 战场结束后的表示
            if (bagfull) {
               a.append(""+PowerString.makeColorString("Túi đầy", 0xff0000)+"\n");
            } else if (me.bag.countFreePos() < 6) {                
                a.append(""+PowerString.makeColorString("Túi sắp đầy", 0xff0000)+"\n");
            }
           int  maxhp =me.get(2);
            // Integer division. With maxhp 1000, get(29) of 5000 gives 5 and adds the warning,
            // while 4999 gives 4 and does not. A maxhp of 0 or below adds the warning without
            // dividing.
            if (maxhp<=0||me.get(29)/maxhp > 4) {             
                a.append(""+PowerString.makeColorString("HP thấp hơn 25%", 0xff0000)+"\n");
            }            
        } 
      
    }
    /** 护送事件奖励处理 */
    public static final void processEscortEventReword(Message msg) {
        Player me = GameWorld.myPlayer;
        if (me == null) {
            return;
        }
        PlayerBag bag = me.bag;
        if (bag == null) {
            return;
        }
        byte ec_msg_type = msg.getByte();// 消息类型
        // 对话事件或者战斗消息
        if (ec_msg_type >= 0) {
            StringBuffer sb = new StringBuffer();
            String eldes = msg.getString();
            if (!Tool.isNullText(eldes)) {
                sb.append(eldes + "\n");
            }
            short lost_bag_pos = msg.getShort();// 哪个背包位置
            // A negative position means no item is lost, and no id or amount follows.
            if (lost_bag_pos >= 0) {
                msg.getInt();// id
                byte ele_amount = msg.getByte();// 消耗数量
                bag.removeBagItemByPos(lost_bag_pos, ele_amount);
            }
            short buffid = msg.getShort();
            if (buffid > 0) {
                short levels = msg.getShort();
                // When processWorldPower accepts the buff, only its description is shown.
                // Otherwise it is added as a fight power with the BUFF line.
                if (Define.processWorldPower(me, buffid, levels)) {
                    sb.append(Define.getPowerDesc(buffid, levels)+"\n");
                } else {
                    me.addFightPower(buffid, levels);
                    sb.append(Utilities.manageString("Nhận được BUFF %U\n",
                            Define.getPowerDesc(buffid, levels)));
                }
            }
            // The check runs before HP and MP are overwritten by the server values.
            me.checkHPMP();// 检查
            int hp = msg.getInt();
            int mp = msg.getInt();
             me.hp = hp; me.mp = mp;
            // Money types 11, 12 and 13 follow in that order.
            me.setMoneyByType(11, msg.getInt());
            me.setMoneyByType(12, msg.getInt());
            me.setMoneyByType(13, msg.getInt());
            if (msg.getBoolean()) {
                // 道具增加
               processAddItemMsg(msg,0);
               sb.append(msg.getMsgInfo());
            } 
            // Text is passed to the escort only when non-empty and an escort exists.
            if (!Tool.isNullText(sb.toString())
                    && GameCanvas.getEscort() != null) {
                GameCanvas.getEscort().setBattleMsg(sb.toString());
            }

        }
    }
   
}
