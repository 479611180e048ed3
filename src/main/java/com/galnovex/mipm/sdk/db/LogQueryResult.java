/*
 * Holds query rows either as an in-memory list or as an open cursor. Which one is set depends on
 * the constructor. getEntity and getCount look at the list first and fall back to the cursor,
 * while streamTo streams only in cursor mode. The result also keeps counters that a consumer
 * updates: advance counts processed entities and adds their sizes, computeTotalSize fills the
 * total from the list, and addPending collects clones. release clears the lists and closes the
 * cursor.
 */
package com.galnovex.mipm.sdk.db;

import android.database.Cursor;

import com.galnovex.mipm.sdk.entitys.LogEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 日志查询的结果集，可从数据库游标或内存集合创建。
 *
 * <p>内部包含 {@link android.database.Cursor}（数据库路径）或 {@link java.util.List} 集合（内存路径）其中之一，
 * 统一对外提供单条获取、流式消费等能力。</p>
 */
public class LogQueryResult {

    private Cursor cursor;

    private List<LogEntity> entities;
    private List<LogEntity> pending;

    /**
     * -1 marks cachedCount and totalSize as not computed yet; the getters fill them on first use.
     */
    private int cachedCount = (-1);
    private int processedCount = 0;
    private long totalSize = (-1);

    private static final List<LogEntity> EMPTY_LIST = Collections.emptyList();
    /**
     * empty() returns this same instance every time, so its counters and pending list are shared
     * by every caller.
     */
    private static final LogQueryResult EMPTY = new LogQueryResult(EMPTY_LIST);

    /**
     * 从 {@link java.util.List} 实例创建一个 {@link LogQueryResult} 对象。
     * 也可以调用 {@link #fromList(List)} 方法创建该对象。
     *
     * @param list 实体对象集合，结果集会强引用该 list
     */
    public LogQueryResult(List<LogEntity> list) {
        this.entities = list;
    }

