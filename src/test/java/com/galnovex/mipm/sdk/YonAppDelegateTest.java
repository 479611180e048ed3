/*
 * Checks that the app-start delegate registers the vConsole script with ThirdManager when the
 * stored setting is on, and that later toggles of the setting remove and re-add it. setUp resets
 * the SDK and removes the script by its key, so a script left over from an earlier test cannot
 * make the first check pass.
 */
package com.galnovex.mipm.sdk;

import android.app.Application;
import android.content.Context;

import com.galnovex.mipm.sdk.util.SettingsStore;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ThirdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YonAppDelegateTest {

    @Before
    public void setUp() throws Exception {
        MipmTests.reset();
        ThirdManager.removeJS("h5_helper_vconsole");
    }

    @After
    public void tearDown() throws Exception {
        MipmTests.reset();
    }

    @Test
    public void theVConsoleScriptFollowsItsSettingFromAppStart() {
        Application app = RuntimeEnvironment.getApplication();
        // The setting is written straight into the mipmSettings preferences before start, and
        // commit finishes the write before the delegate runs. This way the test covers the value
        // read at app start, not one set through SettingsStore.
        app.getSharedPreferences("mipmSettings", Context.MODE_PRIVATE).edit().putBoolean("h5_helper_vconsole", true).commit();
        new YonAppDelegate().onApplicationCreate(app, new AppInfo());

        String script = ThirdManager.getScripts().get("h5_helper_vconsole");
        assertTrue(script.contains("w.VConsole = VConsole"));
        assertTrue(script.endsWith("var vConsole = new window.VConsole();"));
        // Switching through SettingsStore after start takes effect at once, with no second
        // onApplicationCreate call.
        SettingsStore.getInstance().setVconsoleEnabled(false);
        assertFalse(ThirdManager.getScripts().containsKey("h5_helper_vconsole"));
        SettingsStore.getInstance().setVconsoleEnabled(true);
        assertTrue(ThirdManager.getScripts().containsKey("h5_helper_vconsole"));
    }
}
