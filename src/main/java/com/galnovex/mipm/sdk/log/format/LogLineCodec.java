package com.galnovex.mipm.sdk.log.format;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.JsonBuilder;
import com.galnovex.mipm.sdk.entitys.LogInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * LogLine编码
 * 
 */
public class LogLineCodec {
	/**
	 * Maps each escape sequence back to the bracket it replaces; unescapeTags only recognises keys
	 * present here.
	 */
	private static final Map<String, Character> escapeMap = new HashMap<String, Character>();

	/**
	 * 编码映射表
	 */
	static {
		escapeMap.put("&#91;", '[');
		escapeMap.put("&#93;", ']');
	}

	/**
	 * 特殊字符编码
	 * 
	 * @param encricString
	 *            编码前文本
	 * @return StringBuffer
	 */
	private static StringBuffer escapeTags(String encricString) {
		if (encricString == null) {
			return null;
		}
		// Tag text is escaped so a literal '[' or ']' cannot end the tag field early when parse()
		// later searches for the first ']'.
		final int startEnd = encricString.length();
		final StringBuffer buf = new StringBuffer(startEnd);
		for (int i = 0; i < startEnd; i++) {
			char ch = encricString.charAt(i);
			switch (ch) {
			case '[':
				buf.append("&#91;");
				break;
			case ']':
				buf.append("&#93;");
				break;
			default:
				buf.append(ch);
			}
		}
		return buf;
	}

	/**
	 * 特殊字符译码
	 * 
	 * @param decricString
	 *            译码前文本
	 * @return String
	 */
	private static String unescapeTags(String decricString) {
		if (decricString == null) {
			return null;
		}
		final int startEnd = decricString.length();
		final StringBuffer buf = new StringBuffer(startEnd);

		Character ch = null;
		boolean flag = false;
		StringBuffer key = new StringBuffer(5); // 键字符长度
		// Characters from an '&' onward are held in key until a ';' completes a known sequence;
		// e.g. "a&#91;b" yields "a[b".
		for (int i = 0; i < startEnd; i++) {
			char keyCh = decricString.charAt(i);
			if (keyCh == '&') {
				flag = true; // 标记foundAmpersand
			}
			if (flag) {
				key.append(keyCh);
			} else {
				buf.append(keyCh);
			}

			// An unknown sequence such as "&amp;" stays in key and keeps collecting, so the text
			// after it is only written by the trailing flush.
			if (keyCh == ';')
				if (null != (ch = escapeMap.get(key.toString()))) {
					buf.append(ch);
					key = new StringBuffer(5);
					flag = false;
				}
		}
		// Flushes a dangling '&' sequence that never matched, so no input text is dropped.
		if (flag) {
			buf.append(key);
		}

		return buf.toString();
	}

	/**
	 * 解析
	 * 
	 * @param line
	 *            字符串
	 * @return LogInfo
	 */
	public static final LogInfo parse(String line) {
		// Expects the layout written by format(): a 13-digit millisecond time, one level letter,
		// then [tag][type][sourceId] and the JSON content.
		StringBuffer buff = new StringBuffer(line);
		int index = buff.indexOf("]");
		StringBuffer levelBuf = new StringBuffer(buff.substring(0, index + 1));
		// Fixed offsets assume a 13-digit timestamp; times with a different digit count shift
		// every field.
		String time = levelBuf.substring(0, 13);
		String levelText = levelBuf.substring(13, 14);
		// Position 14 is the '[' that opens the tag; the tag runs to the first ']', which is
		// unambiguous because format() escapes brackets in the tag.
		String tag = unescapeTags(levelBuf.substring(15, index));

		StringBuffer buff2 = new StringBuffer(buff.substring(index + 1));
		index = buff2.indexOf("]");
		String type = buff2.substring(1, index);
		String sourceId = buff2.substring(index + 1);

		buff2 = new StringBuffer(sourceId);
		index = buff2.indexOf("]");
		sourceId = buff2.substring(1, index);

		String jsonString = buff2.substring(index + 1);
		JSONObject content = JsonBuilder.parseObjectValue(jsonString);
		LogInfo logInfo = new LogInfo(AppEnv.levelFromLetter(levelText), tag, content);
		logInfo.setTimeMillis(Long.valueOf(time));
		logInfo.setType(type);
		logInfo.setSourceId(sourceId);
		return logInfo;
	}

	/**
	 * 格式化
	 * 
	 * @param logInfo
	 *            LogInfo
	 * @return String
	 */
	public static final String format(LogInfo logInfo) {
		// Type and sourceId are written unescaped, so a ']' inside them would break parse().
		StringBuffer buff = new StringBuffer(512);
		buff.append(logInfo.getTimeMillis()).append(AppEnv.levelToLetter(logInfo.getLevel()));
		buff.append('[').append(escapeTags(logInfo.getTag())).append(']');
		buff.append('[').append(logInfo.getType()).append(']');
		buff.append('[').append(logInfo.getSourceId()).append(']');
		buff.append(logInfo.getContent());
		return buff.toString();
	}
}
