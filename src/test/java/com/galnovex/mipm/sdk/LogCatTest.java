/*
 * Robolectric tests for the MIPM logging path. Log calls are first written as lines to the
 * `mipmloghp.log` file, and `MipmTests.flush` moves them into the `mipmlogs` table of
 * `mipmloghp.db` as JSON content with the message under "n". The logging state is reset before and
 * after every test and opened before each. The tests check that lines arrive intact with tag,
 * level and source, that old rows are pruned once the table grows past 60000, and that the paged
 * level, keyword, where and time-range queries used by the UI return the expected rows.
 */
package com.galnovex.mipm.sdk;

import android.database.sqlite.SQLiteDatabase;

import com.galnovex.mipm.sdk.db.LogDatabase;
import com.galnovex.mipm.sdk.db.LogQueryResult;
import com.galnovex.mipm.sdk.db.QueryCallback;
import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.entitys.LogInfo;
import com.galnovex.mipm.sdk.thread.Action;
import com.galnovex.mipm.sdk.util.AppEnv;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogCatTest {

    @Before
    public void setUp() throws Exception {
        MipmTests.reset();
        MipmTests.open();
    }

    @After
    public void tearDown() throws Exception {
        MipmTests.reset();
    }

    @Test
    public void linesGoToTheLogFileThenIntoTheDatabaseIntact() throws Exception {
        // Three entry points, each adding one line: a warning with brackets in its text, a debug
        // line with no tag, and an error passed through `println`.
        Log.w("page", "slow [image] loaded");
        LogCat.d("plain text message");
        LogCat.println(android.util.Log.ERROR, "net", "timeout");
        final CountDownLatch written = new CountDownLatch(1);
        // This action is queued behind the three writes, so when its latch opens, the test relies
        // on the file already holding them.
        LogCat.insertAction(new Action() {
            @Override
            public void execute() {
                written.countDown();
            }
        });
        MipmTests.await(written);
        File logFile = new File(AppEnv.getLogDirectory(RuntimeEnvironment.getApplication()), "mipmloghp.log");
        String text = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8).trim();
        assertEquals(3, text.split("\n").length);
        // The file holds one line per entry, but the message text does not appear in it verbatim.
        assertFalse(text.contains("timeout"));

        MipmTests.flush();
        List<LogEntity> rows = MipmTests.allRows().getEntities();
        assertEquals(3, rows.size());
        LogEntity warn = find(rows, "W");
        assertEquals("page", warn.tag);
        assertEquals("slow [image] loaded", new JSONObject(warn.content).getString("n"));
        LogEntity plain = find(rows, "D");
        // An entry logged without a tag is stored under "mipm".
        assertEquals("mipm", plain.tag);
        assertEquals("plain text message", new JSONObject(plain.content).getString("n"));
        // Lines passed through `println` are stored with source "AndroidNativeLog".
        assertEquals("AndroidNativeLog", find(rows, "E").sourceId);
    }

    @Test
    public void overSixtyThousandRowsTheOlderThanEightDaysGo() throws Exception {
        // A recent row that must survive the pruning below.
        LogCat.i("first");
        MipmTests.flush();
        File db = new File(AppEnv.getLogDirectory(RuntimeEnvironment.getApplication()), "mipmloghp.db");
        SQLiteDatabase other = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // 10 × 24 × 3600 × 1000 = 864,000,000 ms, which is ten days.
        long old = System.currentTimeMillis() - 10 * 24 * 3600 * 1000L;
        // The recursive query counts x from 1 to 60000 and inserts one old row per step, bringing
        // the table to 60001 rows.
        other.execSQL("WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < 60000) "
                + "INSERT INTO mipmlogs(type, tag, level, content, created) SELECT 'ntl', 'old', 'I', '{}', ? FROM n",
                new Object[]{old});
        other.close();

        LogCat.i("second");
        MipmTests.flush();
        List<LogEntity> rows = MipmTests.allRows().getEntities();
        // The next write removes the 60000 rows older than eight days and keeps "first" and
        // "second". Rows come newest first.
        assertEquals(2, rows.size());
        assertEquals("second", new JSONObject(rows.get(0).content).getString("n"));
    }

    @Test
    public void theUiQueriesSelectByLevelKeywordWhereAndTime() throws Exception {
        LogDatabase store = LogDatabase.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            // Rows 0 to 4: rows 0, 2 and 4 are errors, and 1 and 3 are info. Only row 3 is tagged
            // "net", and only row 4 contains "needle". Row i is dated (5 − i) seconds ago.
            LogInfo info = new LogInfo(i % 2 == 0 ? Log.ERROR : Log.INFO, i == 3 ? "net" : "ui", "{\"n\":\"row" + i + (i == 4 ? " needle" : "") + "\"}");
            info.setTimeMillis(now - (5 - i) * 1000L);
            store.insert(info);
        }
        // Level ERROR, page 1 of size 10, returns rows 0, 2 and 4.
        assertEquals(3, query(new Query() {
            public void run(QueryCallback cb) {
                LogDatabase.getInstance(RuntimeEnvironment.getApplication()).query(Log.ERROR, 1, 10, cb);
            }
        }).getCount());
        LogQueryResult page = query(new Query() {
            public void run(QueryCallback cb) {
                LogDatabase.getInstance(RuntimeEnvironment.getApplication()).queryFiltered("I", 2, 1, cb);
            }
        });
        // The info rows are 3 and 1, newest first, so page 2 of size 1 is row 1.
        assertEquals(1, page.getCount());
        assertTrue(page.getEntity(0).content.contains("row1"));
        LogQueryResult like = query(new Query() {
            public void run(QueryCallback cb) {
                LogDatabase.getInstance(RuntimeEnvironment.getApplication()).queryLike("needle", 1, 10, cb);
            }
        });
        assertEquals(1, like.getCount());
        assertTrue(like.getEntity(0).content.contains("row4"));
        assertEquals(1, query(new Query() {
            public void run(QueryCallback cb) {
                // The raw where clause matches only row 3.
                LogDatabase.getInstance(RuntimeEnvironment.getApplication()).queryWhere("tag='net'", 1, 10, cb);
            }
        }).getCount());
        // From 3.5 s ago, rows 2, 3 and 4 (3, 2 and 1 s old) are included, with row 4 first.
        final long from = now - 3500;
        LogQueryResult range = query(new Query() {
            public void run(QueryCallback cb) {
                LogDatabase.getInstance(RuntimeEnvironment.getApplication()).queryRange(from, System.currentTimeMillis(), cb);
            }
        });
        assertEquals(3, range.getCount());
        assertTrue(range.getEntity(0).content.contains("row4"));
    }

    private interface Query {
        void run(QueryCallback callback);
    }

    /** Runs the query as the UI does, with the answer posted to the main thread. */
    private static LogQueryResult query(Query query) throws InterruptedException {
        // A one-element array lets the anonymous callback hand its result back, since it can
        // capture only final references.
        final LogQueryResult[] result = new LogQueryResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        query.run(new QueryCallback(false) {
            @Override
            public void onResult(LogQueryResult resultSet) {
                result[0] = resultSet;
                done.countDown();
            }
        });
        MipmTests.await(done);
        return result[0];
    }

    private static LogEntity find(List<LogEntity> rows, String level) {
        for (LogEntity row : rows) {
            if (level.equals(row.level)) {
                return row;
            }
        }
        // A level missing from the rows fails the test.
        throw new AssertionError("no row of level " + level);
    }
}
