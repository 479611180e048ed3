/*
 * Decides whether a decoder for a video MIME type can take a given frame size by reading the
 * system media codec XML. scanCodecFile reads the vendor list, or the general list when that
 * cannot be opened, and walks it with a pull parser. Each MediaCodec element whose type equals the
 * MIME type goes to parseMediaCodec, which sends Limit children to parseLimit and skips other
 * children. parseLimit sets the static found flag once a size limit covers both dimensions, and
 * both loops stop on that flag. The flag and the last parsed limits are static, so all calls share
 * them.
 */
package com.player.listener;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.player.util.PLMath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Locale;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CodecSupport
{
	private static final String TAG = CodecSupport.class.getSimpleName();
	public static boolean debugLogging = false;
	public static boolean isDecoderSupported(String codecMime, int videoWidth, int videoHeight)
	{
	// True only once some matching MediaCodec entry declares a size limit at least as large as
	// both requested dimensions.
	return  scanCodecFile(codecMime, videoWidth, videoHeight);
	}


	private static boolean checkCapabilities(String codecMime, int videoWidth, int videoHeight)
	{
		MediaFormat mediaFormat = MediaFormat.createVideoFormat(codecMime, videoWidth, videoHeight);
		MediaCodecInfo.CodecCapabilities caps = new MediaCodecInfo.CodecCapabilities();
		return caps.isFormatSupported(mediaFormat);
	}

	private static boolean canCreateDecoder(String codecMime, int videoWidth, int videoHeight)
	{
		MediaFormat format = MediaFormat.createVideoFormat(codecMime, videoWidth, videoHeight);
		try
		{
			MediaCodec decoder = MediaCodec.createDecoderByType(codecMime);
			decoder.configure(format, null, null, 1);
			return TextUtils.isEmpty(decoder.getName());
		}
		catch (IOException e)
		{
			if (debugLogging)
			{
				String message = e.getMessage();
				Log.e(TAG, (TextUtils.isEmpty(message)) ? "" : message);
			}
			return false;
		}
	}



	//解析XML文档

	private static int maxWidth;
	/**
	 * maxWidth and maxHeight keep the last size limit parsed, across calls, and are only compared
	 * with the request and logged.
	 */
	private static int maxHeight;
	private static String namespace = null;

	/**
	 * Static; reset at the start of each scan so every query reports its own result.
	 */
	public static boolean found = false;

	private static boolean scanCodecFile(String codecMime, int videoWidth, int videoHeight) {
		found = false;

		// Open failures are swallowed and in stays null, which selects the fallback file and, if
		// that fails too, the false result below.
		File vscfile = new File("/system/etc/media_codecs_vendor.xml");
		FileInputStream in = null;
		try{
			in=new FileInputStream(vscfile);
		}
		catch (Exception e){
		}
		if(in==null){
			File mfile = new File("/system/etc/media_codecs.xml");
			try{
				in=new FileInputStream(mfile);
			}
			catch (Exception e){
			}
		}
		if(in==null){
			Log.e("GetHardcodeInfo","system file can't find!");
			return false;
		}
		if( in != null) {
			// The \A delimiter makes next() return the whole stream as one token; an empty file
			// makes it throw NoSuchElementException outside the try below.
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String content = s.next();
			s.close();

			Log.i("HardDecoderFile",content);
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  //一系列初始化工作
				XmlPullParser parser = factory.newPullParser();
				// the stream was consumed and closed by the scanner, so parse the text read from it
				parser.setInput(new StringReader(content));  //利用PullParser将XML内容解析

				int eventType = parser.getEventType();

				// Any exception, including runtime ones from parseLimit, ends the scan silently
				// and the flag is returned as it stands.
				while (eventType!=XmlPullParser.END_DOCUMENT){
					String nodeName = parser.getName();
					if (found)break;

					switch(eventType){
						case XmlPullParser.START_TAG:

							// When the type does not match, parseMediaCodec consumes nothing and
							// this loop walks through that entry's children.
							if("MediaCodec".equals(nodeName)) {

                                parseMediaCodec(parser,codecMime, videoWidth, videoHeight);

                            }
                            break;

						case XmlPullParser.END_TAG:
							break;
					}

					eventType = parser.next();
				}
			} catch (Exception e) {
			};

		}
		return found;
	}

	private static void parseMediaCodec(XmlPullParser parser,String codecMime, int videoWidth, int videoHeight) {
		try {
			parser.require(XmlPullParser.START_TAG, namespace, "MediaCodec");
			String mimetype = parser.getAttributeValue(null, "type");

			// A MediaCodec element with no type attribute is not matched here.
			if(mimetype != null && mimetype.equals(codecMime)) {
				outerloop:
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}

					// Once a Limit has set found, the next child start tag ends this loop and
					// scanCodecFile then stops on the flag.
					if (found)
						break outerloop;//有的mediacodec后面还有encoder内容
					String name = parser.getName();

					if (name.equals("Limit")) {
						parseLimit(parser, videoWidth, videoHeight);
					} else {
						skipElement(parser);
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void parseLimit(XmlPullParser parser,int videoWidth, int videoHeight) throws XmlPullParserException, IOException {
		String maxSize;

		// A Limit without a name attribute, or a size Limit without max, throws
		// NullPointerException, which passes up to scanCodecFile and ends the scan.
		String name = parser.getAttributeValue(null, "name");

		if (name.equals("size")){
			maxSize = parser.getAttributeValue(null, "max");
			if (!maxSize.contains("x")) {
				throw new IllegalArgumentException("String " + maxSize + " does not contain x");
			}
			//maxwidth and maxheight
			String[] minmax = maxSize.split("x");
			// For max="1920x1088" a 1920x1080 request sets found while 3840x2160 does not; if a
			// part fails to parse, the previous limits are compared instead.
			try {
				maxWidth = (int) PLMath.string2Float(minmax[0]);
				maxHeight = (int) PLMath.string2Float(minmax[1]);
			} catch (ParseException e) {

			}
			if (videoWidth<=maxWidth && videoHeight<=maxHeight) {
				found = true;
			}
            Log.i("GetHardcodeInfo", String.format(Locale.US, "size:   wwwwwwww= %d,hhhhh =%d", maxWidth, maxHeight));

			// Reading attributes does not move the parser, so it is still on the Limit start tag;
			// the loop advances to the first end tag, which for an empty Limit is its own.
			parser.require(XmlPullParser.START_TAG, namespace, "Limit");
			while (parser.next() != XmlPullParser.END_TAG){
				parser.getEventType();
			}
		} else {
			skipElement(parser);
		}
	}
	/**
	 * Consumes the current element and its children by counting tags until depth reaches zero; for
	 * <Quirk/> one next() suffices. Starting off a start tag throws IllegalStateException, which
	 * these catches do not cover.
	 */
	private static void skipElement(XmlPullParser parser) {
		try{
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				throw new IllegalStateException();
			}
			int depth = 1;
			while (depth != 0) {
				switch (parser.next()) {
					case XmlPullParser.END_TAG:
						depth--;
						break;
					case XmlPullParser.START_TAG:
						depth++;
						break;
				}
			}
		}catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}
}
