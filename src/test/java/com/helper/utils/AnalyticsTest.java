/*
 * Checks that analytics reach their SDKs. AppsFlyer conversion data marks a paid install with one
 * Umeng event, script events reach Umeng and AppsFlyer, and the Adjust flag is sent once and kept
 * on disk. Results are read back from log tags, from the AppsFlyer SDK's own preferences file and
 * from the share_data XML that SPUtils writes.
 */
package com.helper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLibCore;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class AnalyticsTest extends GameTest {

    /** The listener that the app registered with the AppsFlyer SDK, which keeps it in a static field. */
    static AppsFlyerConversionListener conversionListener() throws Exception {
        // Matches the field by type, not name; the first such field wins. The field must be
        // static, since it is read with a null target.
        for (Field field : AppsFlyerLibCore.class.getDeclaredFields()) {
            if (field.getType() == AppsFlyerConversionListener.class) {
                field.setAccessible(true);
                return (AppsFlyerConversionListener) field.get(null);
            }
        }
        throw new AssertionError("no conversion listener field");
    }

    @Test
    public void paidInstallIsMarkedOnceAndOrganicIsNot() throws Exception {
        AppsFlyerConversionListener listener = conversionListener();
        // Organic data neither marks the install nor sends an event.
        listener.onConversionDataSuccess(Map.<String, Object>of("af_status", "Organic"));
        assertFalse(AndroidUtils.isAFLink());
        assertEquals(List.of(), log("MobclickAgent"));

        listener.onConversionDataSuccess(Map.<String, Object>of("af_status", "Non-organic", "media_source", "ads"));
        // The second non-organic report, even without media_source, sends no second event, so the
        // mark is made once.
        listener.onConversionDataSuccess(Map.<String, Object>of("af_status", "Non-organic"));
        assertTrue(AndroidUtils.isAFLink());
        assertEquals(List.of("onEvent id=AppsFlyer_AB label=1"), log("MobclickAgent"));
    }

    @Test
    public void scriptEventsReachUmengAndAppsFlyer() throws Exception {
        AndroidUtils.eventLog("level_start", "3");
        assertEquals(List.of("onEvent id=level_start label=3"), log("MobclickAgent"));

        AndroidUtils.setAppFlyerEventLog("level_up", "3", "120");
        // The SDK records the last event it tracked in its own preferences, from a worker thread.
        SharedPreferences sdk = activity.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        // Polls at most 100 times, 100 ms apart, about ten seconds, and stops as soon as the value
        // appears.
        for (int i = 0; i < 100 && sdk.getString("prev_event_value", null) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("level_up", sdk.getString("prev_event_name", null));
        JSONObject value = new JSONObject(sdk.getString("prev_event_value", "{}"));
        // The third argument, "120", comes out under "Time:" and the second, "3", under "Number:",
        // each key with its colon.
        assertEquals("120", value.getString("Time:"));
        assertEquals("3", value.getString("Number:"));
    }

    @Test
    public void adjustFlagIsSentOnceAndKeptOnDisk() throws Exception {
        assertFalse(AndroidUtils.isADLink());
        AndroidUtils.setADEventLog();
        // The second call sends nothing more, as the single logged event below shows.
        AndroidUtils.setADEventLog();
        assertTrue(AndroidUtils.isADLink());
        assertFalse(AndroidUtils.isFBLink());
        assertEquals(List.of("onEvent id=Adjust_AB label=1"), log("MobclickAgent"));

        File stored = new File(activity.getDataDir(), "shared_prefs/share_data.xml");
        // The flag is kept as the string "1" under Adjust_AB, so reading it through SPUtils.get
        // needs a String default.
        assertTrue(Files.readString(stored.toPath()).contains("<string name=\"Adjust_AB\">1</string>"));
    }
}
