/* Part of the STAND-IN game server (see GameServerStub): the maps' data, their NPCs, the players on them and the jumps between them. */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * World data (10503) and map images (10536), NPC data (10519) and sprites (10520), moves (10504,
 * 10505) and jumps (10506). The others on a map learn of a player who comes (10501) or goes
 * (10502). The maps and NPCs are Maps' tables.
 */
class MapArea extends GameServerStub.Area {
	MapArea(GameServerStub s) {
		super(s);
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		if (c.player == null) {
			return false;
		}
		Character ch = c.player;
		Message m = new Message(type);
		switch (type) {
		case 10503: { // world data: the blocks the flags ask for that the stand-in keeps
			req.getShort();
			req.getBoolean();
			int asked = req.getInt();
			Vector images = new Vector();
			int n = req.getByte();
			for (int i = 0; i < n; i++) {
				short id = req.getShort();
				if (Maps.map(ch.mapId).image == id) {
					images.addElement(new Short(id));
				}
			}
			m.putByte((byte) 0);
			putBlocks(m, c, asked & (64 | 1024) | (images.isEmpty() ? 0 : 8192));
			if (!images.isEmpty()) {
				m.putByte((byte) images.size());
				for (int i = 0; i < images.size(); i++) {
					m.putShort(((Short) images.elementAt(i)).shortValue());
				}
			}
			if ((asked & 1024) != 0) { // then the signs over its NPCs
				r.addElement(m);
				m = MissionArea.of(s).signs(ch);
			}
			break;
		}
		case 10536: { // one map image
			short id = req.getShort();
			Maps.Place p = null;
			for (int i = 0; i < Maps.MAPS.length; i++) {
				if (Maps.MAPS[i].image == id) {
					p = Maps.MAPS[i];
				}
			}
			m.putShort((short) (p != null ? 1 : 0));
			if (p != null) {
				m.putInt(id);
				m.putBytes(p.tilesPng());
			}
			break;
		}
		case 10504: // my move
			ch.x = req.getByte();
			ch.y = req.getByte();
			return true;
		case 10505: { // where the others on the map are
			Vector others = others(c);
			m.putShort((short) others.size());
			for (int i = 0; i < others.size(); i++) {
				Character o = ((Conn) others.elementAt(i)).player;
				m.putInt(o.id);
				m.putByte(o.x);
				m.putByte(o.y);
				m.putByte(o.mode);
			}
			break;
		}
		case 10506: { // jump to a map's cell (-1: the revive map)
			int mapId = req.getShort();
			byte x = req.getByte(), y = req.getByte();
			Maps.Place p = Maps.map(mapId < 0 ? ch.rebornMap : mapId);
			if (p == null || (mapId >= 0 && p.isWall(x, y))) {
				m.putByte((byte) -1);
				m.putString(p == null ? "Bản đồ không tồn tại" : "Không thể tới vị trí này");
				break;
			}
			if (mapId < 0) {
				x = p.reviveX;
				y = p.reviveY;
			}
			m.putByte((byte) 0);
			jump(c, p, x, y, m);
			break;
		}
		case 10519: { // NPC data: talk, functions, missions
			int n = req.getByte();
			Vector npcs = new Vector();
			for (int i = 0; i < n; i++) {
				Maps.Npc npc = Maps.npc(req.getByte());
				if (npc != null && npc.map == ch.mapId) {
					npcs.addElement(npc);
				}
			}
			m.putByte((byte) npcs.size());
			for (int i = 0; i < npcs.size(); i++) {
				Maps.Npc npc = (Maps.Npc) npcs.elementAt(i);
				m.putByte(npc.id);
				m.putString(npc.talk);
				m.putByte((byte) npc.fns.size());
				for (int j = 0; j < npc.fns.size(); j++) {
					Object[] fn = (Object[]) npc.fns.elementAt(j);
					m.putShort(((Short) fn[0]).shortValue());
					m.putString((String) fn[1]);
				}
				Vector missions = new Vector();
				for (int j = 0; j < s.areas.size(); j++) {
					((GameServerStub.Area) s.areas.elementAt(j)).npcMissions(npc, c, missions);
				}
				m.putByte((byte) missions.size());
				for (int j = 0; j < missions.size(); j++) {
					m.putBytes((byte[]) missions.elementAt(j));
				}
			}
			break;
		}
		case 10520: { // sprites, each a single picture
			Vector ids = new Vector();
			int n = req.getByte();
			for (int i = 0; i < n; i++) {
				short id = req.getShort();
				if (Maps.spritePng(id) != null) {
					ids.addElement(new Short(id));
				}
			}
			m.putBoolean(true);
			m.putByte((byte) ids.size());
			for (int i = 0; i < ids.size(); i++) {
				short id = ((Short) ids.elementAt(i)).shortValue();
				m.putShort(id);
				m.putBytes(Maps.spritePng(id));
			}
			break;
		}
		default:
			return false;
		}
		r.addElement(m);
		return true;
	}

