/*
 * Runs one attack as a step machine in which each action() call advances at most one step and
 * returns true when the attack is over. It starts the actor's attack animation and waits for that
 * animation's check frame. It then either launches an AnimeTrace with the skill effect, or places
 * effect clones on every target and waits for one of them. At that moment the queued
 * AnimationControls in effectList are handed to battleBelong. The final step waits for the actor's
 * animation to stop looping.
 */
package com.hz.battle;

import com.hz.actor.Player;
import com.hz.core.Define;
import com.hz.sprite.Animation;
import com.hz.sprite.GameSprite;

import java.util.Vector;

public class DoAttack {
	/**
	 * Steps run INIT, CHECK_ACTOR_ANIME, then either CHECK_SKILL_ANIME or TRACE_ANIME, then END.
	 */
	public static final byte STEP_INIT = 0;
	public static final byte STEP_CHECK_ACTOR_ANIME = 1;
	public static final byte STEP_CHECK_SKILL_ANIME = 2;
	public static final byte STEP_TRACE_ANIME = 3;
	public static final byte STEP_END = 4;

	byte step = STEP_INIT;

	BattleAniEngine battleBelong;
	int animeStartType;
	byte animePos;
	
	Player actorPlayer;					//执行攻击动画的人
	Player targetList [];			//目标数组
	
	/**
	 * Filled once, with the first non-null clone, by setSkillCheckSprite; later calls leave it
	 * unchanged.
	 */
	GameSprite skillCheckSprite;		//判断技能动画是否播放完成的sprite
	GameSprite effectSprite;			//技能动画
	GameSprite lastEffectSprite;		//最后技能动画
	
	/**
	 * Added to the battle in one batch by setEffectListToBattle, which then sets it to null so
	 * repeated calls add nothing.
	 */
	Vector effectList;				//技能效果
	
	AnimeTrace animeTrace;

	public DoAttack(BattleAniEngine belong, Player actorPlayer,
	 Player[] targetList, byte animePos, int animeStartType, 
	 int effectId, int lastEffectId, Vector effectList){
		this.battleBelong = belong;
		this.animeStartType = animeStartType;
		this.animePos = animePos;
		
		// An id of 0 or less leaves the sprite null.
		if (effectId > 0) {
			//先从belong里面找,再从动画工厂里面找
			effectSprite = AnimationControl.getEffectCloneSprite(battleBelong, effectId);
			if (effectSprite == null)
				effectSprite = GameSprite.createBattleEffSprite(effectId);
		}
		
		if (lastEffectId > 0) {
			lastEffectSprite = AnimationControl.getEffectCloneSprite(battleBelong, lastEffectId);
			if (lastEffectSprite == null)
				lastEffectSprite = GameSprite.createBattleEffSprite(lastEffectId);
		}
		this.effectList = effectList;
		
		this.actorPlayer = actorPlayer;
		this.targetList = targetList;
	}
	
	private final void setSkillCheckSprite(GameSprite sprite) {
		if (skillCheckSprite == null)
			skillCheckSprite = sprite;
	}

	private final void doInit() {
		// Start types 0, 1 and 2 play actor animations 7, 13 and 9 once; any other type leaves the
		// current animation playing.
		int type = Define.getAnimeStartType(animeStartType);
		switch (type) {
			case 0:
				actorPlayer.battleSprite.setCurAnimation(7, 1);
				break;
			case 1:
				actorPlayer.battleSprite.setCurAnimation(13, 1);
				break;
			case 2:
				actorPlayer.battleSprite.setCurAnimation(9, 1);
				break;
		}
	}

	private final void addTargetSkillEffect() {
		if (targetList == null) return;
		for (int i = 0; i < targetList.length; i++) {
			Player player = targetList[i];
			if (player == null)
				continue;
			// Each target gets its own copies of both sprites. The first non-null copy across all
			// targets becomes skillCheckSprite.
			GameSprite skillEffectSprite = GameSprite.cloneSprite(effectSprite);
			GameSprite lastEffectSprite_sub = GameSprite.cloneSprite(lastEffectSprite);
			setSkillCheckSprite(skillEffectSprite);
			setSkillCheckSprite(lastEffectSprite_sub);
			AnimationControl.addBattleSprite(skillEffectSprite, 1, player);
			AnimationControl.addBattleSprite(lastEffectSprite_sub, 1, player);
		}
	}

