/*
 * Flattens a LogInfo into plain strings ready to store, with a one-letter level and the app
 * version tag. Instances can come from a static pool through obtain and go back through release.
 * clone copies every field, and size estimates the stored byte footprint.
 */
package com.galnovex.mipm.sdk.entitys;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.Pools;

/**
 * 由 LogInfo 生成的日志实体
 * 
 */
public class LogEntity {
	private static Pools.SimplePool<LogEntity> mPool = new Pools.SimplePool<LogEntity>(100);

	/**
	 * 日志编号
	 */
	public int id;
	/**
	 * 日志类型
	 */
	public String type;
	/**
	 * 日志标识
	 */
	public String tag;
	/**
	 * 日志级别
	 */
	public String level;
	/**
	 * 日志内容
	 */
	public String content;
	
	public String sourceId;
	/**
	 * 产品信息
	 */
	public String appInfo;
	/**
	 * 日志发生时间
	 */
	public long created;

	/**
	 * The content is turned into text with toString here, so a subclass's JSON becomes a string;
	 * id stays 0.
	 */
	public LogEntity(LogInfo log) {
		this.type = log.getType();
		this.tag = log.getTag();
		this.level = log.getLevelShort();
		this.content = log.getContent().toString();
		this.sourceId = log.getSourceId();
		this.appInfo = AppEnv.getVersionTag();
		this.created = log.getTimeMillis();
	}

	public LogEntity(String type) {
		this.type = type;
	}

	/**
	 * A pooled instance has its earlier field values cleared and takes the type argument, like a
	 * new entity.
	 */
	public static LogEntity obtain(String type) {
		// When acquire returns null the pool has nothing to give, so a fresh entity is built.
		LogEntity inst = mPool.acquire();
		if (inst == null) {
			return new LogEntity(type);
		}
		inst.id = 0;
		inst.type = type;
		inst.tag = null;
		inst.level = null;
		inst.content = null;
		inst.sourceId = null;
		inst.appInfo = null;
		inst.created = 0;
		return inst;
	}

	@Override
	public LogEntity clone() {
		LogEntity copy = new LogEntity(type);
		copy.type = type;
		copy.id = id;
		copy.tag = tag;
		copy.level = level;
		copy.content = content;
		copy.sourceId = sourceId;
		copy.appInfo = appInfo;
		copy.created = created;
		return copy;
	}

	/**
	 * A max of 0 or less means no limit; for example, max 3 on "abcdef" gives "abc". content must
	 * be non-null.
	 */
	public String getFittedContent(int max) {
		return (max <= 0 || content.length() <= max) ? content : content.substring(0, max);
	}

	/**
	 * After release the caller must stop using this instance, because obtain may hand it out
	 * again.
	 */
	public void release() {
		mPool.release(this);
	}

	/**
	 * Sums the byte lengths of the string fields in the platform default charset, plus the decimal
	 * digits of created; id is not counted. For example, created 12345 adds 5.
	 */
	public final long size() {
		int total = 0;
		total += (type != null ? type.getBytes().length : 0);
		total += (tag != null ? tag.getBytes().length : 0);
		total += (level != null ? level.getBytes().length : 0);
		total += (content != null ? content.getBytes().length : 0);
		total += (sourceId != null ? sourceId.getBytes().length : 0);
		total += (appInfo != null ? appInfo.getBytes().length : 0);
		total += String.valueOf(created).getBytes().length;
		return total;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
