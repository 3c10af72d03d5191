/*
 * Reads a monster battle group from a server message and lays it out as a 34-slot lineup for a
 * local battle. fromBytes fills the id arrays. getLocalBattlePlayerList then places monster clones
 * in the slots matching their index, the player at 25, a living pet at 24, mercenaries fanning out
 * from 23 and 27, and the group's NPC clones after them. Templates from GameWorld.getMonster are
 * cloned and reset with resumeHPMP before placement, and getMonsterListInGroup returns the
 * templates themselves.
 */
package com.hz.core;

import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.Monster;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.main.GameWorld;
import com.hz.net.Message;

import java.util.Hashtable;

public class MonsterGroup
{
	public int groupId;
	public byte type;
	public int nextBattleGroupID;
	/**
	 * Bit mask tested by isFlag. FLAG_MONSTER_20 makes 20 monster ids follow instead of 10.
	 * FLAG_HAVE_NPC makes 4 NPC ids follow.
	 */
	public byte flag = 0;
	public final static byte FLAG_MONSTER_20 = 1;
	public final static byte FLAG_HAVE_NPC = 2;
	public final static int MONSTERGROUP_MONSTERS = 20;
	public short[] monsters = new short[MONSTERGROUP_MONSTERS];
	public final static int MONSTERGROUP_NPCS = 4;
	public short[] npcs = new short[MONSTERGROUP_NPCS];

	boolean isFlag(byte f)
	{
		return (flag & f) != 0;
	}

	/**
	 * The two group ids are masked with 0xFFFF and read unsigned, so a short of -1 becomes 65535.
	 * Without FLAG_MONSTER_20, slots 10 to 19 stay 0. Any exception while reading is swallowed,
	 * and the partly filled group is returned.
	 */
	public static MonsterGroup fromBytes(Message ms)
	{
		MonsterGroup mg = new MonsterGroup();
		try
		{
			mg.groupId = ms.getShort() & 0xFFFF;
			mg.type = ms.getByte();
			mg.nextBattleGroupID = ms.getShort() & 0xFFFF;
			mg.flag = ms.getByte();
			int n = 10;
			if(mg.isFlag(FLAG_MONSTER_20))
			{
				n = MONSTERGROUP_MONSTERS;
			}
			for(int i = 0;i < n;i++)
			{
				mg.monsters[i] = ms.getShort();
			}
			if(mg.isFlag(FLAG_HAVE_NPC))
			{
				for(int i = 0;i < MONSTERGROUP_NPCS;i++)
				{
					mg.npcs[i] = ms.getShort();
				}
			}
		}
		catch(Exception e)
		{
		}
		return mg;
	}
	
	/**
	 * Keyed by each template's getId, so repeated ids collapse into one entry. Ids of 0 or less
	 * and unknown ids are skipped.
	 */
	public Hashtable getMonsterListInGroup()
	{
		Hashtable htMonsterList = new Hashtable();
		if (monsters != null)
		{
			for (int i = 0; i < monsters.length; i++)
			{
				short monsterID = monsters[i];
				if (monsterID > 0)
				{
					Monster _mMonster = (Monster) GameWorld.getMonster(monsterID);
					if (_mMonster != null)
					{
						htMonsterList.put(new Integer(_mMonster.getId()),_mMonster);
					}
				}	
			}
		}
		if(npcs != null)
		{
			for (int i = 0; i < npcs.length; i++)
			{
				short monsterID = npcs[i];
				if (monsterID > 0)
				{
					Monster _mMonster = (Monster) GameWorld.getMonster(monsterID);
					if (_mMonster != null)
					{
						htMonsterList.put(new Integer(_mMonster.getId()),_mMonster);
					}
				}	
			}
		}
		return htMonsterList;
	}
	/**
	 * Monster i goes to slot i and has i stored as its position. Ids of 0 or less, unknown ids and
	 * indexes past the array are skipped.
	 */
	public void setGroupMonsterDataToBattle(Player[] players)
	{
		if (players != null)
		{
			if (monsters != null)
			{
				for (int i = 0; i < monsters.length; i++)
				{
					short monsterID = monsters[i];
					if (monsterID > 0 && i < players.length)
					{
						Monster _mMonster = (Monster) GameWorld.getMonster(monsterID);
						if (_mMonster != null)
						{
							//将怪物实例放入玩家列表
							Monster _mNewloadMonster = (Monster)_mMonster.getClone();
							_mNewloadMonster.resumeHPMP();
							players[i] = _mNewloadMonster;
							players[i].position = (byte)i;
						}
					}	
				}
			}
		}
	}
	/**
	 * The array has one entry per NPC id and is null where the id is 0 or less or unknown.
	 */
	private Player[] getGroupNPCList()
	{
		Player[] players = null;
		if (npcs != null)
		{
			players = new Player[npcs.length];
			for (int i = 0; i < npcs.length; i++)
			{
				short monsterID = npcs[i];
				if (monsterID > 0)
				{
					Monster _mMonster = (Monster) GameWorld.getMonster(monsterID);
					if (_mMonster != null)
					{
						//将怪物实例放入玩家列表
						Monster _mNewloadMonster = (Monster)_mMonster.getClone();
						_mNewloadMonster.resumeHPMP();
						players[i] = _mNewloadMonster;
					}
				}	
			}
		}
		return players;
	}

