/*
 * Holds the shared static world state (the current player, the current map and the other models
 * keyed in a Hashtable) and the actions that work on it. These actions are starting battles
 * locally or through the server, grid pathfinding, and bag and equipment changes. The equipment
 * actions all follow one order: check locally, build a bag message, then either queue it for the
 * next sync or block on waitForRequest and read the reply. Only after that is the PlayerBag
 * changed and HP/MP, the UI and the move speed refreshed. Pathfinding reuses the static head/tail
 * indices and gameMap's search buffers, so only one search can run at a time.
 */
package com.hz.main;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.MonsterGroup;
import com.hz.core.PlayerBag;
import com.hz.map.GameMap;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 拓展类，管理所有的world对象，包括player,monster,scene,map等等
 */
public class GameWorld {
	
	/**
	 * 当前角色对象
	 */
	public static Player myPlayer = null;
	
	/**
	 * 当前地图对象
	 */
	public static GameMap gameMap = null;
	
	/**
	 * 其余角色对象
	 */
	public static Hashtable otherModels = new Hashtable();

	/**
	 * Wall-clock millisecond time before which toBattle with checkInterval set refuses to start;
	 * every accepted start sets it to now plus 5000.
	 */
	public static long nextBattleTime = 0;
	
	/**
	 * Seed advanced with Tool.nextSeed for every local battle and passed as the first argument to
	 * Battle.createLocalBattle.
	 */
	public static int battleSend = 0;
	
	/**
	 * Returns null after posting a system chat line when no monster group matches the id; toBattle
	 * treats that null as the signal to ask the server instead.
	 */
	public static Battle getBattleByGroupID( int battleMapID )
	{
		MonsterGroup mg = getMonsterGroup( battleMapID );
		if ( mg == null )
		{
			ChatMsg.addChatSystemMsg(Utilities.manageString("Không tìm thấy nhóm quái vật bản địa %U",""+battleMapID));
			return null;
		}
		Player[] players = MonsterGroup.getLocalBattlePlayerList( myPlayer, mg );
		// The seed is advanced before each creation, so consecutive local battles never receive
		// the same value twice in a row.
		battleSend = Tool.nextSeed( battleSend );
		Battle battle = Battle.createLocalBattle( battleSend, players, mg );
		return battle;
	}

	/**
	 * Always skips the cooldown check and discards the boolean result.
	 */
	public static void toBattle( int battleGroupMapID )
	{
		toBattle( battleGroupMapID, false );
	}
	
	/**
	 * Returns false only when checkInterval is set and the cooldown has not run out. Otherwise it
	 * returns true in both branches, and in the remote branch the outcome of waitForRequest is not
	 * looked at.
	 */
	public static boolean toBattle( int battleGroupMapID, boolean checkInterval )
	{
		if ( checkInterval )
		{
			if ( System.currentTimeMillis() < nextBattleTime )
				return false;
		}
		//防止连续点击导致重复的战斗
		boolean isBattleRemote = false;
		// Any one of these makes the battle remote: leading a team that has player members, a net
		// battle id, or escort status.
		if ( myPlayer.isLeader() && myPlayer.isHasPlayerMember() )
		{
			isBattleRemote = true;
		}
		if ( Define.isNetBattleID(battleGroupMapID) )
		{
			isBattleRemote = true;
		}
		if ( GameCanvas.isEscortStatus() )
		{
			isBattleRemote = true;
		}
		Battle lb = null;
		// A local battle is built only when no remote condition held, and a missing monster group
		// still switches to the server path.
		if ( !isBattleRemote )
		{
			lb = GameWorld.getBattleByGroupID( battleGroupMapID );
			if ( lb==null )
			{
				//本地没有就用服务器的
				isBattleRemote = true;
			}
		}
		
		//发送移动的位置
		MsgHandler.syncMoveTo();

		if ( isBattleRemote )
		{
			//服务器交互
			Message m = MsgHandler.createEnterRemoteBattle( battleGroupMapID );
			MsgHandler.waitForRequest( m );
		}
		else
		{
			//准备战斗
			MsgHandler.addSyncMessage( MsgHandler.createEnterLocalBattle() );
			// After queuing the enter-local-battle message, the sync timer is zeroed and a soft
			// sync runs at once; only then is the battle installed and stage 30 entered.
			MsgHandler.nextSyncTime = 0L;
			MsgHandler.doSoftSync();
			GameCanvas.battle = lb;
			changeStage( 30 );			
		}

		// The cooldown is set on both the remote and the local path.
		nextBattleTime = System.currentTimeMillis()+5000;
		//连续战斗不能小于5秒
		return true;
	}
	