    /**
     * 从给定的查询游标创建结果集。
     * 也可以通过 {@link #fromCursor(Cursor)} 方法创建该对象。
     * <p>获取实体、{@link #streamTo(LogSink)} 等都是基于 Cursor 完成的（按需移动，避免一次性加载全量到内存）。</p>
     *
     * @param cursor 数据库游标，结果集会强引用该游标，{@link #release()} 时会 close
     */
    public LogQueryResult(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * 包装给定的游标，并以结果集方式返回。
     *
     * @param cursor 游标对象，带数据库行
     * @return 返回的 {@link LogQueryResult} 对象
     */
    public static LogQueryResult fromCursor(Cursor cursor) {
        return new LogQueryResult(cursor);
    }

    /**
     * 包装给定的日志实体集合，并以结果集方式返回。
     *
     * @param list 实体对象集合
     * @return 返回的 {@link LogQueryResult} 对象
     */
    public static LogQueryResult fromList(List<LogEntity> list) {
        return new LogQueryResult(list);
    }

    /**
     * 计算给定的实体对象集合的大小之和。
     * 
     * @param entities 实体集合
     * @return 大小之和
     */
    public static long totalSizeOf(List<LogEntity> entities) {
         // Adds up sizeOf for each element, so null elements count as 0. An empty list gives 0.
         long total = 0;
         for (LogEntity entity : entities) {
              total += sizeOf(entity);
         }
         return total;
    }

    /**
     * 计算给定实体对象的大小，null 时为 0。
     * 
     * @param entity 给定的日志对象 {@link LogEntity}
     * @return 日志对象的大小
     */
    public static long sizeOf(LogEntity entity) {
        return entity != null ? entity.size() : 0;
    }

    /**
     * 获得一个空的 {@link LogQueryResult} 对象。
     * @return 空结果集对象
     */
    public static LogQueryResult empty() {
        return EMPTY;
    }

    /**
     * 记录一条已处理的日志：处理数加一并累加其大小，返回处理进度百分比。
     *
     * @param entity 已处理的日志对象
     * @return 已处理条数占总条数的百分比
     */
    public final double advance(LogEntity entity) {
        double progress = 0.0;
        // Example: with getCount() 4, the third call leaves processedCount 3 and returns 75.0.
        // With a count of 0 the double division gives Infinity instead of throwing.
        processedCount++;
        totalSize += entity.size();
        progress = (100.0 * processedCount) / getCount();  // getCount() 内部将在必要时更新, cursor.getCount();
        return progress;
    }

    /**
     * 按照给定的位置获取日志实体。
     *
     * @param position 位置信息
     * @return 给定位置的日志实体 {@link LogEntity}，优先从集合读取，否则从游标读取；都没有时为 null
     */
    public final LogEntity getEntity(int position) {
        LogEntity entity = null;
        // The list is read first. List.get throws for a position outside 0 to size-1. The cursor
        // path runs only when no list entity was found.
        if (this.entities != null) {
            entity = this.entities.get(position);
        }
        if (entity == null && this.cursor != null) {
            entity = LogCursorMapper.entityAt(this.cursor, position);
        }
        return entity;
    }

    /**
     * Returns the live list, not a copy, so release() also empties what callers hold. In cursor
     * mode it is null.
     */
    public final List<LogEntity> getEntities() {
        List<LogEntity> list = this.entities;
        if (list == null) return null;
        return list;
    }

    /**
     * 以流的方式填充 {@link LogSink}。
     * <p>若结果由 Cursor 驱动，会逐行读取数据库并写入 sink；
     * 否则只调用 sink 的 clear() 和 trim(0)。</p>
     *
     * @param sink {@link LogSink} 实例，接收者
     */
    public final void streamTo(LogSink sink) {
        Cursor cur = this.cursor;
        // In list mode the sink only receives clear() and trim(0), and nothing is written.
        if (cur != null) {
            LogCursorMapper.streamEntities(cur, sink);
        } else if (sink != null) {
            sink.clear();
            sink.trim(0);
        }
    }

    /**
     * 查看当前结果集包含了多少个日志条目。
     *
     * @return 查询的总条目数
     */
    public final int getCount() {
        // The count is computed once. Later changes, such as release() clearing the list, do not
        // change the cached value.
        if (this.cachedCount < 0) {
            if (this.entities != null) {
                this.cachedCount = this.entities.size();
            } else if (this.cursor != null) {
                this.cachedCount = this.cursor.getCount();
            } else {
                this.cachedCount = 0;
            }
        }
        return this.cachedCount;
    }

    /**
     * 暂存一条日志项的副本。
     * <p>调用该方法后，{@link #getPending()} 将返回对应的列表。</p>
     *
     * @param logInfo 需要暂存的日志实体，函数内部会 clone() 后入 pending 队列
     */
    public final void addPending(LogEntity logInfo) {
        if (this.pending == null) {
            this.pending = new ArrayList<LogEntity>();
        }
        // Stores a clone, so the caller may release or reuse the original, for example a pooled
        // entity passed to LogSink.write.
        LogEntity li = logInfo.clone();
        this.pending.add(li);
    }

    /**
     * 获得经 {@link #advance(LogEntity)} 记录的已处理日志项目数。
     *
     * @return 处理的日志项目数量
     */
    public final int getProcessedCount() {
        return this.processedCount;
    }

    /**
     * 获得当前记录的日志总大小。
     *
     * @return 处理的日志项目总大小
     */
    public final long getTotalSize() {
        return this.totalSize;
    }

    /**
     * 获得经 {@link #addPending(LogEntity)} 暂存的日志项目。
     *
     * @return 待处理条目的集合，未暂存过时为 null
     */
    public final List<LogEntity> getPending() {
        return this.pending;
    }

    /**
     * 计算当前结果集的大小；仅集合模式下累加各实体大小，否则为 0。
     *
     * @return 结果集的大小
     */
    public final long computeTotalSize() {
        // Only list mode sums entity sizes. Cursor mode and empty results store 0.
        if (this.totalSize < 0) {
            if (this.entities != null) {
                this.totalSize = totalSizeOf(this.entities);
            } else {
                this.totalSize = 0;
            }
        }
        return this.totalSize;
    }

    /**
     * 资源释放，关闭游标、清空内存集合。
     */
    public final void release() {
        // The lists are cleared in place and the fields are not set to null. The cursor is closed
        // and exceptions from close are ignored.
        List<LogEntity> list = this.entities;
        if (list != null) {
            list.clear();
        }
        list = this.pending;
        if (list != null) {
            list.clear();
        }
        Cursor c = this.cursor;
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
