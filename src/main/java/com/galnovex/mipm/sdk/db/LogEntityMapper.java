/*
 * Defines the log table name and the column names used by cursor mapping, queries, deletes and
 * inserts. It also turns an entity into ContentValues for inserting.
 */
package com.galnovex.mipm.sdk.db;

import android.content.ContentValues;

import com.galnovex.mipm.sdk.entitys.LogEntity;

/**
 * 日志表的列名及日志实体到插入用 {@link ContentValues} 的转换。
 */
public final class LogEntityMapper {

    /** 日志表名 */
    public static final String TABLE_LOGS = "mipmlogs";
    /**
     * The row id column. Cursor mapping reads it into LogEntity.id; inserts never write it.
     */
    public static final String COL_ID = "_id";
    public static final String COL_TYPE = "type";
    public static final String COL_TAG = "tag";
    public static final String COL_LEVEL = "level";
    public static final String COL_CONTENT = "content";
    public static final String COL_SOURCE_ID = "source_id";
    public static final String COL_APP_INFO = "app_info";
    public static final String COL_CREATED = "created";

    /** 日志表的全部列 */
    public static final String[] COLUMNS = new String[]{
            COL_ID,
            COL_TYPE,
            COL_TAG,
            COL_LEVEL,
            COL_CONTENT,
            COL_SOURCE_ID,
            COL_APP_INFO,
            COL_CREATED,
    };

    /**
     * 将日志实体序列化为 {@link ContentValues}，用于 SQLite / SQLCipher {@code insert}
     */
    public static ContentValues toContentValues(LogEntity entity) {
        // Every column except _id is written, so entity.id is ignored and the database assigns the
        // row id. A null string field is stored as NULL.
        ContentValues values = new ContentValues();
        values.put(COL_TYPE, entity.type);
        values.put(COL_TAG, entity.tag);
        values.put(COL_LEVEL, entity.level);
        values.put(COL_CONTENT, entity.content);
        values.put(COL_SOURCE_ID, entity.sourceId);
        values.put(COL_APP_INFO, entity.appInfo);
        values.put(COL_CREATED, entity.created);
        return values;
    }
}
