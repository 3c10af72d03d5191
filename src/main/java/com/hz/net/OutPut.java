/*
 * Writes queued byte arrays to a socket output stream on its own thread, which the constructor
 * starts. addMsg appends to a Vector and wakes the thread, and the loop sends the oldest entry
 * first, flushing each one. stop() clears runing and wakes the thread so that it exits and closes
 * the stream.
 */
package com.hz.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Message sending thread. The server adds the messages to be sent to the queue.
 * 
 */
public class OutPut implements Runnable {
	public static int sendSize = 0;
	private Vector msgs = new Vector();
	private boolean runing = true;
	private DataOutputStream out = null;
	private SocketServer server = null;

	public OutPut(DataOutputStream out, SocketServer server) {
		this.out = out;
		this.server = server;
		new Thread(this).start();
	}

	public boolean isRuning() {
		return this.runing;
	}

	public void stop() {
		this.runing = false;
		synchronized (this) {
			notifyAll();
		}
	}

	public void addMsg(byte[] msg) {
		this.msgs.addElement(msg);
		synchronized (this) {
			notifyAll();
		}
	}

	public void run() {
		byte[] msg;
		while (this.runing) {
			if (this.msgs.size() > 0) {
				msg = (byte[]) this.msgs.elementAt(0);
				this.msgs.removeElementAt(0);
				try {
					this.out.write(msg);
					this.out.flush();
					sendSize += msg.length;
				} catch (Exception e) {
					this.server.stopNetwork();
					break;
				}
				// Drains the queue without waiting between messages.
				continue;
			}
			synchronized (this) {
				if (this.runing)
					try {
						// Re-checked under the lock, because addMsg notifies under this lock after
						// adding, so a message added just before this point is not missed.
						if (this.msgs.size() == 0)
							wait();
					} catch (InterruptedException e) {
					}
				else
					break;
			}
		}
		try {
			this.out.close();
		} catch (IOException e) {
		}
	}
}
