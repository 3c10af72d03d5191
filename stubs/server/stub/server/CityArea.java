/* Part of the STAND-IN game server (see GameServerStub): the characters' territories (City). */
package stub.server;

import com.hz.net.Message;

import java.util.Hashtable;
import java.util.Vector;

import stub.server.GameServerStub.Character;
import stub.server.GameServerStub.Conn;

/**
 * Every character has a territory: view it (10511), enter it (10510, the map Lãnh Địa), take the
 * money its treasury holds (10512), rename it (10513), change its sign (10514). A change tells the
 * players in the territories (10515).
 */
class CityArea extends GameServerStub.Area {
	/** the map every territory is */
	static final int CITY_MAP = 3;
	/** the treasury a new territory starts with: money1..3 */
	static final int[] TREASURY = { 500, 200, 0 };

	static class City {
		String name, sign = "";
		int[] money = (int[]) TREASURY.clone();
	}

	/** Character -> City */
	private final Hashtable cities = new Hashtable();
	/** Character -> the master (Character) of the territory he is in */
	private final Hashtable inCity = new Hashtable();

	CityArea(GameServerStub s) {
		super(s);
	}

	City city(Character ch) {
		City c = (City) cities.get(ch);
		if (c == null) {
			c = new City();
			c.name = "Lãnh địa " + ch.name;
			cities.put(ch, c);
		}
		return c;
	}

	boolean handle(short type, Message req, Conn c, Vector r) {
		if (type < 10510 || type > 10514 || c.player == null) {
			return false;
		}
		Character master = s.byId(req.getInt());
		Message m = new Message(type);
		String no = master == null ? "Không có lãnh địa này"
				: type >= 10512 && master != c.player ? "Đây không phải lãnh địa của mi" : null;
		String text = type == 10513 || type == 10514 ? req.getString().trim() : null;
		if (no == null && type == 10512) {
			int[] money = city(master).money;
			no = money[0] == 0 && money[1] == 0 && money[2] == 0 ? "Kim Khố đã hết tiền để lấy!" : null;
		} else if (no == null && type == 10513) {
			no = text.length() == 0 ? "Tên thành không được trống" : text.length() > 20 ? "Tên thành quá dài" : null;
		}
		if (no != null) {
			m.putByte((byte) -1);
			m.putString(no);
			r.addElement(m);
			return true;
		}
		City city = city(master);
		m.putByte((byte) 0);
		switch (type) {
		case 10510: // enter: to the territory's map
			inCity.put(c.player, master);
			s.map.jump(c, Maps.map(CITY_MAP), (byte) 8, (byte) 8, m);
			break;
		case 10511: // City.fromBytes
			m.putString(city.name);
			m.putString("Thôn trang");
			m.putString("Bình yên");
			m.putString(city.sign);
			m.putInt(master.id);
			m.putString(master.name);
			m.putByte(master.level);
			m.putInt(master.icon1);
			m.putInt(master.icon2);
			m.putInt(master.icon3);
			m.putInt(100); // prosperity
			m.putInt(50); // army
			m.putString("");
			m.putString("");
			for (int i = 0; i < 3; i++) {
				m.putInt(city.money[i]);
			}
			break;
		case 10512: { // the treasury goes to the master's money (the client adds what the reply gives)
			Character ch = c.player;
			ch.money1 += city.money[0];
			ch.money2 += city.money[1];
			ch.money3 += city.money[2];
			for (int i = 0; i < 3; i++) {
				m.putInt(city.money[i]);
				city.money[i] = 0;
			}
			break;
		}
		case 10513:
		case 10514:
			if (type == 10513) {
				city.name = text;
			} else {
				city.sign = text;
			}
			Message changed = new Message(10515);
			changed.putInt(CITY_MAP);
			for (int i = 0; i < s.online.size(); i++) {
				Conn o = (Conn) s.online.elementAt(i);
				if (o.player != null && o.player.mapId == CITY_MAP && inCity.get(o.player) == master) {
					GameServerStub.push(o, changed);
				}
			}
			break;
		}
		r.addElement(m);
		return true;
	}

	/** 16384: the name of the map (a territory's own), its prosperity and army. */
	int blocks() {
		return 16384;
	}

	void putBlock(int bit, Message m, Conn c) {
		Character master = c.player.mapId == CITY_MAP ? (Character) inCity.get(c.player) : null;
		m.putString(master != null ? city(master).name : Maps.map(c.player.mapId).name);
		m.putInt(master != null ? 100 : 0);
		m.putInt(master != null ? 50 : 0);
	}
}
