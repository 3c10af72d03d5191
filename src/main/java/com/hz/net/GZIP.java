/*
 * Inflates a whole gzip byte array in memory by reading it through GZIPInputStream in 1 KB chunks.
 */
package com.hz.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/** Inflates gzip data (RFC 1952); data that is not gzip throws. */
public class GZIP {
	public static byte[] inflate(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		// Four times the input length is only a starting capacity; the stream grows if needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
		byte[] buf = new byte[1024];
		try {
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
