package com.hz.net;

import com.hz.common.Tool;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * The class that really interacts with the server. Forwarding messages
 */
public class SocketServer implements Runnable {
	protected static final byte IS_CONN_END = 0x01;
	protected static final byte IS_THREAD_CLOSE = 0x02;
	public static final byte IS_CLIENT_DO_CLOSE = 0x04;
	protected byte setting;

	public Thread thread;
	private OutPut out = null;
	private Input in = null;
	private SocketConnection conServer = null;
	public String url = "";

	protected SocketServer(String url) {
		this.url = url;
	}

	public boolean isSetting(byte s) {
		return (this.setting & s) != 0;
	}

	public synchronized void setSetting(boolean set, byte s) {
		this.setting = (byte) Tool.setBit(set, s, this.setting);
	}

	/**
	 * @return Returns whether the network is OK or not. If one of the sending
	 *         or receiving is not OK, false is returned.
	 */
	public boolean isNetOk() {
		// Both directions must exist and still be running.
		return this.out != null && this.out.isRuning() && this.in != null
				&& this.in.isRuning();
	}

	private void connectTo(String url) throws IOException {
		this.url = url;
		this.conServer = (SocketConnection) Connector.open(url);
		// Each stream wrapper starts its own thread as soon as it is created.
		this.out = new OutPut(this.conServer.openDataOutputStream(), this);
		this.in = new Input(this.conServer.openDataInputStream(), this);
	}

	public static SocketServer getSocketServer(String url) {
		SocketServer server = new SocketServer(url);
		server.thread = new Thread(server);
		server.thread.start();
		return server;
	}

	/**
	 * Close all threads and try to end this thread
	 */
	public void safeCloseThread() {
		try {
			setSetting(true, IS_THREAD_CLOSE);
			stopNetwork();
		} catch (Exception e) {
		}
		// The end is marked at once, even if run() is still connecting.
		setSetting(true, IS_CONN_END);
	}

	/**
	 * Try to connect to the server. If it fails, the network is stopped. Once
	 * the attempt has ended, the network is also stopped if closing the thread
	 * was requested in the meantime.
	 */
	public void run() {
		try {
			connectTo(this.url);
		} catch (Exception e) {
			stopNetwork();
		}
		setSetting(true, IS_CONN_END);
		// The close may have come while connectTo was still opening streams. Stopping again tears
		// down anything it created after the first stop.
		if (isSetting(IS_THREAD_CLOSE)) {
			try {
				stopNetwork();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @return Whether the thread connection has ended, including connection
	 *         failure and successful disconnection
	 */
	public boolean isConnectEnd() {
		return isSetting(IS_CONN_END);
	}

	/**
	 * Queue the message's bytes for sending; null bytes are not sent.
	 * 
	 * @return false if there is no output to send with
	 */
	public boolean sendMessage(Message msg) {
		// True is returned even when the message has no bytes and nothing is queued.
		boolean isSend = true;
		if (this.out == null) {
			isSend = false;
		} else {
			byte[] data = msg.getDataBytes();
			if (data != null)
				this.out.addMsg(data);
		}
		return isSend;
	}

	/**
	 * This can be called from the Input, OutPut and connect threads. Fields are nulled so repeat
	 * calls do nothing.
	 */
	public synchronized void stopNetwork() {
		if (this.out != null) {
			this.out.stop();
			this.out = null;
		}
		if (this.in != null) {
			this.in.stop();
			this.in = null;
		}
		if (this.conServer != null) {
			try {
				this.conServer.close();
			} catch (IOException e) {
			}
			this.conServer = null;
		}
	}
}
