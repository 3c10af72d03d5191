package com.hz.actor;

import com.hz.common.Tool;
import com.hz.core.Item;
import com.hz.core.Mail;
import com.hz.core.MessageFrame;
import com.hz.core.Mission;
import com.hz.core.RandomMission;
import com.hz.main.FragmentData;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * A character of the map that the player talks to (its functions and missions), a monster group
 * standing on the map (type 1, fought by walking into it) or a portal (type 8, a jump area).
 */
public class NPC extends Model {
	public static final byte SETTING_GUIDE = 1;
	public static final byte SETTING_JUMP_ICON = 2;
	public static final byte SETTING_HIDE_PLAYER = 4;
	public static final byte SETTING_DISABLE = 8;
	/** A monster hidden after its battle comes back after this many ms, once the player is away. */
	private static final int RESPAWN_TIME = 20000;

	/** NPCs now hiding the other players. */
	private static Vector hideNPCs = new Vector();

	/** 1 monster group, 8 portal; others are NPCs to talk to (4 is not clickable either). */
	public byte npcType;
	/** Battle ids of a monster group; battleID[0] starts its battle. */
	public short[] battleID;
	/** Mission group of a city or country NPC. */
	public int missionGroupID;
	/** Cell the NPC was placed on. */
	public int sourceGx;
	public int sourceGy;
	public String talkDetail = "";
	public MessageFrame welcomeFrame;

	private byte setting;
	private byte sign;
	private boolean visible = true;
	private boolean hidden;
	private long showTime;
	/** Shown only while the player's state of this mission matches relaMissionType. */
	private short relaMissionId;
	private byte relaMissionType;
	private short jumpMapId;
	private byte jumpGx;
	private byte jumpGy;
	private byte jumpAreaW = 1;
	private byte jumpAreaH = 1;
	private short[] functionIds;
	private String[] functionNames;
	private Mission[] missions;

