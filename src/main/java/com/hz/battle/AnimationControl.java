/*
 * Plays battle animations one step per tick. Each AnimationControl acts according to its type when
 * action() is called and sets a one-way done flag, which callers poll through isDone. Skill and
 * escape controls build an ordered list of child controls on their first tick, then run the
 * children one after another through executeSubControls. The other types move, shake, show or
 * animate a sprite, run a number, attack or HP/MP effect, and then finish. Static factories build
 * the controls from server Control messages and engine positions. getAniEffectByControl turns each
 * target's effect flags into numbers, shakes, hurt or dodge animations and HP/MP updates. Those go
 * to the skill's self list, which is queued on the engine, or to its effect list, which is handed
 * to DoAttack.
 */
package com.hz.battle;

import com.hz.actor.Model;
import com.hz.actor.Monster;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.core.Define;
import com.hz.main.Control;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimationControl {
	/**
	 * Values for type, which action() switches on. NONE and any unlisted value do nothing, so such
	 * a control never marks itself done.
	 */
	public static final byte BATTLE_CONTROL_NONE = 0;
	public static final byte BATTLE_CONTROL_SKILL = 1;
	public static final byte BATTLE_CONTROL_ESCAPE = 2;
	public static final byte BATTLE_CONTROL_NUM_EFFECT = 3;
	public static final byte BATTLE_CONTROL_PLAYER_SHAKE = 4;
	public static final byte BATTLE_CONTROL_PLAYER_ANIMATION = 5;
	public static final byte BATTLE_CONTROL_VISIBLE = 6;
	public static final byte BATTLE_CONTROL_MOVE = 7;
	public static final byte BATTLE_CONTROL_DO_ATTACK = 8;
	public static final byte BATTLE_CONTROL_HPMP_UPDATE = 10;

	public static final byte BAR_WIDTH = 30;
	public static final byte BAR_WIDTH_HALF = BAR_WIDTH / 2;
	public static final byte BAR_HEIGHT = 7;
	public static final byte BAR_HEIGHT_HALF = BAR_HEIGHT / 2;
	/**
	 * executePlayerMove snaps the sprite to its target once counter passes this value, so a move
	 * ends by its 16th tick at the latest.
	 */
	public static final int MAX_SKILL_MOVE_COUNT = 15;

	/**
	 * Starting counter for stun shakes. With 6, executePlayerShake draws five offset frames and
	 * then resets to the base on the sixth tick.
	 */
	public static final int HURT_SHAKE_TIME = 6;

	/**
	 * Server message for skill and escape controls. Its pos, datas, escapeResult and subControls
	 * are read here.
	 */
	public Control aniControl;

	public BattleAniEngine battleBelong;

	/**
	 * Per-type tick state: 0 means skill or escape setup has not run yet, a move counts up toward
	 * MAX_SKILL_MOVE_COUNT, and a shake counts down from its time.
	 */
	int counter;

	/**
	 * Children of a skill or escape sequence, run in array order. The array may hold nulls when a
	 * factory found no player.
	 */
	public AnimationControl[] subControls;

	Player actorPlayer;

	public int subControlIndex = 0;

	/**
	 * Target x for a move control. For a shake it is the rest x, captured when the shake was
	 * created.
	 */
	int baseX;

	int baseY;

	public byte[] datas;

	/**
	 * Payload chosen by type: a PlayerAnimation, NumEffect or DoAttack, or an int array of display
	 * type and value for HP/MP updates.
	 */
	public Object obj;

	/**
	 * Effects on the skill's targets, built at creation and handed to DoAttack so that they run
	 * from inside the attack.
	 */
	private Vector effectControlList;

	/**
	 * Effects on the actor itself. These are queued straight on the engine when the skill starts,
	 * so they run alongside the sequence rather than inside it.
	 */
	private Vector selfControlList;

	/**
	 * -1 means no delay. action() counts it down while it is positive, but only drawNumEffect
	 * waits on it; the control still acts each tick meanwhile.
	 */
	int delayTime = -1;

	protected boolean isDone = false;

	byte type = 0;

	public AnimationControl(BattleAniEngine battleBelong, byte type) {
		this.battleBelong = battleBelong;
		this.type = type;
	}

	public void setDelay(int time) {
		delayTime = time;
	}

	/**
	 * Shows the actor's sprite and finishes within the same tick. Used as the first escape step
	 * and for rebirth effects.
	 */
	public void excetePlayerVisible() {
		if (actorPlayer != null) {
			if (actorPlayer.battleSprite != null) {
				actorPlayer.battleSprite.setSpriteVisible(true);
			}
		}
		done();
	}

	/**
	 * On the first tick it reads pos and escapeResult and builds the sequence; later ticks run
	 * that sequence until it is over.
	 */
	private void executePlayerEscape() {
		if (battleBelong == null || aniControl == null) {
			done();
			return;
		}
		if (counter == 0) {
			counter++;
			// Any exception here leaves subControls null, so the next tick's executeSubControls
			// reports over and the control finishes.
			try {
				byte pos = aniControl.pos;
				byte action = aniControl.escapeResult;
				actorPlayer = battleBelong.getPlayerByPos(pos);
				if (actorPlayer == null) {
					done();
					return;
				}

				Vector list = new Vector();
				// A result of 0 only queues one player animation (type 8, start 4, end 20) on the
				// engine and ends at once, so the player stays in place.
				if (action == 0) {
					AnimationControl ani = createBattlePlayerAnimation(
							battleBelong, pos, 8, 4, 20, 0, false);
					battleBelong.addAnimationControl(ani);
					done();
					return;
				}
				// Sequence: show the sprite, play animation 8, move off-screen at the same y, then
				// play animation 4 with end -1.
				list.addElement(createBattlePlayerVisible(battleBelong, pos));
				list
						.addElement(createBattlePlayerAnimation(
								battleBelong, pos, 8, -99, 1, 0, false));

				battleBelong.getPosition(pos, 0);
				int startY = battleBelong.getPosition(pos, 1);
				// Run off the screen edge on the player's own side
				int endX = Battle.isLeftSide(pos) ? -50
						: GameCanvas.SCREEN_WIDTH + 50;
				int endY = startY;
				list.addElement(createBattlePlayerMove(battleBelong, pos,
						endX, endY));
				list.addElement(createBattlePlayerAnimation(battleBelong,
						pos, 4, -99, -1, 0, false));
				setSubControlList(list);
			} catch (Exception e) {
			}

		} else {
			// When the sequence is over, the runner goes back to its slot and is hidden. In a
			// LOCAL battle where it is the local player, the engine's player animation is closed.
			boolean over = executeSubControls();
			if (over) {
				if (actorPlayer != null) {
					if ((actorPlayer != null) && (actorPlayer.battleSprite != null)) {
						resetPosition(actorPlayer);
						actorPlayer.battleSprite.setSpriteVisible(false);
					}
				}
				done();
				Battle battle = battleBelong.getBattle();
				if (battle != null && battle.getType() == Battle.LOCAL
						&& actorPlayer != null
						&& actorPlayer == GameWorld.myPlayer) {
					battleBelong.closePlayerAnimation();
				}
			}
		}
	}

	/**
	 * Reads the skill record, builds the approach, attack and return sequence on the first tick,
	 * then runs that sequence on later ticks.
	 */
	private void executeSkill() {
		if (battleBelong == null || aniControl == null || aniControl.datas == null) {
			done();
			return;
		}
		if (counter==0) {
			counter++;
			// The read order is fixed: target, tag, optional area (tag bit 1), type, attack type,
			// courage, optional magic (bit 4), optional text (bit 2).
			ByteArrayInputStream bis = new ByteArrayInputStream(aniControl.datas);
			DataInputStream dis = new DataInputStream(bis);
			try {
				byte actorPos = aniControl.pos;
				byte targetPos = dis.readByte();
				byte tag = dis.readByte();
				// Bit 1 of the tag: an area position follows
				byte areaPos = Tool.isBit(1, tag) ? dis.readByte() : -1;
				Player[] areaPlayers = null;
				if (areaPos >= 0) {
					// The area positions from getSelectArea are mapped to players. Any position
					// without a player leaves a null entry.
					byte[] areas = battleBelong.getBattle().getSelectArea(actorPos, targetPos, areaPos);
					if (areas != null) {
						areaPlayers = new Player[areas.length];
						for (int i = 0; i < areas.length; i++) {
							areaPlayers[i] = battleBelong.getPlayerByPos(areas[i]);
						}
					}
				}
				byte type = dis.readByte();
				byte attackType = dis.readByte();
				// readShort is signed, so the mask gives 0 to 65535; a raw -1 becomes 65535.
				int courage = dis.readShort() & 0xFFFF;
				int magic = Tool.isBit(4, tag) ? dis.readShort() & 0xFFFF
						: 0;

				String extra = Tool.isBit(2, tag) ? dis.readUTF() : null;
				actorPlayer = battleBelong.getPlayerByPos(actorPos);
				if (actorPlayer == null) {
					done();
					return;
				}
				if ((actorPlayer.battleSprite == null)) {
					done();
					return;
				}
				// For skill type 2, the actor is first placed at the screen centre.
				if(type==2){
					int x=GameCanvas.SCREEN_HALF_WIDTH;
					int y=GameCanvas.SCREEN_HALF_HEIGHT;
					actorPlayer.battleSprite.setSpritePosition(x, y);
				}
				// Player types 3, 4, 6 and 7 receive the extra text. Monsters check their message
				// without it.
				if ((actorPlayer.getType() == 3)||actorPlayer.getType() == 6
						|| (actorPlayer.getType() == 4)
						|| (actorPlayer.getType() == 7)) {
					actorPlayer.checkBattleMsg(extra);
				} else if (actorPlayer instanceof Monster) {
					((Monster) actorPlayer).checkBattleMsg();
				}
				if (selfControlList != null) {
					for (int i = 0; i < selfControlList.size(); i++) {
						AnimationControl actionEffectControl = (AnimationControl) selfControlList
								.elementAt(i);
						battleBelong.addAnimationControl(actionEffectControl);
					}
				}
				// The actor is drawn in front for the whole skill; resetPosition clears this at
				// the end.
				actorPlayer.battleSprite.setFront(true);
				Player targetPlayer = battleBelong.getPlayerByPos(targetPos);
				// The area targets win when any exist. Otherwise the single target is used, and it
				// may be null.
				Player[] allTargets = (areaPlayers != null && areaPlayers.length > 0) ? areaPlayers
						: new Player[] { targetPlayer };
				Vector list = new Vector();
				// Type 1 steps forward: play animation 5 (start 6, end 1), then walk up to the
				// target.
				if (type == 1) {
					list.addElement(createBattlePlayerAnimation(battleBelong, actorPos, 5, 6, 1, 0, false));

					// Stop just short of the target, on the attacker's side
					int endX = battleBelong.getPosition(targetPos, 0);
					int endY = battleBelong.getPosition(targetPos, 1);
					int startX = battleBelong.getPosition(actorPlayer.position, 0);
					// Example: an attacker at x 200 and a target at 60 gives endX 110. Equal x
					// values leave endX on the target.
					if (startX > endX) {
						endX += 50;
					} else if (startX < endX) {
						endX -= 50;
					}
					list
							.addElement(createBattlePlayerMove(
									battleBelong, actorPos, endX, endY));
				} else if (Define.getAnimeStartType(attackType) == 0) {
					list.addElement(createBattlePlayerAnimation(
						battleBelong, actorPos, 5, -99, 1, 0, false));
				}
				list.addElement(createBattleDoAttack(battleBelong,actorPlayer, allTargets, type,attackType,courage, magic,effectControlList));
				// Type 1 walks back afterwards: animation 8, then a move to the actor's own slot.
				if (type == 1) {
					list.addElement(createBattlePlayerAnimation(
							battleBelong, actorPos, 8, -99, 1, 0, false));
					int endX = battleBelong.getPosition(actorPos, 0);
					int endY = battleBelong.getPosition(actorPos, 1);
					list.addElement(createBattlePlayerMove(battleBelong, actorPos, endX, endY));
				}
				// Every skill type ends with animation 4 and end -1.
				list.addElement(createBattlePlayerAnimation(
						battleBelong, actorPos, 4, -99, -1, 0, false));
				setSubControlList(list);
			} catch (Exception e) {
			} finally {
				Tool.safeCloseInputStream(dis);
			}
		} else {
			// resetPosition covers types that teleported the actor, such as type 2, and clears the
			// front flag.
			boolean over = executeSubControls();
			if (over) {
				resetPosition(actorPlayer);
				done();
			}
		}
	}

	/**
	 * Each tick passes both coordinates through Tool.entropy toward baseX/baseY and stores them as
	 * shorts. The move ends once both coordinates equal the target.
	 */
	private void executePlayerMove() {
		if (actorPlayer != null&& actorPlayer.battleSprite != null) {
			int moveX = baseX;
			int moveY = baseY;
			actorPlayer.battleSprite.spriteX = (short) Tool.entropy(
					actorPlayer.battleSprite.spriteX, moveX, true);
			actorPlayer.battleSprite.spriteY = (short) Tool.entropy(
					actorPlayer.battleSprite.spriteY, moveY, true);
			counter++;
			if (counter > MAX_SKILL_MOVE_COUNT) {
				actorPlayer.battleSprite.setSpritePosition(moveX, moveY);
			}
			if (actorPlayer.battleSprite.spriteX == moveX
					&& actorPlayer.battleSprite.spriteY == moveY) {
				done();
				return;
			}

		} else {
			done();
		}
	}

	/**
	 * Counts counter down once per tick. A shake created with 0 or less ends on its first tick.
	 */
	private void executePlayerShake() {
		if (actorPlayer != null&& actorPlayer.battleSprite != null) {
			counter--;
			int sx = baseX;
			int sy = baseY;
			int off = 0;
			if (counter > 0) {
				// An odd counter shifts the sprite 2 px right and an even one 2 px left: 5 gives
				// +2, then 4 gives -2. A random Tool.rand(-1, 1) y jitter is added.
				off = (counter & 0x1) == 0 ? -2 : 2;
				sy = sy + Tool.rand(-1, 1);
			}
			actorPlayer.battleSprite.setSpritePosition(sx + off, sy);
			// On the last tick sy has no jitter, so the sprite ends exactly at its captured base.
			if (counter <= 0) {
				actorPlayer.battleSprite.setSpritePosition(sx, sy);
				done();
			}
		} else {
			done();
		}
	}

	/**
	 * Steps the PlayerAnimation until its action reports the end. Then playerDie may replace the
	 * sprite with its death sprite.
	 */
	private void executePlayerAnimation() {
		if (obj == null) {
			done();
			return;
		}
		if (!(obj instanceof PlayerAnimation)) {
			done();
			return;
		}
		PlayerAnimation pa = (PlayerAnimation) obj;
		boolean over = pa.action();
		if (over) {
			playerDie(pa);
			done();
		}
	}

	/**
	 * Acts only when the animation was marked isDie and the battle sprite is still visible. It
	 * hides the sprite and adds the player's die sprite at the same spot to the effect list.
	 */
	public void playerDie(PlayerAnimation pa) {
		if (pa == null) {
			return;
		}
		Player player = pa.player;
		GameSprite battleSprite = player.battleSprite;
		if (player == null || battleSprite == null
				|| !battleSprite.isSpriteVisible() || !pa.isDie) {
			return;
		}
		battleSprite.setSpriteVisible(false);
		GameSprite dieSprite = player.dieSprite;
		if (dieSprite == null) {
			return;
		}
		dieSprite.setCurAnimation(1, 1);
		dieSprite.setMotionTurnOff(true);
		dieSprite.setSpritePosition(battleSprite.spriteX, battleSprite.spriteY);
		if (player.battleEffectSpriteList == null) {
			player.battleEffectSpriteList = new Vector();
		}
		player.battleEffectSpriteList.addElement(dieSprite);
	}

	/**
	 * Applies the stored display type and value through addValue. The info panel is refreshed with
	 * code 2 only when the actor is the local player or that player's pet.
	 */
	private void executeHPMPUpdate() {
		if (obj == null || actorPlayer == null) {
			done();
			return;
		}
		int[] array = (int[]) obj;
		if (array != null && array.length >= 2) {
			actorPlayer.addValue(array[0], array[1]);
		}
		boolean isThisPlayer = (actorPlayer == GameWorld.myPlayer)
				|| (actorPlayer == GameWorld.myPlayer.getPet());
		if (isThisPlayer) {
			battleBelong.updateBattlePlayerInfo((byte) 2);
		}
		done();
	}

	/**
	 * Runs the number effect until its action reports done. Drawing happens separately in
	 * drawNumEffect.
	 */
	private void executeNumEffect() {
		if (obj == null) {
			done();
			return;
		}
		if (!(obj instanceof NumEffect)) {
			done();
			return;
		}
		NumEffect ne = (NumEffect) obj;
		boolean done = ne.action();
		if (done) {
			done();
		}
	}

	/**
	 * Runs the DoAttack, which also drives the skill's effect list, until it reports done.
	 */
	private void executeDoAttack() {
		if (obj == null) {
			done();
			return;
		}
		if (!(obj instanceof DoAttack)) {
			done();
			return;
		}
		DoAttack atk = (DoAttack) obj;
		boolean done = atk.action();
		if (done) {
			done();
		}
	}

	/**
	 * Called once per tick by the engine. The delay countdown happens before the type's step runs.
	 */
	public void action() {
		if (delayTime > 0) {
			delayTime--;
		}
		switch (type) {
		case BATTLE_CONTROL_ESCAPE:
			executePlayerEscape();
			break;
		case BATTLE_CONTROL_SKILL:
			executeSkill();
			break;
		case BATTLE_CONTROL_NUM_EFFECT:
			executeNumEffect();
			break;
		case BATTLE_CONTROL_PLAYER_SHAKE:
			executePlayerShake();
			break;
		case BATTLE_CONTROL_PLAYER_ANIMATION:
			executePlayerAnimation();
			break;
		case BATTLE_CONTROL_VISIBLE:
			excetePlayerVisible();
			break;
		case BATTLE_CONTROL_MOVE:
			executePlayerMove();
			break;
		case BATTLE_CONTROL_DO_ATTACK:
			executeDoAttack();
			break;
		case BATTLE_CONTROL_HPMP_UPDATE:
			executeHPMPUpdate();
			break;
		}
	}

	/**
	 * Only number effects draw here. Other types act on sprites during action.
	 */
	public void draw(Graphics g) {
		switch (type) {
		case BATTLE_CONTROL_NUM_EFFECT:
			drawNumEffect(g, 0, 0);
			break;
		}
	}

	/**
	 * Draws nothing while the delay is still positive, which is how updateAffectCount staggers
	 * numbers on one position.
	 */
	public void drawNumEffect(Graphics g, int dx, int dy) {
		if (obj == null) {
			return;
		}
		if (!(obj instanceof NumEffect)) {
			return;
		}
		NumEffect ne = (NumEffect) obj;
		if (delayTime > 0) {
			return;
		}
		ne.draw(g, dx, dy);
	}

	public boolean isDone() {
		return isDone;
	}

	/**
	 * One-way flag: nothing in this class clears it.
	 */
	public void done() {
		isDone = true;
	}

	/**
	 * Puts the sprite back on its slot position from the engine and drops the front flag.
	 */
	public void resetPosition(Player player) {
		if (battleBelong == null || player == null
				|| player.battleSprite == null) {
			return;
		}
		int x = battleBelong.getPosition(player.position, 0);
		int y = battleBelong.getPosition(player.position, 1);
		player.battleSprite.setSpritePosition(x, y);
		player.battleSprite.setFront(false);
	}

	/**
	 * Runs the current child each tick. When it finishes, the next child gets its first step in
	 * the same tick, so there is no idle frame. A null child costs one tick. Over becomes true
	 * only on the tick after the last child finishes, or at once when subControls is null.
	 */
	public boolean executeSubControls() {
		boolean over = false;
		if (subControls != null && subControlIndex >= 0
				&& subControlIndex < subControls.length) {
			if (subControls[subControlIndex] == null) {
				subControlIndex++;
			} else {
				subControls[subControlIndex].action();
				if (subControls[subControlIndex].isDone()) {
					subControlIndex++;
					if (subControlIndex < subControls.length) {
						subControls[subControlIndex].action();
					}
				}
			}
		} else {
			over = true;
		}
		return over;
	}

	/**
	 * Copies the vector in order, nulls included. A null vector leaves any earlier array in place.
	 */
	public void setSubControlList(Vector vector) {
		if (vector == null) {
			return;
		}

		subControls = new AnimationControl[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			AnimationControl ca = (AnimationControl) vector.elementAt(i);
			subControls[i] = ca;
		}
	}

	/**
	 * Queues each non-null control on the engine so that they run independently of this one.
	 */
	public void doEffectControl(AnimationControl[] as) {
		if (battleBelong == null || as == null) {
			return;
		}
		for (AnimationControl ac : as) {
			if (ac == null) {
				continue;
			}
			battleBelong.addAnimationControl(ac);
		}
	}

	/**
	 * Returns null when the battle or player is missing. A missing sprite is handled later by
	 * executePlayerMove, which then ends at once.
	 */
	public static AnimationControl createBattlePlayerMove(
			BattleAniEngine battle, int pos, int endX, int endY) {
		if (battle == null) {
			return null;
		}
		Player player = battle.getPlayerByPos(pos);
		if (player == null) {
			return null;
		}
		AnimationControl a = new AnimationControl(battle,
				BATTLE_CONTROL_MOVE);
		a.actorPlayer = player;
		a.baseX = endX;
		a.baseY = endY;
		return a;
	}

	/**
	 * The base is the sprite's position when the shake is created, not when it runs, and the shake
	 * returns the sprite there.
	 */
	public static AnimationControl createBattlePlayerShake(
			BattleAniEngine battle, int pos, int time) {
		if (battle == null) {
			return null;
		}
		Player player = battle.getPlayerByPos(pos);
		if (player == null || player.battleSprite == null) {
			return null;
		}
		AnimationControl a = new AnimationControl(battle,
				BATTLE_CONTROL_PLAYER_SHAKE);
		a.actorPlayer = player;
		a.counter = time;
		GameSprite sprite = player.battleSprite;
		a.baseX = sprite.spriteX;
		a.baseY = sprite.spriteY;
		return a;
	}

	public static AnimationControl createBattlePlayerVisible(
			BattleAniEngine battle, int pos) {
		if (battle == null) {
			return null;
		}
		Player player = battle.getPlayerByPos(pos);
		if (player == null) {
			return null;
		}
		AnimationControl a = new AnimationControl(battle,
				BATTLE_CONTROL_VISIBLE);
		a.actorPlayer = player;
		return a;
	}

	/**
	 * The message's sub-controls are turned into the self and effect lists here, before the skill
	 * runs.
	 */
	public static AnimationControl createBattleSkill(BattleAniEngine battle,
			Control control) {
		if (battle == null || control == null) {
			return null;
		}
		AnimationControl a = new AnimationControl(battle,
				BATTLE_CONTROL_SKILL);
		a.aniControl = control;
		a.getAniEffectList(battle, control.subControls);
		return a;
	}

	public static AnimationControl createBattlePlayerEscape(
			BattleAniEngine battle, Control control) {
		if (battle == null || control == null) {
			return null;
		}
		AnimationControl ac = new AnimationControl(battle,
				BATTLE_CONTROL_ESCAPE);
		ac.aniControl = control;
		return ac;
	}

	/**
	 * The battle is not checked here. The type is Model.MP_DISPLAY or Model.HP_DISPLAY at the
	 * shown call.
	 */
	private static final AnimationControl createHPMPUpdate(
			BattleAniEngine battle, int pos, int type, int value) {
		AnimationControl ac = new AnimationControl(battle,
				AnimationControl.BATTLE_CONTROL_HPMP_UPDATE);
		ac.actorPlayer = battle.getPlayerByPos(pos);
		ac.obj = new int[] { type, value };
		return ac;
	}

	/**
	 * num is passed to NumEffect as its speed. The callers that pass null text and index -1 show
	 * only the given image.
	 */
	private static final AnimationControl createNumEffect(
			BattleAniEngine battle, String text, Player player, int index,
			int drawType, int direction, int num, Image specialImg) {
		AnimationControl ac = new AnimationControl(battle,
				BATTLE_CONTROL_NUM_EFFECT);
		NumEffect ne = new NumEffect(player, index, drawType, text, direction,
				num);
		ne.setImage(specialImg);
		ac.obj = ne;
		return ac;
	}

	/**
	 * Returns null when the battle, player or battle sprite is missing. updateAffectCount and the
	 * lists accept that null.
	 */
	public static AnimationControl createNumEffect(BattleAniEngine battle,
			int num, int pos, boolean isCritical, boolean isMp) {
		AnimationControl ac = null;
		if (battle != null) {
			Image specialImg = null;
			Player player = battle.getPlayerByPos(pos);
			if (player != null && player.battleSprite != null) {
				int direction = Battle.isLeftSide(pos) ? -1 : 1;
				int speed = -4;
				int index = 2000;
				// Negative numbers drift sideways away from the player's side at speed -4. Zero or
				// positive numbers rise straight at speed -3. Image set precedence is critical
				// over MP over sign. For example, -35 on the right side becomes "35" with index
				// 2000 and direction 1.
				if (num >= 0) {
					index = 2001;
					speed = -3;
					direction = 0;
				}
				if (isMp) {
					index = 2002;
				}
				num = Math.abs(num);
				if (isCritical) {
					specialImg = battle.criticalImage;
					index = 2003;
				}
				String str = num + "";
				ac = createNumEffect(battle, str, player, index, 0,
						direction, speed, specialImg);
			}
		}
		return ac;
	}

	/**
	 * Adds to the number's vertical speed. A negative value makes it rise faster; non-number
	 * payloads are left alone.
	 */
	private void addVSpeed(int vSpeed) {
		if (obj == null) {
			return;
		}
		if (!(obj instanceof NumEffect)) {
			return;
		}
		NumEffect n = (NumEffect) obj;
		n.vSpeed = n.vSpeed + vSpeed;
	}

	public static AnimationControl createBattlePlayerAnimation(
			BattleAniEngine battle, int pos, int type, int start, int end,
			int ox, boolean isRepeat) {
		return createBattlePlayerAnimation(battle, pos, type, start, end, ox,
				isRepeat, false);
	}

	public static AnimationControl createBattlePlayerAnimation(
			BattleAniEngine battle, int pos, int type, int start, int end,
			int ox, boolean isRepeat, boolean isMagicField) {
		if (battle == null) {
			return null;
		}

		Player player = battle.getPlayerByPos(pos);
		if (player == null) {
			return null;
		}
		AnimationControl a = new AnimationControl(battle,
				BATTLE_CONTROL_PLAYER_ANIMATION);
		PlayerAnimation pa = new PlayerAnimation(battle, player, type, start,
				end, ox, isRepeat);
		pa.isMagicField = isMagicField;
		a.obj = pa;
		return a;
	}

	/**
	 * executeSkill passes the skill type as mode, the attack type as akind, and courage and magic
	 * as hp and mp.
	 */
	public static AnimationControl createBattleDoAttack(BattleAniEngine battle,
			Player player, Player[] allTargetPlayer, byte mode, int akind, int hp,
			int mp,Vector effectControlList) {
		if (battle == null) {
			return null;
		}
		AnimationControl a = new AnimationControl(battle, BATTLE_CONTROL_DO_ATTACK);
		a.obj = new DoAttack(battle, player, allTargetPlayer, mode, akind, hp,mp,effectControlList);
		return a;
	}

	/**
	 * Attaches the effect sprite to the player's effect list at the battle sprite's position. On
	 * the right side the sprite is rotated.
	 */
	public static void addBattleSprite(GameSprite sprite, int time,Player players) {
		if (players == null || players.battleSprite == null) {
			return;
		}
		if (sprite == null) {
			return;
		}
		if (players.battleEffectSpriteList == null) {
			players.battleEffectSpriteList = new Vector();
		}
		sprite.setMotionAlive(true);
		sprite.setMotionTurnOff(true);
		sprite.setCurAnimationLoopTime(time);
		GameSprite bs = players.battleSprite;
		sprite.setSpritePosition(bs.spriteX, bs.spriteY);
		if(!Battle.isLeftSide(players.position)){
			sprite.setRotate(true);
		}
		players.battleEffectSpriteList.addElement(sprite);
	}

	/**
	 * Ids 1303 and 1225 are cloned from the engine's preloaded sprites. Other ids clone the first
	 * loaded sprite with that name id, and null tells the caller to create a new one.
	 */
	protected static GameSprite getEffectCloneSprite(BattleAniEngine battle, int id) {
		if (battle == null) {
			return null;
		}
		if (id == 1303) {
			GameSprite sprite = GameSprite.cloneSprite(battle.effHitSprite);
			return sprite;
		}
		if (id == 1225) {
			GameSprite sprite = GameSprite.cloneSprite(battle.effMagicFieldSprite);
			return sprite;
		}
		// Reuse an already loaded effect sprite with the same id
		for (int i = 0; i < 34; i++) {
			Player player = battle.getPlayerByPos(i);
			if (player == null) {
				continue;
			}
			Vector vector = player.battleEffectSpriteList;
			if (vector == null) {
				continue;
			}
			int size = vector.size();
			for (int j = 0; j < size; j++) {
				GameSprite sprite = (GameSprite) vector.elementAt(j);
				if (sprite == null) {
					continue;
				}
				if (sprite.getnameID() == id) {
					return GameSprite.cloneSprite(sprite);
				}
			}
		}
		return null;
	}

	/**
	 * Turns one result message into controls added to list. The effect sprite is attached at once
	 * rather than queued. A stun adds a shake and rebirth makes the sprite visible again; the hit
	 * flag then picks between numbers with HP/MP updates and the block, miss or die-delay path.
	 */
	public static void getAniEffectByControl(BattleAniEngine battle,
			Control control, byte[] effectCountArray, Vector list) {
		try {
			if (control == null || battle == null || list == null) {
				return;
			}
			byte pos = control.pos;
			int mode = control.effectFlags;
			int val = control.value;
			int sid = control.animeId;

			boolean isCritical = Battle.isEffectStatus(mode, Battle.EFFECT_CRITICAL);
			boolean isDie = Battle.isEffectStatus(mode, Battle.EFFECT_DIE);
			boolean isHit = Battle.isEffectStatus(mode, Battle.EFFECT_HIT);
			boolean isReborn = Battle.isEffectStatus(mode, Battle.EFFECT_REBORN);
			boolean isStun = Battle.isEffectStatus(mode, Battle.EFFECT_STUN);
			boolean isMpChange = Battle.isEffectStatus(mode, Battle.EFFECT_MP_CHANGE);
			boolean isBlock = Battle.isEffectStatus(mode, Battle.EFFECT_BLOCK);
			boolean isDefField = Battle.isEffectStatus(mode, Battle.EFFECT_DEF_FIELD);
			boolean isTouch = Battle.isEffectStatus(mode, Battle.EFFECT_TOUCH);
			boolean isDieDelay = Battle.isEffectStatus(mode, Battle.EFFECT_DIE_DELAY);
			
			boolean isKeepout = Battle.isEffectStatus(mode, Battle.EFFECT_KEEPOUT);

			if (sid > 0) {
				GameSprite clone = getEffectCloneSprite(battle, sid);
				if (clone == null) {
					clone = GameSprite.createBattleEffSprite(sid);
				}
				addBattleSprite(clone, 1, battle.getPlayerByPos(pos));
			}

			if (isStun) {
				AnimationControl ac = createBattlePlayerShake(battle, pos,HURT_SHAKE_TIME);
				list.addElement(ac);
			}
			if (isReborn) {
				list.addElement(createBattlePlayerVisible(battle, pos));
			}
			if (isHit) {
				// A keepout hit shows only the offset image: no number and no HP/MP update.
				if(isKeepout){
					Image image = GameView.offsetImg;
					AnimationControl ac = createNumEffect(battle,null,battle.getPlayerByPos(pos),-1,0,0,-1,image);
					updateAffectCount(ac, effectCountArray, pos);
					list.addElement(ac);
				}else{
					if (val != 0) {
						// An MP change with a negative value shows no number but still updates MP
						// below.
						if (isMpChange && val < 0) {
						} else {
							AnimationControl ac = createNumEffect(battle, val,pos, isCritical, isMpChange);
							updateAffectCount(ac, effectCountArray, pos);
							// Numbers go to the front of the list while other controls are
							// appended.
							list.insertElementAt(ac, 0);
						}
						// MP_DISPLAY marks an MP change and HP_DISPLAY anything else. Together with
						// the value, it is passed to addValue.
						list.addElement(createHPMPUpdate(battle, pos,isMpChange ? Model.MP_DISPLAY : Model.HP_DISPLAY, val));
					} else if (isTouch) {
						AnimationControl ac = createNumEffect(battle, val,pos, isCritical, isMpChange);
						if (ac != null) {
							NumEffect ne = (NumEffect) ac.obj;
							ne.setIndex = 2000;
							ne.numSet = GameView.getImageSet(ne.setIndex);
						}
						updateAffectCount(ac, effectCountArray, pos);
						list.insertElementAt(ac, 0);
					}
					if (!isMpChange) {
						// HP changes play the hurt animation on damage, def field or touch. The def
						// field flag is passed as the magic-field flag.
						if (val < 0 || isDefField || isTouch) {
							// isDie fills the isRepeat argument, and the def field flag fills
							// isMagicField.
							AnimationControl ac = createBattlePlayerAnimation(battle, pos,
										12, 4, 1, 0,isDie, isDefField);
							list.addElement(ac);
						}
					}
				}
			} else {
				// Without the hit flag, a die delay plays an animation. Otherwise a block image
				// (block flag) or a dodge animation plus a miss image is shown.
				if (isDieDelay) {
					// The die delay path passes true for isRepeat.
					AnimationControl ac = createBattlePlayerAnimation(battle, pos,12, 4, 1, 0, true, false);
					list.addElement(ac);
				} else {
					Image img = null;
					if (isBlock) {
						img = GameView.blockImg;
					} else {
						// The dodge animation is offset by -3 on the left side and 3 on the right.
						AnimationControl ac = createBattlePlayerAnimation(
								battle, pos, 8, 4, 10, Battle.isLeftSide(pos) ? -3 : 3, false);
						list.addElement(ac);
						img = GameView.missImg;
					}
					AnimationControl ac = createNumEffect(battle,null,battle.getPlayerByPos(pos),-1,0,0,-1,img);
					updateAffectCount(ac, effectCountArray, pos);
					list.addElement(ac);
				}
			}
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Example: the third effect on position 5 finds a count of 2, so it gets a delay of 4 and
	 * vSpeed -2, and the count becomes 3.
	 */
	private static final void updateAffectCount(AnimationControl ac,
			byte[] effectCountArray, int index) {
		if (ac != null && effectCountArray != null) {
			if (index < 0 || index >= effectCountArray.length) {
				return;
			}
			// Stagger effects that hit the same position
			byte effectCount = effectCountArray[index];
			ac.setDelay(effectCount * 2);
			ac.addVSpeed(-effectCount);
			effectCountArray[index]++;
		}
	}

	/**
	 * Runs once per skill with a fresh count array of 34. Self effects get a null array, so they
	 * are never staggered.
	 */
	private final void getAniEffectList(BattleAniEngine battle,
			Control[] subControls) {
		if (battle == null || subControls == null || subControls.length <= 0) {
			return;
		}
		byte[] effectCountArray = new byte[34];
		if (effectControlList == null) {
			effectControlList = new Vector();
		}
		if (selfControlList == null) {
			selfControlList = new Vector();
		}
		for (Control control : subControls) {
			if (control == null) {
				continue;
			}
			if (control.type == Control.TYPE_BATTLE_SELF_EFFECT) {
				AnimationControl.getAniEffectByControl(battle, control, null,selfControlList);
			} else {
				AnimationControl.getAniEffectByControl(battle, control,effectCountArray, effectControlList);
			}
		}
	}
}
