package javax.microedition.io.file;

import android.os.StatFs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

public class FileConnectionImpl implements FileConnection {
    
    String url;
    File file;
    InputStream is;
    OutputStream os;
    DataInputStream dis;
    DataOutputStream dos;
    
    public FileConnectionImpl(String url, int mode){
        this.url = url;
        String path = url.substring("file://".length());
        file = new File(path);
    }

    /**
     * Queries the directory that holds the file, not the file itself; for example 1000 free blocks
     * of 4096 bytes give 4,096,000, computed in long.
     */
    public long availableSize() {
        String path = getPath();
        StatFs fs = new StatFs( path );
        long blocks = fs.getAvailableBlocks();
        long blocksize = fs.getBlockSize();
        return blocks*blocksize;
    }

    public boolean canRead() {
        return file.canRead();
    }

    public boolean canWrite() {
        return file.canWrite();
    }

    /**
     * Closes the Data wrappers before the raw streams and nulls each field, so isOpen turns false
     * and a second close does nothing; if one close throws, the fields after it stay set.
     */
    public void close() throws IOException {
        if (dos != null) {
            dos.close();
            dos = null;
        }
        if (dis != null) {
            dis.close();
            dis = null;
        }
        if (os != null) {
            os.close();
            os = null;
        }
        if (is != null) {
            is.close();
            is = null;
        }
    }

    public void create() throws IOException {
        file.createNewFile();
    }

    public void delete() throws IOException {
        // File.delete reports failure by returning false, which is turned into an IOException
        // here.
        if (!file.delete()) {
            throw new IOException("Unable to delete " + file.getPath());
        }
    }
    
    public long directorySize(boolean includeSubDirs) throws IOException {
        long value = 0;
        return value;
    }

    public boolean exists() {
        return file.exists();
    }

    public long fileSize() throws IOException {
        return file.length();
    }

    public String getName() {
        String fileName = file.getName();
        int index = fileName.lastIndexOf('/');
        if(index != -1){
            String name = fileName.substring(index);
            return name;
        }
        return fileName;
    }

    /**
     * Returns everything before the last slash, so "/sdcard/data/a.txt" gives "/sdcard/data"; a
     * path with no slash is returned whole. availableSize and rename rely on this parent path.
     */
    public String getPath() {
        String path = file.getPath();
        int index = path.lastIndexOf('/');
        if(index != -1){
            String tmpPath = path.substring(0, index);
            return tmpPath;
        }
        return path;
    }

    public String getURL() {
        return url;
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    public boolean isOpen() {
        return (dis!=null || dos!=null || is!=null || os!=null );
    }

    public long lastModified() {
        return file.lastModified();
    }

    /**
     * File.list returns null when the path is not a directory or cannot be read, which becomes an
     * IOException; an empty directory yields an empty enumeration.
     */
    public Enumeration list() throws IOException {
        String[] lists = file.list();
        if (lists == null) {
            throw new IOException("Unable to list " + file.getPath());
        }
        int size = lists.length;
        Vector vector = new Vector(size);
        for(String str : lists){
            vector.addElement(str);
        }
        return vector.elements();
    }

    public Enumeration list(String filter, boolean includeHidden) throws IOException {
        // no filter support
        return null;
    }

    public void mkdir() throws IOException {
        file.mkdir();
    }

    /**
     * openInputStream stores the raw stream in the is field and the wrapper goes into dis, so
     * close releases both.
     */
    public DataInputStream openDataInputStream() throws IOException {
        InputStream is = this.openInputStream();
        dis = new DataInputStream(is);
        return dis;
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        OutputStream os = this.openOutputStream();
        dos = new DataOutputStream(os);
        return dos;
    }

    /**
     * Each call replaces the stored field, so close reaches only the most recently opened stream.
     */
    public InputStream openInputStream() throws IOException {
        is = new FileInputStream(file);
        return is;
    }

    public OutputStream openOutputStream() throws IOException {
        // Opens without append, so any existing content is truncated.
        os = new FileOutputStream(file);
        return os;
    }

    /**
     * Opens read-write, which creates the file if it is missing, and positions at byteOffset so
     * writes overwrite from there while earlier bytes remain.
     */
    public OutputStream openOutputStream(long byteOffset) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(byteOffset);
        os = new RandomAccessFileOutputStream(raf);
        return os;
    }

    /**
     * Puts the new name in the same parent directory. The file field changes only after a
     * successful renameTo, and url keeps the old value, so getURL still returns it.
     */
    public void rename(String newName) throws IOException {
        String path = getPath();
        File newFile = new File(path, newName);
        if (!file.renameTo(newFile)) {
            throw new IOException("Unable to rename " + file.getPath());
        }
        file = newFile;
    }

    public void setFileConnection(String fileName) throws IOException {
        
    }

    public void setHidden(boolean hidden) throws IOException {
        
    }

    public void setReadable(boolean readable) throws IOException {
        
    }

    public void setWritable(boolean writable) throws IOException {
        
    }

    public long totalSize() {
        long value = 0;
        return value;
    }

    public void truncate(long byteOffset) throws IOException {
     
    }

    public long usedSize() {
        long value = 0;
        return value;
    }

}
