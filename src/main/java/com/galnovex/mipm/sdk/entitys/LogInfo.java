/*
 * Base log record holding a level, tag, type, content, source id and a timestamp taken from
 * TimeUtils2.now() at construction. Subclasses supply their own JSON by overriding getContent.
 * This base class returns the content object it was given, or the text "{}" when none was given.
 * When not supplied, type defaults to "ntl", tag to "mipm" and level to info.
 */
package com.galnovex.mipm.sdk.entitys;

import android.util.Log;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.TimeUtils2;

/**
 * Native 常规日志
 * 
 */
public class LogInfo {
	private int mLevel;
	private String mTag;
	private long mTimeMillis;
	private String mType;
	/**
	 * Set once; the (level), (level, type) and (type) constructors leave it null.
	 */
	private final Object mContent;
	private String mSourceId;

	public LogInfo(int level) {
		this(level, "ntl");
	}

	public LogInfo(int level, String type) {
		this(level, type, "mipm", null);
	}


	public LogInfo(int level, String tag, Object content) {
		this(level, "ntl", tag, content);
	}

	public LogInfo(int level, String type, String tag, Object content) {
		this.mLevel = level;
		this.mTag = tag;
		this.mContent = content;
		this.mType = type;
		this.mTimeMillis = TimeUtils2.now();
	}

	public LogInfo(String type) {
		this(Log.INFO, type);
	}

	public Object getContent() {
		if (mContent == null) {
			return "{}";
		}
		return mContent;
	}

	public int getLevel() {
		return mLevel;
	}

	public String getLevelShort() {
		return AppEnv.levelToLetter(mLevel);
	}

	public String getSourceId() {
		return mSourceId;
	}

	public String getTag() {
		// A null tag, for example after setTag(null), reads back as "mipm".
		if (mTag == null) {
			return "mipm";
		}
		return mTag;
	}

	public long getTimeMillis() {
		return mTimeMillis;
	}

	public String getType() {
		return mType;
	}

	public void setLevel(int level) {
		this.mLevel = level;
	}

	public void setSourceId(String appId) {
		this.mSourceId = appId;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public void setTimeMillis(long mTimeMillis) {
		this.mTimeMillis = mTimeMillis;
	}

	public void setType(String type) {
		this.mType = type;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
