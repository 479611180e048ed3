/*
 * Picks the log store and reports the SQLite version in use. createStore and getVersion both
 * branch on isCipherAvailable, which probes for a class by name and caches a positive answer. The
 * store is built only on that branch; otherwise, or if building throws, the caller gets null. On
 * the plain branch the version comes from an in-memory query, falls back to an API-level table,
 * and is kept in cachedVersion.
 */
package com.galnovex.mipm.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

public final class SqliteCompat {
    private static boolean cipherAvailable = true;
    /**
     * Set only after a successful probe, so a failed lookup is attempted again on the next call.
     */
    private static boolean cipherLoaded = false;
    private static String cachedVersion;
    static final LogDatabase createStore(Context context) {
        if (isCipherAvailable()) {
            try {
                return new LogDatabaseCipher(context);
            }
            catch (Exception e) {
                return null;
            }
        }
        else {
            return null;
        }
    }
    static final boolean isCipherAvailable() {
        if (cipherLoaded) {
            return cipherAvailable;
        }
        try {
            // The class name is stored Base64-encoded and decoded at run time; any lookup failure
            // counts as unavailable.
            Class.forName(new String(Base64.decode("bmV0LnNxbGNpcGhlci5kYXRhYmFzZS5TUUxpdGVE" +
            "YXRhYmFzZQ==", 2)));
            cipherLoaded = true;
            cipherAvailable = true;
            return true;
        }
        catch (Exception e) {
            cipherAvailable = false;
            return false;
        }
    }
    public static final String getVersion() {
        if (isCipherAvailable()) {
            return LogDatabaseCipher.getSQLCipherVersion();
        }
        else {
            return "SQLite-" + queryVersion();
        }
    }
    private static String queryVersion() {
        if (cachedVersion != null) {
            return cachedVersion;
        }
        String version = null;
        try {
            // A throwaway in-memory database is enough to ask the linked SQLite library for its
            // version, and nothing is written to disk.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(":memory:", null);
            Cursor cursor = db.rawQuery("SELECT sqlite_version() AS sqlite_version", null);
            if (cursor.moveToNext()) {
                version = cursor.getString(0);
            }
            cursor.close();
            db.close();
        }
        catch (Exception e) {
        }
        // If the query threw or returned no row, the version is taken from the API level, so
        // cachedVersion is never null after the first call.
        if (TextUtils.isEmpty(version)) {
            version = versionForSdk();
        }
        cachedVersion = version;
        return cachedVersion;
    }
    private static String versionForSdk() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        // API -> SQLite 版本
        if (sdk >= 35) return "3.44.3"; // Android 15
        if (sdk >= 34) return "3.39|3.42.0"; // Android 14
        if (sdk >= 31) return "3.32.0"; // Android 12/12L
        if (sdk >= 30) return "3.28.0"; // Android 11
        if (sdk >= 28) return "3.22.0"; // Android 9
        if (sdk >= 27) return "3.19.0"; // Android 8.1
        if (sdk >= 26) return "3.8.0"; // Android 8.0
        if (sdk >= 24) return "3.9.0"; // Android 7.0
        if (sdk >= 21) return "3.8.0"; // Android 5.0
        if (sdk >= 11) return "3.7.0"; // Android 3.x
        if (sdk >= 8) return "3.6.0"; // Android 2.2
        if (sdk >= 3) return "3.5.0"; // Android 1.5
        return "3.4.0"; // 再更老
    }
}