	/**
	 * Sends the watch-battle request and blocks on it, ignoring whether it succeeded.
	 */
	public static void doBattleSeeInter( int battleMapID )
	{
		//服务器交互
		Message m = MsgHandler.createFightSeeInterMsg( battleMapID );
		MsgHandler.waitForRequest( m );		
	}
	
	/**
	 * Write (head) and read (tail) indices into gameMap.nextSearchPosX/Y, used as a breadth-first
	 * queue by searchPath and reset at the start of each search.
	 */
	public static int tail=0,head=0;
	
	/***
	 * 找到目标点的路径
	 * @param beginX
	 * @param beginY
	 * @param desX
	 * @param desY
	 * @param step
	 * @param path
	 */
	private static void findPath(int beginX, int beginY, int desX, int desY
			,byte step,Vector path) 
	{
		// Walks back from the destination, each time choosing a neighbour whose searchStep is one
		// lower, and inserts its direction code at index 0 so the finished vector reads from start
		// to destination. Code 0 means the neighbour lies to the left, 1 right, 2 up and 3 down;
		// on a tie, left is checked first. Example: begin (2,5), dest (4,5) with steps 0,1,2 gives
		// left-left matches and the path [0,0].
		int x=desX;
		int y=desY;
		while (step>0)
		{
			step--;
			int left=x-1,right=x+1,up=y-1,down=y+1;
			if (left>=0&&gameMap.searchStep[y][left]==step)
			{
				path.insertElementAt(new Byte((byte)0),0);
				x=left;
			}
			else
			if (right<gameMap.mapColumns&&gameMap.searchStep[y][right]==step)
			{
				path.insertElementAt( new Byte((byte)1),0);
				x=right;
			}else
			if (up>=0&&gameMap.searchStep[up][x]==step)
			{
				path.insertElementAt(new Byte((byte)2),0);
				y=up;
			}else
			if (down<gameMap.mapRows&&gameMap.searchStep[down][x]==step)
			{
				path.insertElementAt(new Byte((byte)3),0);
				y=down;
			}
		}
	}
	
	/***
	 * 判断是否能通过这点
	 * @param x
	 * @param y
	 * @param desX
	 * @param desY	
	 * @param extraFilter	是否使用额外的阻挡过滤
	 * @return
	 */
	private static boolean canSearchCross(int x,int y,int desX,int desY
			,boolean extraFilter)
	{
		// A cell counts as enterable exactly when gameMap.isCanPass(x, y) holds.
		return gameMap.isCanPass(x, y);
	}
	
