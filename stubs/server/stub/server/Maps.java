/* Part of the STAND-IN game server (see GameServerStub): its maps, the NPCs and portals on them, and their pictures. */
package stub.server;

import com.hz.net.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/**
 * The fixed tables of the stand-in's world. A map is a field of grass with a wall round it; its
 * NPCs stand on it, each with the functions its dialog lists (the ids GameWorld.doBrowseShop
 * takes); a portal is an NPC of type 8 that jumps to a cell of another map. An area that needs an
 * NPC adds a row to NPCS, or a function to a row with fn(id, name).
 */
final class Maps {
	/** One map: id, name, size in cells, its tile image id and the image's ground and wall colours. */
	static final class Place {
		final int id, cols, rows, ground, wall;
		final String name;
		final short image;
		/** the cell a revive on this map lands on */
		final byte reviveX, reviveY;
		/** the tip the loading screen shows; where the map lies on the world map (0: not on it) */
		String tip = "";
		short worldX, worldY;
		/** Weather: 0 none, 1 rain, 2 heavy rain, 3 snow, 4 heavy snow, 5 petals */
		byte weather;

		Place(int id, String name, int cols, int rows, int image, int ground, int wall, int reviveX, int reviveY) {
			this.id = id;
			this.name = name;
			this.cols = cols;
			this.rows = rows;
			this.image = (short) image;
			this.ground = ground;
			this.wall = wall;
			this.reviveX = (byte) reviveX;
			this.reviveY = (byte) reviveY;
		}

		Place world(int x, int y, String tip, int weather) {
			worldX = (short) x;
			worldY = (short) y;
			this.tip = tip;
			this.weather = (byte) weather;
			return this;
		}

		boolean isWall(int x, int y) {
			return x <= 0 || y <= 0 || x >= cols - 1 || y >= rows - 1;
		}