	public boolean action() {
		if (battleBelong == null || actorPlayer == null
		 || actorPlayer.battleSprite == null) return true;
		// With animePos 0, an actor animation with no loops left is replaced by animation 4 with
		// loop count -1.
		if (animePos == 0
		 && actorPlayer.battleSprite.getCurAnimationLoopTime() == 0) {
			actorPlayer.battleSprite.setCurAnimation(4, -1);
		}
		switch (step) {
			case STEP_INIT:
				/* 播放角色的攻击动作 */
				doInit();
				step = STEP_CHECK_ACTOR_ANIME;
				break;
			case STEP_CHECK_ACTOR_ANIME:
				/* 判断角色攻击动画是否播放完毕或者已经到达检测点
				   检测点：某一个动画帧，如果动画帧循环过一次则不检测 */
				if (isAnimationIDCheck(actorPlayer.battleSprite)) {
					byte type = Define.getAnimeTraceType(animeStartType);
					// A nonzero trace type with targets and an effect sprite skips per-target
					// placement; the effects are then released through the trace. Otherwise the
					// code falls through to per-target placement.
					if (type != 0) {
						if (targetList != null && effectSprite != null) {
						//播放追踪动画
							animeTrace = new AnimeTrace(battleBelong, type, 
							 actorPlayer, targetList, effectSprite);
							battleBelong.addAnimationControl(animeTrace);
							step = STEP_TRACE_ANIME;
							break;
						}
					}
					addTargetSkillEffect();
					{
						// With no check sprite there is nothing to wait on, so the effects are
						// released now. Start type 2 also releases them now, and the later release
						// finds effectList already null.
						if (skillCheckSprite == null)
							setEffectListToBattle();
						else if (Define.getAnimeStartType(animeStartType)
						 == 2)
							setEffectListToBattle();
					}
					step = STEP_CHECK_SKILL_ANIME;
				}
				break;
			case STEP_CHECK_SKILL_ANIME:
				// isAnimationIDCheck(null) returns true, so this step passes at once when no check
				// sprite exists.
				if (isAnimationIDCheck(skillCheckSprite)) {
					setEffectListToBattle();
					step = STEP_END;
				}
				break;
			case STEP_TRACE_ANIME:
				if (animeTrace == null) {
					setEffectListToBattle();
					step = STEP_END;
				}
				// Effects are released at the trace's check frame or, at the latest, when the
				// trace is done. The nulled list prevents a second addition.
				if (animeTrace.isEffectCheck()) {
					setEffectListToBattle();
				}
				if (animeTrace.isDone()) {
					setEffectListToBattle();
					step = STEP_END;
				}
				break;
			case STEP_END:
				// The attack is only reported complete once the actor's own animation has no loops
				// left.
				if (actorPlayer.battleSprite.getCurAnimationLoopTime() <= 0)
					return true;
				break;
		}
		return false;
	}
	
	private final void setEffectListToBattle() {
		if (battleBelong == null || effectList == null) return;
		for (int i = 0; i < effectList.size(); i++) {
			AnimationControl ac = (AnimationControl)effectList.elementAt(i);
			battleBelong.addAnimationControl(ac);
		}
		effectList = null;
	}
	
	/**
	 * True when the current animation is at its check frame (checkID of 0 or more) or has no loops
	 * left; a negative checkID waits only for the loops to run out. A null sprite or animation
	 * counts as passed. Example: with checkID 3, frame 3 returns true even while loops remain.
	 */
	protected static boolean isAnimationIDCheck(GameSprite sprite) {
		if (sprite != null) {
			Animation spriteAnime = sprite.getCurAnimation();
			if (spriteAnime != null) {
				int checkID = spriteAnime.getCheckID();
				if (checkID >= 0) {
				 	if (spriteAnime.getCurFrame() == checkID
					 || spriteAnime.getLoopTime() <= 0)
					return true;
				} else {
					if (spriteAnime.getLoopTime() <= 0)
						return true;
				}
				return false;
			}
		}
		return true;
	}
}
