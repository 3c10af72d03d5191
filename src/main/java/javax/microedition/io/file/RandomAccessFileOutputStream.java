/*
 * Adapts a RandomAccessFile to the OutputStream type. Single bytes and byte ranges go straight to
 * the file, so a seek made on the file beforehand decides where the output lands.
 */
package javax.microedition.io.file;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes at the file's current position; closing it closes the file.
 */
public class RandomAccessFileOutputStream extends OutputStream {
	private RandomAccessFile raf;

	public RandomAccessFileOutputStream(RandomAccessFile raf) {
		this.raf = raf;
	}

	public void write(int b) throws IOException {
		raf.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		raf.write(b, off, len);
	}

	public void close() throws IOException {
		raf.close();
	}
}
