/*
 * Test helpers that put the SDK's static singletons back to an unset state and turn its
 * callback-based flush, query and record loading into blocking calls. Each waiter hands a
 * CountDownLatch to an SDK callback, then blocks in await. While it blocks, await keeps running
 * the main looper, because under Robolectric a callback posted there only runs when the test idles
 * that looper. A test typically calls reset before and after, then open, writes lines, and then
 * uses flush followed by allRows or record to read what the SDK stored.
 */
package com.galnovex.mipm.sdk;

import com.galnovex.mipm.sdk.db.LogDatabase;
import com.galnovex.mipm.sdk.h.cache.CacheManager;
import com.galnovex.mipm.sdk.monitor.CrashHandler;
import com.galnovex.mipm.sdk.db.LogQueryResult;
import com.galnovex.mipm.sdk.db.QueryCallback;
import com.galnovex.mipm.sdk.logfile.FlushListener;
import com.galnovex.mipm.sdk.monitor.view.FrameBatch;
import com.galnovex.mipm.sdk.monitor.view.FrameCallback;
import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.request.ConfigStore;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.SettingsStore;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's process-wide singletons, dropped between tests, and waits for its log thread and its stored records. */
public final class MipmTests {

    /**
     * Closes LogCat and forgets the app, database, settings, report host, folders, crash handler and
     * start of an earlier test (a report host left set sends later panels' config requests to a
     * server that is gone, whose answers then reach a later test).
     */
    public static void reset() throws Exception {
        // LogCat is closed before any field is cleared, so the close runs against the same
        // database and settings objects the test used.
        LogCat.close();
        // Each clear sets a private static field to null, so the next test does not reuse an
        // object built for an earlier test's application.
        clear(LogDatabase.class, "instance");
        clear(SettingsStore.class, "instance");
        clear(AppEnv.class, "appContextRef");
        clear(CacheManager.class, "cacheDirs");
        clear(CrashHandler.class, "instance");
        // ConfigStore's instance is replaced with a new object from its private no-argument
        // constructor instead of being nulled. Later reads therefore see an empty store, which
        // drops the report host and headers that setConfig stored.
        Field config = ConfigStore.class.getDeclaredField("instance");
        config.setAccessible(true);
        Constructor<ConfigStore> fresh = ConfigStore.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        config.set(null, fresh.newInstance());
        // MIPM's sInited goes back to false, the state before any start.
        Field inited = MIPM.class.getDeclaredField("sInited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the field is renamed, which fails reset and
     * with it every test that calls it. Passing null as the target to set works only because the
     * field is static.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Opens LogCat on the test's application. */
    public static void open() {
        LogCat.open(RuntimeEnvironment.getApplication());
    }

    /** Moves the buffered lines into the database and waits until that is done. */
    public static void flush() throws InterruptedException {
        // Only onDone opens the latch and progress reports are ignored. If onDone never comes,
        // await fails after 30 seconds.
        final CountDownLatch done = new CountDownLatch(1);
        LogCat.flushFileToDB(new FlushListener() {
            @Override
            public void onProgress(int writeCount, int fileSize) {
            }

            @Override
            public void onDone() {
                done.countDown();
            }
        });
        await(done);
    }

    /** All rows, newest first, read on the log thread. */
    public static LogQueryResult allRows() throws InterruptedException {
        // A one-element array carries the result out of the anonymous callback, because a local
        // captured by that callback must be effectively final.
        final LogQueryResult[] rows = new LogQueryResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        // rows[0] is read only after await returns. The countDown in onResult happens-before that
        // return, so the stored result is visible to this thread.
        LogDatabase.getInstance(RuntimeEnvironment.getApplication()).queryRange(0, 0, new QueryCallback(true) {
            @Override
            public void onResult(LogQueryResult result) {
                rows[0] = result;
                done.countDown();
            }
        });
        await(done);
        return rows[0];
    }

    /** Loads the monitor records of the type from the store until there are some, newest first. */
    public static FrameBatch record(int type) throws InterruptedException {
        // Polls for up to 30 seconds. Each round asks FrameMonitor for records of the type and
        // returns the first non-empty batch; an empty batch means nothing is stored yet, so the
        // method sleeps 50 ms and asks again. A single round can itself wait up to await's 30
        // seconds, so the total can run past the deadline.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // A new array and latch are made each round, so a late answer from an earlier round
            // cannot open this round's latch or overwrite its batch.
            final FrameBatch[] batch = new FrameBatch[1];
            final CountDownLatch done = new CountDownLatch(1);
            FrameMonitor.getInstance().requestLoad(new FrameCallback(type, 1, true) {
                @Override
                public void onBatch(FrameBatch loaded, int totalCount) {
                    batch[0] = loaded;
                    done.countDown();
                }
            });
            await(done);
            // batch[0] is set before the latch opens, so it is non-null here. A batch of size 0
            // counts as no record yet.
            if (batch[0].size() > 0) {
                return batch[0];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no record of type " + type);
    }

    /** Waits for the latch while running the main looper, so posted callbacks arrive. */
    public static void await(CountDownLatch latch) throws InterruptedException {
        // The latch is checked every 20 ms. Between checks, everything queued on the main looper
        // runs, because callbacks posted there would otherwise never run and the wait would end in
        // the timeout.
        long end = System.currentTimeMillis() + 30000;
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
