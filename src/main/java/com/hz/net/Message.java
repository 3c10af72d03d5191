package com.hz.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One network message: a type and one body buffer that the put methods append to and the get
 * methods read from, all big-endian. Strings are in writeUTF form (u16 length, modified UTF-8)
 * and byte arrays carry an int length. On the wire a message is [u16 size including the 4-byte
 * header][s16 type][body], which Input and HttpRequest read back.
 */
public class Message {
	private short type;
	private byte[] data;
	/** bytes of body written */
	private int size;
	/** read position */
	private int pos;
	private StringBuffer msgInfo;
	private StringBuffer tempSb;

	/** An empty message to write. */
	public Message(int type) {
		this.type = (short) type;
		this.data = new byte[32];
	}

	/** A received message: data is its body. */
	public Message(short type, byte[] data) {
		this.type = type;
		this.data = data == null ? new byte[0] : data;
		this.size = this.data.length;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	/** Rewinds reading to the start of the body. */
	public void reset() {
		pos = 0;
	}

	/** The whole frame: [size = body + 4][type][body]. */
	public byte[] getDataBytes() {
		byte[] frame = new byte[size + 4];
		int len = size + 4;
		frame[0] = (byte) (len >> 8);
		frame[1] = (byte) len;
		frame[2] = (byte) (type >> 8);
		frame[3] = (byte) type;
		System.arraycopy(data, 0, frame, 4, size);
		return frame;
	}

	private void ensure(int n) {
		if (size + n > data.length) {
			byte[] bigger = new byte[Math.max(data.length * 2, size + n)];
			System.arraycopy(data, 0, bigger, 0, size);
			data = bigger;
		}
	}

	/** Reading past the written body throws, as a short read of a stream does. */
	private int take(int n) {
		if (n < 0 || pos + n > size) {
			throw new ArrayIndexOutOfBoundsException("Message " + type + ": read " + n + " at " + pos
					+ " of " + size);
		}
		int at = pos;
		pos += n;
		return at;
	}

	public void putByte(byte b) {
		ensure(1);
		data[size++] = b;
	}

	public void putBoolean(boolean b) {
		putByte((byte) (b ? 1 : 0));
	}

	public void putShort(short s) {
		ensure(2);
		data[size++] = (byte) (s >> 8);
		data[size++] = (byte) s;
	}

	public void putInt(int i) {
		ensure(4);
		data[size++] = (byte) (i >> 24);
		data[size++] = (byte) (i >> 16);
		data[size++] = (byte) (i >> 8);
		data[size++] = (byte) i;
	}

	public void putLong(long l) {
		putInt((int) (l >> 32));
		putInt((int) l);
	}

	/** A null string is written as an empty one. */
	public void putString(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			new DataOutputStream(bos).writeUTF(s == null ? "" : s);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.toString());
		}
		byte[] utf = bos.toByteArray();
		ensure(utf.length);
		System.arraycopy(utf, 0, data, size, utf.length);
		size += utf.length;
	}

	/** An int length, then the bytes; null is written as length 0. */
	public void putBytes(byte[] b) {
		int len = b == null ? 0 : b.length;
		putInt(len);
		ensure(len);
		if (len > 0) {
			System.arraycopy(b, 0, data, size, len);
			size += len;
		}
	}

	public byte getByte() {
		return data[take(1)];
	}

	public boolean getBoolean() {
		return getByte() != 0;
	}

	public short getShort() {
		int at = take(2);
		return (short) (((data[at] & 0xff) << 8) | (data[at + 1] & 0xff));
	}

	public int getInt() {
		int at = take(4);
		return ((data[at] & 0xff) << 24) | ((data[at + 1] & 0xff) << 16)
				| ((data[at + 2] & 0xff) << 8) | (data[at + 3] & 0xff);
	}

	public long getLong() {
		long high = getInt();
		return (high << 32) | (getInt() & 0xffffffffL);
	}

	public String getString() {
		int len = getShort() & 0xffff;
		pos -= 2;
		int at = take(len + 2);
		try {
			return new DataInputStream(new ByteArrayInputStream(data, at, len + 2)).readUTF();
		} catch (IOException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	public byte[] getBytes() {
		int len = getInt();
		byte[] b = new byte[len];
		System.arraycopy(data, take(len), b, 0, len);
		return b;
	}

	/** Text gathered while the message is handled, e.g. the items gained; "" when none. */
	public void addMsgInfo(String info) {
		if (msgInfo == null) {
			msgInfo = new StringBuffer();
		}
		msgInfo.append(info);
	}

	public String getMsgInfo() {
		return msgInfo == null ? "" : msgInfo.toString();
	}

	/** A second text of the message, e.g. the money changes; "" when none. */
	public void addTempSb(String text) {
		if (tempSb == null) {
			tempSb = new StringBuffer();
		}
		tempSb.append(text);
	}

	public String getTempSb() {
		return tempSb == null ? "" : tempSb.toString();
	}
}
