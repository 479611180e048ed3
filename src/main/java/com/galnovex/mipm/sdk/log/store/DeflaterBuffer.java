/*
 * Compresses one byte array at a time with raw deflate at best compression and gathers the output
 * in memory. Call reset, feed, drain, then toBytes. Because feed also calls finish, each feed is
 * one whole stream.
 */
package com.galnovex.mipm.sdk.log.store;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * 输出缓存流
 * 
 */
final class DeflaterBuffer {
	private final byte[] buffer;
	private final Deflater deflater;
	private final ByteArrayOutputStream output;
	private boolean failed;

	DeflaterBuffer(int size) {
		buffer = new byte[size];
		deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
		output = new ByteArrayOutputStream(size * 3);
	}

	/**
	 * 刷到最终输出
	 */
	final void drain() {
		try {
			while (!deflater.finished()) {
				final int count = deflater.deflate(buffer);
				// Zero output means the deflater wants more input, so the loop stops instead of
				// spinning.
				if (count == 0) {
					break;
				}

				output.write(buffer, 0, count);
			}
		} catch (Exception e) {
			// Nothing clears this flag, not even reset, so callers check isFailed and build a new
			// instance.
			failed = true;
		}
	}

	/**
	 * 输入数据
	 * 
	 * @param data 数据
	 */
	final void feed(byte[] data) {
		deflater.setInput(data);
		deflater.finish();
	}

	final void reset() {
		output.reset();
		deflater.reset();
	}

	final byte[] toBytes() {
		return output.toByteArray();
	}

	final boolean isFailed() {
		return failed;
	}
}