		/** GameMap.fromBytes, gzipped: one tile layer (grass, wall round it), then the player layer. */
		byte[] bytes() {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(b);
				d.writeUTF(name);
				d.writeByte(cols);
				d.writeByte(rows);
				d.writeByte(1); // one image: the tiles
				d.writeShort(image);
				d.writeByte(0);
				d.writeByte(2); // two tiles, from one tileset 2 cells wide
				d.writeByte(1);
				d.writeByte(0); d.writeByte(0); d.writeByte(2); d.writeByte(1);
				int[] cross = new int[(cols * rows + 31) / 32];
				byte[] tiles = new byte[cols * rows];
				for (int y = 0; y < rows; y++) {
					for (int x = 0; x < cols; x++) {
						if (isWall(x, y)) {
							int i = y * cols + x;
							tiles[i] = 1;
							cross[i >> 5] |= 1 << (i & 31);
						}
					}
				}
				d.writeByte(cross.length);
				for (int i = 0; i < cross.length; i++) {
					d.writeInt(cross[i]);
				}
				d.writeByte(2); // layers: tiles, then players
				d.writeByte(2);
				d.write(tiles);
				d.writeByte(4);
				d.writeByte(0);
				d.writeShort(0);
				return gzip(b.toByteArray());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		/** The tile image, 48 x 24: a ground cell and a wall cell. */
		byte[] tilesPng() {
			int w = 48, h = 24;
			int[] argb = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					boolean edge = (x % 24) == 0 || y == 0;
					int c = x >= 24 ? wall : ground;
					argb[y * w + x] = 0xFF000000 | (edge ? (c >> 1) & 0x7F7F7F : c);
				}
			}
			return png(w, h, argb);
		}
	}

	/** One NPC of a map (NPC.parseNPCData's fields), with the functions its dialog lists. */
	static final class Npc {
		final byte id;
		final int map;
		final String name;
		byte type, gx, gy, dir, setting;
		int sprite;
		String welcome = "", talk = "";
		/** a monster group's battle ids (GameWorld.logicNPCs fights the first) */
		short[] battles = new short[0];
		/** a portal's target: map, cell, and its own area's size */
		short toMap;
		byte toX, toY, areaW = 1, areaH = 1;
		/** the dialog's functions: Object[] { Short id, String name } */
		final Vector fns = new Vector();

		/** An NPC to talk to, with its sprite and its cell. */
		Npc(int id, int map, String name, int sprite, int gx, int gy, String talk) {
			this.id = (byte) id;
			this.map = map;
			this.name = name;
			this.sprite = sprite;
			this.gx = (byte) gx;
			this.gy = (byte) gy;
			this.talk = talk;
		}

		/** One more function for its dialog: the id GameWorld.doBrowseShop takes, and its label. */
		Npc fn(int fnId, String label) {
			fns.addElement(new Object[] { new Short((short) fnId), label });
			return this;
		}

		/** A monster (type 1) that starts battle id when the player walks into it. */
		static Npc monster(int id, int map, String name, int gx, int gy, int battle) {
			Npc n = new Npc(id, map, name, SPRITE_MONSTER, gx, gy, "");
			n.type = 1;
			n.battles = new short[] { (short) battle };
			return n;
		}

		Npc welcome(String text) {
			welcome = text;
			return this;
		}

		/** The other players standing on or next to its cell are not drawn (NPC.SETTING_HIDE_PLAYER). */
		Npc hidesPlayers() {
			setting |= 4;
			return this;
		}

		/** A portal: the player who walks into its area jumps to cell (x, y) of map to. */
		static Npc portal(int id, int map, String name, int gx, int gy, int to, int x, int y) {
			Npc n = new Npc(id, map, name, SPRITE_PORTAL, gx, gy, "");
			n.type = 8;
			n.toMap = (short) to;
			n.toX = (byte) x;
			n.toY = (byte) y;
			return n;
		}

		boolean has(int fnId) {
			for (int i = 0; i < fns.size(); i++) {
				if (((Short) ((Object[]) fns.elementAt(i))[0]).shortValue() == fnId) {
					return true;
				}
			}
			return false;
		}
	}

	/** Sprites the client takes from the server (FragmentData.isServerSpr): a picture each. */
	static final int SPRITE_ELDER = 4001, SPRITE_GUARD = 4002, SPRITE_PORTAL = 4003, SPRITE_MONSTER = 4004;

	static final Place[] MAPS = {
		new Place(1, "Tân Thủ Thôn", 20, 20, 900, 0x48A848, 0x805030, 10, 10)
				.world(120, 300, "Chạm vào NPC để nói chuyện với họ.", 0),
		new Place(2, "Ngoại Thành", 20, 16, 901, 0xB89858, 0x606070, 6, 8)
				.world(210, 180, "Ra khỏi thành cẩn thận quái vật.", 3),
		/** the territories (City): every one is this map */
		new Place(3, "Lãnh Địa", 16, 16, 902, 0x70A0C0, 0x505050, 8, 8),
		/** the country boss's room: who walks in meets the bosses (BossArea) */
		new Place(4, "Phòng Boss Quốc Gia", 12, 12, 903, 0x806070, 0x402030, 6, 8),
	};

	static final Npc[] NPCS = {
		new Npc(1, 1, "Trưởng Thôn", SPRITE_ELDER, 14, 6, "Ta là trưởng thôn Tân Thủ Thôn.")
				.welcome("Chào mừng đến Tân Thủ Thôn!").hidesPlayers()
				.fn(10004, "Đặt điểm hồi sinh")
				.fn(10006, "Nhiệm vụ offline")
				.fn(10001, "Sửa trang bị").fn(10008, "Kho đồ").fn(10037, "Kho VIP").fn(12003, "Kho VIP cao cấp")
				.fn(10050, "Hợp thành").fn(23400, "Tiến bậc")
				.fn(20001, "Lính đánh thuê").fn(10911, "Hợp thành trân thú")
				.fn(12030, "Nhận quà")
				.fn(12029, "Quà tân thủ")
				.fn(10035, "Đố vui").fn(10038, "Đố vui Siêu QQ")
				.fn(CharacterArea.SKILL_SHOP, "Học kỹ năng"),
		Npc.portal(2, 1, "Ngoại Thành", 17, 10, 2, 3, 8),
		new Npc(20, 1, "Nguyệt Lão", SPRITE_GUARD, 5, 6, "Ta se duyên cho các đôi uyên ương, và giữ Bảng Sư Đồ.")
				.fn(10017, "Kết hôn").fn(11264, "Thiệp cưới thường").fn(11265, "Thiệp cưới long trọng")
				.fn(12000, "Chúc phúc hôn lễ").fn(10018, "Ly hôn").fn(11233, "Bảng Sư Đồ"),
		new Npc(21, 1, "Quan Quốc Gia", SPRITE_GUARD, 9, 6, "Ta lo việc lập quốc, kho quốc gia và quốc chiến.")
				.fn(10002, "Lập quốc gia").fn(10003, "Nhiệm vụ quốc gia")
				.fn(10009, "Kho quốc gia").fn(10010, "Kho hệ thống").fn(10039, "Quà VIP quốc gia")
				.fn(10011, "Xem quốc chiến").fn(10013, "Vào quốc chiến").fn(10012, "Đáp lời tuyên chiến")
				.fn(10014, "Quân doanh").fn(10015, "Liên minh").fn(10016, "Trừng phạt"),
		new Npc(9, 1, "Lão Ngoan Đồng", SPRITE_GUARD, 10, 3, "Chơi một ván đi, thắng có quà.")
				.fn(23600, "Lật thẻ").fn(23601, "Nối ống nước"),
		new Npc(3, 2, "Vệ Binh", SPRITE_GUARD, 6, 5, "Ngoài thành nguy hiểm, hãy cẩn thận.")
				.fn(10004, "Đặt điểm hồi sinh"),
		Npc.portal(4, 2, "Tân Thủ Thôn", 2, 8, 1, 15, 10),
		Npc.portal(5, 3, "Tân Thủ Thôn", 8, 13, 1, 10, 12),
		Npc.monster(6, 1, "Thỏ Hoang", 6, 14, 1),
		Npc.monster(7, 1, "Sói Xám", 13, 14, 10001),
		Npc.monster(8, 2, "Hổ Dữ", 12, 8, 2),
		new Npc(22, 1, "Võ Quan", SPRITE_GUARD, 13, 3, "Lôi đài, phó bản và đấu trường đều do ta lo.")
				.fn(10033, "Đấu trường đơn").fn(10034, "Đấu trường đội")
				.fn(11223, "Báo danh đấu trường").fn(11263, "Đấu Trường Thiên Không")
				.fn(10019, "Phó bản đoàn đội"),
		new Npc(23, 1, "Tiêu Đầu", SPRITE_GUARD, 3, 10, "Tiêu cục nhận hàng, ai dám áp tiêu?")
				.fn(10005, "Cướp tiêu"),
		Npc.portal(24, 1, "Phòng Boss Quốc Gia", 2, 3, 4, 6, 8),
		Npc.portal(25, 4, "Tân Thủ Thôn", 6, 10, 1, 3, 5),
	};

	/** One monster (Monster.fromBytes's fields), and what beating it gives. */
	static final class Foe {
		final int id, level, hp, speed, atkMin, atkMax, defence, hit, exp, money;
		final String name;

		Foe(int id, String name, int level, int hp, int speed, int atkMin, int atkMax, int defence, int hit,
				int exp, int money) {
			this.id = id;
			this.name = name;
			this.level = level;
			this.hp = hp;
			this.speed = speed;
			this.atkMin = atkMin;
			this.atkMax = atkMax;
			this.defence = defence;
			this.hit = hit;
			this.exp = exp;
			this.money = money;
		}
	}

	static final Foe[] FOES = {
		new Foe(101, "Thỏ Hoang", 1, 30, 5, 2, 4, 0, 90, 12, 8),
		new Foe(102, "Hổ Dữ", 9, 900, 30, 200, 260, 40, 100, 80, 50),
		new Foe(103, "Sói Xám", 3, 60, 8, 6, 9, 2, 90, 25, 15),
	};

	/**
	 * The monster groups (MonsterGroup.fromBytes): battle id, its two monsters (0 none), and the
	 * item a win gives (id, count; 0 none). Ids 1..9999 are fought on the client, 10000..15000
	 * (Define.isNetBattleID) on the server.
	 */
	static final int[][] GROUPS = {
		{ 1, 101, 101, 7006, 1 },
		{ 2, 102, 0, 0, 0 },
		{ 10001, 103, 103, 3001, 1 },
	};

	static int[] group(int battle) {
		for (int i = 0; i < GROUPS.length; i++) {
			if (GROUPS[i][0] == battle) {
				return GROUPS[i];
			}
		}
		return null;
	}

	static Foe foe(int id) {
		for (int i = 0; i < FOES.length; i++) {
			if (FOES[i].id == id) {
				return FOES[i];
			}
		}
		return null;
	}

	/** The groups the monster NPCs of a map start. */
	static Vector groupsOn(int mapId) {
		Vector v = new Vector();
		for (int i = 0; i < NPCS.length; i++) {
			int[] g = NPCS[i].type == 1 ? group(NPCS[i].battles[0]) : null;
			if (NPCS[i].map == mapId && g != null) {
				v.addElement(g);
			}
		}
		return v;
	}

	/** World data block 2048: the map's monster groups, ten monster slots each, no NPC slots. */
	static void putGroups(Message m, int mapId) {
		Vector v = groupsOn(mapId);
		m.putByte((byte) v.size());
		for (int i = 0; i < v.size(); i++) {
			int[] g = (int[]) v.elementAt(i);
			m.putShort((short) g[0]);
			m.putByte((byte) 0);
			m.putShort((short) 0); // no next battle
			m.putByte((byte) 0);
			for (int j = 0; j < 10; j++) {
				m.putShort((short) (j < 2 ? g[1 + j] : 0));
			}
		}
	}

	/** World data block 4096: the monsters of the map's groups, then no skills and no AI. */
	static void putFoes(Message m, int mapId) {
		Vector v = groupsOn(mapId), ids = new Vector();
		for (int i = 0; i < v.size(); i++) {
			int[] g = (int[]) v.elementAt(i);
			for (int j = 1; j <= 2; j++) {
				if (g[j] > 0 && !ids.contains(new Integer(g[j]))) {
					ids.addElement(new Integer(g[j]));
				}
			}
		}
		m.putByte((byte) ids.size());
		for (int i = 0; i < ids.size(); i++) {
			putFoe(m, foe(((Integer) ids.elementAt(i)).intValue()));
		}
		if (ids.size() > 0) {
			m.putByte((byte) 0);
			m.putByte((byte) 0);
		}
	}

	static void putFoe(Message m, Foe f) {
		m.putInt(f.id);
		m.putString(f.name);
		m.putInt(SPRITE_MONSTER);
		m.putByte((byte) f.level);
		m.putByte((byte) 0);
		m.putInt(f.hp);
		m.putInt(0); // MP
		m.putShort((short) f.speed);
		m.putByte((byte) 0); // attacks in melee
		m.putShort((short) f.atkMin);
		m.putShort((short) f.atkMax);
		m.putByte((byte) 0);
		m.putShort((short) 0); // dodge
		for (int i = 0; i < 3; i++) {
			m.putShort((short) 0); // attack bonus: strength, agility, magic
		}
		for (int i = 0; i < 3; i++) {
			m.putShort((short) f.defence); // defence against each
		}
		m.putShort((short) f.hit);
		for (int i = 0; i < 13; i++) {
			m.putShort((short) 0); // magic hit .. magic penetration
		}
		m.putInt(0); // no born status
	}

	static Place map(int id) {
		for (int i = 0; i < MAPS.length; i++) {
			if (MAPS[i].id == id) {
				return MAPS[i];
			}
		}
		return null;
	}

	static Npc npc(int id) {
		for (int i = 0; i < NPCS.length; i++) {
			if (NPCS[i].id == id) {
				return NPCS[i];
			}
		}
		return null;
	}

	/** The first NPC of the map that offers that function (null: none). */
	static Npc npcWith(int mapId, int fnId) {
		for (int i = 0; i < NPCS.length; i++) {
			if (NPCS[i].map == mapId && NPCS[i].has(fnId)) {
				return NPCS[i];
			}
		}
		return null;
	}

	/** The portals to walk through from map from to map to, in order (null: no way there). */
	static Vector route(int from, int to) {
		Vector paths = new Vector(); // Object[] { Integer map, Vector portals }
		paths.addElement(new Object[] { new Integer(from), new Vector() });
		Vector seen = new Vector();
		seen.addElement(new Integer(from));
		for (int k = 0; k < paths.size(); k++) {
			Object[] at = (Object[]) paths.elementAt(k);
			if (((Integer) at[0]).intValue() == to) {
				return (Vector) at[1];
			}
			for (int i = 0; i < NPCS.length; i++) {
				Npc n = NPCS[i];
				if (n.type == 8 && n.map == ((Integer) at[0]).intValue() && !seen.contains(new Integer(n.toMap))) {
					Vector v = new Vector();
					for (int j = 0; j < ((Vector) at[1]).size(); j++) {
						v.addElement(((Vector) at[1]).elementAt(j));
					}
					v.addElement(n);
					seen.addElement(new Integer(n.toMap));
					paths.addElement(new Object[] { new Integer(n.toMap), v });
				}
			}
		}
		return null;
	}

	/** The map's NPC list as NPC.parseNPCData reads it, gzipped. */
	static byte[] npcBytes(int mapId) {
		try {
			Vector on = new Vector();
			for (int i = 0; i < NPCS.length; i++) {
				if (NPCS[i].map == mapId) {
					on.addElement(NPCS[i]);
				}
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeShort(on.size());
			for (int i = 0; i < on.size(); i++) {
				Npc n = (Npc) on.elementAt(i);
				d.writeByte(n.id);
				d.writeUTF(n.name);
				d.writeByte(n.type);
				d.writeInt(n.sprite);
				d.writeByte(n.gx);
				d.writeByte(n.gy);
				d.writeByte(n.dir);
				d.writeByte(n.setting | (n.type == 1 && n.battles[0] < 10000 && Boolean.getBoolean("stub.tutorial") ? 1 : 0)); // NPC.SETTING_GUIDE: the tutorial's monsters fought on the client
				d.writeUTF(n.welcome);
				d.writeInt(0); // mission group
				d.writeShort(0); // shown whatever the missions
				d.writeByte(0);
				d.writeByte(n.battles.length);
				for (int j = 0; j < n.battles.length; j++) {
					d.writeShort(n.battles[j]);
				}
				if (n.type == 8) {
					d.writeShort(n.toMap);
					d.writeByte(n.toX);
					d.writeByte(n.toY);
					d.writeByte(n.areaW);
					d.writeByte(n.areaH);
				}
			}
			return gzip(b.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A sprite's picture, 24 x 40 (null: not one of the stand-in's): a figure, or a portal's ring. */
	static byte[] spritePng(int id) {
		int body = id == SPRITE_ELDER ? 0xB03020 : id == SPRITE_GUARD ? 0x2050B0 : id == SPRITE_PORTAL ? 0x40C0F0
				: id == SPRITE_MONSTER ? 0x6A4A2A : -1;
		if (body < 0) {
			return null;
		}
		int w = 24, h = 40;
		int[] argb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int dx = x - 12, c = 0;
				if (id == SPRITE_PORTAL) {
					int dy = y - 26, r = dx * dx + dy * dy;
					c = r <= 110 && r >= 40 ? body : 0;
				} else if (id == SPRITE_MONSTER) {
					int dy = y - 28;
					c = dx * dx * 2 + dy * dy * 3 <= 250 ? body : (dy + 11) * (dy + 11) + (Math.abs(dx) - 5) * (Math.abs(dx) - 5) <= 6 ? body : 0;
				} else if ((y - 7) * (y - 7) + dx * dx <= 30) {
					c = 0xF0C8A0; // head
				} else if (y >= 13 && Math.abs(dx) <= 3 + (y - 13) / 4) {
					c = body; // robe
				}
				argb[y * w + x] = c == 0 ? 0 : 0xFF000000 | c;
			}
		}
		return png(w, h, argb);
	}

	static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		GZIPOutputStream g = new GZIPOutputStream(z);
		g.write(data);
		g.close();
		return z.toByteArray();
	}

	/** A PNG with alpha of w x h pixels given as ARGB. */
	static byte[] png(int w, int h, int[] argb) {
		byte[] raw = new byte[h * (1 + w * 4)];
		for (int y = 0, p = 0; y < h; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				int c = argb[y * w + x];
				raw[p++] = (byte) (c >> 16);
				raw[p++] = (byte) (c >> 8);
				raw[p++] = (byte) c;
				raw[p++] = (byte) (c >>> 24);
			}
		}
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream id = new DataOutputStream(ihdr);
			id.writeInt(w);
			id.writeInt(h);
			id.write(new byte[] { 8, 6, 0, 0, 0 });
			chunk(d, "IHDR", ihdr.toByteArray());
			Deflater def = new Deflater();
			def.setInput(raw);
			def.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!def.finished()) {
				z.write(buf, 0, def.deflate(buf));
			}
			chunk(d, "IDAT", z.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return b.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
