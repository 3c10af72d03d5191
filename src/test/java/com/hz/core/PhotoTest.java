package com.hz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hz.actor.Player;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cmn.phongvan.truyenky.MidpTestRunner;

/** A server on 127.0.0.1 at the photo port stands in for the photo server. */
@RunWith(MidpTestRunner.class)
public class PhotoTest {
	private final Vector bodies = new Vector();

	@Before
	public void start() {
		FakeGameServer.install();
	}

	@After
	public void clear() {
		GameWorld.myPlayer = null;
		MsgHandler.PHOTO_IP = null;
	}

	private HttpServer startPhotoServer(final Message reply) throws IOException {
		int port = Integer.parseInt(MsgHandler.PHOTO_PROT_HTTP.substring(1));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[256];
				int n;
				while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
				bodies.addElement(bos.toByteArray());
				byte[] out = reply.getDataBytes();
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		MsgHandler.PHOTO_IP = "127.0.0.1";
		return server;
	}

	@Test
	public void thePhotoTabListsThePlayersPhotosFromThePhotoServer() throws Exception {
		Player me = new Player();
		me.setId(321);
		GameWorld.myPlayer = me;
		Message reply = new Message(3);
		reply.putByte((byte) 0);
		reply.putByte((byte) 2);
		reply.putInt(5);
		reply.putByte(Photo.STATE_UNCHECK);
		reply.putString("12/05 20:30");
		reply.putInt(6);
		reply.putByte((byte) 1);
		reply.putString("13/05 08:00");
		HttpServer server = startPhotoServer(reply);
		try {
			Vector list = Photo.doViewMyPhotoList();
			byte[] body = (byte[]) bodies.elementAt(0);
			Message req = new Message((short) 3, Arrays.copyOfRange(body, 4, body.length));
			assertEquals(3, (body[2] << 8) | body[3]);
			assertEquals(321, req.getInt());
			assertTrue(req.getBoolean());

			assertEquals(2, list.size());
			Photo first = (Photo) list.elementAt(0);
			Photo second = (Photo) list.elementAt(1);
			assertEquals(5, first.id);
			assertTrue(first.isUnCheck());
			assertEquals("12/05 20:30 (Đang duyệt)", Photo.getListInfo(first));
			assertFalse(second.isUnCheck());
			assertEquals("13/05 08:00", Photo.getListInfo(second));
		} finally {
			server.stop(0);
		}
	}
}
