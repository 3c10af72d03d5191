package com.hz.net;

import com.hz.common.Tool;
import com.hz.main.MsgHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

/**
 * The HTTP connection of the game, used when no socket can be had. Its thread sends the queued
 * requests one at a time through the shared HttpThread and keeps the messages of each reply until
 * MsgHandler takes them.
 */
public class HttpConnector implements Runnable {
	/** Whether requests go through the system's proxy; off, they connect directly. */
	public static boolean proxy = false;
	/** Set once any request has succeeded; until then a failure switches the proxy and retries. */
	public static boolean isConnSucess = false;
	private static final int TIME_OUT = 30000;
	private static final int SHORT_TIME_OUT = 10000;

	public boolean isRunning = true;
	private boolean sleeping = false;
	/** requests not yet answered, the first one in flight */
	private Vector requests = new Vector();
	private Vector responses = new Vector();

	public HttpConnector() {
		new Thread(this).start();
	}

	public static void setConnSucess() {
		isConnSucess = true;
	}

	public static void changeProxy() {
		proxy = !proxy;
	}

	/** Sends r as a GET, or as a POST of its postData when isPost. */
	public static void sendHttpRequest(HttpRequest r, boolean isPost) {
		doRequest(r, isPost ? r.postData : null);
	}

	public static void postHttpRequest(HttpRequest r, byte[] data) {
		doRequest(r, data);
	}

	/**
	 * Sets r.responseCode and r.response; a failure to connect or read gives
	 * CONN_CONNECTION_ERROR and no response.
	 */
	private static void doRequest(HttpRequest r, byte[] postData) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		r.response = null;
		try {
			URL url = new URL(r.url);
			conn = (HttpURLConnection) (proxy ? url.openConnection() : url.openConnection(Proxy.NO_PROXY));
			int timeOut = r.isTabStatus(HttpRequest.IS_SHORT_TIME_OUT) ? SHORT_TIME_OUT : TIME_OUT;
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			if (postData != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				out = conn.getOutputStream();
				out.write(postData);
				out.flush();
			}
			int code = conn.getResponseCode();
			if (code == HttpConnection.HTTP_OK) {
				in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) > 0) {
					bos.write(buf, 0, n);
				}
				r.response = bos.toByteArray();
			}
			r.responseCode = code;
		} catch (Exception e) {
			r.responseCode = HttpRequest.CONN_CONNECTION_ERROR;
			r.response = null;
		} finally {
			Tool.safeCloseOutputStream(out);
			Tool.safeCloseInputStream(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public synchronized void notifyMe() {
		if (sleeping) {
			notify();
		}
	}

	/** Queues the request for this connector's thread. */
	public void doSend(HttpRequest hr) {
		if (hr != null) {
			requests.addElement(hr);
			notifyMe();
		}
	}

	/** True while a request is waiting or its reply is not yet parsed. */
	public boolean isBusy() {
		return !requests.isEmpty();
	}

	/** True once the reply to hr has come and its messages are kept. */
	public boolean isInResult(HttpRequest hr) {
		return hr != null && hr.isTabStatus(HttpRequest.IS_RESPONSE_RECEIVED)
				&& !requests.contains(hr);
	}

	/** The messages of the replies so far, removed from here; null if none. */
	public Message[] getResponses() {
		synchronized (responses) {
			if (responses.isEmpty()) {
				return null;
			}
			Message[] msgs = new Message[responses.size()];
			responses.copyInto(msgs);
			responses.removeAllElements();
			return msgs;
		}
	}

	public void run() {
		while (isRunning) {
			HttpRequest hr;
			synchronized (this) {
				while (isRunning && requests.isEmpty()) {
					sleeping = true;
					try {
						wait();
					} catch (InterruptedException e) {
					}
					sleeping = false;
				}
				if (!isRunning) {
					return;
				}
				hr = (HttpRequest) requests.elementAt(0);
			}
			// HttpThread holds one request at a time and sets IS_RESPONSE_RECEIVED when it is done.
			while (isRunning && !HttpThread.addHttpSend(hr)) {
				Tool.sleep(50);
			}
			while (isRunning && !hr.isTabStatus(HttpRequest.IS_RESPONSE_RECEIVED)) {
				Tool.sleep(50);
			}
			if (hr.responseCode == HttpConnection.HTTP_OK) {
				Message[] msgs = hr.parse();
				if (msgs != null) {
					synchronized (responses) {
						for (int i = 0; i < msgs.length; i++) {
							if (msgs[i] != null) {
								responses.addElement(msgs[i]);
							}
						}
					}
					MsgHandler.msgReceiveTag = MsgHandler.MSG_RECEIVE_HTTP;
				}
			}
			requests.removeElement(hr);
		}
	}
}
