/*
 * Gives singleton access to the plain SQLite log table: inserts, deletes by time or by where
 * clause, counts, transaction begin/commit, and queries returning LogQueryResult. Storage opens
 * lazily. Every operation goes through getDatabase, which calls open() to build the helper on the
 * log file path and then caches the writable database. Query SQL comes from SqlQueryBuilder. When
 * a QueryCallback is given, the query is queued as a QueryAction and the method returns null;
 * otherwise it runs at once and the rows are copied into a list. Most failures are logged and
 * returned as -1 or null instead of thrown. LogDatabaseCipher overrides every database-touching
 * method for the encrypted file.
 */
package com.galnovex.mipm.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.Logger;
import com.galnovex.mipm.sdk.util.TimeUtils2;
import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.entitys.LogInfo;

import java.io.File;

/**
 * 明文日志数据库访问类，封装 SQLiteOpenHelper，对外统一提供日志的增删查能力。
 * <p>
 * 通过调用 {@link #getInstance(Context)} 方法获取单例对象。
 * </p>
 */
public class LogDatabase {
    /**
     * Created once under lock and never reset, not even by close(). After close, the same object
     * reopens itself lazily on the next operation.
     */
    private static LogDatabase instance;
    private static Object lock = new Object();
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    protected Context context;
    protected String path;

    /**
     * 获取单例对象。优先使用 {@link SqliteCompat#createStore(Context)} 创建的实例，为 null 时使用本类明文实现。
     *
     * @param context 上下文对象，用于获取 ApplicationContext
     * @return 单例对象
     */
    public static LogDatabase getInstance(Context context) {
        // The check and the creation both run under the lock, so concurrent first calls create
        // only one store. The context is used only by the first call that creates the instance;
        // later contexts are ignored.
        synchronized (lock) {
            if (instance == null) {
                instance = SqliteCompat.createStore(context);
                if (instance == null) {
                    instance = new LogDatabase(context);
                }
            }
            return instance;
        }
    }

