/*
 * Keeps a log file with one line per entry, where each line is the text compressed and
 * Base64-encoded by ZlibCodec. open must run first. It creates the file and its parent folders,
 * attaches a MappedFileBuffer for appending, and empties the file if it is over 5 MB. readLines
 * decodes each line back to text for a LineSink and can empty the file afterwards. reset and clear
 * truncate the file through a FileWriter.
 */
package com.galnovex.mipm.sdk.log.store;

import android.text.TextUtils;

import com.galnovex.mipm.sdk.util.FileUtils;
import com.galnovex.mipm.sdk.util.Logger;
import com.galnovex.mipm.sdk.util.TextFileReader;

import java.io.File;
import java.io.FileWriter;

/**
 * 文件操作
 */
public class LogFileStore {
	private MappedFileBuffer fileBuffer;
	private File file;

	/**
	 * Called only from open, so the file can grow past 5 * 1024 * 1024 = 5,242,880 bytes while it
	 * is open. Once over the limit, every stored line is dropped, not only the oldest.
	 */
	private void checkSize() {
		if (!file.exists())
			return;
		long length = file.length();
		// 最大5M
		if (length > 5 * 1024 * 1024) {
			reset();
			Logger.debug("FileOps checkException reset > OK");
		}
	}

	/**
	 * 检查文件是存在
	 * 
	 * @return boolean
	 */
	private boolean ensureFileExists() {
		if (file.exists())
			return true;

		try {
			File parentFile = file.getParentFile();
			if (!parentFile.exists())
				parentFile.mkdirs();
			file.createNewFile();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithThrowable("FileOps checkExists err > ", e);
		}
		// On failure the store is closed, which leaves file and fileBuffer null.
		close();
		return false;
	}

	/**
	 * 读取文件
	 * 
	 * @param sink LineSink
	 * @param clearOnFinish 终止时是否清除
	 */
	public final void readLines(LineSink sink, boolean clearOnFinish) {
		sink.onBegin();
		if (file.length() <= 0) {
			sink.onDone(0);
			return;
		}
		int count = 0;
		try {
			TextFileReader reader = new TextFileReader(file);
			String line;
			while (true) {
				line = reader.readLine();
				// Reading stops at the first null or empty line, so no line after a blank one is
				// delivered.
				if (TextUtils.isEmpty(line)) {
					FileUtils.closeQuietly(reader);
					break;
				} else {
					count++;
					// If decoding fails, decompressText returns the raw line, so the sink may
					// receive encoded text.
					line = ZlibCodec.decompressText(line);
					sink.onLine(line);
				}
			}
			if (clearOnFinish) {
				clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithThrowable("FileOps readLine err > ", e);
		}
		// onDone is reached even when reading throws, and it gets the count of lines delivered
		// before the error.
		sink.onDone(count);
	}


	/**
	 * 是否打开
	 * 
	 * @return boolean
	 */
	public final boolean isOpen() {
		return fileBuffer != null;
	}

	/**
	 * 打开
	 * 
	 * @param file 文件
	 * @return boolean
	 */
	public final boolean open(File file) {
		this.file = file;
		if (!ensureFileExists()) {
			return false;
		}
		fileBuffer = new MappedFileBuffer(this.file);
		checkSize();
		return true;
	}
	
	/**
	 * 写入
	 * 
	 * @param line 行
	 * @return boolean
	 */
	public final boolean writeLine(String line) {
		try{
			// Each record is the compressed Base64 bytes plus '\n'. If open has not succeeded,
			// fileBuffer is null; the exception is caught and false is returned.
			byte[] bytes = MappedFileBuffer.appendNewline(ZlibCodec.compressText(line));
			fileBuffer.write(bytes);
			fileBuffer.flush();
			return true;
		}catch(Exception e){
			Logger.errorWithThrowable("FileOps writeLine err > ", e);
		}
		return false;
	}


	/**
	 * 关闭
	 * 
	 * @return boolean
	 */
	public final boolean close() {
		FileUtils.closeQuietly(fileBuffer);
		file = null;
		fileBuffer = null;
		return true;
	}
	
	/**
	 * 清除
	 * 
	 * @return boolean
	 */
	public final boolean clear() {
		return reset();
	}

	/**
	 * 重置
	 * 
	 * @return boolean
	 */
	public final boolean reset() {
		// Truncates the file to zero length while the mapped buffer stays open; later writes map
		// at the new file length.
		try {
			FileWriter w = new FileWriter(file);
			w.write("");
			w.flush();
			FileUtils.closeQuietly(w);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithThrowable("FileOps reset err > ", e);
		}
		return false;
	}
}
