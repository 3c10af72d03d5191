/*
 * Plays one animation on a player's battle sprite as a step that is polled through action() until
 * it returns true. The first call starts fromAniID with loopTime, shifts the sprite by offsetX and
 * remembers the animation id. Later calls wait until the loops run out, then switch to toAniID
 * unless it is -99, and undo the shift.
 */
package com.hz.battle;

import com.hz.actor.Player;
import com.hz.sprite.GameSprite;

public class PlayerAnimation
{
	public PlayerAnimation(BattleAniEngine battle, Player p, int currentAniID, int initAniID, int loopTime, int xoffset, boolean isdie)
	{
		this.battle = battle;
		this.player = p;
		this.fromAniID = currentAniID;
		this.toAniID = initAniID;
		this.loopTime = loopTime;
		this.offsetX = xoffset;
		this.isDie = isdie;
	}

	public boolean action()
	{
		if (player != null && (player.battleSprite != null))
		{
			GameSprite sprite = player.battleSprite;
			if (isInit)
			{
				boolean isSet = sprite.setCurAnimation(fromAniID);
				// If the animation could not be set, a positive loop count is cut to 1; a loop
				// time of zero or less finishes at once without shifting the sprite.
				if (!isSet && loopTime > 0)
				{
					loopTime = 1;
				}
				sprite.setCurAnimationLoopTime(loopTime);
				if (loopTime <= 0)
				{
					return true;
				}
				this.initAnimationID = sprite.getCurAniID();
				sprite.setSpritePosition(sprite.spriteX + offsetX, sprite.spriteY);
				if (fromAniID == 12)
				{
					GameSprite effSprite = GameSprite.cloneSprite(isMagicField ? battle.effMagicFieldSprite : battle.effHitSprite);
					if (effSprite != null)
					{
						AnimationControl.addBattleSprite(effSprite, 1, player);
						effSprite.setSpritePosition(sprite.spriteX, sprite.spriteY - sprite.getHeight() / 2 + effSprite.getHeight() /2 + 5);
					}
				}
				isInit = false;
			}
			int curID = sprite.getCurAniID();
			// Another animation has replaced this one, so only the shift is undone and toAniID is
			// not applied.
			if (curID < 0 || initAnimationID < 0 || curID != initAnimationID)
			{
				sprite.setSpritePosition(sprite.spriteX - offsetX, sprite.spriteY);
				return true;
			}
			else if (sprite.getCurAnimationLoopTime() > 0) //动画没播完。
			{
				return false;
			}
			else
			{
				if (toAniID != -99)
				{
					sprite.setCurAnimation(toAniID, -1);
				}
				sprite.setSpritePosition(sprite.spriteX - offsetX, sprite.spriteY);
				return true;
			}
		}
		return true;
	}

	boolean isInit = true;
	int fromAniID;
	int toAniID;
	int loopTime;
	int initAnimationID;
	BattleAniEngine battle;
	Player player;
	int offsetX;
	boolean isMagicField = false;
	boolean isDie = false;

}
