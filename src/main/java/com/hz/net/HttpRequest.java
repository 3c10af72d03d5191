package com.hz.net;

import com.hz.common.Tool;
import com.hz.main.MsgHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * A single http request to the server and its response. A request becomes a
 * POST when post data is set.
 */
public class HttpRequest {
	// 连接初始化成功
	public static final byte CONN_GETREADY = 103;
	public static final byte CONN_CONNECTION_ERROR = 99;
	public int responseCode = HttpRequest.CONN_GETREADY;
	public byte[] response = null;
	public byte[] postData = null;// Cached data to be sent
	public String url = null;// Connection address
	private int tabStatus;

	public HttpRequest(String url) {
		this.url = url;
	}

	/**
	 * Discarded data, no handling required, for example, receiving cache data.
	 * (Response needs to be considered for normal requests when switching
	 * servers)
	 */
	public static final int IS_ABANDOMED = 0x0001;
	/** Whether it is a POST request */
	public static final int IS_POST = 0x0002;
	/** Received a response from the server, whether it is a get or post request */
	public static final int IS_RESPONSE_RECEIVED = 0x0004;
	public static final int IS_SHORT_TIME_OUT = 0x0008;
	/** Response after restoring UC to cancel time limit */
	public static final int IS_UC_REQUEST = 0x0010;

	public void setTabStatus(boolean set, int status) {
		if (set)
			tabStatus |= status;
		else
			tabStatus &= ~status;
	}

	public boolean isTabStatus(int status) {
		return (tabStatus & status) != 0;
	}

	/**
	 * Null clears only the POST flag. Any earlier postData stays in place but is no longer sent.
	 */
	public void setPostData(byte[] requestBytes) {
		if (requestBytes == null)
			setTabStatus(false, IS_POST);
		else {
			this.postData = requestBytes;
			setTabStatus(true, IS_POST);
		}
	}

	public Message parsePhoto() {
		Message msg = null;
		if (this.response != null) {
			ByteArrayInputStream byInput = new ByteArrayInputStream(response);
			DataInputStream input = new DataInputStream(byInput);
			try {
				short size = input.readShort();
				short type = input.readShort();
				// The size counts its own 4 header bytes (size and type), so a size of 10 carries
				// 6 data bytes. The size is read signed, so a value above 32767 gives a negative
				// length and null is returned.
				short msgSize = (short) (size - 4);
				if (msgSize < 0) {
					return msg;
				}
				byte[] data = new byte[msgSize];
				if (msgSize > 0)
					input.readFully(data);
				msg = new Message(type, data);
			} catch (Exception e) {
			} finally {
				Tool.safeCloseInputStream(input);
			}
		}
		return msg;
	}

	/**
	 * Returns an array of messages parsed from the response.
	 * 
	 * @return the messages, or null if there is no response or it can't be read
	 */
	public Message[] parse() {
		Message[] msgs = null;
		if (this.response != null) {
			ByteArrayInputStream byInput = new ByteArrayInputStream(response);
			DataInputStream input = new DataInputStream(byInput);
			try {
				// The layout is an int timestamp, a short count, then count messages, each as
				// [short size][short type][size - 4 data bytes].
				int ts = input.readInt();
				// A negative timestamp leaves MsgHandler.timeStamp as it was.
				if (ts >= 0) {
					MsgHandler.timeStamp = ts;
				}
				short count = input.readShort();
				msgs = new Message[count];
				for (int i = 0; i < count; i++) {
					// Masking reads the size unsigned (0..65535), so 0x8000 becomes 32768 rather
					// than negative.
					int size = input.readShort() & 0xffff;
					short type = input.readShort();
					int msgSize = size - 4;
					// A size below 4 reads no data, and its slot in the array stays null.
					if (msgSize < 0)
						continue;
					byte[] data = new byte[msgSize];
					if (msgSize > 0)
						input.readFully(data);
					msgs[i] = new Message(type, data);
				}
			} catch (Exception e) {
				// Any read failure, such as a truncated response, discards every message already
				// parsed.
				msgs = null;
			} finally {
				Tool.safeCloseInputStream(input);
			}
		}
		return msgs;
	}
}