	/**
	 * Returns null when either argument is null. Monster slots 0 to 19 never reach the player's
	 * slot 25.
	 */
	public static Player[] getLocalBattlePlayerList(Player player,MonsterGroup monsterGroup)
	{
		Player[] players = null;
		if (player != null)
		{
			if (monsterGroup != null)
			{
				players = new Player[34];
				monsterGroup.setGroupMonsterDataToBattle(players);
				//							准备本地主角
				player.position = 25;

				players[player.position] = player;
				//							如果有主角宠物
				MyPet _mMyPet = (MyPet) player.getPet();
				if (_mMyPet != null && _mMyPet.isAlive() == true)
				{
					//									宠物初始位置在主角位置的左方
					_mMyPet.position = (byte)(player.position - 1);

					players[_mMyPet.position] = _mMyPet;
				}
				//							右列傭兵的初始位置
				int merPos = 27;
				//							左列傭兵的初始位置
				int merPosLeft = 23;

				//							准备本地傭兵：第偶数个放左列，第奇数个放右列，每放一个该列位置移动2
				Model[] merList = player.getMerList();
				if (merList != null)
				{
					int countMer = 0;
					// The left pointer steps down and the right one steps up. Mercenaries 1 to 4
					// get slots 23, 27, 21 and 29. The counter advances even when a slot is
					// rejected, so the alternation follows the order of non-null mercenaries. A
					// mercenary's pet takes the slot just below it.
					for (int i = 0,len = merList.length; i < len; i++)
					{
						Mercenary _mMercenary = (Mercenary)merList[i];
						if (_mMercenary != null)
						{
							int pos;
							if ((countMer & 1) == 0x00)
							{
								pos = merPosLeft;
								merPosLeft = merPosLeft - 2;
							}
							else
							{
								pos = merPos;
								merPos = merPos + 2;
							}
							//								计数递增
							countMer++;
							//								位置有效且不在左侧时放入傭兵
							if (pos >= 0 && pos < players.length && Battle.isLeftSide(pos) == false)
							{
								Mercenary _mTempMer = (Mercenary)_mMercenary.getClone();
								// worldMer links each battle clone back to the world object it was
								// cloned from.
								_mTempMer.worldMer = (Mercenary)_mMercenary;
								_mTempMer.position = (byte)pos;

								players[_mTempMer.position] = _mTempMer;

								Mercenary _mMercenaryPet = (Mercenary)_mMercenary.getPet();
								if (_mMercenaryPet != null)
								{
									Mercenary _mTempMerPet = (Mercenary)_mMercenaryPet.getClone();
									_mTempMerPet.worldMer = (Mercenary)_mMercenaryPet;
									//											傭兵出战的宠物初始位置在傭兵的左方
									_mTempMerPet.position = (byte)(pos - 1);

									players[_mTempMerPet.position] = _mTempMerPet;
								}
							}
						}	
					}
				}	
				Player[] tempNPC = monsterGroup.getGroupNPCList();
				if(tempNPC != null)
				{
					// Uses the pointers as left after the mercenary loop. NPCs 0 and 1 use the
					// left pointer, 2 and 3 the right, and odd indexes sit one lower. With no
					// mercenaries this gives slots 23, 22, 27 and 26. Slots outside the array or
					// on the left side are skipped.
					for(int i = 0;i < tempNPC.length;i++)
					{
						Monster me = (Monster)tempNPC[i];
						if(me != null)
						{
							int p = 0;
							if(i < 2)
							{
								p = merPosLeft;								}
							else
							{
								p = merPos;
							}
							p -= (i & 1);								
							if(p >= 0 && p < players.length)
							{
								if(Battle.isLeftSide(p) == false)
								{
									me.position = (byte)p;	
									players[p] = me;
								}									
							}
						}
					}
				}
			}
		}
		return players;
	}

	/**
	 * Zero group ids and empty monster or NPC slots are left out. Slot numbers are shown counting
	 * from 1.
	 */
	public String getInfo()
	{
		StringBuffer sb = new StringBuffer();
		if(groupId != 0)
		{
			sb.append("怪物战斗组:").append(groupId).append("\n");
		}
		sb.append("战斗类型:").append(Define.getMonsterGroupTypeString(type)).append("\n");
		if(nextBattleGroupID != 0)
		{
			sb.append("下一场怪物战斗:").append(nextBattleGroupID).append("\n");
		}
		if(monsters.length > 0)
		{
			for(int i = 0;i < monsters.length;i++)
			{
				if(monsters[i] != 0)
				{
					sb.append("怪物").append(i+1).append(":").append(monsters[i]).append("\n");
				}
			}
		}
		if(npcs.length > 0)
		{
			for(int i = 0;i < npcs.length;i++)
			{
				if(npcs[i] != 0)
				{
					sb.append("NPC").append(i+1).append(":").append(npcs[i]).append("\n");
				}
			}
		}
		return sb.toString();
	}
}
