/*
 * Lets the player choose the battle position a command targets, by keys or by touch. It stores the
 * cursor, its enabled state and the affected positions in the parent BattlePanel. Positions are
 * numbered per side in rows of two columns, one side starting at 0 and the other at 20. Both input
 * paths end in dealCursorLogic. There, picking the position already under the cursor confirms the
 * selection if it is enabled; any other position goes through initCursor, which computes its
 * target area.
 */
package com.hz.battle;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.core.Item;
import com.hz.core.Skill;

public class TargetSelectPanel
{
    private static final int MOVE_UP = 0;
    private static final int MOVE_DOWN = 1;
    private static final int MOVE_LEFT = 2;
    private static final int MOVE_RIGHT = 3;
    private static final int INIT_SUCCESS = 1;
    private static final int INIT_FAIL = -1;

	public byte[] getTargetPos()
	{
		return targetPos;
	}

	public void setTargetPos(byte targetPos[])
	{
		this.targetPos = targetPos;
	}

	public boolean isFinshSelect()
	{
		return isFinshSelect;
	}

	public void setFinshSelect(boolean isFinshSelect)
	{
		this.isFinshSelect = isFinshSelect;
	}

	public void setSelectItem(Item item)
	{
		selectItem = item;
	}

	public void setSelectSkill(Skill skill)
	{
		selectSkill = skill;
	}

	BattlePanel parentBattlePanel;
	BattleAniEngine aniEngnie;
	Battle battle;
	private static final int MAX_SIDE_ROW = 2;
	private byte areaType;
	private byte[] targetPos;
	private boolean isFinshSelect;
	Item selectItem;
	Skill selectSkill;

	public TargetSelectPanel(BattlePanel battlePanel, byte areaType)
	{
		parentBattlePanel = battlePanel;
		if (parentBattlePanel != null)
		{
			aniEngnie = battlePanel.battleAni;
			battle = battlePanel.battle;
		}
		this.areaType = areaType;
	}

	public void init()
	{
		byte cursor = parentBattlePanel.getCursor();
		// The parent's current cursor is kept only if it reaches a countable target; otherwise the
		// battle's AI choice for the ordered player (or 0) is applied without that check.
		int initVal = initCursor(cursor, areaType, true);
		if (initVal != INIT_SUCCESS)
		{
			Player ordered = null;
			int tempCursor = 0;
		    if (parentBattlePanel != null)
		    {
				ordered = parentBattlePanel.getOrderPlayer();
				if (ordered != null && battle != null)
				{
					tempCursor = battle.searchAICursor(ordered, areaType);
				}
			}
			initCursor(tempCursor, areaType, false);
		}
	}

	public void logic()
	{

	}

