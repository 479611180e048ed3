/*
 * Keeps one process-wide handle on the SQLite file being browsed. open() closes whatever instance
 * is current and installs a fresh one. The helper and the database are created only on the first
 * getHelper() or getDatabase() call. getInstance() returns null until open() has run once.
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite 数据库单例管理器。
 *
 * <p>提供当前打开的 SQLiteDatabase 和 DatabaseHelper 的访问；通过 open() 切换到
 * 另一个数据库时会先关闭当前实例。资源由 {@link #close()} 释放。
 */
final class DatabaseManager {
    /**
     * Shared by all table pages and replaced on every open().
     */
    private static DatabaseManager instance;
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private String dbName;
    private Context context;

    DatabaseManager(Context context, String dbName) {
        this.dbName = dbName;
        this.context = context;
    }

    /**
     * 打开指定的数据库并替换当前实例（若已有，先关闭）。
     */
    static final void open(Context cxt, String dbName) {
        DatabaseManager current = instance;
        if (current != null) {
            current.close();
        }
        instance = createInstance(cxt, dbName);
    }

    /**
     * 获取当前活跃的 DatabaseManager 实例。
     */
    static final DatabaseManager getInstance() {
        return instance;
    }

    /**
     * 创建管理器实例；helper 与数据库在首次访问时才创建。
     */
    static DatabaseManager createInstance(Context cxt, String dbName) {
        return new DatabaseManager(cxt, dbName);
    }

    /**
     * 关闭数据库与 helper，释放资源。
     */
    final void close() {
        if (database != null) {
            database.close();
            database = null;
            helper.close();
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * Builds the file path from the stored name through Dimens. The helper gets the application
     * context rather than the one passed to open().
     */
    final DatabaseHelper getHelper() {
        if (helper == null) {
            String path = Dimens.databasePath(context, dbName);
            helper = new DatabaseHelper(context.getApplicationContext(), path);
        }
        return helper;
    }

    final SQLiteDatabase getDatabase() {
        // Asks the helper for the database once and then returns the cached handle until close()
        // clears it.
        if (database == null) {
            DatabaseHelper helper = getHelper();
            if (helper != null) {
                database = helper.getDatabase();
            }
        }
        return database;
    }
}
