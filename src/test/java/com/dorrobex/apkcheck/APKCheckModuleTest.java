/*
 * Robolectric tests that call the module as the host would, by method name and a JSON argument,
 * and read one boolean from the "ret" object of the first answer. The first test expects root,
 * dual app and emulator to be false on the default emulated build, then rewrites the build tags
 * and fingerprint and expects root and emulator to become true. The second installs one package in
 * the shadow package manager and checks isAppInstalled against lists of package names.
 */
package com.dorrobex.apkcheck;

import android.content.pm.PackageInfo;

import com.uzmap.pkg.HostCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APKCheckModuleTest {

    /**
     * Takes answer 0 of the call and reads the key from its "ret" object; the method name and the
     * result key are passed separately because they can differ, as hasDoubleApK and hasDoubleApk
     * do.
     */
    private boolean answer(HostCalls calls, APKCheckModule module, String method, String json, String key) throws Exception {
        return calls.call(module, method, json).get(0).getJSONObject("ret").getBoolean(key);
    }

    @Test
    public void checksRootDualAppAndEmulator() throws Exception {
        HostCalls calls = new HostCalls();
        APKCheckModule module = calls.module(APKCheckModule.class);
        assertFalse(answer(calls, module, "isRoot", "{}", "isRoot"));
        assertFalse(answer(calls, module, "hasDoubleApK", "{}", "hasDoubleApk"));
        assertFalse(answer(calls, module, "isEmulator", "{}", "isEmulator"));

        // These build values stay in place for the rest of the test; only isRoot and isEmulator
        // are checked again after them.
        ShadowBuild.setTags("release-keys test-keys");
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AE3A/1:userdebug/test-keys");
        assertTrue(answer(calls, module, "isRoot", "{}", "isRoot"));
        assertTrue(answer(calls, module, "isEmulator", "{}", "isEmulator"));
    }

    @Test
    public void findsAnInstalledPackageAmongThePaths() throws Exception {
        HostCalls calls = new HostCalls();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(calls.host.getPackageManager()).installPackage(installed);
        APKCheckModule module = calls.module(APKCheckModule.class);
        // A list holding only a missing name gives false, while the same list with the installed
        // name second gives true, so entries past the first are checked.
        assertFalse(answer(calls, module, "isAppInstalled", "{\"paths\":[\"com.example.missing\"]}", "isAppInstalled"));
        assertTrue(answer(calls, module, "isAppInstalled",
                "{\"paths\":[\"com.example.missing\",\"com.example.installed\"]}", "isAppInstalled"));
    }
}
