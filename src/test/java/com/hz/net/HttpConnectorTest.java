package com.hz.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

/**
 * The HTTP fallback as MsgHandler drives it: doSend, wait while busy, then take the replies. A
 * server on 127.0.0.1 stands in for the game's HTTP port.
 */
public class HttpConnectorTest {

	/**
	 * Polls isBusy every 10 ms for at most 10 seconds. On a timeout it returns quietly, so the
	 * assertion that follows is what reports the hang.
	 */
	private static void waitIdle(HttpConnector conn) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (conn.isBusy() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	@Test
	public void requestsAreAnsweredWithTheMessagesOfTheReply() throws Exception {
		// A one-slot array lets the handler, an anonymous class, pass the query it saw back to the
		// test thread.
		final String[] query = new String[1];
		// Port 0 makes the system pick a free port, which is read back after start.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				query[0] = ex.getRequestURI().getQuery();
				Message reply = new Message(5008);
				reply.putByte((byte) 0);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				// The reply body is an int timestamp (-1 here), a short count of 1, then the frame
				// exactly as getDataBytes writes it.
				dos.writeInt(-1);
				dos.writeShort(1);
				dos.write(reply.getDataBytes());
				byte[] body = bos.toByteArray();
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		int port = server.getAddress().getPort();
		HttpConnector conn = new HttpConnector();
		try {
			// Nothing listens here: the request ends in a connection error and no message. (With
			// a success before, HttpThread does not switch the proxy and retry.)
			HttpConnector.isConnSucess = true;
			HttpRequest failed = new HttpRequest("http://127.0.0.1:1/A?S=0");
			conn.doSend(failed);
			waitIdle(conn);
			assertFalse(conn.isBusy());
			assertEquals(HttpRequest.CONN_CONNECTION_ERROR, failed.responseCode);
			assertNull(conn.getResponses());

			HttpRequest hr = new HttpRequest("http://127.0.0.1:" + port + "/A?S=0&D="
					+ com.hz.common.Tool.encode(new Message(5008).getDataBytes()));
			conn.doSend(hr);
			waitIdle(conn);
			assertTrue(conn.isInResult(hr));
			// The server sees the query exactly as the request URL built it, with no extra
			// parameters and no re-encoding.
			assertEquals("S=0&D=00041390", query[0]);
			Message[] msgs = conn.getResponses();
			assertEquals(1, msgs.length);
			assertEquals(5008, msgs[0].getType());
			assertEquals(0, msgs[0].getByte());
			// Each batch of replies is handed out once, so a second call finds nothing and returns
			// null.
			assertNull(conn.getResponses());
		} finally {
			// Clearing isRunning and then waking the worker with notifyMe lets its thread leave
			// the loop, so it does not outlive the test.
			conn.isRunning = false;
			conn.notifyMe();
			server.stop(0);
		}
	}
}