    protected LogDatabase(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * 将给定的游标数据打包成 {@link LogQueryResult} 对象
     *
     * @param cursor     数据库查询返回的游标
     * @param needRecord true 且游标非空时直接包装游标，否则读入列表后关闭游标
     */
    static final LogQueryResult wrapCursor(Cursor cursor, boolean needRecord) {
        // When needRecord is true and the cursor is not null, the caller owns an open cursor and
        // must call release() on the result.
        return LogCursorMapper.toResult(cursor, needRecord);
    }

    /**
     * open() runs on every call but builds the helper only when it is missing. The writable
     * database is cached after the first success. If an exception occurs, the cached value is
     * returned, which is null when the database has never opened.
     */
    private SQLiteDatabase getDatabase() {
        try {
            open();
            if (database == null) {
                database = helper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelper getDatabase err > ", e);
        }
        return database;
    }

    /**
     * 按天数删除：删除 created 不晚于 {@link TimeUtils2#endOfDayOffset}(-keepDays) 的日志。
     *
     * @param keepDays 保留天数，≤0 时使用 8
     * @return 删除的行数
     */
    public int deleteOlderThanDays(int keepDays) {
        // Example: keepDays 0 or -3 become 8, so the threshold is TimeUtils2.endOfDayOffset(-8). A
        // positive value is passed on unchanged.
        if (keepDays <= 0) {
            keepDays = 8;
        }
        long threshold = TimeUtils2.endOfDayOffset(-keepDays);
        return deleteCreatedBefore(threshold);
    }

    /**
     * 按毫秒时间戳删除：{@code created} 小于等于 {@code epochMillis} 的记录。
     */
    public int deleteCreatedBefore(long epochMillis) {
        // The millisecond value is appended as a numeric literal. The comparison is inclusive: a
        // row whose created equals epochMillis is deleted.
        String where = LogEntityMapper.COL_CREATED + "<=" + epochMillis;
        return delete2(where, null);
    }
    /**
     * 删除指定条目
     * @param whereClause 删除语句，参数采用?占位符
     * @param whereArgs 参数列表
     * @return 删除的条目数，出错时为 -1
     */
    public int delete2(String whereClause, String[] whereArgs) {
        // -1 is kept only when the delete throws, so callers can tell a failure apart from 0 rows
        // removed.
        int result = -1;
        try {
            result = getDatabase().delete(LogEntityMapper.TABLE_LOGS, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelper rawDelete err > ", e);
        }
        return result;
    }
    /**
     * 插入条目
     * @param logEntity 插入的日志条目
     * @return 条目的ID
     */
    public long insert(LogEntity logEntity) {
        ContentValues values = LogEntityMapper.toContentValues(logEntity);
        long id = -1;
        try {
            // insertOrThrow makes constraint errors throw, and the catch turns them into -1. The
            // values leave out _id, so the database assigns the returned row id.
            id = getDatabase().insertOrThrow(LogEntityMapper.TABLE_LOGS, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelper insert err > ", e);
        }
        return id;
    }
    /**
     * 插入条目
     * @param logInfo 插入的日志条目封装LogInfo
     * @return 条目的ID
     */
    public long insert(LogInfo logInfo) {
        // The call goes through this.insert, so a subclass override of insert(LogEntity) handles
        // the write.
        LogEntity logEntity = new LogEntity(logInfo);
        return this.insert(logEntity);
    }

    /**
     * 执行原始SQL语句查询，返回游标对象
     * @param sql 查询SQL语句
     * @return 查询结果游标对象
     */
    public Cursor rawQuery2(String sql) {
        Cursor cursor = null;
        try {
            // The caller owns the returned cursor. null means the query failed, and toResult
            // treats null as an empty list.
            SQLiteDatabase database = getDatabase();
            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelper rawQuery err > ", e);
            return null;
        }
        return cursor;
    }

    /**
     * 执行原始SQL语句查询，返回查询系列对象LogQueryResult
     * @param sql 查询SQL语句
     * @param clone true 时直接包装游标，false 时读入列表
     * @return 查询系列对象
     */
    public LogQueryResult rawQueryResult(String sql, boolean clone) {
        // rawQuery2 is overridable, so the subclass's database runs the SQL. With clone false the
        // cursor is copied into a list and closed inside wrapCursor.
        Cursor cursor = this.rawQuery2(sql);
        LogQueryResult result = LogDatabase.wrapCursor(cursor, clone);
        return result;
    }

    /**
     * Creates the log directory if it does not exist. As a side effect it records the directory in
     * path. It then appends the file name that AppEnv.getDbFileName gives for the encrypt flag.
     */
    protected final String getFilePath(boolean encrypt) {  // 获取文件路径
        File dir = AppEnv.getLogDirectory(this.context);   // 获取日志文件所在目录
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path = dir.getAbsolutePath();   // 记录日志文件所在目录
        StringBuilder sb = new StringBuilder(path);
        sb.append(File.separatorChar).append(AppEnv.getDbFileName(encrypt));
        return sb.toString();
    }

    /**
     * 调用当前数据库的 beginTransaction() 方法
     */
    public void beginTransaction2() {
        // There is no catch here, so failures reach the caller. Pair each call with
        // endTransaction2 on the same store.
        getDatabase().beginTransaction();
    }

    /**
     * 执行原始SQL语句查询，返回查询结果
     * @param sql 查询SQL语句
     * @return 查询结果
     */
    public LogQueryResult rawQueryAll(String sql) {
        return this.rawQueryResult(sql, false);
    }

    /**
     * 按任意 SQL WHERE 片段｜条件查询
     */
    public LogQueryResult queryWhere(String whereClause, int limit, final int offset, final QueryCallback queryCallback) {
        // SqlQueryBuilder places the where clause and the limit/offset page into the SQL text.
        final String sql = SqlQueryBuilder.selectPageWhere(whereClause, limit, offset);
        if (queryCallback != null) {
            // The queued action runs its SQL through the LogAdapter when it executes, not through
            // this object. The callback receives the result.
            QueryAction action = new QueryAction(sql, queryCallback);
            action.enqueue();
            return null;
        }
        return rawQueryAll(sql);
    }

    /**
     * 调用当前数据库的 endTransaction() 方法（事务提交）
     */
    public void endTransaction2() {
        try {
            // Success is always marked before ending, so every transaction opened with
            // beginTransaction2 is committed.
            getDatabase().setTransactionSuccessful();
            getDatabase().endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("DBHelper endTransaction err > ", e);
        }
    }

    /**
     * 获取默认表名的所有条目个数
     * @return 所有条目的个数
     */
    public int count() {
        return count(null);
    }
    /**
     * 获取指定表名的所有条目个数
     * @param tableName 表名
     * @return 所有条目的个数
     */
    public int count(String tableName) {
        if (tableName == null) {
            tableName = LogEntityMapper.TABLE_LOGS;
        }
        // queryNumEntries returns a long, narrowed to int here. This call has no catch, so
        // failures reach the caller.
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), tableName);
    }

    /**
     * 按关键字在内容中查询
     * @param keyword 查询的关键字
     * @param limit 每页条目数
     * @param offset 条目的偏移量
     * @param queryCallback 查询的回调
     * @return 查询结果，如果是异步查询，则返回null
     */
    public LogQueryResult queryLike(String keyword, int limit, int offset, QueryCallback queryCallback) {
        // Same split as the other query methods: with a callback the query is queued and null is
        // returned; without one it runs synchronously into a list.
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
     * 按日志类型查询，类型经 {@link AppEnv#levelToLetter(int)} 转换后交给 {@link #queryFiltered(String, int, int, QueryCallback)}。
     */
    public LogQueryResult query(final int logType, int limit, final int offset, final QueryCallback queryCallback) {
        // Converts the numeric log type with AppEnv.levelToLetter, then uses the same path as
        // queryFiltered.
        String typeSymbol = AppEnv.levelToLetter(logType);
        return queryFiltered(typeSymbol, limit, offset, queryCallback);
    }

    /**
     * 按日志时间范围查询
     * @param begin 开始记录时间
     * @param end 结束记录时间
     * @param queryCallback 查询回调
     * @return 直接返回条目的结果，如果是异步查询，则返回null
     */
    public LogQueryResult queryRange(long begin, long end, QueryCallback queryCallback) {
        final String sql = SqlQueryBuilder.selectBetween(begin, end);
        if (queryCallback != null) {
            QueryAction action = new QueryAction(sql, queryCallback);
            action.enqueue();
            return null;
        }
        return rawQueryAll(sql);
    }

    /**
     * 分页查询日志
     * @param limit 每页条目数
     * @param offset 条目的偏移量
     * @param queryCallback 查询回调
     * @return 直接返回条目的结果，如果是异步查询，则返回null
     */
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
     * 按已转换好的日志类型字符查询。
     */
    public LogQueryResult queryFiltered(String type, int limit, final int offset, final QueryCallback queryCallback) {
        final String sql = SqlQueryBuilder.selectByLevel(type, limit, offset);
        if (queryCallback != null) {
            QueryAction action = new QueryAction(sql, queryCallback);
            action.enqueue();
            return null;
        }
        return rawQueryAll(sql);
    }

    /**
     * 关闭数据库及其 helper
     */
    public void close() {
        // Both references are cleared, so the next operation builds a new helper through open()
        // and reopens the database in getDatabase.
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
        if (helper != null) {
            helper.close();   // Close database
            helper = null;
        }
    }

    protected void open() {
        // The helper is built once per open cycle, on the path produced with encrypt=false.
        if (helper == null) {
            String filePath = this.getFilePath(false);
            helper = new PlainDbHelper(context, filePath);   // Open database
        }

    }
}
