package javax.microedition.io.file;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.StreamConnection;

public interface FileConnection extends StreamConnection {
	public long availableSize();

	public boolean canRead();

	public boolean canWrite();

	public void create() throws IOException;

	public void delete() throws IOException;

	public long directorySize(boolean includeSubDirs) throws IOException;

	public boolean exists();

	public long fileSize() throws IOException;

	public String getName();

	public String getPath();

	public String getURL();

	public boolean isDirectory();

	public boolean isHidden();

	public boolean isOpen();

	public long lastModified();

	public Enumeration list() throws IOException;

	public Enumeration list(String filter, boolean includeHidden) throws IOException;

	public void mkdir() throws IOException;

	/**
	 * This overload takes a byte offset, next to the plain openOutputStream inherited from
	 * OutputConnection.
	 */
	public OutputStream openOutputStream(long byteOffset) throws IOException;

	public void rename(String newName) throws IOException;

	public void setFileConnection(String fileName) throws IOException;

	public void setHidden(boolean hidden) throws IOException;

	public void setReadable(boolean readable) throws IOException;

	public void setWritable(boolean writable) throws IOException;

	public long totalSize();

	public void truncate(long byteOffset) throws IOException;

	public long usedSize();
}
