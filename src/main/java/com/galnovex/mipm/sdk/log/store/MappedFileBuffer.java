/*
 * Appends byte records to a file by memory-mapping a region at the file's current end and copying
 * the bytes in. The RandomAccessFile and its channel are opened on the first write and kept until
 * close. flush does no work.
 */
package com.galnovex.mipm.sdk.log.store;

import com.galnovex.mipm.sdk.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * mapped文件缓冲区
 * 
 */
public final class MappedFileBuffer implements Closeable{

	private final File file;

	private RandomAccessFile raf;
	private FileChannel channel;

	public MappedFileBuffer(File file) {
		this.file = file;
	}

	/**
	 * For example, 3 bytes become 4, with '\n' as the last byte.
	 */
	public static byte[] appendNewline(byte[] rawBytes) {
		byte[] addedNewlineBytes = new byte[rawBytes.length + 1];
		System.arraycopy(rawBytes, 0, addedNewlineBytes, 0, rawBytes.length);
		addedNewlineBytes[rawBytes.length] = '\n';
		return addedNewlineBytes;
	}
	
    static Method reflectMethod;
	
	private void openChannel() {
		// Open state is judged by raf alone. If opening fails, raf stays null, the pending write
		// fails on the null channel and returns false, and the next write tries to open again.
		if (raf != null)
			return;
		try {
			raf = new RandomAccessFile(file, "rw");
			channel = raf.getChannel();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithThrowable("FileBuffer checkChannel err > ", e);
		}
	}

	/**
	 * 刷新
	 * 
	 * @return boolean
	 * @throws IOException 
	 */
	public final boolean flush() throws IOException {
		return true;
	}

	/**
	 * 写入
	 * 
	 * @param rawBytes 数据
	 * @return boolean
	 */
	public final boolean write(byte[] rawBytes) {
		openChannel();
		try {
			// Mapping past the end grows the file by rawBytes.length, so each record lands right
			// after the previous one. length() reads the size from disk on every call.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE,
					length(), rawBytes.length);
			map.put(rawBytes);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithThrowable("FileBuffer write err > ", e);
		}
		return false;
	}

	/**
	 * 长度
	 * 
	 * @return long
	 */
	public final long length() {
		return file == null ? 0 : file.length();
	}

	/**
	 * 文件
	 * 
	 * @return File
	 */
	public final File getFile() {
		return file;
	}
	
	/**
	 * 关闭文件通道
	 * @throws IOException 
	 */
	@Override
	public void close() throws IOException {
		if (null != raf) {
			raf.close();
			raf = null;
		}
		if (null != channel) {
			channel.close();
			channel = null;
		}
	}
}
