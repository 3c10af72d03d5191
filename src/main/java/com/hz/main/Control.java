package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.map.GameMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * One queued command. World commands (moves, map jumps, stage changes) are run by execute() from
 * the queue that holds them until isStatus(2). Battle commands (types 31-34) only carry data for
 * the battle animation: pos is the actor position, escapeResult the escape result, effectFlags
 * the effect flags, value the HP/MP change, animeId the effect animation id and datas the skill
 * animation data.
 */
public class Control {
	public static final int TYPE_PIXEL_MOVE = 13;
	public static final int TYPE_MOVE_TO = 14;
	public static final int TYPE_JUMP_MAP = 15;
	public static final int TYPE_BATTLE_SKILL = 31;
	public static final int TYPE_BATTLE_ESCAPE = 32;
	public static final int TYPE_BATTLE_EFFECT = 33;
	public static final int TYPE_BATTLE_SELF_EFFECT = 34;
	public static final int TYPE_CHANGE_STAGE = 81;

	private static final int STATUS_DONE = 2;
	private static final int STATUS_AUTO_MOVE_END = 4;

	public int type;
	public int controlStage;
	public byte pos;
	public byte escapeResult;
	public int value;
	public int animeId;
	public int effectFlags;
	public byte[] datas;
	public Control[] subControls;

	private int status;
	private int modelId;
	private byte modelType = Model.TYPE_PLAYER;
	private short groupId;
	private int x;
	private int y;
	/** Pixel steps left of a move-to, each packed with Tool.setKeyXY. */
	private Vector steps;

	private Control(int type) {
		this.type = type;
	}

	public boolean isStatus(int bit) {
		return (status & bit) != 0;
	}

	public void setAutoMoveEndStep() {
		status |= STATUS_AUTO_MOVE_END;
	}

	public void setSubControlList(Control[] controls) {
		subControls = controls;
	}

	public void execute() {
		switch (type) {
		case TYPE_PIXEL_MOVE: {
			Model model = getModel();
			if (model != null) {
				step(model, x, y);
			}
			status |= STATUS_DONE;
			break;
		}
		case TYPE_MOVE_TO:
			executeMoveTo();
			break;
		case TYPE_JUMP_MAP:
			GameWorld.doJumpMap(modelId, x, y);
			status |= STATUS_DONE;
			break;
		default:
			// A stage change hands controlStage to the queue's owner once done.
			status |= STATUS_DONE;
			break;
		}
	}

	/** The model a move addresses: a player by id, or that player's pet or mercenary. */
	private Model getModel() {
		Model owner = GameWorld.getModel(modelId);
		if (owner == null) {
			return null;
		}
		switch (modelType) {
		case Model.TYPE_PET:
			return owner.getPet();
		case Model.TYPE_MERCENARY:
			return owner.getMercenaryById(groupId);
		default:
			return owner;
		}
	}

	private static void step(Model model, int dx, int dy) {
		if (dx == 0 && dy == 0) {
			return;
		}
		byte dir = WorldPanel.getDirByMovePixels(dx, dy, false);
		if (model.getDir() != dir) {
			model.setDir(dir);
		}
		model.setAnimationByDir(true);
		model.move(dx, dy);
		model.setTabStatus(true, Model.MOVE_END_CHECK);
	}

	/**
	 * Walks the model along the map path to the target cell, one step of its speed per call. A
	 * target that can't be reached by path is taken at once.
	 */
	private void executeMoveTo() {
		Model model = getModel();
		if (model == null) {
			status |= STATUS_DONE;
			return;
		}
		if (steps == null) {
			steps = new Vector();
			GameMap map = GameWorld.gameMap;
			if (map != null && (model.getGx() != x || model.getGy() != y)) {
				Vector path = map.findPath(model.getGx(), model.getGy(), x, y, GameMap.GRID_WIDTH);
				if (path != null) {
					steps = WorldPanel.changeDirMoveVectorToPixelMove(model, GameWorld.getSpeed(model), path);
				}
			}
			if (steps.size() == 0 && (model.getPx() != x * GameMap.GRID_WIDTH || model.getPy() != y * GameMap.GRID_HEIGHT)) {
				model.setPosition(x, y);
			}
		}
		if (steps.size() > 0) {
			int move = ((Integer) steps.elementAt(0)).intValue();
			steps.removeElementAt(0);
			step(model, (short) Tool.getXKey(move), (short) Tool.getYKey(move));
		}
		if (steps.size() == 0) {
			status |= STATUS_DONE;
			if (isStatus(STATUS_AUTO_MOVE_END)) {
				talkToNpcAt(x, y);
			}
		}
	}

