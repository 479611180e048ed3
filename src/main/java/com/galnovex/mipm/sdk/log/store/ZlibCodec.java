package com.galnovex.mipm.sdk.log.store;

import android.util.Base64;

import com.galnovex.mipm.sdk.util.Logger;

/**
 * Zlib 编码
 * 
 */
public final class ZlibCodec {

	/**
	 * One shared deflater and inflater are reused across calls. Both directions hold the class
	 * lock, so concurrent callers do not interleave state.
	 */
	private static byte[] emptyBytes = new byte[0];
	private static DeflaterBuffer deflater = new DeflaterBuffer(1024);
	private static InflaterBuffer inflater = new InflaterBuffer(1024);

	/**
	 * 压缩字节数组为字节数组
	 * 
	 * @param rawBytes 原始数据
	 * @return 压缩后的byte[]
	 * @throws Exception 
	 */
	public static synchronized byte[] compressBytes(byte[] rawBytes) throws Exception {
		if (rawBytes == null || rawBytes.length == 0) {
			return emptyBytes;
		}
		// A buffer flagged as failed is replaced rather than reset.
		if (deflater == null || deflater.isFailed()) {
			deflater = new DeflaterBuffer(1024);
		}
		deflater.reset();
		deflater.feed(rawBytes);
		deflater.drain();
		return deflater.toBytes();
	}

	/**
	 * 压缩字符串为byte数组
	 * 
	 * @param rawText 原始数据
	 * @return 压缩后的byte[]
	 */
	public static byte[] compressText(String rawText) {
		try {

			// Uses the platform default charset, so decompressText must run under the same charset
			// to round-trip.
			byte[] result = compressBytes(rawText.getBytes());

			// NO_WRAP keeps the Base64 output on one line, which the line-per-record log file
			// relies on.
			return Base64.encode(result, Base64.NO_WRAP|Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithThrowable("Compress zlibBytes err > ", e);
		}
		// On failure the raw uncompressed bytes are returned instead, so a stored line may be
		// plain text.
		return rawText.getBytes();
	}
	
	/**
	 * 解压缩字符串为字符串
	 * 
	 * @param rawText 原始数据
	 * @return 解压缩后的String
	 */
	public static String decompressText(String rawText) {
		try {

			byte[] result = decompressBase64(rawText);
			return new String(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to the input text, so lines that were never compressed still read back.
		return rawText;
	}

	/**
	 * 解压缩byte数组为byte数组
	 * 
	 * @param rawBytes 原始数据
	 * @return 解压缩后的byte[]
	 * @throws Exception 
	 */
	public static synchronized byte[] decompressBytes(byte[] rawBytes) throws Exception {
		if (rawBytes == null || rawBytes.length == 0) {
			return emptyBytes;
		}
		if (inflater == null || inflater.isFailed()) {
			inflater = new InflaterBuffer(1024);
		}
		inflater.reset();
		inflater.feed(rawBytes);
		inflater.drain();
		return inflater.toBytes();

	}

	/**
	 * 解压缩字符串为字节数组
	 * 
	 * @param rawText 原始数据
	 * @return 解压缩后的byte[]
	 */
	public static byte[] decompressBase64(String rawText) {
		try {

			byte[] decBytes = Base64.decode(rawText, Base64.NO_WRAP|Base64.DEFAULT);
			byte[] result = decompressBytes(decBytes);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithThrowable("Compress dezlibBytes err > ", e);
		}
		// Any decode or inflate error returns the input's own bytes rather than throwing.
		return rawText.getBytes();
	}
}
