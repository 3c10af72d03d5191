/*
 * Reads framed messages from a socket stream on its own thread, started by the constructor, and
 * passes each one to MsgHandler.addMessage. A frame is an unsigned 16-bit size that counts the
 * 4-byte header, a 16-bit type, then size minus 4 data bytes. A read failure while running stops
 * the owning server's network and reports an error unless the client closed it.
 */
package com.hz.net;

import com.hz.main.MsgHandler;
import com.hz.ui.UIHandler;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Receive messages and store them in the receive queue. The server decides when
 * to take them out for processing.
 * 
 */
public class Input implements Runnable {
	public static int getSize = 0;
	private DataInputStream in;
	private short type = 0;
	private int size = 0;
	private boolean runing = true;
	/**
	 * A zipped message
	 */
	private final short[] zipMsgType = new short[] {

	};
	int reSize = 0;
	private SocketServer server = null;

	public Input(DataInputStream in, SocketServer server) {
		this.in = in;
		this.server = server;
		new Thread(this).start();
	}

	public boolean isRuning() {
		return this.runing;
	}

	public void stop() {
		this.runing = false;
	}

	public void run() {
		byte[] data;
		while (this.runing) {
			try {
				size = this.in.readShort();
				// A size word of 0xFFFF reads as -1 and is skipped; the next two bytes are read as
				// a new size.
				if (size == -1)
					continue;
				// For example, a readShort result of -32768 becomes 32768.
				size &= 0xffff;
				type = in.readShort();
				data = null;
				for (int i = 0; i < zipMsgType.length; i++) {
					if (type == zipMsgType[i]) {
						in.readByte();
						data = new byte[size - 5];
						break;
					}
				}
				if (data == null)
					data = new byte[size - 4];
				// read may fill only part of data, so the rest is read one byte at a time.
				reSize = this.in.read(data);
				if (reSize != data.length)
					while (reSize < data.length)
						data[reSize++] = this.in.readByte();
				MsgHandler.addMessage(new Message(type, data));
				Input.getSize += size;
			} catch (Exception e) {
				// After stop(), errors from the closing stream are ignored and the loop ends.
				if (!this.runing)
					continue;
				this.server.stopNetwork();
				if (!this.server.isSetting(SocketServer.IS_CLIENT_DO_CLOSE)) {
					UIHandler.toNetWorkError(2);
				}
			}
		}
		try {
			this.in.close();
		} catch (IOException e) {
		}
		this.runing = false;
	}
}
