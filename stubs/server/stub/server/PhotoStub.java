/*
 * Part of the STAND-IN game server (see GameServerStub): the photo server, on the host the login
 * reply names, port 28080 (MsgHandler.PHOTO_PROT_HTTP). A POST carries one frame of the client's,
 * then the picture's bytes; the answer is one frame. The players' photos (1 upload, 3 list, 4 view)
 * are CardArea's. It keeps the identity checks (7 send, 8 ask to change, 9 look up). Their
 * requests name no account: they are kept for the account that logged in last.
 */
package stub.server;

import com.hz.net.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;

class PhotoStub implements HttpHandler {
	static final int PORT = 28080;
	static final String[] KINDS = { "CMND", "Hộ chiếu VN", "Hộ chiếu nước ngoài", "MTPs", "CMND HK",
			"Chứng nhận sĩ quan", "Bằng cấp" };
	private final GameServerStub server;
	/** Account -> Object[] { Byte kind, number, date, Integer picture size } */
	final Hashtable identities = new Hashtable();
	private HttpServer http;

	PhotoStub(GameServerStub server) {
		this.server = server;
	}

	void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(server.host, PORT), 0);
		http.createContext("/", this);
		http.start();
	}

	void stop() {
		http.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		byte[] data = body.toByteArray();
		Message req = GameServerStub.readFrame(new DataInputStream(new java.io.ByteArrayInputStream(data)));
		int frame = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
		byte[] picture = new byte[data.length - frame];
		System.arraycopy(data, frame, picture, 0, picture.length);
		byte[] out = answer(req, picture).getDataBytes();
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Message answer(Message req, byte[] photo) {
		Message m = new Message(req.getType());
		int picture = photo.length;
		synchronized (server) {
			if (req.getType() == 1 || req.getType() == 3 || req.getType() == 4) {
				return CardArea.of(server).photo(req, photo);
			}
			GameServerStub.Account a = server.lastLogin;
			Object[] kept = a == null ? null : (Object[]) identities.get(a);
			switch (req.getType()) {
			case 7: // send the identity: the document's kind, number and date, and its picture
			case 8: { // ask to change it: the document kept, and its picture
				byte kind = req.getByte();
				String number = req.getString(), date = req.getString();
				req.getByte();
				int size = req.getInt();
				boolean change = false;
				if (req.getType() == 7) {
					req.getShort();
					change = req.getBoolean();
				}
				if (a == null) {
					error(m, "Hãy đăng nhập trước");
				} else if (size <= 0 || size != picture) {
					error(m, "Hình tải lên không đầy đủ");
				} else if (req.getType() == 8 && (kept == null || !kept[1].equals(number))) {
					error(m, "Thông tin chứng nhận không khớp");
				} else if (req.getType() == 7 && kept != null && !change) {
					error(m, "Đã gửi xác thực, hãy chờ duyệt");
				} else {
					if (req.getType() == 7) {
						identities.put(a, new Object[] { new Byte(kind), number, date, new Integer(size) });
					}
					m.putByte((byte) 0);
				}
				break;
			}
			case 9: // look it up
				m.putString(kept == null ? "Chưa gửi thông tin xác thực" : KINDS[((Byte) kept[0]).intValue()] + " "
						+ kept[1] + ", hiệu lực đến " + kept[2] + ": đang chờ duyệt");
				break;
			default:
				error(m, "Yêu cầu không hỗ trợ");
			}
		}
		return m;
	}

	private static void error(Message m, String text) {
		m.putByte((byte) -1);
		m.putString(text);
	}
}
