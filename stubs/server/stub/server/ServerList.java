/*
 * Part of the STAND-IN game server (see GameServerStub): the one area and its one game line, in
 * the records com.hz.main.ServerInfo reads (fromAreaBytes, fromLineBytes, fromTouristBytes).
 */
package stub.server;

import com.hz.net.Message;

class ServerList {
	static final short AREA_ID = 1, LINE_ID = 1;

	/** Reply 5007: byte areaCount; per area its record, byte lineCount, the lines. */
	static void putAreas(Message m, GameServerStub s) {
		m.putByte((byte) 1);
		putTourist(m, s);
	}

	/** The guest's area: the area record, then its lines. */
	static void putTourist(Message m, GameServerStub s) {
		m.putShort(AREA_ID);
		m.putString("Khu 1");
		m.putByte((byte) 1);
		m.putShort(LINE_ID);
		m.putString("Tuyến 1");
		m.putByte((byte) 0);
		m.putString(s.host);
		m.putInt(s.linePort);
		m.putInt(s.httpPort);
		m.putBoolean(false);
	}
}
