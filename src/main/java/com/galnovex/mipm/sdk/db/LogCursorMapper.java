/*
 * Converts cursors over the log table into LogEntity objects in three ways: copying every row into
 * a list, reading one row at a given position, or streaming rows into a LogSink. toResult picks
 * between keeping the cursor open inside a LogQueryResult and draining it into a list. A kept
 * cursor is later read row by row through entityAt by getEntity, or through streamEntities by
 * streamTo. All three look up columns by the names in LogEntityMapper, so the cursor must come
 * from a query that selects those columns.
 */
package com.galnovex.mipm.sdk.db;

import android.database.Cursor;

import com.galnovex.mipm.sdk.entitys.LogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现 {@link LogQueryResult} 中游标数据与内存集合、{@link LogSink} 流式消费之间的转换。
 */
final class LogCursorMapper {

    /**
     * 将游标内容填充到 {@link LogQueryResult}：当 {@code stream=true} 且 cursor 非 null 时直接包装为结果集；否则读取到 List 后关闭 cursor 再包装。
     */
    public static final LogQueryResult toResult(Cursor cursor, boolean stream) {
        LogQueryResult resultSet;
        // In stream mode the open cursor is owned by the returned result and is closed only by its
        // release(). A null cursor always takes the list branch, even when stream is true, and
        // yields a result over an empty list.
        if (stream && cursor != null) {
            // 仅包装 cursor，获取实体时按需移动，避免一次性加载全量数据到内存
            resultSet = LogQueryResult.fromCursor(cursor);
        } else {
            List<LogEntity> list = new ArrayList<LogEntity>();
            if (cursor != null) {
                // 从 Cursor 循环取出数据，填充到实体集合 List<LogEntity> 中
                int idxId = cursor.getColumnIndex(LogEntityMapper.COL_ID);
                int idxType = cursor.getColumnIndex(LogEntityMapper.COL_TYPE);
                int idxTag = cursor.getColumnIndex(LogEntityMapper.COL_TAG);
                int idxLevel = cursor.getColumnIndex(LogEntityMapper.COL_LEVEL);
                int idxContent = cursor.getColumnIndex(LogEntityMapper.COL_CONTENT);
                int idxSourceId = cursor.getColumnIndex(LogEntityMapper.COL_SOURCE_ID);
                int idxAppInfo = cursor.getColumnIndex(LogEntityMapper.COL_APP_INFO);
                int idxCreated = cursor.getColumnIndex(LogEntityMapper.COL_CREATED);
                // moveToNext starts from the cursor's current position. A freshly returned query
                // cursor sits before the first row, so every row is visited exactly once; an empty
                // cursor adds nothing.
                while (cursor.moveToNext()) {
                    String typeName = cursor.getString(idxType);
                    LogEntity le = new LogEntity(typeName);
                    le.id = cursor.getInt(idxId);
                    le.tag = cursor.getString(idxTag);
                    le.level = cursor.getString(idxLevel);
                    le.content = cursor.getString(idxContent);
                    le.sourceId = cursor.getString(idxSourceId);
                    le.appInfo = cursor.getString(idxAppInfo);
                    le.created = cursor.getLong(idxCreated);
                    list.add(le);
                }
                // Closing happens only after the whole cursor has been copied, so a list-backed
                // result holds no database resource and needs no cursor handling later.
                cursor.close();
            }
            //  通过实体集合列表声明一个结果集对象
            resultSet = LogQueryResult.fromList(list);
        }
        return resultSet;
    }

    /**
     * 将游标移动到 pos，并从该行解析出一个 {@link LogEntity}。
     *
     * @param cursor 游标
     * @param pos    行位置
     * @return 解析得到的日志实体
     */
    public static final LogEntity entityAt(Cursor cursor, int pos) {
        // Each call moves the shared cursor, looks up all column indexes again and builds a new
        // LogEntity with the constructor rather than the pool. pos is a 0-based absolute row
        // index, for example 0 for the first row of the query.
        cursor.moveToPosition(pos);
        int idxId = cursor.getColumnIndex(LogEntityMapper.COL_ID);
        int idxType = cursor.getColumnIndex(LogEntityMapper.COL_TYPE);
        int idxTag = cursor.getColumnIndex(LogEntityMapper.COL_TAG);
        int idxLevel = cursor.getColumnIndex(LogEntityMapper.COL_LEVEL);
        int idxContent = cursor.getColumnIndex(LogEntityMapper.COL_CONTENT);
        int idxSourceId = cursor.getColumnIndex(LogEntityMapper.COL_SOURCE_ID);
        int idxAppInfo = cursor.getColumnIndex(LogEntityMapper.COL_APP_INFO);
        int idxCreated = cursor.getColumnIndex(LogEntityMapper.COL_CREATED);
        String typeName = cursor.getString(idxType);
        LogEntity le = new LogEntity(typeName);
        le.id = cursor.getInt(idxId);
        le.tag = cursor.getString(idxTag);
        le.level = cursor.getString(idxLevel);
        le.content = cursor.getString(idxContent);
        le.sourceId = cursor.getString(idxSourceId);
        le.appInfo = cursor.getString(idxAppInfo);
        le.created = cursor.getLong(idxCreated);
        return le;
    }

    /**
     * 流式消费 cursor：遍历游标逐行转实体并通过 {@link LogSink} 回调写入，迭代完成后调用 {@link LogSink#trim(int)} 告知写入条数。
     * @param cursor 游标，可为 null
     * @param sink   接收者
     */
    public static final void streamEntities(Cursor cursor, LogSink sink) {
        // 1. 通知 sink 开始写入
        sink.clear();
        // clear() has already run at this point, so a null cursor still gives the sink the full
        // clear then trim(0) sequence.
        LogEntity le = null;
        int count = 0;
        if (cursor == null) {
            sink.trim(count);
            return;
        }

        // 2. 取得结果集的各个字段索引
        int idxId = cursor.getColumnIndex(LogEntityMapper.COL_ID);
        int idxType = cursor.getColumnIndex(LogEntityMapper.COL_TYPE);
        int idxTag = cursor.getColumnIndex(LogEntityMapper.COL_TAG);
        int idxLevel = cursor.getColumnIndex(LogEntityMapper.COL_LEVEL);
        int idxContent = cursor.getColumnIndex(LogEntityMapper.COL_CONTENT);
        int idxSrcId = cursor.getColumnIndex(LogEntityMapper.COL_SOURCE_ID);
        int idxApp = cursor.getColumnIndex(LogEntityMapper.COL_APP_INFO);
        int idxCre = cursor.getColumnIndex(LogEntityMapper.COL_CREATED);

        // 3. 循环封装日志实体并通过sink输出，写入后归还实体。
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String typeName = cursor.getString(idxType);
            // Entities come from LogEntity.obtain instead of new. The type is assigned again
            // explicitly from the same value passed to obtain.
            le = LogEntity.obtain(typeName);
            le.type = typeName;
            le.id = cursor.getInt(idxId);
            le.tag = cursor.getString(idxTag);
            le.level = cursor.getString(idxLevel);
            le.content = cursor.getString(idxContent);
            le.sourceId = cursor.getString(idxSrcId);
            le.appInfo = cursor.getString(idxApp);
            le.created = cursor.getLong(idxCre);
            sink.write(le);
            ++count;
            // The entity is released right after write returns, so the sink must copy anything it
            // wants to keep. count goes up by one for each row written; five rows lead to trim(5).
            le.release();
        }
        // 4. 告知 sink 本轮写入条数
        sink.trim(count);
    }
}
