/* Part of the STAND-IN game server (see GameServerStub): the maps' data, their NPCs, the players on them and the jumps between them. */
package stub.server;

import com.hz.net.Message;

import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * World data (10503) and map images (10536), NPC data (10519) and sprites (10520), moves (10504,
 * 10505), jumps (10506), the revive map (10517), routes to NPCs (10518 mode 1, pushed as 10527)
 * and the world map (10521-10524). The others on a map learn of a player who comes (10501) or
 * goes (10502). The maps and NPCs are Maps' tables.
 */
class MapArea extends GameServerStub.Area {
	/** the map images the world data request being answered asks for */
	private final Vector images = new Vector();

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
			images.removeAllElements();
			int n = req.getByte();
			for (int i = 0; i < n; i++) {
				short id = req.getShort();
				if (Maps.map(ch.mapId).image == id) {
					images.addElement(new Short(id));
				}
			}
			m.putByte((byte) 0);
			asked |= ch.offMap ? 256 | 1024 : 0;
			ch.offMap = false;
			putBlocks(m, c, asked & ~(images.isEmpty() ? 8192 : 0));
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
			r.addElement(m);
			BossArea.of(s).arrived(c, r); // the country boss's room
			return true;
		}
		case 10517: { // the revive map: one whose NPC offers it, where the player stands
			int mapId = req.getShort();
			Maps.Place p = Maps.map(mapId);
			if (p == null || mapId != ch.mapId || Maps.npcWith(mapId, 10004) == null) {
				m.putByte((byte) -1);
				m.putString("Không thể đặt điểm hồi sinh ở đây");
				break;
			}
			ch.rebornMap = mapId;
			m.putByte((byte) 0);
			Message text = new Message(10509);
			text.putByte((byte) 0);
			text.putString("Điểm hồi sinh đã đặt tại " + p.name);
			r.addElement(m);
			r.addElement(text);
			return true;
		}
		case 10518: { // a route (mode 1) to an NPC of a map; it comes as push 10527
			if (req.getByte() != 1) {
				req.reset();
				return false; // mode 2: a mission's (MissionArea)
			}
			int mapId = req.getShort();
			Maps.Npc npc = Maps.npc(req.getByte());
			Maps.Place p = Maps.map(mapId);
			Vector route = p == null || npc == null || npc.map != mapId ? null : Maps.route(ch.mapId, mapId);
			if (route == null) {
				m.putByte((byte) -1);
				m.putString("Không tìm thấy đường đi");
				break;
			}
			m.putByte((byte) -26); // the route follows in 10527
			m.putString("");
			r.addElement(m);
			Message go = new Message(10527);
			putBlocks(go, c, 0);
			go.putByte((byte) 0);
			go.putByte((byte) route.size());
			for (int i = 0; i < route.size(); i++) {
				Maps.Npc portal = (Maps.Npc) route.elementAt(i);
				go.putByte(portal.gx);
				go.putByte(portal.gy);
				go.putShort(portal.toMap);
				go.putByte(portal.toX);
				go.putByte(portal.toY);
			}
			go.putByte(npc.gx);
			go.putByte((byte) (npc.gy + 1));
			r.addElement(go);
			return true;
		}
		case 10521: { // the world map: its maps and where they lie on the picture
			Vector on = new Vector();
			for (int i = 0; i < Maps.MAPS.length; i++) {
				if (Maps.MAPS[i].worldX > 0) {
					on.addElement(Maps.MAPS[i]);
				}
			}
			m.putByte((byte) on.size());
			for (int i = 0; i < on.size(); i++) {
				Maps.Place p = (Maps.Place) on.elementAt(i);
				m.putByte((byte) p.id);
				m.putString(p.name);
				m.putShort(p.worldX);
				m.putShort(p.worldY);
				m.putByte((byte) 0);
			}
			break;
		}
		case 10522: { // a world map point's areas: here the map itself
			Maps.Place p = Maps.map(req.getInt());
			if (p == null) {
				m.putByte((byte) -1);
				m.putString("Bản đồ không tồn tại");
				break;
			}
			m.putByte((byte) 0);
			m.putByte((byte) 1);
			m.putShort((short) p.id);
			m.putString(p.name);
			m.putString(p.name + "\nCấp yêu cầu: 1");
			m.putByte((byte) 0); // no event there
			m.putByte((byte) 0); // no stone needed
			break;
		}
		case 10523: // jump to an area of the world map
		case 10524: { // the same for a VIP, from an activity
			Maps.Place p = Maps.map(req.getInt());
			String no = p == null ? "Bản đồ không tồn tại" : p.id == ch.mapId ? "Mi đang ở bản đồ này"
					: type == 10524 && ch.vipLevel <= 0 ? "Mi không phải VIP" : null;
			if (no != null) {
				m.putByte((byte) -1);
				m.putString(no);
				break;
			}
			m.putByte((byte) 0);
			if (type == 10523) {
				m.putByte((byte) 0); // no stone used
			}
			jump(c, p, p.reviveX, p.reviveY, m);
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

	/** c's player leaves the world: the others on his map see him go. */
	void leave(Conn c) {
		if (s.online.removeElement(c) && c.player != null) {
			Message leave = new Message(10502);
			leave.putInt(c.player.id);
			s.toMap(c, leave);
		}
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
		putBlocks(m, c, 64 | 256 | 16384);
	}

	/**
	 * MsgHandler.processDataBlockFlagMsg: the map id, the player's cell, the flag of the asked
	 * blocks some area writes, and those blocks in the order of their bits.
	 */
	void putBlocks(Message m, Conn c, int asked) {
		Character ch = c.player;
		int flag = 0;
		for (int i = 0; i < s.areas.size(); i++) {
			flag |= ((GameServerStub.Area) s.areas.elementAt(i)).blocks() & asked;
		}
		m.putInt(ch.mapId);
		m.putByte(ch.x);
		m.putByte(ch.y);
		m.putInt(flag);
		for (int bit = 1; bit != 0; bit <<= 1) {
			for (int i = 0; (flag & bit) != 0 && i < s.areas.size(); i++) {
				GameServerStub.Area a = (GameServerStub.Area) s.areas.elementAt(i);
				if ((a.blocks() & bit) != 0) {
					a.putBlock(bit, m, c);
					break;
				}
			}
		}
	}

	/**
	 * 2 the player's detail, 4 and 8 the missions done and held (MissionArea's), 16 the bag
	 * (ItemArea's), 64 the others on the map, 256 the map, 1024 its NPCs, 8192 its images.
	 */
	int blocks() {
		return 2 | 4 | 8 | 16 | 64 | 256 | 1024 | 8192;
	}

	void putBlock(int bit, Message m, Conn c) {
		Maps.Place p = Maps.map(c.player.mapId);
		switch (bit) {
		case 2:
			GameServerStub.putPlayerDetail(m, c.player);
			break;
		case 4:
		case 8:
			MissionArea.of(s).putBlocks(m, c.player, bit);
			break;
		case 16:
			ItemArea.putItems(m, c.player);
			break;
		case 64: {
			Vector others = others(c);
			m.putShort((short) others.size());
			for (int i = 0; i < others.size(); i++) {
				putPlayerBase(m, ((Conn) others.elementAt(i)).player);
			}
			m.putShort((short) 0); // no team
			break;
		}
		case 256:
			m.putBytes(p.bytes());
			m.putString(p.name);
			m.putString(p.tip);
			m.putByte(p.weather);
			break;
		case 1024:
			m.putBytes(Maps.npcBytes(p.id));
			break;
		case 8192: // the images the 10503 just read asks for
			m.putByte((byte) images.size());
			for (int i = 0; i < images.size(); i++) {
				m.putShort(((Short) images.elementAt(i)).shortValue());
			}
			break;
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

	/** MsgHandler.processDataPlayerListBase: Model.fromBytes, then its pet in battle (PetArea), no mercenary. */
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
		if (ch.mode == 1) { // a stall: its name and type
			m.putString(ch.shopName);
			m.putByte(ch.shopType);
		}
		m.putInt(ch.countryId);
		if (ch.countryId >= 0) {
			m.putString("");
			m.putByte((byte) 0);
		}
		m.putByte(ch.x);
		m.putByte(ch.y);
		m.putByte(ch.vipLevel);
		PetArea.putBattlePet(m, ch, false);
		m.putByte((byte) 0); // no mercenary
		m.putString(""); // remark
		m.putInt(0); // enchant
		m.putShort((short) 0); // pet icon
	}
}
