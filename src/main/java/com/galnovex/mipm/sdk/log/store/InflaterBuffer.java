/*
 * Decompresses raw deflate data into an in-memory byte stream and reverses DeflaterBuffer. Call
 * reset, feed, drain, then toBytes. buffer is only a scratch chunk; the output grows as needed.
 */
package com.galnovex.mipm.sdk.log.store;

import com.galnovex.mipm.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 输入流
 * 
 */
final class InflaterBuffer {
	private final byte[] buffer;
	private final Inflater inflater;
	private final ByteArrayOutputStream output;
	private boolean failed;

	InflaterBuffer(int size) {
		buffer = new byte[size];
		inflater = new Inflater(true);
		output = new ByteArrayOutputStream(size * 3);
	}

	/**
	 * 刷到最终输出
	 */
	final void drain() {
		try {
			while (!inflater.finished()) {
				final int count = inflater.inflate(buffer);
				// Zero bytes from an unfinished stream means the input ran out or a dictionary is
				// needed; the output gathered so far is kept.
				if (count == 0) {
					break;
				}
				output.write(buffer, 0, count);
			}
		} catch (DataFormatException e) {
			// Nothing clears this flag, not even reset.
			failed = true;
			e.printStackTrace();
			Logger.errorWithThrowable("ZipInflater execute err > ", e);
		}
	}

	/**
	 * 输入数据
	 * 
	 * @param data
	 *            数据
	 */
	final void feed(byte[] data) {
		inflater.setInput(data);
	}

	final void reset() {
		output.reset();
		inflater.reset();
	}

	final byte[] toBytes() {
		return output.toByteArray();
	}

	final boolean isFailed() {
		return failed;
	}
}
