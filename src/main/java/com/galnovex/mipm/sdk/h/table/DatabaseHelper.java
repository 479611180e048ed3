/*
 * Opens a SQLite file read-only on first request and hands out the same instance until close.
 * getDatabase and close both hold the helper's monitor. The initializing flag marks the span while
 * openDatabase runs, and close throws if it is reached during that span. Corruption goes to
 * CorruptionHandler, which, when enabled, closes the database and deletes its file and the files
 * of any attached databases.
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import java.io.File;
import java.util.List;

/**
 * Keeps one lazily opened read-only database for a path. open and close lock on this, so a caller
 * never sees a half-opened instance.
 */
final class DatabaseHelper {

    Context context;
    private SQLiteDatabase database;
    private boolean initializing;
    private String path;

    DatabaseHelper(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /**
     * Returns the cached instance if there is one. If openDatabase throws, database stays null and
     * the next call tries again.
     */
    final SQLiteDatabase getDatabase() {
        synchronized (this) {
            if (database != null) return database;

            // Both methods lock on this, so close sees this flag only on the same thread while
            // openDatabase is still running, for example from the error handler.
            initializing = true;

            try {
                // The handler is built disabled, so corruption reported here never deletes files.
                database = SQLiteDatabase.openDatabase(
                        path, null, SQLiteDatabase.OPEN_READONLY, new CorruptionHandler(false));
                return database;
            } finally {
                initializing = false;
            }
        }
    }

    /**
     * Throws only when reached from inside getDatabase's open on the same thread. It does nothing
     * when no database is held or the held one is already closed.
     */
    final synchronized void close() {
        if (initializing) throw new IllegalStateException("Closed during initialization");
        if (database != null && database.isOpen()) {
            database.close();
            // Clearing the field lets a later open reopen the file.
            database = null;
        }
    }

    private static class CorruptionHandler implements DatabaseErrorHandler {

        /**
         * Fixed at construction; when it is false, onCorruption returns at once.
         */
        private boolean enabled;

        CorruptionHandler(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * An in-memory database or a blank path has no file to delete.
         */
        private void deleteDbFile(String path) {
            // The ":memory:" test ignores case, and a path of only spaces counts as blank. A
            // failed delete is only printed, so the caller's loop goes on to the remaining files.
            if (!path.equalsIgnoreCase(":memory:") && path.trim().length() != 0) {
                try {
                    SQLiteDatabase.deleteDatabase(new File(path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCorruption(SQLiteDatabase database) {
            if (!enabled) {
                return;
            }

            // A database that is already closed cannot list its attachments, so only its own path
            // is deleted.
            if (!database.isOpen()) {
                deleteDbFile(database.getPath());
                return;
            }

            List<Pair<String, String>> attachedDbs = null;
            try {
                try {
                    // Read the list before closing, since a closed database cannot report it. The
                    // list includes the main database.
                    attachedDbs = database.getAttachedDbs();
                } catch (SQLiteException e) {
                    attachedDbs = null;
                }

                try {
                    database.close();
                } catch (SQLiteException e) {
                    // the files are deleted below either way
                }
            } finally {
                // If the list was read, each entry is deleted by the path held in second, the main
                // database included; if reading failed, only the main path is deleted.
                if (attachedDbs != null) {
                    for (Pair<String, String> p : attachedDbs) {
                        deleteDbFile(p.second);
                    }
                } else {
                    deleteDbFile(database.getPath());
                }
            }
        }
    }
}
