package com.hz.main;

import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.map.PlayerLayer;
import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sprite and fragment data sent by the server (reply 10520) for the sprites that are not packed
 * in the client: NPCs, map decorations and monsters. GameSprite builds sprites from it, and
 * Worker creates the waiting sprites once it has arrived.
 */
public class FragmentData {
	/** Sprite (.spr) or fragment (.fr) bytes; for type 2 the whole sprite is this one PNG. */
	public byte[] data;
	/** PNG of a fragment file. */
	public byte[] pngData;
	/** 1 = sprite or fragment data, 2 = a sprite that is a single image. */
	public byte type;

	private static final int MAX_CACHE_SIZE = 300000;
	private static Hashtable sprList = new Hashtable();
	private static Hashtable frList = new Hashtable();
	/** Worker jobs to start when the reply to the pending request arrives. */
	private static int requestWork;
	/**
	 * Files received since AniResourceSave last saved them, each {String fileName, byte[] data}
	 * named as the disk cache names them.
	 */
	public static Vector newAniFiles = new Vector();

	public static FragmentData getSprByID(int id) {
		return (FragmentData) sprList.get(new Integer(id));
	}

	public static FragmentData getFrDataByID(short id) {
		return (FragmentData) frList.get(new Integer(id));
	}

	/**
	 * Sprites outside the client's sprite packs (ids 4000 to 29999 and from 34999 up) come from
	 * the server.
	 */
	public static boolean isServerSpr(int id) {
		return (id >= 4000 && id < 30000) || id >= 34999;
	}

	/** Simple form: byte count, then per sprite short id and the PNG bytes. */
	public static void fromSimpleData(Message msg) {
		int num = msg.getByte() & 0xff;
		for (int i = 0; i < num; i++) {
			FragmentData fd = new FragmentData();
			int id = msg.getShort() & 0xffff;
			fd.type = 2;
			fd.data = msg.getBytes();
			sprList.put(new Integer(id), fd);
		}
		startWork();
	}

	/**
	 * Normal form: byte count of sprites, each short id and sprite bytes; then byte count of
	 * fragment files, each short id, .fr bytes and PNG bytes.
	 */
	public static void fromNormalData(Message msg) {
		int num = msg.getByte() & 0xff;
		for (int i = 0; i < num; i++) {
			FragmentData fd = new FragmentData();
			int id = msg.getShort() & 0xffff;
			fd.type = 1;
			fd.data = msg.getBytes();
			sprList.put(new Integer(id), fd);
			newAniFiles.addElement(new Object[] { "sprite_" + id + ".spr", fd.data });
		}
		num = msg.getByte() & 0xff;
		for (int i = 0; i < num; i++) {
			FragmentData fd = new FragmentData();
			short id = msg.getShort();
			fd.type = 1;
			fd.data = msg.getBytes();
			fd.pngData = msg.getBytes();
			frList.put(new Integer(id), fd);
			newAniFiles.addElement(new Object[] { id + ".fr", fd.data });
			newAniFiles.addElement(new Object[] { id + ".png", fd.pngData });
		}
		startWork();
	}

	private static void startWork() {
		int work = requestWork;
		requestWork = 0;
		if (work != 0) {
			Worker.addWork(work, null);
		}
	}

	/**
	 * Asks for the server sprites of the visible NPCs and of the map's own decorations. A new NPC
	 * list (the map was just loaded) counts its hidden NPCs too. With nothing missing, Worker
	 * builds the sprites at once.
	 */
	public static void doMapSpriteRequest(boolean isEnterMap, boolean isNewNPCList) {
		Vector ids = new Vector();
		NPC[] npcs = GameWorld.getNPCList();
		if (npcs != null) {
			for (int i = 0; i < npcs.length; i++) {
				NPC npc = npcs[i];
				if (npc != null && (isNewNPCList || npc.isVisible())) {
					addMissingId(ids, npc.getIcon1());
				}
			}
		}
		if ((isEnterMap || isNewNPCList) && GameWorld.gameMap != null) {
			PlayerLayer pl = GameWorld.gameMap.getPlayerLayer();
			if (pl != null && pl.mapSpriteIDList != null) {
				for (int i = 0; i < pl.mapSpriteIDList.length; i++) {
					addMissingId(ids, pl.mapSpriteIDList[i]);
				}
			}
		}
		request(ids, Worker.WORK_CREATE_NPC_SPRITE | Worker.WORK_CREATE_MAP_SPRITE);
	}

	/** Asks for the server sprites of the monsters in the current battle. */
	public static void doBattleSpriteRequest() {
		Vector ids = new Vector();
		Battle battle = GameCanvas.battle;
		if (battle != null && battle.playerList != null) {
			for (int i = 0; i < battle.playerList.length; i++) {
				Player p = battle.playerList[i];
				if (p != null && p.getType() == 2) {
					addMissingId(ids, p.getIcon1());
				}
			}
		}
		request(ids, Worker.WORK_CREATE_BATTLE_SPRITE);
	}

	private static void addMissingId(Vector ids, int id) {
		if (id > 0 && isServerSpr(id) && getSprByID(id) == null) {
			Integer key = new Integer(id);
			if (!ids.contains(key)) {
				ids.addElement(key);
			}
		}
	}

	private static void request(Vector ids, int work) {
		if (ids.size() == 0) {
			Worker.addWork(work, null);
			return;
		}
		requestWork |= work;
		short[] list = new short[ids.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = (short) ((Integer) ids.elementAt(i)).intValue();
		}
		MsgHandler.sendRequest(MsgHandler.createGetSpriteMessage(list, null));
	}

	/** Drops the cached data once it passes MAX_CACHE_SIZE bytes; built sprites keep theirs. */
	public static void checkCache() {
		int size = sizeOf(sprList) + sizeOf(frList);
		if (size > MAX_CACHE_SIZE) {
			sprList.clear();
			frList.clear();
		}
	}

	private static int sizeOf(Hashtable table) {
		int size = 0;
		Enumeration e = table.elements();
		while (e.hasMoreElements()) {
			FragmentData fd = (FragmentData) e.nextElement();
			size += (fd.data == null ? 0 : fd.data.length) + (fd.pngData == null ? 0 : fd.pngData.length);
		}
		return size;
	}
}