	/**
	 * 寻路算法接口
	 * @param beginX	原点
	 * @param beginY	原点
	 * @param desX		目标点
	 * @param desY		目标点
	 * @param extraFilter	是否使用额外的阻挡过滤
	 * @return	路径描述Vector，内部元素为Byte
	 */
	public static Vector searchPath(int beginX, int beginY
			,int desX,int desY,boolean extraFilter)
	{
		// The result stays empty when there is no map, the start lies outside the grid, or the
		// destination is never labelled. That includes start equal to destination, because only
		// neighbours are compared with the destination.
		Vector path = new Vector();

		if( gameMap != null )
		{
			if(beginX <0 || beginY<0 || beginX >= gameMap.mapColumns || beginY >=gameMap.mapRows  )
			{
				return path;
			}
			// The expansion below treats -1 in searchStep as unvisited, so the table must be
			// cleared before every search.
			gameMap.clearSearchTable();
			head=tail=0;
			// The start gets step 0 and is enqueued; coordinates and step counts are stored as
			// bytes, so the search assumes indices and distances fit a signed byte.
			gameMap.searchStep[beginY][beginX]=0;
			gameMap.nextSearchPosX[head]=(byte)beginX;
			gameMap.nextSearchPosY[head++]=(byte)beginY;
			// Breadth-first expansion: each dequeued cell labels its unvisited passable
			// neighbours, in the order left, down, right, up, with its own step plus one. The
			// first time the destination is labelled its value is the shortest step count, so
			// findPath rebuilds the route and the break ends the loop.
			while(head>tail)
			{
				byte x=gameMap.nextSearchPosX[tail];
				byte y=gameMap.nextSearchPosY[tail++];
				byte c=(byte)(gameMap.searchStep[y][x]+1);
				int left=x-1,right=x+1,up=y-1,down=y+1;
				if(left>=0&&canSearchCross(left,y,desX,desY,extraFilter)
						&&gameMap.searchStep[y][left]==-1)
				{
					gameMap.nextSearchPosX[head]=(byte)left;
					gameMap.nextSearchPosY[head++]=(byte)y;
					gameMap.searchStep[y][left]=c;
					if(left==desX&&y==desY)
					{
						findPath(beginX,beginY,desX,desY
								,gameMap.searchStep[desY][desX],path);
						break;
					}
				}
				if(down<gameMap.mapRows&&canSearchCross(x,down,desX,desY,extraFilter)
						&&gameMap.searchStep[down][x]==-1)
				{
					gameMap.nextSearchPosX[head]=(byte)x;
					gameMap.nextSearchPosY[head++]=(byte)down;
					gameMap.searchStep[down][x]=c;
					if(x==desX&&down==desY)
					{
						findPath(beginX,beginY,desX,desY
								,gameMap.searchStep[desY][desX],path);
						break;
					}
				}
				if(right<gameMap.mapColumns&&canSearchCross(right,y,desX,desY,extraFilter)
						&&gameMap.searchStep[y][right]==-1)
				{
					gameMap.nextSearchPosX[head]=(byte)right;
					gameMap.nextSearchPosY[head++]=(byte)y;
					gameMap.searchStep[y][right]=c;
					if(right==desX&&y==desY)
					{
						findPath(beginX,beginY,desX,desY
								,gameMap.searchStep[desY][desX],path);
						break;
					}
				}
				if(up>=0&&canSearchCross(x,up,desX,desY,extraFilter)
						&&gameMap.searchStep[up][x]==-1)
				{
					gameMap.nextSearchPosX[head]=(byte)x;
					gameMap.nextSearchPosY[head++]=(byte)up;
					gameMap.searchStep[up][x]=c;
					if(x==desX&&up==desY)
					{
						findPath(beginX,beginY,desX,desY
								,gameMap.searchStep[desY][desX],path);
						break;
					}
				}				
			}
		}
		
		return path;
	}
	
	/**
	 * 得到所有装备的名字信息
	 * @param slots 槽位置
	 * @param isRuleNotifyInfo	是否只提供规则提示
	 * @return
	 */
	public static String[] getItemNameInfo( Vector slots, boolean isRuleNotifyInfo )
	{
		// One label per slot. An empty slot at index 1 gets its own fixed text and other empty
		// slots get text 4. Rule mode shows the name plus the formatted required level; otherwise
		// it shows the name, text 64 and the quantity.
		String[] s = new String[slots.size()];
		for(int i=0;i<s.length;i++ )
		{
			Item item = (Item)slots.elementAt(i);
			if( item == null )
			{
				if ( i == 1 )
				{
					s[i] = "Thay bảo thạch";
				}
				else
				{
					s[i] = GameText.getText(4);
				}				
			}
			else if ( isRuleNotifyInfo )
			{
				s[i] = item.name+"("+Utilities.manageString(GameText.getText(177),""+item.reqLv)+")" ;	
			}
			else
			{
				s[i] = item.name +GameText.getText(64)+item.quantity;
			}
		}
		return s;
	}
	
