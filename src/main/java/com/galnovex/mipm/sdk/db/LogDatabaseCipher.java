/*
 * Offers the same API as LogDatabase, but every operation runs on an SQLCipher database held in
 * this class's own fields. Every method that touches storage is overridden, so the base class's
 * plain helper and database are never opened by this class. getCipherDatabase works like the base
 * getDatabase. It lazily builds a CipherDbHelper on the encrypted file path, then caches the
 * writable database opened with a key. The query methods build the same SQL as the base class.
 * They either queue a QueryAction or copy the rows into a list.
 */
package com.galnovex.mipm.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.Logger;
import com.galnovex.mipm.sdk.util.TimeUtils2;
import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.entitys.LogInfo;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 加密日志数据库访问类，继承 {@link LogDatabase}，在 SQLCipher 加密数据库上提供日志的增删查能力。
 */
public class LogDatabaseCipher extends LogDatabase {
    /**
     * These are SQLCipher types, separate from the base class's private android.database fields.
     * They are set by open() and getCipherDatabase and cleared by close().
     */
    private SQLiteOpenHelper cipherHelper;
    private SQLiteDatabase cipherDatabase;

    protected LogDatabaseCipher(Context context) {
        super(context);
    }

    /**
     * 获得 SQLCipher 的版本号
     *
     * @return SQLCipher 版本号
     */
    public static String getSQLCipherVersion() {
        // Returns a fixed string; it does not ask the library for its version.
        return "SQLCipher-4.2.0";
    }

