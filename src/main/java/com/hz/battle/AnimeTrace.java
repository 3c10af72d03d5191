/*
 * Plays a battle effect by copying one base sprite several times and moving or scattering the
 * copies each frame. Type 1 drops three new copies at random spots in the battle area on each of
 * its first frames. Types 2 and 3 make one copy per target and pull it toward that target every
 * frame. action() then steps every copy, drops finished ones, and ends the effect after 20 frames
 * or when none are left. One copy is kept as checkSprite, and isEffectCheck() reports when its
 * check frame is reached.
 */
package com.hz.battle;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.main.GameCanvas;
import com.hz.sprite.GameSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class AnimeTrace extends AnimationControl {
	/**
	 * Type 1 keeps adding batches while counter is at most this value, and only the batch added at
	 * exactly this count can supply checkSprite.
	 */
	private static final byte ANIME_ALL_COUNT = 4;
	private static final byte ANIME_ALL_ONE_ADD = 3;
	Player[] targetList;
	Vector traceSpriteList = new Vector(); //类型:GameSprite
	GameSprite checkSprite; //用于判断动画是否到达检测点，见isEffectCheck()
	GameSprite baseSprite;
	/**
	 * Index-aligned with traceSpriteList: element i is the player that sprite i chases, so the two
	 * lists must grow and shrink together.
	 */
	Vector tracePlayerList; //类型：Player

	public AnimeTrace(BattleAniEngine belong, byte type, Player actorPlayer, Player[] targetList, GameSprite baseSprite) {
		super(belong, type);
		this.actorPlayer = actorPlayer;
		this.targetList = targetList;
		this.baseSprite = baseSprite;
		init();
	}

	private final void init() {
		// Type 1 builds its copies frame by frame in actionAnimeAll, so it needs no per-target
		// list and tracePlayerList stays null.
		if (type == 1) return;
		tracePlayerList = new Vector();
		if (targetList == null || actorPlayer == null || actorPlayer.battleSprite == null) {
			return;
		}
		boolean isLeft = Battle.isLeftSide(actorPlayer.position);
		for (int i = 0; i < targetList.length; i++) {
			Player player = targetList[i];
			if (player == null || player.battleSprite == null)
				continue;
			// Targets without a sprite are skipped and a failed clone adds nothing, so both lists
			// are only appended together and their indexes stay paired.
			GameSprite traceSprite = GameSprite.cloneSprite(baseSprite);
			if (traceSprite != null) {
				traceSprite.setCurAnimationLoopTime(1);
				traceSprite.setMotionTurnOff(true); //设置动画处于关闭状态
				// Only the first successful copy becomes the check sprite; the other copies are
				// never polled.
				if (checkSprite == null)
					checkSprite = traceSprite;
				traceSprite.setRotate(isLeft);
				int posX, posY;

				if (type == 2) {
					posX = actorPlayer.battleSprite.spriteX;
					posY = actorPlayer.battleSprite.spriteY;
				} else {
					// Any type other than 2 starts at the screen edge on the actor's side (x 0 on
					// the left, SCREEN_WIDTH on the right) at the target's own height.
					posX = isLeft ? 0 : GameCanvas.SCREEN_WIDTH;
					posY = (short) player.battleSprite.spriteY;
				}
				traceSprite.setSpritePosition(posX, posY);
				traceSpriteList.addElement(traceSprite);
				tracePlayerList.addElement(player);
			}
		}
	}

	private final void actionAnimeTarget() {
		// The target's position is read fresh every frame, so a moving target is followed. A copy
		// whose paired index or target sprite is missing stays where it is.
		for (int i = traceSpriteList.size() - 1; i >= 0; i--) {
			GameSprite traceSprite = (GameSprite) traceSpriteList.elementAt(i);
			if (traceSprite == null)
				continue;
			Player targetPlayer = null;
			if (i < tracePlayerList.size())
				targetPlayer = (Player) tracePlayerList.elementAt(i);
			if (targetPlayer == null || targetPlayer.battleSprite == null)
				continue;
			short targetX = (short) targetPlayer.battleSprite.spriteX;
			short targetY = (short) targetPlayer.battleSprite.spriteY;
			traceSprite.spriteX = (short) Tool.entropy(traceSprite.spriteX, targetX, true);
			traceSprite.spriteY = (short) Tool.entropy(traceSprite.spriteY, targetY, true);
		}
	}
	//前几帧在战场随机位置添加动画
	private final void actionAnimeAll() {
		if (actorPlayer == null)
			return;
		if (counter <= ANIME_ALL_COUNT) {
			for (int i = 0; i < ANIME_ALL_ONE_ADD; i++) {
				GameSprite traceSprite = GameSprite.cloneSprite(baseSprite);
				if (traceSprite != null) {
					traceSprite.setCurAnimationLoopTime(1);
					traceSprite.setMotionTurnOff(true); //设置动画处于关闭状态
					if (Battle.isLeftSide(actorPlayer.position))
						traceSprite.setRotate(true);
					int posX, posY;
					// x falls between 30 and battleWidth - 60; y falls between
					// battleBelong.getPosition(0, 1) and battleHeight - 40.
					posX = Tool.rand(30, battleBelong.battleWidth - 60);
					posY = Tool.rand(battleBelong.getPosition(0, 1), battleBelong.battleHeight - 40);
					traceSprite.setSpritePosition(posX, posY);
					traceSpriteList.addElement(traceSprite);
					// Because checkSprite is only set on the last adding frame, isEffectCheck
					// cannot report before every batch exists.
					if (counter == ANIME_ALL_COUNT && checkSprite == null)
						checkSprite = traceSprite;
				}
			}
		}
	}

	@Override
	public void action() {
		// counter counts action calls; at 20 the effect ends even if copies are still playing.
		counter++;
		if (counter >= 20) {
			done();
		} else {
			switch (type) {
				case 1:
					actionAnimeAll();
					break;
				case 2:
				case 3:
					actionAnimeTarget();
					break;
			}
			// Walking backward lets finished copies be removed without skipping a neighbour. The
			// same index i is removed from tracePlayerList to keep the pairing.
			for (int i = traceSpriteList.size() - 1; i >= 0; i--) {
				GameSprite traceSprite = (GameSprite) traceSpriteList.elementAt(i);
				if (traceSprite == null)
					continue;
				traceSprite.action();
				if (!traceSprite.isMotionAlive()) {
					traceSpriteList.removeElement(traceSprite);
					if (tracePlayerList != null &&
						i < tracePlayerList.size())
						tracePlayerList.removeElementAt(i);
				}
			}
			// Types 2 and 3 with no usable targets start with an empty list, so they end on their
			// first frame.
			if (traceSpriteList.size() <= 0)
				done();
		}
	}

	/**
	 * Returns true at most once: when checkSprite reaches its check frame or runs out of loops, it
	 * is cleared, and later calls return false.
	 */
	public boolean isEffectCheck() {
		boolean result = false;
		if (checkSprite != null) {
			if (DoAttack.isAnimationIDCheck(checkSprite)){
				checkSprite = null;
				result = true;
			}
		}
		return result;
	}

	@Override
	public void draw(Graphics g) {
		// Drawn from last to first, so copies added earlier are painted over later ones.
		for (int i = traceSpriteList.size() - 1; i >= 0; i--) {
			GameSprite traceSprite = (GameSprite) traceSpriteList.elementAt(i);
			if (traceSprite != null)
				traceSprite.draw(g, 0, 0);
		}
	}
}
