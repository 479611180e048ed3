/*
 * One Robolectric test sets the default locale to France and the model to "Pixel 9", then calls
 * four module methods through HostCalls and checks the "ret" object of each first answer: the
 * display language and available languages, the locale codes, the app's name, version and bundle
 * id, and the phone model.
 */
package com.dorrobex.currentapp;

import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppInfoModuleTest {

    @Test
    public void answersLanguageLocaleAppAndDevice() throws Exception {
        // Both values are set before the module is built and called; the expected strings come
        // from Locale.FRANCE, not literals, so they hold whatever language the JVM shows names in.
        Locale.setDefault(Locale.FRANCE);
        ShadowBuild.setModel("Pixel 9");
        HostCalls calls = new HostCalls();
        AppInfoModule module = calls.module(AppInfoModule.class);

        JSONObject language = calls.call(module, "systemLanguage", "{}").get(0).getJSONObject("ret");
        assertEquals(Locale.FRANCE.getDisplayLanguage(), language.getString("language"));
        // More than one entry is required, so a list holding only the current language fails.
        assertTrue(language.getJSONArray("available").length() > 1);

        JSONObject locale = calls.call(module, "localeIdentifier", "{}").get(0).getJSONObject("ret");
        // systemLocale carries the country code "FR" while userLocale carries the display name of
        // the same country.
        assertEquals("FR", locale.getString("systemLocale"));
        assertEquals(Locale.FRANCE.getDisplayCountry(), locale.getString("userLocale"));

        List<JSONObject> info = calls.call(module, "info", "{}");
        // These three expected values are fixed strings, not derived from the locale or model set
        // above.
        assertEquals("Host Modules", info.get(0).getJSONObject("ret").getString("appName"));
        assertEquals("1.0", info.get(0).getJSONObject("ret").getString("appVersion"));
        assertEquals("com.dorrobex.app", info.get(0).getJSONObject("ret").getString("bundleId"));

        JSONObject device = calls.call(module, "deviceInfo", "{}").get(0).getJSONObject("ret");
        assertEquals("Pixel 9", device.getString("phoneModel"));
    }
}