    /**
     * On failure the cached value is returned, which is null when the database has never opened,
     * and the caller's own catch then logs the resulting error.
     */
    private SQLiteDatabase getCipherDatabase() {
        try {
            open();
            if (cipherDatabase == null) {
                // 密码：包名 + ".mipm"
                StringBuilder pwd = new StringBuilder(context.getPackageName());
                pwd.append(".").append("mipm");
                // getWritableDatabase takes the key. The same key has to be supplied on every open
                // of this file, or its contents cannot be read.
                cipherDatabase = cipherHelper.getWritableDatabase(pwd.toString());   // 访问可写数据库
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelperCipher getDatabase err > ", e);
        }
        return cipherDatabase;
    }

    /**
     * 按天数删除（语义同 {@link LogDatabase#deleteOlderThanDays(int)}）。
     */
    @Override
    public int deleteOlderThanDays(int keepDays) {
        if (keepDays <= 0) {
            keepDays = 8;
        }
        long threshold = TimeUtils2.endOfDayOffset(-keepDays);
        return deleteCreatedBefore(threshold);
    }

    /**
     * 按毫秒时间戳删除（语义同 {@link LogDatabase#deleteCreatedBefore(long)}）。
     */
    @Override
    public int deleteCreatedBefore(long epochMillis) {
        // Uses the same inclusive boundary as the base version. delete2 here resolves to the
        // cipher override.
        String where = LogEntityMapper.COL_CREATED + "<=" + epochMillis;
        return delete2(where, null);
    }

    @Override
    public int delete2(String whereClause, String[] whereArgs) {
        int result = -1;
        try {
            // -1 is kept only on failure. An exception from a null database also ends up in this
            // catch.
            result = getCipherDatabase().delete(LogEntityMapper.TABLE_LOGS, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelper rawDelete err > ", e);
        }
        return result;
    }

    @Override
    public long insert(LogEntity logEntity) {
        ContentValues values = LogEntityMapper.toContentValues(logEntity);
        long id = -1;
        try {
            // Column values come from the same LogEntityMapper conversion as the plain store. _id
            // is left out, so the database assigns the id.
            id = getCipherDatabase().insertOrThrow(LogEntityMapper.TABLE_LOGS, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelperCipher insert err > ", e);
        }
        return id;
    }

    @Override
    public long insert(LogInfo logInfo) {
        LogEntity logEntity = new LogEntity(logInfo);
        // this.insert resolves to the cipher insert(LogEntity), so the row goes into the encrypted
        // file.
        return this.insert(logEntity);
    }

    @Override
    public Cursor rawQuery2(String sql) {
        Cursor cursor = null;
        try {
            // A null return means failure; the caller owns a non-null cursor.
            cursor = getCipherDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelperCipher rawQuery err > ", e);
            return null;
        }
        return cursor;
    }

    /**
     * 按日志类型查询；使用 {@link AppEnv#levelToLetter(int)} 转换后再查询。
     */
    @Override
    public LogQueryResult query(final int logType, int limit, final int offset, final QueryCallback queryCallback) {
        String typeSymbol = AppEnv.levelToLetter(logType);
        return queryFiltered(typeSymbol, limit, offset, queryCallback);
    }

    /**
     * 按日志时间范围查询。
     */
    @Override
    public LogQueryResult queryRange(long begin, long end, QueryCallback queryCallback) {
        final String sql = SqlQueryBuilder.selectBetween(begin, end);
        if (queryCallback != null) {
            // The queued action runs through LogAdapter.queryLogs when it executes, not through
            // this store's rawQuery2.
            QueryAction action = new QueryAction(sql, queryCallback);
            action.enqueue();
            return null;
        }
        return rawQueryAll(sql);
    }

    /**
     * 分页查询日志。
     */
    @Override
    public LogQueryResult queryRange(int limit, int offset, QueryCallback queryCallback) {
        final String sql = SqlQueryBuilder.selectPage(limit, offset);
        if (queryCallback != null) {
            QueryAction action = new QueryAction(sql, queryCallback);
            action.enqueue();
            return null;
        }
        return rawQueryAll(sql);
    }

    /**
     * 按已转换好的日志类型字符与偏移分页查询。
     */
    @Override
    public LogQueryResult queryFiltered(String type, int limit, final int offset, final QueryCallback queryCallback) {
        final String sql = SqlQueryBuilder.selectByLevel(type, limit, offset);
        if (queryCallback != null) {
            QueryAction action = new QueryAction(sql, queryCallback);
            action.enqueue();
            return null;
        }
        return rawQueryAll(sql);
    }

    @Override
    public LogQueryResult rawQueryResult(String sql, boolean clone) {
        Cursor cursor = this.rawQuery2(sql);
        // rawQuery2 and wrapCursor behave as in the base class; clone true leaves the cursor open
        // inside the result.
        return LogDatabase.wrapCursor(cursor, clone);
    }

    @Override
    public void beginTransaction2() {
        // There is no catch here. Pair each call with endTransaction2, which commits.
        getCipherDatabase().beginTransaction();
    }

    @Override
    public LogQueryResult rawQueryAll(String sql) {
        return this.rawQueryResult(sql, false);
    }

    @Override
    public LogQueryResult queryWhere(String whereClause, int limit, final int offset, final QueryCallback queryCallback) {
        final String sql = SqlQueryBuilder.selectPageWhere(whereClause, limit, offset);
        if (queryCallback != null) {
            QueryAction action = new QueryAction(sql, queryCallback);
            action.enqueue();
            return null;
        }
        return rawQueryAll(sql);
    }

    @Override
    public void endTransaction2() {
        try {
            // Success is always marked before ending, so the transaction commits.
            getCipherDatabase().setTransactionSuccessful();
            getCipherDatabase().endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelperCipher endTransaction err > ", e);
        }
    }

    @Override
    public int count() {
        return count(null);
    }

    @Override
    public int count(String tableName) {
        if (tableName == null) {
            tableName = LogEntityMapper.TABLE_LOGS;
        }
        // Uses SQLCipher's DatabaseUtils because the database here is an SQLCipher type. The long
        // count is narrowed to int, and there is no catch.
        return (int) DatabaseUtils.queryNumEntries(getCipherDatabase(), tableName);
    }

    /**
     * 按关键字在内容中查询并分页。
     */
    @Override
    public LogQueryResult queryLike(String keyword, int limit, int offset, QueryCallback queryCallback) {
        String sql = SqlQueryBuilder.searchContent(keyword, limit, offset);
        if (queryCallback != null) {
            QueryAction action = new QueryAction(sql, queryCallback);
            action.enqueue();
        } else {
            return rawQueryAll(sql);
        }
        return null;
    }

    /**
     * 关闭加密数据库及其 helper
     */
    @Override
    public void close() {
        // Clearing both references lets the next operation reopen through open() and
        // getCipherDatabase.
        if (cipherDatabase != null && cipherDatabase.isOpen()) {
            cipherDatabase.close();
            cipherDatabase = null;
        }
        if (cipherHelper != null) {
            cipherHelper.close();   // Close database
            cipherHelper = null;
        }
    }

    @Override
    protected void open() {
        // The helper is built on the path produced with encrypt=true.
        if (cipherHelper == null) {
            String filePath = this.getFilePath(true);
            cipherHelper = new CipherDbHelper(context, filePath);     // Open database
        }
    }
}