	private final void moveKeyCursor(int dir)
	{
		// first position index of the right side
		int offset = 20;
		byte oldCursor = parentBattlePanel.getCursor();
		// Side 1 uses base 0 and battle.rowLeft rows; the other side uses base 20 and
		// battle.rowRight rows. E.g. cursor 23 gives row 1, column 1 on the second side.
		int leftRight = Battle.getPositionSide(oldCursor);
		int colCounts = leftRight == 1 ? battle.rowLeft : battle.rowRight;
		int diff = leftRight == 1 ? 0 : offset;
		int row = (oldCursor - diff) / MAX_SIDE_ROW;
		int col = (oldCursor - diff) % MAX_SIDE_ROW;
		int deltaRow = row;
		int deltaCol = col;
		int deltaDiff = diff;
		switch (dir)
		{
			// Vertical moves wrap around within the current side.
			case MOVE_UP:
			{
				deltaRow = row - 1;
				if (deltaRow < 0)
				{
					if (leftRight == 1)
					{
						deltaRow = battle.rowLeft - 1;
					}
					else
					{
						deltaRow = battle.rowRight - 1;
					}
				}
			}
			break;
			case MOVE_DOWN:
			{
				deltaRow = row + 1;
				if (deltaRow >= colCounts)
				{
					deltaRow = 0;
				}

			}
			break;
			case MOVE_LEFT:
			{
				deltaCol = col - 1;

				// Stepping past a column edge moves to the other side: moving left lands in column
				// 1, moving right in column 0. The row is clamped to that side's last row when it
				// has fewer rows. E.g. moving right from 23 with battle.rowLeft 2 gives cursor 2.
				if (deltaCol < 0)
				{
					if (leftRight == 1)
					{
						if (row >= battle.rowRight)
						{
							deltaRow = battle.rowRight - 1;
						}
						deltaDiff = offset;
					}
					else
					{
						if (row >= battle.rowLeft)
						{
							deltaRow = battle.rowLeft - 1;
							deltaDiff = 0;
						}
						else
						{
							deltaDiff = 0;
						}
					}
					deltaCol = 1;
				}
			}
			break;
			case MOVE_RIGHT:
			{
				deltaCol = col + 1;
				if (deltaCol >= MAX_SIDE_ROW)
				{
					if (leftRight == 1)
					{
						if (row >= battle.rowRight)
						{
							deltaRow = battle.rowRight - 1;
						}
						deltaDiff = offset;
					}
					else
					{
						if (row >= battle.rowLeft)
						{
							deltaRow = battle.rowLeft - 1;
							deltaDiff = 0;
						}
						else
						{
							deltaDiff = 0;
						}
					}
					deltaCol = 0;
				}
			}
			break;

			default:
				break;
		}
		row = deltaRow;
		col = deltaCol;
		diff = deltaDiff;
		// Rebuilt as row * 2 + column + side base.
		int deltaCursor = row * MAX_SIDE_ROW + col + diff;
		dealCursorLogic(deltaCursor);
	}

	public void handleKey(int keyCode)
	{
		switch (keyCode)
		{
			// Key -7 leaves target selection: to the pop menu when the battle-see tag is set,
			// otherwise to the battle menu.
			case -7:
			{
				if (aniEngnie != null && aniEngnie.isTag(BattleAniEngine.TAG_IS_BATTLE_SEE))
				{
					parentBattlePanel.cleanTargetSelect();
					parentBattlePanel.gotoPopMenu();
				}
				else
				{
					parentBattlePanel.gotoBattleMenu();
				}
			}
			break;
			case '2':
			case '4':
			case '6':
			case '8':
			{
				int dir = 0;
				switch (keyCode)
				{
					case '2':
					{
						dir = MOVE_UP;
					}
					break;
					case '8':
					{
						dir = MOVE_DOWN;
					}
					break;
					case '4':
					{
						dir = MOVE_LEFT;
					}
					break;
					case '6':
					{
						dir = MOVE_RIGHT;
					}
					break;
				}
				moveKeyCursor(dir);
			}
			break;
			// Submitting the current cursor again confirms the selection when it is enabled.
			case '5':
			{
			    byte curPos = parentBattlePanel.getCursor();
			    dealCursorLogic(curPos);
			}
			break;
			case '#':
			{
				parentBattlePanel.doBattleChat();
			}
			break;
			default:
				break;
		}
	}

	public void handlerMouse(int x, int y)
	{
		// -1 in either coordinate is ignored.
		if (x == -1 || y == -1)
		{
			return;
		}
		int findPos = -1;
		// Hit-tests the 34 position indexes in order and takes the first match. Each box is
		// centered on the position's x and extends upward from its y; its width is 30 plus a
		// side-specific value, and its height is side-specific.
		for (byte i = 0; i < 34; i++)
		{
			short px = aniEngnie.getPosition(i, 0);
			short py = aniEngnie.getPosition(i, 1);
			int w = Battle.isLeftSide(i) ? 30 + aniEngnie.getPosData(2) : 30 + aniEngnie.getPosData(3);
			int h = Battle.isLeftSide(i) ? aniEngnie.getPosData(0) : aniEngnie.getPosData(1);
			if (Tool.rectIn(px - w / 2, py - h, w, h, x, y))
			{
				findPos = i;
				break;
			}
		}
		if (findPos != -1)
		{
			dealCursorLogic(findPos);
		}
	}