	/**
	 * The player moves to cell (x, y) of map p: the others on the old map see him go, those on
	 * the new one see him come, and m gets the new map's blocks (its players and the map).
	 */
	void jump(Conn c, Maps.Place p, byte x, byte y, Message m) {
		Message leave = new Message(10502);
		leave.putInt(c.player.id);
		s.toMap(c, leave);
		c.player.mapId = p.id;
		c.player.x = x;
		c.player.y = y;
		s.toMap(c, entered(c.player));
		putBlocks(m, c, 64 | 256);
	}

	/**
	 * MsgHandler.processDataBlockFlagMsg: the map id, the player's cell, the flag, and the blocks
	 * of its bits in their order: 2 the player's detail, 4 and 8 the missions done and held, 64 the others on the map (and no team),
	 * 256 the map itself (no weather), 1024 its NPCs. A caller writes the 8192 block itself.
	 */
	void putBlocks(Message m, Conn c, int flag) {
		Character ch = c.player;
		Maps.Place p = Maps.map(ch.mapId);
		m.putInt(p.id);
		m.putByte(ch.x);
		m.putByte(ch.y);
		m.putInt(flag);
		if ((flag & 2) != 0) {
			GameServerStub.putPlayerDetail(m, ch);
		}
		if ((flag & (4 | 8)) != 0) {
			MissionArea.of(s).putBlocks(m, ch, flag);
		}
		if ((flag & 16) != 0) {
			ItemArea.putItems(m, ch);
		}
		if ((flag & 64) != 0) {
			Vector others = others(c);
			m.putShort((short) others.size());
			for (int i = 0; i < others.size(); i++) {
				putPlayerBase(m, ((Conn) others.elementAt(i)).player);
			}
			m.putShort((short) 0);
		}
		if ((flag & 256) != 0) {
			m.putBytes(p.bytes());
			m.putString(p.name);
			m.putString("");
			m.putByte((byte) 0);
		}
		if ((flag & 1024) != 0) {
			m.putBytes(Maps.npcBytes(p.id));
		}
	}

	/** The others in the world on c's map. */
	Vector others(Conn c) {
		Vector v = new Vector();
		for (int i = 0; i < s.online.size(); i++) {
			Conn o = (Conn) s.online.elementAt(i);
			if (o != c && o.player != null && o.player.mapId == c.player.mapId) {
				v.addElement(o);
			}
		}
		return v;
	}

	/** The push that tells the map a player came (10501). */
	static Message entered(Character ch) {
		Message m = new Message(10501);
		putPlayerBase(m, ch);
		return m;
	}

	/** MsgHandler.processDataPlayerListBase: Model.fromBytes, then no pet, no mercenary. */
	static void putPlayerBase(Message m, Character ch) {
		m.putByte((byte) 0); // vip2
		m.putInt(ch.id);
		m.putString(ch.name);
		m.putString("");
		m.putString("");
		m.putByte(ch.level);
		m.putByte((byte) 0);
		m.putInt(ch.icon1);
		m.putInt(ch.icon2);
		m.putInt(ch.icon3);
		m.putInt(0); // setting
		m.putInt(0); // status
		m.putByte(ch.mode);
		m.putInt(ch.countryId);
		if (ch.countryId >= 0) {
			m.putString("");
			m.putByte((byte) 0);
		}
		m.putByte(ch.x);
		m.putByte(ch.y);
		m.putByte(ch.vipLevel);
		m.putByte((byte) -1); // no pet
		m.putByte((byte) 0); // no mercenary
		m.putString(""); // remark
		m.putInt(0); // enchant
		m.putShort((short) 0); // pet icon
	}
}
