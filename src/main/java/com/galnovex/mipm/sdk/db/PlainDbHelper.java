/*
 * Same schema as the encrypted helper, but on the platform SQLite: one mipmlogs table with created
 * indexed, schema version 2, and an upgrade that drops and recreates that index.
 */
package com.galnovex.mipm.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

final class PlainDbHelper extends SQLiteOpenHelper {
    PlainDbHelper(Context context, String name) {
        super(context, name, null, 2);
        // setWriteAheadLoggingEnabled exists only from API 16 on, so older devices keep the
        // default journal mode.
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
        // Any upgrade whose target is 2 rebuilds index_created, and DROP IF EXISTS keeps it from
        // failing when the index is absent.
        if (newVersion == 2) {
            db.execSQL("DROP INDEX IF EXISTS index_created");
            db.execSQL("CREATE INDEX index_created ON mipmlogs(created)");
        }
    }
}