	/** At the end of an auto path, the NPC on the target cell or next to it is talked to. */
	private static void talkToNpcAt(int gx, int gy) {
		int[][] cells = { { 0, 0 }, { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
		for (int i = 0; i < cells.length; i++) {
			NPC npc = GameWorld.getNPC(gx + cells[i][0], gy + cells[i][1]);
			if (npc != null && npc.npcType != 1 && npc.npcType != 4 && npc.isEnable()) {
				NPC.doNpc(npc);
				return;
			}
		}
	}

	public static void removeControlByType(Vector list, int type) {
		if (list == null) {
			return;
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			Control control = (Control) list.elementAt(i);
			if (control != null && control.type == type) {
				list.removeElementAt(i);
			}
		}
	}

	public static Control createChangeStage(int stage) {
		Control control = new Control(TYPE_CHANGE_STAGE);
		control.controlStage = stage;
		return control;
	}

	/** Grid move of player id to (gx, gy). */
	public static Control createMoveTo(int id, byte gx, byte gy) {
		Control control = new Control(TYPE_MOVE_TO);
		control.modelId = id;
		control.x = gx;
		control.y = gy;
		return control;
	}

	/** Jump to map mapId at cell (x, y), as the last part of a route into another map. */
	public static Control createJumpMap(short mapId, byte x, byte y) {
		Control control = new Control(TYPE_JUMP_MAP);
		control.modelId = mapId;
		control.x = x;
		control.y = y;
		return control;
	}

	/**
	 * One pixel step. id names a player; with a pet type it names the pet's owner, and with the
	 * mercenary type the owner whose mercenary groupId moves.
	 */
	public static Control createPixelMove(int id, int dx, int dy, byte modelType) {
		Control control = new Control(TYPE_PIXEL_MOVE);
		control.modelId = id;
		control.x = dx;
		control.y = dy;
		control.modelType = modelType;
		return control;
	}

	public static Control createPixelMove(int id, int dx, int dy, byte modelType, short groupId) {
		Control control = createPixelMove(id, dx, dy, modelType);
		control.groupId = groupId;
		return control;
	}

	public static Control createBattleEscape(byte pos, byte result) {
		Control control = new Control(TYPE_BATTLE_ESCAPE);
		control.pos = pos;
		control.escapeResult = result;
		return control;
	}

	/** An effect on the player at pos: value changes HP (or MP with the MP flag). */
	public static Control createBattleTargetEffect(byte pos, int value, int effect, int animeId) {
		Control control = new Control(TYPE_BATTLE_EFFECT);
		control.pos = pos;
		control.value = value;
		control.effectFlags = effect;
		control.animeId = animeId;
		return control;
	}

	/** As above; isSelf marks an effect on the actor itself (type 34), such as a skill's cost. */
	public static Control createBattleTargetEffect(boolean isSelf, byte pos, int value, int effect, int animeId) {
		Control control = createBattleTargetEffect(pos, value, effect, animeId);
		if (isSelf) {
			control.type = TYPE_BATTLE_SELF_EFFECT;
		}
		return control;
	}

	/**
	 * The attack, skill or item use of the player at pos. datas holds, in the order
	 * AnimationControl reads it: target pos, tag (1 area follows, 2 name follows, 4 last effect
	 * follows), [area], anime start pos, anime type, effect sprite id (u16), [last effect sprite id
	 * (u16)], [name].
	 */
	public static Control createBattleUseSkillControl(byte pos, int targetPos, byte area, byte animePos, int animeType,
			int effectId, int lastEffectId, String name) {
		Control control = new Control(TYPE_BATTLE_SKILL);
		control.pos = pos;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			int tag = 0;
			if (area >= 0) {
				tag |= 1;
			}
			if (name != null) {
				tag |= 2;
			}
			if (lastEffectId > 0) {
				tag |= 4;
			}
			dos.writeByte(targetPos);
			dos.writeByte(tag);
			if (area >= 0) {
				dos.writeByte(area);
			}
			dos.writeByte(animePos);
			dos.writeByte(animeType);
			dos.writeShort(effectId);
			if (lastEffectId > 0) {
				dos.writeShort(lastEffectId);
			}
			if (name != null) {
				dos.writeUTF(name);
			}
			control.datas = bos.toByteArray();
		} catch (Exception e) {
		}
		return control;
	}

	/**
	 * A battle control sent by the server: byte type, byte pos, then for 31 int length + skill
	 * data and byte count + (int length + control) per sub-control; for 32 byte result; for 33 and
	 * 34 short effect flags, short animation id if EFFECT_HAS_ANIME, and the value as byte,
	 * short or int by EFFECT_BYTE_VALUE, EFFECT_SHORT_VALUE or EFFECT_INT_VALUE (none: 0).
	 * Returns null for data that can't be read.
	 */
	public static Control fromBytes(byte[] data) {
		if (data == null) {
			return null;
		}
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			Control control = new Control(dis.readByte());
			control.pos = dis.readByte();
			switch (control.type) {
			case TYPE_BATTLE_SKILL: {
				control.datas = new byte[dis.readInt()];
				dis.readFully(control.datas);
				int num = dis.readByte();
				if (num > 0) {
					control.subControls = new Control[num];
					for (int i = 0; i < num; i++) {
						byte[] sub = new byte[dis.readInt()];
						dis.readFully(sub);
						control.subControls[i] = fromBytes(sub);
					}
				}
				break;
			}
			case TYPE_BATTLE_ESCAPE:
				control.escapeResult = dis.readByte();
				break;
			case TYPE_BATTLE_EFFECT:
			case TYPE_BATTLE_SELF_EFFECT: {
				int flag = dis.readShort() & 0xffff;
				control.effectFlags = flag;
				if ((flag & Battle.EFFECT_HAS_ANIME) != 0) {
					control.animeId = dis.readShort() & 0xffff;
				}
				if ((flag & Battle.EFFECT_BYTE_VALUE) != 0) {
					control.value = dis.readByte();
				} else if ((flag & Battle.EFFECT_SHORT_VALUE) != 0) {
					control.value = dis.readShort();
				} else if ((flag & Battle.EFFECT_INT_VALUE) != 0) {
					control.value = dis.readInt();
				}
				break;
			}
			}
			return control;
		} catch (Exception e) {
			return null;
		} finally {
			Tool.safeCloseInputStream(dis);
		}
	}
}
