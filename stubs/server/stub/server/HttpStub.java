/*
 * STAND-IN for the game server's HTTP fallback (part of the stand-in game server, see
 * GameServerStub). GET /A?S=<session>&...&D=<hex of the request frames>; the reply body is
 * int32 timeStamp; int16 count; count frames, as com.hz.net.HttpRequest parses it.
 */
package stub.server;

import com.hz.net.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

class HttpStub implements HttpHandler {
	private final GameServerStub server;
	private final Hashtable conns = new Hashtable(); // session id -> Conn
	private HttpServer http;

	HttpStub(GameServerStub server) {
		this.server = server;
	}

	void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(server.host, server.httpPort), 0);
		http.createContext("/", this);
		http.start();
	}

	void stop() {
		http.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String session = param(query, "S");
		byte[] data = hex(param(query, "D"));
		GameServerStub.Conn c = (GameServerStub.Conn) conns.get(session);
		if (c == null) {
			c = server.new Conn();
		}
		Vector replies = new Vector();
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
		while (in.available() >= 4) {
			Vector r = server.handle(GameServerStub.readFrame(in), c);
			for (int i = 0; i < r.size(); i++) {
				replies.addElement((Message) r.elementAt(i));
			}
			if (c.session != 0) { // later requests name the session the login opened
				conns.put(String.valueOf(c.session), c);
			}
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeInt((int) (System.currentTimeMillis() / 1000));
		d.writeShort(replies.size());
		for (int i = 0; i < replies.size(); i++) {
			d.write(((Message) replies.elementAt(i)).getDataBytes());
		}
		byte[] out = b.toByteArray();
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String param(String query, String name) {
		if (query != null) {
			String[] parts = query.split("&");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].startsWith(name + "=")) {
					return parts[i].substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
