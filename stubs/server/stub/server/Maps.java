/* Part of the STAND-IN game server (see GameServerStub): its maps, the NPCs and portals on them, and their pictures. */
package stub.server;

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
		/** a monster group's battle ids */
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
	static final int SPRITE_ELDER = 4001, SPRITE_GUARD = 4002, SPRITE_PORTAL = 4003;

	static final Place[] MAPS = {
		new Place(1, "Tân Thủ Thôn", 20, 20, 900, 0x48A848, 0x805030, 10, 10)
				.world(120, 300, "Chạm vào NPC để nói chuyện với họ.", 0),
		new Place(2, "Ngoại Thành", 20, 16, 901, 0xB89858, 0x606070, 6, 8)
				.world(210, 180, "Ra khỏi thành cẩn thận quái vật.", 3),
		/** the territories (City): every one is this map */
		new Place(3, "Lãnh Địa", 16, 16, 902, 0x70A0C0, 0x505050, 8, 8),
	};

	static final Npc[] NPCS = {
		new Npc(1, 1, "Trưởng Thôn", SPRITE_ELDER, 14, 6, "Ta là trưởng thôn Tân Thủ Thôn.")
				.welcome("Chào mừng đến Tân Thủ Thôn!").hidesPlayers()
				.fn(10004, "Đặt điểm hồi sinh")
				.fn(10006, "Nhiệm vụ offline")
				.fn(10001, "Sửa trang bị").fn(10008, "Kho đồ").fn(10037, "Kho VIP").fn(12003, "Kho VIP cao cấp")
				.fn(10050, "Hợp thành").fn(23400, "Tiến bậc")
				.fn(12030, "Nhận quà")
				.fn(12029, "Quà tân thủ")
				.fn(10035, "Đố vui").fn(10038, "Đố vui Siêu QQ")
				.fn(CharacterArea.SKILL_SHOP, "Học kỹ năng"),
		Npc.portal(2, 1, "Ngoại Thành", 17, 10, 2, 3, 8),
		new Npc(20, 1, "Nguyệt Lão", SPRITE_GUARD, 5, 6, "Ta se duyên cho các đôi uyên ương, và giữ Bảng Sư Đồ.")
				.fn(10017, "Kết hôn").fn(11264, "Thiệp cưới thường").fn(11265, "Thiệp cưới long trọng")
				.fn(12000, "Chúc phúc hôn lễ").fn(10018, "Ly hôn").fn(11233, "Bảng Sư Đồ"),
		new Npc(3, 2, "Vệ Binh", SPRITE_GUARD, 6, 5, "Ngoài thành nguy hiểm, hãy cẩn thận.")
				.fn(10004, "Đặt điểm hồi sinh"),
		Npc.portal(4, 2, "Tân Thủ Thôn", 2, 8, 1, 15, 10),
		Npc.portal(5, 3, "Tân Thủ Thôn", 8, 13, 1, 10, 12),
	};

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
				d.writeByte(n.setting);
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
		int body = id == SPRITE_ELDER ? 0xB03020 : id == SPRITE_GUARD ? 0x2050B0 : id == SPRITE_PORTAL ? 0x40C0F0 : -1;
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
