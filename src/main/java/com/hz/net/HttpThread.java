/*
 * Sends http requests on background threads. addOpenConnect starts a one-off thread that probes
 * the server's http url and stores the result in serverInfo.connResult, while addHttpSend feeds
 * one shared sending thread that holds at most one pending request. The sending thread waits on
 * its own monitor while request is null, and addHttpSend sets the request and wakes it. Each
 * request is sent, sent again after changeProxy if it failed and no connection has succeeded yet,
 * then marked IS_RESPONSE_RECEIVED and cleared so the next one can be accepted.
 */
package com.hz.net;

import com.hz.common.Utilities;
import com.hz.main.MsgHandler;
import com.hz.main.ServerInfo;

import javax.microedition.io.HttpConnection;

/** Thread for sending requests to the server over http protocol */
public class HttpThread implements Runnable {
	ServerInfo serverInfo;
	HttpRequest request;
	private static final byte TYPE_NONE = -1;
	private static final byte TYPE_OPEN_CONNECT = 0;
	private static final byte TYPE_SEND_REQUEST = 1;
	byte type = TYPE_NONE;
	private boolean isRunning = true;
	private boolean sleeping = false;
	private static HttpThread sendHttpThread = null;

	/**
	 * Notifies only when the sending thread is blocked in wait inside logicSendRequest; otherwise
	 * the loop sees the new request on its next check.
	 */
	public synchronized void notifyMe() {
		if (sleeping) {
			notify();
		}
	}

	/**
	 * isRunning is cleared before waking, so the woken loop returns instead of waiting again.
	 */
	public static void closeHttpThread() {
		if (sendHttpThread != null) {
			sendHttpThread.isRunning = false;
			sendHttpThread.notifyMe();
			sendHttpThread = null;
		}
	}

	public static void addOpenConnect(ServerInfo si) {
		HttpThread ht = new HttpThread();
		ht.serverInfo = si;
		ht.type = TYPE_OPEN_CONNECT;
		new Thread(ht).start();
	}

	/**
	 * Hand a request to the sending thread, starting it if needed. If there
	 * is still a request waiting, false is returned
	 */
	public static boolean addHttpSend(HttpRequest hr) {
		boolean add = true;
		if (sendHttpThread == null) {
			sendHttpThread = new HttpThread();
			sendHttpThread.request = hr;
			sendHttpThread.type = TYPE_SEND_REQUEST;
			new Thread(sendHttpThread).start();
		} else if (sendHttpThread.request == null) {// The requests before this
			// have been processed
			sendHttpThread.request = hr;
			// The thread is parked with request null, so setting the field and waking it is enough
			// for the loop to send it.
			sendHttpThread.notifyMe();
		} else {// There is still an old request waiting
			// The new request is not queued; the caller must offer it again once the old one has
			// been cleared.
			add = false;
		}
		return add;
	}

	public void run() {
		switch (type) {
		case TYPE_OPEN_CONNECT:
			try {
				doOpenConnect();
			} catch (Exception e) {
			}
			break;
		case TYPE_SEND_REQUEST:
			logicSendRequest();
			break;
		}
	}

	private final void logicSendRequest() {
		while (isRunning) {
			synchronized (this) {
				// The loop re-checks after every wake, so a wake from closeHttpThread with no
				// request ends the thread through the isRunning test.
				while (request == null) {
					try {
						sleeping = true;
						wait();
						sleeping = false;
					} catch (Exception e) {
					}
					if (!isRunning)
						return;
				}
			}
			if (request != null) {
				doHttpRequest(false);
			}
		}
	}

	// Tries the http connection; result 1 is success, 2 is failure
	private final boolean doOpenConnect() {
		// Probes only while no socket connection exists; clearing serverInfo afterwards makes a
		// second run do nothing.
		if (serverInfo != null && MsgHandler.socketConn == null) {
			if (doHttpOpen(serverInfo.httpUrl))
				serverInfo.connResult = 1;
			else
				serverInfo.connResult = 2;
			serverInfo = null;
		}
		return true;
	}

	private final boolean doHttpOpen(String u) {
		MsgHandler.loadingText = "Thử kết nối 2, hãy đợi...";
		MsgHandler.waitingStartTime = System.currentTimeMillis();
		HttpRequest h = MsgHandler.getHttpSendURL(u,
				MsgHandler.createCheckHttpMsg());
		HttpConnector.proxy = true;
		h.setTabStatus(true, HttpRequest.IS_SHORT_TIME_OUT);
		request = h;
		doHttpRequest(true);
		// Success means exactly HTTP_OK, which is 200.
		return h.responseCode == HttpConnection.HTTP_OK;
	}

	private final boolean doHttpRequest(boolean isOpen) {
		if (request != null) {
			sendRequest();
			if (request.responseCode == HttpConnection.HTTP_OK) {
				HttpConnector.setConnSucess();
			} else if (!HttpConnector.isConnSucess
					&& !(isOpen && MsgHandler.socketConn != null)) {
				HttpConnector.changeProxy();
				MsgHandler.loadingText = Utilities.manageString(
						"Đổi đại diện (%U), hãy đợi...",
						HttpConnector.proxy == true ? "Mở" : "Đóng");
				MsgHandler.waitingStartTime = System.currentTimeMillis();
				sendRequest();
			}
			// The status is set even when both attempts failed; clearing request frees the slot
			// for addHttpSend.
			request.setTabStatus(true, HttpRequest.IS_RESPONSE_RECEIVED);
			request = null;
		}
		return true;
	}

	private final void sendRequest() {
		if (request != null) {
			if (request.isTabStatus(HttpRequest.IS_POST))
				HttpConnector.postHttpRequest(request, request.postData);
			else
				HttpConnector.sendHttpRequest(request, false);
		}
	}
}
