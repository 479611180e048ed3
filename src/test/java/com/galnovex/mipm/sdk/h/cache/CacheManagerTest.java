package com.galnovex.mipm.sdk.h.cache;

import android.app.Application;

import com.galnovex.mipm.sdk.MipmTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /** What getUserDataSize and clearUserData do: measure, then clear all but shared-prefs. */
    @Test
    public void theUserDataIsMeasuredThenClearedButForSharedPrefs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = write(new File(app.getCacheDir(), "page.bin"), 3000);
        File prefs = write(new File(app.getApplicationInfo().dataDir, "shared_prefs/user.xml"), 1000);

        final CacheManager.CacheSize[] size = new CacheManager.CacheSize[1];
        final CountDownLatch measured = new CountDownLatch(1);
        CacheManager.computeSize(app, new CacheManager.CacheResultCallback() {
            @Override
            public void onResult(CacheManager.CacheSize result) {
                size[0] = result;
                measured.countDown();
            }
        });
        MipmTests.await(measured);
        assertEquals(4000, size[0].bytes);

        final int[] state = {-1};
        final CountDownLatch cleared = new CountDownLatch(1);
        CacheManager.clearCaches(app, new CacheManager.ClearProgressListener() {
            @Override
            public void onProgress(int status, long total, double progress, String msg) {
                if (status > 0) {
                    state[0] = status;
                    cleared.countDown();
                }
            }
        }, Collections.singletonList("shared-prefs"));
        MipmTests.await(cleared);
        assertEquals(1, state[0]);
        assertFalse(cached.exists());
        assertTrue(prefs.exists());
    }

    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }
}
