package com.hz.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hz.main.MsgHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Messages written with the put methods go through the client's own socket writer (OutPut) and
 * reader (Input) or its HTTP reply parser, and come back with the same type and values.
 */
public class MessageFrameTest {
	private static final String NAME = "Tân Thủ Thôn \u0000 €";

	@After
	public void clearQueue() {
		MsgHandler.allMessages.removeAllElements();
	}

	private static Message sample(int type) {
		Message m = new Message(type);
		m.putByte((byte) -7);
		m.putBoolean(true);
		m.putShort((short) -2);
		m.putInt(0x89abcdef);
		m.putLong(Long.MIN_VALUE + 5);
		m.putString(NAME);
		m.putBytes(new byte[] { 1, -1, 0 });
		m.putBytes(null);
		m.putString(null);
		m.putBoolean(false);
		return m;
	}

	private static void assertSample(Message m) {
		assertEquals(-7, m.getByte());
		assertTrue(m.getBoolean());
		assertEquals(-2, m.getShort());
		assertEquals(0x89abcdef, m.getInt());
		assertEquals(Long.MIN_VALUE + 5, m.getLong());
		assertEquals(NAME, m.getString());
		assertArrayEquals(new byte[] { 1, -1, 0 }, m.getBytes());
		assertEquals(0, m.getBytes().length);
		assertEquals("", m.getString());
		assertFalse(m.getBoolean());
	}

	@Test
	public void framesCrossTheSocketWriterAndReaderIntact() throws Exception {
		Message first = sample(-25536); // type 40000 on the wire: read back as a signed short
		Message second = new Message(16001);
		second.putShort((short) -1);

		byte[] frame = first.getDataBytes();
		DataInputStream header = new DataInputStream(new java.io.ByteArrayInputStream(frame));
		assertEquals(frame.length, header.readUnsignedShort());
		assertEquals(-25536, header.readShort());

		PipedInputStream pin = new PipedInputStream(1 << 16);
		PipedOutputStream pout = new PipedOutputStream(pin);
		SocketServer server = new SocketServer("socket://127.0.0.1:0");
		Input input = new Input(new DataInputStream(pin), server);
		OutPut out = new OutPut(new DataOutputStream(pout), server);
		out.addMsg(first.getDataBytes());
		// 0xFFFF between frames is skipped by the reader.
		out.addMsg(new byte[] { -1, -1 });
		out.addMsg(second.getDataBytes());
		long end = System.currentTimeMillis() + 5000;
		while (MsgHandler.allMessages.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		input.stop();
		out.stop();
		pout.close();
		assertEquals(2, MsgHandler.allMessages.size());

		Message a = (Message) MsgHandler.allMessages.elementAt(0);
		assertEquals(-25536, a.getType());
		assertSample(a);
		try {
			a.getByte();
			fail("read past the body");
		} catch (RuntimeException expected) {
		}
		// reset rewinds, so a handler after a peek reads the body from the start.
		a.reset();
		assertEquals(-7, a.getByte());

		Message b = (Message) MsgHandler.allMessages.elementAt(1);
		assertEquals(16001, b.getType());
		assertEquals(-1, b.getShort());
		assertArrayEquals(second.getDataBytes(), b.getDataBytes());
	}

	@Test
	public void httpSyncDataAndReplyUseTheSameFrames() throws Exception {
		Message queued = new Message(10504);
		queued.putByte((byte) 3);
		queued.putByte((byte) 4);
		Message current = sample(10503);
		MsgHandler.allClear();
		MsgHandler.addSyncMessage(queued);
		String d = MsgHandler.getSyncMessageData(current, true);
		for (int i = 0; i < d.length(); i++) {
			assertTrue("URL-safe D= text", Character.isLetterOrDigit(d.charAt(i)));
		}
		byte[] sent = new byte[d.length() / 2];
		for (int i = 0; i < sent.length; i++) {
			sent[i] = (byte) Integer.parseInt(d.substring(i * 2, i * 2 + 2), 16);
		}
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(queued.getDataBytes());
		expected.write(current.getDataBytes());
		assertArrayEquals(expected.toByteArray(), sent);

		// The reply of the HTTP server: timestamp, count, then the frames as they were sent.
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(reply);
		dos.writeInt(77);
		dos.writeShort(2);
		dos.write(sent);
		HttpRequest hr = new HttpRequest("http://127.0.0.1/A?");
		hr.response = reply.toByteArray();
		Message[] msgs = hr.parse();
		assertEquals(77, MsgHandler.timeStamp);
		assertEquals(2, msgs.length);
		assertEquals(10504, msgs[0].getType());
		assertEquals(3, msgs[0].getByte());
		assertEquals(4, msgs[0].getByte());
		assertEquals(10503, msgs[1].getType());
		assertSample(msgs[1]);
	}
}
