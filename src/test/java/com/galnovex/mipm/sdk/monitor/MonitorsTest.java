/*
 * Runs the monitors end to end on Robolectric: crash logging with forwarding, the chart overlay
 * and its switches, block detection through the main looper's message printer, and large-picture
 * detection from resource timing. Each test turns one monitor on through SettingsStore and feeds
 * it the input it listens to. It then reads the result from the log database or the record store
 * through MipmTests, which waits on the SDK's threads. Resets before and after each test keep a
 * monitor that was left on from reaching the next test.
 */
package com.galnovex.mipm.sdk.monitor;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.mipm.sdk.LogCat;
import com.galnovex.mipm.sdk.MipmTests;
import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.entitys.PerformanceInfo;
import com.galnovex.mipm.sdk.monitor.view.FrameBatch;
import com.galnovex.mipm.sdk.monitor.view.chart.ChartItemView;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.SettingsStore;
import com.galnovex.mipm.sdk.YonMIPM;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.HostCalls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {

    @Before
    public void setUp() throws Exception {
        MipmTests.reset();
    }

    @After
    public void tearDown() throws Exception {
        MipmTests.reset();
    }

    @Test
    public void aCrashIsLoggedThenHandedToTheEarlierHandler() throws Exception {
        // The test's handler is installed before open. The SDK's crash handler, installed later,
        // therefore finds it as the earlier handler to pass crashes on to.
        final Throwable[] forwarded = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                forwarded[0] = e;
            }
        });
        MipmTests.open();
        SettingsStore.getInstance().setCrashInfo(true);
        IllegalStateException crash = new IllegalStateException("boom");
        // This calls whichever default handler is in place after open. It must log the crash and
        // then pass the same throwable on to the handler above.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(crash, forwarded[0]);
        // flush moves buffered lines into the database before they are read. Index 0 is the newest
        // row, so it holds the crash.
        MipmTests.flush();
        LogEntity row = MipmTests.allRows().getEntity(0);
        assertEquals("crash", row.type);
        assertEquals("AndroidCrashLog", row.sourceId);
        assertTrue(row.content.contains("boom"));
    }

    @Test
    public void theOverlayShowsTheSwitchedOnMonitors() throws Exception {
        // The CPU switch is on before the activity is built, so the overlay must appear during
        // setup.
        MipmTests.open();
        SettingsStore.getInstance().setCpuInfo(true);
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class).setup();
        Activity activity = controller.get();
        // Runs whatever the SDK posted to the main looper during activity setup before the overlay
        // is looked up by its tag.
        shadowOf(getMainLooper()).idle();

        View overlay = activity.getWindow().getDecorView().findViewWithTag("mipm-monitor-view");
        assertNotNull(overlay);
        // The chart item is child 0 of the overlay's first child. The checks below show that type
        // 1 goes with the CPU switch and type 2 with the memory switch.
        ChartItemView cpu = (ChartItemView) ((ViewGroup) ((ViewGroup) overlay).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, cpu.getVisibility());
        assertEquals(1, cpu.getType());
        assertTrue(cpu.isActive());

        // No looper idle is needed between these steps. Switching CPU off hides the same view at
        // once, and switching memory on retypes that same view to 2.
        SettingsStore.getInstance().setCpuInfo(false);
        assertEquals(View.GONE, cpu.getVisibility());
        SettingsStore.getInstance().setMemInfo(true);
        assertEquals(2, cpu.getType());
        SettingsStore.getInstance().setMemInfo(false);
        controller.destroy();
    }

    @Test
    public void theScreenThatIsOpenWhenTheSdkStartsGetsTheOverlay() throws Exception {
        // No activity is built here. The host from HostCalls is the screen already open, and the
        // SDK started through init must attach the overlay to that screen.
        HostCalls calls = new HostCalls();
        calls.call(calls.module(YonMIPM.class), "init", "{}");
        SettingsStore.getInstance().setMemInfo(true);

        View overlay = calls.host.getWindow().getDecorView().findViewWithTag("mipm-monitor-view");
        assertNotNull(overlay);
        ChartItemView memory = (ChartItemView) ((ViewGroup) ((ViewGroup) overlay).getChildAt(0)).getChildAt(0);
        assertEquals(2, memory.getType());
        assertTrue(memory.isActive());
        SettingsStore.getInstance().setMemInfo(false);
        assertEquals(View.GONE, memory.getVisibility());
    }

    @Test
    public void aSlowMainThreadMessageIsStoredAsABlock() throws Exception {
        // Block monitoring is switched on before open. After open, the main looper's private
        // mLogging field must hold a Printer, which the looper calls with a line at the start and
        // end of each message.
        AppEnv.init(RuntimeEnvironment.getApplication());
        SettingsStore.getInstance().setBlockMonitor(true);
        MipmTests.open();
        Field logging = Looper.class.getDeclaredField("mLogging");
        logging.setAccessible(true);
        Printer printer = (Printer) logging.get(getMainLooper());
        assertNotNull(printer);

        // The sampler's delay runs on Robolectric's clock, advanced so that it takes the main
        // thread's stack while the message runs; the message ends only after the sampler's thread
        // has done so, however busy the machine.
        printer.println(">>>>> Dispatching to Handler");
        // start is taken after the begin line. The end line is printed only once at least 300 ms
        // of real time have passed since then. For example, if the 20 ms sleep and awaitSampler
        // took 120 ms in total, the last sleep is 180 ms; if they took 400 ms, max makes it 0.
        long start = System.currentTimeMillis();
        Thread.sleep(20);
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        awaitSampler();
        Thread.sleep(Math.max(0, 300 - (System.currentTimeMillis() - start)));
        printer.println("<<<<< Finished to Handler");

        // Type 5 holds block records. The newest record's label is JSON holding the measured
        // cost-time and the sampled stack. The stack must name this class, because the sampled
        // thread was inside this test method.
        JSONObject block = new JSONObject(MipmTests.record(5).items.get(0).label);
        assertTrue(block.getLong("cost-time") >= 300);
        assertTrue(block.getString("stack").contains("MonitorsTest"));

        SettingsStore.getInstance().setBlockMonitor(false);
        // Switching off must also clear the looper's printer, not only stop recording.
        assertNull(logging.get(getMainLooper()));
    }

    @Test
    public void aLargePictureFromTheResourceTimingIsStored() throws Exception {
        // Only the 400000-byte image must be kept. The other image has a decodedBodySize of only
        // 1024, and the script, although just as large and slower, is not an image.
        AppEnv.init(RuntimeEnvironment.getApplication());
        SettingsStore.getInstance().setLargePicture(true);
        MipmTests.open();
        assertTrue(LogCat.isPerformanceEnable());
        JSONArray timing = new JSONArray()
                .put(new JSONObject().put("name", "https://example.test/small.png").put("initiatorType", "img")
                        .put("duration", 20).put("decodedBodySize", 1024))
                .put(new JSONObject().put("name", "https://example.test/big.png").put("initiatorType", "img")
                        .put("duration", 40).put("decodedBodySize", 400000))
                .put(new JSONObject().put("name", "https://example.test/app.js").put("initiatorType", "script")
                        .put("duration", 3000).put("decodedBodySize", 400000));
        LogCat.onPerformanceInfo(new PerformanceInfo("res", timing));

        // Type 6 holds large-picture records. record polls until one is stored, and there must be
        // exactly one.
        FrameBatch batch = MipmTests.record(6);
        assertEquals(1, batch.size());
        assertEquals("https://example.test/big.png", new JSONObject(batch.items.get(0).label).getString("url"));
        SettingsStore.getInstance().setLargePicture(false);
    }

    /**
     * Waits until the sampler's thread has run what is due on it: a message posted there now comes
     * after the sampling task that the clock made due.
     */
    private static void awaitSampler() throws InterruptedException {
        // Looks among all live threads for those named mipm-stack-looper whose looper is ready,
        // and wraps each one's looper in a Handler. A looper runs messages in due-time order, so a
        // message posted now runs after the sampling task that the advanced clock made due. Once
        // every posted message has run, the sample has been taken.
        List<Handler> samplers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("mipm-stack-looper") && thread instanceof HandlerThread
                    && ((HandlerThread) thread).getLooper() != null) {
                samplers.add(new Handler(((HandlerThread) thread).getLooper()));
            }
        }
        final CountDownLatch done = new CountDownLatch(samplers.size());
        for (Handler sampler : samplers) {
            // post returns false when the looper is quitting. Such a thread will run nothing more,
            // so its count is released at once instead of holding up the wait.
            if (!sampler.post(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            })) {
                done.countDown();
            }
        }
        // Fails both when no sampler thread exists and when a sampler does not answer within 30
        // seconds.
        assertTrue(samplers.size() > 0 && done.await(30, TimeUnit.SECONDS));
    }
}