	public NPC() {
		super(Model.TYPE_NPC);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnable() {
		return (setting & SETTING_DISABLE) == 0;
	}

	public boolean isGuide() {
		return (setting & SETTING_GUIDE) != 0;
	}

	public void clearGuide() {
		setting &= ~SETTING_GUIDE;
	}

	public boolean isJumpIcon() {
		return (setting & SETTING_JUMP_ICON) != 0;
	}

	public byte getSign() {
		return sign;
	}

	public void setSign(byte sign) {
		this.sign = sign;
	}

	/**
	 * Hides the NPC. After its battle (isBattle) a monster comes back after RESPAWN_TIME; either
	 * way it comes back on its own cell once the player is more than two cells from it.
	 */
	public void hide(boolean isBattle) {
		hidden = true;
		visible = false;
		showTime = System.currentTimeMillis() + (isBattle ? RESPAWN_TIME : 0);
	}

	/** The portal's jump area: its own cell and the area size to the right and below. */
	public boolean isInJumpMapArea(int gx, int gy) {
		return npcType == 8 && gx >= getGx() && gx < getGx() + jumpAreaW && gy >= getGy() && gy < getGy() + jumpAreaH;
	}

	public Mission getMissonById(short id) {
		if (missions != null) {
			for (int i = 0; i < missions.length; i++) {
				if (missions[i] != null && missions[i].getId() == id) {
					return missions[i];
				}
			}
		}
		return null;
	}

	/** True once the server sprite this NPC waits for has arrived (Worker then builds it). */
	public boolean isNeedLoadFromServer(int icon) {
		return isTabStatus(Model.SPRITE_LOADING_NPC) && FragmentData.getSprByID(icon) != null;
	}

	public void resetVisibleData() {
		hidden = false;
		visible = true;
	}

	public void checkRelaMissionVisible() {
		visible = !hidden && (relaMissionId <= 0
				|| Mission.checkPlayerMissionStatus(GameWorld.myPlayer, relaMissionId, relaMissionType));
	}

	public void checkSetHidePlayer() {
		if (visible && (setting & SETTING_HIDE_PLAYER) != 0 && !hideNPCs.contains(this)) {
			hideNPCs.addElement(this);
		}
	}

	@Override
	public void logic() {
		if (hidden && System.currentTimeMillis() >= showTime) {
			Player player = GameWorld.myPlayer;
			if (player == null || Math.abs(player.getGx() - sourceGx) + Math.abs(player.getGy() - sourceGy) > 2) {
				hidden = false;
				setPosition(sourceGx, sourceGy);
				checkRelaMissionVisible();
			}
		}
		super.logic();
	}

	public static void clearHideNPCs() {
		hideNPCs.removeAllElements();
	}

	/** Another player is drawn unless he stands on or next to the cell of an NPC that hides players. */
	public static boolean isPlayerSHow(Model model) {
		for (int i = 0; i < hideNPCs.size(); i++) {
			NPC npc = (NPC) hideNPCs.elementAt(i);
			if (Math.abs(npc.getGx() - model.getGx()) <= 1 && Math.abs(npc.getGy() - model.getGy()) <= 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The map's NPC list (inflated): short count, then per NPC: byte id, UTF name, byte type, int
	 * sprite id, byte gx, byte gy, byte dir, byte setting (SETTING_*), UTF welcome text ("" none),
	 * int mission group, short mission id and byte status mask it is shown for (id 0: always),
	 * byte battle count and the battle ids, and for a portal (type 8) short map id, byte gx,
	 * byte gy of the jump target and byte width, byte height of its area. null if unreadable.
	 */
	public static NPC[] parseNPCData(byte[] data) {
		if (data == null) {
			return null;
		}
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			NPC[] list = new NPC[dis.readShort()];
			for (int i = 0; i < list.length; i++) {
				NPC npc = new NPC();
				npc.setId(dis.readByte());
				npc.setName(dis.readUTF());
				npc.npcType = dis.readByte();
				npc.setIcon1(dis.readInt());
				npc.sourceGx = dis.readByte();
				npc.sourceGy = dis.readByte();
				npc.setPosition(npc.sourceGx, npc.sourceGy);
				npc.setDir(dis.readByte());
				npc.setting = dis.readByte();
				String welcome = dis.readUTF();
				if (!Tool.isNullText(welcome)) {
					npc.welcomeFrame = new MessageFrame(welcome, GameCanvas.SCREEN_WIDTH / 3, 1, 2, false);
					npc.welcomeFrame.setDrawCount(-1);
					npc.setTabStatus(true, Model.MOVE_NPC_WELCOME);
				}
				npc.missionGroupID = dis.readInt();
				npc.relaMissionId = dis.readShort();
				npc.relaMissionType = dis.readByte();
				npc.battleID = new short[Math.max(dis.readByte(), 0)];
				for (int j = 0; j < npc.battleID.length; j++) {
					npc.battleID[j] = dis.readShort();
				}
				if (npc.npcType == 1 && npc.battleID.length == 0) {
					npc.battleID = new short[] { 0 };
				}
				if (npc.npcType == 8) {
					npc.jumpMapId = dis.readShort();
					npc.jumpGx = dis.readByte();
					npc.jumpGy = dis.readByte();
					npc.jumpAreaW = dis.readByte();
					npc.jumpAreaH = dis.readByte();
				}
				list[i] = npc;
			}
			return list;
		} catch (Exception e) {
			return null;
		} finally {
			Tool.safeCloseInputStream(dis);
		}
	}

	/**
	 * Sprites packed with the game are built at once. A sprite that comes from the server shows
	 * the default picture (SPRITE_LOADING_NPC) until Worker builds it.
	 */
	public static void initNPCListData(NPC[] list) {
		for (int i = 0; i < list.length; i++) {
			NPC npc = list[i];
			if (npc == null) {
				continue;
			}
			if (FragmentData.isServerSpr(npc.getIcon1())) {
				npc.setTabStatus(true, Model.SPRITE_LOADING_NPC);
			} else {
				npc.setPlayerSprite(npc.createSprite(false));
				npc.setAnimationByDir(false);
			}
			npc.checkRelaMissionVisible();
			npc.checkSetHidePlayer();
		}
	}

	/**
	 * The NPC's talk, functions and missions, asked once with 10519. Reply: byte count, then per
	 * NPC byte id, UTF talk, byte function count with short shop id and UTF name each, byte
	 * mission count with the mission bytes (Mission.fromBytes) each.
	 */
	private boolean loadData() {
		if (isTabStatus(Model.NPC_MISSION_LOAD)) {
			return true;
		}
		if (!MsgHandler.waitForRequest(MsgHandler.createGetNPCData(new byte[] { (byte) getId() }))) {
			return false;
		}
		Message msg = MsgHandler.getReceiveMsg();
		if (msg == null) {
			return false;
		}
		int count = msg.getByte();
		for (int i = 0; i < count; i++) {
			NPC npc = GameWorld.getNpcByID(msg.getByte());
			if (npc == null) {
				npc = new NPC();
			}
			npc.talkDetail = msg.getString();
			int num = Math.max(msg.getByte(), 0);
			npc.functionIds = new short[num];
			npc.functionNames = new String[num];
			for (int j = 0; j < num; j++) {
				npc.functionIds[j] = msg.getShort();
				npc.functionNames[j] = msg.getString();
			}
			num = Math.max(msg.getByte(), 0);
			npc.missions = new Mission[num];
			for (int j = 0; j < num; j++) {
				npc.missions[j] = Mission.fromBytes(msg.getBytes());
			}
			npc.setTabStatus(true, Model.NPC_MISSION_LOAD);
		}
		return isTabStatus(Model.NPC_MISSION_LOAD);
	}

	/**
	 * Talks to the NPC: a portal jumps, any other NPC opens its dialog with the missions the player
	 * can take or hand in here and its functions. Monster groups are fought by walking into them.
	 * Returns true when the NPC took the action.
	 */
	public static boolean doNpc(NPC npc) {
		Player player = GameWorld.myPlayer;
		if (npc == null || player == null || !npc.isVisible() || !npc.isEnable() || npc.npcType == 1) {
			return false;
		}
		if (npc.npcType == 8) {
			GameWorld.doJumpMap(npc.jumpMapId, npc.jumpGx, npc.jumpGy);
			return true;
		}
		if (npc.isGuide()) {
			npc.clearGuide();
			if (GameWorld.gameMap != null) {
				GameWorld.gameMap.arrowGuideList = null;
			}
		}
		if (!npc.loadData()) {
			return false;
		}
		Vector rows = new Vector();
		Vector ids = new Vector();
		int mapID = GameWorld.getCurMapID();
		Mission[] held = player.missionList;
		for (int i = 0; held != null && i < held.length; i++) {
			if (held[i] != null && held[i].isVisibleAndSubmit(npc, mapID)) {
				rows.addElement(new Object[] { held[i].name + (held[i].isComplete(player) ? " [Xong]" : "") }); // a plain label
				ids.addElement(held[i]);
			}
		}
		for (int i = 0; npc.missions != null && i < npc.missions.length; i++) {
			Mission m = npc.missions[i];
			if (m == null || player.getMissionById(m.getId()) != null
					|| (Mission.isMissionFinish(player, m.getId()) && !m.isUnLimitSubmit())) {
				continue;
			}
			if (m.getMissionStatus(player) == 2 || m.isShowNotAcceptMission(player)) {
				rows.addElement(new Object[] { m.name });
				ids.addElement(m);
			}
		}
		for (int i = 0; npc.functionIds != null && i < npc.functionIds.length; i++) {
			rows.addElement(new Object[] { npc.functionNames[i] });
			ids.addElement(new Short(npc.functionIds[i]));
		}
		UIObject uiObj = new UIObject(null);
		uiObj.setNpc(npc);
		UIHandler.createMissionUI(npc.getName(), npc.talkDetail, rows, ids, null, (byte) 1, uiObj);
		return true;
	}

	/** A mission picked in the dialog: hand in, progress, or the offer to accept it. */
	public static void handleChoiceMissionAction(Mission mission, NPC npc) {
		Player player = GameWorld.myPlayer;
		if (player == null || mission == null) {
			return;
		}
		Mission held = player.getMissionById(mission.getId());
		if (held != null) {
			doMissionInfoView(player, held, npc, (byte) (held.isComplete(player) ? 10 : 8));
		} else if (mission.isCanAccept(player)) {
			doMissionInfoView(player, mission, npc, (byte) (mission.isDirectSubmit() ? 5 : 7));
		} else {
			UIHandler.alertMessage(Tool.isNullText(mission.dialogNotStartNotReady) ? "Không đủ điều kiện!"
					: mission.dialogNotStartNotReady);
		}
	}

	/** A task mail: its reward text and the mail's own actions. */
	public static void doMissionInfoView(Mail mail) {
		if (mail == null) {
			return;
		}
		Vector labels = new Vector();
		Vector ids = new Vector();
		Mail.getMailOperateMenu(mail, labels, ids);
		Vector rows = new Vector();
		for (int i = 0; i < labels.size(); i++) {
			rows.addElement(new Object[] { labels.elementAt(i) });
		}
		UIObject uiObj = new UIObject(null);
		uiObj.object = mail;
		UIHandler.createMissionUI(mail.title, mail.getMissionRewardDesc(), rows, ids, null, (byte) 14, uiObj);
	}

	public static void doMissionInfoView(Player player, Mission mission, NPC npc, byte type) {
		doMissionInfoView(player, mission, npc, type, null);
	}

	/**
	 * A mission's details with the actions its state allows: 5 and 7 accept (5 hands in at
	 * once), 8 in progress, 10 and 13 done (13 one-key, handed in at its NPC), 6, 9 and 12 views
	 * from the mission list, the guide and an accepted one-key mission.
	 */
	public static void doMissionInfoView(Player player, Mission mission, NPC npc, byte type, UIHandler parent) {
		if (mission == null) {
			return;
		}
		Vector rows = new Vector();
		Vector ids = new Vector();
		String desc;
		boolean isHeld = player != null && player.getMissionById(mission.getId()) != null;
		switch (type) {
		case 5:
		case 7:
			desc = mission.isEscort() ? mission.getEscortDesc() : mission.getDetails(true);
			addAction(rows, ids, "Nhận nhiệm vụ", 11023);
			break;
		case 8:
			desc = mission.getDoingDesc(false) + mission.getMissionRewardString(true, 0);
			addAction(rows, ids, GameText.getText(65), 11024);
			break;
		case 10:
			desc = mission.getSubmitDetails();
			if (!mission.isHasSelectItem()) {
				addAction(rows, ids, "Trả nhiệm vụ", 11026);
			}
			// a reward to pick: a row each, which hands the mission in with it
			for (int i = 0; mission.isHasSelectItem() && i < mission.selectItems.length; i++) {
				Item pick = mission.selectItems[i];
				if (pick != null) {
					rows.addElement(new Object[] { "Trả nhiệm vụ, nhận " + pick.name + " x" + pick.quantity });
					ids.addElement(pick);
				}
			}
			break;
		case 13:
			desc = mission.getSubmitDetails();
			addAction(rows, ids, GameText.getText(65), 11024);
			break;
		default:
			desc = mission.getDetails(true);
			if (mission instanceof RandomMission) {
				// a challenge: take it, hand it in or give it up, or after giving up pay for a new one
				RandomMission rm = (RandomMission) mission;
				if (rm.rmissionStatus == RandomMission.STATUS_WAIT) {
					desc = rm.getRandomMissionTime();
					addAction(rows, ids, "Cập nhật nhiệm vụ", 11030);
				} else if (rm.rmissionStatus == RandomMission.STATUS_START_1) {
					addAction(rows, ids, "Nhận nhiệm vụ", 11023);
				} else if (rm.rmissionStatus == RandomMission.STATUS_START_2) {
					desc = RandomMission.getRandomMissionDoingDesc(rm) + desc;
					addAction(rows, ids, "Trả nhiệm vụ", 11026);
					addAction(rows, ids, GameText.getText(29), 11025);
				}
			} else if (isHeld || type == 9 || type == 12) {
				addAction(rows, ids, GameText.getText(65), 11024);
			}
			break;
		}
		if (isHeld && type != 10 && type != 13 && !mission.couldNotDel()) {
			addAction(rows, ids, GameText.getText(29), 11025);
		}
		addAction(rows, ids, GameText.getText(4), -1);
		UIObject uiObj = new UIObject(null);
		uiObj.setPlayer(player);
		uiObj.setMission(mission);
		uiObj.setNpc(npc);
		UIHandler.createMissionUI(mission.name, desc, rows, ids, null, type, uiObj);
		if (parent != null) {
			UIHandler view = UIHandler.getTopUI();
			if (view != null && view != parent) {
				view.setParent(parent);
			}
		}
	}

	private static void addAction(Vector rows, Vector ids, String label, int id) {
		rows.addElement(new Object[] { label });
		ids.addElement(new Integer(id));
	}
}
