/*
 * Drives the module's getUserDataSize and clearUserData calls through HostCalls, and checks them
 * against files the test writes into the host's cache and data folders. Size is checked as a
 * difference from a first measurement, so files that already exist do not matter. Writing 3000
 * bytes to the cache and 1000 bytes under shared_prefs must raise capacity by exactly 4000. After
 * clearing, the cache file must be gone while the shared_prefs file stays.
 */
package com.galnovex.mipm.sdk.h.cache;

import com.galnovex.mipm.sdk.MipmTests;
import com.galnovex.mipm.sdk.YonMIPM;
import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void getUserDataSizeMeasuresAndClearUserDataClearsAllButSharedPrefs() throws Exception {
        MipmTests.reset();
        HostCalls calls = new HostCalls();
        YonMIPM module = calls.module(YonMIPM.class);
        JSONObject before = HostCalls.await(calls.call(module, "getUserDataSize", "{}"), 1).get(0).getJSONObject("ret");
        File cached = write(new File(calls.host.getCacheDir(), "page.bin"), 3000);
        File prefs = write(new File(calls.host.getApplicationInfo().dataDir, "shared_prefs/user.xml"), 1000);

        JSONObject size = HostCalls.await(calls.call(module, "getUserDataSize", "{}"), 1).get(0).getJSONObject("ret");
        assertEquals(4000, size.getLong("capacity") - before.getLong("capacity"));

        List<JSONObject> cleared = HostCalls.await(calls.call(module, "clearUserData", "{}"), 1);
        assertEquals("success", cleared.get(0).getString("status"));
        assertFalse(cached.exists());
        assertTrue(prefs.exists());
    }

    /**
     * Creates any missing parent folders, then writes the given number of zero bytes, so the
     * file's length equals bytes.
     */
    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }
}
