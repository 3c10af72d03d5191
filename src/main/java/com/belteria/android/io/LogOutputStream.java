package com.belteria.android.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sends what is printed to android.util.Log under the tag, one log line per printed line.
 */
public class LogOutputStream extends OutputStream {
	private String tag;
	private ByteArrayOutputStream line = new ByteArrayOutputStream();

	public LogOutputStream(String tag) {
		this.tag = tag;
	}

	public synchronized void write(int b) {
		if (b == '\n') {
			flush();
		} else {
			line.write(b);
		}
	}

	public synchronized void flush() {
		if (line.size() > 0) {
			Log.i(tag, new String(line.toByteArray(), StandardCharsets.UTF_8));
			line.reset();
		}
	}
}