    public void dealCursorLogic(int deltaCursor)
    {
	    // Choosing the same position twice confirms it; a disabled cursor just stays where it is.
	    if (parentBattlePanel.getCursor() == deltaCursor)
	    {
		    if (parentBattlePanel.isCursorEnable())
		    {
			    setFinshSelect(true);
		    }
	    }
	    else
	    {
		    initCursor(deltaCursor, areaType, false);
	    }
    }

	/**
	 * Resolves the positions affected by a cursor and fails if there is no ordered player. With
	 * isCheck true, a cursor without a countable target returns INIT_FAIL and leaves the panel
	 * unchanged; with isCheck false the cursor is stored even when disabled.
	 */
	public int initCursor(int cursor, byte areaType, boolean isCheck)
	{
		boolean isEnable = false;
		byte targets[] = null;
		Player ordered = parentBattlePanel.getOrderPlayer();
		if (ordered == null)
		{
			return INIT_FAIL;
		}
		if (battle != null)
		{
			// Area type 35 ignores the cursor and targets only the ordered player's pet-owner
			// position, when one is found (>= 0).
			if (areaType == 35)
			{
				int target = Battle.getPetOwnerPos(ordered);
				if (target >= 0)
				{
					targets = new byte[]{(byte)target};
				}
			}
			else
			{
				targets = battle.getSelectArea(ordered.position, cursor, areaType);
			}
		}
		isEnable = isCursorEnable(targets);
		if (isCheck && !isEnable)
		{
			return INIT_FAIL;
		}
		parentBattlePanel.setCursorEnable(isEnable);
		parentBattlePanel.setCursor((byte)cursor);
		setTargetPos(targets);
		return INIT_SUCCESS;
	}

    private final boolean isCursorEnable(byte[] targets)
    {
    	// Counts the occupied target positions; the cursor is enabled when at least one is
    	// counted, and null targets disable it. With an item under order index 3, every occupant
    	// counts. With a skill under order index 2, an occupant counts only if the ordered player
    	// can use the skill and the occupant lacks battle status 1. Order index 1 counts only
    	// valid battle players, and any other case counts every occupant.
    	int targetCounts = 0;
	    boolean isEnable = false;
	    if (targets != null)
	    {
		    byte orderIndex = parentBattlePanel.getOrderIndex();
		    for (byte pos : targets)
		    {
			    Player player = battle.getPlayerByPos(pos);
			    if (player != null)
			    {
				    // the inner checks do not affect the count
				    if (selectItem != null && orderIndex == 3)
				    {
				    	if (player.isDead() && !selectItem.isRebornItem())
				    	{
				    	}
				    	++targetCounts;
				    }
				    else if (selectSkill != null && orderIndex == 2)
				    {
				    	if (Skill.isCanUse(parentBattlePanel.getOrderPlayer(), selectSkill, null)
				    			&& !player.isBattleStatus(1))
				    	{
				    		if (player.isDead() && !selectSkill.isRebornSkill())
						    {
						    }
						    ++targetCounts;
					    }
				    }
				    else if (orderIndex == 1)
				    {
				    	boolean valid = battle.isValidBattlePlayer(player);
						if (valid)
						{
							Player orderedPlayer = parentBattlePanel.getOrderPlayer();
							if (orderedPlayer != null && player.position == orderedPlayer.position)
							{
							}
							++targetCounts;
						}
					}
				    else if ((orderIndex == 5))
				    {
				    	if (!battle.isValidBattlePlayer(player))
						{
						}
						++targetCounts;
					}
				    else
				    {
				    	++targetCounts;
				    }
			    }
		    }
		    isEnable = targetCounts > 0;
	    }
	    return isEnable;
    }
}
