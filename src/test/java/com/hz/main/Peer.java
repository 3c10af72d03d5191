package com.hz.main;

import com.hz.net.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

import stub.server.GameServerStub;

/**
 * A second player for the tests of jobs between players: a user who logs in to the stand-in
 * server on its game line, creates a character and enters the world, then sends requests and
 * reads what the server sends, in the client's framing.
 */
public class Peer {
	private final Socket socket;
	private final OutputStream out;
	private final Vector received = new Vector();
	public int id;

	/** Registers user, creates the character name and enters the world with it. */
	public Peer(String user, String name) throws IOException {
		this(user, name, 0);
	}

	/** The same, registered with the code of the character that invited him (0: none). */
	public Peer(String user, String name, int inviter) throws IOException {
		socket = new Socket("127.0.0.1", 8443);
		out = socket.getOutputStream();
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread t = new Thread("peer-" + user) {
			public void run() {
				try {
					while (true) {
						Message m = GameServerStub.readFrame(in);
						synchronized (received) {
							received.addElement(m);
							received.notifyAll();
						}
					}
				} catch (IOException e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		Message m = new Message(5001);
		m.putString(user);
		m.putString("matkhau1");
		m.putString(""); // nickname, captcha code, device, phone, email
		m.putString("");
		m.putString("");
		m.putString("");
		m.putString("");
		m.putInt(inviter);
		request(m, 5001);
		m = new Message(5002);
		m.putString(user);
		m.putString("matkhau1");
		Message r = request(m, 5002);
		r.getByte();
		m = new Message(1);
		m.putLong(r.getLong());
		request(m, 1);
		m = new Message(10002);
		m.putByte((byte) 0);
		m.putByte((byte) 1);
		m.putByte((byte) 1);
		m.putInt(0);
		m.putInt(0);
		m.putInt(0);
		m.putString(name);
		r = request(m, 10002);
		r.getByte();
		id = r.getInt();
		m = new Message(2);
		m.putInt(id);
		m.putInt(0); // version, login setting, mac, kind, captcha code
		m.putInt(0);
		m.putString("");
		m.putByte((byte) 2);
		m.putString("");
		request(m, 2);
	}

	public void send(Message m) throws IOException {
		out.write(m.getDataBytes());
		out.flush();
	}

	/** Sends m and waits for the reply of type reply. */
	public Message request(Message m, int reply) throws IOException {
		send(m);
		return await(reply, 5000);
	}

	/** The first message of that type the server sent and no await took yet, waiting up to ms. */
	public Message await(int type, long ms) {
		long end = System.currentTimeMillis() + ms;
		synchronized (received) {
			while (true) {
				for (int i = 0; i < received.size(); i++) {
					Message m = (Message) received.elementAt(i);
					if (m.getType() == type) {
						received.removeElementAt(i);
						return m;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					throw new AssertionError("no message " + type + " for the second player");
				}
				try {
					received.wait(left);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	public void close() throws IOException {
		socket.close();
	}
}
