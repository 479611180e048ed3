/*
 * Opens the encrypted log database through SQLCipher. It creates the mipmlogs table with an index
 * on created, and rebuilds that index when an older schema is upgraded to version 2.
 */
package com.galnovex.mipm.sdk.db;

import android.content.Context;
import android.os.Build;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

final class CipherDbHelper extends SQLiteOpenHelper {
    CipherDbHelper(Context context, String name) {
        super(context, name, null, 2);
        // SQLCipher's native libraries must be loaded before any database is opened through this
        // helper, and the helper opens its database only later, when one is first requested.
        SQLiteDatabase.loadLibs(context);
        if (Build.VERSION.SDK_INT >= 16) {
            setWriteAheadLoggingEnabled(true);
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS mipmlogs(_id INTEGER PRIMARY KEY " +
            "AUTOINCREMENT,type TEXT,tag TEXT,level TEXT,content TEXT,source_id TEXT," +
            "app_info TEXT,created INTEGER);");
        db.execSQL("CREATE INDEX index_created ON mipmlogs(created)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion == 2) {
            db.execSQL("DROP INDEX IF EXISTS index_created");
            db.execSQL("CREATE INDEX index_created ON mipmlogs(created)");
        }
    }
}