	/**
	 * 根据指定位置, 返回可装备的列表
	 * @param equipPos 装备位置
	 * @return
	 */
	public static Vector getCanEquipListByPos( byte equipPos )
	{
		// Returns null when there is no player, no bag or no item type for the position; otherwise
		// it returns a vector, which may be empty.
		Player myPlayer = GameWorld.myPlayer;
		if ( myPlayer == null )
			return null;
		PlayerBag bag = myPlayer.bag;
		if ( bag == null )
			return null;
		Vector idList = PlayerBag.getTypeByEquipPos( equipPos );
		if ( idList == null || idList.size() <= 0 )
			return null;
		
		// For weapon positions only types where bag.isSameWeaponType is zero or more are kept.
		if ( PlayerBag.isValidWeaponPos( (short)equipPos ) )
		{
			//武器位置只保留匹配的武器类型
			Vector newIdList = new Vector();
			for(int i=0;i<idList.size();i++ )
			{
				Byte b = (Byte)idList.elementAt(i);
				if ( b==null )
					continue;
				boolean isWeapon = bag.isSameWeaponType(b.byteValue()) >= 0;
				if ( isWeapon )
				{
					newIdList.addElement( b );
				}
			}
			idList = newIdList;
		}
		
		Vector ret = new Vector();
		// The scan starts at store index 30 and includes bagEnd; an item is added once for every
		// idList entry its type matches, and only if it passes isValidEquipRequire.
		for(int i=30;i<=bag.bagEnd;i++ )
		{
			Item item = bag.store[i];
			if ( item==null || item.isNotOperate() )
				continue;
			for(int k=0;k<idList.size();k++ )
			{
				Byte t = (Byte)idList.elementAt(k);
				if ( item.type == t.byteValue() )
				{
					if ( Item.isValidEquipRequire(myPlayer, item, null ) )
					{
						ret.addElement( item );
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * 当队长解散组队时通知所有队员消除标记
	 * @param leaderID 队长的playerid
	 */
	public static final void dismissTeam( int leaderID )
	{
		// Every other model led by leaderID loses its membership, and two-person-house models
		// whose sprite nameID is 790 are refreshed. The local player gets the same treatment, plus
		// an icon update, when it follows that leader.
		if( null == otherModels || GameWorld.myPlayer == null )
		{
			return;
		}
		
		Enumeration enume = otherModels.elements();
		Model model = null;
		while( enume.hasMoreElements() )
		{
			model = (Model)enume.nextElement();
			if( model != null && model.getLeaderID() == leaderID )
			{
				//此角色是该队长的队员-清除队员关系
				model.clearMember();
				if( model.isTwoPeopleHouse() )
				{
					if( model.getPlayerSprite() != null
						&& model.getPlayerSprite().getnameID() == 790 )
					{
						model.refreshWorldSprite();
					}
				}
			}
		}
		if( leaderID == GameWorld.myPlayer.getLeaderID() )
		{
			//自己是队员,清除队员关系
			GameWorld.myPlayer.clearMember();
			if( GameWorld.myPlayer.isTwoPeopleHouse() )
			{
				GameWorld.myPlayer.refreshWorldSprite();
			}
			UIHandler.updateWorldIconPoint();
		}
	}
	
	/**
	 * 执行装备动作
	 * @param player 提供装备动作的玩家
	 * @param item 装备属性
	 * @return 是否装备正确
	 */
	public static boolean doEquipAction( Player player, Item item )
	{
		// Passes slot -1, which lets the bag choose the slot.
		return doEquipAction( player, item, -1, null, null );
	}
	
	
	/**
	 * 执行装备动作
	 * @param player 提供装备动作的玩家
	 * @param item 装备属性
	 * @param slotPos 放置的槽位置
	 * @return 是否装备正确
	 */
	public static boolean doEquipAction( Player player, Item item
			, int slotPos )
	{
		return doEquipAction( player, item, slotPos, null, null );
	}
	
	/**
	 * 执行装备动作
	 * @param player 提供装备动作的玩家
	 * @param item 装备属性
	 * @param slotPos 放置的槽位置
	 * @return 是否装备正确
	 */
	public static boolean doEquipAction( Player player, Item item
			, int slotPos, MyPet srcPet, UIHandler fatherUI )
	{
		if ( player==null || player.bag==null || item==null )
		{
			return false;
		}
		
		StringBuffer failReason = new StringBuffer();
		if( !Item.isValidEquipRequire( player, item, failReason ) )
		{
			UIHandler.alertMessage( failReason.toString() );
			return false;
		}
		// Action code sent to the server: 0 plain, 2 pet item, 9 set or skill item, 20 timed or
		// VIP item; the first matching test wins.
		byte action = 0;
		if ( item.isPetType() )
		{
			action = 2;
		}
		else if ( item.getItemSetID() != 0 || item.isNeedWaitForSkill() )
		{
			action = 9;
		}
		else if ( item.isTimeItem() || item.isVipItem() )
		{
			action = 20;
		}
		
		//创建消息, 告诉服务器该干什么
		Message msg = MsgHandler.createPlayerBagMessage( action, (byte)1, item, (short)(byte)slotPos );
		boolean isMoreInfoBack = false;
		// Action 0 is only queued for sync and gets no reply; every other action blocks, and the
		// method fails if the request fails.
		if ( action == 0 )
		{
			MsgHandler.addSyncMessage( msg );
		}
		else
		{
			if ( MsgHandler.waitForRequest( msg ) )
			{
				isMoreInfoBack = true;
			}
			else
			{
				return false;
			}			
		}
		
		// pos defaults to the local action code and is replaced by the first byte of the server
		// reply when one is read.
		byte pos = action;
		boolean isPetBack = false;
		if ( isMoreInfoBack )
		{
			//服务器返回后, 重新组织装备信息
			Message ret = MsgHandler.getReceiveMsg();
			if ( ret==null )
			{
				return false;
			}
			
			pos = ret.getByte();
			switch ( pos )
			{
			case 0:
				break;
			case 9:
				player.fromItemSetData( ret );
				player.fromSkillData( ret );
				break;
			case 20://限时或VIP装备
				break;
				
			case 2://装备宠物装备到人物身上
				// Before the pet is replaced, the bag item at slot 1 takes the current pet's level
				// as its required level.
				MyPet pet = (MyPet)player.getPet();
				Item petItem = player.bag.getItem( (short)1 );
				if ( pet!=null && petItem!=null )
				{
					petItem.reqLv = pet.getLevel();
				}
				// A given srcPet is filled from the reply in place; otherwise a new pet is built
				// for the player. Either way it becomes the player's pet.
				if( srcPet != null )
				{
					MyPet.fromBytesDetail( ret, srcPet );
					pet = srcPet;
				}
				else
				{
					pet = MyPet.fromBytesMyPlayer( ret, player );	
				}
				if( null != pet )
				{
					pet.refreshWorldSprite();
				}
				player.setPet( pet );
				isPetBack = true;
				break;
			}
		}
	
		// The bag is changed only after the server path has succeeded; -1 lets equipItem pick the
		// slot.
		int value = 0;
		if ( slotPos != -1 )
		{
			value = player.bag.equipItem( (short)item.slotPos, new byte[]{ (byte)slotPos } );
		}
		else
		{
			value = player.bag.equipItem( (short)item.slotPos );
		}
		// A negative result means the bag refused; type 24 items get an extra hint about equipping
		// a one-handed weapon first.
		if ( value < 0 )
		{
			String info = "";
			if( item.type == 24 )
			{
				info += "Không thể trang bị vật phẩm này!";
				info += "\n(Hãy trang bị 1 vũ khí đơn thủ, rồi trang bị tay phụ)";
			}
			else
			{
				info += "Không thể trang bị vật phẩm này!";
			}
			UIHandler.alertMessage( GameText.getText(15), info, true );
			return false;
		}
		else
		{
			// Pet equips skip the player icon refresh.
			if ( pos != 2 )
			{
				player.updateAndRefreshIcon();
			}
		}
		// When the parent UI shows a pet and a pet came back, srcPet's item is marked at slot 1
		// and set back as the UI object.
		if( fatherUI != null && isPetBack )
		{
			//更新父结点
			Object obj = fatherUI.getObj();
			if( obj != null )
			{
				if( obj instanceof MyPet )
				{
					if( srcPet.petItem != null )
					{
						srcPet.petItem.slotPos = 1;
						fatherUI.setObj( srcPet );
					}					
				}
			}
		}
		player.checkHPMP();
		
		//更新世界大地图信息
		UIHandler.updateWorldPlayerInfoUI();
		//更新主UI界面
		UIHandler.updateWorldIconPoint();
		//更改速度
		GameWorld.updateMyMoveSpeed();
		
		return true;
	}

	/**
	 * 执行删除装备的动作
	 * @param player
	 * @param item
	 * @return
	 */
	public static final boolean doDelEquipAction( Player player, Item item )
	{
		// The safe-lock check comes before any other check.
		if( !SafeLock.doSafeLockVerify() )
		{
			return false;
		}
		if( item == null )
		{
			return false;
		}
		if( item.isNotOperate() )
		{
			UIHandler.alertMessage( "Vật phẩm tiệm bán không thể vứt bỏ " );
			return false;
		}
		
		int value = 0;
		short equipPos = item.slotPos;
		// Equipped items, including the pet in battle, are refused with a message rather than
		// deleted.
		if( PlayerBag.isValidEquipPos( equipPos ) )
		{
			//该物品是装备-不能乱删除
			if( item.isPetType() )
			{
				UIHandler.alertMessage( "Phóng sinh trân thú"
						, "Trân thú xuất chiến không thể phóng sinh!" );
			}
			else
			{
				UIHandler.alertMessage( "Vứt trang bị"
						, "Vật phẩm đã trang bị không thể vứt bỏ, hãy gỡ trang bị xuống!" );
			}
			return false;
		}
		
		if( item.isPetType() )
		{
			value = UIHandler.waitForTwiceSureUI( GameText.getText( 15 )
						, Utilities.manageString( "Mi đồng ý phóng sinh %U không?" , item.getNameInfo() )
						, 3 );
		}
		else
		{
			value = UIHandler.waitForTwiceSureUI( GameText.getText( 15 )
					, Utilities.manageString( "Mi đồng ý vứt bỏ %U không?" , item.getNameInfo() )
					, 3 );	
		}
		// A dialog result of 20 means the user declined.
		if( value == 20 )
		{
			return false;
		}
		// Bag action 20 with operation 4; the item is removed locally only after the server
		// accepts.
		Message msg = MsgHandler.createPlayerBagMessage( (byte)20
				, (byte)4, item ,(short)-1 );
		if( !MsgHandler.waitForRequest( msg ) )
		{
			return false;
		}
		
		player.bag.removeItem( equipPos );
		player.checkHPMP();
		return true;
	}
	
	/**
	 * 执行VIP出售装备的动作
	 * @param player
	 * @param item
	 * @return
	 */
	public static final boolean doVIPSellEquipAction( Player player, Item item )
	{
		// Sells the whole stack.
		return doVIPSellEquipAction( player, item, item.quantity );
	}
	
	/**
	 * 执行VIP出售装备的动作
	 * @param player
	 * @param item
	 * @param sellCount 出售个数
	 * @return
	 */
	public static final boolean doVIPSellEquipAction( Player player, Item item
		, short sellCount )
	{
		// The checks run in this order: safe lock, bag, item, stall item, equipped item,
		// confirmation dialog.
		if( !SafeLock.doSafeLockVerify() )
		{
			return false;
		}
		PlayerBag bag = player.bag;
		if( bag == null ) 
		{
			return false;
		}
		if( item == null )
		{
			return false;
		}
		if( item.isNotOperate() )
		{
			UIHandler.alertMessage( "Vật phẩm tiệm bán không thể vứt bỏ " );
			return false;
		}
		
		if( PlayerBag.isValidEquipPos( item.slotPos ) )
		{
			//该物品是装备-不能出售
			UIHandler.alertMessage( "Bán trang bị"
					, "Vật phẩm đã trang bị không thể bán, hãy gỡ xuống!" );
			return false;
		}
		
		int value = UIHandler.waitForTwiceSureUI( GameText.getText( 15 )
					, Utilities.manageString( "Bạn đồng ý bán %U không?" , item.getNameInfo() )
					, 3 );
		if( value == 20 )
		{
			return false;//点选否
		}
		//请求出售
		if( !MsgHandler.waitForRequest( MsgHandler.createItemShopSell(
				(short)3
				, item.id, item.slotPos, (byte)sellCount ) ) )
		{
			return false;
		}
		
		// sellCount is sent as a byte in the request. Afterwards that many units are taken from
		// the slot, and the alert shows price times sellCount as the earnings.
		bag.removeBagItemByPos( item.slotPos, sellCount );
		UIHandler.alertMessage( "Bán thành công" + item.getNameInfo() 
				+ GameText.getText( 64 ) + sellCount 
				+ Utilities.manageString( "\nNhận %U Đồng", "" + ( item.price*sellCount ) ) );
		player.checkHPMP();
		return true;
	}
	
	/**
	 * 执行卸卡装备的操作
	 * @param player 提供装备动作的玩家
	 * @return 是否卸卡正确
	 */
	public static boolean doUnEquipAction( Player player, Item item )
	{
		return doUnEquipAction( player, item, null, null );
	}
	
	/**
	 * 执行卸卡装备的操作-卸卡宠物文件
	 * @param player 提供装备动作的玩家
	 * @return 是否卸卡正确
	 */
	public static boolean doUnEquipAction( Player player, Item item
				, MyPet srcPet, UIHandler fatherUI )
	{
		// Stall items and null items fail without a message.
		if ( player==null || player.bag==null )
		{
			return false;
		}
		PlayerBag bag = player.bag;
		if ( item==null || item.isNotOperate() )
		{
			return false;
		}
		
		// Action code: 0 plain, 3 pet item, 17 skill item whose skill data must come back from the
		// server.
		byte action = 0;
		if ( item.isPetType() )
		{
			action = 3;
		}
		else if ( item.isNeedWaitForSkill() )
		{
			//技能项目, 必须要等技能后台信息
			action = 17;
		}
		
		//创建消息, 告诉服务器该干什么
		Message msg = MsgHandler.createPlayerBagMessage( action, (byte)2, item ,(short)-1 );
		boolean isMoreInfoBack = false;
		
		byte value = 0;
		short stPos = (short)-1;
		boolean isPetBack = false;
		
		// Same queue-or-block rule as equipping: only action 0 is sent without waiting.
		if ( action == 0 )
		{
			MsgHandler.addSyncMessage( msg );
		}
		else
		{
			if ( MsgHandler.waitForRequest( msg ) )
			{
				isMoreInfoBack = true;
			}
			else
			{
				return false;
			}			
		}
		
		if ( isMoreInfoBack )
		{
			//服务器返回后, 重新组织装备信息
			Message ret = MsgHandler.getReceiveMsg();
			if ( ret==null )
			{
				return false;
			}
			
			value = ret.getByte();
			// Reply 3 carries the bag slot the pet item moved to, clears the player's pet and
			// copies srcPet's level into the item's required level; reply 17 reloads skill data.
			switch ( value )
			{
			case 3://得到宠物信息
				stPos = ret.getShort();
				player.setPet( null );
				if( srcPet != null )
				{
					item.reqLv = srcPet.getLevel();
				}
				isPetBack = true;
				break;
			case 17://取消技能码
				player.fromSkillData( ret );
				break;
			}
		}
	
		// A negative unequip result is reported as a bag-space problem, and no refresh runs.
		if( bag.unequipItem( item ) < 0 )
		{
			UIHandler.alertMessage( GameText.getText(14), "Không thể gỡ trang bị này, hãy kiểm tra túi đồ có chỗ trống không!", true );
			return false;			
		}
		
		// Pet removals skip the player icon refresh.
		if( value != 3 )
		{
			player.updateAndRefreshIcon();
		}
		// stPos comes from the server reply and is -1 unless reply 3 was read.
		if( fatherUI != null && isPetBack )
		{
			//更新父结点
			Object obj = fatherUI.getObj();
			if( obj != null )
			{
				if( obj instanceof MyPet )
				{
					srcPet.petItem.slotPos = stPos;
					fatherUI.setObj( srcPet );
				}
			}			
		}
		player.checkHPMP();
		//更新世界大地图信息
		UIHandler.updateWorldPlayerInfoUI();
		//更新主UI界面
		UIHandler.updateWorldIconPoint();
		//更改速度
		GameWorld.updateMyMoveSpeed();
		return true;
	}
	
	/**
	 * 打开物品鉴定方式选择窗口
	 * @param oldUI
	 * @param player
	 * @param oldItem
	 * @return
	 */
	public static boolean doWorldIdentifyItemSelect( UIHandler oldUI, Player player
			, Item oldItem )
	{
		// Refuses unless the safe lock passes, the item is an identify item, and it is neither
		// equipped nor on sale.
		if( !SafeLock.doSafeLockVerify() )
		{
			return false;
		}
		if( player == null )
		{
			return false;
		}
		PlayerBag bag = player.bag;
		if( bag == null || oldItem == null || !oldItem.isIdentifyItem() )
		{
			return false;
		}
		if( oldItem.isEquited() )
		{
			UIHandler.alertMessage( "Giải trừ trang bị mới có thể giám định!" );
			return false;
		}
		if( oldItem.isNotOperate() )
		{
			UIHandler.alertMessage( "Không thể dùng vật phẩm trong bày bán!" );
			return false;
		}
		// Opens message window type 72 with oldUI as its parent; its UIObject carries the item and
		// player for the chosen option.
		UIHandler adminMsgWin = UIHandler.createAreaMessageWin( null, null, null
				, UIAction.getUIActionInstance(), (byte)72, oldUI );
		UIObject uio = UIObject.getUIObj( adminMsgWin );
		uio.setItem( oldItem );
		uio.setPlayer( player );
		// Options in order: text 4, traditional identify, and advanced identify only for upgrade
		// items.
		Vector items = new Vector();
		items.addElement( GameText.getText( 4 ) );
		items.addElement( "Giám định truyền thống" );
		if( oldItem.isUpgradeItem )
		{
			items.addElement( "Giám định tiến bậc" );
		}
		String info = oldItem.getDesc( player );

		UIHandler.updateAreaMessageWindowInfo( adminMsgWin, info, Tool.getStringArrayByVector( items ), oldItem );
		return true;
	}
	
	
}
