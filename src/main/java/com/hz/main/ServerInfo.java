package com.hz.main;

import com.hz.net.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A game area (with its lines in lineList) or one line of an area, as the login server lists
 * them (reply 5007), and the connect info of one connection attempt (MsgHandler.openConnect).
 * The id of the line last logged into is kept in the "sjol" record.
 */
public class ServerInfo {
	/** Areas of the last server list, each holding its lines. */
	public static Vector gameAreaList;
	/** Id of the line last logged into; -1 before the first login. */
	public static short lastLoginLineId = -1;

	public short id;
	public String name = "";
	/** State of a line as the server reports it (0 normal, 1 busy, 2 full, 3 maintenance). */
	public byte status;
	public Vector lineList;
	public boolean isNeedSpecialCode;

	public String httpUrl;
	public String sockUrl;
	/** 0 while the HTTP open test runs, 1 when it succeeded, 2 when it failed. */
	public int connResult;
	public long httpConnStartTime;

	public static ServerInfo createConnectInfo(String httpUrl, String socketUrl) {
		ServerInfo si = new ServerInfo();
		si.httpUrl = httpUrl;
		si.sockUrl = socketUrl;
		si.connResult = 0;
		return si;
	}

	/** Area record: short id, UTF name. Its lines follow it in the message. */
	public static ServerInfo fromAreaBytes(Message msg) {
		ServerInfo area = new ServerInfo();
		area.id = msg.getShort();
		area.name = msg.getString();
		area.lineList = new Vector();
		return area;
	}

	/**
	 * Line record: short id, UTF name, byte status, UTF host, int socket port, int HTTP port,
	 * boolean special code needed. The URLs are built the way MsgHandler builds the login URLs.
	 */
	public static ServerInfo fromLineBytes(Message msg) {
		ServerInfo line = new ServerInfo();
		line.id = msg.getShort();
		line.name = msg.getString();
		line.status = msg.getByte();
		String host = msg.getString();
		int socketPort = msg.getInt();
		int httpPort = msg.getInt();
		line.isNeedSpecialCode = msg.getBoolean();
		line.sockUrl = "socket://" + host + ":" + socketPort;
		line.httpUrl = "http://" + host + ":" + httpPort + "/A?";
		return line;
	}

	/** The area given to a guest account: an area record, a byte line count and the lines. */
	public static ServerInfo fromTouristBytes(Message msg) {
		ServerInfo area = fromAreaBytes(msg);
		byte lineSize = msg.getByte();
		for (int i = 0; i < lineSize; i++) {
			area.addLine(fromLineBytes(msg));
		}
		return area;
	}

	public void addLine(ServerInfo line) {
		if (lineList == null) {
			lineList = new Vector();
		}
		lineList.addElement(line);
	}

	public static ServerInfo getLastServerInfo() {
		if (gameAreaList != null) {
			for (int i = 0; i < gameAreaList.size(); i++) {
				ServerInfo area = (ServerInfo) gameAreaList.elementAt(i);
				if (area == null || area.lineList == null) {
					continue;
				}
				for (int j = 0; j < area.lineList.size(); j++) {
					ServerInfo line = (ServerInfo) area.lineList.elementAt(j);
					if (line != null && line.id == lastLoginLineId) {
						return line;
					}
				}
			}
		}
		return null;
	}

	public static void loadRMS(DataInputStream dis) throws IOException {
		lastLoginLineId = dis.readShort();
	}

	public static void saveRMS(DataOutputStream dos) throws IOException {
		dos.writeShort(lastLoginLineId);
	}
}
